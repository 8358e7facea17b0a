/*
 * Concrete modal on EntaiMessageFragment, using layout dialog_entai3. It mirrors
 * EntaiMessageFragmentExistAccount1, but its action button opens the browser with flag 0 and its
 * events use the hikiotoshiigai resource names. Close and spacer taps dismiss, and every dismissal
 * reports "ENTAIMESSAGE" to the callback before clearing it.
 */
package jp.co.renrefen.caltavik.dialog;

import android.content.DialogInterface;
import android.view.View;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 遅延モーダル 口座登録なし2
 */
public class EntaiMessageFragmentNoAccount2 extends EntaiMessageFragment {
    private static final String TAG = "EntaiMessageFragmentNoAccount2";

    public static EntaiMessageFragmentNoAccount2 newInstance(AsyncCallback asyncCallback) {
        EntaiMessageFragmentNoAccount2 fragment = new EntaiMessageFragmentNoAccount2();

        fragment.setAsyncCallback(asyncCallback);

        return fragment;
    }

    @Override
    protected int[] getBtnResIds() {
        return new int[] {R.id.iv_chg_pay_method_btn, R.id.ib_close, R.id.v_space1};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_entai3;
    }

    @Override
    protected void sendTrackViewEvent() {
        Tracker.view(getString(R.string.view_name_karte_modal_entai_hikiotoshiigai), getString(R.string.view_title_karte_modal_entai_hikiotoshiigai));
    }

    @Override
    public void onClick(View view) {
        if (view==null) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_chg_pay_method_btn:
                Logger.d(TAG, "onClick : 支払い方法ボタン押下");
                Tracker.track(getString(R.string.event_name_karte_modal_entai_hikiotoshiigai_push), (TrackCompletion) null);
                try {
                    // Flag 0 is what separates this browser target from the flag 1 used by
                    // EntaiMessageFragmentExistAccount1. Whether or not the encoding exception is
                    // raised, the dialog closes next.
                    callBrowser(0);
                } catch (UnsupportedEncodingException e) {
                }
                dismiss();
                break;
            case R.id.ib_close:
                Logger.d(TAG, "onClick : 閉じるボタン押下");
                Tracker.track(getString(R.string.event_name_karte_modal_entai_hikiotoshiigai_close), (TrackCompletion) null);
                dismiss();
                break;
            // The spacer sends no tracking event, matching a tap behind the dialog.
            case R.id.v_space1:
                Logger.d(TAG, "onClick : ダイアログのバツと同行の領域タップ。透過部分のため、背面タップと同様");
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires for button, spacer and cancel closes alike, so the result reaches the callback
        // once per dismissal.
        resultCallbackActivity(0, "ENTAIMESSAGE", null);
        resetCallback();
    }
}
