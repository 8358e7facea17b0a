/*
 * Shows a dialog with close and submit buttons and a "never display" checkbox. The checkbox writes
 * the inherited mHidden flag. onDismiss is reached from either button or from a back or outside
 * cancel. It saves that flag to preferences, reports "DZERO_CLOSE" with no data, resets the
 * callback and drops the dialog. The submit button closes the dialog first and then starts
 * document submission through DocumentSubmitCtrl with 201.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.common.CaltaVikEnvironment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.DocumentSubmitCtrl;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class DzeroSubmitFragment extends MainMessageWrapperDialogFragment {
    public DzeroSubmitFragment() {}

    public static DzeroSubmitFragment newInstance(AsyncCallback callback) {
        DzeroSubmitFragment newInstance = new DzeroSubmitFragment();
        newInstance.setAsyncCallback(callback);
        return newInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        setCancelable(true);
        mDialog.setContentView(R.layout.dialog_dzero_submit);
        // The close button only tracks and dismisses; the preference and the callback are handled
        // in onDismiss.
        mDialog.findViewById(R.id.dzero_submit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //KARTE:イベント送信
                Tracker.track(getString(R.string.event_name_karte_dayzero_crossbutton), (TrackCompletion) null);

                dismiss();
            }
        });

        mDialog.findViewById(R.id.dzero_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //KARTE:イベント送信
                Tracker.track(getString(R.string.event_name_karte_dayzero_submission), (TrackCompletion) null);

                // Closing first means onDismiss saves the checkbox state and reports DZERO_CLOSE.
                // The submission is then started from the activity through a new
                // DocumentSubmitCtrl.
                dismiss();
                CaltaVikEnvironment caltaVikEnvironment = CaltaVikEnvironment.getInstance(getActivity());
                DocumentSubmitCtrl documentSubmitCtrl = new DocumentSubmitCtrl(getActivity(), caltaVikEnvironment);
                documentSubmitCtrl.submitStart(getActivity(), 201);
            }
        });

        mDialog.findViewById(R.id.dzero_never_disp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the checkbox state on each tap. If it is never tapped, mHidden keeps the
                // value the parent class gave it, and that value is saved on dismiss.
                mHidden = ((CheckBox) v).isChecked();
            }
        });

        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Skipped when no context is available, and then the checkbox choice is not stored.
        if (getContext() != null) {
            PreferenceUtil pref = new PreferenceUtil(getContext());
            pref.setPrefSettingBoolean(R.string.pref_dzero_neverdisp_flg, mHidden);
        }

        resultCallbackActivity(0, "DZERO_CLOSE", null);

        resetCallback();
        // Cleared after the callback, so this instance holds no reference to the closed dialog.
        mDialog = null;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        //KARTE:view送信
        Tracker.view(getString(R.string.view_name_karte_dzero_customer), getString(R.string.view_title_karte_dzero_customer));
    }
}
