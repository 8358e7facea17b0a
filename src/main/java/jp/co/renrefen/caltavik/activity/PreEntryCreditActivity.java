/*
 * Lets the user choose between reading a credit application with the OCR camera or typing it in by
 * hand, and both choices lead to EntryCreditActivity. Tapping either button disables both of them,
 * and onResume enables them again, so further taps are ignored until the screen is shown again.
 * The camera path copies the analysis format files into internal storage and then starts
 * CameraActivity for a result. Only result code 101 with data forwards the returned extras, with a
 * from-OCR flag added. Screen events are logged to Firebase Analytics.
 */
package jp.co.renrefen.caltavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.ocr.activity.camera.CameraActivity;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.io.AnalyzeFormatFiles;

public class PreEntryCreditActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {

    private FirebaseAnalytics analytics;

    /**
     * Request code that onActivityResult checks to recognise the reply from the OCR camera.
     */
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_entrycredit);

        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent(getString(R.string.firebase_string_ocruseselection_create), null);

        // A button id that is missing from the layout is skipped instead of being given a
        // listener.
        int[] button_ids = {R.id.btn_camera, R.id.btn_pen};
        for (int button_id : button_ids) {
            ImageButton button = (ImageButton) findViewById(button_id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }

        // Passes this activity to setAsyncCallback, but the asyncCallback method below has an
        // empty body, so any call to it has no effect.
        setAsyncCallback(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Enables both buttons again after onClick disabled them, for example when the user comes
        // back from the camera or the entry screen.
        toggleButton(true);
    }

    //Viewタップ時の処理
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_camera:
                toggleButton(false);
                startOCRCamera();
                break;
            case R.id.btn_pen:
                //--手動で入力する
                analytics.logEvent(getString(R.string.firebase_string_ocruseselection_manually_enter_info), null);
                toggleButton(false);
                //-- 今の前の画面にもどる（申込・入力画面へ遷移）
                moveActivity(EntryCreditActivity.class, null, false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            analytics.logEvent(getString(R.string.firebase_string_ocruseselection_back), null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startOCRCamera() {
        // The format files are copied into the app's files directory before the camera starts, and
        // the camera's reply is handled in onActivityResult.
        AnalyzeFormatFiles.copy(getApplicationContext(), getFilesDir().getAbsolutePath());
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    /**
     * Enables or disables both choice buttons together, and skips any id that has no view in the
     * layout.
     */
    private void toggleButton(boolean b) {
        int[] button_ids = {R.id.btn_camera, R.id.btn_pen};
        for (int button_id : button_ids) {
            ImageButton button = (ImageButton) findViewById(button_id);
            if (button == null) {
                continue;
            }
            button.setEnabled(b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Only result code 101 with a non-null Intent goes on to the entry screen. Any other
            // result leaves the user here, and onResume enables the buttons again.
            if (resultCode == 101 && data != null) {
                // OCRの解析後、遷移
                Bundle bundle = data.getExtras();
                // Adds the from-OCR flag to the camera's own extras, so EntryCreditActivity
                // receives both the flag and the camera's data in one bundle.
                bundle.putBoolean(getString(R.string.bundle_boolean_from_ocr), true);

                moveActivity(EntryCreditActivity.class, bundle, false);
            }
        }
    }

    @Override
    public void asyncCallback(int i, String s, Map<String, Object> map) {

    }
}
