/*
 * Lets the user find a transfer bank and then a branch by typing a name, and then go on to
 * entering the account. onCreate reads a cached dashboard response from preferences and fills a
 * collapsible panel with the current account, then leaves only the bank search reachable. Text
 * edits check the focused field and switch its search button on or off. A search button starts a
 * TransferAccountTask whose result comes back through asyncCallback: a single hit is shown inline,
 * and any other count opens a picker dialog that reports back through the same callback. Picking a
 * bank unlocks the branch field, and picking a branch enables the proceed button, which saves the
 * chosen code and names to preferences before opening TransferAccountInputActivity.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.SearchBankBranchDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.TransferAccountSearchBankResponse;
import jp.co.renrefen.caltavik.rest.model.TransferAccountRegistrationEntity;
import jp.co.renrefen.caltavik.rest.task.TransferAccountTask;
import jp.co.renrefen.caltavik.util.MyValidation;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The activity is its own click, text, editor-action and async listener, so each handler below
 * serves several views or result sources and must work out which one called it.
 */
public class TransferAccountSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AsyncCallback, TextView.OnEditorActionListener {

    /**
     * Both mode strings are final and set from literals, which makes them constant variables; that
     * is what allows them as case labels in the switches below.
     */
    private final String mModeBank = "bank";
    private final String mModeBranch = "branch";
    /**
     * Set by searchBank just before a request is sent and read when the result or the dialog
     * choice arrives; it stays null until the first search.
     */
    private String mSearchMode;

    private DashBoardResponse dashBoardResponse;
    /**
     * Code taken from the chosen bank; it is sent with every branch search, so it must be set
     * before the branch field is usable.
     */
    private String mJbaBankCode_4digits;
    /**
     * Code taken from the chosen branch; saveTransferAccountInfo writes it to preferences.
     */
    private String mJbaBankCode_7digits;
    /**
     * True from the start of searchBank until one second after a SEARCH_BANK result; while it is
     * true, both search buttons ignore taps.
     */
    private boolean isAPIRunning;

    /**
     * Used by hideKeyBoard, which takes its window token from cl_parent.
     */
    private InputMethodManager inputMethodManager;
    private ConstraintLayout cl_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_account_search);

        //アクションバー設定
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        getSupportActionBar().setElevation(0); //影なし

        //アクションバーテキスト変更
        TextView title = findViewById(R.id.mytext);
        if (title != null) title.setText(getString(R.string.activity_title_transfer_account_search));

        //変数設定
        //キーボード設定
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        cl_parent = findViewById(R.id.cl_parent);

        //DashBoardResponseクラス
        dashBoardResponse = new DashBoardResponse();
        String request_json = new PreferenceUtil(TransferAccountSearchActivity.this).getPrefSettingString(R.string.pref_response_dashboard);
        // When nothing is stored, the empty DashBoardResponse created above is kept; if parsing
        // yields null, the null check that follows skips filling the panel.
        if (request_json != null) dashBoardResponse = new Gson().fromJson(request_json, DashBoardResponse.class);
        //反映
        if (dashBoardResponse != null) setCurrentTransferAccount();

        //設定
        setListener();

        //初期状態設定
        changeBankSearch(true, false);
        // With the preceding call, this sets the start state: the bank button is marked selected
        // but stays disabled until valid text is typed, and the branch button, branch field and
        // proceed button are all off.
        changeBranchSearch(false, false);
        changeBranchEditText(false);
        changeTransferAccountInput(false);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the tracker view event below is sent on each
        // resume, not just on the first start.
        super.onResume();

        //KARTE view.open
        Tracker.view(getString(R.string.view_name_karte_hurikomi_bank), getString(R.string.view_title_karte_hurikomi_bank));
    }

    //現在設定されている振込先口座情報を反映
    private void setCurrentTransferAccount() {
        // Reads the extras of the launching intent; a bank or branch name that is missing falls
        // back to "-".
        Bundle bundle = getIntent().getExtras();

        String bank_name = "-";
        if (bundle.getString(getString(R.string.bundle_search_bank_name), null) != null) bank_name = bundle.getString(getString(R.string.bundle_search_bank_name));
        String branch_name = "-";
        if (bundle.getString(getString(R.string.bundle_search_branch_name), null) != null) branch_name = bundle.getString(getString(R.string.bundle_search_branch_name));

        //振込先金融機関名
        TextView tv_bank_name = findViewById(R.id.tv_bank_name);
        if (tv_bank_name != null) tv_bank_name.setText(bank_name);
        //支店名
        TextView tv_branch_name = findViewById(R.id.tv_branch_name);
        if (tv_branch_name != null) tv_branch_name.setText(branch_name);
        //預金種別
        TextView tv_deposit_kbn = findViewById(R.id.tv_deposit_kbn);
        if (tv_deposit_kbn != null) {
            String temp = "";
            // A branch name of "-" stands for "no current account": every row below then shows "-"
            // and reads no dashboard values.
            if (branch_name.equals("-")) {
                temp = "-";
            } else {
                // Any deposit code other than the four listed shows "-"; for example, "3" falls to
                // the default case.
                switch (dashBoardResponse.business.deposit_kbn) {
                    case "1":
                        //普通
                        temp = getString(R.string.transfer_confirm_deposit_type_savings);
                        break;
                    case "2":
                        //当座
                        temp = getString(R.string.transfer_confirm_deposit_type_checking);
                        break;
                    case "4":
                        //貯蓄
                        temp = getString(R.string.transfer_confirm_deposit_type_pool);
                        break;
                    case "9":
                        //その他
                        temp = getString(R.string.transfer_confirm_deposit_type_other);
                        break;
                    default:
                        temp = "-";
                        break;
                }
            }
            tv_deposit_kbn.setText(temp);
        }
        //振込先口座番号
        TextView tv_bank_account_no = findViewById(R.id.tv_bank_account_no);
        if (tv_bank_account_no != null) {
            String temp;
            if (branch_name.equals("-")) {
                temp = "-";
            } else {
                // Keeps the last two digits, so an account number of "1234567" is shown as
                // "*****67".
                temp = maskasterisk(2);
            }
            tv_bank_account_no.setText(temp);
        }
        //口座名義
        TextView tv_bank_account_name = findViewById(R.id.tv_bank_account_name);
        if (tv_bank_account_name != null) {
            String temp;
            if (branch_name.equals("-")) {
                temp = "-";
            } else {
                temp = getString(R.string.transfer_account_search_detail_honnin);
            }
            tv_bank_account_name.setText(temp);
        }
        //引落請求者
        TextView tv_requester_name = findViewById(R.id.tv_requester_name);
        if (tv_requester_name != null) {
            String temp;
            if (branch_name.equals("-")) {
                temp = "-";
            } else {
                // Only requester code "3" picks the first label; every other value, including an
                // empty one, gets the third-party label.
                if (dashBoardResponse.business.requester_kbn.equals("3")) {
                    //アイフル
                    temp = getString(R.string.transfer_confirm_from_name_renrefen);
                } else {
                    //第三者
                    temp = getString(R.string.transfer_confirm_from_name_other);
                }
            }
            tv_requester_name.setText(temp);
        }
    }


    //末尾remain桁以外をアスタリスクでマスク（桁数が足りない場合は空白）
    private String maskasterisk(int remain) {
        // The builder starts as a copy of the account number, and the loop then overwrites every
        // position before the last remain characters. For example, "1234567" with remain 2 has
        // length 7, so positions 0 to 4 are replaced, giving "*****67". A number of length 2 with
        // remain 2 returns "".
        StringBuilder stringBuilder = new StringBuilder(dashBoardResponse.business.bank_account_no);
        int length = dashBoardResponse.business.bank_account_no.length();
        if (remain >= length) return "";
        for (int i = 0; i < length - remain; i++) stringBuilder.setCharAt(i, '*');
        return stringBuilder.toString();
    }

    //設定
    private void setListener() {
        // The four buttons share this activity as their click listener; ids not found in the
        // layout are skipped.
        List<Integer> ids = Arrays.asList(R.id.ib_back, R.id.ib_bank_search, R.id.ib_branch_search, R.id.ib_transfer_account_input);
        for (Integer id : ids) {
            ImageButton imageButton = findViewById(id);
            if (imageButton != null) imageButton.setOnClickListener(this);
        }

        // Tapping the current-account header expands or collapses the details; see the matching
        // branch in onClick.
        ConstraintLayout cl_current_transfer_account = findViewById(R.id.cl_current_transfer_account);
        if (cl_current_transfer_account != null) cl_current_transfer_account.setOnClickListener(this);

        // Both fields share one watcher and one editor listener, so those handlers use focus to
        // tell which field changed.
        List<Integer> editTexts = Arrays.asList(R.id.et_input_bank_name, R.id.et_input_branch_name);
        for (Integer id : editTexts) {
            EditText editText = findViewById(id);
            if (editText != null) {
                editText.addTextChangedListener(this);
                editText.setOnEditorActionListener(this);
            }
        }
    }


    //独自定義
    @Override
    public void onClick(View v) {
        // Routes every registered view by its id.
        int id = v.getId();
        if (id == R.id.ib_back) {
            //戻るボタン
            finish();
        } else if (id == R.id.ib_bank_search) {
            //銀行検索ボタン
            if (!isAPIRunning) {
                // Order matters: searchBank reads the field text first, and branchClear then
                // removes any earlier branch result and disables proceed, because a new bank
                // search makes an earlier branch pick stale.
                searchBank(mModeBank);
                clearFocus(R.id.et_input_bank_name);
                branchClear(); //入力情報クリア
            }
        } else if (id == R.id.ib_branch_search) {
            //支店検索ボタン
            if (!isAPIRunning) {
                searchBank(mModeBranch);
                // Removing focus here stops later text-watcher calls from acting on this field
                // until it is focused again.
                clearFocus(R.id.et_input_branch_name);
            }
        } else if (id == R.id.ib_transfer_account_input) {
            //振込先口座登録ボタン
            Tracker.track(getString(R.string.event_name_karte_hurikomi_bank), (TrackCompletion) null); //KARTE save
            // Saves the chosen code and the displayed names before the next screen opens.
            saveTransferAccountInfo(); //情報を保持させる
            moveActivity(TransferAccountInputActivity.class, null, false);
        } else if (id == R.id.cl_current_transfer_account) {
            //現在の振込先口座
            ImageView iv_pulldown = findViewById(R.id.iv_pulldown);
            ExpandableLayout el_current_transfer_account = findViewById(R.id.el_current_transfer_account);
            if (el_current_transfer_account != null && iv_pulldown != null) {
                // The arrow's selected state is kept in step with the expanded state, so the arrow
                // image follows the panel.
                if (el_current_transfer_account.isExpanded()) {
                    el_current_transfer_account.setExpanded(false);
                    iv_pulldown.setSelected(false);
                } else {
                    el_current_transfer_account.setExpanded(true);
                    iv_pulldown.setSelected(true);
                }
            }
        }
    }



    //Listener
    //テキスト変更前
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    //テキスト変更中
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
    //テキストが変更された
    @Override
    public void afterTextChanged(Editable s) {
        // Checks the full current text of the field that changed; empty text counts as invalid.
        boolean isValid = checkFinanceName(s.toString());
        switchErrorLayout(isValid);

        EditText et_input_bank_name = findViewById(R.id.et_input_bank_name);
        EditText et_input_branch_name = findViewById(R.id.et_input_branch_name);
        if (et_input_bank_name != null && et_input_branch_name != null) {
            // Only the focused field's button is updated, and it stays marked selected; enabling
            // follows validity. If the text changes while neither field has focus, no button
            // changes.
            if (et_input_bank_name.hasFocus()) changeBankSearch(true, isValid);
            else if (et_input_branch_name.hasFocus()) changeBranchSearch(true, isValid);
        }
    }

    //EditorAction リスナー
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the Done key the focused field loses focus; returning false leaves the action
        // unconsumed, so the system's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            EditText et_input_bank_name = findViewById(R.id.et_input_bank_name);
            EditText et_input_branch_name = findViewById(R.id.et_input_branch_name);
            if (et_input_bank_name != null && et_input_branch_name != null) {
                if (et_input_bank_name.hasFocus()) et_input_bank_name.clearFocus();
                else if (et_input_branch_name.hasFocus()) et_input_branch_name.clearFocus();
            }
        }
        return false;
    }
    
    
    //コールバック
    @Override
    public void asyncCallback(int requestCode, String reqtag, Map<String, Object> resultBundle) {
        // Search results arrive under this tag. The busy flag is cleared only one second later, so
        // taps in that second are still ignored after the result is shown.
        if (reqtag.equals("SEARCH_BANK")) {
            reqCodeIsSearchBank(requestCode, resultBundle);
            //すぐに連続実行されないように制御
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    isAPIRunning = false;
                }
            }, 1000);
        }

        // The picker dialog reports the user's choice under this tag.
        if (reqtag.equals("DIALOG_SEARCH_BANK_BRANCH")) {
            reqCodeIsDialogSearchBankBranch(requestCode, resultBundle);
        }
    }




    //カナチェックのみ
    private boolean checkFinanceName(String text) {
        // Null or empty text is rejected before MyValidation.zenkakukana is called; any other text
        // is judged by that method.
        if (text == null || text.equals("")) return false;
        else return new MyValidation().zenkakukana(text);
    }

    //銀行検索API
    private void searchBank(String mode) {
        // This activity is passed as the AsyncCallback, so the task's results come back to
        // asyncCallback.
        TransferAccountTask transferAccountTask = new TransferAccountTask(this, getApplicationContext(), mc, this);
        transferAccountTask.setParameters(0, null, null);

        // The flag and the mode are set before the request so that the result handler reads the
        // mode of this search; the keyboard is hidden first.
        isAPIRunning = true;
        mSearchMode = mode;
        hideKeyBoard();

        EditText et_input_bank_name = findViewById(R.id.et_input_bank_name);
        EditText et_input_branch_name = findViewById(R.id.et_input_branch_name);
        if (et_input_bank_name != null && et_input_branch_name != null) {
            switch (mode) {
                case mModeBank:
                    if (checkFinanceName(et_input_bank_name.getText().toString())) {
                        // A bank search sends only the bank name, with an empty branch name and
                        // code.
                        transferAccountTask.setSearchBankParameters("0", "0", et_input_bank_name.getText().toString(), "", "");
                        transferAccountTask.searchBank();
                    }
                    break;
                case mModeBranch:
                    if (checkFinanceName(et_input_branch_name.getText().toString())) {
                        // A branch search sends "1" in place of the bank search's second "0", both
                        // names, and the code from the bank chosen earlier.
                        transferAccountTask.setSearchBankParameters("0", "1", et_input_bank_name.getText().toString(), et_input_branch_name.getText().toString(), mJbaBankCode_4digits);
                        transferAccountTask.searchBank();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //エラー表示変更
    private void switchErrorLayout(boolean isValid) {
        // The focused field decides which input and error label are restyled; if neither has
        // focus, nothing changes.
        EditText et_input_bank_name = findViewById(R.id.et_input_bank_name);
        EditText et_input_branch_name = findViewById(R.id.et_input_branch_name);

        EditText targetEditText = null;
        TextView targetTextView = null;

        if (et_input_bank_name.hasFocus()) {
            targetEditText = et_input_bank_name;
            targetTextView = findViewById(R.id.tv_bank_name_error);
        } else if (et_input_branch_name.hasFocus()) {
            targetEditText = et_input_branch_name;
            targetTextView = findViewById(R.id.tv_branch_name_error);
        }

        if (targetEditText != null && targetTextView != null) {
            // The red error style is the default; valid input replaces all four values with the
            // gray hint style and its regular font. For example, empty text gives isValid false
            // and keeps the red style.
            int edit_background = R.drawable.background_lightred_line;
            int text_color = R.color.colorRenrefenRedLight;
            int text = R.string.transfer_account_search_input_kana_error;
            int typeface = R.font.sourcehansansjp_bold;
            if (!isValid) {
                //falseは赤色
            } else {
                //trueはグレー
                edit_background = R.drawable.background_lightgray_line;
                text_color = R.color.colorTextGrayLight;
                text = R.string.transfer_account_search_input_kana;
                typeface = R.font.sourcehansansjp_regular;
            }
            targetEditText.setBackground(getResources().getDrawable(edit_background));
            targetTextView.setTextColor(getResources().getColor(text_color));
            targetTextView.setText(text);
            targetTextView.setTypeface(ResourcesCompat.getFont(getApplicationContext(), typeface));
        }
    }

    //銀行検索時画像変更
    private void changeBankSearch(boolean isEnabled, boolean isValid) {
        ImageButton ib_bank_search = findViewById(R.id.ib_bank_search);
        if (ib_bank_search != null) {
            // Selected changes the look and enabled controls taps, so a button can look selected
            // while it still ignores taps, as it does at start-up.
            ib_bank_search.setSelected(isEnabled);
            ib_bank_search.setEnabled(isValid);
        }
    }

    //支店検索時画像変更
    private void changeBranchSearch(boolean isEnabled, boolean isValid) {
        ImageButton ib_branch_search = findViewById(R.id.ib_branch_search);
        if (ib_branch_search != null) {
            ib_branch_search.setSelected(isEnabled);
            ib_branch_search.setEnabled(isValid);
        }
    }

    //支店編集画面変更
    private void changeBranchEditText(boolean isEnabled) {
        EditText et_input_branch_name = findViewById(R.id.et_input_branch_name);
        if (et_input_branch_name != null) {
            // Enabling swaps in the light-gray line background; disabling uses the dark-gray
            // rounded one and blocks input.
            if (isEnabled) {
                //有効
                et_input_branch_name.setBackground(getResources().getDrawable(R.drawable.background_lightgray_line));
                et_input_branch_name.setEnabled(true);
            } else {
                //無効
                et_input_branch_name.setBackground(getResources().getDrawable(R.drawable.background_darkgray_lightgray_allcorner_radius3dp));
                et_input_branch_name.setEnabled(false);
            }
        }
    }

    //振込口座登録へ進む
    private void changeTransferAccountInput(boolean isEnabled) {
        // The proceed button's look and its clickability always change together.
        ImageButton ib_transfer_account_input = findViewById(R.id.ib_transfer_account_input);
        if (ib_transfer_account_input != null) {
            ib_transfer_account_input.setSelected(isEnabled);
            ib_transfer_account_input.setEnabled(isEnabled);
        }
    }

    //Layout反映
    private void setLayoutVisible(String str) {
        // Places the current mode's search button below its result text and then shows that text.
        // Its bottom constraint is cleared and its top is tied to the result's bottom, so the
        // button moves down as the text appears.
        ConstraintLayout cl_bank_search = findViewById(R.id.cl_bank_search);

        ConstraintSet set = new ConstraintSet();
        set.clone(cl_bank_search);

        int targetView = 0;

        switch (mSearchMode) {
            case mModeBank:
                targetView = R.id.tv_bank_name_search_result;
                set.clear(R.id.ib_bank_search, ConstraintSet.BOTTOM);
                set.connect(R.id.ib_bank_search, ConstraintSet.TOP, R.id.tv_bank_name_search_result, ConstraintSet.BOTTOM);
                break;
            case mModeBranch:
                targetView = R.id.tv_branch_name_search_result;
                set.clear(R.id.ib_branch_search, ConstraintSet.BOTTOM);
                set.connect(R.id.ib_branch_search, ConstraintSet.TOP, R.id.tv_branch_name_search_result, ConstraintSet.BOTTOM);
                break;
            default:
                break;
        }

        // The constraints are applied before the text is filled in; the branch layout change is
        // undone only by branchClear.
        set.applyTo(cl_bank_search);
        TextView search_result =  findViewById(targetView);
        if (search_result != null) {
            search_result.setVisibility(View.VISIBLE);
            search_result.setText(str);
        }

    }


    //結果をクリアする
    private void branchClear() {
        // Undoes the branch-mode change from setLayoutVisible: the result text is emptied, the
        // branch button is tied again to the top and bottom of the branch heading, and proceed is
        // disabled.
        TextView tv_branch_name_search_result = findViewById(R.id.tv_branch_name_search_result);
        if (tv_branch_name_search_result != null) {
            tv_branch_name_search_result.setText("");
        }
        ConstraintLayout cl_bank_search = findViewById(R.id.cl_bank_search);

        ConstraintSet set = new ConstraintSet();
        set.clone(cl_bank_search);
        set.connect(R.id.ib_branch_search, ConstraintSet.TOP, R.id.tv_head_branch_name_search, ConstraintSet.TOP);
        set.connect(R.id.ib_branch_search, ConstraintSet.BOTTOM, R.id.tv_head_branch_name_search, ConstraintSet.BOTTOM);
        set.applyTo(cl_bank_search);

        changeTransferAccountInput(false);
    }


    //SEARCH_BANK
    private void reqCodeIsSearchBank(int requestCode, Map<String, Object> resultBundle) {
        // Without a result map there is nothing to show, and the busy flag still resets in
        // asyncCallback.
        if (resultBundle == null) return;

        String str = "";

        switch (requestCode) {
            // Code 0 is success. A missing or null JSON entry, or a parse that yields null, ends
            // the handling and shows nothing.
            case 0:
                //検索成功
                //取得値が存在しない場合
                if (!resultBundle.containsKey(getString(R.string.map_transfer_account_json_search_bank))) {
                    return;
                }

                String request_json_search_bank = (String) resultBundle.get(getString(R.string.map_transfer_account_json_search_bank));
                if (request_json_search_bank == null) return;
                TransferAccountSearchBankResponse transferAccountSearchBankResponse = new Gson().fromJson(request_json_search_bank, TransferAccountSearchBankResponse.class);
                //クラスが取得できない場合
                if (transferAccountSearchBankResponse == null) return;

                // Exactly one match is shown inline with no dialog; any other count, zero
                // included, hands the raw JSON to the picker dialog.
                if (transferAccountSearchBankResponse.business.bank_list.size() == 1) {
                    switch (mSearchMode) {
                        case mModeBank:
                            str = transferAccountSearchBankResponse.business.bank_list.get(0).bank_name;
                            // Storing the bank code and unlocking the branch field lets the branch
                            // search send this code.
                            mJbaBankCode_4digits = transferAccountSearchBankResponse.business.bank_list.get(0).jba_bank_code;
                            changeBranchEditText(true);
                            break;
                        case mModeBranch:
                            str = transferAccountSearchBankResponse.business.bank_list.get(0).branch_name;
                            // A branch hit stores its code and enables proceed, so the user can
                            // continue.
                            mJbaBankCode_7digits = transferAccountSearchBankResponse.business.bank_list.get(0).jba_bank_code;
                            changeTransferAccountInput(true);
                            break;
                    }
                    setLayoutVisible(str);
                } else {
                    // The dialog gets the JSON, the current mode and this activity as callback,
                    // and its choice is handled by reqCodeIsDialogSearchBankBranch.
                    SearchBankBranchDialogFragment searchBankBranchDialogFragment = SearchBankBranchDialogFragment.newInstance();
                    searchBankBranchDialogFragment.setContext(TransferAccountSearchActivity.this);
                    searchBankBranchDialogFragment.setAsyncCallback(TransferAccountSearchActivity.this);
                    searchBankBranchDialogFragment.setJson(request_json_search_bank);
                    searchBankBranchDialogFragment.setMode(mSearchMode);
                    searchBankBranchDialogFragment.show(getSupportFragmentManager(), "SHOW_SEARCH_BANK_BRANCH");
                }
                break;
            // Code -1 is failure. The keys are checked in order and the first one present wins;
            // both an input-check error and an offline result show offlineDialog, and a map with
            // none of these keys shows nothing.
            case -1:
                //検索失敗
                if (resultBundle.containsKey(getString(R.string.map_transfer_account_input_check_error))) {
                    //金融機関名チェックエラー
                    offlineDialog();
                } else if (resultBundle.containsKey(getString(R.string.map_transfer_account_not_found_bank))) {
                    //該当金融機関なし
                    String title = "";
                    String text = "";
                    // The mode picks the not-found wording; a mode matching neither string leaves
                    // both title and text empty.
                    if (mSearchMode.equals(mModeBank)) {
                        title = getString(R.string.dialog_transfer_account_not_found_bank_title);
                        text = getString(R.string.dialog_transfer_account_not_found_bank_text);
                    } else if (mSearchMode.equals(mModeBranch)) {
                        title = getString(R.string.dialog_transfer_account_not_found_branch_title);
                        text = getString(R.string.dialog_transfer_account_not_found_branch_text);
                    }
                    // Not-found and too-many-results both use this red dialog with the same tag.
                    commonDialogRed(null, title, text, false, "SEARCH_BANK_BRANCH_ERROR");
                } else if (resultBundle.containsKey(getString(R.string.map_transfer_account_result_over))) {
                    //検索結果件数オーバー
                    String title = getString(R.string.dialog_transfer_account_result_over_title);
                    String text = getString(R.string.dialog_transfer_account_result_over_text);
                    commonDialogRed(null, title, text, false, "SEARCH_BANK_BRANCH_ERROR");
                } else if (resultBundle.containsKey(getString(R.string.map_offline))) {
                    //通信エラー
                    offlineDialog();
                }
                break;
            default:
                break;
        }
    }

    //DIALOG_SEARCH_BANK_BRANCH
    private void reqCodeIsDialogSearchBankBranch(int requestCode, Map<String, Object> resultBundle) {
        // Mirrors the single-hit path of reqCodeIsSearchBank, but takes the name and code from the
        // dialog's map keys.
        if (resultBundle == null) return;

        switch (requestCode) {
            //正常
            case 0:
                // A missing key only skips its own step: with no name key the result text stays
                // hidden, yet the branch field or proceed is still enabled.
                switch (mSearchMode) {
                    case mModeBank:
                        if (resultBundle.containsKey(getString(R.string.map_transfer_account_select_bank_name))) {
                            setLayoutVisible((String) resultBundle.get(getString(R.string.map_transfer_account_select_bank_name)));
                        }
                        if (resultBundle.containsKey(getString(R.string.map_transfer_account_select_jba_bank_code))) {
                            mJbaBankCode_4digits = (String) resultBundle.get(getString(R.string.map_transfer_account_select_jba_bank_code));
                        }
                        changeBranchEditText(true);
                        break;
                    case mModeBranch:
                        if (resultBundle.containsKey(getString(R.string.map_transfer_account_select_branch_name))) {
                            setLayoutVisible((String) resultBundle.get(getString(R.string.map_transfer_account_select_branch_name)));
                        }
                        if (resultBundle.containsKey(getString(R.string.map_transfer_account_select_jba_bank_code))) {
                            mJbaBankCode_7digits = (String) resultBundle.get(getString(R.string.map_transfer_account_select_jba_bank_code));
                        }
                        changeTransferAccountInput(true);
                        break;
                }
                break;
            //なし
            case -1:
            // Code -1, or any other code, leaves the screen unchanged, for example when the dialog
            // closes without a pick.
            default:
                break;
        }
    }

    //SAVE
    private void saveTransferAccountInfo() {
        //restClass
        TransferAccountRegistrationEntity transferAccountRegistrationEntity = new TransferAccountRegistrationEntity();
        // Only the branch code goes into the entity; proceed is enabled only after a branch hit or
        // pick has set it.
        transferAccountRegistrationEntity.business.jba_bank_code = mJbaBankCode_7digits;
        String json = new Gson().toJson(transferAccountRegistrationEntity);

        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        preferenceUtil.setPrefSettingString(R.string.pref_transfer_account_info, json);

        //検索結果の金融機関名・支店名を保存
        TextView tv_bank_name = findViewById(R.id.tv_bank_name_search_result);
        // The names are read from the result texts, so the saved values are exactly the ones on
        // screen; after branchClear the branch name is empty.
        if (tv_bank_name != null) preferenceUtil.setPrefSettingString(R.string.pref_transfer_account_bank_name, tv_bank_name.getText().toString());
        TextView tv_branch_name = findViewById(R.id.tv_branch_name_search_result);
        if (tv_branch_name != null) preferenceUtil.setPrefSettingString(R.string.pref_transfer_account_branch_name, tv_branch_name.getText().toString());
    }

    //キーボードを隠す
    private void hideKeyBoard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly; if cl_parent is
        // missing, nothing happens.
        if (cl_parent != null)
            inputMethodManager.hideSoftInputFromWindow(
                    cl_parent.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
    }

    //フォーカス解除
    private void clearFocus(int view) {
        // Used after a search so that the next text change does not restyle this field.
        EditText editText = findViewById(view);
        if (editText != null) editText.clearFocus();
    }
}
