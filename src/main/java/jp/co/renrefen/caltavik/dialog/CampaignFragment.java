/*
 * Shows a full-screen campaign dialog that displays a term string from the fragment arguments and
 * reports what the user does as string codes. newInstance stores the term and the callback.
 * onCreateDialog builds the window and wires three views to onClick. onClick keeps the never-show
 * checkbox state in a field, and onDismiss writes that state to preferences and reports
 * CAMPAIGN_CLOSE. The checkbox value therefore reaches preferences only when the dialog is
 * dismissed.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * CampaignFragment
 */
public class CampaignFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {

    private static final String TAG = CampaignFragment.class.getSimpleName();

    /**
     * Bundle key for the term text; because it is kept in the arguments, onCreateDialog can read
     * it again when the fragment is recreated.
     */
    private static final String ARGS_TERM = "args_display_term";
    private String mDispterm;
    /**
     * Mirrors the never-show checkbox and starts false, so dismissing without touching the box
     * stores false.
     */
    private boolean pref_neverDisp = false;

    public static CampaignFragment newInstance(final String dispTerm, final AsyncCallback asyncCallback) {
        final CampaignFragment fragment = new CampaignFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_TERM, dispTerm);
        fragment.setArguments(args);
        fragment.setAsyncCallback(asyncCallback);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty string when the key is absent, so tv_term then shows nothing.
        mDispterm = getArguments().getString(ARGS_TERM, "");
        Logger.d(TAG, "dispTerm = " + mDispterm);

        mDialog = new Dialog(getActivity());
        // Android throws if a window feature is requested after content is added, so this must
        // come before setContentView.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets only the layout's own drawn shape appear over the
        // screen.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);

        mDialog.setContentView(R.layout.dialog_campaign);
        // Each lookup is null-checked, so a layout without that id just skips its listener.
        final View btn_submit = mDialog.findViewById(R.id.btn_submit);
        if (btn_submit != null) {
            btn_submit.setOnClickListener(this);
        }
        final View tv_showdetail = mDialog.findViewById(R.id.tv_showdetail);
        if (tv_showdetail != null) {
            tv_showdetail.setOnClickListener(this);
        }
        final View cb_never_disp = mDialog.findViewById(R.id.cb_never_disp);
        if (cb_never_disp != null) {
            cb_never_disp.setOnClickListener(this);
        }
        final TextView tv_term = mDialog.findViewById(R.id.tv_term);
        if (tv_term != null) {
            tv_term.setText(mDispterm);
        }

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                dismiss();
                // Submit starts the dismiss, reports CAMPAIGN_SUBMIT, then calls resetCallback;
                // onDismiss sends its own CAMPAIGN_CLOSE only while mCallback is non-null.
                resultCallbackActivity(0, "CAMPAIGN_SUBMIT", null);
                resetCallback();
                break;
            case R.id.tv_showdetail:
                // The detail link reports CAMPAIGN_WEB but leaves the dialog open.
                resultCallbackActivity(0, "CAMPAIGN_WEB", null);
                break;
            case R.id.cb_never_disp:
                final CheckBox checkBox = (CheckBox) v;
                if (checkBox != null) {
                    // Only the field changes here; the preference is written later, in onDismiss.
                    pref_neverDisp = checkBox.isChecked();
                }
                break;
        }
    }

    @Override
    public void onDismiss(final @NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        final PreferenceUtil pref = new PreferenceUtil(getContext());
        // Runs on every dismissal, whether by submit or cancel, so an unchecked box overwrites an
        // earlier true value.
        pref.setPrefSettingBoolean(R.string.pref_campaign_neverdisp_flg, pref_neverDisp);

        if (null != mCallback) mCallback.asyncCallback(0, "CAMPAIGN_CLOSE", null);
    }
}
