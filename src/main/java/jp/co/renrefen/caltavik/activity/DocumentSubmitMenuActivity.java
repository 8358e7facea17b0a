/*
 * Runs the document-submission menu screen: it shows or hides campaign and holiday banners by date
 * windows, sends taps on its buttons to one click handler, and shows the state of the user's
 * registered workplace. Each onResume starts an attribute inquiry, and the status button starts a
 * document-status request; both answers come back through asyncCallback, keyed by a callback name
 * string. The two flags isAttributeTaskFinish and isDocumentSubmitTaskFinish are set to false when
 * a request starts and back to true when its answer is handled, and most buttons do nothing while
 * either is false. The QR path checks camera permission, opens a capture activity, checks the
 * scanned text in onActivityResult and posts it with the stored card or login credentials.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.zxing.DecodeHintType;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.RenrefenStandardDialogFragment;
import jp.co.renrefen.caltavik.dialog.CampaignMyNumberFragment;
import jp.co.renrefen.caltavik.dialog.CampaignTaxFragment;
import jp.co.renrefen.caltavik.dialog.DocumentSubmitMenuMitourokuFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.ATMQRResponse;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitStatusResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.ATMQREntity;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.task.AttributeTask;
import jp.co.renrefen.caltavik.rest.task.DocumentSubmitTask;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.AttributeCtlUtil;
import jp.co.renrefen.caltavik.util.CameraPermission;
import jp.co.renrefen.caltavik.util.DocumentSubmitCtrl;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.StringUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;
import jp.co.renrefen.caltavik.zxing.CaptureActivity;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * One onClick serves every view registered in setOnClickListener. Permission results, API results
 * and dialog fragments all report to asyncCallback, which branches on the callback name.
 */
public class DocumentSubmitMenuActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {
    private static final String TAG = "DocumentSubmitMenuActivity";
    /**
     * Background of the workplace name while a sent workplace change is still pending, that is
     * while isHenkouUketsuke returns true.
     */
    private static final String CHANGEING_JOB_BACKGROUND_COLOR = "#F2F4F7"; //変更受付中の背景色
    /**
     * Text color of the workplace name, used both in the pending state and when the attribute
     * inquiry fails.
     */
    private static final String DISABLED_KINMUSAKI_TEXT_COLOR = "#A7B6C2";       //無効時の文字色

    /**
     * Only showErrorDialog uses this field, so that opening a new error dialog first dismisses the
     * previous one.
     */
    private AlertDialog errorDialog;
    /**
     * onActivityResult compares against this code to pick out the result of the capture activity
     * started by startQRCamera.
     */
    private final int REQUEST_CODE_QR_RESULT_MYNA_READ = 102;

    private FirebaseAnalytics analytics;
    /**
     * Both flags start true so buttons work before any request runs. onResume sets
     * isAttributeTaskFinish to false before the inquiry, and requestCodeIsAttributeInquiry sets it
     * back to true on every path. isDocumentSubmitTaskFinish is false only between a status
     * request and its DOCUMENTSTATUSREQUEST callback, and onResume also resets it.
     */
    private boolean isDocumentSubmitTaskFinish = true;
    private boolean isAttributeTaskFinish = true;

    /**
     * Fixed value sent twice: as an extra to the capture activity and as dealing_kbn in the QR
     * post built by checkQR.
     */
    private final String qr_kbn  = "13";
    /**
     * Only checkCampaignEnable sets this, and nothing here sets it back to false.
     * setNewYearHoliday reads it to pick a top margin, so setCampaignSyusyo has to run first.
     */
    private boolean isCampaignSyusyo = false;

    /**
     * Raw JSON of the last successful attribute inquiry. onResume clears it,
     * requestCodeIsAttributeInquiry fills it, and moveAttributeChangeCorporationActivity parses it
     * and forwards it to the next screen.
     */
    private String responseJson = "";

    /**
     * Chooses which tracker event the workplace button sends. initViewStep1 sets it to true, and
     * it becomes false once the no-workplace branch swaps in the registration image.
     */
    private boolean isHenkouMode = true;    //ラベルが変更

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. setProofBadge must come before
        // setProofBadgeStatus, which copies the badge's visibility. setCampaignSyusyo must come
        // before setNewYearHoliday, which reads the flag it sets.
        super.onCreate(savedInstanceState);
        Logger.i(TAG,"onCreate");
        setContentView(R.layout.activity_document_submit_menu);

        // アクションバーのレイアウトをカスタマイズする
        final ActionBar actionBar = getSupportActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM turns off the other action bar display options, so only
        // the custom layout set next is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_custom_document_submit_menu);
        analytics = FirebaseAnalytics.getInstance(this);

        //クリックリスナーの設定
        setOnClickListener();

        // フッターにあるアクティブボタンを灰色表示
        setBottomMenu(R.id.btn_syuunyuusyoumei);

        // 通知バッジの処理
        setProofBadge();
        // Reads the badge visibility that setProofBadge has just applied.
        setProofBadgeStatus();

        //キャンペーン
        setCampaignSyusyo();

        //年末年始休業
        setNewYearHoliday();

        // ボタン等の初期化
        initViewStep1();
        // Registers this activity for campaign callbacks, then applies the campaign visibility
        // rules once.
        initViewStep2();

        // マイナンバー登録のお願いの文字の切り替え
        setDocumentSubmitDateText();
    }

    /**
     * キャンペーン開催期間かどうか
     * @return　開催期間内ならtrue
     */
    private boolean checkCampaignEnable() {
        // Delegates the date-window test to TimeUtil using the campaign start and end values held
        // by the base class.
        TimeUtil tu = new TimeUtil();
        boolean isTerm = tu.Check_CampaignSyusyo(mCampStartSyusyo, mCampEndSyusyo);
        if (!isTerm) return false;

        // Side effect: the layout step in setNewYearHoliday depends on this flag once the window
        // is active.
        isCampaignSyusyo = true;
        return true;
    }

    /**
     * 年末年始休業 除外時間か
     * @return　開催期間内ならtrue
     */
    private boolean checkNewYearHolidayEnable() {
        // Same window test as checkCampaignEnable, using the holiday start and end values, but
        // without changing any field.
        TimeUtil tu = new TimeUtil();
        boolean isTerm = tu.Check_NewYearHoliday(mCampStartNewYearHoliday, mCampEndNewYearHoliday);
        if (!isTerm) return false;

        return true;
    }

    /**
     * キャンペーン開催時は表示
     * 必ず最初に実行
     *
     */
    private void setCampaignSyusyo() {
        // Also sets isCampaignSyusyo through checkCampaignEnable, which is why this call has to
        // come before setNewYearHoliday.
        boolean enabled = checkCampaignEnable();

        if (enabled) {
            ImageView iv_entry = findViewById(R.id.campEntry1);
            if (iv_entry != null) iv_entry.setVisibility(View.VISIBLE);
        } else {
            ImageView iv_entry = findViewById(R.id.campEntry1);
            if (iv_entry != null) iv_entry.setVisibility(View.GONE);
        }

    }

    /**
     * 年末年始休業の表示制御
     *
     */
    private void setNewYearHoliday() {
        boolean enabled = checkNewYearHolidayEnable();

        if (enabled) {
            TextView tv = findViewById(R.id.new_year_holiday_text);
            if (tv != null) {
                // Inside the holiday window the text still stays hidden when mNewYearHolidayStr is
                // null or empty.
                if (mNewYearHolidayStr != null && !mNewYearHolidayStr.isEmpty()) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(mNewYearHolidayStr);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
            ImageButton ib_remittance_gensen = findViewById(R.id.ib_submit_gensen);
            // Without the button there is nothing to reposition, so the method returns before
            // touching the constraints.
            if (ib_remittance_gensen == null) return;

            ConstraintLayout cl_root = findViewById(R.id.cl_root);
            // Cloning copies the current constraints of cl_root, so only the top edge of
            // ib_submit_gensen changes when applyTo writes them back.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(cl_root);
            // The gap below the holiday text depends on the campaign image above: 20 dp without
            // the campaign and 50 dp with it, each converted to pixels by dpToPx.
            if (!isCampaignSyusyo) {
                constraintSet.connect(R.id.ib_submit_gensen, ConstraintSet.TOP, R.id.new_year_holiday_text, ConstraintSet.BOTTOM, dpToPx(20));
            } else {
                constraintSet.connect(R.id.ib_submit_gensen, ConstraintSet.TOP, R.id.new_year_holiday_text, ConstraintSet.BOTTOM, dpToPx(50));
            }
            constraintSet.applyTo(cl_root);

        } else {
            TextView tv = findViewById(R.id.new_year_holiday_text);
            if (tv != null) tv.setVisibility(View.GONE);
        }
    }

    /**
     * マイナンバー登録日の表示
     */
    private void setDocumentSubmitDateText() {
        TextView tv_mnText = findViewById(R.id.tv_mynumber_attention2);
        TextView tv_mnText2 = findViewById(R.id.tv_mynumber_attention2_campaign);
        // Both text views are required. If either is missing, neither one is updated.
        if (tv_mnText == null || tv_mnText2 == null) return;

        PreferenceUtil pu = new PreferenceUtil(getApplicationContext());
        String date_text = pu.getPrefSettingString(R.string.pref_string_document_submit_date_text);
        // A non-empty preference text replaces the default text in both views. TextUtils.isEmpty
        // treats null and "" alike, so both fall back to the resource string.
        if (!TextUtils.isEmpty(date_text)) {
            tv_mnText.setText(date_text);
            tv_mnText2.setText(date_text);
        } else {
            tv_mnText.setText(R.string.document_submit_menu_attention);
            tv_mnText2.setText(R.string.document_submit_menu_attention);
        }
    }

    /**
     * 証明書発行状況の未読処理
     */
    private void setProofBadgeStatus() {
        ImageView iv_proofbadge = findViewById(R.id.iv_proofbadge);
        ImageView iv_unread_mark_show_status = findViewById(R.id.iv_unread_mark_show_status);
        if (iv_unread_mark_show_status == null || iv_proofbadge == null) return;

        // The unread mark mirrors the proof badge: VISIBLE shows it, while both INVISIBLE and GONE
        // hide it.
        if (iv_proofbadge.getVisibility() == View.VISIBLE) {
            iv_unread_mark_show_status.setVisibility(View.VISIBLE);
        } else {
            iv_unread_mark_show_status.setVisibility(View.GONE);
        }
    }

    /**
     * クリックリスナーの設定
     */
    private void setOnClickListener() {
        // Every view that onClick handles through this listener. Ids missing from the current
        // layout are skipped by the null check below.
        int[] ids = {
                R.id.ib_campEntryCampaignMyNumberLottie,
                R.id.ib_campEntryCampaignTax,
                R.id.ib_kinmusaki_henkou,
                R.id.ib_show_status,
                R.id.cl_submit_campaign_mynumber,
                R.id.cl_submit_mynumber,
                R.id.cl_submit_gensen,
                R.id.cl_submit_kyuuyo,
                R.id.cl_submit_sonota,
                R.id.cl_submit_campaign_tax,
                R.id.cl_submit_campaign_mynumber_and_tax,
                R.id.btn_dashboard,
                R.id.btn_oshirase,
                R.id.btn_lufia,
                R.id.btn_hamburger_menu
        };

        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * クリックイベント
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Helpers are created on each click. The bundle from getBundle_proofBadge_status carries
        // the badge state to the screen being opened.
        PreferenceUtil pu = new PreferenceUtil(this);
        DocumentSubmitCtrl dsc = new DocumentSubmitCtrl(this, caltaVikEnv);
        Bundle bundle = getBundle_proofBadge_status();

        switch (viewId){
            case R.id.btn_dashboard:
                // Footer navigation is ignored while either request is pending, so the attribute
                // or status answer is never cut off by leaving the screen.
                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;

                analytics.logEvent(getString(R.string.firebase_string_footer_home),null);

                setBottomMenu(v.getId());

                // Tells the target screen to close the hamburger menu on arrival.
                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DashBoardActivity.class, bundle, true);
                break;

            case R.id.btn_oshirase:
                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;

                analytics.logEvent(getString(R.string.firebase_string_footer_notice),null);

                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(NoticeListActivity.class, bundle, true);
                break;

            case R.id.btn_lufia:
                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;

                analytics.logEvent(getString(R.string.firebase_string_dashboard_rufia),null);

                //Rufia
                String loginUrl = getString(R.string.url_lufia_android) + getString(R.string.url_lufia_android_param);
                openBrowser(loginUrl);
                // The preference flag is set after the browser is asked to open, and is read
                // elsewhere in the app.
                pu.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg,true);
                break;

            case R.id.btn_hamburger_menu:
                // Unlike the other footer buttons, the menu opens even while a request is pending.
                analytics.logEvent(getString(R.string.firebase_string_footer_menu),null);

                showHamburgerMenu(R.id.cs_parent, this);
                break;

            case R.id.btn_syuunyuusyoumei:
                setBottomMenu(v.getId());
                break;

            case R.id.cl_submit_gensen:
                // The tracking event is sent before the busy check, so taps made while a request
                // is pending are still recorded.
                Tracker.track(getString(R.string.event_name_karte_push_source), (TrackCompletion) null);

                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish){
                    break;
                }
                dsc.submitStart(this, DocumentSubmitParameter.TYPE_GENSEN);
                break;

            case R.id.cl_submit_sonota:
                Tracker.track(getString(R.string.event_name_karte_push_paper), (TrackCompletion) null);

                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;

                analytics.logEvent(getString(R.string.firebase_string_dashboard_submit_income_certificate),null);

                moveActivity(DocumentSubmitSonotaActivity.class, null, false);
                break;

            case R.id.cl_submit_mynumber:       //マイナンバー
            case R.id.cl_submit_campaign_mynumber:   //マイナンバー（キャンペーン）
                Tracker.track(getString(R.string.event_name_karte_push_number), (TrackCompletion) null);

                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish){
                    break;
                }
                // The listener is registered before the permission check so that a later grant,
                // delivered under MY_PERMISSIONS_REQUEST_CAMERA, reaches asyncCallback and opens
                // the camera there. If permission is already granted, the camera opens right away.
                CameraPermission cp = new CameraPermission(this);
                setAsyncCallback(this);
                boolean enabled = cp.checkPermission(R.string.permission_text_camera_for_qr);

                if (enabled) {
                    startQRCamera();
                }
                break;

            case R.id.cl_submit_campaign_tax:
            case R.id.cl_submit_campaign_mynumber_and_tax:
                // Both the tax campaign button and the combined button start the same submission
                // type. Here the busy check runs before the tracking event, so taps while busy are
                // not recorded.
                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish){
                    break;
                }
                Tracker.track(getString(R.string.event_name_karte_push_resident_tax), (TrackCompletion) null);
                dsc.submitStart(this, DocumentSubmitParameter.TYPE_SONOTA_SONOTA);
                break;

            case R.id.cl_submit_kyuuyo:
                Tracker.track(getString(R.string.event_name_karte_push_wageslip2), (TrackCompletion) null);

                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish){
                    break;
                }
                dsc.submitStart(this, DocumentSubmitParameter.TYPE_KYUUYO);
                break;

            case R.id.ib_kinmusaki_henkou:
                //「勤務先変更」または「勤務先登録」のボタンを押下した時
                if (isHenkouMode) {
                    Tracker.track(getString(R.string.event_name_karte_submission_workplace), (TrackCompletion) null);
                } else {
                    Tracker.track(getString(R.string.event_name_karte_submission_tourokusuru), (TrackCompletion) null);
                }

                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;

                moveAttributeChangeCorporationActivity();
                break;
            case R.id.ib_show_status:    //証明書情報状況表示
                Tracker.track(getString(R.string.event_name_karte_situation_paper), (TrackCompletion) null);

                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish){
                    break;
                }
                // The result comes back as DOCUMENTSTATUSREQUEST. The flag stays false until then,
                // which blocks the other guarded buttons.
                DocumentSubmitTask dst = new DocumentSubmitTask(this, getApplicationContext(), mc, this);
                dst.setParameters(0, null, null);
                dst.getDocumentSubmissionStatus();
                isDocumentSubmitTaskFinish = false;
                break;

            // Each campaign modal reports back through asyncCallback, with CAMPAIGN_TAX or
            // CAMPAIGN_MYNUMBER and, on submit, the matching _MODAL_SUBMIT name.
            case R.id.ib_campEntryCampaignTax:
                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;
                Tracker.track(getString(R.string.event_name_karte_push_campaign), (TrackCompletion) null);
                showCampaignTaxFragment();
                break;

            case R.id.ib_campEntryCampaignMyNumberLottie:
                if (!isDocumentSubmitTaskFinish ||!isAttributeTaskFinish) break;
                Tracker.track(getString(R.string.event_name_karte_push_campaign), (TrackCompletion) null);
                showCampaignMyNumberFragment();
                break;

            default:
                break;
        }
    }

    /**
     * 結果表示 QRコードに対応
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the scan is handled. A cancelled scan returns silently,
        // and the code expects data and its extras to be present.
        if (requestCode == REQUEST_CODE_QR_RESULT_MYNA_READ && resultCode == RESULT_OK){

            String qrCode = "";
            boolean isgetData = false;

            Bundle bundle = data.getExtras();

            // Looks for the SCAN_RESULT key among the extras. isgetData turns true only when that
            // key is found.
            for (String keyname : bundle.keySet()) {
                if(keyname==null || !keyname.equals("SCAN_RESULT")) continue;
                qrCode = new String(bundle.getString(keyname));
                isgetData = true;
                break;
            }

            if (!TextUtils.isEmpty(qrCode)) {
                // Accepts 1 to 30 printable ASCII characters, from space to tilde. For example
                // "AB12-34" passes, while a 31-character string or one with a non-ASCII character
                // fails and leads to the error dialog below.
                Pattern pattern = Pattern.compile("^[\\u0020-\\u007E]{1,30}$");
                if(!pattern.matcher(qrCode).matches() || TextUtils.isEmpty(qrCode)) {
                    isgetData = false;
                } else {
                    // qr_kbn is a non-empty constant, so valid codes always reach checkQR here.
                    if (TextUtils.isEmpty(qr_kbn)) {
                        isgetData = false;
                    } else {
                        checkQR(qrCode, qr_kbn);
                    }
                }
            }

            if(!isgetData) {
                final String err = getString(R.string.msg_rq_read_error);
                // The error dialog is posted 300 ms later on a Handler bound to the main thread,
                // instead of being shown inside onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStandardDialog_noCallback(getString(R.string.dialog_login_error_title), err);
                    }
                }, 300);
            }
        }
    }

    /**
     * 非同期処理のCALLBACK
     *
     */
    @Override
    public void asyncCallback(int resultCode, String callbackName, Map<String, Object> result) {
        // Callbacks without a name are dropped. Each branch below compares against one fixed name,
        // so a call is handled by at most one of them.
        if (callbackName == null) {
            return;
        }

        //カメラパーミッション
        if(callbackName.equals(String.valueOf(CameraPermission.MY_PERMISSIONS_REQUEST_CAMERA))){
            // A denied permission does nothing. Only an explicit true under the
            // permission_is_allow key opens the camera.
            if (result != null) {
                Boolean isAllow = (Boolean) result.get(getString(R.string.permission_is_allow));
                if (isAllow != null && isAllow) {
                    startQRCamera();
                }
            }
        }

        //帳票発行状況API
        if(callbackName.equals("DOCUMENTSTATUSREQUEST")){
            // resultCode -1 is an error. If the offline key is present, a fixed connection-error
            // dialog is shown. Otherwise the response code from the status response selects the
            // message in show_document_status_error_message.
            if (resultCode == -1) {
                if(result.containsKey(getString(R.string.callback_resultmap_key_offline))){
                    AlertDialog.Builder ad = new AlertDialog.Builder(this);
                    ad.setTitle(getString(R.string.dialog_login_error_title));
                    ad.setCancelable(false);
                    ad.setMessage(getString(R.string.IF_ERROR_CONNECTION));
                    ad.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }
                else {
                    DocumentSubmitStatusResponse dssr = (DocumentSubmitStatusResponse) result.get(getString(R.string.map_document_submit_status_response));
                    if (dssr != null) {
                        String code = dssr.code;
                        if (code != null) {
                            show_document_status_error_message(code);
                        }
                    }
                }
            } else if (resultCode == 0) {
                DocumentSubmitStatusResponse dssr = (DocumentSubmitStatusResponse) result.get(getString(R.string.map_document_submit_status_response));
                // The status response is turned into a JSON string because a Bundle cannot hold
                // the object itself. The status screen receives it under
                // bundle_document_submit_status_response.
                Gson gson = new Gson();
                Bundle bundle = new Bundle();
                String json = gson.toJson(dssr);
                bundle.putString(getString(R.string.bundle_document_submit_status_response), json);
                moveActivity(DocumentSubmitStatusActivity.class, bundle, false);
            }

            // Reset for any result code, so the guarded buttons work again even after an error.
            isDocumentSubmitTaskFinish = true;
        }

        // ハンバーガーメニュー
        if(callbackName.equals("HAMBURGER")){
            setHamburgerActive(true);
        }

        // 汎用メッセージダイアログ
        if (callbackName.equals("STANDARD_DIALOG")) {
            // Closing the success dialog after a QR post (resultCode 0) acts like a dashboard tap,
            // so it goes through the same busy check in onClick.
            if (resultCode == 0) {
                View dashBoardButton = findViewById(R.id.btn_dashboard);
                if (dashBoardButton != null) {
                    onClick(dashBoardButton);
                }
            }
        }

        // 属性照会
        if (callbackName.equals("ATTRIBUTE_INQUIRY")) {
            requestCodeIsAttributeInquiry(resultCode, result);
        }

        // 勤務先登録
        if (callbackName.equals("KIMUSAKI_TOUROKU")) {
            requestCodeIsKinmusakiTouroku(result);
        }

        // Submission from the tax campaign modal starts the same type as the tax button, without
        // the busy check.
        if (callbackName.equals("CAMPAIGN_TAX_MODAL_SUBMIT")) {
            DocumentSubmitCtrl dsc = new DocumentSubmitCtrl(this, caltaVikEnv);
            dsc.submitStart(this, DocumentSubmitParameter.TYPE_SONOTA_SONOTA);
        }

        if (callbackName.equals("CAMPAIGN_MYNUMBER_MODAL_SUBMIT")) {
            // Same permission-then-camera sequence as the MyNumber buttons in onClick.
            CameraPermission cp = new CameraPermission(this);
            setAsyncCallback(this);
            boolean enabled = cp.checkPermission(R.string.permission_text_camera_for_qr);

            if (enabled) {
                startQRCamera();
            }
        }

        // On the main thread, the progress bar is shown, the campaign visibility is recomputed,
        // and the bar is hidden 1000 ms later. The early return skips the combined progress check
        // below.
        if (callbackName.equals("CAMPAIGN_TAX") || callbackName.equals("CAMPAIGN_MYNUMBER")) {
            Logger.d(TAG,"callback CAMPAIGN");
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    progressbar_control(true);

                    setCampaign();

                    // 表示後の更新待ち
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressbar_control(false);
                        }
                    }, 1000);
                }
            });
            return;
        }

        // The progress bar hides only when both requests have finished. For example, a status
        // answer that arrives while the attribute inquiry is still pending leaves the bar showing.
        if (isAttributeTaskFinish && isDocumentSubmitTaskFinish) {
            progressbar_control(false);
        }
    }

    /**
     * ボタン等の初期化
     */
    private void initViewStep1() {
        Logger.i(TAG,"initViewStep1");
        ImageButton ibKinmuHenkou = findViewById(R.id.ib_kinmusaki_henkou);
        // The layout params are set to the pixel size of the decoded drawable, so the button
        // matches its image. The code expects the button to exist.
        ViewGroup.LayoutParams params = ibKinmuHenkou.getLayoutParams();
        // ボタン画像の大きさに合わせる
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_kinmusaki_henkou);
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();

        TextView tvUketsuke = findViewById(R.id.tv_uketsuke);
        // Both state labels start hidden and become visible only through
        // requestCodeIsAttributeInquiry.
        if (tvUketsuke != null) tvUketsuke.setVisibility(View.INVISIBLE);
        TextView tvMitouroku = findViewById(R.id.tv_mitouroku);
        if (tvMitouroku != null) tvMitouroku.setVisibility(View.INVISIBLE);

        isHenkouMode = true;
    }

    /**
     * 送信済みの勤務先変更が受付中かどうか
     */
    private boolean isHenkouUketsuke() {
        // Returns true only when the account saved with the last sent change equals the dashboard
        // member_no, and TimeUtil.Check_24HoursActive returns false for at least one listed field
        // of the sent corporation info. A null entity stops the && chain before any field is read,
        // and only the first phone entry is checked.
        PreferenceUtil pu = new PreferenceUtil(this);
        String sentJson = pu.getPrefSettingString(R.string.pref_attribute_change_info_sent);
        AttributeChangeEntity ace = new Gson().fromJson(sentJson, AttributeChangeEntity.class);
        TimeUtil tu = new TimeUtil();
        DashBoardResponse dbr = getDashBoardResponseFromJson();
        String changeAccount = pu.getPrefSettingString(R.string.pref_attribute_change_account);
        String memberNo = dbr.business.member_no;

        return ace != null && memberNo != null && memberNo.equals(changeAccount)
                && (!tu.Check_24HoursActive(ace.business.corporation_info.crp_name)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_post_no)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_jis_city_cd1)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_jis_city_cd2)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_city_cd)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_street)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1)
                || !tu.Check_24HoursActive(ace.business.corporation_info.work1_kbn)
                || !tu.Check_24HoursActive(ace.business.corporation_info.insurance_kbn)
                || !tu.Check_24HoursActive(ace.business.corporation_info.enter_form_kbn)
                || !tu.Check_24HoursActive(ace.business.corporation_info.work2_kbn)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_size_kbn)
                || !tu.Check_24HoursActive(ace.business.corporation_info.crp_start_dy)
                || !tu.Check_24HoursActive(ace.business.corporation_info.salary_dy)
                || !tu.Check_24HoursActive(ace.business.corporation_info.yearly_pay));
    }

    /**
     *　勤務先未登録モーダルを表示
     *
     */
    private void showMitourokuFragment() {
        String tag = DocumentSubmitMenuMitourokuFragment.class.getSimpleName();

        // The fragment gets the same key that requestCodeIsKinmusakiTouroku later looks up in the
        // KIMUSAKI_TOUROKU result.
        DocumentSubmitMenuMitourokuFragment mitourokuFragment = DocumentSubmitMenuMitourokuFragment.newInstance(getString(R.string.map_document_submit_menu_move_touroku));
        mitourokuFragment.setAsyncCallback(this);
        mitourokuFragment.show(getSupportFragmentManager(), tag);
    }


    private void showCampaignTaxFragment(){
        String tag = CampaignTaxFragment.class.getSimpleName();

        CampaignTaxFragment campaignFragment = CampaignTaxFragment.newInstance();
        // Registering this activity lets the modal's close and submit results reach asyncCallback.
        campaignFragment.setAsyncCallback(this);
        campaignFragment.show(getSupportFragmentManager(), tag);
    }

    private void showCampaignMyNumberFragment(){
        String tag = CampaignTaxFragment.class.getSimpleName();

        CampaignMyNumberFragment campaignFragment = CampaignMyNumberFragment.newInstance();
        campaignFragment.setAsyncCallback(this);
        campaignFragment.show(getSupportFragmentManager(), tag);
    }

    private void initViewStep2(){
        Logger.i(TAG,"initViewStep2");
        // Registers for campaign callbacks before the first setCampaign, so campaign updates can
        // call it again later.
        setAsyncCallbackCampaign(this);
        setCampaign();
    }

    /**
     * キャンペーンの表示制御
     */
    private void setCampaign() {
        // The two campaigns never show together: an active MyNumber campaign hides the tax
        // campaign. For example, with both windows active only the MyNumber block is visible.
        boolean mynum = setCampaignMyNumber();

        if (mynum) {
            setCampaignTax(false);
        } else {
            setCampaignTax(true);
        }
    }

    /**
     * 住民税キャンペーンの表示制御
     */
    private void setCampaignTax(boolean flg) {
        TimeUtil tu = new TimeUtil();
        //gone:非表示、表示:visible
        boolean enabled = tu.checkTerm(mCompTaxStart, mCompTaxEnd);
        // Both tax views are visible only when the window is active and flg is true. Otherwise
        // both are GONE.
        if (enabled && flg) {
            (findViewById(R.id.ll_campaign_tax)).setVisibility(View.VISIBLE);        //キャンペーン本体
            (findViewById(R.id.ll_menu_campaign_tax)).setVisibility(View.VISIBLE);        //キャンペーンメニュー
        } else {
            (findViewById(R.id.ll_campaign_tax)).setVisibility(View.GONE);        //キャンペーン本体
            (findViewById(R.id.ll_menu_campaign_tax)).setVisibility(View.GONE);        //キャンペーンメニュー
        }
    }

    /**
     * [マイナンバー キャンペーンのみ表示]
     * [期間を判定しキャンペーンを通常表示にする]
     */
    private boolean setCampaignMyNumber() {
        TimeUtil tu = new TimeUtil();

        boolean enabled = tu.checkTerm(mCompMyNumberStart, mCompMyNumberEnd);
        // Inside the window, the campaign block and its speech bubble replace the normal button
        // and its layout; outside it, the reverse. The return value tells setCampaign whether the
        // campaign is showing.
        if (enabled) {    //期間内とする、マイナンバーを表示
            (findViewById(R.id.ll_campaign_mynumber_block)).setVisibility(View.VISIBLE);        //キャンペーン本体
            (findViewById(R.id.ll_campaign_mynumber_speech_bubble)).setVisibility(View.VISIBLE);//キャンペーン吹き出し
            (findViewById(R.id.cl_submit_mynumber)).setVisibility(View.GONE);//通常ボタン
            (findViewById(R.id.ll_menu4)).setVisibility(View.GONE);//通常ボタンレイアウト
            return true;
        } else {    //期間外とする、キャンペーンは通常とする
            (findViewById(R.id.ll_campaign_mynumber_block)).setVisibility(View.GONE);        //キャンペーン本体
            (findViewById(R.id.ll_campaign_mynumber_speech_bubble)).setVisibility(View.GONE);//キャンペーン吹き出し
            (findViewById(R.id.cl_submit_mynumber)).setVisibility(View.VISIBLE);  //通常ボタン
            (findViewById(R.id.ll_menu4)).setVisibility(View.VISIBLE);//通常ボタンレイアウト
            return false;
        }
    }

    /**
     * 帳票発行状況APIのエラーメッセージ
     *
     */
    private void show_document_status_error_message(String code) {
        String message;
        // Code "200" gets the type2 text without a code prefix. Any other code gets a prefix plus
        // the type1 text. For example, "401" gives "【error401】" followed by the text and records
        // the 401 tracker view, while a code such as "503" gets the prefix but no tracker view.
        if (code.equals("200")) {
            message = getString(R.string.dialog_document_submit_error_type2);
        } else {
            message = "【error"+code+ "】"+ getString(R.string.dialog_document_submit_error_type1);
            switch (code){
                case "400":
                    Tracker.view(getString(R.string.view_name_karte_error400_submission_status), getString(R.string.view_title_karte_error400_submission_status));
                    break;

                case "401":
                    Tracker.view(getString(R.string.view_name_karte_error401_submission_status), getString(R.string.view_title_karte_error401_submission_status));
                    break;

                case "500":
                    Tracker.view(getString(R.string.view_name_karte_error500_submission_status), getString(R.string.view_title_karte_error500_submission_status));
                    break;
            }
        }

        TextView tv = new TextView(this);
        // A custom TextView is used instead of setMessage so that the HTML in the message is
        // rendered and the whole text can take the click listener below.
        tv.setText(Html.fromHtml(message));
        tv.setTextSize(18);
        tv.setPadding(20,20,20,20);

        // The whole message is tappable and opens the dialer. ACTION_DIAL only prefills the
        // number, and a SecurityException or a missing dialer shows a toast instead of crashing.
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 電話アプリを起動
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120-000-000"));
                try {
                    startActivity(intent);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getString(R.string.dialog_login_error_title));
        // The dialog cannot be cancelled, so only the OK button closes it.
        ad.setCancelable(false);
        ad.setView(tv);

        ad.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

    /**
     * フッターメニューボタン背景灰色初期化
     *
     */
    private void setBottomMenu(int id) {
        int[] ids = {
                R.id.btn_dashboard,
                R.id.btn_oshirase,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu,
        };

        // Disables the button whose id matches, marking the current screen, and enables the rest.
        // For example, passing btn_syuunyuusyoumei disables it and enables the other four. Ids not
        // in the layout are skipped.
        for (int viewId : ids){
            ImageButton ibtn = findViewById(viewId);
            if (ibtn != null) {
                if (viewId == id) {
                    ibtn.setEnabled(false);
                } else {
                    ibtn.setEnabled(true);
                }
            }
        }
    }

    /**
     * QRコードリーダーの起動
     */
    private void startQRCamera() {
        Intent qr_intent = new Intent(DocumentSubmitMenuActivity.this, CaptureActivity.class);
        // The capture activity receives the qr_kbn value, QR-only scan mode, and a TRY_HARDER flag
        // keyed by the decode hint's enum name. Its result comes back to onActivityResult under
        // REQUEST_CODE_QR_RESULT_MYNA_READ.
        qr_intent.putExtra(getString(R.string.bundle_string_qr_kbn), qr_kbn);
        qr_intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        qr_intent.putExtra(DecodeHintType.TRY_HARDER.name(), true);
        startActivityForResult(qr_intent, REQUEST_CODE_QR_RESULT_MYNA_READ);    //QRコード画面に行く
    }

    /**
     * エラーダイアログの表示
     *　マイナンバーQRコード読み込み時のエラー簡易ダイアログ
     *
     */
    private void showErrorDialog(String err_mess) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getString(R.string.dialog_login_error_title));
        ad.setMessage(err_mess);
        ad.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Unlike the status error dialog, this one can be dismissed with back. Any previous error
        // dialog is closed first, so at most one is tracked.
        ad.setCancelable(true);
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = ad.create();
        errorDialog.show();
    }

    /**
     * QRコード読み込み結果送信を行う
     *
     * @param qrCode
     *        QRコードから読み取ったコード
     * @param dealingKbn
     *        処理区分
     */
    private void checkQR(String qrCode, String dealingKbn) {
        final String qr_code_info = qrCode;

        ATMQREntity atmQREntity = new ATMQREntity();
        CommonDataUtil common = new CommonDataUtil(getApplicationContext());
        // The common header is built by CommonDataUtil from fixed request codes.
        atmQREntity.common = common.makeCommonEntity("REQ_A01MQ04E", "H");

        PreferenceUtil pu = new PreferenceUtil(getApplicationContext());
        // Only one credential pair is read from preferences, chosen by the card flag. The other
        // pair is sent as empty strings.
        boolean isCard = pu.getPrefSettingboolean(R.string.pref_boolean_is_card);

        String cardNum = "";
        String cardPass = "";
        String loginId = "";
        String loginPass = "";

        if (isCard) {    //カードの場合
            cardNum = pu.getPrefSettingString(R.string.pref_string_card_num);
            cardPass = pu.getPrefSettingString(R.string.pref_string_card_pass);
        } else {
            loginId = pu.getPrefSettingString(R.string.pref_string_login_id);
            loginPass = pu.getPrefSettingString(R.string.pref_string_login_pass);
        }

        atmQREntity.business.cardNum = cardNum;
        atmQREntity.business.passNum = cardPass;
        atmQREntity.business.login_id = loginId;
        atmQREntity.business.login_password = loginPass;

        atmQREntity.business.dealing_kbn = dealingKbn;
        atmQREntity.business.qr_code_info = qr_code_info;

        // The progress bar stays up until onComplete or onError hides it. addDisposable keeps the
        // subscription so it can be disposed with the activity.
        progressbar_control(true);

        addDisposable(mc.postATMQR(atmQREntity, new IFObserver<Response<ResponseBody>>() {
            private String result = null;
            // Observer state: response starts as an empty ATMQRResponse, and result holds the
            // fallback error text for the null-response case.
            private boolean iserror = true;
            ATMQRResponse response = new ATMQRResponse();

            @Override
            public void onNext(Response<ResponseBody> bodyResponse) {
                try {
                    Gson gson = new Gson();

                    // A null body leaves response as the empty starting object. Only an
                    // IOException sets it to null, and then result records the HTTP status code.
                    if (bodyResponse.body() != null) {
                        response = gson.fromJson(bodyResponse.body().string(), ATMQRResponse.class);
                    }
                } catch (IOException ie) {
                    response = null;
                    ie.printStackTrace();
                }
                if (response == null) {
                    result = "想定外の終了です" + "\n" + "HTTP STATUS:" + bodyResponse.code();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A VersionIsOldErrorException shows the version-up dialog. Any other error shows
                // the connection-error dialog 300 ms after the progress bar is hidden. All UI work
                // is wrapped in runOnUiThread so it runs on the main thread whatever thread
                // delivers the callback.
                if (e instanceof VersionIsOldErrorException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressbar_control(false);
                            showVersionUpDialog();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressbar_control(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showStandardDialog_noCallback(getString(R.string.dialog_login_error_title), getString(R.string.IF_ERROR_CONNECTION));
                                }
                            }, 300);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

                // The progress bar is hidden first, whatever the outcome.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressbar_control(false);
                    }
                });

                final Bundle bundle = new Bundle();
                if (response != null) {

                    // On result code "0", the success dialog is the callback variant, so closing
                    // it leads through STANDARD_DIALOG to the dashboard.
                    if (response.common.result_code.equals("0")) {    //成功時
                        final String message = getString(R.string.msg_rq_post_complete);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStandardDialog(null, message);
                            }
                        });
                    } else {      //エラー時の表示
                        IFErrorMessages err_mess = new IFErrorMessages(response.common, getApplicationContext());
                        String errorMsg = err_mess.getErrorText();

                        //メンテナンス中かどうか
                        boolean backmode = new PreferenceUtil(getApplicationContext()).getPrefSettingboolean(R.string.pref_boolean_is_maintain);

                        // When the maintenance preference is set, the error text and a maintenance
                        // flag go to the login screen instead of being shown here.
                        if (backmode) {          //管理システムメンテナンスの場合ログイン画面へ
                            bundle.putString(getString(R.string.bundle_string_if_errormessage), errorMsg);
                            bundle.putBoolean(getString(R.string.bundle_string_if_error_maintain), true);
                            moveActivity(LoginActivity.class, bundle, true);
                        } else {      //WEB側のエラーに対応する場合
                            // An empty error text falls back to the read-error message, and the
                            // web error code is appended in either case.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getString(R.string.msg_rq_read_error);
                            }
                            errorMsg += err_mess.getWebErrorCode();

                            final String qr_err = errorMsg;
                            //エラーダイアログ表示
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showStandardDialog_noCallback(getString(R.string.dialog_login_error_title), qr_err);
                                }
                            });
                        }
                    }
                } else {
                    // Only reached after an IOException, so result holds the unexpected-end text
                    // with the HTTP status.
                    final String qr_err = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showStandardDialog_noCallback(getString(R.string.dialog_login_error_title), qr_err);
                        }
                    });
                }
            }
        }));
    }


    //属性照会アクセス
    private void requestCodeIsAttributeInquiry(int resultCode, Map<String, Object> result) {
        TextView tvKinmuName = findViewById(R.id.tv_corporation_name);
        TextView tvKinmuFrame = findViewById(R.id.tv_corporation_name_frame);
        TextView tvMitouroku = findViewById(R.id.tv_mitouroku);
        TextView tvUketsuke = findViewById(R.id.tv_uketsuke);

        // On success the raw JSON is stored in responseJson before parsing, for later use when
        // moving to the workplace change screen. An empty crp_name leaves the views unchanged.
        if (resultCode == 0) {
            if (result.containsKey(getString(R.string.callback_resultmap_key_attribute_inquiry))) {
                Gson gson = new Gson();
                responseJson = (String) result.get(getString(R.string.callback_resultmap_key_attribute_inquiry));
                AttributeInquiryResponse air = gson.fromJson(responseJson, AttributeInquiryResponse.class);

                if (!StringUtil.isNullorEmpty(air.business.corporation_info.crp_name)) {
                    DashBoardResponse dbr = getDashBoardResponseFromJson();

                    // When card_state_kbn is "2" or "3", the none text is shown and the button is
                    // disabled, before any registration or pending check.
                    if (dbr.business.card_state_kbn.equals("2") || dbr.business.card_state_kbn.equals("3")) {  //変更は有効にしない
                        if (tvKinmuFrame != null) {
                            tvKinmuFrame.setBackgroundResource(R.drawable.background_document_submit_kinmusaki_frame);
                        }
                        if (tvKinmuName != null) {
                            tvKinmuName.setBackgroundColor(Color.WHITE);
                            tvKinmuName.setTextColor(Color.BLACK);
                            tvKinmuName.setText(getString(R.string.document_submit_menu_kinmusaki_none));
                        }
                        ImageButton ibKinmuHenkou = findViewById(R.id.ib_kinmusaki_henkou);
                        if (ibKinmuHenkou != null) {
                            ibKinmuHenkou.setImageResource(R.drawable.btn_kinmusaki_henkou_disabled);
                            ibKinmuHenkou.setEnabled(false);
                        }

                    } else if (isHenkouUketsuke()) {        //受付中
                        // Pending change: the accepted label is shown, the button is disabled, and
                        // the registered name is drawn in the gray colors.
                        if (tvMitouroku != null) tvMitouroku.setVisibility(View.INVISIBLE);
                        if (tvUketsuke != null) tvUketsuke.setVisibility(View.VISIBLE);

                        ImageButton ibKinmuHenkou = findViewById(R.id.ib_kinmusaki_henkou);
                        if (ibKinmuHenkou != null) {
                            ibKinmuHenkou.setImageResource(R.drawable.btn_kinmusaki_henkou_disabled);
                            ibKinmuHenkou.setEnabled(false);
                        }

                        if (tvKinmuFrame != null) {
                            tvKinmuFrame.setBackgroundResource(R.drawable.background_document_submit_kinmusaki_frame_disabled);
                        }
                        if (tvKinmuName != null) {
                            tvKinmuName.setBackgroundColor(Color.parseColor(CHANGEING_JOB_BACKGROUND_COLOR));
                            tvKinmuName.setTextColor(Color.parseColor(DISABLED_KINMUSAKI_TEXT_COLOR));
                            tvKinmuName.setText(air.business.corporation_info.crp_name);
                        }
                    } else if (!getString(R.string.document_submit_menu_musyoku).equals(air.business.corporation_info.crp_name) &&
                            !getString(R.string.document_submit_menu_occupation_unknown).equals(air.business.corporation_info.crp_name) &&
                            !getString(R.string.document_submit_menu_housewife).equals(air.business.corporation_info.crp_name) &&
                            !getString(R.string.document_submit_menu_homejob).equals(air.business.corporation_info.crp_name)
                    ) {    //勤務先登録あり、変更可能
                        if (tvKinmuFrame != null) {
                            tvKinmuFrame.setBackgroundResource(R.drawable.background_document_submit_kinmusaki_frame);
                        }
                        if (tvKinmuName != null) {
                            tvKinmuName.setText(air.business.corporation_info.crp_name);
                            tvKinmuName.setBackgroundColor(Color.WHITE);
                            tvKinmuName.setTextColor(Color.BLACK);
                        }
                        ImageButton ibKinmuHenkou2 = findViewById(R.id.ib_kinmusaki_henkou);
                        if (ibKinmuHenkou2 != null) {
                            ibKinmuHenkou2.setImageResource(R.drawable.btn_kinmusaki_henkou);
                            ibKinmuHenkou2.setEnabled(true);
                        }

                        if (tvMitouroku != null) tvMitouroku.setVisibility(View.INVISIBLE);
                        if (tvUketsuke != null) tvUketsuke.setVisibility(View.INVISIBLE);

                    } else {  //無職等で勤務先の登録が必要な場合
                        // The name matched one of the four resource strings, so registration is
                        // required. This branch switches the button image and mode, shows an
                        // overlay, and opens the modal. Its code expects the name view, button and
                        // overlay to exist.
                        tvKinmuName.setText(getString(R.string.document_submit_menu_kinmusaki_none));
                        //未登録の表示
                        if (tvMitouroku != null) tvMitouroku.setVisibility(View.VISIBLE);
                        if (tvUketsuke != null) tvUketsuke.setVisibility(View.INVISIBLE);

                        //登録ボタンを表示
                        ImageButton ibKinmuHenkou3 = findViewById(R.id.ib_kinmusaki_henkou);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_kinmusaki_touroku);
                        ibKinmuHenkou3.setImageBitmap(bitmap);
                        //modeを 勤務先変更ではなく勤務先新規登録に設定
                        isHenkouMode = false;

                        // モーダル表示時の背景透過レイヤー
                        ImageView iv_layer = findViewById(R.id.iv_layer);
                        if (iv_layer != null) iv_layer.setVisibility(View.VISIBLE);
                        // The empty listener makes the overlay consume taps, so views beneath it
                        // do not react while the modal is shown.
                        iv_layer.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        });

                        showMitourokuFragment();
                    }
                }
            }
        } else {
            //勤務先名を非表示にし、変更・登録ボタンを灰色に
            if (tvKinmuFrame != null) {
                // On a failed inquiry the workplace name is cleared and the change button is
                // disabled.
                tvKinmuFrame.setBackgroundResource(R.drawable.background_document_submit_kinmusaki_frame);
            }
            if (tvKinmuName != null) {
                tvKinmuName.setTextColor(Color.parseColor(DISABLED_KINMUSAKI_TEXT_COLOR));
                tvKinmuName.setBackgroundColor(Color.WHITE);
                tvKinmuName.setText("");
            }

            ImageButton ibKinmuHenkou4 = findViewById(R.id.ib_kinmusaki_henkou);
            if (ibKinmuHenkou4 != null) {
                ibKinmuHenkou4.setImageResource(R.drawable.btn_kinmusaki_henkou_disabled);
                ibKinmuHenkou4.setEnabled(false);
            }
        }
        // Set on every path through this method, including the early-exit cases, so the guarded
        // buttons work again.
        isAttributeTaskFinish = true;
    }

    private void requestCodeIsKinmusakiTouroku(Map<String, Object> result) {
        //勤務先登録モードでモーダル画面から登録へ進む場合
        //モーダルから勤務先登録をやめた場合は NULL
        if (result != null) {
            // Moves on only when the result map holds the key with true. A null map means the
            // modal was closed without registering.
            if (result.containsKey(getString(R.string.map_document_submit_menu_move_touroku))) {
                boolean transition_new_resetration_mode = (boolean) result.get(getString(R.string.map_document_submit_menu_move_touroku));
                if (transition_new_resetration_mode) {
                    moveAttributeChangeCorporationActivity();
                }
            }
        }
    }

    //勤務先名称変更のAttributeChangeCorporationActivity
    // に移動(勤務先登録モード)
    private void moveAttributeChangeCorporationActivity() {
        Gson gson = new Gson();
        // Parses responseJson, which was stored by a successful attribute inquiry, as the current
        // data for the change screen.
        AttributeInquiryResponse air = gson.fromJson(responseJson, AttributeInquiryResponse.class);
        AttributeCtlUtil attribute_util = new AttributeCtlUtil(getApplicationContext());
        // The helper's entity is cleared first. Both address slots, index 0 and 1, are then
        // blanked before the current data is set, so the change screen starts without an address.
        attribute_util.clearEntity();

        AttributeData data = new AttributeData();
        //住所を強制的にクリア
        attribute_util.setAddress("", 0);
        attribute_util.setAddress("", 1);
        attribute_util.setTempData(air);     //現在のデータをセット

        Bundle bundle = new Bundle();
        // The change screen receives the raw inquiry JSON together with flags for the job-change
        // path and for not entering from the work-registration path.
        bundle.putString(getString(R.string.callback_resultmap_key_attribute_inquiry), responseJson);
        bundle.putBoolean(getString(R.string.bundle_attribute_crp_job_change), true);
        bundle.putBoolean(getString(R.string.bundle_shurou_go_attribute), false);

        moveActivity(AttributeChangeCorporationActivity.class, bundle, false);
    }

    @Override
    protected void onStart() {

        // バージョンアップ促進のモーダル
        if (getIntent().getBooleanExtra(getString(R.string.bundle_boolean_version_is_old), false)) {
            // The version-up dialog is shown once. Removing the extra stops it from showing again
            // on a later onStart, such as after returning from another screen.
            showVersionUpDialog();
        }

        getIntent().removeExtra(getString(R.string.bundle_boolean_version_is_old));
        super.onStart();
    }

    /**
     * リジューム時の動作関係
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG,"onResume");
        // Cleared here so a status request interrupted by leaving the screen does not keep the
        // buttons blocked.
        isDocumentSubmitTaskFinish = true;

        if (dynamicUrl != null) {
            String pathSegment = dynamicUrl.getLastPathSegment();
            // The last path segment of dynamicUrl picks the action: "docsubmit-status" requests
            // the status and clears dynamicUrl, and "other-document-etc" opens the other-documents
            // screen.
            if (pathSegment.equals("docsubmit-status")) {
                DocumentSubmitTask dst = new DocumentSubmitTask(this, getApplicationContext(), mc, this);
                dst.setParameters(0, null, null);
                dst.getDocumentSubmissionStatus();
                dynamicUrl = null;
                isDocumentSubmitTaskFinish = false;
            } else if (pathSegment.equals("other-document-etc")) {
                moveActivity(DocumentSubmitSonotaActivity.class, null, false);
            }
        }

        // Every resume repeats the attribute inquiry. responseJson is cleared and the flag is set
        // to false first, and the progress bar is hidden in asyncCallback once both flags are
        // true.
        progressbar_control(true);
        responseJson = "";
        isAttributeTaskFinish = false;
        AttributeTask atask = new AttributeTask(this, getApplicationContext(), mc,this);
        atask.setParameters(0, null,null);
        atask.attributeInquiry();

        // 通知バッジの処理
        setWebReceiptBadge();
        dissmissHamburgerMenu();
        // フッターの収入証明書ボタンを選択状態にする
        setBottomMenu(R.id.btn_syuunyuusyoumei);

        // 各種お知らせ件数の状態チェック
        setNoticeBadge();

        // Records the screen view on every resume, not just on creation.
        Tracker.view(getString(R.string.view_name_karte_document_submission_top), getString(R.string.view_title_karte_document_submission_top));
    }


    //汎用ダイアログの表示（タイトルとメッセージ、閉じた後にコールバックあり）
    // 下記 showStandardDialog_noCallback は同様のダイアログだが、以後の処理無し
    private void showStandardDialog(String title, String body) {
        // Registering this activity as the callback makes closing the dialog arrive as
        // STANDARD_DIALOG. Both variants use the same fragment tag.
        RenrefenStandardDialogFragment standardDialog = RenrefenStandardDialogFragment.newInstance();
        standardDialog.setTitle(title);
        standardDialog.setMessage(body);
        standardDialog.setAsyncCallback(this);
        standardDialog.show(getSupportFragmentManager(), "STANDARD_DIALOGFRAGMENT");
    }

    private void showStandardDialog_noCallback(String title, String body) {
        RenrefenStandardDialogFragment standardDialog = RenrefenStandardDialogFragment.newInstance();
        standardDialog.setTitle(title);
        standardDialog.setMessage(body);
        // A null callback means closing this dialog triggers no further action.
        standardDialog.setAsyncCallback(null);
        standardDialog.show(getSupportFragmentManager(), "STANDARD_DIALOGFRAGMENT");
    }


    /**
     * 画面動作テスト時のログを出す。
     */
    private void testLog(String itemNumber) {
        // Writes a debug log line under the tag UNITTEST with the given item number.
        Log.d("UNITTEST", "項目番号" + itemNumber + " RUN");
    }

    /**
     * keyDownイベントの関数
     * メニューボタン等をここではムシして、backボタンの処理だけ返す
     * @param keyCode int型定数
     * @param event キーイベント
     * @return 処理済はtrue、未処理はfalse
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backボタンが押下されたか？
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true without calling super stops the default back handling, so the back
            // key never leaves this screen. Other keys return false and keep their normal
            // handling.
            return true; // 処理済
        }
        return false;
    }
}
