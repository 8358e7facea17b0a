/*
 * Shows a read-only confirmation of a credit application form and submits it to the server.
 * onCreate parses the form JSON passed in the intent twice: once into the entity that is sent, and
 * once into the entity that is displayed. setDataToScreen maps the stored codes to labels from
 * string-array resources. A submit tap posts the modified entity; on success the locally stored
 * form is cleared and a second request sends the receipt number and date before moving to the
 * finish screen. Server errors either return the user to the entry form with the failing item
 * blanked in preferences, or show a message here and disable submit.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.EntryCreditData;
import jp.co.renrefen.caltavik.data.EntryCreditDataEntity;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.rest.data.EntryCreditDateResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.EntryCreditBusinessEntity;
import jp.co.renrefen.caltavik.rest.model.EntryCreditDateEntity;
import jp.co.renrefen.caltavik.rest.model.EntryCreditEntity;
import jp.co.renrefen.caltavik.rest.observer.EntryCreditObserver;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.DateUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.ZenHanUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Acts as its own click listener for the submit and cancel buttons, and registers its network
 * subscriptions with addDisposable.
 */
public class EntryCreditConfirmActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Payload that is sent on submit, parsed from the same intent JSON as the displayed entity.
	 * Gson yields null when the extra is missing, and postEntryCredit then only disables the
	 * submit button. modifyEntry changes this object in place.
	 */
	EntryCreditBusinessEntity entryCreditBusinessEntity;
	private FirebaseAnalytics analytics;
	/**
	 * Guards against a second submission: once set after the first submit tap, it is never reset
	 * to false outside postEntryCredit, so later taps only log the analytics event.
	 */
	private boolean safeButtonFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_credit_confirm);

		analytics = FirebaseAnalytics.getInstance(this);
		analytics.logEvent(getString(R.string.firebase_string_newentrycheck_create), null);

		Intent intent = getIntent();

    	// The JSON carries every form field, while the address arrives as ready-made text that is
    	// shown unchanged.
    	final String entryDataString = intent.getStringExtra(getString(R.string.bundle_string_entryform_data));
    	final String address = intent.getStringExtra(getString(R.string.bundle_string_entryform_address));

    	Gson gson = new Gson();
		// The same JSON is parsed into two types: the business entity is what gets transmitted and
		// is later rewritten by modifyEntry, while the data entity drives the display, so the
		// screen shows the values as entered.
		entryCreditBusinessEntity = gson.fromJson(entryDataString, EntryCreditBusinessEntity.class);
		EntryCreditDataEntity entde = gson.fromJson(entryDataString, EntryCreditDataEntity.class);
		
		setDataToScreen(entde, address);

		//setting eventlistener for button
		for (int id : new int[]{
			R.id.confirm_submit,
			R.id.confirm_cancel,
		}) {
			ImageButton btn = (ImageButton)findViewById(id);
			if (btn != null) {
				btn.setOnClickListener(this);
			}
		}
		//ensure that view is invisible
		TextView tv = (TextView)findViewById(R.id.errortext);
		// The error line stays hidden until the submit call's onComplete has a message to show.
		if (tv != null) tv.setVisibility(View.INVISIBLE);

	}
	/**
	 * Fills each confirmation TextView from the form entity. The ids array is positional: each
	 * index belongs to one field set below, so the array order and the indexes used must change
	 * together. Nothing is shown when entde is null.
	 */
	private void setDataToScreen(EntryCreditDataEntity entde, String address) {
		int[] ids = {
			R.id.seimei,
			R.id.seimei_kana,
			R.id.birth,
			R.id.sex,
			R.id.country,
			R.id.fuyo,
			R.id.mail,
			R.id.license,
			R.id.post,
			R.id.address1,
			R.id.home_address2,
			R.id.tel,

			R.id.house,
			R.id.loan,
			R.id.together,
			R.id.nyukyo,

			R.id.company,
			R.id.company_kana,
			R.id.company_tel,
			R.id.employ,
			R.id.insurance,
			R.id.industry,
			R.id.jobcategory,
			R.id.company_scale,
			R.id.payday,
			R.id.nyusha,
			R.id.income,
			R.id.side_business_content,

			R.id.lmt_finance,
			R.id.other_money,
			R.id.contact,
			R.id.purpose,
		};

		// Rows are picked by position and passed to convertNoToArrayValue, which reads each row as
		// pairs of ints; rows 0, 1 and 3 to 11 are read below.
		int[][] buttonIds = new EntryCreditData(this).getRadioButtonIds();

		if (entde != null) {
			//スクリーンに表示

			// 氏名
			String shimei = entde.ch_name1 + "　" + entde.ch_name2;
			// The two name parts are joined with a full-width space.
			setText(ids[0], shimei);

			// 氏名（かな）
			String kana = entde.jp_name1 + "　" + entde.jp_name2;
			setText(ids[1], kana);

			// 生年月日
			int yyyy = 0;
			// An unparsable or missing year falls back to 0 instead of failing; the same
			// parse-or-zero pattern is used for every numeric field below, since Integer.parseInt
			// throws NumberFormatException on null too.
			try {yyyy = Integer.parseInt(entde.birthday1);} catch (NumberFormatException ex) {}

			// The year goes through DateUtil.convertWareki, and the month and day through
			// DateUtil.padding with width 2, each followed by its unit character.
			String birthday =
				DateUtil.convertWareki(yyyy, true, true) +
				DateUtil.padding(entde.birthday2, 2) + "月 "+
				DateUtil.padding(entde.birthday3, 2) + "日";
			setText(ids[2], birthday);

			//性別
			String sex_kbn = convertNoToArrayValue(entde.sex_kbn, R.array.entrycredit_confirm_sex, buttonIds[0]);
			setText(ids[3], sex_kbn);

			//国籍
			String nationality = convertNoToArrayValue(entde.nationality_kbn, R.array.entrycredit_confirm_country, buttonIds[1]);
			setText(ids[4], nationality);

			//家族
			int fuyoKazoku = 0;
			// The pull-down index is the stored number plus one, so family_no "2" selects entry 3
			// of entrycredit_fuyokazoku; an unparsable value leaves index 0.
			try {fuyoKazoku = Integer.parseInt(entde.family_no) + 1;} catch (NumberFormatException ex) {}
			String kazoku = convertNoToPullDownValue(fuyoKazoku, R.array.entrycredit_fuyokazoku);

			String str = "合計" + kazoku + "人";
			// The child count is appended only when the total text is not "0"; child_no uses the
			// same plus-one offset.
			if (!kazoku.equals("0")) {
				int fuyoKodomo = 0;
				try {fuyoKodomo = Integer.parseInt(entde.child_no) + 1;} catch (NumberFormatException ex) {}
				String kodomo = convertNoToPullDownValue(fuyoKodomo, R.array.entrycredit_fuyokazoku_child);
				str += "　内子供" + kodomo + "人";
			}
			setText(ids[5], str);

			//Eメール
			String email = entde.email;
			setText(ids[6], email);

			//運転免許
			String driver_license_number = (entde.license.equals("1")?"なし　":"あり　") + entde.driver_license_number;
			// A license value of "1" prints the none label; any other value prints the has label.
			// Either label is followed by the licence number.
			setText(ids[7], driver_license_number);

			//郵便番号
			String post_no = entde.post_no;
			// Inserts the hyphen after the third character, e.g. "1234567" becomes "〒123-4567";
			// the code expects at least three characters here.
			post_no = "〒" + post_no.substring(0, 3) + "-" + post_no.substring(3);
			setText(ids[8], post_no);

			//住所
			setText(ids[9], address);

			//ストリート
			setText(ids[10], entde.street);

			//電話番号
			String phone = "携帯電話：" + entde.mb_phone_no1 + "-" + entde.mb_phone_no2 + "-" + entde.mb_phone_no3;
			// Mobile and home numbers go on separate lines, each joined from its three parts with
			// hyphens.
			phone += "\n自宅電話：" + entde.home_phone_no1 + "-" + entde.home_phone_no2 + "-" + entde.home_phone_no3;
			setText(ids[11], phone);

			// 居住
			String hs_kind_kbn = convertNoToArrayValue(entde.hs_kind_kbn, R.array.entrycredit_confirm_house, buttonIds[3]);
			setText(ids[12], hs_kind_kbn);

			int burden = 0;
			try {burden = Integer.parseInt(entde.hs_burden);} catch (NumberFormatException ex) {}
			// Zero, or an unparsable value, shows the no-loan text. Otherwise the amount is
			// grouped by the default locale's NumberFormat, e.g. 85000 as 85,000 where commas are
			// used, and followed by a suffix string.
			String loan = burden == 0 ? getString(R.string.entrycredit_no_loan_format) : NumberFormat.getInstance().format(burden) + getString(R.string.entrycredit_hint_loan_desc12);
			setText(ids[13], loan);

			// 同居
			String home_style_kbn = convertNoToArrayValue(entde.home_style_kbn, R.array.entrycredit_confirm_family, buttonIds[4]);
			setText(ids[14], home_style_kbn);

			// 入居
			int hsym1 = 0;
			try {hsym1 = Integer.parseInt(entde.hs_ym1);} catch (NumberFormatException ex) {}
			String hsym2 = DateUtil.convertWareki(hsym1, true, false) + DateUtil.padding(entde.hs_ym2, 2) + "月";
			setText(ids[15], hsym2);

			//勤務先
			//名称
			setText(ids[16], entde.crp_name);

			//カナ
			setText(ids[17], entde.crp_jp_name);

			//電話
			String tel = entde.crp_phone_no1 + "-" + entde.crp_phone_no2 + "-" + entde.crp_phone_no3;
			setText(ids[18], tel);

			//雇用
			String work1_kbn = convertNoToArrayValue(entde.work1_kbn, R.array.entrycredit_confirm_employ, buttonIds[5]);
			setText(ids[19], work1_kbn);

			//加入保険
			String insuranceKbn = "";
			int visibility = View.VISIBLE;
			// Employment code "6" hides both the insurance title and value and leaves the value
			// empty; any other code shows the converted insurance label.
			if (entde.work1_kbn.equals("6")) {
				visibility = View.GONE;
			} else {
				insuranceKbn = convertNoToArrayValue(entde.insurance_kbn, R.array.entrycredit_confirm_insurance, buttonIds[6]);
			}

			for (TextView tv: new TextView[]{
				(TextView)findViewById(R.id.insurance_title),
				(TextView)findViewById(ids[20]),
			}) {
				if (tv != null) tv.setVisibility(visibility);
			}
			// Runs in both cases, so the hidden value is blanked as well.
			setText(ids[20], insuranceKbn);

			//業種
			String work2_kbn = convertNoToArrayValue(entde.work2_kbn, R.array.entrycredit_confirm_industry, buttonIds[7]);
			setText(ids[21], work2_kbn);

			//職種
			String work_type2_kbn = convertNoToArrayValue(entde.work_type2_kbn, R.array.entrycredit_confirm_jobcategory, buttonIds[8]);
			setText(ids[22], work_type2_kbn);

			//勤務企業規模
			String crp_size_kbn = convertNoToArrayValue(entde.crp_size_kbn, R.array.entrycredit_confirm_scale, buttonIds[9]);
			setText(ids[23], crp_size_kbn);

			//給与日
			int salary = 0;
			// Unlike the family counts, the payday index is the stored number with no offset.
			try {salary = Integer.parseInt(entde.salary_dy);} catch (NumberFormatException ex) {}
			String salary_dy = "毎月" + convertNoToPullDownValue(salary, R.array.entrycredit_payday) + "日";
			setText(ids[24], salary_dy);

			//入社
			int crp_start_dy1 = 0;
			try {crp_start_dy1 = Integer.parseInt(entde.crp_start_dy1);} catch (NumberFormatException ex) {}
			String crp_start_dy2 = DateUtil.convertWareki(crp_start_dy1, true, false) + DateUtil.padding(entde.crp_start_dy2, 2) + "月";
			setText(ids[25], crp_start_dy2);
			//年収
			String yearly_pay = convertStringNumToNumString(entde.yearly_pay, 0, true) + "万円";
			// Amounts get comma grouping and the 万円 unit; unparsable text shows 0.
			setText(ids[26], yearly_pay);

			//副 業
			setText(ids[27], entde.side_business_content);

			//現在の借入額
			String lmt_finance = convertStringNumToNumString(entde.lmt_finance, 0, true) + "万円";
			setText(ids[28], lmt_finance);

			//その他借入額
			String other_money = convertStringNumToNumString(entde.other_money, 0, true) + "万円";
			setText(ids[29], other_money);

			//連絡方法
			String contact_methods = convertNoToArrayValue(entde.contact1_kbn, R.array.entrycredit_confirm_contact, buttonIds[10]);
			setText(ids[30], contact_methods);

			//使い道
			List<String> purpose = new ArrayList<String>();
			for (String purpose_code : entde.fund_purpose_kbn) {
				purpose.add(convertNoToArrayValue(purpose_code, R.array.entrycredit_confirm_purpose, buttonIds[11]));
			}
			String purposeString = "";
			// Labels are joined with the ideographic comma, with none after the last; an empty
			// purpose list gives an empty string.
			for(int i=0; i < purpose.size(); i++){
				purposeString += purpose.get(i);
				if(i != purpose.size() - 1)
					purposeString += "、";
			}
			setText(ids[31], purposeString);
		}
	}

	/**
	 * Returns the entry at index val of the string array, or null when val is past its end.
	 */
	private String convertNoToPullDownValue(int val, int resourceid){
		String retval = null;

		final Resources resources = getResources();
		final String[] strings = resources.getStringArray(resourceid);

		if(val < strings.length) retval = strings[val];

		return retval;
	}

	/**
	 * Parses val (0 when unparsable) and scans buttons two ints at a time from index 2, comparing
	 * the code with the second int of each pair. The pair's position, counted from 0 after the
	 * skipped first pair, indexes the label array. For a buttons array of length 8 with no equal
	 * to buttons[5], i reaches 4 with j at 1, and strings[1] is returned. Returns null when no
	 * pair matches or the matching position is past the labels.
	 */
	private String convertNoToArrayValue(String val, int resourceid, int[] buttons){

		int no = 0;
		try {no = Integer.parseInt(val);} catch (NumberFormatException ex) {}
		String retval = null;

		final Resources resources = getResources();
		final String[] strings = resources.getStringArray(resourceid);

		int i = 0;
		int j = 0;

		for (i = 2; i < buttons.length; i += 2) {
			if (no == buttons[i+1]) {
				if (j < strings.length) {
					retval = strings[j];
					break;
				}
			}
			j++;
		}
		return retval;
	}

	/**
	 * Parses val, falling back to defaultval. When addcomma is set, the value is formatted with
	 * the default locale's grouping, e.g. "1200" gives 1,200 where commas are used.
	 */
	private String convertStringNumToNumString(String val, int defaultval, boolean addcomma){
		int haveval = defaultval;
		try {haveval = Integer.parseInt(val);} catch (NumberFormatException ex) {}
		String retval = String.valueOf(haveval);

		if(addcomma) retval = NumberFormat.getInstance().format(haveval);

		return retval;
	}

	/**
	 * Ids missing from the layout are ignored rather than failing.
	 */
	private void setText(int id, String text) {
		TextView tv = (TextView)findViewById(id);
		if (tv != null) tv.setText(text);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.confirm_submit:
			//分析
			analytics.logEvent(getString(R.string.firebase_string_newentrycheck_apply_cashing_loan), null);
			// postEntryCredit runs before the flag is set, so the false it writes at its end is
			// overwritten here.
			if (!safeButtonFlg){
				//サーバに送信
				postEntryCredit();
				safeButtonFlg = true;
			}
			break;
		case R.id.confirm_cancel:
			//分析
			analytics.logEvent(getString(R.string.firebase_string_newentrycheck_fix_input_content), null);
			//Pinコードのクリア
			clearPassword();
			// The PIN is blanked in the stored form before going back, so the stored form no
			// longer holds it when the previous screen resumes.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only logs the back key; navigation is left to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			analytics.logEvent(getString(R.string.firebase_string_newentrycheck_fix), null);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the application: the business entity is converted in place by modifyEntry, wrapped
	 * with a common header for request REQ_E03YC04T, and posted. The outcome arrives in the
	 * observer's onError or onComplete. Without an entity, the submit button is disabled instead.
	 */
	private void postEntryCredit(){
		if (entryCreditBusinessEntity != null) {
			EntryCreditEntity entryCreditEntity = new EntryCreditEntity();

			// modify data for transaction
			entryCreditEntity.business = modifyEntry(entryCreditBusinessEntity);
			entryCreditEntity.common = new CommonDataUtil(this).makeCommonEntity(
				"REQ_E03YC04T", "H");

			final Activity activity = this;
 			EntryCreditObserver observer = new EntryCreditObserver() {
				String result = null;

				@Override
				public void onError(Throwable throwable) {
					if (activity != null) {
						// An outdated app version shows the update dialog; any other error shows a
						// connection-error toast. Both run on the UI thread, and the user stays on
						// this screen with submit still blocked by safeButtonFlg.
						if (throwable instanceof VersionIsOldErrorException) {
							// バージョンが異なっております
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showVersionUpDialog();
								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									result = getString(R.string.IF_ERROR_CONNECTION);
									new CustomToast(activity.getApplicationContext()).
										customMakeText(result, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}

				@Override
				public void onComplete() {
					if (response != null) {
						// Result code "0" means the application was accepted: the stored form,
						// postcode and address codes are cleared, then the receipt number and
						// today's date are sent as a follow-up request.
						if (response.common.result_code.equals("0")) {
							// Preferenceのデータを全部クリア
							PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
							pref.setPrefSettingString(R.string.pref_string_entrycredit_data, "");
							pref.setPrefSettingString(R.string.pref_string_entrycredit_postcode, null);
							pref.setPrefSettingString(R.string.pref_string_entrycredit_jis_address_code, "");
							pref.setPrefSettingString(R.string.pref_string_entrycredit_address_code, "");
							// 受付番号と処理日を送信する
							postEntryCreditDate(response.business.receive_no, DateUtil.getCurrentDate());
						} else {
							// The message text is built from the common header and is shown only
							// when it is non-empty.
							String message = new IFErrorMessages(response.common,
								getApplicationContext()).getErrorText();

							// Error EG_E03YC04T-002 returns the user to the entry form. When the
							// server names a failing item, its id and item go into the bundle, and
							// that field is blanked in the stored form before moving.
							if(response.common.web_error_code.equals("EG_E03YC04T-002")) {
								Bundle data = new Bundle();
								if (!TextUtils.isEmpty(response.business.err_item)) {
									data.putString(
										getString(R.string.bundle_string_entrycredit_error_id),
										response.business.err_id);
									data.putString(
										getString(R.string.bundle_string_entrycredit_error_item),
										response.business.err_item);
									clearErrorData(response.business.err_item);
								}
								if (!TextUtils.isEmpty(message)) {
									new CustomToast(getApplicationContext()).customMakeText(message, Toast.LENGTH_LONG).show();
								}
								moveActivity(EntryCreditActivity.class, data, true);
							}else{
								//view の表示
								if (!TextUtils.isEmpty(message)) {
									// Any other error keeps the user here, shows the message in
									// the error line and disables submit.
									TextView tv = (TextView)findViewById(R.id.errortext);
									if (tv != null) {
										tv.setText(message);
										tv.setVisibility(View.VISIBLE);
									}
								}

								ImageView iv = (ImageView)findViewById(R.id.confirm_submit);
								if (iv != null) iv.setEnabled(false);
							}
						}
					}

				}
			};
			addDisposable(mc.postEntryCredit(entryCreditEntity, observer));
			// This reset does not unblock submit, because onClick sets the flag to true right
			// after this method returns.
			safeButtonFlg = false;
		}else{
			//データがない場合、スクリーン設定あなたの情報にBtnを無効にする
			ImageView iv = (ImageView)findViewById(R.id.confirm_submit);
			if (iv != null) iv.setEnabled(false);
		}
	}

	/**
	 * Follow-up request REQ_S10NN04R carrying the receipt number and processing date. Every
	 * outcome except an outdated-version error ends on EntryCreditFinishActivity. The two values
	 * are stored in preferences along with a retry flag that is set or cleared according to the
	 * outcome.
	 */
	private void postEntryCreditDate(final String receiveNo, final String processDate) {
		// request dataの設定
		EntryCreditDateEntity entryCreditDateEntity = new EntryCreditDateEntity();
		entryCreditDateEntity.common = new CommonDataUtil(this).makeCommonEntity(
			"REQ_S10NN04R", "H");
		entryCreditDateEntity.business.receive_no = receiveNo;
		entryCreditDateEntity.business.process_date = processDate;
		final Activity activity = this;
		addDisposable(mc.postEntryCreditDate(entryCreditDateEntity,
			new IFObserver<Response<ResponseBody>>() {
				// Starts as an empty response, so it stays non-null when the body is null; only an
				// IOException while reading the body sets it to null.
				EntryCreditDateResponse response = new EntryCreditDateResponse();
				private String result = null;

				@Override
				public void onNext(Response<ResponseBody> resp)
				{
					try
					{
						Gson gson = new Gson();
						if (resp.body() != null)
						{
							response = gson.fromJson(resp.body().string(), EntryCreditDateResponse.class);
						}
					} catch (IOException e)
					{
						response = null;
						e.printStackTrace();
					}
					if (response != null) {

						if (response.common.result_code.equals("0")) { // 即時キャッシングの入金予定日送信成功

						} else { // 電文通信失敗

						}
					} else {
						// Records the HTTP status when the body could not be read.
						result = "想定外の終了です\nHTTP STATUS:" + resp.code();
					}
				}

				@Override
				public void onError(Throwable throwable)
				{
					// 電文送信失敗のため、制御データを設定する
					PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
					// The retry flag and both values are written before the UI work, so they are
					// stored on the version-update path too. That path, unlike the other error
					// path, does not move to the finish screen.
					pref.setPrefSettingBoolean(R.string.pref_boolean_entrycredit_date_post_retry, true);
					pref.setPrefSettingString(R.string.pref_string_entrycredit_receive_no, receiveNo);
					pref.setPrefSettingString(R.string.pref_string_entrycredit_date, processDate);
					if (activity != null) {
						if (throwable instanceof VersionIsOldErrorException) {
							// バージョンが異なっております
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showVersionUpDialog();
								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									result = getString(R.string.IF_ERROR_CONNECTION);
									new CustomToast(activity.getApplicationContext()).
										customMakeText(result, Toast.LENGTH_LONG).show();
									moveActivity(EntryCreditFinishActivity.class, null, true);
								}
							});
						}
					}
				}
				@Override
				public void onComplete()
				{
					PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
					pref.setPrefSettingString(R.string.pref_string_entrycredit_receive_no, receiveNo);
					pref.setPrefSettingString(R.string.pref_string_entrycredit_date, processDate);
					if (response != null) {

						// Code "0" clears the retry flag, and the three listed error codes set it;
						// any other code leaves it as previously stored.
						if (response.common.result_code.equals("0")) {
							// データをクリア
							pref.setPrefSettingBoolean(R.string.pref_boolean_entrycredit_date_post_retry, false);
						} else {
							if (response.common.web_error_code.equals("ES_S10NN04R-201")
								|| response.common.web_error_code.equals("EG_S10NN04R-501")
								|| response.common.web_error_code.equals("EG_S10NN04R-601"))
							{
								pref.setPrefSettingBoolean(R.string.pref_boolean_entrycredit_date_post_retry, true);
							}
						}
					}
					// The finish screen is reached whether or not this request succeeded.
					moveActivity(EntryCreditFinishActivity.class, null, true);
				}
			}));
	}
	/**
	 * Blanks the one field of the stored form that the server named. errorItem is looked up in
	 * entrycredit_error_items, and its position selects the case, so the array order must match
	 * the case numbers. An unmatched item leaves i equal to the array length, and that value
	 * selects the case. Nothing happens when no form is stored; otherwise the form is written back
	 * even if no field changed.
	 */
	private String clearErrorData(String errorItem) {

		PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
		String entryFormData = pref.getPrefSettingString(R.string.pref_string_entrycredit_data);
		Gson gson = new Gson();
		EntryCreditDataEntity entde = null;

		if(!TextUtils.isEmpty(entryFormData)) {
			entde = gson.fromJson(entryFormData, EntryCreditDataEntity.class);
		}

		if (entde == null) {
			return null;
		}

		final Resources resources = getResources();
		final String[] strings = resources.getStringArray(R.array.entrycredit_error_items);

		int i = 0;
		for (i = 0; i < strings.length; i++) {
			if (errorItem.equals(strings[i])) {
				break;
			}
		}
		// 項目ごとにクリア
		switch (i) {
		case 0: // ch_name1
			entde.ch_name1 = "";
			break;
		case 1: // ch_name2
			entde.ch_name2 = "";
			break;
		case 2: // jp_name1
			entde.jp_name1 = "";
			break;
		case 3: // jp_name2
			entde.jp_name2 = "";
			break;
		case 4: // birthday1
			entde.birthday1 = "";
			break;
		case 5: // birthday2
			entde.birthday2 = "";
			break;
		case 6: // birthday3
			entde.birthday3 = "";
			break;
		case 7: // sex_kbn
			entde.sex_kbn = "";
			break;
		case 8: // nationality_kbn
			entde.nationality_kbn = "";
			break;
		case 9: // peps_kbn
			entde.peps_kbn = "";
			break;
		case 10: // family_no
			entde.family_no = "";
			break;
		case 11: // child_no
			entde.child_no = "";
			break;
		case 12: // email
			entde.email = "";
			break;
		case 13: // driver_license_number
			entde.driver_license_number = "";
			break;
		case 14: // post_no
			entde.post_no = "";
			break;
		case 15: // street
			entde.street = "";
			break;
		case 16: // street_jp
			entde.street_jp = "";
			break;
		case 17: // mb_phone_no1
			entde.mb_phone_no1 = "";
			break;
		case 18: // mb_phone_no2
			entde.mb_phone_no2 = "";
			break;
		case 19: // mb_phone_no3
			entde.mb_phone_no3 = "";
			break;
		case 20: // home_phone_no1
			entde.home_phone_no1 = "";
			break;
		case 21: // home_phone_no2
			entde.home_phone_no2 = "";
			break;
		case 22: // home_phone_no3
			entde.home_phone_no3 = "";
			break;
		case 23: // hs_kind_kbn
			entde.hs_kind_kbn = "";
			break;
		case 24: // hs_burden
			entde.hs_burden = "";
			break;
		case 25: // home_style_kbn
			entde.home_style_kbn = "";
			break;
		case 26: // hs_ym1
			entde.hs_ym1 = "";
			break;
		case 27: // hs_ym2
			entde.hs_ym2 = "";
			break;
		case 28: // crp_name
			entde.crp_name = "";
			break;
		case 29: // crp_jp_name
			entde.crp_jp_name = "";
			break;
		case 30: // crp_post_no
			entde.crp_post_no = "";
			break;
		case 31: // crp_street
			entde.crp_street = "";
			break;
		case 32: // crp_jp_street
			entde.crp_jp_street = "";
			break;
		case 33: // crp_phone_no1
			entde.crp_phone_no1 = "";
			break;
		case 34: // crp_phone_no2
			entde.crp_phone_no2 = "";
			break;
		case 35: // crp_phone_no3
			entde.crp_phone_no3 = "";
			break;
		case 36: // work1_kbn
			entde.work1_kbn = "";
			break;
		case 37: // insurance_kbn
			entde.insurance_kbn = "";
			break;
		case 38: // work2_kbn
			entde.work2_kbn = "";
			break;
		case 39: // work_type2_kbn
			entde.work_type2_kbn = "";
			break;
		case 40: // crp_size_kbn
			entde.crp_size_kbn = "";
			break;
		case 41: // salary_dy
			entde.salary_dy = "";
			break;
		case 42: // crp_start_dy1
			entde.crp_start_dy1 = "";
			break;
		case 43: // crp_start_dy2
			entde.crp_start_dy2 = "";
			break;
		case 44: // yearly_pay
			entde.yearly_pay = "";
			break;
		case 45: // side_business_content
			entde.side_business_content = "";
			break;
		case 46: // contract_kbn
			entde.contract_kbn = "";
			break;
		case 47: // trial_diagnosis_kbn
			entde.trial_diagnosis_kbn = "";
			break;
		case 48: // lmt_finance
			entde.lmt_finance = "";
			break;
		case 49: // other_no
			entde.other_no = "";
			break;
		case 50: // other_money
			entde.other_money = "";
			break;
		case 51: // contact1_kbn
			entde.contact1_kbn = "";
			break;
		case 52: // fund_purpose_kbn
			entde.fund_purpose_kbn.clear();
			break;
		case 53: // pin_number
			// Both PIN entries are cleared together.
			entde.pin_number = "";
			entde.pin_number2 = "";
			break;
		default:
			break;
		}
		pref.setPrefSettingString(R.string.pref_string_entrycredit_data, gson.toJson(entde, EntryCreditDataEntity.class));
		return null;
	}
	/**
	 * Rewrites the outgoing entity in place and returns the same object. Names, street, company
	 * name and side-business text get the HanToZen alphabet-number and then kana conversions; the
	 * kana fields get the ZenToHan ones. The displayed data entity is a separate object and keeps
	 * the values as entered.
	 */
	private EntryCreditBusinessEntity modifyEntry(EntryCreditBusinessEntity entry) {
		ZenHanUtil zenhan = new ZenHanUtil();

		entry.ch_name1 = zenhan.convertHanToZenAlphabetNum(entry.ch_name1);
		entry.ch_name1 = zenhan.convertHanToZenKana(entry.ch_name1);
		entry.ch_name2 = zenhan.convertHanToZenAlphabetNum(entry.ch_name2);
		entry.ch_name2 = zenhan.convertHanToZenKana(entry.ch_name2);
		entry.street = zenhan.convertHanToZenAlphabetNum(entry.street);
		entry.street = zenhan.convertHanToZenKana(entry.street);
		entry.crp_name = zenhan.convertHanToZenAlphabetNum(entry.crp_name);
		entry.crp_name = zenhan.convertHanToZenKana(entry.crp_name);
		entry.side_business_content = zenhan.convertHanToZenAlphabetNum(entry.side_business_content);
		entry.side_business_content = zenhan.convertHanToZenKana(entry.side_business_content);

		entry.jp_name1 = zenhan.convertZenToHanKana(entry.jp_name1);
		entry.jp_name2 = zenhan.convertZenToHanKana(entry.jp_name2);
		entry.street_jp = zenhan.convertZenToHanKana(entry.street_jp);
		entry.street_jp = zenhan.convertZenToHanAlphabetNum(entry.street_jp);
		entry.crp_jp_name = zenhan.convertZenToHanKana(entry.crp_jp_name);
		entry.crp_jp_name = zenhan.convertZenToHanAlphabetNum(entry.crp_jp_name);

		int burden = 0;
		try {burden = Integer.parseInt(entry.hs_burden);} catch (NumberFormatException ex) {}
		// The burden is multiplied by 1000 before sending, e.g. "85" becomes "85000", and
		// unparsable text becomes "0". Because the entity is changed in place, calling this again
		// would scale it again.
		entry.hs_burden = String.valueOf(burden * 1000);

    	return entry;
	}
	/**
	 * Blanks both PIN fields in the stored form JSON and saves it back; returns without writing
	 * when no form is stored.
	 */
	private void clearPassword() {
		PreferenceUtil pref = new PreferenceUtil(getApplicationContext());
		EntryCreditDataEntity entryForm = null;

		String entryFormData = pref.getPrefSettingString(R.string.pref_string_entrycredit_data);
		Gson gson = new Gson();

		if(!TextUtils.isEmpty(entryFormData)) {
			entryForm = gson.fromJson(entryFormData, EntryCreditDataEntity.class);
		}

		if (entryForm == null) {
			return;
		}
		entryForm.pin_number = "";
		entryForm.pin_number2 = "";

		pref.setPrefSettingString(R.string.pref_string_entrycredit_data, gson.toJson(entryForm, EntryCreditDataEntity.class));
		return;
	}
}
