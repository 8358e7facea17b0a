/*
 * Shows an authentication-failure screen whose behaviour depends on the usage type string in the
 * Intent: "1" for two-factor login and "3" for the transfer flow. For "3", onCreate sets a titled
 * action bar with no back button, replaces the message and turns the button into a retry button;
 * every usage type logs a Firebase event. Tapping the button either returns to the login screen
 * ("1") or reissues device authentication ("3"). That result arrives in asyncCallback, which
 * either closes this screen or shows the offline dialog.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.task.DeviceAuthTask;

public class AuthFailureActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {
    /**
     * Final fields with constant values, so they can serve as switch case labels below.
     */
    private final String typeTwoFactorAuth = "1";
    private final String typeTransferAccount = "3";
    private FirebaseAnalytics analytics;
    private String usage_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_failure);
        //　使用方法の取得
        Intent intent = getIntent();
        usage_type = intent.getStringExtra(getString(R.string.bundle_usage_type));
        //　使用方法のステータスに応じたヘッダ、本文の制御処理
        switch (usage_type){
            // Only "3" changes the layout; for any other type the default layout and button image
            // stay as they are and no custom action bar is set.
            case typeTransferAccount:
                setActionBar(getString(R.string.activity_title_auth_failure));
                TextView message = (TextView)findViewById(R.id.auth_failure_message2);
                if(message != null){
                    message.setText("お手数ですが、再度認証コードを発行してください。");
                }
                ImageButton button = (ImageButton)findViewById(R.id.back_to_login);
                if(button != null){
                    button.setImageDrawable(getResources().getDrawable(R.drawable.btn_auth_failure_retry));
                }
                break;
        }
        //　FirebaseAnalyticsのイベントログ生成
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(getString(R.string.firebase_string_auth_failure_create),null);

        // The listener is set for every usage type, but onClick acts only for "1" and "3".
        ImageButton button = (ImageButton)findViewById(R.id.back_to_login);
        if(button != null) {
            button.setOnClickListener(this);
        }

    }
    @Override
    protected void onResume(){
        super.onResume();
        //　ログイン状態のステータスに応じたKARTEログ記録処理
        if(usage_type != null){
            // Usage types other than "1" and "3" record no KARTE view.
            if(usage_type.equals(typeTwoFactorAuth)) {
                // KARTE用イベント記録（ログイン：認証画面遷移）
                Tracker.view(getString(R.string.view_name_karte_error_niyousoninsyou), getString(R.string.view_title_karte_error_niyousoninsyou));
            }else if(usage_type.equals(typeTransferAccount)){
                // KARTE用イベント記録（振込：エラー画面遷移）
                Tracker.view(getString(R.string.view_name_karte_hurikomi_error), getString(R.string.view_title_karte_hurikomi_error));
            }
        }
    }
    // ActionBarの色を設定
    private void setActionBar(String title) {
        // ActionBar設定
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        // Elevation 0 removes the action bar shadow.
        getSupportActionBar().setElevation(0);

        TextView textTitle = (TextView) findViewById(R.id.mytext);
        if (textTitle != null) {
            textTitle.setText(title);
        }
        ImageButton back = (ImageButton)findViewById(R.id.ib_back);
        if(back != null){
            back.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false without calling super skips the Activity's default back handling, so
            // the screen stays open; all other keys go to super.
            case KeyEvent.KEYCODE_BACK:
                // 戻るボタン無効
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_to_login:
                //　ログイン状態のステータスに応じたKARTEログ記録処理
                switch (usage_type){
                    case typeTwoFactorAuth:
                        //ログイン画面遷移イベントログ生成
                        analytics.logEvent(getString(R.string.firebase_string_auth_failure_back_to_login),null);

                        Tracker.track(getString(R.string.event_name_karte_error_niyousyoninsyou), (TrackCompletion) null);
                        moveActivity(LoginActivity.class,null,true);
                        break;
                    case typeTransferAccount:
                        // This activity is passed as the callback; its asyncCallback handles the
                        // result under the message "DEVICE_AUTH".
                        DeviceAuthTask deviceAuthTask = new DeviceAuthTask(AuthFailureActivity.this, getApplicationContext(),mc, AuthFailureActivity.this, usage_type);
                        deviceAuthTask.setParameters(0, null, null);
                        deviceAuthTask.postDeviceAuth(true);
                        break;
                }
                break;
        }
    }

    @Override
    public void asyncCallback(int code, String msg, final Map<String, Object> resultMap){
            if (msg.equals("DEVICE_AUTH")) {
                if (code == Activity.RESULT_OK && resultMap != null) {
                    // An authentication error closes this screen; otherwise only the offline case
                    // is handled. Any other result, a non-OK code or a null map leaves the screen
                    // as it is.
                    if (resultMap.containsKey("device_auth_error")) {
                        this.finish();
                    } else {
                        // 通信エラーの場合
                        if (resultMap.containsKey(getString(R.string.callback_resultmap_key_offline))) {
                            // オフラインダイアログの表示
                            offlineDialog();
                            return;
                        }
                    }
                }
            }
    }

}
