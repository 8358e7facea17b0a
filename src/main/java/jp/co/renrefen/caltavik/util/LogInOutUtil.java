/*
 * Logs in by posting the saved credentials through DashBoardTask, and logs out by clearing stored
 * credentials and lock settings before opening LoginActivity. The constructor keeps the activity,
 * context and RestController for later use. setCallback must be called before login for the
 * callback to reach the task, because login passes the field as it is at call time.
 */
package jp.co.renrefen.caltavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.reactivex.disposables.Disposable;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.BaseActivity;
import jp.co.renrefen.caltavik.activity.LoginActivity;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.controller.RestController;
import jp.co.renrefen.caltavik.rest.task.DashBoardTask;

/**
 * <pre>
 * ログイン/ログアウトのUtility
 * </pre>
 *
 */

public class LogInOutUtil {

    private static final String TAG = "LogInOutUtil";

    //===== private変数 =====
    private Activity activity = null;
    private BaseActivity baseActivity = null;
    private Context context = null;
    private RestController restController = null;
    private AsyncCallback callback = null;

    //===== コンストラクタ =====
    public LogInOutUtil(Activity activity, Context context, RestController restController) {
        this.context = context;
        this.restController = restController;
        this.activity = activity;

        this.baseActivity = null;
        try {
            // Casting a non-BaseActivity throws ClassCastException and leaves baseActivity null,
            // and logout then falls back to a plain Intent. A null activity casts without error to
            // null.
            this.baseActivity = (BaseActivity) activity;
        } catch (ClassCastException e) {
            this.baseActivity = null;
        }

        this.callback = null;
    }

    /**
     * コールバックの設定
     *
     * @param callback
     */
    public void setCallback(AsyncCallback callback) {
        this.callback = callback;
    }


    /**
     * ログイン
     *
     * @param errorCheckedMaintanence
     * @return disposal用のDisposable
     */
    public Disposable login(int errorCheckedMaintanence) {

        Logger.i(TAG, "login");

        // ダッシュボード画面を表示するRESTAPIを使用してログインする

        DashBoardTask task = new DashBoardTask(baseActivity, context, restController, callback);

        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        // When the card flag is false, the saved login ID and password are used; when it is true,
        // the card number and card password are used.
        boolean isLoginId = !preferenceUtil.getPrefSettingboolean(R.string.pref_boolean_is_card);

        String userId;
        String password;

        if (isLoginId) {
            userId = preferenceUtil.getPrefSettingString(R.string.pref_string_login_id);
            password = preferenceUtil.getPrefSettingString(R.string.pref_string_login_pass);
        } else {
            userId = preferenceUtil.getPrefSettingString(R.string.pref_string_card_num);
            password = preferenceUtil.getPrefSettingString(R.string.pref_string_card_pass);
        }

        // The first argument is 1 for ID login and 0 for card login.
        task.setParameters(isLoginId ? 1 : 0, userId, password);

        // The Disposable returned by postData is handed to the caller, who owns its disposal.
        return task.postData(errorCheckedMaintanence);

    }

    /**
     * ログアウト
     *
     * @param isAllClear すべてのデータを破棄
     */
    public void logout(boolean isAllClear) {

        Logger.i(TAG, "logout isallclear = " + isAllClear);

        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        // When the maintain flag is set and isAllClear is false, credentials and lock settings
        // stay untouched and only the move to the login screen happens.
        boolean isMaintenance = preferenceUtil.getPrefSettingboolean(R.string.pref_boolean_is_maintain);

        // メンテナンス保持でない場合、または全消去指定時はログイン情報をクリア
        if (!isMaintenance || isAllClear) {
            preferenceUtil.setPrefSettingString(R.string.pref_string_card_num, "");

            // Stays 0 when isAllClear is true, so every lock-setting bit is cleared.
            int lockMode = 0;

            preferenceUtil.setPrefSettingString(R.string.pref_string_card_pass, "");
            preferenceUtil.setPrefSettingString(R.string.pref_string_login_id, "");
            preferenceUtil.setPrefSettingString(R.string.pref_string_login_pass, "");
            preferenceUtil.setPrefSettingString(R.string.pref_boolean_is_card, "");

            // Keeps the other low-byte lock bits. For example 0x13 & 0xef gives 0x03. Bits above
            // 0xff are dropped too, so 0x113 also becomes 0x03.
            if (!isAllClear) {
                // 再ログイン設定のビット(0x10)を落とす
                lockMode = preferenceUtil.getPrefSettingInt(R.string.pref_int_lock_setting, 0) & 0xef;
            } else {
                // A full clear also removes the stored PIN code, password and pattern for the lock
                // screen.
                preferenceUtil.deletePrefSetting(R.string.pref_string_lock_pincode);
                preferenceUtil.deletePrefSetting(R.string.pref_string_lock_password);
                preferenceUtil.deletePrefSetting(R.string.pref_string_lock_pattern);
            }

            preferenceUtil.setPrefSettingInteger(R.string.pref_int_lock_setting, lockMode);
        }

        // ログインページ遷移
        if (baseActivity != null) {
            baseActivity.moveActivity(LoginActivity.class, null, true);
        } else {
            // Without a BaseActivity, the login screen is started directly and the given activity
            // is finished, so activity must be non-null on this path.
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            activity.finish();
        }

    }

}
