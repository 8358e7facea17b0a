/*
 * Full-screen modal that asks whether the user's job has changed, by radio choice, and reports the
 * answer. It builds on MainMessageFragment's dialog, replaces the content view, keeps the continue
 * button disabled until an option is checked and routes both buttons through onClick. On continue
 * it sends tracking events, passes a one-entry attribute map to the registered callback and
 * dismisses; onDismiss then clears the dialog and callback references.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.HashMap;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class JobChangeDialogFragment extends MainMessageFragment
        implements  View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = JobChangeDialogFragment.class.getSimpleName();

    @Override
    public void setAsyncCallback(AsyncCallback callback) {
        this.mCallback = callback;
    }

    public static JobChangeDialogFragment newInstance() {
        JobChangeDialogFragment fragment = new JobChangeDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base creates mDialog with no title and a transparent background, so content and
        // lookups must come after this call.
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_confirm_job_change);

        setCancelable(false);

        // Must run after setContentView, or the button lookup finds nothing; the button stays
        // disabled until onCheckedChanged enables it.
        changeEnabled(false);

        int[] ib_itemlist = {
                R.id.ib_close
                , R.id.ib_transfer_input
        };


        for (int itemid : ib_itemlist) {
            ImageButton ib = mDialog.findViewById(itemid);
            if (ib != null) {
                ib.setOnClickListener(this);
            }
        }

        RadioGroup rg_cp = mDialog.findViewById(R.id.rg_cp);
        if (rg_cp != null) {
            rg_cp.setOnCheckedChangeListener(this);
        }

        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the background here overrides the transparent drawable set by the base, and the
        // layout fills the whole screen.
        mDialog.getWindow().setBackgroundDrawable(null);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // バツボタン
            case R.id.ib_close:
                this.dismiss();
                break;

            case R.id.ib_transfer_input:
                Tracker.track(getString(R.string.event_name_karte_modal_tenkin_go), (TrackCompletion) null);

                // If the radio group is missing, the click only sends the "go" event and the
                // dialog stays open.
                RadioGroup rg_cp = mDialog.findViewById(R.id.rg_cp);
                if (rg_cp != null) {
                    HashMap<String,Object> value = new HashMap<String, Object>();

                    // Any checked id other than the positive button, including none, is reported
                    // as "negative".
                    if (rg_cp.getCheckedRadioButtonId() == R.id.rb_positive) {
                        value.put(getString(R.string.map_attribute_job_change), "positive");
                        Tracker.track(getString(R.string.event_name_karte_modal_tenkin_yes), (TrackCompletion) null);
                    } else {
                        value.put(getString(R.string.map_attribute_job_change), "negative");
                        Tracker.track(getString(R.string.event_name_karte_modal_tenkin_no), (TrackCompletion) null);
                    }

                    // Sends result code 0 and key "ATTRIBUTE_JOB_CHANGE" with the single-entry
                    // map, and only when a callback was set.
                    if (mCallback != null) mCallback.asyncCallback(0, "ATTRIBUTE_JOB_CHANGE", value);

                    this.dismiss();
                }

                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // RadioGroup reports -1 when the selection is cleared, which disables continue again.
        if (id == -1) {
            changeEnabled(false);
        } else {
            changeEnabled(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Dropping both references stops further callbacks, but changeEnabled would then fail,
        // since it dereferences mDialog.
        mDialog = null;
        mCallback = null;
    }

    private void changeEnabled(boolean value) {
        ImageButton ib = mDialog.findViewById(R.id.ib_transfer_input);
        if (ib != null) ib.setEnabled(value);
    }
    @Override
    public void onResume() {
        super.onResume();

        Tracker.view(getString(R.string.view_name_karte_modal_tenkin), getString(R.string.view_title_karte_modal_tenkin));
    }
}
