/*
 * Lets the user enter a bank transfer amount, checks it against the available balance and passes
 * it on to TransferConfirm. The balance and bank details arrive as a JSON extra, which onCreate
 * parses once into responseBusiness; every later step reads from that object. The amount buttons,
 * the max button and the amount dialog all write into the et_transfervalue field. The TextWatcher
 * methods then reformat that text with commas and re-check it, which toggles the confirm button,
 * the reset button, the over-limit notice and the remaining balance shown. A tap on confirm reads
 * the same field again and forwards it together with the JSON.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.dialog.TramsferSelectammount;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DispTransferResponse;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class TransferInput extends BaseActivity implements View.OnClickListener, AsyncCallback, TextWatcher {

    /**
     * Transfer data decoded from the launching intent. It is read by initialize, add_max, the
     * dialog setup, afterTextChanged and applicateRoomFinance, and the confirm step serialises it
     * back to JSON for TransferConfirm.
     */
    DispTransferResponse.DispTransferResponseBusiness responseBusiness;
    /**
     * Text of the amount field just before an edit, set by beforeTextChanged so that onTextChanged
     * can skip calls where nothing changed.
     */
    private String prevText = "";
    private int cursor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_input);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_transfer_input);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //set transfer values
        Intent intent = getIntent();
        Gson gson = new Gson();
        // The extra key comes from a string resource, and onClick uses the same key when it passes
        // the data on to TransferConfirm.
        responseBusiness = gson.fromJson(intent.getStringExtra(getString(R.string.bundle_transfer_disp_business)), DispTransferResponse.DispTransferResponseBusiness.class);
        initialize(responseBusiness);
        setListener();
        EditText et_input = findViewById(R.id.et_transfervalue);
        if (et_input != null) {
            // Registers this activity as the watcher, so every edit runs the reformat and the
            // balance check, including edits the buttons make through setText.
            et_input.addTextChangedListener(this);
        }
        // Confirm starts disabled, and afterTextChanged enables it only once a non-zero amount
        // within the balance is entered.
        changeEnabled(false);
    }

    /**
     * Routes the three image buttons and the five amount buttons to onClick, and gives the
     * out-of-time notice its own handler; any id missing from the layout is skipped.
     */
    private void setListener(){
        //view icon button
        int[] icons = {
                R.id.ib_transfer_confirm,
                R.id.ib_back_transfer,
                R.id.ib_reset
        };
        for (int icon : icons) {
            ImageButton button = (ImageButton) findViewById(icon);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        //view normal button
        int[] btns = {
                R.id.btn_1000,
                R.id.btn_10000,
                R.id.btn_50000,
                R.id.btn_max,
                R.id.button_select_ammount
        };
        for (int btn : btns) {
            Button button = (Button) findViewById(btn);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        
        TextView tvOutOfTime = findViewById(R.id.tv_outoftime);
        if (tvOutOfTime != null) {
            tvOutOfTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the maintenance URI from resources in whatever app handles
                    // ACTION_VIEW; if no app can handle it, a toast is shown instead.
                    Uri maintenanceUri = Uri.parse(getString(R.string.transfer_maintenance));
                    Intent intent = new Intent(Intent.ACTION_VIEW, maintenanceUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException E) {
                        Toast.makeText(getApplicationContext(), "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                    }

                    // The lock flag is set whether or not an app was found to open the URI.
                    PreferenceUtil preferenceUtil = new PreferenceUtil(TransferInput.this.getApplicationContext());
                    preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                }
            });
        }

    }

    private void changeEnabled(boolean isEnabled){
        ImageButton button = (ImageButton) findViewById(R.id.ib_transfer_confirm);
        if(button != null){
            button.setEnabled(isEnabled);
        }
    }

    /**
     * Fills the balance and bank labels once at startup, then disables the amount buttons that
     * exceed the balance. If room_finance is not a valid int, it is shown and treated as 0.
     */
    private void initialize(DispTransferResponse.DispTransferResponseBusiness responseBusiness) {
        //setText
        TextView view_finance = (TextView) findViewById(R.id.room_finance);

        int initiaized_finance = 0;
        try{
            initiaized_finance = Integer.parseInt(responseBusiness.room_finance);
        }catch(NumberFormatException e){
            initiaized_finance = 0;
        }
        view_finance.setText(numberFormat(initiaized_finance));
        TextView tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_bankname.setText(responseBusiness.bank_name);
        TextView tv_branchname = (TextView) findViewById(R.id.tv_branchname);
        tv_branchname.setText(responseBusiness.bank_branch_name);
        TextView tv_bankaccount_num = (TextView) findViewById(R.id.tv_bankaccount_num);
        // Only the last two characters of the account number stay visible; for example, "12345678"
        // is shown as "******78".
        tv_bankaccount_num.setText(maskasterisk(responseBusiness.bank_account_no, 2));
        //init disable
        setDisable(initiaized_finance);
    }

    //set disable
    private void setDisable(int room_finance){
        // Button order matters here. Indices 1 and 2 are the buttons the loop may disable, while
        // the last two (max and select amount) are never reached because the loop stops at
        // length-2.
        int[] btns = {
                R.id.btn_1000,
                R.id.btn_10000,
                R.id.btn_50000,
                R.id.btn_max,
                R.id.button_select_ammount
        };
        int j;
        // For example, a balance of 8,000 gives j=1 and disables indices 1 and 2. A balance of
        // 20,000 gives j=2 and disables only index 2. A balance of 50,000 or more returns early
        // and leaves every button enabled.
        if( room_finance < 10000) {
            //0円以上10000円未満
            j = 1;
        }else if( room_finance < 50000){
            //10000円以上50000円未満
            j=2;
        }else{
            //50000円以上
            return;
        }
        for(int i=j; i<btns.length-2; i++){
            Button button = (Button) findViewById(btns[i]);
            button.setEnabled(false);
        }
    }

    //number format
    private String numberFormat(int value){
        // Uses the default-locale NumberFormat, so the grouping separators follow the device
        // locale, whereas onTextChanged formats with Locale.US.
        NumberFormat format = NumberFormat.getInstance();
        return format.format(value);
    }

    //account mask
    private String maskasterisk(String value, int display_count){
        // Replaces all but the last display_count characters with asterisks. A value no longer
        // than display_count yields an empty string rather than being shown unmasked.
        StringBuilder sb = new StringBuilder(value);
        int value_length = value.length();
        int asterisk_length;
        if(value_length <= display_count){
            return "";
        }else{
            asterisk_length = value_length - display_count;
        }
        for(int i=0; i<asterisk_length; i++){
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Used only by the select-amount case, which parses the balance to give the dialog its
        // upper limit (0 if the balance cannot be parsed).
        int value_max = 0;
        switch(v.getId()){
            case R.id.ib_reset:
                //clear value
                EditText editText_reset = (EditText) findViewById(R.id.et_transfervalue);
                if (editText_reset != null) {
                    // Clearing the field also runs afterTextChanged, which re-evaluates the amount
                    // and updates the confirm button, the reset button and the balance views.
                    editText_reset.setText("");
                    editText_reset.setHint("1");
                }
                Tracker.track(getString(R.string.event_name_karte_clear_hurikomi), (TrackCompletion) null);
                changeResetBtn(false);
                break;
            case R.id.ib_transfer_confirm:
                Tracker.track(getString(R.string.event_name_karte_confirm_hurikomi), (TrackCompletion) null);
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                // TransferConfirm receives the same JSON the screen was opened with, plus the
                // amount string built from the field.
                bundle.putString(getString(R.string.bundle_transfer_disp_business), gson.toJson(responseBusiness));
                bundle.putString(getString(R.string.bundle_transfer_transfer_ammount), getTransferAmmountString());
                moveActivity(TransferConfirm.class, bundle, false);
                break;
            case R.id.ib_back_transfer:
                finish();
                break;
            case R.id.btn_1000:
                // The amount buttons add 1, 10 or 50 to the number in the field. That number is on
                // the same scale add_max uses, which is the balance divided by 1000.
                add_value(1);
                break;
            case R.id.btn_10000:
                add_value(10);
                break;
            case R.id.btn_50000:
                add_value(50);
                break;
            case R.id.btn_max:
                add_max();
                break;
            case R.id.button_select_ammount:
                try{
                    value_max = Integer.parseInt(responseBusiness.room_finance);
                }catch(NumberFormatException e){
                    value_max = 0;
                }
                // This activity is registered as the dialog's callback, and asyncCallback writes
                // any result tagged SELECTAMMOUNT into the field.
                TramsferSelectammount dialog = TramsferSelectammount.newInstance();
                dialog.setAsyncCallback(this);
                dialog.setMaxAmmount(value_max);
                dialog.show(getSupportFragmentManager(),
                        "TRANSFER_SELECT_AMMOUNT");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the amount sent on confirm: the field text with the transfer_input_dummy000 resource
     * appended and all commas removed. afterTextChanged parses the same kind of string for its
     * balance check.
     */
    private String getTransferAmmountString(){
        String inputValue = "";
        EditText et_edit = (EditText) findViewById(R.id.et_transfervalue);
        //set value
        if (et_edit != null) {
            inputValue = et_edit.getText().toString();
        }
        //set dummy000 and remove regex
        inputValue = inputValue + getString(R.string.transfer_input_dummy000);
        inputValue = inputValue.replaceAll(",","");
        return inputValue;
    }

    /**
     * Adds p to the current field value after stripping commas, treating an empty field as 0; for
     * example, "12" plus 10 becomes "22". Text that cannot be parsed, or that overflows an int,
     * leaves the field unchanged.
     */
    private void add_value(int p){
        String inputValue;
        EditText et_edit = (EditText) findViewById(R.id.et_transfervalue);
        //set value
        if (et_edit != null) {
            inputValue = et_edit.getText().toString().replaceAll(",","");
            String beforeValue = inputValue;
            //check first input value
            if(beforeValue.equals("")){
                beforeValue = "0";
            }
            int value;
            try {
                value = Integer.parseInt(beforeValue) + p;
            } catch (NumberFormatException e) {
                return;
            }
            //applicate input value
            et_edit.setText(numberFormat(value));
        }
    }

    /**
     * Fills the field with the balance divided by 1000, dropping the remainder; for example, a
     * balance of "123456" gives 123. A balance that cannot be parsed gives 0.
     */
    private void add_max(){
        String inputValue = null;
        EditText et_edit = findViewById(R.id.et_transfervalue);
        //set value
        if (et_edit != null) {
            inputValue = responseBusiness.room_finance;
            int value = 0;
            try{
                value = Integer.parseInt(inputValue);
                //transfer ammount max calc
                value = value/1000;
            }catch(NumberFormatException e){
                value = 0;
            }
            //applicate input value
            et_edit.setText(numberFormat(value));

        }
    }

    /**
     * Shows the balance left after subtracting value, where value is the full amount rather than
     * the field's scaled number. The subtraction uses the balance rounded down to 1,000, and the
     * remainder is added back afterwards. For example, a balance of 123,456 minus 50,000 shows
     * 73,456.
     */
    private void applicateRoomFinance(int value){
        int initiaized_finance = 0;
        try{
            initiaized_finance = Integer.parseInt(responseBusiness.room_finance);
        }catch(NumberFormatException e){
            initiaized_finance = 0;
        }
        //cut 0 1~999
        int cut1000finance = initiaized_finance/1000*1000;
        //getRemainder
        int remainder = initiaized_finance-cut1000finance;
        //calc calculated finance
        value = cut1000finance - value;

        TextView view_finance = (TextView) findViewById(R.id.room_finance);

        if( view_finance != null ){
            // A result of zero or below shows 0. For example, subtracting 123,000 from a balance
            // of 123,456 gives exactly 0, so the 456 remainder is not shown either.
            if( value <= 0 ){
                view_finance.setText(numberFormat(0));
            }else if( value > 0 ){
                view_finance.setText(numberFormat(value + remainder));
            }
        }
    }

    @Override
    public void asyncCallback(int requestCode, String tag, Map<String, Object> data) {
        // Ignores callbacks that have no tag. For SELECTAMMOUNT, the chosen amount arrives in
        // requestCode, and data is not read.
        if (tag == null) {
            return;
        }
        if (tag.equals("SELECTAMMOUNT")) {
            //set transfer value
            EditText editText_select = (EditText) findViewById(R.id.et_transfervalue);
            //set value
            if (editText_select != null) {
                // Written without separators; the text watcher then adds commas and re-runs the
                // balance check.
                editText_select.setText(Integer.toString(requestCode));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saved so that onTextChanged can tell whether the edit changed anything.
        prevText = s.toString();
    }

    /**
     * Rewrites the field with US-style grouping commas whenever its text changes, keeping the
     * cursor the same distance from the end. setTextKeepState re-enters this watcher, and the
     * prevText check ends that chain once a call would set text identical to what is already
     * there.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String afterText = s.toString();

        // An empty field is left empty rather than being rewritten to 0.
        if(afterText.equals("")){
            return;
        }
        //同じテキストならば何もしない
        if( prevText.equals(afterText) ) {
            return;
        }
        // Keeps only the digits, so separators and any other characters are dropped; text with no
        // digits becomes 0.
        String number = afterText.replaceAll("[^0-9]","");
        if( number.equals("") ) {
            number = "0";
        }
        long value;
        try {
            // More digits than a long can hold makes parsing throw, and the text is then left
            // unformatted.
            value = Long.parseLong(number);
        } catch (NumberFormatException e) {
            return;
        }
        String setText = String.format(Locale.US, "%,d", value);
        EditText editText = (EditText) findViewById(R.id.et_transfervalue);
        editText.setTextKeepState(setText);
        //カーソル設定
        int cursorMove = afterText.length() - editText.getSelectionEnd(); //セット前のテキスト長とカーソル位置の差分が移動させるカーソル長
        // For example, typing a fourth digit at the end gives afterText "1234" with the selection
        // end at 4. That makes cursorMove 0, setText "1,234" and the cursor 5.
        int cursor = setText.length() - cursorMove;
        // Clamped so that setSelection never receives a negative index.
        if (cursor < 0) {
            cursor = 0;
        }
        editText.setSelection(cursor);
        editText.setTextKeepState(setText);
    }

    /**
     * Re-checks the amount after every edit by comparing the balance with the field text plus the
     * transfer_input_dummy000 suffix, commas removed. An amount of zero disables confirm and hides
     * reset. An amount above the balance disables confirm, shows the over-limit notice and
     * displays 0 remaining. Any other amount enables confirm and shows the remaining balance.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String value_finance = responseBusiness.room_finance;
        //set value
        EditText et_edit = (EditText) findViewById(R.id.et_transfervalue);
        String inputValue = "";
        if( et_edit != null ) {
            inputValue = et_edit.getText().toString();
        }
        inputValue = inputValue + getString(R.string.transfer_input_dummy000);
        inputValue = inputValue.replaceAll(",","");
        //applicate room_finance
        int check_value = 0;
        int zankin = 0;
        // If the balance cannot be parsed, check_value is also 0, so the screen resets as it does
        // for an empty amount. An amount too large for an int ends up here as well.
        try {
            zankin = Integer.parseInt(value_finance);
            check_value = Integer.parseInt(inputValue);
        } catch (NumberFormatException e) {
            check_value = 0;
        }

        TextView tv_line = (TextView) findViewById(R.id.tv_line);
        TextView tv_over_limit = (TextView) findViewById(R.id.tv_over_limit);

        //check input value
        if (check_value == 0) {
            //init view upSide,downSide
            changeEnabled(false);
            changeResetBtn(false);
            applicateRoomFinance(check_value);
            if (tv_over_limit != null) {
                tv_over_limit.setVisibility(View.INVISIBLE);
            }
            if (tv_line != null) {
                // tv_line is selected only in the over-limit branch.
                tv_line.setSelected(false);
            }
        } else {
            if (zankin < check_value) {
                //if zankin under input value
                changeEnabled(false);
                changeResetBtn(true);
                // Passing the balance itself makes applicateRoomFinance show 0, whatever the
                // remainder below 1,000.
                applicateRoomFinance(zankin);
                //TextView written over limit
                if (tv_over_limit != null) {
                    tv_over_limit.setVisibility(View.VISIBLE);
                }
                if (tv_line != null) {
                    tv_line.setSelected(true);
                }
            } else {
                //if zankin beyond input value
                changeEnabled(true);
                changeResetBtn(true);
                applicateRoomFinance(check_value);
                //TextView written over limit
                if (tv_over_limit != null) {
                    tv_over_limit.setVisibility(View.INVISIBLE);
                }
                if (tv_line != null) {
                    tv_line.setSelected(false);
                }
            }
        }
    }

    private void changeResetBtn(boolean isVisibled){
        ImageButton button = (ImageButton) findViewById(R.id.ib_reset);
        if (button != null) {
            if (isVisibled) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and consumes the event. Any other key returns false without
        // being passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a screen view with the Tracker library each time the screen comes to the front.
        Tracker.view(getString(R.string.view_name_karte_transfer_Input), getString(R.string.view_title_karte_transfer_Input));
    }

}
