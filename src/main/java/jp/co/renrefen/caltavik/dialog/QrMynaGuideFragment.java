/*
 * Shows a non-cancelable guide dialog with the dialog_qr_myna_guide layout that closes only
 * through its ib_close button, and sends a Karte view event on each resume. It extends
 * MainMessageFragment and reports no result to a callback.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

public class QrMynaGuideFragment extends MainMessageFragment implements View.OnClickListener {
    private WebView mWebView;

    public static QrMynaGuideFragment newInstance(){
        final QrMynaGuideFragment fragment = new QrMynaGuideFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mDialog.setContentView(R.layout.dialog_qr_myna_guide);
        // Not cancelable, so back presses and outside taps do not close it; ib_close is the only
        // way out.
        setCancelable(false);

        final int[] tapViews = {R.id.ib_close};
        for (final int v : tapViews) {
            final View fakeView = mDialog.findViewById(v);
            if (fakeView!=null) {
                fakeView.setOnClickListener(this);
            }
        }
        return mDialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                // The dialog is dismissed directly and its reference then cleared; no result is
                // reported.
                mDialog.dismiss();
                mDialog = null;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // モーダル表示
        Tracker.view(getString(R.string.view_name_karte_qr_mynaportal), getString(R.string.view_title_karte_qr_mynaportal));
    }
}
