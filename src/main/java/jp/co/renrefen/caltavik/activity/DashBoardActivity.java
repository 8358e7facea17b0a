/*
 * Home screen activity. It fetches the account summary with DashBoardTask and draws the balances,
 * limits, next payment, pie charts and button states from the stored response that
 * getDashBoardResponseFromJson returns. It also writes an ok/ng preference for each hamburger menu
 * item. Results from tasks, dialogs and fragments all come back through asyncCallback, which
 * dispatches on a string request code and, for many codes, asks DialogFragmentWrapper to show the
 * next queued modal. Modals are queued, not shown directly: the wrapper shows one only when its
 * API flags are set and nothing else is on screen. Once isModalFinished reports nothing pending,
 * createCoachMark builds a one-time coach mark overlay over the dashboard and footer.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.chart.PieChartUtil;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.dialog.AttributeChangeFinanceForbidFragment;
import jp.co.renrefen.caltavik.dialog.CampaignEntryCompleteFragment;
import jp.co.renrefen.caltavik.dialog.CampaignEntryFailedFragment;
import jp.co.renrefen.caltavik.dialog.DocumentSubmitFinanceForbidFragment;
import jp.co.renrefen.caltavik.dialog.EntaiMessageFragment;
import jp.co.renrefen.caltavik.dialog.NoticeDialogFragment;
import jp.co.renrefen.caltavik.dialog.PushMessageFragment;
import jp.co.renrefen.caltavik.dialog.WithdrawalTimeingFragment;
import jp.co.renrefen.caltavik.helper.CoachMarkManager;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitDefectResponse;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitStatusResponse;
import jp.co.renrefen.caltavik.rest.data.EntryCreditDateResponse;
import jp.co.renrefen.caltavik.rest.data.FirstLoginResponse;
import jp.co.renrefen.caltavik.rest.data.IncreaseDateResponse;
import jp.co.renrefen.caltavik.rest.data.InstallDateResponse;
import jp.co.renrefen.caltavik.rest.data.PrivatePushMessageResponse;
import jp.co.renrefen.caltavik.rest.data.TodayTimeResponse;
import jp.co.renrefen.caltavik.rest.model.EntryCreditDateEntity;
import jp.co.renrefen.caltavik.rest.model.FirstLoginEntity;
import jp.co.renrefen.caltavik.rest.model.IncreaseDateEntity;
import jp.co.renrefen.caltavik.rest.model.InstallDateEntity;
import jp.co.renrefen.caltavik.rest.model.TodayTimeEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.task.AttributeTask;
import jp.co.renrefen.caltavik.rest.task.DashBoardTask;
import jp.co.renrefen.caltavik.rest.task.DispTransferTask;
import jp.co.renrefen.caltavik.rest.task.DocumentSubmitTask;
import jp.co.renrefen.caltavik.rest.task.OnlineRepaymentTask;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.BrowserWrapper;
import jp.co.renrefen.caltavik.util.CameraPermission;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.DateUtil;
import jp.co.renrefen.caltavik.util.DialogFragmentWrapper;
import jp.co.renrefen.caltavik.util.DocumentSubmitCtrl;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RealmPublicCtlUtil;
import jp.co.renrefen.caltavik.util.RealmWrapper;
import jp.co.renrefen.caltavik.util.StringUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * ホーム画面となるダッシュボード
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, AsyncCallback, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DashBoardActivity";
    public static final String SEND_DOCUMENT_LIST = "SendDocumentList";
    /**
     * Reset to 0 by dispParameters on each render, then set to one of the ZOWAKU_MODE constants.
     * zowakuMoveWebView opens the increase web view only for modes 1 and 2.
     */
    private int     zowaku_mode;
    /**
     * Both flags are set from check_UseBalance on every render, so at most one is true.
     * reviewAppeal pairs the increase flag with the ATM-out preference, and clearReviewFlag resets
     * both.
     */
    private boolean isIncreaseUseBalance;
    private boolean isDecreaseUseBalance;
    /**
     * Set by dashboard_refresh while a refresh result is being drawn; dispParameters skips the
     * reuse modal while it is true. showDialogFragment and a false isModalFinished clear it, so
     * the suppression lasts for a single pass.
     */
    private boolean doReflesh;
    /**
     * Set in onClick to "11" for the ATM-out button and "12" for ATM-in, then handed to
     * QRResultActivity by startQRCamera. That includes the later call made when a camera
     * permission grant arrives through asyncCallback.
     */
    String qr_kbn;
    /**
     * Indexes into the two parallel string arrays that moveWebviewDirect reads. Each value selects
     * an anchor and the title at the same position, so both arrays must keep the same order.
     */
    private final int DIRECT_TOP                             = 0;
    private final int DIRECT_FURIKOMI                        = 1;
    private final int DIRECT_KOZA_FURIKAE                    = 2;
    private final int DIRECT_IDPW_CHANGE                     = 3;
    private final int DIRECT_DENJI_KOFU                      = 4;
    private final int DIRECT_AIMAIL                          = 5;
    private final int DIRECT_ZOWAKU                          = 6;
    private final int DIRECT_KAKUSYUTOUROKU                  = 7;
    private final int DIRECT_FURIKOMISAKIKOUZA               = 8;
    /**
     * Values for zowaku_mode; 0 means no render has decided yet. In dispParameters, the
     * sum-of-balance test against the increase limit chooses between 1 and 2, and any account that
     * fails the eligibility test gets 3.
     */
    private final int ZOWAKU_MODE_KESSAI_SUMI                = 1;
    private final int ZOWAKU_MODE_MIKESSAI                   = 2;
    private final int ZOWAKU_MODE_DISABLE                    = 3;
    /**
     * Holds only the QR error dialog, so a new one can replace the previous one and onStop can
     * dismiss it. Dialogs from showErrorDialog are not stored here; errorDialogCount tracks them
     * instead.
     */
    private AlertDialog         errorDialog;
    private AlertDialog         informationDialog;
    /**
     * Set by dashboard_refresh so that the DASHBOARD callback knows to stop the swipe spinner
     * through refreshing_hidden.
     */
    private boolean             isRefleshing;
    /**
     * Category handed to BrowserWrapper by callBrowser; it is assigned right before the web
     * receipt browser call.
     */
    private int             mCategory;
    /**
     * Result of check_Transfer_loan (1 to 5) from the last render. bankTransfer switches on it;
     * value 3 matches no case and also keeps the transfer button disabled.
     */
    private int transfer_loan;
    /**
     * Footer's visible rectangle in window coordinates. createCoachMark captures it, and its
     * helpers use it to size the footer layers and to place the bubble above the footer.
     */
    private Rect fotterRect;
    private boolean isShowingNow;
    /**
     * Views of the coach mark overlay. createCoachMark and its helpers create them and
     * finishCoachMark removes them; every teardown step checks for null because the overlay may
     * never have been built.
     */
    private RelativeLayout cm_layer_dashboard;
    private LinearLayout cm_layer_footer;
    private FrameLayout cm_layer_fukidashi;
    private ImageView ivDashBoard;
    private ImageView ivFooterMenu;
    private ImageView ivBtnHamburgerMenu;
    private ImageView ivFukidashi;
    private ImageButton ibClose;
    /**
     * set_push_modal appends push message fragments here; nothing in this class shows them from
     * the list.
     */
    private ArrayList<DialogFragment> dialogList = new ArrayList<DialogFragment>();
    /**
     * Queue and display controller for the dashboard modals. onCreate reuses an instance already
     * held by the fragment manager under the tag "TAG", so queued modals survive activity
     * recreation.
     */
    private DialogFragmentWrapper dialgFragWrap;

    private FirebaseAnalytics analytics;

    /**
     * Request code for the amount input screen; onActivityResult reacts only to this code.
     */
    private final int REQUEST_CODE_ONLINE_REPAYMENT      = 101;
    /**
     * Online repayment needs three answers: billing and paid-off amounts from the two
     * depositInquiry calls, and the minimum amount from balanceInquiry. Each flag records one
     * arrival, in any order. The input screen opens only when all three are true, and
     * startOnlineRepayment clears them again.
     */
    private boolean getResponseBilling              = false;
    private boolean getResponsePaidOff              = false;
    private boolean getResponseMinAmount            = false;
    /**
     * Keeps a second failing inquiry from the same button press from opening another error dialog.
     * The online repayment click resets it to false.
     */
    private boolean isShowingOnlineRepaymentDialog  = false;
    /**
     * Collects the three inquiry results plus the payment cycle and agreement date, then travels
     * as one bundle extra to OnlineRepaymentAmountInputActivity.
     */
    private Bundle  onlineRepaymentBundle           = new Bundle();

    /**
     * Double-tap guard for the document status inquiry. requestCodeIsDocumentSubmitMessage clears
     * it when it starts a request, and requestCodeIsDocumentStatusRequest sets it again once any
     * status result arrives.
     */
    private boolean safeButtonFlg = true;
    /**
     * True while the document status request issued from onCreate (contract within three weeks) is
     * pending. It changes how the status callback reacts and makes that callback post the login
     * time instead of onCreate doing so.
     */
    private boolean dzeroFlag = false;

    /**
     * Ids and matching stored records from the latest private push message response. The ids are
     * kept so that a later callback in the same flow can look up the records.
     */
    private List<RealmDataList> privateDialogList;
    private List<String> privatePushMessageList;
    /**
     * Boxed so that a missing preference reads as null; dispParameters then writes false and reads
     * the value again before using it.
     */
    private Boolean isNeverDisp;
    private boolean isPayOffUser;

    /**
     * Copy of finance_forbid_kbn taken when the review button is made visible, and -1 when it is
     * hidden. onClick chooses which explanation dialog to show from this value.
     */
    private int btn_finance_forbid_kbn = -1;
    /**
     * Number of showErrorDialog dialogs still open, raised on show and lowered on OK.
     * isModalFinished requires zero, so the coach mark cannot start behind an open error dialog.
     */
    private int errorDialogCount = 0;
    /**
     * Busy flags that drop repeated taps while a request is in flight. The document submit flag
     * also holds back the coach mark until the status result arrives.
     */
    private boolean isMinAmountAPIRunning;
    private boolean isOnlineRepaymentAPIRunning;
    private boolean isDocumentSubmitTaskAPIRunning = false;

    /**
     * Return values of check_UseBalance, compared in dispParameters to set the increase and
     * decrease flags.
     */
    private final int NOTCHANGE = -1;
    private final int INCREASE = 0;
    private final int DECREASE = 1;


    /**
     * Starts the network work, prepares the modal wrapper and draws the first screen. On a fresh
     * start without the already-read extra it requests the dashboard. When recreated, or when the
     * extra is set, it only resends posts that failed earlier. The later steps read the stored
     * response, so the first render uses the last saved data while any new request is still in
     * flight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        analytics = FirebaseAnalytics.getInstance(this);

        //Firebaseカスタムイベント登録
        if (savedInstanceState == null) {
            // Logged only when there is no saved state, so a rotation or a process restore is not
            // counted as another creation.
            analytics.logEvent(getString(R.string.firebase_string_dashboard_create), null);
        }
        errorDialog = null;
        informationDialog = null;

        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
        DashBoardTask task;
        // The extra is read with a false default; true also makes dispParameters animate the
        // charts.
        boolean fromAppDownload = this.getIntent().getBooleanExtra(getString(R.string.bundle_boolean_already_read), false);
        //通信処理
        if (fromAppDownload || (savedInstanceState != null)) {
            //インストール日等リトライフラグゲット
            boolean install_date_post_retry = prefUtil.getPrefSettingboolean(R.string.pref_boolean_install_date_post_retry);
            // The retry flags are written by the error and completion handlers of postInstallDate
            // and postEntryCreditDate, so a post that failed earlier is sent again here.
            if (install_date_post_retry) {
                postInstallDateWrapper();
            }
            boolean entrycredit_date_post_retry = prefUtil.getPrefSettingboolean(R.string.pref_boolean_entrycredit_date_post_retry);
            if (entrycredit_date_post_retry) {
                String receive_no = prefUtil.getPrefSettingString(R.string.pref_string_entrycredit_receive_no);
                String date = prefUtil.getPrefSettingString(R.string.pref_string_entrycredit_date);
                // Both the receipt number and the date must have been saved by the earlier failed
                // attempt; without them there is nothing to resend.
                if ((receive_no != null) && (date != null)) {
                    postEntryCreditDate(receive_no, date);
                }
            }
        }else{
            // Fresh start: the result comes back as request code DASHBOARD, and
            // requestCodeIsDashBoard draws the screen again from the new data.
            task = new DashBoardTask(this, this.getApplicationContext(), mc, this);
            task.setParameters(0,null,null);
            task.postData(0);
        }

        //初回ログイン時にインストール日を送信
        if (! prefUtil.getPrefSettingboolean(R.string.pref_boolean_firstlogin)) {
            // The first-login flag is set right after the post, whether or not it succeeds. A
            // failed post is covered by the install-date retry flag that its error handler sets.
            postInstallDateWrapper();
            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_firstlogin, true);
        }

        // May be null when no response has been stored yet; the contract date check below then
        // uses the current time.
        DashBoardResponse dash_board = this.getDashBoardResponseFromJson();
        //契約日が3週間以内
        Calendar cal = Calendar.getInstance();
        Calendar three_week_ago = Calendar.getInstance();
        // Example: run on the 22nd, three_week_ago falls on the 1st of the same month, so a
        // contract dated the 2nd counts as within three weeks.
        three_week_ago.add(Calendar.DAY_OF_MONTH, -21);
        // Without a stored response or contract date, cal stays at now, which is after
        // three_week_ago, so the status request is sent unless the user opted out.
        if ((dash_board != null)&&(dash_board.business.contract_date_1 != null)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                // parseWarekiDate with deliOff false gives a slash form that this parser reads. A
                // string it cannot parse falls back to now in the catch.
                String date = this.parseWarekiDate(dash_board.business.contract_date_1, false);
                Date d = sdf.parse(date);
                cal.setTime(d);
            } catch (ParseException e) {
                cal = Calendar.getInstance();
            }
        }
        boolean dzeroNerverDispFlg = prefUtil.getPrefSettingboolean(R.string.pref_dzero_neverdisp_flg);
        // Within three weeks and not opted out: ask for the document status. That callback later
        // posts the login time, directly or after postFirstLogin, so the else branch posts it only
        // when no status request is made.
        if (cal.after(three_week_ago)&&(dzeroNerverDispFlg == false)) {
            // Marks the request as pending so isModalFinished holds the coach mark back until
            // requestCodeIsDocumentStatusRequest clears it.
            isDocumentSubmitTaskAPIRunning = true;
            dzeroFlag = true;
            DocumentSubmitTask document_submittask = new DocumentSubmitTask(this, this.getApplicationContext(), mc, this);
            document_submittask.setParameters(0, null, null);
            document_submittask.getDocumentSubmissionStatus();
        } else {
            Calendar dateCal = Calendar.getInstance();
            // The login time is formatted in Tokyo time; postTodayTime parses it with the same
            // zone and sends it as UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            String date = sdf.format(dateCal.getTime());
            this.postTodayTimeDateWrapper(date);
        }
        //DialogFragmentManagerの準備
        //既に登録済みのDialogFragmentWrapperがあればそれを使う
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the wrapper added under "TAG".
        // Reusing it keeps its queued modals instead of starting with an empty queue.
        Fragment fragment = fm.findFragmentByTag("TAG");
        if((fragment != null) && (fragment instanceof DialogFragmentWrapper)){
            Logger.d(TAG, "exist fragmentManager");
            dialgFragWrap = (DialogFragmentWrapper) fragment;
        }else {
            dialgFragWrap = new DialogFragmentWrapper(getApplicationContext(), this, getSupportFragmentManager());
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialgFragWrap, "TAG");
            // commit() runs later, but dialgFragWrap is assigned directly, so the calls below can
            // use it at once.
            ft.commit();
        }

        // Runs before dispParameters, so a pending limit-change modal is queued ahead of the
        // modals that dispParameters adds.
        showFinanceLimitChangeModal();


        if (savedInstanceState == null) {
            //プッシュメッセージの取得
            task = new DashBoardTask(this,this.getApplicationContext(), mc, this);
            // Fetched only on a fresh start. Both callbacks mark the wrapper's API flags, which
            // gate when queued modals may be shown.
            task.setParameters(0, null, null);
            task.postPrivatePushMessage();
            // The proof badge is hidden until the defect callback sets it again from
            // defectBadgeFlag.
            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_visibility_proofbadge, false);

            //書類の不備情報を取得する
            task.setParameters(0,null,null);
            task.getDocumentDefectData();

        }

        // Draws from the stored response; the charts animate only when the already-read extra was
        // set.
        this.dispParameters(fromAppDownload);

        // ボタンのイベントリスナーを取得
        ImageView[] imgbuts = {
                (ImageView) this.findViewById(R.id.kaiinsettei),
                (ImageView) this.findViewById(R.id.btn_dashboard),
                (ImageView) this.findViewById(R.id.btn_oshirase),
                (ImageView) this.findViewById(R.id.btn_lufia),
                (ImageView) this.findViewById(R.id.btn_syuunyuusyoumei),
                (ImageView) this.findViewById(R.id.btn_syuunyuusyoumei2),
                (ImageView) this.findViewById(R.id.btn_hamburger_menu),
                (ImageView) this.findViewById(R.id.wakuwofuyasu),
                (ImageView) this.findViewById(R.id.btn_atm_out),
                (ImageView) this.findViewById(R.id.btn_furikomi_out),
                (ImageView) this.findViewById(R.id.btn_online_repayment),
                (ImageView) this.findViewById(R.id.btn_atm_in),
                (ImageView) this.findViewById(R.id.withdrawal),
                (ImageView) this.findViewById(R.id.btn_refresh),
                (ImageView) this.findViewById(R.id.btn_calendar),
                (ImageView) this.findViewById(R.id.ib_review)
        };
        // findViewById returns null for an id absent from this layout, and such entries are
        // skipped.
        for (ImageView imgbut : imgbuts) {
            // リスナーとしてこのアクティビティをセット
            if(imgbut != null) {
                imgbut.setOnClickListener(this);
            }
        }
        this.set_refresh_listener();

        // ボトムメニュー更新
        this.setBottomMenu(R.id.btn_dashboard);
        // Only picks the coach mark mode from the stored response. Drawing waits for
        // createCoachMark, which runs once modals and error dialogs are done.
        this.initCoachMark(dash_board);
    }

    public void set_refresh_listener(){
        // Pull-to-refresh calls onRefresh, which logs and then runs the same dashboard_refresh as
        // the refresh button.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) this.findViewById(R.id.sr_refresh);
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(R.color.colorRenrefenRedDark);
    }

    @Override
    protected void onStart() {
        // The intent extras are removed after use, so the QR error and version dialogs do not
        // appear again on the next start of the same intent.
        String qr_error = this.getIntent().getStringExtra(this.getString(R.string.bundle_string_qr_error));
        if (!TextUtils.isEmpty(qr_error)) {
            this.showQRErrorDialog(qr_error);
            this.getIntent().removeExtra(this.getString(R.string.bundle_string_qr_error));
        }
        if (this.getIntent().getBooleanExtra(this.getString(R.string.bundle_boolean_version_is_old), false)){
            showVersionUpDialog();
        }
        getIntent().removeExtra(this.getString(R.string.bundle_boolean_version_is_old));
        // Hides any progress overlay left over from a screen that was started from here.
        progressbar_control(false);
        super.onStart();
    }

    /**
     * errorダイアログ表示
     *
     * @param title
     * @param message
     * @param tv
     */
    private void showErrorDialog(String title, String message, TextView tv) {
        // The count goes up before show and down only in the OK handler. The dialog cannot be
        // cancelled and OK is its only button, so every shown dialog is counted down exactly once.
        errorDialogCount++;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(false);
        // A non-empty message takes priority. The TextView is used only when the message is null
        // or empty; the document error methods rely on this to pass clickable text.
        if (StringUtil.isNullorEmpty(message) && tv != null) {
            builder.setView(tv);
        } else {
            builder.setMessage(message);
        }
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                errorDialogCount--;
                // After an error dialog closes, the coach mark gets its chance if nothing else is
                // still pending.
                if(isModalFinished()) {
                    createCoachMark();
                }
            }
        });
        builder.show();
    }

    /*QRエラーダイアログ表示*/
    private void showQRErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.dialog_login_error_title));
        builder.setMessage(error);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(true);
        // Dismisses any earlier QR error dialog first, so at most one is open and onStop can close
        // it.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
        this.errorDialog = builder.create();
        this.errorDialog.show();
    }



    /**
     * DBに保存してあるプッシュメッセージ用フラグメントを表示する。
     * 保存してあるキーが存在しない場合、さらにダッシュボードが2回目のアクセスでない場合、
     * 共通DBより直近のお知らせをフラグメント表示する。
     *
     * 表示時にFirebaseカスタムイベントを登録する。
     */
    private void show_push_message(){
        // A missing key is stored as "" so that the equals test below cannot hit null.
        PreferenceUtil util = new PreferenceUtil(this);
        if(util.getPrefSettingString(R.string.pref_string_push_realmkey) == null){
            util.setPrefSettingString(R.string.pref_string_push_realmkey, "");
        }

        // A non-empty key names one record in the common database to show through
        // PushMessageFragment. If that record no longer exists, the key is cleared instead.
        String beforeData = util.getPrefSettingString(R.string.pref_string_push_realmkey);
        //preferenceのキーが存在した場合
        if(!beforeData.equals("")){
            RealmPublicCtlUtil dbc = new RealmPublicCtlUtil();
            RealmDataList data = dbc.get_notice(beforeData);
            if(data != null){
                this.set_push_modal(data, R.string.firebase_string_notice_banner_tap_display, this);
            }else{
                util.setPrefSettingString(R.string.pref_string_push_realmkey, "");
            }
        }
        else{
            //ダッシュボードが2回目のアクセスの場合、通知を出さない
            if(mIsAleadyDisp){
                // mIsAleadyDisp is set once requestCodeIsPushMessage has handled the latest public
                // message; after that no automatic notice is queued here.
                return;
            }

            // Queues the newest public message only if the same fragment type is neither showing
            // nor queued. The event is logged whenever a message exists, even when it was already
            // queued.
            RealmWrapper dbc = new RealmWrapper(PUBLIC_PUSH_MESSAGE, this.getApplicationContext());
            RealmDataList data = dbc.getDialogData();
            if(data != null) {
                boolean isPushFragDisplay = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.PUBLIC_MESSAGE_FRAGMENT);
                boolean isPushFragContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.PUBLIC_MESSAGE_FRAGMENT);
                if (!isPushFragDisplay && !isPushFragContain) {
                    dialgFragWrap.setPublicFragData(data);
                    dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.PUBLIC_MESSAGE_FRAGMENT);
                }
                analytics.logEvent(getString(R.string.firebase_string_notice_auto_display), null);
            }
        }
    }

    /**
     *  プッシュメッセージ用フラグメントにデータをセットする
     *
     * @param data
     * @param logCode
     */
    private void set_push_modal(RealmDataList data, int logCode, AsyncCallback callback)
    {
        // Builds a PushMessageFragment for the record and appends it to dialogList; it is not
        // shown here. The analytics code passed in names the trigger.
        if(data == null){
            return;
        }

        if(mPushFragment != null){
            mPushFragment = null;
        }
        mPushFragment = PushMessageFragment.newInstance(data, callback);
        dialogList.add(mPushFragment);

        analytics.logEvent(getString(logCode), null);
    }


    private void show_entai_message(DashBoardResponse dash_board, PreferenceUtil util){
        //ダッシュボードアクセス時の日時を取得
        Date today = DateUtil.getDateOfSetTimeZero(new Date());

        // Passes today at midnight so that EntaiMessageFragment decides the modal type by date
        // alone; the same date is handed to the wrapper for display.
        EntaiMessageFragment.EntaiModelType modal_type = EntaiMessageFragment.getModelType(dash_board, util, today);
        if (!EntaiMessageFragment.EntaiModelType.MODAL_TYPE_NO_DISPLAY.equals(modal_type)) {
            boolean isEntaiFragDisplay = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.ENTAI_FRAGMENT);
            boolean isEntaiFragContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.ENTAI_FRAGMENT);
            if (!isEntaiFragDisplay && !isEntaiFragContain) {
                dialgFragWrap.setEntaiModalType(modal_type);
                dialgFragWrap.setEntaiDispDate(today);
                dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.ENTAI_FRAGMENT);
            }
        }
    }


    private void showDialogFragment(){
        // Shows the next queued modal only when the wrapper reports its API flag, nothing showing,
        // something queued and no pending store message. Every call ends refresh mode.
        boolean isAPIFlag              = dialgFragWrap.checkAPIFlag();
        boolean isDialogFragmentShowing   = dialgFragWrap.isShowingDialogFragment();
        boolean existsDialogFragment   = dialgFragWrap.checkExistDialogFragment();
        boolean existsStoreDialogFragment = dialgFragWrap.checkExistStoreMessage();

        if(isAPIFlag && !isDialogFragmentShowing && existsDialogFragment && !existsStoreDialogFragment) {
                dialgFragWrap.createDialogFragment();
        }

        // Cleared so that the skipped reuse modal is only skipped for the render that followed a
        // refresh.
        doReflesh = false;
    }

    private void showInformationDialog(){
        // Opened from the withdrawal button; the fragment reports back through asyncCallback, for
        // example with WITHDRAWAL_HPLINK.
        WithdrawalTimeingFragment dialog = WithdrawalTimeingFragment.newInstance();
        dialog.setAsyncCallback(this);
        dialog.show(getSupportFragmentManager(), "SHOW_WITHDRAWAL_TIMING_MESSAGE");
    }

    private void showDocumentSubmitFinanceForbidDialog(){
        // The class name is the fragment tag. The dialog reports FINANCE_FORBID_SUBMIT, which
        // opens the document submit menu.
        String tag = DocumentSubmitFinanceForbidFragment.class.getSimpleName();
        DocumentSubmitFinanceForbidFragment dialog = DocumentSubmitFinanceForbidFragment.newInstance();
        dialog.setAsyncCallback(this);
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void showAttributeChangFinanceForbidDialog(){
        // The dialog reports FINANCE_FORBID_ATTRIBUTE_CHANGE, which starts an attribute inquiry in
        // asyncCallback.
        String tag = AttributeChangeFinanceForbidFragment.class.getSimpleName();
        AttributeChangeFinanceForbidFragment dialog = AttributeChangeFinanceForbidFragment.newInstance();
        dialog.setAsyncCallback(this);
        dialog.show(getSupportFragmentManager(), tag);
    }


    private void show_web_receipt(DashBoardResponse dash_board) {
        // Queues the web receipt modal when the statement display flag is "1", elect_accept_kbn is
        // "0" and the already-seen preference is false. That preference is not written here.
        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());
        String statementDispFlag = dash_board.business.statement_disp_flag;
        String elect_accept = dash_board.business.elect_accept_kbn;
        boolean alreadyDisp = util.getPrefSettingboolean(R.string.pref_boolean_account_already_see_webreceipt_modal);
        if ((elect_accept != null)&&(statementDispFlag != null)&&
                statementDispFlag.equals("1")&&
                elect_accept.equals("0")&&
                !alreadyDisp) {
                if ((!dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.WEB_RECEIPT_FRAGMENT))&
                        (!dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.WEB_RECEIPT_FRAGMENT))) {
                    dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.WEB_RECEIPT_FRAGMENT);
                }
            }
    }


    /**
     * DashBoardresponseから必要項目を取り出して画面に表示
     * <p/>
     * ・利用可能額、ご利用残高、ご利用限度額等の表示
     * ・ハンバーガーメニュー表示項目の設定
     *
     * @param fromAppDownload
     */
    private void dispParameters(boolean fromAppDownload) {

        // Each numeric field that fails to parse shows as 0, and each kind value falls back to -1.
        // Besides drawing, this writes an ok or ng preference for each hamburger item and queues
        // modals, so dialgFragWrap must already exist.
        PreferenceUtil prefUtil = new PreferenceUtil(this.getApplicationContext());

        DashBoardResponse dash_board = this.getDashBoardResponseFromJson();

        // 次回返済日
        TextView nextPayDay = (TextView) this.findViewById(R.id.next_pay_day);
        if (nextPayDay != null) {
            // Server dates are 6 or 7 characters; any other length shows the default date string
            // from resources.
            String drawText = this.parseWarekiDate(dash_board.business.next_payment_date_1, false);
            nextPayDay.setText(drawText);
        }

        //お振込み停止となる銀行関連
        ImageButton withdrawal = (ImageButton) this.findViewById(R.id.withdrawal);
        // A non-numeric value keeps 0, which hides the withdrawal button.
        int withdrawal_kbn = 0;
        try {
            withdrawal_kbn = Integer.parseInt(dash_board.business.withdrawal_interruption_kbn);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }
        if (withdrawal_kbn > 0) {
            //表示する
            withdrawal.setVisibility(View.VISIBLE);
            // The refresh button is re-anchored so that it keeps its place whether or not the
            // withdrawal button is shown.
            this.set_refresh_constraint(true);
        } else {
            //非表示
            withdrawal.setVisibility(View.GONE);
            this.set_refresh_constraint(false);
        }

        // 返済額
        TextView nextPayAmount = (TextView) this.findViewById(R.id.next_pay_amount);
        if (nextPayAmount != null) {
            int value = 0;


            // When withdrawal_disp_flag is "1", the amount is principal plus interest plus
            // withdrawal fee, for example 10000 + 300 + 220 = 10520. Otherwise repayment_1 is
            // used. If any part fails to parse, the assignment is skipped and 0 is shown.
            boolean withdrawal_disp_flag = dash_board.business.withdrawal_disp_flag.equals("1");
            try {
                if (withdrawal_disp_flag) {
                    value = Integer.parseInt(dash_board.business.next_repay_principal)
                            + Integer.parseInt(dash_board.business.next_repay_interest)
                            + Integer.parseInt(dash_board.business.withdrawal_fee_total);
                } else {
                    value = Integer.parseInt(dash_board.business.repayment_1);
                }
            } catch (NumberFormatException e) {
                // 数字以外
                //何もしない
            }

            String numberFormat = this.numberFormat(value);

            nextPayAmount.setText(numberFormat);
        }

        // 現在日
        TextView nowDate = (TextView) this.findViewById(R.id.nowdate);
        if (nowDate != null) {
            // Uses the server's system date, not the device clock, for the "as of" line.
            String drawText = this.parseWarekiDate(dash_board.business.system_date, false);
            nowDate.setText(drawText + " 現在");
        }

        // 利用可能額
        int goriyokanogaku = 0;
        // Available room. It is added to the used balance below to test the increase limit.
        try {
            goriyokanogaku = Integer.parseInt(dash_board.business.room_finance_1);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }
        TextView text = (TextView) this.findViewById(R.id.goriyokanogaku);
        if (text != null) {
            String numberFormat = this.numberFormat(goriyokanogaku);
            text.setText(numberFormat);
        }

        // ご利用残高
        int goriyozandaka = 0;
        try {
            goriyozandaka = Integer.parseInt(dash_board.business.use_balance_1);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }
        text = (TextView) this.findViewById(R.id.goriyozandaka);
        if (text != null) {
            String numberFormat = this.numberFormat(goriyozandaka);
            text.setText(numberFormat);
        }

        // ご利用限度額
        int goriyogendogaku = 0;
        try {
            goriyogendogaku = Integer.parseInt(dash_board.business.app_credit_limit);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }
        text = (TextView) this.findViewById(R.id.goriyogendogaku);
        if (text != null) {
            String numberFormat = this.numberFormat(goriyogendogaku);
            text.setText(numberFormat);
        }

        // Compares with the balance saved on the previous render; for example, a saved 20000 and a
        // new 30000 give INCREASE. reviewAppeal later pairs that with the ATM-out preference.
        int useBalanceChange = this.check_UseBalance(dash_board.business.use_balance_1);
        if (useBalanceChange == INCREASE) {
            isIncreaseUseBalance = true;
            isDecreaseUseBalance = false;
        } else if (useBalanceChange == DECREASE) {
            isIncreaseUseBalance = false;
            isDecreaseUseBalance = true;
        } else {
            isIncreaseUseBalance = false;
            isDecreaseUseBalance = false;
        }

        // 増枠ボタン
        ImageButton button = (ImageButton) this.findViewById(R.id.wakuwofuyasu);
        // 0:初期値
        // 1:決済済み
        // 2:未決済
        // 3:非活性
        zowaku_mode = 0;
        // Used amount plus available room, compared with increase_limit_1 in thousands. Example:
        // 300000 + 200000 = 500000 against a limit of 600, that is 600000; 500000 < 600000 selects
        // the red button.
        int sum_balance  = goriyokanogaku + goriyozandaka;
        // ユーザ種別
        int corp_bef_kbn = -1;
        try {
            // String型をint型に変換
            corp_bef_kbn = Integer.parseInt(dash_board.business.credit_kbn_1);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        // 利用者状態区分
        int finance_forbid_kbn = -1;
        try {
            // String型をint型に変換
            finance_forbid_kbn = Integer.parseInt(dash_board.business.finance_forbid_kbn);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        //アカウント状態
        int account_content_kbn = -1;
        try {
            // String型をint型に変換
            account_content_kbn = Integer.parseInt(dash_board.business.account_content_kbn);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        //紹介区分
        int mediate_kbn = -1;
        try {
            // String型をint型に変換
            mediate_kbn = Integer.parseInt(dash_board.business.mediate_kbn_1);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        //増枠可能な限度額（千円単位）
        int limitAmount = 0;
        try {
            // String型をint型に変換
            limitAmount = Integer.parseInt(dash_board.business.increase_limit_1);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        //送金状況
        int remittanceStatus = -1;
        try {
            // String型をint型に変換
            remittanceStatus = Integer.parseInt(dash_board.business.remittance_status);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        // Only credit kind 1 with forbid kbn 0 and account kbn below 3 can use the increase
        // button. Within that, mediate_kbn 1 with room left under the limit gives red and mode 1;
        // everything else gives white and mode 2. Any other account gets the disabled image and
        // mode 3.
        if ((corp_bef_kbn == 1 &&
                finance_forbid_kbn == 0 &&
                account_content_kbn < 3)) {

            if ((corp_bef_kbn == 1) && (mediate_kbn == 1)) {
                //利用枠の合計が増枠可能な限度額未満の場合
                if (sum_balance < (limitAmount * 1000)) {
                    if (button != null) {
                        button.setImageResource(R.drawable.btn_dashboard_increase_red);
                        button.setEnabled(true);
                    }
                    zowaku_mode = ZOWAKU_MODE_KESSAI_SUMI;

                } else {
                    if (button != null) {
                        button.setImageResource(R.drawable.btn_dashboard_increase_white);
                        button.setEnabled(true);
                    }
                    zowaku_mode = ZOWAKU_MODE_MIKESSAI;
                }
            } else {
                if (button != null) {
                    button.setImageResource(R.drawable.btn_dashboard_increase_white);
                    button.setEnabled(true);
                }
                zowaku_mode = ZOWAKU_MODE_MIKESSAI;
            }
        } else {
            // それ以外は非活性
            if (button != null) {
                button.setImageResource(R.drawable.a151_btn_increase_out);
                button.setEnabled(false);
            }
            zowaku_mode = ZOWAKU_MODE_DISABLE;
        }

        // 振込ボタン
        button = (ImageButton) this.findViewById(R.id.btn_furikomi_out);
        // Starts disabled; results 1, 2, 4 and 5 enable it. A tap then runs the transfer or shows
        // an explanatory notice, while result 3 keeps the button off.
        if (button != null) {
            button.setEnabled(false);
            String loan_document_send_kbn = dash_board.business.loan_document_send_kbn != null ?
                                            dash_board.business.loan_document_send_kbn : "0";
            // A null loan_document_send_kbn was defaulted to "0" above, which can never match "5".
            transfer_loan =  check_Transfer_loan(corp_bef_kbn,
                                                 goriyokanogaku,
                                                 dash_board.business.bank_account_no,
                                                 remittanceStatus,
                                                 loan_document_send_kbn);
            if (transfer_loan == 1 || transfer_loan == 2 || transfer_loan == 4 || transfer_loan == 5) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
        //円グラフ
        PieChartUtil pieUtil = new PieChartUtil(this);
        // The real chart is drawn as used balance out of available room.
        if (dash_board != null) {
            pieUtil.setMax(goriyokanogaku);
            pieUtil.setNow(goriyozandaka);
        }
        PieChart chart = pieUtil.drawPieChart(R.id.main_piechart, false);

        //ダミー
        pieUtil.setMax(100.0F);
        // The same util is reused with 100 out of 100 for the full-ring dummy chart drawn with the
        // second flag.
        pieUtil.setNow(100.0F);
        PieChart dummychart = pieUtil.drawPieChart(R.id.main_piechart_dummy, true);

        //中グラフ１
        PieChart inner = pieUtil.drawPieChart2(R.id.main_piechart_inner, true);

        //中グラフ２
        pieUtil.drawPieChart2(R.id.main_piechart_inner2, false);

        // Animation runs only on a first render with the extra or after a DASHBOARD callback
        // (which passes true), over 1400 ms.
        if(fromAppDownload){
            chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            dummychart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            inner.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }

        //ここから”最低返済額”----------------------------------------------------------
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll_min_amount);
        if (ll != null) {
            // Hidden by default and shown only when the flag parses to 1; a non-numeric flag keeps
            // it hidden without a click listener.
            ll.setVisibility(LinearLayout.INVISIBLE);

            //1の場合のみ表示
            String minimum_payment_display_flag = dash_board.business.minimum_payment_display_flag;
            try {

                // String型をint型に変換
                if (Integer.parseInt(minimum_payment_display_flag)
                        == 1) {
                    ll.setVisibility(LinearLayout.VISIBLE);
                    ll.setOnClickListener(this);
                }

            } catch (NumberFormatException e) {

                // 数字以外であれば何もしない
            }

        } 	//ここまで”最低返済額”----------------------------------------------------------

        // カード状態区分の取得
        String cardStateKbn = dash_board.business.card_state_kbn;

        // カード状態区分が2または3の場合はハンバーガーメニューの各項目を表示しない
        boolean cardStateFlg = false;
        // card_state_kbn "2" or "3" sets cardStateFlg, which turns most of the hamburger items
        // below to ng regardless of their own flags.
        if (cardStateKbn.equals("2")||cardStateKbn.equals("3"))
        {
            cardStateFlg = true;
        }

        // 特例対象店舗コード
        String Compromise1 = dash_board.business.nr_compromise_store_no_1;

        String Compromise2 = dash_board.business.nr_compromise_store_no_2;

        // 特例措置期間フラグ
        String in_exceptional_flg = dash_board.business.nr_compromise_loss_period_flag;

        //特例対象店舗コードが共に0、または特例措置期間フラグが0以外の場合は契約情報を表示可
        boolean canShowContractInfo = false;
        // Contract info is allowed when both store codes are "0", or when the period flag is
        // anything other than "0". For example, codes "0" and "12" with flag "0" give false.
        if((Compromise1.equals("0")&&Compromise2.equals("0"))||(!in_exceptional_flg.equals("0")))
        {
            canShowContractInfo = true;
        }

        // 返済日延期
        String maturity_date_change_flag = dash_board.business.maturity_date_change_flag;
        // Each item is first set to "" and then to ok or ng. When its server field is null, the
        // empty string stays, so readers see neither value.
        prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_enki,"");

        if (maturity_date_change_flag != null) {
            if (!cardStateFlg) {
                if (maturity_date_change_flag.equals("1")) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_enki, this.getString(R.string.pref_value_display_ok));
                } else {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_enki, this.getString(R.string.pref_value_display_ng));
                }
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_enki, this.getString(R.string.pref_value_display_ng));
            }
        }

        // ご利用限度額の増額
        if(!cardStateFlg) {
            // The same limit test as the increase button, but mediate_kbn 2 also qualifies here.
            if (corp_bef_kbn == 1 && (mediate_kbn == 1 || mediate_kbn == 2) && sum_balance < (limitAmount * 1000)) {
                prefUtil.setPrefSettingString(R.string.pref_ham_gendogaku_fuyasu, this.getString(R.string.pref_value_display_ok));
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_gendogaku_fuyasu, this.getString(R.string.pref_value_display_ng));
            }
        }else {
            prefUtil.setPrefSettingString(R.string.pref_ham_gendogaku_fuyasu, this.getString(R.string.pref_value_display_ng));
        }

        // 借入口座
        prefUtil.setPrefSettingString(R.string.pref_ham_kariire_kouza, "");
        // Depends only on cardStateFlg, with no server flag of its own.
        if (!cardStateFlg) {
            prefUtil.setPrefSettingString(R.string.pref_ham_kariire_kouza, this.getString(R.string.pref_value_display_ok));
        } else {
            prefUtil.setPrefSettingString(R.string.pref_ham_kariire_kouza, this.getString(R.string.pref_value_display_ng));
        }

        // 返済日変更
        String maturity_date_change_disp_flag = dash_board.business.maturity_date_change_disp_flag;
        // Follows the same blank-then-decide pattern as the postponement item, driven by
        // maturity_date_change_disp_flag.
        prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_henkou, "");
        if (maturity_date_change_disp_flag != null) {
            if (!cardStateFlg) {
                if (maturity_date_change_disp_flag.equals("1")) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_henkou, this.getString(R.string.pref_value_display_ok));
                } else {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_henkou, this.getString(R.string.pref_value_display_ng));
                }
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_hensaibi_henkou, this.getString(R.string.pref_value_display_ng));
            }
        }

        // 引落口座
        String direct_debit_regist_flag = dash_board.business.direct_debit_regist_flag;
        prefUtil.setPrefSettingString(R.string.pref_ham_hikiotoshi_kouza, "");
        if (direct_debit_regist_flag != null) {
            if (!cardStateFlg) {
                // Any value other than "0" or the empty string counts as a registered debit
                // account.
                if (!direct_debit_regist_flag.equals("0") && !direct_debit_regist_flag.equals("")) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hikiotoshi_kouza, this.getString(R.string.pref_value_display_ok));
                } else {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hikiotoshi_kouza, this.getString(R.string.pref_value_display_ng));
                }
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_hikiotoshi_kouza, this.getString(R.string.pref_value_display_ng));
            }
        }

        // 振込口座の登録・変更
        String loan_document_send_kbn = dash_board.business.loan_document_send_kbn != null ?
                                        dash_board.business.loan_document_send_kbn : "0";
        prefUtil.setPrefSettingString(R.string.pref_ham_furikomikouza_touroku_henkou, "");
        // Only loan_document_send_kbn "5" hides this item, and cardStateFlg is not consulted.
        if (!loan_document_send_kbn.equals("5")) {
            prefUtil.setPrefSettingString(R.string.pref_ham_furikomikouza_touroku_henkou, this.getString(R.string.pref_value_display_ok));
        } else {
            prefUtil.setPrefSettingString(R.string.pref_ham_furikomikouza_touroku_henkou, this.getString(R.string.pref_value_display_ng));
        }

        // 返済シミュレーション
        String repayment_kbn = dash_board.business.repayment_kbn;
        // deliOff true returns bare yyyyMMdd. The default string for a bad length fails the parse
        // below and leaves the simulation item blank.
        String nextPaymentDate = this.parseWarekiDate(dash_board.business.next_payment_date_1, true);
        String systemDate = this.parseWarekiDate(dash_board.business.system_date, true);
        SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        prefUtil.setPrefSettingString(R.string.pref_ham_hensai_simulation, "");
        Date nextPayment = null;
        Date systemDay;
        try {
            nextPayment = sdf_yyyyMMdd.parse(nextPaymentDate);
            systemDay = sdf_yyyyMMdd.parse(systemDate);
        } catch (ParseException e) {
            e.printStackTrace();
            systemDay = null;
        }
        // If either date failed to parse, the item keeps its blank value.
        if (nextPayment != null && systemDay != null) {
            if (!cardStateFlg) {
                // Shown for account kbn 1, repayment kbn 13 or 17, and a next payment date
                // strictly after the system date.
                if (account_content_kbn == 1 && (repayment_kbn.equals("13") || repayment_kbn.equals("17")) && nextPayment.after(systemDay)) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hensai_simulation, this.getString(R.string.pref_value_display_ok));
                } else {
                    prefUtil.setPrefSettingString(R.string.pref_ham_hensai_simulation, this.getString(R.string.pref_value_display_ng));
                }
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_hensai_simulation, this.getString(R.string.pref_value_display_ng));
            }
        }

        // 氏名変更
        prefUtil.setPrefSettingString(R.string.pref_ham_simei_henkou, "");
        if (!cardStateFlg) {
            prefUtil.setPrefSettingString(R.string.pref_ham_simei_henkou, this.getString(R.string.pref_value_display_ok));
        } else {
            prefUtil.setPrefSettingString(R.string.pref_ham_simei_henkou, this.getString(R.string.pref_value_display_ng));
        }

        // メールアドレス変更
        prefUtil.setPrefSettingString(R.string.pref_ham_mail_henkou, "");
        if (!cardStateFlg) {
            prefUtil.setPrefSettingString(R.string.pref_ham_mail_henkou, this.getString(R.string.pref_value_display_ok));
        } else {
            prefUtil.setPrefSettingString(R.string.pref_ham_mail_henkou, this.getString(R.string.pref_value_display_ng));
        }

        // AIメール
        prefUtil.setPrefSettingString(R.string.pref_ham_ai_mail, "");
        if (!cardStateFlg) {
            prefUtil.setPrefSettingString(R.string.pref_ham_ai_mail, this.getString(R.string.pref_value_display_ok));
        } else {
            prefUtil.setPrefSettingString(R.string.pref_ham_ai_mail, this.getString(R.string.pref_value_display_ng));
        }

        //取引履歴
        String trade_display_kbn = dash_board.business.trading_history_disp_flag;
        //一度blank値にして後に値を入れる
        prefUtil.setPrefSettingString(R.string.pref_ham_torihiki_rireki, "");
        if (trade_display_kbn != null) {
            if (!cardStateFlg) {
                if (trade_display_kbn.equals("1")) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_torihiki_rireki, this.getString(R.string.pref_value_display_ok));
                } else {
                    prefUtil.setPrefSettingString(R.string.pref_ham_torihiki_rireki, this.getString(R.string.pref_value_display_ng));
                }
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_torihiki_rireki, this.getString(R.string.pref_value_display_ng));
            }
        }


        //Web明細
        String statementDispFlag = dash_board.business.statement_disp_flag;
        String elect_accept = dash_board.business.elect_accept_kbn;
        prefUtil.setPrefSettingString(R.string.pref_ham_web_meisai, "");
        // The read-badge preference follows the mark: false while the unread mark shows, true once
        // it is hidden or the statement is off.
        boolean isRead = prefUtil.getPrefSettingboolean(R.string.pref_boolean_continue_web_receipt_readbadge);
        ImageView iv = (ImageView) this.findViewById(R.id.iv_unread_mark_web_receipt);

        if (statementDispFlag != null) {
            if (statementDispFlag.equals("1")) {

                prefUtil.setPrefSettingString(R.string.pref_ham_web_meisai, this.getString(R.string.pref_value_display_ok));

                //利用者状態区分が21,29以外で未読の場合のみ未読マークを表示
                if ((finance_forbid_kbn != 21) && (finance_forbid_kbn != 29)) {
                    // Forbid kbn 21 and 29 never show the mark. Otherwise it shows only for
                    // elect_accept "0" when the badge is not already marked read.
                    if ((elect_accept != null) && (elect_accept.equals("0")) && !isRead) {
                        iv.setVisibility(View.VISIBLE);
                        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, false);
                    } else {
                        iv.setVisibility(View.INVISIBLE);
                        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, true);
                    }

                } else {
                    iv.setVisibility(View.INVISIBLE);
                    prefUtil.setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, true);
                }

            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_web_meisai, this.getString(R.string.pref_value_display_ng));
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, true);
            }
        }


        //契約内容
        String contractualDispFlag = dash_board.business.contractual_coverage_disp_flag;
        prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou, "");
        if (contractualDispFlag != null) {
            if (!cardStateFlg) {
                if (contractualDispFlag.equals("1")) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou, this.getString(R.string.pref_value_display_ok));
                } else {
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou, this.getString(R.string.pref_value_display_ng));
                }
            } else {
                prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou, this.getString(R.string.pref_value_display_ng));
            }
        }


        //契約内容（おまとめ／JSP）
        String offerDispflg = dash_board.business.cntrctl_cvrg_dsp_om_jsp_kbn;
        // Both items are blanked. Value "1" turns only the first on and "2" only the second; the
        // other stays blank instead of becoming ng.
        prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_omatome, "");
        prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_JSP, "");

        //null以外か
        if(offerDispflg != null) {
            // Any other value, or cardStateFlg, sets both items to ng.
            if (!cardStateFlg) {

                if (offerDispflg.equals("1")) {

                    //プリファレンス
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_omatome, this.getString(R.string.pref_value_display_ok));

                } else if (offerDispflg.equals("2")) {

                    //プリファレンス
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_JSP, this.getString(R.string.pref_value_display_ok));
                } else {

                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_omatome, this.getString(R.string.pref_value_display_ng));
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_JSP, this.getString(R.string.pref_value_display_ng));
                }
            }else{

                prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_omatome, this.getString(R.string.pref_value_display_ng));
                prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_naiyou_JSP, this.getString(R.string.pref_value_display_ng));
            }
        }


        //契約締結（おまとめ／JSP）
        String contractConclusionOmJspKbn = dash_board.business.contract_conclusion_om_jsp_kbn;
        // Same rule as the block above, driven by contract_conclusion_om_jsp_kbn.
        prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_omatome, "");
        prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_JSP, "");

        //null以外か
        if(contractConclusionOmJspKbn != null){
            if (!cardStateFlg) {
                if (contractConclusionOmJspKbn.equals("1")) {
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_omatome, this.getString(R.string.pref_value_display_ok));

                } else if (contractConclusionOmJspKbn.equals("2")) {
                    //プリファレンス
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_JSP, this.getString(R.string.pref_value_display_ok));
                }else{
                    //プリファレンス
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_omatome, this.getString(R.string.pref_value_display_ng));

                    //プリファレンス
                    prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_JSP, this.getString(R.string.pref_value_display_ng));
                }
            }else{
                //プリファレンス
                prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_omatome, this.getString(R.string.pref_value_display_ng));

                //プリファレンス
                prefUtil.setPrefSettingString(R.string.pref_ham_keiyaku_teiketsu_JSP, this.getString(R.string.pref_value_display_ng));
            }
        }

        // ご解約
        if (corp_bef_kbn == 1 && finance_forbid_kbn != 21 && finance_forbid_kbn != 29&& finance_forbid_kbn != 90) {
            // Written without a blank step and not affected by cardStateFlg. Only credit kind 1
            // with forbid kbn other than 21, 29 and 90 gets ok.
            prefUtil.setPrefSettingString(R.string.pref_ham_gokaiyaku, this.getString(R.string.pref_value_display_ok));
        }else{
            prefUtil.setPrefSettingString(R.string.pref_ham_gokaiyaku, this.getString(R.string.pref_value_display_ng));

        }


        //契約情報
        prefUtil.setPrefSettingString(R.string.pref_ham_contract_info,"");
        // Combines cardStateFlg with the store-code rule computed above.
        if(!cardStateFlg && canShowContractInfo) {

            prefUtil.setPrefSettingString(R.string.pref_ham_contract_info, this.getString(R.string.pref_value_display_ok));
        }
        else
        {
            prefUtil.setPrefSettingString(R.string.pref_ham_contract_info, this.getString(R.string.pref_value_display_ng));
        }

        //インターネット返済ボタン
        ImageButton digitalButton = (ImageButton) this.findViewById(R.id.btn_online_repayment);
        // Needs a positive balance and a card state other than "2"; state "3" still allows it.
        if(digitalButton != null) {
            digitalButton.setEnabled(false);
            if(goriyozandaka > 0 && !cardStateKbn.equals("2")) {
                digitalButton.setEnabled(true);
            }
        }

        // A pending deep link from the base activity is handled after transfer_loan has been
        // computed. "bank_transfer" runs bankTransfer and clears the link, and other paths are
        // routed through getAppLinkKey.
        if(dynamicUrl != null && LinkKey != null) {
            // getLastPathSegment is compared with the literal path name.
            if (dynamicUrl.getLastPathSegment().equals("bank_transfer")) {
                this.bankTransfer();
                dynamicUrl = null;
                LinkKey = null;
            }else {
                moveDynamicLinkActivity(this.getAppLinkKey(LinkKey));
            }
        }

        // 取引状態区分
        int transact_kbn = 0;
        // Parsed with a 0 default for the paid-off test below.
        try {
            transact_kbn = Integer.parseInt(dash_board.business.transact_kbn);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }

        // Resets the user-type flags so a previous render's classification does not persist.
        isPayOffUser = false;
        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_account_is_reuse_user,false);
        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_account_is_terminated_user,false);
        //完済ユーザ判定
        if (goriyozandaka == 0 && goriyokanogaku != 0 && (transact_kbn > 1)) {
            // Paid-off user: no balance, some room, and transact_kbn above 1 (for example used 0,
            // room 500000, kbn 2). Such users skip the arrears, push and countdown checks of the
            // last branch.
            isPayOffUser = true;
            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_account_is_reuse_user, true);

            // A null result means the preference has never been written.
            isNeverDisp = prefUtil.getPrefSettingBoolean(R.string.pref_boolean_show_reuse_message);
            // Writes false (keep showing) on first use and reads it back below, so isNeverDisp is
            // not null when it is unboxed.
            if (isNeverDisp == null) {
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_show_reuse_message, false);
            }

            // Re-read after the default was written, so the test below has a value.
            isNeverDisp = prefUtil.getPrefSettingBoolean(R.string.pref_boolean_show_reuse_message);

            //リフレッシュ時や「今後表示しない」の場合はダイアログを表示しない
            if (!doReflesh && !isNeverDisp) {
                // Queued only when the reuse fragment is neither showing nor already queued, which
                // avoids duplicates across re-renders.
                if ((!dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.REUSE_FRAGMENT)) && (!dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.REUSE_FRAGMENT))) {
                    dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.REUSE_FRAGMENT);
                }
            }
        } else if (finance_forbid_kbn == 21 || finance_forbid_kbn == 29) {
            //解約ユーザ
            boolean isTerminationFragDisplay = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.TERMINATION_FRAGMENT);
            // Forbid kbn 21 or 29 takes this branch; the terminated-user preference is set and
            // this member's termination list entry is updated.
            boolean isTerminationFragContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.TERMINATION_FRAGMENT);
            prefUtil.setPrefSettingBoolean(R.string.pref_boolean_account_is_terminated_user, true);

            if (!isTerminationFragDisplay && !isTerminationFragContain) {
                dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.TERMINATION_FRAGMENT);
            }
            // Marks this member's entry in the stored termination list.
            updateTerminationList();
        } else {
            // Ordinary user: the countdown bar is hidden first and shown only for a next payment 0
            // to 10 days away. For example, on the 5th with payment on the 12th it shows 7.
            findViewById(R.id.repayment_day_bar).setVisibility(View.GONE);
            //返済予定日までの日数チェック
            if (goriyozandaka > 0 && !nextPaymentDate.equals(getString(R.string.dashboard_date_default))) {

                // Calendarにシステムの現在日時をセット
                Calendar today = Calendar.getInstance();

                // nextPaymentDate is bare yyyyMMdd here because it came from parseWarekiDate with
                // deliOff true.
                Calendar yoteibi = Calendar.getInstance();

                Date date = DateUtil.convertStringToDate(nextPaymentDate, "yyyyMMdd");
                yoteibi.setTime(date);

                // A negative difference (a past date) or more than 10 days keeps the bar hidden.
                int diffDay = DateUtil.calcDiffDay(today, yoteibi);
                if (diffDay >= 0 && diffDay <= 10) {
                    findViewById(R.id.repayment_day_bar).setVisibility(View.VISIBLE);
                    TextView repayment_day = (TextView) findViewById(R.id.tv_repayment_day_red);
                    repayment_day.setText(String.valueOf(diffDay));
                }
            }
            // The arrears modal and push messages are queued only for users in this last branch.
            show_entai_message(dash_board, prefUtil);

            //プッシュメッセージの表示
            show_push_message();
        }
        ImageButton reviewbtn =(ImageButton)this.findViewById((R.id.ib_review));
        // The review button shows for forbid kbn 34 in any card state, and for 64 to 67 only when
        // cardStateFlg is false. Otherwise it is hidden and btn_finance_forbid_kbn goes back to
        // -1.
        if((finance_forbid_kbn != 34)&&(!(!cardStateFlg &&((finance_forbid_kbn == 64)||(finance_forbid_kbn == 65)||(finance_forbid_kbn == 66)||(finance_forbid_kbn == 67))))) {
            if (reviewbtn != null) {
                btn_finance_forbid_kbn = -1;
                reviewbtn.setVisibility(View.GONE);
            }
        }else{
            if (reviewbtn != null) {
                btn_finance_forbid_kbn = finance_forbid_kbn;
                reviewbtn.setVisibility(View.VISIBLE);
            }
        }

        // Runs for every user type after the branch above has queued its modals.
        this.show_web_receipt(dash_board);

        // Runs on every render; the remote flag and the four-month rule inside decide whether
        // anything is shown.
        reviewAppeal();

        if(!isCampaignDisped) {
            isCampaignDisped = true;
        }
        // "hamburger-top" opens the menu over the refresh layout and clears the link so it runs
        // only once.
        if(dynamicUrl != null && dynamicUrl.getLastPathSegment().equals("hamburger-top")){
            this.showHamburgerMenu(R.id.sr_refresh, this);
            dynamicUrl = null;
        }
    }

    /*
    振込ボタン押下時の処理
     */
    private void bankTransfer(){
        // Uses transfer_loan from the last render. Case 1 disables the button before starting
        // DispTransferTask so that a second tap cannot start another; requestCodeIsDispTransfer
        // enables it again.
        switch(transfer_loan){
            case 1:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_rending_transfer), null);

                //【Karte】借入：振込
                Tracker.track(getString(R.string.event_name_karte_borrow_hurikomi), (TrackCompletion) null);

                ImageButton button = (ImageButton) findViewById(R.id.btn_furikomi_out);
                button.setEnabled(false);
                DispTransferTask task = new DispTransferTask(this, this.getApplicationContext(), mc, this);
                task.setParameters(0,null,null);
                task.postData();
                break;

            // Cases 2, 4 and 5 show notice dialogs whose callbacks return to this activity; value
            // 3 has no case and does nothing.
            case 2:
                NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(NoticeDialogFragment.NO_TRANSFER_ACCOUNT);
                dialog.SetCallback(this);
                dialog.setBaseActivity(this);
                dialog.show(getSupportFragmentManager(), "NO_TRANSFER_ACCOUNT");
                break;

            case 4:
                NoticeDialogFragment dialog2 = NoticeDialogFragment.newInstance(NoticeDialogFragment.NO_TRANSFER_ACCOUNT_SUBROGATION);
                dialog2.SetCallback(this);
                dialog2.setBaseActivity(this);
                dialog2.show(getSupportFragmentManager(), "NO_TRANSFER_ACCOUNT_SUBROGATION");
                break;

            // The title and period strings from the base activity are passed as fragment
            // arguments.
            case 5:
                NoticeDialogFragment dialog3 = NoticeDialogFragment.newInstance(NoticeDialogFragment.NO_TRANSFER_GW);
                Bundle bundle = new Bundle();
                bundle.putString("title", mGWTitle);
                bundle.putString("period", mGWStr);
                dialog3.setArguments(bundle);
                dialog3.SetCallback(this);
                dialog3.setBaseActivity(this);
                dialog3.show(getSupportFragmentManager(), "NO_TRANSFER_GW");

                break;
        }
    }

    /*
     * キャンペーンモーダル表示制御
     */
    private void campaignAppeal(){

        //キャンペーン期間を制御
        TimeUtil timeUtil = new TimeUtil();
        // Returns at once outside the campaign window that TimeUtil checks with the start, end and
        // display term.
        if(!timeUtil.Check_Campaign(mCampStart, mCampEnd, mDispTerm)){
            return;
        }

        PreferenceUtil util = new PreferenceUtil(this);

        //キャンペーン表示関連フラグ取得
        boolean isEntried      = util.getPrefSettingboolean(R.string.pref_campaign_entried_flg);
        // Flags written elsewhere: the entered flag is set by the CAMPAIGN_SUBMIT_RESULT success
        // path in asyncCallback.
        boolean neverDisp      = util.getPrefSettingboolean(R.string.pref_campaign_neverdisp_flg);
        boolean entriedNoDisp  = util.getPrefSettingboolean(R.string.pref_campaign_entried_neverdisp_flg);

        // Not entered and not opted out leads to the entry form. Entered and not opted out of the
        // follow-up leads to the entered notice. Each is queued only when not already showing or
        // queued.
        if(!neverDisp && !isEntried){
            //キャンペーン・エントリーフォームモーダル表示

            boolean isCampaignFragDisplay = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.CAMPAIGN_FRAGMENT);
            boolean isCampaignFragContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.CAMPAIGN_FRAGMENT);

            if (!isCampaignFragDisplay && !isCampaignFragContain) {
                dialgFragWrap.setCampaignFragData(mDispTerm);
                dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.CAMPAIGN_FRAGMENT);
            }

        } else if(isEntried && !entriedNoDisp) {
            //キャンペーン・エントリー済みのご案内モーダル表示

            boolean isCampaignWaitAuthFragDisplay = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.CAMPAIGN_ENTRIED_FRAGMENT);
            boolean isCampaignWaitAuthFragContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.CAMPAIGN_ENTRIED_FRAGMENT);

            // Uses the same display and queue checks as the entry form above.
            if(!isCampaignWaitAuthFragDisplay && !isCampaignWaitAuthFragContain) {
                dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.CAMPAIGN_ENTRIED_FRAGMENT);
            }
        }
    }

    /**
     * レビュー訴求判定
     * 振込完了後、ATM出金でご利用残高が増えた場合、アイコン変更後に訴求する
     */
    private void reviewAppeal(){
        //レビュー表示フラグ
        if(!FirebaseRemoteConfig.getInstance().getBoolean("store_rev")){ return; }
        //前回訴求日からの期間を確認
        boolean isShowDashboard = canReviewAppeal();
        // canReviewAppeal enforces four months since the last appeal; the remote config flag
        // store_rev is checked first.
        if(!isShowDashboard){ return; }

        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());

        // Extra set when returning from a completed transfer screen; clearReviewFlag removes it.
        boolean rendingTransferClose =  getIntent().getBooleanExtra(getString(R.string.bundle_transfer_press_complete_close), false);
        boolean isATMout = util.getPrefSettingboolean(R.string.pref_boolean_isATMout);
        boolean isIconChanged = util.getPrefSettingboolean(R.string.pref_boolean_icon_change);

        boolean isChangedIconApps = false;
        // On API 29 and above, the icon-changed intent extra suppresses the icon trigger below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isChangedIconApps = this.getIntent().getBooleanExtra(this.getString(R.string.bundle_boolean_setting_icon_changed), false);
        }

        // Three triggers, tested in order, so at most one dialog appears: a completed transfer, a
        // balance increase with the ATM-out preference, or an icon change. Each clears the trigger
        // flags and records the appeal date.
        if(rendingTransferClose){
            analytics.logEvent(getString(R.string.firebase_string_review_transferloan), null);
            this.clearReviewFlag();
            this.showStoreReviewDialog();
            this.setLatestReviewAppealDate();
        }else if(isIncreaseUseBalance && isATMout){
            analytics.logEvent(getString(R.string.firebase_string_review_ATMout), null);
            this.clearReviewFlag();
            this.setLatestReviewAppealDate();
            this.showStoreReviewDialog();
        }else if (isIconChanged && !isChangedIconApps){
            analytics.logEvent(getString(R.string.firebase_string_review_icon_change), null);
            this.clearReviewFlag();
            this.setLatestReviewAppealDate();
            this.showStoreReviewDialog();
        }

    }

    private void clearReviewFlag(){
        // Removes the trigger extras from the intent and the trigger preferences so the same event
        // cannot cause a second appeal.
        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());
        this.getIntent().removeExtra(this.getString(R.string.bundle_transfer_press_complete_close));
        this.getIntent().removeExtra(this.getString(R.string.bundle_boolean_setting_icon_changed));
        // Clearing the ATM flag and the balance flags ends the ATM trigger for this render as
        // well.
        util.setPrefSettingBoolean(R.string.pref_boolean_isATMout, false);
        util.setPrefSettingBoolean(R.string.pref_boolean_icon_change, false);
        isIncreaseUseBalance = false;
        isDecreaseUseBalance = false;
    }

    private boolean canReviewAppeal(){
        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());
        // Written only by setLatestReviewAppealDate, in yyyy-MM-dd HH:mm.
        String reviewAppealDate = util.getPrefSettingString(R.string.pref_string_lastReviewAppealDate);

        boolean flg;
        //前回訴求日がnull（＝訴求したことがない）場合
        if(reviewAppealDate == null){
            // No saved date means no appeal has been made yet, so it is allowed.
            flg = true;
        }else{
            //前回訴求日から４ヶ月以上経過しているか確認
            SimpleDateFormat sdf_yyyyMMddhhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            sdf_yyyyMMddhhmm.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

            Calendar reviewDateCal;
            // The saved date is truncated to midnight before four months are added.
            reviewDateCal = parseDateWithoutTime(reviewAppealDate);
            reviewDateCal.add(Calendar.MONTH, 4);

            // Example: saved on the 10th of a month, the compare date is the 10th four months
            // later; compareReviewDate allows the appeal from the 11th.
            String compareDate = sdf_yyyyMMddhhmm.format(reviewDateCal.getTime());
            String nowDate = sdf_yyyyMMddhhmm.format(Calendar.getInstance().getTime());

            flg = compareReviewDate(compareDate, nowDate);
        }
        return flg;
    }

    //ご利用残高の増減チェック
    private int check_UseBalance(String use_balance_1){
        // Returns NOTCHANGE, INCREASE or DECREASE against the balance saved last time, and always
        // saves the new value as the next baseline.
        int result = NOTCHANGE;

        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());
        String value = util.getPrefSettingString(R.string.pref_string_latest_use_balance);
        // A null balance counts as "0".
        String newValue = use_balance_1 != null ? use_balance_1 : "0";
        // The first call stores the current value as the baseline, so it returns NOTCHANGE.
        if (value == null) {
            value = newValue;
            util.setPrefSettingString(R.string.pref_string_latest_use_balance, value);
        }
        int l_latest_use_balance = 0;
        int l_use_balance_1 = 0;
        // If the saved value fails to parse, both numbers stay 0 and the result is NOTCHANGE.
        try {
            l_latest_use_balance = Integer.parseInt(value);
            l_use_balance_1 = Integer.parseInt(newValue);
        } catch (NumberFormatException e) {
            // 数字以外
            //何もしない
        }
        // Example: saved "50000", new "30000" gives DECREASE.
        if (l_latest_use_balance < l_use_balance_1) {
            result = INCREASE;
        } else if (l_latest_use_balance > l_use_balance_1) {
            result = DECREASE;
        }
        util.setPrefSettingString(R.string.pref_string_latest_use_balance, newValue);
        return result;
    }

    private void setLatestReviewAppealDate(){
        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());

        // Now in Tokyo time, in the format that parseDateWithoutTime reads back.
        SimpleDateFormat sdf_yyyyMMddhhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        sdf_yyyyMMddhhmm.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        Calendar reviewDateCal = Calendar.getInstance();
        String date = sdf_yyyyMMddhhmm.format(reviewDateCal.getTime());

        util.setPrefSettingString(R.string.pref_string_lastReviewAppealDate, date);
    }

    /**
     * お振込み停止ボタンの表示有無に合わせて更新ボタンの配置を変更する
     * 表示時はwithdrawalの後ろに、非表示時はnegativeの先頭に揃える
     */
    private void set_refresh_constraint(boolean isWithVisible){

        // Clones the current constraints so that only the refresh button's start anchor changes,
        // then applyTo writes them back.
        ConstraintLayout fl = (ConstraintLayout) this.findViewById(R.id.cl_parent);
        ConstraintSet set = new ConstraintSet();
        set.clone(fl);

        if(isWithVisible){
            // Visible withdrawal button: start 45 px after its end. Hidden: align with the start
            // of the negative view with a 20 px margin.
            set.connect(R.id.btn_refresh, ConstraintSet.START, R.id.withdrawal, ConstraintSet.END, 45);
        }else{
            set.connect(R.id.btn_refresh, ConstraintSet.START, R.id.negative,   ConstraintSet.START, 20);
        }

        set.applyTo(fl);
    }

    /**
     *  解約ユーザリスト内の該当会員番号の次の要素を"false"にする
     */
    private void updateTerminationList(){

        // The preference holds a flat JSON list of strings in which the value after a member
        // number is that member's flag.
        DashBoardResponse dash_board = this.getDashBoardResponseFromJson();

        PreferenceUtil util = new PreferenceUtil(getApplicationContext());
        Gson gson = new Gson();

        String strTermination = util.getPrefSettingString(R.string.pref_termination_array);
        // Example: ["M1","true","M2","true"] for member M1 becomes ["M1","false","M2","true"].
        ArrayList<String> terminationList = gson.fromJson(strTermination, new TypeToken<ArrayList<String>>(){}.getType());

        if(strTermination == null){
            return;
        }

        if(terminationList.contains(dash_board.business.member_no)) {
            // The flag slot is the position right after the member number.
            int t_pos = terminationList.indexOf(dash_board.business.member_no)+1;
            try {
                terminationList.set(t_pos, "false");
            }catch (IndexOutOfBoundsException uo){
                // When the member number is the last element, set throws and the "false" flag is
                // appended at that position instead.
                terminationList.add(t_pos, "false");
            }
        }

        // The whole list is written back as JSON, whether or not it changed.
        util.setPrefSettingString(R.string.pref_termination_array, gson.toJson(terminationList));
    }

    /**
     * Returns the key only when it names one of three URL_AppLink constants, and null for anything
     * else.
     */
    @Override
    protected String getAppLinkKey(String key) {
        if (key.equals(BaseActivity.URL_AppLink.WebSubmissionScreen.name())) {
            return BaseActivity.URL_AppLink.WebSubmissionScreen.name();
        } else if (key.equals(BaseActivity.URL_AppLink.app.name())) {
            return BaseActivity.URL_AppLink.app.name();
        } else if (key.equals(BaseActivity.URL_AppLink.member.name())) {
            return BaseActivity.URL_AppLink.member.name();
        }
        return null;
    }

    /**
     * 申込日時をポスト
     *
     * @param receive_no
     * @param date_of_process
     */
    private void postEntryCreditDate(String receive_no, String date_of_process) {
        // Sends the receipt number and process date with the common header for request id
        // REQ_S10NN04R.
        EntryCreditDateEntity param = new EntryCreditDateEntity();

        CommonDataUtil cmn = new CommonDataUtil(this);
        param.common = cmn.makeCommonEntity("REQ_S10NN04R", "H");
        param.business.receive_no = receive_no;
        param.business.process_date = date_of_process;
        // The observer is registered with addDisposable, so the base activity can dispose of the
        // subscription.
        DashBoardActivity.this.addDisposable(mc.postEntryCreditDate(param, new IFObserver<Response<ResponseBody>>() {
            EntryCreditDateResponse response = new EntryCreditDateResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    Gson gson = new Gson();
                    // onNext only parses the body; an IOException sets response to null, and
                    // onComplete then skips every result check.
                    if(value.body() != null) {
                        this.response = gson.fromJson(value.body().string(), EntryCreditDateResponse.class);
                    }
                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }
                if (this.response != null) {
                    this.response.common.result_code.equals("0");
                } else {
                    this.result = "想定外の終了です\nHTTP STATUS:" + value.code();
                }
            }

            // A transport error saves the retry flag and both values, so onCreate resends them on
            // a later start.
            @Override
            public void onError(Throwable e) {
                //失敗時は次回リトライする
                PreferenceUtil prefUtil = new PreferenceUtil(DashBoardActivity.this.getApplicationContext());
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_entrycredit_date_post_retry, true);
                prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_receive_no, receive_no);
                prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_date, date_of_process);
            }

            @Override
            public void onComplete() {
                PreferenceUtil prefUtil = new PreferenceUtil(DashBoardActivity.this.getApplicationContext());
                // The values are saved on every completion, so a later retry has them even after a
                // server-side failure.
                prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_receive_no, receive_no);
                prefUtil.setPrefSettingString(R.string.pref_string_entrycredit_date, date_of_process);

                if (this.response != null) {
                    // result_code "0" clears the retry flag; the three listed web error codes set
                    // it. Other errors leave the flag as it was.
                    if (this.response.common.result_code.equals("0")) {
                        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_entrycredit_date_post_retry, false);
                    } else if ((this.response.common.web_error_code.equals("ES_S10NN04R-201"))
                    ||(this.response.common.web_error_code.equals("EG_S10NN04R-501"))
                    ||(this.response.common.web_error_code.equals("EG_S10NN04R-601"))) {

                        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_entrycredit_date_post_retry, true);
                    }
                }

            }
        }));

    }

    /**
     * インストール日データをポスト
     *
     * @param member_no
     * @param receive_no
     * @param install_date
     */
    private void postInstallDate(String member_no, String receive_no, String install_date) {
        // Install date post with request id REQ_I05LD02E; the retry handling matches the entry
        // credit post.
        InstallDateEntity param = new InstallDateEntity();

        CommonDataUtil cmn = new CommonDataUtil(this);
        param.common = cmn.makeCommonEntity("REQ_I05LD02E", "H");
        param.business.member_no = member_no;
        param.business.receive_no = receive_no;
        param.business.install_date = install_date;
        // Parsing, transport errors and result codes are handled as in postEntryCreditDate, with
        // one retryable error code.
        DashBoardActivity.this.addDisposable(mc.postInstallDate(param, new IFObserver<Response<ResponseBody>>() {
            InstallDateResponse response = new InstallDateResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    Gson gson = new Gson();
                    if(value.body() != null) {
                        this.response = gson.fromJson(value.body().string(), InstallDateResponse.class);
                    }
                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }
                if (this.response != null) {
                    this.response.common.result_code.equals("0");
                } else {
                    this.result = "想定外の終了です\nHTTP STATUS:" + value.code();
                }
            }

            // A transport error sets the install retry flag for the next start.
            @Override
            public void onError(Throwable e) {
                //失敗時は次回リトライする
                PreferenceUtil prefUtil = new PreferenceUtil(DashBoardActivity.this.getApplicationContext());
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_install_date_post_retry, true);
            }

            // "0" clears the flag and ES_I05LD02E-201 sets it; other codes leave it unchanged.
            @Override
            public void onComplete() {
                if (this.response != null) {
                    PreferenceUtil prefUtil = new PreferenceUtil(DashBoardActivity.this.getApplicationContext());
                    if (this.response.common.result_code.equals("0")) {
                        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_install_date_post_retry, false);
                    } else if (this.response.common.web_error_code.equals("ES_I05LD02E-201")) {
                        prefUtil.setPrefSettingBoolean(R.string.pref_boolean_install_date_post_retry, true);
                    }
                }

            }
        }));
    }

    /**
     * 前回ログイン日時をポスト
     *
     * @param member_no
     * @param last_login_date
     */
    private void postTodayTime(String member_no, String last_login_date) {
        // Last login post with request id REQ_L03NN04R.
        TodayTimeEntity param = new TodayTimeEntity();

        CommonDataUtil cmn = new CommonDataUtil(this);
        param.common = cmn.makeCommonEntity("REQ_L03NN04R", "H");
        param.business.member_no = member_no;
        //日本時間の日時をUTCに変換して送信する
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
        // The input is read as Tokyo time and formatted again as UTC. For example, 09:30 in Tokyo
        // (UTC+9) is sent as 00:30 UTC on the same day.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // If the input fails to parse, jst stays at the current time.
        Calendar jst = Calendar.getInstance();
        try {
            Date date = sdf.parse(last_login_date);
            jst.setTime(date);
        } catch (ParseException e) { }
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        param.business.last_login_date = sdf.format(jst.getTime());

        // Only onComplete acts; transport errors are ignored and nothing is saved.
        DashBoardActivity.this.addDisposable(mc.postTodayTime(param, new IFObserver<Response<ResponseBody>>() {
            TodayTimeResponse response = new TodayTimeResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    Gson gson = new Gson();
                    if(value.body() != null) {
                        this.response = gson.fromJson(value.body().string(), TodayTimeResponse.class);
                    }
                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }
                if (this.response != null) {
                    this.response.common.result_code.equals("0");
                } else {
                    this.result = "想定外の終了です\nHTTP STATUS:" + value.code();
                }
            }

            @Override
            public void onComplete() {
                if (this.response != null) {
                    PreferenceUtil prefUtil = new PreferenceUtil(DashBoardActivity.this.getApplicationContext());
                    // The local last-login preference is saved on success and on the three listed
                    // error codes, so those codes behave like success for this value.
                    if (this.response.common.result_code.equals("0")) {
                        prefUtil.setPrefSettingString(R.string.pref_string_last_login_date, last_login_date);
                    } else if ((this.response.common.web_error_code.equals("ES_L03NN04R-202"))||
                            (this.response.common.web_error_code.equals("ES_L03NN04R-203"))||
                            (this.response.common.web_error_code.equals("ES_L03NN04R-301"))){
                        prefUtil.setPrefSettingString(R.string.pref_string_last_login_date, last_login_date);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    /**
     * ログイン回数
     */
    private void postFirstLogin(String member_no){

        // Login count post with request id REQ_F03TL03N, reached only from the document status
        // callback.
        FirstLoginEntity param = new FirstLoginEntity();

        CommonDataUtil cmn = new CommonDataUtil(this);
        param.common = cmn.makeCommonEntity("REQ_F03TL03N", "H");
        param.business.member_no = member_no;
        // onComplete, not onNext, decides what to show, after the whole response has been read.
        DashBoardActivity.this.addDisposable(mc.postFirstLogin(param, new IFObserver<Response<ResponseBody>>() {
            FirstLoginResponse response = new FirstLoginResponse();
            private String result   = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try{
                    Gson gson = new Gson();
                    if(value.body() != null) {
                        this.response = gson.fromJson(value.body().string(), FirstLoginResponse.class);
                    }
                }catch (IOException e){
                    this.response = null;
                    e.printStackTrace();
                }
                if(this.response != null){
                    this.response.common.result_code.equals("0");
                }else{
                    this.result = "想定外の終了です\nHTTP STATUS:" + value.code();
                }
            }

            @Override
            public void onComplete() {
                if(this.response != null){
                    PreferenceUtil prefUtil = new PreferenceUtil(DashBoardActivity.this.getApplicationContext());
                    if(this.response.common.result_code.equals("0")){
                        //正常
                        prefUtil.setPrefSettingString(R.string.pref_string_login_count, response.business.login_count);

                        // The DZERO submit modal is queued only when it is neither showing nor
                        // queued and the count parses below 6.
                        boolean isModalCounterShowing = DashBoardActivity.this.dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.DZERO_SUBMIT_FRAGMENT);
                        boolean isModalCounterContain = DashBoardActivity.this.dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.DZERO_SUBMIT_FRAGMENT);
                        //ログイン回数が6回未満の場合のみ表示
                        if (!isModalCounterShowing && !isModalCounterContain
                                && Integer.parseInt(response.business.login_count) < 6) {
                            // Shown right away through showDialogFragment, which still applies the
                            // wrapper's gate checks.
                            DashBoardActivity.this.dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DZERO_SUBMIT_FRAGMENT);
                            DashBoardActivity.this.showDialogFragment();
                        }
                    }else if(this.response.common.web_error_code.equals("ES_F03TL03N-400")){
                        prefUtil.setPrefSettingString(R.string.pref_string_login_count, "");
                    }
                }
                // Posts the login time after every completion, whatever the result; onError does
                // not reach this.
                Calendar jst = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                String today = sdf.format(jst.getTime());
                DashBoardActivity.this.postTodayTimeDateWrapper(today);
            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * 初回ログインポスト
     */
    private void postFirstLoginWrapper(){
        // Without a stored response there is no member number, so nothing is sent.
        DashBoardResponse dash_board = this.getDashBoardResponseFromJson();
        if(dash_board != null) {
            postFirstLogin(dash_board.business.member_no);
        }
    }

    /**
     * インストール日ポストラッパー
     *
     */
    private void postInstallDateWrapper() {
        String rcno;

        // The app's last update time in UTC serves as the install date; null stops the post.
        String install_date = this.getLastUpdateTime();

        if (install_date == null) {
            return;
        }

        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
        DashBoardResponse dash_board = this.getDashBoardResponseFromJson();

        if(dash_board != null) {
            // The receipt number saved by the entry credit flow is reused when present.
            rcno = prefUtil.getPrefSettingString(R.string.pref_string_entrycredit_receive_no);
            if (rcno == null) {
                // A missing or empty receipt number is replaced by a fixed zero-filled value of 13
                // characters.
                rcno = "0000000000000";
            } else if (rcno.isEmpty()) {
                rcno = "0000000000000";
            }

            postInstallDate(dash_board.business.member_no, rcno , install_date);

        }


    }

    /**
     * Reads lastUpdateTime from the package info of this app.
     */
    private String getLastUpdateTime() {
        Date date;

        PackageInfo packInfo = null;
        try {
            //アプリの情報を取得する
            packInfo = getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            // lastUpdateTime is in epoch milliseconds.
            date = new Date(packInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            date = null;
        }
        // A NameNotFoundException leaves date null, and that null is passed to convertToUtc.
        return DateUtil.convertToUtc(date);
    }

    /**
     * 前回ログイン日時ポストラッパー
     *
     * @param date
     *            引数の日時データ
     */
    private void postTodayTimeDateWrapper(String date) {

        // Without a stored response nothing is sent.
        DashBoardResponse dash_board = this.getDashBoardResponseFromJson();

        if(dash_board != null) {
            postTodayTime(dash_board.business.member_no, date);
        }
    }

    /**
     * 増枠日をポスト
     *
     * @param member_no
     * @param process_date
     */
    private void postIncreaseDate(String member_no, String process_date) {
        // Reports an increase-button use with request id REQ_I06EU02R; the response is parsed but
        // not acted on.
        IncreaseDateEntity param = new IncreaseDateEntity();

        CommonDataUtil cmn = new CommonDataUtil(this);
        param.common = cmn.makeCommonEntity("REQ_I06EU02R", "H");
        param.business.member_no = member_no;
        param.business.process_date = process_date;
        // Errors are ignored here; nothing is retried.
        DashBoardActivity.this.addDisposable(mc.postIncreaseDate(param, new IFObserver<Response<ResponseBody>>() {
            IncreaseDateResponse response = new IncreaseDateResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    Gson gson = new Gson();
                    if(value.body() != null) {
                        this.response = gson.fromJson(value.body().string(), IncreaseDateResponse.class);
                    }
                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }
                if (this.response != null) {
                    this.response.common.result_code.equals("0");
                } else {
                    this.result = "想定外の終了です\nHTTP STATUS:" + value.code();
                }
            }

            @Override
            public void onComplete() {
                if (this.response != null) {
                    this.response.common.result_code.equals("0");
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    /**
     * キャンペーンエントリーをポスト
     *
     * @param member_no
     * @param process_date
     */
    private void postCampaignEntry(String member_no, String process_date) {
        // Uses the same endpoint and request id as postIncreaseDate, but reports the outcome
        // through asyncCallback as CAMPAIGN_SUBMIT_RESULT.
        IncreaseDateEntity param = new IncreaseDateEntity();

        CommonDataUtil cmn = new CommonDataUtil(this);
        param.common = cmn.makeCommonEntity("REQ_I06EU02R", "H");
        param.business.member_no = member_no;
        param.business.process_date = process_date;
        DashBoardActivity.this.addDisposable(mc.postIncreaseDate(param, new IFObserver<Response<ResponseBody>>() {
            IncreaseDateResponse response = new IncreaseDateResponse();
            private String result = null;
            private boolean iserror = true;

            @Override
            public void onNext(Response<ResponseBody> value) {
                try {
                    Gson gson = new Gson();
                    if(value.body() != null) {
                        this.response = gson.fromJson(value.body().string(), IncreaseDateResponse.class);
                    }
                } catch (IOException e) {
                    this.response = null;
                    e.printStackTrace();
                }
                if (this.response != null) {
                    this.response.common.result_code.equals("0");
                }
            }

            // A transport error reports -1, which shows the entry-failed dialog.
            @Override
            public void onError(Throwable e) {
                DashBoardActivity.this.asyncCallback(-1, "CAMPAIGN_SUBMIT_RESULT", null);
            }

            // 0 only when result_code is "0"; any other code, or no parsed response, gives -1.
            @Override
            public void onComplete() {
                if (this.response != null) {
                    if (this.response.common.result_code.equals("0")) {
                        DashBoardActivity.this.asyncCallback(0, "CAMPAIGN_SUBMIT_RESULT", null);
                    } else {
                        DashBoardActivity.this.asyncCallback(-1, "CAMPAIGN_SUBMIT_RESULT", null);
                    }
                } else {
                    DashBoardActivity.this.asyncCallback(-1, "CAMPAIGN_SUBMIT_RESULT", null);
                }
            }
        }));
    }

    /**
     * 増枠可能な場合に増枠画面へ遷移
     */
    public void zowakuMoveWebView() {
        // Only modes 1 and 2 open the web view. Mode 3 (disabled) and 0 (not yet drawn) do
        // nothing.
        if (zowaku_mode == ZOWAKU_MODE_KESSAI_SUMI || zowaku_mode == ZOWAKU_MODE_MIKESSAI) {
            try {
                this.moveWebviewDirect(DIRECT_ZOWAKU);
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    private boolean checkGWenabled() {
        // True inside the window from mCampStartGW to mCampEndGW, as decided by TimeUtil.
        TimeUtil timeUtil = new TimeUtil();
        if (!timeUtil.Check_GW(mCampStartGW, mCampEndGW)) {
            return false;
        }
        return true;
    }

    /**
     * 振込可否の判定
     * 1:振込可 2:振込口座未登録 3:振込不可 4:振込口座登録・変更不可 5:GW期間中
     */
    private int check_Transfer_loan(int corp_bef_kbn, int room_finance, String bank_account_no, int remittanceStatus, String loan_document_send_kbn) {
        // The result starts at 5, so eligible cases that fall inside the GW window keep 5.
        boolean isGW = checkGWenabled();
        int result = 5;
        // Example: credit kind 1, room 5000, account "12345", status 1, outside the window gives
        // 1; the same inside the window gives 5.
        if (corp_bef_kbn == 1 && room_finance >= 1000 && !bank_account_no.equals("") && remittanceStatus != 0) {
            if (!isGW) {
                result = 1;
            }
        } else if (corp_bef_kbn == 1 && room_finance >= 1000 && bank_account_no.equals("") && remittanceStatus != 0) {
            // No account registered: send kbn "5" gives 4 even inside the window; otherwise 2
            // outside the window and 5 inside it.
            if (loan_document_send_kbn.equals("5")) {
                result = 4;
            } else if (!isGW) {
                result = 2;
            }
        } else {
            // Credit kind not 1, room below 1000, or remittance status 0 gives 3.
            result = 3;
        }
        return result;
    }

    private void moveWebviewDirect(int direct) throws UnsupportedEncodingException {
        // Anchors and titles come from parallel arrays indexed by direct.
        String anchor[] = this.getResources().getStringArray(R.array.url_entrycredit_direct_url_anchors);
        String anchor_titles[] = this.getResources().getStringArray(R.array.url_entrycredit_direct_url_anchor_titles);
        // The web view URL is the API server base plus the direct path; the anchor goes into the
        // inner parameter bundle below.
        String url = this.getString(R.string.apiserver) + this.getString(R.string.url_entrycredit_direct_url);

        Bundle params = new Bundle();
        params.putString(this.getString(R.string.bundle_webview_url), url);

        // The inner bundle carries the HTTP auth values, the target URL and the saved login.
        Bundle p = new Bundle();

        url = this.getString(R.string.url_entrycredit_direct_url_param) + anchor[direct];
        String title = anchor_titles[direct];
        params.putString(this.getString(R.string.bundle_webview_title), title);
        //http認証
        p.putString("url", url);
        p.putString("username", "<BASIC_AUTH_USER>");
        p.putString("password", "<BASIC_AUTH_PASSWORD>");
        //ログイン情報

        String email = "";
        String password = "";
        String cardNum = "";
        String passNum = "";

        // The is-card preference chooses the card number and PIN pair or the login id and password
        // pair; the other pair is sent as empty strings.
        PreferenceUtil prefUtil = new PreferenceUtil(getApplicationContext());
        if (prefUtil.getPrefSettingboolean(R.string.pref_boolean_is_card)) {
            cardNum = prefUtil.getPrefSettingString(R.string.pref_string_card_num);
            passNum = prefUtil.getPrefSettingString(R.string.pref_string_card_pass);
        } else {
            email = prefUtil.getPrefSettingString(R.string.pref_string_login_id);
            password = prefUtil.getPrefSettingString(R.string.pref_string_login_pass);
        }

        p.putString("cardNum", cardNum);
        p.putString("passNum", passNum);
        p.putString("login_id", email);
        p.putString("login_password", password);
        params.putBundle(this.getString(R.string.bundle_webview_params), p);

        // The nested bundle travels under bundle_webview_params to WebViewActivity.
        this.moveActivity(WebViewActivity.class, params, false);
    }

    /**
     * QRCameraの起動
     */
    private void startQRCamera(){
        Logger.i(TAG, "startQRCamera");
        Bundle bundle = new Bundle();
        // qr_kbn must already be set by onClick.
        bundle.putString(getString(R.string.bundle_string_qr_kbn), qr_kbn);
        bundle.putBoolean(getString(R.string.bundle_string_qr_camera_start), true);
        this.moveActivity(QRResultActivity.class, bundle, false);
    }

    /**
     * メインメニューのステータス更新
     *
     * @param fid
     */
    private void setBottomMenu(int fid) {
        // Disables the button for the current screen and enables the other two.
        int[] menuList = {R.id.btn_dashboard, R.id.btn_lufia, R.id.btn_syuunyuusyoumei};
        for(int menu : menuList) {
            ImageButton btn = (ImageButton) this.findViewById(menu);
            if(btn != null) {
                btn.setEnabled((menu != fid));
            }
        }
    }

    private String numberFormat(String num){
        // Grouping follows the default locale, for example 1234567 as "1,234,567". Non-numeric
        // input shows as 0.
        NumberFormat nf     = NumberFormat.getInstance();
        long numberAsLong = 0;
        try {
            numberAsLong = Long.parseLong(num);
        }catch(NumberFormatException e){
            // 数字以外
            // とりあえず0で表示
        }
        return nf.format(numberAsLong);
    }

    private String numberFormat(int num){
        // Grouping follows the default locale.
        NumberFormat nf     = NumberFormat.getInstance();
        return nf.format(num);
    }

    private String parseWarekiDate(String date, boolean deliOff){
        // Only 6- or 7-character strings are converted; any other length returns the default date
        // string. A null date would throw here.
        boolean isErr = date.length() != 6 && date.length() != 7;
        if (isErr) return this.getString(R.string.dashboard_date_default);

        String result = "";
        int y = 0;
        // Six characters: two-digit year then MMdd. Example: "120315" gives 12 + 1988 = 2000, then
        // "20000315".
        if (date.length() == 6) {
            try {
                y = Integer.parseInt(date.substring(0, 2));
            } catch (NumberFormatException e) {
                //何もしない
            }
            // Both branches add 1988 in total (1989 − 1 and 2019 − 31).
            if (y <= 31) {
                y += 1989;
                y -= 1;
            } else {
                y += 2019;
                y -= 31;
            }
            result = String.valueOf(y) + date.substring(2, 6);
        }else if(date.length() == 7){
            // Seven characters: era digit, two-digit year, MMdd. Example: "5030415" gives 3 + 2018
            // = 2021 and "20210415".
            int era = 0;
            try {
                era = Integer.parseInt(date.substring(0, 1));
                y = Integer.parseInt(date.substring(1, 3));
            } catch (NumberFormatException e) {
                //何もしない
            }

            //元号コード5は令和、それ以外は平成として西暦に変換
            if(era == 5){
                y += 2018;
            }else{
                y += 1988;
            }
            result = String.valueOf(y) + date.substring(3, 7);
        }

        // true returns bare yyyyMMdd for parsing; false returns the display form from parseDate.
        if (deliOff) { //デリミタoff
            return result;
        } else {
            return parseDate(result);
        }
    }

    /**
     * デリミタ入り年月日データを生成
     * @param date
     * @return
     */
    private String parseDate(String date){
        // Requires exactly eight digits, otherwise the default date string. Example: "20210405"
        // gives "2021/4/5".
        Pattern pattern = Pattern.compile( "^([0-9]{4})([0-9]{2})([0-9]{2})$" );
        Matcher matcher = pattern.matcher( date );
        if(!matcher.matches()){
            return this.getString(R.string.dashboard_date_default);
        }

        String result = "";
        String s;
        s = matcher.group(1);
        result += TextUtils.isEmpty(s) ? "" : s;
        result += "/";
        s = matcher.group(2);
        // Only one leading zero is removed from month and day; the year keeps all four digits.
        s = TextUtils.isEmpty(s) ? "" : s.replaceAll( "^0" , "");
        result += s;
        result += "/";
        s = matcher.group(3);
        result += TextUtils.isEmpty(s) ? "" : s.replaceAll( "^0" , "");
        return result;
    }

    /**
     * 日時文字列を時刻0時のCalendarに変換する
     * @param parsing
     * @return date
     */
    private Calendar parseDateWithoutTime(String parsing) {

    // Parses yyyy-MM-dd HH:mm in the device zone and truncates to midnight.
    Calendar reviewDateCal;
        SimpleDateFormat sdf_yyyyMMddhhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        reviewDateCal = Calendar.getInstance();
        try {
            // Unparsable input leaves the calendar at the current time, not truncated.
            Date date = sdf_yyyyMMddhhmm.parse(parsing);
            reviewDateCal.setTime(date);
            // Minutes, seconds and milliseconds are cleared and the hour set to 0, so only the
            // date is left for the comparison.
            reviewDateCal.clear(Calendar.MINUTE);
            reviewDateCal.clear(Calendar.SECOND);
            reviewDateCal.clear(Calendar.MILLISECOND);
            reviewDateCal.set(Calendar.HOUR_OF_DAY, 00);

        } catch (ParseException e) { }
        return reviewDateCal;
    }

    /**
     *  日付部分のみで比較し、date2がdate1より後であればtrueを返す
     *
     * @param date1
     * @param date2
     * @return
     */
    private boolean compareReviewDate(String date1, String date2) {
        // Both values are truncated to midnight, so the result is true only when date2 falls on a
        // later day than date1.
        Calendar reviewDate;
        reviewDate = parseDateWithoutTime(date1);

        Calendar nowDate;
        nowDate = parseDateWithoutTime(date2);

        return nowDate.after(reviewDate);
    }

    @Override
    public void onRefresh() {
        Logger.i(TAG, "onRefresh");
        // Logged separately from the refresh button event, which goes through the same
        // dashboard_refresh.
        analytics.logEvent(getString(R.string.firebase_string_dashboard_updateinfo_swipe), null);
        this.dashboard_refresh();
    }

    /**
     * ダッシュボードをリフレッシュするときのWrapper
     */
    public void dashboard_refresh(){
        // isRefleshing lets the DASHBOARD callback stop the spinner; doReflesh keeps the reuse
        // modal from being queued for this render.
        isRefleshing = true;
        this.doReflesh = true;
        // The result returns as DASHBOARD, and requestCodeIsDashBoard draws the screen again.
        DashBoardTask task = new DashBoardTask(this, this.getApplicationContext(), mc, this);
        task.setParameters(0,null,null);
        task.postData(0);
    }

    /**
     * SwipeRefreshLayoutの更新中表示を非表示にする
     */
    public void refreshing_hidden(){
        // Called from requestCodeIsDashBoard when isRefleshing is set.
        isRefleshing = false;
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) this.findViewById(R.id.sr_refresh);
        swipe.setRefreshing(false);
    }

    /**
     * デバッグ用DialogFragment表示
     */
    private void modalDebugMode(){
        // Queues every modal type for manual checking. The defect data is set right before each
        // defect fragment, so each one gets its own value.
        new PreferenceUtil(this);

        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.REUSE_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.ENTAI_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_UP_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.REGISTER_COMPLETE_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DOCUMENT_DEFECT_DUPLICATE_FRAGMENT);
        dialgFragWrap.setDocumentDefectFragData("1");
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DOCUMENT_DEFECT_FRAGMENT);
        dialgFragWrap.setDocumentDefectFragData("99");
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DOCUMENT_DEFECT_FRAGMENT_99);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DZERO_SUBMIT_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.WEB_RECEIPT_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.CAMPAIGN_FRAGMENT);
        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.CAMPAIGN_ENTRIED_FRAGMENT);
    }

    private void showFinanceLimitChangeModal(){

        Logger.i(TAG, "showFinanceLimitChangeModal");
        PreferenceUtil pref = new PreferenceUtil(this.getApplicationContext());
        String dispFlag = pref.getPrefSettingString(R.string.pref_finance_limit_change_modal_disp_flag);
        String kbn = pref.getPrefSettingString(R.string.pref_finance_limit_change_kbn);
        String before = pref.getPrefSettingString(R.string.pref_finance_limit_before_change);
        String after = pref.getPrefSettingString(R.string.pref_finance_limit_after_change);
        // Only flag "1" with a non-null kbn queues anything; before and after are passed for the
        // increase modal.
        if (dispFlag != null && dispFlag.equals("1")&& kbn != null) {
            // kbn "01" or "04" gives the increase modal; any other kbn gives the decrease modal,
            // whose button is visible only for "02".
            if (kbn.equals("01") || kbn.equals("04")) {
                dialgFragWrap.setFinanceLimit(before, after);
                dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_UP_FRAGMENT);
                dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_UP_FRAGMENT);
                dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_UP_FRAGMENT);
            } else {
                if (kbn.equals("02")) {
                    dialgFragWrap.setIsButtonVisible(true);
                }
                dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT);
                dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT);
                dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.FINANCE_LIMIT_CHAGE_DOWN_FRAGMENT);
            }
            // Tries to show at once; the wrapper's gate may still keep it queued until the API
            // results arrive.
            showDialogFragment();
        }
        // All five preferences are written as null whether or not anything was shown, so the modal
        // appears at most once per change.
        pref.setPrefSettingString(R.string.pref_finance_limit_change_modal_disp_flag, null);
        pref.setPrefSettingString(R.string.pref_finance_limit_change_kbn, null);
        pref.setPrefSettingString(R.string.pref_finance_limit_before_change, null);
        pref.setPrefSettingString(R.string.pref_finance_limit_after_change, null);
        pref.setPrefSettingString(R.string.pref_finance_limit_change_date, null);

    }



    /**
     * AsyncCallbackインターフェイスのコールバック
     * <p/>
     * リクエストコード毎に処理を振り分ける
     *
     * @param responseCode レスポンスコード
     * @param requestCode リクエストコード
     * @param response レスポンス群
     */
    @Override
    public void asyncCallback(int responseCode, String requestCode, Map<String, Object> response) {
        // Dispatches through independent ifs, so a code such as CAMPAIGN_WEB, PUSHMESSAGE,
        // DOCUMENTSUBMITMESSAGE or CAMPAIGN_SUBMIT runs its handler and then the switch below,
        // which shows the next queued modal. Every call with a non-null code ends with the coach
        // mark check.
        Logger.i(TAG, "asyncCallback:responseCode=%d, requestCode=%s", responseCode, requestCode);

        if(requestCode == null){
            return;
        }

        // The camera permission result comes back under the permission request code; a grant
        // starts the QR camera with the qr_kbn chosen in onClick.
        if(requestCode.equals(String.valueOf(CameraPermission.MY_PERMISSIONS_REQUEST_CAMERA))){
            if (response != null) {
                Boolean isAllow = (Boolean) response.get(this.getString(R.string.permission_is_allow));
                if (isAllow != null && isAllow) {
                    this.startQRCamera();
                }
            }
        }

        if(requestCode.equals("DASHBOARD")){
            this.requestCodeIsDashBoard(response);
        }

        if(requestCode.equals("VERSIONCHECK")){
            // Posted to the UI thread because this callback is not assumed to arrive on it.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  showVersionUpDialog();
                }
            });
        }

        // Opens the increase web view when the mode allows, then always posts the increase date
        // for the stored member.
        if(requestCode.equals("ZOUWAKUWEBVIEW")){
            this.zowakuMoveWebView();
            //増枠ボタン押下時のイベントを送信
            postIncreaseDate(this.getDashBoardResponseFromJson().business.member_no, DateUtil.getCurrentDate());
        }

        // Result of the DispTransferTask started in bankTransfer.
        if(requestCode.equals("DISPTRANSFER")){
            this.requestCodeIsDispTransfer(responseCode, response);
        }

        if(requestCode.equals("PUSHMESSAGE")){
           this.requestCodeIsPushMessage();
        }

        if(requestCode.equals("PRIVATEPUSHMESSAGE")){
           this.requestCodeIsPrivatePushMessage(responseCode,response);
        }

        // The proof badge state is forwarded to the document submit menu.
        if(requestCode.equals("FINANCE_FORBID_SUBMIT")){
            moveActivity(DocumentSubmitMenuActivity.class, getBundle_proofBadge_status(), false);
        }

        if(requestCode.equals("FINANCE_FORBID_ATTRIBUTE_CHANGE")){
            // The progress bar stays up until requestCodeIsAttributeInquiry hides it.
            progressbar_control(true);
            AttributeTask task = new AttributeTask(this, this.getApplicationContext(), mc, this);
            task.setParameters(0,null,null);
            task.attributeInquiry();
        }

        if(requestCode.equals("ATTRIBUTE_INQUIRY")){
            this.requestCodeIsAttributeInquiry(responseCode,response);
        }

        if(requestCode.equals("DOCUMENTDEFECTREQUEST")){
            this.requestCodeIsDocumentDefectRequest(responseCode, response);
        }

        if(requestCode.equals("DOCUMENTSUBMITMESSAGE")){
            this.requestCodeIsDocumentSubmitMessage(response);
        }

        // Opening the web receipt marks the unread badge as read before the browser starts.
        if(requestCode.equals("WEB_RECEIPT")){
            try {
                //Web明細の未読バッジを外す
                new PreferenceUtil(this).setPrefSettingBoolean(R.string.pref_boolean_continue_web_receipt_readbadge, true);
                mCategory = BrowserWrapper.CATEGORY_SONOTA;
                callBrowser(BrowserWrapper.HAM_SONOTA_WEB_MEISAI);
            } catch (UnsupportedEncodingException u) {
                u.printStackTrace();
            }
        }

        // Result of the MinAmountTask started from the minimum-amount row.
        if(requestCode.equals("MINAMOUNT")) {
            this.requestCodeIsMinAmount(responseCode,response);
        }

        if(requestCode.equals("WITHDRAWAL_HPLINK")) {

            openBrowser(getString(R.string.url_withdrawal_bank_date));
            // The same preference is set after each external browser opened from this screen.
            new PreferenceUtil(this).setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
        }

        if(requestCode.equals("HAMBURGER")){
            setHamburgerActive(true);
        }

        if(requestCode.equals("CAMPAIGN_WEB")){
            String url = getString(R.string.url_mau_campaign);
            openBrowser(url);
            new PreferenceUtil(this).setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
        }

        if(requestCode.equals("CAMPAIGN_SUBMIT")){

            //キャンペーンエントリーを送信
            PreferenceUtil util = new PreferenceUtil(this);
            // Falls back to an empty DashBoardResponse when nothing is stored.
            DashBoardResponse dash_response = new DashBoardResponse();
            String response_json = util.getPrefSettingString(R.string.pref_response_dashboard);
            if (response_json != null) {
                dash_response = new Gson().fromJson(response_json, DashBoardResponse.class);
            }
            postCampaignEntry(dash_response.business.member_no, DateUtil.getCurrentDate());
        }

        if(requestCode.equals("CAMPAIGN_SUBMIT_RESULT")){
            // Success saves the entered flag, so campaignAppeal afterwards offers the entered
            // notice instead of the form.
            if(responseCode == 0){
                PreferenceUtil util = new PreferenceUtil(getApplicationContext());
                util.setPrefSettingBoolean(R.string.pref_campaign_entried_flg, true);
                CampaignEntryCompleteFragment.newInstance().show(getSupportFragmentManager(), "ENTRY_COMPLETE_FRAGMENT");
            }else{
                CampaignEntryFailedFragment fragment = CampaignEntryFailedFragment.newInstance();
                fragment.setAsyncCallback(this);
                fragment.show(getSupportFragmentManager(), "ENTRY_FAILED_FRAGMENT");
            }
        }

        // The two deposit inquiries report as DI and the balance inquiry as BI; both feed the
        // three arrival flags.
        if(requestCode.equals("ONLINE_REPAYMENT_DI")){
            this.requestCodeIsOnlineRepaymentDI(responseCode, response);
        }

        if(requestCode.equals("ONLINE_REPAYMENT_BI")){
            this.requestCodeIsOnlineRepaymentBI(responseCode, response);
        }

        // Opens the document submit menu without the usual transition effect.
        if(requestCode.equals("DYNAMICLINKMESSAGE")){
            moveActivityNoEffect2(DocumentSubmitMenuActivity.class, getBundle_proofBadge_status(), false);
        }

        // The transfer account notice asks for this to open the search screen.
        if(requestCode.equals("MOVE_ACTIVITY_TRANSFER_ACCOUNT_SEARCH")){
            this.requestCodeIsMoveActivityTransferAccountSearch();
        }

        // Opens the no-email notice; it is given no callback.
        if(requestCode.equals("DIALOG_NO_EMAIL")){

            NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(NoticeDialogFragment.NO_EMAIL);
            dialog.setBaseActivity(this);
            dialog.show(getSupportFragmentManager(), "NO_EMAIL");
        }

        // Result of the status request from onCreate or from the document submit message.
        if (requestCode.equals("DOCUMENTSTATUSREQUEST")) {
            this.requestCodeIsDocumentStatusRequest(responseCode, response);
        }

        // The termination dialog asks to open the new entry form.
        if(requestCode.equals("TERMINATION_DIALOG_TO_ENTRYFORM")){
            requestCodeIsTerminationDialogToEntryForm(response);
        }
        if(requestCode.equals("MOVE_DOCUMENT_SUBMIT_MENU_ACTIVITY")){
            moveActivityNoEffect2(DocumentSubmitMenuActivity.class, getBundle_proofBadge_status(), false);
        }

        // Codes sent when a modal closes or is handled; showing the next queued modal continues
        // the chain.
        switch (requestCode){
            case "DZERO_CLOSE":
            case "CAMPAIGN_WEB":
            case "CAMPAIGN_CLOSE":
            case "REUSEMESSAGE":
            case "WEB_RECEIPT_CLOSE":
            case "ENTAIMESSAGE":
            case "FINANCE_CHANGE_UP":
            case "FINANCE_CHANGE_DOWN":
            case "DOCUMENTSUBMITMESSAGE":
            case "PUSHMESSAGE":
            case "CAMPAIGN_SUBMIT":
                this.showDialogFragment();
                break;
            default:
                break;
        }

        // Runs after every callback, so the coach mark starts as soon as the last modal or error
        // is gone.
        if (isModalFinished()) {
            createCoachMark();
        }

    }
    /**
     * ブラウザを開く
     * @param _browsermethod ブラウザメソッド
     * @throws UnsupportedEncodingException
     */
    private void callBrowser(final int _browsermethod) throws UnsupportedEncodingException {

        // mCategory must be set before this call.
        new BrowserWrapper(this, mCategory, _browsermethod).openBrowser();

    }

    private void OnlineRepaymentAPIRunning_OFF(){
        // Clears the busy flag one second after a response arrives, so a tap right after a reply
        // is still ignored. Each of the three responses posts its own reset.
        Handler handler  = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOnlineRepaymentAPIRunning = false;
            }
        }, 1000);
    }

    private void requestCodeIsDocumentDefectRequest(int responseCode,Map<String, Object> response){
        Logger.i(TAG, "requestCodeIsDocumentDefectRequest");
        // Read before the response code is checked, so it can be used in both branches.
        DocumentSubmitDefectResponse defect_response = (DocumentSubmitDefectResponse) response.get(this.getString(R.string.map_document_submit_defect_response));
        if(responseCode == 0) {
            if(defect_response != null){
                PreferenceUtil util =  new PreferenceUtil(getApplicationContext());

                // modalType "03" queues the 99-defect modal with data "31", "01" the
                // register-complete modal and "02" the duplicate modal, each only when not already
                // showing or queued.
                if(defect_response.modalType.equals("03")){
                    boolean isModalShowing = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.DOCUMENT_DEFECT_FRAGMENT_99);
                    boolean isModalContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.DOCUMENT_DEFECT_FRAGMENT_99);
                    if ((!isModalShowing) && (!isModalContain)) {
                        dialgFragWrap.setDocumentDefectFragData(String.valueOf(31));
                        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DOCUMENT_DEFECT_FRAGMENT_99);
                    }
                }else if(defect_response.modalType.equals("01")){
                    boolean isModalShowing = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.REGISTER_COMPLETE_FRAGMENT);
                    boolean isModalContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.REGISTER_COMPLETE_FRAGMENT);
                    if ((!isModalShowing) && (!isModalContain)) {
                        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.REGISTER_COMPLETE_FRAGMENT);
                    }
                }else if(defect_response.modalType.equals("02")){
                    boolean isModalShowing = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.DOCUMENT_DEFECT_DUPLICATE_FRAGMENT);
                    boolean isModalContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.DOCUMENT_DEFECT_DUPLICATE_FRAGMENT);
                    if ((!isModalShowing) && (!isModalContain)) {
                        dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.DOCUMENT_DEFECT_DUPLICATE_FRAGMENT);
                    }
                }

                ImageView proofbadge = (ImageView) this.findViewById(R.id.iv_proofbadge);
                if(proofbadge != null){
                    // Badge visibility and its preference both follow defectBadgeFlag, so onResume
                    // restores the same state.
                    proofbadge.setVisibility((defect_response.defectBadgeFlag)? View.VISIBLE : View.INVISIBLE);
                    util.setPrefSettingBoolean(R.string.pref_boolean_visibility_proofbadge, defect_response.defectBadgeFlag);
                }
            }
        }else{
            // Offline failures show a plain error dialog; other failures show the contact dialog
            // when an error code is present.
            if(response.containsKey(this.getString(R.string.callback_resultmap_key_offline))){
                String errorMessage = getString(R.string.IF_ERROR_CONNECTION);
                //エラーダイアログ
                this.showErrorDialog(this.getString(R.string.dialog_login_error_title), errorMessage, null);
            }else{
                if(defect_response != null) {
                    String error_code = defect_response.code;
                    if (error_code != null) {
                        show_document_defect_error_message(error_code);
                    }
                }
            }
        }
        // Marks the defect API as received even on failure, so other modals are not held back,
        // then tries to show the next one.
        dialgFragWrap.receivedDocumentDefectAPI();
        showDialogFragment();
    }

    private void requestCodeIsMoveActivityTransferAccountSearch(){
        DashBoardResponse dash_board = new DashBoardResponse();
        String response_json = new PreferenceUtil(this).getPrefSettingString(R.string.pref_response_dashboard);
        if (response_json != null) {
            dash_board = new Gson().fromJson(response_json, DashBoardResponse.class);
        }
        // Only bank_code "0" opens the search screen, with "-" shown for the bank and branch
        // names.
        if(dash_board.business.bank_code.equals("0")){
            Bundle b = new Bundle();
            b.putString(this.getString(R.string.bundle_search_bank_name), "-");
            b.putString(this.getString(R.string.bundle_search_branch_name), "-");
            moveActivity(TransferAccountSearchActivity.class, b, false);
        }
    }


    /**
     * リクエストコードがDASHBOARDの場合のコールバック
     * @param response
     */
    private void requestCodeIsDashBoard(Map<String, Object> response){

        // The spinner is stopped first, whatever the outcome.
        if (isRefleshing) {
            this.refreshing_hidden();
        }
        Boolean isCallback = false;

        // The login key decides success.
        if (response.containsKey(this.getString(R.string.callback_resultmap_key_login))){
            isCallback = (Boolean) response.get(this.getString(R.string.callback_resultmap_key_login));
        }

        // An offline flag also counts as success: a toast shows the error, and the screen is drawn
        // again from the stored response.
        if (response.containsKey(this.getString(R.string.callback_resultmap_key_offline))){
            if((boolean) response.get(this.getString(R.string.callback_resultmap_key_offline))){
                isCallback = true;
                //通信エラー
                String errorMessage = getString(R.string.IF_ERROR_CONNECTION);
                if(response.containsKey(this.getString(R.string.callback_resultmap_key_errortext))) {
                    errorMessage = (String) response.get(this.getString(R.string.callback_resultmap_key_errortext));
                }
                //トーストで通信エラーメッセージを表記
                new CustomToast(getApplicationContext()).customMakeText(errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        // dispParameters(true) animates the charts on every successful reload.
        if (isCallback){
            this.dispParameters(true);
        }
        else{
            //エラーで戻ってきた時はログイン画面へ
            Bundle b = new Bundle();
            // The error text and the maintenance flag are passed on to LoginActivity.
            if(response.containsKey(this.getString(R.string.callback_resultmap_key_errortext))) {
                String errortext = (String) response.get(this.getString(R.string.callback_resultmap_key_errortext));
                b.putString(this.getString(R.string.bundle_string_if_errormessage), errortext);
            }

            if(response.containsKey(this.getString(R.string.bundle_string_if_error_maintain))) {
                Boolean isMaintain = (Boolean) response.get(this.getString(R.string.bundle_string_if_error_maintain));
                b.putBoolean(this.getString(R.string.bundle_string_if_error_maintain), isMaintain);
            }

            this.moveActivity(LoginActivity.class, b, true);
        }

    }

    /**
     * リクエストコードがDISPTRANSFERの場合のコールバック
     * @param responseCode
     * @param response
     */
    private void requestCodeIsDispTransfer(int responseCode,Map<String, Object> response){

        //振込処理で無効にしたボタンを有効に戻す
        ImageButton button = (ImageButton) findViewById(R.id.btn_furikomi_out);
        // Re-enables the button disabled in bankTransfer on every outcome.
        button.setEnabled(true);

        // Offline failures show a toast; other failures with an error text show a message-only
        // notice dialog.
        if(responseCode == -1) {
            if (response.containsKey(this.getString(R.string.callback_resultmap_key_offline))) {
                if ((boolean) response.get(this.getString(R.string.callback_resultmap_key_offline))) {
                    //通信エラー
                    String errorMessage = getString(R.string.IF_ERROR_CONNECTION);
                    if (response.containsKey(this.getString(R.string.callback_resultmap_key_errortext))) {
                        errorMessage = (String) response.get(this.getString(R.string.callback_resultmap_key_errortext));
                    }
                    //トーストで通信エラーメッセージを表記
                    new CustomToast(getApplicationContext()).customMakeText(errorMessage, Toast.LENGTH_LONG).show();

                }else if(response.containsKey(this.getString(R.string.callback_resultmap_key_errortext))){
                    String _state_kind_message = (String) response.get(this.getString(R.string.callback_resultmap_key_errortext));
                    showErrorDialogFragment(_state_kind_message);
                }
            }else if(response.containsKey(this.getString(R.string.callback_resultmap_key_errortext))){
                String _state_kind_message = (String) response.get(this.getString(R.string.callback_resultmap_key_errortext));
                showErrorDialogFragment(_state_kind_message);
            }
        }
    }

    private void requestCodeIsPushMessage(){
        // Compares the newest stored public message key with the key saved in preferences.
        boolean isRefleshShowing;
        boolean isRefleshContain;
        RealmWrapper dbc = new RealmWrapper(PUBLIC_PUSH_MESSAGE, this.getApplicationContext());
        RealmDataList data = dbc.getDialogData();
        PreferenceUtil util = new PreferenceUtil(this.getApplicationContext());

        if(data != null) {
            String beforeData = util.getPrefSettingString(R.string.pref_string_push_realmkey);

            //保存済みのキーと同じ場合は表示しない
            if(data.getKey().equals(beforeData)){

                // Same key: clear it and mark as handled without showing anything.
                util.setPrefSettingString(R.string.pref_string_push_realmkey, "");

                //フラグを立てる
                mIsAleadyDisp = true;

            }else{

                // Different key: the saved key is cleared, then the message is queued unless a
                // message was already handled.
                util.setPrefSettingString(R.string.pref_string_push_realmkey, "");

                if(mIsAleadyDisp){
                    util.setPrefSettingString(R.string.pref_string_push_realmkey, "");
                    return;
                }

                isRefleshShowing = dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.PUBLIC_MESSAGE_FRAGMENT);
                isRefleshContain = dialgFragWrap.checkContainDialogFragment(DialogFragmentWrapper.PUBLIC_MESSAGE_FRAGMENT);

                //プッシュメッセージ表示制御
                if (!isRefleshShowing && !isRefleshContain) {
                    dialgFragWrap.setPublicFragData(data);
                    dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.PUBLIC_MESSAGE_FRAGMENT);
                }

                //Firebaseカスタムイベント登録
                analytics.logEvent(getString(R.string.firebase_string_notice_auto_display), null);

                // Marks as handled, so show_push_message and later calls do not queue it again.
                mIsAleadyDisp = true;
            }

        }else{
            // No message: only the saved key is cleared.
            util.setPrefSettingString(R.string.pref_string_push_realmkey, "");
        }
    }

    private void requestCodeIsOnlineRepaymentDI(int responseCode, Map<String, Object> response){
        // The busy flag is cleared one second later, whatever the outcome.
        this.OnlineRepaymentAPIRunning_OFF();
        if(responseCode == 0){
            if(response != null) {
                // Each DI response carries either billing or paid-off data; its flag is set and
                // the value stored in the bundle.
                if (response.containsKey(getString(R.string.callback_resultmap_key_json_billing))) {
                    //請求額問い合わせの結果
                    getResponseBilling = true;
                    String billing = (String) response.get(getString(R.string.callback_resultmap_key_json_billing));
                    onlineRepaymentBundle.putString(getString(R.string.bundle_response_di_billing), billing);
                } else if (response.containsKey(getString(R.string.callback_resultmap_key_json_paid_off))) {
                    //完済額問い合わせの結果
                    getResponsePaidOff = true;
                    String paid_off = (String) response.get(getString(R.string.callback_resultmap_key_json_paid_off));
                    onlineRepaymentBundle.putString(getString(R.string.bundle_response_di_paid_off), paid_off);
                }

                // All three answers, in any order, open the amount input screen.
                if (getResponseBilling && getResponsePaidOff && getResponseMinAmount) {
                    startOnlineRepayment();
                }
            }
        }else{
            // Only the first error of an attempt is shown; later errors are dropped by
            // isShowingOnlineRepaymentDialog.
            if ((response != null)&&(!isShowingOnlineRepaymentDialog)) {
                if ((response.containsKey(getString(R.string.callback_resultmap_key_api_error_title)))&&
                        (response.containsKey(getString(R.string.callback_resultmap_key_api_error)))&&
                        (response.containsKey(getString(R.string.callback_resultmap_key_type_html)))
                        ) {
                    String title   = (String) response.get(getString(R.string.callback_resultmap_key_api_error_title));
                    String message = (String) response.get(getString(R.string.callback_resultmap_key_api_error));
                    boolean htmlFlg = (boolean) response.get(getString(R.string.callback_resultmap_key_type_html));
                    // HTML messages have their tags stripped before the red dialog shows them.
                    message = (htmlFlg) ? this.withoutHTMLTags(message) : message;


                    this.commonDialogRed(null, title, message, htmlFlg, "ONLINE_REPAYMENT_RESULT_NG");
                    isShowingOnlineRepaymentDialog = true;

                }else if(response.containsKey(getString(R.string.callback_resultmap_key_offline))){
                    this.offlineDialog();
                    isShowingOnlineRepaymentDialog = true;
                }
            }
            // The progress bar is hidden on error; on success it stays until the input screen
            // opens.
            progressbar_control(false);
        }
    }

    private void requestCodeIsOnlineRepaymentBI(int responseCode, Map<String, Object> response){
        // The busy flag is cleared one second later.
        this.OnlineRepaymentAPIRunning_OFF();
        if (responseCode == 0){
            if (response != null){
                if(response.containsKey(getString(R.string.callback_resultmap_key_json_min_amount))){
                    // Stores the minimum amount under its bundle key and marks the third answer as
                    // received.
                    getResponseMinAmount = true;
                    String min_amount = (String)response.get(getString(R.string.callback_resultmap_key_json_min_amount));
                    onlineRepaymentBundle.putString(getString(R.string.bundle_response_di_min_amount), min_amount);
                }

                if(getResponseBilling && getResponsePaidOff && getResponseMinAmount){
                    startOnlineRepayment();
                }
            }
        }else{
            if ((response != null)
                &&((!response.containsKey(getString(R.string.callback_resultmap_key_api_error_title)))
                ||(!response.containsKey(getString(R.string.callback_resultmap_key_api_error)))
                ||(!response.containsKey(getString(R.string.callback_resultmap_key_type_html))))) {
                response.containsKey(getString(R.string.callback_resultmap_key_offline));
            }
        }
    }

    private void requestCodeIsMinAmount(int responseCode, Map<String, Object> response){
        // Hides the progress bar started by the minimum-amount tap, whatever the result.
        progressbar_control(false);
        if(responseCode == 0){
            // Success opens MinimumAmountActivity with the raw JSON.
            if(response.containsKey(getString(R.string.callback_resultmap_key_responseJson))){
                String min_amount = (String) response.get(getString(R.string.callback_resultmap_key_responseJson));
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.bundle_min_amount_response), min_amount);
                moveActivity(MinimumAmountActivity.class, bundle, false);
            }
        }else if(responseCode == -1){
            // An offline flag that is false shows nothing.
            if(response.containsKey(getString(R.string.callback_resultmap_key_offline))){
                String error = null;
                if((boolean)response.get(getString(R.string.callback_resultmap_key_offline))){
                    error = getString(R.string.IF_ERROR_CONNECTION);

                }
                if(error != null) {
                    new CustomToast(getApplicationContext()).customMakeText(error, Toast.LENGTH_LONG).show();
                }
            }else if(response.containsKey(getString(R.string.callback_resultmap_key_errortext))){
                String error = (String)response.get(getString(R.string.callback_resultmap_key_errortext));
                if(error != null) {
                    new CustomToast(getApplicationContext()).customMakeText(error, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Cleared at the end in every case, so the row can be tapped again.
        isMinAmountAPIRunning = false;
    }

    private void requestCodeIsDocumentStatusRequest(int responseCode, Map<String, Object> response){
        // Cleared first, so isModalFinished can pass once this callback ends.
        this.isDocumentSubmitTaskAPIRunning = false;
        if (responseCode == -1) {
            if (response.containsKey(this.getString(R.string.callback_resultmap_key_offline))) {
                String errorMessage = getString(R.string.IF_ERROR_CONNECTION);
                this.showErrorDialog(this.getString(R.string.dialog_login_error_title), errorMessage, null);
            }else{
                DocumentSubmitStatusResponse status_response = (DocumentSubmitStatusResponse) response.get(this.getString(R.string.map_document_submit_status_response));
                if(status_response != null ){
                    String error_code = status_response.code;
                    // With dzeroFlag, a status "99" leads to postFirstLogin, whose completion
                    // posts the login time; any other error shows the status error dialog.
                    if(dzeroFlag && "99".equals(status_response.documentStatus)){
                        dzeroFlag = false;
                        this.postFirstLoginWrapper();
                    }else if (error_code != null) {
                        show_document_status_error_message(error_code);
                    }
                }
            }
        } else if (responseCode == 0) {
            // A success from the onCreate request shows nothing; a user-started request opens the
            // status screen with the response as JSON.
            if(!dzeroFlag) {
                DocumentSubmitStatusResponse status_response = (DocumentSubmitStatusResponse) response.get(this.getString(R.string.map_document_submit_status_response));
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                String status_json = gson.toJson(status_response);
                bundle.putString (this.getString(R.string.bundle_document_submit_status_response), status_json);
                moveActivity(DocumentSubmitStatusActivity.class, bundle, false);
            }
        }
        //本人確認書類ステータス照会のダブルタップ対策終了
        safeButtonFlg = true;
        // Still set only when postFirstLogin was not called, so the login time is posted exactly
        // once here.
        if(dzeroFlag) {
            //前回ログイン日時ポスト
            dzeroFlag = false;
            Calendar jst = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            String today = sdf.format(jst.getTime());
            this.postTodayTimeDateWrapper(today);
        }
    }

    private void requestCodeIsTerminationDialogToEntryForm(Map<String, Object> response){
        // Tablet users go to EntryCreditActivity; smart devices open the entry form URL in a
        // custom tab, with a toast when no browser exists.
        if(response == null){return;}
        if ((response.containsKey(this.getString(R.string.callback_resultmap_key_device_type)))) {
            if( response.get(this.getString(R.string.callback_resultmap_key_device_type)).equals(this.getString(R.string.callback_resultmap_value_tablet))){
                moveActivity(EntryCreditActivity.class, null, false);
            }else if(response.get(this.getString(R.string.callback_resultmap_key_device_type)).equals(this.getString(R.string.callback_resultmap_value_smart_device))){
                String url = this.getString(R.string.url_new_entryform);
                try {
                    openCustomTab(url);
                }catch(ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void requestCodeIsPrivatePushMessage(int responseCode, Map<String, Object> response){
        if(responseCode == 0) {

            if (response != null) {
                if(response.containsKey(this.getString(R.string.callback_resultmap_key_response))){
                    PrivatePushMessageResponse ps_response = (PrivatePushMessageResponse) response.get(this.getString(R.string.callback_resultmap_key_response));

                    //リストからIDを抜き出す
                    int content_count = ps_response.business.content_id.size();
                    // Copies the content ids as strings for the database setup and the later
                    // lookup.
                    privatePushMessageList = new ArrayList<String>();
                    for (int i = 0; i < content_count; i++) {
                        privatePushMessageList.add(ps_response.business.content_id.get(i).toString());
                    }
                    //リアルムDBのセットアップ
                    this.setup_realm_private(privatePushMessageList,this);
                }
                //DBから該当するデータを取得
                if(response.containsKey(this.getString(R.string.callback_resultmap_key_display_private_dialog))){
                    // Looks up stored records for the saved ids and queues one private fragment
                    // per record while no private fragment is showing.
                    RealmWrapper dbc = new RealmWrapper(PRIVATE_PUSH_MESSAGE, this.getApplicationContext());
                    privateDialogList = dbc.getDialogDataLsit(privatePushMessageList);
                    if (privateDialogList != null && privateDialogList.size() > 0
                            && !dialgFragWrap.checkDialogFragmentDisplay(DialogFragmentWrapper.PRIVATE_MESSAGE_FRAGMENT)){
                        //あるだけフラグメント作成
                        for (RealmDataList data : privateDialogList) {
                            dialgFragWrap.setPrivateFragData(data);
                            dialgFragWrap.setDialogFragmentList(DialogFragmentWrapper.PRIVATE_MESSAGE_FRAGMENT);
                        }
                    }
                    // Marks the private API as received and tries to show, even when nothing was
                    // queued.
                    dialgFragWrap.receivedPrivatePushMessageAPI();
                    showDialogFragment();
                }


                //属性変更画面への遷移
                if(response.containsKey(this.getString(R.string.dialog_shurou_go_attribute_flag))){
                    // A true flag opens the registration change screen with the attribute flag
                    // set.
                    Object attribute_request = response.get(this.getString(R.string.dialog_shurou_go_attribute_flag));
                    if(attribute_request != null){
                        if((boolean) attribute_request){
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(this.getString(R.string.bundle_shurou_go_attribute), true);
                            this.moveActivity(HamburgerMenuTourokuHenkouActivity.class, bundle, false);
                        }
                    }
                }

                //次のダイアログを表示
                if(response.containsKey(this.getString(R.string.callback_resultmap_key_check_next_dialog))){
                    // Sent when one private message closes, to show the next one.
                    showDialogFragment();
                }

            }

        }else{
            // On failure the API is still marked received so the modal gate can open.
            dialgFragWrap.receivedPrivatePushMessageAPI();
            showDialogFragment();
        }
    }

    private void requestCodeIsAttributeInquiry(int responseCode, Map<String, Object> response){
        // Hides the progress bar started by FINANCE_FORBID_ATTRIBUTE_CHANGE.
        progressbar_control(false);

        if (responseCode == 0) {
            if(response != null) {
                if(response.containsKey(this.getString(R.string.callback_resultmap_key_attribute_inquiry))){
                    String attribute_inquiry_json = (String)response.get(this.getString(R.string.callback_resultmap_key_attribute_inquiry));
                    Bundle bundle = new Bundle();
                    bundle.putString(this.getString(R.string.callback_resultmap_key_attribute_inquiry), attribute_inquiry_json);
                    // Passes the inquiry JSON under the same key it arrived with.
                    this.moveActivity2(AttributeInquiryActivity.class, bundle, false);

                }
            }
        }else{
            // Any failure shows the connection error text.
            String errorMessage = getString(R.string.IF_ERROR_CONNECTION);
            this.showErrorDialog(this.getString(R.string.dialog_login_error_title), errorMessage, null);


        }
    }


    private void requestCodeIsDocumentSubmitMessage(Map<String, Object> response){
        if(response != null) {
            // A submit value of 99 asks for the status first; any other value starts the GENSEN
            // document submission.
            if(response.containsKey(this.getString(R.string.callback_resultmap_key_submit))) {
                if((response.get(this.getString(R.string.callback_resultmap_key_submit))).equals(this.getString(R.string.callback_resultmap_value_submit99))) {
                    // safeButtonFlg drops repeated taps until the status result returns.
                    if (safeButtonFlg) {
                        //先にステータス照会をして、遷移を切り替える
                        DocumentSubmitTask task = new DocumentSubmitTask(this, this.getApplicationContext(), mc, this);
                        task.setParameters(0,null,null);
                        task.getDocumentSubmissionStatus();
                        //本人確認書類ステータス照会のダブルタップ対策開始
                        safeButtonFlg = false;
                    }
                }else{
                    new DocumentSubmitCtrl(this,caltaVikEnv).submitStart(this,DocumentSubmitParameter.TYPE_GENSEN);
                }
            }else if(response.containsKey(this.getString(R.string.callback_resultmap_key_move_webview_direct))){
                try {
                    // Opens the web view at the DIRECT_KAKUSYUTOUROKU anchor.
                    this.moveWebviewDirect(DIRECT_KAKUSYUTOUROKU);
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }else if(response.containsKey(this.getString(R.string.callback_resultmap_key_open_browser))){
                // External links also set the web lock preference.
                String URL = (String) response.get(this.getString(R.string.callback_resultmap_key_open_browser));
                openBrowser(URL);
                new PreferenceUtil(this).setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
            }
        }
    }

    private void showErrorDialogFragment(String error_message){

        // A message-only notice with no callback.
        NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(NoticeDialogFragment.ONLY_MESSAGE);
        dialog.SetErrorMessage(error_message);
        dialog.show(getSupportFragmentManager(),"OTHER_ERROR");
    }

    private void startOnlineRepayment(){

        // Adds the payment cycle and agreement date from the stored response to the collected
        // inquiry results.
        DashBoardResponse dashBoard = this.getDashBoardResponseFromJson();

        String paymentCycleKbn = dashBoard.business.payment_cycle_kbn;
        String agreementDate = dashBoard.business.agreement_date;

        onlineRepaymentBundle.putString(getString(R.string.bundle_payment_cycle_kbn), paymentCycleKbn);
        onlineRepaymentBundle.putString(getString(R.string.bundle_payment_agreement_date), agreementDate);
        Intent intent = new Intent(DashBoardActivity.this, OnlineRepaymentAmountInputActivity.class);
        intent.putExtra(getString(R.string.bundle_online_repayment_amount), onlineRepaymentBundle);
        // onActivityResult receives the outcome under REQUEST_CODE_ONLINE_REPAYMENT.
        startActivityForResult(intent, REQUEST_CODE_ONLINE_REPAYMENT);
        // Resets the flags so the next tap waits for three fresh answers.
        getResponseBilling    = false;
        getResponsePaidOff    = false;
        getResponseMinAmount  = false;
    }

    private void show_document_defect_error_message(String error_code){

        // HTML text built from the code and a resource. The empty message makes showErrorDialog
        // use this TextView, and tapping it opens the dialer.
        String error_message = "【error" + error_code + "】" + this.getString(R.string.dialog_document_submit_error_type1);

        TextView tv = new TextView(this);
        tv.setText(Html.fromHtml(error_message));
        tv.setTextSize(18);
        tv.setPadding(20, 20, 20, 20);
        tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120-000-000"));
                try {
                    startActivity(intent);
                } catch (SecurityException | ActivityNotFoundException se) {
                    Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //エラーダイアログ
        this.showErrorDialog(this.getString(R.string.dialog_login_error_title), "", tv);


        //【Karte】書類不備情報エラー遷移
        switch (error_code) {
            // Tracker views are recorded only for codes 400, 401 and 500.
            case "400":
                Tracker.view(getString(R.string.view_name_karte_error400_defect_information), getString(R.string.view_title_karte_error400_defect_information));
                break;
            case "401":
                Tracker.view(getString(R.string.view_name_karte_error401_defect_information), getString(R.string.view_title_karte_error401_defect_information));
                break;
            case "500":
                Tracker.view(getString(R.string.view_name_karte_error500_defect_information), getString(R.string.view_title_karte_error500_defect_information));
                break;
        }
    }

    private void show_document_status_error_message(String error_code){

        String error_message;
        // Code "200" uses its own message without the code and is not tracked.
        if(error_code.equals("200")){
            error_message = this.getString(R.string.dialog_document_submit_error_type2);
        }else {
            error_message = "【error" + error_code + "】" + this.getString(R.string.dialog_document_submit_error_type1);

            //【Karte】本人確認ステータス照会エラー遷移
            switch (error_code) {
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
        tv.setText(Html.fromHtml(error_message));
        tv.setTextSize(18);
        tv.setPadding(20, 20, 20, 20);
        tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0120-000-000"));
                try {
                    startActivity(intent);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.dialog_not_found_callapp, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //エラーダイアログ
        this.showErrorDialog(this.getString(R.string.dialog_login_error_title), "", tv);
    }

    @Override
    protected void onStop() {
        Logger.i(TAG, "onStop");
        super.onStop();
        // Dismisses the QR error dialog when the screen stops.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
    }
    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");
        // Restores badges from preferences written by callbacks, then tries to show a queued
        // modal.
        super.onResume();

        // Closes any hamburger menu left open when returning.
        this.dissmissHamburgerMenu();
        this.setNoticeBadge();
        this.setWebReceiptBadge();
        PreferenceUtil util = new PreferenceUtil(this);
        // Written by the defect callback and cleared in onCreate on a fresh start.
        boolean isProofBadge = util.getPrefSettingBoolean(R.string.pref_boolean_visibility_proofbadge);
        ImageView proofBadge = (ImageView) this.findViewById(R.id.iv_proofbadge);
        if (proofBadge != null) {
            if (isProofBadge) {
                proofBadge.setVisibility(View.VISIBLE);
            } else {
                proofBadge.setVisibility(View.INVISIBLE);
            }
        }

        // ボトムメニュー更新
        this.setBottomMenu(R.id.btn_dashboard);

        // Queued modals whose gate is open show when the screen resumes.
        this.showDialogFragment();

        super.onResume();


        // Karte Screen View
        Tracker.view(getString(R.string.view_name_karte_dashboard),getString(R.string.view_title_karte_dashboard));
    }

    @Override
    protected void onRestart(){
        Logger.i(TAG, "onRestart");
        super.onRestart();
        this.setIsTapAttributeCrpJobChange(false);
        // Each return to the screen reloads the dashboard; the DASHBOARD callback draws the screen
        // again.
        DashBoardTask task = new DashBoardTask(this, this.getApplicationContext(), mc, this);
        task.setParameters(0,null,null);
        task.postData(0);
    }
    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // RESULT_OK shows the green completion dialog. RESULT_FIRST_USER shows a red dialog from
        // the title, text and HTML flag in the intent. Other results show nothing.
        if(requestCode == REQUEST_CODE_ONLINE_REPAYMENT){
            if(responseCode == RESULT_OK) {
                String title_1 = getString(R.string.dialog_common_title_1);
                String message = getString(R.string.dialog_online_repayment_ok);
                this.commonDialogLightGreen(null, title_1, message, false, "ONLINE_REPAYMENT_RESULT_OK");
            }else if(responseCode == RESULT_FIRST_USER){
                // A missing intent gives no details to show.
                if(intent == null){ return;}
                String title  = intent.getStringExtra(getString(R.string.callback_resultmap_key_error_title));
                String message = intent.getStringExtra(getString(R.string.callback_resultmap_key_error_text));
                boolean htmlFlg = intent.getBooleanExtra(getString(R.string.callback_resultmap_key_type_html), false);

                //エラーダイアログ
                this.commonDialogRed(null, title, message, htmlFlg, "ONLINE_REPAYMENT_RESULT_NG");
            }
        }


    }

 /*--------------------------------------------------------------
    コーチマーク
 --------------------------------------------------------------*/
    /**
     * コーチマーク初期化
     * @param data
     */
    private void initCoachMark(DashBoardResponse data){
        Logger.i(TAG, "initCoachMark");
        // Resets the manager's flags and picks the mode from the stored response, which may be
        // null.
        coachMarkManager.isCreateCoachMark = false;
        coachMarkManager.isCoahMarkFinish = false ;
        coachMarkManager.coachMarkMode = coachMarkManager.getCoachMarkNo(data);
        Logger.i(TAG, "CoachMarkMode = %s", Integer.valueOf(coachMarkManager.coachMarkMode));
    }

    /**
     * 吹き出し表示アニメーション
     */
    private void startFukidashiAnimation() {

        // Only a built bubble layer can animate.
        if(cm_layer_fukidashi == null){return;}

        // Fades the bubble in over 400 ms while moving it up 5 dp over 700 ms; fillAfter keeps the
        // end state.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(400);
        alphaAnimation.setFillAfter(true);

        TranslateAnimation ta = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,// fromXDelta
                Animation.ABSOLUTE, 0.0f,// toXDelta
                Animation.ABSOLUTE, 0.0f,// fromYDelta
                Animation.ABSOLUTE, -dpToPx(5));// toYDelta

        ta.setDuration(700);

        ta.setRepeatCount(0);
        ta.setFillAfter(true);

        // false gives each child its own interpolator.
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(alphaAnimation);
        as.addAnimation(ta);
        as.setFillAfter(true);

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        cm_layer_fukidashi.startAnimation(as);
    }

    /**
     * ダッシュボード背景・メニュー背景・メニューアニメーション生成
     *
     */
    private void startDashboardAnimationAlpha() {


        // Fades the background, footer and hamburger layers to half opacity over 400 ms.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0F, 0.5F);
        alphaAnimation1.setDuration(400);
        alphaAnimation1.setFillAfter(true);

        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //少し遅れて吹き出しを表示
                Handler handler = new Handler();
                // The bubble animation starts 600 ms after the first fade begins.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFukidashiAnimation();
                    }
                }, 600);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The other two layers use the same 400 ms fade.
        ivDashBoard.startAnimation(alphaAnimation1);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0F, 0.5F);
        alphaAnimation2.setDuration(400);
        alphaAnimation2.setFillAfter(true);

        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivFooterMenu.startAnimation(alphaAnimation2);

        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0.0F, 0.5F);
        alphaAnimation3.setDuration(400);
        alphaAnimation3.setFillAfter(true);

        alphaAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivBtnHamburgerMenu.startAnimation(alphaAnimation3);
    }

    /**
     * 吹き出しレイヤ生成
     *
     * @param resId
     */
    private void createCmLayerFukidashi(int resId){

        // The bubble layer holds the bubble image and a close hit area on top of it.
        cm_layer_fukidashi = new FrameLayout(this);

        // Decoded only to read the bubble's width and height for layout.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),resId);

        ivFukidashi = new ImageView(this);
        ivFukidashi.setImageResource(resId);

        ibClose = new ImageButton(this);
        // The close area is a fifth of the bubble width and its full height, placed on the right
        // edge.
        Bitmap bitmapX = coachMarkManager.createCoachMarkBitmap(bitmap.getWidth() / 5, bitmap.getHeight(), Color.BLACK, 0);
        ibClose.setImageBitmap(bitmapX);
        ibClose.setBackgroundColor(this.getResources().getColor(R.color.transparent));

        cm_layer_fukidashi.addView(ivFukidashi);
        cm_layer_fukidashi.addView(ibClose);

        // The layout params exist only after addView, so the size is set after the views are
        // added.
        ViewGroup.LayoutParams lp = ibClose.getLayoutParams();
        lp.width = bitmapX.getWidth();
        lp.height = bitmapX.getHeight();

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCoachMark(true);
            }
        });

        // Right-aligned inside the bubble.
        ibClose.setX(bitmap.getWidth() - bitmapX.getWidth());

        cm_layer_dashboard.addView(cm_layer_fukidashi);
        // 12 dp from the right edge of the overlay.
        cm_layer_fukidashi.setX(cm_layer_dashboard.getWidth() - bitmap.getWidth() - dpToPx(12));
        // Sits right above the footer. Example: overlay height 2000, footer 200, bubble 300 gives
        // y = 1500.
        cm_layer_fukidashi.setY(cm_layer_dashboard.getHeight() - (fotterRect.bottom - fotterRect.top) - bitmap.getHeight());

        // Starts invisible; startFukidashiAnimation brings it in.
        cm_layer_fukidashi.setVisibility(View.INVISIBLE);

        //吹き出し上のタッチを下のレイヤに通さない
        cm_layer_fukidashi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }



    /**
     * コーチマーク表示
     */
    private void createCoachMark(){

        // Runs once per manager state, and only for a mode other than NONE.
        Logger.i(TAG, "coachMarkMode = %d", Integer.valueOf(coachMarkManager.coachMarkMode));

        if(coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_NONE){
            return;
        }

        if(coachMarkManager.isCreateCoachMark){
            return;
        }

        cm_layer_dashboard = (RelativeLayout) this.findViewById(R.id.cm_layer_dashboard);

        // The footer's global rectangle sets the footer layer's size and position.
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.footer_menu);
        fotterRect = new Rect();
        ll.getGlobalVisibleRect(fotterRect);

        int dashboardWidth = cm_layer_dashboard.getWidth();
        int dashboardHeight = cm_layer_dashboard.getHeight();

        // Needs laid-out views; a zero width or height would make Bitmap.createBitmap throw.
        Bitmap blackBitmap = Bitmap.createBitmap(dashboardWidth , dashboardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackBitmap);


        //背景レイヤ生成
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Black at alpha 128, a half-transparent background over the whole dashboard.
        paint.setAlpha(128);
        canvas.drawRect(0f,0f,dashboardWidth,dashboardHeight, paint);

        ivDashBoard = (ImageView) this.findViewById(R.id.iv_dashboard);
        ivDashBoard.setImageBitmap(blackBitmap);
        // Tapping the background ends the coach mark for good.
        ivDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCoachMark(true);
            }
        });

        //吹き出し生成
        if(coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU){
            // The bubble image depends on the mode; other modes get no bubble.
            createCmLayerFukidashi(R.drawable.cm_furikomikouza_tourokuhenkou);
        } else if(coachMarkManager.coachMarkMode == CoachMarkManager.COACHMARK_MODE_HAM_CONTRACT_INFO){
            createCmLayerFukidashi(R.drawable.cm_db_contract_info);
        }

        //フッターレイヤ生成
        createCmLayerFooterMenu();
        // The footer layer is added on top of the content view.
        LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        this.addContentView(cm_layer_footer, _lp);
        // Aligned with the bottom of the dashboard overlay.
        cm_layer_footer.setY(cm_layer_dashboard.getHeight() - (fotterRect.bottom - fotterRect.top));

        // Set before the animations, so a second call returns early and onClick switches to coach
        // mark handling.
        coachMarkManager.isCreateCoachMark = true;

        // The fades start after 300 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDashboardAnimationAlpha();
            }
        }, 300);
    }

    /**
     * ダッシュボードフッター用コーチマーク生成
     */
    private void createCmLayerFooterMenu(){
        // The footer is split into fifths. Example: a right edge of 1080 gives an opaque 864 px
        // block and a 216 px hamburger section.
        int width = fotterRect.right;
        int height = fotterRect.bottom - fotterRect.top;

        cm_layer_footer = new LinearLayout(this);

        // Covers the first four fifths.
        Bitmap bitmap = coachMarkManager.createCoachMarkBitmap(width / 5 * 4, height, Color.BLACK, 255);
        ivFooterMenu = new ImageView(this);
        ivFooterMenu.setImageBitmap(bitmap);
        cm_layer_footer.addView(ivFooterMenu);
        // Starts invisible, like the hamburger section below.
        ivFooterMenu.setVisibility(View.INVISIBLE);

        ivFooterMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCoachMark(true);
            }
        });

        //ハンバーガーメニュー部分の生成（円形に抜く）
        Bitmap bmp = Bitmap.createBitmap(width / 5,height,Bitmap.Config.ARGB_8888);
        // The hamburger section gets a circular hole whose radius is half the footer height,
        // centred in its fifth.
        Canvas c = new Canvas(bmp);

        Path circlePath = new Path();
        // Centre at the middle of the section.
        circlePath.addCircle(width / 5 / 2, height / 2, height / 2, Path.Direction.CCW);
        // DIFFERENCE excludes the circle, so the rectangle is painted everywhere except the hole.
        c.clipPath(circlePath, Region.Op.DIFFERENCE);

        // Filled opaque outside the circle.
        c.drawRect(0, 0, width / 5, height, coachMarkManager.createPaint(Color.BLACK, 255));
        ivBtnHamburgerMenu = new ImageView(this);
        ivBtnHamburgerMenu.setImageBitmap(bmp);

        // Added after the opaque block, so it sits to its right.
        cm_layer_footer.addView(ivBtnHamburgerMenu);
        ivBtnHamburgerMenu.setVisibility(View.INVISIBLE);
    }


    /**
     * コーチマーク表示終了
     * @param isNext
     */
    private void finishCoachMark(boolean isNext){

        // Returns early once finished, so repeated taps do nothing.
        if(coachMarkManager.isCoahMarkFinish) {
            return;
        }

        // Each overlay view is removed only if it exists, since the coach mark may never have been
        // built.
        if(cm_layer_dashboard != null) {
            cm_layer_dashboard.setOnTouchListener(null);
        }

        if(ivFooterMenu != null){
            ivFooterMenu.clearAnimation();
            ivFooterMenu.setVisibility(View.INVISIBLE);
        }

        if(ivBtnHamburgerMenu != null){
            ivBtnHamburgerMenu.clearAnimation();
            ivBtnHamburgerMenu.setVisibility(View.INVISIBLE);
        }

        if(cm_layer_footer != null) {
            // Removes both footer parts from the footer layer.
            cm_layer_footer.removeView(ivFooterMenu);
            cm_layer_footer.removeView(ivBtnHamburgerMenu);
        }

        if(ivDashBoard != null) {
            ivDashBoard.clearAnimation();
            cm_layer_dashboard.removeView(ivDashBoard);
        }

        if(cm_layer_fukidashi != null) {
            cm_layer_fukidashi.clearAnimation();
            cm_layer_fukidashi.setVisibility(View.INVISIBLE);
            cm_layer_fukidashi.removeView(ivFukidashi);
            cm_layer_fukidashi.removeView(ibClose);
            cm_layer_dashboard.removeView(cm_layer_fukidashi);
        }

        // true marks the coach mark finished, records a Tracker event for its mode if it was
        // built, and tells the manager. false removes the views only.
        if(isNext){
            coachMarkManager.isCoahMarkFinish = true;
            if(coachMarkManager.isCreateCoachMark) {
                switch (coachMarkManager.coachMarkMode) {
                    case CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU:
                        Tracker.track(getString(R.string.event_name_karte_coachｍark_hamburger_clause), (TrackCompletion) null);
                        break;
                    case CoachMarkManager.COACHMARK_MODE_HAM_CONTRACT_INFO:
                        Tracker.track(getString(R.string.event_name_karte_coachmark_hamburger_clause_keiykaujoho), (TrackCompletion) null);
                        break;
                    default:
                        break;
                }
            }
            // Lets the manager record that the coach mark has finished.
            coachMarkManager.finishCoachMark();
        }
    }


    private boolean isModalFinished(){
        // True only when the API flag is set, nothing is showing or queued, no store message is
        // pending, no error dialog is open and no status request is running.
        Logger.i(TAG, "isModalFinished");
        boolean isAPIFlag = dialgFragWrap.checkAPIFlag();
        boolean isDialogFragmentShowing = dialgFragWrap.isShowingDialogFragment();
        boolean existsDialogFragment = dialgFragWrap.checkExistDialogFragment();
        boolean existsStoreDialogFragment = dialgFragWrap.checkExistStoreMessage();

        // The two extra conditions, beyond showDialogFragment's gate, keep the coach mark away
        // from error dialogs and the onCreate status request.
        boolean result = isAPIFlag && !isDialogFragmentShowing && !existsDialogFragment && !existsStoreDialogFragment && errorDialogCount == 0 && !isDocumentSubmitTaskAPIRunning;
        if (result) {
            Logger.i(TAG, "isModalFinished result = true");
            return true;
        } else {
            // A false result also ends refresh mode.
            doReflesh = false;
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // While the coach mark is up only the hamburger button responds, routed by mode; every
        // other tap is swallowed. Otherwise each tap first ends the coach mark, then acts.
        int i = v.getId();

        Bundle bundle = new Bundle();

        //コーチマーク表示中はハンバーガーメニューのみ反応する
        if(coachMarkManager.coachMarkMode != CoachMarkManager.COACHMARK_MODE_NONE && coachMarkManager.isCreateCoachMark) {

            // The FURIKOMIKOUZA mode opens the registration change screen with the proof badge
            // state; the contract info mode opens the hamburger menu.
            ImageButton btn = ((ImageButton)this.findViewById(R.id.btn_hamburger_menu));
                if(i == btn.getId()){
                    switch (coachMarkManager.coachMarkMode) {
                        case CoachMarkManager.COACHMARK_MODE_FURIKOMIKOUZA_TOUROKU_HENKOU:
                            Tracker.track(getString(R.string.event_name_karte_coachｍark_hamburger), (TrackCompletion) null);
                            ImageView view = (ImageView) findViewById(R.id.iv_proofbadge);
                            int badgeStatus = (view != null) ? view.getVisibility() : View.INVISIBLE;
                            bundle.putInt(getString(R.string.bundle_document_submit_proofbadge_status), badgeStatus);
                            moveActivity(HamburgerMenuTourokuHenkouActivity.class, bundle, false);
                            break;
                        case CoachMarkManager.COACHMARK_MODE_HAM_CONTRACT_INFO:
                            Tracker.track(getString(R.string.event_name_karte_coachmark_hamburger_keiyakujoho), (TrackCompletion) null);
                            this.showHamburgerMenu(R.id.sr_refresh,this);
                            break;
                        default:
                            break;
                        }

                    // false removes the overlay views without the finish handling of isNext true.
                    this.finishCoachMark(false);
                }

            // No other action runs while the coach mark is up.
            return;
        }
        // Any ordinary tap first ends the coach mark for good.
        this.finishCoachMark(true);

        PreferenceUtil util = new PreferenceUtil(this);
        switch (i) {

            case R.id.kaiinsettei:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_member_menu), null);
                Tracker.track(getString(R.string.event_name_karte_dashboard_kaiinmenu), (TrackCompletion) null);
                try {
                    this.moveWebviewDirect(DIRECT_TOP);
                } catch(UnsupportedEncodingException e) {
                }
                break;
            case R.id.btn_refresh:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_updateinfo_button), null);
                this.dashboard_refresh();
                break;
            case R.id.btn_dashboard:
                this.setBottomMenu(i);
                break;
            case R.id.btn_oshirase:
                analytics.logEvent(getString(R.string.firebase_string_footer_notice), null);
                moveActivityNoEffect2(NoticeListActivity.class, getBundle_proofBadge_status(), false);
                break;
            case R.id.btn_lufia:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_rufia), null);
                this.openBrowser(this.getString(R.string.url_lufia_android) + this.getString(R.string.url_lufia_android_param));
                util.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.btn_syuunyuusyoumei:
            case R.id.btn_syuunyuusyoumei2:
                analytics.logEvent(getString(R.string.firebase_string_footer_document_submit), null);
                moveActivityNoEffect2(DocumentSubmitMenuActivity.class, getBundle_proofBadge_status(), false);
                break;
            case R.id.btn_hamburger_menu:
                analytics.logEvent(getString(R.string.firebase_string_footer_menu), null);
                this.showHamburgerMenu(R.id.sr_refresh ,this);
                break;
            case R.id.btn_calendar:
                //【Karte】カレンダー登録ボタン
                Tracker.track(getString(R.string.event_name_karte_dashboard_calendar), (TrackCompletion) null);
                try {
                    // Reads the next payment date back from its text, which parseWarekiDate wrote
                    // in y/M/d form.
                    Date date = DateUtil.convertStringToDate(((TextView) this.findViewById(R.id.next_pay_day)).getText().toString(), "yyyy/MM/dd");
                    Intent in = new Intent(Intent.ACTION_INSERT);
                    in.setData(CalendarContract.Events.CONTENT_URI);
                    in.putExtra("beginTime", date.getTime());
                    in.putExtra("dtstart", date.getTime());  //開始時刻
                    // One hour later (60*60*1000 ms) as the end, for an all-day event.
                    in.putExtra("endTime", date.getTime()+60*60*1000);
                    in.putExtra("dtend",date.getTime()+60*60*1000);  //終了時刻
                    in.putExtra("allDay", true);
                    in.putExtra("title","AI期日");
                    in.putExtra("minutes", 30);
                    startActivity(in);
                } catch (android.content.ActivityNotFoundException ex) {
                    new CustomToast(getApplicationContext()).customMakeText("登録できるカレンダーがありません", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.withdrawal:
                this.showInformationDialog();
                break;
            case R.id.ib_review:
                Tracker.track(getString(R.string.event_name_karte_db_minaosu), (TrackCompletion) null);
                if(btn_finance_forbid_kbn == 34) {
                    showDocumentSubmitFinanceForbidDialog();
                }else if((btn_finance_forbid_kbn == 64)||(btn_finance_forbid_kbn == 65)||(btn_finance_forbid_kbn == 66)||(btn_finance_forbid_kbn == 67)){
                    showAttributeChangFinanceForbidDialog();
                }
                break;
            case R.id.ll_min_amount:
                // The busy flag drops taps until requestCodeIsMinAmount clears it.
                if(!isMinAmountAPIRunning){

                    isMinAmountAPIRunning = true;
                    //Firebaseカスタムイベントの登録・最低返済額確認
                    analytics.logEvent(getString(R.string.firebase_string_dashboard_minimumAmount), null);

                    Tracker.track(getString(R.string.event_name_karte_inquiry_repay), (TrackCompletion) null);

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
                    String date = sdf.format(calendar.getTime());
                    // The progress bar stays up until requestCodeIsMinAmount runs.
                    this.progressbar_control(true);
                    MinAmountTask task = new MinAmountTask(this, getApplicationContext(), mc, this);
                    task.setParameters(0,null,null,date);
                    task.getMinAmount();
                }
                break;

            case R.id.btn_online_repayment:
                Tracker.track(getString(R.string.event_name_karte_repay_internet), (TrackCompletion) null);
                // The busy flag is reset one second after each response.
                if(!isOnlineRepaymentAPIRunning){

                    isOnlineRepaymentAPIRunning                = true;
                    isShowingOnlineRepaymentDialog    = false;
                    this.progressbar_control(true);
                    OnlineRepaymentTask task = new OnlineRepaymentTask(this, getApplicationContext(), mc, this);
                    task.setParameters(0,null,null);
                    // Three requests at once: deposit inquiries "0" and "2" and a balance inquiry,
                    // reported as DI and BI.
                    task.depositInquiry("0", "0");
                    task.depositInquiry("2", "0");
                    task.balanceInquiry(DateUtil.getCurrentDate2());
                }
                break;

            case R.id.btn_furikomi_out:
              this.bankTransfer();
                break;

            // No break: ATM-out logs its own events and then falls into the shared QR start.
            case R.id.btn_atm_out:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_loan_smartphone_atm), null);
                Tracker.track(getString(R.string.event_name_karte_borrow_atm), (TrackCompletion) null);
            case R.id.btn_atm_in:
                // Keeps the ATM-in events from being logged for ATM-out.
                if(i != R.id.btn_atm_out){
                    analytics.logEvent(getString(R.string.firebase_string_dashboard_repayment_smartphone_atm), null);
                    Tracker.track(getString(R.string.event_name_karte_repay_atm), (TrackCompletion) null);
                }

                CameraPermission permission = new CameraPermission(this);
                this.setAsyncCallback(this);
                // Chooses the QR kind before a possible permission request, so a later grant uses
                // it.
                this.qr_kbn = (i == R.id.btn_atm_out)? "11" : "12";
                // When permission is missing, CameraPermission asks for it and the result comes
                // back through asyncCallback.
                if (permission.checkPermission(R.string.permission_text_camera_for_qr)) {
                    this.startQRCamera();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same extra handling as onStart, for intents delivered to the running instance.
        String qr_error = intent.getStringExtra(this.getString(R.string.bundle_string_qr_error));
        if (!TextUtils.isEmpty(qr_error)) {
            this.showQRErrorDialog(qr_error);
            intent.removeExtra(this.getString(R.string.bundle_string_qr_error));
        }

        // The version extra is removed whether or not it was set.
        if (intent.getBooleanExtra(this.getString(R.string.bundle_boolean_version_is_old), false)){
            this.showVersionUpDialog();
        }
        intent.removeExtra(this.getString(R.string.bundle_boolean_version_is_old));

        super.onNewIntent(intent);
    }


    // DialogFragmentから返ってくる
    public void onFragmentResult() {
        // Opens the increase web view when the mode allows, then posts the increase date.
        this.zowakuMoveWebView();

        PreferenceUtil util = new PreferenceUtil(this);
        DashBoardResponse dash_response = new DashBoardResponse();
        String response_json = util.getPrefSettingString(R.string.pref_response_dashboard);
        if (response_json != null) {
            dash_response = new Gson().fromJson(response_json, DashBoardResponse.class);
        }
        // Uses the stored member number, or an empty response when none is stored.
        String userid = dash_response.business.member_no;
        String date = DateUtil.getCurrentDate();
        this.postIncreaseDate(userid, date);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first ends the coach mark, then normal key handling continues.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finishCoachMark(true);
        }
        return super.onKeyDown(keyCode, event);
    }


}
