/*
 * Shows the user's contract details by reading the cached dashboard response once in onCreate and
 * writing each business field into its TextView. Dates, the debit day and the interest rate are
 * reformatted on the way. A field that is null or empty, or whose view is missing, leaves the
 * layout's own text in place; the ci_ fields start as a dash placeholder and take each raw value
 * that is used. The email and electronic-delivery buttons share one click handler that sends a
 * Tracker event, sets mCategory and opens a BrowserWrapper page through callBrowser, while the
 * back button only finishes. A Tracker view event is sent on each resume.
 */
package jp.co.renrefen.caltavik.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.DateUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class ContractInformationActivity extends BaseActivity implements View.OnClickListener {

    private String ci_contract_date_1 = "ー";  //契約日
    private String ci_withdrawal_interruption_kbn = "ー"; //引き落とし区分
    private String ci_agreement_date = "ー";  //引き落とし〆日
    private String ci_payment_bank_name = "ー";   //口座名義人
    private String ci_payment_bank_branch_name = "ー"; //支店名
    private String ci_payment_bank_account_no = "ー";  //口座番号
    private String ci_first_withdrawal_scheduled_date = "ー";  //初回引き落とし予定日
    private String ci_finance_rate_1 = "ー";   //金利
    /**
     * Never overwritten from the response, so the late-payment rate shown is always this fixed
     * text.
     */
    private String ci_deferred_damage_rate = "20%";  //延滞損害金
    private String ci_email = "ー";  //メールアドレス
    private String ci_elect_accept_kbn = "ー";  //電子交付
    /**
     * Each click handler sets this right before callBrowser, because the wrapper receives it when
     * constructed.
     */
    private int mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_information);

        //タイトルのカスタムを流用するためにアクションバーにカスタムActionBarをセットする。
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_activity_contract_information);

        // An id not found in the layout is skipped by the null check below instead of failing.
        int[] buttons = {
                R.id.ib_mail_address,
                R.id.ib_elect_accept_registration,
                R.id.ib_back_contract_information,
        };
        for (int buttonId: buttons) {
            ImageView button = (ImageView) findViewById(buttonId);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }

        // Runs once per creation; onResume does not refresh these values.
        valueInitialSetting();
    }

    private void valueInitialSetting(){
        // Nothing is filled when no response is returned or it has no business section. Each block
        // below otherwise runs only when its field is non-null and non-empty and its view exists.
        DashBoardResponse dashBoardResponse = getDashBoardResponseFromJson();
        if (dashBoardResponse != null) {

            if (dashBoardResponse.business!= null) {
                TextView text_attribute_change_in_content = findViewById(R.id.text_attribute_change_in_content);
                TextView text_attribute_change_in_annotation = findViewById(R.id.text_attribute_change_in_annotation);
                TextView text_content_agreement_date = findViewById(R.id.text_content_agreement_date);
                TextView text_content_repayment_transfer_account_name = findViewById(R.id.text_content_repayment_transfer_account_name);
                TextView text_content_repayment_transfer_branch_name = findViewById(R.id.text_content_repayment_transfer_branch_name);
                TextView text_content_repayment_transfer_account_no = findViewById(R.id.text_content_repayment_transfer_account_no);
                TextView text_content_first_withdrawal_date = findViewById(R.id.text_content_first_withdrawal_date);
                TextView text_content_contract_annual_rate = findViewById(R.id.text_content_contract_annual_rate);
                TextView text_content_deferred_damage_rate = findViewById(R.id.text_content_deferred_damage_rate);
                TextView text_content_mail_address = findViewById(R.id.text_content_mail_address);
                ImageButton ib_mail_address = findViewById(R.id.ib_mail_address);
                TextView text_content_elect_accept = findViewById(R.id.text_content_elect_accept);
                ImageButton ib_elect_accept = findViewById(R.id.ib_elect_accept_registration);

                //契約日
                if (dashBoardResponse.business.contract_date_1 != null
                        && text_attribute_change_in_content != null
                        && !dashBoardResponse.business.contract_date_1.isEmpty()) {
                    ci_contract_date_1 = dashBoardResponse.business.contract_date_1;
                    // The converted date is shown only when it is exactly 8 characters, sliced as
                    // a 4-digit year, 2-digit month and 2-digit day. One leading zero is dropped
                    // from month and day, so 03 and 09 print as 3 and 9; any other length leaves
                    // the view unchanged.
                    String contractDate = DateUtil.convertToSeireki(ci_contract_date_1);
                        if (contractDate != null && contractDate.length() == 8) {
                            StringBuilder date = new StringBuilder();

                            String year = contractDate.substring(0, 4);
                            String month = contractDate.substring(4, 6).replaceFirst("^0", "");
                            String day = contractDate.substring(6, 8).replaceFirst("^0", "");

                            date.append(year).append("/").append(month).append("/").append(day);

                            text_attribute_change_in_content.setText(date.toString());
                        }
                }

                //引き落とし区分
                if (dashBoardResponse.business.withdrawal_interruption_kbn != null
                        && text_attribute_change_in_annotation != null
                        && !dashBoardResponse.business.withdrawal_interruption_kbn.isEmpty()) {
                    ci_withdrawal_interruption_kbn = dashBoardResponse.business.withdrawal_interruption_kbn;
                    // Only "0" selects the net-repayment text; any other non-empty code selects
                    // the account text.
                    if ("0".equals(ci_withdrawal_interruption_kbn)) {
                        text_attribute_change_in_annotation.setText(R.string.contract_info_repayment_net);
                    } else {
                        text_attribute_change_in_annotation.setText(R.string.contract_info_repayment_account);
                    }
                }

                //引き落とし日
                if (dashBoardResponse.business.agreement_date != null
                        && text_content_agreement_date != null
                        && !dashBoardResponse.business.agreement_date.isEmpty()) {
                    ci_agreement_date = dashBoardResponse.business.agreement_date;
                    // "0" shows the cycle text. Any other value is treated as a day of the month
                    // with one leading zero removed, so "05" becomes 毎月5日.
                    if ("0".equals(ci_agreement_date)) {
                        text_content_agreement_date.setText(R.string.contract_info_agreement_cycle);
                    } else {
                        StringBuilder date = new StringBuilder();
                        String day = ci_agreement_date.replaceFirst("^0", "");

                        date.append("毎月").append(day).append("日");
                        text_content_agreement_date.setText(date.toString());
                    }
                }

                //口座名義人
                if (dashBoardResponse.business.payment_bank_name != null
                        && text_content_repayment_transfer_account_name != null
                        && !dashBoardResponse.business.payment_bank_name.isEmpty()) {
                    ci_payment_bank_name = dashBoardResponse.business.payment_bank_name;
                    text_content_repayment_transfer_account_name.setText(ci_payment_bank_name);
                }

                //支店名
                if (dashBoardResponse.business.payment_bank_branch_name != null
                        && text_content_repayment_transfer_branch_name != null
                        && !dashBoardResponse.business.payment_bank_branch_name.isEmpty()) {
                    ci_payment_bank_branch_name = dashBoardResponse.business.payment_bank_branch_name;
                    text_content_repayment_transfer_branch_name.setText(ci_payment_bank_branch_name);
                }

                //口座番号
                if (dashBoardResponse.business.payment_bank_account_no != null
                        && text_content_repayment_transfer_account_no != null
                        && !dashBoardResponse.business.payment_bank_account_no.isEmpty()) {
                    ci_payment_bank_account_no = dashBoardResponse.business.payment_bank_account_no;
                    text_content_repayment_transfer_account_no.setText(ci_payment_bank_account_no);
                }

                //初回引き落とし予定日
                if (dashBoardResponse.business.first_withdrawal_scheduled_date != null
                        && text_content_first_withdrawal_date != null
                        && !dashBoardResponse.business.first_withdrawal_scheduled_date.isEmpty()) {
                    ci_first_withdrawal_scheduled_date = dashBoardResponse.business.first_withdrawal_scheduled_date;
                    // Unlike the contract date, this value is sliced as stored with no conversion.
                    if (ci_first_withdrawal_scheduled_date.length() == 8) {
                        StringBuilder date = new StringBuilder();

                        String year = ci_first_withdrawal_scheduled_date.substring(0, 4);
                        String month = ci_first_withdrawal_scheduled_date.substring(4, 6).replaceFirst("^0", "");
                        String day = ci_first_withdrawal_scheduled_date.substring(6, 8).replaceFirst("^0", "");

                        date.append(year).append("/").append(month).append("/").append(day);

                        text_content_first_withdrawal_date.setText(date.toString());
                    }
                }

                //年利率
                if (dashBoardResponse.business.finance_rate_1 != null
                        && text_content_contract_annual_rate != null
                        && !dashBoardResponse.business.finance_rate_1.isEmpty()) {
                    ci_finance_rate_1 = dashBoardResponse.business.finance_rate_1;

                    // The rate is read as 7 digits, two integer digits then five fraction digits.
                    // A 6-digit value is first left-padded with one zero, so 150000 becomes
                    // 0150000.
                    if (ci_finance_rate_1.length() == 6) {
                        ci_finance_rate_1 = String.format("%7s", ci_finance_rate_1).replace(" ", "0");

                    }
                    if (ci_finance_rate_1.length() == 7) {
                        StringBuilder percent = new StringBuilder();
                        int lastZeroIndex = 0;
                        percent.append(ci_finance_rate_1.substring(0, 2));
                        // 末尾の0を除いた小数部の終端を探す
                        for(int i = ci_finance_rate_1.length(); lastZeroIndex <= 2 &&  i > 2; i--) {
                            if (!"0".equals(ci_finance_rate_1.substring(i - 1, i))) {
                                lastZeroIndex = i;
                            }
                        }
                        if (lastZeroIndex != 0) {
                            percent.append(".").append(ci_finance_rate_1.substring(2, lastZeroIndex));
                        }

                        // Traced: 0150000 gives integer part 01 and a last non-zero digit at index
                        // 3, so 01.5, which becomes 1.5%; 1800000 gives 18 and then 18%.
                        String pa = (percent.toString());

                        // Only a single leading zero is removed, because the anchored pattern
                        // matches once, so 00.5 becomes 0.5% while 01.5 becomes 1.5%.
                        Pattern p = Pattern.compile("^0");   // 先頭の0を空文字に置換する
                        Matcher m = p.matcher(pa);
                        String result = m.replaceAll("");


                        result = new StringBuilder(result).append("%").toString();

                        text_content_contract_annual_rate.setText(result);
                    }
                }

                //延滞損害金
                if (text_content_deferred_damage_rate != null) {
                    // Set whenever the view exists, with no response field involved.
                    text_content_deferred_damage_rate.setText(ci_deferred_damage_rate);
                }

                //メールアドレス
                if (dashBoardResponse.business.email != null
                        && text_content_mail_address != null
                        && ib_mail_address != null) {
                    // Unlike the other blocks, an empty email is accepted here. It shows the
                    // no-mail text with the registration icon, while an address shows with the
                    // change icon; the button is made visible in both cases.
                    ci_email = dashBoardResponse.business.email;
                    if (ci_email.isEmpty()) {
                        text_content_mail_address.setText(R.string.contract_info_no_mail);
                        ib_mail_address.setImageResource(R.drawable.contract_info_registration);
                        ib_mail_address.setVisibility(View.VISIBLE);
                    } else {
                        text_content_mail_address.setText(ci_email);
                        ib_mail_address.setImageResource(R.drawable.contract_info_change);
                        ib_mail_address.setVisibility(View.VISIBLE);
                    }

                    try {
                        //おそるおそるフォントを変えておく
                        Typeface typeface = null;
                        // The sourcehansansjp_regular font is used for the no-mail message and
                        // roboto_regular for an address. Any failure while loading a font is
                        // swallowed and the current typeface stays.
                        if (ci_email.isEmpty()) {
                            typeface = ResourcesCompat.getFont(this, R.font.sourcehansansjp_regular);
                        } else {
                            typeface = ResourcesCompat.getFont(this, R.font.roboto_regular);
                        }
                        if (typeface != null) {
                            text_content_mail_address.setTypeface(typeface);
                        }
                    } catch (Exception ignored) {
                    }

                }

                //電子交付
                if (dashBoardResponse.business.elect_accept_kbn != null
                        && text_content_elect_accept != null
                        && ib_elect_accept != null
                        && !dashBoardResponse.business.elect_accept_kbn.isEmpty()) {
                    ci_elect_accept_kbn = dashBoardResponse.business.elect_accept_kbn;
                    // "0" shows the not-accepted text and keeps the registration button visible.
                    // Any other code hides the button with GONE, so its space collapses.
                    if ("0".equals(ci_elect_accept_kbn)) {
                        text_content_elect_accept.setText(R.string.contract_no_elect_accept);
                        ib_elect_accept.setVisibility(View.VISIBLE);
                    } else {
                        text_content_elect_accept.setText(R.string.contract_elect_accept);
                        ib_elect_accept.setVisibility(View.GONE);
                    }
                }
            }

        }

    }

    private void callBrowser(int position) throws UnsupportedEncodingException {
        // Reads mCategory at this moment, so callers must assign it first; position is passed
        // through unchanged.
        BrowserWrapper browserWrapper = new BrowserWrapper(this, mCategory, position);
        browserWrapper.openBrowser();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id matching none of the three branches does nothing.
        int id = v.getId();
        if (id == R.id.ib_back_contract_information) {
            finish();
        } else if (id == R.id.ib_mail_address) {
            Tracker.track(getString(R.string.event_name_karte_keiyakuzyouhou_mail_address),(TrackCompletion) null);

            try {
                // The registration-change category with its mail address entry is used for this button.
                mCategory = BrowserWrapper.CATEGORY_TOUROKU_HENKOU;
                callBrowser(BrowserWrapper.HAM_TOUROKU_HENKOU_MAIL_ADDRESS);
            } catch (UnsupportedEncodingException e) {
                // Encoding failures are only printed, and the screen stays as it is with no
                // message.
                e.printStackTrace();
            }
        } else if (id == R.id.ib_elect_accept_registration) {
            Tracker.track(getString(R.string.event_name_karte_keiyakuzyouhou_dennzitekikoufu),(TrackCompletion) null);
            try {
                PreferenceUtil preferenceUtil = new PreferenceUtil(this);
                // The flag is written before the browser is opened, so it stays set even if
                // callBrowser throws.
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, true);
                // The other category with its web statement entry is used for the electronic delivery button.
                mCategory = BrowserWrapper.CATEGORY_SONOTA;
                callBrowser(BrowserWrapper.HAM_SONOTA_WEB_MEISAI);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, including the return from an opened browser, not only after
        // creation.
        Tracker.view(getString(R.string.view_name_karte_keiyakuzyouhou),getString(R.string.view_title_karte_keiyakuzyouhou));

    }
}
