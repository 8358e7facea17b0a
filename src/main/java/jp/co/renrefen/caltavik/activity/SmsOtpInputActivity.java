/*
 * Runs the screen where the user enters the six-digit SMS code for two-factor login (usage type
 * "1") or for transfer account registration (usage type "3"). onCreate reads the token, phone
 * order, device response and usage type from the intent, and setListeners wires the form and the
 * buttons. afterTextChanged enables submit only at six characters. Submit calls postOtpAuth, whose
 * observer checks the result code, check_key and otp_auth_result, then starts DashBoardTask or
 * TransferAccountTask; their results come back through asyncCallback. Resend goes through a
 * confirm dialog to postSmsNotice. apiToken is shared state: each successful response replaces it,
 * so later requests send the newest token.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.rest.data.OtpAuthResponse;
import jp.co.renrefen.caltavik.rest.data.SmsNoticeResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.OtpAuthEntity;
import jp.co.renrefen.caltavik.rest.model.SmsNoticeEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.task.DashBoardTask;
import jp.co.renrefen.caltavik.rest.task.TransferAccountTask;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomEditText;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 二段階認証-SMS認証番号入力画面
 */
public class SmsOtpInputActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AsyncCallback {

    /**
     * Values for loginSelect; postOtpAuth picks LOGIN_SELECT_CARD when the is_card preference is
     * true, otherwise LOGIN_SELECT_ID.
     */
    private final int LOGIN_SELECT_CARD = 0;          // カード
    private final int LOGIN_SELECT_ID = 1;            // ID・パスワード

    /**
     * Set only in postOtpAuth and read by callDashBoardTask and asyncCallback, so the OTP request
     * must run before either of them; until then it holds 0, the card value.
     */
    private int loginSelect;

    /**
     * Starts from the intent extra and is replaced by the apiToken of each successful OTP or
     * SMS-notice response, so the next request and the IVR hand-off carry the latest token.
     */
    private String apiToken = "";           // APIトークン
    /**
     * Sent as mb_phone_pos when an SMS resend is requested.
     */
    private String phonePos = "";           // 電話番号順序
    /**
     * Inserted into the resend confirmation message in showConfirmDialog.
     */
    private String selectedPhoneNumber = "";  // 選択された電話番号
    /**
     * Chooses the action bar, the KARTE view and event names, and the task started after a
     * successful OTP check; values other than "1" and "3" fall to the default branches, which do
     * nothing.
     */
    private String usage_type = "";         // 利用種別

    /**
     * Credentials loaded from preferences in postOtpAuth; both go to DashBoardTask, and id is the
     * value saved or cleared in asyncCallback when the keep-info choice is applied.
     */
    private String id = "";
    private String pass = "";

    /**
     * Both are final with constant initializers, which makes them compile-time constants that the
     * switch statements can use as case labels.
     */
    private final String typeTwoFactorAuth = "1";
    private final String typeTransferAccount = "3";
    /**
     * Read from the intent with a default of false; forwarded to the IVR screen and used in
     * asyncCallback to decide whether the login ID or card number is kept.
     */
    private boolean checkKeepInfo;
    /**
     * Only parsed here and serialized again for IvrAuthCodeIssueActivity; this screen reads none
     * of its fields.
     */
    private DeviceAuthResponse.DeviceAuthResponseBusiness deviceAuthResponse;
    private FirebaseAnalytics analytics;

    // SMS認証コード再送信回数
    private int smsResendCount;
    /**
     * Keeps the error dialog that is showing, so showErrorDialog can dismiss it before it shows a
     * new one; at most one dialog created there is visible.
     */
    private AlertDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 画面生成
        setContentView(R.layout.activity_sms_otp_input);

        // API_TOKENを取得
        apiToken = getIntent().getStringExtra(getString(R.string.bundle_api_token));
        // 携帯電話番号の順序を取得
        phonePos = getIntent().getStringExtra(getString(R.string.bundle_phone_pos));
        // 携帯電話フォームで選択された際の携帯電話番号を取得
        selectedPhoneNumber = getIntent().getStringExtra(getString(R.string.bundle_select_phone_number));
        Gson gson = new Gson();
        // The extra holds JSON; if it is absent, Gson returns null for a null string and the field
        // stays null.
        deviceAuthResponse = gson.fromJson(getIntent().getStringExtra(getString(R.string.bundle_device_response)), DeviceAuthResponse.DeviceAuthResponseBusiness.class);
        checkKeepInfo = getIntent().getBooleanExtra(getString(R.string.bundle_check_keep_info),false);
        usage_type = getIntent().getStringExtra(getString(R.string.bundle_usage_type));

        // SMS認証-認証コード入力画面表示イベント
        analytics = FirebaseAnalytics.getInstance(this);
        // A null bundle logs the event with no parameters; the same holds for bundleFire in
        // onClick.
        Bundle bundle = null;
        analytics.logEvent(getString(R.string.firebase_string_otp_input_sms_create),bundle);

        // SMS認証コード再送信回数初期化
        smsResendCount = 0;

        // アクションバー設定
        switch (usage_type){
            case typeTwoFactorAuth:
                break;
            case typeTransferAccount:
                setActionBar(getString(R.string.activity_title_sms_otp_input));
                break;
            default:
                break;
        }
        // Must come after setContentView, because every listener is attached to a view found by id
        // in that layout.
        setListeners();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // KARTE画面遷移イベント
        if (usage_type != null){
            if(usage_type.equals(typeTwoFactorAuth)) {
                // KARTE画面遷移イベント
                Tracker.view(getString(R.string.view_name_karte_SMS_certify),getString(R.string.view_title_karte_SMS_certify));
            } else if(usage_type.equals(typeTransferAccount)) {
                // KARTE画面遷移イベント
                Tracker.view(getString(R.string.view_name_karte_hurikomi_SMS_certify),getString(R.string.view_title_karte_hurikomi_SMS_certify));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // bundle and gson are used only by the IVR branch; bundleFire stays null so the analytics
        // events carry no parameters.
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        Bundle bundleFire = null;

        switch (v.getId()) {

            // SMS認証入力画面-送信ボタン
            case R.id.sms_otp_input_submit:
                // A KARTE event is sent only for the two known usage types; the analytics event
                // and the request are sent in every case.
                if (usage_type != null){
                    if(usage_type.equals(typeTwoFactorAuth)) {
                        // KARTE イベント
                        Tracker.track(getString(R.string.event_name_karte_sms_certify), (TrackCompletion) null);
                    } else if(usage_type.equals(typeTransferAccount)) {
                        // KARTE イベント
                        Tracker.track(getString(R.string.event_name_karte_hurikomi_sms_certify), (TrackCompletion) null);
                    }
                }
                // SMS認証-認証する
                analytics.logEvent(getString(R.string.firebase_string_otp_input_sms_submit_authenticate),bundleFire);
                // SMS認証
                postOtpAuth();
                break;

            // SMS認証入力画面-再送信ボタン
            case R.id.sms_resend:
                // SMS認証-再送信イベント
                analytics.logEvent(getString(R.string.firebase_string_otp_input_sms_resend), bundleFire);
                // KARTE イベント
                Tracker.track(getString(R.string.event_name_karte_sms_certify_saisou), (TrackCompletion) null);
                // 再送信回数4回までは、SMS再送信可能。
                if (smsResendCount >= 4) {
                    // smsResendCount rises only when the dialog's OK is pressed. Taps with a count
                    // of 0 to 3 show the dialog, and once four resends are confirmed, every later
                    // tap leaves for FreeDialActivity.
                    moveActivity(FreeDialActivity.class, null, true);

                } else {
                    // SMS再送信ダイアログ出力
                    showConfirmDialog();
                }
                break;

            // SMS認証入力画面-SMSが届かない場合電話にて認証する
            case R.id.otp_receive_by_ivr:

                // SMS認証-電話にて認証するイベント
                analytics.logEvent(getString(R.string.firebase_string_otp_input_sms_receive_by_ivr),bundleFire);

                // デバイス認証レスポンスをパラメータに設定
                bundle.putString(getString(R.string.bundle_device_response), gson.toJson(deviceAuthResponse));

                // Sends the current token, which a resend may already have replaced.
                bundle.putString(getString(R.string.bundle_api_token), apiToken);

                bundle.putBoolean(getString(R.string.bundle_check_keep_info),checkKeepInfo);

                // 利用種別をパラメータに設定
                bundle.putString(getString(R.string.bundle_usage_type), usage_type);

                // The IVR screen receives the same device response, token, keep-info flag and
                // usage type that this screen got, so it can continue the same flow.
                moveActivity(IvrAuthCodeIssueActivity.class, bundle, true);
                break;

            default:
                break;
        }
    }

    /**
     * アクションバー設定
     * @param title タイトル文字列
     */
    private void setActionBar(String title) {

        //Support用ActionBarの取得
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom layout provides the title text and back button that are looked up below.
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        // Elevation 0 removes the action bar shadow.
        getSupportActionBar().setElevation(0);

        //タイトルテキストの設定
        TextView textView = findViewById(R.id.mytext);
        // Both views come from the custom action bar layout, so each one is null-checked before
        // use.
        if (textView != null) {
            textView.setText(title);
        }

        //戻るボタンの非表示
        ImageButton button = findViewById(R.id.ib_back);
        if (button != null) {
            // Hiding the back button goes with onKeyDown ignoring the back key, so this screen
            // cannot be left by going back.
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 未使用
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 未使用
    }

    @Override
    public void afterTextChanged(Editable s) {

        // SMS認証番号フォーム
        EditText form = findViewById(R.id.sms_otp_input_form);
        // 入力された数値の文字数が6文字の場合のみ、送信ボタンを選択可能にする。
        boolean canIsValid;
        // Counts characters, not digits: for example, 5 characters leave submit disabled, and 6
        // enable it.
        if (form != null && form.getText().toString().length() == 6) {
            canIsValid = true;
        } else {
            canIsValid = false;
        }

        // 送信ボタンを取得
        ImageButton sms_otp_input_submit = findViewById(R.id.sms_otp_input_submit);
        if (sms_otp_input_submit != null) {
            // changeEnabled applies the same six-character rule, so a request ending on a short
            // form keeps submit disabled.
            sms_otp_input_submit.setEnabled(canIsValid);
        }
    }

    /**
     * リスナを登録
     * <内容>
     * onClickリスナの登録
     * </内容>
     */
    private void setListeners() {

        // SMS認証コードを入力するフォーム
        EditText smsOtpInputForm = findViewById(R.id.sms_otp_input_form);
        if (smsOtpInputForm != null) {
            // Registers this activity, so afterTextChanged runs after every edit of the code
            // field.
            smsOtpInputForm.addTextChangedListener(this);
        }

        // 送信ボタン
        ImageButton sms_otp_input_submit = findViewById(R.id.sms_otp_input_submit);
        if (sms_otp_input_submit != null) {
            // Starts disabled; only afterTextChanged or changeEnabled enables it after six
            // characters are typed.
            sms_otp_input_submit.setEnabled(false);
            sms_otp_input_submit.setOnClickListener(this);
        }

        // 再送信
        TextView sms_resend = findViewById(R.id.sms_resend);
        if (sms_resend != null) {
            sms_resend.setOnClickListener(this);
        }

        // 電話にて認証
        TextView otp_receive_by_ivr = findViewById(R.id.otp_receive_by_ivr);
        if (otp_receive_by_ivr != null) {
            otp_receive_by_ivr.setOnClickListener(this);
        }

        // フォームの外をタッチした際のイベント定義
        View rl = findViewById(R.id.sms_otp_input);
        if (rl != null) {
            // Making the root focusable in touch mode lets requestFocus take focus away from the
            // code field when the user touches outside it.
            rl.setFocusableInTouchMode(true);
            rl.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent e) {
                    v.requestFocus();
                    showKeyboard(v, false);
                    // Returning false leaves the drag event unconsumed, so other handling still
                    // gets it.
                    return false;
                }
            });
            rl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent m) {
                    v.requestFocus();
                    showKeyboard(v, false);
                    // Returning false leaves the touch unconsumed, so child views and the default
                    // handling still see it.
                    return false;
                }
            });
        }
    }

    /**
     * 確認ダイアログを表示
     */
    private void showConfirmDialog() {

        // Not cancelable, so the dialog closes only through OK, which counts and sends a resend,
        // or Cancel, which does neither.
        new androidx.appcompat.app.AlertDialog.Builder(this)
            .setMessage(getString(R.string.sms_otp_input_resend_sms_dialog_message, selectedPhoneNumber))
            .setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // SMS認証コード再送信回数を加算する。
                    smsResendCount++;
                    // The count goes up before the request is sent, so a resend that fails still
                    // counts toward the limit of four.
                    postSmsNotice();
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }


    /*******************************************************************************************
    *  ダッシュボード画面を呼び出す
    *******************************************************************************************/
    private void callDashBoardTask(){

        // The activity is passed as the AsyncCallback, and the login result returns through
        // asyncCallback's DASHBOARD branch.
        DashBoardTask dbt = new DashBoardTask(this, getApplicationContext(), mc, this);

        // Uses loginSelect, id and pass exactly as postOtpAuth just read them from preferences.
        dbt.setParameters(loginSelect, id, pass);

        dbt.postData(1);
    }

    /*******************************************************************************************
     *  おとりひき登録画面を呼び出す
     *******************************************************************************************/
    private void callTransferAccountTask(){

        // This activity also receives the registration result, in asyncCallback's
        // TRANSFER_ACCOUNT_REGISTRATION branch.
        TransferAccountTask task = new TransferAccountTask(this, getApplicationContext(), mc, this);

        // No credentials are passed for this registration task.
        task.setParameters(0, null, null);

        task.transferAccountRegistration();
    }

    /**
     * check_key判定
     */
    private boolean validCheckKey(OtpAuthResponse.OtpAuthResponseBusiness business) {
        // Hashes otp_auth_result followed by apiToken; Java string concatenation writes "null" for
        // a null part, and that text is hashed too.
        String temp = business.otp_auth_result + business.apiToken;
        TwoFactorUtil util = new TwoFactorUtil(getApplicationContext());
        String result = util.CreateHashCode(temp);
        // A mismatch makes onComplete stop with the check-key error before otp_auth_result is
        // trusted.
        return result.equals(business.check_key);
    }

    /*******************************************************************************************
    *  電文取得
    *******************************************************************************************/
    private void postOtpAuth() {

        // The request has a common part built below and a business part filled from preferences,
        // fields and the code form.
        OtpAuthEntity entityBody = new OtpAuthEntity();

        // 送信ボタンを非活性状態にする。
        changeEnabled(false);

        // 送信ボタンの画像を変更する。
        ImageButton sms_otp_input_submit = findViewById(R.id.sms_otp_input_submit);
        if (sms_otp_input_submit != null) {
            // Shows the pressed image while the request runs; changeEnabled(true) restores the
            // normal image only when the form holds six characters.
            sms_otp_input_submit.setImageResource(R.drawable.btn_sms_otp_auth_ov);
        }

		/*-----------------------------------------------------------------------------------------
		 * 共通電文部データの作成
		 *---------------------------------------------------------------------------------------*/
        CommonDataUtil cdu = new CommonDataUtil(getApplicationContext());
        // Builds the common header with this request ID.
        entityBody.common = cdu.makeCommonEntity("REQ_O01PA02H", "H");

        /*-----------------------------------------------------------------------------------------
         * 事業者電文部取得
         *-----------------------------------------------------------------------------------------*/
        // 環境設定読み込み部
        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());

        // ログインIDでログインしたとき
        loginSelect = prefUtil.getPrefSettingboolean(R.string.pref_boolean_is_card) ? LOGIN_SELECT_CARD : LOGIN_SELECT_ID;
        if (loginSelect == LOGIN_SELECT_ID) {

            id = prefUtil.getPrefSettingString(R.string.pref_string_login_id);
            pass = prefUtil.getPrefSettingString(R.string.pref_string_login_pass);

            entityBody.business.login_id = id;
            // In this branch only the login ID fields are set; the card fields stay unset.
            entityBody.business.login_password = pass;
        } else {
            // カードでログインしたとき

            id = prefUtil.getPrefSettingString(R.string.pref_string_card_num);
            pass = prefUtil.getPrefSettingString(R.string.pref_string_card_pass);

            entityBody.business.cardNum = id;
            // In this branch only the card fields are set, with the card number kept in id for
            // asyncCallback to save.
            entityBody.business.passNum = pass;
        }

        // 利用種別
        entityBody.business.usage_type = usage_type;

        // デバイス情報
        entityBody.business.device_info = prefUtil.getPrefSettingString(R.string.pref_device_info);

        // APIトークン
        entityBody.business.apiToken = apiToken;

        // SMS認証番号
        CustomEditText authCodeForm = findViewById(R.id.sms_otp_input_form);
        if (authCodeForm != null) {
            // If the form cannot be found, the request goes out without an OTP value.
            entityBody.business.otp = authCodeForm.getText().toString();
        }
        // Captured so the anonymous observer can reach this activity for runOnUiThread and the
        // toast context.
        Activity act = this;
        // The observer parses the body in onNext, acts on it in onComplete, and handles transport
        // failures in onError.
        addDisposable(mc.postOtpAuth(entityBody, new IFObserver<Response<ResponseBody>>() {

            // Starts as an empty object and is replaced only when the HTTP body is present; an
            // IOException sets it to null.
            OtpAuthResponse response = new OtpAuthResponse();

            // Message shown by onComplete when parsing failed, or by the onError toast.
            private String result = null;

            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                try {
                    Gson gson = new Gson();
                    if (responseBodyResponse.body() != null) {
                        // string() reads the whole body, which can throw the IOException caught
                        // below.
                        response = gson.fromJson(responseBodyResponse.body().string(), OtpAuthResponse.class);
                    }
                } catch (IOException e) {
                    // With a null response, onComplete shows the HTTP status message.
                    response = null;
                    e.printStackTrace();
                }

                if (response == null) {
                    // For example, a failed read of a 500 response produces the fixed message
                    // followed by "HTTP STATUS:500".
                    result = "想定外の終了です" + "\n" + "HTTP STATUS:" + String.valueOf(responseBodyResponse.code());
                }
            }

            @Override
            public void onError(Throwable e) {
                // An outdated app version shows the version-up dialog; any other failure shows a
                // connection toast and re-enables the controls.
                if (e instanceof VersionIsOldErrorException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionUpDialog();
                        }
                    });
                } else {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces result with the connection error text, and the toast shows
                            // it.
                            result = getString(R.string.IF_ERROR_CONNECTION);
                            new CustomToast(act.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
                            changeEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

                if (response != null) {
                    // Result code "0" means the common part succeeded; any other code goes to
                    // IFErrorMessages below.
                    if (response.common.result_code.equals("0")) {

                        CustomToast ct = new CustomToast(getApplicationContext());

                        // The token is stored before the check_key test, so even a failed check
                        // leaves the new token for a later resend or IVR hand-off.
                        apiToken = response.business.apiToken;

                        // check_key判定
                        if(!validCheckKey(response.business)){
                            changeEnabled(true);
                            showErrorDialog(getString(R.string.two_factor_error_check_key));
                            return;
                        }

                        // otp_auth_result判定
                        if (response.business.otp_auth_result.equals("0")) {
                            switch (usage_type) {
                                case typeTwoFactorAuth:
                                    callDashBoardTask();
                                    break;
                                case typeTransferAccount:
                                    callTransferAccountTask();
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            // otp_auth_ng_kbn判定
                            switch (response.business.otp_auth_ng_kbn) {
                                case "1":
                                    changeEnabled(true);
                                    showErrorDialog(getString(R.string.two_factor_error_otp_mismatch));
                                    break;
                                case "2":
                                case "3":
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getString(R.string.bundle_usage_type), usage_type);
                                    moveActivity(AuthFailureActivity.class,bundle,true);
                                    break;
                                case "4":
                                    changeEnabled(true);
                                    showErrorDialog(getString(R.string.two_factor_error_otp_authenticated));
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Builds the display text from the common error part; a maintenance error
                        // sends the user to LoginActivity with the message and the maintenance
                        // flag.
                        IFErrorMessages em = new IFErrorMessages(response.common, getApplicationContext());
                        String message = em.getErrorText();

                        if (em.isMaintainError()) {
                            //Bundleに格納
                            Bundle mBundle = new Bundle();

                            //maintain=1メンテナンスフラグをthrowする
                            mBundle.putString(getString(R.string.bundle_string_if_errormessage), message);
                            mBundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);

                            //移動
                            moveActivity(LoginActivity.class, mBundle, true);
                        } else {
                            // An empty message shows nothing, and the controls stay disabled.
                            if (!TextUtils.isEmpty(message)) {
                                changeEnabled(true);
                                showErrorDialog(message);
                            }
                        }
                    }
                } else {
                    // Reached when parsing failed, so the dialog shows the HTTP status text built
                    // in onNext.
                    changeEnabled(true);
                    showErrorDialog(result);
                }
            }
        }));
    }

    /*******************************************************************************************
     *  電文取得
     *******************************************************************************************/
    private void postSmsNotice() {

        SmsNoticeEntity entityBody = new SmsNoticeEntity();

        // 送信ボタンを非活性状態にする。
        changeEnabled(false);

        /*-----------------------------------------------------------------------------------------
         * 共通電文部データの作成
         *---------------------------------------------------------------------------------------*/
        CommonDataUtil cdu = new CommonDataUtil(getApplicationContext());
        // Builds the common header with the resend request ID.
        entityBody.common = cdu.makeCommonEntity("REQ_S01SN04E", "H");

        /*-----------------------------------------------------------------------------------------
         * 事業者電文部取得
         *-----------------------------------------------------------------------------------------*/
        // 環境設定読み込み部
        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());

        // ログインIDでログインしたとき
        if (!prefUtil.getPrefSettingboolean(R.string.pref_boolean_is_card)) {

            entityBody.business.login_id = prefUtil.getPrefSettingString(R.string.pref_string_login_id);
            entityBody.business.login_password = prefUtil.getPrefSettingString(R.string.pref_string_login_pass);
        } else {
            // カードでログインしたとき

            entityBody.business.cardNum = prefUtil.getPrefSettingString(R.string.pref_string_card_num);
            entityBody.business.passNum = prefUtil.getPrefSettingString(R.string.pref_string_card_pass);
        }

        // 利用種別
        entityBody.business.usage_type = usage_type;

        // デバイス情報
        entityBody.business.device_info = prefUtil.getPrefSettingString(R.string.pref_device_info);

        // 電話番号順序
        entityBody.business.mb_phone_pos = phonePos;

        // APIトークン
        entityBody.business.apiToken = apiToken;

        Activity act = this;
        // Same observer pattern as postOtpAuth: onNext parses the body, onComplete acts on it, and
        // onError handles transport failures.
        addDisposable(mc.postSmsNotice(entityBody, new IFObserver<Response<ResponseBody>>() {

            SmsNoticeResponse response = new SmsNoticeResponse();

            private String result = null;

            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                try {
                    Gson gson = new Gson();
                    if (responseBodyResponse.body() != null) {
                        response = gson.fromJson(responseBodyResponse.body().string(), SmsNoticeResponse.class);
                    }
                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }

                if (response == null) {
                    result = "想定外の終了です" + "\n" + "HTTP STATUS:" + String.valueOf(responseBodyResponse.code());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure re-enables the controls at once, without the six-second wait
                // of onComplete.
                changeEnabled(true);
                if(e instanceof VersionIsOldErrorException){
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionUpDialog();
                        }
                    });
                }else{
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result = getString(R.string.IF_ERROR_CONNECTION);
                            new CustomToast(act.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();


                        }
                    });
                }
            }

            @Override
            public void onComplete() {

                // 6秒間再送信不可にする。
                Handler handler = new Handler();
                // Re-enabling is delayed 6000 ms whatever the result is, so resend and phone
                // authentication cannot be pressed again within six seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeEnabled(true);
                    }
                }, 6000);

                if (response != null) {

                    // A successful resend only refreshes the token; the typed code and the other
                    // fields are left as they are.
                    if (response.common.result_code.equals("0")) {
                        // APIトークン
                        apiToken = response.business.apiToken;
                    } else {

                        IFErrorMessages em = new IFErrorMessages(response.common, getApplicationContext());
                        String message = em.getErrorText();

                        if (em.isMaintainError()) {
                            //Bundleに格納
                            Bundle mBundle = new Bundle();

                            //maintain=1メンテナンスフラグをthrowする
                            mBundle.putString(getString(R.string.bundle_string_if_errormessage), message);
                            mBundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);


                            //移動
                            moveActivity(LoginActivity.class, mBundle, true);
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                // Non-maintenance errors from a resend appear as a toast, not as
                                // the error dialog used for OTP failures.
                                new CustomToast(getApplicationContext()).customMakeText(message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Receives the results of DashBoardTask and TransferAccountTask, plus version-check notices,
     * and dispatches on callName.
     */
    @Override
    public void asyncCallback(int resultCode, String callName, Map<String, Object> resultMap) {

        /*-----------------------------------------------------------------------------------------
         * DASHBOARD
         *---------------------------------------------------------------------------------------*/
        if (callName.equals("DASHBOARD")) {
            //API共通電文チェックOK、業務電文チェックOK、DB処理OKの場合
            Boolean isLogin = false;

            // isLogin stays false unless the map carries the login key, and that value is cast to
            // Boolean.
            if (resultMap.containsKey(getString(R.string.callback_resultmap_key_login)))
                isLogin = (Boolean) resultMap.get(getString(R.string.callback_resultmap_key_login));

            //----------------------------------------------------------  ログイン成功
            if (isLogin) {

                // When present, the card number becomes the KARTE user ID.
                if (resultMap.containsKey("cardNum"))
                {
                    String cardnumber = (String) resultMap.get("cardNum");
                    //KARTEのUserIdの指定
                    if(cardnumber != null) {

                        Tracker.identify(cardnumber);
                    }
                }


                //ログイン時に作成される最低限の環境設定をbooleanでチェック
                skipFirstSetting();

                //環境設定読み込み部
                PreferenceUtil prefUtil = new PreferenceUtil(this);

                // The first-setting flag chooses the dashboard, with the already-read flag set, or
                // the setting screen.
                if (prefUtil.getPrefSettingboolean(R.string.pref_boolean_firstsetting)) {
                    //初回設定済みフラグが立っていたら

                    //環境設定を移動先にthrowする
                    Bundle mBundle = new Bundle();

                    //環境設定API初回利用済みの判定
                    mBundle.putBoolean(getString(R.string.bundle_boolean_already_read), true);

                    //ダッシュボードに移動
                    moveActivity(DashBoardActivity.class, mBundle, true);
                } else {
                    //初回設定済みフラグが立っていなかったら

                    //設定に移動
                    moveActivity(SettingActivity.class, null, true);
                }

                // These preference writes run after moveActivity returns and use the credentials
                // postOtpAuth read.
                if(checkKeepInfo == true){
                    // In the card case id holds the card number, so the saved value matches the
                    // login method.
                    switch (loginSelect) {
                        // カードでのログイン成功
                        case LOGIN_SELECT_CARD:
                            // カード番号を保持
                            prefUtil.setPrefSettingString(R.string.pref_string_lock_card_number, id);
                            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_card_number, true);
                            break;
                        // ログインIDでのログイン成功
                        case LOGIN_SELECT_ID:
                            // ログインIDを保持
                            prefUtil.setPrefSettingString(R.string.pref_string_lock_id, id);
                            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_id, true);
                            break;
                    }
                }
                else
                {
                    // Without keep-info, the stored value is cleared to an empty string and its
                    // checkbox flag is set to false.
                    switch (loginSelect) {
                        // カードでのログイン成功
                        case LOGIN_SELECT_CARD:
                            // カード番号の保持を解除
                            prefUtil.setPrefSettingString(R.string.pref_string_lock_card_number, "");
                            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_card_number, false);
                            break;
                        // ログインIDでのログイン成功
                        case LOGIN_SELECT_ID:
                            // ログインIDの保持を解除
                            prefUtil.setPrefSettingString(R.string.pref_string_lock_id, "");
                            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_id, false);
                            break;
                    }
                }

            }
            //----------------------------------------------------------  ログイン不正
            else {
                //ログインボタンイネーブル化
                changeEnabled(true);

                //本当にログインに失敗しているが、画面遷移なし
                isLogin = false;
                // This message is used only when the maintenance key is present; other failures
                // stay on screen with no message.
                String message = "エラーが発生しました";
                if (resultMap.containsKey(getString(R.string.callback_resultmap_key_errortext)))
                    message = (String) resultMap.get(getString(R.string.callback_resultmap_key_errortext));

                // The presence of the key, not its value, triggers the move to LoginActivity.
                if (resultMap.containsKey(getString(R.string.bundle_string_if_error_maintain))) {

                    Bundle mBundle = new Bundle();
                    mBundle.putString(getString(R.string.bundle_string_if_errormessage), message);
                    mBundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);

                    moveActivity(LoginActivity.class, mBundle, true);
                }
            }
        }

        /*-----------------------------------------------------------------------------------------
         * VERSIONCHECK追加
         *---------------------------------------------------------------------------------------*/
        if (callName.equals("VERSIONCHECK")) {

            // An outdated version re-enables the controls and shows the version-up dialog on the
            // UI thread.
            changeEnabled(true);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVersionUpDialog();
                }
            });
        }

        /*-----------------------------------------------------------------------------------------
          * TRANSFER_ACCOUNT_REGISTRATION
         *---------------------------------------------------------------------------------------*/
        if (callName.equals("TRANSFER_ACCOUNT_REGISTRATION")) {

            // Result code 0 leads to the completion screen; any other code returns to registration
            // with an error marker in the bundle.
            if (resultCode == 0) {
                // おとりひき登録完了画面へ遷移
                moveActivity(TransferAccountFinishActivity.class, null, true);
            }
            else {
                // おとりひき登録画面へ遷移
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_transfer_account_registration_error), "registration_error");
                moveActivity2(TransferAccountRegistrationActivity.class, bundle, true);
            }
        }
    }

    /**
     * エラーを表示する
     */
    private void showErrorDialog(String message) {

        // Builds a cancelable dialog with the login-error title whose OK button only dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = getString(R.string.dialog_login_error_title);
        builder.setTitle(title);

        builder.setMessage(message);

        String ok = getString(R.string.button_ok);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);

        // Dismisses the previous error dialog, so repeated failures do not stack dialogs.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * 送信ボタンの画像の状態を変更する。
     * @param state 送信ボタンの状態
     *
     */
    private void changeEnabled(boolean state) {

        // Any of the four views may be missing, so each one is null-checked before use.
        ImageButton sms_otp_input_submit = findViewById(R.id.sms_otp_input_submit);
        TextView sms_resend = findViewById(R.id.sms_resend);
        TextView otp_receive_by_ivr = findViewById(R.id.otp_receive_by_ivr);
        EditText sms_otp_input_form = findViewById(R.id.sms_otp_input_form);

        if (sms_otp_input_submit != null) {
            // 対象の項目が全て入力された状態かつ条件を満たした場合、送信ボタンを選択可能状態にし、
            // ボタンの画像を選択可能状態に変更する。
            if (sms_otp_input_form != null && sms_otp_input_form.getText().toString().length() == 6) {
                sms_otp_input_submit.setEnabled(state);
                sms_otp_input_submit.setImageResource(R.drawable.btn_sms_otp_input_submit);
            } else {
                // 条件を満たしていない場合、送信ボタンを選択不可状態にする。
                sms_otp_input_submit.setEnabled(false);
            }
        }

        // SMSが再送信された場合、6秒間再送信ボタン、電話認証ボタンを選択不可状態にする。
        if (sms_resend != null) {
            // Resend and phone authentication follow state directly, with no check on the code
            // length.
            sms_resend.setEnabled(state);
        }
        if (otp_receive_by_ivr != null) {
            otp_receive_by_ivr.setEnabled(state);
        }
    }

    /**
     * onKeyDownイベントの実装
     * @param keyCode 入力キーコード
     * @param event キーイベント
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so its default handling is skipped; other
        // keys go to super as usual.
        boolean ret = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                ret = super.onKeyDown(keyCode,event);
                break;
        }
        return ret;
    }
}
