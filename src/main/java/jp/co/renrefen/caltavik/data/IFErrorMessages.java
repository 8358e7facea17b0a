/*
 * Turns a failed API response into a message for the user. getErrorText picks an error table by
 * the response's ifid_res value, scans that table for the first row whose web error code matches,
 * and returns the text of that row's string resource. Each table is built fresh by a private list
 * method on every lookup, so the order of rows decides which one wins when a code repeats. A
 * successful lookup also recomputes a maintenance flag, which for a small set of codes is saved to
 * preferences, and one response id can raise an out-of-time flag. Callers read both flags through
 * isMaintainError and isOutoftimeError, and getWebErrorCode formats the raw code without using any
 * table.
 */
package jp.co.renrefen.caltavik.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.rest.data.CommonResponse;
import jp.co.renrefen.caltavik.util.PreferenceUtil;

/**
 * APIのエラーをエラーコードと照らし合わせ、エラーメッセージを取得
 */
public class IFErrorMessages {

    /**
     * The API response being interpreted. getErrorText reads its ifid_res, web_error_code and
     * eai_detail_code, and getWebErrorCode reads web_error_code. Both methods dereference it
     * directly, so it must be non-null before either is called.
     */
    private CommonResponse commonResponse;
    /**
     * Used to turn string resource ids into text and to open PreferenceUtil when a maintenance
     * code is matched. It is held for the life of this object and is never reassigned.
     */
    private Context context;
    /**
     * Holds the result of the last successful match in getErrorText. It is true only when the
     * matched row's code is in the checkIskMaintain set. A later call that matches a
     * non-maintenance row sets it back to false, while a call that ends with null leaves it as it
     * was.
     */
    private boolean isMaintain;
    /**
     * Raised by getErrorText when the same-day loan response carries one particular detail code.
     * Nothing in this class clears it after construction, so once true it stays true for this
     * instance across later lookups.
     */
    private boolean isOutoftime;

    /**
     * Stores the response and context and starts both flags at false, so isMaintainError and
     * isOutoftimeError report false until getErrorText has run. No lookup happens here; all the
     * work waits for getErrorText.
     */
    public IFErrorMessages(CommonResponse commonResponse, Context context) {
        this.commonResponse = commonResponse;
        this.context = context;
        this.isMaintain = false;
        this.isOutoftime = false;
    }

    /**
     * APIのエラーをエラーコードと照らし合わせ、エラーメッセージを取得
     * @return エラーメッセージ（該当なしの場合は null）
     */
    public String getErrorText() {
        // A response without an interface id cannot be tied to any table, so the method returns
        // before any flag or preference is touched.
        if (commonResponse.ifid_res == null) {
            return null;
        }
        // Stays null unless one of the ifid_res comparisons below matches. The checks are separate
        // ifs rather than an else-if chain, but every key string differs, so at most one of them
        // assigns the table. A response id outside this set leaves it null, and the guard after
        // the chain then returns null.
        List<IFErrors> ifErrors = null;
        //クレジットカード登録
        if (commonResponse.ifid_res.equals("RES_E03YC04T")) {
            // Credit-card registration id. The table built for it has no ES_F06KA01I-002 or
            // ES_F06KA01I-801 rows, so a response with either code gets no message here.
            ifErrors = getErrorListEntryCredit();
        }
        //ダッシュボード
        if (commonResponse.ifid_res.equals("RES_D02HB03D")) {
            // Dashboard id. Its table holds both D02HB03D-908 and ES_F06KA01I-002, which
            // checkIskMaintain treats as maintenance, so a lookup under this id may write the
            // maintenance preference.
            ifErrors = getErrorListDashBoard();
        }
        //郵便番号
        if (commonResponse.ifid_res.equals("RES_Z01PC02E")) {
            // Postal-code id. Its table holds only four rows and no numbered 9xx codes, so a
            // response coded Z01PC02E-901, for example, finds no row and yields null.
            ifErrors = getErrorListPostCode();
        }
        //ATM申し込み
        if(commonResponse.ifid_res.equals("RES_A01MQ04E")){
            // ATM QR id. A01MQ04E-908 from this table is one of the codes that sets the
            // maintenance flag.
            ifErrors = getErrorListAtmQR();
        }
        //入会申し込み日の取得
        if(commonResponse.ifid_res.equals("RES_S10NN04R")) {
            // Membership-application date id. Every row in its table maps to IF_ERROR_SYSTEM, so
            // any match here gets the raw web error code appended in the loop below.
            ifErrors = getErrorListEntryCreditDate();
        }
        //インストール日の取得
        if(commonResponse.ifid_res.equals("RES_I05LD02E")) {
            // Install-date id. As in the application-date table, all of its rows resolve to
            // IF_ERROR_SYSTEM and therefore to a message with the code appended.
            ifErrors = getErrorListInstallDate();
        }
        //クレヒク増枠申し込み日の取得
        if(commonResponse.ifid_res.equals("RES_I06EU02R")){
            // Limit-increase date id. Its table mixes ES_ codes 201 to 203 with EG_ codes 502 and
            // 602, and all of them resolve to IF_ERROR_SYSTEM.
            ifErrors = getErrorListIncreaseDate();
        }
        //デバイス認証
        if(commonResponse.ifid_res.equals("RES_D01VA02H")){
            // Device-authentication id. D01VA02H-908 from this table is in the maintenance set.
            ifErrors = getErrorListDeviceAuth();
        }
        //SMS設定
        if(commonResponse.ifid_res.equals("RES_S01SN04E")){
            // SMS-setting id. Its EG_S01SN04E-001 row shows an SMS maintenance text, but that code
            // is not in checkIskMaintain, so matching it leaves the maintenance flag false.
            ifErrors = getErrorListSmsNotice();
        }
        //IVRコールの登録
        if(commonResponse.ifid_res.equals("RES_I01RC02L")){
            // IVR-call id. Like the SMS table, it has its own maintenance-text row that leaves the
            // maintenance flag false.
            ifErrors = getErrorListIvrCall();
        }
        //OTP認証
        if(commonResponse.ifid_res.equals("RES_O01PA02H")){
            // OTP-authentication id. Its table follows the same layout of shared system rows and
            // 9xx codes as the device-authentication table, keyed by O01PA02H, but without the
            // extra EG_ row.
            ifErrors = getErrorListOtpAuth();
        }
        //送信電文のサーバ編時刻応答
        if(commonResponse.ifid_res.equals("RES_L03NN04R")){
            // Server-time id. Its four rows all resolve to IF_ERROR_SYSTEM, including an EG_ row
            // numbered 301.
            ifErrors = getErrorListTodayTimeDate();
        }
        //連携口座設定
        if(commonResponse.ifid_res.equals("RES_T10ND05Y")){
            // Linked-account display id. Besides the shared rows, its table carries seven
            // business-error codes, each mapped to its own resource.
            ifErrors = getErrorListDispTransfer();
        }
        //即日融資予約
        if(commonResponse.ifid_res.equals("RES_T10NE07N")){
            // Same-day loan reservation id. The table is chosen first, and the detail code is then
            // checked on its own.
            ifErrors = getErrorListTransferLoan();
            // The out-of-time flag depends only on eai_detail_code, not on web_error_code. It is
            // set before the table scan, so it becomes true even when no row matches and the
            // method goes on to return null.
            if (commonResponse.eai_detail_code.equals("01FGE2026")) {
                isOutoftime = true;
            }
        }
        //最低振込金額
        if(commonResponse.ifid_res.equals("RES_P05TA04T")){
            // Minimum-transfer-amount id. P05TA04T-908 from this table is in the maintenance set,
            // and the table's only shared system row is ES_F06KA01I-901.
            ifErrors = getErrorListMinAmount();
        }
        //message取得
        if(commonResponse.ifid_res.equals("RES_N10ND06Y")){
            // Push-message id. Its table has the usual 9xx layout, with only the 901 system row in
            // front of it.
            ifErrors = getErrorListPrivatePushMessage();
        }
        //属性情報照会
        if(commonResponse.ifid_res.equals("RES_A07EI05Y")){
            // Attribute-inquiry id. The 908 row here shows the scheduled-maintenance text but is
            // not in the maintenance set, so matching it sets the flag to false.
            ifErrors = getErrorListAttributeInquiry();
        }
        //属性情報変更
        if(commonResponse.ifid_res.equals("RES_A07EU04E")){
            // Attribute-change id. Its table adds a single business row, EG_A07EU04E-001, ahead of
            // the parameter-check rows.
            ifErrors = getErrorListAttributeChange();
        }
        //預入可能額照会
        if(commonResponse.ifid_res.equals("RES_D05TI05Y")){
            // Deposit-available inquiry id. Its table is one of two that hold several
            // ES_F06KA01I-802 rows, which the loop tells apart by eai_detail_code.
            ifErrors = getErrorListDepositInquiry();
        }
        //当日往済残照会
        if(commonResponse.ifid_res.equals("RES_B05EI05Y")){
            // Balance-inquiry id. Its 802 rows are the same as the deposit table's, so both
            // responses resolve detail codes the same way.
            ifErrors = getErrorListBalanceInquiry();
        }
        //選択済銀行口座一覧
        if(commonResponse.ifid_res.equals("RES_U02DB02K")){
            // Selected-bank-account list id. Its table has two business rows, with no
            // ES_F06KA01I-002 or ES_F06KA01I-801 rows.
            ifErrors = getErrorListUsedBank();
        }
        //取扱い銀行名検索
        if (commonResponse.ifid_res.equals("RES_S04HB02K")) {
            // Bank-name search id. Its table has only three rows, none numbered 9xx, so any 9xx
            // code returns null for this response.
            ifErrors = getErrorListSearchBank();
        }
        //オンライン返済
        if (commonResponse.ifid_res.equals("RES_P05YE03Y")) {
            // Online-repayment id. Its business rows reuse the online-repayment resources of the
            // inquiry tables.
            ifErrors = getErrorListPaymentEntry();
        }
        //銀行支店名検索
        if (commonResponse.ifid_res.equals("REQ_B02KS04H")) {
            // This key and the next start with REQ_ rather than RES_ and are compared the same
            // literal way, so ifid_res must carry exactly that prefix for these tables to be
            // found.
            ifErrors = getErrorListSearchBankBranch();
        }
        //連携口座設定
        if (commonResponse.ifid_res.equals("REQ_T06RA05T")) {
            // Transfer-account registration id. Unlike most tables, its 907 row maps to
            // IF_ERROR_LOGIN_SERVICE.
            ifErrors = getErrorListTransferAccountRegistration();
        }

        // Reached when ifid_res matches none of the keys above. On this path neither flag nor the
        // preference changes, because the out-of-time check sits inside a branch that did not run.
        if (ifErrors == null) {
            return null;
        }

        // Scans rows in insertion order and stops at the first usable match. Detail codes are
        // compared only for 802 rows, so where several rows share a code, as in the 902 and 903
        // groups, the earliest row with non-empty text always wins. For example, a D02HB03D-903
        // response with any detail code returns the first 903 row's IF_ERROR_LOGIN_SERVICE text.
        for (IFErrors e: ifErrors) {
            // String.equals is case-sensitive and is called on the row's code. A null response
            // code equals no row, so the loop then runs to the end and returns null.
            if (e.web_error_code.equals(commonResponse.web_error_code)) {
                // The resource is resolved before the 802 and empty-text checks, so every row
                // whose code matches causes a getString call, even a row that is skipped
                // afterwards.
                String errText = context.getString(e.errortext);
                //システムエラーの場合は、エラーコードをエラー文言に付与
                if (e.errortext == R.string.IF_ERROR_SYSTEM) {
                    String web_error_code = "";
                    if (commonResponse.web_error_code != null) {
                        web_error_code = commonResponse.web_error_code;
                    }
                    // Appends the code between full-width parentheses. A match on ES_S10NN04R-201,
                    // for example, gives the system text followed by （ES_S10NN04R-201）.
                    errText = errText + "（" + web_error_code + "）";
                }
                // ES_F06KA01I-802 rows are told apart by detail code: a row is used only when its
                // eai_detail_code equals the response's. The check comes after the text is built,
                // so it has no effect on the suffix step above.
                if (e.web_error_code.equals("ES_F06KA01I-802")) {
                    // Called on the row's value, so a null detail code in the response simply
                    // fails the match instead of throwing.
                    if (e.eai_detail_code.equals(commonResponse.eai_detail_code)) {
                        if (!TextUtils.isEmpty(errText)) {
                            // As on the general path, the maintenance flag is recomputed from this
                            // row. No 802 code is in the maintenance set, so it becomes false
                            // here.
                            isMaintain = saveMaintainData(e);
                            return errText;
                        }
                    }
                    // Moves to the next row whenever an 802 row's detail code differs or its text
                    // is empty, so the remaining 802 rows are tried in order. For example, detail
                    // 01FGE0633 misses the first 802 row (01FGE0515), matches the second and
                    // returns the REPAYMENT_2 text. A detail code absent from every 802 row runs
                    // off the end and returns null.
                    continue;
                }
                // A row whose resource resolves to an empty string is passed over, so a later row
                // with the same code can supply the text.
                if (!TextUtils.isEmpty(errText)) {
                    // The maintenance flag is recomputed from the matched row just before
                    // returning, so after a non-null result it always describes that result.
                    isMaintain = saveMaintainData(e);
                    return errText;
                }
            }
        }

        // No row matched with usable text. isMaintain keeps its value from before this call,
        // though isOutoftime may already have been raised above.
        return null;
    }

    /**
     * Saves the maintenance state for rows in the checkIskMaintain set and reports whether it did;
     * getErrorText stores the result in isMaintain.
     */
    private boolean saveMaintainData(IFErrors e) {

        // A row outside the maintenance set returns false without opening preferences, so ordinary
        // errors leave the stored value alone.
        if(!checkIskMaintain(e)){
            return false;
        }

        // A new PreferenceUtil is created on each call from the held context; nothing is cached
        // between lookups.
        PreferenceUtil prefs = new PreferenceUtil(context);
        // Only true is written here, and this class has no path that writes false to this
        // preference.
        prefs.setPrefSettingBoolean(R.string.pref_boolean_is_maintain, true);

        return true;
    }

    /**
     * Decides which matched codes count as maintenance by exact comparison with five fixed codes.
     * It looks only at the row's web error code, never at its detail code or its resource.
     */
    private boolean checkIskMaintain(IFErrors e){
        // The shared ES_F06KA01I-002 row appears in many tables: dashboard, ATM QR, device
        // authentication, SMS, IVR, OTP, linked-account display, same-day loan, attribute inquiry
        // and attribute change. Matching it sets the flag under any of those ids.
        if (e.web_error_code.equals("ES_F06KA01I-002")) {
            return true;
        }
        // Only four per-interface 908 codes are listed: dashboard, device authentication, ATM QR
        // and minimum amount. The 908 rows of other tables, such as E03YC04T-908, still show the
        // scheduled-maintenance text but set the flag to false.
        if (e.web_error_code.equals("D02HB03D-908")) {
            return true;
        }
        if (e.web_error_code.equals("D01VA02H-908")) {
            return true;
        }
        if (e.web_error_code.equals("A01MQ04E-908")) {
            return true;
        }
        if (e.web_error_code.equals("P05TA04T-908")) {
            return true;
        }
        // Any other code, including the 802 detail-code rows and every business error, is not
        // treated as maintenance.
        return false;
    }

    /**
     * Meaningful only once getErrorText has returned a message; before the first call it holds the
     * constructor's false.
     */
    public boolean isMaintainError() {
        return isMaintain;
    }

    /**
     * Reports whether getErrorText has seen the same-day loan response with the matching detail
     * code on this instance. It does not depend on a message having been found.
     */
    public boolean isOutoftimeError() {
        return isOutoftime;
    }


    /**
     * Formats the raw web error code for display without using any table, so it works for every
     * response, whether a row matched or not.
     */
    public String getWebErrorCode() {
        // A missing code yields an empty string rather than null, so callers can concatenate the
        // result directly.
        String webErrorCode = "";
        if (commonResponse.web_error_code != null) {
            // Uses ASCII parentheses and a label, unlike the full-width suffix that getErrorText
            // adds. For example, code D02HB03D-901 gives "( エラーコード : D02HB03D-901 )".
            webErrorCode = "( エラーコード : " + commonResponse.web_error_code + " )";
        }
        return webErrorCode;
    }


    /**
     * Builds the credit-card registration table. Every call returns a new list, so getErrorText
     * rebuilds the whole table on each lookup and lookups share no state.
     */
    private List<IFErrors> getErrorListEntryCredit() {

        List<IFErrors> list = new ArrayList<IFErrors>();
        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        // The shared 901 system row sits ahead of the interface-specific rows. Its position
        // matters only among rows with the same code, since matching compares whole codes.
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        // EG_E03YC04T-001 has its own maintenance text but is not in checkIskMaintain, so matching
        // it sets the flag to false.
        list.add(new IFErrors("EG_E03YC04T-001", "00", "         ", R.string.IF_ERROR_SERVER_MAINTENANCE_ENTRYCREDIT));
        // EG_E03YC04T-002 and the E03YC04T-901 row below both resolve to IF_ERROR_FORM_ERROR, so
        // two different codes show the same text.
        list.add(new IFErrors("EG_E03YC04T-002", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("E03YC04T-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("E03YC04T-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("E03YC04T-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("E03YC04T-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("E03YC04T-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // The 904 code has one row here, so it yields IF_ERROR_CANNOT_HANDLE whatever detail code
        // comes with it. The pattern-like string in this row is never evaluated as a pattern by
        // this class.
        list.add(new IFErrors("E03YC04T-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("E03YC04T-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("E03YC04T-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("E03YC04T-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("E03YC04T-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("E03YC04T-909", null, null, R.string.IF_ERROR_LOGINID_NOT_REGISTERD));

        // This table maps its 909 row to IF_ERROR_LOGINID_NOT_REGISTERD, while the dashboard table
        // maps the same position to IF_ERROR_LOGIN_IDPW.
        return list;
    }


    /**
     * Builds the dashboard table: all four shared system rows, then the D02HB03D rows, then a
     * trailing EG_D02HB03D-001 row that asks for a retry.
     */
    private List<IFErrors> getErrorListDashBoard() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        // Maintenance row whose code is in checkIskMaintain, so matching it saves the maintenance
        // preference. The pattern-like value in it is not read by getErrorText.
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        // This 801 row carries nulls for its extra values. getErrorText reads a row's detail code
        // only for 802 rows, so these nulls are never dereferenced.
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        // ES_F06KA01I-801 and ES_F06KA01I-901 both resolve to IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE,
        // so the two codes show the same text.
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("D02HB03D-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("D02HB03D-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("D02HB03D-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("D02HB03D-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("D02HB03D-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // A D02HB03D-904 response matches this row whatever its detail code, because only 802 rows
        // compare detail codes.
        list.add(new IFErrors("D02HB03D-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("D02HB03D-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("D02HB03D-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("D02HB03D-907", "00", "         ", R.string.IF_ERROR_LOGIN_SERVICE));
        // API停止
        list.add(new IFErrors("D02HB03D-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("D02HB03D-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // 送信パラメータチェックエラー（通信エラー）
        list.add(new IFErrors("EG_D02HB03D-001", "00", "000000000", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));

        // Matching is by code alone except for 802, so the order inside this list matters only for
        // repeated codes such as the 902 and 903 groups.
        return list;
    }

    /**
     * Builds the postal-code table: two shared system rows and two EG_ rows, one for a parameter
     * error and one for a search that found nothing.
     */
    private List<IFErrors> getErrorListPostCode() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("EG_Z01PC02E-001", "00", "         ", R.string.IF_ERROR_FORM_ERROR));
        // 郵便番号検索エラー
        list.add(new IFErrors("EG_Z01PC02E-002", "00", "         ", R.string.IF_ERROR_POSTSEARCH_NOT_FOUND));

        // With no 9xx rows in this table, login or lock codes sent with a postal-code response
        // produce null.
        return list;
    }

    /**
     * Builds the ATM QR table. It has no ES_F06KA01I-001 row, so that code returns null for ATM
     * responses, unlike in the dashboard table.
     */
    private List<IFErrors> getErrorListAtmQR() {

        List<IFErrors> list = new ArrayList<IFErrors>();
        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        // Same 801 row as in the dashboard table; its nulls are harmless because the detail code
        // is read only for 802 rows.
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("A01MQ04E-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("A01MQ04E-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("A01MQ04E-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("A01MQ04E-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("A01MQ04E-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // A single 904 row again catches A01MQ04E-904 with any detail code.
        list.add(new IFErrors("A01MQ04E-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("A01MQ04E-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("A01MQ04E-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("A01MQ04E-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("A01MQ04E-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("A01MQ04E-909", null, null, R.string.IF_ERROR_LOGINID_NOT_REGISTERD));

        // As in the credit-card table, its 909 row here maps to IF_ERROR_LOGINID_NOT_REGISTERD
        // rather than to the ID/password text.
        return list;
    }

    /**
     * Builds the application-date table. Every row resolves to IF_ERROR_SYSTEM, so the loop
     * appends the matched code to the text for all of them.
     */
    private List<IFErrors> getErrorListEntryCreditDate() {

        List<IFErrors> list = new ArrayList<IFErrors>();

        // システム（ステータスコードが201から203）
        list.add(new IFErrors("ES_S10NN04R-201", "00", "         ", R.string.IF_ERROR_SYSTEM));
        // The ES_ rows 201 to 203 each need their own entry, because codes are compared whole and
        // not as ranges.
        list.add(new IFErrors("ES_S10NN04R-202", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_S10NN04R-203", "00", "         ", R.string.IF_ERROR_SYSTEM));
        // システム（ステータスコードが500-600）
        list.add(new IFErrors("EG_S10NN04R-501", "00", "         ", R.string.IF_ERROR_SYSTEM));
        // EG_S10NN04R-501 and EG_S10NN04R-601 show the same system text, told apart only by the
        // code the loop appends.
        list.add(new IFErrors("EG_S10NN04R-601", "00", "         ", R.string.IF_ERROR_SYSTEM));

        // No shared ES_F06KA01I rows appear here, so those system codes return null for this
        // response id.
        return list;
    }

    /**
     * Builds the install-date table, with three ES_ rows and no EG_ rows.
     */
    private List<IFErrors> getErrorListInstallDate() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システム（ステータスコードが201から203）
        list.add(new IFErrors("ES_I05LD02E-201", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_I05LD02E-202", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_I05LD02E-203", "00", "         ", R.string.IF_ERROR_SYSTEM));

        // As with the application-date table, every row here gets the code appended, e.g.
        // （ES_I05LD02E-202）.
        return list;

    }

    /**
     * Builds the limit-increase date table: three ES_ rows plus EG_ rows 502 and 602, all
     * resolving to IF_ERROR_SYSTEM.
     */
    private List<IFErrors> getErrorListIncreaseDate() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システム（ステータスコードが201から203）
        list.add(new IFErrors("ES_I06EU02R-201", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_I06EU02R-202", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_I06EU02R-203", "00", "         ", R.string.IF_ERROR_SYSTEM));
        // システム（ステータスコードが500-600）
        list.add(new IFErrors("EG_I06EU02R-502", "00", "         ", R.string.IF_ERROR_SYSTEM));
        // Both EG_ rows share one resource, so only the appended code shows which one occurred.
        list.add(new IFErrors("EG_I06EU02R-602", "00", "         ", R.string.IF_ERROR_SYSTEM));

        return list;

    }

    /**
     * Builds the device-authentication table. After the shared system rows it adds
     * EG_D01VA02H-001, which maps to a message about logging in on one's own device.
     */
    private List<IFErrors> getErrorListDeviceAuth() {

        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        // Matching this row under the device-authentication id saves the maintenance preference,
        // as in every table that contains it.
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 申込み中にも関わらず、他デバイス・端末で遷移を試みた場合
        list.add(new IFErrors("EG_D01VA02H-001", "00", "         ", R.string.IF_ERROR_DEVICEAUTH_FEW_LOGIN_OWNDEVICE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("D01VA02H-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("D01VA02H-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("D01VA02H-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("D01VA02H-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("D01VA02H-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // The 904 row follows the same code-only match as in the other tables.
        list.add(new IFErrors("D01VA02H-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("D01VA02H-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("D01VA02H-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("D01VA02H-907", "00", "         ", R.string.IF_ERROR_LOGIN_SERVICE));
        // API停止
        list.add(new IFErrors("D01VA02H-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("D01VA02H-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // Its 907 row maps to IF_ERROR_LOGIN_SERVICE, as in the dashboard table, and its 908 row
        // is one of the four listed maintenance codes.
        return list;
    }

    /**
     * Builds the SMS-setting table: the four shared system rows, two SMS-specific EG_ rows, then
     * the usual 9xx rows.
     */
    private List<IFErrors> getErrorListSmsNotice() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // システムエラー（APIサーバ）
        list.add(new IFErrors("EG_S01SN04E-001", "00", "         ", R.string.IF_ERROR_SMS_NOTICE_MAINTAIN));
        // EG_S01SN04E-002 resolves to an SMS-specific error text. Like the -001 row above it, it
        // does not set the maintenance flag.
        list.add(new IFErrors("EG_S01SN04E-002", "00", "         ", R.string.IF_ERROR_SMS_NOTICE_ERROR)); //予期しないエラー

        // 送信パラメータチェックエラー
        list.add(new IFErrors("S01SN04E-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("S01SN04E-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("S01SN04E-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("S01SN04E-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("S01SN04E-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // S01SN04E-904 maps to IF_ERROR_CANNOT_HANDLE whatever detail code comes with it.
        list.add(new IFErrors("S01SN04E-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("S01SN04E-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("S01SN04E-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("S01SN04E-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("S01SN04E-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("S01SN04E-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // The S01SN04E-908 row shows the scheduled-maintenance text, but its code is not in
        // checkIskMaintain, so matching it sets the flag to false.
        return list;
    }

    /**
     * Builds the IVR-call table, with the same shape as the SMS table but I01RC02L codes and
     * IVR-specific EG_ texts.
     */
    private List<IFErrors> getErrorListIvrCall() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // システムエラー
        list.add(new IFErrors("EG_I01RC02L-001", "00", "         ", R.string.IF_ERROR_IVR_CALL_MAINTAIN));
        // EG_I01RC02L-002 maps to the IVR error text; neither IVR EG_ row sets the maintenance
        // flag.
        list.add(new IFErrors("EG_I01RC02L-002", "00", "         ", R.string.IF_ERROR_IVR_CALL_ERROR)); //予期しないエラー

        // 送信パラメータチェックエラー
        list.add(new IFErrors("I01RC02L-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("I01RC02L-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("I01RC02L-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("I01RC02L-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("I01RC02L-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        list.add(new IFErrors("I01RC02L-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("I01RC02L-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("I01RC02L-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("I01RC02L-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("I01RC02L-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("I01RC02L-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // I01RC02L-908 is not a listed maintenance code either, so an IVR response never sets the
        // flag through its own 908.
        return list;
    }

    /**
     * Builds the OTP-authentication table: the four shared system rows, then O01PA02H 9xx rows
     * with no EG_ row.
     */
    private List<IFErrors> getErrorListOtpAuth() {

        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("O01PA02H-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("O01PA02H-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("O01PA02H-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("O01PA02H-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("O01PA02H-903", "40" ,"01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("O01PA02H-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // O01PA02H-904 is matched by code alone, like every non-802 row.
        list.add(new IFErrors("O01PA02H-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("O01PA02H-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("O01PA02H-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("O01PA02H-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("O01PA02H-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("O01PA02H-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // The O01PA02H-908 row shows the scheduled-maintenance text without setting the
        // maintenance flag.
        return list;
    }

    /**
     * Builds the server-time table. All four rows resolve to IF_ERROR_SYSTEM, so each gets the
     * code appended in the loop.
     */
    private List<IFErrors> getErrorListTodayTimeDate() {

        List<IFErrors> list = new ArrayList<IFErrors>();

        // システム（ステータスコードが201から203）
        list.add(new IFErrors("ES_L03NN04R-201", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_L03NN04R-202", "00", "         ", R.string.IF_ERROR_SYSTEM));
        list.add(new IFErrors("ES_L03NN04R-203", "00", "         ", R.string.IF_ERROR_SYSTEM));
        // The EG_ row numbered 301 is the only EG_ entry here and still uses the system text with
        // the code appended.
        list.add(new IFErrors("EG_L03NN04R-301", "00", "         ", R.string.IF_ERROR_SYSTEM));

        // No shared ES_F06KA01I rows appear, so those codes return null for a server-time
        // response.
        return list;
    }

    /**
     * Builds the linked-account display table: the shared system rows, seven business rows with
     * their own texts, then the T10ND05Y 9xx rows.
     */
    private List<IFErrors> getErrorListDispTransfer() {

        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // business error
        list.add(new IFErrors("EG_T10ND05Y-001", "00", "", R.string.IF_ERROR_DISP_TRANSFER_001));
        // The business rows use an empty string where other rows use blanks. That value is
        // compared only for 802 rows, so it does not change how these codes match.
        list.add(new IFErrors("EG_T10ND05Y-002", "00", "", R.string.IF_ERROR_DISP_TRANSFER_002));
        list.add(new IFErrors("EG_T10ND05Y-003", "00", "", R.string.IF_ERROR_DISP_TRANSFER_003));
        list.add(new IFErrors("EG_T10ND05Y-004", "00", "", R.string.IF_ERROR_DISP_TRANSFER_004));
        list.add(new IFErrors("EG_T10ND05Y-005", "00", "", R.string.IF_ERROR_DISP_TRANSFER_005));
        list.add(new IFErrors("EG_T10ND05Y-006", "00", "", R.string.IF_ERROR_DISP_TRANSFER_006));
        list.add(new IFErrors("EG_T10ND05Y-007", "00", "", R.string.IF_ERROR_DISP_TRANSFER_007));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("T10ND05Y-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("T10ND05Y-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("T10ND05Y-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("T10ND05Y-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("T10ND05Y-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // T10ND05Y-904 maps to IF_ERROR_CANNOT_HANDLE for any detail code.
        list.add(new IFErrors("T10ND05Y-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("T10ND05Y-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("T10ND05Y-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("T10ND05Y-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("T10ND05Y-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("T10ND05Y-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // Its 908 row does not set the maintenance flag, while the shared ES_F06KA01I-002 row
        // above does.
        return list;
    }

    /**
     * Builds the same-day loan table. The out-of-time flag for this id is decided in getErrorText
     * from the detail code, not from any row here.
     */
    private List<IFErrors> getErrorListTransferLoan() {

        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // business error
        list.add(new IFErrors("EG_T10NE07N-001", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_001));
        // Business rows 001 to 007 each resolve to a distinct TRANSFER_LOAN resource, so the shown
        // text tells apart all seven codes.
        list.add(new IFErrors("EG_T10NE07N-002", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_002));
        list.add(new IFErrors("EG_T10NE07N-003", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_003));
        list.add(new IFErrors("EG_T10NE07N-004", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_004));
        list.add(new IFErrors("EG_T10NE07N-005", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_005));
        list.add(new IFErrors("EG_T10NE07N-006", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_006));
        list.add(new IFErrors("EG_T10NE07N-007", "00", "", R.string.IF_ERROR_TRANSFER_LOAN_007));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("T10NE07N-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("T10NE07N-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("T10NE07N-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("T10NE07N-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("T10NE07N-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // T10NE07N-904 maps to IF_ERROR_CANNOT_HANDLE whatever detail code comes with it.
        list.add(new IFErrors("T10NE07N-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("T10NE07N-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("T10NE07N-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("T10NE07N-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("T10NE07N-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("T10NE07N-909", null, null, R.string.IF_ERROR_LOGIN_IDPW));

        // A matched row here can return a message while the out-of-time flag is also raised, since
        // the two are decided separately.
        return list;
    }

    /**
     * Builds the minimum-amount table. Its only shared system row is ES_F06KA01I-901, and its 908
     * row is in the maintenance set.
     */
    private List<IFErrors> getErrorListMinAmount() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 宛先情報未登録メッセージ
        list.add(new IFErrors("EG_P05TA04T-001", "00", "         ", R.string.IF_ERROR_MIN_AMOUNT_001));
        // 連携メッセージ
        list.add(new IFErrors("EG_P05TA04T-002", "00", "         ", R.string.IF_ERROR_MIN_AMOUNT_002));
        // EG_P05TA04T-002 and EG_P05TA04T-003 share the same text resource, so the two codes look
        // the same to the user.
        list.add(new IFErrors("EG_P05TA04T-003", "00", "         ", R.string.IF_ERROR_MIN_AMOUNT_002));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("P05TA04T-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("P05TA04T-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("P05TA04T-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("P05TA04T-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("P05TA04T-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // P05TA04T-904 is matched by code alone.
        list.add(new IFErrors("P05TA04T-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("P05TA04T-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("P05TA04T-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("P05TA04T-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("P05TA04T-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("P05TA04T-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 909 row carries a fixed detail code, but since detail codes are compared only for
        // 802 rows, P05TA04T-909 matches with any detail code.
        return list;
    }

    /**
     * Builds the push-message table: the 901 system row followed by the usual N10ND06Y 9xx rows,
     * with no business rows.
     */
    private List<IFErrors> getErrorListPrivatePushMessage() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("N10ND06Y-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("N10ND06Y-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("N10ND06Y-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("N10ND06Y-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("N10ND06Y-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // N10ND06Y-904 maps to IF_ERROR_CANNOT_HANDLE whatever detail code comes with it.
        list.add(new IFErrors("N10ND06Y-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("N10ND06Y-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("N10ND06Y-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("N10ND06Y-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("N10ND06Y-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("N10ND06Y-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // The detail code on its 909 row, as in the minimum-amount table, has no effect on
        // matching.
        return list;
    }

    /**
     * Builds the attribute-inquiry table: all four shared system rows, then A07EI05Y 9xx rows.
     */
    private List<IFErrors> getErrorListAttributeInquiry() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("A07EI05Y-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("A07EI05Y-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("A07EI05Y-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("A07EI05Y-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("A07EI05Y-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // A07EI05Y-904 is matched by code alone.
        list.add(new IFErrors("A07EI05Y-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("A07EI05Y-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("A07EI05Y-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("A07EI05Y-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("A07EI05Y-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("A07EI05Y-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // A07EI05Y-908 is not in the maintenance set, so only the shared ES_F06KA01I-002 row can
        // set the flag for this id.
        return list;
    }

    /**
     * Builds the attribute-change table, with one business row for a change that found no existing
     * address, ahead of the 9xx rows.
     */
    private List<IFErrors> getErrorListAttributeChange() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-001", "00", "         ", R.string.IF_ERROR_SYSTEM_RETRY_REQUEST));
        list.add(new IFErrors("ES_F06KA01I-002", "9[0-9].", null, R.string.IF_ERROR_SYSTEM_MAINTAIN));
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 既存メールアドレスが存在しない場合
        list.add(new IFErrors("EG_A07EU04E-001", "00", "         ", R.string.IF_ERROR_ATTRIBUTE_CHANGE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("A07EU04E-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("A07EU04E-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("A07EU04E-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("A07EU04E-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("A07EU04E-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // A07EU04E-904 maps to IF_ERROR_CANNOT_HANDLE for any detail code.
        list.add(new IFErrors("A07EU04E-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("A07EU04E-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("A07EU04E-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("A07EU04E-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("A07EU04E-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("A07EU04E-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 908 row shows the scheduled-maintenance text without setting the maintenance flag.
        return list;
    }

    /**
     * Builds the deposit-available inquiry table. Its 802 rows are tried in order by detail code,
     * and any 802 response whose detail is not listed yields null.
     */
    private List<IFErrors> getErrorListDepositInquiry() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        // Each 802 row pairs the code with one detail value. For example, a response with detail
        // 01FGE0515 stops at this first row and returns the ONLINE_REPAYMENT_1 text.
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0515", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_1));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0633", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_2));
        // When two 802 rows carry the same detail value, the earlier one wins because the loop
        // returns on its first match.
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0394", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_3));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0479", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_4));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0327", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_5));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0394", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_6));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0161", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_7));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0303", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_8));
        // The 901 row comes after the 802 rows, but codes are compared whole, so this order does
        // not affect 901 matches.
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // business error
        list.add(new IFErrors("EG_D05TI05Y-001", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_SORRY_MESSAGE));
        // The two business rows map to the online-repayment sorry text and to the first
        // online-repayment message.
        list.add(new IFErrors("EG_D05TI05Y-002", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_001));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("D05TI05Y-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("D05TI05Y-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("D05TI05Y-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("D05TI05Y-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("D05TI05Y-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // D05TI05Y-904 is matched by code alone.
        list.add(new IFErrors("D05TI05Y-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("D05TI05Y-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("D05TI05Y-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("D05TI05Y-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("D05TI05Y-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("D05TI05Y-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 909 row matches any detail code, like the other 909 rows that carry a fixed detail
        // value.
        return list;
    }

    /**
     * Builds the balance-inquiry table, with the same 802 rows as the deposit table and B05EI05Y
     * codes elsewhere.
     */
    private List<IFErrors> getErrorListBalanceInquiry() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        // Same first-match rule as in the deposit table: the response's detail code picks one of
        // these rows, and an unlisted detail yields null.
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0515", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_1));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0633", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_2));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0394", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_3));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0479", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_4));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0327", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_5));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0394", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_6));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0161", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_7));
        list.add(new IFErrors("ES_F06KA01I-802", "40", "01FGE0303", R.string.IF_ERROR_SYSTEM_ONLINE_REPAYMENT_8));
        // The 901 row follows the 802 rows without any interaction, since codes are compared
        // whole.
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // business error
        list.add(new IFErrors("EG_B05EI05Y-001", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_SORRY_MESSAGE));
        // The balance table's business rows reuse the same two online-repayment resources as the
        // deposit table.
        list.add(new IFErrors("EG_B05EI05Y-002", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_001));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("B05EI05Y-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("B05EI05Y-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("B05EI05Y-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("B05EI05Y-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("B05EI05Y-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // B05EI05Y-904 maps to IF_ERROR_CANNOT_HANDLE whatever detail code comes with it.
        list.add(new IFErrors("B05EI05Y-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("B05EI05Y-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("B05EI05Y-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("B05EI05Y-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("B05EI05Y-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("B05EI05Y-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 908 row shows the scheduled-maintenance text but is not in the maintenance set.
        return list;
    }

    /**
     * Builds the selected-bank list table: the 901 system row, two business rows, then U02DB02K
     * 9xx rows.
     */
    private List<IFErrors> getErrorListUsedBank() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 対象データが存在しないがユーザ登録が存在する場合
        list.add(new IFErrors("EG_U02DB02K-001", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_SORRY_MESSAGE));
        // 当月の残高を入金済みの場合
        list.add(new IFErrors("EG_U02DB02K-002", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_001));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("U02DB02K-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("U02DB02K-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("U02DB02K-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("U02DB02K-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("U02DB02K-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // U02DB02K-904 is matched by code alone.
        list.add(new IFErrors("U02DB02K-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("U02DB02K-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("U02DB02K-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("U02DB02K-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("U02DB02K-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("U02DB02K-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 909 row matches any detail code, since only 802 rows compare detail codes.
        return list;
    }

    /**
     * Builds the bank-name search table with three rows; two business codes map to the first and
     * second online-repayment messages.
     */
    private List<IFErrors> getErrorListSearchBank() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 対象データが存在しない場合
        list.add(new IFErrors("EG_S04HB02K-001", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_001));
        // 対象データが存在しないがユーザ登録が存在する場合
        list.add(new IFErrors("EG_S04HB02K-002", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_002));

        // Any code outside these three rows, including 9xx codes, returns null for this response
        // id.
        return list;
    }

    /**
     * Builds the online-repayment table, with the 901 system row, two business rows, then P05YE03Y
     * 9xx rows.
     */
    private List<IFErrors> getErrorListPaymentEntry() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // business error
        list.add(new IFErrors("EG_P05YE03Y-001", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_SORRY_MESSAGE));
        // EG_P05YE03Y-002 maps to the first online-repayment message, the same resource the
        // inquiry tables use for their -002 rows.
        list.add(new IFErrors("EG_P05YE03Y-002", "00", "         ", R.string.IF_ERROR_ONLINE_REPAYMENT_001));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("P05YE03Y-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("P05YE03Y-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("P05YE03Y-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("P05YE03Y-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("P05YE03Y-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // P05YE03Y-904 maps to IF_ERROR_CANNOT_HANDLE for any detail code.
        list.add(new IFErrors("P05YE03Y-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("P05YE03Y-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("P05YE03Y-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("P05YE03Y-907", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // API停止
        list.add(new IFErrors("P05YE03Y-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("P05YE03Y-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 908 row does not set the maintenance flag.
        return list;
    }

    /**
     * Builds the bank-branch search table, selected by the REQ_B02KS04H key: the 901 system row
     * and three business rows with their own search texts.
     */
    private List<IFErrors> getErrorListSearchBankBranch() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // 対象データが存在しない場合
        list.add(new IFErrors("EG_B02KS04H-001", "00", "         ", R.string.IF_ERROR_TRANSFER_ACCOUNT_SEARCH_001));
        // 該当データなし
        list.add(new IFErrors("EG_B02KS04H-002", "00", "         ", R.string.IF_ERROR_TRANSFER_ACCOUNT_SEARCH_002));
        // 対象データが存在しない場合（ユーザ未登録）
        list.add(new IFErrors("EG_B02KS04H-003", "00", "         ", R.string.IF_ERROR_TRANSFER_ACCOUNT_SEARCH_003));

        // No 9xx rows are present, so any such code returns null for a branch-search response.
        return list;
    }

    /**
     * Builds the transfer-account registration table, selected by the REQ_T06RA05T key: the 801
     * and 901 system rows, one business row, then T06RA05T 9xx rows.
     */
    private List<IFErrors> getErrorListTransferAccountRegistration() {
        List<IFErrors> list = new ArrayList<IFErrors>();

        // システムエラー
        list.add(new IFErrors("ES_F06KA01I-801", null, null, R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));
        // The 801 and 901 rows both resolve to the service-unavailable text; the nulls on the 801
        // row are never read.
        list.add(new IFErrors("ES_F06KA01I-901", "00", "         ", R.string.IF_ERROR_SYSTEM_SERVICE_UNAVAILABLE));

        // business error
        list.add(new IFErrors("EG_T06RA05T-001", "00", "         ", R.string.IF_ERROR_TRANSFER_ACCOUNT_SEARCH_001));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("T06RA05T-901", "00", "         ", R.string.IF_ERROR_FORM_ERROR));

        // アカウントロック
        list.add(new IFErrors("T06RA05T-902", "40", "01FGE0037", R.string.IF_ERROR_LOGIN_IDPW));
        // ID/PW 間違い
        list.add(new IFErrors("T06RA05T-902", "40", "01FGE0039", R.string.IF_ERROR_LOGIN_IDPW));
        // ID かPW いずれかが間違っています。
        list.add(new IFErrors("T06RA05T-902", "40", "01FSF9994", R.string.IF_ERROR_LOGIN_IDPW));
        // サービス登録なし
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0686", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 402
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0687", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客番号の持つ回線番号とリクエスト送信された回線番号とが一致しません(NG) 403
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0688", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された回線番号と一致しません
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0689", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、利用者IDが一致しません
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0690", R.string.IF_ERROR_LOGIN_SERVICE));
        // IVRに設定している電話番号でのリクエストではないため実行権限がありません
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0691", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された契約番号と一致しません
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0692", R.string.IF_ERROR_LOGIN_SERVICE));
        // 該当顧客の利用者ステータスが無効で、リクエスト送信された利用者IDと一致しません
        list.add(new IFErrors("T06RA05T-903", "40", "01FGE0693", R.string.IF_ERROR_LOGIN_SERVICE));
        // T06RA05T-904 is matched by code alone, like the 904 rows of every other table.
        list.add(new IFErrors("T06RA05T-904", "40", "01FGE[0-9a-zA-Z ]{4}", R.string.IF_ERROR_CANNOT_HANDLE));

        // 送信パラメータチェックエラー
        list.add(new IFErrors("T06RA05T-905", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // IDロック
        list.add(new IFErrors("T06RA05T-906", "00", "         ", R.string.IF_ERROR_LOGIN_IDPW));
        // ID＋パスワードロック
        list.add(new IFErrors("T06RA05T-907", "00", "         ", R.string.IF_ERROR_LOGIN_SERVICE));
        // API停止
        list.add(new IFErrors("T06RA05T-908", "00", "         ", R.string.IF_ERROR_SCHEDULED_MAINTAIN));
        // ユーザ登録がない
        list.add(new IFErrors("T06RA05T-909", "40", "01FGE2090", R.string.IF_ERROR_LOGIN_IDPW));

        // Its 907 row maps to IF_ERROR_LOGIN_SERVICE, and its 908 row shows the
        // scheduled-maintenance text without setting the maintenance flag.
        return list;
    }
}
