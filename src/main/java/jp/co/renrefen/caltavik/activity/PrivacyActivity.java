/*
 * Shows the privacy policy and lets the user continue only after ticking the agreement checkbox.
 * The submit button starts disabled, and each click on the checkbox copies its checked state onto
 * the button. onRestoreInstanceState applies the same rule again after the view state is restored.
 * Submitting saves initialisation step 3 in preferences and moves to LoginActivity, and each
 * action is logged to Firebase Analytics.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class PrivacyActivity extends BaseActivity {

    private ImageButton submit;


    private CheckBox checkBox;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent(getString(R.string.firebase_string_policy_create),null);

        submit = (ImageButton) findViewById(R.id.privacy_submit);
        if (submit != null) {
            // The button stays disabled until the checkbox listener below enables it.
            submit.setEnabled(false);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(getString(R.string.firebase_string_policy_next),null);
                    PreferenceUtil util = new PreferenceUtil(getApplicationContext());
                    // The button is disabled before navigating, so further taps are ignored while
                    // the move to LoginActivity takes place.
                    submit.setEnabled(false);
                    // Saves 3 as the init-step preference value before leaving for LoginActivity.
                    util.setPrefSettingInteger(R.string.pref_int_init_step, 3);
                    moveActivity(LoginActivity.class, null, true);
                }
            });
        }

        checkBox = (CheckBox) findViewById(R.id.privacy_check);
        if (checkBox != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(getString(R.string.firebase_string_policy_agree),null);
                    if (submit != null) {
                        submit.setEnabled(checkBox.isChecked());
                    }
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework restores the checkbox's checked state without firing its click listener,
        // so the button is synced again here. Without this step, a ticked box restored from saved
        // state would leave submit disabled.
        if (submit != null && checkBox != null) {
            submit.setEnabled(checkBox.isChecked());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            analytics.logEvent(getString(R.string.firebase_string_policy_back),null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
