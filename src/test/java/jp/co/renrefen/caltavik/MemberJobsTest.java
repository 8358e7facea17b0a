/*
 * Drives the app through Robolectric as a user would: it logs in to the dashboard, then goes
 * through the payout-account, personal-details, contract-information and cancellation screens
 * against a server that Host restarts around each test. Each test chains the private helpers.
 * dashboard logs in and clears verification and first-login settings. menu and open tap a view and
 * take the screen it started from Host.next. type, choose and pick fill text fields, pull-downs
 * and dialog lists. Asynchronous work is advanced with Host.idle, either a fixed number of times
 * through idle or through waitFor until a condition holds.
 */
package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.next;
import static jp.co.renrefen.caltavik.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import jp.co.renrefen.caltavik.activity.AttributeFinishActivity;
import jp.co.renrefen.caltavik.activity.AttributeInquiryActivity;
import jp.co.renrefen.caltavik.activity.ContractInformationActivity;
import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.IvrAuthCodeIssueActivity;
import jp.co.renrefen.caltavik.activity.SettingActivity;
import jp.co.renrefen.caltavik.activity.SmsAuthCodeIssueActivity;
import jp.co.renrefen.caltavik.activity.TerminationFinishActivity;
import jp.co.renrefen.caltavik.activity.TransferAccountFinishActivity;
import jp.co.renrefen.caltavik.activity.TransferInput;
import jp.co.renrefen.caltavik.dialog.FullPaymentRequiredDialogFragment;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/** From a logged-in start: payout account, personal details, contract information, cancellation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CurrentFocus.class)
public class MemberJobsTest {

    /**
     * Running both before and after gives each test a freshly restarted server and leaves none of
     * its changes for the next test.
     */
    @Before
    @After
    public void freshServer() throws Exception {
        Host.restartServer();
    }

    @Test
    public void payoutAccountIsRegisteredAfterTheVoiceCodeAndLoansGoThere() {
        // The payout-account screen is reached through the menu's registration-and-changes
        // category, and before any bank is picked its bank name reads a dash.
        Activity a = open(menu(dashboard("hanako0101", "HanaPass0101"), R.id.cl_tourokuhenkou), R.id.cl_furikomikouza_touroku_henkou);
        assertEquals("-", text(a, R.id.tv_bank_name));
        type(a, R.id.et_input_bank_name, "カルタ");
        tap(a, R.id.ib_bank_search);
        pick(a, "カルタ銀行");
        type(a, R.id.et_input_branch_name, "トウキョウ");
        tap(a, R.id.ib_branch_search);
        pick(a, "東京中央支店");
        a = open(a, R.id.ib_transfer_account_input);
        type(a, R.id.et_input_account_number, "765432");
        // Six digits leave the confirm button disabled and the seven digits on the next line
        // enable it, so what is checked is the account-number length.
        assertFalse(a.findViewById(R.id.ib_transfer_account_confirm).isEnabled());
        type(a, R.id.et_input_account_number, "7654321");
        a = open(a, R.id.ib_transfer_account_confirm);
        // The confirm screen masks the account number as five asterisks followed by its last two
        // digits.
        assertEquals("*****21", text(a, R.id.tv_bank_account_no));
        assertFalse(a.findViewById(R.id.ib_transfer_submit).isEnabled());
        tap(a, R.id.cb_terms_check);
        // Submitting leads through code verification, which verify completes with the code the
        // server last issued, before the finish screen appears.
        Activity finish = verify(open(a, R.id.ib_transfer_submit));
        assertTrue(finish instanceof TransferAccountFinishActivity);

        Activity borrow = open(finish, R.id.ib_transfer_input);
        assertTrue(borrow instanceof TransferInput);
        // The borrow screen opened from the finish screen already shows the branch that was just
        // registered.
        assertEquals("東京中央支店", text(borrow, R.id.tv_branchname));
        Activity dashboard = open(finish, R.id.ib_transfer_top);
        // The dashboard stores its server response in preferences asynchronously, so the test
        // idles until that stored text holds the new account number before it opens the payout
        // screen.
        waitFor(dashboard, () -> new PreferenceUtil(dashboard).getPrefSettingString(R.string.pref_response_dashboard)
                .contains("7654321"));
        assertTrue(open(dashboard, R.id.btn_furikomi_out) instanceof TransferInput);
    }

    @Test
    public void personalDetailsChangeThroughConfirmAndTheInquiryShowsTheStandInsValues() {
        Activity dashboard = dashboard("hanako0101", "HanaPass0101");
        Activity inquiry = inquiry(dashboard);
        assertEquals("見本　花子", text(inquiry, R.id.tv_personal_name));
        assertEquals("登録なし", text(inquiry, R.id.tv_mobile_phone1));

        // Selecting the change radio button comes before the number, which is typed into three
        // separate part fields.
        Activity a = open(inquiry, R.id.ib_change_mobile_phone);
        tap(a, R.id.rb_change);
        type(a, R.id.et_mobile_phone_no1, "090");
        type(a, R.id.et_mobile_phone_no2, "1234");
        type(a, R.id.et_mobile_phone_no3, "5678");
        dashboard = apply(open(a, R.id.ib_transfer_confirm));
        inquiry = inquiry(dashboard);
        assertEquals("090-1234-5678", text(inquiry, R.id.tv_mobile_phone1));

        a = open(inquiry, R.id.ib_change_home);
        type(a, R.id.et_post_no, "6008216");
        tap(a, R.id.ib_post_search);
        Activity home = a;
        // The postcode search answers asynchronously, and the first address row is shown only once
        // it has.
        waitFor(a, () -> home.findViewById(R.id.rl_search_address1).isShown());
        tap(a, R.id.rl_search_address1);
        Host.idle(a);
        // The row opens a town picker dialog tagged ADDRESS_LIST. A maximum value of 3 means four
        // towns, and value 2 selects the third.
        AlertDialog picker = (AlertDialog) dialog(a, "ADDRESS_LIST").getDialog();
        NumberPicker towns = picker.findViewById(R.id.address_picker);
        assertEquals(3, towns.getMaxValue());
        towns.setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(a);
        type(a, R.id.et_address2, "１２３番地");
        choose(a, R.id.rl_year, R.id.lv_year, "2024年");
        choose(a, R.id.rl_month, R.id.lv_month, "4月");
        dashboard = apply(open(a, R.id.ib_transfer_confirm));
        inquiry = inquiry(dashboard);
        // The stored home address is the picked town followed directly by the typed street part,
        // with no separator.
        assertEquals("京都府京都市下京区烏丸通七条下る１２３番地", text(inquiry, R.id.tv_home));

        // The employer change opens a dialog instead of a screen. Answering positive and then
        // tapping its input button starts the employer form, which next picks up.
        tap(inquiry, R.id.ib_change_crp);
        Host.idle(inquiry);
        DialogFragment jobChange = dialog(inquiry, "JobChangeDialogFragment");
        jobChange.getDialog().findViewById(R.id.rb_positive).performClick();
        jobChange.getDialog().findViewById(R.id.ib_transfer_input).performClick();
        a = next(inquiry);
        type(a, R.id.et_crp_name, "株式会社ほしぞら商会");
        type(a, R.id.et_post_no, "1000005");
        tap(a, R.id.ib_post_search);
        Activity employer = a;
        // Waits until the postcode lookup has filled the first address line before the street part
        // is typed.
        waitFor(a, () -> text(employer, R.id.tv_address1).length() > 0);
        type(a, R.id.et_address2, "１－１");
        tap(a, R.id.rb_change);
        type(a, R.id.et_crp_phone_no1, "03");
        type(a, R.id.et_crp_phone_no2, "1234");
        type(a, R.id.et_crp_phone_no3, "5678");
        choose(a, R.id.rl_work1, R.id.lv_work1, "正社員・公務員");
        choose(a, R.id.rl_insurance, R.id.lv_insurance, "社保・共済・組合");
        choose(a, R.id.rl_work2, R.id.lv_work2, "製造");
        choose(a, R.id.rl_crp_size, R.id.lv_crp_size, "社員100人以上");
        choose(a, R.id.rl_year, R.id.lv_year, "2024年");
        choose(a, R.id.rl_month, R.id.lv_month, "4月");
        choose(a, R.id.rl_salary_dy, R.id.lv_salary_dy, "25日");
        type(a, R.id.et_yearly_pay, "500");
        dashboard = apply(open(a, R.id.ib_transfer_confirm));
        inquiry = inquiry(dashboard);
        assertEquals("株式会社ほしぞら商会", text(inquiry, R.id.tv_crp_name));
        assertEquals("03-1234-5678", text(inquiry, R.id.tv_crp_phone1));

        a = open(inquiry, R.id.ib_change_personal);
        // Half-width kana in the family-name field is refused at once: the field turns red, the
        // given-name error text is shown and confirm stays disabled.
        type(a, R.id.et_jp_name_sei, "ﾐﾎﾝ");
        EditText kana = a.findViewById(R.id.et_jp_name_sei);
        assertEquals(R.drawable.background_red_allcorner_radius3dp, shadowOf(kana.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_jp_name_mei_error).getVisibility());
        assertFalse(a.findViewById(R.id.ib_transfer_confirm).isEnabled());

        // taro on this device deletes his mobile number: the inquiry shows none, as it did for hanako
        a = open(inquiry(dashboard("taro.test@example.com", "TaroPass2024")), R.id.ib_change_mobile_phone);
        tap(a, R.id.rb_delete);
        assertEquals("登録なし", text(inquiry(apply(open(a, R.id.ib_transfer_confirm))), R.id.tv_mobile_phone1));
    }

    @Test
    public void contractInformationShowsTheAccountsContract() {
        // A second account's contract screen, whose asserted values come from the server's data
        // for that account.
        Activity a = menu(dashboard("taro.test@example.com", "TaroPass2024"), R.id.cl_contract_info);
        assertTrue(a instanceof ContractInformationActivity);
        assertEquals("2021/4/15", text(a, R.id.text_attribute_change_in_content));
        assertEquals("毎月27日", text(a, R.id.text_content_agreement_date));
        assertEquals("18%", text(a, R.id.text_content_contract_annual_rate));
        assertEquals("taro.test@example.com", text(a, R.id.text_content_mail_address));
    }

    @Test
    public void cancellationWithABalanceAsksForFullPaymentFirst() {
        Activity other = menu(dashboard("taro.test@example.com", "TaroPass2024"), R.id.cl_sonota);
        // With a balance outstanding, tapping cancellation shows the full-payment dialog in place
        // of the cancellation screen.
        tap(other, R.id.cl_gokaiyaku);
        Host.idle(other);
        assertNotNull(dialog(other, FullPaymentRequiredDialogFragment.class.getSimpleName()));
        // Host.idle gives null when nothing was started, which shows the dialog did not also
        // navigate.
        assertNull(Host.idle(other));
    }

    @Test
    public void cancellationWithNoBalanceIsAccepted() {
        Activity a = open(menu(dashboard("hanako0101", "HanaPass0101"), R.id.cl_sonota), R.id.cl_gokaiyaku);
        // The termination button stays disabled until the attention box is ticked.
        assertFalse(a.findViewById(R.id.ib_termination).isEnabled());
        tap(a, R.id.cb_attention);
        assertTrue(a.findViewById(R.id.ib_termination).isEnabled());
        assertTrue(open(a, R.id.ib_termination) instanceof TerminationFinishActivity);
    }

    // ---- a user's steps

    /** Logs in, passes the two-step verification and the first-login settings, and waits for the dashboard. */
    private static Activity dashboard(String id, String password) {
        // Login may land on a verification screen, and then on the first-login settings screen for
        // an account that has not finished them. Both are passed through before the dashboard is
        // asserted.
        Activity a = verify(Host.login(id, password));
        if (a instanceof SettingActivity) {
            a = open(a, R.id.btn_setting_complete);
        }
        assertTrue(a instanceof DashBoardActivity);
        // Ten idle passes let the dashboard's startup work settle; the count is fixed, not tied to
        // a condition.
        idle(a, 10);
        return a;
    }

    /** The SMS or voice-call screens with the code the stand-in "delivered"; any other screen passes. */
    private static Activity verify(Activity a) {
        // Which of the two verification screens this is decides every id below, so one path serves
        // both SMS and voice call.
        boolean sms = a instanceof SmsAuthCodeIssueActivity;
        if (!sms && !(a instanceof IvrAuthCodeIssueActivity)) {
            return a;
        }
        a.findViewById(sms ? R.id.sms_auth_code_submit : R.id.ivr_auth_code_submit).performClick();
        // Submitting shows a confirmation alert, and its positive button leads to the code input
        // screen that next returns.
        Host.idle(a);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity otp = next(a);
        // The code typed is the last one the test server issued.
        type(otp, sms ? R.id.sms_otp_input_form : R.id.ivr_otp_input_form, Host.server().lastCode());
        return open(otp, sms ? R.id.sms_otp_input_submit : R.id.ivr_otp_input_submit);
    }

    private static Activity menu(Activity a, int item) {
        // The menu is a dialog, and the latest dialog shown is taken to be it, so nothing else may
        // appear between the tap and the lookup.
        tap(a, R.id.btn_hamburger_menu);
        Host.idle(a);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return next(a);
    }

    private static Activity inquiry(Activity dashboard) {
        Activity a = open(menu(dashboard, R.id.cl_tourokuhenkou), R.id.cl_simei);
        assertTrue(a instanceof AttributeInquiryActivity);
        return a;
    }

    /** Confirm screen: ticks the check, applies, and goes from the finish screen back to the dashboard. */
    private static Activity apply(Activity confirm) {
        // The check box is clicked directly instead of through tap, so it is not asserted enabled
        // first.
        confirm.findViewById(R.id.cb_attribute_change).performClick();
        Activity finish = open(confirm, R.id.ib_attribute_change_done);
        assertTrue(finish instanceof AttributeFinishActivity);
        Activity dashboard = open(finish, R.id.ib_transfer_top);
        idle(dashboard, 10);
        return dashboard;
    }

    /** Taps the view, which must be enabled, as a finger would. */
    private static void tap(Activity a, int id) {
        View view = a.findViewById(id);
        // Fails on a view the screen has not enabled yet, which a finger could not press either.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** Taps the view and opens the screen it starts. */
    private static Activity open(Activity a, int id) {
        tap(a, id);
        // next takes the activity started by the tap, so open needs a view whose tap starts one.
        return next(a);
    }

    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // Focus moves to the field first, as it would when typing, and then the whole text is
        // replaced.
        field.requestFocus();
        field.setText(text);
    }

    /** Opens a pull-down and taps its row. */
    private static void choose(Activity a, int pullDown, int list, String row) {
        // Clicking the pull-down shows its list. Rows are matched with the label's equals, so the
        // list's items must be strings equal to the label.
        a.findViewById(pullDown).performClick();
        ListView rows = a.findViewById(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (row.equals(rows.getItemAtPosition(i))) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        // When no row matches, the test fails and names the missing label, so the pull-down is
        // never left unset without notice.
        throw new AssertionError("no row " + row);
    }

    /** Waits for the bank or branch picker, taps the row, and lets the search button rest (one second). */
    private static void pick(Activity a, String row) {
        // The bank or branch search answers asynchronously, so the dialog fragment tagged
        // SHOW_SEARCH_BANK_BRANCH may not exist right after the tap.
        waitFor(a, () -> dialog(a, "SHOW_SEARCH_BANK_BRANCH") != null);
        ListView rows = dialog(a, "SHOW_SEARCH_BANK_BRANCH").getDialog().findViewById(R.id.lv_search_bank_list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (row.equals(rows.getItemAtPosition(i))) {
                rows.performItemClick(null, i, i);
                // The six passes are the rest the next search button needs before tap, which
                // asserts it is enabled, presses it.
                idle(a, 6);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static DialogFragment dialog(Activity a, String tag) {
        // Returns null when no fragment has that tag, and pick's wait relies on this. The cast
        // needs the screen to be an AppCompatActivity.
        return (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void waitFor(Activity a, BooleanSupplier condition) {
        // Tries at most 50 idle passes. The condition is checked once more after the loop, so
        // running out fails with an assertion instead of returning quietly.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Host.idle(a);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(Activity a, int steps) {
        for (int i = 0; i < steps; i++) {
            Host.idle(a);
        }
    }
}
