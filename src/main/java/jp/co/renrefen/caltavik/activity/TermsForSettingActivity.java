/*
 * Displays the terms of use opened from settings. It logs a Firebase event once per creation and a
 * Karte view on every resume, so returning to the screen counts as another view but not another
 * creation event.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

public class TermsForSettingActivity extends BaseActivity {

    //Firebase
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 利用規約表示画面
        setContentView(R.layout.activity_terms_of_use_for_setting);

        // Analytics 設定 利用規約画面
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_reaadingterms_create), null);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Karte
        Tracker.view(getString(R.string.view_name_karte_setting_terms), getString(R.string.view_title_karte_setting_terms));
    }
}
