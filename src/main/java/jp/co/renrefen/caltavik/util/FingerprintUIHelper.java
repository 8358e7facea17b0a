/*
 * Runs a fingerprint authentication, shows its progress on an icon and a status text, and reports
 * the outcome through Callback. setFingerprintUtil must be called before startListening, because
 * availability is checked only through that helper and is false without it, in which case
 * listening never starts. Help messages and failed reads show a warning that reverts to the hint
 * after 1600 ms; success calls onAuthenticated after 1300 ms, and other errors call onError after
 * 1600 ms unless stopListening cancelled the session.
 */
package jp.co.renrefen.caltavik.util;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.renrefen.caltavik.R;

/**
 * 指紋認証基本クラス
 *
 */
public class FingerprintUIHelper extends FingerprintManager.AuthenticationCallback {
    /**
     * エラー表示後の遅延時間.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600L;
    /**
     * 成功時の遅延時間.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300L;

    private final FingerprintManager mFingerprintManager;

    /**
     * Restores the idle hint, icon and colour; showError and onAuthenticationSucceeded remove any
     * pending run before acting, so only the latest message's timer applies.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            // getColor(int, Theme) exists only from API 23 (M), so older devices keep their
            // current text colour here and in the other colour changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mErrorTextView.setTextColor(
                        mErrorTextView.getResources().getColor(R.color.hint_color, null));
            }

            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;

    private CancellationSignal mCancellationSignal;

    /**
     * Set when this helper cancels the session itself, so an error callback caused by that
     * cancellation neither shows an error nor calls onError.
     */
    private boolean mSelfCancelled;
    private FingerprintUtil fingerprintUtil;

    /**
     * コンストラクタ.
     * @param fingerprintManager 指紋管理
     * @param icon 画像
     * @param errorTextView エラーテキストビュー
     * @param callback Fingerprint用コールバック
     */
    public FingerprintUIHelper(FingerprintManager fingerprintManager, ImageView icon,
            TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public void setFingerprintUtil(FingerprintUtil fingerprintUtil){
        this.fingerprintUtil = fingerprintUtil;
    }

    /**
     * 指紋認証が利用可能か判定する.
     */
    public boolean isFingerprintAuthAvailable() {
        boolean hardwearAvailable = false;
        boolean hasFingerprintEnrolled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintUtil != null) {
            hardwearAvailable = fingerprintUtil.isHardwearAvailable();
            hasFingerprintEnrolled = fingerprintUtil.hasFingerprintEnrolled();
        }
        Log.d("FINGERPRINT","hardware"+hardwearAvailable+" enrolled"+hasFingerprintEnrolled);

        return hardwearAvailable && hasFingerprintEnrolled;
    }

    /**
     * Startlistening.
     * @param cryptoObject 暗号化の為のオブジェクト
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            Log.d("FINGERPRINT","指紋認証が有効でありません");
            return;
        }
        Log.d("FINGERPRINT","リッスン開始");
        // A new CancellationSignal is made for each session because a cancelled signal stays
        // cancelled; flags 0 and a null Handler are passed to authenticate.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        mIcon.setImageResource(R.drawable.ic_fp_40px);
    }

    /**
     * Stoplistening.
     */
    public void stopListening() {
        Log.d("FINGERPRINT","リッスン停止");
        // Calling this while not listening does nothing, and because the signal is dropped, a
        // second call also does nothing.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {

        Log.d("FINGERPRINT","ERROR:"+errMsgId+" "+errString.toString());
        // キャンセル時は何もしない
        if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED){
            return;
        }

        // Errors reported after stopListening are ignored here; otherwise the error stays on
        // screen for 1600 ms before onError, the same time showError keeps it visible.
        if (!mSelfCancelled) {
            showError(errString);
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d("FINGERPRINT","HELP:"+helpMsgId+helpString.toString());
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d("FINGERPRINT","認証失敗（指紋が読めなかったっぽい？）");
        showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.d("FINGERPRINT","認証成功 "+result.toString());
        // Removing the pending reset keeps the success text from being replaced by the hint before
        // onAuthenticated runs 1300 ms later.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.success_color, null));
        }
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    /**
     * ShowmError.
     *
     * 画面の表示を操作.
     * @param error エラー内容
     */
    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.warning_color, null));
        }
        // Removing first restarts the 1600 ms timer, so each of several quick messages stays
        // visible for the full time.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * コールバック用インターフェース
     *
     */
    public interface Callback {

        /**
         * 認証成功時の処理.
         */
        void onAuthenticated();

        /**
         * エラー発生時の処理.
         */
        void onError();
    }
}
