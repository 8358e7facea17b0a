/*
 * Help screen for login trouble, with a custom action bar. Its back button finishes the activity.
 * Its password-reset button logs Firebase and KARTE events, opens the id_reset URL in a browser
 * and sets the lock web flag preference. A KARTE view tag is sent on each resume.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

public class LoginHelpActivity extends BaseActivity {

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_help);

        // DISPLAY_SHOW_CUSTOM
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_login_help);

        // ログインお困りごと選択画面表示時のイベントを送る
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = null;
        analytics.logEvent(getString(R.string.firebase_string_login_help), params);

        // Buttons are looked up after setContentView and the custom action bar are set; a button
        // that is not found simply gets no listener.
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        ImageButton btnPasswordReset = (ImageButton) findViewById(R.id.btn_passwordreset);

        if (btnPasswordReset != null) {
            btnPasswordReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // パスワードリセットボタンタップ時のイベントを送る
                    analytics.logEvent(getString(R.string.firebase_string_reset_password), null);
                    // KARTE 任意イベントタグ（カスタム）
                    Tracker.track(getString(R.string.event_name_karte_login_okomari_hakkou), (TrackCompletion) null);


                    //URLを開く
                    PreferenceUtil util = new PreferenceUtil(getApplicationContext());

                    // The URL comes from a string resource, so changing the reset page needs no
                    // code change.
                    String url = getString(R.string.id_reset);
                    openBrowser(url);
                    // This flag is written after openBrowser returns and records that the browser
                    // was opened from here; this screen never clears it.
                    util.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // KARTE 画面表示タグ
        Tracker.view(getString(R.string.view_name_karte_okomari_login),
                getString(R.string.view_title_karte_okomari_login));
    }
}
