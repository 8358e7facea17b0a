/*
 * End-to-end Robolectric tests that drive the real activities for three dashboard jobs: the
 * smartphone ATM scan, internet repayment and the minimum amount. A fourth test covers the rule
 * for the scanned QR text. The Host and JobSteps helpers do the stepping: logging in, picking up
 * the intent an activity starts, opening it, passing results back and waiting for a condition. The
 * ATM test draws its own QR frame for the fake camera. The repayment test fetches the payment page
 * over HTTP and compares the balance. The minimum test checks the table against a direct REST
 * query.
 */
package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.next;
import static jp.co.renrefen.caltavik.JobSteps.shownDialog;
import static jp.co.renrefen.caltavik.Host.text;
import static jp.co.renrefen.caltavik.JobSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Arrays;

import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.QRResultActivity;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.MinAmountResponse;
import jp.co.renrefen.caltavik.rest.model.MinAmountEntity;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;

/** The smartphone ATM, internet repayment and the minimum amount from a logged-in start, and the QR text rule. */
@RunWith(RobolectricTestRunner.class)
public class AtmAndRepaymentJobsTest {

    @Before
    @After
    public void freshStandIn() {
        Host.restartServer();
    }

    @Test
    public void smartphoneAtmScansTheQrCodeAndShowsTheCompanyCode() throws Exception {
        Activity dashboard = JobSteps.dashboard("jiro.sample", "JiroPass3456").get();
        // The camera permission is granted before the click, so the flow is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dashboard.findViewById(R.id.btn_atm_out).performClick();
        Activity result = next(dashboard);
        Intent scan = Host.settle(result);
        Activity capture = Host.open(scan);

        // the device: the preview surface comes up, and the camera hands over a frame showing the ATM's QR code
        SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
        // The fake holder never creates a surface, so the test calls surfaceCreated on each
        // registered callback itself, which is what makes CaptureActivity open the camera.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The frame is built at the shadow camera's preview size, because onPreviewFrame decodes
        // using the resolution that CameraManager recorded from that same size.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(capture, "cameraManager"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers the frame to the one-shot callback that CaptureActivity set; a successful
        // decode finishes the activity, which the next line checks.
        shadowOf(camera).invokePreviewCallback(frame("CTV-ATM-OUT-7001", size.width, size.height));
        assertTrue(capture.isFinishing());

        // The capture's RESULT_OK and SCAN_RESULT go back to the result screen as the answer to
        // the scan intent.
        JobSteps.returnResult(result, scan, capture);
        JobSteps.until(() -> text(result, R.id.company_code).length() > 0);
        // The screen is expected to show the company code as each digit followed by a space.
        assertEquals("7 0 0 1 ", text(result, R.id.company_code));
    }

    /** A QR code's Y (luminance) plane as the camera's NV21 preview frame carries it, the code in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // Asks for the code at three quarters of the frame height, so a 640x480 preview gives a
        // 360 by 360 matrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height * 3 / 4, height * 3 / 4);
        // NV21 is a full Y plane followed by a half-size interleaved chroma plane, so it holds
        // width*height*3/2 bytes; 640x480 gives 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0xff everywhere makes the Y plane white; the chroma bytes are never read, because the
        // luminance source uses only the first width*height bytes.
        Arrays.fill(nv21, (byte) 0xff);
        // Centres the code: with the numbers above, left = (640-360)/2 = 140 and top = (480-360)/2
        // = 60.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes luminance 0 at the row-major offset (top+y)*width +
                    // left+x.
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /** The scanner's text is sent only when it is 1 to 30 printable ASCII characters; otherwise the dashboard gets the read error. */
    @Test
    public void qrTextRule() {
        Context context = RuntimeEnvironment.getApplication();
        String readError = context.getString(R.string.msg_rq_read_error);
        // This text is 31 characters, one more than the 30 allowed, so the read error is expected.
        assertEquals(readError, qrError("CTV-ATM-OUT-7001-0123456789ABCD"));
        // Full-width letters are not printable ASCII, so this text is refused even though its
        // length is within the limit.
        assertEquals(readError, qrError("ＣＴＶ-ATM-OUT-7001"));
        // 30 characters pass and go to the stand-in, which refuses a request without a member's login
        assertEquals(context.getString(R.string.IF_ERROR_FORM_ERROR), qrError("CTV-ATM-OUT-7001-0123456789ABC"));
    }

    /**
     * Starts QRResultActivity directly with the given extras and lets it start the scanner. It
     * then answers the scan with RESULT_OK and the text, and returns the error extra from the
     * dashboard intent that comes next.
     */
    private static String qrError(String scanned) {
        Context context = RuntimeEnvironment.getApplication();
        Intent start = new Intent(context, QRResultActivity.class)
                .putExtra(context.getString(R.string.bundle_string_qr_kbn), "11")
                .putExtra(context.getString(R.string.bundle_string_qr_camera_start), true);
        Activity result = Host.open(start);
        Intent scan = Host.settle(result);
        // Only SCAN_RESULT is supplied; there is no SCAN_RESULT_FORMAT extra.
        shadowOf(result).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        Intent dashboard = Host.settle(result);
        // Every outcome, accepted or refused, has to lead to the dashboard, which carries the
        // error string back.
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        return dashboard.getStringExtra(context.getString(R.string.bundle_string_qr_error));
    }

    /**
     * Runs in the ja-rJP locale, which the amounts with comma grouping and the Japanese text
     * checks below rely on.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void internetRepaymentPaysOnTheBanksPage() throws Exception {
        ActivityController<DashBoardActivity> controller = JobSteps.dashboard("taro.test@example.com", "TaroPass2024");
        DashBoardActivity dashboard = controller.get();
        dashboard.findViewById(R.id.btn_online_repayment).performClick();
        Intent amountRequest = Host.settle(dashboard);
        // Paused and stopped, as it would be while covered by the amount screen; it is restarted
        // and resumed in that order near the end.
        controller.pause().stop();
        Activity amount = Host.open(amountRequest);
        // The balance starts at 120,000, which breakdown relies on.
        assertEquals("120,000", text(amount, R.id.tv_amount_balance));
        type(amount, R.id.et_pay_amount, "30000");
        amount.findViewById(R.id.ib_financial).performClick();
        // The screen opened for 30,000 is only checked for its breakdown and is not continued; the
        // second tap, with 10,000, is the one followed through.
        breakdown(Host.open(Host.settle(amount)), 30000);
        // Moves the main looper's clock on by one second before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(amount, R.id.et_pay_amount, "10000");
        amount.findViewById(R.id.ib_financial).performClick();
        Intent financeRequest = Host.settle(amount);
        Activity finance = Host.open(financeRequest);
        long left = breakdown(finance, 10000);

        // Hiragana input shows the error message and the light-red background; the same name in
        // katakana, typed next, hides the message again.
        type(finance, R.id.et_input_finance_name, "かるた");
        assertEquals(View.VISIBLE, finance.findViewById(R.id.tv_input_finance_error_message).getVisibility());
        assertEquals(R.drawable.background_lightred_line,
                shadowOf(finance.findViewById(R.id.et_input_finance_name).getBackground()).getCreatedFromResId());
        type(finance, R.id.et_input_finance_name, "カルタ");
        assertEquals(View.INVISIBLE, finance.findViewById(R.id.tv_input_finance_error_message).getVisibility());
        finance.findViewById(R.id.ib_finance_search).performClick();
        // The test waits until a dialog containing the bank list is showing before it reads the
        // list.
        JobSteps.until(() -> shownDialog() != null && shownDialog().findViewById(R.id.lv_search_bank_list) != null);
        ListView banks = shownDialog().findViewById(R.id.lv_search_bank_list);
        assertEquals("カルタ銀行", banks.getAdapter().getItem(0));
        assertEquals("カルタ信用金庫", banks.getAdapter().getItem(1));
        // Picking the first row fills in the chosen bank's name on the finance screen.
        shadowOf(banks).performItemClick(0);
        assertEquals("カルタ銀行", text(finance, R.id.tv_search_finance_name));
        finance.findViewById(R.id.ib_repayment_confirm).performClick();
        Intent confirmRequest = Host.settle(finance);
        Activity confirm = Host.open(confirmRequest);
        assertEquals("10,000", text(confirm, R.id.tv_amount_balance));
        confirm.findViewById(R.id.ib_repayment_pay).performClick();
        Intent browser = Host.settle(confirm);
        // Paying leaves the app through an ACTION_VIEW intent, and the test acts as the browser by
        // fetching its URL.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // the browser: the stand-in's payment page, and its pay button
        String page = fetch(browser.getDataString(), "GET");
        assertTrue(page, page.contains("カルタ銀行から 10000円"));
        String paid = fetch(browser.getDataString(), "POST");
        // Keeps only the digits between ご利用残高： and 円; (?s) lets .* run across line breaks. If
        // there is no match, replaceAll returns the whole page and parseLong throws.
        String balance = paid.replaceAll("(?s).*ご利用残高：(\\d+)円.*", "$1");
        // The balance the server reports after paying must equal the balance the breakdown screen
        // predicted.
        assertEquals(left, Long.parseLong(balance));

        // The browser comes back canceled. Each screen's result is then passed back in reverse
        // order of opening, and the dashboard is restarted before its result arrives and resumed
        // after it.
        shadowOf(confirm).receiveResult(browser, Activity.RESULT_CANCELED, null);
        JobSteps.returnResult(finance, confirmRequest, confirm);
        JobSteps.returnResult(amount, financeRequest, finance);
        controller.restart();
        JobSteps.returnResult(dashboard, amountRequest, amount);
        controller.resume();
        // Waits for the balance to move off 120,000, then expects the paid balance with locale
        // grouping, so 111500 would show as 111,500.
        JobSteps.until(() -> !text(dashboard, R.id.goriyozandaka).equals("120,000"));
        assertEquals(NumberFormat.getInstance().format(Long.parseLong(balance)), text(dashboard, R.id.goriyozandaka));
    }

    /** The breakdown of the amount typed: interest first, the rest to principal; returns the balance that leaves. */
    private static long breakdown(Activity finance, long pay) {
        long principal = yen(finance, R.id.tv_amount_repay_principal), left = yen(finance, R.id.tv_amount_balance);
        // Principal plus interest must equal the payment: paying 10000 with 1500 of interest gives
        // 8500 principal, leaving 120000 - 8500 = 111500.
        assertEquals(pay, principal + yen(finance, R.id.tv_amount_repay_interest));
        assertEquals(120000 - principal, left);
        return left;
    }

    private static long yen(Activity a, int id) {
        // Removes only commas, so "120,000" becomes 120000; any other grouping mark would make
        // parseLong throw.
        return Long.parseLong(text(a, id).replace(",", ""));
    }

    /**
     * For POST, an empty body is sent by opening and closing the output stream. The whole response
     * is read as UTF-8, and an error status makes getInputStream throw.
     */
    private static String fetch(String url, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * For the picks 3 and then 2, the test waits for a 7-row table whose fourth row has the chosen
     * date. It then checks that row's displayed minimum against a direct query.
     */
    @Test
    public void minimumAmountForPickedDates() {
        Activity dashboard = JobSteps.dashboard("taro.test@example.com", "TaroPass2024").get();
        dashboard.findViewById(R.id.ll_min_amount).performClick();
        Activity minimum = next(dashboard);
        for (int pick : new int[] {3, 2}) {
            minimum.findViewById(R.id.rl_bt_select_day).performClick();
            Host.idle(minimum);
            AlertDialog picker = (AlertDialog) shownDialog();
            NumberPicker days = picker.findViewById(R.id.picker);
            days.setValue(pick);
            // The label for value pick is read at index pick - 1, and strip trims its surrounding
            // whitespace.
            String day = days.getDisplayedValues()[pick - 1].strip();
            picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
            // The first ten characters are a date with slashes; removing the slashes leaves the
            // eight digits that the table rows and the request use.
            String date = day.substring(0, 10).replace("/", "");
            ListView table = minimum.findViewById(R.id.lv_table_contents);
            // The date check on the fourth row stops a table left over from the previous pick from
            // passing the wait.
            JobSteps.until(() -> table.getAdapter() != null && table.getAdapter().getCount() == 7
                    && date.equals(((MinAmountResponse.MinAmountResponseBusiness.DetailList) table.getAdapter().getItem(3)).date));
            assertEquals(day, text(minimum, R.id.tv_select_day));
            View row = table.getAdapter().getView(3, null, table);
            // The expected minimum is shown with grouping, so "12345" becomes "12,345".
            assertEquals(String.format("%,d", Integer.parseInt(standInsMinimum(date))),
                    ((TextView) row.findViewById(R.id.tv_item_saiteikingaku)).getText().toString());
        }
    }

    /**
     * Asks the server directly with the same login and payment date; returns null if no row has
     * that date, and then parseInt in the caller throws.
     */
    private static String standInsMinimum(String date) {
        MinAmountEntity entity = new MinAmountEntity();
        entity.common = new CommonDataUtil(RuntimeEnvironment.getApplication()).makeCommonEntity("REQ_P05TA04T", "H");
        entity.business.login_id = "taro.test@example.com";
        entity.business.login_password = "TaroPass2024";
        entity.business.payment_day = date;
        MinAmountResponse answer = new Gson().fromJson(
                JobSteps.call(o -> RestController.getInstance().getMinAmount(entity, o)), MinAmountResponse.class);
        for (MinAmountResponse.MinAmountResponseBusiness.DetailList row : answer.business.detail_list) {
            if (row.date.equals(date)) {
                return row.minimum_amount;
            }
        }
        return null;
    }
}
