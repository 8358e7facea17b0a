/*
 * Collects a transfer account's number, deposit type and requester type, and saves them into a
 * JSON record kept in preferences before moving on to the registration confirmation screen.
 * onCreate sets up the action bar and listeners, then starts with the next button disabled. Each
 * edit of the account number runs checkAccountNumber through afterTextChanged, which restyles the
 * field and warning text and enables or disables the next button. On next, saveTransferAccountInfo
 * merges the form values into the stored record, and TransferAccountRegistrationActivity then
 * reads that same record.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.model.TransferAccountRegistrationEntity;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class TransferAccountInputActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Root layout, used only to get a window token when hiding the soft keyboard.
     */
    private ConstraintLayout cl_parent;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_account_input);

        // アクションバーのカスタマイズ
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        getSupportActionBar().setElevation(0);

        TextView title = findViewById(R.id.mytext);
        if (title != null) {
            title.setText(getString(R.string.activity_title_transfer_account_input));
        }

        // Must be set before any text change, because hideKeyBoard calls it without a null check
        // once the account number is long enough.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cl_parent = findViewById(R.id.cl_parent);

        // リスナー登録
        setListener();

        // 次へボタン非活性
        changeTransferAccountConfirm(false);
    }

    /**
     * 各ボタンにクリックリスナー、口座番号入力欄に入力リスナーを登録する
     */
    private void setListener() {
        // 各ボタンにリスナーを登録
        int[] imageButtonList = {
                R.id.ib_back,
                R.id.ib_transfer_account_confirm
        };
        // Ids whose view is missing from the layout are skipped rather than failing.
        for(int id : imageButtonList){
            ImageButton view = findViewById(id);
            if(view != null) {
                view.setOnClickListener(this);
            }
        }
        // 口座番号入力欄にリスナーを登録
        int[] editTextList = {
                R.id.et_input_account_number
        };
        for(int id : editTextList){
            EditText view = findViewById(id);
            if(view != null) {
                // One field drives two paths: text changes validate the input and toggle the next
                // button, and the keyboard's done action only clears focus.
                view.addTextChangedListener(this);
                view.setOnEditorActionListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // karte
        Tracker.view(getString(R.string.view_name_karte_hurikomi_bank_confirm), getString(R.string.view_title_karte_hurikomi_bank_confirm));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 次へ(登録確認画面)
        if (id == R.id.ib_transfer_account_confirm) {
            // The tracking event is sent before saving, so it fires even if the later steps do not
            // complete.
            Tracker.track(getString(R.string.event_name_karte_hurikomi_bank_confirm), (TrackCompletion) null);

            // 各情報を保存
            saveTransferAccountInfo();

            // アクティビティ遷移
            moveActivity(TransferAccountRegistrationActivity.class, null, false);
        } else if (id == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit, including deletions, so the button state always matches the current
     * text length.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 口座番号の入力内容のチェックおよびボタンの活性化
        if (checkAccountNumber(s.toString())) {
            changeTransferAccountConfirm(true);
        } else {
            changeTransferAccountConfirm(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action other than done is ignored here.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            EditText view = findViewById(R.id.et_input_account_number);
            if(view != null){
                view.clearFocus();
            }
        }
        // Returning false leaves the event unconsumed, so the keyboard's default handling for the
        // action still runs.
        return false;
    }

    /**
     * 次へボタンの活性/非活性を切り替える
     * @param enable true:活性 false:非活性
     */
    private void changeTransferAccountConfirm(boolean enable) {
        ImageButton ib = findViewById(R.id.ib_transfer_account_confirm);
        if (ib!=null) {
            // Selected and enabled are set together so the button's look and clickability stay in
            // step.
            ib.setSelected(enable);
            ib.setEnabled(enable);
        }
    }

    /**
     * Reads the form and overwrites three fields of the stored transfer account JSON. A missing
     * EditText or RadioGroup leaves that value as an empty string.
     */
    private void saveTransferAccountInfo() {

        String bank_account_no="";
        String deposit_kbn="";
        String request_kbn="";
        EditText et = findViewById(R.id.et_input_account_number);
        if (et != null) {
            bank_account_no = et.getText().toString();
        }

        // 預金種別
        RadioGroup radioGroupDepositKbn = findViewById(R.id.rg_deposit_kbn);
        if(radioGroupDepositKbn != null) {
            int checkedId = radioGroupDepositKbn.getCheckedRadioButtonId();
            // Each radio button maps to a fixed code string, and no selection gives an empty code.
            if (checkedId == R.id.rb_futsuu) {
                deposit_kbn = "1";
            } else if (checkedId == R.id.rb_touza) {
                deposit_kbn = "2";
            } else {
                deposit_kbn = "";
            }
        }

        // 資金振込者(資金振込者名義区分)
        RadioGroup radioGroupRequesterName = findViewById(R.id.rg_requester_name);
        if(radioGroupRequesterName != null) {
            int checkedId = radioGroupRequesterName.getCheckedRadioButtonId();
            // The requester choice uses its own code set, separate from the deposit codes above.
            if (checkedId == R.id.rb_aifulkabu) {
                request_kbn = "3";
            } else if (checkedId == R.id.rb_ai_center) {
                request_kbn = "4";
            } else {
                request_kbn = "";
            }
        }

        PreferenceUtil prefUtil = new PreferenceUtil(this);
        String transferAccountStr = prefUtil.getPrefSettingString(R.string.pref_transfer_account_info);

        Gson gson = new Gson();
        // Parsing and re-serialising the whole entity keeps every other field in the stored record
        // and replaces only the three form values.
        if (transferAccountStr != null) {
            TransferAccountRegistrationEntity entity = gson.fromJson(transferAccountStr, TransferAccountRegistrationEntity.class);
            entity.business.bank_account_no=bank_account_no;
            entity.business.deposit_kbn=deposit_kbn;
            entity.business.request_kbn=request_kbn;
            transferAccountStr = gson.toJson(entity);
        }
        prefUtil.setPrefSettingString(R.string.pref_transfer_account_info, transferAccountStr);
    }

    /**
     * 口座番号入力内容のチェック
     * @param s 口座番号
     * @return true / false
     */
    private boolean checkAccountNumber(String s) {
        // Stays false when either view is missing, so the next button remains disabled.
        boolean res =false;

        // 口座番号入力内容のチェック
        EditText et = findViewById(R.id.et_input_account_number);
        TextView tv_attention1 = findViewById(R.id.tv_attention1);

        if(et != null && tv_attention1 != null) {
            Drawable background;
            Typeface font;
            int textColor;

            // Seven characters is the minimum. For example, "123456" (6) gets the red styling and
            // returns false, while "1234567" (7) passes.
            if (s.length() < 7) {
                background = getResources().getDrawable(R.drawable.background_lightred_line);
                textColor = getResources().getColor(R.color.colorRenrefenRedLight);
                font = ResourcesCompat.getFont(getApplicationContext(),R.font.sourcehansansjp_bold);

                res = false;

            } else {
                background = getResources().getDrawable(R.drawable.background_lightgray_line);
                textColor = getResources().getColor(R.color.colorTextGrayLight);
                font = ResourcesCompat.getFont(getApplicationContext(),R.font.sourcehansansjp_regular);

                res = true;

                // Once the input is at least seven characters long, this runs on every further
                // edit, so typing an eighth digit also closes the keyboard.
                hideKeyBoard();
                et.clearFocus();
            }

            // The same three style changes apply in both branches, and only the chosen resources
            // differ.
            et.setBackground(background);
            tv_attention1.setTextColor(textColor);
            tv_attention1.setTypeface(font);
        }
        return res;
    }

    /**
     * キーボードを非表示にする
     */
    private void hideKeyBoard(){
        // HIDE_NOT_ALWAYS lets the system keep the keyboard open if the user opened it explicitly.
        if(cl_parent != null) {
            inputMethodManager.hideSoftInputFromWindow(cl_parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
