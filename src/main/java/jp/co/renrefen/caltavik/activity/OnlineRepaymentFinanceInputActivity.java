/*
 * Lets the user choose the financial institution for an online repayment and shows the amount
 * breakdown before confirmation. onCreate reads the repayment kind, the entered amount, and JSON
 * for the deposit inquiry and the previously used bank from the intent. It parses them with Gson,
 * pre-selects the used bank when it has a name, and fills the breakdown views. Typing in the name
 * field checks the text with MyValidation.zenkakukana and toggles the search button's look. Search
 * calls OnlineRepaymentTask.searchBank; its "ONLINE_REPAYMENT_SB" callback either takes a single
 * hit directly or opens SearchBankDialogFragment, whose choice comes back as "SELECT_BANK". The
 * confirm button calls usedBank with the selected code, then opens OnlineRepaymentConfirmActivity
 * with the selection. That screen's RESULT_OK or RESULT_FIRST_USER is passed up to this screen's
 * caller.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.NotFoundBankFragment;
import jp.co.renrefen.caltavik.dialog.SearchBankDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentDepositInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentSearchBankResponse;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentUsedBankResponse;
import jp.co.renrefen.caltavik.rest.task.OnlineRepaymentTask;
import jp.co.renrefen.caltavik.util.ConvertNumberUtil;
import jp.co.renrefen.caltavik.util.DateUtil;
import jp.co.renrefen.caltavik.util.MyValidation;

import net.cachapa.expandablelayout.ExpandableLayout;

public class OnlineRepaymentFinanceInputActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AsyncCallback {

    /**
     * Request code for the confirmation screen, matched in onActivityResult.
     */
    private final int REQUEST_CODE_ONLINE_REPAYMENT = 100;

    /**
     * Comes from the "receiptAmount" extra; it is parsed only for display and forwarded to the
     * confirmation screen unchanged.
     */
    private String repayment_amount; //返済金額
    //★方式の種類保持（返済額=>元利払:0/一括完済:2）
    private String repayment_kbn;
    //レスポンスデータ
    private OnlineRepaymentDepositInquiryResponse response_di; //お客さま契約個別情報照会
    /**
     * Both responses stay null when their JSON string in the bundle is empty.
     */
    private OnlineRepaymentUsedBankResponse response_ub; //登録されている機関情報
    //★選択された機関の保持
    private String select_bank_name;
    /**
     * Filled from the used bank in onCreate, from a single search hit, or from the dialog's
     * "SELECT_BANK" callback; the most recent of these wins and is sent to the confirmation
     * screen.
     */
    private String select_bank_code;

    //Activity初期化宣言
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_online_repayment_finance_input));

        // タイトル設定
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        this.getSupportActionBar().setElevation(0);
        TextView titleTv;
        titleTv = (TextView) findViewById(R.id.mytext);
        if (titleTv != null) {
            String title = getString(R.string.activity_title_online_repayment_finance);
            titleTv.setText(title);
        }
        //★前画面からの引数受け取り（レスポンス詳細データ / レスポンス使用機関）
        Intent intent = getIntent();
        // The bundle and its kind string are used without null checks, so the caller must supply
        // both.
        Bundle bundle = intent.getBundleExtra("OnlineRepaymentFinance_bundle");
        //★支払い金額入力画面からのパラメータ受け取り（入力金額データ）
        repayment_amount = intent.getStringExtra("receiptAmount");
        //方式に応じた詳細レスポンスを取得
        repayment_kbn = bundle.getString(getString(R.string.bundle_repayment_kbn));
        String di = "";
        // Kind "0" reads the billing inquiry and "2" the paid-off one; any other kind leaves di
        // empty, so response_di stays null and the breakdown shows nothing.
        if(repayment_kbn.equals("0")){
            di = bundle.getString(getString(R.string.bundle_response_di_billing));
        }else if(repayment_kbn.equals("2")){
            di = bundle.getString(getString(R.string.bundle_response_di_paid_off));
        }
        if(!di.equals("")){
            //Gsonオブジェクトを作成し、レスポンスデータをOnlineRepaymentDepositInquiryResponseに変換
            Gson gson = new Gson();
            response_di = gson.fromJson(di, OnlineRepaymentDepositInquiryResponse.class);
        }
        //使用済み機関
        String ub = bundle.getString(getString(R.string.bundle_response_used_bank));
        // An empty string means no used bank, and parsing is skipped.
        if(!ub.equals("")){
            //Gsonオブジェクトを作成し、レスポンスデータをOnlineRepaymentUsedBankResponseに変換
            Gson gson = new Gson();
            response_ub = gson.fromJson(ub, OnlineRepaymentUsedBankResponse.class);
        }

        if(response_ub!=null){
            //使用機関ある場合表示
            TextView tvBankName;
            tvBankName = (TextView) findViewById(R.id.tv_search_finance_name);
            if (tvBankName != null) {
                //機関名
                String bank_name = response_ub.business.bank_name;
                String bank_code = response_ub.business.bank_code;
                // A used-bank record without a name shows the placeholder text in the disabled
                // colour and keeps confirm disabled until a bank is found or chosen.
                if(bank_name == null || bank_name.equals("")){
                    tvBankName.setText(getString(R.string.online_repayment_finance_input_finance_default_name));
                    tvBankName.setTextColor(getResources().getColor(R.color.colorAmmountTextDisable));
                    //ボタン非活性化
                    changeConfirmEnabled(false);
                }else{
                    //機関保持
                    this.select_bank_name = bank_name;
                    this.select_bank_code = bank_code;
                    //機関名
                    tvBankName.setText(bank_name);
                    tvBankName.setTextColor(getResources().getColor(R.color.colorTextGray5));
                    //ボタン活性化
                    changeConfirmEnabled(true);
                }
            }
        }
        //★金額詳細取得
        setTextView(calculateAmount(response_di)); //レスポンス値を受け取りTextViewに表示する
        //★リスナーをセット
        setListener();
        //★検索ボタン非活性化
        changeSearchSelected(false);

        ImageButton button;
        button = (ImageButton) findViewById(R.id.ib_back);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    //★レスポンス値を表示用にフォーマットするロジック
    private String[] calculateAmount(OnlineRepaymentDepositInquiryResponse response){
        // Slots are 0 principal, 1 interest, 2 others, 3 balance, 4 payment, all formatted, and 5
        // the raw next repayment date string.
        String[] amounts = new String[6];
        if(response!=null){
            //元金
            int repay_principal=0;
            try {
                // Principal and balance use Integer.parseInt directly and fall back to 0 on
                // failure; the other fields go through ConvertNumberUtil with 0 as the default.
                repay_principal = Integer.parseInt(response.business.repay_principal);
            } catch (NumberFormatException e) {
                // 数値変換できない場合は0のまま
            }
            amounts[0]=numberFormat(repay_principal);


            //利金 = 利息 + 損害金 - 未収手数料合計
            // Each field is parsed on its own, so a failure on one leaves only that field at 0.
            int interest = ConvertNumberUtil.convertStrToInt(response.business.repay_interest, 0);
            int damage_price = ConvertNumberUtil.convertStrToInt(response.business.damage_price, 0);
            int accrued_fee_total = ConvertNumberUtil.convertStrToInt(response.business.accrued_fee_total, 0);
            // Example: interest 1000, damage 200 and accrued fee total 50 give 1150.
            int interest_result = interest + damage_price - accrued_fee_total;
            amounts[1]=numberFormat(interest_result);

            //その他
            int delay = ConvertNumberUtil.convertStrToInt(response.business.penalty_price, 0);
            // The returned interest is negated. Example: penalty 300, returned interest 100,
            // no-interest balance 0 and accrued fee total 50 give 300 - 100 + 0 + 50 = 250. The
            // accrued fee total is taken from interest and added to others, so the sum of slots 1
            // and 2 does not depend on it.
            int return_interest = ConvertNumberUtil.convertStrToInt(response.business.return_interest, 0) * -1;
            int resv_return = ConvertNumberUtil.convertStrToInt(response.business.no_interest_balance, 0);
            int delay_result = delay + return_interest + resv_return + accrued_fee_total;
            amounts[2]=numberFormat(delay_result);

            //利用残高
            int use_balance=0;
            try {
                use_balance =Integer.parseInt(response.business.use_balance);
            } catch (NumberFormatException e) {
                // 数値変換できない場合は0のまま
            }
            amounts[3]= numberFormat(use_balance);

            //お支払い金額
            int repayment_amountInt = 0;
            try {
                // A missing "receiptAmount" extra makes parseInt throw NumberFormatException, so
                // the payment shows 0.
                repayment_amountInt =Integer.parseInt(repayment_amount);
            } catch (NumberFormatException e) {
                // 数値変換できない場合は0のまま
            }
            amounts[4]= numberFormat(repayment_amountInt);

            //次回返済日
            amounts[5]= response.business.repay_next_date;
        }
        return amounts;
    }

    //★TextViewに表示する
    private void setTextView(String[] ammounts){
        if(ammounts!=null){
            //元金
            TextView principalTv=(TextView)findViewById(R.id.tv_amount_repay_principal);
            // The views are used without null checks, so the layout must contain all six ids.
            principalTv.setText(ammounts[0]);

            //利金
            TextView interestTv=(TextView)findViewById(R.id.tv_amount_repay_interest);
            interestTv.setText(ammounts[1]);

            //その他
            TextView delayTv=(TextView)findViewById(R.id.tv_amount_repay_others);
            delayTv.setText(ammounts[2]);

            //利用残高
            TextView balanceTv=(TextView)findViewById(R.id.tv_amount_balance);
            balanceTv.setText(ammounts[3]);

            //お支払い金額
            TextView paintTv=(TextView)findViewById(R.id.tv_pay_amount);
            paintTv.setText(ammounts[4]);

            //次回返済日
            String nextDate= "";
            TextView nextDateTv = (TextView)findViewById(R.id.tv_next_repayment_day);
            // A null date or "0" means there is no next date, and both the value and its label are
            // hidden.
            if(ammounts[5] != null && !ammounts[5].equals("0")) {
                Calendar cl = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                try {
                    // If parsing fails, the Calendar keeps the current time, so today's date is
                    // shown.
                    cl.setTime(sdf.parse(ammounts[5]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                nextDate = DateUtil.convertWareki2(cl, true, false);
                nextDateTv.setText(nextDate);
            }else{
                nextDateTv.setVisibility(View.GONE);
                TextView nextDate2Tv = (TextView)findViewById(R.id.tv_item_name_next_repayment_day);
                nextDate2Tv.setVisibility(View.GONE);
            }
        }
    }

    private void setListener(){
        //検索ボタン・次へボタン
        int buttonIds[] = {R.id.ib_finance_search, R.id.ib_repayment_confirm};
        for(int i = 0; i < buttonIds.length; i++){
            ImageButton imageButton;
            imageButton = (ImageButton) findViewById(buttonIds[i]);
            if(imageButton != null){
                imageButton.setOnClickListener(this);
            }
        }

        //開閉
        LinearLayout view;
        view = (LinearLayout)findViewById(R.id.ll_breakdown);
        if(view != null){
            // A click on the breakdown row toggles the expandable layout in onClick.
            view.setOnClickListener(this);
        }

        //★テキストビューにリスナーをセット
        EditText editText;
        editText = (EditText)findViewById(R.id.et_input_finance_name);
        if (editText != null){
            // Every edit revalidates the name through afterTextChanged.
            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 完了ボタンが押されたときに、フォーカスを外す
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        editText.clearFocus();
                    }
                    // Returning false leaves the action unconsumed, so the keyboard's default
                    // handling still runs after focus is cleared.
                    return false;
                }
            });
        }
    }

    //★金額を桁区切りでフォーマットする
    private String numberFormat(int value){
        return NumberFormat.getInstance().format(value);
    }

    //★次へボタン活性化：非活性化
    private void changeConfirmEnabled(boolean flag){
        ImageButton button;
        button = (ImageButton)findViewById(R.id.ib_repayment_confirm);
        if (button != null){
            // The selected state changes only the look; enabled is what blocks clicks.
            button.setSelected(flag); //ボタンの選択状態を設定
            button.setEnabled(flag);  //クリックの有効化 無効化
        }
    }

    //★検索ボタン活性化：非活性化
    private void changeSearchSelected(boolean flag){
        ImageButton searchButton;
        searchButton = (ImageButton)findViewById(R.id.ib_finance_search);
        if (searchButton != null){
            // Only the look changes; the search button stays clickable, so onClick checks the name
            // again before searching.
            searchButton.setSelected(flag); //ボタンの活性、非活性
        }
    }

    //未使用
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //未使用
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //検索ボタン活性状態を判定
    @Override
    public void afterTextChanged(Editable editable) {
        // For empty text checkFinanceName returns false without touching the error background or
        // message.
        if(checkFinanceName(editable.toString())){
            changeSearchSelected(true); //ボタンの活性化
        }else{
            changeSearchSelected(false);//ボタンの非活性化
        }

    }

    //各リスナーのOnclick制御
    @Override
    public void onClick(View v) {
        // A task is built for every click, including the breakdown toggle that does not use it.
        OnlineRepaymentTask onlineRepaymentTask = new OnlineRepaymentTask(this, getApplicationContext(), mc, this);
        onlineRepaymentTask.setParameters(0, null, null);
        int id = v.getId();
        if (id == R.id.ll_breakdown) {
            //★開閉
            ExpandableLayout layout = (ExpandableLayout) findViewById(R.id.el_breakdown);
            if (layout != null) {
                if (layout.isExpanded()) {
                    layout.setExpanded(false);
                } else {
                    layout.setExpanded(true);
                }
            }

        } else if (id == R.id.ib_finance_search) {
            //★検索
            //KARTE Event track call
            Tracker.track(getString(R.string.event_name_karte_search_internet), (TrackCompletion) null);

            EditText editText;
            editText = (EditText) findViewById(R.id.et_input_finance_name);
            if (editText != null) {
                String editTextStr = editText.getText().toString();
                // Needed because the search button can be tapped even when it is shown as
                // unselected.
                if (checkFinanceName(editTextStr)) {
                    onlineRepaymentTask.searchBank(editTextStr);
                }
            }
        }else if(id == R.id.ib_repayment_confirm){
            //★使用機関選択時
            onlineRepaymentTask.usedBank(select_bank_code);
            //KARTE Event track call
            Tracker.track(getString(R.string.event_name_karte_confirm_internet), (TrackCompletion) null);

            Bundle bundle = new Bundle();
            // These keys must match the ones OnlineRepaymentConfirmActivity.onCreate reads from
            // "OnlineRepaymentConfirm_bundle".
            bundle.putString("repayment_kbn", repayment_kbn);
            bundle.putString("repayment_amount", repayment_amount);
            bundle.putString("select_bank_name", select_bank_name);
            bundle.putString("select_bank_code", select_bank_code);
            Intent intent = new Intent(OnlineRepaymentFinanceInputActivity.this, OnlineRepaymentConfirmActivity.class);
            intent.putExtra("OnlineRepaymentConfirm_bundle", bundle);
            startActivityForResult(intent, REQUEST_CODE_ONLINE_REPAYMENT);
        }
    }

    // 機関名 有効チェック
    private boolean checkFinanceName(String finance){
        boolean ret = false;
        // Null or empty input returns false and leaves the error styling as it was.
        if (finance != null && !finance.equals("")) {
            MyValidation myValidation = new MyValidation();
            ret = myValidation.zenkakukana(finance);

            EditText editText;
            editText = (EditText) findViewById(R.id.et_input_finance_name);
            TextView errorMessage;
            errorMessage = (TextView) findViewById(R.id.tv_input_finance_error_message);
            if (editText != null && errorMessage != null) {
                // A failed check gives the field a red border and shows the message; a passing
                // check restores the grey border and hides the message while keeping its space.
                if (ret == false){
                    // エラー
                    editText.setBackground(getResources().getDrawable( R.drawable.background_lightred_line ) );
                    errorMessage.setVisibility(View.VISIBLE);
                }else{
                    // エラー無い
                    editText.setBackground(getResources().getDrawable( R.drawable.background_lightgray_line ) );
                    errorMessage.setVisibility(View.INVISIBLE);
                }
            }
        }
        return ret;
    }

    //★非同期処理実行結果後処理
    @Override
    public void asyncCallback(int resultCode, String tag, Map<String, Object> resultMap) {

        if(tag.equals("ONLINE_REPAYMENT_SB")){
            if(resultCode == 0){
                if(resultMap!=null){
                    if(resultMap.containsKey("json_search_bank")) {
                        String json_search_bank = (String) resultMap.get("json_search_bank");
                        if(json_search_bank!=null) {
                            //Gsonオブジェクトを作成し、レスポンスデータをOnlineRepaymentSearchBankResponseに変換する
                            Gson gson = new Gson();
                            OnlineRepaymentSearchBankResponse response = gson.fromJson(json_search_bank, OnlineRepaymentSearchBankResponse.class);
                            if (response != null) {
                                // Exactly one hit is selected at once and enables confirm; any
                                // other count, including zero, opens the selection dialog.
                                if (response.business.bank_list.size() == 1) {
                                    TextView financeName = (TextView) findViewById(R.id.tv_search_finance_name);
                                    financeName.setText(response.business.bank_list.get(0).bank_name);
                                    financeName.setTextColor(getResources().getColor(R.color.colorTextGray5));
                                    //選択した機関を保持
                                    select_bank_name = response.business.bank_list.get(0).bank_name;
                                    select_bank_code = response.business.bank_list.get(0).bank_code;
                                    //次へボタン活性化
                                    changeConfirmEnabled(true);
                                }else {
                                    //★検索された機関が複数の場合、ポップアップ表示
                                    SearchBankDialogFragment searchBankDialogFragment = SearchBankDialogFragment.newInstance();
                                    searchBankDialogFragment.setContext(this);
                                    searchBankDialogFragment.setAsyncCallback(this);
                                    // The dialog gets the raw JSON and this activity as its
                                    // callback; its choice comes back as "SELECT_BANK".
                                    searchBankDialogFragment.setBanks(json_search_bank);
                                    searchBankDialogFragment.show(getSupportFragmentManager(), "SHOW_SEARCH_BANK");
                                }
                            }
                        }
                    }
                }
            }else{
                if (resultMap != null) {
                    // The error keys are checked in order: an API title and text give a red
                    // dialog, "not_found_bank" gives the not-found popup, and the offline key
                    // gives the offline dialog.
                    if(resultMap.containsKey(getString(R.string.callback_resultmap_key_api_error_title)) && resultMap.containsKey(getString(R.string.callback_resultmap_key_api_error))) {
                        String messageTitle = (String) resultMap.get(getString(R.string.callback_resultmap_key_api_error_title));
                        String messageText = (String) resultMap.get(getString(R.string.callback_resultmap_key_api_error));
                        // エラーダイアログ表示
                        commonDialogRed(null, messageTitle, messageText, false, "ONLINE_REPAYMENT_RESULT_NG");
                    }else if(resultMap.containsKey("not_found_bank")){
                        //★検索機関がない場合、NotFoundポップアップ表示
                        NotFoundBankFragment notFoundBankFragment = NotFoundBankFragment.newInstance();
                        notFoundBankFragment.setContext(this);
                        notFoundBankFragment.show(getSupportFragmentManager(), "ONLINE_REPAYMENT_RESULT_NG");
                    }else if(resultMap.containsKey(getString(R.string.callback_resultmap_key_offline))){
                        offlineDialog();
                    }
                }
            }
        }
        //★ポップアップの使用機関選択後
        if(tag.equals("SELECT_BANK")){
            if(resultCode == 0){
                if(resultMap!=null){
                    if(resultMap.containsKey("select_bank_name")){
                        //機関名表示
                        String select_bank_name = (String)resultMap.get("select_bank_name");
                        TextView bankTv;
                        bankTv = (TextView) findViewById(R.id.tv_search_finance_name);
                        if (bankTv != null) {
                            bankTv.setText(select_bank_name);
                            bankTv.setTextColor(getResources().getColor(R.color.colorTextGray5));
                        }
                        //★選択した機関を保持
                        this.select_bank_name = select_bank_name;
                    }
                    if(resultMap.containsKey("select_bank_code")){
                        //★選択した機関を保持
                        this.select_bank_code = (String)resultMap.get("select_bank_code");
                    }
                    //ボタン機能活性
                    changeConfirmEnabled(true);
                }
            }
        }
    }

    //★確認画面からの戻り処理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ONLINE_REPAYMENT) {
            // RESULT_OK closes this screen too. RESULT_FIRST_USER passes the error intent up
            // unchanged. RESULT_CANCELED from the confirmation screen's back button keeps this
            // screen open.
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }else if(resultCode == RESULT_FIRST_USER){
                setResult(RESULT_FIRST_USER,data);
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        // The view event is tracked on every resume, including each return from the confirmation
        // screen or a dialog.
        super.onResume();

        //KARTE View track call
        Tracker.view(getString(R.string.view_name_karte_online_repayment_bank_input),
                getString(R.string.view_title_karte_online_repayment_bank_input));
    }

}
