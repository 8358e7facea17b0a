/*
 * Shows the user's registered phone numbers as radio buttons, lets the user pick one and asks the
 * server to place an automated call that issues an authentication code, either for two-factor
 * login (usage type "1") or for a transfer (usage type "3"). onCreate reads the token, the
 * serialized device-auth reply, the keep-info flag, the status and the usage type from the intent,
 * then fills the radio group and wires the listeners. Pressing submit disables the button, asks
 * for confirmation and calls postIvrCall. Its observer then opens the code-input screen, opens the
 * login screen during maintenance, or re-enables the button and shows an error. phoneNumberList
 * and phonePosMap are filled together, so a radio position maps back to the server's phone slot
 * number.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.rest.data.IvrCallResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.IvrCallEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 電話による認証コード発行画面
 *
 */
public class IvrAuthCodeIssueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 2FA設定用のfirebaseAnalytics
     */
    private FirebaseAnalytics analytics;
    /**
     * 前画面から受け取った端末認証レスポンス
     */
    private DeviceAuthResponse.DeviceAuthResponseBusiness deviceAuthResponse;
    /**
     * ID保存チェックの状態
     */
    private boolean checkKeepInfo;
    /**
     * 電話番号リスト
     */
    private List<String> phoneNumberList = new ArrayList<String>();
    /**
     * SparseArrayKey : 選択順序
     * SparseArrayValue : 電話番号の位置
     */
    private SparseArray<String> phonePosMap = new SparseArray<String>();
    /**
     * 選択された電話番号
     */
    private String selectedPhoneNumber = "";
    /**
     * APIトークン
     */
    private String apiToken = "";
    /**
     * 2FAステータス
     */
    private String twofactor_status;
    /**
     * 選択された電話番号のindex
     */
    private int phoneIndex;
    /**
     * 連続送信を防ぐためのパラメータ
     */
    private boolean isPosting = false;

    /**
     * エラーダイアログを発行する
     */
    private AlertDialog errorDialog;
    /**
     * 利用区分
     * "1":二段階認証(IVR)
     * "3":振込(IVR)
     */
    private String usage_type = "";
    /**
     * Both are compile-time String constants, which the switch statements in this class need as
     * case labels; dropping final would stop those switches compiling.
     */
    private final String typeTwoFactorAuth = "1";
    private final String typeTransferAccount = "3";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivr_auth_code_issue);

        // Every screen input comes from the intent, keyed by string resources, so the sending
        // screen must use the same resource keys.
        apiToken = getIntent().getStringExtra(getString(R.string.bundle_api_token));
        // The previous screen sends the device-auth business part as JSON; setPhoneNumbers reads
        // its ten phone fields, so this extra must decode to an object whose phone fields are
        // non-null.
        deviceAuthResponse = new Gson().fromJson(getIntent().getStringExtra(getString(R.string.bundle_device_response)), DeviceAuthResponse.DeviceAuthResponseBusiness.class);
        checkKeepInfo = getIntent().getBooleanExtra(getString(R.string.bundle_check_keep_info), false);
        twofactor_status = getIntent().getStringExtra(getString(R.string.bundle_twofactor_status));
        usage_type = getIntent().getStringExtra(getString(R.string.bundle_usage_type));

        // 二段階設定
        analytics = FirebaseAnalytics.getInstance(this);
        // Logged on each creation of the activity, before any user action.
        analytics.logEvent(getString(R.string.firebase_string_two_factor_ivr_create), null);

        // A switch on a String throws NullPointerException when the String is null, so the
        // usage-type extra must be present here. Only the transfer type gets the custom action bar
        // with a back button; type "1" and any other value keep the default bar.
        switch (usage_type) {
            default:
                break;
            case typeTwoFactorAuth:
                break;
            case typeTransferAccount:
                setActionBar(getString(R.string.activity_title_ivr_auth_code_issue));
                break;
        }
        // Fills phoneNumberList and phonePosMap before setListeners installs the radio callback
        // that indexes into them.
        setPhoneNumbers();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // KARTE tracking
        if(usage_type != null){
            switch (usage_type) {
                case typeTwoFactorAuth:
                    // 二段階認証
                    Tracker.view(getString(R.string.view_name_karte_IVR_publish), getString(R.string.view_title_karte_IVR_publish));
                    break;
                case typeTransferAccount:
                    // 振込
                    Tracker.view(getString(R.string.view_name_karte_hurikomi_IVR_publish), getString(R.string.view_title_karte_hurikomi_IVR_publish));
                    break;
            }
        }

        // Status "2" is handled as a login from another device. Each resume shows the
        // non-cancelable notice again, first dismissing any dialog still held in errorDialog.
        if (twofactor_status != null && twofactor_status.equals("2")) {
            // 不正ログイン
            showInvalidTwoFactor();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivr_auth_code_submit:
                // 送信

                // KARTE tracking
                if(usage_type != null){
                    switch (usage_type) {
                        case typeTwoFactorAuth:
                            // 二段階認証
                            Tracker.track(getString(R.string.event_name_karte_ivr_publish), (TrackCompletion) null);
                            break;
                        case typeTransferAccount:
                            // 振込
                            Tracker.track(getString(R.string.event_name_karte_hurikomi_ivr_publish), (TrackCompletion) null);
                            break;
                    }
                }
                analytics.logEvent(getString(R.string.firebase_string_two_factor_ivr_submit_auth_code_issue), null);

                // The submit button is disabled before the confirm dialog is shown. It is enabled
                // again on cancel, on a connection error, on an unreadable reply and on a
                // non-maintenance error response.
                // On success and on maintenance errors the screen is left instead.
                changeEnabled(false);
                showConfirmDialog();
                break;
            case R.id.auth_code_issue_notice:
                // 注意事項
                openBrowser(getString(R.string.facter2_HP_notice));

                // The lock-web preference flag is set right after the notice page is handed to the
                // browser.
                new PreferenceUtil(this).setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.phone_number_nothing:
                // 電話番号知りませんガイド
                analytics.logEvent(getString(R.string.firebase_string_two_factor_ivr_phone_number_nothing), null);
                Tracker.track(getString(R.string.event_name_karte_ivr_publish_notell), (TrackCompletion) null);
                // Opens the free-dial guide; every transition in this class passes true as the
                // third argument of moveActivity.
                moveActivity(FreeDialActivity.class, null, true);
                break;
            case R.id.hope_sms:
                // SMSを希望する

                analytics.logEvent(getString(R.string.firebase_string_two_factor_ivr_hope_sms), null);
                // The SMS screen gets the same token, keep-info flag, usage type and re-serialized
                // device response that this screen received; the two-factor status is not
                // forwarded.
                String deviceAuthResponseJson = new Gson().toJson(deviceAuthResponse);
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_device_response), deviceAuthResponseJson);
                bundle.putString(getString(R.string.bundle_api_token), apiToken);
                bundle.putBoolean(getString(R.string.bundle_check_keep_info), checkKeepInfo);
                bundle.putString(getString(R.string.bundle_usage_type), usage_type);
                moveActivity(SmsAuthCodeIssueActivity.class, bundle, true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 二段階認証の場合は戻るキーを無効にする
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For type "1" the method returns false without calling the superclass, so the
            // framework never starts its back handling and the back key cannot leave the screen.
            // Type "3", any other value and all other keys go to the normal handling.
            switch (usage_type) {
                case typeTwoFactorAuth:
                    // 二段階認証
                    return false;
                case typeTransferAccount:
                    // 振込
                    return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * アクションバー生成
     *
     * @param title アクションバータイトル
     */
    private void setActionBar(String title) {
        /* カスタムタイトルバー */
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        /* カスタムビューを割り当ててみる */
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        /* アクションバーの影を消す */
        getSupportActionBar().setElevation(0);

        /* カスタムビューの中のTextViewを取得して表示する内容を変更する */
        TextView titleText = (TextView) this.findViewById(R.id.mytext);
        // The custom layout's views are looked up only after setCustomView. Each one is
        // null-checked, so if a view is absent the title stays unchanged or no back handler is
        // attached.
        if (titleText != null) {
            titleText.setText(title);
        }
        ImageButton imageBtn = (ImageButton) this.findViewById(R.id.ib_back);
        if (imageBtn != null)
            imageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only finishes this activity. The button exists only for the transfer type,
                    // where the hardware back key works as well.
                    finish();
                }
            });
    }

    /**
     * 番号選択ラジオボタン表示
     */
    private void setPhoneNumbers() {
        // SMS可能な電話番号が含まれているかの判定用
        boolean smsAvailable = false;
        TwoFactorUtil twoFactorUtil = new TwoFactorUtil(getApplicationContext());

        // 番号差し替え
        if (!deviceAuthResponse.mb_phone_no_01.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_01);
            phonePosMap.put(phonePosMap.size(), "1");
            // smsAvailable becomes true as soon as any listed number passes the SMS check and is
            // never reset to false.
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_01)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_02.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_02);
            phonePosMap.put(phonePosMap.size(), "2");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_02)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_03.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_03);
            phonePosMap.put(phonePosMap.size(), "3");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_03)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_04.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_04);
            phonePosMap.put(phonePosMap.size(), "4");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_04)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_05.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_05);
            phonePosMap.put(phonePosMap.size(), "5");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_05)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_06.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_06);
            phonePosMap.put(phonePosMap.size(), "6");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_06)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_07.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_07);
            phonePosMap.put(phonePosMap.size(), "7");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_07)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_08.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_08);
            phonePosMap.put(phonePosMap.size(), "8");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_08)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_09.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_09);
            phonePosMap.put(phonePosMap.size(), "9");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_09)) {
                smsAvailable = true;
            }
        }
        if (!deviceAuthResponse.mb_phone_no_10.isEmpty()) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_10);
            phonePosMap.put(phonePosMap.size(), "10");
            if (twoFactorUtil.isSMSPhoneNum(deviceAuthResponse.mb_phone_no_10)) {
                smsAvailable = true;
            }
        }

        // ラジオボタン表示
        RadioGroup phoneNumberGroup = (RadioGroup) findViewById(R.id.ivr_phone_number_group);
        // Radio child i shows list entry i, so the group must have at least as many radio children
        // as there are non-empty numbers. Children beyond that count keep the visibility set in
        // the layout.
        for (int index = 0; index < phoneNumberList.size(); index++) {
            RadioButton radio = (RadioButton) phoneNumberGroup.getChildAt(index);
            String phoneNumber = phoneNumberList.get(index);
            radio.setText(phoneNumber);
            radio.setVisibility(View.VISIBLE);
            // The first number is stored as the default choice, so submitting without touching the
            // radios sends slot phonePosMap.get(0). With no numbers the loop never runs,
            // selectedPhoneNumber stays empty and phoneIndex stays 0.
            if (index == 0) {
                // 先頭の番号を初期選択とする
                selectedPhoneNumber = phoneNumberList.get(index);
                phoneIndex = index;
            }
        }

        if (!smsAvailable) {
            // SMSが可能な番号を含んでいない場合はSMS希望ボタンを隠す
            TextView hopeSMSButton = (TextView) findViewById(R.id.hope_sms);
            if (hopeSMSButton != null) {
                // INVISIBLE keeps the link's layout space, so the rest of the screen does not
                // shift when it is hidden.
                hopeSMSButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * リスナーのセットを行う。
     */
    private void setListeners() {
        // 番号選択のラジオボタン
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.ivr_phone_number_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's child position is used as the index into phoneNumberList.
                // This works because setPhoneNumbers filled child i from entry i, and it keeps
                // selectedPhoneNumber and phoneIndex in step.
                AppCompatRadioButton radioButton = findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                selectedPhoneNumber = phoneNumberList.get(index);
                phoneIndex = index;
            }
        });
        // 次へボタン
        ImageButton submitBtn = (ImageButton) findViewById(R.id.ivr_auth_code_submit);
        // Only these three views get this activity as their click listener here.
        if (submitBtn != null) {
            submitBtn.setOnClickListener(this);
        }
        // 知りません
        TextView noticeBtn = (TextView) findViewById(R.id.phone_number_nothing);
        if (noticeBtn != null) {
            noticeBtn.setOnClickListener(this);
        }
        // SMSを希望
        TextView hopeSMSBtn = (TextView) findViewById(R.id.hope_sms);
        if (hopeSMSBtn != null) {
            hopeSMSBtn.setOnClickListener(this);
        }
    }

    /**
     * 不正ログインのエラーダイアログ表示
     */
    private void showInvalidTwoFactor() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.dialog_login_error_title));
        alertDialogBuilder.setMessage(getString(R.string.dialog_LoginedFromOtherDevice));
        // Not cancelable, so only the OK button closes it.
        alertDialogBuilder.setCancelable(false);
        // OKボタン
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        // viewでエラー表示
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = alertDialogBuilder.create();
        errorDialog.show();
    }

    /**
     * 次ボタン押下時のダイアログを表示する。
     */
    private void showConfirmDialog() {
        // The message is formatted with selectedPhoneNumber at click time, so it names the number
        // whose slot postIvrCall will send. Because the dialog is non-cancelable, it can only end
        // through OK or Cancel, and both decide what happens to the disabled submit button.
        new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(getString(R.string.ivr_auth_code_issue_confirm_dialog_message, selectedPhoneNumber))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // isPosting is set here, cleared on Cancel, and cleared six seconds after
                        // the call completes.
                        isPosting = true;
                        postIvrCall();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isPosting = false;
                        changeEnabled(true);
                    }
                })
                .show();
    }

    /**
     * IVR電話で認証コード発行
     */
    private void postIvrCall() {
        // エンティティの生成
        IvrCallEntity ivrCallEntity = new IvrCallEntity();
        // 共通情報
        CommonDataUtil commonDataUtil = new CommonDataUtil(getApplicationContext());
        // The shared helper builds the common header from a fixed request id and a fixed type
        // letter.
        ivrCallEntity.common = commonDataUtil.makeCommonEntity("REQ_I01RC02L", "H");
        // 業務情報部の設定
        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
        // Card users send the stored card number and card password, and everyone else sends the
        // stored login ID and password, so the entity carries one credential pair, never both.
        if (prefUtil.getPrefSettingboolean(R.string.pref_boolean_is_card)) {
            ivrCallEntity.business.cardNum = prefUtil.getPrefSettingString(R.string.pref_string_card_num);
            ivrCallEntity.business.passNum = prefUtil.getPrefSettingString(R.string.pref_string_card_pass);
        } else {
            ivrCallEntity.business.login_id = prefUtil.getPrefSettingString(R.string.pref_string_login_id);
            ivrCallEntity.business.login_password = prefUtil.getPrefSettingString(R.string.pref_string_login_pass);
        }

        ivrCallEntity.business.usage_type = usage_type;
        ivrCallEntity.business.device_info = prefUtil.getPrefSettingString(R.string.pref_device_info);
        // 電話番号の位置情報
        ivrCallEntity.business.mb_phone_pos = phonePosMap.get(phoneIndex);
        ivrCallEntity.business.apiToken = apiToken;

        // Kept so the observer's callbacks can post UI work to the main thread and use this
        // activity's context.
        final Activity activity = this;
        // 通信を実行
        addDisposable(mc.postIvrCall(ivrCallEntity, new IFObserver<Response<ResponseBody>>() {
            // response starts as an empty reply object rather than null. Only an IOException while
            // reading the body sets it to null, and onComplete treats that as an unreadable reply.
            IvrCallResponse response = new IvrCallResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onError(Throwable e) {
                // An outdated app version only shows the version-up dialog, so the submit button
                // stays disabled in that case. Both branches post to the UI thread before they
                // touch views.
                if (e instanceof VersionIsOldErrorException){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionUpDialog();
                        }
                    });
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result = getString(R.string.IF_ERROR_CONNECTION);
                            new CustomToast(activity.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
                            changeEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // new Handler() binds to the looper of the thread that runs onComplete. Six
                // seconds later isPosting is cleared, whatever the outcome.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPosting = false;
                    }
                }, 6000);

                // A null response, from a body read failure, shows the unexpected-end message and
                // re-enables the submit button.
                if (response != null) {
                    // Result code "0" means success. Any other code is turned into a message text
                    // and a maintenance flag by IFErrorMessages.
                    if (response.common.result_code.equals("0")) {
                        // 成功
                        Bundle bundle = new Bundle();
                        // The code-input screen gets the token returned by this call, not the one
                        // this screen received.
                        bundle.putString(getString(R.string.bundle_api_token), response.business.apiToken);
                        bundle.putBoolean(getString(R.string.bundle_check_keep_info), checkKeepInfo);
                        bundle.putString(getString(R.string.bundle_usage_type), usage_type);
                        moveActivity(IvrOtpInputActivity.class, bundle, true);
                    } else {
                        // エラー処理
                        IFErrorMessages iFErrorMessages = new IFErrorMessages(response.common, getApplicationContext());
                        String iFMessage = iFErrorMessages.getErrorText();
                        // メンテナンス中エラーチェック
                        if (iFErrorMessages.isMaintainError()) {
                            //ログイン画面に遷移
                            Bundle bundle = new Bundle();
                            // The login screen receives the message and a maintenance flag. This
                            // screen is left while its button is still disabled.
                            bundle.putString(getString(R.string.bundle_string_if_errormessage), iFMessage);
                            bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);
                            moveActivity(LoginActivity.class, bundle, true);
                        } else {
                            changeEnabled(true);
                            // ダイアログ
                            if (!TextUtils.isEmpty(iFMessage)) {
                                showErrorDialog(iFMessage);
                            }
                        }
                    }
                } else {
                    changeEnabled(true);
                    // result holds the unexpected-end text with the HTTP status that onNext built.
                    showErrorDialog(result);
                }
            }

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    Gson gson = new Gson();
                    // A null body keeps the default response object and leaves result unset.
                    if (value.body() != null) {
                        // string() reads the whole body and may throw IOException, which is the
                        // only path to a null response.
                        response = gson.fromJson(value.body().string(), IvrCallResponse.class);
                    }
                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }
                if (response == null) {
                    // Example: an unreadable body on a 500 reply produces a message ending in
                    // "HTTP STATUS:500".
                    result = "想定外の終了です" + "\n" + "HTTP STATUS:" + value.code();
                }
            }
        }));

    }

    /**
     * エラーダイアログ表示
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.dialog_login_error_title));
        alertDialogBuilder.setMessage(message);
        // OKボタン
        alertDialogBuilder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        // Unlike the invalid-login dialog, this one can also be dismissed with the back key.
        alertDialogBuilder.setCancelable(true);
        // viewでエラー表示
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = alertDialogBuilder.create();
        errorDialog.show();
    }

    /**
     * ボタン押下可の変更
     *
     * @param enabled ボタン押下
     */
    private void changeEnabled(boolean enabled) {
        // 送信ボタンの状態を切り替える
        ImageButton submitBtn = (ImageButton) findViewById(R.id.ivr_auth_code_submit);
        if (submitBtn != null) {
            // The disabled state shows the _ov image and the enabled state the normal one, so the
            // picture matches whether taps are accepted. If the button is missing, the call does
            // nothing.
            submitBtn.setEnabled(enabled);
            if (enabled) {
                submitBtn.setImageResource(R.drawable.btn_ivr_auth_code_issue);
            } else {
                submitBtn.setImageResource(R.drawable.btn_ivr_auth_code_issue_ov);
            }
        }
    }
}
