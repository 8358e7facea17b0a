/*
 * Lets the user pick which registered mobile number receives a two-factor authentication code by
 * SMS, then asks the server to send it. onCreate reads the device-auth response, API token,
 * keep-info flag, status and usage type from the launching intent, turns the ten stored number
 * slots into radio buttons and wires the listeners. Pressing submit disables the buttons and opens
 * a confirmation dialog, and only OK sends the request built in postSmsNotice. The radio index
 * chosen on screen is mapped back to the original slot 1 to 10 through phonePosMap before it is
 * sent. Success forwards to SmsOtpInputActivity with the token returned by the server; failures
 * re-enable the buttons and show a dialog or toast, or go to the login screen on maintenance.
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
import jp.co.renrefen.caltavik.rest.data.SmsNoticeResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.SmsNoticeEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 二要素認証_送信先選択画面
 */
public class SmsAuthCodeIssueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Google Analytics用
     */
    private FirebaseAnalytics analytics;

    /**
     * Passed in by the launcher and forwarded unchanged to the IVR and OTP input screens; nothing
     * on this screen reads it otherwise.
     */
    private boolean checkKeepInfo;

    /**
     * Parsed from intent JSON in onCreate; supplies the mb_phone_no_01 to mb_phone_no_10 slots and
     * is serialised again unchanged for the next screen.
     */
    private DeviceAuthResponse.DeviceAuthResponseBusiness deviceAuthResponse;
    /**
     * Token from the launching intent, sent with the SMS request and passed to the IVR screen; the
     * OTP screen gets the token from the response instead.
     */
    private String apiToken = "";

    // SMS送付先選択電話番号リスト
    private List<String> phoneNumberList = new ArrayList<String>();
    // SMS送付先pos対応用
    private SparseArray<String> phonePosMap = new SparseArray<>();

    /**
     * Position of the selection within phoneNumberList, not the original slot number; phonePosMap
     * converts it to the slot sent as mb_phone_pos.
     */
    private int phoneIndex;
    // SMS送付先選択された電話番号(10個のうちの1つ)
    private String selectedPhoneNumber = "";

    /**
     * Status from the launching intent, checked on each onResume.
     */
    private String twofactor_status;

    /**
     * Shared by showInvalidTwoFactor and showErrorDialog, so opening either one dismisses the
     * dialog held here instead of stacking a second one.
     */
    private AlertDialog errorDialog;
    // api利用タイプ
    private String usage_type = "";

    /**
     * Set true when the confirmation is accepted, and back to false on cancel or three seconds
     * after the request completes.
     */
    private boolean isPosting = false;

    // 「1」：二要素認証
    private final String typeTwoFactorAuth = "1";
    // 「3」：【振り込み限度額】増額画面関連
    private final String typeTransferAccount = "3";

    /**
     * All extras are read first, because setPhoneNumbers needs deviceAuthResponse and the title
     * switch below needs usage_type.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_auth_code_issue);

        deviceAuthResponse = new Gson().fromJson(getIntent().getStringExtra(getString(R.string.bundle_device_response)), DeviceAuthResponse.DeviceAuthResponseBusiness.class);
        apiToken = getIntent().getStringExtra(getString(R.string.bundle_api_token));
        checkKeepInfo = getIntent().getBooleanExtra(getString(R.string.bundle_check_keep_info), false);
        twofactor_status = getIntent().getStringExtra(getString(R.string.bundle_twofactor_status));
        // api利用タイプ
        usage_type = getIntent().getStringExtra(getString(R.string.bundle_usage_type));

        // Google Analyticsに画面ビュー送信
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_two_factor_sms_create), null);

        // Only usage type "3" replaces the action bar with a titled custom bar and back button;
        // type "1" and any other value keep the default bar.
        switch (usage_type) {
            case typeTwoFactorAuth:
                break;
            case typeTransferAccount:
                // タイトルセット
                setActionBar(getString(R.string.activity_title_sms_auth_code_issue));
                break;
        }

        // setPhoneNumbers fills phoneNumberList and the default selection that the checked-change
        // listener and the submit path then rely on.
        setPhoneNumbers();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a Karte screen view whose name pair depends on the usage type; types other than
        // "1" and "3" send nothing.
        if (usage_type != null) {
            if (usage_type.equals(typeTwoFactorAuth)) {
                Tracker.view(getString(R.string.view_name_karte_SMS_publish), getString(R.string.view_title_karte_SMS_publish));
            } else if (usage_type.equals(typeTransferAccount)) {
                Tracker.view(getString(R.string.view_name_karte_hurikomi_SMS_publish), getString(R.string.view_title_karte_hurikomi_SMS_publish));
            }
        }
        // Checked on every resume, so each return to this screen shows the other-device dialog
        // again while the status stays "2".
        if (twofactor_status != null) {
            if (twofactor_status.equals("2")) {
                showInvalidTwoFactor();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The IVR link hands the same device response, token, keep-info flag and usage type to
        // IvrAuthCodeIssueActivity, so the code can be issued by voice call instead.
        switch (view.getId()) {
            // 自動音声(IVR)で認証コード受取を希望
            case R.id.hope_ivr:
                analytics.logEvent(getString(R.string.firebase_string_two_factor_sms_hope_ivr), null);

                String json = new Gson().toJson(deviceAuthResponse);
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_device_response), json);
                bundle.putString(getString(R.string.bundle_api_token), apiToken);
                bundle.putBoolean(getString(R.string.bundle_check_keep_info), checkKeepInfo);
                // api利用タイプ
                bundle.putString(getString(R.string.bundle_usage_type), usage_type);
                moveActivity(IvrAuthCodeIssueActivity.class, bundle, true);
                break;
            // どの電話番号も使えない
            case R.id.phone_number_nothing:
                analytics.logEvent(getString(R.string.firebase_string_two_factor_sms_phone_number_nothing), null);
                Tracker.track(getString(R.string.event_name_karte_sms_publish_notell), (TrackCompletion) null);
                moveActivity(FreeDialActivity.class, null, true);
                break;
            // 認証コード発行
            case R.id.sms_auth_code_submit:
                // api利用タイプ
                if (usage_type != null) {
                    if (usage_type.equals(typeTwoFactorAuth)) {
                        Tracker.track(getString(R.string.event_name_karte_sms_publish), (TrackCompletion) null);
                    } else if (usage_type.equals(typeTransferAccount)) {
                        Tracker.track(getString(R.string.event_name_karte_hurikomi_sms_publish), (TrackCompletion) null);
                    }
                }

                analytics.logEvent(getString(R.string.firebase_string_two_factor_sms_submit_auth_code_issue), null);
                // The buttons are disabled before the dialog opens, which blocks a second tap;
                // they are re-enabled only on cancel or after a failed request, while success
                // leaves the screen.
                changeEnabled(false);
                showConfirmDialog();
                break;
            case R.id.auth_code_issue_notice:
                openBrowser(getString(R.string.facter2_HP_notice));
                new PreferenceUtil(this).setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            default:
                break;
        }
    }

    /**
     * ActionBarを変更
     * 【振り込み限度額】増額画面関連
     */
    private void setActionBar(String title) {
        // The custom view is set before the findViewById calls below, which look up its title text
        // and back button; either view missing is simply skipped.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        getSupportActionBar().setElevation(0);

        TextView textView = findViewById(R.id.mytext);
        if (textView != null) {
            textView.setText(title);
        }

        ImageButton backButton = findViewById(R.id.ib_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 電話番号セット
     */
    private void setPhoneNumbers() {
        // Usable slots are appended in order 01 to 10 and phonePosMap stores list index against
        // slot number; e.g. if only 01 and 03 pass the check, the list is [01, 03] and the map is
        // {0:"1", 1:"3"}.
        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_01)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_01);
            phonePosMap.put(phoneNumberList.size() - 1, "1");   // karte_phone_pos用
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_02)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_02);
            phonePosMap.put(phoneNumberList.size() - 1, "2");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_03)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_03);
            phonePosMap.put(phoneNumberList.size() - 1, "3");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_04)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_04);
            phonePosMap.put(phoneNumberList.size() - 1, "4");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_05)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_05);
            phonePosMap.put(phoneNumberList.size() - 1, "5");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_06)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_06);
            phonePosMap.put(phoneNumberList.size() - 1, "6");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_07)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_07);
            phonePosMap.put(phoneNumberList.size() - 1, "7");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_08)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_08);
            phonePosMap.put(phoneNumberList.size() - 1, "8");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_09)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_09);
            phonePosMap.put(phoneNumberList.size() - 1, "9");
        }

        if (checkCanUsePhoneNum(deviceAuthResponse.mb_phone_no_10)) {
            phoneNumberList.add(deviceAuthResponse.mb_phone_no_10);
            phonePosMap.put(phoneNumberList.size() - 1, "10");
        }

        RadioGroup radioGroup = findViewById(R.id.sms_phone_number_group);

        // The i-th child of the radio group shows the i-th usable number, so the group needs at
        // least as many RadioButton children as there are usable numbers; buttons beyond that are
        // left as the layout defines them.
        for (int i = 0; i < phoneNumberList.size(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setText(phoneNumberList.get(i));
            radioButton.setVisibility(View.VISIBLE);

            // 1番目選択
            if (i == 0) {
                // Defaults to the first usable number so the confirmation and the request have a
                // target before any change event; with no usable numbers the selection stays ""
                // and index 0, for which phonePosMap holds no entry and returns null.
                selectedPhoneNumber = phoneNumberList.get(i);
                phoneIndex = i;
            }
        }
    }

    /**
     * リスナーセット
     */
    private void setListeners() {
        RadioGroup radioGroup = findViewById(R.id.sms_phone_number_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its position in the group; in the example above,
                // checking the second button gives index 1, number 03 and later mb_phone_pos "3".
                AppCompatRadioButton checkedButton = findViewById(checkedId);
                int index = group.indexOfChild(checkedButton);
                selectedPhoneNumber = phoneNumberList.get(index);
                phoneIndex = index;
            }
        });

        ImageButton submit = findViewById(R.id.sms_auth_code_submit);
        if (submit != null) {
            submit.setOnClickListener(this);
        }

        TextView phoneNumberNothing = findViewById(R.id.phone_number_nothing);
        if (phoneNumberNothing != null) {
            phoneNumberNothing.setOnClickListener(this);
        }

        TextView hopeIvr = findViewById(R.id.hope_ivr);
        if (hopeIvr != null) {
            hopeIvr.setOnClickListener(this);
        }
    }

    /**
     * 確認ダイアログ
     */
    private void showConfirmDialog() {
        // Not cancelable, so the user must press OK or Cancel; only OK sends the request, and
        // Cancel restores the buttons disabled in onClick.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SmsAuthCodeIssueActivity.this);
        // The message is formatted with the currently selected number so the user confirms the
        // exact destination.
        builder.setMessage(getString(R.string.sms_auth_code_issue_confirm_dialog_message, selectedPhoneNumber));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                isPosting = true;

                postSmsNotice();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                isPosting = false;
                changeEnabled(true);
            }
        });
        builder.show();
    }

    /**
     * Non-cancelable notice that the account was logged into from another device; OK only closes
     * it and leaves the screen usable.
     */
    private void showInvalidTwoFactor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_login_error_title));
        builder.setMessage(getString(R.string.dialog_LoginedFromOtherDevice));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * 認証コード発行API
     */
    private void postSmsNotice() {
        SmsNoticeEntity smsNoticeEntity = new SmsNoticeEntity();
        // Common header built with a fixed request id; the business part below carries
        // credentials, usage type, device info, slot and token.
        smsNoticeEntity.common = new CommonDataUtil(getApplicationContext()).makeCommonEntity("REQ_S01SN04E", "H");
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
        // Card-login users send card number and card password, others send login id and password,
        // all read from preferences.
        if (!pref.getPrefSettingboolean(R.string.pref_boolean_is_card)) {
            smsNoticeEntity.business.login_id = pref.getPrefSettingString(R.string.pref_string_login_id);
            smsNoticeEntity.business.login_password = pref.getPrefSettingString(R.string.pref_string_login_pass);
        } else {
            smsNoticeEntity.business.cardNum = pref.getPrefSettingString(R.string.pref_string_card_num);
            smsNoticeEntity.business.passNum = pref.getPrefSettingString(R.string.pref_string_card_pass);
        }
        // api利用タイプとデバイス情報
        smsNoticeEntity.business.usage_type = usage_type;
        smsNoticeEntity.business.device_info = pref.getPrefSettingString(R.string.pref_device_info);
        // karte_phone_pos送信
        smsNoticeEntity.business.mb_phone_pos = phonePosMap.get(phoneIndex);
        smsNoticeEntity.business.apiToken = apiToken;
        final Activity activity = this;

        // The request is registered through addDisposable; onNext keeps the parsed body in fields
        // that onComplete later reads to choose the next screen.
        addDisposable(mc.postSmsNotice(smsNoticeEntity, new IFObserver<Response<ResponseBody>>() {

            // Starts non-null, so an empty body leaves an empty response object; only a failed
            // body read sets it to null.
            private SmsNoticeResponse response = new SmsNoticeResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> responseBody) {
                try {
                    Gson gson = new Gson();
                    if (responseBody.body() != null) {
                        this.response = gson.fromJson(responseBody.body().string(), SmsNoticeResponse.class);
                    }
                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }
                // Message that onComplete shows when the body could not be read, e.g. the fixed
                // text followed by a line such as "HTTP STATUS:200".
                if (this.response == null) {
                    result = "想定外の終了です" + "\n" + "HTTP STATUS:" + responseBody.code();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both branches run their UI work through runOnUiThread; an outdated app version
                // shows the update dialog and leaves the buttons disabled, any other error shows a
                // connection toast and re-enables them.
                if (e instanceof VersionIsOldErrorException) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionUpDialog();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            result = getString(R.string.IF_ERROR_CONNECTION);
                            CustomToast customToast = new CustomToast(activity.getApplicationContext());
                            customToast.customMakeText(result, Toast.LENGTH_LONG).show();
                            changeEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // isPosting is cleared three seconds after completion, whatever the outcome
                // handled below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPosting = false;
                    }
                }, 3000);

                if (response != null) {
                    // Result code "0" means the SMS was issued; any other code is turned into a
                    // message by IFErrorMessages.
                    if (response.common.result_code.equals("0")) {
                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        bundle.putString(getString(R.string.bundle_device_response), gson.toJson(deviceAuthResponse));
                        // Passes the token returned in this response rather than the one this
                        // screen received, along with the slot number and the displayed phone
                        // number.
                        bundle.putString(getString(R.string.bundle_api_token), response.business.apiToken);
                        bundle.putString(getString(R.string.bundle_phone_pos), smsNoticeEntity.business.mb_phone_pos);   // karte_phone_pos送信
                        bundle.putString(getString(R.string.bundle_select_phone_number), selectedPhoneNumber);

                        bundle.putBoolean(getString(R.string.bundle_check_keep_info), checkKeepInfo);
                        bundle.putString(getString(R.string.bundle_usage_type), usage_type);    // api利用タイプ
                        moveActivity(SmsOtpInputActivity.class, bundle, true);
                    } else {
                        IFErrorMessages ie = new IFErrorMessages(response.common, getApplicationContext());
                        String errorMessage = ie.getErrorText();
                        // A maintenance error leaves for LoginActivity, carrying the error text
                        // and a maintenance flag set to true.
                        if (ie.isMaintainError()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.bundle_string_if_errormessage), errorMessage);
                            bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);
                            moveActivity(LoginActivity.class, bundle, true);
                        } else {
                            changeEnabled(true);
                            // Other errors re-enable the buttons, and a dialog appears only when
                            // the mapped message is non-empty.
                            if (!TextUtils.isEmpty(errorMessage)) {
                                showErrorDialog(errorMessage);
                            }
                        }
                    }
                } else {
                    // Reached only when the body read failed, so result holds the HTTP-status
                    // message set in onNext.
                    changeEnabled(true);
                    showErrorDialog(result);
                }
            }
        }));
    }

    /**
     * エラーダイアログ表示
     */
    private void showErrorDialog(String message) {
        // Unlike the confirmation and other-device dialogs this one is cancelable; it replaces
        // whatever dialog errorDialog currently holds.
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsAuthCodeIssueActivity.this);
        builder.setTitle(getString(R.string.dialog_login_error_title));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * SMS送付先として使える電話番号かどうか
     * 必須でかつ携帯電話番号の場合のみ
     */
    private boolean checkCanUsePhoneNum(String phoneNum) {
        // Empty strings are rejected before the utility's SMS-number check runs.
        TwoFactorUtil tf = new TwoFactorUtil(getApplicationContext());
        if (phoneNum.isEmpty()) {
            return false;
        } else {
            return tf.isSMSPhoneNum(phoneNum);
        }
    }

    /**
     * ボタンの活性制御
     */
    private void changeEnabled(boolean isEnabled) {
        // Switches the submit, no-number and IVR controls together and shows the _ov submit image
        // while disabled, so no exit from the screen can be tapped while a request is pending.
        ImageButton submit = findViewById(R.id.sms_auth_code_submit);
        TextView phoneNumberNothing = findViewById(R.id.phone_number_nothing);
        TextView hopeIvr = findViewById(R.id.hope_ivr);
        if (submit != null) {
            submit.setEnabled(isEnabled);
            if (isEnabled) {
                submit.setImageResource(R.drawable.btn_sms_auth_code_issue);
            } else {
                submit.setImageResource(R.drawable.btn_sms_auth_code_issue_ov);
            }
        }

        if (phoneNumberNothing != null) {
            phoneNumberNothing.setEnabled(isEnabled);
        }
        if (hopeIvr != null) {
            hopeIvr.setEnabled(isEnabled);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For usage type "1" the back key is not passed to super, so the default back handling
        // does not run and back cannot leave this step; every other type and every other key goes
        // to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switch (usage_type) {
                    case typeTwoFactorAuth:     // [1]の場合のみ戻り不可とする
                        return false;
                    case typeTransferAccount:   // [3]の場合は戻り可能とし、他の場合も戻り可能として従来動作に任せる
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
