/*
 * Shows the last screen of the attribute-change flow. The document-submission button and its
 * explanation text appear only when the stored job-change preference is set and the job-change tap
 * flag is not. onCreate builds the layout and a custom action bar without a back button, then
 * decides that visibility. onResume records a KARTE view chosen by the same preference. Tapping
 * the submission button records an event, sets a preference flag and opens the document menu; the
 * home button and the hardware back key both go to the dashboard.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * 属性情報確認最終画面（ホームは表示しない）
 */
public class AttributeFinishActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = AttributeInquiryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute_finish);

        // Only the custom view is shown in the action bar, so the title is set through the
        // layout's own text view below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);  // こっちはナビゲーションボタンの表示非表示制御

        TextView title = (TextView) findViewById(R.id.mytext);
        if (title != null) {
            title.setText(R.string.activity_title_attribute_finish);
        }

        // The shared custom action bar layout contains a back button; it is hidden here, so the
        // screen is left only through its two buttons or the back key, which onKeyDown sends to
        // the dashboard.
        findViewById(R.id.ib_back).setVisibility(View.GONE);

        findViewById(R.id.ib_transfer_document_submit).setOnClickListener(this);
        findViewById(R.id.ib_transfer_top).setOnClickListener(this);

        // Must run after setContentView because it looks up the views it toggles by id.
        setVisibilityDocumentSubmitItemAndText();
    }

    // 書類提出遷移ボタンと、説明文の表示/非表示制御 VISIBLE,GONE
    private void setVisibilityDocumentSubmitItem(int icon_vis) {
        TextView detail3 = (TextView) findViewById(R.id.tv_detail3);
        ImageButton dsBtn = (ImageButton) findViewById(R.id.ib_transfer_document_submit);
        // If either view is missing, neither is changed, so the text and the button always share
        // one visibility.
        if (detail3 == null || dsBtn == null) {
            return;
        }
        detail3.setVisibility(icon_vis);
        dsBtn.setVisibility(icon_vis);
    }

    /**
     * 書類提出に関わる情報の表示
     * 転職フラグに応じて書類提出ボタンの表示可否を判断する
     */
    private void setVisibilityDocumentSubmitItemAndText() {
        // The tap flag wins over the preference: when set, it is cleared and the submission items
        // are hidden, so a later visit falls through to the preference check instead.
        if (isTapAttributeCrpJobChange()) {
            setIsTapAttributeCrpJobChange(false);
            setVisibilityDocumentSubmitItem(View.GONE);
        } else {
            if (new PreferenceUtil(this).getPrefSettingboolean(R.string.pref_attribute_crp_job_change)) {
                // 勤務先変更が転職の場合
                setVisibilityDocumentSubmitItem(View.VISIBLE);
            } else {
                setVisibilityDocumentSubmitItem(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the same preference as the visibility check, so the recorded view matches whether
        // the submission button is offered.
        if (new PreferenceUtil(this).getPrefSettingboolean(R.string.pref_attribute_crp_job_change)) {
            // KARTE用イベント記録（属性：転職入手）
            Tracker.view(getString(R.string.view_name_karte_tensyoku_syunyuu), getString(R.string.view_title_karte_tensyoku_syunyuu));
        } else {
            // KARTE用イベント記録（属性：属性情報変更完了）
            Tracker.view(getString(R.string.view_name_karte_attribute_finish), getString(R.string.view_title_karte_attribute_finish));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_transfer_document_submit:
                /*
                 * 書類提出メニュー画面に遷移
                 */
                Logger.i(TAG, "ib_transfer_document_submit");
                Tracker.track(getString(R.string.event_name_karte_tensyoku_syunyuu), (TrackCompletion) null); // KARTE用イベント記録（属性：転職入手）
                // The flag is written before navigating, so the next screen can read it.
                new PreferenceUtil(getApplicationContext()).setPrefSettingBoolean(R.string.pref_is_tap_transfer_document_submit_change, true); // 書類提出遷移タップのフラグを更新
                moveActivity(DocumentSubmitMenuActivity.class, getBundle_proofBadge_status(), true);
                break;
            case R.id.ib_transfer_top:
                /*
                 * ホーム画面へ遷移
                 */
                moveActivity2(DashBoardActivity.class, null, true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the key so the default back handling does not run; back
            // behaves exactly like the home button, while other keys return false without calling
            // super.
            case KeyEvent.KEYCODE_BACK:
                moveActivity2(DashBoardActivity.class, null, true);
                return true;
        }
        return false;
    }
}
