/*
 * Shows the member's home information from an inquiry response: postal code, address, street, home
 * phone, housing nominee, monthly housing burden and move-in year/month. It overlays any pending
 * in-app change kept in preferences and lets the user edit the values before moving on to the
 * confirmation screen. Each editable item has a code from 0 to 10 that indexes three parallel flag
 * arrays: errors, changes, and required changes made while the linked address group is being
 * re-entered. Text, focus, touch, radio, pull-down and async callbacks each validate a value,
 * update the flags, store the value through AttributeCtlUtil.setPrefHomeInfo and recompute the
 * confirm button. Editing the postal code, street or move-in year/month clears the rest of that
 * group so it must be entered again. Groups whose last sent request is still within its 24-hour
 * window are greyed out and disabled.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.AddressPickerDialog;
import jp.co.renrefen.caltavik.dialog.AttributeNoDataMessageFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.PostCodeResponse;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;
import jp.co.renrefen.caltavik.rest.model.PostCodeEntity;
import jp.co.renrefen.caltavik.rest.observer.PostCodeObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.AttributeCtlUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.MyValidation;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;
import jp.co.renrefen.caltavik.util.ZenHanUtil;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * 属性変更 自宅情報変更
 * インテントにデータが無い場合は一時データを使用する
 */
public class AttributeChangeHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, AsyncCallback, TextWatcher, View.OnTouchListener {

    private static final String TAG = AttributeChangeHomeActivity.class.getSimpleName();

    /**
     * Starts as an empty instance, so it stays non-null when the intent has extras but no inquiry
     * JSON. onCreate replaces it with the parsed intent JSON, or with
     * AttributeCtlUtil.getTempData() when there are no extras.
     */
    private AttributeInquiryResponse response = new AttributeInquiryResponse();
    private AttributeData attData;
    private AttributeCtlUtil attCtl;
    private ScrollView sv_parent_layer;
    private InputMethodManager inputMethodManager;
    /**
     * The pending home-info change record taken from the preference-stored change entity.
     * setAttributeInfo overlays its non-empty fields on the server values and marks those items as
     * changed.
     */
    private AttributeChangeEntity.HomeInfo homeInfo;
    /**
     * Set when the postal code, street or move-in year/month is first edited. While it is true,
     * the other members of that address group have been cleared and must be re-entered, and their
     * new values are recorded even when they equal the server value. changeDefaultLayout resets
     * it.
     */
    private boolean isChangeRequiredInfo;

    /**
     * Keys for the year and month pull-downs, kept apart from the item codes 0 to 10. openPullDown
     * maps both keys to item code 10, but only after it has used them to look up the layout group.
     */
    private final int CODE_YM_YEAR = 101;
    private final int CODE_YM_MONTH = 102;

    /**
     * Server-side values captured in setAttributeInfo and used as the "before" side of every
     * checkBeforeAfter comparison. mAddress and mStreet are stored with full-width spaces removed.
     * mYear and mMonth are stored in display form, such as 2019年 and 4月.
     */
    private String mPost_no = "";
    private String mJis_city1 = "";
    private String mJis_city2 = "";
    private String mCity_code = "";
    private String mAddress = "";
    private String mStreet = "";
    private String mNominee = "";
    private String mBurden = "";
    private String mYear = "";
    private String mMonth = "";

    /**
     * Item code of the pull-down opened last. It starts at 99, outside the 11-entry flag arrays.
     * openPullDown sets it together with last_click_id, and its own array lookups with it run only
     * when last_click_id is already non-zero.
     */
    private int info_code = 99;
    private int edit_id = 0;
    private int text_error_id = 0;
    /**
     * View ids of the most recently opened pull-down: its tappable row, its ExpandableLayout and
     * the TextView that receives the chosen item. Zero means no pull-down has been opened yet, and
     * openPullDown treats that as the first opening.
     */
    private int last_click_id = 0;
    private int last_open_id = 0;
    private int last_set_id = 0;

    private String before_text = "";

    /**
     * Id of the tinted background for the open pull-down's item, taken from element 3 of its
     * layout group. onItemClick and checkYearMonth colour it to show whether the selection differs
     * from the server value.
     */
    private int background_id = 0;

    /**
     * Per-item flags indexed by item code: 0 postal code; 1 to 3 the two JIS city codes and the
     * city code; 4 street; 5 to 7 the three phone parts; 8 nominee; 9 burden; 10 move-in
     * year/month. They are Boolean objects, so Arrays.asList yields a List<Boolean> on which
     * contains(true) works. A primitive boolean array would be wrapped as one single element.
     */
    private Boolean[] mErrorList = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false};
    private Boolean[] mChangeList = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Records, per item code, whether a value differed from the server value while
     * isChangeRequiredInfo was true. checkRequiredInfo_setDefault lets re-entry mode end only when
     * none of these is set and no error exists.
     */
    private Boolean[] mRequiredChangeList = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Number of items already marked changed by the restored pending data. When it is non-zero and
     * no error is set, changeItemList keeps the confirm button enabled even after every current
     * change flag has been cleared.
     */
    private int initialChangeSize = 0;

    /**
     * -1 means no field. onFocusChange compares it with the blurred field before converting the
     * street text, and onTouch reads it to decide which field must give up focus.
     */
    private int last_focus_id = -1; // フォーカスが有った項目

    /**
     * Raised just before the street text is replaced by its full-width conversion.
     * afterTextChanged reads it to treat that programmatic change as a street edit (code 4) even
     * though focus has already moved, and to skip the postal-code clearing branch.
     */
    private boolean isChangeHankakuZenkaku = false;

    /**
     * Candidates from the last successful postal code search. They are handed to
     * AddressPickerDialog when the address picker row is tapped.
     */
    private List<PostCodeResponse.PostCodeMember> mAddressList;

    /**
     * Layout groups returned by getLayoutGroup. Text items list the input field, error text and
     * tinted background. Pull-down items list the tappable row, ExpandableLayout, selected-value
     * text and tinted background; the year and month groups share one background view.
     */
    private final int[] layoutGroup_postNo = new int[]{R.id.et_post_no, R.id.tv_post_no_error, R.id.bg_dummy_post_no};
    private final int[] layoutGroup_street = new int[]{R.id.et_address2, R.id.tv_address2_error, R.id.bg_dummy_address};
    private final int[] layoutGroup_burden = new int[]{R.id.et_burden, R.id.tv_burden_error, R.id.bg_dummy_burden};
    private final int[] layoutGroup_nominee = new int[]{R.id.rl_nominee, R.id.el_nominee, R.id.tv_select_nominee, R.id.bg_dummy_nominee};
    private final int[] layoutGroup_year = new int[]{R.id.rl_year, R.id.el_year, R.id.tv_select_year, R.id.bg_dummy_ym};
    private final int[] layoutGroup_month = new int[]{R.id.rl_month, R.id.el_month, R.id.tv_select_month, R.id.bg_dummy_ym};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute_change_home);

        // アクションバーカスタム
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);

        // タイトル
        TextView my_textview = findViewById(R.id.mytext);
        if (my_textview != null) my_textview.setText(R.string.activity_title_attribute_change_home);

        // 戻る
        ImageButton ib_back = findViewById(R.id.ib_back);
        if (ib_back != null) {
            ib_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // 町域欄 複数行入力
        EditText et_address2 = findViewById(R.id.et_address2);
        if (et_address2 != null) {
            et_address2.setHorizontallyScrolling(false);
            et_address2.setMaxLines(11);
        }

        // Kept in fields because hideKeyBoard, onTouch and the editor action use the scroll view
        // and the input method manager on every interaction.
        sv_parent_layer = findViewById(R.id.sv_parent_layer);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        attCtl = new AttributeCtlUtil(getApplicationContext());
        attData = new AttributeData();

        // インテントからデータを取得
        Bundle bundle = getIntent().getExtras();

        // With extras present, the inquiry result is parsed from JSON under the inquiry key; if
        // that key is absent, response keeps its empty default. Without any extras, the
        // temporarily stored inquiry data is used instead.
        if (bundle != null) {
            // response(API) データセット
            String responseJson = bundle.getString(getString(R.string.callback_resultmap_key_attribute_inquiry));
            if (responseJson != null) response = (new Gson()).fromJson(responseJson, AttributeInquiryResponse.class);
        } else {
            // 一時データを取得
            response = attCtl.getTempData();
        }

        // 変更依頼データ取得
        AttributeChangeEntity changeEntity = attCtl.getPrefAllData();
        // 変更依頼データから住居情報保持クラスのインスタンスを取得し一時領域に保存
        attCtl.setPrefHomeData(changeEntity);
        // 住居情報保持クラスのインスタンスを取得
        homeInfo = changeEntity.business.home_info;

        // The year list comes from AttributeData.calcYear(), and the nominee and month lists come
        // from its arrays. setPullDown lists only every second entry of each array.
        if (attData != null) {
            // リスト設定
            setPullDown(attData.hs_kind_nominee, R.id.lv_nominee);
            setPullDown(attData.calcYear(), R.id.lv_year);
            setPullDown(attData.month, R.id.lv_month);
        }

        // 画面表示復元
        setAttributeInfo();

        // 変更リクエスト中
        item_active_judgment();

        // リスナーをセット
        setListener();

        // 初期状態をスキャン
        for (boolean v : mChangeList) {
            // Counted after setAttributeInfo, so only flags raised by the pending in-app data are
            // counted. setListener runs only after restoration, so the restored setText and
            // RadioGroup.check calls fire no TextWatcher or radio callbacks. The confirm button is
            // then disabled even when this count is non-zero; the next changeItemList call
            // re-enables it if no error is set.
            if (v) initialChangeSize++;
        }

        // 住所欄をテキスト表示に
        switchingAddressView(false);

        // 確認ボタン 不活性に変更
        changeEnabled(false);
    }

    /**
     *  リスナーをセット
     */
    private void setListener() {
        // 自宅電話 ラジオボタン
        RadioGroup rg_hp = findViewById(R.id.rg_hp);
        // Listeners go to the phone radio group, four tappable rows, three pull-down lists, three
        // image buttons, six edit fields and the scroll view. Every lookup except the radio group
        // is null-checked.
        rg_hp.setOnCheckedChangeListener(this);

        // 住所・入居年月 アプリ内セット
        int[] setOnClickIds = new int[]{ R.id.rl_search_address1, R.id.rl_nominee, R.id.rl_year, R.id.rl_month };
        for (int id : setOnClickIds) {
            RelativeLayout layout = findViewById(id);
            if (layout != null) layout.setOnClickListener(this);
        }

        // プルダウンACTION_DOWN防止
        int[] touchIds = new int[]{ R.id.lv_nominee, R.id.lv_year, R.id.lv_month };
        // The three pull-down lists use onTouch, which asks their parent not to intercept touches,
        // so the scroll view does not take over the gesture while a list is scrolled.
        for (int id : touchIds) {
            ListView lv = findViewById(id);
            if (lv != null) lv.setOnTouchListener(this);
        }

        // アイコン
        int[] iconIds = new int[]{ R.id.ib_post_search, R.id.ib_transfer_confirm, R.id.ib_cancel };
        for (int id : iconIds) {
            ImageButton imageButton = findViewById(id);
            if (imageButton != null) imageButton.setOnClickListener(this);
        }

        // フォーカス・入力監視
        int[] focusIds = new int[]{ R.id.et_post_no, R.id.et_address2, R.id.et_home_phone_no1,
                                    R.id.et_home_phone_no2, R.id.et_home_phone_no3, R.id.et_burden };
        // All six fields share one TextWatcher, and afterTextChanged tells them apart by the view
        // that currently has focus. Programmatic edits therefore focus their field first, as
        // clearPostNo and clearStreet do.
        for (int id : focusIds) {
            EditText editText = findViewById(id);
            if (editText != null) {
                editText.setOnFocusChangeListener(this);
                editText.addTextChangedListener(this);
            }
        }

        // エディタアクション設定
        setEditorAction();

        // 全体レイアウトのsetOnTouchListener 実際にはsv_parent_layerへのセット
        if (sv_parent_layer != null) sv_parent_layer.setOnTouchListener(this);
    }

    /**
     * エディタアクション設定
     * 町域欄のみ 完了時にキーボードを閉じる
     */
    private void setEditorAction() {
        // 町域欄
        EditText et_address2 = findViewById(R.id.et_address2);
        if (et_address2 != null) {
            et_address2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On Done, the keyboard is hidden and focus is moved toward the scroll view,
                    // so the street field can lose focus; onFocusChange applies the full-width
                    // conversion at that point. Returning false still lets the default editor
                    // action run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyBoard();
                        sv_parent_layer.requestFocus();
                    }
                    return false;
                }
            });
        }
    }

    /**
     *  画面項目に復元
     *  プルダウン設定後に実施する
     */
    private void setAttributeInfo() {
        // レイアウト要素が取得できない場合は何もしない
        int[] correspondingIds = new int[]{R.id.et_post_no, R.id.et_address2, R.id.et_home_phone_no1,
                R.id.et_home_phone_no2, R.id.et_home_phone_no3, R.id.et_burden};
        // Restoration is all-or-nothing. If any of these fields or text views is missing, or
        // response, homeInfo, the helpers or the server home_info is null, nothing is shown and no
        // change flag is set.
        for (int id : correspondingIds) {
            EditText et = findViewById(id);
            if (et == null) return;
        }

        int[] correspondingIds_tv = new int[]{R.id.tv_address1, R.id.tv_headline_hp1, R.id.tv_headline_hp2,
                                                R.id.tv_hp_no1, R.id.tv_hp_no2, R.id.tv_hp_attention,
                                                R.id.tv_select_nominee, R.id.tv_select_year, R.id.tv_select_month};
        for (int id : correspondingIds_tv) {
            TextView tv = findViewById(id);
            if (tv == null) return;
        }
        if (    response == null  ||
                homeInfo == null || attCtl == null || attData == null ||
                response.business.home_info == null  )  return;

        // 各テキストボックスに送信データからセット
        // 郵便番号
        mPost_no = response.business.home_info.post_no;
        // The pending postal code replaces the server value only inside this branch, so it is
        // shown and flag 0 raised only when the server value is non-empty too. The same pattern
        // holds below for address, street, nominee, burden and year/month.
        if (!mPost_no.equals("")) {
            EditText et_post_no = findViewById(R.id.et_post_no);
            if (et_post_no != null) {
                et_post_no.setText(mPost_no);
                // 事前アプリ内セット
                if (!homeInfo.post_no.equals("")) {
                    et_post_no.setText(homeInfo.post_no);
                    View bg = findViewById(R.id.bg_dummy_post_no);
                    bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // フラグ設定
                    mChangeList[0] = true;
                }
            }
        }

        // 住所(都道府県＋市/区)
        mAddress = response.business.home_info.address;
        if (!mAddress.equals("")) {
            // Full-width spaces are removed both for display and in the stored mAddress, so later
            // comparisons with the displayed address text use the same space-free form.
            mAddress = mAddress.replace("　","");

            TextView tv_address = findViewById(R.id.tv_address1);
            if (tv_address != null) {
                tv_address.setText(mAddress);
                // 事前アプリ内セット
                String address = attCtl.getAddress(0);
                if (!address.equals("")) {
                    tv_address.setText(address);
                    View bg = findViewById(R.id.bg_dummy_address);
                    bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                }
            }
        }

        // jis_city_cd等をセット
        mJis_city1 = response.business.home_info.jis_city_cd1;
        mJis_city2 = response.business.home_info.jis_city_cd2;
        mCity_code = response.business.home_info.city_cd;
        // フラグ設定
        if (!homeInfo.jis_city_cd1.equals("")) {
            mChangeList[1] = true;
        }
        if (!homeInfo.jis_city_cd2.equals("")) {
            mChangeList[2] = true;
        }
        if (!homeInfo.city_cd.equals("")) {
            mChangeList[3] = true;
        }

        // 町域
        mStreet = response.business.home_info.street;
        if (!mStreet.equals("")) {
            mStreet = mStreet.replace("　","");

            EditText et_street = findViewById(R.id.et_address2);
            if (et_street != null) {
                et_street.setText(mStreet);
                // 事前アプリ内セット
                if (!homeInfo.street.equals("")) {
                    et_street.setText(homeInfo.street);
                    // Street and address share one tinted background, so either pending value
                    // colours the whole address block.
                    View bg = findViewById(R.id.bg_dummy_address);
                    bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // フラグ設定
                    mChangeList[4] = true;
                }
            }
        }

        // 自宅_電話番号
        String home_phone_no_multiple_flg = response.business.home_info.home_phone_no_multiple_flg;
        ArrayList<AttributeInquiryResponse.HomePhoneNoGroup> phoneNoGroups = response.business.home_info.home_phone_no_group;
        // Only the first group is read here; the second group (index 1) is read only when the
        // multiple flag is "1" and the first number is complete. A number with any empty part is
        // shown as 登録なし at 14sp. A complete one is joined with hyphens at 15sp; for example, 03,
        // 1234 and 5678 become 03-1234-5678.
        if (phoneNoGroups != null) {
            String phone1 = phoneNoGroups.get(0).home_phone_no1;
            String phone2 = phoneNoGroups.get(0).home_phone_no2;
            String phone3 = phoneNoGroups.get(0).home_phone_no3;
            // 表示用に連結
            String setPhone = phone1 + "-" + phone2 + "-" + phone3;

            TextView tv_hp_no1 = findViewById(R.id.tv_hp_no1);
            // ホスト取得時点の情報を反映
            TextView tv_headline_hp1 = findViewById(R.id.tv_headline_hp1);
            // The headings start in single-number form with the second row hidden. They switch to
            // ① and ② only for a multiple-number response with a complete first number.
            tv_headline_hp1.setText("自宅電話番号");
            TextView tv_headline_hp2 = findViewById(R.id.tv_headline_hp2);
            TextView tv_hp_no2 = findViewById(R.id.tv_hp_no2);
            tv_headline_hp2.setVisibility(View.GONE);
            tv_hp_no2.setVisibility(View.GONE);
            RadioButton rb_delete = findViewById(R.id.rb_delete);
            TextView tv_hp_attention = findViewById(R.id.tv_hp_attention);
            if (rb_delete != null && tv_hp_attention != null) tv_hp_attention.setText(R.string.attribute_phone_attention_1);

            if (phone1.equals("") || phone2.equals("") || phone3.equals("")) {
                tv_hp_no1.setTextSize(14);
                tv_hp_no1.setText("登録なし");
            } else {
                tv_hp_no1.setTextSize(15);
                tv_hp_no1.setText(setPhone);
                if (home_phone_no_multiple_flg.equals("1")) {
                    tv_hp_no2.setText(phoneNoGroups.get(1).home_phone_no1 + "-" + phoneNoGroups.get(1).home_phone_no2 + "-" + phoneNoGroups.get(1).home_phone_no3);
                    // 電話番号が複数ある場合 ①② で表示
                    tv_headline_hp1.setText("自宅電話番号①");
                    tv_headline_hp2.setText("自宅電話番号②");
                    tv_headline_hp2.setVisibility(View.VISIBLE);
                    tv_hp_no2.setVisibility(View.VISIBLE);
                    tv_hp_attention.setText(R.string.attribute_phone_attention_1);
                }
            }

            // 事前アプリ内セット
            String phoneA1 = homeInfo.home_phone_no_group.get(0).home_phone_no1;
            String phoneA2 = homeInfo.home_phone_no_group.get(0).home_phone_no2;
            String phoneA3 = homeInfo.home_phone_no_group.get(0).home_phone_no3;

            // アプリ内電話欄表示
            RadioGroup rg_hp = findViewById(R.id.rg_hp);
            View bg_dummy_home_phone = findViewById(R.id.bg_dummy_home_phone);

            // 999-9999-9999 is the value onCheckedChanged stores for the delete option, so it
            // restores the delete radio. Any other complete pending number restores the change
            // radio and refills the three inputs. Both paths raise flags 5 to 7 together. These
            // check calls run before setListener, so they do not reach onCheckedChanged.
            if (phoneA1.equals("999") && phoneA2.equals("9999") && phoneA3.equals("9999")) {
                bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // フラグ設定 複数項目なのでまとめて設定
                mChangeList[5] = true;
                mChangeList[6] = true;
                mChangeList[7] = true;
                rg_hp.check(R.id.rb_delete);

            } else if (!phoneA1.equals("") && !phoneA2.equals("") && !phoneA3.equals("")){
                bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                EditText et_home_phone_no1 = findViewById(R.id.et_home_phone_no1);
                et_home_phone_no1.setText(phoneA1);
                et_home_phone_no1.setVisibility(View.VISIBLE);
                EditText et_home_phone_no2 = findViewById(R.id.et_home_phone_no2);
                et_home_phone_no2.setText(phoneA2);
                et_home_phone_no2.setVisibility(View.VISIBLE);
                EditText et_home_phone_no3 = findViewById(R.id.et_home_phone_no3);
                et_home_phone_no3.setText(phoneA3);
                et_home_phone_no3.setVisibility(View.VISIBLE);
                TextView tv_phone_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
                TextView tv_phone_hyphen2 = findViewById(R.id.tv_phone_hyphen2);
                tv_phone_hyphen1.setVisibility(View.VISIBLE);
                tv_phone_hyphen2.setVisibility(View.VISIBLE);
                // フラグ設定 複数項目なのでまとめて設定
                mChangeList[5] = true;
                mChangeList[6] = true;
                mChangeList[7] = true;
                rg_hp.check(R.id.rb_change);
            }
        }

        /** 名義人 */
        String hs_kind_nominee_kbn = response.business.home_info.hs_kind_nominee_kbn;
        if (!hs_kind_nominee_kbn.equals("")) {
            // The nominee kind code is turned into display text with decodeData against
            // attData.hs_kind_nominee. An empty decode result leaves the pull-down text and flag 8
            // untouched.
            mNominee = attCtl.decodeData(hs_kind_nominee_kbn, attData.hs_kind_nominee);

            if (!mNominee.equals("")) {
                TextView tv_select_nominee = findViewById(R.id.tv_select_nominee);
                tv_select_nominee.setText(mNominee);
                // 事前アプリ内セット
                if (!homeInfo.hs_kind_nominee_kbn.equals("")) {
                    tv_select_nominee.setText(attCtl.decodeData(homeInfo.hs_kind_nominee_kbn, attData.hs_kind_nominee));
                    View bg = findViewById(R.id.bg_dummy_nominee);
                    bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // フラグ設定
                    mChangeList[8] = true;
                }
            }
        }

        // 月額負担
        mBurden = response.business.home_info.hs_burden;
        // The burden is shown as received. Leading zeros are stripped only later, in
        // afterTextChanged, when the user edits the field.
        if (!mBurden.equals("")) {
            EditText et_burden = findViewById(R.id.et_burden);
            if (et_burden != null) {
                et_burden.setText(mBurden);
                // 事前アプリ内セット
                if (!homeInfo.hs_burden.equals("")) {
                    et_burden.setText(homeInfo.hs_burden);
                    View bg = findViewById(R.id.bg_dummy_burden);
                    bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // フラグ設定
                    mChangeList[9] = true;
                }
            }
        }

        // 入居年月
        String hs_ym = response.business.home_info.hs_ym;
        // 表示は「年」「月」付きで月の前ゼロ無し。データは前ゼロがあるため事前変換する。
        if (!hs_ym.equals("") && hs_ym.length() == 6) {
            // hs_ym is YYYYMM. For example, 201904 gives year 2019 and month 04, parsed to 4, so
            // the display reads 2019年 and 4月. checkYearMonth later rebuilds the same six-character
            // form with %02d. A value of any other length shows nothing and leaves flag 10 unset.
            String year = hs_ym.substring(0,4);
            String month = hs_ym.substring(4,6);
            try {
                int change = Integer.parseInt(month);
                month = String.valueOf(change);
            } catch (NumberFormatException e){
                // 変換できない場合はそのまま
            }
            mYear = year + "年";
            mMonth = month + "月";
            TextView tv_select_year = findViewById(R.id.tv_select_year);
            TextView tv_select_month = findViewById(R.id.tv_select_month);

            tv_select_year.setText(mYear);
            tv_select_month.setText(mMonth);
            // 事前アプリ内セット
            if (!homeInfo.hs_ym.equals("") && homeInfo.hs_ym.length() == 6) {
                String year_home = homeInfo.hs_ym.substring(0,4);
                String month_home = homeInfo.hs_ym.substring(4,6);
                try {
                    int change2 = Integer.parseInt(month_home);
                    month_home = String.valueOf(change2);
                } catch (NumberFormatException e){
                    // 変換できない場合はそのまま
                }
                String year_mix = year_home + "年";
                String month_mix = month_home + "月";
                tv_select_year.setText(year_mix);
                tv_select_month.setText(month_mix);
                View bg = findViewById(R.id.bg_dummy_ym);
                // Flag 10 covers year and month together; no separate flag exists for each
                // pull-down.
                bg.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
                // フラグ設定
                mChangeList[10] = true;
            }
        }
    }


    /**
     * 項目ごとの有効化判定
     * 変更手続き中の項目を非活性にする
     */
    private void item_active_judgment() {
        // Reads the last sent change entity and the cached dashboard from preferences. Gson
        // returns null for a null or empty JSON string, so a missing or cleared sent record skips
        // the 24-hour checks and leaves every group editable.
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        String last_info = preferenceUtil.getPrefSettingString(R.string.pref_attribute_change_info_sent);

        Gson gson = new Gson();

        AttributeChangeEntity sentEntity = gson.fromJson(last_info, AttributeChangeEntity.class);

        TimeUtil timeUtil = new TimeUtil();

        // 変更リクエスト中表示のための判断を行う
        String memberNo;
        String changeAccount;
        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        String dashboardJson = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);

        // Without cached dashboard data memberNo and changeAccount are forced to differ. The
        // sent-request data is then cleared below.
        if (dashboardJson != null) {
            dashBoardResponse = gson.fromJson(dashboardJson, DashBoardResponse.class);
            changeAccount = preferenceUtil.getPrefSettingString(R.string.pref_attribute_change_account);
            memberNo = dashBoardResponse.business.member_no;
        } else {
            changeAccount = "0";
            memberNo = "1";
        }

        // 項目ごとの活性状態
        boolean[] inactiveArray = {true, true, true, true};

        // The sent record is used only when the dashboard member number equals the stored change
        // account; otherwise it is cleared. The inactiveArray entries start true, and an entry
        // turns false when Check_24HoursActive returns false. Index 0 combines postal code, the
        // three address codes, street and year/month, so one pending field there locks the whole
        // group. Index 1 checks only the first phone part, index 2 the nominee and index 3 the
        // burden.
        if (sentEntity != null && memberNo != null && memberNo.equals(changeAccount)) {
            int i = 0;
            // 送信済み項目ごとの24時間判定
            inactiveArray[i] =  timeUtil.Check_24HoursActive(sentEntity.business.home_info.post_no) &&
                    timeUtil.Check_24HoursActive(sentEntity.business.home_info.jis_city_cd1) &&
                    timeUtil.Check_24HoursActive(sentEntity.business.home_info.jis_city_cd2) &&
                    timeUtil.Check_24HoursActive(sentEntity.business.home_info.city_cd) &&
                    timeUtil.Check_24HoursActive(sentEntity.business.home_info.street) &&
                    timeUtil.Check_24HoursActive(sentEntity.business.home_info.hs_ym);
            i++;
            inactiveArray[i] = timeUtil.Check_24HoursActive(sentEntity.business.home_info.home_phone_no_group.get(0).home_phone_no1); i++;
            inactiveArray[i] = timeUtil.Check_24HoursActive(sentEntity.business.home_info.hs_kind_nominee_kbn); i++;
            inactiveArray[i] = timeUtil.Check_24HoursActive(sentEntity.business.home_info.hs_burden);
        } else {
            // 送信済み情報をクリア
            preferenceUtil.setPrefSettingString(R.string.pref_attribute_change_info_sent, "");
        }

        // Collects one label per locked group, in index order, each label ending in 、.
        StringBuilder builder = new StringBuilder();

        if (inactiveArray.length > 0) {
            for (int i = 0; i < inactiveArray.length; i++) {
                // A false entry selects the locked branch: the group's notice layout is shown,
                // headings and values turn grey, headline top margins grow, and inputs or tappable
                // rows are disabled. A true entry sets the opposite state explicitly.
                if (!inactiveArray[i]) {
                    // 非アクティブ状態にする
                    switch (i) {
                        case 0:
                            ConstraintLayout cl_attribute_change_impossible_myhome_post_no = findViewById(R.id.cl_attribute_change_impossible_myhome_post_no);
                            ConstraintLayout cl_attribute_change_impossible_myhome_address = findViewById(R.id.cl_attribute_change_impossible_myhome_address);
                            ConstraintLayout cl_attribute_change_impossible_myhome_ym = findViewById(R.id.cl_attribute_change_impossible_myhome_ym);
                            if (cl_attribute_change_impossible_myhome_post_no != null && cl_attribute_change_impossible_myhome_address != null &&
                                    cl_attribute_change_impossible_myhome_ym != null) {
                                cl_attribute_change_impossible_myhome_post_no.setVisibility(View.VISIBLE);
                                cl_attribute_change_impossible_myhome_address.setVisibility(View.VISIBLE);
                                cl_attribute_change_impossible_myhome_ym.setVisibility(View.VISIBLE);
                            }
                            TextView tv_headline_post_no = findViewById(R.id.tv_headline_post_no);
                            TextView tv_headline_address = findViewById(R.id.tv_headline_address);
                            TextView tv_headline_ym = findViewById(R.id.tv_headline_ym);
                            if (tv_headline_post_no != null && tv_headline_address != null && tv_headline_ym != null) {
                                tv_headline_post_no.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_headline_address.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_headline_ym.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams lp_headline_post_no = (ViewGroup.MarginLayoutParams) tv_headline_post_no.getLayoutParams();
                                ViewGroup.MarginLayoutParams lp_headline_address = (ViewGroup.MarginLayoutParams) tv_headline_address.getLayoutParams();
                                ViewGroup.MarginLayoutParams lp_headline_ym = (ViewGroup.MarginLayoutParams) tv_headline_ym.getLayoutParams();
                                if (lp_headline_post_no != null && lp_headline_address != null && lp_headline_ym != null) {
                                    // Locked headlines get an 8 dp top margin, or 33 dp for the
                                    // phone heading. The editable branch sets 0, or 14 for the
                                    // phone heading.
                                    lp_headline_post_no.topMargin = dpToPx(8);
                                    lp_headline_address.topMargin = dpToPx(8);
                                    lp_headline_ym.topMargin = dpToPx(8);
                                    tv_headline_post_no.setLayoutParams(lp_headline_post_no);
                                    tv_headline_address.setLayoutParams(lp_headline_address);
                                    tv_headline_ym.setLayoutParams(lp_headline_ym);
                                }
                            }
                            EditText et_post_no = findViewById(R.id.et_post_no);
                            TextView tv_post_no_attention = findViewById(R.id.tv_post_no_attention);
                            ImageButton ib_post_search = findViewById(R.id.ib_post_search);
                            TextView tv_address1 = findViewById(R.id.tv_address1);
                            TextView tv_search_address1 = findViewById(R.id.tv_search_address1);
                            EditText et_address2 = findViewById(R.id.et_address2);
                            TextView tv_select_year = findViewById(R.id.tv_select_year);
                            TextView tv_select_month = findViewById(R.id.tv_select_month);
                            RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
                            RelativeLayout rl_year = findViewById(R.id.rl_year);
                            RelativeLayout rl_month = findViewById(R.id.rl_month);
                            if (et_post_no != null && tv_post_no_attention != null && ib_post_search != null && tv_address1 != null &&
                                    tv_search_address1 != null && et_address2 != null && tv_select_year != null && tv_select_month != null &&
                                    rl_search_address1 != null && rl_year != null && rl_month != null) {
                                et_post_no.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_post_no_attention.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ib_post_search.setImageResource(R.drawable.btn_search_gray);
                                tv_address1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_search_address1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_address2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_year.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_month.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // Disabling the postal field, search button, address row, street
                                // and year/month rows locks the whole group together, matching the
                                // single combined check at index 0.
                                et_post_no.setEnabled(false);
                                ib_post_search.setEnabled(false);
                                rl_search_address1.setEnabled(false);
                                et_address2.setEnabled(false);
                                rl_year.setEnabled(false);
                                rl_month.setEnabled(false);
                            }
                            builder.append("郵便番号、住所、入居年月、");
                            break;

                        case 1:
                            ConstraintLayout cl_attribute_change_impossible_myhome_phone = findViewById(R.id.cl_attribute_change_impossible_myhome_phone);
                            if (cl_attribute_change_impossible_myhome_phone != null) cl_attribute_change_impossible_myhome_phone.setVisibility(View.VISIBLE);
                            TextView tv_headline_hp1 = findViewById(R.id.tv_headline_hp1);
                            TextView tv_headline_hp2 = findViewById(R.id.tv_headline_hp2);
                            if (tv_headline_hp1 != null && tv_headline_hp2 != null) {
                                tv_headline_hp1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_headline_hp2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams lp_headline_hp = (ViewGroup.MarginLayoutParams) tv_headline_hp1.getLayoutParams();
                                if (lp_headline_hp != null) {
                                    lp_headline_hp.topMargin = dpToPx(33);
                                    tv_headline_hp1.setLayoutParams(lp_headline_hp);
                                }
                            }
                            TextView tv_hp_no1 = findViewById(R.id.tv_hp_no1);
                            TextView tv_hp_no2 = findViewById(R.id.tv_hp_no2);
                            RadioButton rb_no_change = findViewById(R.id.rb_no_change);
                            RadioButton rb_change = findViewById(R.id.rb_change);
                            RadioButton rb_delete = findViewById(R.id.rb_delete);
                            EditText et_home_phone_no1 = findViewById(R.id.et_home_phone_no1);
                            TextView tv_phone_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
                            EditText et_home_phone_no2 = findViewById(R.id.et_home_phone_no2);
                            TextView tv_phone_hyphen2 = findViewById(R.id.tv_phone_hyphen2);
                            EditText et_home_phone_no3 = findViewById(R.id.et_home_phone_no3);
                            TextView tv_hp_attention_asta = findViewById(R.id.tv_hp_attention_asta);
                            TextView tv_hp_attention = findViewById(R.id.tv_hp_attention);
                            if (tv_hp_no1 != null && tv_hp_no2 != null && rb_no_change != null && rb_change != null && rb_delete != null &&
                                    et_home_phone_no1 != null && tv_phone_hyphen1 != null && et_home_phone_no2 != null && tv_phone_hyphen2 != null &&
                                    et_home_phone_no3 != null && tv_hp_attention_asta != null && tv_hp_attention != null) {
                                tv_hp_no1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_hp_no2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_no_change.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_change.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_delete.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_home_phone_no1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_phone_hyphen1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_home_phone_no2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_phone_hyphen2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_home_phone_no3.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_hp_attention_asta.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_hp_attention.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // The radio buttons get a grey button drawable and are disabled.
                                // The three phone inputs are greyed but not disabled.
                                rb_no_change.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                                rb_change.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                                rb_delete.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                                rb_no_change.setEnabled(false);
                                rb_change.setEnabled(false);
                                rb_delete.setEnabled(false);
                            }
                            builder.append("自宅電話番号、");
                            break;

                        case 2:
                            ConstraintLayout cl_attribute_change_impossible_myhome_nominee = findViewById(R.id.cl_attribute_change_impossible_myhome_nominee);
                            if (cl_attribute_change_impossible_myhome_nominee != null)
                                cl_attribute_change_impossible_myhome_nominee.setVisibility(View.VISIBLE);
                            TextView tv_headline_nominee = findViewById(R.id.tv_headline_nominee);
                            if (tv_headline_nominee != null) {
                                tv_headline_nominee.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams lp_headline_nominee = (ViewGroup.MarginLayoutParams) tv_headline_nominee.getLayoutParams();
                                if (lp_headline_nominee != null) {
                                    lp_headline_nominee.topMargin = dpToPx(8);
                                    tv_headline_nominee.setLayoutParams(lp_headline_nominee);
                                }
                            }
                            TextView tv_select_nominee = findViewById(R.id.tv_select_nominee);
                            RelativeLayout rl_nominee = findViewById(R.id.rl_nominee);
                            if (tv_select_nominee != null && rl_nominee != null) {
                                tv_select_nominee.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_nominee.setEnabled(false);
                            }
                            builder.append("住居/名義人、");
                            break;

                        case 3:
                            ConstraintLayout cl_attribute_change_impossible_myhome_burden = findViewById(R.id.cl_attribute_change_impossible_myhome_burden);
                            if (cl_attribute_change_impossible_myhome_burden != null)
                                cl_attribute_change_impossible_myhome_burden.setVisibility(View.VISIBLE);
                            TextView headline_burden = findViewById(R.id.tv_headline_burden);
                            if (headline_burden != null) {
                                headline_burden.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams lp_headline_burden = (ViewGroup.MarginLayoutParams) headline_burden.getLayoutParams();
                                if (lp_headline_burden != null) {
                                    lp_headline_burden.topMargin = dpToPx(8);
                                    headline_burden.setLayoutParams(lp_headline_burden);
                                }
                            }
                            EditText et_burden = findViewById(R.id.et_burden);
                            TextView tv_burden = findViewById(R.id.tv_burden);
                            if (et_burden != null && tv_burden != null) {
                                et_burden.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_burden.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_burden.setEnabled(false);
                            }
                            builder.append("住居(家賃)負担額、");
                            break;

                    }
                } else {
                    // アクティブにする
                    switch (i) {
                        case 0:
                            ConstraintLayout cl_attribute_change_impossible_myhome_post_no = findViewById(R.id.cl_attribute_change_impossible_myhome_post_no);
                            ConstraintLayout cl_attribute_change_impossible_myhome_address = findViewById(R.id.cl_attribute_change_impossible_myhome_address);
                            ConstraintLayout cl_attribute_change_impossible_myhome_ym = findViewById(R.id.cl_attribute_change_impossible_myhome_ym);
                            if (cl_attribute_change_impossible_myhome_post_no != null && cl_attribute_change_impossible_myhome_address != null &&
                                    cl_attribute_change_impossible_myhome_ym != null) {
                                cl_attribute_change_impossible_myhome_post_no.setVisibility(View.GONE);
                                cl_attribute_change_impossible_myhome_address.setVisibility(View.GONE);
                                cl_attribute_change_impossible_myhome_ym.setVisibility(View.GONE);
                            }
                            TextView tv_headline_post_no = findViewById(R.id.tv_headline_post_no);
                            TextView tv_headline_address = findViewById(R.id.tv_headline_address);
                            TextView tv_headline_ym = findViewById(R.id.tv_headline_ym);
                            if (tv_headline_post_no != null && tv_headline_address != null && tv_headline_ym != null) {
                                tv_headline_post_no.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_headline_address.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_headline_ym.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams lp_headline_post_no = (ViewGroup.MarginLayoutParams) tv_headline_post_no.getLayoutParams();
                                ViewGroup.MarginLayoutParams lp_headline_address = (ViewGroup.MarginLayoutParams) tv_headline_address.getLayoutParams();
                                ViewGroup.MarginLayoutParams lp_headline_ym = (ViewGroup.MarginLayoutParams) tv_headline_ym.getLayoutParams();
                                if (lp_headline_post_no != null && lp_headline_address != null && lp_headline_ym != null) {
                                    lp_headline_post_no.topMargin = dpToPx(0);
                                    lp_headline_address.topMargin = dpToPx(0);
                                    lp_headline_ym.topMargin = dpToPx(0);
                                    tv_headline_post_no.setLayoutParams(lp_headline_post_no);
                                    tv_headline_address.setLayoutParams(lp_headline_address);
                                    tv_headline_ym.setLayoutParams(lp_headline_ym);
                                }
                            }
                            EditText et_post_no = findViewById(R.id.et_post_no);
                            TextView tv_post_no_attention = findViewById(R.id.tv_post_no_attention);
                            ImageButton ib_post_search = findViewById(R.id.ib_post_search);
                            TextView tv_address1 = findViewById(R.id.tv_address1);
                            TextView tv_search_address1 = findViewById(R.id.tv_search_address1);
                            EditText et_address2 = findViewById(R.id.et_address2);
                            TextView tv_select_year = findViewById(R.id.tv_select_year);
                            TextView tv_select_month = findViewById(R.id.tv_select_month);
                            RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
                            RelativeLayout rl_year = findViewById(R.id.rl_year);
                            RelativeLayout rl_month = findViewById(R.id.rl_month);
                            if (et_post_no != null && tv_post_no_attention != null && ib_post_search != null && tv_address1 != null &&
                                    tv_search_address1 != null && et_address2 != null && tv_select_year != null && tv_select_month != null &&
                                    rl_search_address1 != null && rl_year != null && rl_month != null) {
                                et_post_no.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_post_no_attention.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ib_post_search.setImageResource(R.drawable.btn_search);
                                tv_address1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_search_address1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_address2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_year.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_month.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_post_no.setEnabled(true);
                                ib_post_search.setEnabled(true);
                                rl_search_address1.setEnabled(true);
                                et_address2.setEnabled(true);
                                rl_year.setEnabled(true);
                                rl_month.setEnabled(true);
                            }
                            break;

                        case 1:
                            ConstraintLayout cl_attribute_change_impossible_myhome_phone = findViewById(R.id.cl_attribute_change_impossible_myhome_phone);
                            if (cl_attribute_change_impossible_myhome_phone != null) cl_attribute_change_impossible_myhome_phone.setVisibility(View.GONE);
                            TextView tv_headline_hp1 = findViewById(R.id.tv_headline_hp1);
                            TextView tv_headline_hp2 = findViewById(R.id.tv_headline_hp2);
                            if (tv_headline_hp1 != null && tv_headline_hp2 != null) {
                                tv_headline_hp1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_headline_hp2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams lp_headline_hp = (ViewGroup.MarginLayoutParams) tv_headline_hp1.getLayoutParams();
                                if (lp_headline_hp != null) {
                                    lp_headline_hp.topMargin = dpToPx(14);
                                    tv_headline_hp1.setLayoutParams(lp_headline_hp);
                                }
                            }
                            TextView tv_hp_no1 = findViewById(R.id.tv_hp_no1);
                            TextView tv_hp_no2 = findViewById(R.id.tv_hp_no2);
                            RadioButton rb_no_change = findViewById(R.id.rb_no_change);
                            RadioButton rb_change = findViewById(R.id.rb_change);
                            RadioButton rb_delete = findViewById(R.id.rb_delete);
                            EditText et_home_phone_no1 = findViewById(R.id.et_home_phone_no1);
                            TextView tv_phone_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
                            EditText et_home_phone_no2 = findViewById(R.id.et_home_phone_no2);
                            TextView tv_phone_hyphen2 = findViewById(R.id.tv_phone_hyphen2);
                            EditText et_home_phone_no3 = findViewById(R.id.et_home_phone_no3);
                            TextView tv_hp_attention_asta = findViewById(R.id.tv_hp_attention_asta);
                            TextView tv_hp_attention = findViewById(R.id.tv_hp_attention);
                            if (tv_hp_no1 != null && tv_hp_no2 != null && rb_no_change != null && rb_change != null && rb_delete != null &&
                                    et_home_phone_no1 != null && tv_phone_hyphen1 != null && et_home_phone_no2 != null && tv_phone_hyphen2 != null &&
                                    et_home_phone_no3 != null && tv_hp_attention_asta != null && tv_hp_attention != null) {
                                tv_hp_no1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_hp_no2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_no_change.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_change.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_delete.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_home_phone_no1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_phone_hyphen1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_home_phone_no2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_phone_hyphen2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_home_phone_no3.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_hp_attention_asta.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_hp_attention.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_no_change.setButtonDrawable(R.drawable.iconchange_setting);
                                rb_change.setButtonDrawable(R.drawable.iconchange_setting);
                                rb_delete.setButtonDrawable(R.drawable.iconchange_setting);
                                rb_no_change.setEnabled(true);
                                rb_change.setEnabled(true);
                                rb_delete.setEnabled(true);
                            }
                            break;

                        case 2:
                            ConstraintLayout cl_attribute_change_impossible_myhome_nominee = findViewById(R.id.cl_attribute_change_impossible_myhome_nominee);
                            if (cl_attribute_change_impossible_myhome_nominee != null) cl_attribute_change_impossible_myhome_nominee.setVisibility(View.GONE);
                            TextView tv_headline_nominee = findViewById(R.id.tv_headline_nominee);
                            if (tv_headline_nominee != null) {
                                tv_headline_nominee.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams lp_headline_nominee = (ViewGroup.MarginLayoutParams) tv_headline_nominee.getLayoutParams();
                                if (lp_headline_nominee != null) {
                                    lp_headline_nominee.topMargin = dpToPx(0);
                                    tv_headline_nominee.setLayoutParams(lp_headline_nominee);
                                }
                            }
                            TextView tv_select_nominee = findViewById(R.id.tv_select_nominee);
                            RelativeLayout rl_nominee = findViewById(R.id.rl_nominee);
                            if (tv_select_nominee != null && rl_nominee != null) {
                                tv_select_nominee.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_nominee.setEnabled(true);
                            }
                            break;

                        case 3:
                            ConstraintLayout cl_attribute_change_impossible_myhome_burden = findViewById(R.id.cl_attribute_change_impossible_myhome_burden);
                            if (cl_attribute_change_impossible_myhome_burden != null)
                                cl_attribute_change_impossible_myhome_burden.setVisibility(View.GONE);
                            TextView headline_burden = findViewById(R.id.tv_headline_burden);
                            if (headline_burden != null) {
                                headline_burden.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams lp_headline_burden = (ViewGroup.MarginLayoutParams) headline_burden.getLayoutParams();
                                if (lp_headline_burden != null) {
                                    lp_headline_burden.topMargin = dpToPx(0);
                                    headline_burden.setLayoutParams(lp_headline_burden);
                                }
                            }
                            EditText et_burden = findViewById(R.id.et_burden);
                            TextView tv_burden = findViewById(R.id.tv_burden);
                            if (et_burden != null && tv_burden != null) {
                                et_burden.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_burden.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_burden.setEnabled(true);
                            }
                            break;

                    }
                }
            }
        } else {
            // エラーが発生
            Logger.e("error", "inactiveArrayがnullまたは中身がない");
        }

        // リクエストが行われている項目が一つ以上ある場合
        if (builder.length() > 0) {
            // 末尾の読点を削除
            builder.deleteCharAt(builder.length()-1);
            // 末尾に文を足して連結
            builder.append("は変更手続き中です。");
            // インフォメーションレイアウトを取得
            ConstraintLayout cl_attribute_change_in_content_home = findViewById(R.id.cl_attribute_change_in_content_home);
            // インフォメーションテキストビューを取得
            TextView text_attribute_change_in_content = findViewById(R.id.text_attribute_change_in_content);
            // For example, locked groups 1 and 3 build 自宅電話番号、住居(家賃)負担額、. The trailing 、 is
            // dropped and は変更手続き中です。 is appended before the notice is shown.
            if (cl_attribute_change_in_content_home != null && text_attribute_change_in_content != null) {
                cl_attribute_change_in_content_home.setVisibility(View.VISIBLE);
                text_attribute_change_in_content.setText(builder);
            }
        } else {
            // With no locked group, the notice is hidden.
            ConstraintLayout cl_attribute_change_in_content_home = findViewById(R.id.cl_attribute_change_in_content_home);
            if (cl_attribute_change_in_content_home != null) cl_attribute_change_in_content_home.setVisibility(View.GONE);
        }
    }

    /**
     *  リスト設定
     */
    private void setPullDown(String[] data, int id) {
        // Only odd positions are listed: for a six-element array, entries 1, 3 and 5 appear while
        // 0, 2 and 4 are skipped. With an odd length, the last element sits at an even position
        // and is skipped too. Item clicks from all three lists go to onItemClick, which learns
        // which list was used from the ids openPullDown recorded.
        List<String> items = new ArrayList<>();
        int length = data.length;
        for (int i = 1; i < length; i = i + 2) {
            items.add(data[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_attribute_pulldown, items);
        ListView listView = findViewById(id);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * イベント動作
     */
    @Override
    public void onClick(View view) {
        // The branches are three independent if chains keyed by view id, and each id matches at
        // most one of them.
        int id = view.getId();

        // 郵便番号検索
        if (id == R.id.ib_post_search) {
            // postSearch sends a request only when the field holds exactly seven characters.
            postSearch();
        } else if (id == R.id.rl_search_address1) {
            // The picker receives the candidates from the last postal search and this activity as
            // its callback. asyncCallback's second branch consumes a SelectedPostCode list.
            AddressPickerDialog mAddressPickerDialog = new AddressPickerDialog();
            mAddressPickerDialog.setAddressPickerItems(mAddressList);
            mAddressPickerDialog.setCallback(this);
            mAddressPickerDialog.show(getSupportFragmentManager(), "ADDRESS_LIST");
        }

        // プルダウン項目のタップ
        if (id ==  R.id.rl_nominee) {
            // Opening a pull-down first re-checks a phone number being entered, so leaving the
            // phone inputs through a pull-down still shows their error. The nominee uses item code
            // 8 directly, while year and month use their pull-down keys.
            displayPhoneErrorMsg();
            openPullDown(8);
            hideKeyBoard();
        } else if (id == R.id.rl_year) {
            displayPhoneErrorMsg();
            openPullDown(CODE_YM_YEAR);
            hideKeyBoard();
        } else if (id == R.id.rl_month) {
            displayPhoneErrorMsg();
            openPullDown(CODE_YM_MONTH);
            hideKeyBoard();
        }

        // 次へ
        if (id == R.id.ib_transfer_confirm) {
            // checkPostNo and checkAddress run first because they store the final postal code and
            // address and decide flag 0, which the change test right after relies on. In re-entry
            // mode both values are stored even when they equal the server value.
            checkPostNo();
            checkAddress();
            // いずれかの変更が存在する場合遷移
            if (Arrays.asList(mChangeList).contains(true)) {
                // Any true change flag, including one raised from pending data, leads to the
                // confirmation screen. With no change flag set, a no-data dialog without a
                // callback is shown instead.
                attCtl.setEntityHomeInfo();
                moveActivity(AttributeConfirmActivity.class, null, false);
            } else {
                // 変更が無い旨のダイアログ出力
                AttributeNoDataMessageFragment mDialogs = AttributeNoDataMessageFragment.newInstance(AttributeChangeHomeActivity.class.getSimpleName());
                mDialogs.setContext(this);
                mDialogs.setAsyncCallback(null);
                mDialogs.show(getSupportFragmentManager(), "ATTRIBUTE_FRAGMENT_TAG");
            }
        } else if (id == R.id.ib_cancel) {
            finish();
        }
    }

    /**
     * Actionbar onKeydown 処理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. Every other key returns false without calling the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return false;
    }

    /**
     * EditText設定
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // On gaining focus, any open pull-down is collapsed and the field is outlined red; for the
        // three phone parts only the focused part is red and the keyboard is requested for it. On
        // losing focus, the outline returns to grey unless the field's error flag is set.
        int id = view.getId();

        // EditView
        EditText editText1 = findViewById(R.id.et_home_phone_no1);
        EditText editText2 = findViewById(R.id.et_home_phone_no2);
        EditText editText3 = findViewById(R.id.et_home_phone_no3);

        if (hasFocus) {
            // フォーカス設定

            // アニメーション項目があった場合解除
            closePullDown();

            // 電話番号欄の背景切替
            if (id == R.id.et_home_phone_no1) {
                editText1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                editText2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                editText3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                inputMethodManager.showSoftInput(editText1, 0);
            } else if (id == R.id.et_home_phone_no2) {
                editText1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                editText2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                editText3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                inputMethodManager.showSoftInput(editText2, 0);
            } else if (id == R.id.et_home_phone_no3) {
                editText1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                editText2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                editText3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                inputMethodManager.showSoftInput(editText3, 0);
            } else {
                // Focusing a non-phone field also re-validates a phone number being entered, so
                // moving away from an incomplete number shows its error.
                EditText editText = findViewById(id);
                if (editText != null)
                    editText.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                displayPhoneErrorMsg();
            }

            // フォーカス位置を取得
            last_focus_id = id;
        } else {
            // フォーカスが無い場合

            // 副次処理 文字列の全半角変換
            if (id == R.id.et_address2) {
                // The conversion runs only when the street field is the one that last gained
                // focus. Half-width kana, then half-width letters and digits, become full-width.
                // If that changes a non-empty text, the flag is raised before setText, so the
                // watcher call it causes is treated as a street edit. Any exception from the
                // conversion leaves the text as typed.
                if (id == last_focus_id) { // フォーカスが有った場所と一致する場合
                    isChangeHankakuZenkaku = false;
                    try {
                        ZenHanUtil zenHanUtil = new ZenHanUtil();
                        EditText et = findViewById(R.id.et_address2);
                        String input_text = et.getText().toString();
                        // 半角カナ→全角カナ & 半角英数→全角英数
                        String converted_text = zenHanUtil.convertHanToZenKana(input_text);
                        converted_text = zenHanUtil.convertHanToZenAlphabetNum(converted_text);
                        if (!input_text.equals(converted_text) && converted_text.length() > 0) {
                            isChangeHankakuZenkaku = true;
                            et.setText(converted_text);
                        }
                    } catch (Exception e) {
                        // 何もしない
                    }
                }
            }

            // viewId_to_Code maps any unknown id to 0, so a field outside its table would be
            // checked against the postal code's error flag.
            if (!mErrorList[viewId_to_Code(id)]) {
                EditText editText = findViewById(id);
                if (editText != null)
                    editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
            }

            // Reset to -1 so the street check above matches only after a fresh focus gain.
            last_focus_id = -1;
        }
    }


    /**
     *  画面タッチ時にプルダウンを閉じ、入力欄のフォーカスを外す
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int viewId = view.getId();
        int last_focus_item_id;

        // Touching the background closes any pull-down. When the postal code, street or burden
        // field had focus, the scroll view takes focus, so that field loses it and onFocusChange
        // finishes it. Only the street field also hides the keyboard here.
        if (viewId == R.id.sv_parent_layer) {
            // プルダウンを閉じる
            closePullDown();

            last_focus_item_id = last_focus_id;
            if (last_focus_item_id == R.id.et_address2 || last_focus_item_id == R.id.et_post_no || last_focus_item_id == R.id.et_burden) {
                if (last_focus_item_id == R.id.et_address2) {
                    hideKeyBoard();
                }
                // 上記処理のAddress以外を含んだフォーカス処理
                view.requestFocus();
            }
        }

        // 親ビューにタッチイベントを横取りさせない
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // The request just above applies to every touched view, whether a list or the scroll view,
        // and stops its parent from intercepting the gesture. Returning false leaves the touch to
        // the view's own handling.
        return false;
    }

    /**
     * TextWatcher処理
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    /**
     * Central check for all six watched fields. The item code comes from the focused view and
     * falls back to 0 (postal code) when nothing has focus. Phone parts go to checkPhoneNumber.
     * The others are checked for empty and invalid input, compared with the server value and
     * flagged. Re-entry mode then ends if no error and no required change remains.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        // フォーカスが無い場合も存在
        int code = 0;
        View view = getCurrentFocus();
        if (view != null) {
            code = viewId_to_Code(view.getId());
        }

        // 郵便番号の場合 住所・町域・入居年月情報をクリアし再度セットさせる
        if (code == 0 && !isChangeRequiredInfo && !isChangeHankakuZenkaku) {   // isChangeHankakuZenkaku重複回避
            // The flag is set before the clears because clearStreet's setText, with the street
            // focused, re-enters this method with code 4. With the flag already true, that nested
            // call skips its own clearing branch and only flags the empty street as an error.
            // clearYearMonth also sets error flag 10, which keeps the confirm button disabled
            // while it stays set.
            isChangeRequiredInfo = true;

            // 住所・町域・入居年月情報をクリアする
            // 住所
            clearAddress();
            // 町域
            clearStreet();
            // 入居年月
            clearYearMonth();

            // 郵便番号にフォーカスを移す
            EditText et_post_no = findViewById(R.id.et_post_no);
            if (et_post_no != null) et_post_no.requestFocus();
        }

        // 町域の場合 郵便番号・住所・入居年月情報をクリアし再度セットさせる
        if (code == 4 && !isChangeRequiredInfo) {
            // Editing the street clears the postal code the same way: clearPostNo's setText
            // re-enters this method with code 0 and, since the flag is set, only flags the empty
            // postal code. The address text and year/month are cleared as well, so the postal
            // search and year/month choice must be redone.
            isChangeRequiredInfo = true;

            // 郵便番号・住所・入居年月情報をクリアする
            // 郵便番号
            clearPostNo();
            // 住所
            clearAddress();
            // 入居年月
            clearYearMonth();

            // 町域にフォーカスを移す
            EditText et_street = findViewById(R.id.et_address2);
            if (et_street != null) et_street.requestFocus();
        }

        // 半角全角変換時
        if (isChangeHankakuZenkaku) {
            // After the full-width conversion, the code is forced to 4 whichever view now has
            // focus. The flag is cleared so that only this one callback is affected.
            isChangeHankakuZenkaku = false;
            code = 4;
        }

        String s = editable.toString();

        // 電話番号を一つに統合し編纂を行わなければならない
        if (code == 5 || code == 6 || code == 7) {
            // The phone parts are judged together by their total length, not one by one.
            checkPhoneNumber(code);

        } else {
            // 入力した場合
            if (s.equals("")) {
                // 入力された値が何もない場合 エラー表示
                inputTextError(code);

            } else {
                // Valid input is compared with the server value from getBeforeText. For example, a
                // burden typed as 0050 is first parsed to 50, so it equals a server value of 50
                // and counts as unchanged.
                if (checkValidation(code, s)) {
                    if (code == 9) {
                        // 月額負担の場合、頭の0を無視
                        try {
                            int nsp = Integer.parseInt(s);
                            s = String.valueOf(nsp);
                        } catch (NumberFormatException e){
                            // 変換できない場合はそのまま
                        }
                    }

                    if (attCtl != null) {
                        // 正しく入力された場合
                        boolean isChange = attCtl.checkBeforeAfter(getBeforeText(code), s);
                        // For the street, the displayed address also counts: the street is
                        // recorded as a change when either value differs from the server value,
                        // provided the address text is not empty. An empty address, as after
                        // clearAddress, leaves the street flags untouched until an address is
                        // shown.
                        if (code == 4) {
                            // アドレスの場合(都道府県・市 + 番地)
                            TextView tv_address = findViewById(R.id.tv_address1);
                            if (tv_address == null) return;
                            String textAddress = tv_address.getText().toString();

                            // 事前チェック
                            boolean isAddress = attCtl.checkBeforeAfter(mAddress, textAddress);

                            if (isAddress || isChange) {
                                if (!textAddress.equals("")) {
                                    setRequiredChangeList(code, true);
                                    inputTextWithoutIssue(code, s);
                                }
                            } else {
                                // An unchanged street outside re-entry mode clears its flags.
                                // Inside re-entry mode the street is still recorded with its value
                                // but not as a required change, so the mode can end once
                                // everything matches the server again.
                                if (!isChangeRequiredInfo) {
                                    inputTextNoChange(code);
                                } else {
                                    setRequiredChangeList(code, false);
                                    inputTextWithoutIssue(code, s);
                                }

                            }
                        } else if (code == 0) {
                            // 郵便番号の場合
                            if (isChange) {
                                // A changed postal code gets the changed look, but
                                // inputTextWithoutIssue keeps error flag 0 set and change flag 0
                                // clear. A postal search result clears that error, and checkPostNo
                                // raises the change flag when confirming.
                                setRequiredChangeList(code, true);
                                inputTextWithoutIssue(code, s);
                            } else {
                                if (!isChangeRequiredInfo) {
                                    // Returning the postal code to its server value outside
                                    // re-entry mode also re-judges the address codes. If the shown
                                    // address differs from the server address, flags 1 to 3 become
                                    // errors; otherwise they are cleared.
                                    inputTextNoChange(code);
                                    // 住所フィールドの状態も更新する
                                    TextView tv_address = findViewById(R.id.tv_address1);
                                    String textAddress = "";
                                    if (tv_address != null) textAddress = tv_address.getText().toString();
                                    if (attCtl.checkBeforeAfter(mAddress, textAddress))
                                        setAddressInfo(true, false, "", "", "");
                                    else setAddressInfo(false, false, "", "", "");
                                } else {
                                    setRequiredChangeList(code, false);
                                    inputTextWithoutIssue(code, s);
                                }
                            }
                        } else {
                            // それ以外(月額負担額)
                            if (isChange) {
                                // The burden has no re-entry handling: a changed value is recorded
                                // and an equal one clears the flags.
                                inputTextWithoutIssue(code, s);
                            } else {
                                inputTextNoChange(code);
                            }
                        }
                    }
                } else {
                    // 誤った入力がされた場合
                    inputTextError(code);
                }

                // 初期化のチェック 必須情報が更新された時の対応
                if (isChangeRequiredInfo && checkRequiredInfo_setDefault()) {
                    // 住所、変更手続き前の状態に戻す
                    changeDefaultLayout();
                }
            }
        }
    }


    /**
     * プルダウン項目選択時のイベント
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 選択した項目
        String result_text = parent.getItemAtPosition(position).toString();

        // セットする項目を取得
        TextView textView = findViewById(last_set_id);
        // The tapped text goes to the selected-value view recorded by openPullDown, the row
        // returns to grey and the list collapses. Which item was chosen is known only through
        // info_code and the last_* ids.
        if (textView != null) textView.setText(result_text);
        // bgを取得しアニメーション前の状態に戻す
        RelativeLayout rl = findViewById(last_click_id);
        if (rl != null) rl.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        // プルダウンを閉じる
        ExpandableLayout expandableLayout = findViewById(last_open_id);
        if (expandableLayout != null) expandableLayout.collapse(true);

        if (attCtl != null && attData != null) {
            // 入居年月
            if (info_code == 10) {
                // Year and month share item code 10, so a selection in either list re-validates
                // the pair in checkYearMonth.
                checkYearMonth();
            } else {
                // Only the nominee reaches this branch. The chosen text is turned back into its
                // code with reDecodeData before it is stored. Choosing the server value again
                // clears flag 8 and whitens the background.
                boolean isChange = attCtl.checkBeforeAfter(getBeforeText(info_code), result_text);
                View bg = findViewById(background_id);
                if (bg != null) {
                    if (isChange) {
                        // 変更された場合
                        bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                        // 名義人コードへ変換
                        String[] param = attData.hs_kind_nominee;
                        String setCode = attCtl.reDecodeData(result_text, param);
                        changeItemList(info_code, true, setCode);
                    } else {
                        // 選択した状態で元に戻した場合
                        bg.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        changeItemList(info_code, false,"");
                    }
                }
            }

            // 必須判定のみ設定
            if (isChangeRequiredInfo && checkRequiredInfo_setDefault()) {
                // アプリ内画面UPDATE 変更手続き前の状態にする
                changeDefaultLayout();
            }
        }
    }

    /**
     * ラジオボタン 処理実装
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // The option is identified by its position in the group, not by its id: 0 no change, 1
        // change, 2 delete. The phone error text is hidden first for every option.
        hideKeyBoard();
        AppCompatRadioButton radioButton = findViewById(i);
        int index = radioGroup.indexOfChild(radioButton);

        // EditView(0番目) を求める
        EditText editText1 = findViewById(R.id.et_home_phone_no1);
        TextView tv_hp_error = findViewById(R.id.tv_hp_error);
        View bg_dummy_home_phone = findViewById(R.id.bg_dummy_home_phone);
        if (editText1 != null && tv_hp_error != null && bg_dummy_home_phone != null) {
            // エラーメッセージは基本非表示
            tv_hp_error.setVisibility(View.GONE);
            if (index == 0) {
                // 変更しない
                switchingPhoneView(View.GONE);
                bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                setPhoneNo(false, false,"", "", "");
            } else if (index == 1) {
                // 変更
                checkPhoneNumber(5);
                switchingPhoneView(View.VISIBLE);
                editText1.requestFocus();
            } else if (index == 2) {
                // 削除 999 固定
                switchingPhoneView(View.GONE);
                bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // Delete stores the fixed parts 999, 9999 and 9999 as a change with no error.
                // setAttributeInfo recognises exactly this value when restoring the delete option.
                setPhoneNo(false, true,"999", "9999", "9999");
            }
        }
    }

    // 郵便番号検索結果・住所選択結果の処理
    @Override
    public void asyncCallback(int resultCode, String tag, Map<String, Object> resultMap) {

        // Handles two tags: POST_SEARCH from postSearch and the picker's selection tag. Only
        // resultCode 0 is acted on, so the -1 sent by the observer's onError changes nothing here.
        // The unchecked casts rely on the map values put in by each sender.
        if (tag.equals("POST_SEARCH")) {
            if (resultCode == 0) {
                // 取得に成功
                mAddressList = (List<PostCodeResponse.PostCodeMember>) resultMap.get("address_list");
                // An empty candidate list changes nothing.
                if (mAddressList.size() > 0) {
                    EditText et_address2 = findViewById(R.id.et_address2);
                    // A single candidate is applied at once: the postal error is cleared, the
                    // street is emptied with focus on it (its watcher call then flags the empty
                    // street), and the address is shown as text.
                    if (mAddressList.size() == 1) {
                        // 住所が一件しか無い場合 選択無し　アドレス欄を表示
                        changeErrorList(0, false); // エラーフラグをfalseに
                        // 町域欄をクリア
                        if (et_address2 != null) {
                            et_address2.requestFocus();
                            et_address2.setText("");
                        }
                        String address = mAddressList.get(0).address;

                        // 入力欄をText表示に
                        switchingAddressView(false);

                        // 全角スペース削除
                        address = address.replace("　","");
                        // 住所をセット 都道府県・市/区 チェックなし
                        TextView tv_address = findViewById(R.id.tv_address1);
                        // アドレス欄更新
                        if (tv_address != null) tv_address.setText(address);
                        // jis_address_code must be five characters: the first two are passed as
                        // the prefecture code and the last three as the city code, so 13101 splits
                        // into 13 and 101. Any other length leaves the address code flags
                        // unchanged.
                        address = mAddressList.get(0).jis_address_code; // 都道府県コード+市区コード
                        String city_code_ = mAddressList.get(0).address_code;
                        if (address.length() == 5) {
                            // 都道府県コード + 市区コード
                            checkAddressInfo(address.substring(0, 2), address.substring(2, 5), city_code_);
                        }
                    } else {
                        // 住所が複数の場合
                        // 町域欄をクリア
                        if (et_address2 != null) {
                            // With several candidates, the street is emptied and its error hidden,
                            // focus is dropped from both inputs, and the picker row is outlined
                            // red. The address codes are set to errors until a candidate is
                            // picked.
                            et_address2.requestFocus();
                            et_address2.setText("");
                            et_address2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                            TextView tv_address2_error = findViewById(R.id.tv_address2_error);
                            if (tv_address2_error != null) tv_address2_error.setVisibility(View.GONE);
                            et_address2.clearFocus();   // 再度 フォーカス無しに
                        }

                        // 郵便番号のフォーカスを外す
                        EditText et_post_no = findViewById(R.id.et_post_no);
                        RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
                        if (et_post_no != null && rl_search_address1 != null) {
                            et_post_no.clearFocus();
                            rl_search_address1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                        }
                        // 住所コード未確定
                        checkAddressInfo("", "", "");

                        // 住所選択表示へ切替
                        switchingAddressView(true);
                    }
                }
            }
        }

        // A picked candidate arrives as a list of address text, five-character JIS code and city
        // code at positions 0, 1 and 2. It is shown in both address views, the street is emptied
        // with focus, and the codes are split and judged as in the single-candidate case.
        if (tag.equals(getString(R.string.asynccallback_postcodeselected))) {
            TextView tv_address = findViewById(R.id.tv_address1);
            TextView tv_search_address1 = findViewById(R.id.tv_search_address1);
            if (resultCode == 0) {
                // 住所選択を実行
                ArrayList<String> resultList = (ArrayList<String>) resultMap.get("SelectedPostCode");
                if (resultList != null) {
                    String address = resultList.get(0);
                    if (tv_address != null && tv_search_address1 != null && address != null) {
                        changeErrorList(0, false);  // エラーフラグをfalseに

                        // 全角スペース削除
                        address = address.replace("　","");
                        tv_address.setText(address);
                        tv_search_address1.setText(address);
                        // 下にフォーカス
                        EditText et_address2 = findViewById(R.id.et_address2);
                        RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
                        if (et_address2 != null && rl_search_address1 != null) {
                            et_address2.requestFocus();
                            et_address2.setText("");
                            rl_search_address1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                        }

                        // 項目読み取り
                        String jis_code = resultList.get(1);    // 都道府県 + 市区
                        String city_code_ = resultList.get(2);  // 町域コード
                        if (jis_code.length() == 5) {
                            checkAddressInfo(jis_code.substring(0, 2), jis_code.substring(2, 5), city_code_);
                        }
                    }
                }
            }
        }
    }

    /**
     * 郵便番号検索
     */
    public void postSearch() {
        // 郵便番号テキスト編纂処理
        EditText editText = findViewById(R.id.et_post_no);
        // The request goes out only for exactly seven characters; for example, 1000001 is sent as
        // 100 and 0001. Shorter or longer input does nothing, and no result callback runs.
        String post_no = "";
        if (editText != null) post_no = editText.getText().toString();
        if (post_no.length() == 7) {
            // リクエスト
            PostCodeEntity entity = new PostCodeEntity();
            CommonDataUtil commonDataUtil = new CommonDataUtil(getApplicationContext());
            entity.common = commonDataUtil.makeCommonEntity("REQ_Z01PC02E", "H");
            entity.business.post_no_1 = post_no.substring(0, 3);
            entity.business.post_no_2 = post_no.substring(3, 7);
            PostCodeObserver observer = new PostCodeObserver() {
                @Override
                public void onError(Throwable e) {
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put(getString(R.string.callback_resultmap_key_offline), null);
                    asyncCallback(-1, "POST_SEARCH", resultMap);
                }

                @Override
                public void onComplete() {
                    // On result code "0", the picker row is enabled and the candidates are passed
                    // on as POST_SEARCH. Any other code switches the address back to text form,
                    // empties it with a red outline and shows any error text as a long toast.
                    if (response != null) {
                        if (response.common.result_code.equals("0")) {
                            // アドレス欄をタップできるようにする
                            RelativeLayout rl = findViewById(R.id.rl_search_address1);
                            if (rl != null) rl.setEnabled(true);

                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put("address_list", response.business.address_list);
                            asyncCallback(0, "POST_SEARCH", resultMap);
                        } else {
                            // 住所欄をテキスト表示に
                            switchingAddressView(false);

                            TextView tv_address = findViewById(R.id.tv_address1);
                            if (tv_address != null) {
                                tv_address.setText("");
                                tv_address.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                            }
                            IFErrorMessages iFErrorMessages = new IFErrorMessages(response.common, getApplicationContext());

                            String error_message = iFErrorMessages.getErrorText();
                            if (!TextUtils.isEmpty(error_message)) {
                                CustomToast customToast = new CustomToast(getApplicationContext());
                                customToast.customMakeText(error_message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            };

            addDisposable(mc.postPostCode(entity, observer));
        }
    }

    /**
     * 住所欄の表示切替
     */
    private void switchingAddressView(boolean isSwitching) {
        // true shows the tappable picker row and hides the address text; false does the reverse.
        // Both paths reset the address text's outline to grey and empty the picker row's text.
        TextView tv_address = findViewById(R.id.tv_address1);
        TextView tv_search_address1 = findViewById(R.id.tv_search_address1);
        RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
        if (tv_address != null && tv_search_address1 != null && rl_search_address1 != null) {
            tv_address.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
            if (isSwitching) {
                // 住所選択表示へ切替
                tv_address.setVisibility(View.GONE);
                rl_search_address1.setVisibility(View.VISIBLE);
                tv_search_address1.setText("");
            } else {
                // アドレス欄 表示
                tv_address.setVisibility(View.VISIBLE);
                rl_search_address1.setVisibility(View.GONE);
                tv_search_address1.setText("");
            }
        }
    }

    /**
     * 通信後住所が決まった場合
     */
    private void checkAddressInfo (String code_pre, String code_lat, String city_code) {
        // An empty code means the address is undetermined, as when several candidates exist and
        // none has been picked, and it marks flags 1 to 3 as errors. Otherwise the new codes are
        // recorded as changed when any differs from its server code. When all three are equal,
        // they are still recorded in re-entry mode and cleared outside it.
        if (attCtl == null || attData == null) {
            return;
        }

        if (code_pre.equals("") || code_lat.equals("") || city_code.equals("")) {
            // コード未確定の場合 エラー
            setAddressInfo(true, false, "", "", "");
        } else {

            // 都道府県＋市/区 を新しく設定
            boolean chk_pre = attCtl.checkBeforeAfter(mJis_city1, code_pre);
            boolean chk_lat = attCtl.checkBeforeAfter(mJis_city2, code_lat);
            boolean chk_city = attCtl.checkBeforeAfter(mCity_code, city_code);

            if (chk_pre || chk_lat || chk_city) {
                setAddressInfo(false, true, code_pre, code_lat, city_code);
            } else {
                if (isChangeRequiredInfo) {
                    setAddressInfo(false, false, code_pre, code_lat, city_code);
                } else {
                    setAddressInfo(false, false, "", "", "");
                }
            }
        }
    }

    /**
     * setAddressInfo(boolean isError, boolean isChange, String code_pre, String code_lat, String city_code)
     * @param isError エラーセット
     * @param isChange 変更セット
     * @param code_pre 都道府県コード
     * @param code_lat 市区コード
     * @param city_code 町域コード
     */
    private void setAddressInfo(boolean isError, boolean isChange, String code_pre, String code_lat, String city_code) {
        // The three address codes always move together, with the same error state and change
        // state, each with its own value. Their required-change flags are written only in re-entry
        // mode, so outside it they keep their earlier values.
        changeErrorList(1, isError);
        changeErrorList(2, isError);
        changeErrorList(3, isError);
        changeItemList(1, isChange, code_pre);
        changeItemList(2, isChange, code_lat);
        changeItemList(3, isChange, city_code);

        // 変更手続き前のリスト更新
        if (isChangeRequiredInfo) {
            setRequiredChangeList(1, isChange);
            setRequiredChangeList(2, isChange);
            setRequiredChangeList(3, isChange);
        }
    }

    /**
     * 電話番号の入力桁数・内容からエラー表示と変更内容を設定する
     */
    private void checkPhoneNumber(int code) {

        // Judges the three inputs by combined length. Under 10 counts as still typing: no error,
        // no change, and only the focused input outlined red. Over 11 is an error. A length of 10
        // or 11 is accepted when each part passes the half-width digit check; for example, 03,
        // 1234 and 5678 total 10 and are stored, while 090, 1234 and 56789 total 12 and fail.
        EditText editText1 = findViewById(R.id.et_home_phone_no1);
        EditText editText2 = findViewById(R.id.et_home_phone_no2);
        EditText editText3 = findViewById(R.id.et_home_phone_no3);
        TextView tv_hp_error = findViewById(R.id.tv_hp_error);
        View bg_dummy_home_phone = findViewById(R.id.bg_dummy_home_phone);

        if (editText1 != null && editText2 != null && editText3 != null && tv_hp_error != null && bg_dummy_home_phone != null) {

            String hp_no1 = editText1.getText().toString();
            String hp_no2 = editText2.getText().toString();
            String hp_no3 = editText3.getText().toString();

            int s = hp_no1.length() + hp_no2.length() + hp_no3.length();
            if (s < 10) {
                // 入力中
                if (editText1.hasFocus()) {
                    editText1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    editText2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    editText3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                } else if (editText2.hasFocus()) {
                    editText1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    editText2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    editText3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                } else if (editText3.hasFocus()) {
                    editText1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    editText2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    editText3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                }
                bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tv_hp_error.setVisibility(View.GONE);
                // While typing, only the flag pair of the code passed in is cleared; the other
                // parts keep their flags.
                changeErrorList(code, false);
                changeItemList(code, false,"");

            } else if (s > 11) {
                // 編纂できない文字数超え
                inputTextError_Exception_Phone();

            } else {
                // 10〜11桁の数字が入力された
                if (checkValidation(5, hp_no1) && checkValidation(6, hp_no2) && checkValidation(7, hp_no3)) {
                    editText1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    editText2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    editText3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    tv_hp_error.setVisibility(View.GONE);
                    setPhoneNo(false, true, hp_no1, hp_no2, hp_no3);
                } else {
                    inputTextError_Exception_Phone();
                }
            }
        }
    }

    /**
     * setPhoneNo(boolean isError, boolean isChange, String no1, String no2, String no3)
     */
    private void setPhoneNo(boolean isError, boolean isChange, String no1, String no2, String no3) {
        // Applies one error state and one change state to all three phone parts, each with its own
        // stored value.
        changeErrorList(5, isError);
        changeErrorList(6, isError);
        changeErrorList(7, isError);
        changeItemList(5, isChange, no1);
        changeItemList(6, isChange, no2);
        changeItemList(7, isChange, no3);
    }

    /**
     * 電話番号表示切替
     */
    private void switchingPhoneView(int visibility) {
        // Shows or hides the three inputs and both hyphens together. Nothing changes if any of the
        // five views is missing.
        EditText editText1 = findViewById(R.id.et_home_phone_no1);
        EditText editText2 = findViewById(R.id.et_home_phone_no2);
        EditText editText3 = findViewById(R.id.et_home_phone_no3);
        TextView hyphen1 = findViewById(R.id.tv_phone_hyphen1);
        TextView hyphen2 = findViewById(R.id.tv_phone_hyphen2);

        if (editText1 != null && editText2 != null && editText3 != null && hyphen1 != null && hyphen2 != null) {
            editText1.setVisibility(visibility);    // View.VISIBLE and View.GONE
            editText2.setVisibility(visibility);
            editText3.setVisibility(visibility);
            hyphen1.setVisibility(visibility);
            hyphen2.setVisibility(visibility);
        }

    }

    /**
     * 「変更」が選択されていた場合 電話番号の入力エラーを表示させる
     */
    private void displayPhoneErrorMsg() {
        // Acts only while the change option is selected. Unlike checkPhoneNumber, it treats an
        // incomplete number (total length under 10) as an error, which is how leaving the phone
        // inputs for another field or pull-down surfaces it.
        RadioGroup radioGroup = findViewById(R.id.rg_hp);
        if (radioGroup == null) return;
        // 「変更」が選択されている場合
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_change) {
            EditText editText1 = findViewById(R.id.et_home_phone_no1);
            EditText editText2 = findViewById(R.id.et_home_phone_no2);
            EditText editText3 = findViewById(R.id.et_home_phone_no3);

            if (editText1 != null && editText2 != null && editText3 != null) {
                String hp_no1 = editText1.getText().toString();
                String hp_no2 = editText2.getText().toString();
                String hp_no3 = editText3.getText().toString();

                int s = hp_no1.length() + hp_no2.length() + hp_no3.length();
                boolean isValidation1 = checkValidation(5, hp_no1);
                boolean isValidation2 = checkValidation(6, hp_no2);
                boolean isValidation3 = checkValidation(7, hp_no3);

                if (s < 10 || !isValidation1 || !isValidation2 || !isValidation3) {
                    inputTextError_Exception_Phone();
                }
            }
        }
    }

    /**
     * プルダウンオープン 動作
     */
    private void openPullDown(int code) {
        // The layout group is looked up with the original key (101 or 102 for year/month), and
        // only after that is the code turned into item code 10. There are three cases: nothing
        // opened before, the same row tapped again (which toggles it), or another row (collapse
        // the old, open the new). The old row returns to grey only if its item holds no error.
        int[] layoutGroup = getLayoutGroup(code);
        if (layoutGroup == null) return;

        // 年・月は入居年月として info_code 10 で扱う
        if (code == CODE_YM_YEAR || code == CODE_YM_MONTH) {
            code = 10;
        }

        RelativeLayout rl = findViewById(layoutGroup[0]);
        ExpandableLayout expandableLayout = findViewById(layoutGroup[1]);
        if (rl != null && expandableLayout != null) {
            if (last_click_id == 0) {
                // 初回
                rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                expandableLayout.expand(true);
            } else if (last_click_id == layoutGroup[0]) {
                // 同一項目タップの場合
                if (expandableLayout.isExpanded()) {
                    // 開いているなら閉じる
                    RelativeLayout rl_old = findViewById(last_click_id);

                    if (rl_old != null && !mErrorList[info_code]) {
                        rl_old.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    }
                    ExpandableLayout expandableLayout_old = findViewById(last_open_id);
                    if (expandableLayout_old != null) expandableLayout_old.collapse(true);
                } else {
                    rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    expandableLayout.expand(true);
                }
            } else {
                // 別のプルダウン選択の場合
                RelativeLayout rl_old = findViewById(last_click_id);

                if (rl_old != null && !mErrorList[info_code]) {
                    rl_old.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                }
                ExpandableLayout expandableLayout_old = findViewById(last_open_id);
                if (expandableLayout_old != null) expandableLayout_old.collapse(true);
                rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                expandableLayout.expand(true);
            }

            // The last_* ids and info_code are recorded on every tap, including a tap that
            // collapsed the list, so onItemClick and closePullDown always refer to the latest row.
            info_code = code;
            last_click_id = layoutGroup[0];
            last_open_id = layoutGroup[1];
            last_set_id = layoutGroup[2];
            background_id = layoutGroup[3];
        }
    }

    /**
     * プルダウンを閉じる動作
     */
    private void closePullDown() {
        // Collapses only a list that is currently open. Its row is greyed unless the item holds an
        // error, so an error's red outline stays.
        ExpandableLayout expandableLayout = findViewById(last_open_id);
        if (expandableLayout != null && expandableLayout.isExpanded()) {
            // 以前開いた項目が有るなら
            RelativeLayout rl_old = findViewById(last_click_id);
            if (rl_old != null && !mErrorList[info_code]) {
                rl_old.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
            }
            expandableLayout.collapse(true);
        }
    }

    /**
     * キーボードを消す
     */
    private void hideKeyBoard() {
        // Uses the scroll view's window token, so it works whichever field has focus. The scroll
        // view's focus is cleared afterwards.
        inputMethodManager.hideSoftInputFromWindow(
                sv_parent_layer.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
        );
        sv_parent_layer.clearFocus();
    }

    /**
     * 入居年月の変更確認作業
     */
    private void checkYearMonth() {
        // 選択したプルダウン
        RelativeLayout rl_root = findViewById(last_click_id);
        // Validates year and month together after either pull-down is chosen. It uses the row just
        // tapped (last_click_id) for the error outline and background_id for the shared
        // background. Nothing happens until both texts are filled.
        RelativeLayout rl_year = findViewById(R.id.rl_year);
        RelativeLayout rl_month = findViewById(R.id.rl_month);

        TextView ym_error = findViewById(R.id.tv_ym_error);

        TextView tv_year = findViewById(R.id.tv_select_year);
        TextView tv_month = findViewById(R.id.tv_select_month);

        // 背景
        View bg = findViewById(background_id);

        if (rl_root != null && rl_year != null && rl_month != null && ym_error != null && tv_year != null && tv_month != null
                && bg != null) {
            String text_year = tv_year.getText().toString();
            String text_month = tv_month.getText().toString();
            if (!text_year.equals("") && !text_month.equals("")) {
                // 事前に単位を除去
                String num_year = text_year.replace("年","");
                String num_month = text_month.replace("月","");
                // The 年 and 月 units are stripped before parsing. A parse failure leaves 0, which
                // never equals the current year.
                int compareYear = 0;
                int compareMonth = 0;
                try {
                    compareYear = Integer.parseInt(num_year);
                    compareMonth = Integer.parseInt(num_month);
                } catch (NumberFormatException e){
                    // 変換できない場合は0のまま
                }

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // 月の現在値を0-11で取得できるので+1することで本来の値を見る
                int month = calendar.get(Calendar.MONTH) + 1;

                // 未来の年月は不可
                if (compareYear == year && compareMonth > month) {
                    // Only a month later than the current month in the current year is rejected.
                    // In June, for example, the current year with 7月 is an error, while any month
                    // of an earlier year passes. On error, flag 10 becomes an error and no change
                    // is stored.
                    rl_root.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    ym_error.setVisibility(View.VISIBLE);
                    bg.setBackgroundResource(R.drawable.background_default);
                    changeErrorList(10, true);
                    changeItemList(10, false,"");

                } else {
                    // デフォルトへ
                    rl_year.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    rl_month.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    // エラーテキストを消す
                    ym_error.setVisibility(View.GONE);
                    // リストのセット
                    changeErrorList(10, false);
                    changeItemList(10, false,"");

                    // The comparison uses display strings such as 2019年 and 4月 against mYear and
                    // mMonth. The stored value is rebuilt as YYYYMM, so 2019年 with 4月 becomes
                    // 201904.
                    boolean isChange_year = attCtl.checkBeforeAfter(mYear, text_year);
                    boolean isChange_month = attCtl.checkBeforeAfter(mMonth, text_month);

                    if (isChange_year || isChange_month) {
                        bg.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
                        // 各フラッグ更新
                        setRequiredChangeList(10, true);
                        // 変更リストをセット
                        changeItemList(10, true, num_year + String.format("%02d", compareMonth));

                        // 変更手続き前の処理(初回通過時)
                        if (!isChangeRequiredInfo) {
                            // The first year/month change starts re-entry mode and clears the
                            // postal code, address text and street. Each setText on the postal
                            // code and street re-enters afterTextChanged with the flag already
                            // set, and only marks that empty field as an error.
                            isChangeRequiredInfo = true;

                            // 郵便番号・住所・町域情報をクリアする
                            // 郵便番号
                            clearPostNo();
                            // 住所
                            clearAddress();
                            // 町域
                            clearStreet();
                        }
                    } else {
                        // An unchanged year/month outside re-entry mode shows the default
                        // background, its flags having been cleared above. Inside re-entry mode it
                        // is stored again with its value, but not as a required change.
                        if (!isChangeRequiredInfo) {
                            bg.setBackgroundResource(R.drawable.background_default);
                        } else {
                            bg.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
                            // 各フラッグ更新
                            setRequiredChangeList(10, false);
                            changeItemList(10, true, num_year + String.format("%02d", compareMonth));
                            if (!isChangeRequiredInfo) {
                                isChangeRequiredInfo = true;
                                clearPostNo();
                                clearAddress();
                                clearStreet();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 変更手続き開始時のレイアウト(郵便番号)をクリア
     */
    private void clearPostNo() {
        EditText et_post_no = findViewById(R.id.et_post_no);
        if (et_post_no != null) {
            // Focus is taken before setText so afterTextChanged resolves code 0 for this field and
            // flags it as empty; focus is dropped afterwards.
            et_post_no.requestFocus();
            et_post_no.setText("");
            et_post_no.clearFocus();
        }
    }

    /**
     * 変更手続き開始時のレイアウト(住所)をクリア
     */
    private void clearAddress() {
        TextView tv_address = findViewById(R.id.tv_address1);
        if (tv_address != null) {
            tv_address.setText("");
            tv_address.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        }
    }

    /**
     * 変更手続き開始時のレイアウト(町域)をクリア
     */
    private void clearStreet() {
        EditText et_street = findViewById(R.id.et_address2);
        if (et_street != null) {
            // Focus is taken before setText so afterTextChanged resolves code 4 for this field and
            // flags it as empty; focus is dropped afterwards.
            et_street.requestFocus();
            et_street.setText("");
            et_street.clearFocus();
        }
    }

    /**
     * 変更手続き開始時のレイアウト(入居年月)をクリア
     */
    private void clearYearMonth() {
        // Outlines both rows red, empties their text, shows the year/month error and sets error
        // flag 10 directly. changeItemList is not called here, so the button state is recomputed
        // at the next flag update.
        RelativeLayout rl_year = findViewById(R.id.rl_year);
        if (rl_year != null) rl_year.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        TextView tv_select_year = findViewById(R.id.tv_select_year);
        if (tv_select_year != null) tv_select_year.setText("");
        RelativeLayout rl_month = findViewById(R.id.rl_month);
        if (rl_month != null) rl_month.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        TextView tv_select_month = findViewById(R.id.tv_select_month);
        if (tv_select_month != null) tv_select_month.setText("");
        TextView tv_ym_error = findViewById(R.id.tv_ym_error);
        if (tv_ym_error != null) tv_ym_error.setVisibility(View.VISIBLE);

        View bg = findViewById(R.id.bg_dummy_ym);
        if (bg != null) bg.setBackgroundResource(R.drawable.background_default);

        mErrorList[10] = true;
    }

    /**
     * 選択した項目に関連する群を配列として取得する動作
     */
    private int[] getLayoutGroup(int code) {
        // Only codes 0, 4, 8 and 9 and the two pull-down keys have a group. Any other code,
        // including 10 and the phone codes, returns null, and the callers then do nothing.
        int[] layoutGroup;
        switch (code) {
            case 0:
                layoutGroup = layoutGroup_postNo;
                break;

            case 4:
                layoutGroup = layoutGroup_street;
                break;
            case 8:
                layoutGroup = layoutGroup_nominee;
                break;
            case 9:
                layoutGroup = layoutGroup_burden;
                break;

            case CODE_YM_YEAR:
                layoutGroup = layoutGroup_year;
                break;
            case CODE_YM_MONTH:
                layoutGroup = layoutGroup_month;
                break;

            default:
                layoutGroup = null;
        }
        return layoutGroup;
    }

    /**
     * 変更前の値を取得
     */
    private String getBeforeText(int code) {
        // Returns the server value for the text and pull-down items. The phone codes, code 10 and
        // any other code return null.
        String result;
        switch (code) {
            case 0:
                result = mPost_no;
                break;
            case 4:
                result = mStreet;
                break;
            case 8:
                result = mNominee;
                break;
            case 9:
                result = mBurden;
                break;
            case CODE_YM_YEAR:
                result = mYear;
                break;
            case CODE_YM_MONTH:
                result = mMonth;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     *  入力内容を検査 結果含めて取得
     */
    private boolean checkValidation(int code, String param) {
        // Half-width digit checks with the bounds 1 and 7 for the postal code, 1 and 6 for the
        // burden, and 1 and 11 for each phone part. The street is checked as full-width text with
        // bounds 1 and 32 after full-width spaces are removed. Any other code is invalid.
        boolean result;
        MyValidation mValidation = new MyValidation();
        switch (code) {
            case 0:         // 郵便番号
                result = mValidation.isHankakuSu(param, 1, 7);
                break;

            case 4:         // 町域
                param = param.replace("　","");
                result = mValidation.isZenkaku(param, 1, 32);
                break;

            case 9:         // 月額負担額
                result = mValidation.isHankakuSu(param, 1, 6);
                break;

            case 5:         // 自宅電話番号
                result = mValidation.isHankakuSu(param, 1, 11);
                break;
            case 6:
                result = mValidation.isHankakuSu(param, 1, 11);
                break;
            case 7:
                result = mValidation.isHankakuSu(param, 1, 11);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * editText変更無し
     */
    private void inputTextNoChange(int code) {
        // Restores the unchanged look: white background, grey outline and hidden error text, with
        // both flags cleared and an empty value stored. Its element positions assume a
        // three-element text group, which fits codes 0, 4 and 9.
        int[] layoutGroup = getLayoutGroup(code);
        if (layoutGroup == null) return;
        EditText et = findViewById(layoutGroup[0]);
        TextView tv = findViewById(layoutGroup[1]);
        View bg = findViewById(layoutGroup[2]);
        bg.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        et.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        tv.setVisibility(View.GONE);
        changeErrorList(code, false);
        changeItemList(code, false,"");
    }

    /**
     * editText 変更　追加
     */
    private void inputTextWithoutIssue(int code, String param) {
        // Shows the changed look and stores the value, except for the postal code. There, flag 0
        // stays an error with nothing stored, so the confirm button remains disabled until a
        // postal search result clears it.
        int[] layoutGroup = getLayoutGroup(code);
        if (layoutGroup == null) return;
        EditText et = findViewById(layoutGroup[0]);
        TextView tv = findViewById(layoutGroup[1]);
        View bg = findViewById(layoutGroup[2]);
        bg.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
        et.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        tv.setVisibility(View.GONE);

        if (code == 0) {
            // 郵便番号はエラー扱いのまま変更リストに載せない
            changeErrorList(0, true);
            changeItemList(0, false,"");
        } else {
            changeErrorList(code, false);
            changeItemList(code, true, param);
        }
    }

    /**
     * editText エラー
     */
    private void inputTextError(int code) {
        // Red outline, visible error text and white background; the error flag is set and an empty
        // value is stored.
        int[] layoutGroup = getLayoutGroup(code);
        if (layoutGroup == null) return;
        EditText et = findViewById(layoutGroup[0]);
        TextView tv = findViewById(layoutGroup[1]);
        View bg = findViewById(layoutGroup[2]);
        bg.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        et.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        tv.setVisibility(View.VISIBLE);
        // エラーが発生した場合 エラーリスト trueに
        changeErrorList(code, true);
        changeItemList(code, false,"");
    }

    /**
     * 例外的な電話番号処理
     */
    private void inputTextError_Exception_Phone() {
        // Marks all three phone inputs red and all three parts as errors at once, whichever part
        // was edited.
        EditText editText1 = findViewById(R.id.et_home_phone_no1);
        EditText editText2 = findViewById(R.id.et_home_phone_no2);
        EditText editText3 = findViewById(R.id.et_home_phone_no3);
        TextView tv_hp_error = findViewById(R.id.tv_hp_error);
        View bg_dummy_home_phone = findViewById(R.id.bg_dummy_home_phone);

        if (editText1 != null && editText2 != null && editText3 != null && tv_hp_error != null &&
                bg_dummy_home_phone != null) {
            editText1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            editText2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            editText3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            tv_hp_error.setVisibility(View.VISIBLE);

            bg_dummy_home_phone.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            setPhoneNo(true, false,"", "", "");
        }
    }

    /**
     * 郵便番号チェック処理
     */
    private void checkPostNo() {
        // 郵便番号 チェック処理
        EditText editText = findViewById(R.id.et_post_no);
        // Runs when confirming. It clears the postal error flag and decides flag 0 itself: the
        // typed value is stored when it differs from the server value or when re-entry mode is on;
        // otherwise an empty value is stored and flag 0 cleared. It writes the flag directly, not
        // through changeItemList.
        if (editText != null && attCtl != null) {
            String text_post_no = editText.getText().toString();
            // 事前チェック
            boolean isPost_no = attCtl.checkBeforeAfter(mPost_no, text_post_no);

            changeErrorList(0, false);

            if (isPost_no || isChangeRequiredInfo) {
                // 変更があった場合
                attCtl.setPrefHomeInfo(0, text_post_no);
                mChangeList[0] = true;
            } else {
                // 変更がない場合
                attCtl.setPrefHomeInfo(0, "");
                mChangeList[0] = false;
            }
        }
    }

    /**
     * 住所チェック処理
     */
    private void checkAddress () {
        // 住所 チェック処理
        TextView tv_address = findViewById(R.id.tv_address1);
        // Stores the displayed address under slot 0, the slot setAttributeInfo reads back through
        // getAddress(0). It follows the same rule as checkPostNo and changes no flag.
        if (tv_address != null && attCtl != null) {
            String text_address = tv_address.getText().toString();
            // 事前チェック
            boolean isAddress = attCtl.checkBeforeAfter(mAddress, text_address);
            if (isAddress || isChangeRequiredInfo) {
                // 変更された場合
                attCtl.setAddress(text_address, 0);
            } else {
                attCtl.setAddress("", 0);
            }
        }
    }

    /**
     * imageButton有効化
     */
    private void changeEnabled(boolean isEnabled) {
        ImageButton ib = findViewById(R.id.ib_transfer_confirm);
        if (ib != null) ib.setEnabled(isEnabled);
    }

    /**
     * エラーフラッグ更新
     */
    private void changeErrorList(int code, boolean changeBoolean) {
        // No range check is made, so the code must lie between 0 and 10.
        mErrorList[code] = changeBoolean;
    }

    /**
     * 変更リスト更新
     */
    private void changeItemList(int code, boolean changeBoolean, String param) {
        // Flag更新
        mChangeList[code] = changeBoolean;


        // Every flag update also stores the item's value, an empty string when unchanged. Any
        // error disables the button; otherwise any change enables it, and with no change it is
        // enabled only if initialChangeSize is non-zero. For example, one error with three changes
        // gives a disabled button, while no error, no change and two restored items give an
        // enabled one.
        if (attCtl != null) {
            // 保存データ更新
            attCtl.setPrefHomeInfo(code, param);
        }
        // ボタンアクティベートポイント
        List listError = Arrays.asList(mErrorList);
        List listChange = Arrays.asList(mChangeList);

        // ERROR確定なら
        if (listError.contains(true)) {
            changeEnabled(false);
        } else {
            if (listChange.contains(true)) {
                // Changeリストに真がある場合
                changeEnabled(true);
            } else {
                // Changeリスト全ての項目が偽の場合
                changeEnabled(false);

                // 初期状態で変更が存在していた場合は有効化
                if (initialChangeSize != 0) {
                    changeEnabled(true);
                }
            }
        }
    }

    /**
     * KARTE 画面トラッキング
     */
    @Override
    protected void onResume() {
        // Reports a screen view each time the activity returns to the foreground, with the name
        // and title taken from string resources.
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_attribute_change_home), getString(R.string.view_title_karte_attribute_change_home));
    }

    /**
     * 変更前の状態へのリスト更新処理
     */
    private void setRequiredChangeList(int code, boolean changeBoolean) {
        mRequiredChangeList[code] = changeBoolean;
    }
    /**
     * True only when no item holds an error and no required-change flag is set. Callers then leave
     * re-entry mode through changeDefaultLayout.
     */
    private boolean checkRequiredInfo_setDefault() {

        List listError = Arrays.asList(mErrorList);
        if (listError.contains(true)) {
            // 処理終了
            return false;
        } else {
            List listRequiredChange = Arrays.asList(mRequiredChangeList);

            return !listRequiredChange.contains(true);

        }
    }

    /**
     * アプリ内デフォルトのデータセットへクリアする
     */
    private void changeDefaultLayout() {
        // アプリ内画面UPDATE

        // 郵便番号
        inputTextNoChange(0);
        // 町域
        inputTextNoChange(4);

        // 入居年月 年 月 まとめて
        int[] correspondingIds = new int[]{R.id.bg_dummy_ym};
        // Ends re-entry mode. The postal code and street get the unchanged look with their flags
        // cleared, the year/month background reverts and flag 10 is cleared. The entered texts are
        // left as they are, and address codes 1 to 3 keep their current flags.
        for (int id : correspondingIds) {
            View bg = findViewById(id);
            if (bg != null) bg.setBackgroundResource(R.drawable.background_default);
        }
        changeItemList(10, false, "");

        isChangeRequiredInfo = false; // 末尾false
    }

    /**
     * viewIdからcodeへ変換
     */
    private int viewId_to_Code(int viewId) {

        // Default Case is 0

        if (viewId == R.id.et_post_no) {
            // Maps the watched inputs to item codes; codes 1 to 3, 8 and 10 have no input field.
            // Any other id falls back to 0, and so does a missing focus in afterTextChanged.
            return 0;
        } else if (viewId == R.id.et_address2) {
            return 4;
        } else if (viewId == R.id.et_home_phone_no1) {
            return 5;
        } else if (viewId == R.id.et_home_phone_no2) {
            return 6;
        } else if (viewId == R.id.et_home_phone_no3) {
            return 7;
        } else if (viewId == R.id.et_burden) {
            return 9;
        }
        return 0;
    }
}
