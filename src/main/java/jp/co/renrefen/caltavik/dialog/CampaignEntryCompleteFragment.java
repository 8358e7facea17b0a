/*
 * Shows a full-screen, transparent entry-complete dialog that closes only through its "back to
 * top" button. A screen view is recorded with the Tracker on resume. The button only dismisses the
 * dialog; nothing is sent to the callback here.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class CampaignEntryCompleteFragment extends MainMessageFragment implements View.OnClickListener {

    /**
     * フラグメントをインスタンス化
     * @return フラグメント
     */
    public static CampaignEntryCompleteFragment newInstance() {
        CampaignEntryCompleteFragment fragment = new CampaignEntryCompleteFragment();
        return fragment;
    }

    @Override
    public void setAsyncCallback(AsyncCallback ac) {
        mCallback = ac;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds its own Dialog instead of calling the superclass, so mDialog is assigned here.
        mDialog = new Dialog(getActivity());
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ダイアログ表示
        setCancelable(false);
        mDialog.setContentView(R.layout.dialog_campaign_entry_complete);
        // Set after setContentView so the window fills the screen in both directions.
        mDialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);

        // 「トップへ戻る」ボタン
        View view = mDialog.findViewById(R.id.ib_transfer_top);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.ib_transfer_top) {
            dismiss();
        }
    }

    //画面遷移のKARTE
    @Override
    public void onResume(){
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_entry_complete), getString(R.string.view_title_karte_entry_complete));
    }

}
