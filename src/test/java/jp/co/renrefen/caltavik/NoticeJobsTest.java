/*
 * Runs the app under Robolectric against a JSON file that FirebaseDatabase reads through
 * FILE_PROPERTY, and checks where notices end up: the modals on the login and dashboard screens,
 * the notice list with its badge and read marks, the detail screen, and push notifications. The
 * @Before method writes that file with dates relative to the current time, then calls
 * Host.restartProcess and Host.server before any screen opens. The @After method clears the
 * property and deletes the file. Two tests drive the screens, one feeds push messages to the
 * messaging service, and two call the public and private Realm utilities directly.
 */
package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.activity.NoticeListActivity;
import jp.co.renrefen.caltavik.activity.SplashActivity;
import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.fcm.MyFirebaseMessagingService;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RealmPrivateCtlUtil;
import jp.co.renrefen.caltavik.util.RealmPublicCtlUtil;

/**
 * Notices from the Realtime Database stand-in, their list, detail, badge and modals, and push messages.
 * The database file is written with dates around now, so the display windows hold whenever the tests run.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /**
     * A long, so `days * DAY` in at() is computed in long arithmetic. For example, -40 days is
     * -3,456,000,000 ms, which is beyond the int range.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Each notice's page URL is this prefix plus its key, so assertions can compare a WebView's
     * last loaded URL against URL + key.
     */
    private static final String URL = "http://127.0.0.1:18765/web/notice_";
    /**
     * A fresh temporary file for each test, deleted again in noDatabase.
     */
    private File database;

    @Before
    public void database() throws Exception {
        database = File.createTempFile("firebase-database", ".json");
        // Five notices. public_now is in its display window, with a list end 10 days ahead.
        // public_old's list end was yesterday. 1001 and 9999 are in their windows. 1002's display
        // window ended yesterday, but it stays listable for 10 more days.
        Files.write(database.toPath(), ("{\"app_notice\": {"
                + notice("public_now", "営業時間のお知らせ", -2, 5, 10, 1) + ","
                + notice("public_old", "終了したキャンペーン", -40, -30, -1, 1) + "},"
                + "\"segment_notice\": {"
                + notice("1001", "ご返済日が近づいています", -1, 3, 10, 1) + ","
                + notice("1002", "ご利用可能額のご案内", -3, -1, 10, 1) + ","
                + notice("9999", "ほかの会員へのお知らせ", -1, 3, 10, 1) + "}}").getBytes(StandardCharsets.UTF_8));
        // Set before Host.restartProcess, so that the app started afterwards is pointed at this
        // test's file.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getPath());
        Host.restartProcess();
        Host.server();
    }

    @After
    public void noDatabase() {
        // Cleared so that nothing run later in the same JVM is pointed at the deleted file.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        database.delete();
    }

    /** A notice shown from begin to end (days from now), listed until listEnd. */
    private static String notice(String key, String title, int begin, int end, int listEnd, int showCount) {
        // The keys, including the display_peirod_* names, match the fields that data() fills on
        // FirebaseRDB_Data. created_at equals the display begin, and the summary is empty.
        return "\"" + key + "\": {\"URL\": \"" + URL + key + "\", \"icon\": \"info\", \"title\": \"" + title
                + "\", \"summary\": \"\", \"created_at\": \"" + at(begin)
                + "\", \"display_peirod_begin\": \"" + at(begin)
                + "\", \"display_peirod_end\": \"" + at(end) + "\", \"display_peirod_list_end_date\": \"" + at(listEnd)
                + "\", \"show_count\": " + showCount + "}";
    }

    private static String at(int days) {
        // Minute precision in the JVM's default time zone. at(0) is the current minute, so a
        // notice with begin 0 starts no later than now.
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() + days * DAY));
    }

    /**
     * Walks the whole flow: splash, login modal, login, the dashboard's modals, the list and each
     * detail, then a restart.
     */
    @Test
    public void noticesReachTheListWithTheBadgeAndStayReadAfterARestart() {
        // splash() returns the intent for LoginActivity, and Host.open starts it.
        Activity login = Host.open(splash(new Intent()));
        Host.settle(login);
        // The newest public notice in its display window comes up as the modal on the login screen.
        assertEquals(URL + "public_now", modalUrl(login, "SHOW_PUSH_MESSAGE"));
        // The login modal has to be closed before the login form is used.
        close(login, "SHOW_PUSH_MESSAGE");

        Activity dashboard = dashboard((LoginActivity) login);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iv_noticebadge).getVisibility());
        // taro's limit-change modal comes first
        ((DialogFragment) fragment(dashboard, "FRAGMENT_TAG")).getDialog().findViewById(R.id.ib_close).performClick();
        // Idles so the dismissal runs before the next modal is looked up under the same tag.
        Host.idle(dashboard);
        // N10ND06Y names the account's segments 1001 and 1002; the one inside its display window is the modal.
        assertEquals(URL + "1001", modalUrl(dashboard, "FRAGMENT_TAG"));
        close(dashboard, "FRAGMENT_TAG");
        // A first visit: the coach mark leaves only the menu button working; the menu's own closes on back.
        dashboard.findViewById(R.id.btn_hamburger_menu).performClick();
        Host.idle(dashboard);
        Host.idle(dashboard);
        ((DialogFragment) fragment(dashboard, "HamburgerMenuFragment")).getDialog().onBackPressed();
        Host.idle(dashboard);

        // Clicks the dashboard's notice button and opens the list that it starts.
        Activity list = openNoticeList(dashboard);
        RecyclerView rows = list.findViewById(R.id.rv_notice_list);
        // Newest first; the notice past its list end and the other member's segment are not there.
        assertEquals(List.of("ご返済日が近づいています", "営業時間のお知らせ", "ご利用可能額のご案内"), titles(rows));
        // Keys in the order of the expected titles, sorted by display begin. 1001 began 1 day ago,
        // public_now 2 days ago, and 1002 3 days ago.
        String[] keys = {"1001", "public_now", "1002"};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            // The mark is visible on an unread row and turns invisible once its detail has been
            // opened (checked below).
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_already_read).getVisibility());
            row.performClick();
            // A row starts its detail for a result. The detail must show the same title and load
            // URL + key.
            Activity detail = Host.open(shadowOf(list).getNextStartedActivityForResult().intent);
            assertEquals(titles(rows).get(i), text(detail, R.id.tv_notice_detail_title));
            WebView contents = detail.findViewById(R.id.wv_notice_contents);
            assertEquals(URL + keys[i], shadowOf(contents).getLastLoadedUrl());
            // Idles the list so that the returning detail's effect reaches row i before its mark
            // is checked.
            Host.idle(list);
            assertEquals(View.INVISIBLE, rows.getChildAt(i).findViewById(R.id.iv_already_read).getVisibility());
        }
        // A freshly opened list shows no badge once all three notices are read.
        assertEquals(View.INVISIBLE, openNoticeList(dashboard).findViewById(R.id.iv_noticebadge).getVisibility());

        // After the restart the list is opened directly, without logging in. The read marks and
        // rows must come from what was stored before.
        Host.restartProcess();
        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_noticebadge).getVisibility());
        RecyclerView after = again.findViewById(R.id.rv_notice_list);
        // Still three rows: the same filtering applies after the restart.
        assertEquals(3, after.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, after.getChildAt(i).findViewById(R.id.iv_already_read).getVisibility());
        }
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensItsNotice() {
        // The notification's title and body travel under the gcm.n keys. The notice key travels
        // under the app's string resource, which the tap intent must carry back.
        Context app = RuntimeEnvironment.getApplication();
        // Two pushes before any tap: the notification left is the second, and its tap carries its own notice.
        for (String key : new String[] {"public_old", "public_now"}) {
            Bundle message = new Bundle();
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", "お知らせ");
            message.putString("gcm.n.body", "営業時間が変わります");
            message.putString(app.getString(R.string.bundle_string_push_notification_key), key);
            // Each message goes to a newly created service instance.
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage(message));
        }

        // Only the notification with id 0 is read. It carries public_now, the second push, so the
        // second post is the one kept under that id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("お知らせ", shadowOf(notification).getContentTitle().toString());
        // The PendingIntent's saved intent is what a tap would start: SplashActivity, with the
        // notice key as an extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("public_now", tap.getStringExtra(app.getString(R.string.bundle_string_push_notification_key)));

        // The tap intent goes through splash like a launch, and the pushed notice comes up as the
        // login modal.
        Activity login = Host.open(splash(tap));
        Host.settle(login);
        assertEquals(URL + "public_now", modalUrl(login, "SHOW_PUSH_MESSAGE"));
    }

    /** Through the app's own util, a notice is stored, found by its conditions and marked read. */
    @Test
    public void aStoredNoticeIsFoundByItsWindowsAndMarkedRead() {
        // These calls go straight to the Realm utility, with no screen involved.
        Context app = RuntimeEnvironment.getApplication();
        RealmPublicCtlUtil store = new RealmPublicCtlUtil();
        // Four notices. "now" is in its window with a show count of 2. "future" begins tomorrow.
        // "gone" stopped being listed yesterday. "shown" is in its window with a count of 0.
        store.accept_data(data("営業時間", -2, 5, 10, 2), "now", app);
        store.accept_data(data("予告", 1, 5, 10, 2), "future", app);
        store.accept_data(data("掲載終了", -40, -30, -1, 2), "gone", app);
        store.accept_data(data("表示回数切れ", -1, 5, 10, 0), "shown", app);

        // Only "now" qualifies for the dialog: "future" has not begun, "gone" has ended, and
        // "shown" has a count of 0.
        assertEquals("now", store.get_dialog_data().getKey());
        List<String> listed = new ArrayList<>();
        for (RealmDataList notice : store.get_notice_list(app)) {
            listed.add(notice.getKey());
        }
        // The list is bounded by the list end only; newest display begin first.
        assertEquals(List.of("future", "shown", "now"), listed);
        // The badge is on while any listed notice is unread.
        assertTrue(store.display_notice_badge(app));

        // Two decrements bring "now" from 2 to 0, after which no notice qualifies for the dialog.
        store.decrement_show_count("now");
        store.decrement_show_count("now");
        assertNull(store.get_dialog_data());
        // Marks all three listed notices read, so after the restart the badge is off.
        for (String key : listed) {
            store.notice_Already_read(key, app);
        }
        // A notice delivered again keeps its read state and show count.
        store.accept_data(data("営業時間（更新）", -2, 5, 10, 2), "now", app);
        // A new util instance after the restart reads only what was stored.
        Host.restartProcess();
        RealmPublicCtlUtil reopened = new RealmPublicCtlUtil();
        assertTrue(reopened.get_notice("now").getisReaded());
        assertEquals("営業時間（更新）", reopened.get_notice("now").getTitle());
        // All listed notices are read, so the badge is off.
        assertEquals(false, reopened.display_notice_badge(app));
        assertNull(reopened.get_dialog_data());
    }

    @Test
    public void segmentNoticesAreTheMembersOwnAndReadPerMember() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtil prefs = new PreferenceUtil(app);
        // The member whose segment notices are stored and read below.
        prefs.setPrefSettingString(R.string.pref_response_dashboard, "{\"business\":{\"member_no\":\"10000001\"}}");
        RealmPrivateCtlUtil store = new RealmPrivateCtlUtil();
        store.accept_data(data("返済日", -1, 3, 10, 1), "1001", app);
        store.accept_data(data("表示終了", -5, -1, 10, 1), "1002", app);
        // "1003" begins in the current minute, which makes it the newest.
        store.accept_data(data("新しい", 0, 3, 10, 1), "1003", app);

        // The id list repeats 1001 and includes 1002, whose window has ended. The result holds
        // 1003 and 1001 once each, newest display begin first.
        List<RealmDataList> modals = store.get_dialog_data_list(List.of("1001", "1002", "1001", "1003"), app);
        assertEquals(2, modals.size());
        assertEquals("1003", modals.get(0).getKey());
        assertEquals("1001", modals.get(1).getKey());
        assertTrue(store.display_notice_badge(app));

        // Marks 1001 read for member 10000001 only.
        store.notice_Already_read("1001", app);
        assertTrue(store.get_notice("1001").getisReaded());
        // Another member signed in on this device sees none of them.
        prefs.setPrefSettingString(R.string.pref_response_dashboard, "{\"business\":{\"member_no\":\"10000003\"}}");
        // Another member gets null rather than an empty list.
        assertNull(store.get_notice_list(app));
        assertEquals(false, store.display_notice_badge(app));
    }

    /**
     * The same dates as notice(), but the page URL here is URL + title rather than URL + key.
     */
    private static FirebaseRDB_Data data(String title, int begin, int end, int listEnd, int showCount) {
        FirebaseRDB_Data data = new FirebaseRDB_Data();
        data.URL = URL + title;
        data.title = title;
        data.created_at = at(begin);
        data.display_peirod_begin = at(begin);
        data.display_peirod_end = at(end);
        data.display_peirod_list_end_date = at(listEnd);
        data.show_count = showCount;
        return data;
    }

    /** Starts Splash with the intent; the host ends its animation (Robolectric draws none) and Splash routes on. */
    private static Intent splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Host.idle(splash);
        LottieAnimationView animation = splash.findViewById(R.id.splashAnimation);
        ((LottieDrawable) animation.getDrawable()).endAnimation();
        // Host.settle returns the next started intent, which the test requires to be
        // LoginActivity.
        Intent next = Host.settle(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in taro on the login screen, through SMS verification and the first-login settings when asked. */
    private static Activity dashboard(LoginActivity login) {
        // Switches the login form to the login-ID mode before filling in the ID and password.
        login.findViewById(R.id.select_login_id).performClick();
        ((EditText) login.findViewById(R.id.loginid)).setText("taro.test@example.com");
        ((EditText) login.findViewById(R.id.loginpass)).setText("TaroPass2024");
        login.findViewById(R.id.loginsubmit).performClick();
        // Opens whatever screen the submit started.
        Activity screen = Host.open(Host.settle(login));
        if (screen.findViewById(R.id.sms_phone_number_group) != null) {
            RadioGroup numbers = screen.findViewById(R.id.sms_phone_number_group);
            ((RadioButton) numbers.getChildAt(0)).setChecked(true);
            screen.findViewById(R.id.sms_auth_code_submit).performClick();
            Host.idle(screen);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            screen = Host.open(Host.settle(screen));
            ((EditText) screen.findViewById(R.id.sms_otp_input_form)).setText(Host.server().lastCode());
            screen.findViewById(R.id.sms_otp_input_submit).performClick();
            screen = Host.open(Host.settle(screen));
        }
        // The first-login settings screen, when present, is completed with its defaults.
        if (screen.findViewById(R.id.btn_setting_complete) != null) {
            screen.findViewById(R.id.btn_setting_complete).performClick();
            screen = Host.open(Host.settle(screen));
        }
        // Lets the final screen finish its startup work before it is returned.
        Host.settle(screen);
        return screen;
    }

    private static Activity openNoticeList(Activity from) {
        from.findViewById(R.id.btn_oshirase).performClick();
        Activity list = Host.open(Host.settle(from));
        Host.idle(list);
        return list;
    }

    /**
     * Returns Object, and callers cast it to DialogFragment. An unknown tag gives null.
     */
    private static Object fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Closes the modal with its own close button, then idles so the dismissal runs.
     */
    private static void close(Activity activity, String tag) {
        ((DialogFragment) fragment(activity, tag)).getDialog().findViewById(R.id.btn_popup_close).performClick();
        Host.idle(activity);
    }

    /** The page that the notice modal with this tag shows. */
    private static String modalUrl(Activity activity, String tag) {
        DialogFragment modal = (DialogFragment) fragment(activity, tag);
        // Uses the tag as the failure message, so a missing modal names itself.
        assertNotNull(tag, modal);
        // The modal's page is whatever URL its webView_popup loaded last.
        return shadowOf((WebView) modal.getDialog().findViewById(R.id.webView_popup)).getLastLoadedUrl();
    }

    /**
     * Reads only the rows laid out as children, which here covers all three notices.
     */
    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_notice_title)).getText().toString());
        }
        return titles;
    }
}
