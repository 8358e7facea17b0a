/*
 * Lets the user choose how much to repay online, then starts the deposit and bank lookups that
 * lead to the next repayment screen. onCreate reads three JSON replies from the launching Intent's
 * bundle and parses them with Gson. calculateAmount splits the billing reply into the amounts
 * shown on screen, and the paid-off total becomes the upper limit for the payment field. Preset
 * buttons and typing change the field; the TextWatcher methods add comma grouping and compare the
 * value with that limit to toggle the red underline, the clear button and the
 * financial-institution button. Pressing that button may first show a prepayment notice, then runs
 * two OnlineRepaymentTask calls. asyncCallback collects both replies in bundle_trs_finance, and
 * once both flags are set it opens OnlineRepaymentFinanceInputActivity, whose result
 * onActivityResult passes back.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentBalanceInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentDepositInquiryResponse;
import jp.co.renrefen.caltavik.rest.task.OnlineRepaymentTask;
import jp.co.renrefen.caltavik.util.ConvertNumberUtil;
import jp.co.renrefen.caltavik.util.DateUtil;

/**
 *
 * オンライン返済金額入力画面
 */
public class OnlineRepaymentAmountInputActivity extends BaseActivity implements View.OnClickListener
        , TextWatcher, AsyncCallback {

    /**
     * Request code passed to startActivityForResult when the finance input screen is opened;
     * onActivityResult acts only on results that carry this code.
     */
    private final int REQUEST_CODE_ONLINE_REPAYMENT = 100; // ネット返済：金融機関からのお支払い
    /**
     * Sentinel for changeSelectedAmount that deselects all three amount buttons. It works only
     * while no button view ID equals 0.
     */
    private final int SELECTED_CLEAR = 0; // 選択クリア(金額選択、金融機関)

    // APIレスポンス(約定返済日等の取得)
    private OnlineRepaymentDepositInquiryResponse response_billing; // ご請求額
    /**
     * Parsed in onCreate only when its bundle string is present, so it can stay null.
     * calculateAmount then returns an array of nulls for it.
     */
    private OnlineRepaymentDepositInquiryResponse response_paid_off; // 完済額
    /**
     * Drives the minimum-amount button; its business.min_amount string is compared with "0" both
     * in onCreate and in onClick.
     */
    private OnlineRepaymentBalanceInquiryResponse response_min_amount; // 約定返済額

    /**
     * Accumulates the payloads of both API replies for the next screen. It is never cleared, so
     * each reply overwrites only its own keys on later attempts.
     */
    private Bundle bundle_trs_finance = new Bundle(); // 入金金額入力画面へ連絡するデータ
    /**
     * Set only by a successful ONLINE_REPAYMENT_DI reply. The screen moves on only when this flag
     * and getResponseUB are both true, and both are reset right after.
     */
    private boolean getResponseDI = false; // 約定返済日・請求確定情報(入金取引用)・完済請求情報の取得ステータス
    private boolean getResponseUB = false; // 利用指定銀行情報の取得ステータス

    /**
     * Double-submit guard for the financial-institution button. onClick sets it before doing
     * anything else; only the delayed Runnable in OnlineRepaymentAPIRunning_OFF sets it back to
     * false.
     */
    private boolean isOnlineRepaymentAPIRunning; // ネット返済API実行中ステータス(二重送信防止)
    /**
     * Value "2" is the only cycle that can trigger the prepayment notice in onClick; any other
     * value goes straight to transferFinanceInput.
     */
    private String cycle_kbn = ""; // 約定返済日取得、返済サイクル区分
    /**
     * Day of month as text. "31" takes a special branch in checkHensaibi, and "" makes
     * checkHensaibi return false.
     */
    private String agreement_date = ""; // 約定返済日取得、支払予定日
    /**
     * Written by beforeTextChanged and compared in onTextChanged, so that reformatting the field
     * with identical text stops the watcher from recursing.
     */
    private String prevText = ""; // 入力値(支払い金額)、前回の値
    /**
     * Comma-formatted total taken from response_paid_off, or null when that reply was absent.
     * Every user strips non-digits and treats a failure as 0.
     */
    private String paidOffAmount = ""; // 完済額
    /**
     * Digits-only input amount set by transferFinanceInput; it is sent to depositInquiry and
     * passed to the next screen under "receiptAmount".
     */
    private String receiptAmount = ""; // 入金額

    /**
     * Cleared in onResume when the default locale's language is not Japanese. Nothing in this
     * class sets it back to true, so the amount buttons and field stay blocked for the rest of the
     * activity's life.
     */
    private boolean japaneseFlg = true; // 言語が日本語の場合はtrue
    /**
     * Set when transferFinanceInput finds an amount it cannot send. When the RED_MESSAGE dialog
     * closes, the activity finishes and the flag resets.
     */
    private boolean illegalErrorFlg = false; // 異常動作エラーが発生したかフラグ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_repayment_amount_input);

        // アクションバーのカスタマイズ
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back); // カスタムviewとして戻るボタンを表示
        getSupportActionBar().setElevation(0); // アクションバーの影を消す
        TextView tv_actionbar = findViewById(R.id.mytext);
        if (tv_actionbar != null) {
            tv_actionbar.setText(getString(R.string.activity_title_online_repayment_amount));
        }

        // データ引き継ぎ
        Intent intent = getIntent();
        // The code assumes this bundle extra exists; every following read goes through it without
        // a null check.
        final Bundle bundle = intent.getBundleExtra(getString(R.string.bundle_online_repayment_amount));
        String resp_billing = bundle.getString(getString(R.string.bundle_response_di_billing));
        String resp_paid_off = bundle.getString(getString(R.string.bundle_response_di_paid_off));
        String resp_min_amount = bundle.getString(getString(R.string.bundle_response_di_min_amount));
        cycle_kbn = bundle.getString(getString(R.string.bundle_payment_cycle_kbn));
        agreement_date = bundle.getString(getString(R.string.bundle_payment_agreement_date));

        // 各オブジェクトに変換
        if (resp_billing != null) {
            // Each reply is parsed only when its string was passed, so any of the three response
            // fields may remain null.
            response_billing = new Gson().fromJson(resp_billing, OnlineRepaymentDepositInquiryResponse.class);
        }
        if (resp_paid_off != null) {
            response_paid_off = new Gson().fromJson(resp_paid_off, OnlineRepaymentDepositInquiryResponse.class);
        }
        if (resp_min_amount != null) {
            response_min_amount = new Gson().fromJson(resp_min_amount, OnlineRepaymentBalanceInquiryResponse.class);
        }

        // 初期画面(ご請求額)
        // 項目の計算
        String[] calcAmounts = calculateAmount(response_billing);
        // 項目のセット
        setTextView(calcAmounts);

        // 完済額の計算
        String[] calcCompleteAmounts = calculateAmount(response_paid_off);
        // Index 4 is the grand total built by calculateAmount, for example "10,650". It is null
        // when response_paid_off is null.
        paidOffAmount = calcCompleteAmounts[4];

        // 約定返済額ボタンの制御
        if (response_min_amount != null
                && response_min_amount.business.min_amount.equals("0")) {
            // A contract amount of "0" only swaps the drawable for a disabled image. The click
            // listener is still attached, and onClick repeats the "0" check.
            ImageButton ib_min_amount = this.findViewById(R.id.ib_min_amount);
            if (ib_min_amount != null) {
                ib_min_amount.setImageDrawable(getResources().getDrawable(R.drawable.btn_online_repayment_min_disable));
            }
        }

        // 赤下線の表示制御(初期は非表示)
        changeVisibleUnderLine(false);

        // 現在日付
        String date = DateUtil.convertWareki2(Calendar.getInstance(),true,false);
        // The date and weekday text comes from DateUtil and is shown followed by a "現在" suffix.
        String week = DateUtil.convertNichiji(false);
        TextView tv_date = findViewById(R.id.tv_current_date);
        if (tv_date != null) {
            tv_date.setText(date+"（"+week+"）現在");
        }

        // イベントリスナーのセット
        setListener();
        // 「金融機関からのお支払い」を選択可能にする
        changeSelectedFinancial(true);

        // 戻るボタン
        ImageButton ib_back = findViewById(R.id.ib_back);
        // The back button returns RESULT_CANCELED, so onActivityResult in the calling screen can
        // tell a cancel from a completed payment.
        if (ib_back != null) {
            ib_back.setOnClickListener(new View.OnClickListener() { // 前に戻る
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED); // 前の画面に戻る
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after the finance input screen is
        // closed.
        super.onResume();

        // Hides any spinner left running by transferFinanceInput, which a successful API reply
        // does not hide itself.
        progressbar_control(false);

        // 言語が日本語かチェックしフラグを立てる
        String language = Locale.getDefault().getLanguage();
        // The locale is checked on each resume, but the flag can only ever change from true to
        // false.
        if(!language.equals(Locale.JAPANESE.getLanguage())) {
            japaneseFlg = false;
        }

        // KARTE送信(初回アクセス時 ビュー)
        Tracker.view(getString(R.string.view_name_karte_online_repayment), getString(R.string.view_title_karte_online_repayment));
    }

    /**
     * 各項目の計算をする
     * @param resp_billing 各項目の計算をするレスポンス
     */
    private String[] calculateAmount(OnlineRepaymentDepositInquiryResponse resp_billing) {
        // Every component starts at 0 and stays 0 when its field is missing or not numeric.
        int repay_principal = 0; // 返済元金
        int repay_interest = 0; // 返済利息
        int damage_price = 0; // 遅延損害金
        int accrued_fee_total = 0; // 経過利息相殺額：金利
        int penalty_price = 0; // 繰上返済手数料/一部繰上げ
        int noInterestSubBal = 0;
        int return_interest = 0; // 繰上返済払戻利息/一部繰上げ
        int use_balance = 0; // 利用可能枠

        // ボタン毎の金額
        String[] calc_Amounts = new String[5]; // 配列の宣言
        // With a null reply, all five slots stay null and are returned that way.
        if (resp_billing != null) {
            // 各項目の取得(取得できない場合は0とする)
            // 返済元金
            try {
                // Integer.parseInt throws NumberFormatException for null or non-numeric text, so
                // those cases keep the default 0.
                repay_principal = Integer.parseInt(resp_billing.business.repay_principal);
            } catch (NumberFormatException nfe) {
            }
            calc_Amounts[0] = numberFormat(repay_principal);

            // 返済利息
            repay_interest = ConvertNumberUtil.convertStrToInt(resp_billing.business.repay_interest, 0);
            damage_price = ConvertNumberUtil.convertStrToInt(resp_billing.business.damage_price, 0);
            accrued_fee_total = ConvertNumberUtil.convertStrToInt(resp_billing.business.accrued_fee_total, 0);
            // Example: repay_interest 500, damage_price 0 and accrued_fee_total 100 give an
            // interest slot of 400.
            int sumInterest = repay_interest + damage_price - accrued_fee_total;
            calc_Amounts[1] = numberFormat(sumInterest);

            // その他
            penalty_price = ConvertNumberUtil.convertStrToInt(resp_billing.business.penalty_price, 0);
            // The refunded interest is negated so that it subtracts in the "others" sum.
            return_interest = ConvertNumberUtil.convertStrToInt(resp_billing.business.return_interest, 0) * -1;
            noInterestSubBal = ConvertNumberUtil.convertStrToInt(resp_billing.business.no_interest_balance, 0);
            // accrued_fee_total is added back here after being subtracted from interest, so it
            // cancels out of the grand total. Example: accrued 100, penalty 200, no-interest 0 and
            // refund 50 give 100 + 200 + 0 − 50 = 250.
            int sumOthers = accrued_fee_total + penalty_price + noInterestSubBal + return_interest;
            calc_Amounts[2] = numberFormat(sumOthers);

            // 利用可能枠
            try {
                // The available limit is shown in slot 3 but is not part of the grand total.
                use_balance = Integer.parseInt(resp_billing.business.use_balance);
            } catch (NumberFormatException nfe) {
            }
            calc_Amounts[3] = numberFormat(use_balance);

            // ご請求額
            int sumAmount = repay_principal + sumInterest + sumOthers;
            // Example: principal 10000, interest slot 400 and others slot 250 give 10650,
            // formatted as "10,650". Slots are 0 principal, 1 interest, 2 others, 3 available
            // limit, 4 total.
            calc_Amounts[4] = numberFormat(sumAmount);
        }
        return calc_Amounts;
    }

    /**
     * 各項目のセット
     * @param calculateAmount 各項目の計算結果の金額リスト
     */
    private void setTextView(String[] calculateAmount) {
        if (calculateAmount != null) {
            TextView tv_repay_principal = findViewById(R.id.tv_amount_repay_principal);
            tv_repay_principal.setText(calculateAmount[0]);

            TextView tv_repay_interest = findViewById(R.id.tv_amount_repay_interest);
            tv_repay_interest.setText(calculateAmount[1]);

            TextView tv_repay_others = findViewById(R.id.tv_amount_repay_others);
            tv_repay_others.setText(calculateAmount[2]);

            TextView tv_balance = findViewById(R.id.tv_amount_balance);
            tv_balance.setText(calculateAmount[3]);

            TextView tv_billing = findViewById(R.id.tv_amount_billing);
            tv_billing.setText(calculateAmount[4]);

            EditText et_paymentAmount = findViewById(R.id.et_pay_amount);
            if (et_paymentAmount != null) {
                // In onCreate this runs before setListener attaches the TextWatcher, so it does
                // not trigger afterTextChanged. onCreate enables the financial button explicitly
                // afterwards instead.
                et_paymentAmount.setText(calculateAmount[4]);
            }
        }
    }

    /**
     * ボタンのイベントリスナー設定
     */
    private void setListener () {
        // Each of the five image buttons present in the layout is routed to onClick; the back
        // button has its own listener.
        int[] resourceIdList = new int[] { R.id.ib_min_amount, R.id.ib_billing, R.id.ib_paidoff, R.id.ib_financial, R.id.ib_reset }; //id群

        // イベントリスナー(画像ボタン)
        for (int resourceId : resourceIdList) {
            ImageButton imageButton = findViewById(resourceId);
            if (imageButton != null) {
                imageButton.setOnClickListener(this);
            }
        }

        // イベントリスナー(金額入力)
        final EditText et = this.findViewById(R.id.et_pay_amount);
        // The field uses three listeners: this activity as TextWatcher, a focus listener that
        // blocks editing outside a Japanese locale, and a Done-key handler.
        if (et != null) {
            et.addTextChangedListener(this);
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // 文字入力時に各ボタンの選択を解除する
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the field always clears the preset-button selection, because typed
                    // text no longer matches a preset.
                    if (hasFocus) {
                        // 海外の場合は入力不可能にしアラートを出す
                        if (!japaneseFlg) {
                            showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title)
                                    , getString(R.string.dialog_online_repayment_amount_error_message));
                            // In a non-Japanese locale the error dialog is shown and focus is
                            // removed, which stops typing.
                            et.clearFocus(); // フォーカスを外す
                        }
                        // 選択を解除
                        changeSelectedAmount(SELECTED_CLEAR);
                    }
                }
            });
            // エンターが押されたときの処理
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Dropping focus on Done ends editing without changing the value.
                    if (actionId == EditorInfo.IME_ACTION_DONE) { // 完了キーかどうかを判定
                        et.clearFocus(); // フォーカスを外す
                    }
                    // Returns false, so the action is not consumed and the default editor handling
                    // still runs.
                    return false;
                }
            });
        }
    }

    /**
     * リスナークリック時の処理
     * @param view 各ボタン
     */
    @Override
    public void onClick(View view) {
        // Outside a Japanese locale every button here only shows the error dialog and returns.
        int id = view.getId(); //選択された要素のIDを取得
        // 海外からの操作の場合、アラートを出す
        if (!japaneseFlg) {
            showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title)
                    , getString(R.string.dialog_online_repayment_amount_error_message));
            return;
        }

        // Choosing billing recomputes the total from response_billing and writes slot 4 into the
        // field, which drives afterTextChanged.
        if (id == R.id.ib_billing) { // ご請求額選択時
            changeSelectedAmount(R.id.ib_billing);
            String[] calcAmounts = calculateAmount(response_billing);
            setEditTextView(calcAmounts[4]);
        } else if (id == R.id.ib_paidoff) { // 完済額選択時
            changeSelectedAmount(R.id.ib_paidoff);
            String[] calcAmounts = calculateAmount(response_paid_off);
            setEditTextView(calcAmounts[4]);
        } else if (id == R.id.ib_min_amount) { // 約定返済額選択時
            // The value is formatted first; numberFormat(0) gives "0", so the check below works
            // whether or not the number was reformatted. Non-numeric text is used as it stands.
            if (response_min_amount != null) {
                String min_amount = response_min_amount.business.min_amount;
                try {
                    min_amount = numberFormat(Integer.parseInt(min_amount));
                } catch (NumberFormatException nfe) {
                    // 数値でない場合はそのまま使用する
                }
                // 約定返済額「0」の場合は処理を行わない
                if (!min_amount.equals("0")) {
                    changeSelectedAmount(R.id.ib_min_amount);
                    setEditTextView(min_amount);
                }
            }
        } else if (id == R.id.ib_financial) { // 金融機関からのお支払い選択時

            // ネット返済API実行中の場合は何もしない(二重送信防止)
            if (!isOnlineRepaymentAPIRunning) {
                // Set before any later check, so a second tap is ignored until a callback
                // schedules the reset.
                isOnlineRepaymentAPIRunning = true; // ネット返済API実行中ON

                // 入力済みの金額を取得・比較(ちゃんと入力されているかに関わらず初期値0のため判別可)
                int inputValue = 0;
                int paidOffValue = 0;
                EditText et = this.findViewById(R.id.et_pay_amount);
                // 入力値があるか確認
                if (et != null) {
                    String amount_str = "0";
                    String amount_cstr = "0";  // 完済額
                    try {
                        // 整数のみ取得
                        amount_str = et.getText().toString();
                        // Strips commas and other non-digits, for example "12,345" → "12345". An
                        // empty result makes parseInt throw, leaves both values 0, and so counts
                        // as equal to the paid-off value.
                        amount_str = amount_str.replaceAll("[^0-9]", "");
                        inputValue = Integer.parseInt(amount_str); // 入力された値を取得

                        // paidOffAmount may be null; the resulting NullPointerException is caught
                        // and paidOffValue stays 0.
                        amount_cstr = paidOffAmount.replaceAll("[^0-9]", "");
                        paidOffValue = Integer.parseInt(amount_cstr); // 完済額を取得
                    } catch (NullPointerException npe) {
                        // 取得できない場合は0のまま
                    } catch (NumberFormatException nfe) {
                        // 取得できない場合は0のまま
                    }
                }

                // Example: cycle "2", input 5,000 and paid-off 120,000 go to checkHensaibi. An
                // input equal to the paid-off amount, or any other cycle, skips the prepayment
                // notice.
                if (inputValue == paidOffValue || !cycle_kbn.equals("2")) {
                    // 入力値=完済額の場合 または、返済サイクル区分が"2"ではない場合
                    // そのまま処理する
                    transferFinanceInput();
                } else {
                    // 入力値!=完済額 かつ、返済サイクル区分が"2"の場合

                    // 約定返済支払予定日または次回返済予定日に関する条件が満たされているか確認
                    if (checkHensaibi()) {
                        // 条件を満たす場合

                        // 繰上返済時の注意文アラートを出す
                        commonDialogLightGray(this, getString(R.string.dialog_common_title_2),
                                getString(R.string.dialog_online_repayment_attention), false, "ONLINE_REPAYMENT_ATTENTION"); // 繰上返済時の注意文表示
                    } else {
                        // 条件を満たさない場合

                        // そのまま処理する
                        transferFinanceInput();
                    }
                }
            } // if ネット返済API実行中の場合は何もしない(二重送信防止)

        } else if (id == R.id.ib_reset) { // クリアボタン選択時
            // 入力済みの金額を全て消す
            EditText et = this.findViewById(R.id.et_pay_amount);
            // Writing "0" runs afterTextChanged with value 0, which also disables the financial
            // button.
            if (et != null) {
                setEditTextView("0");
            }
            changeSelectedAmount(SELECTED_CLEAR);
            // Hidden explicitly even though afterTextChanged has already hidden it for the value
            // "0".
            changeResetBtn(false); // クリアボタンを非表示にする

            // KARTEイベント送信(クリア時 )
            Tracker.track(getString(R.string.event_name_karte_clear_internet), (TrackCompletion) null);
        }
    }

    /**
     * 入力欄のテキストを一度クリアしてからセットする
     * @param result 表示文字列
     */
    private void setEditTextView(String result) {
        // Setting "" first sends an empty value through the watcher: onTextChanged returns early,
        // and afterTextChanged treats it as 0 before the real value is checked.
        EditText et = this.findViewById(R.id.et_pay_amount);
        if(et != null){
            // 一度入力データを消してから
            et.setText("");
            // 引数のデータをセットする
            et.setText(result);
        }
    }

    /**
     *  実際にテキストが変更される前の文字取得
     * @param s 変更前の文字列。
     * @param start 変化が開始する位置(0 スタート)。
     * @param count 変化する文字列の数。
     * @param after 新しいテキストの文字列の数。
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the field's content before each change for comparison in onTextChanged.
        prevText = s.toString(); // 入力された値を取得

    }

    /*
     *  テキストが変化したタイミングでの文字取得
     * @param s 変更後の文字列。
     * @param start 変化が開始する位置。
     * @param before 変化前の文字数。
     * @param count 変化後の文字数。
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field is left alone, so the user can delete everything without a "0" appearing.
        String afterText = s.toString(); // 入力された値を取得
        // afterTextが空の場合は何もしない
        if(afterText.equals("")){
            return;
        }

        // 数字とカンマに分解
        if(!prevText.equals(afterText)){
            // Any non-digit input, including commas typed by the user, is dropped before
            // regrouping. A field of only symbols becomes "0".
            String numStr = afterText.replaceAll("[^0-9]", "");
            if (numStr.equals("")) { // 値を取得出来なかった場合、初期値「0」とする
                numStr = "0";
            }
            long number = Long.parseLong(numStr);
            // Locale.US with "%,d" always groups with commas, for example 1234567 → "1,234,567".
            // Setting this text fires the watcher again, and recursion stops once the reformatted
            // text equals prevText.
            String strComma = String.format(Locale.US, "%,d", number);

            // カーソルの位置をおしりから移動する
            EditText amount = (EditText) findViewById(R.id.et_pay_amount);
            amount.setTextKeepState(strComma);
            // Counts the characters after the cursor using the text as typed. Example: "12345"
            // with the cursor kept at 5 gives 0, so the cursor goes to 6, the end of "12,345".
            int amountNum = afterText.length() - amount.getSelectionEnd(); // おしりからカーソルまでの文字数

            int amountCmm = strComma.length() - amountNum; // カーソルまでのカンマをカウント

            // Keeps the position from going below 0 when the formatted text is shorter than the
            // digits counted after the cursor.
            if (amountCmm < 0) {
                amountCmm = 0;
            }
            amount.setSelection(amountCmm);

            // カンマ付文字列をセットし、カーソルを数字の直後に持っていく。
            amount.setTextKeepState(strComma);
        }
    }

    /**
     *  テキストが変更された後の文字取得。
     * @param s 変更後の文字列。
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Recomputes the button and underline state after every edit, using digits only, so comma
        // grouping never affects the comparison.
        String inputNum = "0";
        String compNum = "0";
        int inputValue = 0;
        int compValue = 0;

        EditText et = findViewById(R.id.et_pay_amount);
        // 入力値がある可能性があるか
        if(et != null){
            inputNum = et.getText().toString();
        }
        try {
            // 整数のみとする
            inputNum = inputNum.replaceAll("[^0-9]", "");

            // 完済額を整数のみとする
            compNum = paidOffAmount.replaceAll("[^0-9]", "");
        } catch (NullPointerException npe) {
            // 完済額が取得できない場合は"0"のまま
        }

        // A value that is empty or beyond the int range makes parseInt throw, so it is treated as
        // input 0. compValue is also 0 in that case.
        try {
            inputValue = Integer.parseInt(inputNum); // 入力された値を取得
            compValue = Integer.parseInt(compNum); // 完済額を取得
        } catch (NumberFormatException nfe) {
            // 完済額は0とする
            compValue = 0;
        }

        // 入力値が0の場合
        if(inputValue == 0) {
            // Zero or unreadable input disables the financial button and hides the clear button.
            changeVisibleUnderLine(false);
            changeSelectedFinancial(false);
            changeResetBtn(false); // クリアボタンを非表示にする

        } else if (compValue == 0) {
            // 完済額が取得できなかった場合
            changeVisibleUnderLine(false); // 赤下線
            changeSelectedFinancial(false); // 「金融機関からのお支払い」非選択
            changeResetBtn(false); // クリアボタンを非表示にする

        } else {
            // Example: paid-off 120,000. An input of 100,000 enables payment; 130,000 shows the
            // red underline and disables payment. The clear button is shown in both cases.
            if (inputValue <= compValue) {
                // 完済額以下の場合
                changeVisibleUnderLine(false); // 赤下線
                changeSelectedFinancial(true); // 「金融機関からのお支払い」選択可能
                changeResetBtn(true); // クリアボタンを表示する
            } else {

                // 完済額より大きい場合
                changeVisibleUnderLine(true); // 赤下線
                changeSelectedFinancial(false); // 「金融機関からのお支払い」非選択
                changeResetBtn(true); // クリアボタンを表示する
            }
        }
    }

    /**
     *  金額表示(三桁区切り)
     * @param result 表示したい金額
     */
    private String numberFormat(int result) {
        // Uses the default locale's grouping; every comparison strips non-digits, so the separator
        // used does not matter to the logic.
        return NumberFormat.getInstance().format(result);
    }

    /**
     *  赤下線とエラーメッセージの表示非表示
     * @param flg 表示させるかのフラグ
     */
    private void changeVisibleUnderLine(boolean flg) {
        TextView tv = findViewById(R.id.tv_amount_error);
        View v = findViewById(R.id.v_pay_amount_under_line);
        if (tv != null && v != null) {
            if (!flg) {
                // INVISIBLE rather than GONE keeps the message's space in the layout, so the
                // screen does not shift.
                tv.setVisibility(View.INVISIBLE);
                v.setBackgroundColor(getResources().getColor(R.color.colorBorderGray));
            } else {
                tv.setVisibility(View.VISIBLE);
                v.setBackgroundColor(getResources().getColor(R.color.colorChartRed));
            }
        }
    }

    /**
     * ご請求額・完済額ボタン選択部分の表示変更
     * @param item 選択ボタン
     */
    private void changeSelectedAmount(int item) {
        // All four views must be found, otherwise nothing changes.
        EditText amount = this.findViewById(R.id.et_pay_amount);
        ImageButton ibBilling = this.findViewById(R.id.ib_billing);
        ImageButton ibPaidoff = this.findViewById(R.id.ib_paidoff);
        ImageButton ibMinAmount = this.findViewById(R.id.ib_min_amount);
        if (amount != null && ibBilling != null && ibPaidoff != null && ibMinAmount != null) {
            // Selecting a preset clears the field's focus; the SELECTED_CLEAR branch does not,
            // because it is called from the focus listener while focus is arriving.
            if (item == R.id.ib_billing) {
                // ご請求額選択時
                amount.clearFocus(); // 推測候補の非表示
                ibBilling.setSelected(true);
                ibPaidoff.setSelected(false);
                ibMinAmount.setSelected(false);
            } else if (item == R.id.ib_paidoff) {
                // 完済額選択時
                amount.clearFocus(); // 推測候補の非表示
                ibBilling.setSelected(false);
                ibPaidoff.setSelected(true);
                ibMinAmount.setSelected(false);
            } else if (item == R.id.ib_min_amount) {
                // 約定返済額
                amount.clearFocus(); // 推測候補の非表示
                ibBilling.setSelected(false);
                ibPaidoff.setSelected(false);
                ibMinAmount.setSelected(true);
            } else if (item == SELECTED_CLEAR) {
                // 約定返済額・ご請求額・完済額選択クリア時
                ibBilling.setSelected(false);
                ibPaidoff.setSelected(false);
                ibMinAmount.setSelected(false);
            }
        }
    }

    /**
     *  金融機関からのお支払いの選択制御
     * @param flg 選択可能かどうかのフラグ
     */
    private void changeSelectedFinancial(boolean flg) {
        // Selected and enabled state always change together, so the button image and its
        // clickability match.
        ImageButton financialBtn = this.findViewById(R.id.ib_financial);
        if (financialBtn != null) {
            if (!flg) {
                financialBtn.setSelected(false);
                financialBtn.setEnabled(false);
            } else {
                financialBtn.setSelected(true);
                financialBtn.setEnabled(true);
            }
        }
    }

    /**
     *  約定返済日・次回返済予定日に関する条件下のチェック
     *  条件
     *  　約定返済日・次回返済予定日取得API実行後のため、APIエラーが発生していないこと
     *    1. 次回返済予定日・約定返済日は21日以上先であること
     * @return 条件を満たす場合true
     */
    private boolean checkHensaibi() {

        // next_date must be an 8-character yyyyMMdd string; any other length or an empty
        // agreement_date returns false.
        String next_date = response_billing.business.repay_next_date;

        // 約定返済日・次回返済予定日が正しく取得できているか
        int hensaibi_len = next_date.length();
        if (hensaibi_len != 8 || agreement_date.equals("")){
            return false;
        }

        boolean isYkyk = true;
        Date current_date = new Date();
        Calendar cal = Calendar.getInstance();

        Date currentDate = setTimeToZero(current_date);
        // The pattern needs the date rebuilt with slashes and a zero time. If parsing fails,
        // nextDate keeps the current time and the difference comes out as 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS",
                Locale.getDefault());

        String strYear = next_date.substring(0, 4);
        String strMonth = next_date.substring(4, 6);
        String strDay = next_date.substring(6, 8);
        Date nextDate = new Date();
        try {
            nextDate = sdf.parse(strYear + "/" + strMonth + "/" + strDay + " 00:00:00.000");
        } catch (ParseException e) {
            // 解析できない場合は現在日時のまま
        }
        cal.setTime(nextDate);

        // 次回返済予定日から支払予定日まで遡る
        if(agreement_date.equals("31")) {
           if(cal.get(Calendar.DAY_OF_MONTH) < 28) {
               // 31日指定の場合は払い込み月を1日に設定し、1日減ずる
               cal.set(Calendar.DAY_OF_MONTH, 1);
               cal.add(Calendar.DATE, -1);
               nextDate = cal.getTime();
           }
        } else {
            // 該当の日付になるまで減ずる
            while (!agreement_date.equals(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))){
                cal.add(Calendar.DATE, -1);
            }
            nextDate = cal.getTime();
        }

        nextDate = setTimeToZero(nextDate);
        // 差分の日数
        int dayDiff = (int) ((nextDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));

        // 差分が21日以上の場合はtrue
        if (dayDiff >= 21){
            isYkyk = true;
        } else {
            isYkyk = false;
        }

        return isYkyk;
    }

    /**
     *  時間を00:00:00に設定
     * 	@return 時刻を0にした日付
     */
    private Date setTimeToZero(Date date) {
        // Returns a new Date at 00:00:00.000 in the default time zone, so only the calendar day is
        // compared.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     *  入力金額を確認し、入金取引・利用指定銀行登録情報APIを実行する
     */
    private void transferFinanceInput() {
        // Re-reads the field rather than trusting onClick's values, because this also runs after
        // the notice dialog's Yes.
        String inputNum = "0";
        String compNum = "0";
        int inputValue = 0;
        int compValue = 0;

        EditText et = findViewById(R.id.et_pay_amount);
        if (et != null) {
            inputNum = et.getText().toString();
        }
        try {
            // 整数のみとする
            inputNum = inputNum.replaceAll("[^0-9]", "");
            compNum = paidOffAmount.replaceAll("[^0-9]", "");
        } catch (NullPointerException npe) {
            // 完済額が取得できない場合は"0"のまま
        }

        try {
            inputValue = Integer.parseInt(inputNum); // 入力された値を取得
            compValue = Integer.parseInt(compNum); // 完済額を取得
        } catch (NumberFormatException nfe) {
            // 完済額は0とする
            compValue = 0;
        }

        // Example: the text "5,000" becomes receiptAmount "5000".
        receiptAmount = String.valueOf(inputValue);

        // 返済区分("0":ご請求分 "2":完済分)
        String repaymentKbn;
        // "0" is a partial payment below the paid-off amount, "2" is an exact payoff, and ""
        // covers amounts above it or values of zero. Example: 5,000 against 120,000 gives "0".
        if (inputValue != 0 && compValue != 0) {
            if (inputValue < compValue) {
                repaymentKbn = "0";
            } else if (inputValue == compValue) {
                repaymentKbn = "2";
            } else {
                repaymentKbn = "";
            }
        } else {
            repaymentKbn = "";
        }

        if (!repaymentKbn.equals("") && !receiptAmount.equals("0")) {
            // 入金取引・利用指定銀行登録情報APIを実行
            progressbar_control(true);
            // Both requests go through one task; asyncCallback below handles replies tagged
            // ONLINE_REPAYMENT_DI and ONLINE_REPAYMENT_UB.
            OnlineRepaymentTask task = new OnlineRepaymentTask(this, getApplicationContext(), mc, this);
            task.setParameters(0, null, null);
            task.depositInquiry(repaymentKbn, receiptAmount);
            task.usedBank(null);
        } else if (!japaneseFlg) {
            // Outside a Japanese locale, an amount that cannot be sent shows the locale error and
            // does not set illegalErrorFlg.
            showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title)
                    , getString(R.string.dialog_online_repayment_amount_error_message));
        } else {
            // 異常動作エラー
            showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title)
                    , getString(R.string.dialog_online_repayment_illegal_error_message));
            // Marks the error so that closing the red dialog (RED_MESSAGE) finishes this screen.
            illegalErrorFlg = true;
        }
    }

    /**
     *  ダイアログ・API実行結果のAsyncCallback
     * @param resultCode 結果コード(選択されたボタン)
     * @param dialogTag 何のダイアログ・APIか判別するための文字列
     * @param data データ
     */
    @Override
    public void asyncCallback(int resultCode, String dialogTag, Map<String, Object> data) {

        // いいえ・バツの場合、後続の処理は行わない(何もせずにアラートが閉じる)

        // 繰上返済時の注意アラートの場合
        // はいの場合に「金融機関からのお支払い」の後続処理を行う
        if (dialogTag.equals("LIGHT_GRAY_MESSAGE") && resultCode == 0) {
            // 「金融機関からのお支払い」後続の処理
            transferFinanceInput();
        }

        // ネット返済：入金取引APIレスポンス結果アラート
        if (dialogTag.equals("ONLINE_REPAYMENT_DI")) {
            // Each reply schedules the guard reset, so the financial button unlocks one second
            // after it.
            OnlineRepaymentAPIRunning_OFF();
            if (resultCode == 0) { // 成功
                if (data != null) {
                    // Only one payload key is read; billing takes priority and also records
                    // repayment kind "0" for the next screen.
                    if (data.containsKey("json_billing")) {
                        String json_billing = (String) data.get("json_billing");
                        bundle_trs_finance.putString(getString(R.string.bundle_repayment_kbn), "0"); // ご請求分
                        bundle_trs_finance.putString(getString(R.string.bundle_response_di_billing), json_billing);
                        getResponseDI = true;
                    } else if (data.containsKey("json_paid_off")) {
                        String json_paid_off = (String) data.get("json_paid_off");
                        bundle_trs_finance.putString(getString(R.string.bundle_repayment_kbn), "2"); // 完済分
                        bundle_trs_finance.putString(getString(R.string.bundle_response_di_paid_off), json_paid_off);
                        getResponseDI = true;
                    }
                }
            } else { // 失敗
                if (data != null) {
                    // The red dialog needs all three keys; HTML messages have their tags stripped
                    // by withoutHTMLTags first.
                    if (data.containsKey(getString(R.string.callback_resultmap_key_api_error_title))
                            && data.containsKey(getString(R.string.callback_resultmap_key_api_error))
                            && data.containsKey(getString(R.string.callback_resultmap_key_type_html))) {

                        // タイトルの取得(APIエラーメッセージ)
                        String title = (String) data.get(getString(R.string.callback_resultmap_key_api_error_title));
                        // メッセージの取得(APIエラー)
                        String message = (String) data.get(getString(R.string.callback_resultmap_key_api_error));
                        // ダイアログ本文のタイプ取得(true:HTML false:string)
                        boolean isHTML = (boolean) data.get(getString(R.string.callback_resultmap_key_type_html));

                        // 赤色アラート(API結果表示用)表示
                        if(isHTML)
                            commonDialogRed(null, title, withoutHTMLTags(message), true, "ONLINE_REPAYMENT_RESULT_NG");
                        else
                            commonDialogRed(null, title, message, false, "ONLINE_REPAYMENT_RESULT_NG");
                    } else if (data.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                        // オフライン時
                        offlineDialog();
                    }
                }
                // The spinner is hidden only on failure; on success it stays until onResume runs
                // after the next screen.
                progressbar_control(false);
            }
        }

        // ネット返済：利用指定銀行登録情報APIレスポンス結果アラート
        if (dialogTag.equals("ONLINE_REPAYMENT_UB")) {
            // A failed bank lookup shows nothing and leaves getResponseUB false, so the screen
            // does not move on.
            OnlineRepaymentAPIRunning_OFF();
            if (resultCode == 0) { // 成功
                if (data != null) {
                    if (data.containsKey("json_used_bank")) {
                        String json_used_bank = (String) data.get("json_used_bank");
                        bundle_trs_finance.putString(getString(R.string.bundle_response_used_bank), json_used_bank);
                        getResponseUB = true;
                    }
                }
            } else { // 失敗
                if (data != null) {
                    if (data.containsKey(getString(R.string.callback_resultmap_key_api_error_title))
                            && data.containsKey(getString(R.string.callback_resultmap_key_api_error))
                            && data.containsKey(getString(R.string.callback_resultmap_key_type_html))) {

                        // ネット返済：利用指定銀行登録情報API実行失敗赤色アラートは表示しない
                    }else if (data.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                        // オフライン時
                        // ネット返済：利用指定銀行登録情報APIのオフライン時は表示しない
                    }
                }
            }
        }

        // 赤色アラートが閉じられた場合
        if (dialogTag.equals("RED_MESSAGE")) {
            // Closing any red dialog also schedules the guard reset.
            OnlineRepaymentAPIRunning_OFF();

            // 異常動作エラーの場合は遷移元に戻る
            if (illegalErrorFlg) {
                finish();
            }
            // Reset after the check, so a later red dialog does not finish the screen.
            illegalErrorFlg = false;
        }

        // ネット返済：入金取引および利用指定銀行登録情報取得APIが成功時、
        // OnlineRepaymentFinanceInput(入力画面)へ遷移
        if (getResponseDI && getResponseUB) {
            // KARTE送信(入力画面遷移時)
            Tracker.track(getString(R.string.event_name_karte_input_internet), (TrackCompletion) null);
            // Opened only once both flags are set, whichever reply arrives last. Both flags are
            // cleared right after, so another attempt needs two new replies.
            Intent intent = new Intent(this, OnlineRepaymentFinanceInputActivity.class);
            intent.putExtra("OnlineRepaymentFinance_bundle", bundle_trs_finance);
            intent.putExtra("receiptAmount", receiptAmount);// 入金予定額
            startActivityForResult(intent, REQUEST_CODE_ONLINE_REPAYMENT); // 入金金額入力画面
            getResponseUB = false;
            getResponseDI = false;
        }
    }

    /**
     * 結果確認(onActivityResultメソッドのオーバーライド)
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data データ
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK and RESULT_FIRST_USER close this screen; any other result, such as a cancel,
        // leaves the user here to change the amount.
        if (requestCode == REQUEST_CODE_ONLINE_REPAYMENT) {
            // 終了ボタン(支払い状況を送って終了する)
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            // エラー結果の場合は結果を引き継いで遷移元に戻る
            else if(resultCode == RESULT_FIRST_USER) {
                // The error Intent from the finance screen is passed on unchanged to this screen's
                // caller.
                setResult(RESULT_FIRST_USER, data);
                finish();
            }
        }
    }

    /**
     * ネット返済API実行中ステータスを解除
     */
    private void OnlineRepaymentAPIRunning_OFF() {
        // The Handler is created on the thread that runs the callback, and the reset happens 1000
        // ms later, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isOnlineRepaymentAPIRunning = false;
            }
        }, 1000);
    }

    /**
     * エラーダイアログを表示
     * @param title ダイアログのタイトル
     * @param message ダイアログの文言
     */
    private void showErrorDialog(String title, String message) {
        // Every input-related error uses the same tag, "AMOUNT_INPUT_ERROR", on a red dialog.
        commonDialogRed(this, title, message, false, "AMOUNT_INPUT_ERROR");
    }

    /**
     * クリアボタンの表示・非表示
     * @param visible クリアボタンの表示・非表示
     */
    private void changeResetBtn(boolean visible) {
        ImageButton ibReset = this.findViewById(R.id.ib_reset); // クリアボタン

        if (ibReset != null) {
            if (visible) {
                ibReset.setVisibility(View.VISIBLE); // クリアボタンを表示する
            } else {
                // INVISIBLE keeps the button's layout space so that the neighbouring views do not
                // move.
                ibReset.setVisibility(View.INVISIBLE); // クリアボタンを非表示にする
            }
        }
    }
}
