/*
 * Shows the termination confirmation screen: checking the attention checkbox unlocks the
 * termination button, and one tap sends a termination request built from the cached dashboard
 * response. The isTermination flag is shared by the termination, cancel and return buttons and the
 * back key. It starts true, and the first termination tap sets it to false. Nothing here sets it
 * back, so cancel, return and back stop closing the screen once a request has started. Result code
 * "0" replaces this screen with TerminationFinishActivity. Any other outcome shows a
 * non-cancelable error dialog whose OK button finishes the screen.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.TerminationResponse;
import jp.co.renrefen.caltavik.rest.model.TerminationEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TerminationConfirmActivity extends BaseActivity {

    /**
     * Holds the last dialog built by showErrorDialog.
     */
    private AlertDialog errorDialog;

    /**
     * 解約ボタンを押下したときにボタンをロックするため、
     * 遷移したかどうかを保持するフラグ
     */
    private boolean isTermination;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());
        analytics = FirebaseAnalytics.getInstance(this);

        // Starts true so the first termination tap is accepted and the cancel, return and back
        // handlers can still finish the screen.
        isTermination = true;

        setContentView(R.layout.activity_termination_confirm);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity_termination_confirm);

        final ImageButton ib_termination = findViewById(R.id.ib_termination);
        // Stays disabled until the checkbox listener below enables it, so no request can be sent
        // before the attention box is checked.
        ib_termination.setEnabled(false);
        ib_termination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first tap passes this check. Clearing the flag before the request
                // starts means later taps are logged and ignored, and the other exits stop
                // working.
                if (isTermination == true) {
                    isTermination = false;
                    //Firebase
                    analytics.logEvent(getString(R.string.firebase_string_kaiyaku_jikkou), null);

                    //Karte
                    Tracker.track(getString(R.string.event_name_karte_kaiyaku_go), (TrackCompletion) null);

                    // The progress indicator is turned off only on the success path in onComplete.
                    // On errors, the dialog's OK button finishes the screen instead.
                    progressbar_control(true);
                    postTerminationWrapper();
                } else {
                    Logger.d("ConfirmActivity", "解約ボタン連打不可");
                }

            }
        });

        final CheckBox cb_termination = findViewById(R.id.cb_attention);
        cb_termination.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button image and its enabled state both follow the checkbox, so unchecking
                // it locks the button again.
                if (isChecked) {
                    ib_termination.setImageResource(R.drawable.btn_termination_enable);
                } else {
                    ib_termination.setImageResource(R.drawable.btn_termination_disenable);
                }
                if (ib_termination != null) {
                    ib_termination.setEnabled(isChecked);
                }
            }
        });

        ImageButton ib_cancel = findViewById(R.id.ib_cancel);
        if (ib_cancel != null) {
            ib_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel is refused once a termination request has started, so the screen
                    // cannot be left while the request is pending.
                    if (isTermination == true) {
                        finish();
                    } else {
                        Logger.d("ConfirmActivity", "キャンセルボタン無効");
                    }

                }
            });
        }

        ImageButton ib_return = findViewById(R.id.ib_back_document_submit);
        if (ib_return != null) {
            ib_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTermination == true) {
                        finish();
                    } else {
                        Logger.d("ConfirmActivity", "戻るボタン無効");
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the cancel and return buttons.
        if (isTermination == true) {
            finish();
        } else {
            Logger.d("ConfirmActivity", "戻るボタン無効");
        }
    }

    /**
     * preferenceのkeyから直接パラメータをリクエストするwrapperメソッド.
     */
    private void postTerminationWrapper() {
        // Reads the dashboard JSON cached in preferences and forwards its business fields, with
        // service_kbn always sent as "1". When no cached JSON exists, nothing is posted.
        PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());
        String dashboardJson = prefutil.getPrefSettingString(R.string.pref_response_dashboard);
        if (dashboardJson != null) {
            Gson gson = new Gson();
            DashBoardResponse dashBoardResponse = gson.fromJson(dashboardJson, DashBoardResponse.class);
            postTermination(
                    dashBoardResponse.business.member_no, dashBoardResponse.business.account_content_kbn, dashBoardResponse.business.credit_kbn_1,
                    "1", dashBoardResponse.business.use_balance_1, dashBoardResponse.business.no_interest_balance_1);
        }
    }

    /**
     * Builds a TerminationEntity with the common header for request code REQ_C10NR05T and the
     * given business fields. It then posts the entity through mc and registers the subscription
     * with addDisposable. member_no is final because onComplete passes it on to showErrorDialog.
     */
    private void postTermination(final String member_no,
                                 String account_content_kbn, String credit_kbn,
                                 String service_kbn, String use_balance,
                                 String no_interest_balance) {
        //パラメータの組み立て
        TerminationEntity entity = new TerminationEntity();

        CommonDataUtil commonDU = new CommonDataUtil(this);
        String common_req_code = "REQ_C10NR05T";
        entity.common = commonDU.makeCommonEntity(common_req_code, "H");

        entity.business.member_no = member_no;
        entity.business.account_content_kbn = account_content_kbn;
        entity.business.credit_kbn = credit_kbn;
        entity.business.service_kbn = service_kbn;
        entity.business.use_balance = use_balance;
        entity.business.no_interest_balance = no_interest_balance;

        addDisposable(mc.postTermination(entity,
                new IFObserver<Response<ResponseBody>>() {

                    // Starts as an empty TerminationResponse and is replaced by the parsed body in
                    // onNext. It becomes null when reading the body throws, which onComplete
                    // treats as an error with a null code.
                    TerminationResponse response = new TerminationResponse();

                    @Override
                    public void onNext(Response<ResponseBody> value) {
                        try {
                            Gson gson = new Gson();
                            // A response with no body leaves the empty initial response in place,
                            // so onComplete reads that object's result code.
                            if (value.body() != null) {
                                response = gson.fromJson(value.body().string(), TerminationResponse.class);
                            }

                        } catch (IOException e) {
                            response = null;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure passes member number "0" and the offline key string as
                        // the code. Because that code is non-null, it is matched in the switch of
                        // showErrorDialog rather than taking the null branch.
                        showErrorDialog("0", getString(R.string.callback_resultmap_key_offline));
                    }

                    @Override
                    public void onComplete() {
                        // Only result code "0" counts as success. For example, a body whose
                        // result_code is "1" and whose web_error_code is "ES_C10NR05T-202" shows
                        // the retry message; a null response sends a null code, which shows the
                        // connection error.
                        if (response != null && response.common.result_code.equals("0")) {//正常
                            progressbar_control(false);
                            moveActivity2(TerminationFinishActivity.class, null, true);
                        } else {
                            showErrorDialog(member_no, response != null ? response.common.web_error_code : null);
                        }
                    }
                }));
    }

    /**
     * エラーのダイアログ表示
     */
    private void showErrorDialog(String member_no, String mCode) {

        Logger.d("TerminationConfirmActivity_dialog_error", mCode);

        PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The default title applies to the known ES and EG codes. The default branch and the
        // null-code branch replace it with the login error title.
        builder.setTitle(R.string.dialog_Termination_error_title);

        // 共通,web共通エラー,web固有エラーによって処理を分ける
        if (mCode != null) {

            //念のため
            prefutil.setPrefSettingString(R.string.pref_ham_gokaiyaku, getString(R.string.pref_value_display_ok));

            // Codes 202 and 203 share the retry message. Only 503, an already accepted
            // termination, also writes the member into the termination list.
            switch (mCode) {
                case "ES_C10NR05T-201":
                    //お問い合わせください
                    builder.setMessage(R.string.dialog_Termination_error_text_inquire);
                    break;
                case "ES_C10NR05T-202":
                    //もう一度お試しください
                    builder.setMessage(R.string.dialog_Termination_error_text_retry);
                    break;
                case "ES_C10NR05T-203":
                    //もう一度お試しください
                    builder.setMessage(R.string.dialog_Termination_error_text_retry);
                    break;
                case "EG_C10NR05T-503":
                    //すでに解約手続きの受付が完了しています。
                    prefutil.setPrefSettingString(R.string.pref_ham_gokaiyaku, getString(R.string.pref_value_display_ok));
                    // Uses the member number passed from onComplete, so the pair list is keyed by
                    // the member whose request was rejected.
                    addTerminationList(member_no);
                    builder.setMessage(R.string.dialog_Termination_error_text_registered);
                    break;
                default:
                    builder.setTitle(R.string.dialog_login_error_title);
                    builder.setMessage(R.string.IF_ERROR_CONNECTION);
                    break;
            }

        } else {
            //network error
            prefutil.setPrefSettingString(R.string.pref_ham_gokaiyaku, getString(R.string.pref_value_display_ok));
            builder.setTitle(R.string.dialog_login_error_title);
            builder.setMessage(R.string.IF_ERROR_CONNECTION);
        }

        // OK finishes this screen in every error case, so the user returns to the previous screen
        // rather than staying here.
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });
        // With cancelable set to false, back and outside taps do not dismiss the dialog; only OK
        // closes it.
        builder.setCancelable(false);

        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * Keeps a flat preference list of pairs, a member number followed by "true", and marks the
     * given member as terminated. A member already listed has the element after its number set to
     * "true", and a new member is appended with "true".
     */
    private void addTerminationList(String member_no) {
        PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());
        Gson gson = new Gson();
        String SPTermStr = prefutil.getPrefSettingString(R.string.pref_termination_array);
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Gson returns null for null input, so when nothing is stored the check below replaces the
        // result with an empty list.
        ArrayList<String> spTermList = gson.fromJson(SPTermStr, listType);
        if (SPTermStr == null) {
            spTermList = new ArrayList<>();
        }
        if (spTermList.contains(member_no)) {
            // indexOf finds the first occurrence. For ["A","false"] and member "A", the index is 0
            // + 1 = 1, so position 1 becomes "true".
            int index = spTermList.indexOf(member_no) + 1;

            try {
                // For ["A"], index 1 equals the size, so set throws. The catch then appends,
                // giving ["A","true"].
                spTermList.set(index, "true");
            } catch (IndexOutOfBoundsException e) {
                spTermList.add(index, "true");
            }

        } else {
            /* 今のところ会員番号とboolのペアでリスト化 */
            spTermList.add(member_no);
            spTermList.add("true");

        }
        Logger.d("TerminationConfirmActivity", String.valueOf(spTermList));
        // Writes the whole list back as JSON, replacing the stored value.
        prefutil.setPrefSettingString(R.string.pref_termination_array, gson.toJson(spTermList));//書き込み
    }

    /**
     * The view is tracked on every resume, not only when the screen is created.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Karte
        Tracker.view(getString(R.string.view_name_karte_uketuke), getString(R.string.view_title_karte_uketuke));
    }
}
