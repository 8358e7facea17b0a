/*
 * Drives a multi-section credit application form on an Android screen. It validates text fields,
 * check-button rows, spinners and three date pickers looked up by view id, colors them as valid or
 * invalid, and records a status per item in the progress array (0 means done, otherwise a string
 * resource id of the error). checkProgress maps a view id to its progress slot and then recounts
 * finished items into four group totals, which getGroups and getGroupMax adjust for optional or
 * hidden items. saveData copies the controls into an entity through one positional list and stores
 * it as JSON in preferences; loadData reads it back, refills the views and reruns the checks.
 */
package jp.co.renrefen.caltavik.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.EntryCreditActivity;
import jp.co.renrefen.caltavik.adapter.MySpinnerAdapter;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.CustomDatePicker;
import jp.co.renrefen.caltavik.util.CustomEditText;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.DateUtil;
import jp.co.renrefen.caltavik.util.MyValidation;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * Implements AsyncCallback; the date pickers created in setDatePicker receive this object, and
 * asyncCallback handles their CUSTOMDATEPICKER action by rechecking the picker.
 */
public class EntryCreditData implements AsyncCallback {

	/**
	 * Entity that saveData fills and stores and getEntryData serializes; loadData replaces it with
	 * the stored copy or with a fresh one carrying defaults.
	 */
	private EntryCreditDataEntity data = new EntryCreditDataEntity();

	/**
	 * 日付入力コントロール
	 */
	private CustomDatePicker[] customDatePickers;

	/**
	 * 文字入力のバリデーションチェック方法
	 */
	// 半角　数字のみ
	public static final int HANKAKU_SUJI = 3;
	// 全角
	public static final int ZENKAKU = 1;
	// 全角カナ
	public static final int ZENKAKU_KANA = 2;
	// メールアドレス
	public static final int EMAIL = 4;
	// 全角カナ英字数字
	public static final int ZENKAKU_ASCII_KANA = 6;
	// ローンカード登録用半角カナ
	public static final int ENTRYCREDIT_HANKAU_KANA = 7;
	// ローンカード登録用半角カナ（法人名用）
	public static final int ENTRYCREDIT_HANKAU_KANA_CORP = 8;
	// 数字＋アルファベットのみ
	public static final int LICENSE = 5;



	// グループ区分用定数
	private static final int GROUP_PERSON = 0;
	/**
	 * Group indices select a slot in the groups array and in the arrays returned by getGroupMax
	 * and getGroups. They follow the order of the start/end pairs in getGroupDivides and appear as
	 * the first column of getRadioButtonIds rows and the fifth value of getFormIds records.
	 */
	private static final int GROUP_HOME = 1;
	private static final int GROUP_COMPANY = 2;
	private static final int GROUP_CONFIRM = 3;

	// 進捗状況（各項目のエラーメッセージID、0は入力OK）
	private int[] progress = null;

	// 進捗状況判断用定数
	private static final int PROGRESS_SEI_KANJI = 0;
	/**
	 * Progress indices name the slots of the progress array. getGroupDivides splits them into
	 * person 0-11, home 12-19, company 20-31 and confirm 32-36, and getFormPosIdList and
	 * getFormNameList are keyed by the same numbers.
	 */
	private static final int PROGRESS_MEI_KANJI = 1;
	private static final int PROGRESS_SEI_KANA = 2;
	private static final int PROGRESS_MEI_KANA = 3;
	private static final int PROGRESS_BIRTH = 4;
	private static final int PROGRESS_SEX = 5;
	private static final int PROGRESS_COUNTRY = 6;
	private static final int PROGRESS_FAMILY = 7;
	private static final int PROGRESS_FAMILY_CHILD = 8;
	private static final int PROGRESS_MAIL = 9;
	private static final int PROGRESS_LICENSE = 10;
	private static final int PROGRESS_LICENSE_NO = 11;
	private static final int PROGRESS_POST = 12;
	private static final int PROGRESS_STREET = 13;
	private static final int PROGRESS_TEL_MB = 14;
	private static final int PROGRESS_TEL_HOME = 15;
	private static final int PROGRESS_HOUSE = 16;
	private static final int PROGRESS_LOAN = 17;
	private static final int PROGRESS_DOUKYO = 18;
	private static final int PROGRESS_NYUKYO = 19;
	private static final int PROGRESS_COMPANY_NAME = 20;
	private static final int PROGRESS_COMPANY_NAME_KANA = 21;
	private static final int PROGRESS_COMPANY_TEL = 22;
	private static final int PROGRESS_WORK_KBN = 23;
	private static final int PROGRESS_INSURANCE = 24;
	private static final int PROGRESS_INDUSTRY = 25;
	private static final int PROGRESS_JOB_CATEGORY = 26;
	private static final int PROGRESS_COMPANY_SCALE = 27;
	private static final int PROGRESS_PAYDAY = 28;
	private static final int PROGRESS_NYUSHA = 29;
	private static final int PROGRESS_INCOME = 30;
	private static final int PROGRESS_BUSINESS_CONTENT = 31;
	private static final int PROGRESS_FINANCE = 32;
	private static final int PROGRESS_OTHER_MONEY = 33;
	private static final int PROGRESS_CONTACT = 34;
	private static final int PROGRESS_PURPOSE = 35;
	private static final int PROGRESS_PIN_NUMBER = 36;

	/**
	 * Length of the progress array; it must stay one past the largest index above and equal the
	 * last end value in getGroupDivides and the entry count of getFormPosIdList.
	 */
	private static final int PROGRESS_TOTAL = 37;

	// その他設定
	// 保険加入状況のラジオボタンのインデックス
	private static final int INSURANCE_RADIO_BUTTON_ID = 6;
	// 勤務先業種のラジオボタンのインデックス
	private static final int WORK_TYPE_RADIO_BUTTON_ID = 8;
	// 借入目的のラジオボタンのインデックス
	private static final int PURPOSE_RADIO_BUTTON_ID = 11;
	// 国籍区分のラジオボタンのインデックス
	private static final int COUNTRY_RADIO_BUTTON_ID = 1;
	// ボタンを絡ませるViewIdが始まるインデックス
	private static final int BUTTON_FORM_START_POSITION = 35;
	// プルダウンを絡ませるViewIdが始まるインデックス
	private static final int PULL_DOWN_FORM_START_POSITION = 46;




	private AsyncCallback mcallback;
	/**
	 * Gate for setErrorToast: while false no toast is shown. checkButton clears it around its
	 * phone rechecks and restores the saved value afterwards.
	 */
	private boolean isEnableErrorToast;


	/**
	 * Screen whose views are looked up by id; checkDatePicker also casts it to EntryCreditActivity
	 * to refresh the progress display, so it must be that activity when pickers are checked.
	 */
	private Activity activity;


	/**
	 * The pickers and spinners are wired up here through findViewById, so the activity's layout
	 * must already be set. progress stays null here; resetProgress has to run before any check or
	 * loadData, because checkProgress reads the array when it recounts the groups.
	 */
	public EntryCreditData(Activity activity) {
		this.activity = activity;
		// 全体のエラーカウント分を0で初期化
		resetGroups();
		// エラーメッセージの表示（Toast）はOFF状態でスタートする
		isEnableErrorToast = false;
		//　日付入力のセット
		setDatePicker();

		// Attaches an adapter built from the string array to each spinner listed in
		// getPulldownIds.
		setSpinner();
	}

	public void setCallback(AsyncCallback callback) {
		this.mcallback = callback;
	}

	// エラーメッセージの表示（Toast）の表示のON,OFF
	public void setEnableErrorToast(boolean isEnableErrorToast) {
		this.isEnableErrorToast = isEnableErrorToast;
	}


	// 進捗状況のリザルトを吐き出す（不要な項目を据え置き値分引き算して返す）
	public int[] getGroups() {
		// result is the groups array itself, not a copy, so the decrements below change the stored
		// counts until the next checkProgress call rebuilds them with resetGroups.
		int[] result = this.groups;
		// 項目の表示、非表示で条件分岐する判定リスト
		// [携帯のみ入力/自宅電話のみ入力/雇用区分2/運転免許なし]
		boolean[] flag = checkIrregularPattern();

		// 携帯のみ入力されている場合
		if (flag[0] && progress[PROGRESS_TEL_HOME] == 0) {
			// All three mobile parts filled and no first or last home part: the home-phone slot
			// already counts as done, so one is taken off unless ec_contact_2 (the button
			// checkButton pairs with the home number) is chosen, mirroring the slot getGroupMax
			// removes when flag[0] or flag[1] holds.
			if (!isButtonCheck(R.id.ec_contact_2))
				result[GROUP_HOME]--;

		}
		// 自宅電話のみ入力されている場合
		if (flag[1] && progress[PROGRESS_TEL_MB] == 0) {
			// Same rule the other way round: with only home digits, the done mobile slot is
			// removed unless ec_contact_1, the button paired with the mobile number, is chosen.
			if (!isButtonCheck(R.id.ec_contact_1))
				result[GROUP_HOME]--;
		}
		// 雇用区分2の場合は保険加入状況が不要
		if (flag[2] && isButtonCheck(R.id.ec_employ_2))
			result[GROUP_COMPANY]--;
		// 運転免許を持っていない場合
		if (flag[3] && !isButtonCheck(R.id.ec_drivelicense_1))
			result[GROUP_PERSON]--;


		// Applies the same fixed deductions as getGroupMax (one company, two confirm), so done
		// counts and maxima stay on the same scale for the progress bars.
		setGoneItemsCount(result);

		return result;
	}


	// プログレスバーの最大値のリザルトを吐き出す（不要な項目を据え置き値分引き算して返す）
	public int[] getGroupMax(){
		// グループ毎の項目数を算出
		int[] groupDivides = getGroupDivides();
		// groupDivides holds start/end pairs, so half its length gives the four groups; each size
		// is end minus start, giving 12, 8, 12 and 5 before the adjustments below.
		int[] result = new int[groupDivides.length / 2];
		for (int i = 0, j = 0; i < groupDivides.length; i +=2, j++) {
			result[j] = groupDivides[i + 1] - groupDivides[i];
		}

		// 項目の表示、非表示で条件分岐する判定リスト
		// [携帯のみ入力/自宅電話のみ入力/雇用区分2/運転免許なし]
		boolean[] flag = checkIrregularPattern();
		// 携帯か自宅だけ登録する場合はマイナス分ずらして引き算する
		if (flag[0] || flag[1])
			result[GROUP_HOME]--;
		// 雇用区分2の場合は保険加入状況が不要
		if (flag[2])
			result[GROUP_COMPANY]--;
		// 運転免許を持っていない場合
		if (flag[3])
			result[GROUP_PERSON]--;

		// One more company item is taken off in every case, on top of setGoneItemsCount. Example
		// with no phones typed and no licence answer: person 12-1=11, home 8, company 12-1-1=10,
		// confirm 5-2=3.
		result[GROUP_COMPANY]--;

		setGoneItemsCount(result);


		return result;
	}

	/**
	 * Returns four flags read from the current views: [0] all three mobile parts hold numbers and
	 * neither tested home part does, [1] no mobile part does and both tested home parts do, [2]
	 * ec_employ_2 is checked, [3] ec_drivelicense_1 is not checked.
	 */
	private boolean[] checkIrregularPattern() {
		boolean[] result = new boolean[]{false, false, false, false};
		// 各携帯と自宅電話のチェックエリアの電話番号の個数を格納
		int cntMB = 0;
		// A part counts when getFormText2Int parses it; empty text, a missing view or non-numeric
		// text adds nothing. The home count reads home_tel1 and home_tel3, so it ranges from 0 to
		// 2.
		cntMB += (getFormText2Int(R.id.my_tel1) == null)? 0 : 1;
		cntMB += (getFormText2Int(R.id.my_tel2) == null)? 0 : 1;
		cntMB += (getFormText2Int(R.id.my_tel3) == null)? 0 : 1;
		int cntHome = 0;
		cntHome += (getFormText2Int(R.id.home_tel1) == null)? 0 : 1;
		cntHome += (getFormText2Int(R.id.home_tel3) == null)? 0 : 1;

		// 携帯に全部入力　自宅の電話はなし
		if (cntMB == 3 && cntHome == 0)
			result[0] = true;
		// 自宅の電話のみ入力　携帯の電話はなし
		if (cntMB == 0 && cntHome == 2)
			result[1] = true;
		// 雇用区分2の場合
		if (isButtonCheck(R.id.ec_employ_2))
			result[2] = true;
		// Also true when neither licence button is chosen yet, since only the first button is
		// tested.
		if (!isButtonCheck(R.id.ec_drivelicense_1))
			result[3] = true;

		return result;
	}

	/**
	 * Pairs of start (inclusive) and end (exclusive) progress indices, one pair per group in
	 * GROUP_ order; checkProgress counts finished items over these ranges and getGroupMax derives
	 * the group sizes from them.
	 */
	private int[] getGroupDivides(){
		// 各グループの進捗状況の起点と終点のインデックス
		return new int[]{
				// 個人情報
				0, 12,
				// 自宅
				12, 20,
				// 勤務先
				20, 32,
				// 確認
				32, 37
		};
	}

	/**
	 * Zeroes the four done counts; checkProgress calls it before recounting.
	 */
	public void resetGroups() {
		this.groups = new int[]{0, 0, 0, 0};
	}

	public void resetProgress() {
		// Every slot starts at the missing-input resource id, a non-zero value, so no item counts
		// as done until a check writes 0.
		progress = new int[PROGRESS_TOTAL];
		for(int i = 0; i < progress.length; i++) {
			progress[i] = R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE;
		}
	}


	// ラジオボタンでスイッチがONかどうか判断する
	private boolean isButtonCheck(int resId) {
		boolean result = false;
		// Returns false when the view is absent, so buttons missing from the layout read as
		// unchecked. The cast assumes the id names an AppCompatCheckBox.
		AppCompatCheckBox checkBox = (AppCompatCheckBox) activity.findViewById(resId);
		if (checkBox != null)
			result = checkBox.isChecked();
		return result;
	}

	/**
	 * Done-item counts per group, rebuilt at the end of every checkProgress call from the zero
	 * entries of progress.
	 */
	private int[] groups;




	// 入力されたViewのバリデーションチェックをもう一度する
	public void checkForm(int res) {

		// Flat list of five-int records: view id, validation kind, minimum digit count (keta),
		// maximum length and group.
		int[] data = getFormIds();



		for (int i = 0; i < data.length; i+=5) {

			int id = data[i];
			int kind = data[i+1];
			int keta = data[i+2];
			int lenCharMax = data[i+3];
			int group = data[i+4];


			// checkFormが引数ありで呼ばれた場合
			if (res != 0) {


				// With a non-zero res, only the record whose id matches is validated, a toast is
				// raised for its error, and the method returns; an id not in the list does
				// nothing.
				if (res == id) {

					int errorId = checkFormValidation(id, kind, keta, lenCharMax, group);

					if (errorId != 0) {
						String defMsg = activity.getString(errorId);

						// The two length messages take the field's maximum as a format argument,
						// so a failing home_post message is built with 7.
						if (errorId == R.string.ENTRYCREDIT_ERROR_FORMAT_NUMBER_LEN || errorId == R.string.ENTRYCREDIT_ERROR_FORMAT_NUMBER_LEN2) {
							defMsg = activity.getString(errorId, lenCharMax);
						}
						setErrorToast(res, defMsg);

					}

					return;
				}

			}
			// checkFormが引数無しで呼ばれた場合
			else {
				// res == 0 revalidates every record silently: checkFormValidation updates colors
				// and progress but raises no toast itself.
				checkFormValidation(id, kind, keta, lenCharMax, group);
			}
		}
	}

	// フォームのバリデーションチェック
	private int checkFormValidation(int id,
									int kind,
									int keta,
									int lenCharMax,
									int group) {
		// Returns 0 when the field passes or a rule excuses it, otherwise the string resource id
		// of its message. result tracks pass or fail and errorId the message, and the
		// field-specific rules below override either one in turn. Progress is written on both
		// return paths.
		int errorId = 0;

		CustomEditText editText = (CustomEditText) activity.findViewById(id);
		// No view for the id: returns 0 without touching progress or colors.
		if (editText == null) return errorId;

		boolean result = false;
		MyValidation val = new MyValidation();
		String str = editText.getText().toString();
		String str2 = "";


		// Empty text keeps result false with the missing-input message; the field rules below can
		// still turn result true, as for the optional middle phone parts.
		if (TextUtils.isEmpty(str))
			errorId = R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE;
		else {
			// 通常のエラーを取得
			errorId = checkDefaultValidation(str, val, kind, keta, lenCharMax);

			result = (errorId == 0);
		}

		// 姓と名のチェックは2つ分
		if (id == R.id.sei || id == R.id.mei) {
			// Surname and given name are judged together once this one passes its own format
			// check. One name of 20 or more characters fails alone; otherwise the other name is
			// checked with the same kind and limits, and if it is valid their summed length must
			// stay at 19 or below, e.g. 12 + 8 = 20 fails. Both fields then share the color.
			if (result) {
				int id2 = (id == R.id.sei)? R.id.mei : R.id.sei;
				// 長すぎたらアウトなのでもう判断しちゃう
				int len = str.length();
				if (len >= 20) {
					int[] fs = new int[]{id};
					setFormColors(fs, false);
					result = false;
					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_NAME;
				}
				else {
					// et is read when ecode is 0, and checkOtherForm returns non-zero when the
					// other view is missing, so et exists at that point.
					CustomEditText et = (CustomEditText) activity.findViewById(id2);
					int ecode = checkOtherForm(id2, keta, lenCharMax, val, kind);
					if (ecode == 0) {
						String str2Nam = et.getText().toString();

						if (str.length() + str2Nam.length() > 19) {
							errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_NAME;
							result = false;
						}

						int[] fs = new int[]{R.id.sei, R.id.mei};
						setFormColors(fs, result);

					}
				}
			}
		}
		// ふりがなも同様に
		if (id == R.id.sei_kana || id == R.id.mei_kana) {
			// Kana names follow the same pairing with limits of 30 for one field and 29 for the
			// sum, e.g. 15 + 15 = 30 fails for both.
			if (result) {
				int id2 = (id == R.id.sei_kana)? R.id.mei_kana : R.id.sei_kana;
				// 長すぎたらアウトなのでもう判断しちゃう
				int len = str.length();
				if (len >= 30) {
					int[] fs = new int[]{id};
					setFormColors(fs, false);
					result = false;
					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_NAME_KANA;
				}
				else {
					int ecode = checkOtherForm(id2, keta, lenCharMax, val, kind);
					if (ecode == 0) {
						str2 = getFormValue(id2, false);
						if (str.length() + str2.length() > 29) {
							errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_NAME_KANA;
							result = false;
						}

						int[] fs = new int[]{R.id.sei_kana, R.id.mei_kana};
						setFormColors(fs, result);
					}
				}
			}
		}

		// 運転免許を持っていない場合は情報の入力は必須ではない
		if (id == R.id.license)
			result = (!isButtonCheck(R.id.ec_drivelicense_1))? true : result;

		// 連絡先ボタンの状態（判定には使っていない）
		boolean mbFlag = isButtonCheck(R.id.ec_contact_1);
		boolean homeFlag = isButtonCheck(R.id.ec_contact_2);
		boolean corpFlag = isButtonCheck(R.id.ec_contact_3);


		// 打ち込んだ電話番号を連結して保持する
		String myTel = formConcat(new int[]{R.id.my_tel1, R.id.my_tel2, R.id.my_tel3});
		// Joined digits of the three mobile and three home parts; an empty string means nothing
		// was typed in that number.
		String home_tel = formConcat(new int[]{R.id.home_tel1, R.id.home_tel2, R.id.home_tel3});

		// 各欄が空かどうか
		boolean myTelFirstEmpty = (getFormValue(R.id.my_tel1, false).length() == 0)? true : false;
		boolean myTelCenterEmpty = (getFormValue(R.id.my_tel2, false).length() == 0)? true : false;
		boolean myTelEndEmpty = (getFormValue(R.id.my_tel3, false).length() == 0)? true : false;

		// Bit mask of non-empty home parts: first adds 1, middle 2, last 4. First and last filled
		// give 5; all three give 7.
		int homeFlag2 = 0;
		homeFlag2 = (getFormValue(R.id.home_tel1, false).length() > 0)? homeFlag2 + 1 : homeFlag2;
		homeFlag2 = (getFormValue(R.id.home_tel2, false).length() > 0)? homeFlag2 + 2 : homeFlag2;
		homeFlag2 = (getFormValue(R.id.home_tel3, false).length() > 0)? homeFlag2 + 4 : homeFlag2;

		if (!TextUtils.isEmpty(str)) {
			if (id == R.id.my_tel1)
			{
				// The first mobile part must equal one of these three prefixes; any other
				// non-empty value fails with its own message even if the digit check passed.
				if ((str.equals("070") || (str.equals("080")) || (str.equals("090"))))
					result = true;
				else
				{
					result = false;
					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_MOBILE_TEL_1ST;
				}
			}

			if (id == R.id.my_tel2 || id == R.id.my_tel3)
			{
				// For the middle and last mobile parts and the last home part, the message is
				// swapped to the general phone-format one; result keeps the digit check's verdict,
				// so a passing part still returns 0.
				errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_TEL;

			}
			if (id == R.id.home_tel3)
			{
				errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_TEL;

			}
		}

		// The middle home part is optional (its minimum digit count is 0), so it passes even when
		// empty.
		if (id == R.id.home_tel2)
			result = true;

		// 所在地（自宅）電話番号
		// 1番目と3番目を入力しているか？ 1 + 4 = 5
		if (id == R.id.home_tel1 || id == R.id.home_tel2 || id == R.id.home_tel3) {
			// Once the first and last home parts are filled, the joined number decides: a first
			// part starting with 050 needs 11 digits, any other 10, e.g. 03 + 1234 + 5678 = 10
			// digits passes. All three parts share the color, and the length message replaces any
			// earlier one.
			if (((homeFlag2 & 5) == 5)) {
				// 050開始のものだけ例外
				if (getFormValue(R.id.home_tel1, false).startsWith("050")) {
					result = (home_tel.length() == 11) ? true : false;

					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_HOME_TEL_1ST_050;
					int[] fs = new int[]{R.id.home_tel1, R.id.home_tel2, R.id.home_tel3};
					setFormColors(fs, result);
				}
				else {
					result = (home_tel.length() == 10) ? true : false;
					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_HOME_TEL_1ST_NOT_050;
					int[] fs = new int[]{R.id.home_tel1, R.id.home_tel2, R.id.home_tel3};
					setFormColors(fs, result);
				}

			}
		}

		// 携帯電話番号
		if ((id == R.id.my_tel1 || id == R.id.my_tel2 || id == R.id.my_tel3)
				&& (myTel.length() > 0)){
			// When some mobile digits exist, each empty mobile part is marked red; filled parts
			// keep the color set elsewhere.
			if(myTelFirstEmpty){
				int[] fs = new int[]{R.id.my_tel1};
				setFormColors(fs, false);
			}
			if(myTelCenterEmpty){
				int[] fs = new int[]{R.id.my_tel2};
				setFormColors(fs, false);
			}
			if(myTelEndEmpty){
				int[] fs = new int[]{R.id.my_tel3};
				setFormColors(fs, false);
			}

		}

		// 携帯と自宅はどちらか片方の入力で良い
		if (id == R.id.my_tel1 || id == R.id.my_tel2 || id == R.id.my_tel3
				|| id == R.id.home_tel1 || id == R.id.home_tel2 || id == R.id.home_tel3) {
			// Either number alone satisfies the rule: with only home digits the mobile parts pass
			// and are drawn normal, and with only mobile digits the home parts do.
			if (myTel.length() == 0 && home_tel.length() > 0) {
				if (id == R.id.my_tel1 || id == R.id.my_tel2 || id == R.id.my_tel3)
					result = true;
				int[] fs = new int[]{R.id.my_tel1, R.id.my_tel2, R.id.my_tel3};
				setFormColors(fs, true);
			}
			if (home_tel.length() == 0 && myTel.length() > 0) {
				if (id == R.id.home_tel1 || id == R.id.home_tel2 || id == R.id.home_tel3)
					result = true;
				int[] fs = new int[]{R.id.home_tel1, R.id.home_tel2, R.id.home_tel3};
				setFormColors(fs, true);
			}
			// 両方とも未入力の場合
			if (myTel.length() == 0 && home_tel.length() == 0) {
				// Neither number typed: the first part of each is marked red and the other parts
				// normal, this id's slot gets errorId, and 0 is returned so checkForm shows no
				// toast; the field-color step at the end is skipped.
				int[] fs = new int[]{R.id.my_tel1, R.id.home_tel1};
				setFormColors(fs, false);
				fs = new int[]{R.id.my_tel2, R.id.my_tel3, R.id.home_tel2, R.id.home_tel3};
				setFormColors(fs, true);
				checkProgress(id, false, errorId);
				return 0;
			}
		}


		// The middle company part is optional like the home one.
		if (id == R.id.company_tel2)
			result = true;


		// 現在の勤務先電話番号
		if (id == R.id.company_tel1 || id == R.id.company_tel2 || id == R.id.company_tel3) {
			String comTel = formConcat(new int[]{R.id.company_tel1, R.id.company_tel2, R.id.company_tel3});
			String comTel1 = getFormValue(R.id.company_tel1, false);
			String comTel2 = getFormValue(R.id.company_tel2, false);
			String comTel3 = getFormValue(R.id.company_tel3, false);

			// An empty first company part is reported as missing input; an empty last part only
			// marks that part red.
			if (TextUtils.isEmpty(comTel1)) {
				int[] fs = new int[]{R.id.company_tel1};
				setFormColors(fs, false);
				fs = new int[]{R.id.company_tel2, R.id.company_tel3};
				setFormColors(fs, true);
				errorId = R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE;
			}
			else if (TextUtils.isEmpty(comTel3)) {
				int[] fs = new int[]{R.id.company_tel3};
				setFormColors(fs, false);
				fs = new int[]{R.id.company_tel1, R.id.company_tel2};
				setFormColors(fs, true);
			}
			else {
				int[] fs = new int[]{R.id.company_tel1, R.id.company_tel2, R.id.company_tel2};
				setFormColors(fs, true);
			}

			// With first and last filled, the joined number must be 11 digits when the first part
			// equals 050 exactly, otherwise 10; this is an exact match, unlike the prefix test
			// used for the home number.
			if (comTel1.length() > 0 && comTel3.length() > 0) {
				if (comTel1.equals("050")) {
					// 11桁
					if (comTel.length() == 11)
						result = true;
					else
						result = false;


					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_CORP_TEL_1ST_050;

					int[] fs = new int[]{R.id.company_tel1, R.id.company_tel2, R.id.company_tel3};
					setFormColors(fs, result);
				}
				else {
					// 10桁
					if (comTel.length() == 10)
						result = true;
					else
						result = false;


					errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_CORP_TEL_1ST_NOT_050;

					int[] fs = new int[]{R.id.company_tel1, R.id.company_tel2, R.id.company_tel3};
					setFormColors(fs, result);
				}



			}


		}


		// 郵便番号
		if (id == R.id.home_post) {
			// Any non-empty postal code that failed is reported with the length message, which
			// checkForm fills with the maximum of 7.
			if (!result && !TextUtils.isEmpty(str))
				errorId = R.string.ENTRYCREDIT_ERROR_FORMAT_NUMBER_LEN2;
		}

		// 副業の内容
		if (id == R.id.side_business_content) {
			// Side-business content may be left empty; a non-empty entry still has to pass its
			// format check.
			if (TextUtils.isEmpty(str))
				result = true;
		}

		// 再確認時のパスワード
		if (id == R.id.pin_number)
		{
			// Both PIN fields pass whatever they hold; saveData derives the stored PIN from the
			// birth date.
			result = true;
		}
		if (id == R.id.pin_number2)
		{
			result = true;
		}

		// 借入希望額
		if (id == R.id.lmt_finance) {

			// Desired amount: a parsed value above 800 or equal to 0 fails; text that does not
			// parse leaves the earlier verdict.
			Integer num = getFormText2Int(id);
			if (num != null) {
				if (num > 800 || num == 0) {
					errorId = R.string.ENTRYCREDIT_ERROR_RANGE_DESIRED_AMOUNT;
					result = false;
				}
			}

		}

		if (id == R.id.other_money) {
			Integer num = getFormText2Int(id);
			if (num != null) {
				// A negative figure for other borrowing fails with its own message.
				if (num < 0)
				{
					result = false;
					errorId = R.string.ENTRYCREDIT_ERROR_OTHER_BORROWING;
				}
			}

		}



		// The field color follows the final verdict, after the field rules have run.
		setFormColor(editText, result);

		// On a pass the slot becomes 0 whatever errorId holds; on a failure it keeps the last
		// message chosen.
		checkProgress(id, result, errorId);

		// エラーナンバー持って帰る
		return (result)? 0 : errorId;
	}

	// 通常のエラーをセットする
	private int checkDefaultValidation(String str,
									final MyValidation val,
									int kind,
									int keta,
									int lenCharMax) {

		// Maps a validation kind to a MyValidation test and the message used when that test fails;
		// returns 0 on a pass. Example: HANKAKU_SUJI on a postal code "123" with keta 7, if it
		// fails, reports the length message because 3 < 7.
		int ret = R.string.ENTRYCREDIT_ERROR_FORMAT_ZENKAKU;
		boolean result = false;

		switch (kind) {
		case ZENKAKU:
			result = val.isZenkaku(str, keta, lenCharMax);
			break;
			// 全角カナ → ローン端末登録用半角カナ
		case ZENKAKU_KANA:
			result = val.isEntryCreditHankakuKanaForName(str, keta, lenCharMax);
			ret = R.string.ENTRYCREDIT_ERROR_FORMAT_KATAKANA;
			break;
		case ZENKAKU_ASCII_KANA:
			result = val.isZenkakuAsciiHankakuKana(str, keta, lenCharMax);
			break;
		case EMAIL:
			result = val.entryCreditMailAddress(str);
			ret = R.string.ENTRYCREDIT_ERROR_FORMAT_MAIL;
			break;
		case HANKAKU_SUJI:
			result = val.isHankakuSu(str, keta, lenCharMax);
			ret = R.string.ENTRYCREDIT_ERROR_FORMAT_NUMBER;

			// 桁数不足
			if (str.length() > 0) {
				if (str.length() < keta)
					ret = R.string.ENTRYCREDIT_ERROR_FORMAT_NUMBER_LEN;
			}
			break;
		case LICENSE:
			result = val.isLicense(str);
			ret = R.string.ENTRYCREDIT_ERROR_FORMAT_LICENSE;
			if (str.length() > 0) {
				// Licence text shorter than keta switches to the licence-length message.
				if (str.length() < keta)
					ret = R.string.ENTRYCREDIT_ERROR_FORMAT_LICENSE_NUMBER;
			}
			break;
		case ENTRYCREDIT_HANKAU_KANA:
			result = val.isEntryCreditHankakuKana(str, keta, lenCharMax);
			ret = R.string.ENTRYCREDIT_ERROR_FORMAT_ADDRESS;
			break;
		case ENTRYCREDIT_HANKAU_KANA_CORP:
			result = val.isEntryCreditHankakuKanaForCorpName(str, keta, lenCharMax);
			ret = R.string.ENTRYCREDIT_ERROR_FORMAT_CORP_ADDRESS;
			break;


		// An unknown kind yields 0, so the field passes the format step.
		default :
			ret = 0;
			break;
		}

		return (!result) ? ret : 0;
	}

	/**
	 * Parses the field as an int; returns null for a missing view, empty text, or text that does
	 * not parse, such as "12a" or a value beyond int range.
	 */
	private Integer getFormText2Int(int id) {

		Integer result = null;
		String str = getFormValue(id, true);
		if (!TextUtils.isEmpty(str)) {
			try {
				result = Integer.parseInt(str);
			}catch(NumberFormatException e) {
			}
		}

		return result;
	}

	// バリデーションチェック
	private int checkOtherForm(int id,
								   int keta,
								   int lenCharMax,
								   final MyValidation val,
								   int kind) {
		// Checks the other half of a name pair: a missing view reports missing input, otherwise
		// its text, empty included, is judged with the same kind and limits.
		int ret = R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE;

		CustomEditText editText = (CustomEditText) activity.findViewById(id);
		if (editText == null) return ret;

		String str = editText.getText().toString();

		return checkDefaultValidation(str, val, kind, keta, lenCharMax);

	}

	// ラジオボタン（チェックボタン）が押された時の処理
	public void checkButton(int res) {
		// Handles a click on a check button: enforces single choice within its row, restores plain
		// drawables after an error, rechecks phones on a contact choice, switches the licence
		// input, requires at least one purpose, and records progress.
		int[][] buttons = getRadioButtonIds();
		int[][] drawables = getRadioButtonDrawableIds();
		int progressId = 0;
		int groupIndex = -1;
		int checkedId = 0;

		for (int i = 0; i < buttons.length; i++) {
			int[] inside = buttons[i];
			boolean isRadio = false;
			// Button ids sit at even positions from 2; the odd positions hold the value saveData
			// writes for that button.
			for (int j = 2; j < inside.length; j += 2) {
				int id = inside[j];
				if (res == id && activity.findViewById(id) != null) {
					// checkEmployType returns at once unless res is an employment button.
					checkEmployType(res);
					groupIndex = i;
					checkedId = id;
					// 借入目的以外は単一選択
					isRadio = (i < PURPOSE_RADIO_BUTTON_ID);
					break;
				}
			}
			// 同じグループの他のボタンのチェックを外す
			if (isRadio) {
				// The clicked button is set checked and the rest of its row unchecked.
				for (int j = 2; j < inside.length; j += 2) {
					AppCompatCheckBox ab = (AppCompatCheckBox) activity.findViewById(inside[j]);
					if (ab != null)
						ab.setChecked(checkedId == inside[j]);
				}
			}
		}

		// エラー状態だった場合は通常の背景に戻す
		if (checkedId != 0) {
			// drawables shares the row order of the button table and bd[0] is the row's progress
			// index. If that item is in error, the row gets its plain drawables: the button at
			// position j takes bd[j-1], e.g. j=2 gives bd[1] and j=4 gives bd[3].
			int[] bd = drawables[groupIndex];
			if (progress[bd[0]] != 0) {
				int[] ba = buttons[groupIndex];
				for (int j = 2; j < ba.length; j += 2) {
					AppCompatCheckBox ab = (AppCompatCheckBox) activity.findViewById(ba[j]);
					ab.setBackground(activity.getResources().getDrawable(bd[j - 2 + 1]));
				}
			}
		}

		// 連絡先が選ばれた場合は電話番号を再チェック（トーストは出さない）
		if (checkedId == R.id.ec_contact_1 || checkedId == R.id.ec_contact_2) {
			// Toasts are switched off while the six phone parts are revalidated so a contact
			// choice does not raise messages, then the saved setting is restored.
			int[] tels = {R.id.my_tel2, R.id.my_tel3, R.id.my_tel1, R.id.home_tel2, R.id.home_tel3, R.id.home_tel1};
			boolean isEnable = isEnableErrorToast;
			isEnableErrorToast = false;
			for (int i = 0; i < tels.length; i++) {
				checkForm(tels[i]);
			}
			int[] myTels = {R.id.my_tel1, R.id.my_tel2, R.id.my_tel3};
			int[] homeTels = {R.id.home_tel1, R.id.home_tel2, R.id.home_tel3};
			// Choosing a contact whose number is empty marks that phone slot missing, overriding
			// the either-number rule applied during the recheck.
			if (checkedId == R.id.ec_contact_1 && formConcat(myTels).length() == 0)
				checkProgress(R.id.my_tel1, false, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
			if (checkedId == R.id.ec_contact_2 && formConcat(homeTels).length() == 0)
				checkProgress(R.id.home_tel1, false, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
			isEnableErrorToast = isEnable;
		}

		// 運転免許の有無で免許証番号の入力欄を切り替える
		if (checkedId == R.id.ec_drivelicense_1) {
			// ec_drivelicense_1 shows the number input and revalidates it with the LICENSE kind
			// and 12 digits; ec_drivelicense_2 clears and hides it first. The layout view is
			// assumed present.
			LinearLayout ll = (LinearLayout) activity.findViewById(R.id.license_input_form);
			ll.setVisibility(View.VISIBLE);
			checkFormValidation(R.id.license, LICENSE, 12, 12, GROUP_PERSON);
		}
		else if (checkedId == R.id.ec_drivelicense_2) {
			LinearLayout ll = (LinearLayout) activity.findViewById(R.id.license_input_form);
			CustomEditText et = (CustomEditText) activity.findViewById(R.id.license);
			if (et != null)
				et.setText("");
			ll.setVisibility(View.GONE);
			checkFormValidation(R.id.license, LICENSE, 12, 12, GROUP_PERSON);
		}

		// 借入目的は1つ以上の選択が必須
		int[] purposes = {R.id.ec_purpose_1, R.id.ec_purpose_2};
		boolean isPurpose = false;
		for (int i = 0; i < purposes.length; i++) {
			if (checkedId == purposes[i]) {
				isPurpose = true;
				break;
			}
		}
		if (isPurpose) {
			int cnt = 0;
			for (int i = 0; i < purposes.length; i++) {
				cnt += isButtonCheck(purposes[i]) ? 1 : 0;
			}
			// Unchecking the last purpose leaves none checked: the purpose slot gets the
			// missing-purpose error, a toast is raised, and the row is redrawn with its framed
			// drawables at bd[j].
			if (cnt == 0) {
				checkProgress(checkedId, false, R.string.ENTRYCREDIT_ERROR_MISSING_PURPOSE);
				setErrorToast(R.id.title_purpose, R.string.ENTRYCREDIT_ERROR_MISSING_PURPOSE);
				int[] bd = drawables[groupIndex];
				if (progress[bd[0]] != 0) {
					int[] ba = buttons[groupIndex];
					for (int j = 2; j < ba.length; j += 2) {
						AppCompatCheckBox ab = (AppCompatCheckBox) activity.findViewById(ba[j]);
						ab.setBackground(activity.getResources().getDrawable(bd[j - 2 + 1 + 1]));
					}
				}
			}
			else {
				progressId = checkedId;
			}
		}
		else {
			progressId = checkedId;
		}

		// progressId stays 0 when the click matched no listed button or left no purpose, so
		// nothing further is recorded; otherwise the clicked id's slot is set done.
		if (progressId > 0)
			checkProgress(progressId, true, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
	}

	// 雇用区分に応じて保険加入状況の表示を切り替える
	private void checkEmployType(int res) {
		// Shows or hides the insurance section for an employment choice: ec_employ_2 hides it and
		// marks insurance done, while any other employment choice shows it and marks insurance
		// done only if an insurance button is already checked.
		int[] employs = {R.id.ec_employ_1, R.id.ec_employ_2, R.id.ec_employ_3, R.id.ec_employ_4, R.id.ec_employ_5};
		int[] insurances = {R.id.ec_insurance_1, R.id.ec_insurance_2, R.id.ec_insurance_3, R.id.ec_insurance_4};
		int[] areas = {R.id.ec_insurance_area_title, R.id.ec_insurance_background, R.id.ec_insurance_area_body};

		boolean isEmploy = false;
		int visibility = View.VISIBLE;
		for (int i = 0; i < employs.length; i++) {
			if (res == employs[i]) {
				visibility = (res == R.id.ec_employ_2) ? View.GONE : View.VISIBLE;
				isEmploy = true;
				break;
			}
		}
		if (!isEmploy) return;

		if (res != R.id.ec_employ_2) {
			boolean isChecked = false;
			for (int i = 0; i < insurances.length; i++) {
				if (isButtonCheck(insurances[i])) {
					isChecked = true;
					break;
				}
			}
			progress[PROGRESS_INSURANCE] = isChecked ? 0 : R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE;
		}
		else {
			// 雇用区分2の場合は保険加入状況は不要
			progress[PROGRESS_INSURANCE] = 0;
		}

		for (int i = 0; i < areas.length; i++) {
			View v = activity.findViewById(areas[i]);
			if (v != null)
				v.setVisibility(visibility);
		}
	}


	// ラジオボタンデータのIDをリザルト的に吐き出す
	public int[][] getRadioButtonIds() {
		// Rows are {group, 0, button id, value, ...}; the value is what saveData writes and
		// loadData matches. Row order matters: COUNTRY (1), INSURANCE (6), WORK_TYPE (8) and
		// PURPOSE (11) name rows by index, and saveData places rows 0-10 at list positions 35-45.
		int[][] result = new int[][]{
				// {グループ, 0, ボタンID, 値, ボタンID, 値, ...}
				// 0:性別 個人情報
				{GROUP_PERSON, 0,
						R.id.ec_sex_1, 1,
						R.id.ec_sex_2, 2,
						R.id.ec_sex_3, 3,
						R.id.ec_sex_4, 4},
				// 1:国籍 個人情報
				{GROUP_PERSON, 0,
						R.id.ec_country_1, 0,
						R.id.ec_country_2, 99},
				//2:運転免許
				{GROUP_PERSON, 0,
						R.id.ec_drivelicense_1, 2,
						R.id.ec_drivelicense_2, 1},
				// 住宅状況 ホーム
				{GROUP_HOME, 0,
						R.id.ec_house_1, 4,
						R.id.ec_house_2, 6,
						R.id.ec_house_3, 1},
				// 同居情報 ホーム
				{GROUP_HOME, 0,
						R.id.ec_together_1, 1,
						R.id.ec_together_2, 2},
				// 雇用区分 法人
				{GROUP_COMPANY, 0,
						R.id.ec_employ_1, 1,
						R.id.ec_employ_2, 6,
						R.id.ec_employ_3, 4,
						R.id.ec_employ_4, 2,
						R.id.ec_employ_5, 5},
				// 保険加入状況　法人
				{GROUP_COMPANY, 0,
						R.id.ec_insurance_1, 1,
						R.id.ec_insurance_2, 2,
						R.id.ec_insurance_3, 4,
						R.id.ec_insurance_4, 5},
				// 事業カテゴリ　法人
				{GROUP_COMPANY, 0,
						R.id.ec_industry_1, 8,
						R.id.ec_industry_2, 3,
						R.id.ec_industry_3, 2,
						R.id.ec_industry_4, 7,
						R.id.ec_industry_5, 23,
						R.id.ec_industry_6, 30,
						R.id.ec_industry_7, 1,
						R.id.ec_industry_8, 25},
				// 勤務先業種 法人
				{GROUP_COMPANY, 0,
						R.id.ec_jobcategory_1, 32,
						R.id.ec_jobcategory_2, 23,
						R.id.ec_jobcategory_3, 17,
						R.id.ec_jobcategory_4, 31,
						R.id.ec_jobcategory_5, 21,
						R.id.ec_jobcategory_6, 22,
						R.id.ec_jobcategory_7, 48,
						R.id.ec_jobcategory_8, 54,
						R.id.ec_jobcategory_9, 55,
						R.id.ec_jobcategory_10, 66,
						R.id.ec_jobcategory_11, 75,
						R.id.ec_jobcategory_12, 89,
						R.id.ec_jobcategory_13, 81,
						R.id.ec_jobcategory_14, 93,
						R.id.ec_jobcategory_15, 95},
				// 法人事業規模　法人
				{GROUP_COMPANY, 0,
						R.id.ec_scale_1, 2,
						R.id.ec_scale_2, 1,
						R.id.ec_scale_3, 3,
						R.id.ec_scale_4, 4,
						R.id.ec_scale_5, 6,
						R.id.ec_scale_6, 7,
						R.id.ec_scale_7, 8,
						R.id.ec_scale_8, 9},
				// 連絡の取りやすい場所 確認
				{GROUP_CONFIRM, 0,
						R.id.ec_contact_1, 2,
						R.id.ec_contact_2, 1,
						R.id.ec_contact_3, 3},
				// 借入目的
				{GROUP_CONFIRM, 0,
						R.id.ec_purpose_1, 3,
						R.id.ec_purpose_2, 12},
		};

		return result;
	}

	// 各ボタン用のドローワブルID（先頭は進捗状況のインデックス）
	private int[][] getRadioButtonDrawableIds() {
		// One row per button row above, in the same order: the progress index, then a plain and a
		// framed drawable for each button, so a row is twice the button count plus one long.
		int[][] result = new int[][]{
				// 性別のボタン
				{PROGRESS_SEX,
						R.drawable.btn_entrycredit_seibetu_1,
						R.drawable.btn_entrycredit_seibetu_1_waku,
						R.drawable.btn_entrycredit_seibetu_2,
						R.drawable.btn_entrycredit_seibetu_2_waku,
						R.drawable.btn_entrycredit_seibetu_3,
						R.drawable.btn_entrycredit_seibetu_3_waku,
						R.drawable.btn_entrycredit_seibetu_4,
						R.drawable.btn_entrycredit_seibetu_4_waku},

				// 国籍ボタン
				{PROGRESS_COUNTRY,
						R.drawable.btn_entrycredit_country_1,
						R.drawable.btn_entrycredit_country_1_waku,
						R.drawable.btn_entrycredit_country_2,
						R.drawable.btn_entrycredit_country_2_waku},
				// 免許証ボタン
				{PROGRESS_LICENSE,
						R.drawable.btn_entrycredit_drivelicense_1,
						R.drawable.btn_entrycredit_drivelicense_1_waku,
						R.drawable.btn_entrycredit_drivelicense_2,
						R.drawable.btn_entrycredit_drivelicense_2_waku},
				// 現在の住宅ボタン
				{PROGRESS_HOUSE,
						R.drawable.btn_entrycredit_house_1,
						R.drawable.btn_entrycredit_house_1_waku,
						R.drawable.btn_entrycredit_house_2,
						R.drawable.btn_entrycredit_house_2_waku,
						R.drawable.btn_entrycredit_house_3,
						R.drawable.btn_entrycredit_house_3_waku},
				// 同居状態ボタン
				{PROGRESS_DOUKYO,
						R.drawable.btn_entrycredit_together_1,
						R.drawable.btn_entrycredit_together_1_waku,
						R.drawable.btn_entrycredit_together_2,
						R.drawable.btn_entrycredit_together_2_waku},
				// 雇用区分ボタン
				{PROGRESS_WORK_KBN,
						R.drawable.btn_entrycredit_employ_1,
						R.drawable.btn_entrycredit_employ_1_waku,
						R.drawable.btn_entrycredit_employ_2,
						R.drawable.btn_entrycredit_employ_2_waku,
						R.drawable.btn_entrycredit_employ_3,
						R.drawable.btn_entrycredit_employ_3_waku,
						R.drawable.btn_entrycredit_employ_4,
						R.drawable.btn_entrycredit_employ_4_waku,
						R.drawable.btn_entrycredit_employ_5,
						R.drawable.btn_entrycredit_employ_5_waku},
				// 保険加入状況ボタン
				{PROGRESS_INSURANCE,
						R.drawable.btn_entrycredit_insurance_1,
						R.drawable.btn_entrycredit_insurance_1_waku,
						R.drawable.btn_entrycredit_insurance_2,
						R.drawable.btn_entrycredit_insurance_2_waku,
						R.drawable.btn_entrycredit_insurance_3,
						R.drawable.btn_entrycredit_insurance_3_waku,
						R.drawable.btn_entrycredit_insurance_4,
						R.drawable.btn_entrycredit_insurance_4_waku},
				// 事業カテゴリーボタン
				{PROGRESS_INDUSTRY,
						R.drawable.btn_entrycredit_industry_1,
						R.drawable.btn_entrycredit_industry_1_waku,
						R.drawable.btn_entrycredit_industry_2,
						R.drawable.btn_entrycredit_industry_2_waku,
						R.drawable.btn_entrycredit_industry_3,
						R.drawable.btn_entrycredit_industry_3_waku,
						R.drawable.btn_entrycredit_industry_4,
						R.drawable.btn_entrycredit_industry_4_waku,
						R.drawable.btn_entrycredit_industry_5,
						R.drawable.btn_entrycredit_industry_5_waku,
						R.drawable.btn_entrycredit_industry_6,
						R.drawable.btn_entrycredit_industry_6_waku,
						R.drawable.btn_entrycredit_industry_7,
						R.drawable.btn_entrycredit_industry_7_waku,
						R.drawable.btn_entrycredit_industry_8,
						R.drawable.btn_entrycredit_industry_8_waku},
				// 業種ボタン
				{PROGRESS_JOB_CATEGORY,
						R.drawable.btn_entrycredit_jobcategory_1,
						R.drawable.btn_entrycredit_jobcategory_1_waku,
						R.drawable.btn_entrycredit_jobcategory_2,
						R.drawable.btn_entrycredit_jobcategory_2_waku,
						R.drawable.btn_entrycredit_jobcategory_3,
						R.drawable.btn_entrycredit_jobcategory_3_waku,
						R.drawable.btn_entrycredit_jobcategory_4,
						R.drawable.btn_entrycredit_jobcategory_4_waku,
						R.drawable.btn_entrycredit_jobcategory_5,
						R.drawable.btn_entrycredit_jobcategory_5_waku,
						R.drawable.btn_entrycredit_jobcategory_6,
						R.drawable.btn_entrycredit_jobcategory_6_waku,
						R.drawable.btn_entrycredit_jobcategory_7,
						R.drawable.btn_entrycredit_jobcategory_7_waku,
						R.drawable.btn_entrycredit_jobcategory_8,
						R.drawable.btn_entrycredit_jobcategory_8_waku,
						R.drawable.btn_entrycredit_jobcategory_9,
						R.drawable.btn_entrycredit_jobcategory_9_waku,
						R.drawable.btn_entrycredit_jobcategory_10,
						R.drawable.btn_entrycredit_jobcategory_10_waku,
						R.drawable.btn_entrycredit_jobcategory_11,
						R.drawable.btn_entrycredit_jobcategory_11_waku,
						R.drawable.btn_entrycredit_jobcategory_12,
						R.drawable.btn_entrycredit_jobcategory_12_waku,
						R.drawable.btn_entrycredit_jobcategory_13,
						R.drawable.btn_entrycredit_jobcategory_13_waku,
						R.drawable.btn_entrycredit_jobcategory_14,
						R.drawable.btn_entrycredit_jobcategory_14_waku,
						R.drawable.btn_entrycredit_jobcategory_15,
						R.drawable.btn_entrycredit_jobcategory_15_waku},
				// 事業規模ボタン
				{PROGRESS_COMPANY_SCALE,
						R.drawable.btn_entrycredit_scale_1,
						R.drawable.btn_entrycredit_scale_1_waku,
						R.drawable.btn_entrycredit_scale_2,
						R.drawable.btn_entrycredit_scale_2_waku,
						R.drawable.btn_entrycredit_scale_3,
						R.drawable.btn_entrycredit_scale_3_waku,
						R.drawable.btn_entrycredit_scale_4,
						R.drawable.btn_entrycredit_scale_4_waku,
						R.drawable.btn_entrycredit_scale_5,
						R.drawable.btn_entrycredit_scale_5_waku,
						R.drawable.btn_entrycredit_scale_6,
						R.drawable.btn_entrycredit_scale_6_waku,
						R.drawable.btn_entrycredit_scale_7,
						R.drawable.btn_entrycredit_scale_7_waku,
						R.drawable.btn_entrycredit_scale_8,
						R.drawable.btn_entrycredit_scale_8_waku},
				// 連絡のとりやすい場所ボタン
				{PROGRESS_CONTACT,
						R.drawable.btn_entrycredit_contact_1,
						R.drawable.btn_entrycredit_contact_1_waku,
						R.drawable.btn_entrycredit_contact_2,
						R.drawable.btn_entrycredit_contact_2_waku,
						R.drawable.btn_entrycredit_contact_3,
						R.drawable.btn_entrycredit_contact_3_waku},
				// 借入目的ボタン
				{PROGRESS_PURPOSE,
						R.drawable.btn_entrycredit_purpose_1,
						R.drawable.btn_entrycredit_purpose_1_waku,
						R.drawable.btn_entrycredit_purpose_2,
						R.drawable.btn_entrycredit_purpose_2_waku},
		};
		return result;
	}

	// フォームのIDをリザルト的に吐き出す
	public int[] getFormIds() {
		// Record order fixes positions 0-25 of the list saveData builds and loadData reads back,
		// and inserting a record shifts every later position. Kinds use the constants above: 1
		// ZENKAKU, 2 ZENKAKU_KANA, 3 HANKAKU_SUJI, 4 EMAIL, 5 LICENSE, 6 ZENKAKU_ASCII_KANA, 8
		// ENTRYCREDIT_HANKAU_KANA_CORP.
		int[] result = {
				R.id.sei, 1,1,20,GROUP_PERSON,
				R.id.mei, 1,1,20,GROUP_PERSON,
				R.id.sei_kana, 2, 1, 30,GROUP_PERSON,
				R.id.mei_kana, 2, 1, 30,GROUP_PERSON,
				R.id.mail, 4,5,50,GROUP_PERSON,
				R.id.license, 5,12,12,GROUP_PERSON,
				// ホーム↓
				R.id.home_post, 3,7,7,GROUP_HOME,
				R.id.home_address2, 6,1,32,GROUP_HOME,
				R.id.my_tel2, 3, 4,4,GROUP_HOME,
				R.id.my_tel3, 3,4,4,GROUP_HOME,
				R.id.my_tel1, 3,3,3,GROUP_HOME,
				R.id.home_tel2, 3,0,4,GROUP_HOME,
				R.id.home_tel3, 3,1,4,GROUP_HOME,
				R.id.home_tel1, 3,1,6,GROUP_HOME,
				R.id.hs_burden, 3,1,6,GROUP_HOME,
				// ↑
				// 法人↓
				R.id.company_name, 6,1,20,GROUP_COMPANY,
				R.id.company_name_kana, 8,1,30,GROUP_COMPANY,
				R.id.company_tel2, 3,0,4,GROUP_COMPANY,
				R.id.company_tel3, 3,1,4,GROUP_COMPANY,
				R.id.company_tel1, 3,1,6,GROUP_COMPANY,
				R.id.income, 3,1,7,GROUP_COMPANY,
				R.id.side_business_content, 1,0,20,GROUP_COMPANY,
				// ↑
				// 確認↓
				R.id.lmt_finance, 3,1,3,GROUP_CONFIRM,
				R.id.other_money, 3,1,7,GROUP_CONFIRM,
				R.id.pin_number, 3,4,4,GROUP_CONFIRM,
				R.id.pin_number2, 3,4,4,GROUP_CONFIRM,
		};
		return result;
	}

	// プルダウンのIDをリザルト的に吐き出す
	public int[][] getPulldownIds() {
		// Each row: spinner id, string-array id, then one stored value per spinner position, with
		// position 0 mapping to -1, which checkPullDown treats as no choice. getPulldownNum reads
		// position + 2.
		int[][] result = {
				{R.id.ec_family_sum,R.array.entrycredit_fuyokazoku, -1,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20},
				{R.id.ec_family_sum_child,R.array.entrycredit_fuyokazoku_child, -1,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20},
				{R.id.ec_payday,R.array.entrycredit_payday, -1,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31},
		};
		return result;
	}

	/**
	 * Serializes the entity as it stands, so saveData must run first to capture the screen;
	 * returns null when data is null.
	 */
	public String getEntryData() {
		Gson gson = new Gson();
		// 登録用のエンティティを取得
		if (data != null) {
			return gson.toJson(data, EntryCreditDataEntity.class);
		}
		return null;
	}

	// エラーメッセージのトースト表示=================================
	public void setErrorToast(int id, int defMsg)
	{
		// A zero message id means there is no error to show.
		if (defMsg == 0) return;

		setErrorToast(id, activity.getString(defMsg));
	}

	public void setErrorToast(int id, String defMsg)
	{
		if (!isEnableErrorToast) return;

		String str;

		int[] formNameList = getFormNameList();
		str = "";

		// Finds the field's label by view id in the second column of the triplets and prefixes it
		// with a colon and newline; an id not listed gets no prefix.
		for(int i = 0; i < formNameList.length; i+=3) {
			if (id == formNameList[1+i]) {
				str = activity.getString(formNameList[2+i]) + ":" + "\n";
				break;
			}
		}

		if (activity == null) return;
		Context con = activity.getApplicationContext();
		if (con == null) return;

		new CustomToast(con).customMakeText(str + defMsg, Toast.LENGTH_LONG).show();
	}

	// 各項目のトースト用の名称
	private int[] getFormNameList() {
		// Triplets {progress index, view id, label string}. Phone and PIN slots appear several
		// times; getErrorFromProgress takes the first row for an index, so slot 14 resolves to
		// my_tel1.
		return new int[]{
				// {進捗状況のインデックス, ViewのID, 出力Toastメッセージのid}
				// 氏名
				0, R.id.sei, R.string.entrycredit_text_toast_sei,
				1, R.id.mei, R.string.entrycredit_text_toast_mei,
				2, R.id.sei_kana, R.string.entrycredit_text_toast_sei_kana,
				3, R.id.mei_kana, R.string.entrycredit_text_toast_mei_kana,
				7, R.id.ec_family_sum, R.string.entrycredit_text_toast_fuyokazoku,
				8, R.id.ec_family_sum_child, R.string.entrycredit_text_toast_fuyokazoku_child,
				// メールアドレス
				9, R.id.mail, R.string.entrycredit_text_toast_mail,
				// 運転免許証番号
				11, R.id.license, R.string.entrycredit_text_toast_license_no,
				// 郵便番号（半角数字）
				12, R.id.home_post, R.string.entrycredit_text_toast_post,
				// 住所（市区町村以降）
				13, R.id.home_address2, R.string.entrycredit_text_toast_address2,
				// 電話番号（携帯）
				14, R.id.my_tel1, R.string.entrycredit_text_toast_mb_phone1,
				14, R.id.my_tel2, R.string.entrycredit_text_toast_mb_phone2,
				14, R.id.my_tel3, R.string.entrycredit_text_toast_mb_phone3,
				// 電話番号（自宅）
				15, R.id.home_tel1, R.string.entrycredit_text_toast_phone1,
				15, R.id.home_tel2, R.string.entrycredit_text_toast_phone2,
				15, R.id.home_tel3, R.string.entrycredit_text_toast_phone3,

				17, R.id.hs_burden, R.string.entrycredit_text_toast_loan,

				// 勤務先名
				20, R.id.company_name, R.string.entrycredit_text_toast_corp_name,
				// 勤務先名：ふりがな
				21, R.id.company_name_kana, R.string.entrycredit_text_toast_corp_name_kana,
				// 勤務先電話番号
				22, R.id.company_tel1, R.string.entrycredit_text_toast_crp_phone1,
				22, R.id.company_tel2, R.string.entrycredit_text_toast_crp_phone2,
				22, R.id.company_tel3, R.string.entrycredit_text_toast_crp_phone3,

				// 給料支払日
				28, R.id.ec_payday, R.string.entrycredit_text_toast_payday,
				// 年収
				30, R.id.income, R.string.entrycredit_text_toast_income,
				// 副業や内職の内容
				31, R.id.side_business_content, R.string.entrycredit_text_toast_sidework,

				// 借入希望額
				32, R.id.lmt_finance, R.string.entrycredit_text_toast_confirm_amount,
				// 他社借入
				33, R.id.other_money, R.string.entrycredit_text_toast_other_money,
				// 再確認時のパスワード
				36, R.id.pin_number, R.string.entrycredit_text_toast_agree_password,
				36, R.id.pin_number2, R.string.entrycredit_text_toast_agree_password2,

				// 日付
				4, R.id.cdatePicker, R.string.entrycredit_text_toast_birth,
				19, R.id.cdatePicker2, R.string.entrycredit_text_toast_nyukyo_date,
				29, R.id.cdatePicker3, R.string.entrycredit_text_toast_join_date,

				// ラジオボタンやプルダウンのヘッダー
				5, R.id.title_sex, R.string.entrycredit_text_toast_sex,
				6, R.id.title_country, R.string.entrycredit_text_toast_country,
				10, R.id.title_license, R.string.entrycredit_text_toast_license,
				16, R.id.title_house_type, R.string.entrycredit_text_toast_hometype,
				18, R.id.title_house_with, R.string.entrycredit_text_toast_together,

				23, R.id.title_employ, R.string.entrycredit_text_toast_employ,
				24, R.id.ec_insurance_area_body, R.string.entrycredit_text_toast_insurance,
				25, R.id.title_industry, R.string.entrycredit_text_toast_industry,
				26, R.id.title_jobcategory, R.string.entrycredit_text_toast_job,
				27, R.id.title_scale, R.string.entrycredit_text_toast_scale,
				// 連絡の取りやすい場所
				34, R.id.title_contact, R.string.entrycredit_text_toast_address_type,
				35, R.id.title_purpose, R.string.entrycredit_text_toast_purpose,
		};
	}

	// 各フォーム項目のタイトル箇所へ推移（Scroll用）
	private int[] getFormPosIdList() {

		// One entry per progress index in order, 37 in all, naming the title view to scroll to;
		// getFirstErrorId indexes it directly by progress index.
		return new int[]{
				// スクロール先の項目のID（進捗状況のインデックス順）
				// 名前
				R.id.title_name, R.id.title_name,
				// フリガナ
				R.id.title_kananame, R.id.title_kananame,
				// 生年月日、性別、国籍、扶養家族、メールアドレス
				R.id.title_birthday, R.id.title_sex, R.id.title_country, R.id.title_family, R.id.title_family,
				R.id.title_mail,
				R.id.title_license, R.id.title_license,
				R.id.title_home_post, R.id.title_home_address2,
				R.id.title_my_tel, R.id.title_home_tel,
				R.id.title_house_type, R.id.title_hs_burden,
				R.id.title_house_with, R.id.title_house_yearmonth,

				R.id.title_company_name,
				R.id.title_company_name_kana,
				R.id.title_company_tel,
				R.id.title_employ, R.id.ec_insurance_area_title,
				R.id.title_industry, R.id.title_jobcategory,
				R.id.title_scale,

				R.id.title_payday,
				R.id.title_company_joined,
				R.id.title_income,
				R.id.title_side_business_content,
				R.id.title_lmt_finance,
				R.id.title_other_money,

				R.id.title_contact,
				R.id.title_purpose,

				R.id.title_pin_number,
				R.id.title_pin_number,
		};
	}



	// 最初にエラーのある項目のタイトルIDを返す
	public int getFirstErrorId() {

		int[] array = getFormPosIdList();
		int[] progress_array = progress;

		// 最初にエラーを引いたフォームを返して上へスクロールさせる
		int errorPos = progress.length;
		// Finds the lowest progress index still holding an error id; progress.length means there
		// is none.
		for (int i = 0; i < progress.length; i++) {
			if (progress[i] > 0) {
				errorPos = i;
				break;
			}
		}

		// The toast uses the label of that slot's first view and the message id stored in
		// progress; the title id is then returned for scrolling, and 0 means nothing to scroll to.
		if (errorPos < array.length) {
			// エラーフォームのエラーのメッセージを出力
			if(errorPos < progress.length && progress[errorPos] > 0)
				setErrorToast(getErrorFromProgress(errorPos), progress_array[errorPos]);

			return array[errorPos];
		}
		// 該当なし
		else {
			return 0;
		}
	}

	// 進捗状況のインデックスからViewのIDを取得する
	private int getErrorFromProgress(int index) {
		// Returns 0 when the index has no row, which leaves the toast without a label.
		int[] formNameList = getFormNameList();
		for (int i = 0; i < formNameList.length; i += 3) {
			if (index == formNameList[i])
				return formNameList[i + 1];
		}
		return 0;
	}

	// DatePicker関係========================================================================================
	private void setDatePicker() {
		// Triples of picker layout id and two values passed unchanged to setCustomDatePicker.
		// Array order fixes picker indices: 0 birth date, 1 move-in, 2 joining, as
		// checkDatePicker, checkDatePickerBlank, saveData and loadData use them.
		final int[] datePickerIds = {
				// id, setCustomDatePickerに渡す値2つ
				R.id.cdatePicker, 70, 19,
				R.id.cdatePicker2, 70, 0,
				R.id.cdatePicker3, 70, 0
		};

		customDatePickers = new CustomDatePicker[3];

		for (int i = 0; i < datePickerIds.length / 3; i++) {
			LinearLayout ll = (LinearLayout) activity.findViewById(datePickerIds[0 + (i * 3)]);
			customDatePickers[i] = new CustomDatePicker(ll, this);
			ArrayList<String> set = new ArrayList<>();

			// 生年月日の場合はフラグを立てる
			boolean isCheckedBirth = (datePickerIds[0 + (i * 3)] == R.id.cdatePicker);
			customDatePickers[i].setCustomDatePicker(
					datePickerIds[1 + (i * 3)],
					datePickerIds[2 + (i * 3)], isCheckedBirth);

			set.add(DateUtil.convertWareki(i, true, isCheckedBirth));

			// 生年月日以外は5番目の要素を非表示
			if (i != 0)
				customDatePickers[i].setVisivility(5, View.GONE);
		}
	}


	public CustomDatePicker getCustomDatePicker(int idx) {
		// Returns null for an index at or past the number of pickers.
		if (idx < customDatePickers.length)
			return customDatePickers[idx];
		else
			return null;
	}



	@Override
	public void asyncCallback(int progress, String action, Map<String, Object> result) {
		if (action.equals("CUSTOMDATEPICKER")) {
			// The map must carry the picker's layout id under "id"; the cast unboxes it, so a
			// missing value would throw.
			int id = (int) result.get("id");
			Calendar cal = (Calendar) result.get("calendar");

			// 入力チェック
			checkDatePicker(id, false);



		}

	}


	// 日付入力のチェック
	public void checkDatePicker(int id, boolean check_flag) {

		// 日付入力のViewGroup
		LinearLayout ll = (LinearLayout) activity.findViewById(id);
		// No layout for the id: nothing is checked.
		if (ll == null) return;

		boolean result = false;

		// 日付が未選択の場合
		if (!checkDatePickerBlank(id)) {
			// A blank picker is flagged only when its slot was done before (0) or check_flag
			// forces it, as loadData does; a fresh blank picker keeps its missing-input status
			// without a red frame or toast. progressValue starts at 1 so an unlisted id is flagged
			// only when forced.
			int progressValue = 1;
			switch (id) {
				case R.id.cdatePicker:
					progressValue = progress[PROGRESS_BIRTH];
					break;
				case R.id.cdatePicker2:
					progressValue = progress[PROGRESS_NYUKYO];
					break;
				case R.id.cdatePicker3:
					progressValue = progress[PROGRESS_NYUSHA];
					break;
				default:
					break;
			}
			if (progressValue == 0 || check_flag) {
				ll.setBackgroundResource(R.drawable.kadomaru_invalid);
				setErrorToast(id, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
				checkProgress(id, false, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
				((EntryCreditActivity)activity).updateSinchoku();
			}
			return;
		}

		// 実際に日付を選択した場合
		Calendar cal = Calendar.getInstance();
		// getCalendar may return null; the packed values below then use 0, which fails the
		// not-earlier-than-birth tests.
		Calendar cal01 = customDatePickers[0].getCalendar();
		Calendar cal02 = customDatePickers[1].getCalendar();
		Calendar cal03 = customDatePickers[2].getCalendar();

		// 現在の日付の70年前
		int now_ymd = (cal.get(Calendar.YEAR) - 70) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);

		// 各入力項目の日付
		int birth = (cal01 != null)? cal01.get(Calendar.YEAR) * 10000 + (cal01.get(Calendar.MONTH) + 1) * 100 + cal01.get(Calendar.DAY_OF_MONTH) : 0;
		// Dates are packed as year*10000 + month*100 + day, with Calendar's 0-based month shifted
		// to 1-12; the year-month forms leave the day at 0, so a move-in or joining month equal to
		// the birth month counts as not earlier. now_ymd is today shifted back 70 years.
		int birthYearMonth = (cal01 != null)? cal01.get(Calendar.YEAR) * 10000 + (cal01.get(Calendar.MONTH) + 1) * 100 : 0;
		int nyukyo = (cal02 != null)? cal02.get(Calendar.YEAR) * 10000 + (cal02.get(Calendar.MONTH) + 1) * 100 : 0;
		int nyusha = (cal03 != null)? cal03.get(Calendar.YEAR) * 10000 + (cal03.get(Calendar.MONTH) + 1) * 100 : 0;
		int now_ym = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100;

		// 生年月日
		if (id == R.id.cdatePicker) {
			// Birth passes only when strictly later than the date 70 years ago. The move-in and
			// joining pickers are then recolored against the new birth month.
			result = setCheckDatePicker(R.id.cdatePicker, now_ymd < birth);
			if (!result)
				setErrorToast(id, R.string.ENTRYCREDIT_ERROR_AGE);
			// checkProgress replaces the generic message setCheckDatePicker recorded with the age
			// message.
			checkProgress(id, result, R.string.ENTRYCREDIT_ERROR_AGE);
			((EntryCreditActivity)activity).updateSinchoku();

			// A birth change rechecks move-in and joining against the birth month.
			setCheckDatePicker(R.id.cdatePicker2, nyukyo >= birthYearMonth );
			setCheckDatePicker(R.id.cdatePicker3, nyusha >= birthYearMonth );
		}
		// 入居年月
		else if (id == R.id.cdatePicker2) {
			// Move-in must fall in or after the birth month and not after the current month; the
			// first failing test sets the frame, toast and progress message and returns.
			boolean ret = setCheckDatePicker(R.id.cdatePicker2, nyukyo >= birthYearMonth);
			if (!ret) {
				setErrorToast(id, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_HOME);
				ll.setBackgroundResource(R.drawable.kadomaru_invalid);
				checkProgress(R.id.cdatePicker2, ret, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_HOME);
				((EntryCreditActivity)activity).updateSinchoku();
				return;
			}

			ret = setCheckDatePicker(R.id.cdatePicker2, nyukyo <= now_ym);
			if (!ret) {
				setErrorToast(id, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_HOME_FUTURE);
				ll.setBackgroundResource(R.drawable.kadomaru_invalid);
				checkProgress(R.id.cdatePicker2, ret, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_HOME_FUTURE);
				((EntryCreditActivity)activity).updateSinchoku();
				return;
			}
			checkProgress(R.id.cdatePicker2, ret, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_HOME);
			((EntryCreditActivity)activity).updateSinchoku();
		}
		// 入社年
		if (id == R.id.cdatePicker3) {
			// Joining date: the same two tests as move-in, with its own messages.
			boolean ret = setCheckDatePicker(R.id.cdatePicker3, nyusha >= birthYearMonth);
			if (!ret) {
				setErrorToast(id, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_CORP);
				ll.setBackgroundResource(R.drawable.kadomaru_invalid);
				checkProgress(R.id.cdatePicker3, ret, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_CORP);
				((EntryCreditActivity)activity).updateSinchoku();
				return;
			}

			ret = setCheckDatePicker(R.id.cdatePicker3, nyusha <= now_ym);
			if (!ret) {
				setErrorToast(id, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_CORP_FUTURE);
				ll.setBackgroundResource(R.drawable.kadomaru_invalid);
				checkProgress(R.id.cdatePicker3, ret, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_CORP_FUTURE);
				((EntryCreditActivity)activity).updateSinchoku();
				return;
			}

			checkProgress(R.id.cdatePicker3, ret, R.string.ENTRYCREDIT_ERROR_DATE_YEAR_CORP);
			((EntryCreditActivity)activity).updateSinchoku();
		}
	}

	/**
	 * Colors the picker and records its slot with the generic missing-input message on failure;
	 * callers that need a specific message overwrite the slot afterwards.
	 */
	private boolean setCheckDatePicker(int res, boolean result) {
		setFormColor(res, result);
		checkProgress(res, result, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
		return result;
	}

	private boolean checkDatePickerBlank(int res) {

		int szs = 0;
		CustomDatePicker datePicker = null;
		switch (res) {
			case R.id.cdatePicker:
				datePicker = customDatePickers[0];
				break;
			case R.id.cdatePicker2:
				datePicker = customDatePickers[1];
				break;
			case R.id.cdatePicker3:
				datePicker = customDatePickers[2];
				break;
			default:
				break;
		}


		if (datePicker == null) return false;

		// A part left at zero makes the product zero. Year and month are multiplied, and for the
		// birth date the day is multiplied in too, so an unchosen day counts as blank only there.
		// Returns true when a date is chosen, false when blank or for an unknown id.
		szs = datePicker.getYear() * datePicker.getMonth();
		// 生年月日は日まで選択されているか
		szs = (res == R.id.cdatePicker)? szs * datePicker.getDayOfMonth() : szs;

		return (szs != 0) ? true : false;
	}







	// PullDown関係=================================================================================

	public void checkPullDown(int res){

		// Validates a spinner: position 0 fails as missing input. For the two family spinners it
		// also compares positions, and a child position above the family position fails the child
		// spinner with the family-count message.
		int[][] ids = getPulldownIds();

		boolean result = false;
		// 該当のIDがない場合はそのまま素通り
		for (int[] ld : ids) {
			if (res == ld[0]) {
				Spinner wantedSpinner = (Spinner)activity.findViewById(ld[0]);

				if (wantedSpinner != null) {
					int errorId = R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE;
					int selecting = wantedSpinner.getSelectedItemPosition();
					result = (selecting > 0)? true : false;
					if (res == R.id.ec_family_sum || res == R.id.ec_family_sum_child) {
						// 扶養家族数より子供の数が多い場合はエラー
						Spinner fuc = (Spinner) activity.findViewById(R.id.ec_family_sum);
						Spinner fsc = (Spinner) activity.findViewById(R.id.ec_family_sum_child);

						// Positions are compared rather than stored values; both rows start -1, 0,
						// so position p holds value p-1 and the order is the same.
						int ind_f = (fuc != null)? fuc.getSelectedItemPosition() : 0;
						int ind_fc = (fsc != null)? fsc.getSelectedItemPosition() : 0;

						if (ind_f > 0 && ind_fc > 0) {
							if (ind_fc > ind_f) {
								fsc.setBackgroundResource(R.drawable.kadomaru_invalid);

								// When the family spinner changed, the child spinner is still
								// framed and marked in error, but with the generic message; the
								// family-count message and its toast come only from a change on
								// the child spinner itself.
								checkProgress(R.id.ec_family_sum_child, false, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
								if (res == R.id.ec_family_sum_child) {
									result = false;

									errorId = R.string.ENTRYCREDIT_ERROR_FAMILY_COUNT;
								}
							}
							else {
								checkProgress(R.id.ec_family_sum_child, true, R.string.ENTRYCREDIT_ERROR_MISSING_REQUIRE);
								fsc.setBackgroundResource(R.drawable.kadomaru);
							}

						}
					}



					if (result){
						wantedSpinner.setBackgroundResource(R.drawable.kadomaru);
						checkProgress(res, true, errorId);
					}
					else{
						wantedSpinner.setBackgroundResource(R.drawable.kadomaru_invalid);
						// エラーのトーストを表示する
						setErrorToast(res, errorId);
						checkProgress(res, false, errorId);
					}
				}
			}
		}
	}

	/**
	 * Turns the selected position into its stored value through the + 2 offset, e.g. payday
	 * position 3 gives ld[5] = 3 and family position 0 gives ld[2] = -1. Returns -1 for an
	 * unlisted id. The spinner view is assumed present.
	 */
	private int getPulldownNum(int res) {
		int[][] ids = getPulldownIds();
		for (int[] ld : ids) {
			if (res == ld[0]) {
				Spinner wantedSpinner = (Spinner)activity.findViewById(res);
				// インデックス2以降に選択肢に対応する値が並んでいる
				int selecting = wantedSpinner.getSelectedItemPosition()+2;
				if (selecting < ld.length) {
					return ld[selecting];
				}
            }

        }
		return -1;


	}

	/**
	 * Concatenates the parts' text; a missing view adds an empty string.
	 */
	private String formConcat(int[] wants){
		String afterStr = "";
		for(int want: wants){
			afterStr += getFormValue(want, false);
		}
		return afterStr;
	}


	//========================================= Form系の処理 =======================================================
	private String getFormValue(int id, boolean putNullValue){

		// With putNullValue false a missing view yields an empty string; with true it yields null,
		// which getFormText2Int treats as no value.
		CustomEditText wantedEditTextForm = (CustomEditText)activity.findViewById(id);
		String afterStr  = "";
		if (wantedEditTextForm != null)
		{
			afterStr = wantedEditTextForm.getText().toString();
			if (afterStr != null || putNullValue) return afterStr;
		}
		else if (putNullValue) return null;

		return afterStr;
	}



	/**
	 * Records one item's status: set true writes 0, false writes the given message id. Several
	 * view ids share a slot (the phone parts, the buttons of a row), so the last call wins. An id
	 * with no case changes no slot, which loadData relies on when it passes 0 just to recount.
	 * Button rows also switch their section background through switchingBackGround.
	 */
	private void checkProgress(int res, boolean set, int error) {
		switch (res) {
			case R.id.sei:
				progress[PROGRESS_SEI_KANJI] = (!set) ? error : 0;
				break;
			case R.id.mei:
				progress[PROGRESS_MEI_KANJI] = (!set) ? error : 0;
				break;
			case R.id.sei_kana:
				progress[PROGRESS_SEI_KANA] = (!set) ? error : 0;
				break;
			case R.id.mei_kana:
				progress[PROGRESS_MEI_KANA] = (!set) ? error : 0;
				break;
			case R.id.cdatePicker:
				progress[PROGRESS_BIRTH] = (!set) ? error : 0;
				break;
			case R.id.ec_sex_1:
			{
				progress[PROGRESS_SEX] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_sex_background, set);
			}
				break;
			case R.id.ec_sex_2:
			{
				progress[PROGRESS_SEX] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_sex_background, set);
			}
			break;
			case R.id.ec_sex_3:
			{
				progress[PROGRESS_SEX] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_sex_background, set);
			}
			break;
			case R.id.ec_sex_4:
			{
				progress[PROGRESS_SEX] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_sex_background, set);
			}
			break;
			case R.id.ec_country_1:
				progress[PROGRESS_COUNTRY] = (!set) ? error : 0;
				break;
			case R.id.ec_country_2:
				progress[PROGRESS_COUNTRY] = (!set) ? error : 0;
				break;
			case R.id.ec_family_sum:
				progress[PROGRESS_FAMILY] = (!set) ? error : 0;
				break;
			case R.id.ec_family_sum_child:
				progress[PROGRESS_FAMILY_CHILD] = (!set) ? error : 0;
				break;
			case R.id.mail:
				progress[PROGRESS_MAIL] = (!set) ? error : 0;
				break;
			case R.id.ec_drivelicense_1:
			{
				progress[PROGRESS_LICENSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_drive_license_background, set);
			}
			break;
			case R.id.ec_drivelicense_2:
			{
				progress[PROGRESS_LICENSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_drive_license_background, set);
			}
			break;
			case R.id.license:
				progress[PROGRESS_LICENSE_NO] = (!set) ? error : 0;
				break;
			case R.id.home_post:
				progress[PROGRESS_POST] = (!set) ? error : 0;
				break;
			case R.id.home_address2:
				progress[PROGRESS_STREET] = (!set) ? error : 0;
				break;
			case R.id.my_tel1:
				progress[PROGRESS_TEL_MB] = (!set) ? error : 0;
				break;
			case R.id.my_tel2:
				progress[PROGRESS_TEL_MB] = (!set) ? error : 0;
				break;
			case R.id.my_tel3:
				progress[PROGRESS_TEL_MB] = (!set) ? error : 0;
				break;
			case R.id.home_tel1:
				progress[PROGRESS_TEL_HOME] = (!set) ? error : 0;
				break;
			case R.id.home_tel2:
				progress[PROGRESS_TEL_HOME] = (!set) ? error : 0;
				break;
			case R.id.home_tel3:
				progress[PROGRESS_TEL_HOME] = (!set) ? error : 0;
				break;
			case R.id.ec_house_1:
			{
				progress[PROGRESS_HOUSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_home_background, set);
			}
			break;
			case R.id.ec_house_2:
			{
				progress[PROGRESS_HOUSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_home_background, set);
			}
			break;
			case R.id.ec_house_3:
			{
				progress[PROGRESS_HOUSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_home_background, set);
			}
			break;
			case R.id.hs_burden:
				progress[PROGRESS_LOAN] = (!set) ? error : 0;
				break;
			case R.id.ec_together_1:
			{
				progress[PROGRESS_DOUKYO] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_together_background, set);
			}
			break;
			case R.id.ec_together_2:
			{
				progress[PROGRESS_DOUKYO] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_together_background, set);
			}
			break;
			case R.id.cdatePicker2:
				progress[PROGRESS_NYUKYO] = (!set) ? error : 0;
				break;
			case R.id.company_name:
				progress[PROGRESS_COMPANY_NAME] = (!set) ? error : 0;
				break;
			case R.id.company_name_kana:
				progress[PROGRESS_COMPANY_NAME_KANA] = (!set) ? error : 0;
				break;
			case R.id.company_tel1:
				progress[PROGRESS_COMPANY_TEL] = (!set) ? error : 0;
				break;
			case R.id.company_tel2:
				progress[PROGRESS_COMPANY_TEL] = (!set) ? error : 0;
				break;
			case R.id.company_tel3:
				progress[PROGRESS_COMPANY_TEL] = (!set) ? error : 0;
				break;
			case R.id.ec_employ_1:
			{
				progress[PROGRESS_WORK_KBN] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_employ_background, set);
			}
			break;
			case R.id.ec_employ_2:
			{
				progress[PROGRESS_WORK_KBN] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_employ_background, set);
			}
			break;
			case R.id.ec_employ_3:
			{
				progress[PROGRESS_WORK_KBN] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_employ_background, set);
			}
			break;
			case R.id.ec_employ_4:
			{
				progress[PROGRESS_WORK_KBN] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_employ_background, set);
			}
			break;
			case R.id.ec_employ_5:
			{
				progress[PROGRESS_WORK_KBN] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_employ_background, set);
			}
			break;
			case R.id.ec_insurance_1:
			case R.id.ec_insurance_2:
			case R.id.ec_insurance_3:
			case R.id.ec_insurance_4:
				// 雇用区分2の場合は保険加入状況は不要
				if (isButtonCheck(R.id.ec_employ_2)) {
					progress[PROGRESS_INSURANCE] = 0;
					break;
				}
				progress[PROGRESS_INSURANCE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_insurance_background, set);
				break;
			case R.id.ec_industry_1:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_2:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_3:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_4:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_5:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_6:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_7:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_industry_8:
			{
				progress[PROGRESS_INDUSTRY] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_industry_background, set);
			}
			break;
			case R.id.ec_jobcategory_1:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_2:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_3:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_4:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_5:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_6:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_7:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_8:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_9:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_10:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_11:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_12:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_13:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_14:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_jobcategory_15:
				progress[PROGRESS_JOB_CATEGORY] = (!set) ? error : 0;
				break;
			case R.id.ec_scale_1:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_2:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_3:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_4:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_5:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_6:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_7:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_scale_8:
			{
				progress[PROGRESS_COMPANY_SCALE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_scale_background, set);
			}
			break;
			case R.id.ec_payday:
				progress[PROGRESS_PAYDAY] = (!set) ? error : 0;
				break;
			case R.id.cdatePicker3:
				progress[PROGRESS_NYUSHA] = (!set) ? error : 0;
				break;
			case R.id.income:
				progress[PROGRESS_INCOME] = (!set) ? error : 0;
				break;
			case R.id.side_business_content:
				// Side-business content is optional, so its slot is forced done; the recount below
				// also skips index 31.
				progress[PROGRESS_BUSINESS_CONTENT] = 0;
				break;
			case R.id.lmt_finance:
				progress[PROGRESS_FINANCE] = (!set) ? error : 0;
				break;
			case R.id.other_money:
				progress[PROGRESS_OTHER_MONEY] = (!set) ? error : 0;
				break;
			case R.id.ec_contact_1:
			case R.id.ec_contact_2:
			case R.id.ec_contact_3:
				progress[PROGRESS_CONTACT] = (!set) ? error : 0;
				break;
			case R.id.ec_purpose_1:
				progress[PROGRESS_PURPOSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_purpose_background, set);
				break;
			case R.id.ec_purpose_2:
				progress[PROGRESS_PURPOSE] = (!set) ? error : 0;
				switchingBackGround(R.id.ec_purpose_background, set);
				break;
			case R.id.pin_number:
				// The PIN slot is forced done; pin_number2 has no case and leaves it unchanged.
				progress[PROGRESS_PIN_NUMBER] = 0;
				break;
			default:
		}


		resetGroups();

		int[] dv = getGroupDivides();

		// グループ毎の入力済み項目数を再集計
		int i, j, k;
		// For each group, counts done slots over its [start, end) range; e.g. person counts the
		// zeros among indices 0-11.
		for(i = 0, j = 0; i < dv.length; i+=2,j++){
			for(k = dv[i]; k < dv[i + 1]; k++){
				// 副業の内容は数えない
				if(k == PROGRESS_BUSINESS_CONTENT) continue;

				groups[j] += (progress[k] == 0)? 1:0;

			}
		}

	}


	/**
	 * Builds one positional list, formValues: 0-25 text fields in getFormIds order, 26-34 year,
	 * month and day for the three pickers, 35-45 the chosen value of button rows 0-10, 46-48 the
	 * spinner values. Entity fields are copied from fixed positions, so this layout must match
	 * loadData's vals list; a missing button view adds an extra null, so it holds while those
	 * views exist.
	 */
	public void saveData(){

		// テキスト入力
		int[] form = getFormIds();
		List<String> formValues = new ArrayList<>();

		for (int i = 0; i < form.length; i+=5) {
			int id = form[i];
			CustomEditText et = (CustomEditText) activity.findViewById(id);
			if (et != null)
				formValues.add(i/5, et.getText().toString());
			else
				formValues.add(i/5, null);
		}
		if (data == null)
			data = new EntryCreditDataEntity();

		data.visit_before_url = "";
		data.visit_url = "";
		// 日付
		if (customDatePickers != null) {
			for (CustomDatePicker datePicker : customDatePickers) {
				// Year padded to 4 characters and month and day to 2 by DateUtil.padding.
				formValues.add(DateUtil.padding(datePicker.getYear(), 4));
				formValues.add(DateUtil.padding(datePicker.getMonth(), 2));
				formValues.add(DateUtil.padding(datePicker.getDayOfMonth(), 2));
			}
		}
		else{
			// Nine nulls, three pickers times three parts, keep the later positions aligned.
			for(int i = 0; i < 9; i++){
				formValues.add(null);
			}
		}

		// ラジオボタンの選択肢
		int[][] buttons = getRadioButtonIds();
		// 2桁で出力するもの（国籍/勤務先業種/借入目的）
		int[] digits = new int[]{COUNTRY_RADIO_BUTTON_ID, WORK_TYPE_RADIO_BUTTON_ID, PURPOSE_RADIO_BUTTON_ID};
		List<String> loanUses = new ArrayList<>();
		for(int i = 0; i < buttons.length; i++){

			// 雇用区分2の場合は保険加入状況に0を書き込む
			if (i == INSURANCE_RADIO_BUTTON_ID && isButtonCheck(R.id.ec_employ_2))
			{
				// The insurance row is written as "0" when ec_employ_2 is checked, still taking
				// its single slot.
				formValues.add(formValues.size(), "0");
				continue;
			}

			int[] inside = buttons[i];
			// 中に入っている1つ毎のラジオボタンが選択されているか
			// 選択されていたら入れる
			boolean flag = false;
			for(int j = 2; j < inside.length; j+=2){
				AppCompatCheckBox ab = (AppCompatCheckBox) activity.findViewById(inside[j]);

				if (ab != null)
				{
					if(ab.isChecked()){
						String vals = String.valueOf(inside[j+1]);
						// Rows 1, 8 and 11 are written with two digits through DateUtil.padding,
						// e.g. value 3 becomes "03".
						for(int f = 0; f < 3; f++) {
							if (i == digits[f])
							{
								// 2桁の時2桁で出力する
								vals = DateUtil.padding(inside[j+1], 2);
								break;
							}
						}

						// Purpose values go to loanUses, so when its buttons are found that row
						// adds nothing to formValues and may contribute several entries.
						if(i != PURPOSE_RADIO_BUTTON_ID)
							formValues.add(vals);
						else
							loanUses.add(vals);
						flag = true;
					}
				}
				else
					formValues.add(null);

			}
			// どれも選択されなかった場合はNULL
			if(!flag && i < PURPOSE_RADIO_BUTTON_ID)
				formValues.add(null);
		}

		// プルダウン
		int[][] pulldowns = getPulldownIds();
		for(int i =0; i < pulldowns.length; i ++){

			int pull = getPulldownNum(pulldowns[i][0]);
			// -1, the unselected position or an unlisted id, is stored as null.
			if(pull >= 0)
				formValues.add(String.valueOf(pull));
			else
				formValues.add(null);

		}

		data.ch_name1 = formValues.get(0);
		data.ch_name2 = formValues.get(1);
		data.jp_name1 = formValues.get(2);
		data.jp_name2 = formValues.get(3);
		data.birthday1 = formValues.get(26);
		data.birthday2 = formValues.get(27);
		data.birthday3 = formValues.get(28);
		data.sex_kbn = formValues.get(35);
		data.nationality_kbn = formValues.get(36);
		// Fixed values that are not taken from the screen.
		data.peps_kbn = "0";
		data.family_no = formValues.get(46);
		data.child_no = formValues.get(47);
		data.email = formValues.get(4);
		data.driver_license_number = formValues.get(5);
		data.license = formValues.get(37);

		//現住所（郵便番号）
		data.post_no = formValues.get(6);
		data.street = formValues.get(7);
		data.street_jp = "-";

		// Phone fields read positions 8-10 as middle, last, first because getFormIds lists the
		// parts in that order.
		data.mb_phone_no2 = formValues.get(8);
		data.mb_phone_no3 = formValues.get(9);
		data.mb_phone_no1 = formValues.get(10);
		// 所在地（自宅）電話番号
		data.home_phone_no2 = formValues.get(11);
		data.home_phone_no3 = formValues.get(12);
		data.home_phone_no1 = formValues.get(13);

		// 住宅区分
		data.hs_kind_kbn = formValues.get(38);
		// 月々ローン額・家賃
		data.hs_burden = trimZero(formValues.get(14));
		// 住宅状況
		data.home_style_kbn = formValues.get(39);
		data.hs_ym1 = formValues.get(29);
		data.hs_ym2 = formValues.get(30);

		// 勤務先等情報
		data.crp_name = formValues.get(15);
		data.crp_jp_name = formValues.get(16);
		data.crp_post_no ="";
		data.crp_street = "";
		data.crp_jp_street = "";
		data.crp_phone_no2 = formValues.get(17);
		data.crp_phone_no3 = formValues.get(18);
		data.crp_phone_no1 = formValues.get(19);

		// 職業1
		data.work1_kbn = formValues.get(40);
		// 就業先:保険加入状況
		data.insurance_kbn = formValues.get(41);
		// 職業2
		data.work2_kbn = formValues.get(42);
		// 職業３
		data.work_type2_kbn = formValues.get(43);
		// 法人事業区分
		data.crp_size_kbn = formValues.get(44);
		// 連絡先
		data.contact1_kbn = formValues.get(45);

		// 給与支払日
		data.salary_dy = formValues.get(48);

		// 入社年月
		data.crp_start_dy1 = formValues.get(32);
		data.crp_start_dy2 = formValues.get(33);

		// trimZero drops leading zeros from numeric text, e.g. "0050" becomes "50"; non-numeric
		// text and null come back unchanged.
		data.yearly_pay = trimZero(formValues.get(20));

		data.side_business_content = formValues.get(21);

		data.contract_kbn = "4";
		data.trial_diagnosis_kbn = "2";

		data.lmt_finance = trimZero(formValues.get(22));
		// other_no is "0" when the other-borrowing amount parses to zero, e.g. "000", and "1"
		// otherwise.
		data.other_no = (trimZero(formValues.get(23)).equals("0"))? "0" : "1";
		data.other_money = trimZero(formValues.get(23));

		data.fund_purpose_kbn = loanUses;

		// 生年月日の月日4桁を暗証番号にする
		String pinNumber = "";

		// The PIN is month then day, each brought to two characters when one long, e.g. month "7"
		// and day "5" give "0705". birthday2 and birthday3 must be non-null here.
		pinNumber = data.birthday2;
		if(data.birthday2.length() == 1) pinNumber = "0" + data.birthday2;
		if(data.birthday3.length() == 1) pinNumber += "0" + data.birthday3;
		else pinNumber += data.birthday3;
		data.pin_number = pinNumber;
		data.pin_number2 = pinNumber;

		// 住所コードを設定から取得
		PreferenceUtil preferenceUtil = new PreferenceUtil(activity);
		// City codes come from stored settings; the whole entity is then saved as JSON under the
		// entry-credit key that loadData reads.
		data.jis_city_code = preferenceUtil.getPrefSettingString(R.string.pref_string_entrycredit_jis_address_code);
		data.city_code = preferenceUtil.getPrefSettingString(R.string.pref_string_entrycredit_address_code);

		// 保存
		preferenceUtil.setPrefSettingString(R.string.pref_string_entrycredit_data, new Gson().toJson(data, EntryCreditDataEntity.class));
	}

	/**
	 * Restores the screen from the saved JSON: builds vals in the saveData layout, then refills
	 * text fields, pickers, buttons and spinners in that order, running each control's check so
	 * colors and progress follow.
	 */
	public void loadData(){

		// データの読み出し
		PreferenceUtil preferenceUtil = new PreferenceUtil(activity);
		Gson gson = new Gson();

		String jsonString = preferenceUtil.getPrefSettingString(R.string.pref_string_entrycredit_data);
		// No saved data: a new entity with these defaults set; controls whose values stay null are
		// left unset below.
		if(TextUtils.isEmpty(jsonString)){
			data = new EntryCreditDataEntity();

			data.peps_kbn = "0";
			data.street_jp = "-";

			data.work_type2_kbn = "32";
			data.contract_kbn = "4";
			data.trial_diagnosis_kbn = "2";

			data.other_no = "0";
			data.contact1_kbn = "2";

		}
		else {
			data = gson.fromJson(jsonString, EntryCreditDataEntity.class);
		}

		// テキスト入力
		int[] form = getFormIds();
		List<String> vals = new ArrayList<>();
		List<Integer> buttons = new ArrayList<>();

		// vals mirrors the formValues layout in saveData index for index, so the two lists must
		// change together.
		vals.add(0, data.ch_name1);
		vals.add(1, data.ch_name2);
		vals.add(2, data.jp_name1);
		vals.add(3, data.jp_name2);
		vals.add(4, data.email);
		vals.add(5, data.driver_license_number);
		vals.add(6, data.post_no);
		vals.add(7, data.street);
		vals.add(8, data.mb_phone_no2);
		vals.add(9, data.mb_phone_no3);
		vals.add(10, data.mb_phone_no1);
		vals.add(11, data.home_phone_no2);
		vals.add(12, data.home_phone_no3);
		vals.add(13, data.home_phone_no1);
		vals.add(14, data.hs_burden);
		vals.add(15, data.crp_name);
		vals.add(16, data.crp_jp_name);
		vals.add(17, data.crp_phone_no2);
		vals.add(18, data.crp_phone_no3);
		vals.add(19, data.crp_phone_no1);
		vals.add(20, data.yearly_pay);
		vals.add(21, data.side_business_content);
		vals.add(22, data.lmt_finance);
		vals.add(23, data.other_money);
		vals.add(24, data.pin_number);
		vals.add(25, data.pin_number2);

		vals.add(26, data.birthday1);
		vals.add(27, data.birthday2);
		vals.add(28, data.birthday3);

		vals.add(29, data.hs_ym1);
		vals.add(30, data.hs_ym2);
		// Move-in and joining keep only year and month, so their day slots (31 and 34) get "1" for
		// the picker update.
		vals.add(31, "1");
		vals.add(32, data.crp_start_dy1);
		vals.add(33, data.crp_start_dy2);
		vals.add(34, "1");



		vals.add(35, data.sex_kbn);
		vals.add(36, data.nationality_kbn);
		vals.add(37, data.license);
		vals.add(38, data.hs_kind_kbn);
		vals.add(39, data.home_style_kbn);
		vals.add(40, data.work1_kbn);
		vals.add(41, data.insurance_kbn);
		vals.add(42, data.work2_kbn);
		vals.add(43, data.work_type2_kbn);
		vals.add(44, data.crp_size_kbn);
		vals.add(45, data.contact1_kbn);
		vals.add(46, data.family_no);
		vals.add(47, data.child_no);
		vals.add(48, data.salary_dy);


		// 借入目的（数値化できないものは-1）
		if (data.fund_purpose_kbn != null) {
			// Saved purpose values become ints; null or non-numeric entries become -1, which
			// matches no purpose button.
			for (String trimId : data.fund_purpose_kbn) {
				if (trimId != null) {
					int ret = -1;
					try {
						ret = Integer.parseInt(trimId);
					}catch (NumberFormatException e) {

					}
					buttons.add(ret);
				}
				else {
					buttons.add(-1);
				}

			}
		}


		// valIndex walks vals in the order saveData wrote them. For text fields it advances only
		// when the view exists, so later positions line up with saveData only while every form
		// view is present.
		int valIndex = 0;
		for(int i = 0; i < form.length; i += 5){

			// フォームのID
			int id = form[i];
			CustomEditText et_form = (CustomEditText) activity.findViewById(id);
			if (et_form != null) {
				String str = vals.get(valIndex);
				et_form.setText(str);
				// checkForm validates the refilled field and may raise a toast, depending on the
				// toast setting.
				checkForm(id);
				valIndex++;
			}

		}

		// 日付
		for(CustomDatePicker cdp: customDatePickers) {
			// Three slots per picker, read in the order saveData wrote them.
			if (cdp != null) {
				String year = vals.get(valIndex++);
				String month = vals.get(valIndex++);
				String day = vals.get(valIndex++);
				if (year != null && month != null && day != null) {
					int ret_year = 0;
					int ret_month = 0;
					int ret_day = 0;

					try {
						ret_year = Integer.parseInt(year);
						ret_month = Integer.parseInt(month);
						ret_day = Integer.parseInt(day);
					}catch (NumberFormatException e) {

					}

					// If a part fails to parse, it and the parts after it stay 0 when passed to
					// updateDate.
					cdp.updateDate(ret_year, ret_month, ret_day);

				}

				// エラーチェックも兼ねる
				checkDatePicker(cdp.getId(), true);
			}

		}


		//　ラジオボタン（チェックボタンスイッチ）========================================
		int[][] buttons_res = getRadioButtonIds();
		int[][] buttons_drawable = getRadioButtonDrawableIds();
		// 枠付きの背景をセット
		for (int i = 0; i < buttons_res.length; i++) {
			// First pass gives each found button its framed drawable bd[j]; checkButton later
			// swaps a row back to plain drawables when it clears an error.
			int[] ba = buttons_res[i];
			int[] bd = buttons_drawable[i];
			for(int j = 2, l = 2; j < ba.length; j+=2, l+=2){
				// チェックボタン
				int cl_id = ba[j];
				// 背景ドローワブルID
				int drawId = bd[l - 2 + 1 + 1];
				AppCompatCheckBox ab = (AppCompatCheckBox) activity.findViewById(cl_id);
				if (ab != null)
				{
					ab.setBackground(activity.getResources().getDrawable(drawId));

				}
			}


		}

		for (int i = 0; i < buttons_res.length; i++) {

			// 保存されている値に一致するボタンを選択する
			int num = -1;
			int[] inside = buttons_res[i];

			// Button rows 0-10 take one slot each; the purpose row reads the separate purpose list
			// and takes none.
			if (i != PURPOSE_RADIO_BUTTON_ID)
			{


				String trimId = vals.get(valIndex);
				if (trimId != null) {

					try {
						num = Integer.parseInt(trimId);
					}catch (NumberFormatException e) {

					}
				}

				valIndex++;
			}


			for(int j = 2; j < inside.length; j+=2){
				// チェックボタン
				int cl_id = inside[j];
				AppCompatCheckBox ab = (AppCompatCheckBox) activity.findViewById(cl_id);
				if (ab != null)
				{
					// データに登録されているバリューを取得
					int val = inside[j+1];

					if(i != PURPOSE_RADIO_BUTTON_ID){
						// A button is checked when its value equals the saved one; checkButton
						// then runs for it so row exclusivity, section visibility and progress
						// follow.
						ab.setChecked(val == num);
						if (val != num)
							cl_id = 0;
					}else{
						if(buttons.contains(val))
						{
							ab.setChecked(true);
						}
						else {
							ab.setChecked(false);
							cl_id = 0;
						}
					}
				}
				else {
					cl_id = 0;
				}

				// 選択されたボタンに応じた処理を走らせる
				if(cl_id != 0) {
					checkButton(cl_id);
				}
			}

		}
		// The licence number is rechecked after the buttons are restored, since whether it is
		// required depends on ec_drivelicense_1.
		checkForm(R.id.license);

		//　プルダウン（スピナー）========================================================
		// 該当する値の項目を選択させる
		int[][] pull = getPulldownIds();
		for (int[] pull_id: pull) {
			Spinner spinner = (Spinner) activity.findViewById(pull_id[0]);
			int value = -1;
			String trimId = vals.get(valIndex);
			if (trimId != null) {

				try {
					value = Integer.parseInt(trimId);
				}catch (NumberFormatException e) {

				}
			}


			// Selects the position whose stored value matches; -1 selects position 0, and an
			// unmatched value leaves the spinner as it was.
			for (int i = 2; i < pull_id.length; i++) {
				if (pull_id[i] == value) {
					spinner.setSelection(i - 2);
				}
			}
			valIndex++;
			// 必須かどうかチェック
			checkPullDown(pull_id[0]);

		}

		// グループ毎の集計を更新
		checkProgress(0, true, 0);
	}

    // 非表示の項目分を差し引く
    private int[] setGoneItemsCount(int[] groupMax) {
        // Works in place and returns the same array. Applied to both maxima and done counts so the
        // two stay comparable; e.g. confirm 5 becomes 3.
        groupMax[GROUP_COMPANY]--;
        groupMax[GROUP_CONFIRM]--;
        groupMax[GROUP_CONFIRM]--;
        return groupMax;
    }

	/**
	 * Clears the section background when isOn, otherwise sets kadomaru_pink; a missing layout is
	 * skipped.
	 */
	private void switchingBackGround(int resId, boolean isOn) {
		LinearLayout linearLayout = (LinearLayout) activity.findViewById(resId);
		if (linearLayout != null){
			if (isOn)
				linearLayout.setBackground(null);
			else
				linearLayout.setBackgroundResource(R.drawable.kadomaru_pink);
		}

	}

	/**
	 * Colors the listed fields; ids without a view are skipped.
	 */
	private void setFormColors(int[] res, boolean result){

		for(int r: res) {
			CustomEditText ec = (CustomEditText) activity.findViewById(r);
			if (ec != null)
				setFormColor(ec, result);
		}
	}

	/**
	 * Looks the view up by id and skips it when absent; kadomaru_invalid marks a failure and
	 * kadomaru a pass.
	 */
	private void setFormColor(int res, boolean result) {
		View defaultView = activity.findViewById(res);

		if (defaultView != null) {
			if (!result)
			{
				defaultView.setBackgroundResource(R.drawable.kadomaru_invalid);

			}
			else
				defaultView.setBackgroundResource(R.drawable.kadomaru);

		}
	}

	/**
	 * Variant for a caller that already holds the field; the view must be non-null.
	 */
	private void setFormColor(View res, boolean set) {
		if (!set)
			res.setBackgroundResource(R.drawable.kadomaru_invalid);
		else
			res.setBackgroundResource(R.drawable.kadomaru);
	}

	/**
	 * Each found spinner gets its adapter and is made non-focusable; a spinner missing from the
	 * layout is skipped.
	 */
	private void setSpinner(){

		int[][] data = getPulldownIds();

		for (int[] dt : data) {
			int spinnerRes = dt[0];
			Spinner spinner = (Spinner) activity.findViewById(spinnerRes);
			if (spinner != null) {

				String[] pulldown = activity.getResources().getStringArray(dt[1]);

				MySpinnerAdapter adapter = new MySpinnerAdapter(activity.getApplicationContext(), R.layout.spinner_default, pulldown);
				adapter.setDropDownViewResource(R.layout.spinner_dropdown);
				spinner.setAdapter(adapter);
				spinner.setFocusable(false);
			}
		}
	}

	/**
	 * Numeric text returns without leading zeros or a plus sign; text that parses to -1 is
	 * returned as written, like non-numeric text.
	 */
	private String trimZero(String str) {
		int ret = -1;
		try {
			ret = Integer.parseInt(str);
		}catch (NumberFormatException e) {

		}

		if (ret != -1)
			return String.valueOf(ret);
		else
			return str;
	}
}
