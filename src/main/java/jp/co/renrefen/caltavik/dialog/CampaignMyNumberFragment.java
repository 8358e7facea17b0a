/*
 * Shows a campaign dialog with two submit buttons, a close button and a detail link. It turns the
 * user's choice into a request code that is delivered when the dialog closes. onClick sends a
 * tracking event, stores the code and dismisses. onDismiss forwards any stored code through
 * resultCallbackActivity and then calls resetCallback. mDialog is expected to exist once
 * super.onCreateDialog returns, and onResume records a screen view each time the dialog becomes
 * visible.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

/**
 * マイナンバーキャンペーン表示フラグメント
 */
public class CampaignMyNumberFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    /**
     * Stays null unless a submit button is pressed, so closing with ib_close or by cancel forwards
     * nothing.
     */
    private String requestCode = null;

    public static CampaignMyNumberFragment newInstance() {
        return new CampaignMyNumberFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_campaign_mynumber);
        setCancelable(true);

        View.OnClickListener listener = this;
        // Looping over the ids binds one listener to all four views and skips any id missing from
        // the layout.
        for (int viewId : new int[]{
                R.id.ib_close, R.id.ib_submit_mynamber, R.id.ib_submit_tax, R.id.tv_showdetail}) {
            View v = mDialog.findViewById(viewId);
            if (v == null) continue;
            v.setOnClickListener(listener);
        }

        return mDialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ib_submit_mynamber:
                Tracker.track(getString(R.string.event_name_karte_modal_resident_mynumber_submit_mynumber),
                        (TrackCompletion) null);
                // Set before dismiss so that onDismiss can read it.
                requestCode = "CAMPAIGN_MYNUMBER_MODAL_SUBMIT";
                dismiss();
                break;
            case R.id.ib_submit_tax:
                Tracker.track(getString(R.string.event_name_karte_modal_resident_mynumber_submit_resident),
                        (TrackCompletion) null);
                requestCode = "CAMPAIGN_TAX_MODAL_SUBMIT";
                dismiss();
                break;
            case R.id.tv_showdetail:
                // Opens the campaign URL through ACTION_VIEW in whatever app handles it and keeps
                // the dialog open.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.url_campaign_tax_2024))));
                break;
            // Reached by ib_close: the dialog closes without setting requestCode.
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // TextUtils.isEmpty treats null and empty the same way, so only a submit press reaches
        // resultCallbackActivity.
        if (!TextUtils.isEmpty(requestCode)) {
            resultCallbackActivity(STYLE_NORMAL, requestCode, null);
        }
        // Runs on every dismissal, after any result has been sent.
        resetCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_resident_mynumber_modal),
                getString(R.string.view_title_karte_resident_mynumber_modal));
    }
}
