/*
 * Runs the terms-of-use step of the initial flow. The submit button starts disabled and follows
 * the checkbox. Submitting stores init step 2 in preferences and moves to PrivacyActivity.
 * Firebase events are logged on creation, on each checkbox tap, on submit and on the back key.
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

public class TermsActivity extends BaseActivity {

    private CheckBox checkBox;
    private ImageButton submit;

    //Firebase
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 利用規約選択ページ.

        setContentView(R.layout.activity_terms_of_use);

        // Analytics 利用規約画面
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_terms_create), null);

        this.submit = findViewById(R.id.terms_submit);
        if (this.submit != null) {
            // Starts disabled so the step cannot be completed before the checkbox is ticked.
            this.submit.setEnabled(false);

            this.submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Firebase計測
                    analytics.logEvent(getString(R.string.firebase_string_terms_next), null);

                    PreferenceUtil prefutil = new PreferenceUtil(getApplicationContext());

                    // Disabling the button again stops a second tap from writing the step twice
                    // before the transition finishes.
                    submit.setEnabled(false);
                    // Step 2 is stored before the move, so the saved progress already points past
                    // the terms screen.
                    prefutil.setPrefSettingInteger(R.string.pref_int_init_step, 2);
                    moveActivity(PrivacyActivity.class, null, true);

                }
            });
        }

        this.checkBox = findViewById(R.id.terms_check);
        if (this.checkBox != null) {
            // The agree event is logged on every tap, including taps that uncheck the box.
            this.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Firebase計測
                    analytics.logEvent(getString(R.string.firebase_string_terms_agree), null);

                    if (submit != null) {
                        // The button's enabled state tracks the checkbox after each tap, checked
                        // or not.
                        submit.setEnabled(checkBox.isChecked());
                    }
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate disables the button, so after a restore the enabled state is synced again with
        // the restored checkbox.
        if (submit != null && checkBox != null) {
            submit.setEnabled(checkBox.isChecked());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is logged, and every key still reaches the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Firebase計測
            analytics.logEvent(getString(R.string.firebase_string_terms_back), null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
