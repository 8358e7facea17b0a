/*
 * Shows the privacy policy opened from settings, logs a Firebase Analytics event when the screen
 * is created, and records a Tracker screen view each time it resumes.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

public class PrivacyForSettingActivity extends BaseActivity {
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_for_setting);

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent(getString(R.string.firebase_string_reaadingpolicy_create), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is recorded in onResume rather than in onCreate, so it is recorded again every
        // time the screen returns to the foreground.
        Tracker.view(getString(R.string.view_name_karte_setting_privacy), getString(R.string.view_title_karte_setting_privacy));
    }
}
