/*
 * Concrete modal on EntaiMessageFragment, using layout dialog_entai2 and three tappable ids. The
 * change button tracks an event, opens the browser with flag 1 and dismisses. The close button
 * tracks and dismisses, and the spacer only dismisses. Every dismissal, including a cancel,
 * reports "ENTAIMESSAGE" to the callback and then clears it.
 */
package jp.co.renrefen.caltavik.dialog;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 遅延モーダル 口座登録あり1
 */
public class EntaiMessageFragmentExistAccount1 extends EntaiMessageFragment {
    private static final String TAG = "EntaiMessageFragmentExistAccount1";

    /**
     * The callback is attached here because onDismiss reports to it.
     */
    public static EntaiMessageFragmentExistAccount1 newInstance(AsyncCallback asyncCallback) {
        EntaiMessageFragmentExistAccount1 fragment = new EntaiMessageFragmentExistAccount1();

        fragment.setAsyncCallback(asyncCallback);

        return fragment;
    }

    @Override
    protected int[] getBtnResIds() {
        return new int[] {R.id.iv_chg_pay_date_btn, R.id.ib_close, R.id.v_space1};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_entai2;
    }

    @Override
    protected void sendTrackViewEvent() {
        Tracker.view(getString(R.string.view_name_karte_modal_entai_hikiotoshi), getString(R.string.view_title_karte_modal_entai_hikiotoshi));
    }

    @Override
    public void onClick(View view) {
        if (view==null) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_chg_pay_date_btn:
                Logger.d(TAG, "onClick : 支払い変更ボタン押下");
                Tracker.track(getString(R.string.event_name_karte_modal_entai_hikiotoshi_push), (TrackCompletion) null);
                // A failed browser launch is logged, and the dialog still closes on the next line.
                try {
                    callBrowser(1);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "EntaiMeessage error", e);
                }
                dismiss();
                break;
            case R.id.ib_close:
                Logger.d(TAG, "onClick : 閉じるボタン押下");
                Tracker.track(getString(R.string.event_name_karte_modal_entai_hikiotoshi_close), (TrackCompletion) null);
                dismiss();
                break;
            case R.id.v_space1:
                // As the log text says, v_space1 lies in the transparent strip beside the close
                // button. A tap there closes without a tracking event, like tapping behind the
                // dialog.
                Logger.d(TAG, "onClick : ダイアログのバツと同行の領域タップ。透過部分のため、背面タップと同様");
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs for every close path above as well as for a cancel, so result code 0 with
        // "ENTAIMESSAGE" is sent once per dismissal before resetCallback.
        resultCallbackActivity(0, "ENTAIMESSAGE", null);
        resetCallback();
    }
}
