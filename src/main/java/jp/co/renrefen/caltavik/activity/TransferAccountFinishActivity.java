/*
 * Shows the transfer-account completion screen, with the close, top and transfer-input buttons all
 * routed to one onClick. On creation, the transfer-input button is enabled only when
 * check_Transfer_loan, fed from the cached dashboard response, returns 1, 2 or 4. Tapping that
 * button disables it and starts a DispTransferTask with this activity as the AsyncCallback. The
 * callback re-enables the button and shows an offline or error dialog based on the returned map.
 * The back key is ignored.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.NoticeDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.task.DispTransferTask;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class TransferAccountFinishActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_account_finish);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_document_submit_finish);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView title = findViewById(R.id.mytext);
        if (title != null) {
            title.setText(R.string.activity_title_transfer_account_finish);
        }
        findViewById(R.id.ib_close_document_submit).setOnClickListener(this);
        findViewById(R.id.ib_transfer_input).setOnClickListener(this);
        findViewById(R.id.ib_transfer_top).setOnClickListener(this);

        // Runs once at creation, so the button state reflects the dashboard response cached at
        // that moment.
        changeEnableTransferInput();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Karte
        Tracker.view(getString(R.string.view_name_karte_hurikomi_confirm_finish), getString(R.string.view_title_karte_hurikomi_confirm_finish));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close_document_submit:
            // Close and top share one path: both send the same tracking event and move to the
            // dashboard.
            case R.id.ib_transfer_top:
                // Karte
                Tracker.track(getString(R.string.event_name_karte_hurikomi_finish_top), (TrackCompletion) null);

                moveActivity2(DashBoardActivity.class, null, true);
                break;
            case R.id.ib_transfer_input:
                // Karte
                Tracker.track(getString(R.string.event_name_karte_hurikomi_finish_borrow), (TrackCompletion) null);

                ImageButton ibtn = findViewById(R.id.ib_transfer_input);
                if (ibtn != null) {
                    // Disabled while the task runs so repeated taps do not start extra requests;
                    // asyncCallback enables it again.
                    ibtn.setEnabled(false);
                }
                DispTransferTask dispTransferTask = new DispTransferTask(TransferAccountFinishActivity.this, getApplicationContext(), mc, this);
                dispTransferTask.setParameters(0, null, null);
                dispTransferTask.postData();
                break;
        }
    }

    private void changeEnableTransferInput() {
        PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());
        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        String dashboardJson = prefutil.getPrefSettingString(R.string.pref_response_dashboard);
        if (dashboardJson != null) {
            Gson gson = new Gson();
            dashBoardResponse = gson.fromJson(dashboardJson, DashBoardResponse.class);
        }
        // These defaults stand in for values that fail to parse. A credit_kbn_1 of -1 and a room
        // finance of 0 both force result 3.
        int credit_kbn_1 = -1;
        int room_financte_1 = 0;
        int remittance_status = -1;
        // The parses run in order, so a failure stops the rest. If room_finance_1 is "abc",
        // remittance_status keeps -1 even when its text was valid.
        try {
            credit_kbn_1 = Integer.parseInt(dashBoardResponse.business.credit_kbn_1);
            room_financte_1 = Integer.parseInt(dashBoardResponse.business.room_finance_1);
            remittance_status = Integer.parseInt(dashBoardResponse.business.remittance_status);
        } catch (NumberFormatException e) {
            // 変換できなかった値は初期値のまま判定する
        }

        ImageButton ibtn = findViewById(R.id.ib_transfer_input);
        if (ibtn != null) {
            // The button is locked first and unlocked only for the results listed below.
            ibtn.setEnabled(false);
            //とりまの判定
            String loan_doc_send_kbn = "0";
            // A missing loan_document_send_kbn is read as "0", which never yields result 4.
            if (dashBoardResponse.business.loan_document_send_kbn != null) {
                loan_doc_send_kbn = dashBoardResponse.business.loan_document_send_kbn;
            }

            int res = check_Transfer_loan(credit_kbn_1, room_financte_1, dashBoardResponse.business.bank_account_no,
                    remittance_status, loan_doc_send_kbn);

            // Result 3 is the only case that leaves the button disabled.
            if (res == 1 || res == 2 || res == 4) {
                ibtn.setEnabled(true);
            } else {
                ibtn.setEnabled(false);
            }
        }

    }

    /**
     * 振込借入確認画面遷移用.
     *
     * @param credit_kbn_1      credit_kbn_1
     * @param room_finance_1    room_finance_1
     * @param bank_account_no
     * @param remittance_status
     * @param loan_doc_send_kbn
     * @return 判定結果（1, 2, 3, 4）
     */
    private int check_Transfer_loan(int credit_kbn_1, int room_finance_1,
                                    String bank_account_no, int remittance_status,
                                    String loan_doc_send_kbn) {
        //1:正常に振込借入可能
        //2:口座情報未入力（借入手続き中）
        //3:振込借入不可
        //4:書類受領済・口座情報入力前のため受付中
        int res;

        // Example: credit_kbn_1 1, room_finance_1 5000, account "1234" and remittance_status 2
        // give 1. With an empty account and loan_doc_send_kbn "5" they give 4, with any other kbn
        // 2, and credit_kbn_1 0 gives 3.
        if (credit_kbn_1 == 1 && room_finance_1 >= 1000 && !bank_account_no.equals("") && remittance_status != 0) {
            //借入可、与信1000円以上、口座情報あり、送金ステータス0以外＝1
            res = 1;
        } else if (credit_kbn_1 == 1 && room_finance_1 >= 1000 && bank_account_no.equals("") && remittance_status != 0) {
            //与信1000円以上、口座情報未登録、送金ステータス0以外＝2・4
            if (loan_doc_send_kbn.equals("5")) {
                res = 4;
            } else {
                res = 2;
            }
        } else {
            //その他＝3
            res = 3;
        }

        return res;
    }

    @Override
    public void asyncCallback(int reqCode, String result, Map<String, Object> map) {
        // Only DISPTRANSFER results are handled, and in that case the button is enabled whatever
        // the outcome.
        if (result.equals("DISPTRANSFER")) {
            ImageButton ibtn = findViewById(R.id.ib_transfer_input);
            if (ibtn != null) {
                ibtn.setEnabled(true);
            }

            reqCodeIsDispTransfer(reqCode, map);
        }
    }

    private void reqCodeIsDispTransfer(int reqCode, Map<String, Object> map) {
        // エラーの表示
        if (reqCode == RESULT_OK) {
            // Only RESULT_OK is inspected. A null map or any other request code shows nothing.
            if (map == null) {
                return;
            } else {
                //Map中にofflineのkeyがあるかを検査する
                if (map.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                    // The offline flag wins. When it is true, the error text is not shown even if
                    // present.
                    Boolean flg = (Boolean) map.get(getString(R.string.callback_resultmap_key_offline));
                    if (flg) {
                        //エラーフラグがtrueのとき
                        //オフラインダイアログ表示
                        offlineDialog();
                    } else {
                        if (map.containsKey(getString(R.string.callback_resultmap_key_errortext))) {
                            //エラーテキスト表示
                            showErrorDialogFragment((String) map.get(getString(R.string.callback_resultmap_key_errortext)));
                        }
                    }
                } else {
                    // Without an offline key, the error text is shown only if the map carries one.
                    if (map.containsKey(getString(R.string.callback_resultmap_key_errortext))) {
                        //エラーテキスト表示
                        showErrorDialogFragment((String) map.get(getString(R.string.callback_resultmap_key_errortext)));
                    }
                }
            }
        }
    }

    /**
     * DialogFragment内にエラーメッセージを表示する.
     */
    private void showErrorDialogFragment(String errorMessage) {
        NoticeDialogFragment newFragment = NoticeDialogFragment.newInstance(NoticeDialogFragment.ONLY_MESSAGE);
        newFragment.SetErrorMessage(errorMessage);
        newFragment.show(getSupportFragmentManager(), "OTHER_ERROR");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るキーは無効
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means back key-down events never reach the
            // superclass; every other key gets normal handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
