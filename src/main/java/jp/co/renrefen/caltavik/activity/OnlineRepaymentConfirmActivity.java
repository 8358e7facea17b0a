/*
 * Confirms an online repayment and starts the payment. It reads the kind, amount, bank name and
 * bank code from the bundle that the finance-input screen passes, shows the bank name and the
 * formatted amount, and on the pay button checks those values before calling
 * OnlineRepaymentTask.paymentEntry. The task answers through asyncCallback with tag
 * "ONLINE_REPAYMENT_PE". On success the returned URL opens in a browser, and when that activity
 * returns this screen finishes with RESULT_OK. On an API error it finishes with RESULT_FIRST_USER,
 * carrying the error title, the text and an HTML flag. isOnlineRepaymentAPIRunning ignores further
 * pay taps until one second after such a callback.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.task.OnlineRepaymentTask;

public class OnlineRepaymentConfirmActivity extends BaseActivity implements AsyncCallback, View.OnClickListener{

    /**
     * Request code for the browser launch; onActivityResult reacts only to this code.
     */
    private final int REQ_CODE_OPEN_BROWSER = 100;

    /**
     * Set true just before the browser is started and back to false only if no activity can handle
     * the URL, so returning from a failed launch does not close the screen.
     */
    private boolean successOpenBrowser;

    /**
     * The empty defaults remain when no bundle arrives; onClick treats an empty amount or bank
     * code as invalid.
     */
    private String repayment_kbn = "";
    private String repayment_amount = "";
    private String select_bank_name = "";
    private String select_bank_code = "";
    /**
     * Set by any failed check in onClick and read, then cleared, when a "RED_MESSAGE" callback
     * arrives.
     */
    private boolean illegalErrorFlg = false;    //★パラメータ不正によるエラーフラグ

    /**
     * Set after a payment request is started and cleared one second after its callback, so
     * repeated taps in between start no second request.
     */
    private boolean isOnlineRepaymentAPIRunning = false;//★API実行中フラグ

    //Activity初期化宣言
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_online_repayment_confirm));

        // タイトル設定
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        this.getSupportActionBar().setElevation(0);
        TextView titleTv;
        titleTv = (TextView) findViewById(R.id.mytext);
        if (titleTv != null) {
            String title = getString(R.string.activity_title_online_repayment_confirm);
            titleTv.setText(title);
        }
        //★前画面からの引数受け取り（repayment_kbn / repayment_amount / select_bank_name / select_bank_code）
        Intent intent = getIntent();
        // The key and the four value keys must match those put by
        // OnlineRepaymentFinanceInputActivity when it starts this screen.
        Bundle bundle = intent.getBundleExtra("OnlineRepaymentConfirm_bundle");
        if (bundle != null) {
            this.repayment_kbn = bundle.getString("repayment_kbn");
            this.repayment_amount = bundle.getString("repayment_amount");
            this.select_bank_name = bundle.getString("select_bank_name");
            this.select_bank_code = bundle.getString("select_bank_code");
        }

        //取扱機関表示
        TextView bankTv;
        bankTv = (TextView)findViewById(R.id.tv_finance_name);
        if (bankTv != null){
            if(this.select_bank_name != null) {
                bankTv.setText(select_bank_name);
            }
        }

        //お支払い金額
        TextView amountTv;
        amountTv = (TextView)findViewById(R.id.tv_amount_balance);
        if (amountTv != null) {
            if(this.repayment_amount != null) {
                // Non-digits are stripped before parsing, e.g. "12,345" becomes "12345" and then
                // 12345. An empty result, or a value above Integer.MAX_VALUE, fails to parse and
                // shows 0.
                String amountStr = this.repayment_amount.replaceAll("[^0-9]","");
                int amount = 0;
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (NumberFormatException e) {
                    // 数値変換できない場合は0のまま
                }
                String amountStrWithComma = numberFormat(amount);
                amountTv.setText(amountStrWithComma);
            }

        }

        //支払いボタン
        ImageButton payButton;
        payButton = (ImageButton) findViewById(R.id.ib_repayment_pay);
        if (payButton != null) {
            payButton.setOnClickListener(this);
        }

        ImageButton cancelButton;
        cancelButton = (ImageButton) findViewById(R.id.ib_repayment_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel goes to DashBoardActivity instead of returning a result to the
                    // previous screen.
                    moveActivity2(DashBoardActivity.class, null, true);
                }
            });
        }

        ImageButton button;
        button = (ImageButton) findViewById(R.id.ib_back);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The finance-input screen ignores RESULT_CANCELED in its onActivityResult and
                    // stays open.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    //★非同期処理実行結果後処理
    @Override
    public void asyncCallback(int resultCode, String tag, Map<String, Object> resultMap) {

        if(tag.equals("ONLINE_REPAYMENT_PE")){
            if(resultCode == 0) {
                if (resultMap!=null) {
                    // A success without "web_browser_url" opens nothing, but the running flag is
                    // still released below.
                    if(resultMap.containsKey("web_browser_url")) {
                        Uri uri = Uri.parse((String) resultMap.get("web_browser_url"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // SINGLE_TOP only affects an activity already at the top of the task that
                        // would receive the intent; the browser is still started for a result.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        successOpenBrowser = true;
                        try {
                            startActivityForResult(intent, REQ_CODE_OPEN_BROWSER);
                        } catch (ActivityNotFoundException e) {
                            successOpenBrowser = false;
                            // The screen stays open, so the user can tap pay again once the
                            // running flag is released.
                            Toast.makeText(this, getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }else{
                if (resultMap != null) {
                    // All three keys must be present; the HTML flag is cast to Boolean, so the
                    // task is expected to store a Boolean there.
                    if(resultMap.containsKey(getString(R.string.callback_resultmap_key_api_error_title)) && resultMap.containsKey(getString(R.string.callback_resultmap_key_api_error)) && resultMap.containsKey(getString(R.string.callback_resultmap_key_type_html))) {
                        String messageTitle = (String) resultMap.get(getString(R.string.callback_resultmap_key_api_error_title));
                        String messageText = (String) resultMap.get(getString(R.string.callback_resultmap_key_api_error));
                        boolean isHtml_messageText = (Boolean) resultMap.get(getString(R.string.callback_resultmap_key_type_html));
                        // Tags are stripped from the text, but the flag is still returned so the
                        // caller knows the source was HTML.
                        if(isHtml_messageText){messageText = withoutHTMLTags(messageText);}

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(getString(R.string.callback_resultmap_key_error_title), messageTitle);
                        returnIntent.putExtra(getString(R.string.callback_resultmap_key_error_text), messageText);
                        returnIntent.putExtra(getString(R.string.callback_resultmap_key_type_html), isHtml_messageText);
                        // The finance-input screen passes RESULT_FIRST_USER and this intent on to
                        // its own caller unchanged.
                        setResult(RESULT_FIRST_USER, returnIntent);
                        finish();
                    }else if(resultMap.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                        offlineDialog();
                    }
                }
            }
            // Runs for every "ONLINE_REPAYMENT_PE" callback, success or error, so the pay button
            // works again one second later.
            OnlineRepaymentAPIRunning_OFF();
        }

        if(tag.equals("RED_MESSAGE")){
            // Only leaves for the dashboard when the dialog was raised by a failed check in
            // onClick; the flag is reset either way.
            if(illegalErrorFlg) {
                moveActivity2(DashBoardActivity.class, null, true);
            }
            illegalErrorFlg = false;
        }
    }

    //★ブラウザアプリ  遷移後処理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The browser's own result code is not used; coming back from a browser that was launched
        // counts as completion.
        if (requestCode == REQ_CODE_OPEN_BROWSER) {
            if(successOpenBrowser){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //KARTE View track call
        Tracker.view(getString(R.string.view_name_karte_online_repayment_confirm),
                getString(R.string.view_title_karte_online_repayment_confirm));
    }

    @Override
    public void onClick(View v) {
        //KARTE Event track call
        Tracker.track(getString(R.string.event_name_karte_push_internet), (TrackCompletion) null);
        // The tracking event above fires for any click routed here, before the id is checked; only
        // the pay button registers this listener.
        if (v.getId() == R.id.ib_repayment_pay) {
            // Payment is refused whenever the default locale's language is not Japanese, before
            // any other check.
            boolean isJapanese = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
            if(!isJapanese) {
                showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title), getString(R.string.dialog_online_repayment_amount_error_message));
                return;
            }

            // Only the exact strings "0" and "" are rejected here; a value such as "00" passes and
            // is sent as is.
            if(repayment_amount.equals("0") || repayment_amount.equals("")){
                showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title), getString(R.string.dialog_online_repayment_illegal_error_message));
                illegalErrorFlg = true;
                return;
            }
            if(select_bank_code.equals("")){
                showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title), getString(R.string.dialog_online_repayment_illegal_error_message));
                illegalErrorFlg = true;
                return;
            }
            // Only kinds "0" and "2" are accepted, matching the two kinds the finance-input screen
            // uses to pick its inquiry data.
            if(!repayment_kbn.equals("0") && !repayment_kbn.equals("2")){
                showErrorDialog(getString(R.string.dialog_online_repayment_amount_error_title), getString(R.string.dialog_online_repayment_illegal_error_message));
                illegalErrorFlg = true;
                return;
            }

            //★API実行中でなければ支払いAPIを実行
            if(!isOnlineRepaymentAPIRunning){
                OnlineRepaymentTask onlineRepaymentTask = new OnlineRepaymentTask(this, getApplicationContext(), mc, this);
                onlineRepaymentTask.setParameters(0, null, null);
                onlineRepaymentTask.paymentEntry(repayment_amount, select_bank_code, repayment_kbn);
                isOnlineRepaymentAPIRunning = true;
            }
        }
    }

    //★金額フォーマット ローカルメソッド
    private String numberFormat(int value){
        // Groups digits by the default locale, e.g. 12345 becomes "12,345" under Japanese or
        // English.
        return NumberFormat.getInstance().format(value);
    }

    //エラーダイアログ表示
    private void showErrorDialog(String title,String message){
        // Every validation dialog uses this same tag.
        String tag = "AMOUNT_INPUT_ERROR";
        commonDialogRed(this, title, message, false, tag);
    }

    //★API実行中フラグを一定時間後に解除
    private void OnlineRepaymentAPIRunning_OFF(){
        //Handler(メインスレッド)へ処理をポスト
        Handler mainHandler = new Handler();
        //1000ミリ秒後に解除
        final int WAIT_TIME = 1000;
        // A Handler built without arguments posts to the Looper of the thread that creates it; the
        // release is called from asyncCallback.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isOnlineRepaymentAPIRunning = false;
            }
        }, WAIT_TIME);//Postする時間
    }

}
