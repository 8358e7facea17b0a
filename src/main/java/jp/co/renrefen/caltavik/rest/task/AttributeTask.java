/*
 * Sends a member's attribute inquiry and attribute change requests through RestController, each
 * carrying either card-number/password or login-ID/password credentials, and reports the result to
 * an AsyncCallback as a status code, a request tag and a result map. setParameters must run before
 * attributeInquiry or attributeChange, because both read the login_select, id and pass fields it
 * fills. In each request's observer, onNext parses the body, then onComplete picks success
 * (result_code "0"), API error or offline, while onError reports offline. After a successful
 * change, preferences are updated so that each field group just sent is stamped with the current
 * time string in a saved copy of the sent data. The returned Disposable is also registered with
 * the activity when one was given.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.AttributeChangeResponse;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;
import jp.co.renrefen.caltavik.rest.model.AttributeInquiryEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.TimeUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AttributeTask {
	private BaseActivity baseactivity;
	private Context context;
	private RestController mc;

	private AsyncCallback callback;

	/**
	 * 0 selects card number and password, 1 selects login ID and password; setParameters sets it,
	 * and the entity builders read it for each request.
	 */
	private int login_select;
	private String id, pass;

	private AttributeInquiryEntity inquiryEntity;
	/**
	 * Holds the caller's own object rather than a copy, since makeEntityAttributeChange fills and
	 * returns the entity it is given.
	 */
	private AttributeChangeEntity changeEntity;

	/**
	 * baseactivity may be null, in which case Disposables are only returned. callback may also be
	 * null, in which case every result is dropped, because each report checks it first.
	 */
	public AttributeTask(BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback) {

		this.baseactivity = baseactivity;
		this.context = context;
		this.mc = mc;
		this.callback = callback;
	}

	/**
	 * タスク用のパラメータ設定（カード・パスワードかIDでのログインかの選択）
	 * @param login_select 0:カード・パス, 1:ログインID・パスワード
	 * @param card_id カード番号またはログインID
	 * @param pass_login パスワード
     */
	public void setParameters(int login_select, String card_id, String pass_login) {
		// Both values must be non-null to be used as given. If either is null, the login_select
		// argument is ignored and the mode and both credentials come from preferences. Example:
		// setParameters(1, null, "p") with the card preference true ends with login_select 0 and
		// the stored card number and card password.
		if(null != card_id && null != pass_login) {
			this.login_select = login_select;
			this.id = card_id;
			this.pass = pass_login;
		}
		else {
			PreferenceUtil pref = new PreferenceUtil(context);
			// The card preference decides the mode: true gives 0, false gives 1.
			if(pref.getPrefSettingboolean(R.string.pref_boolean_is_card)) {
				login_select = 0;
			}
			else {
				login_select = 1;
			}
			this.login_select = login_select;

			if(login_select == 1) {
				this.id = pref.getPrefSettingString(R.string.pref_string_login_id);
				this.pass = pref.getPrefSettingString(R.string.pref_string_login_pass);
			}
			else {
				this.id = pref.getPrefSettingString(R.string.pref_string_card_num);
				this.pass = pref.getPrefSettingString(R.string.pref_string_card_pass);
			}
		}
	}

	/**
	 * Posts an inquiry built from the current credentials. The result reaches the callback later
	 * with tag ATTRIBUTE_INQUIRY: code 0 with the response as JSON on success, code -1 otherwise.
	 */
	public Disposable attributeInquiry() {
		Disposable d;

		// The entity is built now, so credentials changed by setParameters after this call do not
		// affect this request.
		inquiryEntity = makeEntityAttributeInquiry(login_select, id, pass);

		// The observer is an anonymous object created per call, so its response field belongs to
		// this request alone, even with several inquiries in flight.
		d = mc.postAttributeInquiry(inquiryEntity , new IFObserver<Response<ResponseBody>>() {
			// Filled by onNext and read by onComplete. It stays null when the body is null or
			// reading it throws IOException, and onComplete reports that case as offline.
			AttributeInquiryResponse response = null;
			String result = null;
			@Override
			public void onNext(Response<ResponseBody> responseBody) {
				try {
					if(responseBody.body() != null) {
						String str = responseBody.body().string();
						Gson gson = new Gson();
						// An empty body still yields a non-null, default-constructed response, so
						// onComplete takes the response branch rather than the offline one.
						if(!TextUtils.isEmpty(str)) {
							response = gson.fromJson(str,AttributeInquiryResponse.class);
						}
						else {
							response = new AttributeInquiryResponse();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Reports a failed stream as offline, with a null value under the offline key. In
			// RxJava, onError and onComplete are alternative terminal events, so this request gets
			// only one report.
			@Override
			public void onError(Throwable e) {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				if(callback!= null) {
					resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
					callback.asyncCallback(-1, "ATTRIBUTE_INQUIRY", resultMap);
				}
			}

			@Override
			public void onComplete() {

				String ERROR_CONN = context.getString(R.string.IF_ERROR_CONNECTION);
				Map<String, Object> resultMap = new HashMap<String, Object>();
				if(callback!= null) {
					// A null response means onNext never parsed a body, so the request counts as
					// offline even though the stream completed.
					if(response!=null) {
						IFErrorMessages errMsg = new IFErrorMessages(response.common, context);
						String error_mes = errMsg.getErrorText();

						// Only the string "0" counts as success. Any other code sends the text
						// that IFErrorMessages builds from response.common under the api_error
						// key.
						if(response.common.result_code.equals("0")) {
							// API成功時の処理
							Gson gson = new Gson();
							// The parsed response is turned back into JSON, so the map carries a
							// string and not the response object.
							String resultJson = gson.toJson(response);
							resultMap.put(context.getString(R.string.callback_resultmap_key_attribute_inquiry), resultJson);
							callback.asyncCallback(0, "ATTRIBUTE_INQUIRY", resultMap);
						} else {
							// API内エラー時の処理
							resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), error_mes);
							callback.asyncCallback(-1, "ATTRIBUTE_INQUIRY", resultMap);
						}
					}
					else {
						// 通信エラー時の処理
						resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
						callback.asyncCallback(-1, "ATTRIBUTE_INQUIRY", resultMap);
					}
				}
			}
		});

		// Registering with the activity lets it dispose the subscription. The same Disposable is
		// returned either way.
		if(baseactivity != null) {
			baseactivity.addDisposable(d);
		}
		return d;
	}

	/**
	 * Fills requestEntity in place with the common header and the current credentials, then posts
	 * it. On success the callback gets code 0 with a null map, so a receiver must not read the map
	 * in that case.
	 */
	public Disposable attributeChange(AttributeChangeEntity requestEntity) {
		Disposable d;
		changeEntity = makeEntityAttributeChange(login_select,id,pass,requestEntity);

		d = mc.postAttributeChange(changeEntity , new IFObserver<Response<ResponseBody>>() {
			AttributeChangeResponse response = null;
			String result = null;
			// The entity sent by this request, kept apart from later calls.
			AttributeChangeEntity changeEntity = AttributeTask.this.changeEntity;

			// Parses the body in the same way as the inquiry observer. A null or unreadable body
			// leaves response null, and an empty one gives a default-constructed
			// AttributeChangeResponse.
			@Override
			public void onNext(Response<ResponseBody> responseBody) {
				try {
					if(responseBody.body() != null) {
						String str = responseBody.body().string();
						Gson gson = new Gson();
						if(!TextUtils.isEmpty(str)) {
							response = gson.fromJson(str,AttributeChangeResponse.class);
						}
						else {
							response = new AttributeChangeResponse();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable e) {
				Map<String, Object> resultMap = new HashMap<String, Object>();
				if(callback!= null) {
					resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
					callback.asyncCallback(-1, "ATTRIBUTE_CHANGE", resultMap);
				}
			}

			@Override
			public void onComplete() {
				String ERROR_CONN = context.getString(R.string.IF_ERROR_CONNECTION);
				Map<String, Object> resultMap = new HashMap<String, Object>();
				if(callback!= null) {
					if(response!=null) {
						IFErrorMessages errMsg = new IFErrorMessages(response.common, context);
						String error_mes = errMsg.getErrorText();

						if(response.common.result_code.equals("0")) {
							// API成功時の処理
							GrayOutSaveProcess();
							// Runs after GrayOutSaveProcess, so a receiver of code 0 can already
							// read the updated preferences and time stamps.
							callback.asyncCallback(0, "ATTRIBUTE_CHANGE", null);
						} else {
							// API内エラー時の処理
							resultMap.put(context.getString(R.string.callback_resultmap_key_api_error), error_mes);
							callback.asyncCallback(-1, "ATTRIBUTE_CHANGE", resultMap);
						}
					}
					else {
						// 通信エラー時の処理
						resultMap.put(context.getString(R.string.callback_resultmap_key_offline), null);
						callback.asyncCallback(-1, "ATTRIBUTE_CHANGE", resultMap);
					}
				}
			}

			// Records which field groups this request carried by writing the current time string
			// into them in the saved sent-data preference. If earlier data was saved, the groups
			// sent now are stamped in that copy and every other field keeps its earlier value, so
			// stamps build up over successive changes. If not, this request's entity itself is
			// stamped and saved.
			private void GrayOutSaveProcess()
			{
				PreferenceUtil pref = new PreferenceUtil(context);
				Gson gson = new Gson();
				boolean DeleteCrpFlgNow;

				TimeUtil timeUtil = new TimeUtil();
				// If the time string is empty, all stamping and saving below is skipped, but the
				// account number and the flag updates still happen.
				String JpTimeStr = timeUtil.getCurrentTimeString();

				// 前回送信した変更情報を取得
				AttributeChangeEntity prevSendData =
						gson.fromJson(pref.getPrefSettingString(R.string.pref_attribute_change_info_sent),
								AttributeChangeEntity.class);

				// ログインユーザのアカウント情報を保存
				DashBoardResponse res = new DashBoardResponse();
				// When a stored dashboard response exists, its member number is saved as the
				// account the change data belongs to.
				String dashBoardStr = pref.getPrefSettingString(R.string.pref_response_dashboard);
				if(dashBoardStr != null) {
					res = gson.fromJson(dashBoardStr, DashBoardResponse.class);
					pref.setPrefSettingString(R.string.pref_attribute_change_account, res.business.member_no);
				}

				// 勤務先削除フラグを現在値として保存し、変更フラグをリセット
				DeleteCrpFlgNow = pref.getPrefSettingboolean(R.string.pref_attribute_delete_crp_flg_change);
				// The pending delete flag becomes the current one and is then cleared. The local
				// copy is used later in the work phone rule.
				pref.setPrefSettingBoolean(R.string.pref_attribute_delete_crp_flg_now, DeleteCrpFlgNow);
				pref.setPrefSettingBoolean(R.string.pref_attribute_delete_crp_flg_change, false);

				// A field counts as sent when it does not equal the empty string. A null field
				// therefore also counts as sent, because "".equals(null) is false.
				if(prevSendData != null && !"".equals(JpTimeStr)) {
					// Related fields are stamped as a group: if either name field was sent, both
					// get the time string.
					if(!"".equals(changeEntity.business.personal_info.ch_name_sei) ||
							!"".equals(changeEntity.business.personal_info.jp_name_sei)) {
						prevSendData.business.personal_info.ch_name_sei = JpTimeStr;
						prevSendData.business.personal_info.jp_name_sei = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.personal_info.sex_marriage_kbn)) {
						prevSendData.business.personal_info.sex_marriage_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.personal_info.family_no) ||
							!"".equals(changeEntity.business.personal_info.child_no)) {
						prevSendData.business.personal_info.family_no = JpTimeStr;
						prevSendData.business.personal_info.child_no = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.personal_info.home_style_kbn)) {
						prevSendData.business.personal_info.home_style_kbn = JpTimeStr;
					}
					// Phone numbers are checked only in the first element of each phone group
					// list, so each list must hold at least one element or get(0) throws.
					if(!"".equals(changeEntity.business.mobile_phone_info.mobile_phone_no_group.get(0).mobile_phone_no1)) {
						prevSendData.business.mobile_phone_info.mobile_phone_no_group.get(0).mobile_phone_no1 = JpTimeStr;
					}
					// Example: a request with only post_no set to "1000001" and the other five
					// address fields empty stamps all six address fields in the saved data.
					if(!"".equals(changeEntity.business.home_info.post_no) ||
							!"".equals(changeEntity.business.home_info.jis_city_cd1) ||
							!"".equals(changeEntity.business.home_info.jis_city_cd2) ||
							!"".equals(changeEntity.business.home_info.city_cd) ||
							!"".equals(changeEntity.business.home_info.street) ||
							!"".equals(changeEntity.business.home_info.hs_ym)) {
						prevSendData.business.home_info.post_no = JpTimeStr;
						prevSendData.business.home_info.jis_city_cd1 = JpTimeStr;
						prevSendData.business.home_info.jis_city_cd2 = JpTimeStr;
						prevSendData.business.home_info.city_cd = JpTimeStr;
						prevSendData.business.home_info.street = JpTimeStr;
						prevSendData.business.home_info.hs_ym = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.home_phone_no_group.get(0).home_phone_no1)) {
						prevSendData.business.home_info.home_phone_no_group.get(0).home_phone_no1 = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.hs_kind_nominee_kbn)) {
						prevSendData.business.home_info.hs_kind_nominee_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.hs_burden)) {
						prevSendData.business.home_info.hs_burden = JpTimeStr;
					}

					if(!"".equals(changeEntity.business.corporation_info.crp_name)) {
						prevSendData.business.corporation_info.crp_name = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.crp_post_no) ||
							!"".equals(changeEntity.business.corporation_info.crp_jis_city_cd1) ||
							!"".equals(changeEntity.business.corporation_info.crp_jis_city_cd2) ||
							!"".equals(changeEntity.business.corporation_info.crp_city_cd) ||
							!"".equals(changeEntity.business.corporation_info.crp_street)) {
						prevSendData.business.corporation_info.crp_post_no = JpTimeStr;
						prevSendData.business.corporation_info.crp_jis_city_cd1 = JpTimeStr;
						prevSendData.business.corporation_info.crp_jis_city_cd2 = JpTimeStr;
						prevSendData.business.corporation_info.crp_city_cd = JpTimeStr;
						prevSendData.business.corporation_info.crp_street = JpTimeStr;
					}
					boolean chkJobFlg = pref.getPrefSettingboolean(R.string.pref_attribute_change_job_flg);
					// The work phone is also stamped, even if its number was empty, when the job
					// change preference is true, no employer deletion is current and an employer
					// name was sent.
					if(!"".equals(changeEntity.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1) || (chkJobFlg && !DeleteCrpFlgNow && !"".equals(changeEntity.business.corporation_info.crp_name))) {
						prevSendData.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1 = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.work1_kbn) ||
							!"".equals(changeEntity.business.corporation_info.insurance_kbn) ||
							!"".equals(changeEntity.business.corporation_info.enter_form_kbn)) {
						prevSendData.business.corporation_info.work1_kbn = JpTimeStr;
						prevSendData.business.corporation_info.insurance_kbn = JpTimeStr;
						prevSendData.business.corporation_info.enter_form_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.work2_kbn)) {
						prevSendData.business.corporation_info.work2_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.crp_size_kbn)) {
						prevSendData.business.corporation_info.crp_size_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.crp_start_dy)) {
						prevSendData.business.corporation_info.crp_start_dy = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.salary_dy)) {
						prevSendData.business.corporation_info.salary_dy = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.yearly_pay)) {
						prevSendData.business.corporation_info.yearly_pay = JpTimeStr;
					}

					// Only the merged copy is saved. The entity just sent is left as it was
					// filled.
					pref.setPrefSettingString(R.string.pref_attribute_change_info_sent, gson.toJson(prevSendData));
				}
				else if(!"".equals(JpTimeStr)) {
					// With no earlier saved data, the same rules stamp the sent entity itself,
					// overwriting values in the object the caller passed, and that object becomes
					// the first saved copy.
					if(!"".equals(changeEntity.business.personal_info.ch_name_sei) ||
							!"".equals(changeEntity.business.personal_info.jp_name_sei)) {
						changeEntity.business.personal_info.ch_name_sei = JpTimeStr;
						changeEntity.business.personal_info.jp_name_sei = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.personal_info.sex_marriage_kbn)) {
						changeEntity.business.personal_info.sex_marriage_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.personal_info.family_no) ||
							!"".equals(changeEntity.business.personal_info.child_no)) {
						changeEntity.business.personal_info.family_no = JpTimeStr;
						changeEntity.business.personal_info.child_no = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.personal_info.home_style_kbn)) {
						changeEntity.business.personal_info.home_style_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.mobile_phone_info.mobile_phone_no_group.get(0).mobile_phone_no1)) {
						changeEntity.business.mobile_phone_info.mobile_phone_no_group.get(0).mobile_phone_no1 = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.post_no) ||
							!"".equals(changeEntity.business.home_info.jis_city_cd1) ||
							!"".equals(changeEntity.business.home_info.jis_city_cd2) ||
							!"".equals(changeEntity.business.home_info.city_cd) ||
							!"".equals(changeEntity.business.home_info.street) ||
							!"".equals(changeEntity.business.home_info.hs_ym)) {
						changeEntity.business.home_info.post_no = JpTimeStr;
						changeEntity.business.home_info.jis_city_cd1 = JpTimeStr;
						changeEntity.business.home_info.jis_city_cd2 = JpTimeStr;
						changeEntity.business.home_info.city_cd = JpTimeStr;
						changeEntity.business.home_info.street = JpTimeStr;
						changeEntity.business.home_info.hs_ym = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.home_phone_no_group.get(0).home_phone_no1)) {
						changeEntity.business.home_info.home_phone_no_group.get(0).home_phone_no1 = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.hs_kind_nominee_kbn)) {
						changeEntity.business.home_info.hs_kind_nominee_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.home_info.hs_burden)) {
						changeEntity.business.home_info.hs_burden = JpTimeStr;
					}

					if(!"".equals(changeEntity.business.corporation_info.crp_name)) {
						changeEntity.business.corporation_info.crp_name = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.crp_post_no) ||
							!"".equals(changeEntity.business.corporation_info.crp_jis_city_cd1) ||
							!"".equals(changeEntity.business.corporation_info.crp_jis_city_cd2) ||
							!"".equals(changeEntity.business.corporation_info.crp_city_cd) ||
							!"".equals(changeEntity.business.corporation_info.crp_street)) {
						changeEntity.business.corporation_info.crp_post_no = JpTimeStr;
						changeEntity.business.corporation_info.crp_jis_city_cd1 = JpTimeStr;
						changeEntity.business.corporation_info.crp_jis_city_cd2 = JpTimeStr;
						changeEntity.business.corporation_info.crp_city_cd = JpTimeStr;
						changeEntity.business.corporation_info.crp_street = JpTimeStr;
					}
					boolean chkJobFlg = pref.getPrefSettingboolean(R.string.pref_attribute_change_job_flg);
					if(!"".equals(changeEntity.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1) || (chkJobFlg && !DeleteCrpFlgNow && !"".equals(changeEntity.business.corporation_info.crp_name))) {
						changeEntity.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1 = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.work1_kbn) ||
							!"".equals(changeEntity.business.corporation_info.insurance_kbn) ||
							!"".equals(changeEntity.business.corporation_info.enter_form_kbn)) {
						changeEntity.business.corporation_info.work1_kbn = JpTimeStr;
						changeEntity.business.corporation_info.insurance_kbn = JpTimeStr;
						changeEntity.business.corporation_info.enter_form_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.work2_kbn)) {
						changeEntity.business.corporation_info.work2_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.crp_size_kbn)) {
						changeEntity.business.corporation_info.crp_size_kbn = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.crp_start_dy)) {
						changeEntity.business.corporation_info.crp_start_dy = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.salary_dy)) {
						changeEntity.business.corporation_info.salary_dy = JpTimeStr;
					}
					if(!"".equals(changeEntity.business.corporation_info.yearly_pay)) {
						changeEntity.business.corporation_info.yearly_pay = JpTimeStr;
					}

					// After this, later successful changes take the merge branch above, as long as
					// this JSON reads back as a non-null entity.
					pref.setPrefSettingString(R.string.pref_attribute_change_info_sent, gson.toJson(changeEntity));
				}
			}
		});
		if(baseactivity != null) {
			baseactivity.addDisposable(d);
		}
		return d;
	}

	/* エンティティ生成 */
	private AttributeInquiryEntity makeEntityAttributeInquiry(int login_select, String card_id, String pass_login) {
		AttributeInquiryEntity entity = new AttributeInquiryEntity();
		entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_A07EI05Y", "H");

		// Only one credential pair is set: the card fields for mode 0, the login fields for any
		// other value.
		if(login_select == 0) {	//cardno.-passno.
			entity.business.cardNum = card_id;
			entity.business.passNum = pass_login;
		}
		else {	//loginid-password.
			entity.business.login_id = card_id;
			entity.business.login_password = pass_login;
		}
		return entity;
	}

	/**
	 * Unlike the inquiry builder, this one fills the entity it receives and returns that same
	 * object, not a new one.
	 */
	private AttributeChangeEntity makeEntityAttributeChange(int login_select, String card_id, String pass_login, AttributeChangeEntity entity) {
		entity.common = new CommonDataUtil(context).makeCommonEntity("REQ_A07EU04E", "H");
		if(login_select == 0) {	//cardno.-passno.
			entity.business.cardNum = card_id;
			entity.business.passNum = pass_login;
		}
		else {	//loginid-password.
			entity.business.login_id = card_id;
			entity.business.login_password = pass_login;
		}
		return entity;
	}
}
