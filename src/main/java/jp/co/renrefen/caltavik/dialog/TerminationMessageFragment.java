/*
 * Shows the termination popup, whose reuse and close buttons are both handled by one onClick.
 * Either button reports to the parent with the tag "TERMINATION_DIALOG_TO_ENTRYFORM", then resets
 * the callback and dismisses the dialog. Only the reuse button records a tracking event and sends
 * a result map holding the device type. onResume records a view event each time the dialog comes
 * to the front.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;
import io.realm.Realm;

import java.util.HashMap;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class TerminationMessageFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener{
    /**
     * The callback is attached at creation, so the parent is notified when either button is
     * pressed.
     */
    public static TerminationMessageFragment newInstance(AsyncCallback mCallback){
        final TerminationMessageFragment f = new TerminationMessageFragment();
        f.setAsyncCallback(mCallback);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.termination_message_popup);

        ImageButton gainIb = (ImageButton) mDialog.findViewById(R.id.ib_submit_reuse);
        if(gainIb != null){
            gainIb.setOnClickListener(this);
        }

        //閉じるボタンのリスナーを設置
        ImageButton closeBtn = (ImageButton) mDialog.findViewById(R.id.ib_close);
        if(closeBtn !=null ){
            closeBtn.setOnClickListener(this);
        }

        // Back or an outside touch can also close the dialog; that path does not go through
        // onClick, so the parent gets no notification.
        setCancelable(true);
        // Return the dialog
        return mDialog;
    }

    @Override
    public void onClick(View view){
        // Stays null for the close button, so the parent can tell a close from a reuse by the
        // missing map.
        HashMap<String, Object> resultMap = null;

        switch (view.getId()){
            case R.id.ib_submit_reuse:
                //カルテ：再お申込みボタン
                Tracker.track(getString(R.string.event_name_karte_contract_completion), (TrackCompletion) null);

                //デバイスタイプの判定を記録しておく
                resultMap = new HashMap<>();
                // A smallest screen width of 600dp or more is recorded as tablet and anything
                // smaller as smart device; for example, 411dp gives the smart-device value.
                if(Realm.getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    resultMap.put(getString(R.string.callback_resultmap_key_device_type),
                            getString(R.string.callback_resultmap_value_tablet));
                }else{
                    resultMap.put(getString(R.string.callback_resultmap_key_device_type),
                            getString(R.string.callback_resultmap_value_smart_device));
                }
                break;
            case R.id.ib_close:
                break;
        }
        //親に通知
        resultCallbackActivity(0, "TERMINATION_DIALOG_TO_ENTRYFORM", resultMap);
        //コールバックをリセット
        resetCallback();
        //ダイアログを閉じる
        mDialog.dismiss();
        mDialog = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        //カルテ:表示イベントリスナー
        Tracker.view(getString(R.string.view_name_karte_contract_completion), getString(R.string.view_title_karte_contract_completion));
    }
}
