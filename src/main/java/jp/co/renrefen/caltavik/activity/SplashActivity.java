/*
 * Starts the app. It logs a launch event, stores a push realm key from the intent extras,
 * broadcasts an activation action, keeps any ACTION_VIEW link in dynamicUrl, and creates the AES
 * key/IV and device ID the first time they are missing. A Lottie animation then plays. When it
 * ends, delayMoveActivity uses the stored init step and lock setting to open either the login
 * screen, the PIN lock screen, or a device-auth request. The device-auth reply leads to the login
 * screen, to login(1) (whose result returns through asyncCallback), or to a two-factor screen.
 */
package jp.co.renrefen.caltavik.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;

import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.DeviceAuthEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.AESUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.LogInOutUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RestartUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SplashActivity extends BaseActivity implements AsyncCallback {
    private static String TAG = "SplashActivity";

    private FirebaseAnalytics analytics;
    /**
     * Delay in milliseconds between the end of the animation and the screen decision; 0 means the
     * move is only queued, not held back.
     */
    private final int SPLASH_DISPLAY_TIME = 0;
    /**
     * Created when the activity is constructed, so posted runnables run on that thread's looper,
     * normally the main thread.
     */
    private final Handler handler = new Handler();
    private RestartUtil restartUtil;
    private Runnable runnable;

    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");

        // The analytics event and the broadcast below are both sent before super.onCreate, so they
        // fire even before the layout exists.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_splash_create), null);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Logger.d("DEBUG_MSG", "splash bundle is not null:");

            // A launch from a push notification carries the realm key under this extra. It is
            // saved to preferences so a later screen can read it after the splash finishes.
            String realmKey = bundle.getString(getString(R.string.bundle_string_push_notification_key));
            if (realmKey != null) {
                (new PreferenceUtil(this)).setPrefSettingString(R.string.pref_string_push_realmkey, realmKey);
                Logger.d("DEBUG_MSG", "splash from fore realm_key:" + realmKey);
            }
        } else {
            Logger.d("DEBUG_MSG", "splash bundle is null:");
        }

        Intent broadcastIntent = new Intent();
        // The action is the package name followed by a resource suffix, so only receivers
        // registered for this exact string react to it.
        String action = getPackageName() + getString(R.string.broadcast_activate);
        broadcastIntent.setAction(action);
        this.sendBroadcast(broadcastIntent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startSplashAnim();
        if (null != intent) {
            String action2 = intent.getAction();
            // Cleared on every create so a link from an earlier launch is not reused; only an
            // ACTION_VIEW intent with data sets it again.
            dynamicUrl = null;
            if (null != action2 && action2.equals(Intent.ACTION_VIEW)) {
                dynamicUrl = intent.getData();
            }
        }
        restartUtil = new RestartUtil(this, null);
        restartUtil.canUseFingerprint();

        //AES鍵・IV鍵格納
        initializeApplicationData();
        setIsTapAttributeCrpJobChange(false);
        //申込書提出時の、勤務先変更情報が反映済みか否かを判定
        Context context = getApplicationContext();
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        // Reset on every launch, so this flag is false until a later screen sets it again.
        preferenceUtil.setPrefSettingBoolean(R.string.pref_is_tap_transfer_document_submit_change, false);

        lottieAnimation();

        // Both display flags start false on each create, so anything gated on them can show again
        // after a fresh launch.
        mIsAleadyDisp = false;
        isCampaignDisped = false;
    }



    /**
     * アプリケーションで必要なデータを初期化する。
     * 初回起動や、アプリアップデート時などに作成され保存される情報など
     *
     * @params なし
     * @return なし
     */
    private void initializeApplicationData() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        // Only the key is checked, but the IV is regenerated with it, so the two are always
        // created as a pair.
        if (TextUtils.isEmpty(preferenceUtil.getPrefSettingPureString(R.string.pref_string_aes_key))) {
            //AES鍵初回の作成（true）
            AESUtil aesUtil = new AESUtil(this);
            aesUtil.createAesKey(true);
            aesUtil.createAesIV(true);
        }

        // The device ID is fetched asynchronously and only when none is stored yet, so the value
        // may not be saved by the time this method returns.
        if(TextUtils.isEmpty(preferenceUtil.getPrefSettingPureString(R.string.pref_device_info))){
            setDeviceInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records a Karte screen view each time the splash becomes visible, not just on create.
        Tracker.view(getString(R.string.view_name_karte_splash), getString(R.string.view_title_karte_splash));
    }

    private void delayTransition() {
    }

    private void startSplashAnim() {
    }


    /**
     * 次に表示していいアクティビティを判定して、移動する
     *
     * @params なし
     * @return なし
     */
    private void delayMoveActivity() {
        Context context = getApplicationContext();
        PreferenceUtil prefData = new PreferenceUtil(context);

        // Defaults to 0 when nothing is stored; the clamp below lifts any value under 3 to 3.
        int initStep = prefData.getPrefSettingInt(R.string.pref_int_init_step, 0);
        int nextActivityIndex = 3;

        // 必ずログイン以降の画面に移動させる
        if (initStep < 3) {
            initStep = 3;
        }

        // Indexes match init steps: 3 is login, 4 is the PIN lock screen, and 5 is the dashboard
        // path, which first goes through device auth.
        Class moveActivities[] = {WalkthroughActivity.class, TermsActivity.class,
                PrivacyActivity.class, LoginActivity.class,
                PinCodeLockActivity.class,
                DashBoardActivity.class,};

        // 登録エラー回数リセット
        prefData.setPrefSettingInteger(R.string.pref_int_lock_error_count, 0);

        int lockType = prefData.getPrefSettingInt(R.string.pref_int_lock_setting, 0);//ロック設定を取得
        // Keeps bits 1 and 2 of the lock setting, giving 0, 2, 4 or 6. For example, lockType 0x12
        // gives 2 (PIN lock) and 0x10 gives 0.
        int pinCodeLockType = lockType & 6;

        // ロック設定に応じて遷移先を切り替える
        if (initStep >= 3) {
            // With lockType 0 the index stays 3, so a user without a lock setting always goes to
            // login.
            if (lockType != 0) {
                if (pinCodeLockType == 2) {
                    String pinCode = prefData.getPrefSettingString(R.string.pref_string_lock_pincode);
                    // A stored PIN of up to 4 characters opens the PIN screen. A longer one leaves
                    // the index at 3 (login), and a null PIN falls back to the init step.
                    if (pinCode != null) {
                        if (pinCode.length() <= 4) {
                            nextActivityIndex = 4;
                        }
                    } else {
                        nextActivityIndex = initStep;
                    }
                } else if (pinCodeLockType != 4 && pinCodeLockType != 6) {
                    nextActivityIndex = initStep;
                }
            }
        } else {
            nextActivityIndex = initStep;
        }

        if (nextActivityIndex >= 0) {
            Class activityClass = moveActivities[nextActivityIndex];
            Logger.i(TAG, "moveActivityClass = " + activityClass.getSimpleName());
            if (nextActivityIndex == 4) {

                Bundle bundle = new Bundle();
                // The PIN screen reads these extras. -2 is the requested lock type, and the two
                // booleans mark a splash launch and an unlock request.
                bundle.putInt(getString(R.string.bundle_int_wanted_lock_type), -2);
                bundle.putBoolean(getString(R.string.bundle_boolean_from_splash), true);
                bundle.putBoolean(getString(R.string.bundle_boolean_lock_unlock), true);
                //自動ログイン状態かどうか
                boolean autologin = lockType != 0 ? ((lockType & 0x10) != 0) : false;
                // Bit 0x10 of the lock setting marks auto login. For example, lockType 0x12 gives
                // true and 0x02 gives false.
                bundle.putBoolean(getString(R.string.bundle_boolean_is_autologin), autologin);
                moveActivity(activityClass, bundle, true);
            }
            // ２段階認証に遷移するときの処理
            else if (nextActivityIndex == 5) {
                // The dashboard is not opened here. The device-auth reply decides the actual next
                // screen.
                postDeviceAuth(activityClass);
            } else {
                moveActivity(activityClass, null, true);
                // Called after moveActivity so the fade replaces the default transition to login.
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    private void setDeviceInfo() {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    // 36桁に満たない場合は先頭を0で埋める
                    String str = String.format("%36s",task.getResult());
                    str = str.replace(" ","0");
                    (new PreferenceUtil(getApplicationContext())).setPrefSettingString(R.string.pref_device_info,str);
                }
            }
        });
    }

    private void postDeviceAuth(Class activityClass) {
        Logger.i(TAG, "postDeviceAuth moveActivityClass = " + activityClass.getSimpleName());
        final PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
        DeviceAuthEntity entity = new DeviceAuthEntity();
        CommonDataUtil commonDataUtil = new CommonDataUtil(getApplicationContext());
        // Builds the common request header for this request ID and type through CommonDataUtil.
        entity.common = commonDataUtil.makeCommonEntity("REQ_D01VA02H", "H");
        String loginId = "";
        String pass = "";
        // ログインIDかカードかで変更
        if (!pref.getPrefSettingboolean(R.string.pref_boolean_is_card)) {
            // The credential pair comes from either the login ID/password or the card number/PIN,
            // depending on the stored card flag. The same pair also feeds the API key hash below.
            entity.business.login_id = pref.getPrefSettingString(R.string.pref_string_login_id);
            entity.business.login_password = pref.getPrefSettingString(R.string.pref_string_login_pass);
            loginId = pref.getPrefSettingString(R.string.pref_string_login_id);
            pass = pref.getPrefSettingString(R.string.pref_string_login_pass);
        } else {
            entity.business.cardNum = pref.getPrefSettingString(R.string.pref_string_card_num);
            entity.business.passNum = pref.getPrefSettingString(R.string.pref_string_card_pass);
            loginId = pref.getPrefSettingString(R.string.pref_string_card_num);
            pass = pref.getPrefSettingString(R.string.pref_string_card_pass);
        }
        entity.business.usage_type = getString(R.string.two_factor_usage_type);
        entity.business.device_info = pref.getPrefSettingString(R.string.pref_device_info);
        // A 14-digit yyyyMMddHHmmss timestamp in Locale.US keeps ASCII digits whatever the device
        // locale is.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date now = new Date(System.currentTimeMillis());
        entity.business.api_key_datetime = df.format(now);

        TwoFactorUtil tfUtil = new TwoFactorUtil(getApplicationContext());
        // The hash input joins, with no separators, the ID, the password, the usage type, the
        // device info and the timestamp, in that order. The server side must rebuild this exact
        // string.
        String apiKey = loginId + pass + entity.business.usage_type + entity.business.device_info + entity.business.api_key_datetime;
        entity.business.api_key = tfUtil.CreateHashCode(apiKey);

        final SplashActivity activity = this;
        // The returned disposable is registered through addDisposable. The observer fields carry
        // state from onNext into onComplete.
        addDisposable(mc.postDeviceAuth(entity, new IFObserver<Response<ResponseBody>>() {
            private DeviceAuthResponse response = null;
            private String result = null;
            private boolean iserror = true;

            @Override
            // 正常の場合はonNextが実行される
            public void onNext(Response<ResponseBody> res) {
                try {
                    Gson gson = new Gson();
                    // A missing body or an IOException while reading leaves response null.
                    // onComplete then sends the user to login with the status text set below.
                    if (res.body() != null)
                        response = gson.fromJson(res.body().string(), DeviceAuthResponse.class);
                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }

                // 取得成功
                if (response != null) {
                    // 取得成功　エラー
                    if (!response.common.result_code.equals("0")) {
                        // エラーと判定
                        iserror = true;
                    }
                    // 成功
                    else {
                        iserror = false;
                    }
                }
                // 不正な応答
                else {
                    // Holds the HTTP status code for the error message that onComplete passes to
                    // LoginActivity.
                    result = "想定外の終了です\nHTTP STATUS:" + res.code();
                }
            }

            // エラーの場合はonErrorが実行される
            @Override
            public void onError(Throwable e) {
                //アップデートダイアログ表示
                if (e instanceof VersionIsOldErrorException) {//バージョンが古い場合に発生
                    // Both error paths post to the UI thread because the dialog, the toast and the
                    // activity switch must run there.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showVersionUpDialog();
                        }
                    });

                } else {
                    // エラーだ(通信系)
                    activity.runOnUiThread(new Runnable() {
                        // Any other failure shows the connection error toast and goes to login
                        // without error extras.
                        public void run() {
                            result = getString(R.string.IF_ERROR_CONNECTION);
                            new CustomToast(activity.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
                            moveActivity(LoginActivity.class, null, true);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // エラーもしくは不正な取得もしくは２段階認証を行わないもしくは未設定
                if (response != null) {
                    // A reply that could not be parsed leaves response null and is sent to
                    // LoginActivity with the error text from the else branch below.
                    if (response.common.result_code.equals("0")) {
                        // hash値チェック
                        if (!validCheckKey(response.business)) {// error
                            // The hash of tfa_check plus apiToken did not match check_key, so the
                            // reply is rejected and login shows the check-key error.
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.bundle_string_if_errormessage), getString(R.string.two_factor_error_check_key));
                            bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), false);
                            moveActivity(LoginActivity.class, bundle, true);
                        } else if (response.business.tfa_check.equals("0")) {//tfa_checkが"0"：ログイン処理を行う
                            // tfa_check "0" means no second factor is needed. Login runs directly
                            // and its outcome arrives in asyncCallback.
                            login(1);
                        } else {//tfa_checkが"0"以外：ログイン処理以外を行う
                            Bundle bundle = new Bundle();
                            // The token goes into its own extra first. It is then blanked in
                            // business so the JSON extra does not carry it a second time; swapping
                            // these two steps would lose the token.
                            bundle.putString(getString(R.string.bundle_api_token), response.business.apiToken);
                            Gson gson = new Gson();
                            response.business.apiToken = "";
                            bundle.putString(getString(R.string.bundle_device_response), gson.toJson(response.business));
                            boolean isCheckboxCardNumber = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_card_number);
                            bundle.putBoolean(getString(R.string.bundle_check_keep_info), isCheckboxCardNumber);//チェックボタンが押下されたか
                            bundle.putString(getString(R.string.bundle_twofactor_status), response.business.tfa_check);
                            bundle.putString(getString(R.string.bundle_usage_type), getString(R.string.two_factor_usage_type));
                            TwoFactorUtil tfUtil = new TwoFactorUtil(getApplicationContext());
                            // TwoFactorUtil picks the two-factor screen from the reply's business
                            // data.
                            Class nextActivityClass = tfUtil.checkTransition(response.business);
                            moveActivity(nextActivityClass, bundle, true);
                        }
                    } else {
                        // A non-zero result code is turned into display text and a maintenance
                        // flag, which LoginActivity reads from the bundle.
                        IFErrorMessages errorMessageUtil = new IFErrorMessages(response.common, getApplicationContext());
                        String errorText = errorMessageUtil.getErrorText();
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.bundle_string_if_errormessage), errorText);
                        bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), errorMessageUtil.isMaintainError());
                        moveActivity(LoginActivity.class, bundle, true);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.bundle_string_if_errormessage), result);
                    bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), false);
                    moveActivity(LoginActivity.class, bundle, true);
                }
            }
        }));
    }

    private void login(int checkId) {
        // This activity is both the context and the AsyncCallback, so the login result comes back
        // to asyncCallback.
        LogInOutUtil logInOutUtil = new LogInOutUtil(this, this, mc);

        logInOutUtil.setCallback(this);
        addDisposable(logInOutUtil.login(checkId));
    }

    // ハッシュ値チェック
    private boolean validCheckKey(DeviceAuthResponse.DeviceAuthResponseBusiness business) {
        // Joins tfa_check and apiToken with no separator and hashes them with the same routine
        // used for api_key. The result must equal check_key exactly.
        String key = business.tfa_check + business.apiToken;
        TwoFactorUtil tfUtil = new TwoFactorUtil(getApplicationContext());
        String keyHash = tfUtil.CreateHashCode(key);
        if (keyHash.equals(business.check_key)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the default back handling does not start
        // from this key while the splash is shown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //戻るキーの処理
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //ログイン と ダッシュボード呼び出し後呼び出されるコールバック
    @Override
    public void asyncCallback(int responseCode, String requestCode, Map<String, Object> resultMap) {

        Logger.i(TAG, "asyncCallback responseCode = %s, requestCode = %s", responseCode, requestCode);

        // Stays false when the login key is absent, which sends the flow to the error branch and
        // LoginActivity.
        Boolean isLogin = false;
        if (resultMap.containsKey(getString(R.string.callback_resultmap_key_login))) {
            isLogin = (Boolean) resultMap.get(getString(R.string.callback_resultmap_key_login));
        }

        String dashboardText = null;
        if (resultMap.containsKey(getString(R.string.callback_resultmap_key_result))) {
            dashboardText = (String) resultMap.get(getString(R.string.callback_resultmap_key_result));
        }

        // The dashboard text is put into the bundle in both branches, so LoginActivity also
        // receives it.
        Bundle bundle = new Bundle();
        bundle.putString(getApplicationContext().getString(R.string.bundle_string_dashboard), dashboardText);

        if (isLogin) {
            //既読フラグON （trueを付けてダッシュボードへ）
            bundle.putString(getApplicationContext().getString(R.string.bundle_string_dashboard), dashboardText);
            bundle.putBoolean(getApplicationContext().getString(R.string.bundle_boolean_already_read), true);
            // The already-read flag is set only on this successful path to the dashboard.
            moveActivity(DashBoardActivity.class, bundle, true);
        } else {
            String errorText = null;
            boolean isMaintain = false;

            if (resultMap.containsKey(getString(R.string.callback_resultmap_key_errortext))) {
                errorText = (String) resultMap.get(getString(R.string.callback_resultmap_key_errortext));
            }

            // The same resource string is used as the key in the result map and in the outgoing
            // bundle.
            if (resultMap.containsKey(getString(R.string.bundle_string_if_error_maintain))) {
                isMaintain = (Boolean) resultMap.get(getString(R.string.bundle_string_if_error_maintain));
            }

            bundle.putString(getApplicationContext().getString(R.string.bundle_string_if_errormessage), errorText);
            bundle.putBoolean(getApplicationContext().getString(R.string.bundle_string_if_error_maintain), isMaintain);
            moveActivity(LoginActivity.class, bundle, true);
        }

    }

    private void lottieAnimation() {
        LottieAnimationView lottieSample = (LottieAnimationView) findViewById(R.id.splashAnimation);
        lottieSample.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The runnable is kept in the field and posted rather than run inline, so
                // delayMoveActivity runs after the animation end callback has returned.
                handler.postDelayed(runnable = new Runnable() {
                    @Override
                    public void run() {
                        delayMoveActivity();
                    }
                }, SPLASH_DISPLAY_TIME);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The screen decision waits for this playback to end. A cancel or a repeat does not
        // trigger it.
        lottieSample.playAnimation();
    }
}
