/*
 * Shows a four-digit PIN keypad that either registers a new PIN (entered twice and then stored in
 * preferences) or unlocks the app by comparing the input with the stored PIN, with a fingerprint
 * or device-credential prompt from RestartUtil as a second way to unlock. onCreate picks the
 * starting mode from the launch intent's wanted-lock-type extra, and onClick then moves a small
 * state machine over mode, inputedpin and inputedpin_retry. Every successful unlock goes through
 * lockReleased, which either returns a result to the caller or, for a splash launch with
 * auto-login, posts a device-authentication request. The response to that request chooses between
 * an immediate login, a two-factor screen, or LoginActivity with an error message, and
 * asyncCallback routes the login outcome to the dashboard or back to LoginActivity.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.FingerprintAuthenticationDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.DeviceAuthEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.FingerprintUIHelper;
import jp.co.renrefen.caltavik.util.LogInOutUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RestartUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Acts as click listener for all twelve keypad buttons, as the FingerprintUIHelper callback
 * (onAuthenticated/onError), and as the AsyncCallback that receives the result of login().
 */
public class PinCodeLockActivity extends BaseActivity implements View.OnClickListener,FingerprintUIHelper.Callback, AsyncCallback {
    private static final String TAG = PinCodeLockActivity.class.getSimpleName();

    /**
     * Required PIN length: dispInputed trims any longer input to this length and enables OK only
     * when the input has reached it.
     */
    private static final int PIN_MAX_NUM = 4;

    /**
     * Indices into the message array in setDescText; TEXT_CLEAR (-1) blanks the message instead of
     * indexing.
     */
    private static final int TEXT_ERROR = 0;
    private static final int TEXT_COMPLETE = 1;
    private static final int TEXT_CONFIRM = 2;
    private static final int TEXT_CLEAR = -1;

    /**
     * MODE_SET moves to MODE_CONFIRM on OK, MODE_UNLOCK_FOR_SET moves to MODE_SET after the
     * current PIN is entered correctly, and MODE_CONFIRM and MODE_UNLOCK end by finishing or
     * moving to another screen.
     */
    private static final int MODE_SET = 0;
    private static final int MODE_CONFIRM = 1;
    private static final int MODE_UNLOCK = 2;
    private static final int MODE_UNLOCK_FOR_SET = 3;

    private int mode;
    /**
     * Digits typed so far; inputedpin_retry holds the first entry while the second entry is being
     * confirmed.
     */
    private String inputedpin;
    private String inputedpin_retry;
    /**
     * Stored PIN, read once in onCreate; an empty string means no PIN has been registered.
     */
    private String savedinputedpin;

    /**
     * Wanted lock type from the intent, defaulting to 0; it drives mode selection, the title,
     * fingerprint activation, back handling and the result returned by lockReleased.
     */
    private int lock_required;
    private boolean fromsplash;
    private boolean fromsetting;
    private boolean autologin;

    private RestartUtil restartUtil;

    private FirebaseAnalytics analytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_pincode_lock);
        Logger.i(TAG, "onCreate");

        Intent intent = getIntent();

        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        restartUtil = new RestartUtil(this, this);

        String actionbartext = "";

        inputedpin_retry = "";
        // A null preference value is turned into "" so TextUtils.isEmpty and the later equals
        // comparisons need no null checks; with "" neither unlock mode can be chosen.
        savedinputedpin = pref.getPrefSettingString(R.string.pref_string_lock_pincode);
        if (savedinputedpin == null) {
            savedinputedpin = "";
        }
        inputedpin = "";
        // Runs before the extras are read; because inputedpin is already "", all indicators are
        // switched off and OK is disabled.
        dispInputed();
        lock_required = intent.getIntExtra(getString(R.string.bundle_int_wanted_lock_type), 0);
        fromsplash = intent.getBooleanExtra(getString(R.string.bundle_boolean_from_splash), false);
        fromsetting = intent.getBooleanExtra(getString(R.string.bundle_boolean_from_setting), false);
        autologin = intent.getBooleanExtra(getString(R.string.bundle_boolean_is_autologin), false);

        // The fingerprint prompt is skipped when the lock type is 8 or the screen was opened from
        // settings; onRestart repeats the same test.
        if(lock_required != 8 && !fromsetting) {
            restartUtil.activateFingerprint();
        }

        // Example: with a saved PIN and lock_required -1 the mode becomes MODE_UNLOCK_FOR_SET, so
        // the current PIN must be entered before a new one; with a saved PIN and lock_required 3
        // it becomes MODE_UNLOCK; with no saved PIN it stays MODE_SET whatever lock_required is.
        mode = MODE_SET;
        if (!TextUtils.isEmpty(savedinputedpin)) {
            if (lock_required == -1) {
                mode = MODE_UNLOCK_FOR_SET;
                setDescText(TEXT_CLEAR);
            }
            if (lock_required == -2 || lock_required > 0) {
                mode = MODE_UNLOCK;
            }
        }

        // The title and analytics event are chosen separately from the mode; for -1 they depend on
        // whether the unlock-before-set mode was chosen, and any value not handled below leaves
        // the title as "".
        if (lock_required == -1) {
            if (mode == MODE_UNLOCK_FOR_SET) {
                analytics.logEvent(getString(R.string.firebase_string_unlock_create), null);
                actionbartext = getString(R.string.pincode_title_unlock);
            } else {
                analytics.logEvent(getString(R.string.firebase_string_pinsetting_create), null);
                actionbartext = getString(R.string.pincode_title_setting);
            }
        }

        if (lock_required == -2 || lock_required > 0) {
            analytics.logEvent(getString(R.string.firebase_string_unlock_create), null);
            actionbartext = getString(R.string.pincode_title_unlock);
        }

        if (lock_required == 0) {
            analytics.logEvent(getString(R.string.firebase_string_pinsetting_create), null);
            actionbartext = getString(R.string.pincode_title_setting);
        }

        // DISPLAY_SHOW_CUSTOM
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_pincode);

        TextView textView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        if (textView != null) { textView.setText(actionbartext); }

        // Each listed button that exists in the layout gets this activity as its listener; a
        // missing view is skipped instead of failing.
        int[] viewIds = {R.id.pincode_1, R.id.pincode_2, R.id.pincode_3, R.id.pincode_4,
                R.id.pincode_5, R.id.pincode_6, R.id.pincode_7,
                R.id.pincode_8, R.id.pincode_9, R.id.pincode_0,
                R.id.pincode_ok, R.id.pincode_del};
        for (int viewId : viewIds) {
            ImageButton btn = findViewById(viewId);
            if (btn != null) { btn.setOnClickListener(this); }
        }
    }

    /**
     * The type < length check lets TEXT_CLEAR (-1) through so the message can be blanked, while
     * any value of 3 or more changes nothing.
     */
    private void setDescText(final int type) {
        int[] text = {R.string.pincode_error, R.string.pincode_complete, R.string.pincode_confirm};

        TextView title = findViewById(R.id.msg_text);
        if (type < text.length) {
            if (title != null) {
                if (type == TEXT_CLEAR) {
                    title.setText("");
                } else {
                    title.setText(text[type]);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the indicators from the current inputedpin each time the screen returns to the
        // foreground.
        dispInputed();

        /**
         * KARTE 画面表示のイベント送信.
         */
        Tracker.view(getString(R.string.view_name_karte_applock_kaizyo), getString(R.string.view_title_karte_applock_kaizyo));
    }

    /**
     * Example: tapping a fifth digit after "1234" makes "12345", which is trimmed back to "1234",
     * so extra taps are dropped; indicator i is enabled when i is less than the input length, and
     * OK is enabled only at four digits.
     */
    private void dispInputed() {
        int[] viewIds = {R.id.indicator_1, R.id.indicator_2, R.id.indicator_3, R.id.indicator_4};
        int len = inputedpin.length();

        if (len > PIN_MAX_NUM) {
            inputedpin = inputedpin.substring(0, PIN_MAX_NUM);
            len = inputedpin.length();
        }

        for (int i = 0; i < PIN_MAX_NUM; i++) {
            ImageView iv_target = findViewById(viewIds[i]);
            if(iv_target != null) {iv_target.setEnabled(i < len);}
        }

        ImageButton btn = findViewById(R.id.pincode_ok);
        if (btn != null) {btn.setEnabled(len >= PIN_MAX_NUM);}
    }

    @Override
    public void onClick(View view) {

        // Digit keys append one character and redraw; delete removes the last character and does
        // nothing to an empty input.
        int vid = view.getId();
        switch (vid) {
            case R.id.pincode_0:
                inputedpin += "0";
                dispInputed();
                break;
            case R.id.pincode_1:
                inputedpin += "1";
                dispInputed();
                break;
            case R.id.pincode_2:
                inputedpin += "2";
                dispInputed();
                break;
            case R.id.pincode_3:
                inputedpin += "3";
                dispInputed();
                break;
            case R.id.pincode_4:
                inputedpin += "4";
                dispInputed();
                break;
            case R.id.pincode_5:
                inputedpin += "5";
                dispInputed();
                break;
            case R.id.pincode_6:
                inputedpin += "6";
                dispInputed();
                break;
            case R.id.pincode_7:
                inputedpin += "7";
                dispInputed();
                break;
            case R.id.pincode_8:
                inputedpin += "8";
                dispInputed();
                break;
            case R.id.pincode_9:
                inputedpin += "9";
                dispInputed();
                break;
            case R.id.pincode_del:
                analytics.logEvent(getString(R.string.firebase_string_unlock_delete), null);
                int len = inputedpin.length();
                if (len > 0) {
                    inputedpin = inputedpin.substring(0, len - 1);
                }
                dispInputed();
                break;
            // OK can only be pressed with four digits entered because dispInputed keeps the button
            // disabled otherwise.
            case R.id.pincode_ok:

                PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
                switch (mode) {
                    case MODE_SET:
                        //１回入力完了時
                        analytics.logEvent(getString(R.string.firebase_string_pinsetting_complete), null);
                        // The first entry moves into inputedpin_retry and the input is cleared, so
                        // the next four digits are treated as the confirmation.
                        mode = MODE_CONFIRM;
                        inputedpin_retry = inputedpin;
                        inputedpin = "";
                        TextView title = findViewById(R.id.title_text);
                        if (title != null) {
                            title.setText(R.string.pincode_retry);
                            title.setTextSize(14);
                        }
                        setDescText(TEXT_CLEAR);

                        analytics.logEvent(getString(R.string.firebase_string_pinsetting_create), null);
                        break;
                    case MODE_CONFIRM:
                        analytics.logEvent(getString(R.string.firebase_string_pinsetting_complete), null);
                        // On a match the PIN is saved and the screen finishes with RESULT_OK and
                        // lock type -1, whatever lock_required was; on a mismatch only the second
                        // entry is cleared and the mode stays MODE_CONFIRM, so the user retries
                        // against the same first entry.
                        if (inputedpin.equals(inputedpin_retry)) {
                            setDescText(TEXT_COMPLETE);

                            pref.setPrefSettingString(R.string.pref_string_lock_pincode, inputedpin );

                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.bundle_int_wanted_lock_type), -1);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            setDescText(TEXT_ERROR);
                            inputedpin = "";
                        }
                        break;
                    case MODE_UNLOCK:
                        analytics.logEvent(getString(R.string.firebase_string_unlock_complete), null);
                        // A correct PIN resets the persistent failure counter, and the OK button
                        // is disabled before lockReleased so a repeated press cannot start the
                        // release a second time.
                        if (inputedpin.equals(savedinputedpin)) {
                            pref.setPrefSettingInteger(R.string.pref_int_lock_error_count, 0);
                            setDescText(TEXT_CONFIRM);
                            inputedpin = "";
                            view.setEnabled(false);
                            lockReleased();
                        } else {
                            setDescText(TEXT_ERROR);
                            inputedpin = "";

                            // 連続失敗回数をカウント
                            int errorcount = pref.getPrefSettingInt(R.string.pref_int_lock_error_count, 0);
                            errorcount++;
                            pref.setPrefSettingInteger(R.string.pref_int_lock_error_count, errorcount);
                            if (errorcount == 5) {
                                // ５回失敗で警告ダイアログを表示
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PinCodeLockActivity.this);
                                alertDialog.setMessage(R.string.dialog_lock_error_5count);
                                alertDialog.setNeutralButton(R.string.ok, (dialog, which) -> dialog.dismiss());
                                alertDialog.setCancelable(false);
                                alertDialog.create().show();
                            }
                            if (errorcount >= 10) {
                                // １０回以上の失敗で強制的にログアウト
                                new LogInOutUtil(this, this, mc).logout(true);
                            }
                        }
                        break;
                    case MODE_UNLOCK_FOR_SET:
                        analytics.logEvent(getString(R.string.firebase_string_unlock_complete), null);
                        // A correct current PIN switches to MODE_SET with both buffers cleared, so
                        // the next two entries register the new PIN; a wrong PIN only clears the
                        // input and is not added to the failure counter.
                        if (inputedpin.equals(savedinputedpin)) {
                            pref.setPrefSettingInteger(R.string.pref_int_lock_error_count, 0);
                            mode = MODE_SET;
                            inputedpin_retry = "";
                            inputedpin = "";
                            setDescText(TEXT_CLEAR);

                            analytics.logEvent(getString(R.string.firebase_string_pinsetting_create), null);
                        } else {
                            setDescText(TEXT_ERROR);
                            inputedpin = "";
                        }
                        break;
                    default:
                        break;
                }

                // Redrawing after OK always disables the button again, because every branch either
                // cleared inputedpin or finished the screen.
                dispInputed();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged here; the navigation itself is handled by the default
        // processing and onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            analytics.logEvent(getString(R.string.firebase_string_pinsetting_back), null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The fingerprint dialog is dismissed only while it is attached, and onRestart activates
        // the prompt again when the screen comes back.
        FingerprintAuthenticationDialogFragment fragment = restartUtil.getFingerprintDialogFragment();
        if(fragment != null && fragment.isAdded()) {
            fragment.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
       // Any partly typed PIN and its message are discarded when the activity is restarted.
       setDescText(TEXT_CLEAR);
       inputedpin = "";
       dispInputed();

        if(lock_required != 8 && !fromsetting) {
            restartUtil.activateFingerprint();
        }
    }


    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        // Only results for the device-credential request are forwarded to RestartUtil; other
        // request codes are ignored here.
        if( requestCode == RestartUtil.REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS ){
            restartUtil.onFingerprintResult( requestCode, resultCode, data );
        }
    }

    @Override
    public void onAuthenticated(){
        // Fingerprint success resets the same failure counter as a correct PIN and then takes the
        // same release path.
        new PreferenceUtil(getApplicationContext()).setPrefSettingInteger(R.string.pref_int_lock_error_count, 0);
        lockReleased();
    }

    @Override
    public void onError(){
        FingerprintAuthenticationDialogFragment fragment = restartUtil.getFingerprintDialogFragment();
        // On fingerprint error the dialog is closed and the user is left on the PIN keypad.
        if(fragment != null) {
            fragment.dismiss();
        }
    }

    private void lockReleased(){
        Logger.i(TAG, "lockReleased fromsplash = %s, autologin = %s", fromsplash, autologin);

        // When not opened from the splash screen, the caller gets RESULT_OK together with the
        // original lock_required, so it can tell which lock was satisfied; from the splash screen,
        // auto-login starts device authentication, and otherwise LoginActivity opens.
        if(!fromsplash) {

            Intent intent = new Intent();
            intent.putExtra(getString(R.string.bundle_int_wanted_lock_type), lock_required);
            setResult(RESULT_OK, intent);
            finish();

        }else{

            if(autologin){
                postDeviceAuth();
            }else{
                moveActivity(LoginActivity.class, null, true);
            }
        }
    }


    /**
     * ログイン処理.
     * @param loginType ログイン種別
     */
    private void login(int loginType) {
        // Registers this activity as the callback so the login outcome arrives in asyncCallback,
        // and keeps the returned disposable through addDisposable.
        LogInOutUtil logInOutUtil = new LogInOutUtil(PinCodeLockActivity.this, this, mc);
        logInOutUtil.setCallback(this);
        addDisposable(logInOutUtil.login(loginType));
    }
    /**
     * Builds a DeviceAuthEntity from the stored credentials and device info, signs it with a
     * hash-based api_key, and posts it; the anonymous observer below turns the reply into the next
     * screen.
     */
    private void postDeviceAuth() {

        Logger.i(TAG, "postDeviceAuth");

        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        DeviceAuthEntity entity = new DeviceAuthEntity();
        CommonDataUtil util = new CommonDataUtil(getApplicationContext());

        entity.common = util.makeCommonEntity("REQ_D01VA02H", "H");

        // The api_key input is a concatenation in a fixed order: credentials (login id and
        // password, or card number and card password when the card preference is set), then
        // usage_type, device_info and the timestamp. For example, id "a", password "b", usage "u"
        // and device "d" give "abud" followed by the 14-digit timestamp.
        String shaStringSource = "";
        if (!pref.getPrefSettingboolean(R.string.pref_boolean_is_card)){
            entity.business.login_id = pref.getPrefSettingString(R.string.pref_string_login_id);
            entity.business.login_password = pref.getPrefSettingString(R.string.pref_string_login_pass);
            shaStringSource += pref.getPrefSettingString(R.string.pref_string_login_id);
            shaStringSource += pref.getPrefSettingString(R.string.pref_string_login_pass);
        }else{
            entity.business.cardNum = pref.getPrefSettingString(R.string.pref_string_card_num);
            entity.business.passNum = pref.getPrefSettingString(R.string.pref_string_card_pass);
            shaStringSource += pref.getPrefSettingString(R.string.pref_string_card_num);
            shaStringSource += pref.getPrefSettingString(R.string.pref_string_card_pass);
        }

        entity.business.usage_type = getString(R.string.two_factor_usage_type);
        entity.business.device_info = pref.getPrefSettingString(R.string.pref_device_info);

        // The timestamp is formatted once and used both in the request and in the hash, so the two
        // always agree; Locale.US keeps the digits ASCII on every device locale.
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        entity.business.api_key_datetime = dataformat.format(date);


        final TwoFactorUtil twoFactorUtil = new TwoFactorUtil(getApplicationContext());
        shaStringSource += entity.business.usage_type;
        shaStringSource += entity.business.device_info;
        shaStringSource += entity.business.api_key_datetime;

        entity.business.api_key = twoFactorUtil.CreateHashCode(shaStringSource);


        Activity activity = PinCodeLockActivity.this;
        addDisposable(mc.postDeviceAuth(entity, new IFObserver<Response<ResponseBody>>() {

            // These fields carry state from onNext to onComplete: a null response means onComplete
            // falls back to the result text.
            private DeviceAuthResponse response = null;
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> response) {

                try {
                    Gson gson = new Gson();
                    // A readable body is parsed with Gson into DeviceAuthResponse; an IOException
                    // while reading it leaves response null.
                    if (response.body() != null) {

                        String body = response.body().string();
                        this.response = gson.fromJson(body, DeviceAuthResponse.class);

                    }

                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }

                // When nothing could be parsed, result gets an unexpected-end message with the
                // HTTP status code, which onComplete passes on to LoginActivity.
                if( this.response != null) {
                    this.response.common.result_code.equals("0");
                }else{
                    //想定外のエラーの場合
                    this.result = "想定外の終了です\nHTTP STATUS:" + response.code();
                }
            }

            @Override
            public void onError(Throwable e) {
                // An old-version error shows the forced update dialog; any other error shows a
                // connection-error toast, and both are posted to the UI thread.
                if (e instanceof VersionIsOldErrorException) {
                    // 旧バージョン検知
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 強制バージョンアップダイアログ表示
                            showVersionUpDialog();
                        }
                    });

                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 通信エラー
                            result = getString(R.string.IF_ERROR_CONNECTION);

                            new CustomToast(activity.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }

            @Override
            public void onComplete() {
                // Result code "0" with a valid check key goes to login(1) when tfa_check is "0"
                // and to a two-factor screen otherwise; an invalid check key, a non-zero result
                // code, or no response at all leads to LoginActivity with an error message.
                if(response != null) {

                    if (response.common.result_code.equals("0")) {

                        if(!validCheckKey(response.business)){
                            Bundle b = new Bundle();
                            // チェックキー不一致エラーの表示
                            b.putString(getString(R.string.bundle_string_if_errormessage), getString(R.string.two_factor_error_check_key));
                            b.putBoolean(getString(R.string.bundle_string_if_error_maintain), false);

                            moveActivity(LoginActivity.class, b, true);
                        }else {
                            if (response.business.tfa_check.equals("0")) {
                                //チェック不要。即時ログインする。
                                login(1);

                            } else {
                                //チェック必要・・・二要素認証の画面に遷移する。
                                Bundle b = new Bundle();
                                // The API token gets its own bundle entry and is blanked before
                                // the business part is serialized, so the JSON passed on leaves it
                                // out; this changes the response object after validCheckKey has
                                // already used the token.
                                b.putString(getString(R.string.bundle_api_token), response.business.apiToken);
                                Gson gson = new Gson();
                                response.business.apiToken = "";
                                String deviceResponseStr = gson.toJson(response.business);
                                b.putString(getString(R.string.bundle_device_response), deviceResponseStr);

                                CheckBox checkBox = findViewById(R.id.check_keep_info);
                                // Passes on the saved card-number checkbox setting from
                                // preferences.
                                boolean isCheckBoxCardNumber = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_card_number);
                                b.putBoolean(getString(R.string.bundle_check_keep_info), isCheckBoxCardNumber);
                                b.putString(getString(R.string.bundle_twofactor_status), response.business.tfa_check);
                                b.putString(getString(R.string.bundle_usage_type), getString(R.string.two_factor_usage_type));

                                TwoFactorUtil twoFactorUtil = new TwoFactorUtil(getApplicationContext());
                                // TwoFactorUtil chooses the two-factor screen class from the
                                // business data of the response.
                                Class transitionClass = twoFactorUtil.checkTransition(response.business);

                                moveActivity(transitionClass, b, true);
                            }
                        }
                    } else {

                        // IFErrorMessages turns the error part of the reply into display text and
                        // a maintenance flag, which LoginActivity receives.
                        IFErrorMessages errors = new IFErrorMessages(response.common, getApplicationContext());
                        String errortext = errors.getErrorText();

                        Bundle b = new Bundle();
                        b.putString(getString(R.string.bundle_string_if_errormessage), errortext);
                        b.putBoolean(getString(R.string.bundle_string_if_error_maintain), errors.isMaintainError());

                        moveActivity(LoginActivity.class, b, true);
                    }
                } else {
                    Bundle b = new Bundle();
                    b.putString(getString(R.string.bundle_string_if_errormessage), result);
                    b.putBoolean(getString(R.string.bundle_string_if_error_maintain), false);

                    moveActivity(LoginActivity.class, b, true);
                }
            }
        }));
    }
    private boolean validCheckKey(DeviceAuthResponse.DeviceAuthResponseBusiness business) {
        // Recomputes the hash of tfa_check followed by apiToken with the same CreateHashCode used
        // for api_key, and accepts the reply only when it exactly equals check_key; a null
        // check_key gives false.
        String shaStringSource = business.tfa_check + business.apiToken;
        TwoFactorUtil twoFactorUtil = new TwoFactorUtil(getApplicationContext());
        String checkkeySource = twoFactorUtil.CreateHashCode(shaStringSource);
        return checkkeySource.equals(business.check_key);
    }

    @Override
    public void onBackPressed() {
        // lock_required が -2 の場合はホーム画面へ遷移
        if(lock_required == -2){
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void asyncCallback(int responseCode, String requestCode, Map<String, Object> resultMap) {
        // The login flag and dashboard payload are read from resultMap under resource-string keys;
        // a missing login key leaves result false and leads to the error path.
        Logger.i(TAG, "asyncCallback responseCode = %s, requestCode = %s", responseCode, requestCode);

        Boolean result = false;
        if(resultMap.containsKey(getString(R.string.callback_resultmap_key_login))) {
            result = (Boolean)resultMap.get(getString(R.string.callback_resultmap_key_login));
        }

        String dashboard = null;
        if(resultMap.containsKey(getString(R.string.callback_resultmap_key_result))) {
            dashboard = (String) resultMap.get(getString(R.string.callback_resultmap_key_result));
        }

        Bundle b = new Bundle();

        // The dashboard value is put before the branch, so it is also in the bundle passed to
        // LoginActivity on failure.
        b.putString(getApplicationContext().getString(R.string.bundle_string_dashboard), dashboard);


        if(result){

            b.putString(getApplicationContext().getString(R.string.bundle_string_dashboard), dashboard);
            b.putBoolean(getApplicationContext().getString(R.string.bundle_boolean_already_read), true);

            // On success the bundle also marks the content as already read, and the dashboard
            // opens.
            moveActivity(DashBoardActivity.class, b, true);
        }else{

            String errortext = null;
            if(resultMap.containsKey(getString(R.string.callback_resultmap_key_errortext))) {
                errortext = (String) resultMap.get(getString(R.string.callback_resultmap_key_errortext));
            }
            boolean ismaint = false;
            // The maintenance flag is looked up under the same key that is used for it in the
            // bundle; when it is absent it defaults to false.
            if(resultMap.containsKey(getString(R.string.bundle_string_if_error_maintain))) {
                ismaint = (boolean) resultMap.get(getString(R.string.bundle_string_if_error_maintain));
            }

            b.putString(getApplicationContext().getString(R.string.bundle_string_if_errormessage), errortext);
            b.putBoolean(getApplicationContext().getString(R.string.bundle_string_if_error_maintain), ismaint);

            moveActivity(LoginActivity.class, b, true);
        }


    }

}
