/*
 * Shows the fingerprint prompt and passes the outcome on to a caller-supplied callback.
 * setFingerprintUtil must come first, because setFingerprintManager and setCryptoObject both read
 * mFingerprintUtil, and all three must run before the view is created. onCreateView hands the
 * manager to a FingerprintUIHelper, and onResume hands it the crypto object. The helper listens
 * from onResume until onPause and reports back through this fragment's own Callback methods, which
 * forward to mCallback.
 */
package jp.co.renrefen.caltavik.dialog;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.FingerprintUIHelper;
import jp.co.renrefen.caltavik.util.FingerprintUtil;

/**
 * 指紋認証ダイアログ。表示中はセンサーを待ち受け、結果をFingerprintUIHelperで表示して呼び出し元へ返す。
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment implements FingerprintUIHelper.Callback {
    private FingerprintUtil mFingerprintUtil;
    private FingerprintManager mFingerprintManager;
    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUIHelper.Callback mCallback;
    private FingerprintUIHelper mFingerprintUiHelper;

    public void setFingerprintUtil(FingerprintUtil fingerprintUtil) {
        mFingerprintUtil = fingerprintUtil;
    }

    /**
     * Reads from mFingerprintUtil, so this throws a NullPointerException if setFingerprintUtil has
     * not run yet.
     */
    public void setFingerprintManager() {
        mFingerprintManager = mFingerprintUtil.getFingerprintManager();
    }

    public void setCallback(FingerprintUIHelper.Callback callback) {
        mCallback = callback;
    }

    /**
     * Any checked exception from creating the crypto object goes straight to the caller; if this
     * is never called, mCryptoObject stays null and startListening receives null.
     */
    public void setCryptoObject()
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, CertificateException, IOException {
        mCryptoObject = mFingerprintUtil.createCryptoObject();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        mFingerprintUiHelper = new FingerprintUIHelper(mFingerprintManager,
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);
        // The helper gets the same FingerprintUtil that supplied the manager and the crypto
        // object.
        mFingerprintUiHelper.setFingerprintUtil(mFingerprintUtil);
        Button cancel = v.findViewById(R.id.fingerprint_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening starts again on every resume and stops in onPause, so the sensor is held only
        // while the dialog is in the foreground.
        mFingerprintUiHelper.startListening(mCryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onAuthenticated() {
        // dismissAllowingStateLoss does not throw if the host's state has already been saved when
        // the result arrives; the dialog closes before the caller is told.
        dismissAllowingStateLoss();
        if (mCallback != null) {
            mCallback.onAuthenticated();
        }
    }

    @Override
    public void onError() {
        // Unlike onAuthenticated, an error leaves the dialog open and only forwards the call.
        if (mCallback != null) {
            mCallback.onError();
        }
    }
}
