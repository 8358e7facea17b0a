package jp.co.renrefen.caltavik;

import static jp.co.renrefen.caltavik.Host.next;
import static jp.co.renrefen.caltavik.Host.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** Steps the jobs tests share: a logged-in start, following screens, handing results back. */
final class JobSteps {
    private JobSteps() {
    }

    /** Logs in as a new user would (two-step verification with the code the stand-in sends, first settings) up to the dashboard. */
    static ActivityController<DashBoardActivity> dashboard(String id, String password) {
        Activity a = Host.login(id, password);
        int[][] twoStep = {{R.id.sms_auth_code_submit, R.id.sms_otp_input_form, R.id.sms_otp_input_submit},
                {R.id.ivr_auth_code_submit, R.id.ivr_otp_input_form, R.id.ivr_otp_input_submit}};
        for (int[] ids : twoStep) {
            if (a.findViewById(ids[0]) != null) {
                a.findViewById(ids[0]).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
                a = next(a);
                ((EditText) a.findViewById(ids[1])).setText(Host.server().lastCode());
                a.findViewById(ids[2]).performClick();
                a = next(a);
            }
        }
        a.findViewById(R.id.btn_setting_complete).performClick();
        Intent intent = Host.settle(a);
        assertNotNull(intent);
        ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
        Host.settle(dashboard.get());
        return dashboard;
    }

    /** Hands the result that the callee finished with back to the caller that started it with the request. */
    static void returnResult(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The dialog shown last, if it still shows. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String dialogText(int id) {
        return ((TextView) shownDialog().findViewById(id)).getText().toString();
    }

    /** Runs the main looper and waits for background calls until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The body of the answer to one call of the app's RestController, given the observer to call it with. */
    static String call(Consumer<IFObserver<Response<ResponseBody>>> post) {
        String[] body = {null};
        boolean[] done = {false};
        post.accept(new IFObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                try {
                    body[0] = response.body().string();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                done[0] = true;
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        until(() -> done[0]);
        return body[0];
    }
}
