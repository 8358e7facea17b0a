/*
 * Checks the rules behind the member jobs: the input validators of MyValidation, the width and
 * code conversions of AttributeCtlUtil, and the cancellation entry and confirm screens. The
 * cancellation tests build their state in preferences instead of logging in. dashboard writes a
 * minimal dashboard response holding a member number and balance, the termination array sets which
 * cancellations are under way, and then the Other menu or the confirm screen is built with
 * Robolectric. The server is restarted before and after each test.
 */
package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.renrefen.caltavik.activity.HamburgerMenuSonotaActivity;
import jp.co.renrefen.caltavik.activity.TerminationConfirmActivity;
import jp.co.renrefen.caltavik.activity.TerminationFinishActivity;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.dialog.FullPaymentRequiredDialogFragment;
import jp.co.renrefen.caltavik.util.AttributeCtlUtil;
import jp.co.renrefen.caltavik.util.MyValidation;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/** The rules under the payout account, personal details and cancellation jobs. */
@RunWith(RobolectricTestRunner.class)
public class MemberRulesTest {
    /**
     * JUnit creates the class anew for each test, so each test gets a fresh validator.
     */
    private final MyValidation v = new MyValidation();

    @Before
    @After
    public void freshServer() throws Exception {
        Host.restartServer();
    }

    @Test
    public void kanaFullWidthAndDigitRulesOfTheSearchAndDetailsFields() {
        // bank and branch search: full-width katakana only, without the kana the banks don't use
        assertTrue(v.zenkakukana("カルタ"));
        assertTrue(v.zenkakukana("ホーム"));
        assertFalse(v.zenkakukana("ｶﾙﾀ"));
        assertFalse(v.zenkakukana("かるた"));
        assertFalse(v.zenkakukana("カルタ銀行"));
        assertFalse(v.zenkakukana("ヶ"));
        assertFalse(v.zenkakukana("カ・ル"));
        // kana with full-width digits and hyphens: the rest is still checked once a digit is found
        assertTrue(v.zenkakukanasujihaifun("カルタ１－２"));
        assertFalse(v.zenkakukanasujihaifun("カルタ１abc"));
        // kana name: full-width katakana within 29 characters less the given name's
        assertTrue(v.isZenkakuKana("ミホン", 1, 26));
        assertFalse(v.isZenkakuKana("ﾐﾎﾝ", 1, 26));
        assertFalse(v.isZenkakuKana("ミホン", 1, 2));
        // street and kanji name: full-width, no full-width space
        assertTrue(v.isZenkaku("１２３番地", 1, 32));
        assertFalse(v.isZenkaku("123番地", 1, 32));
        assertFalse(v.isZenkaku("見本　花子", 1, 32));
        // postcode and phone parts: half-width digits
        assertTrue(v.isHankakuSu("6008216", 1, 7));
        assertFalse(v.isHankakuSu("600-8216", 1, 7));
        assertFalse(v.isHankakuSu("６００８２１６", 1, 7));
        // Eight characters exceed the upper bound of 7, even though every one is a half-width
        // digit.
        assertFalse(v.isHankakuSu("60082160", 1, 7));
    }

    @Test
    public void attributeConversionsBetweenWidthsAndCodes() {
        AttributeCtlUtil util = new AttributeCtlUtil(RuntimeEnvironment.getApplication());
        AttributeData data = new AttributeData();
        assertEquals("ﾐﾎﾝ", util.fullToHalf("ミホン"));
        // A voiced full-width kana becomes two half-width characters, the base kana plus the
        // voicing mark.
        assertEquals("ｶﾞ", util.fullToHalf("ガ"));
        assertEquals("ミホン", util.halfToFull("ﾐﾎﾝ"));
        // decodeData maps a code to its label in the given table and reDecodeData maps the label
        // back. An unknown code, or a label not in the table, gives an empty string.
        assertEquals("女性／独身", util.decodeData("2", data.sex_marriage));
        assertEquals("2", util.reDecodeData("女性／独身", data.sex_marriage));
        assertEquals("", util.decodeData("9", data.sex_marriage));
        assertEquals("", util.reDecodeData("1", data.sex_marriage));
        // True for two different values and false for equal ones; a null before value also gives
        // false.
        assertTrue(util.checkBeforeAfter("シケン", "ミホン"));
        assertFalse(util.checkBeforeAfter("シケン", "シケン"));
        assertFalse(util.checkBeforeAfter(null, "ミホン"));
    }

    @Test
    public void cancellationOpensOnlyWithNoBalanceAndNoCancellationUnderWay() {
        // An empty balance brings the full-payment dialog instead of the confirm screen.
        assertTrue(cancel("", null) instanceof FullPaymentRequiredDialogFragment);
        assertEquals(TerminationConfirmActivity.class.getName(), cancel("0", null));
        // An entry of this member followed by false still opens the confirm screen. The same entry
        // with true reports the cancellation as under way.
        assertEquals(TerminationConfirmActivity.class.getName(), cancel("0", "[\"10000002\",\"false\"]"));
        assertEquals("TERMINATION_IN_PROGRESS", cancel("0", "[\"10000002\",\"true\"]"));
        // A list holding another member's pair, then this member's number with no flag after it,
        // also reports it as under way.
        assertEquals("TERMINATION_IN_PROGRESS", cancel("0", "[\"10000001\",\"false\",\"10000002\"]"));
    }

    @Test
    public void cancellationConfirmFinishesOnceThenTellsItIsUnderWayOrRefused() {
        Activity confirm = confirm("10000002", "0");
        // Host.settle gives the intent the submit eventually started, and the first submit for
        // this member reaches the finish screen.
        assertEquals(TerminationFinishActivity.class.getName(), Host.settle(confirm).getComponent().getClassName());
        // A second submit for the same member gets the registered message. The array then records
        // this member with true, which the entry test treats as under way.
        assertEquals(string(R.string.dialog_Termination_error_text_registered), answer(confirm("10000002", "0")));
        assertEquals("[\"10000002\",\"true\"]", prefs().getPrefSettingString(R.string.pref_termination_array));
        // Another member number gets the inquire message instead.
        assertEquals(string(R.string.dialog_Termination_error_text_inquire), answer(confirm("10000001", "0")));
    }

    /** Taps "cancellation" on the Other menu; returns the screen it opens, or the dialog it shows (its tag). */
    private static Object cancel(String balance, String underWay) {
        dashboard("10000002", balance);
        // The cancellation row's display preference is set to the display-ok value before the menu
        // is built.
        prefs().setPrefSettingString(R.string.pref_ham_gokaiyaku, string(R.string.pref_value_display_ok));
        if (underWay == null) {
            // A null value goes through the pure setter; any other value goes through the regular
            // one.
            prefs().setPrefSettingPureString(R.string.pref_termination_array, null);
        } else {
            prefs().setPrefSettingString(R.string.pref_termination_array, underWay);
        }
        HamburgerMenuSonotaActivity menu = Robolectric.buildActivity(HamburgerMenuSonotaActivity.class).setup().get();
        menu.findViewById(R.id.cl_gokaiyaku).performClick();
        // A started screen wins over a dialog, and the two dialog tags are looked up only when
        // nothing was started.
        Intent next = Host.idle(menu);
        if (next != null) {
            return next.getComponent().getClassName();
        }
        // The under-way dialog is reported by its tag string and the full-payment one as the
        // fragment itself. That is why the method returns Object and the first assertion uses
        // instanceof.
        Object shown = menu.getSupportFragmentManager().findFragmentByTag("TERMINATION_IN_PROGRESS") != null
                ? "TERMINATION_IN_PROGRESS"
                : menu.getSupportFragmentManager().findFragmentByTag(FullPaymentRequiredDialogFragment.class.getSimpleName());
        assertNotNull(shown);
        return shown;
    }

    /** The confirm screen with its attention box ticked and submitted for this member. */
    private static Activity confirm(String member, String balance) {
        dashboard(member, balance);
        TerminationConfirmActivity confirm = Robolectric.buildActivity(TerminationConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.cb_attention).performClick();
        confirm.findViewById(R.id.ib_termination).performClick();
        return confirm;
    }

    /** The dashboard answer the app keeps after login, with the fields these screens read. */
    private static void dashboard(String member, String balance) {
        // The JSON is built by hand from the arguments, so member and balance go in unescaped. An
        // empty balance gives an empty use_balance_1.
        prefs().setPrefSettingString(R.string.pref_response_dashboard, "{\"business\":{\"member_no\":\"" + member
                + "\",\"use_balance_1\":\"" + balance + "\",\"account_content_kbn\":\"1\",\"credit_kbn_1\":\"1\"}}");
    }

    /** Waits for the error dialog, reads its message and taps OK. */
    private static String answer(Activity confirm) {
        // Tries at most 50 idle passes, and after each one looks for a latest alert dialog that is
        // still showing. Its message is read before OK dismisses it.
        for (int i = 0; i < 50; i++) {
            Host.idle(confirm);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                String message = shadowOf(dialog).getMessage().toString();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return message;
            }
        }
        throw new AssertionError("no answer");
    }

    private static PreferenceUtil prefs() {
        // A new wrapper over the application context on each call, so every helper here reads and
        // writes through the same context.
        return new PreferenceUtil(RuntimeEnvironment.getApplication());
    }

    private static String string(int id) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(id);
    }
}
