/*
 * Drives a credit-application input form: it wires every field, check box, pull-down and button to
 * listeners, validates each item when focus leaves it, and redraws a four-segment progress footer
 * that decides whether submitting is allowed. Form data lives in EntryCreditData, which is loaded
 * in onCreate and onRestart, saved in onPause and on submit, and checked through checkForm,
 * checkButton, checkPullDown and checkDatePicker, each followed by updateSinchoku. Postal-code
 * lookups go out through postSearch, whose observer feeds results into asyncCallback; that method
 * also receives YConnect user info and address choices from AddressPickerDialog. The displayed
 * address and two address codes are kept in preferences between these steps. When the intent
 * carries the OCR flag, the form is pre-filled from its extras.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.EntryCreditData;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.AddressPickerDialog;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.PostCodeResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.PostCodeEntity;
import jp.co.renrefen.caltavik.rest.observer.PostCodeObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomDatePicker;
import jp.co.renrefen.caltavik.util.CustomEditText;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.MyInputFilter;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.yahoo.YahooUtil;
import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.co.yahoo.yconnect.core.api.ApiClientException;
import jp.co.yahoo.yconnect.core.oidc.UserInfoObject;

/**
 * Acts as the single listener for clicks, focus changes, editor actions, spinner selections,
 * postal-code text changes and async results, so the routing for most widgets goes through the
 * overridden methods below.
 */
public class EntryCreditActivity extends BaseActivity implements AsyncCallback, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Logs screen events such as creation, address search, confirm and back presses.
     */
    private FirebaseAnalytics analytics;

    //入力フォームのスクロールビュー
    private ScrollView scrollView;
    //申し込みフォームの項目
    private EntryCreditData entryCreditData;
    //最下部の進捗バー
    private LinearLayout progressArea;
    //進捗バーのサイズ
    private int progressHeight;
    //申し込み送信可否フラグ
    private boolean canSubmit;
    //YahooID
    private YahooUtil yahooUtil;

    //郵便番号から住所検索呼び出し結果データリスト
    private List<PostCodeResponse.PostCodeMember> mAddressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the content view must come before any findViewById below, because every widget
        // lookup in this method depends on the inflated layout.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry_credit);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_newentryinput_create),null);

        //ソフトウェアキーボードを常に非表示にする
        EntryCreditActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //折り畳み可能なアイテムの押下時に展開表示させる
        setToggleScroll(R.id.kojinjyohokiyaku, R.id.kojinjyohokiyaku_title, R.id.kojinjyohokiyaku_text);
        // Each call pairs a clickable header with its title text and a collapsible ScrollView
        // holding the terms text.
        setToggleScroll(R.id.shomenteikyo, R.id.shomenteikyo_title, R.id.shomenteikyo_text);
        setToggleScroll(R.id.aimailriyoukiyaku, R.id.aimailriyoukiyaku_title, R.id.aimailriyoukiyaku_text);

        //申し込み送信可否フラグ
        canSubmit = false;
        //住所表示をクリアする
        postSearch(0, false);

        //保存されている申し込みフォームのデータを再設定する
        entryCreditData = new EntryCreditData(this);
        // The data object is reset and reloaded with error toasts off, so restoring saved values
        // and re-validating them does not pop up messages at startup; onResume turns toasts back
        // on.
        entryCreditData.setCallback(this);
        entryCreditData.setEnableErrorToast(false);
        entryCreditData.resetGroups();
        entryCreditData.resetProgress();
        entryCreditData.loadData();
        //保存されている郵便番号で住所検索
        postSearch(R.id.home_post_search, false);

        // Handles a return from the YConnect flow: only when the activity is opened with an
        // ACTION_VIEW intent is that intent passed to checkYahooIdCooperation, which reports back
        // through asyncCallback.
        PreferenceUtil prefUtil = new PreferenceUtil(EntryCreditActivity.this);
        //yconnect
        yahooUtil = new YahooUtil(this);
        YConnectImplicit oidcFlow = YConnectImplicit.getInstance();
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            yahooUtil.checkYahooIdCooperation(oidcFlow, prefUtil, intent);
        }

        //トグルボタンの設定
        final TextView tel_on = (TextView) findViewById(R.id.home_tel_on);
        // The on and off labels swap visibility with the telephone input form, so exactly one of
        // the two labels is shown at a time.
        if (tel_on != null) {
            tel_on.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LinearLayout form = (LinearLayout) findViewById(R.id.home_tel_input_form);
                    form.setVisibility(View.VISIBLE);
                    TextView text = (TextView) findViewById(R.id.home_tel_on);
                    text.setVisibility(View.GONE);
                    TextView text2 = (TextView) findViewById(R.id.home_tel_off);
                    text2.setVisibility(View.VISIBLE);
                }
            });
        }
        final TextView tel_off = (TextView) findViewById(R.id.home_tel_off);
        if (tel_off != null) {
            tel_off.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LinearLayout form = (LinearLayout) findViewById(R.id.home_tel_input_form);
                    form.setVisibility(View.GONE);
                    TextView text = (TextView) findViewById(R.id.home_tel_on);
                    text.setVisibility(View.VISIBLE);
                    TextView text2 = (TextView) findViewById(R.id.home_tel_off);
                    text2.setVisibility(View.GONE);
                }
            });
        }

        //リスナー設定
        setListeners();

        // Ticking the check box shows the PIN in plain text by removing the transformation method;
        // unticking restores password masking. The array form lets more fields join this toggle.
        CheckBox showpassword = (CheckBox) findViewById(R.id.showpassword);
        if (showpassword != null) {
            showpassword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //カスタムチェックボックスのチェック状態
                    CheckBox showpassword = (CheckBox) v;

                    int[] editIds = {
                            R.id.pin_number,
                    };
                    for (int editId : editIds) {

                        CustomEditText edit = (CustomEditText) findViewById(editId);
                        //パスワード表示・非表示の制御
                        if (showpassword.isChecked()) {
                            edit.setTransformationMethod(null);
                        } else {
                            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                }
            });
        }

        //リンクの設定
        int[] links = getLinks();
        // Links come in pairs of view id and URL string resource, hence the step of two; every
        // found link view is bound to openTextLink with its own id.
        for (int i = 0; i < links.length; i += 2) {
            TextView link = (TextView) findViewById(links[i]);
            if (link != null) {
                if (i != 12) {
                    link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                link.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int id = v.getId();
                        openTextLink(id);
                    }
                });
            }
        }

        //テキスト設定
        TextView tel = (TextView) findViewById(R.id.link_info_peps_tel);
        // The string resources hold HTML markup, so they are rendered through Html.fromHtml rather
        // than set as plain text.
        if (tel != null) {
            String linktel = getString(R.string.entrycredit_text_bottom_info_desc2);
            tel.setText(Html.fromHtml(linktel));
        }

        //テキスト設定
        TextView company = (TextView) findViewById(R.id.company_description);
        if (company != null) {
            String linktel = getString(R.string.entrycredit_text_company_desc1);
            company.setText(Html.fromHtml(linktel));
        }

        //タッチ・ドラッグ時にキーボードを閉じる
        View main = findViewById(R.id.scrollwrap);
        // Touching or dragging the scroll wrapper moves focus onto it, which makes the field being
        // edited lose focus and run its validation in onFocusChange, and hides the keyboard. Both
        // listeners return false so the event is not consumed and scrolling still works.
        if (main != null) {
            main.setFocusableInTouchMode(true);
            //キーボードの表示制御
            main.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    view.requestFocus();
                    showKeyboard(view, false);
                    return false;
                }
            });
            //キーボードの表示制御
            main.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.requestFocus();
                    showKeyboard(view, false);
                    return false;
                }
            });
        }

        //OCRから値を引き継いだ場合の再設定
        Bundle bundle = getIntent().getExtras();
        // OCR values are applied after loadData, so they overwrite any saved values for the same
        // fields.
        if (bundle != null) {
            //OCRから遷移した場合のみ処理する
            if (bundle.getBoolean(getString(R.string.bundle_boolean_from_ocr), false)) {
                setOCRData(bundle);
            }
        }

        //進捗バーの高さを取得
        progressArea = (LinearLayout) findViewById(R.id.footer_progress);
        if (progressArea != null) {
            // The height is read in a posted runnable because a view has no measured size until
            // layout has run; reading it directly here would give zero.
            progressArea.post(new Runnable() {
                @Override
                public void run() {
                    progressHeight = progressArea.getHeight();
                }
            });
        }

        // Draws the initial progress state and submit button image from the data just loaded.
        updateSinchoku();
    }
    /**
     * Attaches listeners to every form widget listed by EntryCreditData and sets per-field input
     * filters; it must run after entryCreditData is created in onCreate.
     */
    private void setListeners(){

        //ラジオグループの設定
        for(int[] radiobtn: entryCreditData.getRadioButtonIds()) {
            //0は見出しのid
            for (int k = 0; k < radiobtn.length; k += 2) {
                // Only even positions from 2 onward are taken as check box ids, so with the step
                // of two, odd positions are never read and position 0 is skipped as the heading.
                if (k != 0) {
                    AppCompatCheckBox button = findViewById(radiobtn[k]);
                    if (button != null) {
                        button.setOnClickListener(this);
                    }
                }
            }
        }
        //テキストフォームの設定
        //amount, format, type(1→文字数のみ、2→カナのみ、3→数のみ（半角のみ）)
        int[] formItems = entryCreditData.getFormIds();

        // The form table uses five ints per field: position 0 is the view id, 1 the input type and
        // 3 the maximum length; positions 2 and 4 are not read here. For example, an entry of id,
        // 3, x, 7, y gives a half-width digit filter capped at seven characters.
        for (int i = 0; i < formItems.length; i += 5) {
            MyInputFilter inputFilter = new MyInputFilter();
            int formId = formItems[i];
            int formType = formItems[i + 1];
            int amount = formItems[i + 3];
            //フィルターのmaxLength設定
            inputFilter.setMaxLength(amount);

            CustomEditText form = (CustomEditText) findViewById(formId);
            if (form != null) {
                form.setOnFocusChangeListener(this);
                form.setOnEditorActionListener(this);
                form.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Returning true consumes the back key while a field is focused, so the
                        // activity's onKeyDown does not see it; instead focus leaves the field,
                        // the keyboard closes and the field is validated and counted.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            //キーボードを閉じる
                            focusOut(false);
                            toggleProgress(true);
                            showKeyboard(v, false);
                            //フォームのチェックを実行
                            entryCreditData.checkForm(v.getId());
                            updateSinchoku();
                            return true;
                        }
                        return false;
                    }
                });
                // Types 1, 2, 6, 7 and 8 only limit length, 3 and 5 accept half-width digits, and
                // 4 uses the email filter; any other type gets no filter at all.
                switch (formType) {
                    case 1:
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                        form.setFilters(inputFilter.getLengthFilters());
                        break;
                    case 3:
                        form.setFilters(inputFilter.getHankakuSujiFilters());
                        break;
                    case 4:
                        form.setFilters(inputFilter.getEmailFilters());
                        break;
                    case 5:
                        form.setFilters(inputFilter.getHankakuSujiFilters());
                        break;
                }
            }
        }

        int[] buttons = new int[]{
                R.id.home_post_search,
                R.id.ec_submit,
        };

        // Both the address search and submit buttons route through onClick, which picks the action
        // by view id.
        for(int button_id: buttons){
            ImageButton button = findViewById(button_id);
            if(button!=null){
                button.setOnClickListener(this);
            }
        }

        //郵便番号自動で検索できるようにする為に追加
        CustomEditText post = (CustomEditText) findViewById(R.id.home_post);
        if (post != null) {
            // Lets afterTextChanged start a lookup as soon as seven characters have been typed.
            post.addTextChangedListener(this);
        }

        //郵便番号検索結果住所欄の設定
        LinearLayout ln_address2 = (LinearLayout) findViewById(R.id.ln_address2);
        // The multi-address area is clickable; onClick opens the address picker dialog for it.
        if(ln_address2 != null){
            //検索結果住所が複数ある場合に表示するダイアログの呼び出し
            ln_address2.setOnClickListener(this);
        }

        // Each pull-down entry's first int is the Spinner view id.
        int[][] pull_downs = entryCreditData.getPulldownIds();
        for (int [] pd : pull_downs) {
            Spinner list = findViewById(pd[0]);
            if (list != null) {
                list.setOnItemSelectedListener(this);
            }
        }
    }

    //プルダウンメニュー有効/無効
    private void setPullDownFocus(boolean nowActive){
        // Only spinners with no selection or the first item selected (position below 1) are
        // changed. onItemSelected treats a non-focusable spinner's selection event as a wake-up
        // rather than a real choice, so turning focus off here keeps restored selections from
        // being validated.
        int[][] pull_downs = entryCreditData.getPulldownIds();
        for (int [] pd : pull_downs) {
            Spinner list = findViewById(pd[0]);
            if (list != null) {
                int selected = list.getSelectedItemPosition();
                if(selected < 1){
                    list.setFocusable(nowActive);
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, so the form always reopens scrolled to the top and the
     * PIN masked, regardless of the state left behind.
     */
    public void onResume(){
        super.onResume();

        //スクロール位置のリセット
        scrollView = findViewById(R.id.entrycredit_scroll);
        if (scrollView != null) {
            // The scroll view is assigned here rather than in onCreate; findAndScrollError relies
            // on this field having been set.
            scrollView.scrollTo(0, 0);
        }

        //エラートーストを有効にする
        entryCreditData.setEnableErrorToast(true);
        //パスワードを隠す
        CheckBox showpassword = (CheckBox) findViewById(R.id.showpassword);
        if (showpassword != null) {
            showpassword.setChecked(false);
            CustomEditText edit = (CustomEditText) findViewById(R.id.pin_number);
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    public void onRestart(){
        super.onRestart();

        // Error toasts stay off during the reload unless the intent carries a non-empty error-item
        // extra, in which case errors found while reloading are shown.
        boolean enableToast = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String errorId = bundle.getString(getString(R.string.bundle_string_entrycredit_error_id));
            String errorItem = bundle.getString(getString(R.string.bundle_string_entrycredit_error_item));
            if (TextUtils.isEmpty(errorItem)) {
                enableToast = false;
            } else {
                enableToast = true;
            }
        }
        //保存されている申し込みフォームのデータを再設定する
        if (entryCreditData == null) {
            // entryCreditData is nulled in onDestroy, so it is recreated if missing before use.
            entryCreditData = new EntryCreditData(this);
        }
        //プルダウンメニュー無効
        setPullDownFocus(false);

        entryCreditData.setCallback(this);
        entryCreditData.setEnableErrorToast(false);
        entryCreditData.resetGroups();
        entryCreditData.resetProgress();
        // Toasts are off during the group and progress reset, then follow enableToast for loadData
        // and the progress update, and are switched on at the end for later user input.
        entryCreditData.setEnableErrorToast(enableToast);
        entryCreditData.loadData();
        updateSinchoku();
        entryCreditData.setEnableErrorToast(true);

    }

    /**
     * Looks up the URL string paired with the clicked view id in getLinks and opens it.
     */
    private void openTextLink(int id){
        int[] links = getLinks();
        String BASEURL = getString(R.string.apiserver);
        PreferenceUtil prefUtil = new PreferenceUtil(this);

        for(int i=0;i<links.length;i+=2) {
            if (id == links[i]) {
                String url = getString(links[i + 1]);
                // A tel URL opens the dialer; if starting it throws, for example when no dialer
                // app exists, a long toast is shown instead of crashing.
                if (url.startsWith("tel")) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Relative paths are joined to the API server base, so a value such as
                    // "/terms" becomes that base followed by "/terms"; values already starting
                    // with http are used as they are.
                    if (!url.startsWith("http")) {
                        url = BASEURL + url;
                    }
                    openBrowser(url);
                    // Records in preferences that a browser was opened from this screen.
                    prefUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                }
            }
        }
    }

    //規約表示の開閉処理
    private void setToggleScroll(int id, final int title_id, final int scrollview_id) {
        // Each click flips the terms panel between GONE and VISIBLE and swaps the title's
        // right-hand arrow to match: up when opening, down when closing.
        LinearLayout toggle_button = (LinearLayout) findViewById(id);
        if (toggle_button != null) {

            toggle_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView titleview = (TextView) findViewById(title_id);

                    ScrollView sc = ((ScrollView) findViewById(scrollview_id));
                    if (sc != null) {
                        int visibility = sc.getVisibility();
                        int resId;
                        if (visibility == View.GONE) {
                            resId = R.drawable.a131_arrow_acd_up;
                            visibility = View.VISIBLE;
                        } else {
                            resId = R.drawable.a131_arrow_acd_down;
                            visibility = View.GONE;
                        }
                        titleview.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                        sc.setVisibility(visibility);
                        // Asking the parents not to intercept touches lets the inner terms
                        // ScrollView scroll by itself instead of the outer form scrolling;
                        // returning false keeps normal scroll handling.
                        sc.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                ((ScrollView) v).requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                    }
                }
            });
        }
    }

    public void onStart(){
        super.onStart();
    }

    /**
     * Saves the form whenever the screen leaves the foreground, so values survive moving to other
     * screens.
     */
    public void onPause(){
        super.onPause();
        //フォームの値の保存
        entryCreditData.saveData();

        //住所を一時保存
        String postcode = null;
        // The shown address text is stored under the postcode preference key; asyncCallback reads
        // it back after the next successful lookup and then clears it.
        TextView tv_postcode = findViewById(R.id.address1);
        if (tv_postcode != null) {
            postcode = tv_postcode.getText().toString();

            PreferenceUtil prefUtil = new PreferenceUtil(this);
            prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_postcode, postcode);
        }

    }

    //OCRからのデータを設定
    private void setOCRData(Bundle bundle){
        //氏名
        String sei = bundle.getString(getString(R.string.bundle_string_ocr_sei));
        // Each OCR value is written only when its view exists; a missing extra sets the field to
        // null text.
        CustomEditText edittext_sei = (CustomEditText) findViewById(R.id.sei);
        if(edittext_sei != null){
            edittext_sei.setText(sei);
        }
        String mei = bundle.getString(getString(R.string.bundle_string_ocr_mei));
        CustomEditText edittext_mei = (CustomEditText) findViewById(R.id.mei);
        if(edittext_mei != null){
            edittext_mei.setText(mei);
        }
        //郵便番号
        String post = bundle.getString(getString(R.string.bundle_string_ocr_post));
        if(post != null){
            //数字以外を取り除く
            post = post.replaceAll("[^0-9]", "");
            CustomEditText edittext_post = (CustomEditText) findViewById(R.id.home_post);
            if(edittext_post != null){
                // Setting seven digits here also fires afterTextChanged, which starts a lookup of
                // its own in addition to the explicit call below.
                edittext_post.setText(post);
            }
        }

        //郵便番号を入力した時点で自動で住所検索
        postSearch(R.id.home_post_search, true);

        //住所1
        String address = bundle.getString(getString(R.string.bundle_string_ocr_address));
        TextView txt_address =  (TextView) findViewById(R.id.address1);
        if(txt_address != null){
            // The OCR address is written after the search call; the lookup result arrives later
            // and can replace this text.
            txt_address.setText(address);
        }
        //住所2
        String address2 = bundle.getString(getString(R.string.bundle_string_ocr_address2));
        CustomEditText edittext_address2 = (CustomEditText) findViewById(R.id.home_address2);
        if(edittext_address2 != null){
            edittext_address2.setText(address2);
        }

        String birthday = bundle.getString(getString(R.string.bundle_string_ocr_birth));
        if(birthday != null){
            // Expects year/month/day separated by slashes, e.g. "1990/5/12" gives 1990, 5 and 12.
            // If the year cannot be parsed it stays 0 and the date picker is left untouched.
            String [] buffer = birthday.split("/");
            if(buffer.length >= 3){
                int year = 0, month = 0, day = 0;
                try{
                    year = Integer.parseInt(buffer[0]);
                    month = Integer.parseInt(buffer[1]);
                    day = Integer.parseInt(buffer[2]);
                }catch (NumberFormatException e){
                }
                if(year != 0){
                    CustomDatePicker dp = entryCreditData.getCustomDatePicker(0);
                    if(dp != null){
                        dp.updateDate(year,month,day);
                    }
                }
            }
        }

        String license_no = bundle.getString(getString(R.string.bundle_string_ocr_license_no));
        CustomEditText edittext_license_no = (CustomEditText) findViewById(R.id.license);
        if(edittext_license_no != null){
            edittext_license_no.setText(license_no);
        }

        // A non-empty license number marks the "has license" button and unticks the opposite
        // option so both are not checked together.
        if (!TextUtils.isEmpty(license_no)) {
            entryCreditData.checkButton(R.id.ec_drivelicense_1);
            AppCompatCheckBox license_ng = (AppCompatCheckBox)findViewById(R.id.ec_drivelicense_2);
            if(license_ng!=null) {
                license_ng.setChecked(false);
            }
        }

        // Re-validates every field OCR may have filled so the error state and progress groups
        // reflect the new values.
        int[] form_ids = new int[] {
                R.id.sei, R.id.mei, R.id.home_post, R.id.home_address2, R.id.license
        };
        for (int id : form_ids) {
            entryCreditData.checkForm(id);
        }
        entryCreditData.checkButton(R.id.ec_drivelicense_1);
        entryCreditData.checkDatePicker(R.id.cdatePicker,false);
        updateSinchoku();
    }

    /**
     * Dispatches by result_string: YConnect user info, a postal-code lookup result, or an address
     * picked in the dialog. A result_code of 0 means success in all three branches.
     */
    public void asyncCallback(final int result_code, final String result_string, Map<String, Object> result_data){
        //YahooID連携
        String ASYNCCALLBACK_YAHOOID = getString(R.string.asynccallback_yahooid);
        if (result_string.equals(ASYNCCALLBACK_YAHOOID)) {
            //処理結果(success)
            if (result_code == 0) {
                // UI work is posted to the main thread because this callback can come from outside
                // it; the user info fills the form, then a search runs on the filled postal code.
                final UserInfoObject userInfo = (UserInfoObject)result_data.get("UserInfo");
                if (userInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            yahooUtil.setYahooIdData(userInfo, entryCreditData);
                            postSearch(R.id.home_post_search, true);
                            updateSinchoku();
                        }
                    });
                }
            }
            //処理結果(error)
            if(result_code == -1){
                ApiClientException error = (ApiClientException)result_data.get("ApiClientError");
            }

        }

        // The list comes from postSearch's observer under the key "PostCodeResp_List". With one
        // address it is shown directly and its JIS and address codes are saved; with several, list
        // mode lets the user pick one through the dialog; an empty list changes neither view.
        if (result_string.equals(getString(R.string.asynccallback_postcode))&&result_code==0){
            mAddressList = (List<PostCodeResponse.PostCodeMember>)result_data.get("PostCodeResp_List");
            String address;
            if (mAddressList.size() > 0) {
                if (mAddressList.size() == 1) {
                    //都道府県以降の住所表示
                    switchingAddressView(false);
                    address = mAddressList.get(0).address;
                    TextView txt_address =  (TextView) findViewById(R.id.address1);
                    if(txt_address != null){
                        txt_address.setText(address);
                    }
                    PreferenceUtil prefUtil = new PreferenceUtil(this);
                    //住所が一つの時は住所コードを保持する
                    prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_jis_address_code, mAddressList.get(0).jis_address_code);
                    prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_address_code, mAddressList.get(0).address_code);
                }else{
                    //住所一覧の表示
                    switchingAddressView(true);
                }
            }
            //一時保存した住所があれば再設定する
            PreferenceUtil PrefUtil = new PreferenceUtil(this);
            // A stored address from onPause or submit takes priority: it is written into both
            // address views, replacing what was just set, and the key is then cleared so it is
            // used only once.
            String str = PrefUtil.getPrefSettingString(R.string.pref_string_entrycredit_postcode);
            if (str != null) {
                TextView address_txt = (TextView) findViewById(R.id.address1);
                TextView address_txt2 = (TextView) findViewById(R.id.tv_address2);
                if (address_txt != null && address_txt2 != null) {
                    address_txt.setText(str);
                    address_txt2.setText(str);
                }
                PrefUtil.setPrefSettingString(R.string.pref_string_entrycredit_postcode,null);
            }
        }

        if (result_string.equals(getString(R.string.asynccallback_postcodeselected))){
            TextView address_txt = (TextView) findViewById(R.id.address1);
            TextView address_txt2 = (TextView) findViewById(R.id.tv_address2);

            if (result_code == 0){
                // The dialog sends a list where index 0 is the address text, 1 the JIS address
                // code and 2 the address code; both codes are saved for the submission.
                ArrayList<String> selectedAddress = (ArrayList<String>) result_data.get("SelectedPostCode");

                if(selectedAddress!=null){
                    String address = selectedAddress.get(0);
                    if (address_txt != null && address_txt2 != null) {
                        if(address!=null){
                            address_txt.setText(address);
                            address_txt2.setText(address);
                        }
                    }
                    String jis_cd = selectedAddress.get(1);
                    String addr_cd = selectedAddress.get(2);
                    PreferenceUtil prefUtil = new PreferenceUtil(this);
                    prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_jis_address_code, jis_cd);
                    prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_address_code, addr_cd);
                }
            }
        }
    }

    //都道府県以降の住所のUI表示切替
    private void switchingAddressView(boolean listMode){
        // In list mode the plain address text is hidden and the tappable picker area shown;
        // otherwise the reverse. Both modes clear the two address texts so a new result starts
        // empty.
        TextView txt_address =  (TextView) findViewById(R.id.address1);
        TextView txt_address2 = (TextView) findViewById(R.id.tv_address2);
        LinearLayout txt_address_spn = (LinearLayout) findViewById(R.id.ln_address2);
        if ((txt_address != null) && (txt_address_spn != null)){
            if(listMode) {
                //住所一覧のUI表示
                txt_address.setVisibility(View.GONE);
                txt_address_spn.setVisibility(View.VISIBLE);
                txt_address.setText("");
                txt_address2.setText("");

            }else{
                //住所のUI表示
                txt_address.setVisibility(View.VISIBLE);
                txt_address_spn.setVisibility(View.GONE);
                txt_address.setText("");
                txt_address2.setText("");

            }
        }
    }

    //setOnClickListener
    public void onClick(View v) {
        // Every click first hides the keyboard, moves focus to the wrapper (which validates the
        // field being edited) and shows the progress footer, before the id-specific action.
        showKeyboard(v, false);
        focusOut(false);
        toggleProgress(true);
        int id = v.getId();

        switch (id) {
            case R.id.btn_yahoo_id:
                yahooUtil.callYahoo(YConnectImplicit.getInstance(), new PreferenceUtil(this));
                break;

            case R.id.home_post_search:
                analytics.logEvent(getString(R.string.firebase_string_newentryinput_address_search),null);
                postSearch(id, true);
                break;

            case R.id.clearaddress:
                // Only the postal-code field is cleared, then the address view returns to single
                // mode with empty text.
                int[] clear_ids = {
                        R.id.home_post,
                };
                for(int clear_id : clear_ids){
                    TextView txt = (TextView) findViewById(clear_id);
                    if(txt!=null){
                        txt.setText("");
                    }
                }
                //住所一覧を削除
                switchingAddressView(false);

                break;


            case R.id.ec_submit:
                analytics.logEvent(getString(R.string.firebase_string_newentryinput_confirm_screen),null);
                // canSubmit is only true after updateSinchoku finds every group complete;
                // otherwise the form scrolls to the first error.
                if (canSubmit) {
                    //住所が空欄の場合JISコードとIF用住所コードを空にする
                    TextView chk_post = (TextView) findViewById(R.id.address1);
                    if (chk_post != null) {
                        // An empty address means no lookup result applies, so the stored codes are
                        // blanked to stop stale codes from being sent.
                        if(chk_post.getText().toString().equals("")){
                            PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
                            pref.setPrefSettingString(R.string.pref_string_entrycredit_jis_address_code,"");
                            pref.setPrefSettingString(R.string.pref_string_entrycredit_address_code,"");
                        }
                    }

                    // Saves before building the bundle so the serialized entry data matches what
                    // is on screen.
                    entryCreditData.saveData();
                    Bundle bundle = new Bundle();
                    String datas = entryCreditData.getEntryData();

                    //送信データに住所を足す
                    int[] address_resources = {
                            R.id.address1
                    };
                    int[] address_bundles = {
                            R.string.bundle_string_entryform_address
                    };
                    // The two arrays run in parallel: each address view's text goes into the
                    // bundle under the key at the same index.
                    for (int i = 0; i < address_resources.length; ++i) {
                        TextView txt = (TextView) findViewById(address_resources[i]);
                        if (txt != null) {
                            String address = txt.getText().toString();
                            bundle.putString(getString(address_bundles[i]), address);
                        }
                    }
                    bundle.putString(getString(R.string.bundle_string_entryform_data), datas);

                    moveActivity(EntryCreditConfirmActivity.class, bundle, false);

                    //住所を一時保存
                    TextView tv_postcode = findViewById(R.id.address1);
                    if (tv_postcode != null) {
                        String addressPostCode = tv_postcode.getText().toString();
                        PreferenceUtil prefUtil = new PreferenceUtil(this);
                        prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_postcode, addressPostCode);
                    }
                } else {
                    //エラーの最初にスクロール
                    findAndScrollError();
                }
                break;

            case R.id.ln_address2:
                //検索結果住所が複数ある場合の住所選択ダイアログ
                AddressPickerDialog addressPicker = new AddressPickerDialog();
                // The dialog is filled from the list of the last lookup and reports the chosen
                // address back to asyncCallback.
                addressPicker.setAddressPickerItems(mAddressList);
                addressPicker.setCallback(this);
                addressPicker.show(getSupportFragmentManager(), "ADDRESS_LIST");
                break;

            default:
                //ラジオボタンとチェックボックスの処理
                entryCreditData.checkButton(id);
                updateSinchoku();

        }
    }

    /**
     * Only logs the back press; returning the superclass result leaves normal back handling
     * unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                analytics.logEvent(getString(R.string.firebase_string_newentryinput_back),null);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findAndScrollError() {
        // An id of 0 means no error view was found, leaving the target at the top.
        int id = entryCreditData.getFirstErrorId();
        int topPosition = 0;
        if (id != 0) {
            View view = findViewById(id);
            if (view != null) {
                topPosition = view.getTop();
            }
        }
        Window window = getWindow();
        Rect r = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        //ステータスバーの高さを取得
        int statusBarTopPos = r.top;
        //コンテンツ領域の上端位置を取得
        int titleBarTopPos = window.findViewById(android.R.id.content).getTop();

        // getTop is the view's offset inside its parent, so the status bar top and content top are
        // subtracted. For example a top of 900 with a status bar of 72 and content top of 0
        // scrolls to 828; ScrollView clamps negative results to 0.
        topPosition = topPosition - (statusBarTopPos + titleBarTopPos);
        scrollView.scrollTo(0, topPosition);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // The footer hides while a field has focus, giving room to the keyboard, and comes back
        // when focus leaves.
        toggleProgress(!hasFocus);
        if (!hasFocus) {
            v.clearFocus();
            // Validation runs only on focus loss, so a field is checked once editing ends rather
            // than on every keystroke.
            entryCreditData.checkForm(v.getId());
            updateSinchoku();
        } else {
            // On gaining focus the view is made focusable in touch mode and asked for focus so
            // typing starts in that field.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done moves focus to the wrapper, which triggers onFocusChange validation, and hides the
        // keyboard; returning false keeps default IME handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            focusOut(false);
            showKeyboard(v, false);
        }
        return false;
    }

    private void toggleProgress(boolean show) {
        LinearLayout progress = (LinearLayout) findViewById(R.id.footer_progress);
        if (progress != null) {
            int visibility = View.GONE;
            if (show) {
                visibility = View.VISIBLE;
            }
            progress.setVisibility(visibility);
        }
    }

    /**
     * Pairs each link view id with the string resource of its URL; onCreate and openTextLink both
     * walk it in steps of two.
     */
    private int[] getLinks(){
        int[] links = {
                R.id.link_postsearch, R.string.url_entrycredit_search_post,
                R.id.link_confirm, R.string.url_entrycredit_sinsakaito,
                R.id.link_browser, R.string.url_entrycredit_browser,
                R.id.link_agree_link_pdf, R.string.url_entrycredit_pdf,
                R.id.link_info_peps_tel, R.string.url_entrycredit_peps_tel,
        };
        return links;
    }

    /**
     * Redraws the footer counters and segments and sets canSubmit, which it also returns.
     */
    public boolean updateSinchoku(){
        //進捗バーの更新(必須項目の入力数○/○項目)
        int[] group_max = entryCreditData.getGroupMax();
        int[] groups = entryCreditData.getGroups();
        int[] group_update = {
                0, 4, 0
        };

        // group_update holds the filled-item total, the categories still incomplete (4 minus
        // completed groups) and the required-item total. For groups {3,0,5,2} with maxima
        // {3,4,5,6} this gives 10, 2 and 18.
        for(int i=0;i<groups.length;++i){
            group_update[0] += groups[i];
            if(groups[i] >= group_max[i]){
                group_update[1] -= 1;
            }
            group_update[2] += group_max[i];
        }
        int[] ids = {
                R.id.complete_no, R.id.complete_category, R.id.complete_max,
        };

        // ids and group_update line up by index, so each counter TextView shows the value at the
        // same position.
        int ids_length = ids.length;
        for( int j = 0 ;j<ids_length;++j){
            TextView txt = (TextView) findViewById(ids[j]);
            if(txt!=null){
                txt.setText(String.valueOf(group_update[j]));
            }
        }
        //進捗バーの更新(入力状況)
        final int BASE = 4;
        // Each group uses four entries: the segment ImageView id, then the white, pink and red
        // images. The table holds four groups.
        int[] imageIds = {
                //fliper 1
                R.id.progress_1,
                R.drawable.a139_progress_left_white, R.drawable.a141_progress_left_pink, R.drawable.a140_progress_left_red,
                //fliper2
                R.id.progress_2,
                R.drawable.a136_progress_center_white, R.drawable.a138_progress_center_pink, R.drawable.a137_progress_center_red,
                //fliper3
                R.id.progress_3,
                R.drawable.a136_progress_center_white, R.drawable.a138_progress_center_pink, R.drawable.a137_progress_center_red,
                // fliper4
                R.id.progress_4,
                R.drawable.a133_progress_right_white, R.drawable.a135_progress_right_pink, R.drawable.a134_progress_right_red
        };
        int complete_groups = 0;

        // The image index starts at white, moves to pink once a group has any item and to red when
        // it reaches its maximum. Group 2 with 5 of 5 gives res_id 8 (progress_3) and img_id 9,
        // then 10, then 11, the red center image.
        for (int id = 0; id < groups.length; ++id) {
            int res_id = id * BASE;
            int img_id = (id * BASE) + 1;
            //0より大きい
            if (groups[id] > 0) {
                img_id += 1;
                //max以上
                if (groups[id] >= group_max[id]) {
                    complete_groups += 1;
                    //max以上
                    img_id += 1;
                }
            }
            //イメージ更新
            ImageView img = (ImageView) findViewById(imageIds[res_id]);
            if (img != null) {
                img.setImageResource(imageIds[img_id]);
            }
        }
        // Submitting is allowed only when every group has reached its maximum.
        if (complete_groups == groups.length) {
            canSubmit = true;
        } else {
            canSubmit = false;
        }

        //送信ボタンの更新
        ImageButton btn = (ImageButton)findViewById(R.id.ec_submit);
        if(btn != null){
            // The submit button shows one image while blocked and the other once every group is
            // complete.
            int img_res = R.drawable.btn_entrycredit_continue2;
            if(canSubmit){
                img_res = R.drawable.btn_entrycredit_continue;
            }
            btn.setImageResource(img_res);
        }

        return canSubmit;
    }

    //郵便番号検索
    public void postSearch(int id, final boolean disperror){
        //入力している情報を取得し、PostCodeにリクエスト
        //PostCodeリクエストを作成
        final int addressid = R.id.address1;

        int[] address_ids = {
                addressid,
        };
        String postcode = "";


        //検索処理をスキップし、テキストを削除する
        if (id == 0) {
            for(int address_id : address_ids){
                TextView tv = (TextView)findViewById(address_id);
                if(tv != null){
                    tv.setText("");
                }
            }
            return;
        }

        //検索
        CustomEditText post = (CustomEditText) findViewById(R.id.home_post);

        if(post!=null){
            postcode = post.getText().toString();
        }

        //空チェック
        if(postcode == null  || postcode.length() == 0){
            // Empty or shorter-than-seven input is reported through the data's error toast and
            // sends no request.
            entryCreditData.setErrorToast(R.id.home_post, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
            return;
        }

        if(postcode.length() < 7){
            entryCreditData.setErrorToast(R.id.home_post, R.string.ENTRYCREDIT_ERROR_FORMAT_NUMBER);
            return;
        }

        PostCodeEntity data = new PostCodeEntity();
        data.common = new CommonDataUtil(getApplicationContext()).makeCommonEntity("REQ_Z01PC02E", "H");
        // The code is split into the first three and next four characters, so "1234567" gives
        // "123" and "4567"; any characters after the seventh are not sent.
        data.business.post_no_1 = postcode.substring(0,3);
        data.business.post_no_2 = postcode.substring(3,7);

        final Activity host = this;

        PostCodeObserver observer = new PostCodeObserver() {
            String result = null;
            @Override
            public void onError(Throwable e) {
                // Errors arrive off the main thread, so dialogs and toasts are posted to the UI
                // thread. An old app version always leads to the version-up dialog, whatever
                // disperror is.
                if (host != null) {
                    if (e instanceof VersionIsOldErrorException) {
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showVersionUpDialog();
                            }
                        });
                    } else {
                        if (disperror) {
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //通信エラーをトーストで表示
                                    result = getString(R.string.IF_ERROR_CONNECTION);
                                    new CustomToast(getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                if (response != null) {
                    TextView tv = (TextView) findViewById(addressid);
                    // A result code of "0" enables the address picker area and forwards the
                    // address list to asyncCallback as a postal-code result.
                    if (response.common.result_code.equals("0")) {
                        LinearLayout spa = (LinearLayout) findViewById(R.id.ln_address2);
                        if (spa != null) {
                            spa.setEnabled(true);
                        }
                        Map<String, Object> args = new HashMap<>();
                        args.put("PostCodeResp_List", response.business.address_list);
                        asyncCallback(0,getString(R.string.asynccallback_postcode),args);
                    }else{
                        // On a server-side error, the address, both stored codes and list mode are
                        // cleared and the picker is disabled so no stale address is submitted; the
                        // server's message is shown only when disperror is set.
                        if (tv != null){
                            tv.setText("");
                        }
                        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
                        prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_jis_address_code, "");
                        prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_address_code, "");
                        switchingAddressView(false);
                        LinearLayout spa = (LinearLayout) findViewById(R.id.ln_address2);
                        if (spa != null) {
                            spa.setEnabled(false);
                        }

                        //エラー時は、文章内容をポップアップさせる
                        String msg = new IFErrorMessages(response.common, getApplicationContext()).getErrorText();
                        if(!TextUtils.isEmpty(msg) && host!=null && disperror) {
                            new CustomToast(host.getApplicationContext()).customMakeText(msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }


            }
        };

        //呼び出し箇所でこのObserverに対して、tagなどを識別用でセットしてあれば呼び出しの識別が可能となる
        observer.setId(address_ids[0]);  //id is addressid
        //呼び出しの実行。内部でサービスを呼び出し結果が帰ってくるとObserverが自動呼び出しされる
        addDisposable(mc.postPostCode(data,observer));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //プルダウンメニュー有効にする
        if (!parent.isFocusable()) {
            parent.setFocusable(true);
        } else {
            focusOut(false);
            entryCreditData.checkPullDown(parent.getId());
            updateSinchoku();

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //フォーカスを外す
    private void focusOut(boolean ignoreCustomEdit){
        // Moving focus to the wrapper, which onCreate made focusable in touch mode, takes focus
        // off the current field and fires its onFocusChange. Passing true does nothing.
        if(!ignoreCustomEdit){
                View scrollwrap = findViewById(R.id.scrollwrap);
                if(scrollwrap != null){
                    scrollwrap.requestFocus();
                }

        }
    }

    public void onDestroy(){
        super.onDestroy();
        // Dropping the reference here is why onRestart checks for null before using the data
        // object.
        entryCreditData = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A lookup starts with errors shown whenever the postal-code text is exactly seven
        // characters long, whether typed or set in code.
        if(editable.length()==7){
            postSearch(R.id.home_post_search,true);
        }
    }

}
