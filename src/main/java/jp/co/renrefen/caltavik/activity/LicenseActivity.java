/*
 * Lists open-source license titles with their texts, read from two string-array resources and
 * shown through LicenseAdapter. A Firebase Analytics event is logged on create and on the back
 * key, and a KARTE view tag is sent on each resume.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.adapter.LicenseAdapter;
import jp.co.renrefen.caltavik.data.LicenseData;

public class LicenseActivity extends BaseActivity {

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = null;
        analytics.logEvent(getString(R.string.firebase_string_licence_create), params);

        setLicenseText();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // KARTE SDK
        // KARTE 画面表示タグ
        Tracker.view(getString(R.string.view_name_karte_setting_license),
                getString(R.string.view_title_karte_setting_license));
    }

    //戻るキーが押された場合にイベントを送る
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This only logs the event; the back key still reaches super.onKeyDown, so default back
        // behavior is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Bundle params = null;
            analytics.logEvent(getString(R.string.firebase_string_licence_back), params);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setLicenseText() {
        //ListViewにライセンス一覧を設定する
        ListView list = (ListView) findViewById(R.id.licenselist);
        // Without the list view, the method returns before reading any resources.
        if (list == null) {
            return;
        }

        //配列に詰め込む
        String[] titles = getResources().getStringArray(R.array.opensourcelicense_titles);
        String[] texts = getResources().getStringArray(R.array.opensourcelicense_texts);

        LicenseAdapter licenseAdapter = new LicenseAdapter(getApplicationContext(), R.layout.item_license);

        // Rows are paired by index and stop at the shorter array, so 10 titles and 9 texts give 9
        // rows and the extra title is dropped.
        for (int i = 0; i < titles.length && i < texts.length; i++) {
            LicenseData addData = new LicenseData(titles[i], texts[i]);
            licenseAdapter.add(addData);
        }

        licenseAdapter.notifyDataSetChanged();

        list.setAdapter(licenseAdapter);

        //再描画する
        list.invalidate();

    }

}
