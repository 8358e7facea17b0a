/*
 * Shows a full-screen, transparent campaign dialog with a close button, a show-detail link and a
 * never-show-again checkbox. The checkbox state is kept in a field. It is written to preferences
 * only when the dialog is dismissed, along with a "CAMPAIGN_CLOSE" callback. The detail link sends
 * "CAMPAIGN_WEB" without closing. The callback is passed in through newInstance.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class CampaignEntriedFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {

    /**
     * Mirrors the never-show checkbox. It stays false unless the user checks the box, and it is
     * saved on every dismissal, whichever way the dialog closes.
     */
    private boolean pref_neverDisp = false;

    /**
     * フラグメントをインスタンス化
     * @return フラグメント
     */
    public static CampaignEntriedFragment newInstance(AsyncCallback ac) {
        CampaignEntriedFragment fragment = new CampaignEntriedFragment();
        fragment.setAsyncCallback(ac);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, so this comes first.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ダイアログ表示
        setCancelable(true);
        mDialog.setContentView(R.layout.dialog_campaign_entried);

        // 閉じるボタン
        View view = mDialog.findViewById(R.id.btn_close);
        if (view != null) {
            view.setOnClickListener(this);
        }

        view = mDialog.findViewById(R.id.tv_showdetail);
        if (view != null) {
            view.setOnClickListener(this);
        }

        view = mDialog.findViewById(R.id.cb_never_disp);
        if (view != null) {
            view.setOnClickListener(this);
        }

        return mDialog;
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.btn_close) {
            dismiss();
        } else if (resId == R.id.cb_never_disp) {
            CheckBox cb = (CheckBox) view;
            if(cb != null) {
                pref_neverDisp = cb.isChecked();
            }
        } else if (resId == R.id.tv_showdetail) {
            // The dialog stays open after this signal.
            if (mCallback != null) {
                mCallback.asyncCallback(0, "CAMPAIGN_WEB", null);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Written on every dismiss, so closing with the box unchecked overwrites an earlier true
        // with false.
        PreferenceUtil prefUtil = new PreferenceUtil(getContext());
        prefUtil.setPrefSettingBoolean(R.string.pref_campaign_entried_neverdisp_flg, pref_neverDisp);

        // Runs for the close button, a back press and an outside tap alike, since all of them end
        // in onDismiss.
        resultCallbackActivity(0, "CAMPAIGN_CLOSE", null);
    }
}
