/*
 * Shows a menu of links that each log an analytics event and a tracking event, open a URL in an
 * external app and set a saved flag. The close button, a leftward fling and any other finish()
 * call all go through the overridden finish(), which plays the theme's activity-close animations;
 * onCreate reads their ids before any of these can run. Touch events reach a GestureDetector whose
 * listener decides when a fling closes the screen. onResume reports a screen view to the tracker
 * each time the screen comes back to the front.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class LoginMenuActivity extends BaseActivity implements  View.OnClickListener  {

    private FirebaseAnalytics mFirebaseAnalytics;

    private int closeEnterAnimationId, closeExitAnimationId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is requested only on versions before Android 8.0 (API 26); on later
        // versions orientation is left to other configuration.
        if( Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_login_menu);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        {
            // The close animations are found in two steps: first the theme's windowAnimationStyle
            // resource id, then the close enter and exit attributes inside that style. If an
            // attribute is missing, 0 is stored, and overridePendingTransition treats 0 as no
            // animation.
            TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
            int windowAnimationStyleResId = a.getResourceId(0, 0);
            // TypedArray objects are pooled and must be recycled before the variable is reused for
            // the second lookup.
            a.recycle();

            a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] {
                    android.R.attr.activityCloseEnterAnimation,
                    android.R.attr.activityCloseExitAnimation
            });
            this.closeEnterAnimationId = a.getResourceId(0, 0);
            this.closeExitAnimationId  = a.getResourceId(1, 0);
            a.recycle();
        }
        // onGestureListener is a field initializer, so it already exists here. The detector must
        // be set before onTouchEvent is called.
        gestureDetector = new GestureDetector(this, onGestureListener);

        ImageButton back_button = findViewById(R.id.menu_close);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast on null chooses the Tracker.track overload that takes a
                // TrackCompletion.
                Tracker.track(getString(R.string.event_name_karte_loginmenu_close), (TrackCompletion) null);
                finish();
            }
        });

        // An id that is not in the current layout gives null from findViewById and is skipped
        // rather than crashing.
        int [] buttons = getMenuList();
        for( int resId : buttons ) {
            View v = findViewById(resId);
            if( v != null ) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish() so that it applies to this exit. Every path that
        // calls finish() gets the same close animation.
        overridePendingTransition(closeEnterAnimationId, closeExitAnimationId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        // Each of the six cases follows the same steps: analytics event, tracking event, open URL,
        // then set pref_boolean_lock_webflg. The flag is set whether or not openBrowser found an
        // app. The store search and Q&A URLs are used as they are; the other four are built as the
        // apiserver string plus a path.
        switch (id) {
            case R.id.menu_aihulhp:
                mFirebaseAnalytics.logEvent(getString(R.string.firebase_string_login_aifulhp), null);
                Tracker.track(getString(R.string.event_name_karte_loginmenu_aifulhp), (TrackCompletion) null);
                openBrowser(getString(R.string.apiserver) + getString(R.string.url_login_aifulhp));
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.menu_diagnosis:
                mFirebaseAnalytics.logEvent(getString(R.string.firebase_string_login_diagnosis), null);
                Tracker.track(getString(R.string.event_name_karte_loginmenu_itibyou), (TrackCompletion) null);
                openBrowser(getString(R.string.apiserver) + getString(R.string.url_login_1min_shindan));
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.menu_store_search:
                mFirebaseAnalytics.logEvent(getString(R.string.firebase_string_login_store_search), null);
                Tracker.track(getString(R.string.event_name_karte_loginmenu_tenpokensaku), (TrackCompletion) null);
                openBrowser(getString(R.string.url_shop_search));
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.menu_qa:
                mFirebaseAnalytics.logEvent(getString(R.string.firebase_string_login_qa), null);
                Tracker.track(getString(R.string.event_name_karte_loginmenu_qanda), (TrackCompletion) null);
                openBrowser(getString(R.string.url_login_qanda));
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.menu_repayment_simulation:
                mFirebaseAnalytics.logEvent(getString(R.string.firebase_string_login_repayment_simulation), null);
                Tracker.track(getString(R.string.event_name_karte_loginmenu_simulation), (TrackCompletion) null);
                openBrowser(getString(R.string.apiserver) + getString(R.string.url_login_hensai_sim));
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
            case R.id.menu_cancel:
                mFirebaseAnalytics.logEvent(getString(R.string.firebase_string_login_cancel), null);
                Tracker.track(getString(R.string.event_name_karte_loginmenu_kaiyakusoudan), (TrackCompletion) null);
                openBrowser(getString(R.string.apiserver) + getString(R.string.url_login_cancel));
                preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These values are in pixels, and the velocity is in pixels per second, as GestureDetector
     * reports them.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so taps on the menu
     * buttons do not reach the detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener onGestureListener
            = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling that drifts more than 250 px vertically is not treated as a horizontal
                // swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // Example: a finger moves from x=400 to x=300 with 40 px of vertical drift and
                // velocityX=-800. The distance is 100 > 50 and the speed is 800 > 200, so the
                // screen closes.
                if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    finish();
                } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // 右へのフリック
                }
            } catch (Exception e) {
            }
            // The result is false whether or not finish() ran.
            return false;
        }
    };

    /**
     * Every id listed here needs a matching case in onClick; an id without one gets a listener
     * that does nothing.
     */
    private int [] getMenuList() {
        return new int [] {
                R.id.menu_aihulhp
                ,R.id.menu_diagnosis
                ,R.id.menu_store_search
                ,R.id.menu_qa
                ,R.id.menu_repayment_simulation
                ,R.id.menu_cancel
        };
    }

    protected void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // setFlags replaces any existing flags with FLAG_ACTIVITY_SINGLE_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app can handle the URI, a long toast is shown instead of the
            // exception propagating.
            Toast.makeText(this, "対応するアプリが見つかりませんでした", Toast.LENGTH_LONG).show();
        }
    }

    protected void onResume() {
        super.onResume();
        // This runs on every resume, including a return from the browser, so one visit can log
        // several views.
        Tracker.view(getString(R.string.view_name_karte_menu_login), getString(R.string.view_title_karte_menu_login));
    }
}
