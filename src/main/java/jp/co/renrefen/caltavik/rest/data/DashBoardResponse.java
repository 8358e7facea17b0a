/*
 * Holds the dashboard reply: the shared CommonResponse header, a DashBoardResponseBusiness body,
 * both built with the outer object, and constants naming code values for body fields. Every body
 * field is a String while many constants are int, so an int check needs the field parsed first and
 * a String check uses equals. All body fields except loan_document_send_kbn start as empty
 * strings, so a fresh instance has no nulls there but still fails numeric parsing.
 */
package jp.co.renrefen.caltavik.rest.data;

public class DashBoardResponse {
    /**
     * Compared with loan_document_send_kbn, which can be null, so calling equals on this constant
     * keeps the check null-safe.
     */
    public static final String LOAN_DOCUMENT_SEND_KBN_5 = "5"; // 融資書類送付区分追送要
    /**
     * These ints match finance_forbid_kbn only after parsing: Integer.parseInt("21") gives 21,
     * which equals FINANCE_FORBID_KBN_21. An empty or non-numeric field makes parseInt throw
     * NumberFormatException, so guard the field before parsing.
     */
    public static final int FINANCE_FORBID_KBN_0 = 0;          // 融資禁止区分 融資可
    public static final int FINANCE_FORBID_KBN_1 = 1;          // 融資禁止区分 融資不可
    public static final int FINANCE_FORBID_KBN_21 = 21;        // 融資禁止区分 審査中
    public static final int FINANCE_FORBID_KBN_34 = 34;        // 融資禁止区分 書類到着待ち
    public static final int FINANCE_FORBID_KBN_65 = 65;        // 融資禁止区分 書面審査待ち（本人）
    public static final int FINANCE_FORBID_KBN_29 = 29;        // 融資禁止区分 書面審査待ち（勤務先）
    public static final int FINANCE_FORBID_KBN_64 = 64;        // 融資禁止区分 新規口座開設なし
    public static final int FINANCE_FORBID_KBN_66 = 66;        // 融資禁止区分 審査否決
    public static final int FINANCE_FORBID_KBN_67 = 67;        // 融資禁止区分 フジ代理人取引申込
    public static final int FINANCE_FORBID_KBN_90 = 90;        // 融資禁止区分 融資保留
    /**
     * Only the 0 case of intervene_details has a constant; parse the String field before
     * comparing.
     */
    public static final int INTERVENE_DETAILS_0 = 0;           // 抹消状態内容

    /**
     * BANK_CODE_0, ELECT_ACCEPT_KBN_0 and DIRECT_DEBIT_REGIST_FLAG_0 all hold "0" but stay
     * separate. Each check then names its own field (bank_code, elect_accept_kbn,
     * direct_debit_regist_flag), and one can change without the others.
     */
    public static final String BANK_CODE_0 = "0";              // 支払方法延滞
    public static final String ELECT_ACCEPT_KBN_0 = "0";              // 電子同意
    public static final String DIRECT_DEBIT_REGIST_FLAG_0 = "0";
    // 示談状況情報
    public static final String NR_COMPROMISE_STORE_NO_1_0 = "0";
    /**
     * Same "0" as NR_COMPROMISE_STORE_NO_1_0, but for nr_compromise_store_no_2.
     */
    public static final String NR_COMPROMISE_STORE_NO_2_0 = "0";
    /**
     * A field left at its empty default equals no constant in this class, since none of them is
     * empty.
     */
    public static final String NR_COMPROMISE_LOSS_PERIOD_FLAG_0 = "0";
//  融資残高情報
    public static final int GUIDANCE_STORE_NO_0 = 0;              // 自店組入店コード
    /**
     * An int like GUIDANCE_STORE_NO_0 and PAYMENT_PROMISE_DATE_0, so remittance_status and
     * payment_promise_date must be parsed before comparison.
     */
    public static final int REMITTANCE_STATUS_0 = 0;              // 送金状況
    // 支払日変更要求可否情報
    public static final int PAYMENT_PROMISE_DATE_0 = 0;                                 // 共通

    /**
     * A String, unlike the int codes above, so card_state_kbn is compared directly; for example,
     * CARD_STATE_KBN_2.equals(card_state_kbn) is true for "2".
     */
    public static final String CARD_STATE_KBN_2 = "2";

    public static final String CARD_STATE_KBN_3 = "3";                 // カード状況区分 訪問要
    /**
     * repayment_kbn must hold exactly "13" or "17" to match; equals compares the text, so "013"
     * matches neither.
     */
    public static final String REPAYMENT_KBN_13 = "13";                // 返済方法区分
    public static final String REPAYMENT_KBN_17 = "17";                // 返済方法区分
    /**
     * CREDIT_KBN_1_1, the MEDIATE_KBN_1 pair, USE_BALANCE_1_0 and ROOM_FINANCE_1_0 name the _1
     * field group. Those fields are Strings, so parse them before comparing.
     */
    public static final int CREDIT_KBN_1_1 = 1;                // 信用情報区分
    public static final int MEDIATE_KBN_1_1 = 1;               // 媒介区分
    public static final int MEDIATE_KBN_1_2 = 2;               // 媒介区分
    /**
     * Only 1 and 3 have constants, so any other parsed withdrawal_interruption_kbn value fails
     * both checks.
     */
    public static final int WITHDRAWAL_INTERRUPTION_KBN_1 = 1; // 引落停止区分(JCG1)
    public static final int WITHDRAWAL_INTERRUPTION_KBN_3 = 3; // 引落停止区分(JCG3)
    public static final int ACCOUNT_CONTENT_KBN_1 = 1;
    public static final int ACCOUNT_CONTENT_KBN_3 = 3;
    /**
     * Example: use_balance_1 "0" parses to 0 and equals USE_BALANCE_1_0, while "" or "0.00" make
     * Integer.parseInt throw, so only plain integer text can match.
     */
    public static final int USE_BALANCE_1_0 = 0;               // 利用残高
    public static final int ROOM_FINANCE_1_0 = 0;              // 枠内融資

    /**
     * Each *_DISP_FLAG_1 is the String "1" and pairs with the lower-case body field of the same
     * name, such as maturity_date_change_disp_flag, compared with equals.
     */
    public static final String MATURITY_DATE_CHANGE_DISP_FLAG_1 = "1";
    public static final String TRADING_HISTORY_DISP_FLAG_1 = "1";
    public static final String STATEMENT_DISP_FLAG_1 = "1";
    public static final String WITHDRAWAL_DISP_FLAG_1 = "1";
    public static final String CONTRACTUAL_COVERAGE_DISP_FLAG_1 = "1";
    /**
     * The CONTRACT_CONCLUSION and CONTRACTUAL_COVERAGE pairs both hold "1" and "2", so only their
     * names tell the pairs apart.
     */
    public static final String CONTRACT_CONCLUSION_OMATOME_JSP_DISP_FLAG_1 = "1";
    public static final String CONTRACT_CONCLUSION_OMATOME_JSP_DISP_FLAG_2 = "2";
    public static final String CONTRACTUAL_COVERAGE_OMATOME_JSP_DISP_FLAG_1 = "1";
    public static final String CONTRACTUAL_COVERAGE_OMATOME_JSP_DISP_FLAG_2 = "2";

    /**
     * Same "1" as MATURITY_DATE_CHANGE_DISP_FLAG_1, but its name matches maturity_date_change_flag
     * rather than the display flag.
     */
    public static final String MATURITY_DATE_CHANGE_FLAG_1 = "1";
    public static final String SUBROGATION_FLAG_5 = "5";


    public CommonResponse common = new CommonResponse();
    public DashBoardResponseBusiness business = new DashBoardResponseBusiness();

    /**
     * Non-static inner class, so a standalone instance needs an enclosing DashBoardResponse, as in
     * outer.new DashBoardResponseBusiness(); the business initializer supplies one.
     */
    public class DashBoardResponseBusiness {
        /**
         * Has no initializer, unlike every other field here, so it is null until assigned.
         */
        public String loan_document_send_kbn;
        public String member_no = "";          // 個人番号
        public String cardNum = "";            // カード番号
        public String passNum = "";            // カードパスワード
        public String system_date = "";        // 取引日
        public String sequence_no = "";        // 連番
        public String sequence_kbn = "";       // 連番区分
        public String id_mark = "";            // ID記号
        public String approval_mark = "";      // 承認印記号
        public String bank_no = "";            // 金融機関番号
        public String special_code = "";       // 特約コード
        /**
         * Amounts such as other_money and yearly_salary are text; convert them before arithmetic
         * and treat the empty default as absent.
         */
        public String other_money = "";        // その他収入金額
        public String yearly_salary = "";      // 勤務先情報/年収金額
        public String dealing_kbn = "";        // 取引区分
        public String bank_code = "";          // 支払い方法
        public String deposit_kbn = "";        // 預金種別
        public String bank_account_no = "";    // 引落先口座番号
        public String bank_account_name = "";  // 引落先口座名/口座名義
        public String bank_account_date = "";  // 引落口座処理年月日
        public String requester_kbn = "";      // 申込区分
        public String name_kana = "";          // 名前カナ
        public String bank_name = "";          // 金融機関名
        public String bank_branch_kana = "";   // 支店名カナ
        //カード状況区分 0；カードなし、1；正常カード、2；一時利用停止、3；訪問要
        //親機械カードが無ければ自働的に「訪問要」ステータスになる。
        public String card_type_kbn = "";      // カード状況区分 0;なし、１:正常カード、２：一時利用停止、３：訪問停止
        public String account_count = "";
        // 親機械
        public String contract_date_1 = "";                 // 契約年月日
        public String finance_rate_1 = "";                  // 融資枠
        public String next_payment_date_1 = "";             // 次回入金年月日
        public String use_balance_1 = "";                   // ご利用残高
        public String room_finance_1 = "";                  // お借入残高
        public String repayment_1 = "";                     // 最低返済額
        public String interest_price_1 = "";                // 最低返済額(金利)
        public String keeping_price_1 = "";                 // 最低返済額(遅延損害金)
        public String stamp_price_1 = "";                   // 最低返済額(印紙代)
        public String card_reissue_fee_1 = "";              // 最低返済額(カード再発行)
        public String delivery_charge_1 = "";               // 最低返済額(送金手数料)
        public String remittance_fee_1 = "";                // 最低返済額(送料)
        public String atm_fee_1 = "";                       // 最低返済額(所定の手数料)
        // ３機械
        public String no_interest_balance_1 = "";           // 無金利残高
        public String member_sub_no_1 = "";                 // 枝番
        public String voice_obj_no_1 = "";                  // 音声対応番号
        public String mediate_kbn_1 = "";                   // 媒介区分
        public String finance_limit_1 = "";                 // 業態別媒介融資枠
        public String increase_limit_1 = "";                // 業態別媒介増枠
        public String assessment_date_1 = "";               // 審査年月日
        public String repay_next_date_1 = "";               // 返済交渉の次回スケジュール日
        public String repay_interest_1 = "";                // 返済交渉済二部残高算出用金利
        public String repay_principal_1 = "";               // 返済交渉済二部残高算出用元金
        public String passage_day_1 = "";                   // 返済交渉済二部残高算出用経過日数
        public String repay_method_1 = "";                  // 返済交渉の支払い方法
        public String damage_price_1 = "";                  // 返済交渉済二部残高算出用遅延損害金
        public String credit_kbn_1 = "";                    // 信用情報区分
        /**
         * The _2 fields repeat the _1 set field for field, from contract_date to credit_kbn, and
         * the _3 fields from contract_date_3 do the same. A field added or renamed in one group
         * needs the same change in all three.
         */
        public String contract_date_2 = "";
        public String finance_rate_2 = "";
        public String next_payment_date_2 = "";
        public String use_balance_2 = "";
        public String room_finance_2 = "";
        public String repayment_2 = "";
        public String interest_price_2 = "";
        public String keeping_price_2 = "";
        public String stamp_price_2 = "";
        public String card_reissue_fee_2 = "";
        public String delivery_charge_2 = "";
        public String remittance_fee_2 = "";
        public String atm_fee_2 = "";
        public String no_interest_balance_2 = "";
        public String member_sub_no_2 = "";
        public String voice_obj_no_2 = "";
        public String mediate_kbn_2 = "";
        public String finance_limit_2 = "";
        public String increase_limit_2 = "";
        public String assessment_date_2 = "";
        public String repay_next_date_2 = "";
        public String repay_interest_2 = "";
        public String repay_principal_2 = "";
        public String passage_day_2 = "";
        public String repay_method_2 = "";
        public String damage_price_2 = "";
        public String credit_kbn_2 = "";
        public String contract_date_3 = "";
        public String finance_rate_3 = "";
        public String next_payment_date_3 = "";
        public String use_balance_3 = "";
        public String room_finance_3 = "";
        public String repayment_3 = "";
        public String interest_price_3 = "";
        public String keeping_price_3 = "";
        public String stamp_price_3 = "";
        public String card_reissue_fee_3 = "";
        public String delivery_charge_3 = "";
        public String remittance_fee_3 = "";
        public String atm_fee_3 = "";
        public String no_interest_balance_3 = "";
        public String member_sub_no_3 = "";
        public String voice_obj_no_3 = "";
        public String mediate_kbn_3 = "";
        public String finance_limit_3 = "";
        public String increase_limit_3 = "";
        public String assessment_date_3 = "";
        public String repay_next_date_3 = "";
        public String repay_interest_3 = "";
        public String repay_principal_3 = "";
        public String passage_day_3 = "";
        public String repay_method_3 = "";
        public String damage_price_3 = "";
        public String credit_kbn_3 = "";
        public String email = "";             // 郵送先E-mail
        public String name = "";
        public String store_no = "";
        public String mail_service_status = "";
        public String mail_service_status_date = "";
        public String next_repay_principal = "";
        public String next_repay_interest = "";
        /**
         * Example: "0" parses to 0 and equals GUIDANCE_STORE_NO_0, while "1001" parses to 1001,
         * matches no constant, and falls in the 1001-9900 range named in the note.
         */
        public String guidance_store_no = "";                              // 自店組入店コード  0：自店組でない,1001-9900：自店組
        public String guidance_operator_id = "";                              // 自店組オペレータコード
        public String contract_conclusion_date = "";                              // 契約成立日
        public String last_loan_date = "";                              // 有担保融資最終日
        public String last_loan_balance = "";                              // 有担保最終融資額
        public String card_state_kbn = "";             // カード状況区分
        public String account_content_kbn = "";
        public String intervene_details = "";       // 抹消状態内容  0：該当なし 1：抹消
        /**
         * A String, while the FINANCE_FORBID_KBN_* constants are int, so parse it before
         * comparing.
         */
        public String finance_forbid_kbn = "";       // 融資禁止区分  0：融資可 1：融資不可 21：審査中 29 ：書面審査待ち（勤務先） 34：書類到着待ち 64：新規口座開設なし 65：書面審査待ち（本人） 66：審査否決 67：代理人取引申込 90：融資保留
        public String repayment_kbn = "";                   // 返済方法区分
        // メッセージ・ボックスフラグ区分
        public String messeage_box_kbn_1 = "";
        /**
         * The ten messeage_box_kbn fields are separate members rather than an array, so code
         * handling them names each one from 1 to 10.
         */
        public String messeage_box_kbn_2 = "";
        public String messeage_box_kbn_3 = "";
        public String messeage_box_kbn_4 = "";
        public String messeage_box_kbn_5 = "";
        public String messeage_box_kbn_6 = "";
        public String messeage_box_kbn_7 = "";
        public String messeage_box_kbn_8 = "";
        public String messeage_box_kbn_9 = "";
        public String messeage_box_kbn_10 = "";
        /* final メッセージ・ボックスフラグ区分dash */
        // 示談状況情報
        public String nr_compromise_store_no_1 = "";
        public String nr_compromise_store_no_2 = "";
        public String nr_compromise_loss_period_flag = "";
        /* final 示談状況　Dash */
        //人身事故情報
        public String compromise_account_receivable = "";
        public String unpaid_interest = "";
        public String unpaid_damage_price = "";
        public String unpaid_account_receivable = "";
        public String compromise_setting_contract_date = "";
        public String compromise_setting_balance = "";
        public String compromise_setting_account_receivable = "";
        public String compromise_damage_rate = "";
        public String loan_interest_rate = "";
        /* final 人身事故 Dash */
        //支払日変更管理情報
        public String maturity_date_change_flag = "";
        public String payment_promise_date = "";
        public String maturity_date_change_start_date = "";
        public String maturity_date_select_day = "";
        public String maturity_date_change_end_date = "";
        /* final 支払日変更要求可否情報dash */
        //融資残高情報
        public String inquiry_store_no = "";
        // final 融資残高情報dash */

        // 直接ヘッダー遷移(中身) 引落停止情報
        public String direct_debit_regist_flag = "";
        public String withdrawal_bank_no = "";
        public String withdrawal_account_no = "";
        public String withdrawal_interruption_kbn = "";
        public String first_withdrawal_scheduled_date = "";
        // final 直接ヘッダー遷移(中身) 引落停止情報 */

        // 直接ヘッダー遷移(中身)
        public String payment_bank_name_kana = "";
        public String payment_bank_branch_name_kana = "";
        public String payment_bank_name = "";
        public String payment_bank_branch_name = "";
        public String payment_deposit_kbn = "";
        public String payment_bank_account_no = "";
        public String payment_bank_account_name = "";
        public String transact_kbn = "";
        public String payment_cycle_kbn = "";
        public String agreement_date = "";
        public String agreement_day = "";
        public String elect_accept_kbn = "";
        public String sales_agree_kbn = "";
        public String reserve_date = "";
        public String reserve_time = "";
        /* final 直接ヘッダー遷移(中身)dash */

        //ご利用全体照会
        public String loan_date = "";//融資年月日	次の返済予定日
        public String loan_price = "";
        public String remittance_price = "";
        public String remittance_fee = "";
        public String remittance_status = "";
        /**
         * withdrawal_disp_flag and the four disp flags after minimum_payment_display_flag pair
         * with the String *_DISP_FLAG_1 constants; minimum_payment_display_flag has none.
         */
        public String withdrawal_disp_flag = "";
        public String withdrawal_fee_total = "";
        public String minimum_payment_display_flag = "";
        public String maturity_date_change_disp_flag = "";
        public String trading_history_disp_flag = "";
        public String statement_disp_flag = "";
        public String contractual_coverage_disp_flag = "";
        public String contract_conclusion_om_jsp_kbn = "";
        public String cntrctl_cvrg_dsp_om_jsp_kbn = "";
        /* final ダッシュボード表示フラグ Dash */
        //ご利用全体照会
        public String app_credit_limit = "";
        /**
         * No constant in this class matches finance_limit_change_modal_disp_flag, unlike the
         * *_DISP_FLAG_1 pairs above.
         */
        public String finance_limit_change_modal_disp_flag = "";
        public String finance_limit_change_kbn = "";
        public String finance_limit_before_change = "";
        public String finance_limit_after_change = "";
        public String finance_limit_change_date = "";

    }

}
