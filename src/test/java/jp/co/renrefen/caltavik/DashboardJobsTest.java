/*
 * Logs in through the app against the stub server and checks what the dashboard shows and reloads:
 * its figures, the gauge angle, badges and modals, the version-update dialog, and dynamic links
 * that pass through splash and login. The gauge angle is read back from Robolectric's legacy
 * canvas, which records each arc drawn. A test can first replace the server's data with an edited
 * copy of the data file through standIn, which restarts the server on that copy. The server is
 * also restarted before and after every test, so edits and loans stay within one test.
 */
package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.next;
import static jp.co.renrefen.caltavik.JobSteps.shownDialog;
import static jp.co.renrefen.caltavik.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitMenuActivity;
import jp.co.renrefen.caltavik.activity.DocumentSubmitStatusActivity;
import jp.co.renrefen.caltavik.activity.HamburgerMenuKariruActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.activity.SplashActivity;
import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.dialog.DocumentSubmit2DialogFragment;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.model.TransferLoanEntity;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.RealmPrivateCtlUtil;
import jp.co.renrefen.caltavik.util.RealmPublicCtlUtil;

/** The dashboard, the version-update prompt and deep links, from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DashboardJobsTest {

    /**
     * This restart happens before any standIn call in a test body, so the edited data set up by
     * standIn replaces the default data for that test only.
     */
    @Before
    @After
    public void freshStandIn() {
        Host.restartServer();
    }

    @Test
    public void dashboardShowsTheAccountItsBadgesAndModalsAndReloads() throws Exception {
        // taro's last income document came back with a defect
        standIn(data -> {
            // The submission is appended after the account's existing ones, and the proof badge
            // and document modal checked later follow from it.
            JsonObject defect = new JsonObject();
            defect.addProperty("documentType", "00");
            defect.addProperty("documentStatus", "40");
            defect.addProperty("firstSubmissionDate", "2024-05-10");
            defect.addProperty("reSubmissionDate", "");
            account(data, "taro.test@example.com").getAsJsonArray("submissions").add(defect);
        });
        // The controller is kept so that the dashboard can later be paused and resumed.
        ActivityController<DashBoardActivity> controller = JobSteps.dashboard("taro.test@example.com", "TaroPass2024");
        DashBoardActivity dashboard = controller.get();
        assertEquals("380,000", text(dashboard, R.id.goriyokanogaku));
        assertEquals("120,000", text(dashboard, R.id.goriyozandaka));
        assertEquals("500,000", text(dashboard, R.id.goriyogendogaku));
        // The next payment amount is only checked to be a non-zero figure in thousands format.
        assertTrue(text(dashboard, R.id.next_pay_amount).matches("[1-9][0-9,]*"));
        // The gauge is a half circle, so the balance slice is 180 × 120,000 / 500,000 = 43.2
        // degrees.
        assertEquals(180 * 120000 / 500000f, balanceSliceDegrees(dashboard), 0.01);

        // the payment-day bar counts down the last ten days before the next payment
        LocalDate due = LocalDate.parse(text(dashboard, R.id.next_pay_day), DateTimeFormatter.ofPattern("yyyy/M/d"));
        // This counts the days from today to the due date. The bar is expected only for 0 to 10
        // days, and the red count then shows that number.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), due);
        View bar = dashboard.findViewById(R.id.repayment_day_bar);
        assertEquals(days >= 0 && days <= 10 ? View.VISIBLE : View.GONE, bar.getVisibility());
        if (days <= 10) {
            assertEquals(String.valueOf(days), text(dashboard, R.id.tv_repayment_day_red));
        }

        // the limit change recorded for taro (300,000 raised to 500,000, in 10,000s), then the document defect
        assertEquals("30 50", JobSteps.dialogText(R.id.tv_before2) + " " + JobSteps.dialogText(R.id.tv_after2));
        // Closing the limit-change modal lets the document-defect modal come up, and the idle runs
        // that step.
        shownDialog().findViewById(R.id.ib_close).performClick();
        Host.idle(dashboard);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iv_proofbadge).getVisibility());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG") instanceof DocumentSubmit2DialogFragment);

        // the notice badge: gone once every notice is read, back with a new unread one
        Context context = RuntimeEnvironment.getApplication();
        // Every notice in both the public and the private store is marked read, and a null list
        // counts as empty.
        List<RealmDataList> notices = new RealmPublicCtlUtil().get_notice_list(context);
        for (RealmDataList notice : notices == null ? Collections.<RealmDataList>emptyList() : notices) {
            new RealmPublicCtlUtil().notice_Already_read(notice.getKey(), context);
        }
        notices = new RealmPrivateCtlUtil().get_notice_list(context);
        for (RealmDataList notice : notices == null ? Collections.<RealmDataList>emptyList() : notices) {
            new RealmPrivateCtlUtil().notice_Already_read(notice.getKey(), context);
        }
        // The badge is checked after a pause and resume, so its state comes from the resume path
        // rather than from the first load.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.iv_noticebadge).getVisibility());
        // The new public notice has a display period that began an hour ago (3,600,000 ms) and
        // ends a day ahead (86,400,000 ms), so it is current and unread and the badge returns.
        FirebaseRDB_Data notice = new FirebaseRDB_Data();
        SimpleDateFormat minutes = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        notice.title = "新しいお知らせ";
        notice.created_at = notice.display_peirod_begin = minutes.format(new Date(System.currentTimeMillis() - 3600_000));
        notice.display_peirod_end = notice.display_peirod_list_end_date = minutes.format(new Date(System.currentTimeMillis() + 86400_000));
        new RealmPublicCtlUtil().accept_data(notice, "notice_test", context);
        controller.pause().resume();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iv_noticebadge).getVisibility());

        // a loan made elsewhere (another channel) shows after a refresh
        TransferLoanEntity loan = new TransferLoanEntity();
        loan.common = new CommonDataUtil(context).makeCommonEntity("REQ_T10NE07N", "H");
        loan.business.login_id = "taro.test@example.com";
        loan.business.login_password = "TaroPass2024";
        loan.business.lmtFinance = "80000";
        JobSteps.call(o -> RestController.getInstance().postTransferLoan(loan, o));
        dashboard.findViewById(R.id.btn_refresh).performClick();
        // The refresh answers asynchronously, so the test waits on the used figure before reading
        // the others.
        JobSteps.until(() -> text(dashboard, R.id.goriyozandaka).equals("200,000"));
        assertEquals("300,000", text(dashboard, R.id.goriyokanogaku));
        // The slice grows to 180 × 200,000 / 500,000 = 72 degrees.
        assertEquals(180 * 200000 / 500000f, balanceSliceDegrees(dashboard), 0.01);
    }

    /** How many degrees of the half-circle gauge the balance slice takes, as the chart draws it. */
    private static float balanceSliceDegrees(Activity dashboard) {
        // The chart is drawn onto an off-screen 400 × 400 bitmap. Exactly two recorded arcs are
        // expected, and the gap between their start angles is taken as the slice.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        dashboard.findViewById(R.id.main_piechart).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getArcPaintHistoryCount());
        return drawn.getDrawnArc(1).startAngle - drawn.getDrawnArc(0).startAngle;
    }

    @Test
    public void raisedMinimumVersionBringsUpTheUpdateDialog() {
        DashBoardActivity dashboard = JobSteps.dashboard("jiro.sample", "JiroPass3456").get();
        // 99.0.0 is set as the minimum version, which the test expects the installed app to be
        // below, so the next refresh must bring up the version dialog.
        Host.server().setMinimumVersion("99.0.0");
        dashboard.findViewById(R.id.btn_refresh).performClick();
        // The version check answers asynchronously, so the test waits until the dialog exists and
        // is showing.
        JobSteps.until(() -> dashboard.versionUpDialog != null && dashboard.versionUpDialog.isShowing());
        assertEquals(dashboard.getString(R.string.dialog_oldversion_text), ((android.widget.TextView) dashboard.versionUpDialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void dynamicLinksOpenTheirScreens() {
        // The kariru link opens its menu screen straight from the dashboard. The status link
        // passes through the document menu, which then starts the status screen.
        Activity dashboard = openLink("hamburger-kariru");
        assertTrue(next(dashboard) instanceof HamburgerMenuKariruActivity);

        dashboard = openLink("docsubmit-status");
        Activity menu = next(dashboard);
        assertTrue(menu instanceof DocumentSubmitMenuActivity);
        assertTrue(next(menu) instanceof DocumentSubmitStatusActivity);
    }

    /**
     * Opens a dynamic link as Android does after Google Play services has resolved it: the app's
     * link (http://127.0.0.1/link/...) as the intent's data and the resolved deep link (.../app) in the
     * intent extra that FirebaseDynamicLinks.getDynamicLink(intent) reads; then logs in.
     */
    private static Activity openLink(String screen) {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/link/" + screen));
        link.setClassName(context, SplashActivity.class.getName());
        // The link data goes into the extra as the app link, the resolved deep link, then zero and
        // null for its remaining fields.
        SafeParcelableSerializer.serializeToIntentExtra(
                new DynamicLinkData(link.getDataString(), "http://127.0.0.1:18765/app", 0, 0L, null, null), link,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // Splash must lead to login first, and the link's screen comes only after the dashboard is
        // reached.
        Host.shown(splash);
        assertTrue(next(splash) instanceof LoginActivity);
        Activity after = Host.login("jiro.sample", "JiroPass3456");
        // A first-login settings screen may come between login and the dashboard. When its
        // complete button exists, it is pressed to get past that screen.
        if (after.findViewById(R.id.btn_setting_complete) != null) {
            after.findViewById(R.id.btn_setting_complete).performClick();
            after = next(after);
        }
        assertTrue(after instanceof DashBoardActivity);
        return after;
    }

    /**
     * Lets a test change the parsed data file before the server is restarted on it.
     */
    private interface Edit {
        void apply(JsonObject data);
    }

    /** A fresh API stand-in whose state is its data file with an edit. */
    private static void standIn(Edit edit) throws Exception {
        // The repository data file is parsed, edited, written to a temp file, and the apistub.data
        // property is pointed at that file for the restart.
        JsonObject data = JsonParser.parseString(
                Files.readString(Paths.get("stubs/apistub/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.apply(data);
        Path file = Files.createTempFile("apistub-data", ".json");
        Files.writeString(file, data.toString(), StandardCharsets.UTF_8);
        System.setProperty("apistub.data", file.toString());
        try {
            Host.restartServer();
        } finally {
            System.clearProperty("apistub.data");
            Files.delete(file);
        }
    }

    /**
     * Returns the account whose login_id matches exactly. An unknown id throws
     * IllegalArgumentException naming that id, so a misspelled id fails the test at once.
     */
    private static JsonObject account(JsonObject data, String loginId) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("login_id").getAsString().equals(loginId)) {
                return account.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(loginId);
    }
}
