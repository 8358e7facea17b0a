/*
 * Shows a button that opens the phone dialer with the number from the freedial_telto string. It
 * logs Firebase events when the screen is created, when the button is tapped and when back is
 * pressed.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.renrefen.caltavik.R;

public class FreeDialActivity extends BaseActivity {
    private FirebaseAnalytics analytics;

    /**
     * コンストラクタ
     */
    public FreeDialActivity(){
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
        setContentView(R.layout.activity_freedial);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // ログ
        analytics.logEvent(getString(R.string.firebase_string_freedial_create), null);


        ImageButton btnTel = findViewById(R.id.freedial_tel);
        if (btnTel != null) {
            btnTel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View aView) {
                    // 電話-電話番号
                    analytics.logEvent(getString(R.string.firebase_string_freedial_phone_number), null);
                    try {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.freedial_telto)));
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(FreeDialActivity.this, R.string.dialog_not_found_callapp, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * 戻るキー処理
     *
     * @param keyCode 押されたボタンのコード
     * @param event イベントクラス
     * @return true:処理済、false:未処理（遷移しない）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 戻る-フリーダイヤル
                analytics.logEvent(getString(R.string.firebase_string_freedial_back), null);
                // Only logs; break, not return, hands the key to super.onKeyDown so back works as
                // usual.
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
