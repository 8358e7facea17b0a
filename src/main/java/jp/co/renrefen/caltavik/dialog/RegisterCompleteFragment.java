/*
 * Shows the registration-complete dialog and tracks a Karte close event when ib_close is tapped.
 * On dismissal, whether from the button or from a cancel, it reports DOCUMENTSUBMITMESSAGE with a
 * null map to the callback. A Karte view event is sent on each resume.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class RegisterCompleteFragment extends MainMessageWrapperDialogFragment{
    private static final String TAG = "RegisterCompleteFragment";


    public static RegisterCompleteFragment newInstance(final AsyncCallback callback){
        final RegisterCompleteFragment fragment = new RegisterCompleteFragment();
        fragment.setAsyncCallback(callback);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_regist_complete);
        // Cancelable, so a back press or outside tap closes it without the close event, but
        // onDismiss still reports to the callback.
        setCancelable(true);

        final ImageButton closeButton = (ImageButton) mDialog.findViewById(R.id.ib_close);
        if (closeButton!= null) {
            closeButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View v) {
                    // モーダル閉じる
                    Tracker.track(
                        getString(R.string.event_name_karte_modal_syusyotouroku_close),
                        (TrackCompletion) null
                    );
                    // Only dismisses; the callback report happens in onDismiss.
                    mDialog.dismiss();
                }
            });
        }

        return mDialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        resultCallbackActivity(0, "DOCUMENTSUBMITMESSAGE", null);

        resetCallback();

        // mDialog is cleared only after the callback has been reported and reset.
        mDialog = null;
    }
    @Override
    public void onResume() {
        super.onResume();

        // モーダル表示
        Tracker.view(getString(R.string.view_name_karte_modal_paper_touroku), getString(R.string.view_title_karte_modal_paper_touroku));
    }
}
