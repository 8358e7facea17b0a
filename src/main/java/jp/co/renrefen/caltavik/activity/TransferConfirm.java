/*
 * Confirms a loan transfer before it is sent. onCreate reads the account details (JSON from the
 * intent) and the requested amount, and initialize fills the screen from them. Submit locks both
 * buttons and posts a request built from stored login data plus those values. The observer maps
 * the reply to one of five NoticeDialog modes, and closing the dialog reports back through
 * asyncCallback, which moves to DashBoardActivity. If showing the dialog throws
 * IllegalStateException, the mode and message wait in static fields until onResume shows the
 * dialog again.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.IFErrorMessages;
import jp.co.renrefen.caltavik.dialog.NoticeDialogFragment;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.DispTransferResponse;
import jp.co.renrefen.caltavik.rest.data.TransferLoanResponse;
import jp.co.renrefen.caltavik.rest.exceptions.VersionIsOldErrorException;
import jp.co.renrefen.caltavik.rest.model.TransferLoanEntity;
import jp.co.renrefen.caltavik.rest.observer.IFObserver;
import jp.co.renrefen.caltavik.rest.util.CommonDataUtil;
import jp.co.renrefen.caltavik.util.CustomToast;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TransferConfirm extends BaseActivity implements View.OnClickListener,AsyncCallback {

	private static String TAG = "TransferConfirm";
	/**
	 * One tag serves four uses: every NoticeDialog show or add, the fragment lookup in onResume,
	 * the tag the dialog passes back to its callback, and the match in asyncCallback.
	 */
	private static String TAG_NOTICE_FRAGMENT_DLG = "NDF_TRANSFER";
	private FirebaseAnalytics analytics;

	private static String INIT_ERRMSG_VAL = "";
	/**
	 * A mode of -1 means no dialog is pending; the real modes are 0 to 4, so -1 cannot clash with
	 * them.
	 */
	private static int INIT_MODE_VAL = -1;
	/**
	 * These are static, so a pending dialog survives the activity being recreated; onResume reads
	 * them to show the dialog again.
	 */
	private static String mErrText;
	private static int mMode;

	/**
	 * True from the submit tap until changeEnabled(true) runs; onKeyDown reads it to ignore keys
	 * while a request is in flight.
	 */
	private boolean isPosting = false;
	private AsyncCallback mcallback;

	/**
	 * Decoded in onCreate; initialize and postTransferLoan both read its fields, so they need
	 * onCreate to have found the JSON extra.
	 */
	private DispTransferResponse.DispTransferResponseBusiness responseBusiness;
	/**
	 * The raw string from the intent: initialize parses it for display, but the request sends it
	 * unparsed as lmtFinance.
	 */
	private String TransferAmmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null bundle means the activity is being recreated, so the static pending-dialog
		// state is kept for onResume instead of being reset.
		if(savedInstanceState == null)
		{
			//キープする対象の変数の初期化
			mMode = INIT_MODE_VAL;
			mErrText = INIT_ERRMSG_VAL;
		}

		setContentView(R.layout.activity_transfer_confirm);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_custom_transfer_confirm);

		analytics = FirebaseAnalytics.getInstance(this);
		mcallback = this;

		//前画面からの引き継ぎ項目
		Intent intent = getIntent();
		// Gson fills the public fields (use_balance, bank_name, deposit_kbn and so on) by matching
		// JSON keys to field names.
		responseBusiness = new Gson().fromJson(intent.getStringExtra(getString(R.string.bundle_transfer_disp_business)), DispTransferResponse.DispTransferResponseBusiness.class);
		TransferAmmount = intent.getStringExtra(getString(R.string.bundle_transfer_transfer_ammount));

		//ボタンのリスナ登録
		final int[] buttons = {
				R.id.ib_transfer_cancel,				//キャンセル
				R.id.ib_transfer_submit					//お申込み
		};

		// Both buttons share this activity as listener and onClick tells them apart by id; the
		// null check skips any id missing from the layout.
		for (final int b : buttons) {
			final ImageView button = (ImageView) findViewById(b);
			if (button != null) {
				button.setOnClickListener(this);
				button.setEnabled(true);
			}
		}

		// Runs last because it reads responseBusiness and TransferAmmount, which are set just
		// above.
		initialize();
	}

	private String numberFormat(int num){
		// Groups digits by the default locale, e.g. 1234567 becomes "1,234,567" where the
		// separator is a comma.
		return NumberFormat.getInstance().format(num);
	}

	/**
	 * 画面初期化処理
	 */
	private void initialize() {

		// The balance shown is the usable balance plus the requested amount, and a string that
		// fails to parse counts as 0. Example: "50000" and "30000" give 80000, shown as "80,000";
		// an amount of "abc" gives 50000.
		String ssan = responseBusiness.use_balance;
		String sae = TransferAmmount;

		int iae = 0;
		try {
			iae =  Integer.parseInt(sae);
		}catch (NumberFormatException exaiful){
			iae=0;
		}
		int isan = 0;
		try {
			isan =  Integer.parseInt(ssan);
		}catch (NumberFormatException exaiful){
			isan=0;
		}

		int iseisan = isan + iae;
		String sgk = String.valueOf(iseisan);
		//画面に表示している半角数字のみ、コンマ編集する
		String safter = numberFormat(iseisan);
		String sae_kanma = numberFormat(iae);

		//借入後ご利用可能残高
		TextView aub = (TextView) findViewById(R.id.after_use_balance);
		if(aub!=null){
			aub.setText(safter);
		}
		//振込お申込み金額
		TextView son = (TextView) findViewById(R.id.tv_transfer_ammount);
		if(son!=null){
			son.setText(sae_kanma);
		}
		//ご指定の口座
		//金融機関名
		TextView bname = (TextView) findViewById(R.id.tv_bankname);
		if(bname!=null){
			bname.setText(responseBusiness.bank_name);
		}
		//支店名
		TextView bbname = (TextView) findViewById(R.id.tv_bankbranch_name);
		if(bbname!=null){
			bbname.setText(responseBusiness.bank_branch_name);
		}
		//預金種別
		String _d;
		TextView dkbn = (TextView) findViewById(R.id.tv_deposit_kbn);
		if(dkbn!=null){
			String _dk = responseBusiness.deposit_kbn;
			// Codes 1, 2, 4 and 9 each select a label resource; any other code leaves the field
			// empty.
			switch (_dk){
				case "1":
					_d = getString(R.string.transfer_confirm_deposit_type_savings);
					break;
				case "2":
					_d = getString(R.string.transfer_confirm_deposit_type_checking);
					break;
				case "4":
					_d = getString(R.string.transfer_confirm_deposit_type_pool);
					break;
				case "9":
					_d = getString(R.string.transfer_confirm_deposit_type_other);
					break;
				default:
					_d = "";
			}
			dkbn.setText(_d);
		}
		//預金口座番号
		TextView ban = (TextView) findViewById(R.id.tv_bankaccount_no);
		if(ban!=null){
			String masked;
			// Shows only the last two characters of the account number (see maskasterisk).
			masked = maskasterisk(responseBusiness.bank_account_no,2);
			ban.setText(masked);
		}
		//口座名
		TextView aname = (TextView) findViewById(R.id.tv_account_name);
		if(aname!=null){
			aname.setText(responseBusiness.bank_account_name);
		}
		//振込名
		TextView rname = (TextView) findViewById(R.id.tv_requester_name);
		if(rname!=null){
			String _r;
			// Only requester_kbn "3" selects the fixed sender label; every other value shows the
			// customer-name label.
			if(responseBusiness.requester_kbn.equals("3")){
				//あいふる
				_r = getString(R.string.transfer_confirm_from_name_renrefen);
			}else{
				//お客さま名
				_r= getString(R.string.transfer_confirm_from_name_other);
			}
			rname.setText(_r);
		}

	}

	/**
	 * Click
	 */
	@Override
	public void onClick(View v) {
		// Cancel leaves without sending anything. Submit disables both buttons before posting, so
		// a second tap cannot start a second request. The buttons are enabled again 1000 ms after
		// onComplete or after a non-version error.
		switch(v.getId()) {
			case R.id.ib_transfer_cancel:
				finish();
				break;
			case R.id.ib_transfer_submit:
				//ロック→通信終了時にアンロックする。
				changeEnabled(false);
				// Both tracking events fire on the tap, before the request is sent.
				analytics.logEvent(getString(R.string.firebase_string_transferloan_exec), null);
				Tracker.track(getString(R.string.event_name_karte_action_hurikomi), (TrackCompletion) null); // 振込実行
				postTransferLoan();
				break;
		}
	}

	/**
	 * Keeps isPosting and the enabled state of both buttons in step. This casts to ImageButton,
	 * while onCreate only needs ImageView, so the layout views must be ImageButtons here.
	 */
	private void changeEnabled(boolean enabled) {
		if (enabled) {
			isPosting = false;
		} else {
			isPosting = true;
		}
		final ImageButton ib = (ImageButton) findViewById(R.id.ib_transfer_submit);
		if (ib != null) {
			ib.setEnabled(enabled);
		}
		final ImageButton ic = (ImageButton) findViewById(R.id.ib_transfer_cancel);
		if (ic != null) {
			ic.setEnabled(enabled);
		}

	}

	@Override
	public void asyncCallback(int requestCode, String tag, Map<String, Object> result) {

		// Only results from the notice dialog are handled; any other tag, or a null result map, is
		// ignored.
		if(tag == null)
			return;

		if (tag.equals(TAG_NOTICE_FRAGMENT_DLG)) {
			if(result != null)
			{
				String sResult = (String)result.get(getString(R.string.callback_resultmap_key_result));
				// Both close results lead to the dashboard; only PRESS_COMPLETE_CLOSE adds the
				// completion boolean to the bundle.
				if(sResult.equals("PRESS_CLOSE"))
				{
					moveActivity2(DashBoardActivity.class, null, true);
				} else if(sResult.equals("PRESS_COMPLETE_CLOSE")){
					Bundle bundle = new Bundle();
					bundle.putBoolean(getString(R.string.bundle_transfer_press_complete_close),true);
					moveActivity2(DashBoardActivity.class, bundle, true);
				}
				return;
			}
		}
	}

	/**
	 * 通信
	 */
	private void postTransferLoan() {

		// The request carries one pair of credentials read from preferences: card number and PIN
		// for a card login, otherwise login id and password.
		PreferenceUtil pf = new PreferenceUtil(getApplicationContext());

		TransferLoanEntity entity = new TransferLoanEntity();
		entity.common = new CommonDataUtil(getApplicationContext()).makeCommonEntity("REQ_T10NE07N","H");

		if(!pf.getPrefSettingboolean(R.string.pref_boolean_is_card)){
			//ログインIDとログインパスワードを送信する
			entity.business.login_id = pf.getPrefSettingString(R.string.pref_string_login_id);
			entity.business.login_password = pf.getPrefSettingString(R.string.pref_string_login_pass);
		} else {
			//カードログインの場合
			//ログインID cardNum と　ログインパスワード passNum
			entity.business.cardNum = pf.getPrefSettingString(R.string.pref_string_card_num);
			entity.business.passNum = pf.getPrefSettingString(R.string.pref_string_card_pass);
		}

		entity.business.room_finance = responseBusiness.room_finance;
		// The amount goes out exactly as received in the intent, not the parsed value shown on
		// screen.
		entity.business.lmtFinance = TransferAmmount;

		// Kept so the observer's callbacks can post UI work through runOnUiThread.
		final TransferConfirm activity = this;

		addDisposable(mc.postTransferLoan(entity, new IFObserver<Response<ResponseBody>>() {

			// State shared between callbacks: onNext fills response, or result with a fallback
			// message, and onComplete reads both to choose the dialog.
			TransferLoanResponse response = null;
			private String result = null;
			private boolean iserror = true;

			@Override
			public void onNext(Response<ResponseBody> value) {
				// The body is read once as a string. A null body, a read failure or a null parse
				// result leaves response null, with result set to a message holding the HTTP
				// status code.
				try {
					Gson gson = new Gson();
					if(value.body()!=null)
					{
						response = gson.fromJson(value.body().string(), TransferLoanResponse.class);
					} else {
						response = null;
					}
				} catch (IOException e) {
					response = null;
					result = "想定外の終了です\nHTTP STATUS:" + value.code();
					e.printStackTrace();
				}
				if(response==null)
				{
					result = "想定外の終了です\nHTTP STATUS:" + value.code();
				}
			}

			@Override
			public void onError(final Throwable e) {

				//接続エラーを表示してダッシュボードへ戻る
				if(e instanceof VersionIsOldErrorException){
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
							result = TransferConfirm.this.getString(R.string.IF_ERROR_CONNECTION);
							new CustomToast(activity.getApplicationContext()).customMakeText(result, Toast.LENGTH_LONG).show();
							moveActivity2(DashBoardActivity.class, null, true);
							Handler hnd = new Handler();
							hnd.postDelayed(new Runnable() {
								@Override
								public void run() {
									changeEnabled(true);
								}
							}, 1000);
						}
					});
				}
			}

			@Override
			public void onComplete() {

				// new Handler() binds to the calling thread's Looper, so this relies on onComplete
				// running on a thread that has one.
				Handler hnd = new Handler();
				hnd.postDelayed(new Runnable() {
					@Override
					public void run() {
						changeEnabled(true);
					}
				}, 1000);

				String err = TransferConfirm.this.getString(R.string.IF_ERROR_CONNECTION);
				HashMap map = new HashMap();

				if(response != null)
				{
					//成否判定
					if(response.common.result_code.equals("0"))
					{
						showNoticeDialog(NoticeDialog.TRANSFER_COMPLETE,null);
						Tracker.view(getString(R.string.view_name_karte_transfer_confirm_result), getString(R.string.view_title_karte_transfer_confirm_result));
					} else {
						IFErrorMessages em = new IFErrorMessages(response.common, getApplicationContext());
						String e = em.getErrorText();
						boolean isTimeOverError = em.isOutoftimeError();
						if(isTimeOverError)
						{
							showNoticeDialog(NoticeDialog.OUT_OF_TIME, e);
						} else {
							// Codes 004 to 007 show the dialog with a tel link, 002 shows the
							// no-account dialog, and 001, 003 or any other code shows the
							// message-only dialog.
							if(response.common.web_error_code.equals("EG_T10NE07N-001")){
								showNoticeDialog(NoticeDialog.ONLY_MESSAGE, e);
							} else if(response.common.web_error_code.equals("EG_T10NE07N-002")){
								showNoticeDialog(NoticeDialog.NO_TRANSFER_ACCOUNT, e);
							} else if(response.common.web_error_code.equals("EG_T10NE07N-003")){
								showNoticeDialog(NoticeDialog.ONLY_MESSAGE, e);
							} else if(response.common.web_error_code.equals("EG_T10NE07N-004")){
								showNoticeDialog(NoticeDialog.WITH_TELL_LINK, e);
							} else if(response.common.web_error_code.equals("EG_T10NE07N-005")){
								showNoticeDialog(NoticeDialog.WITH_TELL_LINK, e);
							} else if(response.common.web_error_code.equals("EG_T10NE07N-006")){
								showNoticeDialog(NoticeDialog.WITH_TELL_LINK, e);
							} else if(response.common.web_error_code.equals("EG_T10NE07N-007")){
								showNoticeDialog(NoticeDialog.WITH_TELL_LINK, e);
							} else {
								//共通エラーその他
								showNoticeDialog(NoticeDialog.ONLY_MESSAGE, e);
							}
						}
					}
				}
				else
				{
					// With no parsed response, the message set in onNext (which includes the HTTP
					// status) is shown as a plain error.
					showNoticeDialog(NoticeDialog.ONLY_MESSAGE, result);
				}
			}
		}));

	}

	/**
	 * マスク処理（*）
	 * @param s : 対象文字列
	 * @param bit : 表示する桁数
	 * @return : 処理後
	 */
	private String maskasterisk(String s, int bit){
		// Replaces all but the last bit characters with '*'. Example with bit 2: "1234567" gives
		// "*****67", while "12" or shorter gives "". StringBuilder keeps the length, so setCharAt
		// stays in range.
		StringBuilder sb;
		sb = new StringBuilder(s);

		int max = s.length();
		int m;
		if(max <= bit){
			return "";
		}else{
			m = max - bit;
		}

		for (int i = 0; m > i; i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While a request is pending, every key returns false here. Otherwise back finishes the
		// activity and other keys return false. super.onKeyDown is never called.
		if(isPosting)
			return false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return false;
	}

	private void showNoticeDialog(int mode, String errorMessage) {

		// Each call builds a new dialog with this activity as callback. Only the two message modes
		// take errorMessage; the other modes use fixed resource texts.
		final NoticeDialog dialog = NoticeDialog.newInstance(mode);
		dialog.SetCallback(this);
		if(mode == NoticeDialog.WITH_TELL_LINK || mode == NoticeDialog.ONLY_MESSAGE)
		{
			dialog.SetErrorMessage(errorMessage);
		}

		try{
			// On success, the pending state is cleared so onResume does not show the dialog a
			// second time.
			dialog.show(getSupportFragmentManager(), TAG_NOTICE_FRAGMENT_DLG);
			mErrText = INIT_ERRMSG_VAL;
			mMode = INIT_MODE_VAL;
		}catch (IllegalStateException e){
			//画面表示に失敗した場合、状態をキープしてonResumeで再表示する
			mErrText = errorMessage;
			mMode = mode;

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(dialog, TAG_NOTICE_FRAGMENT_DLG);
			ft.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		//KARTE 画面表示イベントの送信
		Tracker.view(getString(R.string.view_name_karte_transfer_confirm), getString(R.string.view_title_karte_transfer_confirm));

		//キープステートから呼び出し
		if(mMode != INIT_MODE_VAL)
		{
			FragmentManager fm = getSupportFragmentManager();
			Fragment fromFragment = null;
			if(fm != null)
			{
				fromFragment = fm.findFragmentByTag(TAG_NOTICE_FRAGMENT_DLG);
			}
			if(fromFragment == null && mMode != INIT_MODE_VAL)
			{
				showNoticeDialog(mMode, mErrText);
			} else {
				mErrText = INIT_ERRMSG_VAL;
				mMode = INIT_MODE_VAL;
			}
		}
	}

	/**
	 * 振込結果通知ダイアログ
	 */
	public static class NoticeDialog extends NoticeDialogFragment {

		//振込先口座なし
		public static final int NO_TRANSFER_ACCOUNT = 0;
		//受付時間外
		public static final int OUT_OF_TIME = 1;
		//振込完了
		public static final int TRANSFER_COMPLETE = 2;
		//電話リンク付きエラー
		public static final int WITH_TELL_LINK = 3;
		//その他のエラー
		public static final int ONLY_MESSAGE = 4;

		/**
		 * Each instance keeps its own mode and restores it from saved state, as
		 * NoticeDialogFragment does.
		 */
		public static NoticeDialog newInstance(int mode) {

			// Writes the mode both to the class-level mode and to this instance's dialogMode;
			// onCreateDialog switches on mode after calling restoreMode.
			NoticeDialog frag = new NoticeDialog();

			//モード変数の受け渡し処理
			NoticeDialog.mode = mode;
			frag.dialogMode = mode;
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			restoreMode(savedInstanceState);

			// analytics is assigned here because the tel-link and completion click handlers log
			// through it.
			analytics = FirebaseAnalytics.getInstance(getContext());

			dialog = new Dialog(getActivity());
			// requestFeature must come before setContentView, which Android requires before
			// content is added.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // タイトルバーを非表示
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.dialog_transferloan);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			//ダイアログ外タッチ・Backキーで閉じないようにする
			setCancelable(false);

			// Every branch wires close_button to dismiss and then report to the callback taken
			// before dismiss (onDismiss resets mCallback). This is the only way out, because the
			// dialog cannot be cancelled.
			switch (mode){
				case NO_TRANSFER_ACCOUNT:
				{
					LinearLayout hd = (LinearLayout) dialog.findViewById(R.id.dialog_header);
					if (hd != null) {
						hd.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
					}
					ImageView ico = (ImageView) dialog.findViewById(R.id.title_icon);
					if (ico != null) {
						ico.setImageResource(R.drawable.dialog_title_item_transfer_);
					}

					TextView title = (TextView) dialog.findViewById(R.id.title);
					if (title != null) {
						title.setText(R.string.dialog_noTransferAccountTitle);
					}

					TextView textTitleTA = (TextView) dialog.findViewById(R.id.messageA);
					if(textTitleTA != null)
					{
						textTitleTA.setText(R.string.dialog_noTransferAccountLine1);
					}

					TextView textTitleT2 = (TextView) dialog.findViewById(R.id.messageB);
					if (textTitleT2 != null) {
						textTitleT2.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountLine2)));
						textTitleT2.setOnClickListener(new View.OnClickListener() {
							// ACTION_DIAL opens the dialer with the number filled in and places no
							// call. Any exception, including no dialer app, shows a toast instead.
							@Override
							public void onClick(View v) {
								final String telline = getString(R.string.freedial_telto);
								try {
									analytics.logEvent(
											getString(R.string.firebase_string_dashboard_transfer_tel_to_freedial)
											,null);
									Intent intentPhone = new Intent(Intent.ACTION_DIAL,
											Uri.parse(telline));
									startActivity(intentPhone);
								} catch (Exception e) {
									Toast.makeText(getContext(),
											R.string.dialog_not_found_callapp, Toast.LENGTH_LONG)
											.show();
								}
							}
						});
					}
					TextView textTitleT3 = (TextView) dialog.findViewById(R.id.messageC);
					if(textTitleT3 != null)
					{
						textTitleT3.setText(Html.fromHtml(getString(R.string.dialog_noTransferAccountLine3)));
					}

					dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AsyncCallback mc = mCallback;
							dismiss();

							Map<String, Object> map = new HashMap<>();
							if(mc != null)
							{
								map.put(getString(R.string.callback_resultmap_key_result),"PRESS_CLOSE");
								mc.asyncCallback(0,TAG_NOTICE_FRAGMENT_DLG, map);
							}

						}
					});
				}
				break;
				case OUT_OF_TIME:
				{
					//KARTE
					Tracker.view(getString(R.string.view_name_karte_modal_timeover_hurikomiyuusi), getString(R.string.view_title_karte_modal_timeover_hurikomiyuusi));

					LinearLayout hd = (LinearLayout) dialog.findViewById(R.id.dialog_header);
					if (hd != null) {
						hd.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
					}
					ImageView ico = (ImageView) dialog.findViewById(R.id.title_icon);
					if (ico != null) {
						ico.setImageResource(R.drawable.dialog_title_item_transfer_);
					}

					TextView title = (TextView) dialog.findViewById(R.id.title);
					if (title != null) {
						title.setText(R.string.dialog_outOfTimeTitle);
					}

					TextView textTitleTA = (TextView) dialog.findViewById(R.id.messageA);
					if (textTitleTA != null) {
						textTitleTA.setText(R.string.dialog_outOfTimeLine1);
					}

					TextView textTitleB = (TextView) dialog.findViewById(R.id.messageB);
					if (textTitleB != null) {
						textTitleB.setText(getString(R.string.dialog_outOfTimeLine2));
					}

					TextView textTitleC = (TextView) dialog.findViewById(R.id.messageC);
					if (textTitleC != null) {
						textTitleC.setText(" ");
					}

					TextView textLink = (TextView) dialog.findViewById(R.id.messageLink);
					if (textLink != null) {
						textLink.setText(R.string.dialog_outOfTimelinkLabel);
						textLink.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Opens the transfer_maintenance URI in a viewer. The lock flag
								// below is set true whether or not startActivity succeeded.
								Uri uri = Uri.parse(getString(R.string.transfer_maintenance));
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(),
											"対応するアプリが見つかりませんでした",
											Toast.LENGTH_LONG).show();
								}

								//ログイン中のWebサービスチェックフラグのロックをON
								PreferenceUtil pf = new PreferenceUtil(getContext());
								pf.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);

							}
						});
					}

					dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AsyncCallback mc = mCallback;
							dismiss();

							Map<String, Object> map = new HashMap<>();
							if (mc != null) {
								// The close event is tracked only when a callback exists, together
								// with the PRESS_CLOSE report.
								Tracker.track(getString(R.string.event_name_karte_modal_hurikomiyuusi_timeover_close), (TrackCompletion) null);
								map.put(getString(R.string.callback_resultmap_key_result), "PRESS_CLOSE");
								mc.asyncCallback(0, TAG_NOTICE_FRAGMENT_DLG, map);
							}

						}
					});
				}
				break;
				case TRANSFER_COMPLETE:
				{
					//KARTE
					Tracker.view(getString(R.string.view_name_karte_modal_hurikomiyuusi_finish), getString(R.string.view_title_karte_modal_hurikomiyuusi_finish));

					LinearLayout hd = (LinearLayout) dialog.findViewById(R.id.dialog_header);
					if (hd != null) {
						hd.setBackgroundColor(getResources().getColor(R.color.colorLightGreen));
					}
					ImageView ico = (ImageView) dialog.findViewById(R.id.title_icon);
					if (ico != null) {
						ico.setImageResource(R.drawable.dialog_item_transfer_complete);
					}

					TextView title = (TextView) dialog.findViewById(R.id.title);
					if (title != null) {
						title.setText(R.string.dialog_TransferCompleteTitle);
					}

					TextView textTitleTA = (TextView) dialog.findViewById(R.id.messageA);
					if (textTitleTA != null) {
						textTitleTA.setText(R.string.dialog_TransferCompleteLine1);
					}

					TextView textTitleB = (TextView) dialog.findViewById(R.id.messageB);
					if (textTitleB != null) {
						textTitleB.setText(" ");
					}

					TextView textTitleC = (TextView) dialog.findViewById(R.id.messageC);
					if (textTitleC != null) {
						textTitleC.setText(getString(R.string.dialog_TransferCompleteLine3));
					}

					dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							//Firabase Analyticsログ　振込完了
							analytics.logEvent(
									getString(R.string.firebase_string_transferloan_complete_close)
									,null);
							Tracker.track(getString(R.string.event_name_karte_modal_hurikomiyuusi_finish_close), (TrackCompletion) null);

							AsyncCallback mc = mCallback;
							dismiss();

							Map<String, Object> map = new HashMap<>();
							if (mc != null) {
								map.put(getString(R.string.callback_resultmap_key_result), "PRESS_COMPLETE_CLOSE");
								mc.asyncCallback(0, TAG_NOTICE_FRAGMENT_DLG, map);
							}

						}
					});
				}
				break;
				case WITH_TELL_LINK:
				{
					LinearLayout hd = (LinearLayout) dialog.findViewById(R.id.dialog_header);
					if (hd != null) {
						hd.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
					}
					ImageView ico = (ImageView) dialog.findViewById(R.id.title_icon);
					if (ico != null) {
						ico.setImageResource(R.drawable.dialog_title_item_transfer_);
					}

					TextView title = (TextView) dialog.findViewById(R.id.title);
					if (title != null) {
						title.setText(R.string.dialog_login_error_title);
					}

					TextView textTitleT = (TextView) dialog.findViewById(R.id.messageA);
					if(textTitleT != null){
						// errormessage is the text passed through SetErrorMessage, rendered as
						// HTML. A tap anywhere on it opens the dialer, as in the no-account case.
						textTitleT.setText(Html.fromHtml(errormessage));
						textTitleT.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final String telline = getString(R.string.freedial_telto);
								try {
									analytics.logEvent(
											getString(R.string.firebase_string_dashboard_transfer_tel_to_freedial)
											,null);
									Intent intentPhone = new Intent(Intent.ACTION_DIAL,
											Uri.parse(telline));
									startActivity(intentPhone);
								} catch (Exception e) {
									Toast.makeText(getContext(),
											R.string.dialog_not_found_callapp, Toast.LENGTH_LONG)
											.show();
								}
							}
						});
					}

					dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AsyncCallback mc = mCallback;
							dismiss();

							Map<String, Object> map = new HashMap<>();
							if(mc != null)
							{
								map.put(getString(R.string.callback_resultmap_key_result),"PRESS_CLOSE");
								mc.asyncCallback(0,TAG_NOTICE_FRAGMENT_DLG, map);
							}

						}
					});
				}
				break;
				case ONLY_MESSAGE:
				{
					LinearLayout hd = (LinearLayout) dialog.findViewById(R.id.dialog_header);
					if (hd != null) {
						hd.setBackgroundColor(getResources().getColor(R.color.colorRenrefenRedLight));
					}
					ImageView ico = (ImageView) dialog.findViewById(R.id.title_icon);
					if (ico != null) {
						ico.setImageResource(R.drawable.dialog_title_item_transfer_);
					}

					TextView title = (TextView) dialog.findViewById(R.id.title);
					if (title != null) {
						title.setText(R.string.dialog_login_error_title);
					}

					TextView textTitleT = (TextView) dialog.findViewById(R.id.messageA);
					if(textTitleT != null) {
						// Same HTML rendering as the tel-link mode, but with no click handler.
						textTitleT.setText(Html.fromHtml(errormessage));
					}

					dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AsyncCallback mc = mCallback;
							dismiss();

							Map<String, Object> map = new HashMap<>();
							if(mc != null)
							{
								map.put(getString(R.string.callback_resultmap_key_result),"PRESS_CLOSE");
								mc.asyncCallback(0,TAG_NOTICE_FRAGMENT_DLG, map);
							}

						}
					});
				}
			};

			return dialog;

		}

		@Override
		public void onResume(){
			// sendKarteFlg is cleared before super.onResume runs, so the parent's onResume sees
			// false.
			sendKarteFlg = false;
			super.onResume();
		}
	}

}
