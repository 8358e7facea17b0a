/*
 * Shows the transfer account saved by the input screen for confirmation, and starts device
 * authentication when the user submits. onCreate reads the JSON record from preferences, fills the
 * summary views, registers click handlers and disables the submit button until the terms checkbox
 * is checked. Tapping a terms heading expands or collapses its section. Submitting creates a
 * DeviceAuthTask with this activity as its callback. The isAPIRunning flag, set on submit and
 * cleared in onResume or one second after the DEVICE_AUTH callback, blocks duplicate requests in
 * the meantime.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.model.TransferAccountRegistrationEntity;
import jp.co.renrefen.caltavik.rest.task.DeviceAuthTask;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TransferAccountRegistrationActivity extends BaseActivity implements
        View.OnClickListener, AsyncCallback {

    // DeviceAuth API二重リクエストフラグ true:処理中 false:処理無し
    private boolean isAPIRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_account_registration);

        // アクションバーのカスタマイズ
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        getSupportActionBar().setElevation(0);

        TextView title = findViewById(R.id.mytext);
        if (title != null) {
            title.setText(getString(R.string.activity_title_transfer_account_registration));
        }

        // Reads the same preference key that the input screen writes in saveTransferAccountInfo.
        PreferenceUtil prefUtil = new PreferenceUtil(this);
        String TransferAccountStr = prefUtil.getPrefSettingString(R.string.pref_transfer_account_info);

        Gson gson = new Gson();
        if (TransferAccountStr != null) {
            TransferAccountRegistrationEntity entity = gson.fromJson(TransferAccountStr, TransferAccountRegistrationEntity.class);
            if (entity != null) {
                setTransferAccount(entity);
            }
        }

        // 各ボタン・見出し・チェックボックスのクリックリスナーを登録
        setOnClickListener();

        // 登録ボタンを非活性にする
        changeTransferAccountRegistration(false);
    }

    /**
     * The framework calls this after onCreate, which disabled the submit button, so the button is
     * re-enabled here when the checkbox comes back checked.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The submit button follows the restored checkbox state.
        CheckBox cb = findViewById(R.id.cb_terms_check);
        if (cb != null) {
            changeTransferAccountRegistration(cb.isChecked());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the duplicate-request guard each time the screen returns to the foreground.
        isAPIRunning = false;
        // karte
        Tracker.view(getString(R.string.view_name_karte_hurikomi_confirm_entry), getString(R.string.view_title_karte_hurikomi_confirm_entry));
        Bundle extras = getIntent().getExtras();
        // The error extra stays in the launching intent, so the offline dialog is shown again on
        // every resume while it is present.
        if(extras != null && extras.getString(getString(R.string.bundle_transfer_account_registration_error)) != null){
            offlineDialog();
        }
    }

    /**
     * Fills the six summary rows. Only the deposit type, account number and requester come from
     * the entity, the bank and branch names come from separate preferences, and the holder row is
     * a fixed string.
     */
    private void setTransferAccount(TransferAccountRegistrationEntity transferAccount) {
        PreferenceUtil prefUtil = new PreferenceUtil(this);

        // ① 銀行名
        TextView bankNameView = findViewById(R.id.tv_bank_name);
        if(bankNameView != null) {
            // A name missing from preferences leaves the view's layout text unchanged.
            int pref_target = R.string.pref_transfer_account_bank_name;
            String bankName = prefUtil.getPrefSettingString(pref_target);
            if(bankName != null) {
                bankNameView.setText(bankName);
            }
        }

        // ② 支店名
        TextView branchNameView = findViewById(R.id.tv_branch_name);
        if(branchNameView != null) {
            int pref_target = R.string.pref_transfer_account_branch_name;
            String branchName = prefUtil.getPrefSettingString(pref_target);
            if(branchName != null) {
                branchNameView.setText(branchName);
            }
        }

        // ③ 預金種別
        TextView depositKbnView = findViewById(R.id.tv_deposit_kbn);
        if(depositKbnView != null) {
            // These codes match the ones saveTransferAccountInfo writes, and an empty or unknown
            // code shows a blank row.
            switch (transferAccount.business.deposit_kbn) {
                case "1": // 普通
                    depositKbnView.setText(this.getString(R.string.transfer_confirm_deposit_type_savings));
                    break;
                case "2": // 当座
                    depositKbnView.setText(this.getString(R.string.transfer_confirm_deposit_type_checking));
                    break;
                default:
                    depositKbnView.setText("");
                    break;
            }
        }

        // ④ 口座番号
        TextView bankAccountNoView = findViewById(R.id.tv_bank_account_no);
        if(bankAccountNoView != null) {
            // Only the last two digits stay visible, so "1234567" is shown as "*****67".
            bankAccountNoView.setText(maskasterisk(transferAccount.business.bank_account_no, 2)); // 下2桁表示
        }

        // ⑤ 口座名義
        TextView bankAccountNameView = findViewById(R.id.tv_bank_account_name);
        if(bankAccountNameView != null) {
            // Always the same resource, whatever the entity holds.
            bankAccountNameView.setText(R.string.transfer_account_confirm_detail_honnin);
        }

        // ⑥ 資金振込者名義区分
        TextView requesterNameView = findViewById(R.id.tv_requester_name);
        if(requesterNameView != null) {
            // Only code "3" gets the first label, and every other value, including empty, gets the
            // second.
            if (transferAccount.business.request_kbn.equals("3")){
                requesterNameView.setText(getString(R.string.transfer_confirm_from_name_renrefen));
            }else{
                requesterNameView.setText(getString(R.string.transfer_confirm_from_name_other));
            }
        }
    }

    // 末尾offset桁以外を'*'でマスクする（offset桁以下の場合は空文字）
    private String maskasterisk(String writestring, int offset) {
        String text;
        StringBuilder finalText = new StringBuilder(writestring);
        char ch;

        // A string no longer than offset returns an empty string, so "12" with offset 2 gives ""
        // rather than "12".
        if(writestring.length()<=offset){
            text="";
            return text;
        }

        int i=0;
        // Replaces positions 0 to length-offset-1. For "123456" with offset 2 that is indices 0 to
        // 3, giving "****56".
        for (i = 0; i <writestring.length()-offset; i++) {
            ch = '*';
            finalText.setCharAt(i,ch);
        }

        return finalText.toString();
    }

    //各ボタンにクリックリスナーを登録する
    private void setOnClickListener() {
        // 各ボタンにリスナーを登録
        int[] idList = {
                R.id.ib_document_terms_close,
                R.id.ib_mail_terms_close,
                R.id.ib_transfer_submit,
                R.id.ib_transfer_cancel,
                R.id.ib_back
        };
        // Ids whose view is missing from the layout are skipped.
        for(int id : idList){
            ImageButton view = findViewById(id);
            if(view != null) {
                view.setOnClickListener(this);
            }
        }

        //見出しクリック（同意書）,見出しクリック（同意メール）
        int[] clIdList = {
                R.id.cl_document_terms,
                R.id.cl_mail_terms
        };
        for(int id : clIdList){
            ConstraintLayout cl = findViewById(id);
            if(cl !=null){
                cl.setOnClickListener(this);
            }
        }

        //チェックボックスのチェック
        CheckBox cb = findViewById(R.id.cb_terms_check);
        // A click listener is enough here because the CheckBox toggles before onClick runs, so
        // isChecked already holds the new state.
        if(cb !=null){
            cb.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 同意書：見出しクリック
        if (id == R.id.cl_document_terms) {
            // The heading toggles the section, while the close button below only collapses it.
            switchExpandableLayout(R.id.el_document_terms_detail, R.id.iv_document_arrow);
        // 同意書：閉じる
        } else if (id == R.id.ib_document_terms_close) {
            ExpandableLayout document_terms_detail = findViewById(R.id.el_document_terms_detail);
            if(document_terms_detail != null) {
                document_terms_detail.setExpanded(false);
            }
        // 同意メール：見出しクリック
        } else if (id == R.id.cl_mail_terms) {
            switchExpandableLayout(R.id.el_mail_terms_detail, R.id.iv_mail_arrow);
        // 同意メール：閉じる
        } else if (id == R.id.ib_mail_terms_close) {
            ExpandableLayout mail_terms_detail = findViewById(R.id.el_mail_terms_detail);
            if(mail_terms_detail != null) {
                mail_terms_detail.setExpanded(false);
            }
        // チェックボックスのチェック
        } else if (id == R.id.cb_terms_check) {
            CheckBox cb = findViewById(R.id.cb_terms_check);
            if (cb != null) {
                changeTransferAccountRegistration(cb.isChecked());
            }
        // 振込口座情報登録
        } else if (id == R.id.ib_transfer_submit) {
            // A second tap while a request is pending does nothing until asyncCallback or onResume
            // clears the flag.
            if(!isAPIRunning) { // 二重リクエスト防止
                isAPIRunning = true;
                Tracker.track(getString(R.string.event_name_karte_hurikomi_confirm_entry), (TrackCompletion) null);
                String usageType = this.getString(R.string.two_factor_usage_type_transfer_account);
                // Passing this as the callback routes the result to asyncCallback with return type
                // "DEVICE_AUTH".
                DeviceAuthTask deviceAuthTask = new DeviceAuthTask(this, getApplicationContext(), mc, this, usageType);
                deviceAuthTask.setParameters(0, null, null);
                deviceAuthTask.postDeviceAuth(false);
            }
        // 振込口座キャンセル
        } else if (id == R.id.ib_transfer_cancel) {
            Tracker.track(getString(R.string.event_name_karte_hurikomi_confirm_cancel), (TrackCompletion) null);
            // The trailing true is passed to moveActivity2 here, while the next screen in the
            // input activity was opened with false.
            moveActivity2(DashBoardActivity.class, null, true);
        } else if (id == R.id.ib_back) {
            finish();
        }
    }

    /**
     * チェックボックスのチェックに合わせて "振込口座登録を完了する" ボタンの活性/非活性を切り替える
     * @param enable　true:登録ボタン活性 false:登録ボタン非活性
     */
    private void changeTransferAccountRegistration(boolean enable) {
        ImageButton ib = findViewById(R.id.ib_transfer_submit);
        if (ib!=null) {
            ib.setEnabled(enable);
        }
    }

    /**
     * ExpandableLayoutの表示を開閉する
     * @param expandableLayoutId ExpandableLayoutのID
     * @param arrowId 矢印のID
     */
    private void switchExpandableLayout(int expandableLayoutId, int arrowId){
        ExpandableLayout expandableLayout = findViewById(expandableLayoutId);
        ImageView arrow = findViewById(arrowId);
        if(expandableLayout != null && arrow != null) {
            // The arrow's selected state follows the expanded state so its drawable can reflect
            // open or closed.
            if (expandableLayout.isExpanded()) {
                expandableLayout.setExpanded(false);
                arrow.setSelected(false);
            } else {
                expandableLayout.setExpanded(true);
                arrow.setSelected(true);
            }
        }
    }

    @Override
    public void asyncCallback(int returnStatus, String returnType, Map<String, Object> resultMap) {
        // デバイス認証APIの結果処理（通信エラー時はダイアログ表示、1秒後に二重リクエストフラグを解除）
        if(returnType.equals("DEVICE_AUTH")){
            // Only -1 triggers the offline dialog, and other statuses just release the guard.
            if(returnStatus == -1){
                offlineDialog();
            }
            // Releasing the guard one second later, rather than immediately, keeps repeated taps
            // right after the response from sending another request. The no-argument Handler posts
            // to the looper of the thread that calls asyncCallback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAPIRunning = false;
                }
            }, 1000);
        }
    }
}
