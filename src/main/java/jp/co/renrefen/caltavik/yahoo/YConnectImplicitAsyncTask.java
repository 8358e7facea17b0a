/*
 * Runs the second half of a YConnect implicit sign-in on a background thread: it verifies the ID
 * token given at construction, then requests UserInfo, and reports the outcome through
 * AsyncCallback. Verification uses the nonce and access token stored in PreferenceUtil, so they
 * must have been saved before execute is called. On success the callback receives 0 and a map with
 * the keys IdToken and UserInfo. On failure it receives -1 and a map holding the exception.
 * Because doInBackground calls the callback, the callback runs on the worker thread, not the UI
 * thread.
 */
package jp.co.renrefen.caltavik.yahoo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.co.yahoo.yconnect.core.api.ApiClientException;
import jp.co.yahoo.yconnect.core.oidc.IdTokenObject;
import jp.co.yahoo.yconnect.core.util.YConnectLogger;

/**
 * 非同期処理
 */
public class YConnectImplicitAsyncTask extends
		AsyncTask<String, Integer, Long> {

	private static final String TAG = YConnectImplicitAsyncTask.class
			.getSimpleName();

	// アプリケーションID
	private String clientId;
	// コールバック
	private AsyncCallback callback;
	// Activity
	private Activity activity;
	// Handler
	private Handler handler;

	private PreferenceUtil pref;

	/**
	 * Raw ID token from the authorization response; it is only handed to verifyIdToken, never
	 * parsed here.
	 */
	private String idTokenString;

	private String customUriScheme;

	/**
	 * bail is only forwarded to init when authorization is restarted; maxAge goes both to
	 * verifyIdToken and to init.
	 */
	private String bail;

	private String maxAge;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 * @param callback
	 * @param pref
	 * @param idTokenString
	 * @param customUriScheme
	 * @param clientId
	 * @param bail
	 * @param maxAge
	 */
	public YConnectImplicitAsyncTask(Activity activity, AsyncCallback callback, PreferenceUtil pref,
			String idTokenString, String customUriScheme, String clientId, String bail, String maxAge) {
		super();
		this.activity = activity;
		this.callback = callback;
		this.pref = pref;
		this.clientId = clientId;
		this.idTokenString = idTokenString;
		this.customUriScheme = customUriScheme;
		this.bail = bail;
		this.maxAge = maxAge;

		// A Handler created with no arguments binds to the Looper of the thread running this
		// constructor, so the task must be built on a thread that has one, such as the UI thread.
		handler = new Handler();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Long doInBackground(String... params) {

		// This line sits outside the try, so execute must be given at least one string or the task
		// fails here with an uncaught ArrayIndexOutOfBoundsException.
		Log.d(TAG, params[0]);

		// YJ4U HelperのYConnectImplicitを取得します。
		YConnectImplicit yconnect = YConnectImplicit.getInstance();

		// 送付された値を入れるMap
		Map<String, Object> maps = new HashMap<String, Object>();

		try {

			// アクセストークンを取得します。
			String accessToken = pref.getPrefSettingString(R.string.yahoo_access_token);

			// IDトークンの検証を行います
			Log.i(TAG, "Verify ID Token.");

			// The nonce must be the one saved under yahoo_nonce when the current authorization
			// began, either in YahooUtil.callYahoo or in the retry branch below.
			String nonce = pref.getPrefSettingString(R.string.yahoo_nonce);
			yconnect.verifyIdToken(idTokenString, clientId, nonce, accessToken, maxAge);

			// IDトークンの検証結果を取得
			IdTokenObject idTokenObj = yconnect.getIdTokenObject();
			maps.put("IdToken", idTokenObj);
			Log.i(TAG, "get id token :" + idTokenObj.toString());

			// YJ4U API「OpenID Connect UserInfo」へのアクセスを行います。
			Log.i(TAG, "Request UserInfo.");

			// ログ出力レベルを設定
			YConnectLogger.setLogLevel(YConnectLogger.DEBUG);

			// Uses the same stored token; if this call throws, the map already holds IdToken when
			// it reaches the catch blocks.
			yconnect.requestUserInfo(accessToken);

			// UserInfoの取得結果
			maps.put("UserInfo", yconnect.getUserInfoObject());

			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
			// entryCreditのコールバック
			callback.asyncCallback(0, activity.getString(R.string.asynccallback_yahooid), maps);

		} catch (ApiClientException e) {

			// API通信でエラーが発生した場合にエラー情報を取得します。
			if ("invalid_token".equals(e.getError())) {
				// アクセストークンが無効な場合は再度認可リクエストを行います。

				Log.i(TAG, "Refresh Access Token.");
				// 認可リクエストの検証用にランダムなstate値を生成します。
				String state = UUID.randomUUID().toString();

				// 認可エンドポイントからレスポンスされるIDトークンの整合性チェック用に省略不可のランダムな文字列を設定します。
				// リプレイアタックの対応でIDトークンに含まれるNonce値とこのnonce値を比較します。
				String nonce = UUID.randomUUID().toString();
				Log.d("REFLESH YAHOO", "state:" + state + " nonce:" + nonce);

				String prompt[] = { "" };

				// 取得する権限
				String[] scopes = { "openid", "profile", "email", "address" };

				// SharedPreferenceにstate,nonceを一時保存
				pref.setPrefSettingString(R.string.yahoo_state, state);
				// Overwrites the nonce that was just used, so the response to the new request is
				// verified against this value.
				pref.setPrefSettingString(R.string.yahoo_nonce, nonce);

				// ID連携のImplicit Flowを開始します。
				yconnect.init(clientId, customUriScheme, state, "touch", prompt, scopes, nonce, bail, maxAge);

				yconnect.requestAuthorization(activity);
			}

			// Reached for every ApiClientException, so even after reauthorization has started for
			// invalid_token the callback still receives -1 with this error.
			maps.put("ApiClientError", e);

			// entryCreditのコールバック
			callback.asyncCallback(-1, "ApiClientError", maps);

			Log.e(TAG, "error=" + e.getError() + ", error_description="
					+ e.getErrorDescription());
		} catch (Exception e) {

			// Also catches an exception thrown by the success callback itself, in which case the
			// callback is invoked a second time, with -1.
			maps.put("Error", e);

			// entryCreditのコールバック
			callback.asyncCallback(-1, "Error", maps);

			Log.e(TAG, "error=" + e.getMessage());
		}

		// The result is fixed, so onPostExecute learns nothing from it; the outcome reaches
		// callers only through the callback.
		return 1L;
	}

}
