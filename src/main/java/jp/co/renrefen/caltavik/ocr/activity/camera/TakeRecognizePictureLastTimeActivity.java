/*
 * Shows the first recognized group from the OCR result held by the application object as form
 * fields, lets the user correct them, and returns them to the caller. onCreate wires the buttons,
 * reads the RecognizeInfo and fills the fields through initListByGroups, which splits the name and
 * address strings on "/". Both the fill loop and onClick walk the id/label pairs from getFormList
 * two entries at a time. OK returns the fields in a Bundle with RESULT_OK, and cancel returns
 * RESULT_CANCEL.
 */
package jp.co.renrefen.caltavik.ocr.activity.camera;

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

public class TakeRecognizePictureLastTimeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These hide Activity.RESULT_OK inside this class and use their own values (101 and 102), so
	 * the launching activity must compare result codes against these constants, not the platform
	 * ones.
	 */
	public static final int RESULT_OK = 101;
	public static final int RESULT_CANCEL = 102;

	// プロパティ
	private RecognizeInfo mRecognizeInfo = null;

	private List<RecognizeDoubleStringData> list;
	private RecognizeDoubleStringAdapter adapter;
	private GroupInfo groupInfo;

	private FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takerecognizepicturelasttime);

		analytics = FirebaseAnalytics.getInstance(this);
		analytics.logEvent(getString(R.string.firebase_string_ocrconfirmreadingcontent_create), null);

		initListener();

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// initListByGroups dereferences this without a null check, so a RecognizeInfo must already
		// be stored in the application when this screen is created.
		mRecognizeInfo = ((MyApplication) getApplicationContext()).getRecognizeInfo();

		initList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		byte[] bytes = null;
		try {
			ByteArrayOutputStream outInMemory = new ByteArrayOutputStream();
			ObjectOutputStream outObject = new ObjectOutputStream(outInMemory);
			bytes = outInMemory.toByteArray();
		} catch (Exception e) {
		}
		outState.putByteArray(RecognizeInfo.KEY, bytes);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}

		byte[] bytes = savedInstanceState.getByteArray(RecognizeInfo.KEY);
		if (bytes == null || bytes.length <= 0) {
			return;
		}

		try {
			ByteArrayInputStream inMemory = new ByteArrayInputStream(bytes);
			ObjectInputStream inObject = new ObjectInputStream(inMemory);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the back key is logged. The event still goes to super, so the screen closes
			// with no result set and the caller sees the platform's RESULT_CANCELED rather than
			// RESULT_CANCEL.
			analytics.logEvent(getString(R.string.firebase_string_ocrconfirmreadingcontent_back), null);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * リスナーの登録
	 */
	private void initListener() {
		// リスナーを登録
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	private void initList() {
		initListByGroups();
	}

	/**
	 * Only groups[0] is read; a null or empty array leaves every field at its layout default.
	 */
	private void initListByGroups() {
		GroupInfo[] groups = mRecognizeInfo.getGroups();
		if (groups == null || groups.length == 0) {
			return;
		}

		final String pattern = "/"; // 姓 / 名 の / で分割するためのパターンです。

		String value2 = "";
		String value3 = "";
		String value4 = "";
		String value7 = "";
		String value9 = "";
		String value5_0 = "";
		String value5_1 = "";

		groupInfo = groups[0];
		value2 = groupInfo.getValue2();
		if (!TextUtils.isEmpty(value2)) {
			// "Yamada/Taro" gives 姓 "Yamada" and 名 "Taro"; with three or more parts only the first
			// two are kept, and with no "/" both fields are cleared.
			String[] strings = value2.split(pattern);
			if (strings.length >= 2) {
				value2 = strings[0];
				value3 = strings[1];
			} else {
				value2 = "";
				value3 = "";
			}
		} else {
			value2 = "";
			value3 = "";
		}

		// 郵便番号
		value4 = groupInfo.getValue4();
		if (!TextUtils.isEmpty(value4)) {
			// 郵便番号の "-" を消去します。
			value4 = value4.replace("-", "");
		}
		// 住所
		value5_0 = groupInfo.getValue5();
		// Both address fields come from the same value5 string; convertAddress takes parts one and
		// two for 住所 and part four for 住所2.
		if (value5_0 != null) {
			value5_0 = convertAddress(value5_0, true);
		} else {
			value5_0 = "";
		}
		// 住所2
		value5_1 = groupInfo.getValue5();
		if (value5_1 != null) {
			value5_1 = convertAddress(value5_1, false);
		} else {
			value5_1 = "";
		}
		// 生年月日
		value7 = groupInfo.getValue7();

		// 免許証番号
		value9 = groupInfo.getValue9();

		// This order must match the pair order in getFormList, because the loop below pairs
		// strs.get(ii) with formList[2*ii].
		List<String> strs = new ArrayList<String>();

		// フォームの並び順で格納
		strs.add(value2); // 姓
		strs.add(value3); // 名
		strs.add(value7); // 生年月日
		strs.add(value4); // 郵便番号
		strs.add(value5_0); // 住所
		strs.add(value5_1); // 住所2
		strs.add(value9); // 免許証番号

		// 編集フォームにデータをセット
		int[] formList = getFormList();
		// i steps through id/label pairs by two while ii steps through strings by one: ii = 2
		// reaches i = 4, R.id.result_birth, which receives value7.
		for (int i = 0, ii = 0, s = strs.size(); i < formList.length && ii < s; i += 2, ii++) {
			int formId = formList[i + 0];
			String str = strs.get(ii);
			// Only the address view is cast to TextView; every other id is cast to EditText, so
			// its layout view must be an EditText.
			if (formId == R.id.result_address) {
				TextView editText = (TextView) this.findViewById(formId);
				if (editText != null) {
					editText.setText(str);
				}
			} else {
				EditText editText = (EditText) this.findViewById(formId);
				if (editText != null) {
					editText.setText(str);
				}
			}
		}
	}

	/**
	 * フォームのリスト（IDとラベルの配列）
	 */
	private int[] getFormList() {
		// Even entries are view ids; odd entries are string resources whose text becomes the
		// Bundle key in onClick. A new field needs a pair here and a value at the matching
		// position in initListByGroups.
		return new int[] { R.id.result_sei, R.string.bundle_string_ocr_sei,
				R.id.result_mei, R.string.bundle_string_ocr_mei,
				R.id.result_birth, R.string.bundle_string_ocr_birth,
				R.id.result_post, R.string.bundle_string_ocr_post,
				R.id.result_address, R.string.bundle_string_ocr_address,
				R.id.result_address2, R.string.bundle_string_ocr_address2,
				R.id.result_license_no, R.string.bundle_string_ocr_license_no,
		};
	}

	@Override
	public void onClick(View v) {
		Intent data;
		int id = v.getId();
		switch (id) {
		case R.id.ok:
			analytics.logEvent(getString(R.string.firebase_string_ocrconfirmreadingcontent_use), null);
			data = new Intent();
			Bundle bundle = new Bundle();
			int[] formList = getFormList();
			for (int i = 0; i < formList.length; i += 2) {
				int formId = formList[i + 0];
				int labelId = formList[i + 1];
				String str = "";
				if (formId == R.id.result_address) {
					TextView editText = (TextView) this.findViewById(formId);
					if (editText != null) {
						str = editText.getText().toString();
					}
				} else {
					EditText editText = (EditText) this.findViewById(formId);
					if (editText != null) {
						str = editText.getText().toString();
					}
					// Only 住所2 is normalized, first by ZenHanUtil's kana conversion and then by
					// its alphabet/number conversion.
					if (formId == R.id.result_address2) {
						// 半角だった場合、全角で処理させます。
						ZenHanUtil zenHan = new ZenHanUtil();
						str = zenHan.convertHanToZenKana(str);
						str = zenHan.convertHanToZenAlphabetNum(str);
					}
				}
				bundle.putString(this.getString(labelId), str);
			}
			// The format key is added only when a format is known, so the receiver must handle its
			// absence.
			AnalyzeFormat format = mRecognizeInfo.getFormat();
			if (format != null) {
				bundle.putString(this.getString(R.string.bundle_string_ocr_format), format.name());
			}
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
			break;

		case R.id.cancel:
			analytics.logEvent(getString(R.string.firebase_string_ocrconfirmreadingcontent_retake), null);
			setResult(RESULT_CANCEL);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * "/" 区切りの住所文字列を、住所と住所2に分けて返します。
	 * 
	 * @param mozi 4項目を "/" で区切った住所文字列
	 * @param bShowPost true なら1・2項目目、false なら4項目目を返す
	 * @return 変換後の文字列（形式が合わない場合は "/" を除いた文字列）
	 */
	private String convertAddress(String mozi, boolean bShowPost) {
		if (mozi == null) {
			return mozi;
		}

		// Matching needs at least three "/" and a non-empty first part: "a/b/c/d" gives 住所 "ab"
		// and 住所2 "d"; "a/b/c/d/e" gives 住所2 "d/e", since the last group runs to the end.
		String pattern = "^(.+?)/(.*?)/(.*?)/(.*?)$";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(mozi);

		if (!m.matches()) {
			// On no match both address fields get the same text with every "/" removed, so "a/b"
			// becomes "ab" in each.
			return mozi.replaceAll("/", "");
		}

		if (bShowPost) {
			// 住所
			return m.group(1) + m.group(2);
		} else {
			// 住所2
			return m.group(4);
		}
	}
}
