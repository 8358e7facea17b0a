/*
 * Groups app-wide constants in nested interfaces, whose fields are implicitly public static final.
 * Values are plain ints or strings, so callers compare them by value.
 */
package jp.co.renrefen.caltavik.common;

public class CaltavikConstants {

    /**
     * Includes the leading dot, so it can be added directly to a base file name.
     */
    public static final String CAMERA_IMAGE_FORMAT = ".jpg";

    /**
     * Each value equals the number in its constant's name, so a changed value needs a changed name
     * to stay readable.
     */
    public interface AttributeGrayMargin {
        int ATTRIBUTE_GRAY_MARGIN_TOP_0 = 0;
        int ATTRIBUTE_GRAY_MARGIN_TOP_8 = 8;
        int ATTRIBUTE_GRAY_MARGIN_TOP_14 = 14;
        int ATTRIBUTE_GRAY_MARGIN_TOP_33 = 33;
    }

    /**
     * Values 1 through 5 are all distinct, so a switch over them can tell each outcome apart.
     */
    public interface TransferLoanCode {
        int TRANSFER_LOAN_OK = 1;
        int TRANSFER_LOAN_NO_BANK_ACCOUNT = 2;
        int TRANSFER_LOAN_NOT_APPRECIATE = 3;
        int TRANSFER_LOAN_NO_BANK_ACCOUNT_SUBROGATION = 4;
        int NO_TRANSFER_GW = 5;
    }

    /**
     * The flags are the one-character strings "1" and "0". The division codes are two-digit,
     * zero-padded strings from "01" to "05". Because they are compared as strings, "1" never
     * equals "01".
     */
    public interface FinaceLimitChangeResponseParam{
        String VISIBLE = "1";
        String INVISIBLE = "0";
        String KBN_UP = "01";
        String KBN_DOWN_SYUSHOU = "02";
        String KBN_DOWN = "03";
        String KBN_UP_TENTOU = "04";
        String KBN_DOWN_TENTOU = "05";
    }

    /**
     * These are key names, while the previous interface holds possible values. For example, the
     * KBN key pairs with the KBN_* codes and DISP_FLAG with VISIBLE/INVISIBLE.
     */
    public interface FinaceLimitChangeResponse {
        // 利用限度額変更後金額
        String AFTER_CHANGE = "finance_limit_after_change";
        // 利用限度額変更前枠金額
        String BEFORE_CHANGE = ("finance_limit_before_change");
        // 利用限度額変更日
        String CHANGE_DATE = ("finance_limit_change_date");
        // 利用限度額変更区分
        String KBN = ("finance_limit_change_kbn");
        // 利用限度額変更モーダル表示フラグ
        String DISP_FLAG = ("finance_limit_change_modal_disp_flag");
    }

    /**
     * An int pair, 1 for a request and 0 for none, separate from the string flags in the response
     * parameters.
     */
    public interface FinaceLimitChangeDispRequest {
        int REQUEST = 1;
        int NO_REQUEST = 0;
    }

    /**
     * DynamicLink用
     */
    public interface DynamicLinkUrl {
        // ダッシュボード
        String DASHBOARD_LAUNCH = "launch";
        // アプリ設定
        String APP_SETTING = "app-setting";
        // 登録情報変更
        String ATTRIBUTE_MODIFICATION = "attribute-modification";
        // 登録情報変更(ハンバーガー)
        String HAMBURGER_TOUROKUHENKOU = "hamburger-tourokuhenkou";
        // 書類提出のお知らせ
        String DOCUMENT_STATUS = "docsubmit-status";
        // ハンバーガー(借りる)
        String HAMBERGERR_KRIRU = "hamburger-kariru";
        // ハンバーガー(返す)
        String HAMBERGER_KAESU = "hamburger-kaesu";
        // ハンバーガー(その他)
        String HAMBERGER_SONOTA = "hamburger-sonota";
        // ハンバーガー(トップ)
        String HAMBERGER_TOP = "hamburger-top";
        // その他書類のお知らせ
        String OTHER_DOCUMENT_ETC = "other-document-etc";
        // 振込出金
        String FURIKOMI_OUT = "bank_transfer";
    }

    /**
     * All values are string constants, so they can serve as switch case labels, and a string built
     * anywhere matches them through equals.
     */
    public interface RequestCode {

        // 端末認証
        String DEVICE_AUTH = "DEVICE_AUTH";

        String DISPTRANSFER = "DISPTRANSFER";

        String FINANCE_FORBID_SUBMIT = "FINANCE_FORBID_SUBMIT";

        String FINANCE_FORBID_ATTRIBUTE_CHANGE = "FINANCE_FORBID_ATTRIBUTE_CHANGE";

        //バージョンチェック要求コード
        String VERSIONCHECK = "VERSIONCHECK";

        // プッシュメッセージ
        String PUSHMESSAGE = "PUSHMESSAGE";

        String REUSEMESSAGE = "REUSEMESSAGE";
        // DynamicLinkメッセージ
        String DYNAMICLINKMESSAGE = "DYNAMICLINKMESSAGE";

        String ENTAIMESSAGE = "ENTAIMESSAGE";

        //書類アップロード要求コード
        String DOCUMENTUPLOADREQUEST = "DOCUMENTUPLOADREQUEST";
        //書類ステータス要求コード
        String DOCUMENTSTATUSREQUEST = "DOCUMENTSTATUSREQUEST";
        //書類提出メッセージ
        String DOCUMENTSUBMITMESSAGE = "DOCUMENTSUBMITMESSAGE";
        //書類不備要求コード
        String DOCUMENTDEFECTREQUEST = "DOCUMENTDEFECTREQUEST";

        //お知らせ受信要求コード
        String PRIVATEPUSHMESSAGE = "PRIVATEPUSHMESSAGE";

        //最小金額確認要求コード
        String MINAMOUNT = "MINAMOUNT";

        String RED_MESSAGE = "RED_MESSAGE";

        String ZOUWAKUWEBVIEW = "ZOUWAKUWEBVIEW";

        /**
         * An up/down pair with different values, so a handler can branch on direction.
         */
        String FINANCE_CHANGE_UP = "FINANCE_CHANGE_UP";
        String FINANCE_CHANGE_DOWN = "FINANCE_CHANGE_DOWN";

        /**
         * Two separate codes, one for the search step and one for the selection step.
         */
        String SEARCH_BANK = "SEARCH_BANK";
        String SELECT_BANK = "SELECT_BANK";

        /**
         * The campaign codes all share the CAMPAIGN_ prefix but have distinct full values, so
         * matching must use the whole string.
         */
        String CAMPAIGN_CLOSE = "CAMPAIGN_CLOSE";
        String CAMPAIGN_TAX = "CAMPAIGN_TAX";
        String CAMPAIGN_TAX_MODAL_SUBMIT = "CAMPAIGN_TAX_MODAL_SUBMIT";
        String CAMPAIGN_MODAL_RESHOW = "CAMPAIGN_MODAL_RESHOW";
        String CAMPAIGN_SUBMIT = "CAMPAIGN_SUBMIT";
        String CAMPAIGN_SUBMIT_RESULT = "CAMPAIGN_SUBMIT_RESULT";
        String CAMPAIGN_MYNUMBER = "CAMPAIGN_MYNUMBER";
        String CAMPAIGN_MYNUMBER_MODAL_SUBMIT = "CAMPAIGN_MYNUMBER_MODAL_SUBMIT";
        String CAMPAIGN_WEB = "CAMPAIGN_WEB";
        String MOVE_DOCUMENT_SUBMIT_MENU_ACTIVITY = "MOVE_DOCUMENT_SUBMIT_MENU_ACTIVITY";
        // 勤務先登録
        String KINMUSAKI_TOUROKU = "KIMUSAKI_TOUROKU";
        String TRANSFER_ACCOUNT_REGISTRATION = "TRANSFER_ACCOUNT_REGISTRATION";
        // ダッシュボード
        String DASHBOARD = "DASHBOARD";

        String DIALOG_NO_EMAIL = "DIALOG_NO_EMAIL";

        /**
         * Each value repeats its constant's name exactly.
         */
        String DZERO_CLOSE = "DZERO_CLOSE";
        String WEB_RECEIPT = "WEB_RECEIPT";
        String WEB_RECEIPT_CLOSE = "WEB_RECEIPT_CLOSE";

        String MOVE_ACTIVITY_TRANSFER_ACCOUNT_SEARCH = "MOVE_ACTIVITY_TRANSFER_ACCOUNT_SEARCH";
        String DIALOG_SEARCH_BANK_BRANCH = "DIALOG_SEARCH_BANK_BRANCH";

        String HAMBURGER = "HAMBURGER";
        String WITHDRAWAL_HPLINK = "WITHDRAWAL_HPLINK";

        String POST_SEARCH = "POST_SEARCH";

        String ATTRIBUTE_INQUIRY = "ATTRIBUTE_INQUIRY";
        // 転職 タグ
        String ATTRIBUTE_JOB_CHANGE = "ATTRIBUTE_JOB_CHANGE";
        String ATTRIBUTE_CHANGE = "ATTRIBUTE_CHANGE";

        /**
         * Three codes that differ only in their suffix, each a separate value.
         */
        String ONLINE_REPAYMENT_BI = "ONLINE_REPAYMENT_BI";
        String ONLINE_REPAYMENT_DI = "ONLINE_REPAYMENT_DI";
        String ONLINE_REPAYMENT_PE = "ONLINE_REPAYMENT_PE";

        String TERMINATION_DIALOG_TO_ENTRYFORM = "TERMINATION_DIALOG_TO_ENTRYFORM";
    }

    /**
     * These are the strings "true" and "false", not booleans. Compare them with equals, or convert
     * them with Boolean.parseBoolean, which maps them to true and false.
     */
    public interface TerminationInProgress {
        String IS_PROGRESS = "true";
        String UN_PROGRESS = "false";
    }

}
