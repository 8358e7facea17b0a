/*
 * Shows a dismissible modal about web receipt delivery with a close button and a detail button,
 * and reports what happened through callback hooks inherited from the base dialog class.
 * onCreateDialog builds the dialog and wires both buttons to onClick, onStart sizes the window,
 * and onResume records a KARTE screen view. The detail button reports "WEB_RECEIPT" to the
 * callback and logs a KARTE event; every dismissal reports "WEB_RECEIPT_CLOSE" and, when an app
 * context is set, saves a flag that the modal has been seen.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * WEB明細配信オンオフモーダル画面ダイアログ
 */
public class WebReceiptFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {

    private static final String TAG = WebReceiptFragment.class.getSimpleName();

    /**
     * The callback is stored on the new fragment before it is shown, so the detail button can
     * report to it.
     */
    public static WebReceiptFragment newInstance(AsyncCallback callback) {
        WebReceiptFragment f = new WebReceiptFragment();
        f.setAsyncCallback(callback);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog returned by the superclass is not used; mDialog is reassigned on the next
        // line, and all later lifecycle methods work on this replacement.
        super.onCreateDialog(savedInstanceState);

        mDialog = new Dialog(getActivity());
        setCancelable(true);

        mDialog.setContentView(R.layout.dialog_web_receipt);

        ImageButton _btn_close = (ImageButton)mDialog.findViewById(R.id.btn_popup_close);
        // A button missing from the layout is skipped rather than causing a crash.
        if (_btn_close != null) {
            _btn_close.setOnClickListener(this);
        }

        ImageButton _ib_detail = (ImageButton)mDialog.findViewById(R.id.ib_detail);
        if (_ib_detail != null) {
            _ib_detail.setOnClickListener(this);
        }

        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart has shown the dialog; the null background drops the default
        // dialog frame, and the window takes the full screen width while its height wraps the
        // content.
        mDialog.getWindow().setBackgroundDrawable(null);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_popup_close:
                dismissForSafety();
                break;
            case R.id.ib_detail:
                dismissForSafety();

                // With no callback set, both the report and the KARTE event are skipped, though
                // the dialog is still dismissed.
                if(mCallback != null) {
                    mCallback.asyncCallback(0, "WEB_RECEIPT", null);

                    // KARTE トラッキング
                    Tracker.track(getString(R.string.event_name_karte_modal_disapprove_detail), (TrackCompletion) null);
                }

                // Runs whether or not a callback was set.
                resetCallback();
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including the close button, a back press or an outside tap,
        // because the dialog is cancelable.
        resultCallbackActivity(0, "WEB_RECEIPT_CLOSE", null);

        if(mAppContext != null) {
            Logger.d(TAG, "set read flg true");
            // Written on any dismissal, so the modal counts as seen however it was closed.
            new PreferenceUtil(mAppContext).setPrefSettingBoolean(R.string.pref_boolean_account_already_see_webreceipt_modal, true);
        }
    }

    /**
     * KARTE トラッキング
     */
    @Override
    public void onResume() {
        super.onResume();

        Tracker.view(
                getString(R.string.view_name_karte_modal_disapprove),
                getString(R.string.view_title_karte_modal_disapprove)
        );
    }
}
