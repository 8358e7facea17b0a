/*
 * Logs in one account and walks the hamburger menu's four categories. It checks which rows each
 * category screen shows or hides and what tapped rows start: outside view intents, an in-app web
 * page loaded by POST or by URL, and a confirmation before leaving for the member site.
 * PostingWebView takes the place of Robolectric's WebView shadow to record the POST, and post
 * replays it over HTTP to check the page the server returns. category opens the menu, picks a
 * category and closes the menu again, so every category is opened from the same dashboard.
 */
package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.renrefen.caltavik.activity.WebViewActivity;

/** The menu's four category screens, their rows per the dashboard's flags, web pages and outside links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuJobsTest.PostingWebView.class)
public class MenuJobsTest {

    /** Robolectric's WebView shadow, also keeping what the page was asked for by POST. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set by postUrl, these hold the last POST's URL and form, and stay null until the page
         * posts.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The form bytes are read as UTF-8 so the assertions can search them as text.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void noNotices() {
        // No notice modal in the way: the database stand-in reads a file that does not exist, an empty database.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "target/no-notices.json");
        // The process restarts after the property is set, so the app starts with it in place.
        Host.restartProcess();
    }

    @After
    public void defaultNotices() {
        // Cleared so the property does not reach tests that run later in the same JVM.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    @Test
    public void theMenuOpensEachCategoryWithItsRowsAndPages() throws Exception {
        Activity dashboard = Host.login("jiro.sample", "JiroPass3456");
        // The settings button exists only on the first-login screen. When it is there, the test
        // completes settings and opens the dashboard from the intent that settle returns.
        if (dashboard.findViewById(R.id.btn_setting_complete) != null) {
            dashboard.findViewById(R.id.btn_setting_complete).performClick();
            dashboard = Host.open(Host.settle(dashboard));
        }
        Host.settle(dashboard);
        Activity base = dashboard;
        // A first visit: the coach mark points at the menu; the menu opens with its own, which back closes.
        base.findViewById(R.id.btn_hamburger_menu).performClick();
        Host.idle(base);
        Host.idle(base);
        // Back closes the menu, so each call to category starts from a closed menu.
        menu(base).getDialog().onBackPressed();
        Host.idle(base);

        // Borrowing: the increase row only when the increase limit (500 thousand) is above the limit (500,000).
        Activity kariru = category(base, R.id.cl_kariru);
        assertRows(kariru, new int[]{R.id.cl_tenpo_kensaku, R.id.cl_kariire_bankkouza},
                new int[]{R.id.cl_gendogaku_fuyasu});
        kariru.findViewById(R.id.cl_tenpo_kensaku).performClick();
        // Shop search leaves the app through a view intent for the configured URL. It is taken
        // from the started-activity queue instead of being opened.
        Intent shop = shadowOf(kariru).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(kariru.getString(R.string.url_shop_search), shop.getDataString());

        kariru.findViewById(R.id.cl_kariire_bankkouza).performClick();
        Activity web = Host.open(shadowOf(kariru).getNextStartedActivity());
        assertEquals("借入口座の照会", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // Shadow.extract gives a PostingWebView because of the class's Config. The expected URL is
        // the API server followed by the direct-entry path.
        PostingWebView page = Shadow.extract(web.findViewById(R.id.webview));
        assertEquals(web.getString(R.string.apiserver) + web.getString(R.string.url_entrycredit_direct_url),
                page.postedUrl);
        // The posted form is the failure message, so a failure shows what was sent.
        assertTrue(page.postedData, page.postedData.contains("login_id=jiro.sample"));
        assertTrue(page.postedData, page.postedData.contains("login_password=JiroPass3456"));
        // The stand-in's page for that POST is the member's page.
        assertTrue(post(page.postedUrl, page.postedData).contains("10000003"));

        // Repaying: no postponement (maturity_date_change_flag 0), no debit account (direct_debit_regist_flag 0).
        Activity kaesu = category(base, R.id.cl_kaesu);
        assertRows(kaesu, new int[]{R.id.cl_enki_maituki, R.id.cl_furikomisaki, R.id.cl_hensai_sim},
                new int[]{R.id.cl_enki_kongetu, R.id.cl_hikiotosi_touroku});

        Activity touroku = category(base, R.id.cl_tourokuhenkou);
        assertRows(touroku, new int[]{R.id.cl_simei, R.id.cl_login_id_pass, R.id.cl_mail_address, R.id.cl_ai_mail,
                R.id.cl_maituki_hensaibi, R.id.cl_gendogaku_hikisage, R.id.cl_furikomikouza_touroku_henkou},
                new int[]{R.id.cl_hikiotosi_bankkouza});
        // The limit-lowering row opens the app's own WebViewActivity, which loads its fixed URL
        // directly instead of posting.
        touroku.findViewById(R.id.cl_gendogaku_hikisage).performClick();
        Intent lower = shadowOf(touroku).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), lower.getComponent().getClassName());
        WebView plain = Host.open(lower).findViewById(R.id.webview);
        assertEquals(touroku.getString(R.string.url_ham_touroku_henkou_gendogaku_hikisage),
                shadowOf(plain).getLastLoadedUrl());

        // Other: contract summaries only when cntrctl_cvrg_dsp_om_jsp_kbn asks for them.
        Activity sonota = category(base, R.id.cl_sonota);
        assertRows(sonota, new int[]{R.id.cl_rireki, R.id.cl_web_meisai, R.id.cl_keiyaku, R.id.cl_gokaiyaku},
                new int[]{R.id.cl_keiyakunaiyou_omatome, R.id.cl_keiyakunaiyou_JSP, R.id.cl_keiyakuteiketsu_omatome,
                        R.id.cl_keiyakuteiketsu_JSP});
        sonota.findViewById(R.id.cl_keiyaku).performClick();
        // The contract row asks for confirmation first. The positive button sends the user out
        // with a view intent to the member login page, which Host.idle returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent member = Host.idle(sonota);
        assertEquals(Intent.ACTION_VIEW, member.getAction());
        assertEquals(sonota.getString(R.string.url_member_login), member.getDataString());
    }

    /** Opens the menu on the screen, taps the category and returns its screen; the menu is then closed. */
    private static Activity category(Activity screen, int row) {
        // The menu appears as a dialog fragment only after the tap, so the idle pass has to run
        // before menu can find it by tag.
        screen.findViewById(R.id.btn_hamburger_menu).performClick();
        Host.idle(screen);
        DialogFragment menu = menu(screen);
        menu.getDialog().findViewById(row).performClick();
        // settle waits for the intent the row started and open builds that screen. The menu is
        // then closed on the original screen so the next call starts clean.
        Activity category = Host.open(Host.settle(screen));
        menu.getDialog().findViewById(R.id.ib_menu_close).performClick();
        Host.idle(screen);
        return category;
    }

    private static DialogFragment menu(Activity screen) {
        // Null when the menu is not showing, and category then fails on getDialog.
        return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("HamburgerMenuFragment");
    }

    private static void assertRows(Activity screen, int[] shown, int[] hidden) {
        // Each failure message is the row's resource entry name. Rows must be exactly VISIBLE or
        // GONE, so an INVISIBLE row fails in either list.
        for (int id : shown) {
            assertEquals(screen.getResources().getResourceEntryName(id), View.VISIBLE,
                    screen.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertEquals(screen.getResources().getResourceEntryName(id), View.GONE,
                    screen.findViewById(id).getVisibility());
        }
    }

    private static String post(String url, String form) throws Exception {
        // Plain HTTP from the test to the server the app talks to, to see the page the recorded
        // POST would load.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            // The whole body is read as UTF-8. An error status makes getInputStream throw, which
            // fails the test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
