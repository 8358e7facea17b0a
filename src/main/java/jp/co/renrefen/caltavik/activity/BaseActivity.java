/*
 * A shared base activity that every screen in the app extends, wiring each screen into Firebase,
 * broadcast receivers and common UI helpers. On the first creation in a process (while the static
 * mDatabase is still null), it attaches Realtime Database listeners. These keep static fields, the
 * notice Realm store and a preference current, and any activity can read them. Each onCreate
 * registers a finish-on-broadcast receiver and a connectivity receiver, reads any dynamic link
 * into the static LinkKey, and prepares the RestController. The lifecycle methods pair up: onStop
 * unregisters the connectivity receiver and records background state, onResume re-registers it and
 * may run a lock check, and onDestroy disposes Rx subscriptions. The rest are helpers for
 * navigation, dialogs, badges, permissions and the QR scan result that subclasses call.
 */
package jp.co.renrefen.caltavik.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.common.CaltaVikEnvironment;
import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.dialog.CommonMessageLightGrayFragment;
import jp.co.renrefen.caltavik.dialog.CommonMessageLightGreenFragment;
import jp.co.renrefen.caltavik.dialog.CommonMessageRedFragment;
import jp.co.renrefen.caltavik.dialog.EntaiMessageFragment;
import jp.co.renrefen.caltavik.dialog.HamburgerMenuFragment;
import jp.co.renrefen.caltavik.dialog.PrivatePushMessageFragment;
import jp.co.renrefen.caltavik.dialog.PushMessageFragment;
import jp.co.renrefen.caltavik.dialog.ReuseMessageFragment;
import jp.co.renrefen.caltavik.fcm.MyFirebaseMessagingService;
import jp.co.renrefen.caltavik.helper.CoachMarkManager;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.receiver.ConnectReceiver;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RealmWrapper;
import jp.co.renrefen.caltavik.util.RestartUtil;
import jp.co.renrefen.caltavik.util.StringUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;

public class BaseActivity extends AppCompatActivity implements ConnectReceiver.Observer {

    /**
     * Log tag is the simple name of MyFirebaseMessagingService, not of this class, so log lines
     * written here appear under that service's name.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Receiver that finishes this activity when the app-wide activate broadcast arrives;
     * registered in onCreate and unregistered in onDestroy.
     */
    protected BroadcastReceiver mActivateReceiver;
    /**
     * Connectivity receiver that calls back onConnect and onDisconnect; it is unregistered and set
     * to null in onStop, and onResume re-creates it when null.
     */
    private ConnectReceiver mConnectReceiver;
    /**
     * Rx subscriptions tied to this activity's lifetime; created in onCreate, so addDisposable and
     * disposeDisposable must not be called before onCreate.
     */
    private List<Disposable> disposables;
    /**
     * Static so the Remote Config fetch in initializeFirebaseRemoteConfig runs once per process,
     * not once per activity.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics analytics;
    /**
     * Set in onStop from MyApplication's background flag and consumed in onResume to decide
     * whether to run the lock check.
     */
    private boolean isBackground = false;           // バックグラウンド状態を設定
    /**
     * Read from the launching intent in onCreate; when true, returning from background skips the
     * RestartUtil lock check.
     */
    private boolean islockscreen = false;           // アプリ起動時のスクリーンロックからの復帰時の処理フラグ

    /**
     * Request code for the QR scanner; onActivityResult only handles this code.
     */
    protected static final int ACTIVITY_RESULT_QR_READ = 101;
    /**
     * Static link URI shared by all activities; moveDynamicLinkActivity reads its last path
     * segment to choose a dashboard sub-screen and resets it to null after navigating.
     */
    protected static Uri dynamicUrl = null;
    /**
     * Static key of a pending dynamic link, the last path segment of the link, kept only when it
     * is a key of DynamicLinkMap; cleared once moveDynamicLinkActivity has handled it.
     */
    protected static String LinkKey = null;
    /**
     * Maps a dynamic link key (a URL_AppLink name) to the activity class it opens; built once by
     * CreateAppLinkMap.
     */
    protected static HashMap<String,Class> DynamicLinkMap = null;
    protected PushMessageFragment mPushFragment;
    /**
     * Notice kinds passed to RealmWrapper: 100 for the public app_notice feed, 101 for segment
     * notices, 0 when only reading the badge state.
     */
    protected final int NOSET_PUSH_MESSAGE = 0;
    protected final int PUBLIC_PUSH_MESSAGE = 100;
    protected final int PRIVATE_PUSH_MESSAGE = 101;
    protected PrivatePushMessageFragment mPrivatePushFragment;
    private AsyncCallback callback;
    /**
     * Static callback told when the tax or My Number campaign dates change through onChildChanged;
     * onChildAdded does not call it.
     */
    private static AsyncCallback callbackCampaign;
    /**
     * The constant names double as dynamic link path segments and as the keys of DynamicLinkMap,
     * so renaming one changes which link URL is recognised.
     */
    protected enum URL_AppLink{
        WebSubmissionScreen,
        app,
        member,
        ;
    }
    public AlertDialog versionUpDialog;
    protected ReuseMessageFragment mReuseFragment;
    public AlertDialog storeReviewDialog;

    protected final int INIT_WALKTHROUGH = 0;
    protected final int INIT_TERMS = 1;
    protected final int INIT_PRIVACYPOLICY = 2;
    protected final int INIT_FINISHED = 3;
    protected final int INIT_DASHBOARD = 5;

    protected final int SELECT_DOCUMENT_GENSEN = 100;
    protected final int SELECT_DOCUMENT_KYUUYO = 101;

    // Firebase Realtime Database のキー名
    private final String CAMP_START = "campStart";
    private final String CAMP_END = "campEnd";
    private final String DISP_TERM = "dispString";
    private final String CAMP_URL = "url";
    private final String NEWYEARHOLIDAY_START = "newYearHolidayStart";
    private final String NEWYEARHOLIDAY_END = "newYearHolidayEnd";
    private final String NEWYEARHOLIDAY_STR = "str";
    private final String GW_START = "gwStart";
    private final String GW_END = "gwEnd";
    private final String GW_STR = "gwStr";
    private final String GW_TITLE = "gwTitle";
    private final String CAMP_TAX_START = "campStart";
    private final String CAMP_TAX_END = "campEnd";
    private final String CAMP_MYNUMBER_START = "campStart";
    private final String CAMP_MYNUMBER_END = "campEnd";
    private final String JOINCOMPANY_START = "joinComStart";
    private final String JOINCOMPANY_END = "joinComEnd";
    private final String JOINCOMPANY_STR = "joinComStr";

    /**
     * Static flags shared across all activities in the process, so a value set by one screen is
     * seen by every other screen.
     */
    protected static boolean isCampaignDisped;
    protected static boolean mIsAleadyDisp;

    protected EntaiMessageFragment mEntaiFragment;
    public static CaltaVikEnvironment caltaVikEnv;

    /**
     * Static database handle; its being null is the test in onCreate for whether the one-time
     * listeners still need to be attached in this process.
     */
    static protected FirebaseDatabase mDatabase;
    /**
     * Each child listener query is capped at the last 30 children when ordered by value.
     */
    private final int FB_RDB_GET_MAX = 30;

    /**
     * Static singleton handle refreshed in every onCreate; any activity can reach it through this
     * field.
     */
    public static CoachMarkManager coachMarkManager;

    public BaseActivity() {
    }

    /**
     * Order matters here: the database listeners are attached before the receivers, and
     * DynamicLinkMap must exist before checkFirebaseDynamicLink, because its success callback
     * looks keys up in that map. Remote Config and the listener setup are guarded by statics, so
     * they run once per process. The receivers, the disposables list and the REST setup run on
     * every creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // PUSH関連
        FirebaseMessaging.getInstance().getToken().
                addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // The token is only fetched here; a failed fetch is logged and otherwise
                        // ignored.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                    }
                });

        // Guarded by the static handle, so the listeners attach only once per process. They stay
        // attached after this activity is destroyed and keep writing to the static fields, Realm
        // and preferences. setup_campaign is not among them.
        if(mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance();
            setup_realm();
            setup_campaign_syusyo();
            setup_NewYearHoliday();
            setup_GW();
            setup_campaign_tax();
            setup_campaign_myNumber();
            document_submit_date_text();
        }

        analytics = FirebaseAnalytics.getInstance(this);
        initializeFirebaseRemoteConfig();

        // RESTFUL API のコンテキストエンドポイントを設定
        mc.setContext(this.getApplicationContext());
        mc.setEndpoint(getString(R.string.apiserver));
        mc.initRetrofit();

        isBackground = false;

        // ブロードキャストレシーバーを設定
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name with a resource suffix added, so only this app's activate
        // broadcast matches.
        intentFilter.addAction(getPackageName() + getString(R.string.broadcast_activate));
        if (mActivateReceiver != null) {
            unregisterReceiver(mActivateReceiver);
        }

        // ブロードキャスト活性化用のレシーバーを設定
        final BaseActivity base = this;
        // Any activity that receives this broadcast finishes itself. The one exception is a
        // LoginActivity that receives the login value in the activity extra, which stays open so a
        // second login screen does not close the current one.
        mActivateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String activity = intent.getStringExtra(getString(R.string.bundle_broadcast_activity));
                if (activity != null && activity.equals(getString(R.string.bundle_broadcast_activity_login))
                        && base instanceof LoginActivity) {
                    // 2回目のログイン画面は無視する
                    return;
                }
                finish();
            }
        };
        // Registered with the activity context; onDestroy must unregister it, or the receiver
        // leaks with the activity.
        registerReceiver(mActivateReceiver, intentFilter);

        // インターネット接続状態の監視
        IntentFilter connectfilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (mConnectReceiver != null) {
            unregisterReceiver(mConnectReceiver);
        }
        mConnectReceiver = new ConnectReceiver(this);
        registerReceiver(mConnectReceiver, connectfilter);

        // A fresh list on every creation; disposables added by an earlier instance are not carried
        // over.
        disposables = new ArrayList<>();

        islockscreen = getIntent().getBooleanExtra(getString(R.string.bundle_boolean_lock_unlock), false);

        versionUpDialog = null;

        // Built once per process; the map is static and is never rebuilt while non-null.
        if (DynamicLinkMap == null){
            CreateAppLinkMap();
        }
        checkFirebaseDynamicLink();

        // Both singletons are stored in static fields so helpers and other screens can use them
        // without a context.
        caltaVikEnv = CaltaVikEnvironment.getInstance(this.getApplicationContext());
        coachMarkManager = CoachMarkManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop sets mConnectReceiver to null, so it is re-registered here each time the activity
        // comes back to the foreground.
        if (mConnectReceiver == null) {
            mConnectReceiver = new ConnectReceiver(this);
            registerReceiver(mConnectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        // The lock check runs only when onStop saw the app go to the background, and only when the
        // activity was not launched from the lock-screen path. The flag is cleared first, so one
        // return from background triggers at most one check.
        if (isBackground) {
            isBackground = false;
            if (!islockscreen) {
                RestartUtil utility = new RestartUtil(this, null);
                utility.checkLock(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dialogs are dismissed and dropped on stop so a dialog is not left attached to a stopped
        // activity's window; showVersionUpDialog rebuilds a new one when it is needed again.
        if(versionUpDialog!=null){
            if(versionUpDialog.isShowing()) {
                versionUpDialog.dismiss();
            }
            versionUpDialog=null;
        }

        if(storeReviewDialog!=null){
            if(storeReviewDialog.isShowing()) {
                storeReviewDialog.dismiss();
            }
            storeReviewDialog=null;
        }

        // バックグランド状態設定
        isBackground = ((MyApplication) getApplication()).isIsbackground();
        // インターネット通信接続チェック登録解除
        if (this.mConnectReceiver != null) {
            unregisterReceiver(mConnectReceiver);
            mConnectReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added through addDisposable before the activate receiver is
        // released.
        disposeDisposable();

        if(mActivateReceiver!=null) {
            unregisterReceiver(mActivateReceiver); /**** Broadcastreceiverを登録解除 ****/
            mActivateReceiver=null;
        }
    }

    // ネットワーク接続時の動作は各クラス毎に記述すること
    @Override
    public void onConnect() {
    }

    // ネットワーク未接続時の動作は各クラス毎に記述すること
    @Override
    public void onDisconnect() {
    }


    /***************************************************************************
     ******** バージョンが古い時の表示
     **************************************************************************/
    @SuppressLint("StringFormatInvalid")
    public void showVersionUpDialog() {
        // An earlier instance of the dialog is dismissed first so repeated calls never stack two
        // version dialogs. The dialog cannot be cancelled, and its only button opens the store
        // page.
        if(versionUpDialog!=null){
            if(versionUpDialog.isShowing()) {
                versionUpDialog.dismiss();
            }
            versionUpDialog=null;
        }
        final Context context = getApplicationContext();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.dialog_oldversion_text);
        dialogBuilder.setCancelable(false);
        final String packagename = context.getPackageName();
        dialogBuilder.setNeutralButton(
                R.string.update_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri;
                        String url;
                        url = "https://play.google.com/store/apps/details?id="+packagename;
                        uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The intent is started from the application context, not the activity,
                        // which needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        // The Play Store package is set explicitly; when it is missing,
                        // ActivityNotFoundException sends the same URL to openBrowserGooglePlay,
                        // which shows a toast if no browser exists either.
                        intent.setPackage("com.android.vending");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            openBrowserGooglePlay(url);
                        }

                    }
                });
        versionUpDialog=dialogBuilder.create();
        versionUpDialog.show();
    }

    /***************************************************************************
     ******** ストアレビューのダイアログ
     **************************************************************************/
    /**
     *  ストアレビュー画面に遷移
     */
    @SuppressLint("StringFormatInvalid")
    public void showStoreReviewDialog() {
        // Same rebuild-and-show pattern as showVersionUpDialog, but with two buttons. Accept logs
        // an analytics event and a Tracker event and then opens the store. Later logs the matching
        // events and dismisses the dialog. Tracker.view is recorded just before the dialog is
        // shown.
        if(storeReviewDialog!=null){
            if(storeReviewDialog.isShowing()) {
                storeReviewDialog.dismiss();
            }
            storeReviewDialog=null;
        }
        final Context context = getApplicationContext();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.dialog_store_review);
        dialogBuilder.setCancelable(false);
        final String packagename = context.getPackageName();
        dialogBuilder.setPositiveButton(
                R.string.review_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //アクセス解析
                        analytics.logEvent(getString(R.string.firebase_string_review_Accept),null);
                        Tracker.track(getString(R.string.event_name_karte_dialog_review_go),
                                (TrackCompletion) null);

                        Uri uri;
                        String url;
                        url = "https://play.google.com/store/apps/details?id="+packagename;
                        uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        intent.setPackage("com.android.vending");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            openBrowserGooglePlay(url);
                        }
                    }
                });

        dialogBuilder.setNegativeButton(
                R.string.review_later,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //アクセス解析
                        analytics.logEvent(getString(R.string.firebase_string_review_Later),null);
                        Tracker.track(getString(R.string.event_name_karte_dialog_review_atode),
                                (TrackCompletion) null);

                        dialog.dismiss();
                    }
                });
        storeReviewDialog=dialogBuilder.create();

        // アクセス解析
        Tracker.view(getString(R.string.view_name_karte_dialog_review),
                getString(R.string.view_title_karte_dialog_review));

        storeReviewDialog.show();
    }

    /***************************************************************************
     ******** REALM関連
     **************************************************************************/
    protected void setup_realm() {
        // Mirrors the last 30 app_notice children, ordered by value, into Realm as public notices.
        // Added and changed children are stored under their snapshot key, and removed children are
        // deleted. Any exception while mapping a snapshot is swallowed, so a malformed child is
        // skipped without stopping the listener.
        RealmWrapper realmWrapper = new RealmWrapper(PUBLIC_PUSH_MESSAGE, getApplicationContext());
        DatabaseReference databaseReference =
                mDatabase.getReference("app_notice");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    try {
                        FirebaseRDB_Data rdbData = dataSnapshot.getValue(FirebaseRDB_Data.class);
                        realmWrapper.accceptData(rdbData,dataSnapshot.getKey());
                    } catch (Exception e) {
                    }
                }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    try {
                        FirebaseRDB_Data rdbData = dataSnapshot.getValue(FirebaseRDB_Data.class);
                        realmWrapper.accceptData(rdbData,dataSnapshot.getKey());
                    } catch (Exception e) {
                    }
                }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        FirebaseRDB_Data rdbData = dataSnapshot.getValue(FirebaseRDB_Data.class);
                        realmWrapper.deleteData(rdbData);
                    } catch (Exception e) {
                    }
                }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                }
                }
        );
    }
    /**
     * Fetches each segment once under segment_notice and stores each non-null result in Realm as a
     * private notice. The callback is then fired with code 0, tag PRIVATEPUSHMESSAGE and a map
     * whose display-private-dialog key holds null. For an empty list, the callback runs at once
     * and synchronously.
     */
    protected void setup_realm_private(List<String> SegmentList, AsyncCallback callBack) {
        RealmWrapper realmWrapper = new RealmWrapper(PRIVATE_PUSH_MESSAGE, getApplicationContext());
        final int SizeCount = SegmentList.size();
        if (SizeCount > 0) {
            // A one-element array, because the anonymous listener can only capture effectively
            // final locals; the array lets every completion increment the shared count.
            final int[] i = {0};
            DatabaseReference databaseReference = mDatabase.getReference("segment_notice");
            for (String segment : SegmentList) {
                databaseReference.child(segment).get().addOnCompleteListener(
                        new OnCompleteListener<DataSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DataSnapshot> task) {
                                // このセグメントに属しているデータをRealmへ
                                if (task.isSuccessful()) {
                                    FirebaseRDB_Data rdbData = task.getResult().getValue(FirebaseRDB_Data.class);
                                    if (rdbData != null) {
                                        realmWrapper.accceptData(rdbData, task.getResult().getKey());
                                    }
                                }
                                i[0]++;
                                // The counter is raised on every completion, successful or not,
                                // and a snapshot with no data still counts. The callback therefore
                                // fires once, on the completion that brings the count up to
                                // SizeCount. For example, with three segments it fires after the
                                // third completion. A failed fetch is counted too, so the callback
                                // is still invoked when a fetch fails.
                                if (SizeCount == i[0]) {
                                    Map<String, Object> pramMap = new HashMap<String, Object>();
                                    pramMap.put(getString(R.string.callback_resultmap_key_display_private_dialog), null);
                                    callBack.asyncCallback(0, "PRIVATEPUSHMESSAGE", pramMap);
                                }
                            }
                        });
            }
        } else {
            Map<String, Object> pramMap = new HashMap<String, Object>();
            pramMap.put(getString(R.string.callback_resultmap_key_display_private_dialog),null);
            callBack.asyncCallback(0, "PRIVATEPUSHMESSAGE", pramMap);
        }
    }

    /***************************************************************************
     ******** キャンペーン間関連
     **************************************************************************/
    protected void setup_campaign() {
        // Each child of campaign_term is one key/value pair. A recognised key fills the matching
        // static field. Any other key clears all three fields, so the result depends on arrival
        // order. For example, campStart followed by an unknown key leaves mCampStart null.
        DatabaseReference databaseReference =
                mDatabase.getReference("campaign_term");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("campStart".equals(key)) {
                                mCampStart = value;
                            } else if ("campEnd".equals(key)) {
                                mCampEnd = value;
                            } else if ("dispString".equals(key)) {
                                mDispTerm = value;
                            } else {
                                mCampStart = null;
                                mCampEnd = null;
                                mDispTerm = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("campStart".equals(key)) {
                                mCampStart = value;
                            } else if ("campEnd".equals(key)) {
                                mCampEnd = value;
                            } else if ("dispString".equals(key)) {
                                mDispTerm = value;
                            } else {
                                mCampStart = null;
                                mCampEnd = null;
                                mDispTerm = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }
    /**
     * Campaign fields filled by setup_campaign; null until the matching child arrives or after an
     * unrecognised key resets them.
     */
    protected static String mCampStart = null;
    protected static String mCampEnd = null;
    protected static String mDispTerm = null;

    /**
     * Same key/value pattern for campaign_income_proof, feeding the Syusyo start and end fields
     * and mCampUrl. An unrecognised key clears all three. Because a failed String conversion
     * throws inside the try, it leaves the fields unchanged rather than clearing them.
     */
    protected void setup_campaign_syusyo() {
        DatabaseReference databaseReference =
                mDatabase.getReference("campaign_income_proof");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("campStart".equals(key)) {
                                mCampStartSyusyo = value;
                            } else if ("campEnd".equals(key)) {
                                mCampEndSyusyo = value;
                            } else if ("url".equals(key)) {
                                mCampUrl = value;
                            } else {
                                mCampStartSyusyo = null;
                                mCampEndSyusyo = null;
                                mCampUrl = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("campStart".equals(key)) {
                                mCampStartSyusyo = value;
                            } else if ("campEnd".equals(key)) {
                                mCampEndSyusyo = value;
                            } else if ("url".equals(key)) {
                                mCampUrl = value;
                            } else {
                                mCampStartSyusyo = null;
                                mCampEndSyusyo = null;
                                mCampUrl = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }
    /**
     * Static so that every activity sees the latest values pushed from the database, whichever
     * instance attached the listener.
     */
    protected static String mCampStartSyusyo = null;
    protected static String mCampEndSyusyo = null;
    protected static String mCampUrl = null;

    /**
     * Same pattern for new_year_holiday. The keys newYearHolidayStart, newYearHolidayEnd and str
     * feed the three fields below, and any other key clears them.
     */
    protected void setup_NewYearHoliday() {
        DatabaseReference databaseReference =
                mDatabase.getReference("new_year_holiday");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("newYearHolidayStart".equals(key)) {
                                mCampStartNewYearHoliday  = value;
                            } else if ("newYearHolidayEnd".equals(key)) {
                                mCampEndNewYearHoliday = value;
                            } else if ("str".equals(key)) {
                                mNewYearHolidayStr = value;
                            } else {
                                mCampStartNewYearHoliday = null;
                                mCampEndNewYearHoliday = null;
                                mNewYearHolidayStr = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("newYearHolidayStart".equals(key)) {
                                mCampStartNewYearHoliday  = value;
                            } else if ("newYearHolidayEnd".equals(key)) {
                                mCampEndNewYearHoliday = value;
                            } else if ("str".equals(key)) {
                                mNewYearHolidayStr = value;
                            } else {
                                mCampStartNewYearHoliday = null;
                                mCampEndNewYearHoliday = null;
                                mNewYearHolidayStr = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }
    protected static String mCampStartNewYearHoliday = null;
    protected static String mCampEndNewYearHoliday = null;
    protected static String mNewYearHolidayStr = null;

    /**
     * Same pattern for gw_notice, with four recognised keys: gwStart, gwEnd, gwStr and gwTitle. An
     * unrecognised key clears the start, end and string fields only.
     */
    protected void setup_GW() {
        DatabaseReference databaseReference =
                mDatabase.getReference("gw_notice");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("gwStart".equals(key)) {
                                mCampStartGW  = value;
                            } else if ("gwEnd".equals(key)) {
                                mCampEndGW = value;
                            } else if ("gwStr".equals(key)) {
                                mGWStr = value;
                            } else if ("gwTitle".equals(key)) {
                                mGWTitle = value;
                            } else {
                                mCampStartGW = null;
                                mCampEndGW = null;
                                mGWStr = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if ("gwStart".equals(key)) {
                                mCampStartGW  = value;
                            } else if ("gwEnd".equals(key)) {
                                mCampEndGW = value;
                            } else if ("gwStr".equals(key)) {
                                mGWStr = value;
                            } else if ("gwTitle".equals(key)) {
                                mGWTitle = value;
                            } else {
                                mCampStartGW = null;
                                mCampEndGW = null;
                                mGWStr = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }
    protected static String mCampStartGW = null;
    protected static String mCampEndGW = null;
    protected static String mGWStr = null;
    protected static String mGWTitle = null;

    // 住民税キャンペーンの開始・終了日を受け取る
    protected void setup_campaign_tax() {
        // Listens on campaign_jyuminzei for campStart and campEnd; any other key clears both
        // dates. Only a changed child notifies callbackCampaign with the tag CAMPAIGN_TAX, so
        // values that arrive first through onChildAdded are stored without notice.
        DatabaseReference databaseReference = mDatabase.getReference("campaign_jyuminzei");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if("campStart".equals(key)){
                                mCompTaxStart = value;
                            }else if("campEnd".equals(key)){
                                mCompTaxEnd = value;
                            }else{
                                mCompTaxStart = null;
                                mCompTaxEnd = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if("campStart".equals(key)){
                                mCompTaxStart = value;
                            }else if("campEnd".equals(key)){
                                mCompTaxEnd = value;
                            }else{
                                mCompTaxStart = null;
                                mCompTaxEnd = null;
                            }
                            // The callback runs inside the try, so an exception thrown by the
                            // registered callback is swallowed as well.
                            if(callbackCampaign != null){
                                callbackCampaign.asyncCallback(0,"CAMPAIGN_TAX",null);
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }
    protected static String mCompTaxStart = null;
    protected static String mCompTaxEnd = null;

    // マイナンバーキャンペーンの開始・終了日を受け取る
    protected void setup_campaign_myNumber() {
        // Same as setup_campaign_tax, but for campaign_mynumber; changed children notify
        // callbackCampaign with the tag CAMPAIGN_MYNUMBER.
        DatabaseReference databaseReference = mDatabase.getReference("campaign_mynumber");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if("campStart".equals(key)){
                                mCompMyNumberStart = value;
                            }else if("campEnd".equals(key)){
                                mCompMyNumberEnd = value;
                            }else{
                                mCompMyNumberStart = null;
                                mCompMyNumberEnd = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        try {
                            String key = dataSnapshot.getKey();
                            String value = dataSnapshot.getValue(String.class);
                            if("campStart".equals(key)){
                                mCompMyNumberStart = value;
                            }else if("campEnd".equals(key)){
                                mCompMyNumberEnd = value;
                            }else{
                                mCompMyNumberStart = null;
                                mCompMyNumberEnd = null;
                            }
                            if(callbackCampaign != null){
                                callbackCampaign.asyncCallback(0,"CAMPAIGN_MYNUMBER",null);
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }
    protected static String mCompMyNumberStart = null;
    protected static String mCompMyNumberEnd = null;

    // 【送付状】期間に応じて送付状表示有無を切り替える
    protected void document_submit_date_text() {
        // Each added or changed top-level child is scanned as a list of period entries. An entry
        // missing any of joinComStart, joinComEnd or joinComStr is skipped. An entry whose period
        // fails checkTerm writes an empty preference and the scan continues. The first entry that
        // passes writes its joinComStr and stops the scan. With entries A (out of period) and then
        // B (in period), the preference is set to empty and then to B's text.
        DatabaseReference databaseReference = mDatabase.getReference("document_submit_date_text");
        databaseReference.orderByValue().limitToLast(FB_RDB_GET_MAX).addChildEventListener(
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        TimeUtil timeUtil = new TimeUtil();
                        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        while (iterator.hasNext()) {
                            DataSnapshot child = iterator.next();
                            try {
                                String joinComStart = child.child("joinComStart").getValue(String.class);
                                String joinComEnd = child.child("joinComEnd").getValue(String.class);
                                String joinComStr = child.child("joinComStr").getValue(String.class);
                                // Incomplete entries leave the preference as it is; if every entry
                                // is incomplete, the stored text is unchanged.
                                if (TextUtils.isEmpty(joinComStart) || TextUtils.isEmpty(joinComEnd) || TextUtils.isEmpty(joinComStr)) {
                                    continue;
                                }
                                // Writing the empty string before continuing means that when every
                                // complete entry fails the check, the preference ends up empty.
                                if (!timeUtil.checkTerm(joinComStart, joinComEnd)) {
                                    preferenceUtil.setPrefSettingString(R.string.pref_string_document_submit_date_text, "");
                                    continue;
                                }
                                preferenceUtil.setPrefSettingString(R.string.pref_string_document_submit_date_text, joinComStr);
                                break;
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        // Same logic as onChildAdded, so an edit in the database replaces the
                        // stored text using the same first-passing-entry rule.
                        TimeUtil timeUtil = new TimeUtil();
                        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                        while (iterator.hasNext()) {
                            DataSnapshot child = iterator.next();
                            try {
                                String joinComStart = child.child("joinComStart").getValue(String.class);
                                String joinComEnd = child.child("joinComEnd").getValue(String.class);
                                String joinComStr = child.child("joinComStr").getValue(String.class);
                                if (TextUtils.isEmpty(joinComStart) || TextUtils.isEmpty(joinComEnd) || TextUtils.isEmpty(joinComStr)) {
                                    continue;
                                }
                                if (!timeUtil.checkTerm(joinComStart, joinComEnd)) {
                                    preferenceUtil.setPrefSettingString(R.string.pref_string_document_submit_date_text, "");
                                    continue;
                                }
                                preferenceUtil.setPrefSettingString(R.string.pref_string_document_submit_date_text, joinComStr);
                                break;
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                }
        );
    }

    /***************************************************************************
     ******** リモートコンフィグの生成と読み出し
     **************************************************************************/
    private void initializeFirebaseRemoteConfig(){
        // The static field is the once-per-process guard. Settings use the builder defaults, and
        // fetchAndActivate both fetches and applies the values. The callback is tied to this
        // activity, so it is dropped if the activity stops first.
        if(mFirebaseRemoteConfig!=null){
            // リモートコンフィグはアプリで一度だけ
            return;
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            // fetchAndActivate reports true only when newly fetched values were
                            // activated. The user_group property is therefore pushed to Analytics
                            // only on a real update, and only when it is non-empty.
                            if( updated ){
                                String user_group = mFirebaseRemoteConfig.getString("user_group");
                                if (!user_group.equals("")){
                                    analytics.setUserProperty("user_group",user_group);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Replacing the stored intent lets later getIntent calls, such as dissmissHamburgerMenu and
     * setProofBadge, see the extras of the newest launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    // Disposableを登録するメソッド
    public void addDisposable(Disposable disposable) {
        // Null is ignored, so callers may pass the result of a subscription that was never
        // created.
        if(disposable==null) return;
        disposables.add(disposable);
    }

    // Disposableの破棄処理
    public void disposeDisposable() {
        // Only undisposed entries are disposed, and the list is cleared afterwards, so calling
        // this twice is harmless.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    /**
     * Despite its name, this only hides the soft keyboard for the view's window. When hideFlg is
     * true it uses HIDE_IMPLICIT_ONLY, otherwise HIDE_NOT_ALWAYS.
     */
    protected void showKeyboard(View v,boolean hideFlg){
        int hideFlags ;

        if (hideFlg) {
            hideFlags  = InputMethodManager.HIDE_IMPLICIT_ONLY;
        } else {
            hideFlags  = InputMethodManager.HIDE_NOT_ALWAYS;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), hideFlags);
    }

    // アクティビティを遷移させるメソッド
    public void moveActivity(Class cls, Bundle bundle, boolean flgFinish) {
        // アクティビティクラスとコンテキストを指定
        Intent intent = new Intent(getApplicationContext(), cls);
        // バンドルが指定されれば設定する
        if(bundle != null)intent.putExtras(bundle);
        // 移動先のクラス名ログ出力
        Logger.i(TAG, "moveActivity = " + cls.getSimpleName());
        // アクティビティを起動
        startActivity(intent);

        // フラグが有効ならばfinishも行う
        if(flgFinish == true) {
            // moveActivity starts the target with default flags and logs its simple name;
            // finishing afterwards removes the current screen from the back stack.
            finish();
        }
    }
    /**
     * The CLEAR_TOP and SINGLE_TOP flags make an existing instance of the target come to the
     * front. Any activities above it are closed and it receives onNewIntent instead of a new
     * instance being created.
     */
    public void moveActivity2(Class cls, Bundle bundle, boolean flgFinish) {
        // アクティビティクラスとコンテキストを指定
        Intent intent = new Intent(getApplicationContext(), cls);
        // バンドルが指定されれば設定する
        if(bundle != null)intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // アクティビティを起動
        startActivity(intent);

        // フラグが有効ならばfinishも行う
        if(flgFinish == true) {
            finish();
        }
    }
    // 画面遷移アニメーション抑止した上で遷移させる
    public void moveActivityNoEffect2(Class cls, Bundle bundle, boolean flgFinish) {
        // アクティビティクラスとコンテキストを指定
        Intent intent = new Intent(getApplicationContext(), cls);
        // バンドルが指定されれば設定する
        if(bundle != null)intent.putExtras(bundle);
        // Same flags as moveActivity2. The transition animation is suppressed whether or not the
        // current activity finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // アクティビティを開始
        startActivity(intent);
        // アニメーションを抑止
        overridePendingTransition(0,0);
        // フラグが有効ならばfinishも行う
        if(flgFinish == true) {
            finish();
        }
    }
    /**
     * Unlike moveActivityNoEffect2, the animation is suppressed only when finishing, and it is set
     * after finish so it applies to the closing transition.
     */
    public void moveActivityNoEffect3(Class cls, Bundle bundle, boolean flgFinish) {
        // アクティビティクラスとコンテキストを指定
        Intent intent = new Intent(getApplicationContext(), cls);
        // バンドルが指定されれば設定する
        if(bundle != null)intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // アクティビティを起動
        startActivity(intent);
        // フラグが有効ならばfinishとアニメーション抑止を行う
        if(flgFinish == true) {
            finish();
            overridePendingTransition(0,0);
        }
    }

    // ブラウザの起動
    protected void openBrowser(String url) {
        // ブラウザの起動
        Uri uri = Uri.parse(url);
        // Opens any http or other URL in whatever app handles ACTION_VIEW; when none exists, a
        // toast is shown instead of a crash.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BaseActivity.this, getString(R.string.no_active_apps_for_Browser),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The same as openBrowser but with the Play Store message in the toast; it is the fallback
     * used by the store dialogs.
     */
    protected void openBrowserGooglePlay(String url) {
        // ブラウザの起動
        Uri uri = Uri.parse(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BaseActivity.this, getString(R.string.no_active_apps_for_PlayStore),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the QR request code with RESULT_OK is handled. The scanned text is taken from the
     * SCAN_RESULT extra. A value of 1 to 30 ASCII letters or digits opens QRResultActivity with
     * the company code and the QR kind copied from the result extras. Any other value, or no value
     * at all, shows the read-error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        switch (requestCode) {
            case ACTIVITY_RESULT_QR_READ:
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();

                    String codeScanned = "";
                    boolean isReadSuccessful = false;

                    for(String key : bundle.keySet()){
                        if(key != null) {
                            if (key.equals("SCAN_RESULT")) {
                                codeScanned = new String(bundle.getString(key));
                                if (key.equals("SCAN_RESULT") || key.equals("SCAN_RESULT_FORMAT")) {
                                    isReadSuccessful = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(codeScanned)) {
                        // The regex accepts only 1 to 30 ASCII letters and digits. For example,
                        // ABC123 passes, while abc-1 (hyphen) or a 31-character code is treated as
                        // a failed read.
                        if (Pattern.compile("^[a-zA-Z0-9]{1,30}$").matcher(codeScanned).matches()) {
                            Intent intent = new Intent();
                            Bundle bundle1 = new Bundle();
                            String s_bundlequrcode_str = getString(R.string.bundle_string_qr_kbn);
                            // The QR kind is forwarded unchanged from the scanner's result bundle
                            // under the same resource key.
                            bundle1.putString(s_bundlequrcode_str, bundle.getString(s_bundlequrcode_str));
                            bundle1.putString(getString(R.string.bundle_string_qr_company_code), codeScanned);
                            moveActivity(QRResultActivity.class, bundle1, false);
                            isReadSuccessful = true;
                        } else {
                            // 形式不正のコードは読み取り失敗とする
                            isReadSuccessful = false;
                        }
                    }

                    if (!isReadSuccessful){
                        Toast.makeText(BaseActivity.this, getString(R.string.msg_rq_read_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * 非同期処理結果を取得するためのコールバックを登録する
     * @param callback 非同期処理結果開示用のコールバック
     */
    public void setAsyncCallback(AsyncCallback callback) {
        // This instance callback receives the permission result from onRequestPermissionsResult;
        // passing null turns the report off.
        this.callback = callback;
    }
    /**
     * キャンペーン情報の変更を通知するためのコールバックを登録する
     * @param callback 非同期処理結果開示用のコールバック
     */
    public static void setAsyncCallbackCampaign(AsyncCallback callback) {
        // Static, so a single callback serves every activity, and a later registration replaces
        // the earlier one.
        callbackCampaign = callback;
    }

    /**
     * A permission counts as allowed only if its grant result says granted and PermissionChecker
     * also reports it granted now. A single denial makes the whole result false. Empty arrays
     * leave it true. The callback gets code 0, the request code as a string, and the boolean under
     * the permission_is_allow key.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Boolean allPermitted = true;
        if (grantResults.length >= 0) {
            // 結果配列からリクエスト許可状況を取得する
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermitted = false;
                }
            }
        }

        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                allPermitted = false;
            }
        }
        if (this.callback != null) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(getString(R.string.permission_is_allow), allPermitted);
            this.callback.asyncCallback(0, String.valueOf(requestCode), resultMap);
        }
    }
    /**
     * The same RestController singleton that onCreate configures; getMc exposes it to fragments
     * and helpers.
     */
    protected final RestController mc = RestController.getInstance();

    public RestController getMc() {
        return mc;
    }

    protected String getAppLinkKey(String dynamicUrl) {
        return null;
    }

    // ダイナミックリンク（ナビゲーション）
    protected void checkFirebaseDynamicLink(){
        // ダイナミックリンクから起動された場合に処理する
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    // A link is kept only when its last path segment is a key of DynamicLinkMap.
                    // For example, a link ending in /member stores member, which maps to
                    // TransferInput, while an unknown segment leaves LinkKey null. A launch
                    // without a link gives null data and leaves LinkKey untouched.
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // リンクを取得
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            if(deepLink != null){
                                LinkKey = deepLink.getLastPathSegment();
                                if (DynamicLinkMap.get(LinkKey) == null){
                                    LinkKey = null;
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed lookup is only logged; LinkKey stays as it was.
                        Log.d("DEBUG", "getDynamicLink:onFailure", e);
                    }
                });

    }

    /**
     * The three URL_AppLink names map to the document submit menu, the dashboard and TransferInput
     * respectively.
     */
    private void CreateAppLinkMap(){
        DynamicLinkMap = new HashMap<>();
        DynamicLinkMap.put(URL_AppLink.WebSubmissionScreen.name(), DocumentSubmitMenuActivity.class);
        DynamicLinkMap.put(URL_AppLink.app.name(), DashBoardActivity.class);
        DynamicLinkMap.put(URL_AppLink.member.name(), TransferInput.class);
    }
    /**
     * this.LinkKey refers to the static pending key, while the parameter is the key the caller
     * expects. Navigation happens only when they match. A non-dashboard target is opened directly.
     * The dashboard target branches on the last segment of dynamicUrl to open a sub-screen.
     */
    protected void moveDynamicLinkActivity(String LinkKey){
        Logger.i(TAG, "moveDynamicLinkActivity = " + LinkKey);
        if (this.LinkKey == null) return;

        if (this.LinkKey.equals(LinkKey)){
            Class cls = DynamicLinkMap.get(this.LinkKey);
            if (cls != null){
                if (cls.getSimpleName().equals(DashBoardActivity.class.getSimpleName()))
                {
                    if (dynamicUrl != null) {
                        String dynamicPaht = dynamicUrl.getLastPathSegment();
                        Logger.i(TAG, "dynamicPath = %s", dynamicUrl.getLastPathSegment());

                        // For example, hamburger-kaesu opens HamburgerMenuKaesuActivity, while
                        // launch brings the dashboard to the front with CLEAR_TOP. Unlisted
                        // segments such as hamburger-top open nothing here.
                        switch (dynamicPaht){
                            case "hamburger-kariru":
                                moveActivity(HamburgerMenuKariruActivity.class, null, false);
                                break;
                            case "hamburger-kaesu":
                                moveActivity(HamburgerMenuKaesuActivity.class, null, false);
                                break;
                            case "hamburger-tourokuhenkou":
                                moveActivity(HamburgerMenuTourokuHenkouActivity.class, null, false);
                                break;
                            case "hamburger-sonota":
                                moveActivity(HamburgerMenuSonotaActivity.class, null, false);
                                break;
                            case "app-setting":
                                moveActivity(SettingActivity.class, null, false);
                                break;
                            case "docsubmit-status":
                                moveActivity(DocumentSubmitMenuActivity.class, null, false);
                                break;
                            case "attribute-modification":
                                moveActivity(HamburgerMenuTourokuHenkouActivity.class, null, false);
                                break;
                            case "other-document-etc":
                                moveActivity(DocumentSubmitMenuActivity.class, null, false);
                                break;
                            case "launch":
                                moveActivity2(DashBoardActivity.class, null, false);
                                break;
                        }
                        // For these paths the pending key is cleared but dynamicUrl is kept and
                        // the method returns at once, so the stored URL stays available to
                        // whichever screen reads it next.
                        if(dynamicPaht.equals("hamburger-top")
                                || dynamicPaht.equals("docsubmit-status")
                                || dynamicPaht.equals("attribute-modification")
                                || dynamicPaht.equals("other-document-etc")
                                || dynamicPaht.equals("hamburger-tourokuhenkou")) {

                            this.LinkKey = null;
                            return;
                        }
                    }

                    dynamicUrl = null;
                }
                else {
                    moveActivity(cls, null, false);
                    dynamicUrl = null;
                }
            }
        }
        // Reached for a mismatched key as well as after navigation, so the pending key is consumed
        // by the first call that gets past the null check.
        this.LinkKey = null;
    }

    protected void skipFirstSetting(){
        // True when the pending key is one of the three URL_AppLink names; in that case the
        // first-setting preference is marked done so the link target is not held up by the setup
        // flow.
        boolean isFirstSettingSkip = (LinkKey != null && (LinkKey.equals(URL_AppLink.WebSubmissionScreen.name()) || LinkKey.equals(URL_AppLink.app.name())  || LinkKey.equals(URL_AppLink.member.name())  )   );
        if (isFirstSettingSkip)
        {
            final PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
            preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_firstsetting, true);
        }
    }

    // プログレスバーのレイアウトにVisibilityを設定する
    protected void progressbar_control(boolean isOpen){
        // Layouts without a progressparent view are ignored, so screens that have no progress
        // overlay can call this safely.
        ConstraintLayout progressParent = findViewById(R.id.progressparent);
        if (progressParent == null){
            return;
        }
        if (isOpen) {
            progressParent.setVisibility(View.VISIBLE);
        } else {
            progressParent.setVisibility(View.GONE);
        }
    }

    /**
     * The menu button is disabled before the dialog opens; re-enabling it is left to
     * setHamburgerActive(true) from the caller or callback. The tag HamburgerMenuFragment must
     * match the lookup in dissmissHamburgerMenu.
     */
    protected void showHamburgerMenu(int ViewId, AsyncCallback callBack){
        // 対象のViewがなければ何もしない
        if (findViewById(ViewId) == null){
            return;
        }
        // メニューボタンを無効にする
        setHamburgerActive(false);
        int menuHeight = findViewById(ViewId).getHeight();
        FragmentManager manager = getSupportFragmentManager();
        HamburgerMenuFragment hamburgerMenuFragment = HamburgerMenuFragment.newInstance();
        hamburgerMenuFragment.setAsyncCallback(callBack);
        hamburgerMenuFragment.show(manager, "HamburgerMenuFragment");
    }

    /**
     * Works with setBundle_hamburger_dissmiss_flg: when the launching intent carries the flag, the
     * open menu is closed. The extra is then removed so the same intent does not close it again on
     * a later call.
     */
    protected void dissmissHamburgerMenu(){
        Intent intent = getIntent();
        String key = getString(R.string.bundle_hamburger_dismiss_flg);
        Boolean flg = intent.getBooleanExtra(key,false);
        // フラグがあれば表示中のハンバーガーメニューを閉じる
        if(flg){
            FragmentManager manager = getSupportFragmentManager();
            DialogFragment hamburger = (DialogFragment) manager.findFragmentByTag("HamburgerMenuFragment");
            if(hamburger != null){
                hamburger.dismiss();
            }
            intent.removeExtra(key);
        }
    }

    protected void setNoticeBadge(){
        // Type 0 means this wrapper is used only to ask whether unread notices exist; a missing
        // badge view is ignored.
        RealmWrapper realmWrapper = new RealmWrapper(NOSET_PUSH_MESSAGE, getApplicationContext());
        boolean displayBadge = realmWrapper.displayNoticeBadge();
        ImageView imageView = findViewById(R.id.iv_noticebadge);

        if (imageView != null){
            if(displayBadge){
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Packs the current proof-badge visibility so the next activity can apply it with
     * setProofBadge; without the view, INVISIBLE is sent.
     */
    protected Bundle getBundle_proofBadge_status(){
        Bundle bundle = new Bundle();
        ImageView proofbadge = findViewById(R.id.iv_proofbadge);
        int status = View.INVISIBLE;
        if (proofbadge != null) {
            status = proofbadge.getVisibility();
        }
        bundle.putInt(getString(R.string.bundle_document_submit_proofbadge_status), status);

        return bundle;
    }

    /**
     * Reads the visibility packed by getBundle_proofBadge_status. Without the extra, the badge is
     * INVISIBLE.
     */
    protected void setProofBadge(){
        Intent intent = getIntent();
        String key = getString(R.string.bundle_document_submit_proofbadge_status);
        int status = intent.getIntExtra(key, View.INVISIBLE);

        ImageView proofBadge = findViewById(R.id.iv_proofbadge);
        if (proofBadge != null){
            proofBadge.setVisibility(status);
        }
    }

    /**
     * The badge is hidden once the read preference is set. This requires the current layout to
     * contain iv_unread_mark_web_receipt.
     */
    protected void setWebReceiptBadge(){
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        boolean isDisableBadge = preferenceUtil.getPrefSettingboolean(R.string.pref_boolean_continue_web_receipt_readbadge);

        ImageView receiptBadge = findViewById(R.id.iv_unread_mark_web_receipt);
        receiptBadge.setVisibility(isDisableBadge ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Produces the extra that dissmissHamburgerMenu looks for in the next activity's intent.
     */
    protected Bundle setBundle_hamburger_dissmiss_flg(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg),true);

        return bundle;
    }

    protected void setHamburgerActive(boolean isActive){
        ImageButton hamburgerDocument = findViewById(R.id.btn_hamburger_menu);
        if (hamburgerDocument != null) {
            hamburgerDocument.setEnabled(isActive);
        }
    }

    /**
     * Uses the platform AlertDialog, not the AppCompat one used elsewhere, and cannot be
     * cancelled; only the OK button closes it.
     */
    protected void offlineDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.dialog_login_error_title));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.IF_ERROR_CONNECTION));
        alertDialogBuilder.setPositiveButton(R.string.button_ok,
                (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.show();
    }

    /**
     * Removes only carriage returns, line feeds and tabs; other markup stays. For example,
     * a\r\n\tb becomes ab, and null gives an empty string.
     */
    protected String withoutHTMLTags(String arg){
        String returntext = "";

        if (arg != null){
            returntext = arg.replace("\r", "").replace("\n", "").replace("\t","");
        }
        return returntext;
    }

    /**
     * The fragment reads the title and message from a two-item list in that order. If show throws
     * IllegalStateException because state was already saved, the fragment is added with
     * commitAllowingStateLoss instead, so the dialog may be lost on restore.
     */
    protected void commonDialogRed(AsyncCallback callback,String title,String message,boolean isHTML,String tag){
        ArrayList<String> data = new ArrayList<>();
        data.add(title);
        data.add(message);

        CommonMessageRedFragment commonMessageRedFragment = CommonMessageRedFragment.newInstance();
        commonMessageRedFragment.setAsyncCallback(callback);
        commonMessageRedFragment.setData(data);
        commonMessageRedFragment.setHTMLFlg(isHTML);
        try {
            commonMessageRedFragment.show(getSupportFragmentManager(), tag);
        }catch (IllegalStateException e){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(commonMessageRedFragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same flow as commonDialogRed, with the light-green fragment.
     */
    protected void commonDialogLightGreen(AsyncCallback callback,String title,String message,boolean isHTML,String tag){
        ArrayList<String> data = new ArrayList<>();
        data.add(title);
        data.add(message);
        CommonMessageLightGreenFragment commonMessageLightGreenFragment = CommonMessageLightGreenFragment.newInstance();
        commonMessageLightGreenFragment.setAsyncCallback(callback);
        commonMessageLightGreenFragment.setData(data);
        commonMessageLightGreenFragment.setHTMLFlg(isHTML);
        try {
            commonMessageLightGreenFragment.show(getSupportFragmentManager(), tag);
        }catch (IllegalStateException e){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(commonMessageLightGreenFragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same flow as commonDialogRed, with the light-gray fragment.
     */
    protected void commonDialogLightGray(AsyncCallback callback,String title,String message,boolean isHTML,String tag){
        ArrayList<String> data = new ArrayList<>();
        data.add(title);
        data.add(message);
        CommonMessageLightGrayFragment commonMessageLightGrayFragment = CommonMessageLightGrayFragment.newInstance();
        commonMessageLightGrayFragment.setAsyncCallback(callback);
        commonMessageLightGrayFragment.setData(data);
        commonMessageLightGrayFragment.setHTMLFlg(isHTML);
        try {
            commonMessageLightGrayFragment.show(getSupportFragmentManager(), tag);
        }catch (IllegalStateException e){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(commonMessageLightGrayFragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void openCustomTab(String url){

        // Default Custom Tabs settings; Uri.parse does not check the URL, so an invalid string
        // reaches launchUrl as it is.
        CustomTabsIntent build = new CustomTabsIntent.Builder().build(); // chromeなど標準ブラウザが起動する
        build.launchUrl(this, Uri.parse(url));
    }

    protected String getVersionName() {

        // Returns this package's versionName, or an empty string when the package lookup fails.
        PackageManager packageManager = getPackageManager();// パッケージマネージャーオブジェクトを取得

        String versionName;
        try {
            // パッケージ名を元にパッケージ情報オブジェクトを取得
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName =  packageInfo.versionName; // バージョン情報を取得
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }

        return versionName;
    }

    protected void setIsTapAttributeCrpJobChange(boolean value) {

        // Stored in preferences, so the value outlives this activity and the process.
        new PreferenceUtil(getApplicationContext()).setPrefSettingBoolean(R.string.pref_is_tap_attribute_crp_job_change, value);
    }

    protected Boolean isTapAttributeCrpJobChange() {

        // A stored null is read as false.
        Boolean value = new PreferenceUtil(getApplicationContext()).getPrefSettingBoolean(R.string.pref_is_tap_attribute_crp_job_change);
        if (value != null) {
            return value;
        }

        return false;
    }

    /**
     * Scales by screen density and rounds to the nearest pixel. For example, 16 dp at density 2.75
     * gives 44 px. Negative input or missing resources return 0.
     */
    protected int dpToPx(int dp) {
        if (getResources() == null) {
            return 0;
        }

        if (dp < 0) {
            return 0;
        }

        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Parses the dashboard JSON cached in preferences. An empty or missing string, or JSON that
     * Gson rejects, yields a new empty DashBoardResponse instead of an exception.
     */
    protected DashBoardResponse getDashBoardResponseFromJson() {

        PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
        String response = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        DashBoardResponse data = new DashBoardResponse();

        if (!StringUtil.isNullorEmpty(response)) {

            try {
                data = new Gson().fromJson(response, DashBoardResponse.class);
            } catch (JsonSyntaxException e) {
                // 未処理
            } catch (JsonIOException e) {
                // 未処理
            }
        }
        return data;
    }

}
