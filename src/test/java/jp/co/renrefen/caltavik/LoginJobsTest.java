/*
 * Exercises start-up routing and login end to end under Robolectric: launch builds the splash
 * screen and follows the intent it starts, logIn fills the login form, and dialogText and dialogOk
 * read and close the latest alert. LockSettingsJobsTest also calls dialogText and dialogOk, so
 * their handling of an absent dialog is shared. Routing is checked by the class of the screen each
 * step opens. Other tests check saved-login encryption through PreferenceUtil and AESUtil,
 * two-step codes read back from the server the tests run, and TwoFactorUtil's hash and screen
 * choice called directly.
 */
package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.IvrOtpInputActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.activity.LoginHelpActivity;
import jp.co.renrefen.caltavik.activity.LoginMenuActivity;
import jp.co.renrefen.caltavik.activity.NoPhoneNumberActivity;
import jp.co.renrefen.caltavik.activity.SettingActivity;
import jp.co.renrefen.caltavik.activity.SmsAuthCodeIssueActivity;
import jp.co.renrefen.caltavik.activity.SmsOtpInputActivity;
import jp.co.renrefen.caltavik.activity.SplashActivity;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;
import jp.co.renrefen.caltavik.util.AESUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TwoFactorUtil;

/** Start-up routing, login, two-step verification and the pre-login pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Every test starts from the data file: another class may have verified a device or changed an account. */
    @Before
    public void freshServer() {
        Host.restartServer();
    }

    /** Launches the app: the splash screen in a window shown as on a device, so its animation runs and ends. */
    static Activity launch() {
        // Robolectric marks windows visible only on request; the splash waits for its animation to end.
        Host.server();
        // Cleared in finally so later screens are built without visible windows even if setup
        // throws.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Activity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        // On a fresh install the splash hands over to Login, which the first test asserts.
        return Host.open(Host.settle(splash));
    }

    /** Types the login on the Login screen (card tab or ID tab) and taps Login; returns the next screen or null. */
    static Activity logIn(Activity login, boolean card, String id, String pass) {
        login.findViewById(card ? R.id.select_login_card : R.id.select_login_id).performClick();
        ((EditText) login.findViewById(R.id.loginid)).setText(id);
        ((EditText) login.findViewById(R.id.loginpass)).setText(pass);
        login.findViewById(R.id.loginsubmit).performClick();
        // settle gives null when the tap started no screen, as with an inline input error or a
        // server error dialog; logIn then returns null.
        Intent next = Host.settle(login);
        return next == null ? null : Host.open(next);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one has been closed; otherwise its message
        // text.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the dialog's OK button (positive or neutral), whose click the dialog hands on through the main looper. */
    static void dialogOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        // button1 is the positive button; when it is hidden the neutral button3 is the OK, and
        // idling runs the click the dialog posted before the caller checks.
        View ok = d.findViewById(android.R.id.button1);
        (ok.getVisibility() == View.VISIBLE ? ok : d.findViewById(android.R.id.button3)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshInstallGoesToLoginAndCardThenIdLoginOpenSettingsThenTheDashboard() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);

        // The card account reaches Settings straight away, with no two-step screen.
        assertTrue(logIn(login, true, "3456789012", "9012") instanceof SettingActivity);

        Activity dashboard = logIn(launch(), false, "jiro.sample", "JiroPass3456");
        assertTrue(dashboard instanceof DashBoardActivity);
        // Settling lets the dashboard's background calls finish before its amounts are read.
        Host.settle(dashboard);
        assertEquals("480,000", text(dashboard, R.id.goriyozandaka));
        assertEquals("20,000", text(dashboard, R.id.goriyokanogaku));
        assertEquals("500,000", text(dashboard, R.id.goriyogendogaku));

        // the saved id gets its own IV, so saving the same id again stores other text
        PreferenceUtil pref = new PreferenceUtil(dashboard);
        // The pure string is the stored hex cipher text, not the id.
        String saved = pref.getPrefSettingPureString(R.string.pref_string_login_id);
        pref.setPrefSettingString(R.string.pref_string_login_id, "jiro.sample");
        assertNotEquals(saved, pref.getPrefSettingPureString(R.string.pref_string_login_id));
        assertEquals("jiro.sample", pref.getPrefSettingString(R.string.pref_string_login_id));
        // an id saved before under the stored IV alone still reads
        AESUtil aes = new AESUtil(dashboard, pref);
        // Cipher text made under AESUtil's stored key and IV alone, AES/CBC/PKCS5Padding, then
        // hex, must still decrypt to the id.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aes.convertHexDump2Bytes(aes.createAesKey(false)), "AES"),
                new IvParameterSpec(aes.convertHexDump2Bytes(aes.createAesIV(false))));
        pref.setPrefSettingPureString(R.string.pref_string_login_id,
                aes.convertBytes2HexDump(cipher.doFinal("jiro.sample".getBytes(StandardCharsets.UTF_8))));
        assertEquals("jiro.sample", pref.getPrefSettingString(R.string.pref_string_login_id));
    }

    @Test
    public void shortInputShowsTheInlineErrorAndSendsNothingAndAWrongPasswordShowsTheServersError() {
        Host.server();
        Activity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Rejected by the form's own check: no screen opens, the inline error shows, no dialog
        // appears and the fields stay enabled.
        assertNull(logIn(login, false, "saburo.nophone", "Saburo7"));
        assertEquals(login.getString(R.string.login_error_idpw), text(login, R.id.errormessage));
        assertTrue(login.findViewById(R.id.loginid).isEnabled());
        assertNull(dialogText());

        // A card PIN of three digits is caught the same way, with the card error text.
        assertNull(logIn(login, true, "4567890123", "345"));
        assertEquals(login.getString(R.string.login_error_card), text(login, R.id.errormessage));
        assertNull(dialogText());

        // A well-formed login with a wrong password reaches the server; its error comes as a
        // dialog and Login can be tapped again.
        assertNull(logIn(login, false, "saburo.nophone", "SaburoPass79"));
        assertEquals(login.getString(R.string.IF_ERROR_LOGIN_IDPW), dialogText());
        assertTrue(login.findViewById(R.id.loginsubmit).isEnabled());
    }

    @Test
    public void smsCodeTypedInLogsInAndAWrongCodeShowsTheMismatch() {
        Activity issue = logIn(launch(), true, "1234567890", "1234");
        assertTrue(issue instanceof SmsAuthCodeIssueActivity);
        assertEquals("090-****-5678", ((RadioButton) issue.findViewById(R.id.sms_phone_number_group_1)).getText().toString());
        issue.findViewById(R.id.sms_auth_code_submit).performClick();
        dialogOk();
        Activity input = Host.open(Host.settle(issue));
        assertTrue(input instanceof SmsOtpInputActivity);
        // Read from the server after the issue request, so it is the code just sent.
        String code = Host.server().lastCode();

        ((EditText) input.findViewById(R.id.sms_otp_input_form)).setText(code.equals("000000") ? "111111" : "000000");
        input.findViewById(R.id.sms_otp_input_submit).performClick();
        // A mismatch keeps the input screen open and starts nothing.
        assertNull(Host.settle(input));
        assertEquals(input.getString(R.string.two_factor_error_otp_mismatch), dialogText());

        ((EditText) input.findViewById(R.id.sms_otp_input_form)).setText(code);
        input.findViewById(R.id.sms_otp_input_submit).performClick();
        assertEquals(SettingActivity.class.getName(), Host.settle(input).getComponent().getClassName());
    }

    @Test
    public void landlineOnlyAccountGetsTheVoiceCallAndTheAccountWithoutPhonesItsScreen() {
        Activity login = launch();
        // An account with only a landline gets the voice-call screen with its number masked.
        Activity issue = logIn(login, false, "hanako0101", "HanaPass0101");
        assertEquals("06-****-3333", ((RadioButton) issue.findViewById(R.id.ivr_phone_number_group_1)).getText().toString());
        issue.findViewById(R.id.ivr_auth_code_submit).performClick();
        dialogOk();
        Activity input = Host.open(Host.settle(issue));
        assertTrue(input instanceof IvrOtpInputActivity);
        ((EditText) input.findViewById(R.id.ivr_otp_input_form)).setText(Host.server().lastCode());
        input.findViewById(R.id.ivr_otp_input_submit).performClick();
        assertEquals(SettingActivity.class.getName(), Host.settle(input).getComponent().getClassName());

        // A card account with no phone numbers gets its own screen instead of a code screen.
        assertTrue(logIn(Host.open(new Intent(login, LoginActivity.class)), true, "4567890123", "3456")
                instanceof NoPhoneNumberActivity);
    }

    @Test
    public void preLoginMenuAndHelpOpenTheirPages() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.menubtn).performClick();
        Activity menu = Host.open(shadowOf(login).getNextStartedActivity());
        assertTrue(menu instanceof LoginMenuActivity);
        int[] items = {R.id.menu_aihulhp, R.id.menu_diagnosis, R.id.menu_store_search, R.id.menu_qa,
                R.id.menu_repayment_simulation, R.id.menu_cancel};
        for (int item : items) {
            menu.findViewById(item).performClick();
            // Each menu item starts a view intent whose page must answer HTTP 200.
            assertPageServed(shadowOf(menu).getNextStartedActivity());
        }

        login.findViewById(R.id.helplink).performClick();
        Activity help = Host.open(shadowOf(login).getNextStartedActivity());
        assertTrue(help instanceof LoginHelpActivity);
        help.findViewById(R.id.btn_passwordreset).performClick();
        assertPageServed(shadowOf(help).getNextStartedActivity());
    }

    private static void assertPageServed(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A real HTTP request, so each URL must be served while the tests run.
        HttpURLConnection page = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        assertEquals(view.getDataString(), 200, page.getResponseCode());
    }

    @Test
    public void checkKeyMustBeTheHashOfTfaCheckThenTokenAndThePhonesPickTheScreen() throws Exception {
        TwoFactorUtil util = new TwoFactorUtil(RuntimeEnvironment.getApplication());
        // The server's check_key: SHA-256 of tfa_check + apiToken + the key both sides share.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("1" + "token" + "caltavik-two-factor-test-key").getBytes(StandardCharsets.UTF_8));
        // Zero-padded to 64 hex digits so a digest with a leading zero byte still matches: a first
        // byte 0x0a gives "0a", not "a".
        String checkKey = String.format("%064x", new BigInteger(1, digest));
        assertEquals(checkKey, util.CreateHashCode("1" + "token"));
        // Order matters: the hash of token then check value differs.
        assertNotEquals(checkKey, util.CreateHashCode("token" + "1"));

        DeviceAuthResponse.DeviceAuthResponseBusiness res = new com.google.gson.Gson().fromJson(
                "{mb_phone_no_01:'03-****-2222',mb_phone_no_02:'',mb_phone_no_03:'',mb_phone_no_04:'',mb_phone_no_05:'',"
                        + "mb_phone_no_06:'',mb_phone_no_07:'',mb_phone_no_08:'',mb_phone_no_09:'',mb_phone_no_10:''}",
                DeviceAuthResponse.DeviceAuthResponseBusiness.class);
        // A landline alone leads to the voice-call screen.
        assertEquals("IvrAuthCodeIssueActivity", util.checkTransition(res).getSimpleName());
        res.mb_phone_no_10 = "080-****-1111";
        // A mobile number in the tenth slot is enough to choose SMS.
        assertEquals("SmsAuthCodeIssueActivity", util.checkTransition(res).getSimpleName());
        res.mb_phone_no_01 = "";
        res.mb_phone_no_10 = "";
        // With every slot empty the no-phone screen is chosen.
        assertEquals(NoPhoneNumberActivity.class, util.checkTransition(res));
        // A number starting "060-" does not count as an SMS number.
        assertFalse(util.isSMSPhoneNum("060-1111-2222"));
    }
}
