/*
 * Shows a static explanation screen and logs a Firebase Analytics event when it opens. The back
 * button finishes the activity. The reset button logs its own event, opens the reset URL from
 * string resources through openBrowser, and sets the same lock-web preference flag the WebView
 * screen sets when it sends a page to the browser.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * IDとパスワードについて
 */

public class WhatIsIdPasswordActivity extends BaseActivity {
    /**
     * Kept as a field so the reset listener logs through the same instance created in onCreate.
     */
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_is_idpass);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_whatisidpassword), null);

        ImageButton backBtn = (ImageButton)findViewById(R.id.btn_back);
        // Each button gets its listener only if the layout contains it.
        if(backBtn!= null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        ImageButton reset = (ImageButton)findViewById(R.id.btn_passwordreset);
        if(reset!= null) {
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());

                    analytics.logEvent(getString(R.string.firebase_string_reset_password), null);

                    String strUrl = getString(R.string.id_reset);
                    openBrowser(strUrl);
                    // Set after openBrowser is called, matching the order used by the WebView
                    // screen's browser button.
                    preferenceUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                }
            });
        }
    }

}
