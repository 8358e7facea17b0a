/*
 * Sends three authenticated REST requests through a RestController: the dashboard login check, the
 * document-defect lookup and the private push message fetch. Each request's observer parses the
 * response body with Gson into its own field in onNext. onComplete or onError then hands the
 * outcome to the AsyncCallback, or, when there is none, to the BaseActivity as dialogs or screen
 * moves. setParameters must run before any request, since all three read id, pass and login_select
 * from it. The dashboard call saves its raw JSON to preferences, and getDocumentDefectData later
 * reads that JSON to build the account data it sends.
 */
package jp.co.renrefen.caltavik.rest.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.karte.android.tracking.Tracker;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.activity.DashBoardActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.application.MyApplication;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;
import jp.co.renrefen.caltavik.rest.data.DocumentSubmitDefectResponse;
import jp.co.renrefen.caltavik.rest.data.PrivatePushMessageResponse;
import jp.co.renrefen.caltavik.rest.exceptions.NetworkNotAvailableException;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.AccountEntity;
import jp.co.renrefen.caltavik.rest.model.DashBoardEntity;
import jp.co.renrefen.caltavik.rest.model.PrivatePushMessageEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Holds the credentials and the activity/callback pair shared by the three request methods, so one
 * instance can issue several requests in turn after a single setParameters call.
 */
public class DashBoardTask {
	private final static String TAG = "DashBoardTask";
	/**
	 * Request built by the latest postData call; each call overwrites it.
	 */
	private DashBoardEntity entity;
	private BaseActivity baseactivity;
	private Context context;
	private AsyncCallback callback;
	private RestController mc;
	private String id;
	private String pass;
	/**
	 * 0 means card number and PIN, any other value means ID and password; both makeEntity methods
	 * and the Crashlytics messages branch on == 0.
	 */
	private int login_select;
	private FirebaseAnalytics analytics;
	/**
	 * Messages for exceptions that are created only to be recorded by Crashlytics when both
	 * credentials are null; they never reach callers.
	 */
	private final String ERROR_DOCUMENT_DEFECT_ID = "IDでログインなのにIDとPASSがnullです";
	private final String ERROR_DOCUMENT_DEFECT_CARD = "カード番号でログインなのにカード番号と暗証番号がnullです";
	/**
	 * Sent as the Crashlytics custom keys for code and domain alongside the messages above.
	 */
	private final String ERROR_CODE_NULL_PARAMETER = "-101";
	private final String ERROR_DOMAIN_API = "apiError";
	private final String ERROR_DASHBOARD_ID = "ダッシュボードAPI_IDでログインなのにIDとPASSがnullです";
	private final String ERROR_DASHBOARD_CARD = "ダッシュボードAPI_カード番号でログインなのにカード番号と暗証番号がnullです";

	//ベースとなるアクティビティ（挙動の制御のために必要）
	//コンテクスト
	public DashBoardTask( BaseActivity baseactivity, Context context, RestController mc, AsyncCallback callback ) {
		// callback may be null, in which case results go to baseactivity; context is cast to
		// MyApplication when credentials are missing, so it must be the application context for
		// that path.
		this.baseactivity = baseactivity;
		this.context = context;
		this.mc = mc;
		this.callback = callback;
	}

	/**
	 * @param login_select
	 * @param id or カード番号
	 * @param pass or 暗証番号
	 */
	public void setParameters( int login_select, String id, String pass ){
		// idとpassに値が無い場合はpreferencesから取得する
		if ( id == null || pass == null ) {
			// Fallback runs when either argument is null, and then both values and login_select
			// come from preferences, ignoring the passed login_select; e.g. setParameters(0,
			// "abc", null) uses the stored pair.
			PreferenceUtil pu = new PreferenceUtil( context );
			// A stored card flag of false selects ID login, stored as login_select 1.
			if ( !pu.getPrefSettingboolean( R.string.pref_boolean_is_card ) ) {//「ID・パスワードでログイン」の場合
				this.login_select = 1;
				this.id = pu.getPrefSettingString( R.string.pref_string_login_id );
				this.pass = pu.getPrefSettingString( R.string.pref_string_login_pass );
			} else {//「カード番号・暗証番号でログイン」の場合
				this.login_select = 0;
				this.id = pu.getPrefSettingString( R.string.pref_string_card_num );
				this.pass = pu.getPrefSettingString( R.string.pref_string_card_pass );
			}
		} else {
			// Both values given, so they are used as they are.
			this.login_select = login_select;
			this.id = id;
			this.pass = pass;
		}
	}

	/**
	 * POSTデータの設定、実行
	 * @param req_flag
	 * @return
	 */
	public Disposable postData(int req_flag) {
		Logger.i(TAG, "pstData finance_limit_change_modal_info_req_flag = %s", req_flag);
		// The entity is built and sent whatever the check below finds; the check only records the
		// case.
		entity = makeEntityDashBoard( this.login_select, this.id, this.pass, req_flag );
		try{
			// Reported only when both values are null; throwing and catching locally gives
			// recordException an exception that carries the message and a stack trace.
			if(	this.id == null && this.pass == null) {
				if (this.login_select == 0) {
					throw new Exception(ERROR_DASHBOARD_CARD);
				} else {
					throw new Exception(ERROR_DASHBOARD_ID);
				}
			}
		}catch (Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			FirebaseCrashlytics.getInstance().setCustomKey("error-description", e.getMessage());
			FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", ERROR_CODE_NULL_PARAMETER);
			FirebaseCrashlytics.getInstance().setCustomKey("nserror-domain", ERROR_DOMAIN_API);
			// Pairs the login method kept in the application at login with the one in use now, so
			// a mismatch shows in the report.
			FirebaseCrashlytics.getInstance().setCustomKey("nserror-loginmethod", "ログイン時：" + ((MyApplication)context).getLoginSelect() + "\nエラー時：" + this.login_select);
		}

		// The anonymous observer's fields carry state from onNext to onComplete or onError.
		Disposable disp = mc.postDashBoard(entity, new IFObserver<Response<ResponseBody>>() {
			//POST結果を格納するクラス
			DashBoardResponse response = null;
			String result = null;
			boolean isLogined = false;//この値がtrueならログイン成功

			/**
			 * 正常終了時にここにくる
			 */
			@Override
			public void onNext(Response<ResponseBody> retrofitResponse) {
				// Reset on each emission, so only a success read from this response sets it.
				isLogined = false;
				String responseJson = null;
				try {
					// A null body leaves response unchanged (null at first), which onComplete
					// treats as failure with the connection error text.
					if( retrofitResponse.body() != null ){
						responseJson = retrofitResponse.body().string();
						if( !TextUtils.isEmpty(responseJson) ) {
							//受け取ったJSONをクラスに変換する
							response = new Gson().fromJson(responseJson, DashBoardResponse.class);
						} else {
							response = new DashBoardResponse();
						}
					}
				} catch (IOException e) {
					response = null;
					e.printStackTrace();
				}

				//成否を調べる
				if( response != null && response.common.result_code.equals("0")) {
					isLogined = true;
					//ログイン成功時の処理（情報を保存する）
					PreferenceUtil prefutil = new PreferenceUtil(context);
					// This stored JSON is what getDocumentDefectData later parses; entry credit
					// data and postcode are cleared at the same time.
					prefutil.setPrefSettingString(R.string.pref_response_dashboard, responseJson);
					prefutil.setPrefSettingString(R.string.pref_string_entrycredit_data, "");
					prefutil.setPrefSettingString(R.string.pref_string_entrycredit_postcode, null);//郵便番号
				}
			}

			//処理が中断された場合にここにくる。
			@Override
			public void onError(Throwable e) {
				Map<String, Object> map = new HashMap<String, Object>();
				// A version error takes priority: the callback gets -1 with tag VERSIONCHECK and
				// an empty map, otherwise the activity shows its version-up dialog on the UI
				// thread.
				if (e instanceof VersionIsOldErrorException) {
					if (callback != null) {
						callback.asyncCallback(-1, "VERSIONCHECK", map);
					} else if (baseactivity != null) {
						baseactivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								baseactivity.showVersionUpDialog();
							}
						});
					}
				} else {
					final String errortext = context.getString(R.string.IF_ERROR_CONNECTION);
					// Offline is told apart from other failures; the callback receives the flag in
					// the map and decides for itself.
					boolean isOffline = (e instanceof NetworkNotAvailableException);

					if( callback!= null ) {
						map.put(context.getString(R.string.callback_resultmap_key_result), result);
						map.put(context.getString(R.string.callback_resultmap_key_login), isLogined);
						map.put(context.getString(R.string.callback_resultmap_key_errortext), errortext);
						map.put(context.getString(R.string.callback_resultmap_key_offline), isOffline);
						callback.asyncCallback(-1, "DASHBOARD", map);
					} else if( baseactivity!= null ) {
						//メインスレッド上で動作させるように依頼する
						if (isOffline) {
							baseactivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//キャンセル不可のダイアログを表示する
									final AlertDialog.Builder alert = new AlertDialog.Builder(baseactivity);
									alert.setMessage(errortext);//表示文言はそのまま使う
									alert.setCancelable(false);//ダイアログをキャンセルさせない
									context.getPackageName();
									alert.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alert.create().show();
								}
							});
						}
						else {
							Bundle bundle = new Bundle();
							bundle.putString(context.getString(R.string.bundle_string_if_errormessage), errortext);
							bundle.putString(context.getString(R.string.bundle_string_dashboard), result);
							baseactivity.moveActivity(LoginActivity.class, bundle, true);
						}
					}
				}
			}

			//処理が終了したらここにくる
			@Override
			public void onComplete() {
				Logger.i(TAG, "postData:onComplete");

				// Keeps the generic connection text when there is no response; otherwise
				// IFErrorMessages derives the text and the maintenance flag from response.common.
				String errortext = context.getString(R.string.IF_ERROR_CONNECTION);
				boolean maintain = false;
				if( response != null ) {
					IFErrorMessages mes = new IFErrorMessages( response.common, context );
					errortext = mes.getErrorText();
					maintain = mes.isMaintainError();
				}

				//ログインチェックに成功したら保守モードフラグを消去する
				if(isLogined) {
					releaseMaintainMode();
				}

				if( callback!= null ) {
					Map<String, Object> map = new HashMap<>();
					map.put(context.getString(R.string.callback_resultmap_key_result), result);
					map.put(context.getString(R.string.callback_resultmap_key_login), isLogined);
					// cardNum is added only when the response carries one, so callers must handle
					// its absence.
					if (response != null && response.business != null && response.business.cardNum != null) {
						map.put("cardNum", response.business.cardNum);
					}
					// 0 reports success and -1 failure; on failure the map also carries the error
					// text and the maintenance flag.
					int flg = 0;
					if( !isLogined ) {
						map.put( context.getString( R.string.callback_resultmap_key_errortext), errortext );
						flg = -1;
						//保守モード判定
						map.put(context.getString(R.string.bundle_string_if_error_maintain), maintain);
					} else {
						// With req_flag 1 the request asked for finance limit change info, so
						// those fields are logged and saved; response is non-null here because
						// isLogined implies it.
						if (req_flag == 1) {
							Logger.d(TAG, "response.business.finance_limit_change_modal_disp_flag = " + response.business.finance_limit_change_modal_disp_flag);
							Logger.d(TAG, "response.business.finance_limit_change_kbn = " + response.business.finance_limit_change_kbn);
							Logger.d(TAG, "response.business.finance_limit_before_change = " + response.business.finance_limit_before_change);
							Logger.d(TAG, " response.business.finance_limit_after_change = " + response.business.finance_limit_after_change);
							Logger.d(TAG, "response.business.finance_limit_change_date = " + response.business.finance_limit_change_date);

							//限度額変更情報を保存する
							PreferenceUtil prefutil = new PreferenceUtil(context);
							prefutil.setPrefSettingString( R.string.pref_finance_limit_change_modal_disp_flag, response.business.finance_limit_change_modal_disp_flag );
							prefutil.setPrefSettingString( R.string.pref_finance_limit_change_kbn, response.business.finance_limit_change_kbn );
							prefutil.setPrefSettingString( R.string.pref_finance_limit_before_change, response.business.finance_limit_before_change );
							prefutil.setPrefSettingString( R.string.pref_finance_limit_after_change, response.business.finance_limit_after_change );
							prefutil.setPrefSettingString( R.string.pref_finance_limit_change_date, response.business.finance_limit_change_date );
						}
					}

					callback.asyncCallback( flg, "DASHBOARD", map );

				} else if( baseactivity!= null ) { // 通常、ベースアクティビティにつないであるはず
					Bundle bundle = new Bundle();
					bundle.putString(context.getString(R.string.bundle_string_dashboard), result);
					if( isLogined ) {
						bundle.putBoolean(context.getString(R.string.bundle_boolean_already_read), true);
						if (response != null && response.business != null && response.business.cardNum != null) {
							// Identifies the user to the tracking library by card number, only
							// when one is present.
							Tracker.identify(response.business.cardNum);
						}
						baseactivity.moveActivity(DashBoardActivity.class, bundle, true);
					} else {
						bundle.putString(context.getString(R.string.bundle_string_if_errormessage), errortext);
						bundle.putBoolean(context.getString(R.string.bundle_string_if_error_maintain), maintain);//保守モード
						baseactivity.moveActivity(LoginActivity.class, bundle, true);
					}
				}

			}
		});
		// Registering with the activity lets it dispose the request along with its own lifecycle.
		if( baseactivity != null ) {
			baseactivity.addDisposable( disp );
		}
		return disp;
	}

	/**
	 * 書類不備取引申請用JSONを取得する
	 * @return
	 */
	public Disposable getDocumentDefectData() {
		Logger.i( TAG, "getDocumentDefactData");
		// When no dashboard JSON is stored, this empty response is used and an analytics event
		// records the missing data.
		DashBoardResponse response = new DashBoardResponse();
		String jsonDashBoard = new PreferenceUtil( context ).getPrefSettingString( R.string.pref_response_dashboard );
		if( TextUtils.isEmpty( jsonDashBoard ) ) {
			analytics = FirebaseAnalytics.getInstance(context);
			analytics.logEvent(context.getString(R.string.firebase_string_document_defect_json_null) , null);
		}
		if (!TextUtils.isEmpty(jsonDashBoard)) {
			Gson gson = new Gson();
			response = gson.fromJson( jsonDashBoard, DashBoardResponse.class);
		}
		String memberNo = response.business.member_no;
		String subMemberNo = response.business.member_sub_no_1;

		AccountEntity account = new AccountEntity();
		// Member number followed by the sub number padded to three characters: "%3s" left-pads
		// with spaces, then spaces become zeros, e.g. "123456" and "7" give "123456007"; a null
		// sub number formats as "null".
		String accountNo = memberNo + String.format( "%3s", subMemberNo).replace(" ", "0");
		account.accountNo = accountNo;
		account.jpName = response.business.name_kana;

		// The card number comes from the stored dashboard response, not from the current
		// credentials.
		final String cardNo = response.business.cardNum;
		try{
			// Same null-credential reporting as postData, with document-defect messages; the
			// request is still sent.
			if(	this.id == null && this.pass == null) {
				if (this.login_select == 0) {
					throw new Exception(ERROR_DOCUMENT_DEFECT_CARD);
				} else {
					throw new Exception(ERROR_DOCUMENT_DEFECT_ID);
				}
			}
		}catch (Exception e){
			FirebaseCrashlytics.getInstance().recordException(e);
			FirebaseCrashlytics.getInstance().setCustomKey("error-description", e.getMessage());
			FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", ERROR_CODE_NULL_PARAMETER);
			FirebaseCrashlytics.getInstance().setCustomKey("nserror-domain", ERROR_DOMAIN_API);
			FirebaseCrashlytics.getInstance().setCustomKey("nserror-loginmethod", "ログイン時：" + ((MyApplication)context).getLoginSelect() + "\nエラー時：" + this.login_select);
		}

		// Credentials, account data and card number go to the controller directly instead of
		// through an entity.
		Disposable disp = mc.getDocumentDefect( this.login_select, this.id, this.pass, account, cardNo, new IFObserver<Response<ResponseBody>>() {
			DocumentSubmitDefectResponse response = null;
			String result = null;

			/**
			 * 正常終了時にここにくる
			 */
			@Override
			public void onNext(Response<ResponseBody> retrofitResponse) {
				// Every path below ends with a response carrying a code string, except an
				// IOException, which leaves it null.
				try {
					if( retrofitResponse.body() != null ){
						String responseJson = retrofitResponse.body().string();
						if (!TextUtils.isEmpty(responseJson)) {
							Gson gson = new Gson();
							try{
								Logger.i(TAG, "responseJson=%s", responseJson);
								response = gson.fromJson(responseJson, DocumentSubmitDefectResponse.class);
								// code is the HTTP status as text, e.g. "200".
								response.code = String.valueOf(retrofitResponse.code());
							}catch(IllegalStateException | JsonSyntaxException ex){
								response = new DocumentSubmitDefectResponse();
								//jsonデータではない
								response.code = String.valueOf(999);
							}
						} else {
							response = new DocumentSubmitDefectResponse();
							response.code = String.valueOf(999);
						}
					} else {
						// For an unsuccessful status Retrofit leaves body null and puts the
						// content in errorBody; parsed or not, the code is the HTTP status.
						if( retrofitResponse.errorBody() != null ){
							String responseJson = retrofitResponse.errorBody().string();
							if (!TextUtils.isEmpty(responseJson)) {
								Gson gson = new Gson();
								try{
									response = gson.fromJson(responseJson, DocumentSubmitDefectResponse.class);
									response.code = String.valueOf(retrofitResponse.code());
								}catch(IllegalStateException | JsonSyntaxException ex){
									response = new DocumentSubmitDefectResponse();
									//jsonデータではない
									response.code = String.valueOf(retrofitResponse.code());
								}
							} else {
								response = new DocumentSubmitDefectResponse();
								response.code = String.valueOf(retrofitResponse.code());
							}
						} else {
							response = new DocumentSubmitDefectResponse();
							response.code = String.valueOf(retrofitResponse.code());
						}
					}
				} catch (IOException e) {
					response = null;
					e.printStackTrace();
				}

			}
			//処理が中断された場合にここにくる。
			@Override
			public void onError(Throwable e) {
				// callback is called unconditionally in this observer, so this method needs a
				// non-null callback.
				Map<String, Object> map = new HashMap<>();
				map.put(context.getString(R.string.callback_resultmap_key_offline), null);
				callback.asyncCallback( -1, "DOCUMENTDEFECTREQUEST", map );
			}

			//処理が終了したらここにくる
			@Override
			public void onComplete() {
				Logger.i(TAG, "getDocumentDefectData:onComplete");
				Map<String, Object> map = new HashMap<>();

				// Routing: "200" gives 0; "400", "401" and "500" give -1 with the parsed response;
				// any other code, including "999", gives -1 with the offline key also set to null.
				if (response != null) {
					Logger.i(TAG, "response.modalType = %s", response.modalType);
					map.put(context.getString(R.string.map_document_submit_defect_response), response);
					if (response.code.equals("200")) {
						callback.asyncCallback( 0, "DOCUMENTDEFECTREQUEST", map );
					}
					else if (response.code.equals("400") || response.code.equals("401") || response.code.equals("500")) {
						// 400, Bad Request
						// 401, Unauthorized
						// 500, Internal Server Error
						callback.asyncCallback( -1, "DOCUMENTDEFECTREQUEST", map );
					}
					else {
						// 上記以外
						map.put(context.getString(R.string.callback_resultmap_key_offline), null);
						callback.asyncCallback( -1, "DOCUMENTDEFECTREQUEST", map );
					}
				}
				else {
					// A null response comes from an IOException while reading the body.
					map.put(context.getString(R.string.callback_resultmap_key_offline), null);
					callback.asyncCallback( -1, "DOCUMENTDEFECTREQUEST", map );
				}
			}
		});
		if( baseactivity != null ) {
			baseactivity.addDisposable( disp );
		}
		return disp;
	}

	/**
	 * 非公開プッシュメッセージ管理API
	 * @return 非公開プッシュメッセージ管理API Disposable
	 */
	public Disposable postPrivatePushMessage() {
		Logger.i( TAG, "postPrivatePushMessage");
		//リクエストのJSONを作る。
		PrivatePushMessageEntity entity = makeEntityPushMassage( this.login_select, this.id, this.pass );
		//サーバーにPOSTする
		Disposable disposable = mc.postPrivatePushMessage(entity, new IFObserver<Response<ResponseBody>>() {

			//POST結果を格納するクラス
			PrivatePushMessageResponse response = null;

			//正常終了時にここにくる
			@Override
			public void onNext(Response<ResponseBody> retrofitResponse) {
				String responseJson = null;
				try {
					// Same parsing as in postData: a null body leaves response null and an empty
					// body gives an empty object.
					if(retrofitResponse.body() != null){
						responseJson = retrofitResponse.body().string();
						if( !TextUtils.isEmpty(responseJson) ) {
							//受け取ったJSONをクラスに変換する
							response = new Gson().fromJson(responseJson, PrivatePushMessageResponse.class);
						} else {
							response = new PrivatePushMessageResponse();
						}
					}
				} catch (IOException e) {
					response = null;
					e.printStackTrace();
				}
			}

			//処理が中断された場合にここにくる。
			@Override
			public void onError(Throwable e) {
				final String errortext = context.getString(R.string.IF_ERROR_CONNECTION);
				boolean isOffline = (e instanceof NetworkNotAvailableException);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// A version error is handled exactly as in postData, with the VERSIONCHECK tag.
				if (e instanceof VersionIsOldErrorException) {
					if (callback != null) {
						callback.asyncCallback(-1, "VERSIONCHECK", map);
					} else if (baseactivity != null) {
						baseactivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								baseactivity.showVersionUpDialog();
							}
						});
					}
				} else if( callback!= null ) {
					// Other errors reach the callback with a null map; without a callback only the
					// offline case shows a dialog, and the rest are silent.
					callback.asyncCallback( -1, "PRIVATEPUSHMESSAGE", null );
				} else if( baseactivity!= null && isOffline ) {
					//メインスレッド上で動作させるように依頼する
					baseactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//キャンセル不可のダイアログを表示する
							final AlertDialog.Builder alert = new AlertDialog.Builder(baseactivity);
							alert.setMessage(errortext);//表示文言はそのまま使う
							alert.setCancelable(false);//ダイアログをキャンセルさせない
							context.getPackageName();
							alert.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alert.create().show();
						}
					});
				}
			}

			//処理が終了したらここにくる
			@Override
			public void onComplete() {
				Logger.i( TAG, "postPrivatePushMessage:onComplete");

				// With no callback, completion has no effect.
				if( callback!= null ) {
					Map<String, Object> map = new HashMap<>();
					if( response != null ) {
						// Only result_code "0" passes the parsed response to the callback; any
						// other result, or no response, gives -1 with a null map.
						if( response.common.result_code.equals("0") ) {
							map.put( context.getString( R.string.callback_resultmap_key_response ), response);
							callback.asyncCallback( 0, "PRIVATEPUSHMESSAGE", map);
						} else {
							callback.asyncCallback( -1, "PRIVATEPUSHMESSAGE", null );
						}
					} else {
						callback.asyncCallback( -1, "PRIVATEPUSHMESSAGE", null );
					}
				}
			}
		});

		if( baseactivity != null ) {
			baseactivity.addDisposable( disposable );
		}
		return disposable;
	}

	/** 保守モード解除 */
	private void releaseMaintainMode() {
		// Removing the key clears the maintenance flag that the login flow reports.
		new PreferenceUtil( context ).deletePrefSetting( R.string.pref_boolean_is_maintain);
	}

	/**
	 * リクエスト用のダッシュボードクラス
	 * @param login_select
	 * @param id	ログインID
	 * @param pass	ログインパスワード
	 * @param req_flag
	 * @return
	 */
	private DashBoardEntity makeEntityDashBoard(int login_select, String id, String pass, int req_flag) {
		DashBoardEntity entity = new DashBoardEntity();
		// The common part comes from CommonDataUtil with this request's identifier and "H".
		entity.common = ( new CommonDataUtil(context)).makeCommonEntity("REQ_D02HB03D", "H");
		//ログイン時に送信するデータを用意する
		//ログイン方法が「カード」の場合、CardNumとPassNumをセットし、login_selectは0になる
		//ログイン方法が「ID」の場合、login_idとlogin_passwordをセットし、login_selectは1になる
		if( login_select == 0 )	{
			entity.business.cardNum = id;
			entity.business.passNum = pass;
		}
		else {
			entity.business.login_id = id;
			entity.business.login_password = pass;
		}
		// Sent as a decimal string, e.g. 1 becomes "1", which also tells onComplete to save the
		// finance limit fields.
		entity.business.finance_limit_change_modal_info_req_flag = Integer.toString(req_flag);
		return entity;
	}

	/**
	 * リクエスト用の非公開プッシュメッセージ管理クラス
	 * @param login_select
	 * @param id ログインID
	 * @param pass ログインパスワード
	 * @return 非公開プッシュメッセージ管理クラス
	 */
	private PrivatePushMessageEntity makeEntityPushMassage(int login_select, String id, String pass ) {

		PrivatePushMessageEntity entity = new PrivatePushMessageEntity();
		// The common part is built the same way as the dashboard request's, with this request's
		// own identifier.
		entity.common = (new CommonDataUtil( context )).makeCommonEntity( "REQ_N10ND06Y", "H" );

		//ログイン時に送信するデータを用意する
		//ログイン方法が「カード」の場合、CardNumとPassNumをセットし、login_selectは0になる
		//ログイン方法が「ID」の場合、login_idとlogin_passwordをセットし、login_selectは1になる
		if( login_select == 0 )	{
			entity.business.cardNum = id;
			entity.business.passNum = pass;
		}
		else {
			entity.business.login_id = id;
			entity.business.login_password = pass;
		}
		return entity;
	}
}
