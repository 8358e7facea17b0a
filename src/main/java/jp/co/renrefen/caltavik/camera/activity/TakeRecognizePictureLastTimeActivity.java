/*
 * Shows the fields read from a licence image so the user can check and edit them, then returns
 * them to the caller. onCreate takes the RecognizeInfo that PictureTask stored on the application.
 * initListByGroups splits the first group's values into name, birth date, postcode, two address
 * forms and licence number, then writes them into the views listed by getFormList. On OK, the same
 * id/key pairs read the views back into a Bundle keyed by string resources, adds the format name,
 * and returns it with RESULT_OK. Cancel returns RESULT_CANCEL with no data.
 */
package jp.co.renrefen.caltavik.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.ocr.adapter.RecognizeDoubleStringAdapter;
import jp.co.renrefen.caltavik.ocr.adapter.RecognizeDoubleStringData;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.AnalyzeFormat;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.GroupInfo;
import jp.co.renrefen.caltavik.ocr.analyzeocrcore.data.RecognizeInfo;
import jp.co.renrefen.caltavik.util.ZenHanUtil;

/**
 * 読取結果画面を表示するアクティビティを構成するクラス。
 */
public class TakeRecognizePictureLastTimeActivity extends BaseActivity implements View.OnClickListener {

    // 戻りコード
    public static final int RESULT_OK = 101;
    /**
     * These hide the platform's Activity.RESULT_OK (-1), so setResult in this class sends 101 or
     * 102.
     */
    public static final int RESULT_CANCEL = 102;

    private FirebaseAnalytics    analytics;
    private List<RecognizeDoubleStringData> list;
    private RecognizeDoubleStringAdapter adapter;
    /**
     * Read in onCreate from the application; onClick uses it for the format name.
     */
    private RecognizeInfo mRecognizeInfo = null;
    private GroupInfo groupInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takerecognizepicturelasttime);

        analytics = FirebaseAnalytics.getInstance(this);
        // Firebaseアナリティクスのイベント詳細TrackingとLogging
        analytics.logEvent(getString(R.string.firebase_string_ocrconfirmreadingcontent_create), null);

        // 各リスナ初期化
        initListener();

        Intent intent = getIntent();
        // Without a launching intent, the screen closes before reading any results.
        if (intent == null) {
            finish();
            return;
        }

        MyApplication application = (MyApplication) getApplicationContext();
        mRecognizeInfo = application.getRecognizeInfo();

        // 読み取り結果の編集項目リスト表示
        initList();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stays null when creating the stream throws; otherwise it holds only the header bytes
        // that ObjectOutputStream writes when constructed, because no object is written.
        byte[] groupData = null;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); //バイト配列を読み書きするストリームを作成
            new ObjectOutputStream(baos); //オブジェクトシリアライズ用ストリームを作成
            groupData = baos.toByteArray();
        }
        catch(Exception e) {
        }
        outState.putByteArray(RecognizeInfo.KEY, groupData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The stream reads only the header; fields are rebuilt in onCreate from the
            // application.
            byte[] restoreGroups = savedInstanceState.getByteArray(RecognizeInfo.KEY);
            if(restoreGroups != null && restoreGroups.length > 0){
                try
                {
                    ByteArrayInputStream bais = new ByteArrayInputStream(restoreGroups); //バイト配列を読み込むストリームを作成
                    new ObjectInputStream(bais); //オブジェクトシリアライズ用ストリームを作成
                }
                catch(Exception e) {
                }
            }
        }
    }

    /**
     * KeyDownイベント
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      /* 「戻る」ボタン選択 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Firebaseアナリティクスのイベント詳細TrackingとLogging
            analytics.logEvent( getString(R.string.firebase_string_ocrconfirmreadingcontent_back) , null);
        }
        // The call falls through to default back handling, and this path makes no setResult call.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 画面の各種リスナの初期化。
     */
    private void initListener(){
        // The layout must contain both ok and cancel, since findViewById results are used without
        // null checks.
        View view = findViewById(R.id.ok);
        view.setOnClickListener(this);

        view = findViewById(R.id.cancel);
        view.setOnClickListener(this);
    }

    /**
     * リストの構築。
     */
    private void initList() {

        initListByGroups();
    }

    /**
     * OCRの読取結果解析
     *
     */
    private void initListByGroups() {
        // Only the first group is shown; with no groups, every field keeps its layout default.
        GroupInfo[] groups = mRecognizeInfo.getGroups();
        if(groups == null || groups.length == 0){
            return;
        }

        // OCRの識別項目
        int[] formatList = getFormList();

        List<String> valueList = new ArrayList<>();
        groupInfo = groups[0];

        String value1 = "";
        String value2 = groupInfo.getValue2();
        if( !TextUtils.isEmpty(value2)){
            String div = "/";
            // split drops trailing empty strings: "A/B" gives "A" and "B", "A/B/C" keeps the first
            // two, while "A/" or "AB" leave both names empty.
            String[] divisionList = value2.split(div);
            if(divisionList.length >=2){
                value1 = divisionList[0];
                value2 = divisionList[1];
            }else {
                value1 = "";
                value2 = "";
            }
        }else {
            value1 = "";
            value2 = "";
        }
        // Can be null; it is then added to the list unchanged.
        String zipCode = groupInfo.getValue4();

        if ( !TextUtils.isEmpty(zipCode)){
            // 郵便番号のハイフンを除去
            zipCode = zipCode.replace("-", "");
        }

        String address = "";
        String address1 = groupInfo.getValue5();
        if( address1 != null){
            // The same raw value feeds both forms: the Japanese form here and the romanized one
            // below.
            address = convertAddress(address1, true);
        }
        String address2 = "";
        if( address1 != null){
            address2 = convertAddress(address1, false);
        }

        // 表示する項目値
        valueList.add(value1);                      // 姓
        // The order of valueList must match the pair order in getFormList, because the loop below
        // pairs them by position.
        valueList.add(value2);                      // 名
        valueList.add(groupInfo.getValue7());       // 生年月日
        valueList.add(zipCode);                     // 郵便番号
        valueList.add(address);                     // 住所
        valueList.add(address2);                    // ローマ字住所
        valueList.add(groupInfo.getValue9());       // 登録番号

        // View初期化
        int i=0;
        // Steps over id/key pairs while i walks valueList: seven pairs use seven values.
        for (int ll = 0; ll < formatList.length; ll += 2) {
            int id = formatList[ll + 0];
            String data = valueList.get(i++);
            // The address view is a TextView and not an EditText, so it is cast on its own branch.
            if (id == R.id.result_address) {
                TextView te = (TextView) findViewById(id);
                if (te != null) {
                    te.setText(data);
                }
            }
            else {
                EditText et = (EditText) findViewById(id);
                if (et != null) {
                    et.setText(data);
                }
            }
        }

    }
    /**
     * OCR読取項目
     *
     * @return OCRに必要な項目群
     */
    private int[] getFormList() {

        // Pairs of view id and string resource; on OK, the string's text becomes the Bundle key
        // for that view's value.
        int[] formatList = {
                R.id.result_sei, R.string.bundle_string_ocr_sei,
                R.id.result_mei, R.string.bundle_string_ocr_mei,
                R.id.result_birth, R.string.bundle_string_ocr_birth,
                R.id.result_post, R.string.bundle_string_ocr_post,
                R.id.result_address, R.string.bundle_string_ocr_address,
                R.id.result_address2, R.string.bundle_string_ocr_address2,
                R.id.result_license_no, R.string.bundle_string_ocr_license_no,
        };

        return formatList;
    }

    /**
     * 画面内のビューのクリックイベント。
     *
     * @param v ビュー
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch(id) {
            case R.id.cancel:
                // Firebaseアナリティクスのイベント詳細TrackingとLogging
                analytics.logEvent( getString(R.string.firebase_string_ocrconfirmreadingcontent_retake) , null);
                setResult(RESULT_CANCEL);
                finish();
                break;
            case R.id.ok:
                // Firebaseアナリティクスのイベント詳細TrackingとLogging
                analytics.logEvent( getString(R.string.firebase_string_ocrconfirmreadingcontent_use) , null);

                Bundle bundle = new Bundle();

                // OCR読取項目を取得
                int[] formatList = getFormList();
                for (int ll = 0; ll < formatList.length; ll += 2) {
                    int fid = formatList[ll + 0];
                    int nid = formatList[ll + 1];
                    String name = getString(nid);
                    String str = "";
                    if (fid == R.id.result_address) {
                        TextView te = (TextView)findViewById(fid);
                        if (te != null) {
                            str = te.getText().toString();
                        }
                    }
                    else {
                        EditText et = (EditText) findViewById(fid);
                        if (et != null) {
                            str = et.getText().toString();
                        }
                        if (fid == R.id.result_address2) {
                            ZenHanUtil zhu = new ZenHanUtil();
                            // The romanized address is turned into full-width kana and then
                            // full-width letters and digits before it is returned.
                            str = zhu.convertHanToZenKana(str);
                            str = zhu.convertHanToZenAlphabetNum(str);
                        }
                    }
                    bundle.putString(name, str);
                }
                AnalyzeFormat format = mRecognizeInfo.getFormat();
                // The format name is added only when a format was recorded.
                if (format != null) {
                    bundle.putString(getString(R.string.bundle_string_ocr_format), format.name());
                }

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    /**
     * Needs at least three slashes and a non-empty first part. For "A/B/C/D" the Japanese form is
     * "AB" and the romanized form is "D". The third part is never used, and the fourth keeps any
     * extra slashes ("A/B/C/D/E" gives "D/E"). Input that does not match, such as "A/B" or
     * "/B/C/D", loses its slashes and becomes "AB" or "BCD" in both forms.
     */
    private String convertAddress(String inAddress, boolean japanese) {
        String regex = "^(.+?)/(.*?)/(.*?)/(.*?)$";
        int group_kanji_postcode = 1;
        int group_kanji_addr = 2;
        int group_romanji_addr = 4;

        String outAddress = inAddress;
        if (inAddress == null) {
            // A null input returns null.
            return outAddress;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inAddress);
        if (!matcher.matches()) {
            return outAddress.replaceAll("/", "");
        }
        if (japanese) {
            outAddress = matcher.group(group_kanji_postcode) + matcher.group(group_kanji_addr);
        }
        else {
            outAddress = matcher.group(group_romanji_addr);
        }
        return outAddress;
    }
}
