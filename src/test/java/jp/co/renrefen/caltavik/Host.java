package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apistub.ApiStubServer;
import jp.co.renrefen.caltavik.activity.LoginActivity;

/** The host's part in the tests: the API stand-in, settling the main looper and background calls, opening activities. */
public final class Host {
    private Host() {
    }

    /** The API stand-in of this JVM (started on first use). */
    public static ApiStubServer server() {
        try {
            if (server == null) {
                server = ApiStubServer.startIfAbsent(ApiStubServer.DEFAULT_PORT);
            }
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ApiStubServer server;

    /** Runs the main looper and waits for background calls until the activity starts another one or 10 s pass. */
    public static Intent settle(Activity activity) {
        for (int i = 0; i < 50; i++) {
            Intent next = idle(activity);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** One step: 100 ms of real time for background work, 200 ms of the main looper's clock. */
    public static Intent idle(Activity activity) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds and shows the activity that the intent names, as Android would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Settles the activity and opens the screen it started; fails when it started none. */
    public static Activity next(Activity activity) {
        Intent intent = settle(activity);
        assertNotNull("no screen started from " + activity.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** Logs in on the Login screen with a login ID and password, and returns the screen the app opens next. */
    public static Activity login(String id, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.select_login_id).performClick();
        ((EditText) login.findViewById(R.id.loginid)).setText(id);
        ((EditText) login.findViewById(R.id.loginpass)).setText(password);
        login.findViewById(R.id.loginsubmit).performClick();
        Intent next = settle(login);
        return next == null ? login : open(next);
    }

    /**
     * As a new process of the app: Realm reads its stores afresh from the files directory, and BaseActivity's
     * per-process Realtime Database handle is forgotten, so the next screen registers its listeners again.
     */
    public static void restartProcess() {
        io.realm.Realm.init(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            java.lang.reflect.Field database =
                    jp.co.renrefen.caltavik.activity.BaseActivity.class.getDeclaredField("mDatabase");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops this JVM's API stand-in and starts a fresh one from its data file (system property apistub.data). */
    public static ApiStubServer restartServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        return server();
    }

    /** Plays the window manager reporting the activity's window as shown (under LEGACY graphics nothing does). */
    public static void shown(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Robolectric's Activity.getCurrentFocus answers only a view a test set; a device answers the window's focused view. */
    @Implements(Activity.class)
    public static class CurrentFocus extends ShadowActivity {
        @Implementation
        protected View getCurrentFocus() {
            return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
        }
    }
}
