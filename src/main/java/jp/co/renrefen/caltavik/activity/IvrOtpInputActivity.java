/*
 * Screen where the user types a six-character code from a voice call and submits it for
 * verification. onCreate reads the API token, the keep-info flag and usage_type from the launching
 * Intent, then wires listeners, and the text watcher enables submit only at exactly six
 * characters. Submitting builds an OtpAuthEntity from saved credentials, device info and the typed
 * code and posts it through mc. The observer's onComplete branches on the result code, the check
 * key and the OTP result. A success starts the dashboard login task for usage type "1" or
 * transfer-account registration for "3", and both report back through asyncCallback, which picks
 * the next screen.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import jp.co.renrefen.caltavik.rest.data.OtpAuthResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.OtpAuthEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.task.DashBoardTask;
import jp.co.renrefen.caltavik.rest.task.TransferAccountTask;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomEditText;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class IvrOtpInputActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AsyncCallback {

    private static final String TAG = IvrOtpInputActivity.class.getSimpleName();

    // int型メンバーフィールド
    /**
     * カードログインか、IDログインか (logic)
     */
    private int loginSelect; // ログイン種別 カードかIDか

    //カードログイン=0,ID=1,
    private final int LOGIN_SELECT_CARD = 0;
    private final int LOGIN_SELECT_ID = 1;

    // String型メンバーフィールド
    private String apiToken = ""; // API Token

    private String usage_type = ""; // usage_type

    /** カードかID (logic) */
    private String id = ""; // ログインに必要な値 カードかID
    private String pass = ""; // パスワード認証に必要

    // boolean型メンバーフィールド
    private boolean checkKeepInfo; // ID・パスワード保存フラグ (logic)

    /**
     * These are the usage_type values compared in onCreate, onResume, onClick and onComplete; any
     * other value gets no action bar title, no KARTE tag and, after a successful OTP, no follow-up
     * task.
     */
    private final String typeTwoFactorAuth = "1";
    private final String typeTransferAccount = "3";
    /**
     * Kept so showErrorDialog can dismiss the previous dialog before showing a new one, leaving at
     * most one of its dialogs on screen.
     */
    private AlertDialog errorDialog;
    private FirebaseAnalytics analytics;

    /*
    　onCreate()
    */
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivr_otp_input);

        Logger.i(TAG, "onCreate");

        // 各変数の初期化
        apiToken = getIntent().getStringExtra(getString(R.string.bundle_api_token));
        checkKeepInfo = getIntent().getBooleanExtra(getString(R.string.bundle_check_keep_info), false);

        // usage_type decides which flow follows a successful verification and which analytics tags
        // are sent; onResume and onClick guard against it being null.
        usage_type = getIntent().getStringExtra(getString(R.string.bundle_usage_type));

        // IVR認証コード入力画面表示時のイベントを送る
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = null;
        analytics.logEvent(getString(R.string.firebase_string_otp_input_ivr_create), params);
        // Only the transfer flow replaces the action bar with the titled custom bar; the
        // two-factor case changes nothing here.
        switch (usage_type) {
            case typeTwoFactorAuth://2段階認証
                break;

            case typeTransferAccount://振込IVR
                setActionBar(getString(R.string.activity_title_ivr_otp_input));
                break;
        }


        // This must follow setContentView, because setListeners looks up views in that layout.
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // KARTE SDK
        if (usage_type != null) {
            if (usage_type.equals(typeTwoFactorAuth)) {
                // KARTE 画面表示タグ [２段階認証IVR認証画面を表示するときにviewタグを送信]
                Tracker.view(getString(R.string.view_name_karte_IVR_certify),
                        getString(R.string.view_title_karte_IVR_certify));
            } else if (usage_type.equals(typeTransferAccount)) {
                // KARTE 画面表示タグ [振込IVR認証画面を表示するときにviewタグを送信]
                Tracker.view(getString(R.string.view_name_karte_hurikomi_IVR_certify),
                        getString(R.string.view_title_karte_hurikomi_IVR_certify));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Bundle params = null;
        switch (view.getId()) {
            case R.id.ivr_otp_input_submit: // 認証ボタン
                if (usage_type != null) {
                    if (usage_type.equals(typeTwoFactorAuth)) {
                        // KARTE 任意イベントタグ（カスタム）[２段階認証IVR＞認証ボタンをタップするときにカスタムイベントタグを送信]
                        Tracker.track(getString(R.string.event_name_karte_ivr_certify), (TrackCompletion) null);
                    } else if (usage_type.equals(typeTransferAccount)) {
                        // KARTE 任意イベントタグ（カスタム）[振込IVR＞認証ボタンをタップするときにカスタムイベントタグを送信]
                        Tracker.track(getString(R.string.event_name_karte_hurikomi_ivr_certify), (TrackCompletion) null);
                    }

                }

                // 認証ボタンタップ時のイベントを送る
                analytics.logEvent(getString(R.string.firebase_string_otp_input_ivr_submit_authenticate), params);

                // The KARTE and Firebase events are sent before the request, so they are logged
                // even when the request later fails.
                postOtpAuth();
                break;
            case R.id.ivr_not_received: // 届かない場合

                analytics.logEvent(getString(R.string.firebase_string_otp_input_ivr_not_received), params);
                // KARTE 任意イベントタグ（カスタム）
                Tracker.track(getString(R.string.event_name_karte_ivr_certify_notell), (TrackCompletion) null);
                //遷移
                moveActivity(FreeDialActivity.class, null, true);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the action bar with the custom back layout, writes the title into its text view and
     * hides its back button. Together with onKeyDown swallowing the back key, this leaves the
     * screen with no back navigation.
     */
    private void setActionBar(String title) {
        //アクションバーを表示 (DISPLAY_SHOW_CUSTOM)
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //アクションバーにカスタムビューを設定
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        //アクションバーの影をなくす
        getSupportActionBar().setElevation(0);

        TextView bar_title = findViewById(R.id.mytext);
        if (bar_title != null) {
            bar_title.setText(title);
        }

        ImageButton back_bn = findViewById(R.id.ib_back);
        if (back_bn != null) {
            back_bn.setVisibility(View.GONE);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Recomputes the button state from the field's whole text on every edit instead of using s:
     * exactly 6 characters enables submit, while 5 or 7 disable it. Only the length is checked,
     * not whether the characters are digits.
     */
    public void afterTextChanged(Editable s) {
        boolean ivr_enabled = false;

        EditText input = findViewById(R.id.ivr_otp_input_form);
        if (input != null && input.getText().toString().length() == 6) {
            ivr_enabled = true;
        }

        ImageButton submit = findViewById(R.id.ivr_otp_input_submit);
        if (submit != null) {
            submit.setEnabled(ivr_enabled);
        }
    }

    private void setListeners() {
        EditText input = (EditText) findViewById(R.id.ivr_otp_input_form);
        if (input != null) {
            input.addTextChangedListener(this);
        }

        ImageButton submit = (ImageButton) findViewById(R.id.ivr_otp_input_submit);
        if (submit != null) {
            // Submit starts disabled and stays that way until afterTextChanged sees six
            // characters.
            submit.setEnabled(false);
            submit.setOnClickListener(this);
        }

        //「届かない場合」はFreeDialActivityへ遷移する
        TextView ivr_free_not_received = (TextView) findViewById(R.id.ivr_not_received);
        if (ivr_free_not_received != null) {
            ivr_free_not_received.setOnClickListener(this);
        }

        // Touching or dragging over the container focuses it and calls showKeyboard(view, false);
        // returning false leaves the event unconsumed, so child views still receive it.
        View ivr_otp_input = (View) findViewById(R.id.ivr_otp_input);
        if (ivr_otp_input != null) {
            ivr_otp_input.setFocusableInTouchMode(true);

            ivr_otp_input.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    view.requestFocus();
                    showKeyboard(view, false);
                    return false;
                }
            });

            // タッチイベントを追加する
            ivr_otp_input.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.requestFocus();
                    showKeyboard(view, false);
                    return false;
                }
            });
        }
    }

    /**
     * Locks the buttons, shows the pressed image and builds the request. The credentials come from
     * preferences, not from this screen: when the is-card flag is true, the card number and card
     * password fill cardNum and passNum; otherwise the login ID and password fill login_id and
     * login_password. id and pass are kept in fields because callDashBoardTask and asyncCallback
     * reuse them after the response.
     */
    private void postOtpAuth() {
        OtpAuthEntity otpAuthEntity = new OtpAuthEntity();

        //ボタンの状態を無効にする
        changeEnabled(false);
        //押下時の画像にする
        ImageButton submit = (ImageButton) findViewById(R.id.ivr_otp_input_submit);
        submit.setImageResource(R.drawable.btn_sms_otp_auth_ov);

        //共通項目作成
        CommonDataUtil createHeader = new CommonDataUtil(getApplicationContext());
        // Fills the shared header part of the request from the request identifier and kind passed
        // here.
        otpAuthEntity.common = createHeader.makeCommonEntity("REQ_O01PA02H", "H");

        //設定
        PreferenceUtil idPass = new PreferenceUtil(getApplicationContext());//設定からID、パスを取得する

        Boolean isCard = idPass.getPrefSettingboolean(R.string.pref_boolean_is_card);

        if (isCard == true) {
            loginSelect = LOGIN_SELECT_CARD;
        } else {
            loginSelect = LOGIN_SELECT_ID;
        }

        if (loginSelect == LOGIN_SELECT_ID) {
            id = idPass.getPrefSettingString(R.string.pref_string_login_id);
            pass = idPass.getPrefSettingString(R.string.pref_string_login_pass);

            otpAuthEntity.business.login_id = id;
            otpAuthEntity.business.login_password = pass;
        } else {
            id = idPass.getPrefSettingString(R.string.pref_string_card_num);
            pass = idPass.getPrefSettingString(R.string.pref_string_card_pass);

            otpAuthEntity.business.cardNum = id;
            otpAuthEntity.business.passNum = pass;
        }

        otpAuthEntity.business.usage_type = usage_type;

        String device_info = idPass.getPrefSettingString(R.string.pref_device_info);
        otpAuthEntity.business.device_info = device_info;

        otpAuthEntity.business.apiToken = apiToken;


        CustomEditText input = (CustomEditText) findViewById(R.id.ivr_otp_input_form);
        if (input != null) {
            // otp is assigned only when the input field is found.
            otpAuthEntity.business.otp = input.getText().toString();
        }

        final Activity activity = this;

        // The anonymous observer keeps per-request state: onNext parses the body into response or
        // sets result, onError reports transport failures, and onComplete acts on what onNext left
        // behind.
        addDisposable(mc.postOtpAuth(otpAuthEntity, new IFObserver<Response<ResponseBody>>() {
            // response starts as an empty instance. A null body leaves it that way, while a read
            // failure sets it to null, and then onComplete shows result in a dialog.
            OtpAuthResponse response = new OtpAuthResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {

                // For example, an unreadable body with HTTP status 500 produces a result ending in
                // "HTTP STATUS:500". Gson returns null for an empty body string, so an empty body
                // takes the same path.
                try {
                    Gson gson = new Gson();
                    if (value.body() != null) {
                        response = gson.fromJson(value.body().string(), OtpAuthResponse.class);
                    }
                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }
                if (response == null) {
                    //想定外
                    result = "想定外の終了です"
                            + "\nHTTP STATUS:" + value.code();
                    return;
                }
            }

            @Override
            public void onError(Throwable value) {
                // A VersionIsOldErrorException shows the version-up dialog and leaves the buttons
                // disabled; any other error shows the connection-error toast and re-enables them.
                // Both are posted with runOnUiThread because they touch views.
                if (value instanceof VersionIsOldErrorException) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionUpDialog();
                        }
                    });
                } else {
                    //接続エラーをトーストで表示する
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result = getString(R.string.IF_ERROR_CONNECTION);
                            new CustomToast(activity.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
                            //ボタンの状態を有効にする
                            changeEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // Result code "0" means the server handled the request. The check key is then
                // verified before otp_auth_result is trusted, and only otp_auth_result "0" counts
                // as a successful verification.
                if (response != null) {
                    String code = response.common.result_code;
                    if (code.equals("0")) {
                        new CustomToast(getApplicationContext());
                        //チェックキーがあっているかのチェック
                        if (!validCheckKey(response.business)) {
                            //ボタンの状態を有効にする
                            changeEnabled(true);
                            showErrorDialog(getString(R.string.two_factor_error_check_key));
                        } else if (response.business.otp_auth_result.equals("0")) {
                            //OTP認証結果チェック
                            // IVR認証成功
                            switch (usage_type) {
                                case typeTwoFactorAuth://2段階認証
                                    // Dashboardタスク呼び出し
                                    callDashBoardTask();
                                    break;

                                case typeTransferAccount://振込
                                    // 振込先口座登録を呼び出し
                                    callTransferAccountTask();
                                    break;
                            }
                        } else {

                            //OTP認証失敗時
                            String otp_auth_ng_kbn = response.business.otp_auth_ng_kbn;
                            // In the failure kind, "1" and "4" show a dialog and re-enable the
                            // buttons for a retry, while "2" and "3" move to AuthFailureActivity
                            // carrying usage_type. Any other value leaves the buttons disabled and
                            // shows nothing.
                            switch (otp_auth_ng_kbn) {
                                case "1":
                                    //1: OTP不一致
                                    //ボタンの状態を有効にする
                                    changeEnabled(true);
                                    showErrorDialog(getString(R.string.two_factor_error_otp_mismatch));

                                    break;
                                case "2":
                                case "3":
                                    //2, 3: 認証失敗画面へ遷移する
                                    Bundle args = new Bundle();
                                    args.putString(getString(R.string.bundle_usage_type), usage_type);
                                    moveActivity(AuthFailureActivity.class, args, true);
                                    break;
                                case "4":
                                    //4: 認証済みの値と一致した場合

                                    //ボタンの状態を有効にする
                                    changeEnabled(true);
                                    showErrorDialog(getString(R.string.two_factor_error_otp_authenticated));

                                    break;
                                default:
                                    // 想定外の値が帰ってきた場合 何もしない
                                    break;
                            }
                        }
                    } else {
                        //サーバー通信に失敗
                        IFErrorMessages err = new IFErrorMessages(response.common, getApplicationContext());
                        String message = err.getErrorText();
                        if (err.isMaintainError()) {
                            Bundle args = new Bundle();
                            args.putString(getString(R.string.bundle_string_if_errormessage), message);
                            args.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);
                            moveActivity(LoginActivity.class, args, true);
                        } else {
                            //ボタンの状態を有効にする
                            changeEnabled(true);
                            if (!TextUtils.isEmpty(message)) {
                                showErrorDialog(message);
                            }
                        }
                    }
                } else {
                    //ボタンの状態を有効にする
                    changeEnabled(true);
                    // result is set only by the unreadable-body path in onNext, so this dialog
                    // shows the unexpected-termination text with its HTTP status.
                    showErrorDialog(result);
                }
            }
        }));
    }

    /**
     * Concatenates otp_auth_result with the apiToken returned in the response's business block,
     * hashes the result with TwoFactorUtil.CreateHashCode and compares it to check_key. For
     * example, result "0" and token "abc" are hashed as "0abc". The token sent in the request is
     * not used here.
     */
    private boolean validCheckKey(OtpAuthResponse.OtpAuthResponseBusiness business) {
        String input = "";

        input = business.otp_auth_result + business.apiToken;

        TwoFactorUtil tfUtil = new TwoFactorUtil(getApplicationContext());
        String output = tfUtil.CreateHashCode(input);

        return (output.equals(business.check_key));
    }

    /**
     * Passes the login type, id and pass captured in postOtpAuth. Because this activity is given
     * as the callback, the outcome arrives in asyncCallback.
     */
    private void callDashBoardTask() {

        DashBoardTask dashtask = new DashBoardTask(this, getApplicationContext(), mc, this);
        dashtask.setParameters(loginSelect, id, pass);
        dashtask.postData(1);
    }

    private void callTransferAccountTask() {

        // As with the dashboard task, this activity is the callback, so the registration outcome
        // arrives in asyncCallback.
        TransferAccountTask task = new TransferAccountTask(this, getApplicationContext(), mc, this);
        task.setParameters(0, null, null);

        task.transferAccountRegistration();
    }

    @Override
    public void asyncCallback(int key, String value, Map<String, Object> result) {
        if (value.equals("DASHBOARD")) {
            //処理終了してきた

            //ログイン成功 失敗を知る
            Boolean flg = false;
            // If the map lacks the login key, flg stays false and the failure branch runs.
            if (result.containsKey(getString(R.string.callback_resultmap_key_login))) {
                flg = (Boolean) result.get(getString(R.string.callback_resultmap_key_login));
            }

            if (flg) {
                // KARTE SDK
                // KARTE 特定ユーザーに結びつけるタグ
                if (result.containsKey("cardNum")) {
                    // Links the KARTE user to the card number only when the result map carries a
                    // non-null cardNum.
                    String cardNum = (String) result.get("cardNum");
                    if (cardNum != null) {
                        Tracker.identify(cardNum);
                    }
                }

                //ログイン成功

                //skip所定の処理 初回設定チェック
                skipFirstSetting();

                PreferenceUtil util = new PreferenceUtil(IvrOtpInputActivity.this);

                Boolean firstSetting = util.getPrefSettingboolean(R.string.pref_boolean_firstsetting);
                // When the first-setting flag is true, the user goes to DashBoardActivity with the
                // already-read flag; otherwise the user goes to SettingActivity.
                if (firstSetting) {
                    Bundle args = new Bundle();
                    args.putBoolean(getString(R.string.bundle_boolean_already_read), true);
                    moveActivity(DashBoardActivity.class, args, true);
                } else {
                    moveActivity(SettingActivity.class, null, true);
                }

                //ID・パスワード保存フラグに応じてログイン情報を保存または消去する
                if (checkKeepInfo) {
                    if (loginSelect == LOGIN_SELECT_CARD) {
                        util.setPrefSettingString(R.string.pref_string_lock_card_number, id);
                        util.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_card_number, true);
                    } else if (loginSelect == LOGIN_SELECT_ID) {
                        util.setPrefSettingString(R.string.pref_string_lock_id, id);
                        util.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_id, true);
                    }
                } else {
                    if (loginSelect == LOGIN_SELECT_CARD) {
                        util.setPrefSettingString(R.string.pref_string_lock_card_number, "");
                        util.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_card_number, false);
                    } else if (loginSelect == LOGIN_SELECT_ID) {
                        util.setPrefSettingString(R.string.pref_string_lock_id, "");
                        util.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_id, false);
                    }
                }
            } else {
                //ログイン失敗
                //ボタンの状態を有効にする
                changeEnabled(true);

                flg = false;
                // This default text is used when the map carries no error text.
                String message = "エラーが発生しました";
                if (result.containsKey(getString(R.string.callback_resultmap_key_errortext))) {
                    message = (String) result.get(getString(R.string.callback_resultmap_key_errortext));
                }

                // メンテナンスエラーの場合はログイン画面へ遷移する
                if (result.containsKey(getString(R.string.bundle_string_if_error_maintain))) {
                    Bundle args = new Bundle();
                    args.putString(getString(R.string.bundle_string_if_errormessage), message);
                    args.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);
                    moveActivity(LoginActivity.class, args, true);
                }
            }
        }

        // Re-enables the buttons, then shows the version-up dialog on the UI thread.
        if (value.equals("VERSIONCHECK")) {
            //ボタンの状態を有効にする
            changeEnabled(true);

            //バージョンが古くなったというエラーのタスクが終了してきた
            // アラートダイアログを表示する
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVersionUpDialog();
                    //アラートダイアログを表示した後何もしない
                }
            });
        }

        if (value.equals("TRANSFER_ACCOUNT_REGISTRATION")) {
            //遷移情報が成功もしくは失敗
            if (key == 0) {
                //成功
                moveActivity(TransferAccountFinishActivity.class, null, true);
            } else {
                //失敗
                Bundle args = new Bundle();
                args.putString(getString(R.string.bundle_transfer_account_registration_error), "registration_error");
                moveActivity2(TransferAccountRegistrationActivity.class, args, true);
            }
        }
    }

    /**
     * Builds a cancelable dialog whose OK button only dismisses it, so the user stays on this
     * screen and can retry.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(IvrOtpInputActivity.this);
        //タイトル指定
        errorDialogBuilder.setTitle(getString(R.string.dialog_login_error_title));
        errorDialogBuilder.setMessage(message);
        errorDialogBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });
        errorDialogBuilder.setCancelable(true);

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = errorDialogBuilder.create();
        errorDialog.show();
    }

    /**
     * Submit is enabled only when isEnabled is true and the field holds six characters; otherwise
     * it is disabled whatever isEnabled says, so re-enabling after an error cannot unlock a partly
     * typed code. The normal image replaces the pressed one only in the six-character case. The
     * not-received link follows isEnabled directly.
     */
    private void changeEnabled(boolean isEnabled) {
        //ボタンの状態を切り替える
        ImageButton ivr_otp_input_submit = (ImageButton) findViewById(R.id.ivr_otp_input_submit);
        TextView ivr_not_received = (TextView) findViewById(R.id.ivr_not_received);

        //ボタンの状態と画像を設定する
        EditText edit = (EditText) findViewById(R.id.ivr_otp_input_form);
        if (edit != null && edit.getText().toString().length() == 6) {
            ivr_otp_input_submit.setEnabled(isEnabled);
            ivr_otp_input_submit.setImageResource(R.drawable.btn_sms_otp_input_submit);
        } else {
            ivr_otp_input_submit.setEnabled(false);
        }

        //ボタンの状態と画像を設定する
        if (ivr_not_received != null) {
            ivr_not_received.setEnabled(isEnabled);
        }

    }

    //戻るキーを無効にする
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is returned as unhandled without calling super.onKeyDown, so the activity's default
        // back handling does not start from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //戻るキー無効
            return false;
        }

        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
