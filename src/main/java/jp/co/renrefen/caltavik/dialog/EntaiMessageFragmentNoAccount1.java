/*
 * Simplest modal on EntaiMessageFragment: layout dialog_entai1 with one close button, which
 * records a tracking event and dismisses. Every dismissal reports "ENTAIMESSAGE" to the callback
 * and then clears it.
 */
package jp.co.renrefen.caltavik.dialog;

import android.content.DialogInterface;
import android.view.View;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 遅延モーダル 口座登録なし1
 */
public class EntaiMessageFragmentNoAccount1 extends EntaiMessageFragment {
    private static final String TAG = "EntaiMessageFragmentNoAccount1";

    public static EntaiMessageFragmentNoAccount1 newInstance(AsyncCallback asyncCallback) {
        EntaiMessageFragmentNoAccount1 fragment = new EntaiMessageFragmentNoAccount1();

        fragment.setAsyncCallback(asyncCallback);

        return fragment;
    }

    @Override
    protected int[] getBtnResIds() {
        // Only this id gets the fragment as listener, so it is the one case onClick needs. A back
        // press cancels without a tracking event.
        return new int[] {R.id.btn_popup_close};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_entai1;
    }

    @Override
    protected void sendTrackViewEvent() {
        Tracker.view(getString(R.string.view_name_karte_modal_entai), getString(R.string.view_title_karte_modal_entai));
    }

    @Override
    public void onClick(View view) {
        if (view==null) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_popup_close:
                Logger.d(TAG, "onClick : 閉じるボタン押下");
                Tracker.track(getString(R.string.event_name_karte_modal_entai_close), (TrackCompletion) null);
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Also runs when the dialog is cancelled, so the caller hears about every close and not
        // only the button.
        resultCallbackActivity(0, "ENTAIMESSAGE", null);
        resetCallback();
    }
}
