/*
 * Drives the credit application screens under Robolectric, with the class-wide qualifiers giving a
 * 600dp-wide tablet. Each form test reaches the entry form by clicking the entry button on
 * LoginActivity. Host then alternates real sleeps with main-looper time until a started activity
 * appears, and builds that activity from the intent. The API stub server is shared by the whole
 * JVM, so the submission test measures its stored applications relative to a starting count. Field
 * checks are observed through the latest toast, whose text is matched against RANGE_ERROR.
 */
package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jp.co.renrefen.caltavik.activity.EntryCreditActivity;
import jp.co.renrefen.caltavik.activity.EntryCreditConfirmActivity;
import jp.co.renrefen.caltavik.activity.EntryCreditFinishActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.util.MyValidation;


/** The new application form on a tablet (smallest width 600dp), and the web form on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp")
public class EntryCreditJobsTest {

    /**
     * Matched with contains() against the latest toast, so extra text around the message does not
     * break the checks.
     */
    private static final String RANGE_ERROR = "ご希望額は1万円から800万円の範囲で入力してください。";

    @Test
    public void aFilledFormGoesThroughConfirmToTheFinishPageAndTheStandInHoldsIt() {
        // The stub server lives for the whole JVM and may already hold applications from other
        // tests, so only the growth by one is asserted.
        int before = Host.server().applications().size();
        Activity form = entryForm();
        // The amount is typed last, so its range check produces the most recent toast.
        fill(form, "900");
        // 900 (ten thousand yen) is out of range: the field says so, and submitting scrolls the form to it.
        assertTrue(latestToast(), latestToast().contains(RANGE_ERROR));
        form.findViewById(R.id.ec_submit).performClick();
        // A null result means the submit click started no screen within one idle step.
        assertNull(Host.idle(form));
        assertTrue(latestToast().contains(RANGE_ERROR));
        // The title's drawing rect is mapped into the ScrollView's coordinates and must lie
        // between scrollY and scrollY plus the height, which shows the failed field was scrolled
        // into view.
        ScrollView scroll = form.findViewById(R.id.entrycredit_scroll);
        Rect title = new Rect();
        form.findViewById(R.id.title_lmt_finance).getDrawingRect(title);
        scroll.offsetDescendantRectToMyCoords(form.findViewById(R.id.title_lmt_finance), title);
        assertTrue(title.top + " in view from " + scroll.getScrollY(),
                title.top >= scroll.getScrollY() && title.bottom <= scroll.getScrollY() + scroll.getHeight());

        type(form, R.id.lmt_finance, "50");
        form.findViewById(R.id.ec_submit).performClick();
        // settle returns the intent of the next started activity (or null after about 50 steps),
        // and open builds and shows it.
        Activity confirm = Host.open(Host.settle(form));
        assertEquals(EntryCreditConfirmActivity.class, confirm.getClass());
        // The sei and mei typed in fill are shown joined by an ideographic space.
        assertEquals("山田　花子", text(confirm, R.id.seimei));
        assertEquals("50万円", text(confirm, R.id.lmt_finance));
        confirm.findViewById(R.id.confirm_submit).performClick();
        Activity finish = Host.open(Host.settle(confirm));
        assertEquals(EntryCreditFinishActivity.class, finish.getClass());
        assertEquals("file:///android_asset/finish/complete.html",
                shadowOf((WebView) finish.findViewById(R.id.entry_credit_finish_webview)).getLastLoadedUrl());
        // The back key on the finish page starts LoginActivity rather than returning to the
        // confirm screen.
        finish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        List<JsonObject> applications = Host.server().applications();
        assertEquals(before + 1, applications.size());
        // The last stored entry is taken as this submission, which relies on the server appending
        // in arrival order.
        JsonObject application = applications.get(applications.size() - 1);
        assertEquals("山田", application.get("ch_name1").getAsString());
        assertEquals("hanako.yamada@example.com", application.get("email").getAsString());
        assertEquals("123456789030", application.get("driver_license_number").getAsString());
        assertEquals("50", application.get("lmt_finance").getAsString());
    }

    @Test
    public void theIdProvidersRedirectFillsNameKanaMailAndPostcode() {
        EntryCreditActivity form = (EntryCreditActivity) entryForm();
        // The form's sign-in button; the stand-in provider answers with the redirect on the app's scheme.
        form.findViewById(R.id.btn_yahoo_id).performClick();
        Intent redirect = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        // The redirect is an implicit VIEW intent, and Host.open reads getComponent(), so the
        // package manager's resolved handler is set explicitly first.
        ActivityInfo handler = form.getPackageManager().resolveActivity(redirect, 0).activityInfo;
        redirect.setClassName(handler.packageName, handler.name);
        Activity filled = Host.open(redirect);
        // Lets the background calls behind the redirect deliver the profile and the postcode
        // lookup to the fields.
        Host.settle(filled);
        assertEquals(EntryCreditActivity.class, filled.getClass());
        assertEquals("山田", text(filled, R.id.sei));
        assertEquals("花子", text(filled, R.id.mei));
        assertEquals("ヤマダ", text(filled, R.id.sei_kana));
        assertEquals("ハナコ", text(filled, R.id.mei_kana));
        assertEquals("hanako.yamada@example.jp", text(filled, R.id.mail));
        assertEquals("1000005", text(filled, R.id.home_post));
        assertEquals("東京都　千代田区　丸の内", text(filled, R.id.address1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheEntryButtonOpensTheWebForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.entrybtn).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(login.getString(R.string.url_new_entryform), web.getDataString());
    }

    @Test
    public void theFormsRules() {
        MyValidation rules = new MyValidation();
        // Licence numbers: 12 digits, the 11th the check digit of the first ten (weights 5,4,3,2,7,6,5,4,3,2, mod 11).
        assertTrue(rules.isLicense("123456789030"));
        assertFalse(rules.isLicense("123456789040"));
        // Sums 0 and 6×2=12 give remainders 0 and 1, the two cases where 11 minus the remainder is
        // not one digit.
        assertTrue(rules.isLicense("000000000010"));
        assertTrue(rules.isLicense("000000000600"));
        // Eleven digits fails on length, and a trailing X fails as a non-digit.
        assertFalse(rules.isLicense("12345678903"));
        assertFalse(rules.isLicense("12345678903X"));

        // The wanted amount runs from 1 to 800 (ten thousand yen).
        Activity form = entryForm();
        // Both edges of 1..800 and one step past each edge.
        String[] amounts = {"0", "1", "800", "801"};
        boolean[] inRange = {false, true, true, false};
        for (int i = 0; i < amounts.length; i++) {
            // Clears the previous toast so an earlier error cannot make an in-range amount look
            // rejected.
            ShadowToast.reset();
            type(form, R.id.lmt_finance, amounts[i]);
            assertEquals(amounts[i], !inRange[i], latestToast().contains(RANGE_ERROR));
        }
    }

    private static Activity entryForm() {
        // Starts the stub before any screen can call the API.
        Host.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On this tablet configuration the entry button starts the native form, not the web form
        // the phone test expects.
        login.findViewById(R.id.entrybtn).performClick();
        Activity form = Host.open(Host.settle(login));
        assertEquals(EntryCreditActivity.class, form.getClass());
        return form;
    }

    /** Fills every field of the form as a user would, the wanted amount as given. */
    private static void fill(Activity form, String amount) {
        type(form, R.id.sei, "山田");
        type(form, R.id.mei, "花子");
        type(form, R.id.sei_kana, "ヤマダ");
        type(form, R.id.mei_kana, "ハナコ");
        // Sets positions on the picker's year, month and day wheels.
        pick(form, R.id.cdatePicker, 20, 4, 10);
        click(form, R.id.ec_sex_2, R.id.ec_country_1);
        ((Spinner) form.findViewById(R.id.ec_family_sum)).setSelection(1);
        ((Spinner) form.findViewById(R.id.ec_family_sum_child)).setSelection(1);
        // Lets the spinners' selection callbacks, posted to the main looper, run before the next
        // field is typed.
        Host.idle(form);
        type(form, R.id.mail, "hanako.yamada@example.com");
        click(form, R.id.ec_drivelicense_1);
        type(form, R.id.license, "123456789030");
        type(form, R.id.home_post, "1000005");
        // Waits for the postcode lookup to fill address1 before typing the rest of the address.
        Host.settle(form);
        assertEquals("東京都　千代田区　丸の内", text(form, R.id.address1));
        type(form, R.id.home_address2, "１－２－３");
        type(form, R.id.my_tel1, "090");
        type(form, R.id.my_tel2, "1111");
        type(form, R.id.my_tel3, "2222");
        // Clicked before the home number is typed.
        click(form, R.id.home_tel_on);
        type(form, R.id.home_tel1, "03");
        type(form, R.id.home_tel2, "1234");
        type(form, R.id.home_tel3, "5678");
        click(form, R.id.ec_house_1);
        type(form, R.id.hs_burden, "0");
        click(form, R.id.ec_together_1);
        pick(form, R.id.cdatePicker2, 60, 4, 0);
        type(form, R.id.company_name, "カルタ商事");
        type(form, R.id.company_name_kana, "カルタショウジ");
        type(form, R.id.company_tel1, "03");
        type(form, R.id.company_tel2, "9876");
        type(form, R.id.company_tel3, "5432");
        click(form, R.id.ec_employ_1, R.id.ec_insurance_1, R.id.ec_industry_1, R.id.ec_jobcategory_1, R.id.ec_scale_1);
        ((Spinner) form.findViewById(R.id.ec_payday)).setSelection(25);
        Host.idle(form);
        pick(form, R.id.cdatePicker3, 60, 4, 0);
        type(form, R.id.income, "450");
        type(form, R.id.other_money, "0");
        click(form, R.id.ec_contact_1, R.id.ec_purpose_1);
        type(form, R.id.pin_number, "4321");
        type(form, R.id.pin_number2, "4321");
        type(form, R.id.lmt_finance, amount);
    }

    /** Types into the field and leaves it, which checks it. */
    private static void type(Activity form, int id, String text) {
        // Requesting focus, setting text and then moving focus away makes the field lose focus,
        // which is when its check runs.
        EditText field = form.findViewById(id);
        field.requestFocus();
        field.setText(text);
        // scrollwrap is a neutral view that takes focus without being checked itself.
        form.findViewById(R.id.scrollwrap).requestFocus();
    }

    private static void click(Activity form, int... ids) {
        for (int id : ids) {
            form.findViewById(id).performClick();
        }
    }

    /** Turns the year, month and day wheels of a date picker to the given positions. */
    private static void pick(Activity form, int picker, int year, int month, int day) {
        int[] wheels = {R.id.numyear, R.id.nummonth, R.id.numday};
        int[] values = {year, month, day};
        for (int i = 0; i < wheels.length; i++) {
            // The wheels are looked up inside the given picker, so the three date pickers with the
            // same wheel ids do not clash.
            NumberPicker wheel = form.findViewById(picker).findViewById(wheels[i]);
            int old = wheel.getValue();
            // setValue does not call the value-change listener, so the listener is invoked by hand
            // with the old and new values.
            wheel.setValue(values[i]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // No toast yields an empty string, so contains() returns false instead of throwing.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Only valid for TextView subclasses; the cast fails on any other view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
