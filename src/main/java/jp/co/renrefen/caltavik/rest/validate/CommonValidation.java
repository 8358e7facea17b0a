/*
 * Checks the common header of a response against the request that produced it, and returns false
 * at the first failed check. The request interface ID is mapped to its expected response ID
 * through a paired table. Date and time fields are checked by MyValidation, and the unique ID must
 * equal the one sent. The from/to codes must be "WB"/"SA". A result_code of "0" also needs
 * caused_by "00", "1" passes with any caused_by, and any other code fails.
 */
package jp.co.renrefen.caltavik.rest.validate;

import jp.co.renrefen.caltavik.rest.data.CommonResponse;
import jp.co.renrefen.caltavik.util.MyValidation;

//---------------------------------------------------------------------------
public class CommonValidation {
    /**
     * Used for the format checks on the date fields and on the millisecond time fields.
     */
    private MyValidation validation = new MyValidation();

    // 共通部分確認
    public boolean validate(String reqifid, String unique_id, CommonResponse res) {
        // 所定インタフェースID
        String[] ifid = {
                "REQ_E03YC04T", "RES_E03YC04T",
                "REQ_A01MQ04E", "RES_A01MQ04E",
                "REQ_D02HB03D", "RES_D02HB03D",
                "REQ_P02TC02E", "RES_P02TC02E"
        };

        // 所定インタフェースID判定
        if (reqifid == null) {
            return false;
        }
        String resifid = null;
        // Request IDs sit at even indices, each followed by its response ID. Stepping by 2 and
        // reading i + 1 maps "REQ_A01MQ04E" to "RES_A01MQ04E". An unlisted request ID leaves
        // resifid null.
        for (int i = 0; i < ifid.length; i += 2) {
            if (reqifid.equals(ifid[i])) {
                resifid = ifid[i + 1];
                break;
            }
        }

        // When resifid is null, equals(null) is false, so an unlisted request ID fails here
        // whatever the response says.
        if (res.ifid_res == null || !res.ifid_res.equals(resifid)) {
            // インタフェースID不正
            return false;
        }
        if (!validation.isDate(res.sys_date)) {
            // システム日付不正
            return false;
        }
        if (!validation.isTimeMs(res.sys_time)) {
            // システム時刻不正
            return false;
        }
        if (!res.unique_id.equals(unique_id)) {
            // 整理番号不正
            return false;
        }
        if (!validation.isDate(res.eai_date)) {
            // EAI依頼日不正
            return false;
        }
        if (!validation.isTimeMs(res.eai_time)) {
            // EAI依頼時刻不正
            return false;
        }
        if (!res.connect_from.equals("WB")) {
            // 接続元システムコード不正
            return false;
        }
        if (!res.connect_to.equals("SA")) {
            // 接続先システムコード不正
            return false;
        }
        // A result_code of "1" is accepted without looking at caused_by.
        if (res.result_code.equals("0")) {
            // 正常
            if (!res.caused_by.equals("00")) {
                // エラー発生箇所不正
                return false;
            }
        } else if (!res.result_code.equals("1")) {
            // 所定外
            return false;
        }
        return true;
    }
}
//---------------------------------------------------------------------------
