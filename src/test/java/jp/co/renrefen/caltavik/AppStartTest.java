/*
 * A Robolectric start-up check. It confirms that the application object is MyApplication with a
 * login selection of 1. It then takes SplashActivity, LoginActivity and DashBoardActivity each
 * through setup() on its own, without navigating between them. For each one it checks a single
 * view, which shows that the layout inflated.
 */
package jp.co.renrefen.caltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.activity.SplashActivity;
import jp.co.renrefen.caltavik.application.MyApplication;

/** The app starts in its host: MyApplication, then the first screens open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndTheFirstScreensOpen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(1, MyApplication.getInstance().getLoginSelect());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.splashAnimation));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button must be visible as soon as setup() has finished, not just present.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginsubmit).getVisibility());

        // The dashboard is given an empty Intent, so it starts with no extras.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, new Intent()).setup().get();
        assertNotNull(dashboard.findViewById(R.id.main_piechart));
    }
}
