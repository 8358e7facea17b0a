/*
 * Shows the final screen of document submission. Creating it hides the close button and sets the
 * proof-badge visibility preference to false. The top button and the system back key both call
 * setIsTapAttributeCrpJobChange(false), then moveActivity2 to DashBoardActivity with true as the
 * last argument, so both leave the screen the same way. Each resume sends a view event.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * 書類提出-提出完了
 *
 */
public class DocumentSubmitFinishActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DocumentSubmitFinishActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_submit_finish);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_document_submit_finish2);
        getSupportActionBar().setDisplayHomeAsUpEnabled( false );	//戻るボタン:無効
        ImageButton ib_close_document_submit = findViewById(R.id.ib_close_document_submit);
        if(ib_close_document_submit != null)
            ib_close_document_submit.setVisibility(View.GONE);
        findViewById(R.id.ib_transfer_top).setOnClickListener(this);
        // This preference is written every time the activity is created, including recreations.
        new PreferenceUtil(DocumentSubmitFinishActivity.this).setPrefSettingBoolean(
                R.string.pref_boolean_visibility_proofbadge, false);
    }

    @Override
    public void onClick( View view ) {
        // Only the top button is handled; any other id does nothing.
        switch ( view.getId() ) {
            case R.id.ib_transfer_top:{
                setIsTapAttributeCrpJobChange(false);
                this.moveActivity2(DashBoardActivity.class, null , true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes to the dashboard; every other key returns false
        // without calling super.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            setIsTapAttributeCrpJobChange(false);
            this.moveActivity2(DashBoardActivity.class, null , true);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume(){
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_reception_completed),
                getString(R.string.view_title_karte_reception_completed));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause");
    }
}
