/*
 * Runs the login screen. The user picks card-number/PIN or ID/password entry, the two fields are
 * checked locally, and a device-authentication request goes out; on success the code either calls
 * the dashboard task directly or hands off to a two-factor screen. onCreate clears stale lock
 * settings and saved credentials from preferences, wires the listeners and fills the form.
 * checkLogin disables the form and calls postDeviceAuth, and control comes back through the
 * request observer and asyncCallback, where every failure path restores the submit image and calls
 * toggleForm(true). The field login_select is the shared state: as show*2 it indexes the four-slot
 * key, hint, type and filter tables, so it decides which of them apply. Push-notice modals are
 * shown on resume and on PUSHMESSAGE callbacks, gated by a stored notice key and the mIsAleadyDisp
 * flag.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.dialog.GuideNenmatuNenshi;
import jp.co.renrefen.caltavik.dialog.PushMessageFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.DeviceAuthEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.task.DashBoardTask;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.MyInputFilter;
import jp.co.renrefen.caltavik.util.MyValidation;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RealmPublicCtlUtil;
import jp.co.renrefen.caltavik.util.RealmWrapper;
import jp.co.renrefen.caltavik.util.TimeUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The activity is its own click listener, its own AsyncCallback for DashBoardTask and its own
 * TextWatcher for both input fields, so all three interfaces dispatch back into this one instance
 * and share its fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AsyncCallback, TextWatcher {


    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Set in onCreate before any listener is attached, because the checkbox and button listeners
     * log through it; setFormData also reassigns it before logging.
     */
    private FirebaseAnalytics analytics;
    /**
     * Holds the single error dialog currently shown; showErrorDialog dismisses the previous one
     * before storing a new one, and onStop dismisses and clears it.
     */
    private AlertDialog errorDialog;
    private Typeface typeface_bold;
    /**
     * Lock-reset guidance dialog opened from onCreate; guideDialog() replaces any earlier instance
     * and onDestroy dismisses it.
     */
    private AlertDialog guideDialog;


    // ログイン情報入力モード
    private final int LOGIN_SELECT_CARD = 0;
    /**
     * The two modes are 0 and 1 so that 1 - login_select gives the other mode and show * 2 selects
     * the card slots (0, 1) or the ID slots (2, 3) of the four-element key, hint, type and filter
     * tables.
     */
    private final int LOGIN_SELECT_ID = 1;
    /**
     * Starts in ID mode; onCreate switches to card mode only when the saved login data is kept and
     * the stored is_card flag is true.
     */
    private int login_select = LOGIN_SELECT_ID;
    // 遷移先
    private final int TRANSITION_SMS = 0;
    private final int TRANSITION_IVR = 1;
    private final int TRANSITION_HELP = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login4);
        Logger.i(TAG, "onCreate");

        // Obtained first because the create event is logged right away and the listeners attached
        // below log through the same instance.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_login_create), null);

        // Cleared here so that the first showErrorDialog call finds nothing to dismiss.
        errorDialog = null;

        // The keyboard stays hidden when the screen opens, even though the ID field may receive
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        //メンテチェック
        Boolean isMaintain = pref.getPrefSettingboolean(R.string.pref_boolean_is_maintain);
        //ロック設定
        int lock_setting = pref.getPrefSettingInt(R.string.pref_int_lock_setting, 0);
        //ロック画面からの起動ではないので(ここに来ているので)ロックエラーカウント初期化
        pref.setPrefSettingInteger(R.string.pref_int_lock_error_count, 0);

        // The stored lock setting is treated as a bit field: bit values 2 and 4 are tested here,
        // and bit value 16 further down decides whether saved login data survives. Example: a
        // setting of 6 gives bit2 = 2 and bit3 = 4, so the first test fails, the else-if branch
        // runs, and the guide is shown and the setting reset.
        int lock_setting_bit2 = lock_setting & 2;
        int lock_setting_bit3 = lock_setting & 4;
        Boolean isLockClear = false;
        guideDialog = null;
        // A setting of zero skips both checks. With bit 4 set the reset is unconditional; with
        // only bit 2 set it depends on the stored PIN.
        if(lock_setting != 0){
            if(lock_setting_bit2 != 0 && lock_setting_bit3 == 0){
                String pinCord = pref.getPrefSettingString(R.string.pref_string_lock_pincode);
                // Only a stored PIN longer than four characters triggers the guide and the reset:
                // "1234" is left alone, "12345" is cleared.
                if(pinCord != null && pinCord.length() > 4){
                    guideDialog(getString(R.string.guide_and_resetting));
                    isLockClear = true;
                }

            }else if( lock_setting_bit3 != 0) {
                guideDialog(getString(R.string.guide_and_resetting));
                isLockClear = true;
            }
        }
        // The local copy is zeroed together with the stored value so that the bit-16 test below
        // sees the reset and takes the branch that deletes saved data.
        if(isLockClear){ // 以前の設定の残り
            pref.setPrefSettingInteger(R.string.pref_int_lock_setting, 0);
            pref.setPrefSettingString(R.string.pref_string_lock_pincode, "");
            lock_setting = 0;
        }

        // Saved credentials are kept only when the maintenance flag is true and bit value 16 is
        // set; in that case the stored card/ID flag chooses the starting mode. Otherwise the four
        // saved field values and the mode flag are deleted, and the setting is written back ANDed
        // with 239, which keeps every other bit of the low byte, so 22 becomes 6.
        if(isMaintain && (lock_setting & 16) != 0){
            login_select = pref.getPrefSettingboolean(R.string.pref_boolean_is_card) ? LOGIN_SELECT_CARD : LOGIN_SELECT_ID;

        }else{
            // 保存されたログイン情報を消去
            //  済みカード番号
            //  済みパスワード
            //  ID
            //  ID用パスワード
            int[] prefList = getPrefList();
            // Deletes one key per entry of getPrefList, i.e. the saved card number, card PIN, ID
            // and ID password.
            for (int pref_id : prefList)
            {
                pref.deletePrefSetting(pref_id);
            }
            //  ログイン種別
            pref.deletePrefSetting(R.string.pref_boolean_is_card);
            //  ロック種別
            pref.setPrefSettingInteger(R.string.pref_int_lock_setting, lock_setting & 239); // BIT5 (00010000) を消す
        }


        //起動をブロードキャストで通知
        Intent ind = new Intent();
        // The action string is the package name followed by a suffix resource, and the extra names
        // this screen, so any receiver registered for that action learns that the login screen
        // started.
        ind.setAction(getPackageName() + getString(R.string.broadcast_activate));
        ind.putExtra(getString(R.string.bundle_broadcast_activity), getString(R.string.bundle_broadcast_activity_login));
        sendBroadcast(ind);


        //入力を有効化
        toggleForm(true);

        //クリックリスナー設定
        int[] buttonList = getButtonList();
        // Uses the same id list as toggleForm, so every button that gets a click listener here is
        // also disabled while a request runs; missing views are skipped.
        for (int btnId : buttonList) {
            ImageButton button = (ImageButton) findViewById(btnId);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        //okomariへのリンク
        TextView helpLink = (TextView) findViewById(R.id.helplink);
        if (helpLink != null) {
            helpLink.setOnClickListener(this);
        }

        //about_our_productをカスタムタブで開く
        TextView tv_about_our_product = (TextView)findViewById(R.id.tv_about_our_product);
        if(tv_about_our_product != null){
            tv_about_our_product.setOnClickListener(this);
        }




        //テキスト制限設定
        EditText et_id = (EditText) findViewById(R.id.loginid);
        if (et_id != null) {
            // Filter types 2 and 3 are the ID and password cases of setLoginInputFilter.
            // setFormData below reapplies filters for the selected mode, so these only matter
            // until then.
            setLoginInputFilter(et_id, 2);
            // setLoginInputFilter also registers this watcher, so each field ends up with it more
            // than once; afterTextChanged depends only on the current field contents, so repeated
            // runs give the same button state.
            et_id.addTextChangedListener(this);
        }
        EditText et_password = (EditText) findViewById(R.id.loginpass);
        if (et_password != null) {
            setLoginInputFilter(et_password, 3);
            et_password.addTextChangedListener(this);
        }

        //フォーム表示
        setFormData(login_select, true, false, (1 - login_select));

        //キャッシュからIDを表示
        if (pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_id)) {
            // When ID keeping is on, the kept ID replaces whatever setFormData just put in the ID
            // field.
            String loginId = pref.getPrefSettingString(R.string.pref_string_lock_id);
            if (et_id != null) {
                et_id.setText(loginId, TextView.BufferType.NORMAL);
            }
        }

        //情報保持チェック
        CheckBox chkBox = (CheckBox) findViewById(R.id.check_keep_info);

        // The ID keep flag sets the checkbox even in card mode; toggleSelctDisp and changeloginTab
        // later reload it from the mode-specific flag.
        Boolean is_checked = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_id);


        if (chkBox != null) {
            chkBox.setChecked(is_checked);
            // The listener only logs. The checked state itself is read in asyncCallback and in the
            // two-factor branch of onComplete.
            chkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(getString(R.string.firebase_string_login_id_keep), null);
                }
            });

        }

        //エラーメッセージクリア
        TextView errorMessage = (TextView) findViewById(R.id.errormessage);
        // Clears the inline validation message that checkLogin writes.
        if (errorMessage != null) {
            errorMessage.setText("");
        }

        //エラーメッセージが存在する場合にはダイアログで表示
        String errormessage = getIntent().getStringExtra(getString(R.string.bundle_string_if_errormessage));
        // Extras from whatever launched this screen: a non-empty message opens the error dialog,
        // titled as a maintenance error when the boolean is true.
        Boolean isMaintain_ifError = getIntent().getBooleanExtra(getString(R.string.bundle_string_if_error_maintain), false);
        if(!TextUtils.isEmpty(errormessage)) {
            showErrorDialog(errormessage, isMaintain_ifError);
        }

        //アプリ共通の準備
        View ruyout_login = findViewById(R.id.login);

        // Touching or dragging anywhere on the root layout moves focus there and calls
        // showKeyboard(view, false). Returning false means the event is not consumed and still
        // reaches other handlers.
        if (ruyout_login != null) {
            // A view has to be focusable in touch mode for requestFocus to work while the user is
            // touching the screen.
            ruyout_login.setFocusableInTouchMode(true);
            ruyout_login.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    view.requestFocus();
                    showKeyboard(view, false);
                    return false;
                }
            });

            ruyout_login.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.requestFocus();
                    showKeyboard(view, false);
                    return false;
                }
            });
        }

        //その他メニューボタン
        ImageButton menubtn = (ImageButton) this.findViewById(R.id.menubtn);
        // The menu button is outside getButtonList, so toggleForm never disables it.
        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveActivity(LoginMenuActivity.class, null, false);
            }
        });

        // Read again because the block above may have reset the setting to 0 or cleared bit 16 in
        // storage.
        lock_setting = pref.getPrefSettingInt(R.string.pref_int_lock_setting, 0);
        // Each of the three exact values includes bit 16, so this can match only when the keep
        // branch above ran. changeloginTab loads the cached card number or ID into the ID field,
        // and the following setFormData then replaces it with the saved login field for that mode
        // and reapplies hints, types and filters.
        if( (isMaintain_ifError == true) && (lock_setting == 16 || lock_setting == 19 || lock_setting == 27)){
            if(login_select == LOGIN_SELECT_CARD){
                changeloginTab(R.id.select_login_card);
            }else if(login_select == LOGIN_SELECT_ID){
                changeloginTab(R.id.select_login_id);
            }
            setFormData(login_select, true, false, (1 - login_select));
        }

    }

    @Override
    public void onRestart() {
        // Coming back to this screen undoes what checkLogin did before leaving: the submit image
        // returns to normal and the form is enabled again.
        super.onRestart();

        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
        int lock_setting = pref.getPrefSettingInt(R.string.pref_int_lock_setting, 0);
        //メンテチェック
        Boolean isMaintain = pref.getPrefSettingboolean(R.string.pref_boolean_is_maintain);
        // The kept mode and saved field values are reloaded only under the same maintenance and
        // bit-16 condition that onCreate uses.
        if(isMaintain && (lock_setting & 16) != 0){
            login_select = pref.getPrefSettingboolean(R.string.pref_boolean_is_card) ? LOGIN_SELECT_CARD : LOGIN_SELECT_ID;
            setFormData(login_select, true, false, (1 - login_select));
        }
        ImageButton btnLogin = (ImageButton) this.findViewById(R.id.loginsubmit);
        if (btnLogin != null) {
            btnLogin.setImageResource(R.drawable.btn_login_login);
        }

        //ログインを有効化
        toggleForm(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a stored notice key is acted on each time the screen comes to
        // the front.
        show_push_message();

        //karteの通知
        io.karte.android.tracking.Tracker.view(getString(R.string.view_name_karte_login), getString(R.string.view_title_karte_login));

    }

    private void login_nenmatsunenshi(){

        TimeUtil timeUtil = new TimeUtil();
        if(timeUtil.Check_To_Show()){
            GuideNenmatuNenshi dialog = new GuideNenmatuNenshi();
            dialog.setOnlyclose(true); // 確認ボタンなし
            dialog.show(getSupportFragmentManager(), "login_nenmatsunenshi");
        }

    }

    @Override
    protected void onStop() {
        // Dismissing here stops an error dialog outliving the visible screen; a later error builds
        // a fresh one.
        super.onStop();


        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The guide dialog is dismissed before super.onDestroy so that it is not left attached to
        // a destroyed window.
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        super.onDestroy();
    }

    //ボタンID配列
    private int[] getButtonList() {
        // Shared by onCreate, which attaches listeners, and toggleForm, which enables and
        // disables, so an id added here gets both. The help link, product text, menu button and
        // checkbox are not listed and stay enabled during a request.
        return new int[]{R.id.entrybtn, R.id.loginsubmit, R.id.select_login_card, R.id.select_login_id, R.id.ib_about_our_product};
    }

    //設定値キー文字列配列
    private int[] getPrefList() {
        // The order is fixed: index mode*2 is the ID-field key and mode*2+1 is the password-field
        // key, so ID mode (1) uses indices 2 and 3 and card mode uses 0 and 1.
        return new int[]{R.string.pref_string_card_num, R.string.pref_string_card_pass, R.string.pref_string_login_id, R.string.pref_string_login_pass};
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // Both tab buttons log a mode-specific analytics event and tracker event, then
            // toggleSelctDisp switches the form.
            case R.id.select_login_card:
            case R.id.select_login_id:
                analytics.logEvent(
                        (id == R.id.select_login_card) ? getString(R.string.firebase_string_login_card_number):getString(R.string.firebase_string_login_id),null);
                if(id == R.id.select_login_card) {
                    io.karte.android.tracking.Tracker.track(getString(R.string.event_name_karte_login_card), (TrackCompletion) null);
                }else{
                    io.karte.android.tracking.Tracker.track(getString(R.string.event_name_karte_login_id), (TrackCompletion) null);
                }
                toggleSelctDisp(id);
                break;
            case R.id.entrybtn:
                //新規マウシコミ
                analytics.logEvent(getString(R.string.firebase_string_login_new_entry),null);
                io.karte.android.tracking.Tracker.track(getString(R.string.event_name_karte_login_sinkimousikomi), (TrackCompletion) null);

                // Screens whose smallest width is at least 600dp open the in-app entry screen;
                // smaller screens open the entry form URL in a custom tab.
                if (getApplicationContext().getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    moveActivity(EntryCreditActivity.class, null, false);
                } else {
                    String targetUrl = getString(R.string.url_new_entryform);
                    try {
                        openCustomTab(targetUrl);
                    } catch (ActivityNotFoundException e) {
                        // Shown when no installed app can handle the custom tab; returning here
                        // skips the rest of onClick.
                        Toast.makeText(this, "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                break;
            // Validation and the request both start from checkLogin; the button stays disabled
            // while the request is running.
            case R.id.loginsubmit:
                //ログインボタン押下
                analytics.logEvent(getString(R.string.firebase_string_login_login), null);
                checkLogin();
                break;
            case R.id.helplink:
                //ログインヘルプ
                analytics.logEvent(getString(R.string.firebase_string_login_login_help), null);
                io.karte.android.tracking.Tracker.track(getString(R.string.event_name_karte_login_okomari), (TrackCompletion) null);
                moveActivity(LoginHelpActivity.class, null, false);
                break;
            // The product link text and the product image button share one handler that opens the
            // same URL.
            case R.id.tv_about_our_product:
            case R.id.ib_about_our_product:
                //about_our_product
                String targetUrl = getString(R.string.url_about_our_product);
                try {
                    openCustomTab(targetUrl);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }

    /**
     * For the current mode, checks the format of both fields. On failure only the mode-specific
     * inline message is set. On success the button switches to its in-progress image, the form is
     * disabled, the mode flag is stored and postDeviceAuth runs.
     */
    private void checkLogin() {

        String loginId, loginPass;
        MyValidation myValidation = new MyValidation();
        Boolean errorFlg = false;


        //各フォーム保存値
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        EditText et = (EditText) findViewById(R.id.loginid);
        if (et != null) {
            loginId = et.getText().toString();
        } else {
            loginId = null;
        }

        et = (EditText) findViewById(R.id.loginpass);
        if (et != null) {
            loginPass = et.getText().toString();
        } else {
            loginPass = null;
        }

        if (login_select == LOGIN_SELECT_CARD) {
            // Card mode checks the number against bounds 10 and 11 and the PIN against 4 and 4,
            // which fit the maximum lengths of 11 and 4 that setLoginInputFilter sets.
            if (myValidation.isHankaku(loginId, 10, 11) == false) {
                errorFlg = true;
            }
            if (myValidation.isHankaku(loginPass, 4, 4) == false) {
                errorFlg = true;
            }
        } else {//IDでのログイン・記号許可
            // In ID mode the ID may use the symbols in the given permit string within bounds 8 and
            // 50; the password gets an empty permit string and bounds 8 and 32.
            if (myValidation.isHankakuEiSuKigoPermit(loginId, 8, 50, "@.\\-_+") == false) {
                errorFlg = true;
            }
            if (myValidation.isHankakuEiSuKigoPermit(loginPass, 8, 32, "") == false) {
                errorFlg = true;
            }
            // A well-formed pair is still rejected when the ID equals the password; the !errorFlg
            // guard means this test runs only after both format checks have passed.
            if(!errorFlg && loginId.equals(loginPass)){
                errorFlg = true;
            }
        }

        //バリデーション
        if (errorFlg) {
            //エラーメッセージ
            TextView errorMessage = (TextView) findViewById(R.id.errormessage);
            if (errorMessage != null) {
                // One message per mode, not per field, so the user is not told which field failed.
                errorMessage.setText((login_select == LOGIN_SELECT_CARD) ? getString(R.string.login_error_card) : getString(R.string.login_error_idpw));
            }

        } else {
            //ログイン中の画像に変更
            ImageButton btnLogin = (ImageButton) this.findViewById(R.id.loginsubmit);
            if (btnLogin != null) {
                // The in-progress image is reset to the normal one in onRestart and on every
                // failure path of the request.
                btnLogin.setImageResource(R.drawable.a25_btn_login_ov);
            }


            //エラーメッセージ
            TextView errorMessage = (TextView) findViewById(R.id.errormessage);
            if (errorMessage != null) {
                errorMessage.setText("");
            }

            //ログインを無効化
            toggleForm(false);

            //各フォーム保存値
            pref.setPrefSettingBoolean(R.string.pref_boolean_is_card, login_select == LOGIN_SELECT_CARD ? true : false);

            // The request works from the current field contents; the form stays disabled until a
            // callback re-enables it or the screen is left.
            postDeviceAuth();
        }
    }

    //入力切り替えボタン押下時
    private void toggleSelctDisp(int selectId) {
        // selectImgId holds an off/on image pair for each tab, and i*2 + (selected ? 1 : 0) picks
        // one: the ID tab (i = 1) gets index 3 when selected and index 2 otherwise.
        int[] cardId = {R.id.select_login_card, R.id.select_login_id};
        int[] selectImgId = {R.drawable.btn_login_cardno_off, R.drawable.btn_login_cardno, R.drawable.btn_login_id_off, R.drawable.btn_login_id};

        for (int i = 0; i < cardId.length; i++) {
            ImageView img = (ImageView) findViewById(cardId[i]);
            if (img != null) {
                img.setImageResource(selectImgId[i * 2 + ((cardId[i] == selectId) ? 1 : 0)]);
            }
        }

        int lastSelect = login_select;
        // Any id other than the card tab counts as ID mode.
        login_select = (selectId == R.id.select_login_card) ? LOGIN_SELECT_CARD : LOGIN_SELECT_ID;

        //テキストボックスをクリアする
        EditText et_id       = (EditText) findViewById(R.id.loginid);
        EditText et_password = (EditText) findViewById(R.id.loginpass);

        // The fields are cleared only on a real mode change, so tapping the active tab keeps the
        // typed password.
        if(lastSelect != login_select) {
            if (et_id != null) {
                et_id.setText("");
            }
            if (et_password != null) {
                et_password.setText("");
            }
        }

        //フォーム表示
        setFormData(login_select, false, false, (1 - login_select));

        // The setFormData call just above only swaps hints, input types and filters (isDisplay and
        // doSave are both false), so the ID field text comes from the clearing above and the
        // cached value loaded below.
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        //情報として出力する文字列

        TextView cn_kepp_info = (TextView) findViewById(R.id.keep_info);
        TextView tvID         = (TextView) findViewById(R.id.tv_id);
        TextView tvPasswd     = (TextView) findViewById(R.id.tv_passwd);
        CheckBox checkKeep    = (CheckBox) findViewById(R.id.check_keep_info);

        TextView paswd_hint = (TextView) findViewById(R.id.tv_pass_hint);
        TextView id_hint    = (TextView) findViewById(R.id.tv_id_hint);
        // Card mode gives the label a bold Japanese font, shows card and PIN labels and hides both
        // hint labels; ID mode does the opposite and uses a bold Roboto font.
        if(login_select == LOGIN_SELECT_CARD){
            tvID.setTypeface(typeface_bold = ResourcesCompat.getFont(this, R.font.sourcehansansjp_bold));
            tvID.setText(R.string.login_card);
            tvPasswd.setText(R.string.login_pin);
            cn_kepp_info.setText(R.string.login_form_card_number_keep);

            paswd_hint.setVisibility(View.INVISIBLE);
            id_hint.setVisibility(View.INVISIBLE);

            //キャッシュから番号を表示
            String cardNum = pref.getPrefSettingString(R.string.pref_string_lock_card_number);
            if (et_id != null) {
                // In both modes the ID field is overwritten with the cached card number or ID even
                // when the tab did not change; setText with null shows an empty field.
                et_id.setText(cardNum, TextView.BufferType.NORMAL);
            }

            //カード番号提供有りのチェック表示
            Boolean is_checked = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_card_number);
            // The checkbox is reloaded from the keep flag of the selected mode, and its listener
            // is replaced so the logged event matches that mode.
            if (checkKeep != null) {
                checkKeep.setChecked(is_checked);
                checkKeep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.logEvent(getString(R.string.firebase_string_login_card_number_keep), null);
                    }
                });
            }

        }else if(login_select == LOGIN_SELECT_ID){
            tvID.setText(R.string.login_id);
            // The font is applied after the text here and before it in card mode; either order
            // gives the same result.
            tvID.setTypeface(typeface_bold = ResourcesCompat.getFont(this, R.font.roboto_bold));
            tvPasswd.setText(R.string.login_password);
            cn_kepp_info.setText(R.string.login_form_id_keep);

            paswd_hint.setVisibility(View.VISIBLE);
            id_hint.setVisibility(View.VISIBLE);

            //キャッシュからIDを表示
            String loginID = pref.getPrefSettingString(R.string.pref_string_lock_id);
            if (et_id != null) {
                et_id.setText(loginID, TextView.BufferType.NORMAL);
            }

            Boolean is_checked = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_id);
            if (checkKeep != null) {
                checkKeep.setChecked(is_checked);
                checkKeep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.logEvent(getString(R.string.firebase_string_login_id_keep), null);


                    }
                });

            }

        }
    }

    //入力切り替えボタン押下時
    private void changeloginTab(int selectId) {
        // Does the same tab-image update, mode switch, clearing and cache reload as
        // toggleSelctDisp, but leaves hints, input types, filters, label fonts and hint visibility
        // untouched, which is why onCreate follows it with setFormData.
        int[] cardId      = {R.id.select_login_card, R.id.select_login_id};
        int[] selectImgId = {R.drawable.btn_login_cardno_off, R.drawable.btn_login_cardno, R.drawable.btn_login_id_off, R.drawable.btn_login_id};

        for (int i = 0; i < cardId.length; i++) {
            ImageView img = (ImageView) findViewById(cardId[i]);
            if (img != null) {
                img.setImageResource(selectImgId[i * 2 + ((cardId[i] == selectId) ? 1 : 0)]);
            }
        }

        int lastSelect = login_select;
        login_select = (selectId == R.id.select_login_card) ? LOGIN_SELECT_CARD : LOGIN_SELECT_ID;

        //テキストボックスをクリアする
        EditText et_id       = (EditText) findViewById(R.id.loginid);
        EditText et_password = (EditText) findViewById(R.id.loginpass);

        if(lastSelect != login_select) {
            if (et_id != null) {
                et_id.setText("");
            }
            if (et_password != null) {
                et_password.setText("");
            }
        }


        //各フォーム保存値
        PreferenceUtil pref  = new PreferenceUtil(getApplicationContext());

        //情報として出力する文字列

        TextView cn_kepp_info = (TextView) findViewById(R.id.keep_info);
        TextView tvID         = (TextView) findViewById(R.id.tv_id);
        TextView tvPasswd     = (TextView) findViewById(R.id.tv_passwd);
        CheckBox checkKeep    = (CheckBox) findViewById(R.id.check_keep_info);

        if(login_select == LOGIN_SELECT_CARD){
            tvID.setText(R.string.login_card);
            tvPasswd.setText(R.string.login_pin);
            cn_kepp_info.setText(R.string.login_form_card_number_keep);

            //キャッシュから番号を表示
            String cardNum = pref.getPrefSettingString(R.string.pref_string_lock_card_number);
            if (et_id != null) {
                et_id.setText(cardNum, TextView.BufferType.NORMAL);
            }

            //カード番号提供有りのチェック表示
            Boolean is_checked = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_card_number);
            if (checkKeep != null) {
                checkKeep.setChecked(is_checked);
                checkKeep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.logEvent(getString(R.string.firebase_string_login_card_number_keep), null);
                    }
                });
            }

        }else if(login_select == LOGIN_SELECT_ID){
            tvID.setText(R.string.login_id);
            tvPasswd.setText(R.string.login_password);
            cn_kepp_info.setText(R.string.login_form_id_keep);
            //キャッシュからIDを表示
            String loginID = pref.getPrefSettingString(R.string.pref_string_lock_id);
            if (et_id != null) {
                et_id.setText(loginID, TextView.BufferType.NORMAL);
            }

            Boolean is_checked = pref.getPrefSettingboolean(R.string.pref_boolean_is_checkbox_id);
            if (checkKeep != null) {
                checkKeep.setChecked(is_checked);
                checkKeep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.logEvent(getString(R.string.firebase_string_login_id_keep), null);
                    }
                });
            }
        }
    }

    // フォーム表示
    private void setFormData(int show, boolean isDisplay, boolean doSave, int beforeShow) {
        // show picks the mode whose hints, input types, filters and saved values are applied. With
        // doSave, the current text of both fields is first written under beforeShow's keys; with
        // isDisplay, show's saved values are loaded and the submit button is enabled only when
        // both are non-empty.
        int[] hintList = new int[]{R.string.login_form_card_id, R.string.login_form_card_pass, R.string.login_form_account_id, R.string.login_form_account_pass};
        // The card fields use the number class and the ID fields the text class; each password
        // variation masks its field.
        int[] typeList = new int[]{InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,};
        String prefText;
        String formText;

        // 保存値が入っている入力欄の数
        int inputCount = 0;

        int[] prefList = getPrefList();

        //各フォーム保存値
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        //ID、パス入力
        EditText et = (EditText) findViewById(R.id.loginid);
        if (et != null) {
            formText = et.getText().toString();
            if (doSave) {
                // The old value is read before it is overwritten so the two can be compared; when
                // the typed text differs from what was stored, an event for the ID or card field
                // is logged.
                String savedText = pref.getPrefSettingString(prefList[beforeShow * 2 + 0]);
                pref.setPrefSettingString(prefList[beforeShow * 2 + 0], formText);
                ((MyApplication)getApplication()).setLoginSelect(beforeShow);
                if(formText != null && !formText.equals(savedText)){
                    analytics = FirebaseAnalytics.getInstance(this);
                    if(beforeShow == LOGIN_SELECT_ID) {
                        analytics.logEvent(getString(R.string.firebase_string_login_id_incorrect), null);
                    }else{
                        analytics.logEvent(getString(R.string.firebase_string_login_card_incorrect), null);
                    }
                }

            }

            // The same show*2 offset indexes the hint and type tables, so card mode gets slot 0
            // and ID mode slot 2 for the ID field.
            et.setHint(hintList[show * 2 + 0]);
            et.setInputType(typeList[show * 2 + 0]);
            // The filter type equals the table index, so show*2+0 is 0 (card number) or 2 (ID),
            // which are the matching cases in setLoginInputFilter.
            setLoginInputFilter(et, show * 2 + 0);
            //ここではkarte通知は行わない
            if (isDisplay == true) {
                prefText = pref.getPrefSettingString(prefList[show * 2 + 0]);

                et.setText(prefText);
                // inputCount counts only loaded values that are non-empty; a null or empty saved
                // value leaves it unchanged.
                if(!TextUtils.isEmpty(prefText)) { inputCount++; }
            }
        }
        et = (EditText) findViewById(R.id.loginpass);
        if (et != null) {
            formText = et.getText().toString();
            if (doSave) {
                String savedText = pref.getPrefSettingString(prefList[beforeShow * 2 + 1]);
                pref.setPrefSettingString(prefList[beforeShow * 2 + 1], formText);
                if(formText != null && !formText.equals(savedText)){
                    analytics = FirebaseAnalytics.getInstance(this);
                    if(beforeShow == LOGIN_SELECT_ID) {
                        analytics.logEvent(getString(R.string.firebase_string_login_id_pass_incorrect), null);
                    }else{
                        analytics.logEvent(getString(R.string.firebase_string_login_card_pass_incorrect), null);
                    }
                }

            }

            // The password field uses the odd slots, 1 for the card PIN and 3 for the ID password,
            // in the same tables.
            et.setHint(hintList[show * 2 + 1]);
            et.setInputType(typeList[show * 2 + 1]);
            setLoginInputFilter(et, show * 2 + 1);

            //ここではkarte通知は行わない
            if (isDisplay == true) {
                prefText = pref.getPrefSettingString(prefList[show * 2 + 1]);
                et.setText(prefText);
                if(!TextUtils.isEmpty(prefText)) { inputCount++; }
            }
        }

        if (isDisplay == true) {
            ImageButton btnLogin = (ImageButton) this.findViewById(R.id.loginsubmit);
            if (btnLogin != null) {
                // Only on display: both fields must have loaded non-empty text (inputCount == 2).
                // Later typing re-evaluates the button in afterTextChanged.
                btnLogin.setEnabled(inputCount == 2);
            }
        }

    }


    //入力制限
    private void setLoginInputFilter(EditText obj, int type) {
        // Each case sets a maximum length and a character filter set, replaces any filters the
        // field already had, and adds this activity as a text watcher. A type outside 0 to 3
        // changes nothing.
        MyInputFilter myInputFilter = new MyInputFilter();
        InputFilter[] myfilter;

        switch (type) {
            case 0://済みカード番号
                myInputFilter.setMaxLength(11);
                myfilter = myInputFilter.getHankakuSujiFilters();
                obj.setFilters(myfilter);
                // Each call adds another registration of this watcher, and setFormData calls this
                // method on every mode change.
                obj.addTextChangedListener(this);
                break;
            case 1://済みカードPIN
                myInputFilter.setMaxLength(4);
                myfilter = myInputFilter.getHankakuSujiFilters();
                obj.setFilters(myfilter);
                obj.addTextChangedListener(this);
                break;
            case 2://ID
                myInputFilter.setMaxLength(50);
                myfilter = myInputFilter.getHankakuAllFilters();
                obj.setFilters(myfilter);
                obj.addTextChangedListener(this);
                break;
            case 3://ID用パスワード
                myInputFilter.setMaxLength(32);
                myfilter = myInputFilter.getHankakuEisuFilters();
                obj.setFilters(myfilter);
                obj.addTextChangedListener(this);
                break;
        }
    }


    //入力切り替えタイミング
    private void toggleForm(boolean status) {
        //ボタン切り替え
        int[] buttonList = getButtonList();
        // Enables or disables the five buttons and both inputs together. It is called with false
        // while a request is in flight, and with true on startup, on restart and on every failure
        // path.
        for (int btnId : buttonList) {
            ImageButton button = (ImageButton) findViewById(btnId);
            if (button != null) {
                button.setEnabled(status);
            }
        }
        //各入力フォーム
        EditText et_id = (EditText) findViewById(R.id.loginid);
        if (et_id != null) {
            et_id.setEnabled(status);
        }
        EditText et_password = (EditText) findViewById(R.id.loginpass);
        if (et_password != null) {
            et_password.setEnabled(status);
        }
    }

    //APIを実行する
    private void callDashBoardTask() {
        // Used once device auth reports that two-factor is off. It reads the fields again, takes
        // the mode from the is_card flag written by checkLogin, and starts DashBoardTask with this
        // activity as callback; asyncCallback handles its DASHBOARD request code.
        Logger.i(TAG, "callDashBoardTask");
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        EditText et = (EditText) findViewById(R.id.loginid);
        String loginId = (et != null) ? et.getText().toString() : null;
        et = (EditText) findViewById(R.id.loginpass);
        String loginPass = (et != null) ? et.getText().toString() : null;
        int loginSelect = (pref.getPrefSettingboolean(R.string.pref_boolean_is_card) ? LOGIN_SELECT_CARD : LOGIN_SELECT_ID);
        DashBoardTask task = new DashBoardTask(this, getApplicationContext(), mc, this);
        task.setParameters(loginSelect, loginId, loginPass);
        task.postData(1);
    }

    @Override
    public void asyncCallback(int responseCode, String requestCode, Map<String, Object> resultMap) {
        Logger.i(TAG, "asyncCallback responseCode = %s, requestCode = %s", responseCode, requestCode);
        // The three request codes are checked one after another, and each branch acts only on its
        // own code.
        if (requestCode.equals("DASHBOARD")) {
            // A missing login key counts as failure, so the error branch runs unless the task
            // explicitly reports true.
            Boolean b_result = resultMap.containsKey(getString(R.string.callback_resultmap_key_login)) ? (Boolean) resultMap.get(getString(R.string.callback_resultmap_key_login)) : false;
            // On success the typed values are saved under the current mode's own keys, because
            // beforeShow equals show, and the destination is chosen before the keep-info settings
            // are written.
            if (b_result == true) {

                //各フォーム保存値
                setFormData(login_select, false, true, login_select);

                String cardNum = null;
                // When the result carries a card number, the tracker identifies the user by it; a
                // null value is skipped.
                if (resultMap.containsKey("cardNum")) {
                    cardNum = (String) resultMap.get("cardNum");
                    //カード番号でトラッキングする
                    if (cardNum != null) {
                        io.karte.android.tracking.Tracker.identify(cardNum);
                    }
                }

                //起動フラグの取得
                skipFirstSetting();

                // The flag is read after skipFirstSetting has run. When it is set, the dashboard
                // opens with already_read true; otherwise the setup screen opens.
                PreferenceUtil pref = new PreferenceUtil(LoginActivity.this);
                if (pref.getPrefSettingboolean(R.string.pref_boolean_firstsetting)) {
                    //初回アクセスでない場合はそのままダッシュボードへ
                    Bundle retValue = new Bundle();
                    retValue.putBoolean(getString(R.string.bundle_boolean_already_read), true);
                    moveActivity(DashBoardActivity.class, retValue, true);
                } else {
                    //初回アクセスならば初期設定へ遷移
                    moveActivity(SettingActivity.class, null, true);
                }

                //情報保持チェック
                CheckBox chkBox = (CheckBox) findViewById(R.id.check_keep_info);
                // Keeping stores the field text under the mode's own cache key and sets its keep
                // flag. Not keeping blanks that cache key and clears the flag, and the other
                // mode's cached value is left as it was.
                boolean is_checked = chkBox.isChecked();
                EditText et = (EditText) findViewById(R.id.loginid);
                if (is_checked) {
                    if (login_select == LOGIN_SELECT_CARD) {
                        if (et != null) {
                            pref.setPrefSettingString(R.string.pref_string_lock_card_number, et.getText().toString());
                        }
                        pref.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_card_number, true);
                    } else if (login_select == LOGIN_SELECT_ID) {
                        if (et != null) {
                            pref.setPrefSettingString(R.string.pref_string_lock_id, et.getText().toString());
                        }
                        pref.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_id, true);
                    }
                } else {
                    /** ↓ 情報提供しない場合そのログインに関わる設定を削除(同じテーブルのため) **/
                    if (login_select == LOGIN_SELECT_CARD) {
                        if (et != null) {
                            pref.setPrefSettingString(R.string.pref_string_lock_card_number, "");
                        }
                        //カード番号提供有りのチェック表示
                        pref.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_card_number, false);
                    } else if (login_select == LOGIN_SELECT_ID) {
                        if (et != null) {
                            pref.setPrefSettingString(R.string.pref_string_lock_id, "");
                        }
                        pref.setPrefSettingBoolean(R.string.pref_boolean_is_checkbox_id, false);
                    }
                    /** ↑ 情報提供しない場合カード番号を削除(同じテーブルのため) **/
                }

            } else {
                // Falls back to a generic message when the error text key is absent; the
                // maintenance flag defaults to false in the same way.
                String msg = resultMap.containsKey(getString(R.string.callback_resultmap_key_errortext)) ? (String) resultMap.get(getString(R.string.callback_resultmap_key_errortext)) : "エラーが発生しました";
                //エラーメッセージ
                Boolean isMaintain = resultMap.containsKey(getString(R.string.bundle_string_if_error_maintain)) ? (Boolean) resultMap.get(getString(R.string.bundle_string_if_error_maintain)) : false;
                // After the dialog, the button image and form are restored so the user can try
                // again.
                showErrorDialog(msg,isMaintain);
                //ログイン既定の画像に変更
                ImageButton btnLogin = (ImageButton) this.findViewById(R.id.loginsubmit);
                if (btnLogin != null) {
                    btnLogin.setImageResource(R.drawable.btn_login_login);
                }

                //ログインを有効化
                toggleForm(true);
            }
        }
        // runOnUiThread lets the update dialog be shown safely whichever thread delivers this
        // callback.
        if (requestCode.equals("VERSIONCHECK")) {
            //アップデートを促す
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVersionUpDialog();
                }
            });

        }

        //プッシュモーダルの獲得
        if (requestCode.equals("PUSHMESSAGE")) {

            // Loads the current dialog data and compares its key with the stored push key.
            RealmWrapper wrapper = new RealmWrapper(100, getApplicationContext());
            RealmDataList realmData = wrapper.getDialogData();
            PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

            if(realmData != null) {
                String lastKey = pref.getPrefSettingString(R.string.pref_string_push_realmkey);

                // Each branch blanks the stored key, so a key is used only once. A matching key
                // marks the notice as already displayed; an earlier display just returns;
                // otherwise the notice is shown automatically and marked.
                if (realmData.getKey().equals(lastKey)) {
                    pref.setPrefSettingString(R.string.pref_string_push_realmkey, "");
                    mIsAleadyDisp = true;
                }else if(mIsAleadyDisp == true){ // 表示済みの場合
                    pref.setPrefSettingString(R.string.pref_string_push_realmkey, "");
                    return;
                } else {
                    pref.setPrefSettingString(R.string.pref_string_push_realmkey, "");
                    show_modal(realmData, R.string.firebase_string_notice_auto_display, null);
                    mIsAleadyDisp = true;
                }


            }else{
                // With no dialog data the stored key is blanked as well.
                pref.setPrefSettingString(R.string.pref_string_push_realmkey, "");
            }

        }
    }

    /**
     * Builds the device-authentication request from the fields and the current mode, signs it, and
     * subscribes. onNext parses the body, onError handles failures without a response, and
     * onComplete chooses between an error dialog, the direct dashboard call and the two-factor
     * screen.
     */
    private void postDeviceAuth() {

        Logger.i(TAG, "postDeviceAuth");
        PreferenceUtil pref = new PreferenceUtil(getApplicationContext());

        EditText et = (EditText) findViewById(R.id.loginid);
        String loginId = (et != null) ? et.getText().toString() : null;
        et = (EditText) findViewById(R.id.loginpass);
        String loginPass = (et != null) ? et.getText().toString() : null;

        DeviceAuthEntity entity = new DeviceAuthEntity();
        entity.common = new CommonDataUtil(getApplicationContext()).makeCommonEntity("REQ_D01VA02H", "H");

        // Written here again so callDashBoardTask reads the same mode that this request used.
        pref.setPrefSettingBoolean(R.string.pref_boolean_is_card, login_select == LOGIN_SELECT_CARD ? true : false);

        // Only the credential pair for the current mode is filled in; the other pair stays as
        // DeviceAuthEntity built it.
        if(login_select == LOGIN_SELECT_CARD){
            entity.business.cardNum = loginId;
            entity.business.passNum = loginPass;
        }else{
            entity.business.login_id = loginId;
            entity.business.login_password = loginPass;
        }

        entity.business.usage_type = getString(R.string.two_factor_usage_type);
        entity.business.device_info = pref.getPrefSettingString(R.string.pref_device_info);
        // Locale.US keeps the 14-digit timestamp in ASCII digits whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        entity.business.api_key_datetime = sdf.format(date);
        TwoFactorUtil twoFactorUtil = new TwoFactorUtil(getApplicationContext());
        // The hash input is the ID, password, usage type, device info and timestamp concatenated
        // in that order; with ID "abc" and password "def" it starts "abcdef". A null field is
        // concatenated as the text "null".
        String work = loginId + loginPass + entity.business.usage_type + entity.business.device_info + entity.business.api_key_datetime;
        entity.business.api_key = twoFactorUtil.CreateHashCode(work);

        // Captured because inside the anonymous observer "this" refers to the observer, not the
        // activity.
        LoginActivity owner = this;
        addDisposable(mc.postDeviceAuth(entity, new IFObserver<Response<ResponseBody>>() {
            // response is set in onNext and read in onComplete, which makes all the decisions.
            DeviceAuthResponse response = null;
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                Gson gson = new Gson();
                try {
                    // A null body leaves response null; string() reads the whole body once, and an
                    // IOException also leaves response null.
                    if(value.body() != null) { // 正常のレスポンスっぽい場合
                        response = gson.fromJson(value.body().string(), DeviceAuthResponse.class);
                    }
                } catch (IOException e) {
                    response = null;
                    e.printStackTrace();
                }
                // onNext only prepares a status text when parsing failed; success and failure
                // codes are handled in onComplete.
                if(response != null) {
                    if (response.common.result_code.equals("0")) {
                        //正常に取得
                    } else {
                        //ログイン失敗
                    }
                }else{
                    result = "想定外の終了です\nHTTP STATUS:" + value.code();
                }
            }

            @Override
            public void onError(Throwable e) {
                //エラーなのでトースト飛ばすためActivityを取得する
                Activity activity = owner;
                if (activity != null) {
                    // A version error shows only the update dialog; any other error shows a
                    // connection toast and restores the button and form on the UI thread.
                    if (e instanceof VersionIsOldErrorException) {
                        //バージョンチェックエラーの場合のみ
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showVersionUpDialog();
                            }
                        });

                    } else {
                        //他のエラーの場合
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The connection error text is also stored in result before the
                                // toast shows it.
                                result = getString(R.string.IF_ERROR_CONNECTION);
                                new CustomToast(activity.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();

                                //ログイン既定の画像に変更
                                ImageButton btnLogin = (ImageButton) findViewById(R.id.loginsubmit);
                                if (btnLogin != null) {
                                    btnLogin.setImageResource(R.drawable.btn_login_login);
                                }

                                //ログインを有効化
                                toggleForm(true);
                            }
                        });

                    }
                }
            }

            @Override
            public void onComplete() {
                // A null response means nothing was parsed, so the connection error dialog is
                // shown and the form is restored.
                if(response != null) {
                    if (response.common.result_code.equals("0")) {
                        //正常に取得
                        if (!validCheckKey(response.business)) {
                            showErrorDialog(getString(R.string.two_factor_error_check_key),false);
                            //ログイン既定の画像に変更
                            ImageButton btnLogin = (ImageButton) findViewById(R.id.loginsubmit);
                            if (btnLogin != null) {
                                btnLogin.setImageResource(R.drawable.btn_login_login);
                            }

                            //ログインを有効化
                            toggleForm(true);
                        } else if (response.business.tfa_check.equals("0")) {
                            //2段階認証つかわない場合
                            callDashBoardTask();
                        } else {
                            //2段階認証遷移
                            //各フォーム保存値
                            setFormData(login_select, false, true, login_select);

                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.bundle_api_token), response.business.apiToken);
                            Gson gson = new Gson();
                            // The token goes out only under its own bundle key: it is blanked on
                            // the response object itself before that object is serialized into the
                            // second extra.
                            response.business.apiToken = "";
                            bundle.putString(getString(R.string.bundle_device_response), gson.toJson(response.business));
                            CheckBox chkBox = (CheckBox) findViewById(R.id.check_keep_info);
                            boolean is_checked = chkBox.isChecked();
                            bundle.putBoolean(getString(R.string.bundle_check_keep_info), is_checked);
                            bundle.putString(getString(R.string.bundle_twofactor_status), response.business.tfa_check);
                            bundle.putString(getString(R.string.bundle_usage_type), getString(R.string.two_factor_usage_type));
                            // TwoFactorUtil chooses the target screen from the response; the
                            // bundle carries the token, the response JSON, the keep-info state,
                            // the tfa status and the usage type.
                            Class moveClass = twoFactorUtil.checkTransition(response.business);
                            moveActivity(moveClass, bundle, true);
                        }
                    } else {
                        //ログイン失敗
                        IFErrorMessages errorMessage = new IFErrorMessages(response.common, getApplicationContext());
                        String message = errorMessage.getErrorText();
                        Boolean isMaintain = errorMessage.isMaintainError();
                        showErrorDialog(message,isMaintain);
                        //ログイン既定の画像に変更
                        ImageButton btnLogin = (ImageButton) findViewById(R.id.loginsubmit);
                        if (btnLogin != null) {
                            btnLogin.setImageResource(R.drawable.btn_login_login);
                        }
                        //ログインを有効化
                        toggleForm(true);
                    }
                }else{
                    //ログイン失敗
                    String message = getString(R.string.IF_ERROR_CONNECTION);
                    showErrorDialog(message, false);
                    //ログイン既定の画像に変更
                    ImageButton btnLogin = (ImageButton) findViewById(R.id.loginsubmit);
                    if(btnLogin != null){
                        btnLogin.setImageResource(R.drawable.btn_login_login);
                    }
                    //ログインを有効化
                    toggleForm(true);
                }
            }

        }));
    }

    /**
     * Recomputes the hash of tfa_check followed by apiToken and compares it with check_key;
     * tfa_check "1" and token "T" hash the string "1T". A null check_key never matches, so the
     * method returns false.
     */
    private boolean validCheckKey(DeviceAuthResponse.DeviceAuthResponseBusiness business){
        TwoFactorUtil twoFactorUtil = new TwoFactorUtil(getApplicationContext());
        String checkKeySource = business.tfa_check + business.apiToken;
        String checkKey = twoFactorUtil.CreateHashCode(checkKeySource);
        return checkKey.equals(business.check_key);
    }

    // エラーメッセージダイアログ表示
    private void showErrorDialog(String error,Boolean isMaintain) {

         // The message is parsed as HTML so it can carry markup and links; the title changes to
         // the maintenance title when isMaintain is true.
         AlertDialog.Builder ad = new AlertDialog.Builder(this);

        // アラートダイアログのタイトル
        ad.setTitle(getString(isMaintain?R.string.dialog_login_error_title_maintain:R.string.dialog_login_error_title));
        // アラートダイアログのメッセージ
        ad.setMessage(Html.fromHtml(error));
        // アラートダイアログの閉じるテキスト
        ad.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whitch) {
                dialog.dismiss();
            }
        });
        ad.setCancelable(true);
        // Any open error dialog is dismissed first, so at most one is visible.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = ad.create();
        // Only an exact match with the IF_ERROR_LOGIN_SERVICE string reports the separate tracker
        // view; any other text reports the ordinary login-error view.
        if(error.equals(getResources().getString(R.string.IF_ERROR_LOGIN_SERVICE))) { // 6回ミスのエラーはメッセージで判定
            io.karte.android.tracking.Tracker.view(getString(R.string.view_name_karte_6miss_error), getString(R.string.view_title_karte_6miss_error));
        }else { // 通常エラーダイアログ
            io.karte.android.tracking.Tracker.view(getString(R.string.view_name_karte_loginerror), getString(R.string.view_title_karte_loginerror));
        }
        // アラートダイアログを表示
        errorDialog.show();

        // The message view is looked up after show() so the dialog content exists;
        // LinkMovementMethod makes links in the HTML message respond to taps.
        TextView tv = (TextView)errorDialog.findViewById(android.R.id.message);
        if (tv != null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    //プッシュからのモーダル展開
    private void show_push_message() {

        // A stored push key opens that notice with this activity as callback. With no key, and if
        // nothing has been shown yet, the latest dialog data is shown automatically unless its URL
        // equals the configured one.
        PreferenceUtil pref = new PreferenceUtil(this);
        // A null key is normalised to empty so the equals call below always has a string to work
        // on.
        if(pref.getPrefSettingString(R.string.pref_string_push_realmkey) == null){
            pref.setPrefSettingString(R.string.pref_string_push_realmkey, "");
        }
        String realmkey = pref.getPrefSettingString(R.string.pref_string_push_realmkey);

        if (!realmkey.equals("")){
            RealmPublicCtlUtil realmPublicCtlUtil = new RealmPublicCtlUtil();
            RealmDataList realmDataList = realmPublicCtlUtil.get_notice(realmkey);

            if(realmDataList != null) {
                show_modal(realmDataList, R.string.firebase_string_notice_banner_tap_display, this);
            } else {
                // When no notice is found for the key, the stale key is blanked so the next resume
                // does not try again.
                pref.setPrefSettingString(R.string.pref_string_push_realmkey, "");
            }

        } else{

            if(mIsAleadyDisp == false) {
                RealmWrapper realmWrapper = new RealmWrapper(100, getApplicationContext());
                RealmDataList realmDataList = realmWrapper.getDialogData();

                if (realmDataList != null) {

                    // Data whose URL equals the configured public message URL is never shown
                    // automatically here.
                    if(!realmDataList.getUrl().equals( getString(R.string.url_public_push_message_fpc))) {
                        show_modal(realmDataList, R.string.firebase_string_notice_auto_display, null);
                        // Setting the flag keeps later resumes from showing the same automatic
                        // notice again.
                        mIsAleadyDisp = true;
                    }
                }
            }
        }
    }

    /**
     * Null data shows nothing. Otherwise any open push fragment is dismissed so only one is
     * visible, the new one is shown under the tag SHOW_PUSH_MESSAGE, and the given string resource
     * names the analytics event.
     */
    private void show_modal(RealmDataList ms, int firebase_kye, AsyncCallback asyncCallback) {

        if(ms == null){
            return;
        }

        if (mPushFragment != null){
            mPushFragment.dismiss();
            mPushFragment = null;
        }

        mPushFragment = PushMessageFragment.newInstance(ms, asyncCallback);
        mPushFragment.show(getSupportFragmentManager(), "SHOW_PUSH_MESSAGE");
        analytics.logEvent(getString(firebase_kye), null);
    }
    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // noBlankFlg starts at 1 and is ANDed with 1 for each non-empty field and 0 for an empty
        // one, so one empty field gives 0 and disables login. A field missing from the layout is
        // skipped and does not block the button.
        int[] inputList = new int[]{R.id.loginid, R.id.loginpass};
        int noBlankFlg = 1;
        for (int id : inputList) {
            EditText et = (EditText) findViewById(id);
            if (et != null) {
                String formText = et.getText().toString();
                noBlankFlg &= !TextUtils.isEmpty(formText) ? 1 : 0;
            }
        }
        ImageButton btnLogin = (ImageButton) this.findViewById(R.id.loginsubmit);
        if (btnLogin != null) {
            btnLogin.setEnabled((noBlankFlg == 1));
        }
    }

    /**
     * 誘導ダイアログ表示
     * @param guideMessage メッセージ
     *
     */
    private void guideDialog(String guideMessage) {

         // Follows the same pattern as showErrorDialog but with plain text and no tracking: it
         // uses the login error title and keeps a single instance in guideDialog, which onDestroy
         // dismisses.
         AlertDialog.Builder ad = new AlertDialog.Builder(this);

        // アラートダイアログのタイトル
        ad.setTitle(getString(R.string.dialog_login_error_title));
        // アラートダイアログのメッセージ
        ad.setMessage(guideMessage);
        // アラートダイアログの閉じるテキスト
        ad.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whitch) {
                dialog.dismiss();
            }
        });
        ad.setCancelable(true);
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        guideDialog = ad.create();
        // アラートダイアログを表示
        guideDialog.show();

    }

}
