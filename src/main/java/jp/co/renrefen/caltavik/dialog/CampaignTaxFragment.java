/*
 * Shows a campaign dialog with one submit button that leads the caller on to a next screen, plus a
 * close button and a detail link. On submit, onClick sets isGoNextScreen before dismissing.
 * onDismiss reads that flag to decide whether to send CAMPAIGN_TAX_MODAL_SUBMIT through
 * resultCallbackActivity, then calls resetCallback. onResume records a tracking screen view.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

/**
 *住民税末尾表示キャンペーン表示フラグメント
 */
public class CampaignTaxFragment extends MainMessageWrapperDialogFragment implements View.OnClickListener {
    /**
     * Only the submit button sets this, so close, back or cancel end the dialog without a result.
     */
    private boolean isGoNextScreen = false;

    public static CampaignTaxFragment newInstance() {
        return new CampaignTaxFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_campaign_tax);
        setCancelable(true);

        View.OnClickListener listener = this;
        // Ids absent from the layout are skipped instead of failing.
        for (int viewId : new int[]{
                R.id.ib_close, R.id.ib_submit, R.id.tv_showdetail}) {
            View v = mDialog.findViewById(viewId);
            if (v == null) continue;
            v.setOnClickListener(listener);
        }

        return mDialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.ib_submit:
                // The tracking event is sent before dismissal, and only on submit.
                Tracker.track(getString(R.string.event_name_karte_modal_resident_submit), (TrackCompletion) null);
                isGoNextScreen = true;
                dismiss();
                break;
            case R.id.tv_showdetail:
                // Opens the URL with ACTION_VIEW and keeps the dialog showing.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.url_campaign_tax_2024))));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Example: submit sets the flag to true, so the code is sent once; after ib_close the flag
        // stays false and nothing is sent.
        if (isGoNextScreen) resultCallbackActivity(STYLE_NORMAL, "CAMPAIGN_TAX_MODAL_SUBMIT", null);
        resetCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_resident_tax_modal),
                getString(R.string.view_title_karte_resident_tax_modal));
    }
}
