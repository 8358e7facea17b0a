/*
 * Builds the common header entity attached to each request. It copies the interface ID as given,
 * takes the current date and time strings and the app version and user agent from a new
 * ConnectionDataUtil, and adds a fresh random UUID. The from/to system codes "SA" and "WB" and the
 * stub ID "001" are fixed, and the connect mode is reduced to "H" or "S".
 */
package jp.co.renrefen.caltavik.rest.util;

import android.content.Context;

import java.util.UUID;

import jp.co.renrefen.caltavik.rest.model.CommonEntity;
import jp.co.renrefen.caltavik.util.ConnectionDataUtil;

//---------------------------------------------------------------------------
public class CommonDataUtil {
    /**
     * Kept only so that each makeCommonEntity call can build its own ConnectionDataUtil from it.
     */
    private Context context;

    // コンストラクタ
    public CommonDataUtil(Context context) {
        this.context = context;
    }

    // 共通部Entity作成
    public CommonEntity makeCommonEntity(String ifid, String connectMode) {
        // 共通部Entity作成
        CommonEntity commonEntity = new CommonEntity();

        // 接続関連のデータユーティリティ
        ConnectionDataUtil connectionDataUtil = new ConnectionDataUtil(context);

        // 接続モード判定（"H"以外は"S"）
        String _connectMode = "S";
        // Only the exact string "H" selects "H". Null, "h" or any other value falls back to "S".
        if (connectMode != null && connectMode.equals("H")) {
            _connectMode = "H";
        }

        // 共通部Entityの各項目データセット
        commonEntity.ifid_req = ifid;                                               // インタフェースID
        commonEntity.sys_date = connectionDataUtil.getTimeFormat("yyyyMMdd");       // システム日付
        // The pattern yields nine digits: hours, minutes, seconds and milliseconds.
        commonEntity.sys_time = connectionDataUtil.getTimeFormat("HHmmssSSS");      // システム時間
        // A new random UUID is made on each call. The caller needs this value later as the
        // unique_id argument of CommonValidation.validate.
        commonEntity.unique_id = UUID.randomUUID().toString();                      // 整理番号
        commonEntity.app_version = connectionDataUtil.getApplicationVersion();      // アプリVer
        commonEntity.user_agent = connectionDataUtil.getUserAgent();                // ブラウザ種別
        // These codes are the reverse of what CommonValidation expects in a response, which is
        // from "WB" to "SA".
        commonEntity.connect_from = "SA";                                           // 接続元システムコード
        commonEntity.connect_to = "WB";                                             // 接続先システムコード
        commonEntity.connect_mode = _connectMode;                                   // 接続モード
        commonEntity.stub_id = "001";                                               // スタブID
        return commonEntity;
    }
}
//---------------------------------------------------------------------------
