/*
 * Builds a confirmation screen for pending customer attribute changes and submits them. onCreate
 * calls setAttributeInfo once. That method reads the pending change entity from preferences and
 * the cached inquiry response through AttributeCtlUtil, then shows or hides label/value rows in
 * four sections: personal, mobile phone, home and workplace. text_ids stores each row as an
 * adjacent pair, the label at an even index and its value at the next, and
 * setVisibleText/setGoneText take that even index. Tapping the done button, which stays disabled
 * until the checkbox is checked, completes the entity using flags set during display and sends it
 * with AttributeTask. asyncCallback then handles the API result, the error dialog and the
 * job-change dialog.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.dialog.AttributeAPIErrorMessageFragment;
import jp.co.renrefen.caltavik.dialog.JobChangeDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;
import jp.co.renrefen.caltavik.rest.task.AttributeTask;
import jp.co.renrefen.caltavik.util.AttributeCtlUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * Acts as its own click listener for all section buttons, its own checkbox listener, and the
 * AsyncCallback target for AttributeTask and the dialog fragments it shows, so every result is
 * sorted by asyncCode in asyncCallback.
 */
public class AttributeConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AsyncCallback {

    //変更確認画面の項目と変更有無フラグを設定
    private final int[]
    text_ids = new int[]{
            R.id.tv_personal_headline_ch_name,      R.id.tv_personal_ch_name,
            R.id.tv_personal_headline_jp_name,      R.id.tv_personal_jp_name,
            R.id.tv_personal_headline_sex_marriage, R.id.tv_personal_sex_marriage,
            R.id.tv_personal_headline_family_child, R.id.tv_personal_family_child,
            R.id.tv_personal_headline_home_style,   R.id.tv_personal_home_style,

            R.id.tv_mobile_phone_headline1,         R.id.tv_mobile_phone1,

            R.id.tv_home_headline_post_no,          R.id.tv_home_post_no,
            R.id.tv_home_headline_address,          R.id.tv_home_adress,
            R.id.tv_home_headline_home_phone,       R.id.tv_home_home_phone,
            R.id.tv_home_headline_kind_nominee_kbn, R.id.tv_personal_kind_nominee_kbn,
            R.id.tv_home_headline_hs_burden,        R.id.tv_personal_hs_burden,
            R.id.tv_home_headline_hs_ym,            R.id.tv_personal_hs_ym,

            R.id.tv_crp_headline_name,              R.id.tv_crp_name,
            R.id.tv_crp_headline_post_no,           R.id.tv_crp_post_no,
            R.id.tv_crp_headline_address,           R.id.tv_crp_address,
            R.id.tv_crp_headline_phone1,            R.id.tv_crp_phone1,
            R.id.tv_crp_headline_work1,             R.id.tv_crp_work1,
            R.id.tv_crp_headline_insurance,         R.id.tv_crp_insurance,
            R.id.tv_crp_headline_work2,             R.id.tv_crp_work2,
            R.id.tv_crp_headline_crp_size,          R.id.tv_crp_crp_size,
            R.id.tv_crp_headline_enter_form,        R.id.tv_crp_enter_form,
            R.id.tv_crp_headline_start_dy,          R.id.tv_crp_start_dy,
            R.id.tv_crp_headline_salary_dy,         R.id.tv_crp_salary_dy,
            R.id.tv_crp_headline_yearly_pay,        R.id.tv_crp_yearly_pay
    };

    /**
     * Set true when the done button starts a request and cleared 1500 ms after the
     * ATTRIBUTE_CHANGE callback; while true, further done taps are ignored.
     */
    private boolean     isChangeAPIRunning;         //変更API実行中フラグ
    /**
     * Set in setAttributeInfo when the home street changed but the address from getAddress(0) is
     * empty; on submit it triggers attCtl.setEntityAddress on the entity.
     */
    private boolean     setEntityAddress;           //郵便番号項目送信フラグ
    /**
     * Set when the home address is non-empty but the street was left empty; on submit it triggers
     * attCtl.setEntityStreet.
     */
    private boolean     setEntityStreet;            //丁目以降の住所項目送信フラグ
    /**
     * Workplace counterpart of setEntityAddress: set when crp_street changed but getAddress(1) is
     * empty, and applied via setEntityCrpAddress on submit.
     */
    private boolean     setEntityCrpAddress;        //会社郵便番号項目送信フラグ
    /**
     * Workplace counterpart of setEntityStreet: set when the company address is present but
     * crp_street is empty, and applied via setEntityCrpStreet on submit.
     */
    private boolean     setEntityCrpStreet;         //会社丁目以降の住所項目送信フラグ
    private boolean     isCrpInfoChange;
    /**
     * True when the workplace name holds the deletion marker "勤務先削除"; on submit it makes
     * attCtl.deleteCrpInfo run on the entity.
     */
    private boolean     isDeleteCrp;

    //属性データユーティリティクラス
    private AttributeCtlUtil attCtl;
    //属性選択アイテムクラス
    private AttributeData attData;
    //属性変更依頼送信バッチデータクラス
    private AttributeChangeEntity changeEntity;
    //属性問合せAPIレスポンスクラス
    private AttributeInquiryResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before any findViewById call below, and attCtl/attData are
        // created before setAttributeInfo, which returns early if either is null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute_confirm);

        //アクションバー設定
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Replaces the standard title with a custom view that holds the title text and a back
        // button.
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        //アクションバータイトル表示変更
        TextView myText = (TextView)findViewById(R.id.mytext);
        // The custom view may lack these ids, so both lookups are null-checked before use.
        if(myText != null){
            myText.setText(R.string.activity_title_attribute_inquiry);
        }
        ImageButton IBback = (ImageButton) findViewById(R.id.ib_back);
        if(IBback != null) {
            IBback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back closes this screen without sending anything; the pending entity remains
                    // wherever attCtl keeps it.
                    finish();
                }
            });
        }

        //属性データユーティリティクラスを作成
        attCtl = new AttributeCtlUtil(getApplicationContext());
        //属性選択アイテムクラスを作成
        attData = new AttributeData();

        //項目変更ボタンリスナー設定
        setListener();

        //属性情報取得
        setAttributeInfo();

        //変更完了ボタン無効化
        changeEnabled(false);

    }

    //項目変更ボタンリスナー設定
    private void setListener(){

        //変更ボタン取得配列
        int[] IBid = new int[]{
                R.id.ib_change_personal, R.id.ib_change_mobile_phone, R.id.ib_change_home, R.id.ib_change_crp, R.id.ib_attribute_change_done
        };

        // The same listener (this) is attached to all five buttons, and onClick tells them apart
        // by view id; any id missing from the layout is skipped.
        ImageButton IB;
        for(int i = 0; i < IBid.length; i++){
            IB = (ImageButton) findViewById(IBid[i]);
            if(IB != null){
                IB.setOnClickListener(this);
            }
        }

        // The checkbox is the only control that enables the done button, through onCheckedChanged
        // and changeEnabled.
        CheckBox CB = (CheckBox) findViewById(R.id.cb_attribute_change);
        if(CB != null){
            CB.setOnCheckedChangeListener(this);
        }
    }

    //属性情報取得
    private void setAttributeInfo() {

        //初期化
        TextView TV;
        //TV表示判定フラグ
        boolean tvFlg;
        //TV表示判定ID
        int TVid = 0;

        //画面の項目が全て設定されたか判定
        for (int i : text_ids) {
            // Verifies that every row view exists before anything is shown. If one is missing the
            // whole method returns, which lets setVisibleText and setGoneText dereference their
            // views without null checks.
            TV = (TextView) findViewById(i);
            if (TV == null) return;
        }

        // Both helpers are needed below, attCtl for data and decoding and attData for the code
        // tables.
        if (attCtl == null || attData == null) return;

        //属性変更依頼送信バッチのデータをPreferenceから作成
        changeEntity = attCtl.getPrefAllData();
        //属性問合せAPIレスポンスクラスを作成
        response = attCtl.getTempData();

        // changeEntity holds only the edited values, with "" meaning unchanged, and response holds
        // the current values used to complete partial edits. Each field read below must be
        // non-null, because equals is called on it directly.
        if (changeEntity == null || response == null) return;

        // Each personal row is shown only when its field changed. tvFlg records whether at least
        // one row in this section ended up visible.
        if (changeEntity.business.personal_info != null) {

            String str;
            String ch_name_sei;
            String ch_name_mei;
            String jp_name_sei;
            String jp_name_mei;
            String sex_marriage_kbn;
            String home_style_kbn;
            String family_no;
            String child_no;

            //氏名（漢字）
            tvFlg = false;
            ch_name_sei = changeEntity.business.personal_info.ch_name_sei;
            if (!ch_name_sei.equals("")) {
                ch_name_mei = response.business.personal_info.ch_name_mei;
                // A changed surname is joined with a full-width space to the given name taken from
                // the current response, not from the change entity.
                str = ch_name_sei + "　" + ch_name_mei;
                // Index 0 selects the label/value pair at text_ids[0] and text_ids[1], which are
                // the name headline and the name value.
                setVisibleText(0, str);
                tvFlg = true;
            } else {
                setGoneText(0);
            }

            //通称名
            jp_name_sei = changeEntity.business.personal_info.jp_name_sei;
            if (!jp_name_sei.equals("")) {
                jp_name_mei = response.business.personal_info.jp_name_mei;
                // Both halves are converted with attCtl.halfToFull before joining, so the shown
                // alias uses the converted forms.
                jp_name_sei = attCtl.halfToFull(jp_name_sei);
                jp_name_mei = attCtl.halfToFull(jp_name_mei);
                str = jp_name_sei + "　" + jp_name_mei;
                setVisibleText(2, str);
                tvFlg = true;
            } else {
                setGoneText(2);
            }

            //性別・婚姻ステータス
            sex_marriage_kbn = changeEntity.business.personal_info.sex_marriage_kbn;
            if (!sex_marriage_kbn.equals("")) {
                TVid = 4;
                // decodeData looks the code up in attData.sex_marriage. If it returns "", neither
                // setVisibleText nor setGoneText runs, so the row keeps its layout default
                // visibility and tvFlg is not set.
                str = attCtl.decodeData(sex_marriage_kbn, attData.sex_marriage);
                if (!str.equals("")) {
                    setVisibleText(TVid, str);
                    tvFlg = true;
                }
            } else {
                setGoneText(4);
            }

            //世帯　人内子供　人
            family_no = changeEntity.business.personal_info.family_no;
            child_no = changeEntity.business.personal_info.child_no;
            // The household row is hidden only when both counts are unchanged; if either changed,
            // the missing one is filled from the current response.
            if (family_no.equals("") && child_no.equals("")) {
                setGoneText(6);
            } else {
                //世帯の項目が未変更の場合　現在の婚姻ステータスを取得
                if (family_no.equals("")) {
                    // When only the child count changed, the shown household size comes from the
                    // response. If the current marital status is "3" or "4", it is reduced by one
                    // unless it is "99". For example, family "3" with status "4" shows 2. A
                    // non-numeric value leaves f at 0, which then becomes -1.
                    family_no = response.business.personal_info.family_no;
                    sex_marriage_kbn = response.business.personal_info.sex_marriage_kbn;
                    if (sex_marriage_kbn.equals("3") || sex_marriage_kbn.equals("4")) {
                        //婚姻ステータスが3または4の場合　世帯数は値-1
                        if (!family_no.equals("99")) {
                            int f = 0;
                            try {
                                f = Integer.parseInt(family_no);
                            } catch (NumberFormatException ignored) {}
                            f--;
                            family_no = String.valueOf(f);
                        }
                    }
                }
                //子供の項目が未変更の場合　現在の値を取得
                if (child_no.equals("")) {
                    child_no = response.business.personal_info.child_no;
                }
                // For example, family "4" and child "2" produce "4人内子供2人".
                setVisibleText(6, family_no + "人内子供" + child_no + "人");
                tvFlg = true;
            }

            //住居形態
            home_style_kbn = changeEntity.business.personal_info.home_style_kbn;
            if (!home_style_kbn.equals("")) {
                str = attCtl.decodeData(home_style_kbn, attData.home_style);
                if (!str.equals("")) {
                    setVisibleText(8, str);
                    tvFlg = true;
                }
            } else {
                setGoneText(8);
            }

            // Section styling: if any row is visible, the contents are shown and the header uses
            // the top-corner background. Otherwise the contents collapse and the header uses the
            // all-corner background.
            ConstraintLayout CLtitle = (ConstraintLayout) findViewById(R.id.cl_personal_head);
            ConstraintLayout CLcontents = (ConstraintLayout) findViewById(R.id.cl_personal_contents);

            if (CLtitle != null && CLcontents != null) {
                if (tvFlg) {
                    CLcontents.setVisibility(View.VISIBLE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_topcorner_radius3dp));
                } else {
                    CLcontents.setVisibility(View.GONE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp_type2));
                }
            }
        }
        //電話(自宅、携帯、会社)
        if (changeEntity.business.mobile_phone_info != null) {
            //携帯
            String mp1;
            String mp2;
            String mp3;
            tvFlg = false;
            // Only the first element of the phone group list is read, so a non-null list must hold
            // at least one entry. A null list leaves tvFlg false and collapses the section.
            ArrayList<AttributeChangeEntity.MobilePhoneNoGroup> mpGroup = changeEntity.business.mobile_phone_info.mobile_phone_no_group;
            if (mpGroup != null) {
                mp1 = mpGroup.get(0).mobile_phone_no1;
                mp2 = mpGroup.get(0).mobile_phone_no2;
                mp3 = mpGroup.get(0).mobile_phone_no3;

                // All three parts being "999", "9999" and "9999" is treated as a deletion and
                // shown as "削除". Three non-empty parts are shown hyphen-joined, such as
                // 090-1234-5678, and any other mix hides the row.
                if (mp1.equals("999") && mp2.equals("9999") && mp3.equals("9999")) {
                    setVisibleText(10, "削除");
                    tvFlg = true;
                } else if (!mp1.equals("") && !mp2.equals("") && !mp3.equals("")) {
                    setVisibleText(10, mp1 + "-" + mp2 + "-" + mp3);
                    tvFlg = true;
                } else {
                    setGoneText(10);
                }
            }
            ConstraintLayout CLtitle = (ConstraintLayout) findViewById(R.id.cl_mobile_phone_head);
            ConstraintLayout CLcontents = (ConstraintLayout) findViewById(R.id.cl_mobile_phone_contents);

            if (CLtitle != null && CLcontents != null) {
                if (tvFlg) {
                    CLcontents.setVisibility(View.VISIBLE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_topcorner_radius3dp));
                } else {
                    CLcontents.setVisibility(View.GONE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp_type2));
                }
            }
        }

        if (changeEntity.business.home_info != null) {

            //自宅
            String str;
            String post_no;
            String address;
            String street;

            tvFlg = false;

            //郵便番号
            post_no = changeEntity.business.home_info.post_no;
            // A changed home postal code is shown exactly as stored.
            if (!post_no.equals("")) {
                setVisibleText(12, post_no);
                tvFlg = true;
            } else {
                setGoneText(12);
            }

            //住所（漢字に変換）
            address = response.business.home_info.address;
            street = response.business.home_info.street;
            // The address text comes from attCtl.getAddress(0); index 0 is the home address here
            // and index 1 the workplace, matching the setAddress calls in asyncCallback.
            address = attCtl.getAddress(0);
            //町名以降
            street = changeEntity.business.home_info.street;
            if (!address.equals("") && !street.equals("")) {
                setVisibleText(14, address.replace("　", "") + street.replace("　", ""));
                tvFlg = true;
            } else if (!address.equals("") && street.equals("")) {
                street = response.business.home_info.street;
                setVisibleText(14, address.replace("　", "") + street.replace("　", ""));
                setEntityStreet = true;
                tvFlg = true;
            } else if (address.equals("") && !street.equals("")) {
                address = response.business.home_info.address;
                setVisibleText(14, address.replace("　", "") + street.replace("　", ""));
                setEntityAddress = true;
                tvFlg = true;
            } else {
                setGoneText(14);
            }

            //自宅電話
            String hp1;
            String hp2;
            String hp3;
            // Home phone follows the same rules as the mobile phone: first group entry only, the
            // 999-9999-9999 deletion marker, all three parts required otherwise.
            ArrayList<AttributeChangeEntity.HomePhoneNoGroup> hpGroup = changeEntity.business.home_info.home_phone_no_group;
            if (hpGroup != null) {
                hp1 = hpGroup.get(0).home_phone_no1;
                hp2 = hpGroup.get(0).home_phone_no2;
                hp3 = hpGroup.get(0).home_phone_no3;

                if (hp1.equals("999") && hp2.equals("9999") && hp3.equals("9999")) {
                    setVisibleText(16, "削除");
                    tvFlg = true;
                } else if (!hp1.equals("") && !hp2.equals("") && !hp3.equals("")) {
                    setVisibleText(16, hp1 + "-" + hp2 + "-" + hp3);
                    tvFlg = true;
                } else {
                    setGoneText(16);
                }
            }

            //世帯の種類
            TVid = 18;
            String hs_kind_nominee_kbn;
            hs_kind_nominee_kbn = changeEntity.business.home_info.hs_kind_nominee_kbn;
            // The household-kind code is decoded through attData.hs_kind_nominee, and an empty
            // decode leaves the row untouched, as with the other coded rows.
            if (!hs_kind_nominee_kbn.equals("")) {
                str = attCtl.decodeData(hs_kind_nominee_kbn, attData.hs_kind_nominee);
                if (!str.equals("")) {
                    setVisibleText(TVid, str);
                    tvFlg = true;
                }
            } else {
                setGoneText(18);
            }

            //世帯負担額，13，000円／月
            TVid = 20;
            String hs_burden;
            hs_burden = changeEntity.business.home_info.hs_burden;
            if (!hs_burden.equals("")) {
                try{
                    int hb;
                    // The burden is stored in thousands of yen. The parsed number is grouped by
                    // the default-locale NumberFormat and ",000円／月" is appended, so "13" shows
                    // "13,000円／月" and "1300" shows "1,300,000円／月". A non-numeric value is
                    // swallowed, leaving the row and tvFlg unchanged.
                    hb = Integer.parseInt(hs_burden);
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    setVisibleText(TVid, nf.format(hb) + ",000円／月");
                    tvFlg = true;
                }catch (NumberFormatException ignored) {}
            } else {
                setGoneText(20);
            }

            //住宅ローン払始め年月，2015年02月
            TVid = 22;
            String hs_ym;
            hs_ym = changeEntity.business.home_info.hs_ym;
            if (!hs_ym.equals("")) {
                // hs_ym is read as yyyyMM, so "201502" shows "2015年02月". Any non-empty value
                // shorter than six characters makes substring throw.
                str = hs_ym.substring(0, 4) + "年" + hs_ym.substring(4, 6) + "月";
                setVisibleText(TVid, str);
                tvFlg = true;
            } else {
                setGoneText(22);
            }

            ConstraintLayout CLtitle = (ConstraintLayout) findViewById(R.id.cl_home_head);
            ConstraintLayout CLcontents = (ConstraintLayout) findViewById(R.id.cl_home_contents);

            if (CLtitle != null && CLcontents != null) {
                if (tvFlg) {
                    CLcontents.setVisibility(View.VISIBLE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_topcorner_radius3dp));
                } else {
                    CLcontents.setVisibility(View.GONE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp_type2));
                }
            }
        }
        //会社（勤務先）
        if (changeEntity.business.corporation_info != null) {

            String str;
            String start_dy;

            //会社名
            tvFlg = false;
            TVid = 24;
            String crp_name;
            crp_name = changeEntity.business.corporation_info.crp_name;
            // The literal "勤務先削除" marks the workplace as removed and switches to the unemployed
            // display further down. Any other value, including "", shows the changed fields
            // individually.
            if (!crp_name.equals("勤務先削除")) {
                isDeleteCrp = false;
                if (!crp_name.equals("")) {
                    setVisibleText(TVid, crp_name);
                    tvFlg = true;
                } else {
                    setGoneText(24);
                }
                //郵便番号
                String crp_post_no;
                crp_post_no = changeEntity.business.corporation_info.crp_post_no;
                if (!crp_post_no.equals("")) {
                    setVisibleText(26, crp_post_no);
                    tvFlg = true;
                } else {
                    setGoneText(26);
                }
                //所在地（漢字に変換）
                String crp_address;
                String crp_street;
                crp_address = response.business.corporation_info.crp_address;
                crp_street = response.business.corporation_info.crp_street;
                // The workplace address comes from attCtl.getAddress(1), and crp_street is then
                // taken from the change entity. The same four-way completion as the home address
                // follows, using the Crp flags.
                crp_address = attCtl.getAddress(1);
                //町名以降
                crp_street = changeEntity.business.corporation_info.crp_street;
                if (!crp_address.equals("") && !crp_street.equals("")) {
                    setVisibleText(28, crp_address.replace("　", "") + crp_street.replace("　", ""));
                    tvFlg = true;
                } else if (!crp_address.equals("") && crp_street.equals("")) {
                    crp_street = response.business.corporation_info.crp_street;
                    setVisibleText(28, crp_address.replace("　", "") + crp_street.replace("　", ""));
                    setEntityCrpStreet = true;
                    tvFlg = true;
                } else if (crp_address.equals("") && !crp_street.equals("")) {
                    crp_address = response.business.corporation_info.crp_address;
                    setVisibleText(28, crp_address.replace("　", "") + crp_street.replace("　", ""));
                    setEntityCrpAddress = true;
                    tvFlg = true;
                } else {
                    setGoneText(28);
                }
                //会社電話
                String cp1;
                String cp2;
                String cp3;
                ArrayList<AttributeChangeEntity.CrpPhoneNoGroup> cpGroup = changeEntity.business.corporation_info.crp_phone_no_group;
                if (cpGroup != null) {
                    cp1 = cpGroup.get(0).crp_phone_no1;
                    cp2 = cpGroup.get(0).crp_phone_no2;
                    cp3 = cpGroup.get(0).crp_phone_no3;

                    // The workplace phone uses the same first-entry, deletion-marker and all-parts
                    // rules as the other phone rows.
                    if (cp1.equals("999") && cp2.equals("9999") && cp3.equals("9999")) {
                        setVisibleText(30, "削除");
                        tvFlg = true;
                    } else if (!cp1.equals("") && !cp2.equals("") && !cp3.equals("")) {
                        setVisibleText(30, cp1 + "-" + cp2 + "-" + cp3);
                        tvFlg = true;
                    } else {
                        setGoneText(30);
                    }
                }

                //職種1
                TVid = 32;
                String w1;
                w1 = changeEntity.business.corporation_info.work1_kbn;
                if (!w1.equals("")) {
                    // Each workplace code is decoded against its own attData table: work1,
                    // insurance, work2, crp_size, enter_form and day. An empty decode leaves that
                    // row as it is.
                    str = attCtl.decodeData(w1, attData.work1);
                    if (!str.equals("")) {
                        setVisibleText(TVid, str);
                        tvFlg = true;
                    }
                } else {
                    setGoneText(32);
                }

                //保険種類
                TVid = 34;
                String ins;
                ins = changeEntity.business.corporation_info.insurance_kbn;
                if (!ins.equals("")) {
                    str = attCtl.decodeData(ins, attData.insurance);
                    if (!str.equals("")) {
                        setVisibleText(TVid, str);
                        tvFlg = true;
                    }
                } else {
                    setGoneText(34);
                }

                //職種2
                TVid = 36;
                String w2;
                w2 = changeEntity.business.corporation_info.work2_kbn;
                if (!w2.equals("")) {
                    str = attCtl.decodeData(w2, attData.work2);
                    if (!str.equals("")) {
                        setVisibleText(TVid, str);
                        tvFlg = true;
                    }
                } else {
                    setGoneText(36);
                }

                //会社規模
                TVid = 38;
                String crs;
                crs = changeEntity.business.corporation_info.crp_size_kbn;
                if (!crs.equals("")) {
                    str = attCtl.decodeData(crs, attData.crp_size);
                    if (!str.equals("")) {
                        setVisibleText(TVid, str);
                        tvFlg = true;
                    }
                } else {
                    setGoneText(38);
                }

                //入社形態
                TVid = 40;
                String efk;
                efk = changeEntity.business.corporation_info.enter_form_kbn;
                if (!efk.equals("")) {
                    str = attCtl.decodeData(efk, attData.enter_form);
                    if (!str.equals("")) {
                        setVisibleText(TVid, str);
                        tvFlg = true;
                    }
                } else {
                    setGoneText(40);
                }

                //勤務開始年月
                TVid = 42;
                start_dy = changeEntity.business.corporation_info.crp_start_dy;
                if (!start_dy.equals("")) {
                    // crp_start_dy is read as yyyyMM in the same way as hs_ym, so it must have at
                    // least six characters when non-empty.
                    str = start_dy.substring(0, 4) + "年" + start_dy.substring(4, 6) + "月";
                    setVisibleText(TVid, str);
                    tvFlg = true;
                } else {
                    setGoneText(42);
                }
                //給与日
                TVid = 44;
                String sd;
                sd = changeEntity.business.corporation_info.salary_dy;
                if (!sd.equals("")) {
                    str = attCtl.decodeData(sd, attData.day);
                    if (!str.equals("")) {
                        setVisibleText(TVid, str);
                        tvFlg = true;
                    }
                } else {
                    setGoneText(44);
                }

                //年収
                TVid = 46;
                String yp;
                yp = changeEntity.business.corporation_info.yearly_pay;
                if (yp.equals("")) {
                    setGoneText(46);
                } else {
                    //4200 → 4,200万円
                    try{
                        // The annual pay is in units of 万円, so "4200" shows "4,200万円". A
                        // non-numeric value is ignored without showing or hiding the row.
                        int yearly_pay = Integer.parseInt(yp);
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        setVisibleText(TVid, nf.format(yearly_pay) + "万円");
                        tvFlg = true;
                    }catch (NumberFormatException ignored) {}
                }
            }
            //無職
            else {
                // The name row shows "※無職" first, and its headline label is hidden again
                // afterwards. That order matters because setVisibleText also makes the label
                // visible.
                setVisibleText(24, "※無職");
                //会社のタイトル項目非表示
                TV = findViewById(R.id.tv_crp_headline_name);
                if (TV != null) TV.setVisibility(View.GONE);
                //会社の項目非表示
                isDeleteCrp = true;
                // Steps through even indices 26 to 46, hiding the eleven remaining workplace pairs
                // from postal code to annual pay.
                for (int i = 26; i <= 46; i += 2) {
                    setGoneText(i);
                }
                tvFlg = true;
            }

            ConstraintLayout CLtitle = (ConstraintLayout) findViewById(R.id.cl_crp_head);
            ConstraintLayout CLcontents = (ConstraintLayout) findViewById(R.id.cl_crp_contents);

            // The same header styling as the other sections; isCrpInfoChange simply mirrors
            // whether any workplace row is visible.
            if (CLtitle != null && CLcontents != null) {
                if (tvFlg) {
                    isCrpInfoChange = true;
                    CLcontents.setVisibility(View.VISIBLE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_topcorner_radius3dp));
                } else {
                    isCrpInfoChange = false;
                    CLcontents.setVisibility(View.GONE);
                    CLtitle.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp_type2));
                }
            }
        }
    }

    //文字項目表示
    private void setVisibleText(int ID, String displayText){
        //項目名
        TextView TV = (TextView)findViewById(text_ids[ID]);
        //項目
        TextView TVcontent = (TextView)findViewById(text_ids[ID + 1]);

        // ID must be the even label index of a pair, with ID + 1 as its value. The views are not
        // null-checked because setAttributeInfo has already confirmed all text_ids exist.
        TV.setVisibility(View.VISIBLE);
        TVcontent.setVisibility(View.VISIBLE);
        TVcontent.setText(displayText);
    }

    //文字項目非表示
    private void setGoneText(int ID){
        //項目名
        TextView TV = (TextView)findViewById(text_ids[ID]);
        //項目
        TextView TVcontent = (TextView)findViewById(text_ids[ID + 1]);

        // Hides both the label and the value of the pair starting at the even index ID; the value
        // text itself is left unchanged.
        TV.setVisibility(View.GONE);
        TVcontent.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id for the five buttons registered in setListener.
        int id = v.getId();
        if (id == R.id.ib_change_personal) {
            //個人情報変更
            moveActivity(AttributeChangePersonalActivity.class, null, false);
        } else if (id == R.id.ib_change_mobile_phone) {
            //携帯電話変更
            moveActivity(AttributeChangeMobileActivity.class, null, false);
        } else if (id == R.id.ib_change_home) {
            //住まい情報変更
            moveActivity(AttributeChangeHomeActivity.class, null, false);
        } else if (id == R.id.ib_change_crp) {
            //勤務先情報変更
            PreferenceUtil pref = new PreferenceUtil(this);
            // Workplace edits go through the job-change dialog the first time, based on the
            // preference flag. The dialog answer returns through asyncCallback as
            // ATTRIBUTE_JOB_CHANGE, and later taps open the workplace screen directly.
            Bundle bundle;
            //転職ダイヤログ未表示
            if (!pref.getPrefSettingboolean(R.string.pref_attribute_crp_job_change_dialog_displayed)) {
                //転職ダイヤログ表示
                confirmJobChange();
            }
            //転職ダイヤログ表示済み
            else {
                //遷移時にパラメータを渡す
                bundle = getIntent().getExtras();
                //転職用パラメータが存在するか確認
                if (bundle != null && bundle.getBoolean(getString(R.string.bundle_attribute_crp_job_change))) {
                    //勤務先情報変更画面遷移後のバックボタン制御用にputBooleanする
                    bundle.remove(getString(R.string.bundle_attribute_crp_job_change));
                    // When the incoming extras carry the job-change flag, it is swapped for the
                    // back-confirm flag before forwarding. If the intent has no extras, bundle is
                    // null and is passed through as is.
                    bundle.putBoolean(getString(R.string.pref_attribute_change_job_back_kakunin_flg), true);
                }
                // The possibly modified extras bundle of this activity's own intent is forwarded
                // as the parameters for the workplace screen.
                moveActivity(AttributeChangeCorporationActivity.class, bundle, false);
            }
        } else if (id == R.id.ib_attribute_change_done) {
            //変更完了
            Tracker.track(getString(R.string.event_name_karte_hamburger_entry), (TrackCompletion) null);
            // Guards against a second submission while a request is running; the flag is only
            // cleared in asyncCallback.
            if (!isChangeAPIRunning) {
                isChangeAPIRunning = true;

                //住所を設定
                if (attCtl != null) {
                    //住所（郵便番号項目）がセットされている場合　変更完了時に住所項目をセットする
                    if (setEntityAddress) {
                        // Completion steps run only for the flags that setAttributeInfo raised,
                        // each replacing changeEntity with the returned entity.
                        changeEntity = attCtl.setEntityAddress(changeEntity);
                    }
                    //丁目以降（住所の町名以降項目）がセットされている場合変更完了時に町名以降項目をセットする
                    if (setEntityStreet) {
                        changeEntity = attCtl.setEntityStreet(changeEntity);
                    }
                    //勤務先住所（勤務先郵便番号項目）がセットされている場合　変更完了時に勤務先住所項目をセットする
                    if (setEntityCrpAddress) {
                        changeEntity = attCtl.setEntityCrpAddress(changeEntity);
                    }
                    //勤務先丁目以降（勤務先住所の町名以降項目）がセットされている場合変更完了時に勤務先町名以降項目をセットする
                    if (setEntityCrpStreet) {
                        changeEntity = attCtl.setEntityCrpStreet(changeEntity);
                    }

                    //勤務先情報が削除されているか判定
                    if (isDeleteCrp) {
                        // Runs after the workplace address completions, so deleteCrpInfo acts on
                        // the entity those steps produced.
                        changeEntity = attCtl.deleteCrpInfo(changeEntity);
                    }
                }

                //属性変更API呼び出し
                AttributeTask task = new AttributeTask(this, getApplicationContext(), mc, this);
                // The task reports back to this activity through the AsyncCallback argument. Its
                // ATTRIBUTE_CHANGE result is what releases isChangeAPIRunning, so without a
                // callback further done taps stay blocked.
                task.setParameters(0, null, null);
                task.attributeChange(changeEntity);
            }
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reads the state from the button itself, which matches isChecked; checking enables the
        // done button and unchecking disables it again.
        if(buttonView.isChecked()){
            changeEnabled(true);
        }else{
            changeEnabled(false);
        }
    }

    //変更完了実行ボタン有効化
    private void changeEnabled(boolean bool){

        ImageButton IB = (ImageButton) findViewById(R.id.ib_attribute_change_done);

        // Tolerates a layout without the done button by doing nothing.
        if (IB != null) IB.setEnabled(bool);
    }

    //非同期処理後のコールバック
    @Override
    public void asyncCallback(int returnCode, String asyncCode, Map<String, Object> map) {

        //属性変更API処理，属性変更API連続動作制御
        if (asyncCode.equals("ATTRIBUTE_CHANGE")) {

            //属性変更API呼び出し処理終了
            if (returnCode == 0) {

                //属性情報削除
                if (attCtl != null && attData != null) {
                    // After a successful change, the stored entity, cached inquiry response and
                    // both completed addresses are cleared, so the next confirmation does not show
                    // the same pending data.
                    attCtl.clearEntity();
                    //属性変更確認画面同じデータが表示されないよう属性問合せレスポンスデータを削除する
                    attCtl.setTempData(null);

                    //未変更の場合に補完してある，住所，勤務先住所のデータを削除する
                    attCtl.setAddress("", 0);
                    attCtl.setAddress("", 1);
                }
                //変更完了画面へ
                moveActivity(AttributeFinishActivity.class, null, true);

            }
            //API呼び出し失敗
            else {
                //AsyncCallbackTaskの値がnullでない場合
                if (map != null) {

                    // On failure, a map with the API-error key gets the error fragment with this
                    // activity as its callback, and a map with the offline key gets a fixed
                    // connection-error alert. A null map or any other key shows nothing.
                    String key = getString(R.string.callback_resultmap_key_api_error);

                    //APIエラーの場合のエラーダイアログ表示
                    if (map.containsKey(key)){

                        //ダイアログ表示
                        AttributeAPIErrorMessageFragment fragment = AttributeAPIErrorMessageFragment.newInstance();
                        // The fragment receives this activity as both context and callback; the
                        // ATTRIBUTE_MESSAGE branch below then moves to DashBoardActivity.
                        fragment.setContext(this);
                        fragment.setAsyncCallback(this);
                        //タグはとりあえず　ATTRIBUTE_FRAGMENT_TAGに設定
                        fragment.show(getSupportFragmentManager(), "ATTRIBUTE_FRAGMENT_TAG");

                        //定型文
                    } else if (map.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.dialog_login_error_title));
                        // The alert can only be closed with OK, which records a tracking event
                        // before dismissing.
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.IF_ERROR_CONNECTION));
                        builder.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Tracker.track(getString(R.string.event_name_karte_error_zokusei_close), (TrackCompletion) null);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
            //ダブルタップ連続処理防止　制御を処理し終わってから1.5秒後に解放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isChangeAPIRunning = false;
                }
            }, 1500);
        }

        if(asyncCode.equals("ATTRIBUTE_MESSAGE")){
            // The API error dialog reports back under this code, and the app then moves to the
            // dashboard.
            moveActivity2(DashBoardActivity.class,null,true);
        }

        if(asyncCode.equals("ATTRIBUTE_JOB_CHANGE")){

            // Runs only when the job-change dialog returned a result under its map key. A
            // "positive" answer sends the job-change flag as true and anything else as false, and
            // the workplace edit screen opens in both cases.
            if(map != null && map.containsKey(getString(R.string.map_attribute_job_change))){

                String key = getString(R.string.map_attribute_job_change);
                Bundle bundle = new Bundle();
                new PreferenceUtil(this);

                //転職ボタン押下
                if(map.get(key) == "positive"){

                    //パラメータを付与
                    //転職フラグ
                    bundle.putBoolean(getString(R.string.bundle_attribute_crp_job_change), true);
                }
                //転職ボタン以外押下
                else {
                    //転職フラグ
                    bundle.putBoolean(getString(R.string.bundle_attribute_crp_job_change), false);
                }
                moveActivity(AttributeChangeCorporationActivity.class, bundle, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is tracked on every resume, including returns from the edit screens.
        Tracker.view(getString(R.string.view_name_karte_attribute_confirm), getString(R.string.view_title_karte_attribute_confirm));
    }

    //転職ダイヤログ生成
    private void confirmJobChange(){

        // The simple class name serves as the fragment tag. Because this activity is the dialog's
        // callback, its answer arrives in asyncCallback as ATTRIBUTE_JOB_CHANGE.
        String tag = JobChangeDialogFragment.class.getSimpleName();

        JobChangeDialogFragment fragment = JobChangeDialogFragment.newInstance();
        fragment.setAsyncCallback(this);
        fragment.show(getSupportFragmentManager(), tag);
    }
}
