/*
 * Lets the user keep, replace or delete a registered mobile phone number before going on to a
 * confirmation screen. onCreate restores the inquiry result from intent JSON or from
 * AttributeCtlUtil temp data, and loads the pending change entity from preferences. It then shows
 * the registered number or numbers, pre-selects a radio option from the pending values, and greys
 * out the controls when the check on a previously sent request for the same member says it is not
 * active. After that, the radio group and the three number fields drive checkPhoneNumber and
 * changeItemList, which share mErrorList and mChangeList, write each part back through
 * AttributeCtlUtil and recompute whether the submit button is enabled. Submitting copies the phone
 * info into the entity and opens AttributeConfirmActivity, but only when some part is marked
 * changed.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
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

/**
 * The activity is its own click, radio, focus and text listener. All three number EditTexts share
 * one TextWatcher, so afterTextChanged cannot tell which field changed, and checkPhoneNumber
 * re-reads all three fields every time.
 */
public class AttributeChangeMobileActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener, TextWatcher {

    //携帯電話番号①-②-③
    private int CODE_MP_NO1;
    /**
     * Together with CODE_MP_NO1 above and CODE_MP_NO3 below, this is an index into mErrorList and
     * mChangeList and is passed as the item code to setPrefMobilePhoneInfo. onCreate sets the
     * three to 0, 1 and 2, which matches the three-element arrays.
     */
    private int CODE_MP_NO2;
    private int CODE_MP_NO3;

    private Boolean[] mErrorList =  {false, false, false};  //入力内容に問題がある場合は`true`、問題なければ`false`をセットする
    private Boolean[] mChangeList =  {false, false, false};  //ユーザが変更したらその項目の`mChangeList`に`true`をセットする

    /**
     * Holds the currently registered numbers. This empty instance is replaced in onCreate by the
     * JSON extra when that extra is present, or by attCtl.getTempData() when the intent has no
     * extras. It stays as is when extras exist but lack that key.
     */
    private AttributeInquiryResponse response = new AttributeInquiryResponse();
    /**
     * Pending phone values from the preference entity, as opposed to response, which holds the
     * registered ones. setAttributeInfo reads these values to choose the initial radio button and
     * field text.
     */
    private AttributeChangeEntity.MobilePhoneInfo mobilePhoneInfo;

    private AttributeCtlUtil attCtl;
    private AttributeData attData;

    /**
     * setAttributeInfo marks all three parts together, so this count ends up as either 0 or 3. A
     * nonzero value lets changeItemList keep submit enabled even when nothing is marked changed.
     */
    private int initialChangeSize = 0;  //項目ごとの`mChangeList`を初期化時にチェックし、変更が必要な項目があれば1足す

    private InputMethodManager inputMethodManager = null;   //ソフトキーボードの表示/非表示を制御

    /**
     * Only its window token is used, to hide the soft keyboard in onCheckedChanged.
     */
    private ScrollView sv_parent_layer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute_change_mobile_phone);

        //アクションバー
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);

        {
            TextView tv = (TextView) findViewById(R.id.mytext);
            if (tv != null) tv.setText(R.string.activity_title_attribute_change_mobile);

            ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
            if (ib_back != null) ib_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        sv_parent_layer = (ScrollView) findViewById(R.id.sv_parent_layer);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        attCtl = new AttributeCtlUtil(getApplicationContext());
        attData = new AttributeData();

        {
            // With extras, the inquiry result comes from a Gson JSON string stored under a
            // string-resource key. Without extras, it comes from AttributeCtlUtil temp data.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // 受け取った照会結果を復元する
                String rawData = extras.getString(getString(R.string.callback_resultmap_key_attribute_inquiry));
                if (rawData != null) {
                    response = new Gson().fromJson(rawData, AttributeInquiryResponse.class);
                }
            } else {
                response = attCtl.getTempData();
            }

            // The saved change entity is loaded and passed to setPrefMobileData before its mobile
            // phone info is kept in mobilePhoneInfo for setAttributeInfo.
            AttributeChangeEntity attEntity = attCtl.getPrefAllData();
            attCtl.setPrefMobileData(attEntity);

            mobilePhoneInfo = attEntity.business.mobile_phone_info;

            // attData was created just above, so this branch runs and the three indices are set
            // before setAttributeInfo uses them.
            if (attData != null) {
                CODE_MP_NO1 = 0;
                CODE_MP_NO2 = 1;
                CODE_MP_NO3 = 2;
            }
        }

        // 各フラグや最新のユーザ情報に合わせてテキストを設定
        setAttributeInfo();

        //拒否対象だったらUIを変更する
        item_active_judgment();

        // UIイベントをセット
        setListener();

        //初期化時点で変更ありの項目数を数える
        for (Boolean x : mChangeList) {
            // Runs after setAttributeInfo, so it counts the parts that were pre-marked because
            // pending data was a delete or a full number. For example, pending 090-1234-5678 gives
            // 3.
            if (x) {
                initialChangeSize++;
            }
        }

        // 送信ボタンを無効にする
        changeEnabled(false);
    }

    //各UIに対してイベントをセット
    private void setListener() {

        // RadioGroupの変更などのイベントをセット
        RadioGroup rg_mp = (RadioGroup) findViewById(R.id.rg_mp);
        // Attached only after setAttributeInfo has pre-checked a radio button and filled the
        // fields. Because of this order, that initial check and setText run neither
        // onCheckedChanged nor checkPhoneNumber, and preferences and error flags stay untouched at
        // start.
        rg_mp.setOnCheckedChangeListener(this);

        // ボタンイベントをセット
        int[] btn_id = {R.id.ib_transfer_confirm, R.id.ib_cancel};
        // Submit and cancel both go to onClick, which branches on the view id.
        for (int id : btn_id) {
            ImageButton ib = (ImageButton) findViewById(id);
            if (ib != null) ib.setOnClickListener(this);
        }

        // フォーカスと入力のイベントをセット
        int[] et_id = {R.id.et_mobile_phone_no1, R.id.et_mobile_phone_no2, R.id.et_mobile_phone_no3};
        // Each number field gets the focus border handler and the shared validation watcher.
        for (int id : et_id) {
            EditText et = (EditText)findViewById(id);
            if (et != null) {
                et.setOnFocusChangeListener(this);
                et.addTextChangedListener(this);
            }
        }

    }

    // 各フラグや最新のユーザ情報に合わせてテキストを設定
    private void setAttributeInfo() {
        // Any one of the four header or number views missing stops the whole method, so no radio
        // is pre-selected in that case.
        int[] text_id = {R.id.tv_headline_mp1, R.id.tv_headline_mp2, R.id.tv_mp_no1, R.id.tv_mp_no2};
        for (int id : text_id) {
            TextView tv = (TextView) findViewById(id);
            if (tv == null) return;
        }

        // Both data sources and the registered mobile info must be present, otherwise nothing is
        // shown or pre-selected.
        if (response == null || mobilePhoneInfo == null || attCtl == null || attData == null
                || response.business.mobile_phone_info == null) return;

        // Only the value "1" makes the second registered number visible below.
        String purposeFlg = response.business.mobile_phone_info.mb_phone_no_multiple_flg;  //携帯電話番号の複数登録フラグ
        // 携帯電話番号情報をセット
        ArrayList<AttributeInquiryResponse.MobilePhoneNoGroup> mblPhoneNoGroup = response.business.mobile_phone_info.mobile_phone_no_group;
        if (mblPhoneNoGroup == null) return;

        // The first group entry is read without a size check, so the list must hold at least one
        // entry here.
        String mobilePhoneNo1 = mblPhoneNoGroup.get(0).mobile_phone_no1;
        String mobilePhoneNo2 = mblPhoneNoGroup.get(0).mobile_phone_no2;
        String mobilePhoneNo3 = mblPhoneNoGroup.get(0).mobile_phone_no3;
        // Joins the parts with hyphens; for example "090", "1234" and "5678" become
        // "090-1234-5678".
        String sumMPNo = mobilePhoneNo1 +"-"+ mobilePhoneNo2 +"-"+ mobilePhoneNo3;

        {
            TextView tv1_1 = (TextView)findViewById(R.id.tv_mp_no1);
            TextView tv1_2 = (TextView)findViewById(R.id.tv_headline_mp1);
            tv1_2.setText("携帯電話番号");
            TextView tv2_1 = (TextView)findViewById(R.id.tv_headline_mp2);
            TextView tv2_2 = (TextView)findViewById(R.id.tv_mp_no2);
            // テキストを初期化
            tv2_1.setVisibility(View.GONE);
            tv2_2.setVisibility(View.GONE);
            RadioButton rb = (RadioButton) findViewById(R.id.rb_delete);
            TextView tv_attention = (TextView) findViewById(R.id.tv_mp_attention);
            if (rb != null && tv_attention != null) {
                tv_attention.setText(R.string.attribute_phone_attention_1);
            }
            // If any registered part is empty, the fixed "not registered" label is shown at size
            // 14 instead of the joined number.
            if (mobilePhoneNo1.equals("") || mobilePhoneNo2.equals("") || mobilePhoneNo3.equals("")) {
                // テキストが空の時は「登録なし」と表示
                tv1_1.setTextSize(14);
                tv1_1.setText("登録なし");
            } else {
                // テキストを初期値に再設定
                tv1_1.setTextSize(15);
                tv1_1.setText(sumMPNo);
                // Reads the second group entry, index 1, so when the flag is "1" the list must
                // hold two entries.
                if(purposeFlg.equals("1")) {
                    sumMPNo = mblPhoneNoGroup.get(1).mobile_phone_no1 +"-"+ mblPhoneNoGroup.get(1).mobile_phone_no2 + "-" + mblPhoneNoGroup.get(1).mobile_phone_no3;
                    tv2_2.setText(sumMPNo);
                    tv1_2.setText("携帯電話番号①");
                    tv2_1.setText("携帯電話番号②");
                    tv2_1.setVisibility(View.VISIBLE);
                    tv2_2.setVisibility(View.VISIBLE);
                    tv_attention.setText(R.string.attribute_phone_attention_1);
                }
            }
        }

        // 削除指定の場合・入力済みの場合で表示を変える
        mobilePhoneNo1 = mobilePhoneInfo.mobile_phone_no_group.get(0).mobile_phone_no1;
        // From here on, the local variables hold the pending values from mobilePhoneInfo, not the
        // registered ones from response.
        mobilePhoneNo2 = mobilePhoneInfo.mobile_phone_no_group.get(0).mobile_phone_no2;
        mobilePhoneNo3 = mobilePhoneInfo.mobile_phone_no_group.get(0).mobile_phone_no3;

        // 表示を制御するUIパーツをセット
        RadioGroup rg_mp = (RadioGroup)findViewById(R.id.rg_mp);
        View bg_dummy = findViewById(R.id.bg_dummy_mobile_phone);

        // 999-9999-9999 is what onCheckedChanged stores for the delete option, so a pending delete
        // re-selects delete here.
        if (mobilePhoneNo1.equals("999") && mobilePhoneNo2.equals("9999") && mobilePhoneNo3.equals("9999")) {
            // 削除指定の場合はラジオボタンを「削除」にチェック
            bg_dummy.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
            // All three parts are marked changed together, which is why initialChangeSize can only
            // be 0 or 3.
            mChangeList[CODE_MP_NO1] = true;
            mChangeList[CODE_MP_NO2] = true;
            mChangeList[CODE_MP_NO3] = true;
            rg_mp.check(R.id.rb_delete);

        } else if (!mobilePhoneNo1.equals("") && !mobilePhoneNo2.equals("") && !mobilePhoneNo3.equals("")) {
            // 入力済みの場合はテキストボックスにユーザデータを表示
            // 背景をセット
            bg_dummy.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
            // テキストを再設定
            EditText et_mp1 = (EditText) findViewById(R.id.et_mobile_phone_no1);
            // A complete pending number is put back into the now visible fields for editing.
            et_mp1.setText(mobilePhoneNo1);
            et_mp1.setVisibility(View.VISIBLE);
            EditText et_mp2 = (EditText) findViewById(R.id.et_mobile_phone_no2);
            et_mp2.setText(mobilePhoneNo2);
            et_mp2.setVisibility(View.VISIBLE);
            EditText et_mp3 = (EditText) findViewById(R.id.et_mobile_phone_no3);
            et_mp3.setText(mobilePhoneNo3);
            et_mp3.setVisibility(View.VISIBLE);
            // 「-」を出現させる
            TextView tv1 = (TextView)findViewById(R.id.tv_phone_hyphen1);
            TextView tv2 = (TextView)findViewById(R.id.tv_phone_hyphen2);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            // ラジオボタンを「変更する」にチェック
            mChangeList[CODE_MP_NO1] = true;
            mChangeList[CODE_MP_NO2] = true;
            mChangeList[CODE_MP_NO3] = true;
            // Selecting change here does not run checkPhoneNumber, because listeners are attached
            // later. When neither branch matches, the layout's default radio selection stays.
            rg_mp.check(R.id.rb_change);
        }
    }

    //拒否対象だったらUIを変更する
    private void item_active_judgment(){
        // Reads the last sent request and the dashboard response from preferences to decide
        // whether the phone controls are locked.
        PreferenceUtil prfUtil = new PreferenceUtil(this);
        String attri_json_send = prfUtil.getPrefSettingString(R.string.pref_attribute_change_info_sent);
        Gson gson = new Gson();
        // Gives null when no sent request is stored, which sends control to the else branch below.
        AttributeChangeEntity attEntity_prf_send = gson.fromJson(attri_json_send, AttributeChangeEntity.class);

        TimeUtil timeUtil = new TimeUtil();
        DashBoardResponse response_prf = new DashBoardResponse();
        String resMemberNo;
        String prfMemberNo;
        String response_json = prfUtil.getPrefSettingString(R.string.pref_response_dashboard);
        // The member number from the dashboard response is compared with the account stored with
        // the attribute change.
        if (response_json != null){
            response_prf = gson.fromJson(response_json, DashBoardResponse.class);
            prfMemberNo = prfUtil.getPrefSettingString(R.string.pref_attribute_change_account);
            resMemberNo = response_prf.business.member_no;
        } else {
            // 一致しない値にしておく
            prfMemberNo = "0";
            // Two different placeholders make the member check below fail when no dashboard
            // response is stored.
            resMemberNo = "1";
        }
        // true means changeable; this is the default when there is no sent request for the same
        // member.
        boolean[] inactiveArray = {true};
        if(attEntity_prf_send != null && resMemberNo != null && resMemberNo.equals(prfMemberNo)) {
            // 送信済みの内容から24時間経過しているかを判定する
            boolean active1 = timeUtil.Check_24HoursActive(attEntity_prf_send.business.mobile_phone_info.mobile_phone_no_group.get(0).mobile_phone_no1);
            inactiveArray = new boolean[]{active1};
        }
        else{
            // 送信済みデータがないか別の会員の場合はプリファレンスの送信済みリクエストを削除する
            prfUtil.setPrefSettingString(R.string.pref_attribute_change_info_sent,"");
        }

        // Collects the labels of locked items for the banner message.
        StringBuilder nameSentence =new StringBuilder();
        if (inactiveArray.length >0){
            // inactiveArray is always built with one element, so only index 0 is handled.
            for (int boo = 0; boo < inactiveArray.length; boo++) {
                // A false (locked) entry greys the texts and radio buttons and disables the three
                // radio buttons so the option cannot change.
                if (!inactiveArray[boo]) {
                    if (boo == 0) {
                        //アイコンを表示する
                        ConstraintLayout iv = findViewById(R.id.iv_attribute_change_impossible_mobile_phone);
                        if (iv != null) iv.setVisibility(View.VISIBLE);
                        //タイトル
                        TextView tv1_1 = (TextView) findViewById(R.id.tv_headline_mp1);
                        TextView tv1_2 = (TextView) findViewById(R.id.tv_headline_mp2);
                        if (tv1_1 != null && tv1_2 != null) {
                            tv1_1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            tv1_2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            //topのマージンを増やす
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv1_1.getLayoutParams();
                            if (mlp != null) {
                                // Makes room for the lock icon; the unlocked branch restores the
                                // margin to 14dp.
                                mlp.topMargin = dpToPx(33);
                                tv1_1.setLayoutParams(mlp);
                            }
                        }

                        //番号
                        TextView tv2_1 = (TextView) findViewById(R.id.tv_mp_no1);
                        TextView tv2_2 = (TextView) findViewById(R.id.tv_mp_no2);

                        RadioButton rb_nechange = (RadioButton)findViewById(R.id.rb_no_change);
                        RadioButton rb_change = (RadioButton)findViewById(R.id.rb_change);
                        RadioButton rb_delete = (RadioButton)findViewById(R.id.rb_delete);

                        TextView tv_attention1 = (TextView) findViewById(R.id.tv_mp_attention_asta);
                        TextView tv_attention = (TextView) findViewById(R.id.tv_mp_attention);

                        if (tv2_1 != null && tv2_2 != null && rb_nechange != null && rb_change != null && rb_delete != null
                                && tv_attention1 != null && tv_attention != null) {
                            tv2_1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            tv2_2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            rb_nechange.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            rb_change.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            rb_delete.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            tv_attention1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                            tv_attention.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));

                            rb_nechange.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                            rb_change.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                            rb_delete.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);

                            rb_nechange.setEnabled(false);
                            rb_change.setEnabled(false);
                            rb_delete.setEnabled(false);
                        }
                        // Each label ends with "、", which is trimmed once after the loop.
                        nameSentence.append("携帯番号、");
                    }
                } else {
                    // An active entry undoes every lock change, restoring colours, the radio icon,
                    // the margin and enabled radios.
                    if (boo == 0) {
                        //アイコンを非表示にする
                        ConstraintLayout iv = findViewById(R.id.iv_attribute_change_impossible_mobile_phone);
                        if (iv != null) iv.setVisibility(View.GONE);
                        //タイトルの色
                        TextView tv1_1 = (TextView) findViewById(R.id.tv_headline_mp1);
                        TextView tv1_2 = (TextView) findViewById(R.id.tv_headline_mp2);
                        if (tv1_1 != null && tv1_2 != null) {
                            tv1_1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            tv1_2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            //topのマージンを元に戻す
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv1_1.getLayoutParams();
                            if (mlp != null) {
                                mlp.topMargin = dpToPx(14);
                                tv1_1.setLayoutParams(mlp);
                            }
                        }

                        //各テキストの色
                        TextView tv2_1 = (TextView) findViewById(R.id.tv_mp_no1);
                        TextView tv2_2 = (TextView) findViewById(R.id.tv_mp_no2);

                        RadioButton rb_nechange = (RadioButton)findViewById(R.id.rb_no_change);
                        RadioButton rb_change = (RadioButton)findViewById(R.id.rb_change);
                        RadioButton rb_delete = (RadioButton)findViewById(R.id.rb_delete);

                        TextView tv_attention1 = (TextView) findViewById(R.id.tv_mp_attention_asta);
                        TextView tv_attention = (TextView) findViewById(R.id.tv_mp_attention);

                        if (tv2_1 != null && tv2_2 != null && rb_nechange != null && rb_change != null && rb_delete != null
                                && tv_attention1 != null && tv_attention != null) {
                            tv2_1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            tv2_2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            rb_nechange.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            rb_change.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            rb_delete.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            tv_attention1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                            tv_attention.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));

                            rb_nechange.setButtonDrawable(R.drawable.iconchange_setting);
                            rb_change.setButtonDrawable(R.drawable.iconchange_setting);
                            rb_delete.setButtonDrawable(R.drawable.iconchange_setting);

                            rb_nechange.setEnabled(true);
                            rb_change.setEnabled(true);
                            rb_delete.setEnabled(true);
                        }
                    }
                }
            }
            // A non-empty sentence means at least one item is locked and shows the in-progress
            // banner.
            if(nameSentence.length() > 0){

                // 末尾の`、`を削除
                nameSentence.deleteCharAt(nameSentence.length() - 1);
                nameSentence.append("は変更手続き中です。");

                ConstraintLayout llt = findViewById(R.id.cl_attribute_change_in_content_mobile);
                TextView txt = findViewById(R.id.text_attribute_change_in_content);
                if (llt != null && txt != null){
                    llt.setVisibility(View.VISIBLE);
                    txt.setText(nameSentence);
                }
            }
            else{
                // With nothing locked, the banner is hidden.
                ConstraintLayout llt =findViewById(R.id.cl_attribute_change_in_content_mobile);
                if (llt != null) llt.setVisibility(View.GONE);
            }
        }
        else{
            Logger.e("error", "inactiveArrayがnullまたは中身がない");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons registered in setListener reach this handler.
        int viewId = view.getId();
        if (viewId == R.id.ib_transfer_confirm) {  // 送信ボタン
            // A true entry may come from user input or from pending data pre-marked in
            // setAttributeInfo.
            if (Arrays.asList(mChangeList).contains(true)) {
                // 携帯電話情報をセットして確認画面へ遷移する
                attCtl.setEntityMobilePhoneInfo();
                moveActivity(AttributeConfirmActivity.class, null, false);
            } else {
                // Reached when submit is enabled only through initialChangeSize. For example,
                // pending data existed and the user then picked the first radio option, which
                // clears every change flag.
                AttributeNoDataMessageFragment fragment = AttributeNoDataMessageFragment.newInstance("");
                fragment.setContext(this);
                fragment.setAsyncCallback(null);
                fragment.show(getSupportFragmentManager(), "ATTRIBUTE_FRAGMENT_TAG");
            }
        } else if (viewId == R.id.ib_cancel) {  // キャンセルボタン
            finish();
        }
    }

    // フォーカスに合わせてEditText(携帯電話番号①②③)の外枠を変更する
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Sets the border of the focused field. checkPhoneNumber also sets borders, and whichever
        // call runs last decides the colour.
        EditText et = (EditText) findViewById(view.getId());
        if (hasFocus) {
            // フォーカス中
            if (et != null) et.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        } else {
            // 離れた時は外枠を通常の濃いグレーに戻す
            if (et != null) et.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit in any of the three fields re-validates all of them together.
        checkPhoneNumber();
    }

    // 携帯電話番号のラジオボタンをクリックした時の処理
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        // The option is chosen by position in the group, 0, 1 or other, not by id, so reordering
        // the layout's radio children changes the behaviour.
        AppCompatRadioButton rb = findViewById(viewId);
        int radioIndex = radioGroup.indexOfChild(rb);

        EditText et1 = (EditText)findViewById(R.id.et_mobile_phone_no1);
        EditText et2 = (EditText)findViewById(R.id.et_mobile_phone_no2);
        EditText et3 = (EditText)findViewById(R.id.et_mobile_phone_no3);
        TextView tv1 = (TextView)findViewById(R.id.tv_phone_hyphen1);
        TextView tv2 = (TextView)findViewById(R.id.tv_phone_hyphen2);

        TextView tv_attention = (TextView) findViewById(R.id.tv_mp_error);
        View bg_dummy_mobile_phone = findViewById(R.id.bg_dummy_mobile_phone);

        // If any needed view is missing, the handler does nothing, including the error and change
        // updates.
        if (et1 == null || et2 == null || et3 == null || tv1 == null || tv2 == null || tv_attention == null || bg_dummy_mobile_phone == null) return;

        // Each option first hides the error text; option 1 may show it again through
        // checkPhoneNumber.
        tv_attention.setVisibility(View.GONE);

        // Option 0 hides the inputs and clears all error and change flags.
        if (radioIndex == 0) {
            // テンキーを閉じる
            inputMethodManager.hideSoftInputFromWindow(sv_parent_layer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // テキストボックスを非表示にする
            et1.setVisibility(View.GONE);
            et2.setVisibility(View.GONE);
            et3.setVisibility(View.GONE);
            // 「-」の文字を消す
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            // 背景をセット
            bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_default);
            // エラー・変更状態をリセットする
            changeErrorList(CODE_MP_NO1, false);
            changeErrorList(CODE_MP_NO2, false);
            changeErrorList(CODE_MP_NO3, false);
            // Errors are cleared before these calls, so the last changeItemList sees no errors.
            // With nothing changed, submit is enabled only if initialChangeSize is nonzero. Each
            // call also stores "" for its part.
            changeItemList(CODE_MP_NO1, false, "");
            changeItemList(CODE_MP_NO2, false, "");
            changeItemList(CODE_MP_NO3, false, "");
        } else if (radioIndex == 1) {
            // テキストボックスを再表示する
            et1.setVisibility(View.VISIBLE);
            et2.setVisibility(View.VISIBLE);
            et3.setVisibility(View.VISIBLE);
            // 「-」の文字を出す
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            // number欄にフォーカスを移動しキーボードを出す
            et1.requestFocus();
            // The checkPhoneNumber call that follows rebuilds the error and change state from
            // whatever text the fields already hold, such as the pending number set by
            // setAttributeInfo.
            inputMethodManager.showSoftInput(et1, 0);
            // バリデーションをチェックする
            checkPhoneNumber();
        } else {
            // テンキーを閉じる
            inputMethodManager.hideSoftInputFromWindow(sv_parent_layer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // テキストボックスを非表示にする
            et1.setVisibility(View.GONE);
            et2.setVisibility(View.GONE);
            et3.setVisibility(View.GONE);
            // 「-」の文字を消す
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            // 背景をセット
            bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);

            // 削除の場合は`999`-`9999`-`9999`をセットする
            mErrorList[CODE_MP_NO1] = false;
            mErrorList[CODE_MP_NO2] = false;
            mErrorList[CODE_MP_NO3] = false;
            // mErrorList is cleared directly before these calls, so the last changeItemList sees
            // no errors and enables submit. The stored 999, 9999 and 9999 are the values
            // setAttributeInfo recognises as a pending delete.
            changeItemList(CODE_MP_NO1, true, "999");
            changeItemList(CODE_MP_NO2, true, "9999");
            changeItemList(CODE_MP_NO3, true, "9999");
        }
    }

    // 携帯電話番号のテキストを判定する
    private void checkPhoneNumber() {
        // Sets the error and change state of all three parts as one unit: either all accepted with
        // their text, or all rejected with "".
        EditText et1 = (EditText)findViewById(R.id.et_mobile_phone_no1);
        EditText et2 = (EditText)findViewById(R.id.et_mobile_phone_no2);
        EditText et3 = (EditText)findViewById(R.id.et_mobile_phone_no3);
        TextView tv_attention = (TextView) findViewById(R.id.tv_mp_error);
        View bg_dummy_mobile_phone = findViewById(R.id.bg_dummy_mobile_phone);

        if (et1 == null || et2 == null || et3 == null || tv_attention == null || bg_dummy_mobile_phone == null) return;

        String str1 = et1.getText().toString();
        String str2 = et2.getText().toString();
        String str3 = et3.getText().toString();

        // The length check applies to the total, not to each part.
        int str_count = str1.length() + str2.length() + str3.length();

        MyValidation valid = new MyValidation();
        // Each part goes through MyValidation.isHankakuSu with bounds 1 and 11. The results are
        // used only when no part is empty.
        boolean valid_str1 = valid.isHankakuSu(str1, 1, 11);
        boolean valid_str2 = valid.isHankakuSu(str2, 1, 11);
        boolean valid_str3 = valid.isHankakuSu(str3, 1, 11);

        // テキストに不足があるか否かを判定
        if (str1.equals("") || str2.equals("") || str3.equals("")) {
            // Any empty part rejects the whole number without the error text, unless the total is
            // too long, as below.
            tv_attention.setVisibility(View.GONE);
            // 背景をセット
            bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_default);
            changeErrorList(CODE_MP_NO1, true);
            changeErrorList(CODE_MP_NO2, true);
            changeErrorList(CODE_MP_NO3, true);
            changeItemList(CODE_MP_NO1, false, "");
            changeItemList(CODE_MP_NO2, false, "");
            changeItemList(CODE_MP_NO3, false, "");

            // テキストの長さがオーバーしている場合のアラート
            if (str_count > 11) {
                // Too long even with a part empty. For example, "0901234" and "56789" with an
                // empty third part total 12, so the red borders and error text appear.
                et1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                et2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                et3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                tv_attention.setVisibility(View.VISIBLE);
                // 背景をセット
                bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_default);
            }
        } else {
            // All parts pass validation, so the outcome depends on the total length.
            if (valid_str1 && valid_str2 && valid_str3) {
                // Exactly 11 characters is accepted however they are split. For example, "090",
                // "1234" and "5678" total 3+4+4 = 11.
                if (str_count == 11) {
                    et1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    et2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    et3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    tv_attention.setVisibility(View.GONE);
                    // 背景をセット
                    bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);

                    // 入力内容を変更ありとして保持
                    changeErrorList(CODE_MP_NO1, false);
                    changeErrorList(CODE_MP_NO2, false);
                    changeErrorList(CODE_MP_NO3, false);
                    // Each accepted part is marked changed and stored. submit is enabled only once
                    // all three flags are set.
                    changeItemList(CODE_MP_NO1, true, str1);
                    changeItemList(CODE_MP_NO2, true, str2);
                    changeItemList(CODE_MP_NO3, true, str3);
                } else if (str_count > 11) {
                    et1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    et2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    et3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    tv_attention.setVisibility(View.VISIBLE);
                    // 背景をセット
                    bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_default);

                    // 送信ボタンを無効化
                    changeErrorList(CODE_MP_NO1, true);
                    changeErrorList(CODE_MP_NO2, true);
                    changeErrorList(CODE_MP_NO3, true);
                    changeItemList(CODE_MP_NO1, false, "");
                    changeItemList(CODE_MP_NO2, false, "");
                    changeItemList(CODE_MP_NO3, false, "");
                } else {
                    // Under 11, for example "090", "1234" and "567" totalling 10, is silently
                    // rejected while the user is still typing, so submit stays disabled.
                    tv_attention.setVisibility(View.GONE);
                    // 背景をセット
                    bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_default);

                    changeErrorList(CODE_MP_NO1, true);
                    changeErrorList(CODE_MP_NO2, true);
                    changeErrorList(CODE_MP_NO3, true);
                    changeItemList(CODE_MP_NO1, false, "");
                    changeItemList(CODE_MP_NO2, false, "");
                    changeItemList(CODE_MP_NO3, false, "");
                }
            } else {
                // 背景をセット
                bg_dummy_mobile_phone.setBackgroundResource(R.drawable.background_default);
                // Any part failing validation gets red borders and the error text, whatever the
                // length.
                et1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                et2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                et3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                tv_attention.setVisibility(View.VISIBLE);
                changeErrorList(CODE_MP_NO1, true);
                changeErrorList(CODE_MP_NO2, true);
                changeErrorList(CODE_MP_NO3, true);
                changeItemList(CODE_MP_NO1, false, "");
                changeItemList(CODE_MP_NO2, false, "");
                changeItemList(CODE_MP_NO3, false, "");
            }
        }
    }

    // 送信ボタンの活性状態を変更する
    private void changeEnabled(boolean push) {
        // The single place that changes the submit button's enabled state.
        ImageButton ib = (ImageButton)findViewById(R.id.ib_transfer_confirm);
        if (ib != null) ib.setEnabled(push);
    }

    // エラー状態を保持するリストを更新する（編集時の変更）
    private void changeErrorList(int code, boolean err) {
        // Only records the flag. The button is recomputed in changeItemList, so callers set errors
        // before items.
        mErrorList[code] = err;
    }

    // 変更状態を保持するリストを更新する（編集時の変更）
    private void changeItemList(int code, boolean change, String value) {
        // Records the part's change flag, stores its value and then recomputes the submit button
        // from both lists.
        mChangeList[code] = change;

        // 変更後の値をプリファレンスへ保持しておく
        if (attCtl != null) {
            // Every call writes through, so rejected or reset parts store "" and a delete stores
            // 999, 9999 and 9999.
            attCtl.setPrefMobilePhoneInfo(code, value);
        }

        List<Boolean> errList = Arrays.asList(mErrorList);
        List<Boolean> changeList = Arrays.asList(mChangeList);

        if (!errList.contains(true)) {
            // With no errors, one changed part is enough to enable submit; checkPhoneNumber's
            // three calls leave the last result standing.
            if (changeList.contains(true)) { // （エラーなし＆データあり）
                changeEnabled(true);
            } else { // （エラーなし＆データなし）
                // With no errors and no changes, submit is disabled unless pending data was
                // pre-marked at start.
                changeEnabled(false);
                // 初期化時に変更ありの項目があった場合は送信ボタンを有効にする
                if (initialChangeSize != 0) changeEnabled(true);
            }
        } else { // （エラーあり＆データあり or エラーあり＆データなし）
            changeEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        // Reports this screen view to the Karte tracker with names from string resources on every
        // resume, including after returning from the confirmation screen.
        super.onResume();

        String name = getString(R.string.view_name_karte_attribute_change_mobile);
        String title = getString(R.string.view_title_karte_attribute_change_mobile);
        Tracker.view(name, title);
    }
}
