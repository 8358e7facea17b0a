/*
 * Screen for editing the personal part of an attribute change. It covers the kanji and kana
 * surnames, typed into text fields, and sex/marriage, family count, child count and home style,
 * picked from expandable pull-down lists. onCreate loads the downloaded values (from a JSON intent
 * extra or a copy kept by AttributeCtlUtil) and the pending changes kept in preferences, and shows
 * both. It then locks item groups that the stored record of a sent change marks as in progress,
 * and only after that attaches listeners. Each edit flows through afterTextChanged or onItemClick
 * into the per-item arrays mErrorList and mChangeList, indexed by item codes 0 to 7;
 * changeItemList writes each change to preferences and recomputes whether the confirm button is
 * enabled. Pull-down state (open list, header, value label, background) lives in fields set by
 * openPullDown and read by onItemClick, closePullDown and checkFamilyChild.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.dialog.AttributeNoDataMessageFragment;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;
import jp.co.renrefen.caltavik.util.AttributeCtlUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.MyValidation;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * 属性情報変更　個人情報
 */
public class AttributeChangePersonalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, TextWatcher, View.OnTouchListener {

    // テキスト入力のレイアウトグループ
    private final int[] layoutGroup_chSei = {R.id.et_ch_name_sei, R.id.tv_ch_name_mei_error, R.id.bg_dummy_ch_name};
    /**
     * Text-field groups are read by index in inputTextNoChange, inputTextWithoutIssue and
     * inputTextError: [0] the surname EditText, [1] its error TextView, [2] the background view
     * tinted when the value differs from the downloaded one. getLayoutGroup returns the kanji
     * group for item code 0 and the kana group for code 2.
     */
    private final int[] layoutGroup_jpSei = {R.id.et_jp_name_sei, R.id.tv_jp_name_mei_error, R.id.bg_dummy_jp_name};

    // プルダウンレイアウトグループ
    private final int[] layoutGroup_sex_marriage = {R.id.rl_sex_marriage, R.id.el_sex_marriage, R.id.tv_select_sex_marriage, R.id.bg_dummy_sex_marriage};
    /**
     * Pull-down groups are read by index in openPullDown: [0] the clickable header RelativeLayout,
     * [1] the ExpandableLayout holding the list, [2] the TextView that receives the chosen label,
     * [3] the background view. Family and child share one background view, so both tint the same
     * strip, and checkFamilyChild decides its colour from the two values together.
     */
    private final int[] layoutGroup_family = {R.id.rl_family, R.id.el_family, R.id.tv_select_family, R.id.bg_dummy_family_child};
    private final int[] layoutGroup_child = {R.id.rl_child, R.id.el_child, R.id.tv_select_child, R.id.bg_dummy_family_child};
    private final int[] layoutGroup_home_style = {R.id.rl_home_style, R.id.el_home_style, R.id.tv_select_home_style, R.id.bg_dummy_home_style};

    // API取得情報機能
    private AttributeData attData;
    /**
     * Downloaded attribute values. The empty default stays in place when extras exist but lack the
     * JSON key; it is replaced in onCreate otherwise, and setAttributeInfo does nothing if it ends
     * up null.
     */
    private AttributeInquiryResponse response = new AttributeInquiryResponse();
    /**
     * Pending personal-info changes read from preferences; a non-empty field means that item
     * already has a changed value, which setAttributeInfo shows instead of the downloaded one and
     * marks as changed.
     */
    private AttributeChangeEntity.PersonalInfo personalInfo;

    // ダウンロードデータ
    private String mCh_sei = "";
    /**
     * These hold the downloaded values that edits are compared against through getBeforeText.
     * Family and child keep the 人 suffix, and sex/marriage and home style keep the decoded label,
     * so each comparison is made against exactly the text the view showed at start.
     */
    private String mCh_mei = "";
    private String mJp_sei = "";
    private String mJp_mei = "";
    private String mSex_marriage = "";
    private String mFamily = "";
    private String mChild = "";
    private String mHome_style = "";

    // 名の文字数
    private int mCh_mei_size = 0;
    /**
     * Given-name lengths that cap the surname so surname plus given name stay within 19 kanji or
     * 29 kana characters; the kana length is measured after halfToFull. Both stay 0 when the
     * downloaded given name is empty.
     */
    private int mJp_mei_size = 0;

    // プルダウンリスト変数
    private int info_code = 99;
    /**
     * Item code (4 to 7) of the most recently opened pull-down. openPullDown assigns it together
     * with the four view ids below; before the first open it is 99, and the first-open branch of
     * openPullDown never indexes mErrorList with it.
     */
    private int edit_id = 0;
    private int text_error_id = 0;
    /**
     * View ids copied from the open pull-down's layout group; 0 until the first openPullDown call.
     */
    private int last_click_id = 0;
    private int last_open_id = 0;
    private int last_set_id = 0;
    private String before_text = "";
    private int background_id = 0;

    // エラーリスト変数
    private Boolean[]
            mErrorList = new Boolean[]{false, false, false, false, false, false, false, false};

    // チェンジ済みリスト変数
    private Boolean[]
            mChangeList = new Boolean[]{false, false, false, false, false, false, false, false};
    // 元からチェンジ済み
    private int initialChangeSize = 0;

    // 必須情報変更中フラグ
    private boolean isChangeRequiredInfo = false;
    /**
     * Like mErrorList and mChangeList, eight slots indexed by item code: 0 kanji surname, 1 kanji
     * given name, 2 kana surname, 3 kana given name, 4 sex/marriage, 5 family, 6 child, 7 home
     * style. Only slots 0 and 2 are used here, true while that surname differs from its downloaded
     * value during a name edit; with isChangeRequiredInfo it decides when changeDefaultLayout may
     * restore both name fields.
     */
    private Boolean[] mRequiredChangeList = new Boolean[]{false, false, false, false, false, false, false, false};

    // Scroll
    private ScrollView sv_parent_layer;

    // InputMethodManager
    private InputMethodManager inputMethodManager;

    // ユーティリティクラス
    private AttributeCtlUtil attCtl;

    //! 画面生成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: pull-down adapters first, then the values from setAttributeInfo,
        // then locking by item_active_judgment, and only then setListener. Because the TextWatcher
        // is attached last, the setText calls made while filling the fields never reach
        // afterTextChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute_change_personal);

        // カスタムタイトルバー生成
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Title and back button come from a custom action-bar layout; the back button just
        // finishes this screen, like the cancel button and the hardware back key.
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        TextView mytext = (TextView) findViewById(R.id.mytext);
        if (mytext != null) {
            mytext.setText(R.string.activity_title_attribute_change_personal);
        }
        ImageButton back = (ImageButton) findViewById(R.id.ib_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // レイアウト取得
        sv_parent_layer = (ScrollView) findViewById(R.id.sv_parent_layer);

        // インプットメソッドマネージャー取得
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // ユーティリティクラス
        attCtl = new AttributeCtlUtil(getApplicationContext());

        // 属性データ初期化
        attData = new AttributeData();

        // 前画面からのデータ取得
        Intent intent = getIntent();
        // With extras, the downloaded values arrive as JSON under the attribute-inquiry key and
        // are parsed with Gson. If the bundle has no such key, response keeps its empty default.
        // Without extras, the copy that attCtl saved earlier is used.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // 渡ってきた情報があれば取得
            String attribute_json = extras.getString(getString(R.string.callback_resultmap_key_attribute_inquiry));
            if(attribute_json!=null) {
                response = new Gson().fromJson(attribute_json, AttributeInquiryResponse.class);
            }
        }else{
            // 無ければ，preferenceにダウンロードデータを退避させていた情報を取得
            response = attCtl.getTempData();
        }

        // プリファレンスから抽出
        AttributeChangeEntity entity = attCtl.getPrefAllData();

        // プリファレンスに変更内容をセットし個人情報データだけ取り出し
        attCtl.setPrefPersonalData(entity);
        // Pending changes are loaded from preferences and passed back through setPrefPersonalData
        // before only the personal-info part is kept. setAttributeInfo reads personalInfo to
        // decide which items start as changed.
        personalInfo = entity.business.personal_info;

        //　プルダウンのセット
        if (attData != null) {
            // Each list shows the odd-index entries of its attData array; family and child both
            // use attData.number, so they offer the same choices.
            setPullDown(attData.sex_marriage,R.id.lv_sex_marriage);
            setPullDown(attData.number,R.id.lv_family);
            setPullDown(attData.number,R.id.lv_child);
            setPullDown(attData.home_style,R.id.lv_home_style);
        }

        // 属性情報をレイアウトへセット
        setAttributeInfo();

        // 24時間以内の変更手続き有無で項目の活性を判定
        item_active_judgment();

        // リスナーセット
        setListener();

        // initialChangeSize = mChangeList の count true
        for (boolean change : mChangeList) {
            // Counts items that already carried a pending change when the screen opened; for
            // example, a stored surname and home style give 2. changeItemList keeps the confirm
            // button enabled while this is non-zero, even after every in-screen change is undone.
            if (change) {
                initialChangeSize++;
            }
        }

        // ボタンを一旦無効化
        changeEnabled(false);

    }

    //! リスナーセット
    private void setListener() {
        //プルダウン画面遷移
        int[] rl = {R.id.rl_sex_marriage, R.id.rl_family, R.id.rl_child, R.id.rl_home_style};
        // Only the pull-down headers get click handling here; item clicks on the lists are wired
        // in setPullDown.
        for (int aRl : rl) {
            RelativeLayout v = (RelativeLayout) findViewById(aRl);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }

        // プルダウンリスト
        int[] lv = {R.id.lv_sex_marriage, R.id.lv_family, R.id.lv_child, R.id.lv_home_style};
        // The lists get the touch listener so that a drag inside one is not taken over by the
        // surrounding ScrollView.
        for (int aLv : lv) {
            ListView v = (ListView) findViewById(aLv);
            if (v != null) {
                v.setOnTouchListener(this);
            }
        }

        // ボタン
        int[] ib = {R.id.ib_transfer_confirm, R.id.ib_cancel};
        for (int aIb : ib) {
            ImageButton v = (ImageButton) findViewById(aIb);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }

        // EditText
        int[] et = {R.id.et_ch_name_sei, R.id.et_jp_name_sei};
        // Both surname fields report focus and text changes to this activity; afterTextChanged
        // tells them apart by the currently focused view, not by the Editable it receives.
        for (int i = 0; i < et.length; i++) {
            EditText v = (EditText) findViewById(et[i]);
            if (v != null) {
                v.setOnFocusChangeListener(this);
                v.addTextChangedListener(this);
            }
        }

        // Touching the scroll area goes to onTouch, which closes any open pull-down.
        if (sv_parent_layer != null) {
            sv_parent_layer.setOnTouchListener(this);
        }

    }

    //! 属性情報をセット
    private void setAttributeInfo() {

        // 必要なビューオブジェクトを取得できなかったら抜ける
        int[] id2 = {R.id.et_ch_name_sei, R.id.et_jp_name_sei};
        // Returns before reading any data if a name field or value label is missing, so the
        // findViewById results for these ids are used below without null checks.
        for (int aId2 : id2) {
            EditText v = (EditText) findViewById(aId2);
            if (v == null) {
                return;
            }
        }

        int[] id4 = {R.id.tv_ch_name_mei, R.id.tv_jp_name_mei, R.id.tv_select_sex_marriage, R.id.tv_select_family, R.id.tv_select_child, R.id.tv_select_home_style};
        for (int aId4 : id4) {
            TextView v = (TextView) findViewById(aId4);
            if (v == null) {
                return;
            }
        }

        // 必要な情報が一つでも取得できなければ表示しない
        if (response == null || personalInfo == null || attCtl == null || attData == null ||
                response.business.personal_info == null) {
            return;
        }

        // 漢字名(姓)　処理
        // (新漢字名(姓)入力数) + (mCh_mei_size) = 19以下なら　OK
        if (!(mCh_mei = response.business.personal_info.ch_name_mei).equals("")) {
            mCh_mei_size = mCh_mei.length();
            TextView tv_ch_name_mei = (TextView) findViewById(R.id.tv_ch_name_mei);
            tv_ch_name_mei.setText(mCh_mei);
        }
        if (!(mCh_sei = response.business.personal_info.ch_name_sei).equals("")) {
            EditText et_ch_name_sei = (EditText) findViewById(R.id.et_ch_name_sei);
            et_ch_name_sei.setText(mCh_sei);
            // A non-empty pending surname replaces the downloaded one in the field, tints the
            // background and marks code 0 as changed. mCh_sei still holds the downloaded value for
            // later comparisons.
            if(!personalInfo.ch_name_sei.equals("")) {
                et_ch_name_sei.setText(personalInfo.ch_name_sei);
                findViewById(R.id.bg_dummy_ch_name).setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                mChangeList[0] = true;
            }
            // Example: a two-character given name gives a LengthFilter of 17, the same bound that
            // checkValidation passes for code 0.
            int inputCharMax = 19 - mCh_mei_size;
            et_ch_name_sei.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputCharMax)});
        }
        if (!(mJp_mei = response.business.personal_info.jp_name_mei).equals("")) {
            // The given name is shown and measured after halfToFull, so mJp_mei_size counts the
            // converted characters. mJp_mei keeps the unconverted downloaded text.
            String jp_mei_full = attCtl.halfToFull(mJp_mei);
            mJp_mei_size = jp_mei_full.length();
            TextView tv_jp_name_mei = (TextView) findViewById(R.id.tv_jp_name_mei);
            tv_jp_name_mei.setText(jp_mei_full);
        }
        if (!(mJp_sei = response.business.personal_info.jp_name_sei).equals("")) {
            String jp_sei_full = attCtl.halfToFull(mJp_sei);
            EditText et_jp_name_sei = (EditText) findViewById(R.id.et_jp_name_sei);
            et_jp_name_sei.setText(jp_sei_full);
            // mJp_sei keeps the unconverted downloaded surname while the field shows its
            // halfToFull form; afterTextChanged converts input back with fullToHalf before
            // comparing.
            if(!personalInfo.jp_name_sei.equals("")) {
                et_jp_name_sei.setText(attCtl.halfToFull(personalInfo.jp_name_sei));
                findViewById(R.id.bg_dummy_jp_name).setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                mChangeList[2] = true;
            }
            // Example: a four-character kana given name leaves 25 characters for the surname.
            int inputCharMax = 29 - mJp_mei_size;
            et_jp_name_sei.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputCharMax)});
        }

        // 性別・結婚
        String ds_sex_marriage = "";
        // ds_sex_marriage keeps the raw code, which the family block below checks, while
        // mSex_marriage keeps the decoded label. When decodeData yields an empty label, nothing is
        // shown and no change is marked.
        if (!(ds_sex_marriage = response.business.personal_info.sex_marriage_kbn).equals("")) {
            if(!(mSex_marriage = attCtl.decodeData(ds_sex_marriage, attData.sex_marriage)).equals("")) {
                TextView tv_select_sex_marriage = (TextView) findViewById(R.id.tv_select_sex_marriage);
                tv_select_sex_marriage.setText(mSex_marriage);
                if(!personalInfo.sex_marriage_kbn.equals("")) {
                    tv_select_sex_marriage.setText(attCtl.decodeData(personalInfo.sex_marriage_kbn, attData.sex_marriage));
                    findViewById(R.id.bg_dummy_sex_marriage).setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    mChangeList[4] = true;
                }
            }
        }

        // 家族
        String ds_family = "";
        // When the sex/marriage code is "3" or "4", a family count other than "99" is shown one
        // lower; for example, family_no "3" becomes "2人", and that adjusted text becomes mFamily
        // for later comparisons. A pending value from personalInfo is shown as stored, without
        // this adjustment.
        if (!(ds_family = response.business.personal_info.family_no).equals("")) {
            // 性別・結婚区分が3または4の場合
            if(ds_sex_marriage.equals("3") || ds_sex_marriage.equals("4")){
                // 99以外の場合は1減らして表示
                if(!ds_family.equals("99")) {
                    int f = 0;
                    try {
                        f = Integer.parseInt(ds_family);
                    } catch (NumberFormatException ignored) {

                    }
                    ds_family = String.valueOf(f-1);
                }
            }
            mFamily = ds_family + "人";
            TextView tv_select_family = (TextView) findViewById(R.id.tv_select_family);
            tv_select_family.setText(mFamily);
            if(!personalInfo.family_no.equals("")) {
                tv_select_family.setText(personalInfo.family_no + "人");
                // Family and child tint the same shared background view, so either pending value
                // colours it.
                findViewById(R.id.bg_dummy_family_child).setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                mChangeList[5] = true;
            }
        }

        // 子供
        String ds_child = "";
        // The child count is shown with the 人 suffix, and mChild keeps that text as the comparison
        // value.
        if (!(ds_child = response.business.personal_info.child_no).equals("")) {
            mChild = ds_child + "人";
            TextView tv_select_child = (TextView) findViewById(R.id.tv_select_child);
            tv_select_child.setText(mChild);
            if(!personalInfo.child_no.equals("")) {
                tv_select_child.setText(personalInfo.child_no + "人");
                findViewById(R.id.bg_dummy_family_child).setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                mChangeList[6] = true;
            }
        }

        // 同居
        String ds_home_style = "";
        if (!(ds_home_style = response.business.personal_info.home_style_kbn).equals("")) {

            // Home style is tinted with a bottom-corner drawable rather than a plain colour,
            // matching what onItemClick does for code 7.
            if(!(mHome_style = attCtl.decodeData(ds_home_style,attData.home_style)).equals("")) {
                TextView tv_select_home_style = (TextView) findViewById(R.id.tv_select_home_style);
                tv_select_home_style.setText(mHome_style);
                if(!personalInfo.home_style_kbn.equals("")) {
                    tv_select_home_style.setText(attCtl.decodeData(personalInfo.home_style_kbn, attData.home_style));
                    findViewById(R.id.bg_dummy_home_style).setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
                    mChangeList[7] = true;
                }
            }
        }

    }

    /**
     * Decides which of four item groups (0 names, 1 sex/marriage, 2 family/child, 3 home style)
     * can be edited, using the stored record of the last sent change. A group stays editable
     * (true) unless that record belongs to the logged-in member and TimeUtil.Check_24HoursActive
     * returns false for one of its fields. Every group is then set one way or the other: locked
     * groups are greyed, disabled, shifted down and named in a banner, and editable groups get the
     * normal look.
     */
    private void item_active_judgment (){
        // true: 変更可能 / false: 変更手続き中
        boolean[] inactiveArray = {true, true, true, true};
        // 24時間以内に変更手続きがあったか比較するファイル
        PreferenceUtil pu = new PreferenceUtil(this);
        String attribute_change_info_sent = pu.getPrefSettingString(R.string.pref_attribute_change_info_sent);
        // 変更手続きに送信した [変更内容ファイル]
        Gson gson = new Gson();
        // Gson returns null for a missing or empty string; in that case no group is locked and the
        // stored record is cleared below.
        AttributeChangeEntity entity_send = gson.fromJson(attribute_change_info_sent, AttributeChangeEntity.class);
        // 変更手続き送信時刻から24時間以内か判定するクラス
        TimeUtil timeUtil = new TimeUtil();

        DashBoardResponse dashBoardResponse = new DashBoardResponse();

        // Preferenceのユーザのmember_no
        String member_no_pref = "0";
        // ダッシュボードのユーザのmember_no
        String member_no_d = "1";

        // The differing defaults "0" and "1" make the member check fail when no dashboard JSON is
        // stored, so the sent-change record is cleared instead of applied.
        String dashboardJson = pu.getPrefSettingString(R.string.pref_response_dashboard);
        if (dashboardJson != null) {
            dashBoardResponse = gson.fromJson(dashboardJson, DashBoardResponse.class);
            // Preferenceのユーザのmember_no
            member_no_pref = pu.getPrefSettingString(R.string.pref_attribute_change_account);
            // ダッシュボードのユーザのmember_no
            member_no_d = dashBoardResponse.business.member_no;
        }

        // Preferenceのユーザとログインユーザが同一の場合
        if(entity_send!=null && member_no_d!=null && member_no_d.equals(member_no_pref)) {
            // 0:氏名 1:性別/結婚 2:家族/子供 3:同居
            inactiveArray = new boolean[4];

            // 氏名 0
            inactiveArray[0] = timeUtil.Check_24HoursActive(entity_send.business.personal_info.ch_name_sei)
                    && timeUtil.Check_24HoursActive(entity_send.business.personal_info.jp_name_sei);

            // 性別/結婚 1
            inactiveArray[1] = timeUtil.Check_24HoursActive(entity_send.business.personal_info.sex_marriage_kbn);

            // 家族/子供 2
            inactiveArray[2] = timeUtil.Check_24HoursActive(entity_send.business.personal_info.family_no)
                    && timeUtil.Check_24HoursActive(entity_send.business.personal_info.child_no);

            // 同居項目 3
            inactiveArray[3] = timeUtil.Check_24HoursActive(entity_send.business.personal_info.home_style_kbn);

        }else{
            // 不一致の場合，変更内容ファイルを空にする
            pu.setPrefSettingString(R.string.pref_attribute_change_info_sent,"");
        }
        // Collects one label per locked group, each ending in 、; after the loop the last 、 is cut
        // off and the suffix appended. For example, with names and home style locked the banner
        // reads 漢字氏名、カナ氏名、同居は変更手続き中です。
        String warnningText = "";
        if (inactiveArray.length > 0) {
            for (int k = 0; k < inactiveArray.length; k++) {
                if (!inactiveArray[k]) {
                    // 非活性化
                    // 8dp変化させるため
                    int dp = 8;
                    // Locked group: its notice layout is shown, the headline and value text turn
                    // grey, the headline moves down by dpToPx(8), and the input or pull-down
                    // header is disabled.
                    switch (k) {
                        case 0:
                            // 氏名 非活性化
                            ConstraintLayout cl_attribute_change_impossible_name = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_name);
                            if (cl_attribute_change_impossible_name != null) {
                                cl_attribute_change_impossible_name.setVisibility(View.VISIBLE);
                            }
                            TextView tv_headline_ch_name = (TextView) findViewById(R.id.tv_headline_ch_name);
                            TextView tv_headline_jp_name = (TextView) findViewById(R.id.tv_headline_jp_name);
                            if (tv_headline_ch_name != null && tv_headline_jp_name != null) {
                                // 見出しの文字色変更
                                tv_headline_ch_name.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_headline_jp_name.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams ch_name_params = (ViewGroup.MarginLayoutParams) tv_headline_ch_name.getLayoutParams();
                                ViewGroup.MarginLayoutParams jp_name_params = (ViewGroup.MarginLayoutParams) tv_headline_jp_name.getLayoutParams();
                                if (ch_name_params != null && jp_name_params != null) {
                                    ch_name_params.topMargin = dpToPx(dp);
                                    jp_name_params.topMargin = dpToPx(dp);
                                    // 修正適用
                                    tv_headline_ch_name.setLayoutParams(ch_name_params);
                                    tv_headline_jp_name.setLayoutParams(jp_name_params);
                                }
                            }
                            EditText et_ch_name_sei = (EditText) findViewById(R.id.et_ch_name_sei);
                            EditText et_jp_name_sei = (EditText) findViewById(R.id.et_jp_name_sei);
                            if (et_ch_name_sei != null && et_jp_name_sei != null) {
                                // 中身を編集，活性制御
                                et_ch_name_sei.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_jp_name_sei.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // Disabling the EditTexts keeps the user from editing a locked
                                // name, so no typing can start a name edit for it.
                                et_ch_name_sei.setEnabled(false);
                                et_jp_name_sei.setEnabled(false);
                            }
                            // 変更手続き中の項目名を追加
                            warnningText += "漢字氏名、カナ氏名、";
                            break;
                        case 1:
                            // 性別/結婚 非活性化
                            ConstraintLayout cl_attribute_change_impossible_sex_marriage = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_sex_marriage);
                            if (cl_attribute_change_impossible_sex_marriage != null) {
                                cl_attribute_change_impossible_sex_marriage.setVisibility(View.VISIBLE);
                            }
                            TextView tv_headline_sex_marriage = (TextView) findViewById(R.id.tv_headline_sex_marriage);
                            if (tv_headline_sex_marriage != null) {
                                tv_headline_sex_marriage.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams sex_marriage_params = (ViewGroup.MarginLayoutParams) tv_headline_sex_marriage.getLayoutParams();
                                if (sex_marriage_params != null) {
                                    sex_marriage_params.topMargin = dpToPx(dp);
                                    // 修正適用
                                    tv_headline_sex_marriage.setLayoutParams(sex_marriage_params);
                                }
                            }
                            // 性別・結婚 プルダウン制御
                            TextView tv_select_sex_marriage_n = (TextView) findViewById(R.id.tv_select_sex_marriage);
                            RelativeLayout rl_sex_marriage = (RelativeLayout) findViewById(R.id.rl_sex_marriage);
                            if (tv_select_sex_marriage_n != null && rl_sex_marriage != null) {
                                tv_select_sex_marriage_n.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // A disabled header delivers no clicks, so openPullDown is never
                                // reached for a locked pull-down.
                                rl_sex_marriage.setEnabled(false);
                            }
                            // 変更手続き中の項目名を追加
                            warnningText += "性別/結婚有無、";
                            break;
                        case 2:
                            // 家族/子供 非活性化
                            ConstraintLayout cl_attribute_change_impossible_family_child = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_family_child);
                            if (cl_attribute_change_impossible_family_child != null) {
                                cl_attribute_change_impossible_family_child.setVisibility(View.VISIBLE);
                            }
                            TextView tv_headline_family_child = (TextView) findViewById(R.id.tv_headline_family_child);
                            if (tv_headline_family_child != null) {
                                tv_headline_family_child.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams family_child_params = (ViewGroup.MarginLayoutParams) tv_headline_family_child.getLayoutParams();
                                if (family_child_params != null) {
                                    family_child_params.topMargin = dpToPx(dp);
                                    // 修正適用
                                    tv_headline_family_child.setLayoutParams(family_child_params);
                                }
                            }
                            // 家族/子供 プルダウン制御
                            TextView tv_select_family_n = (TextView) findViewById(R.id.tv_select_family);
                            TextView tv_uchi_kodomo = (TextView) findViewById(R.id.tv_uchi_kodomo);
                            TextView tv_select_child_n = (TextView) findViewById(R.id.tv_select_child);
                            RelativeLayout rl_family = (RelativeLayout) findViewById(R.id.rl_family);
                            RelativeLayout rl_child = (RelativeLayout) findViewById(R.id.rl_child);
                            if (tv_select_family_n != null && tv_uchi_kodomo != null && tv_select_child_n != null && rl_family != null && rl_child != null) {
                                tv_select_family_n.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_uchi_kodomo.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_child_n.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_family.setEnabled(false);
                                rl_child.setEnabled(false);
                            }
                            // 変更手続き中の項目名を追加
                            warnningText += "扶養家族、";
                            break;
                        case 3:
                            // 同居 非活性化
                            ConstraintLayout cl_attribute_change_impossible_home_style = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_home_style);
                            if (cl_attribute_change_impossible_home_style != null) {
                                cl_attribute_change_impossible_home_style.setVisibility(View.VISIBLE);
                            }
                            TextView tv_headline_home_style = (TextView) findViewById(R.id.tv_headline_home_style);
                            if (tv_headline_home_style != null) {
                                tv_headline_home_style.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams home_style_params = (ViewGroup.MarginLayoutParams) tv_headline_home_style.getLayoutParams();
                                if (home_style_params != null) {
                                    home_style_params.topMargin = dpToPx(dp);
                                    // 修正適用
                                    tv_headline_home_style.setLayoutParams(home_style_params);
                                }
                            }
                            // 同居項目 プルダウン制御
                            TextView tv_home_style = (TextView) findViewById(R.id.tv_select_home_style);
                            RelativeLayout rl_home_style = (RelativeLayout) findViewById(R.id.rl_home_style);
                            if (tv_home_style != null && rl_home_style != null) {
                                tv_home_style.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_home_style.setEnabled(false);
                            }
                            // 変更手続き中の項目名を追加
                            warnningText += "同居、";
                            break;
                    }
                } else {
                    // 活性化 デフォルト
                    switch (k) {
                        case 0:
                            // 氏名 活性化デフォルト
                            ConstraintLayout cl_attribute_change_impossible_name = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_name);
                            if (cl_attribute_change_impossible_name != null) {
                                cl_attribute_change_impossible_name.setVisibility(View.GONE);
                            }
                            TextView tv_headline_ch_name = (TextView) findViewById(R.id.tv_headline_ch_name);
                            TextView tv_headline_jp_name = (TextView) findViewById(R.id.tv_headline_jp_name);
                            if (tv_headline_ch_name != null && tv_headline_jp_name != null) {
                                // 見出しの文字色変更
                                tv_headline_ch_name.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_headline_jp_name.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams ch_name_params = (ViewGroup.MarginLayoutParams) tv_headline_ch_name.getLayoutParams();
                                ViewGroup.MarginLayoutParams jp_name_params = (ViewGroup.MarginLayoutParams) tv_headline_jp_name.getLayoutParams();
                                if (ch_name_params != null && jp_name_params != null) {
                                    ch_name_params.topMargin = dpToPx(0);
                                    jp_name_params.topMargin = dpToPx(0);
                                    // 修正適用
                                    tv_headline_ch_name.setLayoutParams(ch_name_params);
                                    tv_headline_jp_name.setLayoutParams(jp_name_params);
                                }
                            }
                            EditText et_ch_name_sei = (EditText) findViewById(R.id.et_ch_name_sei);
                            EditText et_jp_name_sei = (EditText) findViewById(R.id.et_jp_name_sei);
                            if (et_ch_name_sei != null && et_jp_name_sei != null) {
                                // 中身を編集，活性制御
                                et_ch_name_sei.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_jp_name_sei.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_ch_name_sei.setEnabled(true);
                                et_jp_name_sei.setEnabled(true);
                            }
                            break;
                        case 1:
                            // 性別/結婚 活性化
                            ConstraintLayout cl_attribute_change_impossible_sex_marriage = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_sex_marriage);
                            if (cl_attribute_change_impossible_sex_marriage != null) {
                                cl_attribute_change_impossible_sex_marriage.setVisibility(View.GONE);
                            }
                            TextView tv_headline_sex_marriage = (TextView) findViewById(R.id.tv_headline_sex_marriage);
                            if (tv_headline_sex_marriage != null) {
                                tv_headline_sex_marriage.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams sex_marriage_params = (ViewGroup.MarginLayoutParams) tv_headline_sex_marriage.getLayoutParams();
                                if (sex_marriage_params != null) {
                                    sex_marriage_params.topMargin = dpToPx(0);
                                    // 修正適用
                                    tv_headline_sex_marriage.setLayoutParams(sex_marriage_params);
                                }
                            }
                            // 性別・結婚 プルダウン制御
                            TextView tv_select_sex_marriage_n = (TextView) findViewById(R.id.tv_select_sex_marriage);
                            RelativeLayout rl_sex_marriage = (RelativeLayout) findViewById(R.id.rl_sex_marriage);
                            if (tv_select_sex_marriage_n != null && rl_sex_marriage != null) {
                                tv_select_sex_marriage_n.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_sex_marriage.setEnabled(true);
                            }
                            break;
                        case 2:
                            // 家族/子供 活性化
                            ConstraintLayout cl_attribute_change_impossible_family_child = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_family_child);
                            if (cl_attribute_change_impossible_family_child != null) {
                                cl_attribute_change_impossible_family_child.setVisibility(View.GONE);
                            }
                            TextView tv_headline_family_child = (TextView) findViewById(R.id.tv_headline_family_child);
                            if (tv_headline_family_child != null) {
                                tv_headline_family_child.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams family_child_params = (ViewGroup.MarginLayoutParams) tv_headline_family_child.getLayoutParams();
                                if (family_child_params != null) {
                                    family_child_params.topMargin = dpToPx(0);
                                    // 修正適用
                                    tv_headline_family_child.setLayoutParams(family_child_params);
                                }
                            }
                            // 家族/子供 プルダウン制御
                            TextView tv_select_family_n = (TextView) findViewById(R.id.tv_select_family);
                            TextView tv_uchi_kodomo = (TextView) findViewById(R.id.tv_uchi_kodomo);
                            TextView tv_select_child_n = (TextView) findViewById(R.id.tv_select_child);
                            RelativeLayout rl_family = (RelativeLayout) findViewById(R.id.rl_family);
                            RelativeLayout rl_child = (RelativeLayout) findViewById(R.id.rl_child);
                            if (tv_select_family_n != null && tv_uchi_kodomo != null && tv_select_child_n != null && rl_family != null && rl_child != null) {
                                tv_select_family_n.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_uchi_kodomo.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_child_n.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_family.setEnabled(true);
                                rl_child.setEnabled(true);
                            }
                            break;
                        case 3:
                            // 同居 活性化
                            ConstraintLayout cl_attribute_change_impossible_home_style = (ConstraintLayout) findViewById(R.id.cl_attribute_change_impossible_home_style);
                            if (cl_attribute_change_impossible_home_style != null) {
                                cl_attribute_change_impossible_home_style.setVisibility(View.GONE);
                            }
                            TextView tv_headline_home_style = (TextView) findViewById(R.id.tv_headline_home_style);
                            if (tv_headline_home_style != null) {
                                tv_headline_home_style.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                // 高さも動的に修正
                                ViewGroup.MarginLayoutParams home_style_params = (ViewGroup.MarginLayoutParams) tv_headline_home_style.getLayoutParams();
                                if (home_style_params != null) {
                                    home_style_params.topMargin = dpToPx(0);
                                    // 修正適用
                                    tv_headline_home_style.setLayoutParams(home_style_params);
                                }
                            }
                            // 同居項目 プルダウン制御
                            TextView tv_home_style = (TextView) findViewById(R.id.tv_select_home_style);
                            RelativeLayout rl_home_style = (RelativeLayout) findViewById(R.id.rl_home_style);
                            if (tv_home_style != null && rl_home_style != null) {
                                tv_home_style.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_home_style.setEnabled(true);
                            }
                            break;
                    }
                }
            }
            // A non-empty text means at least one group is locked, so the shared banner is shown;
            // otherwise it is hidden.
            if (warnningText.length() > 0) {
                // 変更手続き中の項目がある場合，末尾の「、」を省いてメッセージを表示
                warnningText = warnningText.substring(0, warnningText.length()-1);
                warnningText += "は変更手続き中です。";
                final ConstraintLayout cl_attribute_change_in_content_personal = (ConstraintLayout) findViewById(R.id.cl_attribute_change_in_content_personal);
                final TextView text_attribute_change_in_content = (TextView) findViewById(R.id.text_attribute_change_in_content);
                if (cl_attribute_change_in_content_personal != null && text_attribute_change_in_content != null) {
                    cl_attribute_change_in_content_personal.setVisibility(View.VISIBLE);
                    text_attribute_change_in_content.setText(warnningText);
                }
            } else {
                // 変更手続き中の項目が無い場合　「変更中」を隠す
                final ConstraintLayout cl_attribute_change_in_content_personal = (ConstraintLayout) findViewById(R.id.cl_attribute_change_in_content_personal);
                if (cl_attribute_change_in_content_personal != null) {
                    cl_attribute_change_in_content_personal.setVisibility(View.GONE);
                }
            }
        } else {
            Logger.e("error", "inactiveArrayがnullまたは中身がない");
        }
    }

    //! プルダウンセット
    private void setPullDown(final String[] info, int lv_id) {

        // info[] の奇数番目（表示名）を取り出す
        ArrayList<String> gets = new ArrayList<>();
        // Example: an array of six entries yields the labels at indices 1, 3 and 5; even-index
        // entries are left out of the list.
        for (int j = 1; j < info.length; j=j+2) {
            // 要素を追加
            gets.add(info[j]);
        }

        final ArrayAdapter<String> myAdapter;
        // アダプタ生成
        myAdapter = new ArrayAdapter<>(this, R.layout.item_attribute_pulldown, gets);

        // The ListView is used without a null check, so each list id passed in must exist in the
        // layout.
        ListView listView = (ListView) findViewById(lv_id);
        // リストビューに、アダプタを設定する
        listView.setAdapter(myAdapter);
        // リストビューに、リスナーを設定する
        listView.setOnItemClickListener(this);
    }

    //! クリック処理
    @Override
    public void onClick(View view) {

        // プルダウン
        int viewId = view.getId();
        // Header clicks map to item codes 4 to 7 for openPullDown, and the keyboard is hidden
        // afterwards so it does not cover the opened list.
        if (viewId == R.id.rl_sex_marriage) {
            openPullDown(4);
            hideKeyBoard();
        } else if (viewId == R.id.rl_family) {
            openPullDown(5);
            hideKeyBoard();
        } else if (viewId == R.id.rl_child) {
            openPullDown(6);
            hideKeyBoard();
        } else if (viewId == R.id.rl_home_style) {
            openPullDown(7);
            hideKeyBoard();
        }

        // [変更内容を送る] => [最終入力内容の確認]
        if (viewId == R.id.ib_transfer_confirm) {
            // Only mChangeList is checked here; error states are kept out through changeEnabled,
            // which disables this button. attCtl.setEntityPersonalInfo runs before the move to the
            // confirmation screen.
            if (Arrays.asList(mChangeList).contains(true)) {
                // 個人情報を設定
                attCtl.setEntityPersonalInfo();

                // 最終入力内容の確認画面へ遷移
                moveActivity(AttributeConfirmActivity.class, null, false);
            } else {
                // With nothing marked changed, a dialog created with this class's simple name is
                // shown instead, with no async callback.
                AttributeNoDataMessageFragment dialog = AttributeNoDataMessageFragment.newInstance(
                        AttributeChangePersonalActivity.class.getSimpleName());

                dialog.setContext(this); // アクティビティをつける
                dialog.setAsyncCallback(null);
                dialog.show(getSupportFragmentManager(), "ATTRIBUTE_FRAGMENT_TAG");
            }
        }

        // 変更取りやめ
        if (viewId == R.id.ib_cancel) {
            finish();
        }
    }

    //! 携帯戻るキーでActivityを抜ける
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen directly; any other key returns false without calling
        // super, so this activity does not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    //! フォーカス
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Fires for the two surname fields. Gaining focus closes any open pull-down and draws the
        // red frame. Losing focus restores the grey frame only when the field's error slot is
        // false, so an error frame survives the focus change.
        int viewId = view.getId();
        EditText editText = (EditText) findViewById(viewId);
        if (hasFocus) {
            // フォーカスを得た
            closePullDown();
            if (editText != null) {
                editText.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            }
        } else {
            // フォーカスが外れた
            if (!mErrorList[viewId_to_Code(viewId)]){
                if (editText != null) {
                    editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                }
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Registered on the ScrollView and on each ListView. Touching the ScrollView closes the
        // open pull-down. Every touch asks the parent not to intercept, so a list inside the
        // ScrollView can scroll itself, and returning false lets the view handle the touch as
        // usual.
        if (view.getId() == R.id.sv_parent_layer) {
            // スクロールタッチ処理
            closePullDown();
        }
        // 親ビューによるタッチイベントの横取りを無効化
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //! テキストチェンジ
    @Override
    public void afterTextChanged(Editable editable) {

        // 今フォーカスがどこにあるか調べる
        View v = getCurrentFocus();
        // Maps the focused view to item code 2 for the kana field and 0 for anything else,
        // including when nothing has focus.
        int now_focus = 0;
        if (v != null) {
            now_focus = viewId_to_Code(v.getId());
        }
        // 必須情報の変更が始まっていない場合
        if (now_focus == 0 && !isChangeRequiredInfo) {
            // 必須情報フラグを立てる
            isChangeRequiredInfo = true;
            // カナ氏名(姓)をクリア
            clearJpMei();
            // The first surname edit empties the other surname field, so both surnames must be
            // entered again. isChangeRequiredInfo is set before clearing because setText("") runs
            // afterTextChanged again with the other field focused; with the flag already true,
            // that nested call only marks the emptied field as an error instead of clearing back.
            // Focus then returns to the field being typed in.
            EditText et_ch_name_sei = (EditText) findViewById(R.id.et_ch_name_sei);
            if (et_ch_name_sei != null) {
                et_ch_name_sei.requestFocus();
            }
        }
        if (now_focus == 2 && !isChangeRequiredInfo) {
            // 必須情報フラグを立てる
            isChangeRequiredInfo = true;
            // 漢字氏名(姓)をクリア
            clearChMei();
            EditText et_jp_name_sei = (EditText) findViewById(R.id.et_jp_name_sei);
            if (et_jp_name_sei != null) {
                et_jp_name_sei.requestFocus();
            }
        }

        // Empty text is an error. Otherwise validation decides, and valid text is compared with
        // the downloaded surname for the same code.
        String editText = editable.toString();
        if (editText.equals("")) {
            //未記入の場合 => エラー
            inputTextError(now_focus);
        } else {
            // バリデーションOKの場合
            if (checkValidation(now_focus, editText)) {
                // ユーティリティクラスがnull以外
                if (attCtl != null) {
                    // カナは半角に変換して比較
                    if (now_focus == 2) {
                        // Kana input is converted with fullToHalf before the comparison, because
                        // mJp_sei holds the downloaded text without the halfToFull conversion used
                        // for display.
                        editText = attCtl.fullToHalf(editText);
                    }
                    // When the surname differs, it gets the changed look and is stored under its
                    // code, and the given name of the same script is stored under code 1 or 3
                    // beside it. When it matches during a name edit, it still gets the changed
                    // look and is stored; only its required flag is dropped.
                    if (attCtl.checkBeforeAfter(getBeforeText(now_focus), editText)) {
                        // 記入エラーではない、かつ変更前の値と異なる
                        // 必須情報フラグを入れる
                        setRequiredChangeList(now_focus, true);
                        inputTextWithoutIssue(now_focus, editText);
                        if (now_focus == 0) {
                            changeItemList(1, true, mCh_mei);
                        } else if (now_focus == 2) {
                            changeItemList(3, true, mJp_mei);
                        }
                    } else {
                        // 必須情報フラグを外すか 元のレイアウトに戻す
                        if (isChangeRequiredInfo) {
                            // 必須情報フラグを外す
                            setRequiredChangeList(now_focus, false);
                            // 記入エラーではない、かつ変更前の値と同じ（必須情報変更中）
                            inputTextWithoutIssue(now_focus, editText);
                        } else {
                            // 記入エラーではない、かつ変更前の値と同じ
                            inputTextNoChange(now_focus);
                            // Matching value with no name edit in progress: the surname returns to
                            // the unchanged look and its given-name slot is withdrawn as well.
                            if (now_focus == 0) {
                                changeItemList(1, false, "");
                            } else if (now_focus == 2) {
                                changeItemList(3, false, "");
                            }
                        }
                    }
                }
            } else {
                // 記入エラーの場合
                inputTextError(now_focus);
            }

            // エラーが無く必須情報の変更も無くなったらデフォルトに戻す
            if (isChangeRequiredInfo && checkRequiredInfo_setDefault()) {
                // Example: the kanji surname is edited, the kana surname is cleared, and both
                // original values are typed again. No slot is then in error and neither required
                // flag is set, so both fields return to the unchanged look and the name edit ends.
                changeDefaultLayout();
            }
        }
    }

    //! プルダウン選択完了
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the pull-down state saved by openPullDown: the chosen label goes into the
        // last_set_id TextView, the header frame turns grey and the list collapses.
        String text = parent.getItemAtPosition(position).toString();
        // テキストセット
        TextView setText = (TextView) findViewById(last_set_id);
        if (setText != null) {
            setText.setText(text);
        }
        // プルダウン枠戻す
        RelativeLayout click = (RelativeLayout) findViewById(last_click_id);
        if (click != null) {
            click.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        }
        // プルダウンリスト閉じ
        ExpandableLayout open = (ExpandableLayout) findViewById(last_open_id);
        if (open != null) {
            open.collapse(true);
        }
        //　扶養家族／子供は別処理
        if (attCtl != null && attData != null) {
            // Family and child are judged together in checkFamilyChild; sex/marriage and home
            // style compare the chosen label with the downloaded label.
            if (info_code == 5 || info_code == 6) {
                checkFamilyChild();
            } else {

                // 変更前の値と同じである場合 false / 異なる場合 true
                boolean before_after = attCtl.checkBeforeAfter(getBeforeText(info_code), text);
                // 色変更
                View view_dummy = findViewById(background_id);
                if (view_dummy != null) {
                    if (before_after) {
                        if (info_code == 7) {
                            view_dummy.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
                        } else {
                            view_dummy.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                        }
                        // デコードロジック
                        // 性別・結婚 : 4 / 同居 : 7
                        String[] decode = null;
                        // Before saving, the label is turned back into its code with reDecodeData,
                        // using the array for that item; codes other than 4 and 7 are not saved in
                        // this branch.
                        if (info_code == 4) {
                            decode = attData.sex_marriage;
                        } else if (info_code == 7) {
                            decode = attData.home_style;
                        }
                        if (decode != null) {
                            text = attCtl.reDecodeData(text, decode);
                            changeItemList(info_code, true, text);
                        }

                    } else {
                        // Same as downloaded: the background is reset and the item's change is
                        // withdrawn, which stores an empty text for it in preferences.
                        if (info_code == 7) {
                            view_dummy.setBackgroundResource(R.drawable.background_default);
                        } else {
                            view_dummy.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        }
                        changeItemList(info_code, false, "");
                    }
                }
            }
        }
    }

    //! プルダウンオープン
    // number : 項目コード
    private void openPullDown(int number) {
        // Codes without a layout group return null and nothing happens; onClick only passes 4 to
        // 7.
        int[] layout_array = getLayoutGroup(number);
        if (layout_array == null) {
            return;
        }

        // 対象レイアウト取得
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(layout_array[0]);
        ExpandableLayout expandableLayout = (ExpandableLayout) findViewById(layout_array[1]);

        if (relativeLayout != null && expandableLayout != null) {
            // Three cases: nothing opened yet; the same header again, which closes an expanded
            // list or reopens a collapsed one; or a different header, which closes the previous
            // list, restores its frame unless that item is in error, and opens this one.
            if (last_click_id == 0) {
                // フラグ（クリックした領域）なし
                // 枠変更
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                // プルダウンを開く
                expandableLayout.expand(true);
            } else if (last_click_id == layout_array[0]) {
                // 同じところをクリックした
                if (expandableLayout.isExpanded()) {
                    // プルダウンを閉じる。最後に来た場所を閉じるように。
                    RelativeLayout click = (RelativeLayout) findViewById(last_click_id);
                    if (click != null) {
                        // 色戻す
                        if (!mErrorList[info_code]) {
                            click.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                        }

                    }
                    // プルダウンリスト閉じ
                    ExpandableLayout open = (ExpandableLayout) findViewById(last_open_id);
                    if (open != null) {
                        open.collapse(true);
                    }
                } else {
                    // 引数のプルダウンを開く
                    // 赤く
                    relativeLayout.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    // プルダウンを開く
                    expandableLayout.expand(true);
                }
            } else {
                // 同じところ以外をクリックした
                // フラグ（クリックした領域）あり　枠色戻す + 枠色変更
                RelativeLayout click = (RelativeLayout) findViewById(last_click_id);
                if (click != null) {
                    if (!mErrorList[info_code]) {
                        click.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    }
                }
                // プルダウンリスト閉じ
                ExpandableLayout open = (ExpandableLayout) findViewById(last_open_id);
                if (open != null) {
                    open.collapse(true);
                }
                // 枠変更
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                // プルダウンを開く
                expandableLayout.expand(true);
            }
            // フラグ情報更新 項目コード，最終クリック領域，プルダウン領域，値セットID，背景IDを入れる
            info_code = number;
            // The state fields are updated in every case, including a close, so a later close or
            // selection refers to this group.
            last_click_id = layout_array[0];
            last_open_id = layout_array[1];
            last_set_id = layout_array[2];
            background_id = layout_array[3];
        }
    }


    //! プルダウン領域外選択時プルダウン閉じる処理
    private void closePullDown() {
        // Collapses the list only when it is expanded; the header frame turns grey unless that
        // item is in error. Called on scroll touches and when a surname field gains focus.
        ExpandableLayout open = (ExpandableLayout) findViewById(last_open_id);
        if (open != null && open.isExpanded()) {
            RelativeLayout click = (RelativeLayout) findViewById(last_click_id);
            if (click != null) {
                if (!mErrorList[info_code]) {
                    click.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                }
            }
            open.collapse(true);
        }
    }


    //! キーボードを隠す
    // 入力系フォーカス時のソフトキーボードを閉じるメソッド
    private void hideKeyBoard() {
        // Hides the soft keyboard using the scroll view's window token, then clears focus inside
        // the scroll view, which also takes focus off a focused surname field and runs its
        // onFocusChange.
        inputMethodManager.hideSoftInputFromWindow(sv_parent_layer.getWindowToken(),
                0x00000002);
        sv_parent_layer.clearFocus();
    }

    //! 家族/子供
    private void checkFamilyChild() {

        // 対象レイアウト取得
        RelativeLayout clickLayout = (RelativeLayout) findViewById(last_click_id);
        RelativeLayout fLayout = (RelativeLayout) findViewById(R.id.rl_family);
        RelativeLayout cLayout = (RelativeLayout) findViewById(R.id.rl_child);
        TextView tv_family_child_error = (TextView) findViewById(R.id.tv_family_child_error);
        TextView family_textView = (TextView) findViewById(R.id.tv_select_family);
        TextView child_textView = (TextView) findViewById(R.id.tv_select_child);
        View v = findViewById(background_id);
        // All views are required; if any is missing, nothing is checked or recorded.
        if (clickLayout != null && fLayout != null && cLayout != null
                && tv_family_child_error != null && family_textView != null && child_textView != null && v != null) {

            // 家族 / 子供 取得。'人'を省いて評価
            String family_str = family_textView.getText().toString();
            String child_str = child_textView.getText().toString();
            int f_number = 0;
            int c_number = 0;
            // The 人 suffix is removed before parsing, so "3人" becomes 3. Both parses share one
            // try, so a non-numeric family text also leaves the child count at 0.
            String family_num = family_str.replace("人", "");
            String child_num = child_str.replace("人", "");
            // 数値に変換
            try {
                f_number = Integer.parseInt(family_num);
                c_number = Integer.parseInt(child_num);
            } catch (NumberFormatException ignored) {
            }
            // More children than family members is an error on both slots 5 and 6: the clicked
            // header is framed red, the message is shown, the shared background is whitened, and
            // neither value is recorded as changed.
            if (c_number > f_number) {
                clickLayout.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                tv_family_child_error.setVisibility(View.VISIBLE);
                v.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                // ERROR ALL
                changeErrorList(5, true);
                changeErrorList(6, true);
                // CHANGE ALL
                changeItemList(5, false, "");
                changeItemList(6, false, "");

            } else {
                // 枠領域は戻す
                fLayout.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                cLayout.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                // エラーメッセージを隠す
                tv_family_child_error.setVisibility(View.GONE);
                // ERROR　解除
                changeErrorList(5, false);
                changeErrorList(6, false);
                // CHANGE リスト false,""
                changeItemList(5, false, "");
                changeItemList(6, false, "");
                // 現在設定されている 家族 / 子供 を変更前の値と比較し,背景色処理, リスト変更
                // 変更前の値と同じである場合 false / 異なる場合 true
                boolean b1 = attCtl.checkBeforeAfter(mFamily, family_str);
                boolean b2 = attCtl.checkBeforeAfter(mChild, child_str);
                if (!b1 && !b2) {
                    // 両方変更が無い => 白
                    v.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                } else {
                    // 人数の選択肢
                    String[] numberChoices = attData.number;

                    if (b1) {
                        // 背景色を変更済みの色にして変更リストへ
                        v.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                        changeItemList(5, true, attCtl.reDecodeData(family_str, numberChoices));
                    }
                    if (b2) {
                        // 背景色を変更済みの色にして変更リストへ
                        v.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                        changeItemList(6, true, attCtl.reDecodeData(child_str, numberChoices));
                    }
                }
            }
        }


    }

    //! カナ氏名(姓)をクリア
    private void clearJpMei() {
        // Empties the kana surname field. Focus moves there first so that the resulting
        // afterTextChanged call sees item code 2, and is then cleared again.
        EditText et_jp_name_sei = (EditText) findViewById(R.id.et_jp_name_sei);
        if (et_jp_name_sei != null) {
            et_jp_name_sei.requestFocus();
            et_jp_name_sei.setText("");
            et_jp_name_sei.clearFocus();
        }
    }

    //! 漢字氏名(姓)をクリア
    private void clearChMei() {
        // Empties the kanji surname field with the same focus sequence, so the nested
        // afterTextChanged call sees item code 0.
        EditText et_ch_name_sei = (EditText) findViewById(R.id.et_ch_name_sei);
        if (et_ch_name_sei != null) {
            et_ch_name_sei.requestFocus();
            et_ch_name_sei.setText("");
            et_ch_name_sei.clearFocus();
        }
    }

    //! 項目コードに対応するレイアウトグループ取得
    private int[] getLayoutGroup(int info_code) {
        // Codes 1 and 3 (given names) have no group and return null, which the inputText methods
        // treat as nothing to do.
        switch (info_code) {
            case 0:
                return layoutGroup_chSei;
            case 2:
                return layoutGroup_jpSei;
            case 4:
                return layoutGroup_sex_marriage;
            case 5:
                return layoutGroup_family;
            case 6:
                return layoutGroup_child;
            case 7:
                return layoutGroup_home_style;
        }
        return null;
    }

    //! 変更前の値 切り替え用（個別）
    private String getBeforeText(int keyNumber) {
        // Returns the downloaded value for a code, or null for 1, 3 and any unknown code.
        switch (keyNumber) {
            case 0:
                return mCh_sei;
            case 2:
                return mJp_sei;
            case 4:
                return mSex_marriage;
            case 5:
                return mFamily;
            case 6:
                return mChild;
            case 7:
                return mHome_style;
        }
        return null;
    }

    //! バリデーションチェック
    private boolean checkValidation(int s, String t) {
        // Only the two surname codes are checked. Each passes 1 and the same upper bound as its
        // LengthFilter, so the bound leaves room for the given name. Any other code counts as
        // invalid.
        MyValidation m = new MyValidation();
        switch (s) {
            // 0 漢字
            case 0:
                return m.isZenkaku(t, 1, 19 - mCh_mei_size);
            // 2 カナ
            case 2:
                return m.isZenkakuKana(t, 1, 29 - mJp_mei_size);
        }
        return false;
    }

    //! 配色セット
    private void inputTextNoChange(int info_code) {
        //　 対象エリア取得
        int[] layout_array = getLayoutGroup(info_code);
        // Unchanged look: white background, grey frame and hidden message. Both the error and
        // change slots are cleared, which stores an empty text and re-evaluates the confirm
        // button.
        if (layout_array == null) {
            return;
        }
        // 変更前の値と同じとき_背景セット, 枠色は赤->灰, エラーコメント非表示
        EditText editText = (EditText) findViewById(layout_array[0]);
        TextView text_error = (TextView) findViewById(layout_array[1]);
        findViewById(layout_array[2]).setBackgroundColor(getResources().getColor(R.color.colorWhite));
        editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        text_error.setVisibility(View.GONE);
        // エラーリストを外す
        // 変更リストを外す
        changeErrorList(info_code, false);
        changeItemList(info_code, false, "");
    }

    //! 配色セット
    private void inputTextWithoutIssue(int info_code, String text) {
        //　 対象エリア取得
        int[] layout_array = getLayoutGroup(info_code);
        // Changed look: light red background, grey frame and hidden message. The error slot is
        // cleared before the change is recorded, so the button check in changeItemList already
        // sees the cleared error.
        if (layout_array == null) {
            return;
        }
        // 変更ありの背景セット, 枠色は赤->灰, エラーコメント非表示
        EditText editText = (EditText) findViewById(layout_array[0]);
        TextView text_error = (TextView) findViewById(layout_array[1]);
        findViewById(layout_array[2]).setBackgroundColor(getResources().getColor(R.color.colorLightRed));
        editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        text_error.setVisibility(View.GONE);
        // エラーリストを外す
        // 変更リストを入れる
        changeErrorList(info_code, false);
        changeItemList(info_code, true, text);
    }


    //! 配色セット
    private void inputTextError(int info_code) {
        //　 対象エリア取得
        int[] layout_array = getLayoutGroup(info_code);
        // Error look: white background, red frame and visible message. The change slot is cleared
        // so an invalid value is not kept as changed, and because the error is set first, the
        // button is disabled.
        if (layout_array == null) {
            return;
        }
        // エラー_背景セット, 枠色は灰->赤, エラーコメント表示
        EditText editText = (EditText) findViewById(layout_array[0]);
        TextView text_error = (TextView) findViewById(layout_array[1]);
        findViewById(layout_array[2]).setBackgroundColor(getResources().getColor(R.color.colorWhite));
        editText.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        text_error.setVisibility(View.VISIBLE);
        // エラーリストを入れる
        // 変更リストを外す
        changeErrorList(info_code, true);
        changeItemList(info_code, false, "");
    }


    //! 変更を確認する
    private void changeEnabled(boolean flag) {
        // Enables or disables the confirm button when the button exists; every button decision
        // goes through this method.
        ImageButton send = (ImageButton) findViewById(R.id.ib_transfer_confirm);
        if (send != null) {
            send.setEnabled(flag);
        }
    }

    //　エラーリスト変更
    private void changeErrorList(int number, boolean flag) {
        // Only updates the slot. The button state is recomputed by the changeItemList call that
        // each caller makes right after this one.
        mErrorList[number] = flag;
    }


    //　アイテム変更リスト変更
    private void changeItemList(int number, boolean flag, String change_text) {
        // Central update for an item: it sets the change slot, stores change_text for the code in
        // preferences (empty when the change is withdrawn) and recomputes the confirm button.
        mChangeList[number] = flag;
        // 変更内容をプリファレンスに保存
        if (attCtl != null) {
            attCtl.setPrefPersonalInfo(number, change_text);
        }
        // 変更リスト確認

        List<Boolean> errors = Arrays.asList(mErrorList);
        List<Boolean> changes = Arrays.asList(mChangeList);

        // エラーリストか変更リストにtrueを含んでいるかどうか調べる
        if (!errors.contains(true)) {
            // false問題なし
            // 再度、変更リストを調べる
            if (changes.contains(true)) {
                // Any error disables the button. Without errors, the button is enabled when some
                // slot is changed or when items were already changed at start; for example,
                // initialChangeSize 1 with every slot false still enables it.
                changeEnabled(true);
            } else {
                changeEnabled(false);
                if (initialChangeSize != 0) {
                    // 初期表示時に変更済みの項目があれば活性化
                    changeEnabled(true);
                }
            }
        } else {
            changeEnabled(false);

        }
    }

    @Override
    protected void onResume() {
        // Reports a screen view to the tracking library each time the screen returns to the
        // foreground, using the name and title strings.
        super.onResume();
        // KARTEの計測
        Tracker.view(getString(R.string.view_name_karte_attribute_change_personal),
                getString(R.string.view_title_karte_attribute_change_personal));
    }

    //　 ビューIDを項目コードに変換
    private int viewId_to_Code(int id) {
        // Only the kana surname maps to 2; the kanji surname and any other id map to 0, so callers
        // cannot tell the kanji field apart from an unrelated view.
        if (id == R.id.et_ch_name_sei) {
            return 0;
        }
        if (id == R.id.et_jp_name_sei) {
            return 2;
        }
        return 0;

    }

    //　 必須変更フラグ設定
    private void setRequiredChangeList(int required_key, boolean flag) {
        // Called only from afterTextChanged, with code 0 or 2.
        mRequiredChangeList[required_key] = flag;
    }

    //　 エラー無し　かつ　必須変更フラグ無し
    private boolean checkRequiredInfo_setDefault() {
        // True only when no slot is in error and neither surname is flagged as differing from its
        // downloaded value.
        List<Boolean> errors = Arrays.asList(mErrorList);
        if (errors.contains(true)){
            // エラーが含まれていたらNG
            return false;
        }else{
            // 必須変更フラグが一つでも立っていればfalse
            List<Boolean> b_changes = Arrays.asList(mRequiredChangeList);
            return !b_changes.contains(true);
        }
    }

    //　 デフォルトのレイアウトに戻す
    private void changeDefaultLayout() {
        // Ends the name edit: the flag is cleared first, both surnames get the unchanged look, and
        // the given-name slots 1 and 3 are withdrawn from preferences.
        isChangeRequiredInfo = false;
        inputTextNoChange(0);
        inputTextNoChange(2);
        changeItemList(1, false, "");
        changeItemList(3, false, "");
    }

}
