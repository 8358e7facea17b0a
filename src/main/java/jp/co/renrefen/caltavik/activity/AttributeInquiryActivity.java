/*
 * Shows the user's registered attributes (name, sex/marriage, family size, mobile numbers, home
 * address, workplace and yearly pay) from a JSON inquiry result passed in the launching Intent,
 * and opens an edit screen per section. onCreate parses that JSON into a response model, loads it
 * into the AttributeCtlUtil edit state, wires the four edit buttons and fills the text views.
 * onResume clears that edit state and two job-change preferences every time the screen comes back
 * to the foreground. Edit taps forward the same JSON in a Bundle; the workplace edit first shows a
 * job-change dialog whose answer comes back through asyncCallback.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.ArrayList;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.dialog.JobChangeDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.util.AttributeCtlUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * 属性情報確認画面
  */
public class AttributeInquiryActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {
    private static final String TAG = AttributeInquiryActivity.class.getSimpleName();

    /**
     * Starts as an empty model from the constructor and is replaced only when the Intent carries
     * JSON, so later code sees a non-null model either way.
     */
    private AttributeInquiryResponse response;         // 個人情報照会結果データモデル
    private AttributeData attData;
    /**
     * The raw JSON is kept so it can be handed unchanged to the edit screens; while it is null,
     * onClick does nothing.
     */
    private String json;
    private AttributeCtlUtil attCtl;
    /**
     * Set from the Intent in onCreate; decides whether back goes to the dashboard or simply
     * finishes this activity.
     */
    private boolean isGoAttribute = false;

    public AttributeInquiryActivity() {
        response = new AttributeInquiryResponse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");

        setContentView(R.layout.activity_attribute_inquiry);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);

        TextView title = (TextView) findViewById(R.id.mytext);
        if (title != null) {
            title.setText(R.string.activity_title_attribute_inquiry);
        }

        Intent recv = getIntent();
        String KEY = getString(R.string.bundle_shurou_go_attribute);
        // Defaults to false when the extra is absent.
        isGoAttribute = recv.getBooleanExtra(KEY, false);

        ImageButton btnBack = (ImageButton) findViewById(R.id.ib_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing order: a pending job-change tap flag wins and is cleared before
                    // going to the registration-change menu; otherwise the Intent flag picks the
                    // dashboard, and with neither this activity just finishes. onKeyDown repeats
                    // the same rule, so keep both in step.
                    if (isTapAttributeCrpJobChange()) {
                        setIsTapAttributeCrpJobChange(false);
                        moveActivity2(HamburgerMenuTourokuHenkouActivity.class, null, true);
                    } else {
                        if (isGoAttribute) {
                            moveActivity2(DashBoardActivity.class, null, true);
                        } else {
                            finish();
                        }
                    }
                }
            });
        }

        // 個人情報照会結果をレスポンスモデルに変換
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so this screen expects to be started with
        // extras; if only the key is missing, the empty default model stays in place.
        json = extras.getString(getString(R.string.callback_resultmap_key_attribute_inquiry));
        if (json != null) {
            Gson gson = new Gson();
            response = gson.fromJson(json, AttributeInquiryResponse.class);
        }

        attCtl = new AttributeCtlUtil(getApplicationContext());
        // The edit model is cleared before the inquiry data is loaded into it, so values from an
        // earlier edit do not mix with this screen's data.
        attCtl.clearEntity();  // 個人情報更新データモデルクリア
        attCtl.setTempData(response);  // 個人情報データ設定

        // Supplies the sex_marriage table that decodeData uses below to turn the sex/marriage code
        // into display text.
        attData = new AttributeData();  // テーブルデータ作成

        // Both steps need the layout set above because they look views up by id.
        setListener();  // 各箇所リスナー初期化
        setAttributeInfo();  // 各箇所属性情報を設定
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");

        // 個人情報更新データモデルを初期化
        if (attCtl != null) {
            // Runs on every return from an edit screen; slot 0 and slot 1 are the same two address
            // slots that setAttributeInfo resets in its home and workplace sections.
            attCtl.clearEntity();
            attCtl.setAddress("", 0);
            attCtl.setAddress("", 1);
        }

        // KARTE用イベント記録（属性：属性情報確認）
        Tracker.view(getString(R.string.view_name_karte_attribute_inquiry), getString(R.string.view_title_karte_attribute_inquiry));

        // 設定クリア
        PreferenceUtil pref = new PreferenceUtil(this);
        // Both job-change preferences are reset on each resume, so an answer from an earlier
        // dialog does not carry over when the user comes back here.
        pref.setPrefSettingBoolean(R.string.pref_attribute_crp_job_change_dialog_displayed, false);
        pref.setPrefSettingBoolean(R.string.pref_attribute_crp_job_change, false);

    }

    /**
     * 各コントロールリスナー設定
     */
    private void setListener() {
        int[] idList = {
                R.id.ib_change_personal,           // 個人情報変更アイコン
                R.id.ib_change_mobile_phone,       // 携帯電話番号変更アイコン
                R.id.ib_change_home,               // 自宅住所変更アイコン
                R.id.ib_change_crp,                // 勤務先情報変更アイコン
        };

        // Buttons missing from the layout are skipped; all four share this activity as listener
        // and are told apart by id in onClick.
        for (int id : idList) {
            ImageButton btn = (ImageButton) findViewById(id);
            if (btn != null) {
                btn.setOnClickListener(this);
            }
        }
    }

    /**
     * 属性情報の設定
     */
    private void setAttributeInfo() {
        int[] idList = {
                R.id.tv_personal_name,             // 氏名
                R.id.tv_personal_sex_marriage,     // 性別・結婚
                R.id.tv_personal_family_child,     // 家族数
                R.id.tv_mobile_phone_headline1,    // 携帯電話見出し１
                R.id.tv_mobile_phone1,             // 携帯電話番号１
                R.id.tv_mobile_phone_headline2,    // 携帯電話見出し２
                R.id.tv_mobile_phone2,             // 携帯電話番号２
                R.id.tv_home,                      // 自宅住所
                R.id.tv_crp_name,                  // 勤務先名称
                R.id.tv_crp_phone1,                // 勤務先電話番号１
                R.id.tv_crp_phone2,                // 勤務先電話番号２
                R.id.tv_crp_yearly_pay,            // 勤務先年収
        };

        TextView tv;

        // If any one listed view is missing, the whole method returns and nothing is filled in; tv
        // is only used for this check here and is reassigned below.
        for (int id : idList) {
            tv = (TextView) findViewById(id);
            if (tv == null) {
                return;
            }
        }

        // Each section is filled only when its block in the response is non-null, and a view keeps
        // its layout text when the matching value is an empty string.
        if (response != null && attCtl != null && attData != null) {
            // 個人情報
            if (response.business.personal_info != null) {
                // 日本人情報の設定
                String ch_name_sei = response.business.personal_info.ch_name_sei;  // 日本人情報氏名漢字姓
                String ch_name_mei = response.business.personal_info.ch_name_mei;  // 日本人情報氏名漢字名

                // 氏名
                if((!ch_name_sei.equals(""))&&(!ch_name_mei.equals(""))){
                    String txt = ch_name_sei + "　" + ch_name_mei;
                    tv = (TextView) findViewById(R.id.tv_personal_name);
                    tv.setText(txt);
                }

                // 性別・結婚の設定
                String sex = response.business.personal_info.sex_marriage_kbn;
                if(!sex.equals("")) {
                    String decodeData = attCtl.decodeData(sex, attData.sex_marriage);
                    // An empty decode result leaves the view unchanged.
                    if (!decodeData.equals("")) {
                        tv = (TextView) findViewById(R.id.tv_personal_sex_marriage);
                        tv.setText(decodeData);
                    }
                }

                // 家族数の調整（性別・結婚区分が3または4であれば-1）
                String fly_n = response.business.personal_info.family_no;
                String chl_n = response.business.personal_info.child_no;

                if (!fly_n.equals("") && !chl_n.equals("")) {
                    // Only codes "3" and "4" subtract one, and the value "99" is left as is; e.g.
                    // family_no "4", child_no "2", code "3" shows "3人内子供2人". A value that does not
                    // parse falls back to 0 before the subtraction.
                    if (sex.equals("3") || sex.equals("4")) {
                        if(!fly_n.equals("99")) {
                            int num = 0;
                            try {
                                num = Integer.parseInt(fly_n);
                            } catch (NumberFormatException ex) {
                            }
                            fly_n = String.valueOf(num - 1);
                        }
                    }

                    // 家族数・内訳子供の設定
                    String txt = fly_n + "人内子供" + chl_n + "人";
                    tv = (TextView) findViewById(R.id.tv_personal_family_child);
                    tv.setText(txt);
                }
            }

            // 携帯電話情報
            if (response.business.mobile_phone_info != null) {
                // 携帯電話番号1,2の設定
                String flg = response.business.mobile_phone_info.mb_phone_no_multiple_flg;
                ArrayList<AttributeInquiryResponse.MobilePhoneNoGroup> mobile_phone_no_group = response.business.mobile_phone_info.mobile_phone_no_group;
                // The first entry is always read; the second is read only when the multiple flag
                // is "1", so the group must then hold at least two entries.
                if (mobile_phone_no_group != null) {
                    String tel1 = mobile_phone_no_group.get(0).mobile_phone_no1;
                    String tel2 = mobile_phone_no_group.get(0).mobile_phone_no2;
                    String tel3 = mobile_phone_no_group.get(0).mobile_phone_no3;
                    String txt = tel1 + "-" + tel2 + "-" + tel3;

                    TextView tvTelNo1       = (TextView)findViewById(R.id.tv_mobile_phone1);
                    TextView tvTelNoTitle1  = (TextView)findViewById(R.id.tv_mobile_phone_headline1);
                              // The headings and the second row are reset on every fill, so the
                              // single-number layout is the default and only the flag "1" branch
                              // switches to numbered headings.
                              tvTelNoTitle1.setText("【携帯電話番号】");

                    TextView tvTelNoTitle2  = (TextView)findViewById(R.id.tv_mobile_phone_headline2);
                    TextView tvTelNo2       = (TextView)findViewById(R.id.tv_mobile_phone2);

                              tvTelNoTitle2.setVisibility(View.GONE);
                              tvTelNo2     .setVisibility(View.GONE);

                    // If any of the three parts is empty, the number counts as unregistered and
                    // the second number stays hidden even when the flag is "1".
                    if (tel1.equals("") || tel2.equals("") || tel3.equals("")) {
                        // 登録なし
                        tvTelNo1.setText("登録なし");
                    } else {
                        tvTelNo1.setText(txt);

                        // 携帯電話番号複数所有フラグ：1の時、携帯電話情報を表示
                        // 　　　　　　　　　　　　：0の時、非表示で確定
                        if (flg.equals("1")) {
                            String tel4 = mobile_phone_no_group.get(1).mobile_phone_no1;
                            String tel5 = mobile_phone_no_group.get(1).mobile_phone_no2;
                            String tel6 = mobile_phone_no_group.get(1).mobile_phone_no3;
                            String txt2 = tel4 + "-" + tel5 + "-" + tel6;

                            tvTelNo2.setText(txt2);
                            tvTelNoTitle1.setText("【携帯電話番号①】");
                            tvTelNoTitle2.setText("【携帯電話番号②】");
                            tvTelNoTitle2.setVisibility(View.VISIBLE);
                            tvTelNo2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // 自宅住所設定
            if (response.business.home_info != null) {
                String addr1 = response.business.home_info.address;
                String addr2 = response.business.home_info.street;

                // 自宅住所
                if (!addr1.equals("") || !addr2.equals("")) {

                    addr1 = addr1.replace("　","");
                    addr2 = addr2.replace("　","");
                    String txt = addr1 + addr2;

                    tv = (TextView) findViewById(R.id.tv_home);
                    tv.setText(txt);
                }

                // 個人情報（自宅住所）を設定
                attCtl.setAddress("", 0);
            }

            // 勤務先情報設定
            if (response.business.corporation_info != null) {
                // 勤務先
                String crpName = response.business.corporation_info.crp_name;
                String workKbn = response.business.corporation_info.work1_kbn;
                if (!crpName.equals("")) {

                    // 勤務先名末尾の「　派遣」をカットする
                    if (workKbn.equals("2")){
                        int length = crpName.length();

                        // 「　派遣」は3文字であること
                        if ((length >= 3)&&(crpName.substring(length-3, length).equals("　派遣"))){
                            crpName = crpName.substring(0, length-2);
                        }
                    }

                    // Applies to every workplace name, so all full-width spaces are dropped, not
                    // only the one left before the removed suffix.
                    crpName = crpName.replace("　","");

                    tv = (TextView) findViewById(R.id.tv_crp_name);
                    tv.setText(crpName);
                }

                // 電話番号
                String flg = response.business.corporation_info.crp_phone_no_multiple_flg;
                ArrayList<AttributeInquiryResponse.CrpPhoneNoGroup> crp_group = response.business.corporation_info.crp_phone_no_group;
                // Same display rules as the mobile numbers: the first entry always, the second
                // only when the flag is "1" and the first number is complete.
                if (crp_group != null) {
                    String tel1 = crp_group.get(0).crp_phone_no1;
                    String tel2 = crp_group.get(0).crp_phone_no2;
                    String tel3 = crp_group.get(0).crp_phone_no3;
                    String txt = tel1 + "-" + tel2 + "-" + tel3;

                    TextView tvTelNo1       = (TextView)findViewById(R.id.tv_crp_phone1);
                    TextView tvTelNoTitle1  = (TextView)findViewById(R.id.tv_crp_headline_phone1);
                             tvTelNoTitle1.setText("【電話番号】");

                    TextView tvTelNoTitle2  = (TextView)findViewById(R.id.tv_crp_headline_phone2);
                    TextView tvTelNo2       = (TextView)findViewById(R.id.tv_crp_phone2);
                             tvTelNoTitle2.setVisibility(View.GONE);
                             tvTelNo2   .setVisibility(View.GONE);

                    // 登録電話番号複数所有フラグの確認
                    if (tel1.equals("") || tel2.equals("") || tel3.equals("")) {
                        // 登録なし
                        tvTelNo1.setText("登録なし");
                    } else {
                        tvTelNo1.setText(txt);

                        // 勤務先電話番号複数所有フラグ：1の時、勤務先電話番号２を表示
                        // 　　　　　　　　　　　　　　：0の時、非表示で確定
                        if (flg.equals("1")) {
                            String tel4 = crp_group.get(1).crp_phone_no1;
                            String tel5 = crp_group.get(1).crp_phone_no2;
                            String tel6 = crp_group.get(1).crp_phone_no3;
                            String txt2 = tel4 + "-" + tel5 + "-" + tel6;

                            tvTelNo2.setText(txt2);
                            tvTelNoTitle1.setText("【電話番号①】");
                            tvTelNoTitle2.setText("【電話番号②】");
                            tvTelNoTitle2.setVisibility(View.VISIBLE);
                            tvTelNo2.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // 年収
                String yearPay = response.business.corporation_info.yearly_pay;
                if (!yearPay.equals("")) {
                    // Shown in units of ten thousand yen, e.g. "500" displays as "500万円".
                    String txt = yearPay + "万円";
                    tv = (TextView) findViewById(R.id.tv_crp_yearly_pay);
                    tv.setText(txt);
                }

                // 個人情報（勤務先）を設定
                attCtl.setAddress("", 1);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every edit screen is given the inquiry JSON in the Bundle, so without it no edit screen
        // is opened.
        if (json != null) {
            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.callback_resultmap_key_attribute_inquiry), json); // 属性情報確認結果のデータ
            switch (v.getId()) {
                case R.id.ib_change_personal:       // 個人情報変更
                    Tracker.track(getString(R.string.event_name_karte_hamburger_person), (TrackCompletion) null);
                    // The personal, mobile and home edits clear the job-change tap flag, so the
                    // back routing here falls back to the Intent flag.
                    setIsTapAttributeCrpJobChange(false);
                    moveActivity(AttributeChangePersonalActivity.class, bundle, false);
                    break;
                case R.id.ib_change_mobile_phone:   // 携帯電話番号変更
                    Tracker.track(getString(R.string.event_name_karte_hamburger_number), (TrackCompletion) null);
                    setIsTapAttributeCrpJobChange(false);
                    moveActivity(AttributeChangeMobileActivity.class, bundle, false);
                    break;
                case R.id.ib_change_home:           // 住所情報変更
                    Tracker.track(getString(R.string.event_name_karte_hamburger_home), (TrackCompletion) null);
                    setIsTapAttributeCrpJobChange(false);
                    moveActivity(AttributeChangeHomeActivity.class, bundle, false);
                    break;
                case R.id.ib_change_crp:            // 勤務先情報変更
                    Tracker.track(getString(R.string.event_name_karte_hamburger_workplace), (TrackCompletion) null);
                    // The workplace edit screen is not opened here; asyncCallback opens it once
                    // the dialog reports its answer.
                    confirmJobChange();     // 転職系ダイアログを表示
                    break;
                default:
                    return;
            }
        }
    }

    @Override
    public void asyncCallback(int code, String msg, final Map<String, Object> resultMap) {
        // Only the job-change dialog's message is handled; other messages and a null map are
        // ignored.
        if (msg.equals("ATTRIBUTE_JOB_CHANGE") && resultMap != null) {
            if(resultMap.containsKey(getString(R.string.map_attribute_job_change))) {
                Bundle bundle = new Bundle();
                PreferenceUtil pref = new PreferenceUtil(AttributeInquiryActivity.this);
                bundle.putString(getString(R.string.callback_resultmap_key_attribute_inquiry), json); // 属性情報確認結果のデータ
                // "positive" marks the answer as yes; any other value is passed on as no.
                if (resultMap.get(getString(R.string.map_attribute_job_change)) == "positive") {
                    bundle.putBoolean(getString(R.string.bundle_attribute_crp_job_change), true); // 転職系を示すフラグを保持 -> はい
                } else {
                    bundle.putBoolean(getString(R.string.bundle_attribute_crp_job_change), false); // 転職系を示すフラグを保持 -> いいえ
                }
                // The edit screen receives both the inquiry JSON and the yes/no flag; false is
                // passed here as for the other edit screens, unlike the back routes, which pass
                // true.
                moveActivity(AttributeChangeCorporationActivity.class, bundle, false);
            }
        }
    }

    // 転職系ダイアログを表示
    private void confirmJobChange() {
        String dialogTag = JobChangeDialogFragment.class.getSimpleName();
        JobChangeDialogFragment jobChangeDialog = JobChangeDialogFragment.newInstance();
        // Registering this activity as callback is what routes the dialog's answer to
        // asyncCallback.
        jobChangeDialog.setAsyncCallback(this);
        jobChangeDialog.show(getSupportFragmentManager(), dialogTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same routing as the back button set up in onCreate; returning true consumes the
                // key, while other keys return false without calling super.
                if (isTapAttributeCrpJobChange()) {
                    setIsTapAttributeCrpJobChange(false);
                    moveActivity2(HamburgerMenuTourokuHenkouActivity.class, null, true);
                } else {
                    if (isGoAttribute) {
                        moveActivity2(DashBoardActivity.class, null, true);
                    } else {
                        finish();
                    }
                }
                return true;
        }
        return false;
    }

}
