/*
 * Lets a member edit the workplace part of their attribute data before a confirmation screen.
 * onCreate fills the form from the inquiry response and lays any earlier unsent input over it.
 * Each item has a code from 0 to 16 that indexes three parallel Boolean arrays: errors, changes
 * and required changes. Text watchers, pulldown clicks, the phone radio group and postal code
 * lookups update those arrays through changeErrorList and changeItemList, which also store each
 * value through AttributeCtlUtil and set the confirm button. item_active_judgment grays and locks
 * groups whose sent values fail TimeUtil.Check_24HoursActive, and confirm moves on to
 * AttributeConfirmActivity when any item is flagged as changed.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.widget.CheckBox;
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
 * ファイル名 ：属性情報変更(勤務先)
 * 概要 ：AttributeChangeCorporationActivity
 *          属性情報変更(勤務先)
 **/
public class AttributeChangeCorporationActivity
        extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, AsyncCallback, TextWatcher, View.OnTouchListener {

    private static final String TAG = AttributeChangeCorporationActivity.class.getSimpleName();
    private ScrollView sv_parent_layer;
    private InputMethodManager inputMethodManager;
    private AttributeCtlUtil attCtl;
    private AttributeData attData;
    /**
     * Replaced in onCreate by the JSON from the intent or by attCtl.getTempData(). Its
     * corporation_info values become the baseline m* fields that every later comparison uses.
     * changeVisibleStatus also reads the server phone flag from it.
     */
    private AttributeInquiryResponse response = new AttributeInquiryResponse();
    /**
     * Workplace part of the earlier unsent input, read through AttributeCtlUtil. A non-empty field
     * here means the item was already edited before, so setAttributeInfo shows it in place of the
     * server value and marks the item as changed.
     */
    private AttributeChangeEntity.CorporationInfo corporationInfo;
    /**
     * Set by a successful POST_SEARCH result. When several addresses match a postal code, onClick
     * hands this list to AddressPickerDialog.
     */
    private List<PostCodeResponse.PostCodeMember> mAddressList;

    /**
     * Pulldown codes for the start year and month. They lie outside 0 to 16, so they can't be
     * mistaken for array indexes; openPullDown folds both into item code 14 before info_code is
     * set.
     */
    private final int CODE_START_BY_YEAR = 141;
    private final int CODE_START_BY_MONTH = 142;
    /**
     * Baseline values taken from the server response in setAttributeInfo, with full-width spaces
     * removed from the name, address and street. afterTextChanged, onItemClick, checkPresident and
     * checkAddressInfo compare current input with these, directly or through getBeforeText, to
     * decide whether an item counts as changed.
     */
    private String mCrp_name = "";
    private String mCrp_post_no = "";
    private String mCrp_jis_city1 = "";
    private String mCrp_jis_city2 = "";
    private String mCrp_city_code = "";
    private String mCrp_address = "";
    private String mCrp_street = "";
    private String mCrp_work1 = "";
    private String mCrp_insurance = "";
    private String mCrp_work2 = "";
    private String mCrp_size = "";
    private String mCrp_enter_form = "";
    /**
     * Start year and month kept in the same label form that the pulldowns show, such as a month of
     * "4月", so checkYearMonth can compare the chosen label text directly with these.
     */
    private String mYear = "";
    private String mMonth = "";
    private String mCrp_salary_dy = "";
    private String mCrp_yearly_pay = "";
    /**
     * True while the single fixed address label is shown, and false while the frame for picking
     * from several addresses is shown. switchingAddressView keeps it in step, and
     * changeVisibleStatus reads it to decide which of the two views stays hidden.
     */
    private boolean hasOneAddress;
    /**
     * Item code of the pulldown that was opened last, with 14 used for both year and month. It
     * stays 99 until the first pulldown opens. onItemClick routes the chosen text by it, and
     * closePullDown and openPullDown use it to look up the error flag of that item.
     */
    private int info_code = 99;
    private int edit_id = 0;
    private int text_error_id = 0;
    /**
     * Resource ids from the layout group of the last opened pulldown: its frame, expandable list
     * and value text. openPullDown sets them, and onItemClick and closePullDown act on them, so a
     * list item can only be handled after its pulldown has been opened.
     */
    private int last_click_id = 0;
    private int last_open_id = 0;
    private int last_set_id = 0;
    private int last_error_txt_id = 0;
    private String before_text = "";
    /**
     * Background view of the last opened pulldown group. onItemClick and checkYearMonth tint it
     * light red for a change and white for no change.
     */
    private int background_id = 0;
    /**
     * Error flags indexed by item code: 0 name, 1 postal code, 2 to 4 address codes, 5 street, 6
     * to 8 phone parts, 9 employment type, 10 insurance, 11 industry, 12 company size, 13 business
     * form, 14 start date, 15 salary day, 16 yearly pay. Any true entry keeps the confirm button
     * disabled.
     */
    private Boolean[] mErrorList = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Change flags using the same indexes as mErrorList. An item is true when its value is to be
     * sent as a change. Confirm moves on only when at least one entry is true.
     */
    private Boolean[] mChangeList = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Only used while isChangeRequiredInfo is true. An entry marks an item whose value really
     * differs from the baseline, so checkRequiredInfo_setDefault can tell when nothing differs
     * anymore and the normal layout can return.
     */
    private Boolean[] mRequiredChangeList = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Number of items already marked as changed once onCreate has filled the form. When it is not
     * zero, changeItemList keeps the confirm button enabled even if every current change flag is
     * false.
     */
    private int initialChangeSize = 0;
    /**
     * Set by checkChangeJob when the intent carries the job-change flag. While it is true,
     * unchanged items are still stored with their values instead of being cleared.
     * changeDefaultLayout turns it off.
     */
    private boolean isChangeRequiredInfo = false;
    /**
     * True while deletion of the workplace is already pending. checkedCrpInfoDelete then keeps the
     * confirm button disabled.
     */
    private boolean deleteCrpFlg = false;
    private boolean isChangeJob = false;
    /**
     * Set by item_active_judgment in job-change mode when every sent value passes the 24-hour
     * check. onCreate then skips forcing the delete checkbox on.
     */
    private boolean is24After = false;
    /**
     * Id of the text field that currently has focus, or -1 when none does. onFocusChange sets it
     * on focus gain and resets it on focus loss. onTouch uses it to decide whether the keyboard
     * and focus need to be dropped.
     */
    private int last_focus_id = -1;
    /**
     * Raised just before the street text is replaced by its full-width form on focus loss. At that
     * moment focus has already moved to another view, so afterTextChanged uses this flag to treat
     * the change as the street, code 5.
     */
    private boolean isChangeHankakuZenkaku = false;


    // 勤務先名EditTextのlayoutGroup
    private final int[] layoutGroup_crpName = {R.id.et_crp_name, R.id.tv_crp_name_error, R.id.bg_dummy_crp_name};
    // テキスト入力項目のlayoutGroup
    private final int[] layoutGroup_postNo = {R.id.et_post_no, R.id.tv_post_no_error, R.id.bg_dummy_post_no};
    /**
     * Text item groups hold the edit field, the error text and the background view in that order.
     * inputTextNoChange, inputTextWithoutIssue and inputTextError read them by these positions.
     */
    private final int[] layoutGroup_street = {R.id.et_address2, R.id.tv_address2_error, R.id.bg_dummy_address};
    private final int[] layoutGroup_yearly_pay = {R.id.et_yearly_pay, R.id.tv_yearly_pay_error, R.id.bg_dummy_yearly_pay};
    // プルダウンメニューのlayoutGroup
    private final int[] layoutGroup_work1 = {R.id.rl_work1, R.id.el_work1, R.id.tv_select_work1, R.id.tv_work1_error, R.id.bg_dummy_work1};
    /**
     * Pulldown groups hold the frame, the expandable list, the value text, the error text and the
     * background view in that order. openPullDown copies the positions into the last_* fields and
     * background_id.
     */
    private final int[] layoutGroup_insurance = {R.id.rl_insurance, R.id.el_insurance, R.id.tv_select_insurance, R.id.tv_insurance_error, R.id.bg_dummy_insurance};
    private final int[] layoutGroup_work2 = {R.id.rl_work2, R.id.el_work2, R.id.tv_select_work2, R.id.tv_work2_error, R.id.bg_dummy_work2};
    private final int[] layoutGroup_crp_size = {R.id.rl_crp_size, R.id.el_crp_size, R.id.tv_select_crp_size, R.id.tv_crp_size_error, R.id.bg_dummy_crp_size};
    private final int[] layoutGroup_enter_form = {R.id.rl_enter_form, R.id.el_enter_form, R.id.tv_select_enter_form, R.id.tv_enter_form_error, R.id.bg_dummy_enter_form};
    /**
     * Year and month share one error text and one background view. Whichever of the two pulldowns
     * was used, the start date shows the same error and highlight.
     */
    private final int[] layoutGroup_year = {R.id.rl_year, R.id.el_year, R.id.tv_select_year, R.id.tv_start_by_error, R.id.bg_dummy_start_by};
    private final int[] layoutGroup_month = {R.id.rl_month, R.id.el_month, R.id.tv_select_month, R.id.tv_start_by_error, R.id.bg_dummy_start_by};
    private final int[] layoutGroup_salary_dy = {R.id.rl_salary_dy, R.id.el_salary_dy, R.id.tv_select_salary_dy, R.id.tv_salary_dy_error, R.id.bg_dummy_salary_dy};
    /**
     * Built by item_active_judgment as a list of locked item labels, each followed by "、".
     * messageDisplay finishes the list and shows it.
     */
    StringBuilder output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attribute_change_corporation);

        // Replaces the standard action bar content with a custom layout that has a back button.
        // The title is then set on a text view inside that layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        TextView title = findViewById(R.id.mytext);
        if (title != null) {
            title.setText(R.string.activity_title_attribute_change_corporation);
        }

        // 戻るボタン押下処理
        ImageButton ibImageButton_back = findViewById(R.id.ib_back);
        if (ibImageButton_back != null) {
            ibImageButton_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 住所入力欄初期化
        EditText et_address2 = this.findViewById(R.id.et_address2);
        // Lets the street field wrap onto up to 11 lines instead of scrolling sideways.
        if (et_address2 != null) {
            et_address2.setHorizontallyScrolling(false);
            et_address2.setMaxLines(11);
        }

        // 外部インスタンス作成
        sv_parent_layer = findViewById(R.id.sv_parent_layer);
        // hideKeyBoard and onFocusChange use the keyboard manager and the scroll view, so both are
        // set here, before any listener is attached.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        attCtl = new AttributeCtlUtil(getApplicationContext());
        attData = new AttributeData();

        // The inquiry data comes from the JSON extra when it is present. With no extras, or no
        // JSON under that key, the copy held by AttributeCtlUtil is used instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String responseJson = bundle.getString(getString(R.string.callback_resultmap_key_attribute_inquiry));
            if (responseJson != null) {
                response = new Gson().fromJson(responseJson, AttributeInquiryResponse.class);
            } else {
                response = attCtl.getTempData();
            }
        } else {
            response = attCtl.getTempData();
        }

        // 前回入力情報引継ぎ
        AttributeChangeEntity data = attCtl.getPrefAllData();
        // The earlier unsent input is read and passed back to setPrefCrpData. corporationInfo then
        // holds the workplace part that setAttributeInfo lays over the server values.
        attCtl.setPrefCrpData(data);
        corporationInfo = data.business.corporation_info;

        // プルダウン登録
        if (attData != null) {
            // Each pulldown list gets the labels from its AttributeData array. The year choices
            // come from calcYear() rather than from a fixed array.
            setPullDown(attData.work1, R.id.lv_work1);
            setPullDown(attData.insurance_for_select, R.id.lv_insurance);
            setPullDown(attData.work2, R.id.lv_work2);
            setPullDown(attData.crp_size, R.id.lv_crp_size);
            setPullDown(attData.enter_form, R.id.lv_enter_form);
            setPullDown(attData.calcYear(), R.id.lv_year);
            setPullDown(attData.month, R.id.lv_month);
            setPullDown(attData.day, R.id.lv_salary_dy);
        }

        // 住所表示切り替え(単一住所表示)
        switchingAddressView(false);

        // 画面に登録情報を設定
        setAttributeInfo();

        // リスナー登録
        setListener();

        // 職業フラグチェック
        checkChangeJob();

        // 非活性判定
        item_active_judgment();

        // 変更項目数チェック
        for (Boolean aBoolean : mChangeList) {
            // Counts the items marked as changed. By this point setAttributeInfo has filled the
            // form before setListener attached the watchers, so its setText calls raised no
            // afterTextChanged. item_active_judgment has also run, after checkChangeJob set
            // isChangeJob, and any clearing for a job change is already reflected in the flags.
            if (aBoolean) {
                initialChangeSize++;
            }
        }

        // 確認ボタン無効化
        changeEnabled(false);

        // 副業の方向けテキスト設定
        TextView tv_side_job = (TextView) findViewById(R.id.tv_side_job);
        if (tv_side_job != null) {
            // The resource text goes through Html.fromHtml, so markup in it shows as styled text.
            // Tapping the text opens the dialer.
            tv_side_job.setText(Html.fromHtml(getString(R.string.attribute_change_crp_side_job)));

            // インフォメーションダイヤル
            tv_side_job.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120-000-000"));
                    // ACTION_DIAL only opens the dialer with the number filled in. A
                    // SecurityException or a missing dialer is shown as a short toast.
                    try {
                        startActivity(intent);

                    } catch (SecurityException | ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 勤務先情報削除チェック・ラジオボタン
        PreferenceUtil pref = new PreferenceUtil(this);
        // Reads the saved pending-delete flag. It is reset below when nothing has been sent yet.
        deleteCrpFlg = pref.getPrefSettingboolean(R.string.pref_attribute_delete_crp_flg_now);

        // 勤務先情報削除チェック・表示制御
        String sentJson = pref.getPrefSettingString(R.string.pref_attribute_change_info_sent);
        // With no sent data nothing can be pending, so the saved flag is dropped. The box is then
        // pre-checked only when the server name is "無職" and the screen was not opened for a job
        // change.
        if (sentJson == null || "".equals(sentJson)) {
            deleteCrpFlg = false;
            // 勤務先情報削除チェックを促す
            if ("無職".equals(response.business.corporation_info.crp_name) && !isChangeJob) {
                deleteCrpFlg = true;
            }
        }

        // 勤務先情報削除チェック・表示フラグ
        if (deleteCrpFlg) {
            // 職業変更で24時間経過後の場合を除外
            if (!isChangeJob || (isChangeJob && !is24After)) {
                // Shows the box checked with a gray drawable and applies the checked layout. With
                // deleteCrpFlg set, that layout also keeps the confirm button disabled.
                CheckBox checkbox = findViewById(R.id.cb_delete_crp);
                checkbox.setChecked(true);
                checkbox.setButtonDrawable(R.drawable.attribute_change_gray_check_box);
                checkedCrpInfoDelete();
            }
        }

        // 変更手続中メッセージ表示
        messageDisplay();
    }

    // 職業変更フラグチェック
    private void checkChangeJob() {
        // バンドル設定
        Bundle bundle = getIntent().getExtras();

        // 設定値取得
        PreferenceUtil pref = new PreferenceUtil(AttributeChangeCorporationActivity.this);

        // バンドル反映
        if (bundle != null) {
            // The job-change extra turns on both required-change mode and job-change mode. Both
            // flags stay false when the extra is missing.
            if (bundle.getBoolean(getString(R.string.bundle_attribute_crp_job_change))) {
                isChangeRequiredInfo = true;
                isChangeJob = true;
            }
            // When the screen is reopened from the confirm screen with this extra, the stored job
            // flag is set to true and the extra is removed from the Bundle. The early return skips
            // the write after the block, so that write does not overwrite the stored flag with
            // isChangeJob.
            if (bundle.getBoolean(getString(R.string.pref_attribute_change_job_back_kakunin_flg))) {
                pref.setPrefSettingBoolean(R.string.pref_attribute_change_job_flg, true);
                bundle.remove(getString(R.string.pref_attribute_change_job_back_kakunin_flg));
                return;
            }
        }

        // 職業フラグチェック
        pref.setPrefSettingBoolean(R.string.pref_attribute_change_job_flg, isChangeJob);
    }

    /*=========================================
        Listener設定
    ==========================================*/
    private void setListener() {
        // リスナー設定・ラジオボタン
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.rg_cp);
        // Changes of the phone type go to onCheckedChanged, which shows, hides or stores the phone
        // parts.
        radioGroup.setOnCheckedChangeListener(this);

        // リスナー設定・勤務先情報削除チェック
        CheckBox checkbox = findViewById(R.id.cb_delete_crp);
        if (checkbox != null) {
            // A click on the delete checkbox reaches onClick, which either opens the delete dialog
            // or restores the form.
            checkbox.setOnClickListener(this);
        }

        // ビュー描画後にリスナー登録
        int[] tmp_listener1 = {R.id.rl_search_address1, R.id.rl_work1, R.id.rl_insurance, R.id.rl_work2, R.id.rl_crp_size, R.id.rl_enter_form,
                R.id.rl_year, R.id.rl_month, R.id.rl_salary_dy};
        // The pulldown frames and the address picker frame all route to onClick, which tells them
        // apart by their view id.
        for (int listener : tmp_listener1) {
            // リスナー登録
            RelativeLayout layout = (RelativeLayout) this.findViewById(listener);
            if (layout != null) {
                layout.setOnClickListener(this);
            }
        }

        // リスナー登録
        int[] tmp_listener = {R.id.lv_work1, R.id.lv_insurance, R.id.lv_work2, R.id.lv_crp_size, R.id.lv_enter_form, R.id.lv_year, R.id.lv_month, R.id.lv_salary_dy};
        // Touches on the lists go to onTouch, which stops the parent from taking the gesture so
        // the list can scroll inside the scroll view.
        for (int listener : tmp_listener) {
            // リスナー登録
            ListView list = this.findViewById(listener);
            if (list != null) {
                list.setOnTouchListener(this);
            }
        }

        // リスナー設定
        int[] tmp_listener2 = {R.id.ib_post_search, R.id.ib_transfer_confirm, R.id.ib_cancel};
        for (int listener : tmp_listener2) {
            ImageButton imageButton = (ImageButton) this.findViewById(listener);
            // リスナー登録
            if (imageButton != null) {
                imageButton.setOnClickListener(this);
            }
        }

        // フォーカスチェック(クリック・テキスト入力)
        int[] tmp_listener3 = {R.id.et_crp_name, R.id.et_post_no, R.id.et_address2, R.id.et_crp_phone_no1, R.id.et_crp_phone_no2, R.id.et_crp_phone_no3, R.id.et_yearly_pay};

        // フォーカス取得,テキスト変更・勤務先名
        EditText et_crp_name = this.findViewById(R.id.et_crp_name);
        if (et_crp_name != null) {
            et_crp_name.setOnFocusChangeListener(this);
            et_crp_name.addTextChangedListener(this);
        }

        // Every text field sends focus changes to onFocusChange and edits to afterTextChanged.
        // afterTextChanged finds the item code from the focused view, not from the Editable, so
        // the focus state at the time of an edit matters.
        for (int i = 0; i < tmp_listener3.length; i++) {
            EditText editText = this.findViewById(tmp_listener3[i]);
            if (editText != null) {
                // フォーカス取得,テキスト変更
                editText.setOnFocusChangeListener(this);
                editText.addTextChangedListener(this);
            }
        }

        // フォーカスチェック(タッチ)
        if (sv_parent_layer != null) {
            // Touching the open area of the scroll view closes an open pulldown and takes focus
            // away from a text field through onTouch.
            sv_parent_layer.setOnTouchListener(this);
        }

        // 特殊フォーカス処理
        setEditorAction();
    }

    /*=========================================
         特殊フォーカス処理・ビューなどに用いる
     ==========================================*/
    private void setEditorAction() {
        // 郵便番号・住所
        EditText et_address2 = findViewById(R.id.et_address2);
        if (et_address2 != null) {
            // On the Done key the street field hides the keyboard and moves focus to the scroll
            // view. Losing focus then runs the full-width conversion in onFocusChange.
            et_address2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (v != null) {
                            // キーボードを閉じる
                            hideKeyBoard();
                            // フォーカス解除
                            sv_parent_layer.requestFocus();
                        }
                    }
                    // Returning false leaves the key event to the editor's default handling as
                    // well.
                    return false;
                }
            });
        }
    }

    /*=========================================
        登録情報の画面設定
     ==========================================*/
    private void setAttributeInfo() {

        // アクティビティ画面描画チェック
        int[] tmp_activity_check1 = {R.id.et_crp_name, R.id.et_post_no, R.id.et_address2, R.id.et_crp_phone_no1, R.id.et_crp_phone_no2, R.id.et_crp_phone_no3, R.id.et_yearly_pay};
        // Returns without filling anything if any of these views is missing, so the lookups
        // further down can use these views without null checks.
        for (int editText : tmp_activity_check1) {
            EditText et_check = this.findViewById(editText);
            if (et_check == null) {
                return;
            }
        }
        int[] tmp_activity_check2 = {R.id.tv_address1, R.id.tv_headline_cp1, R.id.tv_headline_cp2, R.id.tv_cp_no1, R.id.tv_cp_no2,
                R.id.tv_select_work1, R.id.tv_select_insurance, R.id.tv_select_work2, R.id.tv_select_crp_size, R.id.tv_select_enter_form,
                R.id.tv_select_year, R.id.tv_select_month, R.id.tv_select_salary_dy};
        for (int textView : tmp_activity_check2) {
            TextView tv_check = this.findViewById(textView);
            if (tv_check == null) {
                return;
            }
        }

        // Each item below follows one pattern. The server value becomes the baseline m* field and
        // is shown. Then a non-empty earlier input from corporationInfo replaces the shown value,
        // turns the background light red and sets the item's change flag, and in required-change
        // mode also records whether it differs from the baseline.
        if (response != null && corporationInfo != null && attCtl != null && attData != null &&
                response.business.corporation_info != null) {
            // 一つのみ住所の場合、表示を切り替えるboolean
            hasOneAddress = true;

            // work1_kbn
            String work1 = response.business.corporation_info.work1_kbn;
            TextView tv_work1 = findViewById(R.id.tv_select_work1);
            if (!work1.equals("")) {
                // 勤務先プレフィレンスから変換して入力
                mCrp_work1 = attCtl.decodeData(work1, attData.work1);
                if (!mCrp_work1.equals("")) {
                    tv_work1.setText(mCrp_work1);
                }
            }
            if (!corporationInfo.work1_kbn.equals("")) {
                // 前回入力データを変換して入力
                String tmp = attCtl.decodeData(corporationInfo.work1_kbn, attData.work1);
                tv_work1.setText(tmp);
                // 背景色を赤に設定
                View bg_dummy_work1 = findViewById(R.id.bg_dummy_work1);
                bg_dummy_work1.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[9] = true;
                // 必須項目データ取得
                if (isChangeRequiredInfo) {
                    // In required-change mode this records whether the earlier label really
                    // differs from the server label.
                    mRequiredChangeList[9] = attCtl.checkBeforeAfter(getBeforeText(9), tmp);
                }
            }

            // 勤務先情報削除チェック後、編集画面用初期変数を格納
            mCrp_name = response.business.corporation_info.crp_name;
            EditText et_crp_name = findViewById(R.id.et_crp_name);
            if (!mCrp_name.equals("")) {
                // 派遣の場合は末尾の「派遣」を除き、全角スペースを削除
                String replace = mCrp_name;
                if (work1.equals("2")) {
                    int length = mCrp_name.length();
                    if (length >= 3) {
                        if (mCrp_name.substring(length - 3, length).equals("　派遣")) {
                            replace = mCrp_name.substring(0, length - 2);
                        }
                    }
                }
                // All full-width spaces are removed, and the cleaned name becomes the baseline, so
                // later comparisons ignore those spaces too.
                replace = replace.replace("　", "");
                et_crp_name.setText(replace);
                mCrp_name = replace;
            }
            // The marker that checkCrpInfoDelete stores for a pending deletion re-checks the box
            // instead of filling the name field.
            if (corporationInfo.crp_name.equals("勤務先削除")) {
                CheckBox cb = findViewById(R.id.cb_delete_crp);
                cb.setChecked(true);
            } else {
                if (!corporationInfo.crp_name.equals("")) {
                    et_crp_name.setText(corporationInfo.crp_name);
                    // 背景色を赤に設定
                    View bg_dummy_crp_name = findViewById(R.id.bg_dummy_crp_name);
                    bg_dummy_crp_name.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // 変更項目リストに追加
                    mChangeList[0] = true;
                    if (isChangeRequiredInfo) {
                        mRequiredChangeList[0] = attCtl.checkBeforeAfter(getBeforeText(0), corporationInfo.crp_name);
                    }
                }
            }

            // 郵便番号
            mCrp_post_no = response.business.corporation_info.crp_post_no;
            EditText et_crp_post_no = findViewById(R.id.et_post_no);
            if (!mCrp_post_no.equals("")) {
                et_crp_post_no.setText(mCrp_post_no);
            }
            if (!corporationInfo.crp_post_no.equals("")) {
                // 背景色を赤に設定
                et_crp_post_no.setText(corporationInfo.crp_post_no);
                View bg_dummy_post_no = findViewById(R.id.bg_dummy_post_no);
                bg_dummy_post_no.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[1] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[1] = attCtl.checkBeforeAfter(getBeforeText(1), corporationInfo.crp_post_no);
                }
            }

            // 住所1
            mCrp_address = response.business.corporation_info.crp_address;
            TextView tv_address1 = findViewById(R.id.tv_address1);
            if (!mCrp_address.equals("")) {
                // Full-width spaces are removed from the baseline address in the same way that
                // lookup results are cleaned in asyncCallback, so the two can be compared.
                mCrp_address = mCrp_address.replace("　", "");
                tv_address1.setText(mCrp_address);
            }
            // attCtl.getAddress(1) returns earlier unsent address text. It shares the street's
            // highlight but sets no change flag here; the address codes below carry the change.
            String address = attCtl.getAddress(1);
            if (!address.equals("")) {
                tv_address1.setText(address);

                // 背景色を赤に設定
                View bg_dummy_address_bar = findViewById(R.id.bg_dummy_address);
                bg_dummy_address_bar.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
            }

            // 住所2
            mCrp_jis_city1 = response.business.corporation_info.crp_jis_city_cd1;
            mCrp_jis_city2 = response.business.corporation_info.crp_jis_city_cd2;
            mCrp_city_code = response.business.corporation_info.crp_city_cd;
            if (!corporationInfo.crp_jis_city_cd1.equals("")) {
                mChangeList[2] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[2] = attCtl.checkBeforeAfter(getBeforeText(2), corporationInfo.crp_jis_city_cd1);
                }
            }
            if (!corporationInfo.crp_jis_city_cd2.equals("")) {
                mChangeList[3] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[3] = attCtl.checkBeforeAfter(getBeforeText(3), corporationInfo.crp_jis_city_cd2);
                }
            }
            if (!corporationInfo.crp_city_cd.equals("")) {
                mChangeList[4] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[4] = attCtl.checkBeforeAfter(getBeforeText(4), corporationInfo.crp_city_cd);
                }
            }

            // 番地
            mCrp_street = response.business.corporation_info.crp_street;
            EditText et_stree_address = findViewById(R.id.et_address2);
            if (!mCrp_street.equals("")) {
                mCrp_street = mCrp_street.replace("　", "");
                et_stree_address.setText(mCrp_street);
            }
            if (!corporationInfo.crp_street.equals("")) {
                // 背景色を赤に設定
                et_stree_address.setText(corporationInfo.crp_street);
                // 住所1と纏める
                View bg_dummy_address_bar = findViewById(R.id.bg_dummy_address);
                bg_dummy_address_bar.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[5] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[5] = attCtl.checkBeforeAfter(getBeforeText(5), corporationInfo.crp_street);
                }
            }

            // 勤務先電話番号
            String crp_multiple_flg = response.business.corporation_info.crp_phone_no_multiple_flg;
            // The first entry is shown as three parts joined by hyphens, or as "登録なし" in a smaller
            // size when any part is empty. A second entry is shown, with numbered headings, only
            // when the multiple flag is "1".
            ArrayList<AttributeInquiryResponse.CrpPhoneNoGroup> cp = response.business.corporation_info.crp_phone_no_group;
            if (cp != null) {
                String cp_no1 = cp.get(0).crp_phone_no1;
                String cp_no2 = cp.get(0).crp_phone_no2;
                String cp_no3 = cp.get(0).crp_phone_no3;
                String cp_no = cp_no1 + "-" + cp_no2 + "-" + cp_no3;
                TextView tv_crp_phone_no = findViewById(R.id.tv_cp_no1);

                // 勤務先ラベルの表示切替
                TextView tv_cp1 = findViewById(R.id.tv_headline_cp1);
                tv_cp1.setText("勤務先電話番号");
                TextView tv_cp2 = findViewById(R.id.tv_headline_cp2);
                TextView tv_cp_no2 = findViewById(R.id.tv_cp_no2);

                RadioButton rb_delete = findViewById(R.id.rb_delete);
                tv_cp2.setVisibility(View.GONE);
                tv_cp_no2.setVisibility(View.GONE);

                if (cp_no1.equals("") || cp_no2.equals("") || cp_no3.equals("")) {
                    tv_crp_phone_no.setTextSize(14);
                    tv_crp_phone_no.setText("登録なし");
                } else {
                    tv_crp_phone_no.setTextSize(15);
                    tv_crp_phone_no.setText(cp_no);

                    // 2番目の勤務先電話番号の登録が有れば
                    if (crp_multiple_flg.equals("1")) {
                        String cp_no3_1 = cp.get(1).crp_phone_no1;
                        String cp_no3_2 = cp.get(1).crp_phone_no2;
                        String cp_no3_3 = cp.get(1).crp_phone_no3;
                        String cp_no_second = cp_no3_1 + "-" + cp_no3_2 + "-" + cp_no3_3;
                        tv_cp_no2.setText(cp_no_second);
                        tv_cp1.setText("勤務先電話番号①");
                        tv_cp2.setText("勤務先電話番号②");
                        tv_cp2.setVisibility(View.VISIBLE);
                        tv_cp_no2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Earlier phone input sets the radio state. The 999, 9999, 9999 triple selects delete.
            // Three non-empty parts fill and show the edit fields and select change. Anything else
            // leaves the layout default. onCheckedChanged is not attached yet, so these check()
            // calls don't trigger it.
            String cp_no1 = corporationInfo.crp_phone_no_group.get(0).crp_phone_no1;
            String cp_no2 = corporationInfo.crp_phone_no_group.get(0).crp_phone_no2;
            String cp_no3 = corporationInfo.crp_phone_no_group.get(0).crp_phone_no3;
            RadioGroup rg_crp_phone_type = findViewById(R.id.rg_cp);

            // 999-9999-9999は削除指定
            if (cp_no1.equals("999") && cp_no2.equals("9999") && cp_no3.equals("9999")) {
                // 背景色を赤に設定
                View bg_dummy_cp = findViewById(R.id.bg_dummy_cp);
                bg_dummy_cp.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加 (cp3つ分)
                mChangeList[6] = true;
                mChangeList[7] = true;
                mChangeList[8] = true;
                // 変更必須項目
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[6] = true;
                    mRequiredChangeList[7] = true;
                    mRequiredChangeList[8] = true;
                }

                // 削除選択
                rg_crp_phone_type.check(R.id.rb_delete);
            } else if (!cp_no1.equals("") && !cp_no2.equals("") && !cp_no3.equals("")) {
                // 背景色を赤に設定
                View bg_dummy_cp = findViewById(R.id.bg_dummy_cp);
                bg_dummy_cp.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // EditText数値設定
                EditText et_cp1 = this.findViewById(R.id.et_crp_phone_no1);
                et_cp1.setText(cp_no1);
                et_cp1.setVisibility(View.VISIBLE);

                EditText et_cp2 = this.findViewById(R.id.et_crp_phone_no2);
                et_cp2.setText(cp_no2);
                et_cp2.setVisibility(View.VISIBLE);

                EditText et_cp3 = this.findViewById(R.id.et_crp_phone_no3);
                et_cp3.setText(cp_no3);
                et_cp3.setVisibility(View.VISIBLE);

                // ハイフン表示
                TextView tv_hyphen1 = this.findViewById(R.id.tv_phone_hyphen1);
                TextView tv_hyphen2 = this.findViewById(R.id.tv_phone_hyphen2);
                tv_hyphen1.setVisibility(View.VISIBLE);
                tv_hyphen2.setVisibility(View.VISIBLE);

                // 変更項目リストに追加(cp3つ分)
                mChangeList[6] = true;
                mChangeList[7] = true;
                mChangeList[8] = true;

                // 変更必須項目
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[6] = true;
                    mRequiredChangeList[7] = true;
                    mRequiredChangeList[8] = true;
                }

                // 変更選択
                rg_crp_phone_type.check(R.id.rb_change);
            }

            // 保険情報
            String insurance = response.business.corporation_info.insurance_kbn;
            TextView tv_insurance = findViewById(R.id.tv_select_insurance);
            if (!insurance.equals("")) {
                // 勤務先プレフィレンスから変換して入力
                mCrp_insurance = attCtl.decodeData(insurance, attData.insurance);
                if (!mCrp_insurance.equals("")) {
                    tv_insurance.setText(mCrp_insurance);
                }
            }
            if (!corporationInfo.insurance_kbn.equals("")) {
                // 前回入力データを変換して入力
                String tmp = attCtl.decodeData(corporationInfo.insurance_kbn, attData.insurance);
                tv_insurance.setText(tmp);
                // 背景色を赤に設定
                View bg_dummy_insurance = findViewById(R.id.bg_dummy_insurance);
                bg_dummy_insurance.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[10] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[10] = attCtl.checkBeforeAfter(getBeforeText(10), tmp);
                }
            }

            // 業種情報
            String work2 = response.business.corporation_info.work2_kbn;
            TextView tv_work2 = findViewById(R.id.tv_select_work2);
            if (!work2.equals("")) {
                // 勤務先プレフィレンスから変換して入力
                mCrp_work2 = attCtl.decodeData(work2, attData.work2_display_only);
                if (!mCrp_work2.equals("")) {
                    tv_work2.setText(mCrp_work2);
                }
            }
            if (!corporationInfo.work2_kbn.equals("")) {
                // 前回入力データを変換して入力
                String tmp = attCtl.decodeData(corporationInfo.work2_kbn, attData.work2);
                tv_work2.setText(tmp);
                // 背景色を赤に設定
                View bg_dummy_work2 = findViewById(R.id.bg_dummy_work2);
                bg_dummy_work2.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[11] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[11] = attCtl.checkBeforeAfter(getBeforeText(11), tmp);
                }
            }

            // 会社規模
            String crp_size = response.business.corporation_info.crp_size_kbn;
            TextView tv_crp_size = findViewById(R.id.tv_select_crp_size);
            if (!crp_size.equals("")) {
                // 勤務先プレフィレンスから変換して入力
                mCrp_size = attCtl.decodeData(crp_size, attData.crp_size);
                if (!mCrp_size.equals("")) {
                    tv_crp_size.setText(mCrp_size);
                }
            }
            if (!corporationInfo.crp_size_kbn.equals("")) {
                // 前回入力データを変換して入力
                String tmp = attCtl.decodeData(corporationInfo.crp_size_kbn, attData.crp_size);
                tv_crp_size.setText(tmp);
                // 背景色を赤に設定
                View bg_dummy_crp_size = findViewById(R.id.bg_dummy_crp_size);
                bg_dummy_crp_size.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[12] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[12] = attCtl.checkBeforeAfter(getBeforeText(12), tmp);
                }
            }

            // 事業形態
            String enter_form = response.business.corporation_info.enter_form_kbn;
            TextView tv_enter_form = findViewById(R.id.tv_select_enter_form);
            if (!enter_form.equals("")) {
                // 勤務先プレフィレンスから変換して入力
                mCrp_enter_form = attCtl.decodeData(enter_form, attData.enter_form);
                if (!mCrp_enter_form.equals("")) {
                    tv_enter_form.setText(mCrp_enter_form);
                }
            }
            if (!corporationInfo.enter_form_kbn.equals("")) {
                // 前回入力データを変換して入力
                String tmp = attCtl.decodeData(corporationInfo.enter_form_kbn, attData.enter_form);
                tv_enter_form.setText(tmp);
                // 背景色を赤に設定
                View bg_dummy_enter_form = findViewById(R.id.bg_dummy_enter_form);
                bg_dummy_enter_form.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[13] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[13] = attCtl.checkBeforeAfter(getBeforeText(13), tmp);
                }
            }

            // 入社年月
            String crp_start_dy = response.business.corporation_info.crp_start_dy;
            TextView tv_year = findViewById(R.id.tv_select_year);
            TextView tv_month = findViewById(R.id.tv_select_month);
            // The start date is stored as six characters, year then month. parseInt drops a
            // leading zero, so "04" becomes "4" and the label reads "4月", which matches the
            // pulldown text. Values of any other length are not shown.
            if (!crp_start_dy.equals("") && crp_start_dy.length() == 6) {
                // 勤務先プレフィレンスから変換して入力
                String year = crp_start_dy.substring(0, 4);
                String month = crp_start_dy.substring(4, 6);
                try {
                    int tmp = Integer.parseInt(month);
                    month = String.valueOf(tmp);
                } catch (NumberFormatException e) {
                    // 数値でない場合はそのまま
                }
                mYear = year + "年";
                mMonth = month + "月";
                tv_year.setText(mYear);
                tv_month.setText(mMonth);
            }
            if (!corporationInfo.crp_start_dy.equals("") && corporationInfo.crp_start_dy.length() == 6) {
                // 前回入力データを変換して入力
                String year = corporationInfo.crp_start_dy.substring(0, 4);
                String month = corporationInfo.crp_start_dy.substring(4, 6);
                try {
                    int tmp = Integer.parseInt(month);
                    month = String.valueOf(tmp);
                } catch (NumberFormatException e) {
                    // 数値でない場合はそのまま
                }
                year = year + "年";
                month = month + "月";
                tv_year.setText(year);
                tv_month.setText(month);
                // 背景色を赤に設定
                View bg_dummy_start_by = findViewById(R.id.bg_dummy_start_by);
                bg_dummy_start_by.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[14] = true;
                if (isChangeRequiredInfo) {
                    // The start date counts as changed when either the year label or the month
                    // label differs from the baseline.
                    mRequiredChangeList[14] = attCtl.checkBeforeAfter(mYear, year) || attCtl.checkBeforeAfter(mMonth, month);
                }
            }

            // 給与日
            String salary_dy = response.business.corporation_info.salary_dy;
            TextView tv_salary_dy = findViewById(R.id.tv_select_salary_dy);
            if (!salary_dy.equals("")) {
                // 勤務先プレフィレンスから変換して入力
                mCrp_salary_dy = attCtl.decodeData(salary_dy, attData.day);
                if (!mCrp_salary_dy.equals("")) {
                    tv_salary_dy.setText(mCrp_salary_dy);
                }
            }
            if (!corporationInfo.salary_dy.equals("")) {
                // 前回入力データを変換して入力
                String tmp = attCtl.decodeData(corporationInfo.salary_dy, attData.day);
                tv_salary_dy.setText(tmp);
                // 背景色を赤に設定
                View bg_dummy_salary_dy = findViewById(R.id.bg_dummy_salary_dy);
                bg_dummy_salary_dy.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                // 変更項目リストに追加
                mChangeList[15] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[15] = attCtl.checkBeforeAfter(getBeforeText(15), tmp);
                }
            }

            // 税込年収
            mCrp_yearly_pay = response.business.corporation_info.yearly_pay;
            EditText et_yearly_pay = findViewById(R.id.et_yearly_pay);
            if (!mCrp_yearly_pay.equals("")) {
                et_yearly_pay.setText(mCrp_yearly_pay);
            }
            if (!corporationInfo.yearly_pay.equals("")) {
                et_yearly_pay.setText(corporationInfo.yearly_pay);
                // 背景色を赤に設定
                View bg_dummy_yearly_pay = findViewById(R.id.bg_dummy_yearly_pay);
                // Yearly pay uses a drawable with rounded bottom corners instead of a flat color,
                // the same distinction that inputTextWithoutIssue makes for code 16.
                bg_dummy_yearly_pay.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
                // 変更項目リストに追加
                mChangeList[16] = true;
                if (isChangeRequiredInfo) {
                    mRequiredChangeList[16] = attCtl.checkBeforeAfter(getBeforeText(16), corporationInfo.yearly_pay);
                }
            }

            // 社長判定（保険情報・事業形態の表示非表示が切り替わる）
            checkPresident();

            // 勤務先情報削除チェック
            CheckBox checkBox = findViewById(R.id.cb_delete_crp);
            // Applies the delete layout or the normal layout once all values are in place, so the
            // shown and hidden views match the checkbox state.
            if (checkBox != null) {
                if (checkBox.isChecked()) {
                    checkedCrpInfoDelete();
                } else {
                    unCheckedCrpInfoDelete();
                }
            }
        }
    }

    // 非活性判定
    private void item_active_judgment() {
        // 確定済みプレフィレンス設定
        PreferenceUtil sharedPreferenceUtil = new PreferenceUtil(AttributeChangeCorporationActivity.this);

        // 確定済みデータ
        String sentJson = sharedPreferenceUtil.getPrefSettingString(R.string.pref_attribute_change_info_sent);

        // JSON解析
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, which sends control to the branch
        // below that clears the sent data.
        AttributeChangeEntity sendData = gson.fromJson(sentJson, AttributeChangeEntity.class);

        // 24時間以内チェック
        TimeUtil ts = new TimeUtil();

        // アカウント切り替えチェック
        String account_index, account_no;
        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        String dashboardJson = sharedPreferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        // Sent data applies only when the stored account equals the dashboard member_no. With no
        // dashboard JSON, the fallback values "1" and "0" never match, so the sent record is
        // discarded.
        if (dashboardJson != null) {
            dashBoardResponse = gson.fromJson(dashboardJson, DashBoardResponse.class);

            // アカウントIDチェック
            account_no = dashBoardResponse.business.member_no;
            account_index = sharedPreferenceUtil.getPrefSettingString(R.string.pref_attribute_change_account);
        } else {
            account_no = "1";
            account_index = "0";
        }

        // 項目ごとの活性状態
        boolean[] inactiveArray = {true, true, true, true, true, true, true, true, true};

        // Each of the nine entries covers one group: 0 name, 1 postal code and address, 2 phone, 3
        // employment type with insurance and business form, 4 industry, 5 company size, 6 start
        // date, 7 salary day, 8 yearly pay. Despite the array name, true keeps a group editable
        // and false locks it.
        if (sendData != null && account_no != null && account_no.equals(account_index)) {
            if (isChangeJob) {
                // In job-change mode the groups are all or nothing. When every sent value passes
                // Check_24HoursActive, all fields are cleared for fresh input and is24After is
                // set. Otherwise every group is locked.
                if (ts.Check_24HoursActive(sendData.business.corporation_info.crp_name) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_post_no) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_jis_city_cd1) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_jis_city_cd2) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_city_cd) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_street) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.work1_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.insurance_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.enter_form_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.work2_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_size_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_start_dy) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.salary_dy) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.yearly_pay)) {
                    is24After = true;
                    clearByJobChange();
                } else {
                    inactiveArray = new boolean[]{false, false, false, false, false, false, false, false, false};
                }
            } else {
                // Outside job-change mode each group stays editable only when all of its sent
                // values pass the check. For example, one failing address code locks the postal
                // code and the address together.
                inactiveArray = new boolean[9];
                inactiveArray[0] = ts.Check_24HoursActive(sendData.business.corporation_info.crp_name);
                inactiveArray[1] = ts.Check_24HoursActive(sendData.business.corporation_info.crp_post_no) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_jis_city_cd1) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_jis_city_cd2) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_city_cd) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.crp_street);
                inactiveArray[2] = ts.Check_24HoursActive(sendData.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1);
                inactiveArray[3] = ts.Check_24HoursActive(sendData.business.corporation_info.work1_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.insurance_kbn) &&
                        ts.Check_24HoursActive(sendData.business.corporation_info.enter_form_kbn);
                inactiveArray[4] = ts.Check_24HoursActive(sendData.business.corporation_info.work2_kbn);
                inactiveArray[5] = ts.Check_24HoursActive(sendData.business.corporation_info.crp_size_kbn);
                inactiveArray[6] = ts.Check_24HoursActive(sendData.business.corporation_info.crp_start_dy);
                inactiveArray[7] = ts.Check_24HoursActive(sendData.business.corporation_info.salary_dy);
                inactiveArray[8] = ts.Check_24HoursActive(sendData.business.corporation_info.yearly_pay);
            }
        } else {
            // Sent data that belongs to another member, or that comes with no dashboard data, is
            // wiped together with the pending-delete flag. All groups then stay editable, and a
            // job change still clears the fields.
            sharedPreferenceUtil.setPrefSettingString(R.string.pref_attribute_change_info_sent, "");
            sharedPreferenceUtil.setPrefSettingBoolean(R.string.pref_attribute_delete_crp_flg_now, false);

            if (isChangeJob) {
                clearByJobChange();
            }
        }

        // 非活性判定
        output = new StringBuilder();
        // Always true for the nine-entry arrays built above. Each locked group shows its notice,
        // grays and disables its controls, adds top margin to its heading and appends its label
        // with "、" to output. Each open group undoes those steps.
        if (inactiveArray.length > 0) {
            for (int i = 0; i < inactiveArray.length; i++) {
                if (!inactiveArray[i]) {
                    switch (i) {
                        case 0: {
                            ConstraintLayout cl_crp_name = findViewById(R.id.cl_attribute_change_impossible_crp_name);
                            if (cl_crp_name != null) {
                                cl_crp_name.setVisibility(View.VISIBLE);
                            }
                            TextView tv_crp_name = findViewById(R.id.tv_headline_crp_name);
                            if (tv_crp_name != null) {
                                tv_crp_name.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_crp_name.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(8);
                                    tv_crp_name.setLayoutParams(mp);
                                }
                            }
                            EditText et_crp_name = findViewById(R.id.et_crp_name);
                            CheckBox cb_crp_name = findViewById(R.id.cb_delete_crp);
                            if (et_crp_name != null && cb_crp_name != null) {
                                et_crp_name.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                cb_crp_name.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_crp_name.setEnabled(false);
                                cb_crp_name.setEnabled(false);
                            }
                            output.append("勤務先名、");
                            break;
                        }
                        case 1: {
                            ConstraintLayout cl_post_no = findViewById(R.id.cl_attribute_change_impossible_post_no);
                            ConstraintLayout cl_address = findViewById(R.id.cl_attribute_change_impossible_address);
                            if (cl_post_no != null && cl_address != null) {
                                cl_post_no.setVisibility(View.VISIBLE);
                                cl_address.setVisibility(View.VISIBLE);
                            }
                            TextView tv_post_no = findViewById(R.id.tv_headline_post_no);
                            TextView tv_address = findViewById(R.id.tv_headline_address);
                            if (tv_post_no != null && tv_address != null) {
                                tv_post_no.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_address.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp_post_no = (ViewGroup.MarginLayoutParams) tv_post_no.getLayoutParams();
                                ViewGroup.MarginLayoutParams mp_address = (ViewGroup.MarginLayoutParams) tv_address.getLayoutParams();
                                if (mp_post_no != null && mp_address != null) {
                                    mp_post_no.topMargin = dpToPx(8);
                                    mp_address.topMargin = dpToPx(8);
                                    tv_post_no.setLayoutParams(mp_post_no);
                                    tv_address.setLayoutParams(mp_address);
                                }
                            }
                            EditText et_post_no = findViewById(R.id.et_post_no);
                            TextView tv_post_no_attention = findViewById(R.id.tv_post_no_attention);
                            ImageButton ib_post_no_search = findViewById(R.id.ib_post_search);
                            TextView tv_address1 = findViewById(R.id.tv_address1);
                            TextView tv_label_address1 = findViewById(R.id.tv_search_address1);
                            EditText et_address2 = findViewById(R.id.et_address2);
                            RelativeLayout rl_address1 = findViewById(R.id.rl_search_address1);
                            if (et_post_no != null && tv_post_no_attention != null && ib_post_no_search != null && tv_address1 != null
                                    && tv_label_address1 != null && et_address2 != null && rl_address1 != null) {
                                et_post_no.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_post_no_attention.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ib_post_no_search.setImageResource(R.drawable.btn_search_gray);
                                tv_address1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_label_address1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_address2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_post_no.setEnabled(false);
                                ib_post_no_search.setEnabled(false);
                                rl_address1.setEnabled(false);
                                et_address2.setEnabled(false);
                            }
                            output.append("郵便番号、住所、");
                            break;
                        }
                        case 2: {
                            ConstraintLayout cl_cp = findViewById(R.id.cl_attribute_change_impossible_cp);
                            if (cl_cp != null) {
                                cl_cp.setVisibility(View.VISIBLE);
                            }
                            TextView tv_cp1 = findViewById(R.id.tv_headline_cp1);
                            TextView tv_cp2 = findViewById(R.id.tv_headline_cp2);
                            if (tv_cp1 != null) {
                                tv_cp1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_cp2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_cp1.getLayoutParams();
                                if (mp != null) {
                                    // The phone heading gets a larger top margin than the others:
                                    // 33dp when locked and 14dp when open, against 8dp and 0dp
                                    // elsewhere.
                                    mp.topMargin = dpToPx(33);
                                    tv_cp1.setLayoutParams(mp);
                                }
                            }
                            TextView tv_cp_no1 = findViewById(R.id.tv_cp_no1);
                            TextView tv_cp_no2 = findViewById(R.id.tv_cp_no2);
                            RadioButton rb_nochange = findViewById(R.id.rb_no_change);
                            RadioButton rb_change = findViewById(R.id.rb_change);
                            RadioButton rb_delete = findViewById(R.id.rb_delete);
                            EditText et_cp_no1 = findViewById(R.id.et_crp_phone_no1);
                            TextView tv_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
                            EditText et_cp_no2 = findViewById(R.id.et_crp_phone_no2);
                            TextView tv_hyphen2 = findViewById(R.id.tv_phone_hyphen2);
                            EditText et_cp_no3 = findViewById(R.id.et_crp_phone_no3);
                            if (tv_cp_no1 != null && tv_cp_no2 != null && rb_nochange != null && rb_change != null
                                    && rb_delete != null && et_cp_no1 != null && tv_hyphen1 != null && et_cp_no2 != null
                                    && tv_hyphen2 != null && et_cp_no3 != null) {
                                tv_cp_no1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_cp_no2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_nochange.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_change.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_delete.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_cp_no1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_hyphen1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_cp_no2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_hyphen2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_cp_no3.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rb_nochange.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                                rb_change.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                                rb_delete.setButtonDrawable(R.drawable.attribute_change_impossible_rb_gray);
                                rb_nochange.setEnabled(false);
                                rb_change.setEnabled(false);
                                rb_delete.setEnabled(false);
                                et_cp_no1.setEnabled(false);
                                et_cp_no2.setEnabled(false);
                                et_cp_no3.setEnabled(false);
                            }
                            output.append("勤務先電話番号、");
                            break;
                        }
                        case 3: {
                            ConstraintLayout cl_work = findViewById(R.id.cl_attribute_change_impossible_work);
                            ConstraintLayout cl_insurance = findViewById(R.id.cl_attribute_change_impossible_insurance);
                            ConstraintLayout cl_enter_form = findViewById(R.id.cl_attribute_change_impossible_enter_form);
                            if (cl_work != null && cl_insurance != null && cl_enter_form != null) {
                                cl_work.setVisibility(View.VISIBLE);
                                cl_insurance.setVisibility(View.VISIBLE);
                                cl_enter_form.setVisibility(View.VISIBLE);
                            }
                            TextView tv_work1 = findViewById(R.id.tv_headline_work1);
                            TextView tv_insurance = findViewById(R.id.tv_headline_insurance);
                            TextView tv_enter_form = findViewById(R.id.tv_headline_enter_form);
                            if (tv_work1 != null && tv_insurance != null && tv_enter_form != null) {
                                tv_work1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_insurance.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_enter_form.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp_work1 = (ViewGroup.MarginLayoutParams) tv_work1.getLayoutParams();
                                ViewGroup.MarginLayoutParams mp_insurance = (ViewGroup.MarginLayoutParams) tv_insurance.getLayoutParams();
                                ViewGroup.MarginLayoutParams mp_enter_form = (ViewGroup.MarginLayoutParams) tv_enter_form.getLayoutParams();
                                if (mp_work1 != null && mp_insurance != null && mp_enter_form != null) {
                                    mp_work1.topMargin = dpToPx(8);
                                    mp_insurance.topMargin = dpToPx(8);
                                    mp_enter_form.topMargin = dpToPx(8);
                                    tv_work1.setLayoutParams(mp_work1);
                                    tv_insurance.setLayoutParams(mp_insurance);
                                    tv_enter_form.setLayoutParams(mp_enter_form);
                                }
                            }
                            TextView tv_select_work1 = findViewById(R.id.tv_select_work1);
                            TextView tv_select_insurance = findViewById(R.id.tv_select_insurance);
                            TextView tv_select_enter_form = findViewById(R.id.tv_select_enter_form);
                            RelativeLayout rl_work1 = findViewById(R.id.rl_work1);
                            RelativeLayout rl_insurance = findViewById(R.id.rl_insurance);
                            RelativeLayout rl_enter_form = findViewById(R.id.rl_enter_form);
                            if (tv_select_work1 != null && rl_work1 != null && tv_select_insurance != null &&
                                    rl_insurance != null && tv_select_enter_form != null && rl_enter_form != null) {
                                tv_select_work1.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_insurance.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_enter_form.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_work1.setEnabled(false);
                                rl_insurance.setEnabled(false);
                                rl_enter_form.setEnabled(false);
                            }
                            output.append("雇用形態、");
                            // The label added depends on the server employment code. "6" names the
                            // business form, and any other code names the insurance type.
                            String work1_kbn = response.business.corporation_info.work1_kbn;
                            if ("6".equals(work1_kbn)) {
                                output.append("事業形態、");
                            } else {
                                output.append("保険証種別、");
                            }
                            break;
                        }
                        case 4: {
                            ConstraintLayout cl_work2 = findViewById(R.id.cl_attribute_change_impossible_work2);
                            if (cl_work2 != null) {
                                cl_work2.setVisibility(View.VISIBLE);
                            }
                            TextView tv_work2 = findViewById(R.id.tv_headline_work2);
                            if (tv_work2 != null) {
                                tv_work2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_work2.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(8);
                                    tv_work2.setLayoutParams(mp);
                                }
                            }
                            TextView tv_select_work2 = findViewById(R.id.tv_select_work2);
                            RelativeLayout rl_select_work2 = findViewById(R.id.rl_work2);
                            if (tv_select_work2 != null && rl_select_work2 != null) {
                                tv_select_work2.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_select_work2.setEnabled(false);
                            }
                            output.append("業種、");
                            break;
                        }
                        case 5: {
                            ConstraintLayout cl_crp_size = findViewById(R.id.cl_attribute_change_impossible_crp_size);
                            if (cl_crp_size != null) {
                                cl_crp_size.setVisibility(View.VISIBLE);
                            }
                            TextView tv_crp_size = findViewById(R.id.tv_headline_crp_size);
                            if (tv_crp_size != null) {
                                tv_crp_size.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_crp_size.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(8);
                                    tv_crp_size.setLayoutParams(mp);
                                }
                            }
                            TextView tv_select_crp_size = findViewById(R.id.tv_select_crp_size);
                            RelativeLayout rl_select_crp_size = findViewById(R.id.rl_crp_size);
                            if (tv_select_crp_size != null && rl_select_crp_size != null) {
                                tv_select_crp_size.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_select_crp_size.setEnabled(false);
                            }
                            output.append("会社規模、");
                            break;
                        }
                        case 6: {
                            ConstraintLayout cl_start_by = findViewById(R.id.cl_attribute_change_impossible_start_by);
                            if (cl_start_by != null) {
                                cl_start_by.setVisibility(View.VISIBLE);
                            }
                            TextView tv_start_by = findViewById(R.id.tv_headline_start_by);
                            if (tv_start_by != null) {
                                tv_start_by.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_start_by.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(8);
                                    tv_start_by.setLayoutParams(mp);
                                }
                            }
                            TextView tv_select_year = findViewById(R.id.tv_select_year);
                            TextView tv_select_month = findViewById(R.id.tv_select_month);
                            RelativeLayout rl_select_year = findViewById(R.id.rl_year);
                            RelativeLayout rl_select_month = findViewById(R.id.rl_month);
                            if (tv_select_year != null && tv_select_month != null && rl_select_year != null && rl_select_month != null) {
                                tv_select_year.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_month.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_select_year.setEnabled(false);
                                rl_select_month.setEnabled(false);
                            }
                            output.append("入社年月、");
                            break;
                        }
                        case 7: {
                            ConstraintLayout cl_salary_dy = findViewById(R.id.cl_attribute_change_impossible_salary_dy);
                            if (cl_salary_dy != null) {
                                cl_salary_dy.setVisibility(View.VISIBLE);
                            }
                            TextView tv_salary_dy = findViewById(R.id.tv_headline_salary_dy);
                            if (tv_salary_dy != null) {
                                tv_salary_dy.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_salary_dy.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(8);
                                    tv_salary_dy.setLayoutParams(mp);
                                }
                            }
                            TextView tv_salary_dy_prefix = findViewById(R.id.tv_salary_dy);
                            TextView tv_select_salary_dy = findViewById(R.id.tv_select_salary_dy);
                            RelativeLayout rl_select_salary_dy = findViewById(R.id.rl_salary_dy);
                            if (tv_salary_dy_prefix != null && tv_select_salary_dy != null && rl_select_salary_dy != null) {
                                tv_salary_dy_prefix.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_select_salary_dy.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                rl_select_salary_dy.setEnabled(false);
                            }
                            output.append("給料日、");
                            break;
                        }
                        case 8: {
                            ConstraintLayout cl_yearly_pay = findViewById(R.id.cl_attribute_change_impossible_yearly_pay);
                            if (cl_yearly_pay != null) {
                                cl_yearly_pay.setVisibility(View.VISIBLE);
                            }
                            TextView tv_yearly_pay = findViewById(R.id.tv_headline_yearly_pay);
                            if (tv_yearly_pay != null) {
                                tv_yearly_pay.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_yearly_pay.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(8);
                                    tv_yearly_pay.setLayoutParams(mp);
                                }
                            }
                            EditText et_yearly_pay = findViewById(R.id.et_yearly_pay);
                            TextView tv_et_yearly_pay = findViewById(R.id.tv_yearly_pay);
                            if (et_yearly_pay != null && tv_et_yearly_pay != null) {
                                et_yearly_pay.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                tv_et_yearly_pay.setTextColor(getResources().getColor(R.color.attribute_change_impossible_gray));
                                et_yearly_pay.setEnabled(false);
                            }
                            output.append("税込年収、");
                            break;
                        }
                    }
                } else {
                    // Open groups hide the notice and restore black text, the default margins and
                    // the enabled state.
                    switch (i) {
                        case 0: {
                            ConstraintLayout cl_crp_name = findViewById(R.id.cl_attribute_change_impossible_crp_name);
                            if (cl_crp_name != null) {
                                cl_crp_name.setVisibility(View.GONE);
                            }
                            TextView tv_crp_name = findViewById(R.id.tv_headline_crp_name);
                            if (tv_crp_name != null) {
                                tv_crp_name.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_crp_name.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(0);
                                    tv_crp_name.setLayoutParams(mp);
                                }
                            }
                            EditText et_crp_name = findViewById(R.id.et_crp_name);
                            CheckBox cb_crp_name = findViewById(R.id.cb_delete_crp);
                            if (et_crp_name != null && cb_crp_name != null) {
                                et_crp_name.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                cb_crp_name.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_crp_name.setEnabled(true);
                                cb_crp_name.setEnabled(true);
                            }
                            break;
                        }
                        case 1: {
                            ConstraintLayout cl_post_no = findViewById(R.id.cl_attribute_change_impossible_post_no);
                            ConstraintLayout cl_address = findViewById(R.id.cl_attribute_change_impossible_address);
                            if (cl_post_no != null && cl_address != null) {
                                cl_post_no.setVisibility(View.GONE);
                                cl_address.setVisibility(View.GONE);
                            }
                            TextView tv_post_no = findViewById(R.id.tv_headline_post_no);
                            TextView tv_address = findViewById(R.id.tv_headline_address);
                            if (tv_post_no != null && tv_address != null) {
                                tv_post_no.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_address.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp_post_no = (ViewGroup.MarginLayoutParams) tv_post_no.getLayoutParams();
                                ViewGroup.MarginLayoutParams mp_address = (ViewGroup.MarginLayoutParams) tv_address.getLayoutParams();
                                if (mp_post_no != null && mp_address != null) {
                                    mp_post_no.topMargin = dpToPx(0);
                                    mp_address.topMargin = dpToPx(0);
                                    tv_post_no.setLayoutParams(mp_post_no);
                                    tv_address.setLayoutParams(mp_address);
                                }
                            }
                            EditText et_post_no = findViewById(R.id.et_post_no);
                            TextView tv_post_no_attention = findViewById(R.id.tv_post_no_attention);
                            ImageButton ib_post_no_search = findViewById(R.id.ib_post_search);
                            TextView tv_address1 = findViewById(R.id.tv_address1);
                            TextView tv_label_address1 = findViewById(R.id.tv_search_address1);
                            EditText et_address2 = findViewById(R.id.et_address2);
                            RelativeLayout rl_address1 = findViewById(R.id.rl_search_address1);
                            if (et_post_no != null && tv_post_no_attention != null && ib_post_no_search != null && tv_address1 != null
                                    && tv_label_address1 != null && et_address2 != null && rl_address1 != null) {
                                et_post_no.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_post_no_attention.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ib_post_no_search.setImageResource(R.drawable.btn_search);
                                tv_address1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_label_address1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_address2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_post_no.setEnabled(true);
                                ib_post_no_search.setEnabled(true);
                                rl_address1.setEnabled(true);
                                et_address2.setEnabled(true);
                            }
                            break;
                        }
                        case 2: {
                            ConstraintLayout cl_cp = findViewById(R.id.cl_attribute_change_impossible_cp);
                            if (cl_cp != null) {
                                cl_cp.setVisibility(View.GONE);
                            }
                            TextView tv_cp1 = findViewById(R.id.tv_headline_cp1);
                            TextView tv_cp2 = findViewById(R.id.tv_headline_cp2);
                            if (tv_cp1 != null) {
                                tv_cp1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_cp2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_cp1.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(14);
                                    tv_cp1.setLayoutParams(mp);
                                }
                            }
                            TextView tv_cp_no1 = findViewById(R.id.tv_cp_no1);
                            TextView tv_cp_no2 = findViewById(R.id.tv_cp_no2);
                            RadioButton rb_nochange = findViewById(R.id.rb_no_change);
                            RadioButton rb_change = findViewById(R.id.rb_change);
                            RadioButton rb_delete = findViewById(R.id.rb_delete);
                            EditText et_cp_no1 = findViewById(R.id.et_crp_phone_no1);
                            TextView tv_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
                            EditText et_cp_no2 = findViewById(R.id.et_crp_phone_no2);
                            TextView tv_hyphen2 = findViewById(R.id.tv_phone_hyphen2);
                            EditText et_cp_no3 = findViewById(R.id.et_crp_phone_no3);
                            if (tv_cp_no1 != null && tv_cp_no2 != null && rb_nochange != null && rb_change != null
                                    && rb_delete != null && et_cp_no1 != null && tv_hyphen1 != null && et_cp_no2 != null
                                    && tv_hyphen2 != null && et_cp_no3 != null) {
                                tv_cp_no1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_cp_no2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_nochange.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_change.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rb_delete.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_cp_no1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_hyphen1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_cp_no2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_hyphen2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_cp_no3.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                // Open radio buttons get the normal button drawable back in place
                                // of the gray one.
                                rb_nochange.setButtonDrawable(R.drawable.iconchange_setting);
                                rb_change.setButtonDrawable(R.drawable.iconchange_setting);
                                rb_delete.setButtonDrawable(R.drawable.iconchange_setting);
                                rb_nochange.setEnabled(true);
                                rb_change.setEnabled(true);
                                rb_delete.setEnabled(true);
                                et_cp_no1.setEnabled(true);
                                et_cp_no2.setEnabled(true);
                                et_cp_no3.setEnabled(true);
                            }
                            break;
                        }
                        case 3: {
                            ConstraintLayout cl_work1 = findViewById(R.id.cl_attribute_change_impossible_work);
                            ConstraintLayout cl_insurance = findViewById(R.id.cl_attribute_change_impossible_insurance);
                            ConstraintLayout cl_enter_form = findViewById(R.id.cl_attribute_change_impossible_enter_form);
                            if (cl_work1 != null && cl_insurance != null && cl_enter_form != null) {
                                cl_work1.setVisibility(View.GONE);
                                cl_insurance.setVisibility(View.GONE);
                                cl_enter_form.setVisibility(View.GONE);
                            }
                            TextView tv_work1 = findViewById(R.id.tv_headline_work1);
                            TextView tv_insurance = findViewById(R.id.tv_headline_insurance);
                            TextView tv_enter_form = findViewById(R.id.tv_headline_enter_form);
                            if (tv_work1 != null && tv_insurance != null && tv_enter_form != null) {
                                tv_work1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_insurance.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_enter_form.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp_work1 = (ViewGroup.MarginLayoutParams) tv_work1.getLayoutParams();
                                ViewGroup.MarginLayoutParams mp_insurance = (ViewGroup.MarginLayoutParams) tv_insurance.getLayoutParams();
                                ViewGroup.MarginLayoutParams mp_enter_form = (ViewGroup.MarginLayoutParams) tv_enter_form.getLayoutParams();
                                if (mp_work1 != null && mp_insurance != null && mp_enter_form != null) {
                                    mp_work1.topMargin = dpToPx(0);
                                    mp_insurance.topMargin = dpToPx(0);
                                    mp_enter_form.topMargin = dpToPx(0);
                                    tv_work1.setLayoutParams(mp_work1);
                                    tv_insurance.setLayoutParams(mp_insurance);
                                    tv_enter_form.setLayoutParams(mp_enter_form);
                                }
                            }
                            TextView tv_select_work1 = findViewById(R.id.tv_select_work1);
                            TextView tv_select_insurance = findViewById(R.id.tv_select_insurance);
                            TextView tv_select_enter_form = findViewById(R.id.tv_select_enter_form);
                            RelativeLayout rl_work1 = findViewById(R.id.rl_work1);
                            RelativeLayout rl_insurance = findViewById(R.id.rl_insurance);
                            RelativeLayout rl_enter_form = findViewById(R.id.rl_enter_form);
                            if (tv_select_work1 != null && rl_work1 != null && tv_select_insurance != null &&
                                    rl_insurance != null && tv_select_enter_form != null && rl_enter_form != null) {
                                tv_select_work1.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_insurance.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_enter_form.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_work1.setEnabled(true);
                                rl_insurance.setEnabled(true);
                                rl_enter_form.setEnabled(true);
                            }
                            break;
                        }
                        case 4: {
                            ConstraintLayout cl_work2 = findViewById(R.id.cl_attribute_change_impossible_work2);
                            if (cl_work2 != null) {
                                cl_work2.setVisibility(View.GONE);
                            }
                            TextView tv_work2 = findViewById(R.id.tv_headline_work2);
                            if (tv_work2 != null) {
                                tv_work2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_work2.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(0);
                                    tv_work2.setLayoutParams(mp);
                                }
                            }
                            TextView tv_select_work2 = findViewById(R.id.tv_select_work2);
                            RelativeLayout rl_select_work2 = findViewById(R.id.rl_work2);
                            if (tv_select_work2 != null && rl_select_work2 != null) {
                                tv_select_work2.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_select_work2.setEnabled(true);
                            }
                            break;
                        }
                        case 5: {
                            ConstraintLayout cl_crp_size = findViewById(R.id.cl_attribute_change_impossible_crp_size);
                            if (cl_crp_size != null) {
                                cl_crp_size.setVisibility(View.GONE);
                            }
                            TextView tv_crp_size = findViewById(R.id.tv_headline_crp_size);
                            if (tv_crp_size != null) {
                                tv_crp_size.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_crp_size.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(0);
                                    tv_crp_size.setLayoutParams(mp);
                                }
                            }
                            TextView tv_select_crp_size = findViewById(R.id.tv_select_crp_size);
                            RelativeLayout rl_select_crp_size = findViewById(R.id.rl_crp_size);
                            if (tv_select_crp_size != null && rl_select_crp_size != null) {
                                tv_select_crp_size.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_select_crp_size.setEnabled(true);
                            }
                            break;
                        }
                        case 6: {
                            ConstraintLayout cl_start_by = findViewById(R.id.cl_attribute_change_impossible_start_by);
                            if (cl_start_by != null) {
                                cl_start_by.setVisibility(View.GONE);
                            }
                            TextView tv_start_by = findViewById(R.id.tv_headline_start_by);
                            if (tv_start_by != null) {
                                tv_start_by.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_start_by.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(0);
                                    tv_start_by.setLayoutParams(mp);
                                }
                            }
                            TextView tv_select_year = findViewById(R.id.tv_select_year);
                            TextView tv_select_month = findViewById(R.id.tv_select_month);
                            RelativeLayout rl_select_year = findViewById(R.id.rl_year);
                            RelativeLayout rl_select_month = findViewById(R.id.rl_month);
                            if (tv_select_year != null && tv_select_month != null && rl_select_year != null && rl_select_month != null) {
                                tv_select_year.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_month.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_select_year.setEnabled(true);
                                rl_select_month.setEnabled(true);
                            }
                            break;
                        }
                        case 7: {
                            ConstraintLayout cl_salary_dy = findViewById(R.id.cl_attribute_change_impossible_salary_dy);
                            if (cl_salary_dy != null) {
                                cl_salary_dy.setVisibility(View.GONE);
                            }
                            TextView tv_salary_dy = findViewById(R.id.tv_headline_salary_dy);
                            if (tv_salary_dy != null) {
                                tv_salary_dy.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_salary_dy.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(0);
                                    tv_salary_dy.setLayoutParams(mp);
                                }
                            }
                            TextView tv_salary_dy_prefix = findViewById(R.id.tv_salary_dy);
                            TextView tv_select_salary_dy = findViewById(R.id.tv_select_salary_dy);
                            RelativeLayout rl_select_salary_dy = findViewById(R.id.rl_salary_dy);
                            if (tv_salary_dy_prefix != null && tv_select_salary_dy != null && rl_select_salary_dy != null) {
                                tv_salary_dy_prefix.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_select_salary_dy.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                rl_select_salary_dy.setEnabled(true);
                            }
                            break;
                        }
                        case 8: {
                            ConstraintLayout cl_yearly_pay = findViewById(R.id.cl_attribute_change_impossible_yearly_pay);
                            if (cl_yearly_pay != null) {
                                cl_yearly_pay.setVisibility(View.GONE);
                            }
                            TextView tv_yearly_pay = findViewById(R.id.tv_headline_yearly_pay);
                            if (tv_yearly_pay != null) {
                                tv_yearly_pay.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv_yearly_pay.getLayoutParams();
                                if (mp != null) {
                                    mp.topMargin = dpToPx(0);
                                    tv_yearly_pay.setLayoutParams(mp);
                                }
                            }
                            EditText et_yearly_pay = findViewById(R.id.et_yearly_pay);
                            TextView tv_et_yearly_pay = findViewById(R.id.tv_yearly_pay);
                            if (et_yearly_pay != null && tv_et_yearly_pay != null) {
                                et_yearly_pay.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                tv_et_yearly_pay.setTextColor(getResources().getColor(R.color.attribute_change_possible_black));
                                et_yearly_pay.setEnabled(true);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            Logger.e("error", "inactiveArrayがnullまたは中身がない");
        }
    }

    // 変更手続中メッセージ表示
    private void messageDisplay() {
        // Runs after item_active_judgment has filled output. With the delete box checked, the
        // message names only the workplace name. The trailing "、" is removed before the suffix is
        // added, so "勤務先名、業種、" becomes "勤務先名、業種は変更手続き中です。".
        if (output != null && output.length() > 0) {
            CheckBox checkBox = findViewById(R.id.cb_delete_crp);
            if (checkBox != null && checkBox.isChecked()) {
                output.setLength(0);
                output.append("勤務先名、");
            }
            output.deleteCharAt(output.length() - 1);
            output.append("は変更手続き中です。");
            ConstraintLayout cl_corp = findViewById(R.id.cl_attribute_change_in_content_corporation);
            TextView tv_corp = findViewById(R.id.text_attribute_change_in_content);
            if (cl_corp != null && tv_corp != null) {
                cl_corp.setVisibility(View.VISIBLE);
                tv_corp.setText(output);
            }
        } else {
            ConstraintLayout cl_corp = findViewById(R.id.cl_attribute_change_in_content_corporation);
            if (cl_corp != null) {
                cl_corp.setVisibility(View.GONE);
            }
        }
    }

    /*=========================================
        プルダウン表示アダプター
    ==========================================*/
    private void setPullDown(String[] array, int listViewId) {
        List<String> tmp = new ArrayList<>();
        // Keeps only the entries at odd indexes, so a six-entry array gives entries 1, 3 and 5 as
        // list labels. reDecodeData later maps a chosen label back through the full array.
        for (int i = 1; i < array.length; i += 2) {
            tmp.add(array[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(AttributeChangeCorporationActivity.this, R.layout.item_attribute_pulldown, tmp);
        ListView listView = findViewById(listViewId);
        listView.setAdapter(adapter);
        // Every list shares onItemClick, which knows the item only through info_code and the
        // last_* ids set by openPullDown.
        listView.setOnItemClickListener(this);
    }

    /*=========================================
        クリック時の処理
    ==========================================*/
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The checkbox is handled on its own because its id matches none of the if-chains below.
        if (id == R.id.cb_delete_crp) {
            // 注意文表示・テキスト入力制御(チェック・アンチェック)
            changeCrpInfoDelete();
        }

        if (id == R.id.ib_post_search) {
            // 郵便番号、住所系
            postSearch();
        } else if (id == R.id.rl_search_address1) {
            // The picker gets the address list from the last postal lookup and returns the chosen
            // address through asyncCallback.
            AddressPickerDialog addressPickerDialog = new AddressPickerDialog();

            // 郵便番号検索で取得した住所リストを設定
            addressPickerDialog.setAddressPickerItems(mAddressList);

            // コールバックを受け取る
            addressPickerDialog.setCallback(this);

            addressPickerDialog.show(getSupportFragmentManager(), "ADDRESS_LIST");
        }

        // プルダウン
        if (id == R.id.rl_work1) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 雇用形態
            openPullDown(9);
            // Each pulldown frame first shows any pending phone error, because leaving the phone
            // fields for a frame raises no focus change on another text field. It then toggles its
            // own list by item code and hides the keyboard.
            hideKeyBoard();
        } else if (id == R.id.rl_insurance) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 保険証種別
            openPullDown(10);
            hideKeyBoard();
        } else if (id == R.id.rl_work2) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 業種
            openPullDown(11);
            hideKeyBoard();
        } else if (id == R.id.rl_crp_size) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 会社規模
            openPullDown(12);
            hideKeyBoard();
        } else if (id == R.id.rl_enter_form) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 事業形態
            openPullDown(13);
            hideKeyBoard();
        } else if (id == R.id.rl_year) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 入社年
            openPullDown(CODE_START_BY_YEAR);
            hideKeyBoard();
        } else if (id == R.id.rl_month) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 入社月
            openPullDown(CODE_START_BY_MONTH);
            hideKeyBoard();
        } else if (id == R.id.rl_salary_dy) {
            // 電話番号エラー表示チェック
            displayPhoneErrorMsg();

            // 給与日
            openPullDown(15);
            hideKeyBoard();
        }

        /*=========================================
            確認ボタン押下時
        ==========================================*/
        if (id == R.id.ib_transfer_confirm) {
            // Before confirming, the postal code and address are stored and the delete marker is
            // applied, because these aren't always stored while the user types.
            checkPostNo();
            checkAddress();

            // 勤務先削除チェック
            checkCrpInfoDelete();
            // 勤務先削除プレフィレンス設定
            CheckBox cb_delete_crp = findViewById(R.id.cb_delete_crp);
            if (cb_delete_crp != null) {
                boolean isDelete = cb_delete_crp.isChecked();
                PreferenceUtil prefSet = new PreferenceUtil(AttributeChangeCorporationActivity.this);
                if (isDelete) {
                    prefSet.setPrefSettingBoolean(R.string.pref_attribute_delete_crp_flg_change, true);
                } else {
                    prefSet.setPrefSettingBoolean(R.string.pref_attribute_delete_crp_flg_change, false);
                }
            }

            // 変更有無チェック
            List<Boolean> tmpArray = Arrays.asList(mChangeList);

            // 職種フラグ設定
            PreferenceUtil pref = new PreferenceUtil(this);
            // The job-change flag is stored whether or not the screen moves on.
            pref.setPrefSettingBoolean(R.string.pref_attribute_crp_job_change, isChangeJob);

            // Any true change flag moves on. setEntityCrpInfo builds the entity from the stored
            // values first, so the confirm screen can see them.
            if (tmpArray.contains(true)) {
                // 変更情報のEntityを取得
                attCtl.setEntityCrpInfo();

                // 遷移
                moveActivity(AttributeConfirmActivity.class, getIntent().getExtras(), false);
                // Set only after the transition has started.
                pref.setPrefSettingBoolean(R.string.pref_attribute_crp_job_change_dialog_displayed, true);
            } else {
                // 変更項目がない場合はアラート表示
                AttributeNoDataMessageFragment attributeNoDataMessageFragment = AttributeNoDataMessageFragment.newInstance(AttributeChangeCorporationActivity.class.getSimpleName());
                attributeNoDataMessageFragment.setContext(this);
                // With no change flagged, an alert fragment is shown instead and this screen stays
                // open.
                attributeNoDataMessageFragment.setAsyncCallback(null);
                attributeNoDataMessageFragment.show(getSupportFragmentManager(), "ATTRIBUTE_FRAGMENT_TAG");
            }
        } else if (id == R.id.ib_cancel) {
            finish();
        }
    }

    /*=========================================
             Androidデバイスのバックキー制御
    ==========================================*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. Other keys return false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Activity終了
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        EditText et_cp1 = findViewById(R.id.et_crp_phone_no1);
        EditText et_cp2 = findViewById(R.id.et_crp_phone_no2);
        EditText et_cp3 = findViewById(R.id.et_crp_phone_no3);

        // On focus gain any open pulldown closes first, then the focused field is outlined red. A
        // phone field also resets the other two parts to gray and asks for the keyboard.
        if (hasFocus) {
            // プルダウンを閉じる
            closePullDown();

            // 電話番号対策
            if (id == R.id.et_crp_phone_no1) {
                // Only the focused phone part is outlined red; the other two turn gray even if
                // they were red from an earlier error.
                et_cp1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                et_cp2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                et_cp3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                // キーボード表示
                inputMethodManager.showSoftInput(et_cp1, 0);
            } else if (id == R.id.et_crp_phone_no2) {
                et_cp1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                et_cp2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                et_cp3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                // キーボード表示
                inputMethodManager.showSoftInput(et_cp2, 0);
            } else if (id == R.id.et_crp_phone_no3) {
                et_cp1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                et_cp2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                et_cp3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                // キーボード表示
                inputMethodManager.showSoftInput(et_cp3, 0);
            } else {
                // Other fields check the phone parts here, because moving focus from a phone part
                // to another text field is where an incomplete number gets flagged.
                EditText editText = findViewById(id);
                if (editText != null) {
                    // フォーカス時の背景色(赤)
                    editText.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                }

                // 電話番号以外にフォーカスが移ったときの電話番号エラーチェック
                displayPhoneErrorMsg();
            }

            // 最後にフォーカスを得たViewのid
            last_focus_id = id;
        } else if (!hasFocus) {
            // 番地を半角から全角に変換
            if (id == R.id.et_address2 && id == last_focus_id) {
                // Runs only when the street field itself loses focus. Half-width kana and
                // alphanumerics become full-width. The flag is raised before setText because the
                // watcher runs during setText, after focus has moved. A failed conversion leaves
                // the text unchanged.
                isChangeHankakuZenkaku = false;
                try {
                    ZenHanUtil zenHanUtil = new ZenHanUtil();
                    EditText et_address2 = findViewById(R.id.et_address2);
                    String baseText = et_address2.getText().toString();
                    String zenText = zenHanUtil.convertHanToZenKana(baseText);
                    zenText = zenHanUtil.convertHanToZenAlphabetNum(zenText);

                    // Unchanged or empty results skip setText, so no extra watcher call happens.
                    if (!baseText.equals(zenText) && zenText.length() > 0) {
                        isChangeHankakuZenkaku = true;
                        et_address2.setText(zenText);
                    }
                } catch (Exception ex) {
                    // 全角変換失敗
                }
            }

            // エラーがなければ背景を戻す
            if (!mErrorList[viewId_to_Code(id)]) {
                // 動的背景色の調整
                EditText editText = findViewById(id);
                // The gray outline returns only when the item has no error, so an item in error
                // keeps its red outline after focus leaves. Ids outside the mapping fall back to
                // code 0.
                if (editText != null) {
                    editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                }
            }
            last_focus_id = -1;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        // Touching the scroll view closes pulldowns and takes focus away from the four single text
        // fields. The keyboard is hidden only for the street field.
        if (id == R.id.sv_parent_layer) {
            // プルダウンを閉じる
            closePullDown();

            // テキスト入力中ならフォーカスを外す
            if (last_focus_id == R.id.et_address2 || last_focus_id == R.id.et_post_no ||
                    last_focus_id == R.id.et_crp_name || last_focus_id == R.id.et_yearly_pay) {
                // 番地入力中はキーボードを閉じる
                if (last_focus_id == R.id.et_address2) {
                    hideKeyBoard();
                }
                // フォーカス解除
                view.requestFocus();
            }
        }

        // 親ビューにタッチイベントを奪わせない
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // Every touch on a list or the scroll view asks its parent not to intercept. Returning
        // false lets the view's own handling run, so lists scroll inside the scroll view.
        return false;
    }

    // テキストに変更があった時の処理
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 今フォーカスがとなっているViewのcodeにアクセス
        View view = getCurrentFocus();
        // The Editable carries no view, so the item is found from the focused view, with code 0,
        // the name, when nothing has focus. Code that sets text from outside this watcher requests
        // focus on the field first for this reason.
        int viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = 0;
        }
        int code = viewId_to_Code(viewId);

        // Set by the full-width conversion in onFocusChange. It forces the street code once and is
        // then cleared.
        if (isChangeHankakuZenkaku) {
            isChangeHankakuZenkaku = false;
            code = 5;
        }

        // codeから処理分け
        String text = s.toString();
        // The three phone parts are checked together, whatever text changed.
        if (code == 6 || code == 7 || code == 8) {
            checkPhoneNumber(code);
        } else if (text.equals("")) {
            // 空文字入力時
            inputTextError(code);
        } else {
            // 各テキストビューで要件を満たしているかチェック
            boolean result = checkValidation(code, text);

            if (result) {
                // 年収は先頭の0を除去
                if (code == 16) {
                    // Leading zeros are stripped before comparing and storing, so "0500" is stored
                    // as "500". Validation allows at most 7 digits, so parseInt can't overflow
                    // here.
                    try {
                        int tmp = Integer.parseInt(text);
                        text = String.valueOf(tmp);
                    } catch (NumberFormatException e) {
                        // 変換できない場合はそのまま
                    }
                }

                if (attCtl != null) {
                    // 前回までのデータとの変更点を比較
                    boolean isChange = attCtl.checkBeforeAfter(getBeforeText(code), text);

                    // The street counts as changed when it or the address label differs from the
                    // baseline, but it is stored only when the address label is not empty.
                    // Unchanged outside required mode, it is cleared.
                    if (code == 5) {
                        // 番地に付随
                        TextView tv_address = findViewById(R.id.tv_address1);
                        if (tv_address == null) {
                            return;
                        }
                        String address = tv_address.getText().toString();

                        if (attCtl.checkBeforeAfter(mCrp_address, address) || isChange) {
                            // 住所1が空でない場合のみ
                            if (!address.equals("")) {
                                setRequiredChangeList(code, true);
                                inputTextWithoutIssue(code, text);
                            }
                        } else {
                            if (!isChangeRequiredInfo) {
                                inputTextNoChange(code);
                            } else {
                                setRequiredChangeList(code, false);
                                inputTextWithoutIssue(code, text);
                            }
                        }
                    } else if (code == 1) {
                        // 郵便番号チェック
                        if (isChange) {
                            // A changed postal code goes through inputTextWithoutIssue, which for
                            // code 1 sets an error and clears the change. This holds the confirm
                            // button off until a lookup clears the error. An unchanged code clears
                            // its own state and flags the address codes as an error only when the
                            // address label no longer matches the baseline.
                            setRequiredChangeList(code, true);
                            inputTextWithoutIssue(code, text);
                        } else {
                            if (!isChangeRequiredInfo) {
                                inputTextNoChange(code);

                                TextView tv_address = findViewById(R.id.tv_address1);
                                String address = "";
                                if (tv_address != null) {
                                    address = tv_address.getText().toString();
                                }

                                // 住所のみ変更されている場合はエラーとする
                                if (attCtl.checkBeforeAfter(mCrp_address, address)) {
                                    setAddressInfo(true, false, "", "", "");
                                } else {
                                    setAddressInfo(false, false, "", "", "");
                                }
                            } else {
                                setRequiredChangeList(code, false);
                                inputTextWithoutIssue(code, text);
                            }
                        }
                    } else {
                        // その他のテキスト項目
                        if (isChange) {
                            setRequiredChangeList(code, true);
                            inputTextWithoutIssue(code, text);
                        } else {
                            if (!isChangeRequiredInfo) {
                                inputTextNoChange(code);
                            } else {
                                setRequiredChangeList(code, false);
                                inputTextWithoutIssue(code, text);
                            }
                        }
                    }
                }
            } else {
                // NGパターン
                inputTextError(code);
            }

            // 変更必須モードで全項目未変更なら初期表示に戻す
            if (isChangeRequiredInfo) {
                // In required mode, once nothing differs from the baseline and nothing is in
                // error, the layout returns to normal mode.
                if (checkRequiredInfo_setDefault()) {
                    changeDefaultLayout();
                }
            }
        }
    }

    // itemをクリックしたときの処理
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 選択された項目の文字列を取得
        String text = parent.getItemAtPosition(position).toString();

        // 選択値を表示
        TextView set_tv = findViewById(last_set_id);
        // Shows the chosen label in the value text of the last opened pulldown, resets its frame
        // and collapses its list. These ids come from openPullDown.
        if (set_tv != null) {
            set_tv.setText(text);
        }

        // Viewの背景色を変更
        RelativeLayout rl = findViewById(last_click_id);
        if (rl != null) {
            rl.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        }

        // Listを閉じる
        ExpandableLayout el = findViewById(last_open_id);
        if (el != null) {
            el.collapse(true);
        }

        // 社長・代表者表示チェック
        if (info_code == 9) {
            // Choosing an employment type decides again which of insurance and business form is
            // shown.
            checkPresident();
        }

        // エラー欄の表示をチェック
        if (info_code == 10) {
            // Insurance and business form drop their errors on any choice. Business form also
            // hides its error text directly.
            changeErrorList(10, false);
        }
        if (info_code == 13) {
            changeErrorList(13, false);

            // 個別の表示アクションも必要
            TextView tv_error = findViewById(R.id.tv_enter_form_error);
            if (tv_error != null) {
                tv_error.setVisibility(View.GONE);
            }
        }

        // 入社年月とそれ以外の項目
        if (attCtl != null && attData != null) {
            // The start date is handled by checkYearMonth, which waits until both labels are
            // chosen.
            if (info_code == 14) {
                checkYearMonth();
            } else {
                // 用いられたTextViewのエラーメッセージを非表示
                TextView tv_error = findViewById(last_error_txt_id);
                if (tv_error != null) {
                    tv_error.setVisibility(View.GONE);
                }

                // Compares the chosen label with the baseline label for this item.
                boolean result = attCtl.checkBeforeAfter(getBeforeText(info_code), text);

                View background = findViewById(background_id);
                if (background != null) {
                    String[] data = null;

                    // 前回までのデータとの変更点を比較
                    if (result) {
                        background.setBackgroundColor(getResources().getColor(R.color.colorLightRed));

                        // A changed value is stored as its code: reDecodeData maps the label back
                        // through the matching AttributeData array.
                        if (info_code == 9) {
                            data = attData.work1;
                        } else if (info_code == 10) {
                            data = attData.insurance;
                        } else if (info_code == 11) {
                            data = attData.work2;
                        } else if (info_code == 12) {
                            data = attData.crp_size;
                        } else if (info_code == 13) {
                            data = attData.enter_form;
                        } else if (info_code == 15) {
                            data = attData.day;
                        }

                        if (data != null) {
                            setRequiredChangeList(info_code, true);
                            String decodeText = attCtl.reDecodeData(text, data);
                            changeErrorList(info_code, false);
                            changeItemList(info_code, true, decodeText);
                        }
                    } else {
                        // プレフィレンスへの格納ロジック
                        if (!isChangeRequiredInfo) {
                            // Unchanged outside required mode, the background turns white and the
                            // stored value is cleared. In required mode the value is still stored
                            // and shown as changed, but its required flag is false.
                            background.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                            changeErrorList(info_code, false);
                            changeItemList(info_code, false, "");
                        } else {
                            background.setBackgroundColor(getResources().getColor(R.color.colorLightRed));

                            if (info_code == 9) {
                                data = attData.work1;
                            } else if (info_code == 10) {
                                data = attData.insurance;
                            } else if (info_code == 11) {
                                data = attData.work2;
                            } else if (info_code == 12) {
                                data = attData.crp_size;
                            } else if (info_code == 13) {
                                data = attData.enter_form;
                            } else if (info_code == 15) {
                                data = attData.day;
                            }

                            if (data != null) {
                                setRequiredChangeList(info_code, false);
                                String decodeText = attCtl.reDecodeData(text, data);
                                changeErrorList(info_code, false);
                                changeItemList(info_code, true, decodeText);
                            }
                        }
                    }
                }
            }

            // 変更必須モードで全項目未変更なら初期表示に戻す
            if (isChangeRequiredInfo) {
                // Same check as in afterTextChanged: in required mode, no difference and no error
                // returns the layout to normal.
                if (checkRequiredInfo_setDefault()) {
                    changeDefaultLayout();
                }
            }
        }
    }

    // ラジオボタンをクリックしたときの処理
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        hideKeyBoard();

        // The button's position in the group picks the action: 0 no change, 1 change, 2 delete.
        AppCompatRadioButton checkedRadioButton = findViewById(checkedId);
        int radioIndex = group.indexOfChild(checkedRadioButton);
        EditText et_cp1 = findViewById(R.id.et_crp_phone_no1);

        if (et_cp1 != null) {
            TextView tv_error = findViewById(R.id.tv_cp_error);
            View view = findViewById(R.id.bg_dummy_cp);

            if (tv_error != null && view != null) {
                tv_error.setVisibility(View.GONE);

                if (radioIndex == 0) {  // 変更なし
                    switchingPhoneView(View.GONE);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    // No change hides the phone parts and clears their stored values.
                    setPhoneNo(false, false, "", "", "");
                } else if (radioIndex == 1) { // 変更あり
                    // Change validates whatever is already typed, shows the parts and moves focus
                    // to the first one.
                    checkPhoneNumber(6);
                    switchingPhoneView(View.VISIBLE);
                    et_cp1.requestFocus();
                } else if (radioIndex == 2) { // 削除
                    switchingPhoneView(View.GONE);
                    view.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // Delete stores the 999, 9999, 9999 triple that setAttributeInfo reads back as
                    // a pending delete.
                    setPhoneNo(false, true, "999", "9999", "9999");
                }
            }
        }

    }

    // ダイアログ選択結果時の動作
    @Override
    public void asyncCallback(int callbackNumber, String callbackString, Map<String, Object> callbackMap) {

        // 郵便番号検索結果
        if (callbackString.equals("POST_SEARCH") && callbackNumber == 0) {

            // Only a successful lookup (0) is handled. The -1 sent on a network error matches no
            // branch, so the screen stays as it was.
            mAddressList = (List<PostCodeResponse.PostCodeMember>) callbackMap.get("address_list");
            //noinspection ConstantConditions
            if (mAddressList.size() > 0) {
                EditText et_address = findViewById(R.id.et_address2);

                // One match fills the address directly and clears the postal code error that was
                // set when the code was changed. Several matches switch to the picker frame and
                // wait for AddressPickerDialog.
                if (mAddressList.size() == 1) {
                    // エラー表示制御Update用に使用
                    changeErrorList(1, false);

                    // 住所2欄へのフォーカス制御
                    if (et_address != null) {
                        // Focus moves to the street field before it is cleared, so the watcher
                        // handles the empty text as the street and flags it until it is typed
                        // again.
                        et_address.requestFocus();
                        et_address.setText("");
                    }

                    String address = mAddressList.get(0).address;

                    switchingAddressView(false);

                    String address1 = address.replace("　", "");
                    TextView tv_address1 = (TextView) findViewById(R.id.tv_address1);
                    if (tv_address1 != null) {
                        tv_address1.setText(address1);
                    }

                    // A five-character JIS code splits into a two-character and a three-character
                    // part, e.g. "12345" into "12" and "345". Codes of any other length leave the
                    // address codes untouched.
                    String all_city_code = mAddressList.get(0).jis_address_code;
                    String city_code = mAddressList.get(0).address_code;

                    if (all_city_code.length() == 5) {
                        String city_code1 = all_city_code.substring(0, 2);
                        String city_code2 = all_city_code.substring(2, 5);
                        checkAddressInfo(city_code1, city_code2, city_code, address);
                    }
                } else {
                    // With several matches the street is cleared, which the watcher flags as an
                    // error, and its outline and error text are then reset. Focus leaves both
                    // fields, and the picker frame is outlined red.
                    if (et_address != null) {
                        et_address.requestFocus();
                        et_address.setText("");
                        et_address.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));

                        TextView tv_address2_error = findViewById(R.id.tv_address2_error);
                        if (tv_address2_error != null) {
                            tv_address2_error.setVisibility(View.GONE);
                        }

                        et_address.clearFocus();
                    }

                    EditText et_post_no = findViewById(R.id.et_post_no);
                    RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);

                    if (et_post_no != null && rl_search_address1 != null) {
                        et_post_no.clearFocus();
                        rl_search_address1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    }

                    // Empty codes mark the address as an error until a choice from the picker
                    // arrives, then the picker frame replaces the single label.
                    checkAddressInfo("", "", "", "");
                    switchingAddressView(true);
                }
            }
        }

        // これは、AddressPickerDialogからのコールバック
        if (callbackString.equals(getString(R.string.asynccallback_postcodeselected))) {
            TextView tv_address1 = findViewById(R.id.tv_address1);
            TextView tv_search_address1 = findViewById(R.id.tv_search_address1);

            if (callbackNumber == 0) {
                // The picker result holds the address text, the five-character JIS code and the
                // city code, in that order.
                ArrayList<String> result = (ArrayList<String>) callbackMap.get("SelectedPostCode");
                if (result != null) {
                    String address2 = result.get(0);

                    if (tv_address1 != null && tv_search_address1 != null && address2 != null) {
                        changeErrorList(1, false);

                        String replaced = address2.replace("　", "");

                        tv_address1.setText(replaced);
                        tv_search_address1.setText(replaced);

                        EditText et_address2 = findViewById(R.id.et_address2);
                        RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);

                        // 番地欄へフォーカスし、入力をクリア
                        if (et_address2 != null && rl_search_address1 != null) {
                            // Focus goes to the street field again before clearing it, so the
                            // watcher maps the change to the street.
                            et_address2.requestFocus();
                            et_address2.setText("");

                            rl_search_address1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                        }

                        String all_city_code = result.get(1);
                        String city_code = result.get(2);

                        if (all_city_code.length() == 5) {
                            String city_code1 = all_city_code.substring(0, 2);
                            String city_code2 = all_city_code.substring(2, 5);
                            checkAddressInfo(city_code1, city_code2, city_code, address2);
                        }
                    }
                }
            }
        }

        /*=========================================
            削除確認ダイアログ閉じた時の処理
        ==========================================*/
        if (callbackString.equals("RED_MESSAGE")) {
            // A "RED_MESSAGE" callback applies the checked delete layout.
            checkedCrpInfoDelete();
        }
    }

    /*=========================================
         郵便番号での検索対応
    ==========================================*/
    public void postSearch() {
        EditText et_post_no = findViewById(R.id.et_post_no);

        String post_no = "";
        if (et_post_no != null) {
            post_no = et_post_no.getText().toString();
        }

        int length = post_no.length();

        // Looks up only an entry of exactly seven characters, split into 3 and 4, e.g. "1234567"
        // into "123" and "4567". Other lengths do nothing.
        if (length == 7) {
            // REST連携
            PostCodeEntity postCodeEntity = new PostCodeEntity();
            // Builds the common request part with the request id and kind that the postal code
            // service expects.
            postCodeEntity.common = new CommonDataUtil(this.getApplicationContext()).makeCommonEntity("REQ_Z01PC02E", "H");
            postCodeEntity.business.post_no_1 = post_no.substring(0, 3);
            postCodeEntity.business.post_no_2 = post_no.substring(3, 7);

            PostCodeObserver postCodeObserver = new PostCodeObserver() {
                @Override
                public void onError(Throwable e) {
                    // 異常
                    Map<String, Object> hashMap = new HashMap<>();
                    // A network failure is passed on as a -1 callback with the offline key.
                    hashMap.put(getString(R.string.callback_resultmap_key_offline), null);
                    asyncCallback(-1, "POST_SEARCH", hashMap);
                }

                @Override
                public void onComplete() {
                    // response がnullでない場合のみ処理続行
                    if (response != null) {
                        // 正常取得時
                        if (response.common.result_code.equals("0")) {
                            // 住所確定系のボタンロック解除
                            RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
                            // Result code "0" unlocks the picker frame and forwards the address
                            // list. Any other code clears the address, returns to the
                            // single-address view, locks the picker and shows the error text when
                            // there is one.
                            if (rl_search_address1 != null) {
                                rl_search_address1.setEnabled(true);
                            }

                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("address_list", response.business.address_list);

                            asyncCallback(0, "POST_SEARCH", hashMap);
                        } else {
                            TextView tv_address1 = findViewById(R.id.tv_address1);
                            if (tv_address1 != null) {
                                tv_address1.setText("");
                            }

                            // 住所表示を単一住所表示に戻す
                            switchingAddressView(false);

                            // 住所確定系のボタンロック
                            RelativeLayout rl_search_address1 = findViewById(R.id.rl_search_address1);
                            if (rl_search_address1 != null) {
                                rl_search_address1.setEnabled(false);
                            }

                            // エラーメッセージ表示
                            String message = new IFErrorMessages(response.common, getApplicationContext()).getErrorText();
                            if (!TextUtils.isEmpty(message)) {
                                new CustomToast(getApplicationContext()).customMakeText(message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            };

            // The call returns a disposable that is registered through addDisposable.
            addDisposable(mc.postPostCode(postCodeEntity, postCodeObserver));
        }
    }

    private void switchingAddressView(boolean flag) {
        TextView tv_address1 = findViewById(R.id.tv_address1);
        TextView tv_search_address1 = findViewById(R.id.tv_search_address1);
        RelativeLayout layout_search_address1 = findViewById(R.id.rl_search_address1);

        if (tv_address1 != null && tv_search_address1 != null && layout_search_address1 != null) {
            // true shows the picker frame and hides the single label, and false does the reverse.
            // Both clear the picker text and keep hasOneAddress in step.
            if (flag) {
                tv_address1.setVisibility(View.GONE);
                tv_address1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));

                layout_search_address1.setVisibility(View.VISIBLE);
                tv_search_address1.setText("");

                hasOneAddress = false;
            } else {
                tv_address1.setVisibility(View.VISIBLE);
                tv_address1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));

                layout_search_address1.setVisibility(View.GONE);
                tv_search_address1.setText("");

                hasOneAddress = true;
            }
        }
    }

    // 住所が判明したときの処理
    private void checkAddressInfo(String code1, String code2, String code3, String address) {
        View dummy_address = findViewById(R.id.bg_dummy_address);

        if (attCtl != null && attData != null && dummy_address != null) {

            // いずれかの値が空文字列の場合はエラーとする
            if (code1.equals("") || code2.equals("") || code3.equals("") || address.equals("")) {
                // Any empty part marks the three address codes as errors and clears their stored
                // values.
                setAddressInfo(true, false, "", "", "");
            } else {
                // 前回までの変更事項と比較
                boolean result1 = attCtl.checkBeforeAfter(mCrp_jis_city1, code1);
                boolean result2 = attCtl.checkBeforeAfter(mCrp_jis_city2, code2);
                boolean result3 = attCtl.checkBeforeAfter(mCrp_city_code, code3);

                // A change in any of the three codes stores all three as changed. In required
                // mode, unchanged codes are still stored but not flagged as required changes.
                // Otherwise they are cleared.
                if (result1 || result2 || result3) {
                    setAddressInfo(false, true, code1, code2, code3);
                } else if (isChangeRequiredInfo) {
                    setAddressInfo(false, false, code1, code2, code3);
                } else {
                    setAddressInfo(false, false, "", "", "");
                }
            }

        }
    }

    // 住所コード情報の更新を共通化
    private void setAddressInfo(boolean is_error, boolean is_change_data, String code1, String code2, String code3) {
        // エラーリスト更新
        changeErrorList(2, is_error);
        // The three address codes are updated together, for errors, changes and required changes
        // alike.
        changeErrorList(3, is_error);
        changeErrorList(4, is_error);

        // 変更情報リスト更新
        changeItemList(2, is_change_data, code1);
        changeItemList(3, is_change_data, code2);
        changeItemList(4, is_change_data, code3);

        // 上書き更新
        if (isChangeRequiredInfo) {
            setRequiredChangeList(2, is_change_data);
            setRequiredChangeList(3, is_change_data);
            setRequiredChangeList(4, is_change_data);
        }
    }

    // 雇用形態が社長・代表者の場合、保険証種別を非表示にし、事業形態を表示する
    private void checkPresident() {
        // Reads the shown employment label, not a code, so it must run after that label has been
        // set.
        TextView tv_work1 = findViewById(R.id.tv_select_work1);

        /*=========================================
            保険証種別切り替え
        ==========================================*/
        TextView tv_insurance_title = findViewById(R.id.tv_headline_insurance);
        RelativeLayout layout_insurance = findViewById(R.id.rl_insurance);
        TextView tv_insurance_error = findViewById(R.id.tv_insurance_error);
        ExpandableLayout expandable_layout2 = findViewById(R.id.el_insurance);
        View border6 = findViewById(R.id.view_horizon_border6);

        if (tv_work1 != null && tv_insurance_title != null && layout_insurance != null && tv_insurance_error != null &&
                expandable_layout2 != null && border6 != null) {
            // Any label other than "社長・代表者" shows the insurance section. An empty insurance label
            // is an error. Otherwise it is compared with the baseline and stored as a code when
            // changed or in required mode.
            String work1 = tv_work1.getText().toString();

            // 中黒"・"は全角
            if (!work1.equals("社長・代表者")) {
                tv_insurance_title.setVisibility(View.VISIBLE);
                layout_insurance.setVisibility(View.VISIBLE);
                tv_insurance_error.setVisibility(View.GONE);
                expandable_layout2.setVisibility(View.VISIBLE);
                border6.setVisibility(View.VISIBLE);

                //テキスト設定
                TextView tv_insurance = findViewById(R.id.tv_select_insurance);
                if (tv_insurance != null) {
                    String insurance = tv_insurance.getText().toString();
                    if (insurance.equals("")) {
                        // 前回入力データがない場合
                        changeErrorList(10, true);
                        changeItemList(10, false, "");
                        tv_insurance_error.setVisibility(View.VISIBLE);
                    } else {
                        // 前回入力データがある場合
                        changeErrorList(10, false);

                        // 前回までの変更事項と比較
                        boolean result = attCtl.checkBeforeAfter(mCrp_insurance, insurance);

                        if (result) {
                            changeItemList(10, true, attCtl.reDecodeData(insurance, attData.insurance));
                            setRequiredChangeList(10, true);
                        } else {
                            if (isChangeRequiredInfo) {
                                changeItemList(10, true, attCtl.reDecodeData(insurance, attData.insurance));
                            } else {
                                changeItemList(10, false, "");
                            }
                            setRequiredChangeList(10, false);
                        }
                        tv_insurance_error.setVisibility(View.GONE);
                    }
                }
            } else {
                // For "社長・代表者" the insurance section is hidden, and its error and stored value are
                // cleared.
                tv_insurance_title.setVisibility(View.GONE);
                layout_insurance.setVisibility(View.GONE);
                tv_insurance_error.setVisibility(View.GONE);
                expandable_layout2.setVisibility(View.GONE);
                border6.setVisibility(View.GONE);

                changeErrorList(10, false);
                changeItemList(10, false, "");

                if (isChangeRequiredInfo) {
                    setRequiredChangeList(10, false);
                }
            }
        }

        /*=========================================
            事業形態切り替え
        ==========================================*/
        TextView tv_enter_form_title = findViewById(R.id.tv_headline_enter_form);
        RelativeLayout layout_enter_form = findViewById(R.id.rl_enter_form);
        TextView tv_enter_form_error = findViewById(R.id.tv_enter_form_error);
        ExpandableLayout expandable_layout_enter_form = findViewById(R.id.el_enter_form);
        View border10 = findViewById(R.id.view_horizon_border10);

        if (tv_work1 != null && tv_enter_form_title != null && layout_enter_form != null && tv_enter_form_error != null &&
                expandable_layout_enter_form != null && border10 != null) {
            // The business form section mirrors insurance. It is shown only for "社長・代表者", and an
            // empty label there is outlined red as an error.
            String work1 = tv_work1.getText().toString();

            // 社長・代表者選択時のみ
            if (work1.equals("社長・代表者")) {
                tv_enter_form_title.setVisibility(View.VISIBLE);
                layout_enter_form.setVisibility(View.VISIBLE);
                tv_enter_form_error.setVisibility(View.GONE);
                expandable_layout_enter_form.setVisibility(View.VISIBLE);
                border10.setVisibility(View.VISIBLE);

                TextView tv_enter_form = findViewById(R.id.tv_select_enter_form);
                if (tv_enter_form != null) {
                    String enter_form = tv_enter_form.getText().toString();
                    if (enter_form.equals("")) {
                        // 前回入力データがない場合
                        changeErrorList(13, true);
                        changeItemList(13, false, "");
                        layout_enter_form.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                        tv_enter_form_error.setVisibility(View.VISIBLE);
                    } else {
                        // 前回入力データがある場合
                        changeErrorList(13, false);
                        layout_enter_form.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                        tv_enter_form_error.setVisibility(View.GONE);

                        // 前回までの変更事項と比較
                        boolean result = attCtl.checkBeforeAfter(mCrp_enter_form, enter_form);

                        if (result) {
                            changeItemList(13, true, attCtl.reDecodeData(enter_form, attData.enter_form));
                            setRequiredChangeList(13, true);
                        } else {
                            if (isChangeRequiredInfo) {
                                changeItemList(13, true, attCtl.reDecodeData(enter_form, attData.enter_form));
                            } else {
                                changeItemList(13, false, "");
                            }
                            setRequiredChangeList(13, false);
                        }
                    }
                }
            } else {
                tv_enter_form_title.setVisibility(View.GONE);
                layout_enter_form.setVisibility(View.GONE);
                tv_enter_form_error.setVisibility(View.GONE);
                expandable_layout_enter_form.setVisibility(View.GONE);
                border10.setVisibility(View.GONE);

                changeErrorList(13, false);
                changeItemList(13, false, "");

                if (isChangeRequiredInfo) {
                    setRequiredChangeList(13, false);
                }
            }
        }

    }

    // 電話番号系をチェックし,エラーを吐くか吐かないか
    private void checkPhoneNumber(int code) {
        EditText phoneNumber1 = findViewById(R.id.et_crp_phone_no1);
        EditText phoneNumber2 = findViewById(R.id.et_crp_phone_no2);
        EditText phoneNumber3 = findViewById(R.id.et_crp_phone_no3);
        TextView tv_error = findViewById(R.id.tv_cp_error);
        View view = findViewById(R.id.bg_dummy_cp);

        if (phoneNumber1 != null && phoneNumber2 != null && phoneNumber3 != null && tv_error != null && view != null) {
            String p1 = phoneNumber1.getText().toString();
            String p2 = phoneNumber2.getText().toString();
            String p3 = phoneNumber3.getText().toString();

            // 文字数カウント
            int length = p1.length() + p2.length() + p3.length();

            // The total length decides the case. Under 10 digits counts as still typing, with no
            // error and nothing stored. Over 11 is an error. 10 or 11 are validated part by part;
            // for example, parts of 2, 4 and 4 digits total 10 and are checked.
            if (length < 10) {
                // バックグラウンド処理
                if (phoneNumber1.hasFocus()) {
                    phoneNumber1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    phoneNumber2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    phoneNumber3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                } else if (phoneNumber2.hasFocus()) {
                    phoneNumber1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    phoneNumber2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    phoneNumber3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                } else if (phoneNumber3.hasFocus()) {
                    phoneNumber1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    phoneNumber2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    phoneNumber3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                }

                view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tv_error.setVisibility(View.GONE);
                changeErrorList(code, false);

                // 変更前提データ用ロジック
                changeItemList(code, false, "");
            } else if (length > 11) {
                // 桁数超過エラー
                inputTextError_Exception_Phone();
            } else {
                // 電話番1,2,3のデータ正当性チェック
                boolean result1 = checkValidation(6, p1);
                boolean result2 = checkValidation(7, p2);
                boolean result3 = checkValidation(8, p3);

                if (result1 && result2 && result3) {
                    // OKパターン
                    // バックグラウンド処理
                    phoneNumber1.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    phoneNumber2.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    phoneNumber3.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));

                    view.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    tv_error.setVisibility(View.GONE);
                    // When all three parts are valid, they are stored as a change and the block
                    // turns light red.
                    setPhoneNo(false, true, p1, p2, p3);
                } else {
                    // エラーの時
                    inputTextError_Exception_Phone();
                }
            }
        }
    }

    // 電話番号のsetup処理(3項目分)
    private void setPhoneNo(boolean is_error, boolean is_change_data, String code1, String code2, String code3) {
        // エラーリスト更新
        changeErrorList(6, is_error);
        // The three phone parts are updated together, for errors, changes and required changes
        // alike.
        changeErrorList(7, is_error);
        changeErrorList(8, is_error);

        // 変更情報リスト更新
        changeItemList(6, is_change_data, code1);
        changeItemList(7, is_change_data, code2);
        changeItemList(8, is_change_data, code3);

        // 上書き更新
        if (isChangeRequiredInfo) {
            setRequiredChangeList(6, is_change_data);
            setRequiredChangeList(7, is_change_data);
            setRequiredChangeList(8, is_change_data);
        }
    }

    // 勤務先電話番号入力欄の表示切り替え
    private void switchingPhoneView(int visibility) {
        EditText phoneNumber1 = findViewById(R.id.et_crp_phone_no1);
        EditText phoneNumber2 = findViewById(R.id.et_crp_phone_no2);
        EditText phoneNumber3 = findViewById(R.id.et_crp_phone_no3);
        TextView tv_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
        TextView tv_hyphen2 = findViewById(R.id.tv_phone_hyphen2);

        if (phoneNumber1 != null && phoneNumber2 != null && phoneNumber3 != null && tv_hyphen1 != null && tv_hyphen2 != null) {
            phoneNumber1.setVisibility(visibility);
            phoneNumber2.setVisibility(visibility);
            phoneNumber3.setVisibility(visibility);
            tv_hyphen1.setVisibility(visibility);
            tv_hyphen2.setVisibility(visibility);
        }
    }

    // 電話番号エラー表示のチェック
    private void displayPhoneErrorMsg() {
        // ラジオボタン選択時にチェック
        RadioGroup rg_cp = findViewById(R.id.rg_cp);
        if (rg_cp == null) {
            return;
        }

        // Only the change option needs checking. Fewer than 10 digits or any invalid part shows
        // the error, while a valid number is left alone.
        int id = rg_cp.getCheckedRadioButtonId();

        if (id == R.id.rb_change) {
            EditText cp_no1 = findViewById(R.id.et_crp_phone_no1);
            EditText cp_no2 = findViewById(R.id.et_crp_phone_no2);
            EditText cp_no3 = findViewById(R.id.et_crp_phone_no3);

            if (cp_no1 != null && cp_no2 != null && cp_no3 != null) {
                // 各Editの中身の値
                String c1_text = cp_no1.getText().toString();
                String c2_text = cp_no2.getText().toString();
                String c3_text = cp_no3.getText().toString();

                // 文字数カウント
                int length = c1_text.length() + c2_text.length() + c3_text.length();

                // 各Editの要件表示
                boolean result1 = checkValidation(6, c1_text);
                boolean result2 = checkValidation(7, c2_text);
                boolean result3 = checkValidation(8, c3_text);

                if (length < 10 || !result1 || !result2 || !result3) {
                    inputTextError_Exception_Phone();
                }
            }
        }
    }

    // pulldown展開
    private void openPullDown(int code) {
        // 対象項目のレイアウト取得
        int[] layoutGroupArray = getLayoutGroup(code);

        if (layoutGroupArray == null) {
            return;
        }

        // Year and month open separately but share item 14 for error lookup and onItemClick.
        int group_id = code;
        if (code == CODE_START_BY_YEAR || code == CODE_START_BY_MONTH) {
            group_id = 14;
        }

        // 枠のレイアウト,展開するリスト
        RelativeLayout rl = findViewById(layoutGroupArray[0]);
        ExpandableLayout el = findViewById(layoutGroupArray[1]);

        if (rl != null && el != null) {
            // 初回
            if (last_click_id == 0) {
                // There are three cases. A first open expands the list. Tapping the same frame
                // toggles it. Tapping another frame collapses the previous list first. The
                // previous frame returns to gray only when its item has no error. info_code still
                // holds the previous item during these checks, so the last_* fields must be
                // updated after them.
                rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                el.expand(true);
            } else {
                if (last_click_id == layoutGroupArray[0]) {
                    if (el.isExpanded()) {
                        // 開いているとき、つまり直接閉じるということ

                        RelativeLayout last_rl = findViewById(last_click_id);
                        if (last_rl != null) {
                            if (!mErrorList[info_code]) {
                                last_rl.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                            }
                        }

                        ExpandableLayout last_el = findViewById(last_open_id);

                        if (last_el != null) {
                            last_el.collapse(true);
                        }
                    } else {
                        // 閉じている時、つまり直接開くということ
                        rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                        el.expand(true);
                    }
                } else {
                    // 直前に開いた枠を閉じて新しい枠を開く

                    RelativeLayout last_rl = findViewById(last_click_id);
                    if (last_rl != null) {
                        if (!mErrorList[info_code]) {
                            last_rl.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                        }
                    }

                    ExpandableLayout last_el = findViewById(last_open_id);
                    if (last_el != null) {
                        last_el.collapse(true);
                    }

                    rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                    el.expand(true);
                }
            }

            // Records the opened group so onItemClick and closePullDown act on it.
            info_code = group_id;
            last_click_id = layoutGroupArray[0];
            last_open_id = layoutGroupArray[1];
            last_set_id = layoutGroupArray[2];
            last_error_txt_id = layoutGroupArray[3];
            background_id = layoutGroupArray[4];
        }
    }

    private void closePullDown() {
        // 開いているとき、つまり直接閉じるということ
        ExpandableLayout last_el = findViewById(last_open_id);

        if (last_el != null) {
            // Only an expanded list is closed, and its frame stays red when its item is in error.
            if (last_el.isExpanded()) {
                RelativeLayout last_rl = findViewById(last_click_id);
                if (last_rl != null) {
                    if (!mErrorList[info_code]) {
                        last_rl.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                    }
                }
                last_el.collapse(true);
            }
        }
    }

    private void hideKeyBoard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown forced. Focus is then cleared
        // from the scroll view.
        inputMethodManager.hideSoftInputFromWindow(sv_parent_layer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        sv_parent_layer.clearFocus();
    }

    private void checkYearMonth() {
        // 最後にプルダウンを開いたレイアウト
        RelativeLayout last_rl = findViewById(last_click_id);

        // 入社年月のレイアウト
        RelativeLayout rl_year = findViewById(R.id.rl_year);
        RelativeLayout rl_month = findViewById(R.id.rl_month);
        TextView tv_error = findViewById(R.id.tv_start_by_error);

        // 前後比較
        TextView tv_year = findViewById(R.id.tv_select_year);
        TextView tv_month = findViewById(R.id.tv_select_month);

        View dummy = findViewById(background_id);

        if (last_rl != null && rl_year != null && rl_month != null && tv_error != null &&
                tv_year != null && tv_month != null && dummy != null) {
            String year = tv_year.getText().toString();
            String month = tv_month.getText().toString();

            // 年月両方選択済みの場合のみ
            if (year.equals("") || month.equals("")) {
                // Nothing happens until both year and month are chosen.
                return;
            }

            String year_tmp = year.replace("年", "");
            String month_tmp = month.replace("月", "");

            // A label that fails to parse leaves both numbers at 0, which passes the future check.
            int year_int = 0;
            int month_int = 0;
            try {
                year_int = Integer.parseInt(year_tmp);
                month_int = Integer.parseInt(month_tmp);
            } catch (NumberFormatException e) {
                // 変換できない場合は0のまま
            }

            Calendar calendar = Calendar.getInstance();
            int year2 = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to compare with the month labels.
            int month2 = calendar.get(Calendar.MONTH) + 1;


            // 未来の年月チェック
            if (year_int == year2 && month_int > month2) {
                // 未来の日付を選択した時の処理
                last_rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
                // Only a month later than the current one, in the current year, is rejected. For
                // example, in month 6, month 8 of this year is an error, while any month of an
                // earlier year passes.
                tv_error.setVisibility(View.VISIBLE);

                // エラーとなった場合の共通処理
                dummy.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                changeErrorList(14, true);
                changeItemList(14, false, "");
            } else {
                rl_year.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                rl_month.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
                tv_error.setVisibility(View.GONE);

                // エラーとならなかった場合の共通処理
                changeErrorList(14, false);
                // Error and change are both reset before comparing, and the change is set again if
                // the date differs from the baseline.
                changeItemList(14, false, "");

                // 前回までの変更事項と比較
                boolean result1 = attCtl.checkBeforeAfter(mYear, year);
                boolean result2 = attCtl.checkBeforeAfter(mMonth, month);

                if (result1 || result2) {
                    dummy.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
                    // 変更に伴う処理
                    setRequiredChangeList(14, true);
                    // Stored as the year text followed by the month padded to two digits, so month
                    // 3 becomes "03".
                    changeItemList(14, true, year_tmp + String.format("%02d", month_int));
                } else {
                    if (!isChangeRequiredInfo) {
                        dummy.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        dummy.setBackgroundColor(getResources().getColor(R.color.colorLightRed));

                        // 変更に伴う処理
                        setRequiredChangeList(14, false);
                        changeItemList(14, true, year_tmp + String.format("%02d", month_int));
                    }
                }
            }
        }
    }

    /*=========================================
         以下データ処理系
    ==========================================*/
    // セットデータの詳細取得
    private int[] getLayoutGroup(int code) {
        // Codes with no visible group (2 to 4, 6 to 8 and 14) return null, and callers then do
        // nothing.
        switch (code) {
            case 0:
                return layoutGroup_crpName;
            case 1:
                return layoutGroup_postNo;
            case 5:
                return layoutGroup_street;
            case 9:
                return layoutGroup_work1;
            case 10:
                return layoutGroup_insurance;
            case 11:
                return layoutGroup_work2;
            case 12:
                return layoutGroup_crp_size;
            case 13:
                return layoutGroup_enter_form;
            case 15:
                return layoutGroup_salary_dy;
            case 16:
                return layoutGroup_yearly_pay;
            case CODE_START_BY_YEAR:
                return layoutGroup_year;
            case CODE_START_BY_MONTH:
                return layoutGroup_month;
        }

        return null;
    }

    // 各項目における過去データ取得
    private String getBeforeText(int code) {
        // Codes 6 to 8 and 14 return null. The start date is compared in checkYearMonth instead.
        switch (code) {
            case 0:
                return mCrp_name;
            case 1:
                return mCrp_post_no;
            case 2:
                return mCrp_jis_city1;
            case 3:
                return mCrp_jis_city2;
            case 4:
                return mCrp_city_code;
            case 5:
                return mCrp_street;
            case 9:
                return mCrp_work1;
            case 10:
                return mCrp_insurance;
            case 11:
                return mCrp_work2;
            case 12:
                return mCrp_size;
            case 13:
                return mCrp_enter_form;
            case CODE_START_BY_YEAR:
                return mYear;
            case CODE_START_BY_MONTH:
                return mMonth;
            case 15:
                return mCrp_salary_dy;
            case 16:
                return mCrp_yearly_pay;
        }

        return null;
    }

    // 01.データの正当性チェック
    private boolean checkValidation(int code, String edit_data) {
        boolean boolResult = false;
        MyValidation myValidation = new MyValidation();

        // Limits by code: the name allows 1 to 20 full-width characters and the street 1 to 32,
        // both ignoring full-width spaces. Postal code and yearly pay allow 1 to 7 half-width
        // digits, and each phone part 1 to 11. Any other code returns false.
        switch (code) {
            case 0:
                edit_data = edit_data.replace("　", "");    // 全角スペースは文字数に含めない
                boolResult = myValidation.isZenkaku(edit_data, 1, 20); // 勤務先名
                break;
            case 1:
                boolResult = myValidation.isHankakuSu(edit_data, 1, 7);    // 郵便番号
                break;
            case 5:
                edit_data = edit_data.replace("　", "");    // 全角スペースは文字数に含めない
                boolResult = myValidation.isZenkaku(edit_data, 1, 32); // 番地および棟名・部屋番号
                break;
            case 6:
            case 7:
            case 8:
                boolResult = myValidation.isHankakuSu(edit_data, 1, 11);    // 勤務先電話番号
                break;
            case 16:
                boolResult = myValidation.isHankakuSu(edit_data, 1, 7);
                break;
        }
        return boolResult;
    }

    // 02.変更がなかったときの処理
    private void inputTextNoChange(int code) {
        int[] layoutGroupArray = getLayoutGroup(code);

        if (layoutGroupArray == null) {
            return;
        }

        EditText editText = findViewById(layoutGroupArray[0]);
        TextView tv_error = findViewById(layoutGroupArray[1]);
        View view = findViewById(layoutGroupArray[2]);

        // Unchanged: neutral background, gray outline, no error text, and the stored value
        // cleared.
        if (code != 16) {
            view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else {
            view.setBackgroundResource(R.drawable.background_default);
        }
        editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        tv_error.setVisibility(View.GONE);
        changeErrorList(code, false);

        // 変更前提データ用ロジック
        changeItemList(code, false, "");
    }

    // 入力に問題がないときの処理
    private void inputTextWithoutIssue(int code, String data) {
        int[] layoutGroupArray = getLayoutGroup(code);

        if (layoutGroupArray == null) {
            return;
        }

        EditText editText = findViewById(layoutGroupArray[0]);
        TextView tv_error = findViewById(layoutGroupArray[1]);
        View view = findViewById(layoutGroupArray[2]);

        if (code != 16) {
            view.setBackgroundColor(getResources().getColor(R.color.colorLightRed));
        } else {
            view.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp_noline);
        }
        editText.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        tv_error.setVisibility(View.GONE);

        // A valid postal code is held as an error until a lookup picks an address, which keeps
        // confirm disabled. The postal code value itself is stored later, by checkPostNo.
        if (code == 1) {
            changeErrorList(code, true);
            changeItemList(code, false, "");
        } else {
            changeErrorList(code, false);
            // 変更前提データ用ロジック
            changeItemList(code, true, data);
        }
    }

    // 03.入力エラーがあったときの処理
    private void inputTextError(int code) {
        int[] layoutGroupArray = getLayoutGroup(code);

        if (layoutGroupArray == null) {
            return;
        }

        EditText editText = findViewById(layoutGroupArray[0]);
        TextView tv_error = findViewById(layoutGroupArray[1]);
        View view = findViewById(layoutGroupArray[2]);

        if (code != 16) {
            view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else {
            view.setBackgroundResource(R.drawable.background_default);
        }
        // The error state outlines the field red, shows its error text, sets the error flag and
        // clears the stored value.
        editText.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        tv_error.setVisibility(View.VISIBLE);

        changeErrorList(code, true);
        // 変更前提データ用ロジック
        changeItemList(code, false, "");
    }

    // 電話番号編集時に発生するエラーの時の処理
    private void inputTextError_Exception_Phone() {
        EditText phoneNumber1 = findViewById(R.id.et_crp_phone_no1);
        EditText phoneNumber2 = findViewById(R.id.et_crp_phone_no2);
        EditText phoneNumber3 = findViewById(R.id.et_crp_phone_no3);
        TextView tv_error = findViewById(R.id.tv_cp_error);

        View view = findViewById(R.id.bg_dummy_cp);

        if (phoneNumber1 != null && phoneNumber2 != null && phoneNumber3 != null && tv_error != null && view != null) {
            // バックグラウンド処理
            phoneNumber1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            phoneNumber2.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            phoneNumber3.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            tv_error.setVisibility(View.VISIBLE);

            view.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            // 変更前提データ用ロジック
            setPhoneNo(true, false, "", "", "");
        }
    }

    // 職業変更時の入力欄クリア
    private void clearByJobChange() {
        // テキスト入力エリアを空文字に
        int[] tmpEditText = {R.id.et_crp_name, R.id.et_post_no, R.id.et_address2, R.id.et_yearly_pay};
        for (int id : tmpEditText) {
            EditText et = findViewById(id);
            if (et != null) {
                // Focus is requested before each setText, so afterTextChanged maps the emptied
                // text to that field and marks it as an error. Focus is cleared again before the
                // next field.
                et.requestFocus();
                et.setText("");
                et.clearFocus();
            }
        }

        // エラーテキストをすべて表示
        int[] tmpTextView = {R.id.tv_work1_error, R.id.tv_work2_error, R.id.tv_crp_size_error, R.id.tv_start_by_error, R.id.tv_salary_dy_error};
        for (int id : tmpTextView) {
            TextView tv = findViewById(id);
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
            }
        }

        TextView tv_insurance_error = findViewById(R.id.tv_insurance_error);
        TextView tv_enter_form_error = findViewById(R.id.tv_enter_form_error);

        if (tv_insurance_error != null && tv_enter_form_error != null) {
            // 雇用形態が社長・代表者以外の場合
            if (!mCrp_work1.equals("社長・代表者")) {
                // Which of the insurance and business form errors shows depends on the server
                // employment label.
                tv_insurance_error.setVisibility(View.VISIBLE);
                tv_enter_form_error.setVisibility(View.GONE);
            } else {
                tv_insurance_error.setVisibility(View.GONE);
                tv_enter_form_error.setVisibility(View.VISIBLE);
            }
        }

        // Layoutの色指定
        int[] rlList = {R.id.rl_work1, R.id.rl_insurance, R.id.rl_work2, R.id.rl_crp_size, R.id.rl_enter_form, R.id.rl_year, R.id.rl_month, R.id.rl_salary_dy};
        for (int aRlList : rlList) {
            RelativeLayout rl = findViewById(aRlList);
            if (rl != null) {
                rl.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
            }
        }

        // テキストを初期化
        int[] tvList = {R.id.tv_select_work1, R.id.tv_select_insurance, R.id.tv_select_work2, R.id.tv_select_crp_size, R.id.tv_select_enter_form,
                R.id.tv_select_year, R.id.tv_select_month, R.id.tv_select_salary_dy};
        for (int id : tvList) {
            TextView tv = findViewById(id);
            if (tv != null) {
                tv.setText("");
            }
        }

        TextView tv_address1 = findViewById(R.id.tv_address1);
        if (tv_address1 != null) {
            tv_address1.setText("");
            tv_address1.setBackground(getResources().getDrawable(R.drawable.background_red_allcorner_radius3dp));
        }

        RadioButton rb_change = findViewById(R.id.rb_change);
        if (rb_change != null) {
            // Selecting change runs onCheckedChanged, which shows the phone fields. With fewer
            // than 10 digits, no error shows yet.
            rb_change.setChecked(true);
        }

        // プルダウン項目をエラー状態に
        mErrorList[9] = true;
        // The pulldown items are put in error directly, because their labels were cleared without
        // going through onItemClick. These direct writes skip changeItemList, so the button state
        // updates on the next changeItemList call.
        mErrorList[10] = true;
        mErrorList[11] = true;
        mErrorList[12] = true;
        mErrorList[13] = true;
        mErrorList[14] = true;
        mErrorList[15] = true;

        EditText et_crp_name = findViewById(R.id.et_crp_name);
        if (et_crp_name != null) {
            // Focus ends on the name field.
            et_crp_name.requestFocus();
        }
    }


    /*=========================================
        以下表示系
    ==========================================*/
    // 勤務先情報削除確認ダイアログ表示
    private void showCrpInfoDeleteDialog() {
        // Opens the red-styled common dialog under the "CrpInfoDelete" tag.
        String message = getString(R.string.attribute_crp_info_delete_message);
        String title = getString(R.string.attribute_crp_info_delete_title);

        // 自作アラートボックスの起動
        commonDialogRed(this, title, message, false, "CrpInfoDelete");
    }

    // チェックを付けたときのテキスト入力欄の表示
    private void checkedCrpInfoDelete() {
        EditText et_crp_name = findViewById(R.id.et_crp_name);
        TextView tv_error = findViewById(R.id.tv_crp_name_error);
        View view = findViewById(R.id.bg_dummy_crp_name);

        // Checked: the name field is grayed and locked, every other item is hidden, and confirm is
        // enabled, because deletion alone is a valid change.
        view.setBackgroundResource(R.drawable.background_lightred_bottomcorner_radius3dp);
        et_crp_name.setEnabled(false);
        et_crp_name.setTextColor(getResources().getColor(R.color.colorAmmountTextDisable));
        et_crp_name.setBackground(getResources().getDrawable(R.drawable.background_darkgray_lightgray_allcorner_radius3dp));
        tv_error.setVisibility(View.GONE);

        changeVisibleStatus(View.GONE);
        changeEnabled(true);

        // 削除フラグ確定済みの場合は確認ボタンを無効化
        if (deleteCrpFlg) {
            // With deletion already pending, the same look is applied on a gray background and
            // confirm stays disabled.
            view.setBackgroundResource(R.drawable.background_darkgray_bottomcorner_radius3dp);
            et_crp_name.setEnabled(false);
            et_crp_name.setTextColor(getResources().getColor(R.color.colorAmmountTextDisable));
            et_crp_name.setBackground(getResources().getDrawable(R.drawable.background_darkgray_lightgray_allcorner_radius3dp));
            tv_error.setVisibility(View.GONE);

            changeVisibleStatus(View.GONE);
            changeEnabled(false);
        }
    }

    // チェックを外したときのテキスト入力欄の表示
    private void unCheckedCrpInfoDelete() {
        EditText et_crp_name = findViewById(R.id.et_crp_name);
        TextView tv_error = findViewById(R.id.tv_crp_name_error);
        View view = findViewById(R.id.bg_dummy_crp_name);

        // Unchecked: the name field is unlocked and validated again from its current text.
        view.setBackgroundResource(R.drawable.background_default);
        et_crp_name.setTextColor(getResources().getColor(R.color.colorBlack));
        et_crp_name.setBackground(getResources().getDrawable(R.drawable.background_darkgray_allcorner_radius3dp));
        et_crp_name.setEnabled(true);

        // テキストが空の場合
        String text = et_crp_name.getText().toString();

        // An empty name is an error only when the server had a name.
        if (text.equals("")) {
            if (mCrp_name.equals("")) {
                // 元が空文字の場合は未変更扱い
                inputTextNoChange(0);
            } else {
                inputTextError(0);
            }
        } else {
            // 各テキストビューで要件を満たしているかチェック
            boolean result = checkValidation(0, text);

            if (result) {
                if (attCtl != null) {
                    // 前回までのデータとの変更点を比較
                    boolean boolResult = attCtl.checkBeforeAfter(mCrp_name, text);

                    if (boolResult) {
                        inputTextWithoutIssue(0, text);
                    } else if (isChangeRequiredInfo) {
                        inputTextWithoutIssue(0, text);
                    } else {
                        inputTextNoChange(0);
                    }
                }
            } else {
                inputTextError(0);
            }
        }

        // The other items reappear, insurance and business form are decided again, and confirm is
        // enabled only with no errors and at least one change. Unlike changeItemList, the
        // initialChangeSize exception is not applied here.
        changeVisibleStatus(View.VISIBLE);

        // 社長判断処理を噛ます
        checkPresident();

        // 確認ボタンの活性制御
        List<Boolean> tmpList = Arrays.asList(mErrorList);
        List<Boolean> tmpArray = Arrays.asList(mChangeList);

        if (tmpList.contains(true)) {
            // エラーがあるので全ボタン非表示
            changeEnabled(false);
        } else if (!tmpArray.contains(true)) {
            // エラーはないが、変更がないので全ボタン非表示
            changeEnabled(false);
        } else {
            changeEnabled(true);
        }
    }

    // 勤務先情報削除チェック時処理
    private void changeCrpInfoDelete() {
        CheckBox checkBox = findViewById(R.id.cb_delete_crp);
        if (checkBox != null) {
            // Checking asks for confirmation first, and the checked layout is applied later from
            // asyncCallback. Unchecking restores the form right away.
            if (checkBox.isChecked()) {
                showCrpInfoDeleteDialog();
            } else {
                unCheckedCrpInfoDelete();
            }
        }
    }

    // 勤務先情報削除チェック後のViewの表示・非表示操作
    private void changeVisibleStatus(int visibility) {
        // 該当viewリスト
        int[] tvList = {R.id.tv_headline_post_no, R.id.tv_headline_address, R.id.tv_headline_cp1, R.id.tv_headline_cp2,
                R.id.tv_headline_work1, R.id.tv_headline_insurance, R.id.tv_headline_work2, R.id.tv_headline_crp_size, R.id.tv_headline_enter_form, R.id.tv_headline_start_by,
                R.id.tv_headline_salary_dy, R.id.tv_headline_yearly_pay, R.id.tv_address1, R.id.tv_cp_no1, R.id.tv_cp_no2, R.id.tv_phone_hyphen1, R.id.tv_phone_hyphen2, R.id.tv_post_no_error,
                R.id.tv_post_no_attention, R.id.tv_address2_error, R.id.tv_cp_error, R.id.tv_work1_error, R.id.tv_insurance_error, R.id.tv_work2_error, R.id.tv_crp_size_error,
                R.id.tv_salary_dy_error, R.id.tv_enter_form_error, R.id.tv_start_by_error, R.id.tv_salary_dy, R.id.tv_yearly_pay_error, R.id.tv_yearly_pay};

        // Applies one visibility to every listed view, then hides the views that must stay hidden:
        // the second phone unless the server flag is "1", each error text whose item has no error,
        // the address view not in use, and the phone inputs unless change is selected.
        for (int s : tvList) {
            TextView tv = findViewById(s);
            if (tv != null) {
                tv.setVisibility(visibility);

                // 二つ目の電話番号用ロジック
                if (s == R.id.tv_headline_cp2 || s == R.id.tv_cp_no2) {
                    if (response != null) {
                        String crp_multiple_flg = response.business.corporation_info.crp_phone_no_multiple_flg;
                        if (!crp_multiple_flg.equals("1")) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }

                // エラーがない項目のエラーメッセージは非表示
                if (s == R.id.tv_post_no_error && !mErrorList[1]) {
                    tv.setVisibility(View.GONE);
                }

                // 住所に関わる処理
                if (s == R.id.tv_address2_error && !mErrorList[5]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_cp_error && !mErrorList[6]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_work1_error && !mErrorList[9]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_insurance_error && !mErrorList[10]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_work2_error && !mErrorList[11]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_crp_size_error && !mErrorList[12]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_salary_dy_error && !mErrorList[15]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_enter_form_error && !mErrorList[13]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_start_by_error && !mErrorList[14]) {
                    tv.setVisibility(View.GONE);
                }
                if (s == R.id.tv_yearly_pay_error && !mErrorList[16]) {
                    tv.setVisibility(View.GONE);
                }
            }
        }

        // 非プルダウン系EditTextリスト
        int[] etList = {R.id.et_post_no, R.id.et_address2, R.id.et_crp_phone_no1, R.id.et_crp_phone_no2, R.id.et_crp_phone_no3, R.id.et_yearly_pay};
        for (int s : etList) {
            EditText et = findViewById(s);
            if (et != null) {
                et.setVisibility(visibility);
            }
        }

        // Layoutリスト
        int[] rlList = {R.id.rl_search_address1, R.id.rl_work1, R.id.rl_insurance, R.id.rl_work2, R.id.rl_crp_size, R.id.rl_enter_form, R.id.rl_year, R.id.rl_month, R.id.rl_salary_dy};
        for (int s : rlList) {
            RelativeLayout rl = findViewById(s);
            if (rl != null) {
                rl.setVisibility(visibility);
            }
        }

        // 勤務先電話番号RadioGroup
        int[] rgList = {R.id.rg_cp};
        for (int s : rgList) {
            RadioGroup rg = findViewById(s);
            if (rg != null) {
                rg.setVisibility(visibility);
            }
        }

        // 罫線リスト
        int[] viewList = {R.id.view_horizon_border1, R.id.view_horizon_border2, R.id.view_horizon_border3, R.id.view_horizon_border4, R.id.view_horizon_border5,
                R.id.view_horizon_border6, R.id.view_horizon_border7, R.id.view_horizon_border9, R.id.view_horizon_border10,
                R.id.view_horizon_border11, R.id.view_horizon_border12, R.id.bg_info, R.id.dummy_space};
        for (int s : viewList) {
            View view = findViewById(s);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }

        // ボタンリスト
        int[] btnList = {R.id.ib_post_search};
        for (int s : btnList) {
            ImageButton imageButton = findViewById(s);
            if (imageButton != null) {
                imageButton.setVisibility(visibility);
            }
        }

        // 住所が一つの場合
        if (hasOneAddress) {
            // Only one of the single address label and the picker frame may show, chosen by
            // hasOneAddress.
            RelativeLayout layout = findViewById(R.id.rl_search_address1);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else {
            // 住所が複数取れている
            TextView tv_address = findViewById(R.id.tv_address1);
            if (tv_address != null) {
                tv_address.setVisibility(View.GONE);
            }
        }

        // 勤務先電話番号用
        RadioGroup rg_crp_phone_type = findViewById(R.id.rg_cp);
        if (rg_crp_phone_type != null) {
            int id = rg_crp_phone_type.getCheckedRadioButtonId();
            if (id != R.id.rb_change) {
                EditText et_cp_no1 = findViewById(R.id.et_crp_phone_no1);
                EditText et_cp_no2 = findViewById(R.id.et_crp_phone_no2);
                EditText et_cp_no3 = findViewById(R.id.et_crp_phone_no3);

                TextView tv_hyphen1 = findViewById(R.id.tv_phone_hyphen1);
                TextView tv_hyphen2 = findViewById(R.id.tv_phone_hyphen2);

                if (et_cp_no1 != null && et_cp_no2 != null && et_cp_no3 != null && tv_hyphen1 != null && tv_hyphen2 != null) {
                    et_cp_no1.setVisibility(View.GONE);
                    et_cp_no2.setVisibility(View.GONE);
                    et_cp_no3.setVisibility(View.GONE);
                    tv_hyphen1.setVisibility(View.GONE);
                    tv_hyphen2.setVisibility(View.GONE);
                }
            }
        }
    }

    /*=========================================
        以下登録系
    ==========================================*/
    // 郵便番号
    private void checkPostNo() {
        EditText et_post_no = findViewById(R.id.et_post_no);

        if (et_post_no != null) {
            if (attCtl != null) {
                String text = et_post_no.getText().toString();

                // 前回までのデータとの変更点を比較
                boolean result = attCtl.checkBeforeAfter(mCrp_post_no, text);

                // エラーを解除してプレフィレンス格納
                mErrorList[1] = false;

                // At confirm the postal code error is cleared. The field is stored if it differs
                // from the baseline or required mode is on; otherwise its stored value is cleared.
                if (!result && !isChangeRequiredInfo) {
                    attCtl.setPrefCrpInfo(1, "");
                    mChangeList[1] = false;
                } else {
                    attCtl.setPrefCrpInfo(1, text);
                    mChangeList[1] = true;
                }
            }
        }
    }

    // 住所1
    private void checkAddress() {
        TextView tv_address = findViewById(R.id.tv_address1);

        if (tv_address != null) {
            if (attCtl != null) {
                String text = tv_address.getText().toString();

                // 前回までのデータとの変更点を比較
                boolean result = attCtl.checkBeforeAfter(mCrp_address, text);

                // The address label is stored when it differs from the baseline or required mode
                // is on, and cleared otherwise.
                if (result || isChangeRequiredInfo) {
                    // プレフィレンスへの格納ロジック
                    attCtl.setAddress(text, 1);
                } else {
                    attCtl.setAddress("", 1);
                }
            }
        }
    }

    private void checkCrpInfoDelete() {
        CheckBox checkBox = findViewById(R.id.cb_delete_crp);
        // Stores the deletion marker as the name value. setAttributeInfo reads the same text to
        // check the box again.
        if (checkBox != null && checkBox.isChecked()) {
            // エラーを解除し、勤務先削除を設定
            changeErrorList(0, false);
            changeItemList(0, true, "勤務先削除");
        }
    }

    // 決定ボタンのUI表示制御
    private void changeEnabled(boolean value) {
        ImageButton ib = findViewById(R.id.ib_transfer_confirm);
        if (ib != null) {
            ib.setEnabled(value);
        }
    }

    // Boolean配列　エラーリスト更新
    private void changeErrorList(int info_code, boolean value) {
        // Only flips the flag. The button state follows on the next changeItemList call.
        mErrorList[info_code] = value;
    }

    // Boolean配列　変更情報リスト更新
    private void changeItemList(int info_code, boolean value, String data) {
        // Every change flag update also stores the value, empty when cleared, through
        // setPrefCrpInfo. It then sets the confirm button: off with any error, on with any change,
        // and on anyway when onCreate found earlier changes.
        mChangeList[info_code] = value;

        // プレフィレンスへの格納
        if (attCtl != null) {
            attCtl.setPrefCrpInfo(info_code, data);
        }

        // エラーがあるときは決定ボタンを非アクティブ
        List<Boolean> tmpList = Arrays.asList(mErrorList);
        List<Boolean> tmpArray = Arrays.asList(mChangeList);

        if (tmpList.contains(true)) {
            // エラーがあるので全ボタン非表示
            changeEnabled(false);
        } else {
            // 実際に変更があったかどうかを見る
            if (tmpArray.contains(true)) {
                changeEnabled(true);
            } else {
                changeEnabled(false);

                // 初期状態で変更項目がある場合は活性
                if (initialChangeSize != 0) {
                    changeEnabled(true);
                }
            }
        }
    }

    // ***=========================================
    // 以下Karte利用状況
    // ==========================================***
    @Override
    protected void onResume() {
        super.onResume();

        // Reports this screen view to the tracker each time the screen resumes.
        Tracker.view(getString(R.string.view_name_karte_attribute_change_corporation), getString(R.string.view_title_karte_attribute_change_corporation));
    }

    // ***=========================================
    // 以下変更前提項目について　設定
    // ==========================================***
    private void setRequiredChangeList(int info_code, boolean value) {
        mRequiredChangeList[info_code] = value;
    }


    // エラーがなく、変更必須項目がすべて未変更ならtrue
    private boolean checkRequiredInfo_setDefault() {
        List<Boolean> tmpList_error = Arrays.asList(mErrorList);

        // Any error blocks the return to the normal layout, as does any item that really differs
        // from the baseline.
        if (tmpList_error.contains(true)) {
            return false;
        }

        List<Boolean> tmpList = Arrays.asList(mRequiredChangeList);

        if (tmpList.contains(true)) {
            return false;
        }

        return true;
    }

    // 変更必須モードを解除し、初期表示に戻す
    private void changeDefaultLayout() {
        // 00 勤務先名
        // 01 郵便番号
        // 05 番地
        // 16 年収
        inputTextNoChange(0);
        // Resets the four text items, turns the pulldown backgrounds white, and clears the stored
        // pulldown values and address codes. The phone parts are left as they are.
        inputTextNoChange(1);
        inputTextNoChange(5);
        inputTextNoChange(16);

        // 背景色設定するもの(7つ)
        int[] bgArray = {R.id.bg_dummy_work1, R.id.bg_dummy_insurance, R.id.bg_dummy_work2, R.id.bg_dummy_crp_size, R.id.bg_dummy_enter_form,
                R.id.bg_dummy_start_by, R.id.bg_dummy_salary_dy};
        for (int i : bgArray) {
            View view = findViewById(i);
            if (view != null) {
                view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
        }

        changeItemList(9, false, "");
        changeItemList(10, false, "");
        changeItemList(11, false, "");
        changeItemList(12, false, "");
        changeItemList(13, false, "");
        changeItemList(14, false, "");
        changeItemList(15, false, "");

        setAddressInfo(false, false, "", "", "");

        // Turned off last, because the setAddressInfo call above still checks it. Later unchanged
        // edits are then cleared rather than stored.
        isChangeRequiredInfo = false;
    }

    private int viewId_to_Code(int viewId) {

        // Maps a text field id to its item code. Any other id, including 0 when nothing has focus,
        // maps to 0.
        int result;
        if (viewId == R.id.et_crp_name) {
            result = 0;
        } else if (viewId == R.id.et_post_no) {
            result = 1;
        } else if (viewId == R.id.et_address2) {
            result = 5;
        } else if (viewId == R.id.et_crp_phone_no1) {
            result = 6;
        } else if (viewId == R.id.et_crp_phone_no2) {
            result = 7;
        } else if (viewId == R.id.et_crp_phone_no3) {
            result = 8;
        } else if (viewId == R.id.et_yearly_pay) {
            result = 16;
        } else {
            result = 0;
        }

        return result;
    }
}
