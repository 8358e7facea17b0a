/*
 * Scans an ATM QR code and shows the company code that the server returns for it. The screen type
 * qr_kbn comes from the launching intent, and when the camera-start flag is set, ZXing's
 * CaptureActivity is started with request code 101. onActivityResult checks the SCAN_RESULT text
 * and passes it to checkQR, which builds an ATMQREntity from the stored card or login credentials
 * and sends it with postATMQR. The observer's onNext parses the reply and sets result and iserror.
 * onComplete then either shows the spaced company code and updates the ATM-out flag, or moves to
 * DashBoardActivity or LoginActivity with an error message.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.zxing.DecodeHintType;

import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.rest.data.ATMQRResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.ATMQREntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.zxing.CaptureActivity;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class QRResultActivity extends BaseActivity {

    private static final String TAG = "QRResultActivity";
    /**
     * Screen type read from the launching intent. onResume and onComplete compare it with "11" and
     * "12" to choose which Tracker view to record, and it is passed to the scanner and to checkQR
     * as dealing_kbn.
     */
    private String qr_kbn;

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_qrresult);

        analytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();

        // QRコードのキータイプ取得
        qr_kbn = intent.getStringExtra(getString(R.string.bundle_string_qr_kbn));

        // The camera starts only when the caller sets this flag; otherwise no scan is started.
        boolean isStartCamera = intent.getBooleanExtra(getString(R.string.bundle_string_qr_camera_start), false);
        if (isStartCamera) {
            startQRCamera();
        }
    }

    //-- QRカメラの起動
    private void startQRCamera() {
        Logger.i(TAG, "startQRCamera");
        Intent intent = new Intent(QRResultActivity.this, CaptureActivity.class);

        intent.putExtra(getString(R.string.bundle_string_qr_kbn), qr_kbn);

        // Extras for the ZXing capture screen: a QR-only scan mode and the TRY_HARDER decode hint,
        // keyed by the hint's enum name. The request code 101 is the one onActivityResult checks.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        intent.putExtra(DecodeHintType.TRY_HARDER.name(), true);
        startActivityForResult(intent, 101);
    }


    //-- QR取得後のチェック
    private void checkQR(String qr_code_info, String dealing_kbn) {

        Logger.i(TAG, "checkQR");

        ATMQREntity data = new ATMQREntity();
        // 共通部分作成
        data.common = new CommonDataUtil(getApplicationContext()).makeCommonEntity("REQ_A01MQ04E", "H");

        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());

        // カードの場合
        String card_no = "";
        String card_password = "";
        // ログインIDの場合
        String userId = "";
        String userPass = "";
        // Only one pair of credentials is filled, chosen by the stored is-card flag. The other
        // pair stays as empty strings, so the request always carries all four fields.
        if (preferenceUtil.getPrefSettingboolean(R.string.pref_boolean_is_card)) {
            card_no = preferenceUtil.getPrefSettingString(R.string.pref_string_card_num);
            card_password = preferenceUtil.getPrefSettingString(R.string.pref_string_card_pass);
        } else {
            userId = preferenceUtil.getPrefSettingString(R.string.pref_string_login_id);
            userPass = preferenceUtil.getPrefSettingString(R.string.pref_string_login_pass);
        }

        // データ入れる
        data.business.cardNum = card_no;
        data.business.passNum = card_password;
        data.business.login_id = userId;
        data.business.login_password = userPass;
        data.business.dealing_kbn = dealing_kbn; // 子画面からとった値をいれる
        data.business.qr_code_info = qr_code_info; // QR取得した値をいれる

        // 通信
        addDisposable(mc.postATMQR(data, new IFObserver<Response<ResponseBody>>() {
            // State shared by the observer's callbacks: onNext sets result and iserror, and
            // onComplete reads them. iserror starts as true and becomes false only when a
            // four-character company_no is found.
            private String result = null;
            private boolean iserror = true;
            Gson gson = new Gson();
            ATMQRResponse response = new ATMQRResponse();

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    if (value.body() != null) {
                        // Parses the body text as an ATMQRResponse. An IOException while reading
                        // sets response to null, and onComplete then takes the unexpected-end
                        // branch.
                        response = gson.fromJson(value.body().string(), ATMQRResponse.class);
                        Log.d("QR RESULT", value.body().string());
                    }
                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }
                if (response != null) {
                    if (response.common.result_code.equals("0")) {

                        // A company number is accepted only if it has exactly four characters; for
                        // example, "1234" is accepted and "123" produces the wrong-company-code
                        // message. For result codes other than "0", result is not set here and
                        // iserror stays true.
                        if (response.business.company_no != null && response.business.company_no.length() == 4) {
                            iserror = false;
                            result = response.business.company_no;
                    } else {
                            result = "企業コードが間違っています";
                        }
                    }
                } else {

                    // Adds the HTTP status from value.code() to the message; for example, a 500
                    // reply ends the text with "HTTP STATUS:500".
                    result = "想定外の終了です" + "\nHTTP STATUS:" + value.code();
                }
            }

            @Override
            public void onError(Throwable e) {
                Bundle bundle = new Bundle();
                // onError always moves to DashBoardActivity with the already-read flag set. An
                // old-version error adds the version flag, and every other error adds the
                // connection error message instead.
                bundle.putBoolean(getString(R.string.bundle_boolean_already_read), true);

                Log.d("ATM QR", "ERROR:" + e.getMessage());
                if (e instanceof VersionIsOldErrorException) {
                    bundle.putBoolean(getString(R.string.bundle_boolean_version_is_old), true);
                } else {

                    result = getString(R.string.IF_ERROR_CONNECTION);
                    bundle.putString(getString(R.string.bundle_string_qr_error), result);
                }

                moveActivity(DashBoardActivity.class, bundle, true);
            }

            @Override
            public void onComplete() {

                // The display event is logged before any branch is chosen, so it is recorded for
                // both success and error outcomes.
                analytics.logEvent(getString(R.string.firebase_string_companynumberdisplay_create),null);
                Bundle bundle = new Bundle();

                // When response is null, onComplete shows the error message on the dashboard.
                if (response != null) {
                    if (response.common.result_code.equals("0")) {

                        // Needs both the four-character check from onNext and a non-empty result.
                        // A "0" code without a valid company number goes to the read-error branch
                        // below.
                        if (!iserror && !TextUtils.isEmpty(result)) {
                            // ex.)1234 -> 1 2 3 4 のように半角スペースを入れる
                            result = result.replaceAll("(.)", "$1 ");
                            TextView textView = (TextView) findViewById(R.id.company_code);

                            if (textView != null) {
                                textView.setText(result);

                                if (qr_kbn.equals("11")) {
                                    //QRコード借り入れ結果記録
                                    Tracker.view(getString(R.string.view_name_karte_atm_borrowing_result),getString(R.string.view_title_karte_atm_borrowing_result));
                                } else if (qr_kbn.equals("12")) {
                                    //QRコード返済（一括返済）結果記録
                                    Tracker.view(getString(R.string.view_name_karte_atm_repayment_result),getString(R.string.view_title_karte_atm_repayment_result));
                                }
                            }

                            // ATMの利用状態を判断するために、フラグを更新
                            PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                            // The ATM-out flag is set only when the response's dealing_kbn is
                            // "11"; any other value clears it.
                            if (response.business.dealing_kbn.equals("11")) {
                                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_isATMout, true);
                            } else {
                                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_isATMout, false);
                            }

                        } else {
                            // エラーで帰ってきた場合
                            bundle.putString(getString(R.string.bundle_string_qr_error), getString(R.string.msg_rq_read_error));
                            moveActivity(DashBoardActivity.class, bundle, true);
                        }

                    } else {

                        // エラーで帰ってきた場合
                        IFErrorMessages errormesage = new IFErrorMessages(response.common, getApplicationContext());
                        String message = errormesage.getErrorText();
                        // When the maintenance preference is set, the error message goes to
                        // LoginActivity with the maintenance marker instead of to the dashboard.
                        boolean maintain = new PreferenceUtil(getApplicationContext()).getPrefSettingboolean(R.string.pref_boolean_is_maintain);
                        if (maintain) {

                            bundle.putString(getString(R.string.bundle_string_if_errormessage), message);
                            bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);

                            moveActivity(LoginActivity.class, bundle, true);
                        } else {
                            // An empty server message is replaced with the generic read-error text
                            // before it goes to the dashboard.
                            if (TextUtils.isEmpty(message)) {
                                message = getString(R.string.msg_rq_read_error);
                            }
                            bundle.putString(getString(R.string.bundle_string_qr_error), message);
                            moveActivity(DashBoardActivity.class, bundle, true);
                        }
                    }

                } else {
                    // Reached when response is null. result then holds the unexpected-end message,
                    // including the HTTP status, that onNext built.
                    bundle.putString(getString(R.string.bundle_string_qr_error), result);
                    moveActivity(DashBoardActivity.class, bundle, true);
                }
            }
        }));
    }

    //-- QRの子画面からの遷移
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult requestCode = %s, resultCode = %s", requestCode, resultCode);

    // Only request code 101 from startQRCamera is handled. A scanner result other than RESULT_OK,
    // such as a cancel, closes this screen with finish().
    if (requestCode == 101) {

        if(resultCode == RESULT_OK) {
            // b becomes true when a SCAN_RESULT key is found and is set back to false if its text
            // fails the pattern. When b ends as false, the dashboard opens with the read-error
            // message.
            boolean b = false;
            Bundle bundle = data.getExtras();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key != null) {
                    if (key.equals("SCAN_RESULT")) {
                        String qr_result = new String(bundle.getString(key));
                        if (key.equals("SCAN_RESULT") || key.equals("SCAN_RESULT_FORMAT")) {
                            b = true;
                        }

                        if (TextUtils.isEmpty(qr_result)) {
                            break;
                        }

                        // Accepts 1 to 30 printable ASCII characters, from space through tilde.
                        // For example, "ABC123" passes, while a 31-character string or one
                        // containing Japanese text fails.
                        Pattern pattern = Pattern.compile("^[\\u0020-\\u007E]{1,30}$");
                        if (!pattern.matcher(qr_result).matches()) {
                            // 読み取り内容が不正な場合はエラー扱い
                            b = false;
                            break;
                        }

                        // The request is sent only when qr_kbn is also non-empty.
                        if (!TextUtils.isEmpty(qr_result) && !TextUtils.isEmpty(qr_kbn)) {
                            checkQR(qr_result, qr_kbn);
                        }
                        break;
                    }
                }
            }

            if (!b) {
                // エラーで帰ってきた場合
                bundle.putString(getString(R.string.bundle_string_qr_error), getString(R.string.msg_rq_read_error));
                moveActivity(DashBoardActivity.class, bundle, true);
            }
        }
        else
        {
            finish();
        }
    }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            analytics.logEvent(getString(R.string.firebase_string_companynumberdisplay_back),null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records the selection screen view for "11" or "12"; any other value records nothing.
        if (qr_kbn.equals("11")) {
            //QRコード借り入れ選択
            Tracker.view(getString(R.string.view_name_karte_atm_borrowing), getString(R.string.view_title_karte_atm_borrowing));
        } else if (qr_kbn.equals("12")) {
            //QRコード返済（一括返済）選択
            Tracker.view(getString(R.string.view_name_karte_atm_repayment),getString(R.string.view_title_karte_atm_repayment));
        }
    }
}
