/*
 * Shows a borderless full-screen popup about withdrawal date and amount whose single clickable
 * text reports "WITHDRAWAL_HPLINK" to a shared callback and records a KARTE event. The callback
 * must be set with setAsyncCallback after newInstance, and onDestroy clears it unless the activity
 * is only being recreated. The click itself does not dismiss the popup.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

/**
 * 引落し日・金額表示のポップアップ画面ダイアログ
 */
public class WithdrawalTimeingFragment extends DialogFragment implements View.OnClickListener{

    private Dialog dialog;
    /**
     * Static, so one callback is shared by every instance. Setting it on any instance replaces it
     * for all. It is kept across a configuration change and cleared when the fragment is finally
     * destroyed. newInstance does not set it, so setAsyncCallback must be called.
     */
    private static AsyncCallback mcallback;

    public void setAsyncCallback(AsyncCallback callback) {
        mcallback = callback;
    }

    /**
     * No arguments bundle is set, so the static callback is the only state the popup depends on.
     */
    public static WithdrawalTimeingFragment newInstance() {

        WithdrawalTimeingFragment f = new WithdrawalTimeingFragment();

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());

        // requestFeature has to come before setContentView, because a window rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_withdrawal_timing);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btn_download = (TextView)dialog.findViewById(R.id.tv_clickable);
        if (btn_download != null) {
            btn_download.setOnClickListener(this);
        }

        // A back press or a tap outside the popup closes it.
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null activity is treated like a final destroy, so the callback is cleared then as
        // well.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mcallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clickable: //口座名義人・引落し日の確認はこちら

                // KARTE トラッキング
                Tracker.track(getString(R.string.event_name_karte_popup_hikiotosi), (TrackCompletion) null);

                // Without a callback only the KARTE event is recorded.
                if(mcallback != null) {
                    mcallback.asyncCallback(0, "WITHDRAWAL_HPLINK", null);
                }

                break;

            default:
                break;
        }
    }

    /**
     * KARTE トラッキング
     */
    @Override
    public void onResume() {
        super.onResume();

        Tracker.view(
                getString(R.string.view_name_karte_popup_hikiotosi),
                getString(R.string.view_title_karte_popup_hikiotosi)
        );
    }
}
