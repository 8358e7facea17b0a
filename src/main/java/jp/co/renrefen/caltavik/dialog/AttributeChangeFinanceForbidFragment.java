/*
 * Shows a dialog with a close button and a register button. Register records a tracking event,
 * sends "FINANCE_FORBID_ATTRIBUTE_CHANGE" to the callback and then closes; close only dismisses.
 * Both buttons go through dialogDismiss, which clears mDialog and mCallback. The window is
 * stretched to full width in onStart.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class AttributeChangeFinanceForbidFragment extends MainMessageFragment implements View.OnClickListener {

    Context context;

    /**
     * Set on the first register tap and never reset. Repeated taps before the dialog closes send
     * the event and the callback only once.
     */
    private boolean isBtnPush = false;

    /**
     * フラグメントをインスタンス化
     * @return フラグメント
     */
    public static AttributeChangeFinanceForbidFragment newInstance() {return new AttributeChangeFinanceForbidFragment();}

    public void setContext(Context temp) {
        context = temp;
    }

    @Override
    public void setAsyncCallback(AsyncCallback ac) {
        mCallback = ac;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        mDialog.setContentView(R.layout.dialog_attribute_change_finance_forbid);

        // A back press or outside tap closes the dialog without going through dialogDismiss, so
        // the callback is not notified.
        setCancelable(true);

        //閉じるボタン
        ImageButton ibClose = (ImageButton)mDialog.findViewById(R.id.btn_popup_close);
        if (ibClose != null) {
            ibClose.setOnClickListener(this);
        }

        // ボタンのクリック動作
        ImageButton ibClicked = (ImageButton)mDialog.findViewById(R.id.btn_register);
        if (ibClicked != null) {
            ibClicked.setOnClickListener(this);
        }

        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 背景を透明に
        mDialog.getWindow().setBackgroundDrawable(null);
        // ダイアログの横幅(親Activityに対して画面いっぱい
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_popup_close) {
            dialogDismiss();
        } else if (id == R.id.btn_register) {
            if (!isBtnPush) {
                isBtnPush = true;
                Tracker.track(getString(R.string.event_name_karte_modal_yuusikinnsi64_67_go), (TrackCompletion) null);
                if (mCallback != null) {
                    mCallback.asyncCallback(0, "FINANCE_FORBID_ATTRIBUTE_CHANGE", null);
                }
                // The callback must fire before this call, because dialogDismiss sets mCallback to
                // null.
                dialogDismiss();
            }
        }
    }

    /**
     * Dismisses the dialog, then drops the references to the dialog and the callback.
     */
    private void dialogDismiss() {
        // ダイアログ破棄
        mDialog.dismiss();
        mDialog = null;
        mCallback = null;
    }

    //画面遷移のKARTE
    @Override
    public void onResume(){
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_modal_yuusikinnsi64_67), getString(R.string.view_title_karte_modal_yuusikinnsi64_67));
    }

}
