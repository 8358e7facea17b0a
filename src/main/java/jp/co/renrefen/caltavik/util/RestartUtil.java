/*
 * Handles the lock checks an activity runs when the app comes back. checkLock reads a settings bit
 * field from PreferenceUtil and may start PinCodeLockActivity. activateFingerprint shows a
 * FingerprintAuthenticationDialogFragment, and falls back to the device credential screen when the
 * dialog's crypto object cannot be set up. The host AppCompatActivity and the callback are given
 * once in the constructor and used by every method; the dialog is kept in a field so a later call
 * can dismiss it. The credential screen reports back to the host with
 * REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS, and onFingerprintResult takes those activity-result
 * arguments to show a toast and possibly finish the host.
 */
package jp.co.renrefen.caltavik.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.PinCodeLockActivity;
import jp.co.renrefen.caltavik.dialog.FingerprintAuthenticationDialogFragment;

public class RestartUtil {

    private AppCompatActivity activity;
    private FingerprintUIHelper.Callback mCallback;
    /**
     * Last dialog created by activateFingerprint and replaced on each call. dispauth sets it to
     * null when it dismisses a visible dialog, so getFingerprintDialogFragment may return null.
     */
    private FingerprintAuthenticationDialogFragment fingerprintDialogFragment;
    /**
     * Request code sent with the device credential intent in dispauth; the host's activity result
     * for that screen carries this value.
     */
    public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;              // 認証画面からの戻り

    public RestartUtil(AppCompatActivity activity, FingerprintUIHelper.Callback _mCallback) {
        this.activity = activity;
        this.mCallback = _mCallback;
    }

    // 再起動時のロックチェック
    public void checkLock(boolean isFromSplash) {
        PreferenceUtil pref = new PreferenceUtil(this.activity);
        // Every lock check starts by resetting the error count to zero, before any screen is
        // chosen.
        pref.setPrefSettingInteger(R.string.pref_int_lock_error_count,0); // 復帰時にエラーを初期化
        boolean isLogin = pref.getPrefSettingboolean(R.string.pref_boolean_lock_webflg);       // お客様がログインしたか

        int setting = pref.getPrefSettingInt(R.string.pref_int_lock_setting, 0);
        // Keeps only the bits worth 2 and 4. Only an exact result of 2 selects the PIN screen, so
        // 4 or 6 start nothing here. Example: setting 18 gives lock 2 and is_autologin true.
        int lock = setting & 6;

        Bundle sendLockBundle = new Bundle();

        // 認証用Activityに渡すパラメータ。
        sendLockBundle.putInt(this.activity.getString(R.string.bundle_int_wanted_lock_type),
                -2); // 要求するロック

        sendLockBundle.putBoolean(this.activity.getString(R.string.bundle_boolean_from_splash),
                isFromSplash);

        sendLockBundle.putBoolean(this.activity.getString(R.string.bundle_boolean_lock_unlock), true);

        boolean is_autologin = (setting & 16) != 0;

        sendLockBundle.putBoolean(this.activity.getString(R.string.bundle_boolean_is_autologin), is_autologin);

        Class<?> cls = null;
        // ロック画面の判定
        if (lock == 2) {
            // A set login flag skips the PIN screen once: the flag is cleared, so the next check
            // with the same setting asks for the PIN again.
            if (!isLogin) {
                cls = PinCodeLockActivity.class;          // 暗証番号ロック
            } else {
                // 認証画面を飛ばしたときフラグをもとに戻す
                pref.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, false);
            }
        }
        //遷移
        if (cls != null) {
            // With isFromSplash true, the current activity is also finished after the lock screen
            // is started.
            moveActivity(cls, sendLockBundle, isFromSplash);
        }
    }

    // 遷移とBundle移行処理の共通化
    public void moveActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
        // The intent is built on the application context. A null bundle starts the activity with
        // no extras, and isFinish finishes the host right after startActivity.
        Intent intent = new Intent(this.activity.getApplicationContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.activity.startActivity(intent);
        if (isFinish) {
            this.activity.finish();
        }
    }

    //生体認証処理
    public void activateFingerprint() {

        PreferenceUtil pref = new PreferenceUtil(this.activity.getApplicationContext());
        int setting = pref.getPrefSettingInt(R.string.pref_int_lock_setting, 0);

        // The bit worth 8 in the lock setting turns fingerprint use on; without it nothing is
        // shown.
        if ((setting & 8) == 0) {                               // 生体認証設定チェック
            return;
        }

        // canUseFingerprint also writes its result to preferences as a side effect.
        if (canUseFingerprint()) {

            FingerprintUtil fingerUtil = new FingerprintUtil(this.activity.getApplicationContext());

            // The key generator is set up before setCryptoObject builds the dialog's crypto
            // object.
            fingerUtil.initKeyGenerator();

            // Any earlier dialog that was added is dismissed before the reference is replaced, so
            // only one fingerprint dialog is held at a time.
            if (this.fingerprintDialogFragment != null && this.fingerprintDialogFragment.isAdded()) {
                this.fingerprintDialogFragment.dismiss();
            }
            this.fingerprintDialogFragment = new FingerprintAuthenticationDialogFragment();
            this.fingerprintDialogFragment.setFingerprintUtil(fingerUtil);
            this.fingerprintDialogFragment.setCancelable(false);
            this.fingerprintDialogFragment.setFingerprintManager();
            this.fingerprintDialogFragment.setCallback(this.mCallback);
            boolean isFragmentSet = false;
            try {
                // Any of the caught exceptions skips showing the dialog and hands over to the
                // device credential screen in dispauth.
                this.fingerprintDialogFragment.setCryptoObject();
                isFragmentSet = true;
            } catch (RuntimeException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | IOException | CertificateException e) {
                dispauth(fingerUtil);
            }

            if (isFragmentSet) {
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager(); // AppCompatActivityの場合
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this.fingerprintDialogFragment, null);
                // commitAllowingStateLoss lets the dialog be added even after the host has saved
                // its state; the cost is that the addition can be lost when that state is
                // restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void dispauth(FingerprintUtil fingerUtil) {

        // Use the Android built-in Keyguard UI to authorize Fingerprint use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager km = fingerUtil.getKeyguardManager();
            // A null KeyguardManager ends the fallback silently. So does a null intent from
            // createConfirmDeviceCredentialIntent, as when no secure lock screen is set.
            if (km != null) {
                // This code requires one of the following:
                //   - the usage of an SDK version of at least API 21
                Intent intentAuth = km.createConfirmDeviceCredentialIntent(null, null);
                // Execute the authentication Intent.
                if (intentAuth != null) {
                    Log.d("FINGERPRINT","dispauth:" + this.fingerprintDialogFragment);

                    // Only a visible dialog is dismissed and dropped. On the crypto-failure path
                    // from activateFingerprint the new dialog has not been added yet, so it stays
                    // in the field.
                    if (this.fingerprintDialogFragment != null && this.fingerprintDialogFragment.isVisible()) {
                        this.fingerprintDialogFragment.dismiss();
                        this.fingerprintDialogFragment = null;
                    }

                    this.activity.startActivityForResult(intentAuth,
                            REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
                }
            }
        }
    }
    /**
     * Ignores requestCode and data and reads only resultCode. RESULT_OK shows a success toast and
     * finishes the host; any other code shows a failure toast and leaves the host open.
     */
    public void onFingerprintResult(int requestCode, int resultCode, Intent data) {
        Log.d("FINGERPRINT", "onActivityResult:"+resultCode + " " + this.fingerprintDialogFragment);
        // 判定
        if(resultCode == AppCompatActivity.RESULT_OK) {
            Toast.makeText(this.activity, "認証できました", Toast.LENGTH_LONG).show();
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, "認証できませんでした", Toast.LENGTH_LONG).show();
        }
    }

    public FingerprintAuthenticationDialogFragment getFingerprintDialogFragment() {
        return fingerprintDialogFragment;
    }

    //指紋認証が可能かどうか
    public boolean canUseFingerprint() {

        PreferenceUtil pref = new PreferenceUtil(this.activity.getApplicationContext());
        // The USE_FINGERPRINT permission is checked first; hardware and enrolment are queried only
        // when it is granted.
        int res = ActivityCompat.checkSelfPermission(this.activity.getApplicationContext(), Manifest.permission.USE_FINGERPRINT);

        boolean canUse = (res == PackageManager.PERMISSION_GRANTED);
        if (canUse) {
            FingerprintUtil fingerUtil = new FingerprintUtil(this.activity.getApplicationContext());
            boolean isHardwearAvailable = fingerUtil.isHardwearAvailable();
            boolean isRegisterd = fingerUtil.hasFingerprintEnrolled();

            canUse = isHardwearAvailable && isRegisterd;
        }

        // Every call stores the outcome in the fingerprint preference, including false when the
        // permission is missing.
        pref.setPrefSettingBoolean(R.string.pref_boolean_fingerprint, canUse);
        return canUse;
    }
}
