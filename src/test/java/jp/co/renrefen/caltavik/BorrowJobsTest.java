/*
 * Drives the app under Robolectric against a stub API server that is restarted before and after
 * every test. It covers a whole transfer loan from login to the reloaded dashboard, the
 * RestController calls made on their own, and the rules behind both. Those rules are reached
 * through private methods called by reflection or through screens opened straight from an intent.
 * Screens are chained with Host.next, and answers that arrive asynchronously are waited for with
 * JobSteps.until. Figures on screen carry thousands separators, while the amount field counts in
 * thousands of yen. The one test that changes BaseActivity's static holiday window puts it back in
 * a finally.
 */
package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.next;
import static jp.co.renrefen.caltavik.JobSteps.shownDialog;
import static jp.co.renrefen.caltavik.Host.text;
import static jp.co.renrefen.caltavik.JobSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.TransferAccountSearchActivity;
import jp.co.renrefen.caltavik.activity.TransferInput;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.ReuseMessageFragment;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.CommonResponse;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.TransferLoanResponse;
import jp.co.renrefen.caltavik.rest.model.DashBoardEntity;
import jp.co.renrefen.caltavik.rest.model.TransferLoanEntity;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/** Borrowing by transfer from a logged-in start, the app's RestController against the API stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BorrowJobsTest {

    /**
     * Running before and after each test means every test starts on the server's initial data, and
     * no loan or edit made by one test reaches the next.
     */
    @Before
    @After
    public void freshStandIn() {
        Host.restartServer();
    }

    @Test
    public void borrowWithinTheUsableAmountByButtonsPickerAndKeyboard() {
        // This account starts with 120,000 used and 380,000 usable, and every later sum in this
        // test is traced from those two figures.
        Activity dashboard = JobSteps.dashboard("taro.test@example.com", "TaroPass2024").get();
        assertEquals("120,000", text(dashboard, R.id.goriyozandaka));
        dashboard.findViewById(R.id.btn_furikomi_out).performClick();
        // The transfer entry screen opens with the same 380,000 usable that the dashboard showed,
        // and only the tail of the payout account number is readable.
        Activity input = next(dashboard);
        assertEquals("380,000", text(input, R.id.room_finance));
        assertEquals("*****67", text(input, R.id.tv_bankaccount_num));

        // The buttons add to the field, which holds thousands: 10,000 then 1,000 gives 11, and the
        // usable figure drops at once to 380,000 - 11,000 = 369,000.
        input.findViewById(R.id.btn_10000).performClick();
        input.findViewById(R.id.btn_1000).performClick();
        assertEquals("11", text(input, R.id.et_transfervalue));
        assertEquals("369,000", text(input, R.id.room_finance));
        // The picker replaces the field rather than adding to it, so choosing 20,000 after 11
        // leaves 20, not 31.
        input.findViewById(R.id.button_select_ammount).performClick();
        // Idling lets the picker dialog attach before shownDialog looks for it.
        Host.idle(input);
        shownDialog().findViewById(R.id.tv_20000).performClick();
        assertEquals("20", text(input, R.id.et_transfervalue));

        // Typing replaces the field. 400 means 400,000, above the 380,000 usable, so confirm turns
        // off, the over-limit note shows and the underline turns dark red.
        type(input, R.id.et_transfervalue, "400");
        assertFalse(input.findViewById(R.id.ib_transfer_confirm).isEnabled());
        assertEquals(View.VISIBLE, input.findViewById(R.id.tv_over_limit).getVisibility());
        assertEquals(input.getColor(R.color.colorRenrefenRedDark),
                ((ColorDrawable) input.findViewById(R.id.tv_line).getBackground().getCurrent()).getColor());
        // 25,000 is within the usable amount, so confirm comes back and the note hides again.
        type(input, R.id.et_transfervalue, "25");
        assertTrue(input.findViewById(R.id.ib_transfer_confirm).isEnabled());
        assertEquals(View.INVISIBLE, input.findViewById(R.id.tv_over_limit).getVisibility());

        // The confirm screen shows the amount and the used balance it will lead to: 120,000 +
        // 25,000 = 145,000.
        input.findViewById(R.id.ib_transfer_confirm).performClick();
        Activity confirm = next(input);
        assertEquals("25,000", text(confirm, R.id.tv_transfer_ammount));
        assertEquals("145,000", text(confirm, R.id.after_use_balance));
        confirm.findViewById(R.id.ib_transfer_submit).performClick();
        // The submit answer comes back asynchronously, so the test waits for the completion dialog
        // instead of idling only once.
        JobSteps.until(() -> shownDialog() != null);
        assertEquals(confirm.getString(R.string.dialog_TransferCompleteTitle),
                ((android.widget.TextView) shownDialog().findViewById(R.id.title)).getText().toString());
        // Closing the completion dialog is what starts the next screen.
        shownDialog().findViewById(R.id.close_button).performClick();

        Activity after = next(confirm);
        Host.settle(after);
        // The reloaded figures must include the loan: 145,000 used and 380,000 - 25,000 = 355,000
        // usable.
        assertEquals("145,000", text(after, R.id.goriyozandaka));
        assertEquals("355,000", text(after, R.id.goriyokanogaku));
    }

    @Test
    public void anAccountWithoutPayoutAccountIsAskedToRegisterOne() {
        // This account has no payout account registered.
        FragmentActivity dashboard = JobSteps.dashboard("hanako0101", "HanaPass0101").get();
        // paid off, with room to borrow: the dashboard greets her with the reuse modal
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG") instanceof ReuseMessageFragment);
        // The reuse modal is closed first so that the dashboard's buttons can be pressed.
        shownDialog().findViewById(R.id.btn_popup_close).performClick();

        // Without a payout account, the transfer button opens a dialog instead of the entry
        // screen, and the link in that dialog leads to the account search.
        dashboard.findViewById(R.id.btn_furikomi_out).performClick();
        Host.idle(dashboard);
        assertEquals(dashboard.getString(R.string.dialog_noTransferAccountTitle), JobSteps.dialogText(R.id.title));
        shownDialog().findViewById(R.id.messageLink).performClick();
        assertTrue(next(dashboard) instanceof TransferAccountSearchActivity);
    }

    @Test
    public void restControllerGetsTheStandInsAnswers() {
        // No screens are involved here. Each JobSteps.call result is parsed by Gson into the
        // response class of that call.
        Context context = RuntimeEnvironment.getApplication();
        RestController mc = RestController.getInstance();
        CommonDataUtil common = new CommonDataUtil(context);
        DashBoardEntity login = new DashBoardEntity();
        // Each request carries a common block made for its request id, while the business part
        // carries the credentials.
        login.common = common.makeCommonEntity("REQ_D02HB03D", "H");
        login.business.login_id = "taro.test@example.com";
        login.business.login_password = "TaroPass2024";
        DashBoardResponse figures = new Gson().fromJson(JobSteps.call(o -> mc.postDashBoard(login, o)), DashBoardResponse.class);
        // The accepted call answers with result code 0 and the refused one below with 1. Figures
        // come back as plain digit strings without separators.
        assertEquals("0", figures.common.result_code);
        assertEquals("120000", figures.business.use_balance_1);
        assertEquals("380000", figures.business.room_finance_1);

        TransferLoanEntity loan = new TransferLoanEntity();
        loan.common = common.makeCommonEntity("REQ_T10NE07N", "H");
        loan.business.login_id = login.business.login_id;
        loan.business.login_password = login.business.login_password;
        loan.business.room_finance = figures.business.room_finance_1;
        // Borrowing 30,000 raises the used balance from 120,000 to 150,000 the next time the
        // dashboard figures are fetched.
        loan.business.lmtFinance = "30000";
        TransferLoanResponse lent = new Gson().fromJson(JobSteps.call(o -> mc.postTransferLoan(loan, o)), TransferLoanResponse.class);
        assertEquals("0", lent.common.result_code);
        figures = new Gson().fromJson(JobSteps.call(o -> mc.postDashBoard(login, o)), DashBoardResponse.class);
        assertEquals("150000", figures.business.use_balance_1);

        // The same login entity is reused with a wrong password, and IFErrorMessages maps the
        // refused answer to the login error text.
        login.business.login_password = "WrongPass999";
        DashBoardResponse refused = new Gson().fromJson(JobSteps.call(o -> mc.postDashBoard(login, o)), DashBoardResponse.class);
        assertEquals("1", refused.common.result_code);
        assertEquals(context.getString(R.string.IF_ERROR_LOGIN_IDPW), new IFErrorMessages(refused.common, context).getErrorText());
    }

    /** check_Transfer_loan: 1 transfer, 2 no payout account, 3 not possible, 4 account change not possible, 5 holiday period. */
    @Test
    public void transferLoanResults() {
        // The dashboard is built only to host check_Transfer_loan, which is called directly by
        // reflection, so no login is needed.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, new Intent()).setup().get();
        // The holiday window lives in static fields shared with every activity and with later
        // tests, so its values are saved here and restored in the finally.
        String start = ReflectionHelpers.getStaticField(BaseActivity.class, "mCampStartGW");
        String end = ReflectionHelpers.getStaticField(BaseActivity.class, "mCampEndGW");
        try {
            // outside, then inside a holiday period (Remote Config's GW window)
            holidays("200001010000", "200001312359");
            // Result 1 needs corp 1, at least 1,000 usable, a payout account, remittance 1 and
            // send kind "0". Any one of 999 usable, corp 2 or remittance 0 gives 3, and an empty
            // account gives 2.
            assertEquals(1, checkTransferLoan(dashboard, 1, 1000, "1234567", 1, "0"));
            assertEquals(2, checkTransferLoan(dashboard, 1, 380000, "", 1, "0"));
            assertEquals(3, checkTransferLoan(dashboard, 1, 999, "1234567", 1, "0"));
            assertEquals(3, checkTransferLoan(dashboard, 2, 380000, "1234567", 1, "0"));
            assertEquals(3, checkTransferLoan(dashboard, 1, 380000, "1234567", 0, "0"));
            // Send kind "5" with no account gives 4, and it stays 4 inside the holiday window
            // below, so it outranks 5.
            assertEquals(4, checkTransferLoan(dashboard, 1, 380000, "", 1, "5"));
            // This window spans the present, so 5 replaces both the transfer result and the
            // no-account result.
            holidays("200001010000", "209912312359");
            assertEquals(5, checkTransferLoan(dashboard, 1, 380000, "1234567", 1, "0"));
            assertEquals(5, checkTransferLoan(dashboard, 1, 380000, "", 1, "0"));
            assertEquals(4, checkTransferLoan(dashboard, 1, 380000, "", 1, "5"));
        } finally {
            holidays(start, end);
        }
    }

    /**
     * Both ends are written together, so a restore always puts back the saved pair as a whole.
     */
    private static void holidays(String start, String end) {
        ReflectionHelpers.setStaticField(BaseActivity.class, "mCampStartGW", start);
        ReflectionHelpers.setStaticField(BaseActivity.class, "mCampEndGW", end);
    }

    /**
     * The five arguments must match the private method's declared order and types. A change to
     * that signature shows up only as a failure at run time.
     */
    private static int checkTransferLoan(DashBoardActivity dashboard, int corp, int usable, String account, int remittance, String sendKbn) {
        return ReflectionHelpers.callInstanceMethod(dashboard, "check_Transfer_loan", ClassParameter.from(int.class, corp),
                ClassParameter.from(int.class, usable), ClassParameter.from(String.class, account),
                ClassParameter.from(int.class, remittance), ClassParameter.from(String.class, sendKbn));
    }

    /** The amount limits of the entry screen and the amount picker for 30,000 yen usable; the whole usable amount is allowed. */
    @Test
    public void amountLimits() {
        // The entry screen is opened straight from an intent, without logging in. Its business
        // extra is JSON with 30,000 usable and a bank account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferInput.class);
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.bundle_transfer_disp_business),
                "{\"room_finance\":\"30000\",\"bank_name\":\"カルタ銀行\",\"bank_branch_name\":\"東京支店\",\"bank_account_no\":\"1234567\"}");
        Activity input = Host.open(intent);
        // Quick-amount buttons above the usable amount are off: 10,000 fits and 50,000 does not.
        // Max fills in the whole 30,000, shown as 30, and that amount can still be confirmed.
        assertTrue(input.findViewById(R.id.btn_10000).isEnabled());
        assertFalse(input.findViewById(R.id.btn_50000).isEnabled());
        assertTrue(input.findViewById(R.id.btn_max).isEnabled());
        input.findViewById(R.id.btn_max).performClick();
        assertEquals("30", text(input, R.id.et_transfervalue));
        assertTrue(input.findViewById(R.id.ib_transfer_confirm).isEnabled());
        // Adding 1,000 gives 31, over the 30 allowed, so confirm turns off, and the usable figure
        // stops at 0 instead of showing -1,000.
        input.findViewById(R.id.btn_1000).performClick();
        assertFalse(input.findViewById(R.id.ib_transfer_confirm).isEnabled());
        assertEquals("0", text(input, R.id.room_finance));
        // a number longer than any int or long is typed, then a button adds to it: the screen stays, with confirm off
        type(input, R.id.et_transfervalue, "99999999999999999999");
        input.findViewById(R.id.btn_1000).performClick();
        assertFalse(input.findViewById(R.id.ib_transfer_confirm).isEnabled());

        // The amount picker applies the same limit, enabling 30,000 and disabling 50,000.
        input.findViewById(R.id.button_select_ammount).performClick();
        Host.idle(input);
        assertTrue(shownDialog().findViewById(R.id.tv_30000).isEnabled());
        assertFalse(shownDialog().findViewById(R.id.tv_50000).isEnabled());
    }

    /** IFErrorMessages: the text for an interface's web error code, the system code appended, the out-of-time and maintenance flags. */
    @Test
    public void errorMessagesMapping() {
        // The text is chosen by the response interface id together with the web error code. A code
        // that belongs to another interface, or an unknown interface id, gives null.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.IF_ERROR_TRANSFER_LOAN_001), errors("RES_T10NE07N", "EG_T10NE07N-001", "         ").getErrorText());
        assertEquals(context.getString(R.string.IF_ERROR_LOGIN_IDPW), errors("RES_D02HB03D", "D02HB03D-902", "01FGE0037").getErrorText());
        assertEquals(context.getString(R.string.IF_ERROR_FORM_ERROR), errors("RES_A01MQ04E", "A01MQ04E-901", "         ").getErrorText());
        // The system error text gets the web error code appended in full-width parentheses.
        assertEquals(context.getString(R.string.IF_ERROR_SYSTEM) + "（ES_S10NN04R-201）",
                errors("RES_S10NN04R", "ES_S10NN04R-201", "         ").getErrorText());
        assertNull(errors("RES_D02HB03D", "T10NE07N-001", "         ").getErrorText());
        assertNull(errors("RES_UNKNOWN", "D02HB03D-902", "01FGE0037").getErrorText());

        // Besides its own text, this answer is flagged as out of time.
        IFErrorMessages late = errors("RES_T10NE07N", "EG_T10NE07N-003", "01FGE2026");
        assertEquals(context.getString(R.string.IF_ERROR_TRANSFER_LOAN_003), late.getErrorText());
        assertTrue(late.isOutoftimeError());

        // Both interfaces give the maintenance text, but only the second sets the maintenance flag
        // and stores it in preferences. The preference read after the first answer shows it still
        // false.
        IFErrorMessages repaymentClosed = errors("RES_D05TI05Y", "D05TI05Y-908", "         ");
        assertEquals(context.getString(R.string.IF_ERROR_SCHEDULED_MAINTAIN), repaymentClosed.getErrorText());
        assertFalse(repaymentClosed.isMaintainError());
        assertFalse(new PreferenceUtil(context).getPrefSettingboolean(R.string.pref_boolean_is_maintain));
        IFErrorMessages maintenance = errors("RES_D02HB03D", "D02HB03D-908", "         ");
        assertEquals(context.getString(R.string.IF_ERROR_SCHEDULED_MAINTAIN), maintenance.getErrorText());
        assertTrue(maintenance.isMaintainError());
        assertTrue(new PreferenceUtil(context).getPrefSettingboolean(R.string.pref_boolean_is_maintain));
    }

    /**
     * Builds a failed common block, with result code 1, that carries the given interface id, web
     * error code and detail code.
     */
    private static IFErrorMessages errors(String ifid, String webCode, String detailCode) {
        CommonResponse common = new CommonResponse();
        common.ifid_res = ifid;
        common.result_code = "1";
        common.web_error_code = webCode;
        common.eai_detail_code = detailCode;
        return new IFErrorMessages(common, RuntimeEnvironment.getApplication());
    }
}
