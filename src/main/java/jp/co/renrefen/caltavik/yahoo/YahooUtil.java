/*
 * Drives the Yahoo ID implicit sign-in for EntryCreditActivity and fills the entry form from the
 * returned profile. callYahoo saves a fresh state and nonce in PreferenceUtil and starts
 * authorization. When the redirect Intent comes back, checkYahooIdCooperation parses it against
 * the saved state, stores the access token and starts YConnectImplicitAsyncTask, with the activity
 * acting as the callback. setYahooIdData then copies UserInfo fields into six EditTexts and the
 * date picker and re-runs the form checks. callYahoo must run before checkYahooIdCooperation,
 * because the state and nonce it saves are what the later steps read back.
 */
package jp.co.renrefen.caltavik.yahoo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.EntryCreditActivity;
import jp.co.renrefen.caltavik.data.EntryCreditData;
import jp.co.renrefen.caltavik.util.CustomDatePicker;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.co.yahoo.yconnect.core.oauth2.AuthorizationException;
import jp.co.yahoo.yconnect.core.oidc.UserInfoObject;

public class YahooUtil {
	/**
	 * Resource IDs only; the strings are resolved once in the constructor.
	 */
	private static final int CLIENT_ID_ID = R.string.yahoo_client_id;

	private static final int customUriScheme_ID = R.string.yahoo_scheme;

	private static final int BAIL_ID = R.string.yahoo_bali;
	
	private static final int MAX_AGE_ID = R.string.yahoo_max_age;

	private String CLIENT_ID;

	private String customUriScheme;

	private String BAIL;
	
	private String MAX_AGE;

	private EntryCreditActivity activity;

	/**
	 * Reads every setting string at construction, so the activity's resources must already be
	 * available when this is called.
	 */
	public YahooUtil(EntryCreditActivity activity) {
		this.activity = activity;
		
		CLIENT_ID = activity.getString(CLIENT_ID_ID);
		customUriScheme = activity.getString(customUriScheme_ID);
		BAIL = activity.getString(BAIL_ID);
		MAX_AGE = activity.getString(MAX_AGE_ID);
	}

	/**
	 * intent must carry the authorization response as its data URI. Any failure here only shows a
	 * toast; the callback is not called, because the async task is never started.
	 */
	public void checkYahooIdCooperation(YConnectImplicit yconnect, PreferenceUtil pref, Intent intent) {

		try {
			// SharedPreferenceに保存したstateを取得します。
			String state = pref.getPrefSettingString(R.string.yahoo_state);
			Log.d("RECEIVE YAHOO", "state:" + state);

			// 認可エンドポイントからのレスポンスを解析します。
			yconnect.parseAuthorizationResponse(intent.getData(),
					customUriScheme, state);

			// アクセストークンを取得します。
			String token = yconnect.getAccessToken();

			// アクセストークンの有効期限日時を取得します。
			yconnect.getAccessTokenExpiration();

			// IDトークン文字列を返します。
			String idTokenString = yconnect.getIdToken();
			
			// SharedPreferenceにaccessTokenを一時保存
			pref.setPrefSettingString(R.string.yahoo_access_token, token);

			// IDトークンの検証とUserInfoの取得を非同期で実行
			new YConnectImplicitAsyncTask(activity, activity, pref, idTokenString, customUriScheme, CLIENT_ID, BAIL, MAX_AGE)
					.execute("Verify ID Token and Request UserInfo.");

		} catch (AuthorizationException e) {
			// 認証エラー
			new CustomToast(activity.getApplicationContext()).customMakeText("認証エラーが発生しました", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// その他のエラー
			new CustomToast(activity.getApplicationContext()).customMakeText("エラーが発生しました", Toast.LENGTH_LONG).show();

		}
	}
	
	/**
	 * Each call generates a new state and nonce, replacing any pending ones, so only the response
	 * to the latest request will pass the state check.
	 */
	public void callYahoo(YConnectImplicit yconnect, PreferenceUtil pref) {

		// stateの検証のためにstate値をアプリケーション側でランダムに生成します。
		// アプリケーションがLoginする度にユニークな値です。
		String state = UUID.randomUUID().toString();

		// 認可エンドポイントからレスポンスされるIDトークンの整合性チェック用に省略不可のランダムな文字列を設定します。
		// リプレイアタックの対応でIDトークンに含まれるNonce値とこのnonce値を比較します。
		String nonce = UUID.randomUUID().toString();
		Log.d("CALL YAHOO", "state:" + state + " nonce:" + nonce);

		String prompt[] = { "" };

		// 取得する権限
		String[] scopes = { "openid", "profile", "email", "address" };

		// SharedPreferenceにstate,nonceを一時保存
		pref.setPrefSettingString(R.string.yahoo_state, state);
		// Both values are persisted before the request because the redirect is handled later by
		// checkYahooIdCooperation and the async task, which read them back.
		pref.setPrefSettingString(R.string.yahoo_nonce, nonce);
		 
		// ID連携のImplicit Flowを開始します。
		yconnect.init(CLIENT_ID, customUriScheme, state, "touch", prompt,
				scopes, nonce, BAIL, MAX_AGE);

		yconnect.requestAuthorization(activity);
	}
	
	/**
	 * valueList is filled by index so that entry i pairs with targetEditTextId[i]; the two orders
	 * must stay in step.
	 */
	public void setYahooIdData(UserInfoObject uio, EntryCreditData data) {
		int[] targetEditTextId = { R.id.sei, R.id.mei, R.id.sei_kana, R.id.mei_kana, R.id.mail, R.id.home_post };

		// ここでフォームに値を設定します。
		ArrayList<String> valueList = new ArrayList<String>();

		// If the kanji family name is null or empty, the plain family name is used instead; the
		// given name below follows the same rule.
		String familyNameJaHaniJp = uio.getFamilyNameJaHaniJp();
		if (TextUtils.isEmpty(familyNameJaHaniJp)) {
			familyNameJaHaniJp = uio.getFamilyName();
		}

		valueList.add(0, familyNameJaHaniJp);

		String GivenNameJaHaniJp = uio.getGivenNameJaHaniJp();
		if (TextUtils.isEmpty(GivenNameJaHaniJp)) {
			GivenNameJaHaniJp = uio.getGivenName();
		}

		valueList.add(1, GivenNameJaHaniJp);
		valueList.add(2, uio.getFamilyNameJaKanaJp());
		valueList.add(3, uio.getGivenNameJaKanaJp());
		valueList.add(4, uio.getEmail());
		
		// Strips every non-digit run, e.g. "123-4567" becomes "1234567"; a null or empty code is
		// passed through unchanged.
		String postal = uio.getAddressPostalCode(); 
		if(!TextUtils.isEmpty(postal)){
			postal = postal.replaceAll("[^0-9]+", "");
		}
		
		valueList.add(5, postal);

		// i still advances when a view is missing, so the later fields keep their pairing with
		// their IDs.
		int i = 0;
		for (int id : targetEditTextId) {

			// id値からViewを取得します。
			EditText editTextView = (EditText) activity.findViewById(id);
			if (editTextView != null) {
				editTextView.setText(valueList.get(i));
			}
			i++;
		}

		i = 0;
		String birthDate = uio.getBirthdate();
		// The birthdate string is parsed as a whole integer and passed as the first argument to
		// updateDate, with the picker's current month and day kept. For example, "1985" gives
		// 1985, while any string that is not a plain integer, such as "1985-01-01", gives 0.
		if (!TextUtils.isEmpty(birthDate)) {
			try {
				i = Integer.parseInt(birthDate);
			} catch (NumberFormatException e) {
				i = 0;
			}
			CustomDatePicker dp = data.getCustomDatePicker(0);
			if (dp != null) {
				int childDay = dp.getDayOfMonth();
				dp.updateDate(i, dp.getMonth(), childDay);
			}
		}
		
		// The checks run after the values are written, so validation sees the filled-in text.
		for (i = 0; i < targetEditTextId.length; i++) {
			data.checkForm(targetEditTextId[i]);
		}
		data.checkDatePicker(R.id.cdatePicker,false);
	}
}
