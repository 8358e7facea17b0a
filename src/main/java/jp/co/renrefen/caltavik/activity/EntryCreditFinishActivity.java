/*
 * Shows the completion page after a new registration, loading a bundled HTML asset into a WebView
 * with JavaScript enabled, and logs a Firebase event on creation. The back key sends the user to
 * LoginActivity and not to the previous screen.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.renrefen.caltavik.R;

public class EntryCreditFinishActivity extends BaseActivity {
    private FirebaseAnalytics analytics;
    /**
     * コンストラクタ
     */
    public EntryCreditFinishActivity(){
        super();
    }

    /**
     * アクティビティ生成
     *
     * @param savedInstanceState アクティビティでセーブされたインスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //レイアウトを設定する
        setContentView(R.layout.activity_entry_credit_finish);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // ログ
        analytics.logEvent(getString(R.string.firebase_string_newentrycomplete_create), null);


        //webへの資産読み込み
        WebView webView  = findViewById(R.id.entry_credit_finish_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        if(webView != null) {
            // The page comes from the app's own assets, not from the network.
            webView.loadUrl("file:///android_asset/finish/complete.html");
        }
    }

    /**
     * ハードウェアボタンの制御に対応する
     *
     * @param keyCode キーコード
     * @param event イベント
     * @return true:処理済、false:未処理（遷移しない）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 新規登録直後
                moveActivity(LoginActivity.class, null, true);
                // Returning true stops the default back handling, so only the move to
                // LoginActivity happens.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
