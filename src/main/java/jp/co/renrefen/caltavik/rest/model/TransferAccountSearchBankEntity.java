/*
 * Holds a CommonEntity header plus a static business block of search key, branch flag, kana names
 * and bank code, all starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 銀行検索（銀行支店名カナ・英数記号 漢字は支店のみ検索）
 */
public class TransferAccountSearchBankEntity {
    public CommonEntity common = new CommonEntity();
    public SearchBankBusiness business = new SearchBankBusiness();

    /**
     * It shares its simple name with the nested class in OnlineRepaymentSearchBankEntity, but the
     * fields differ.
     */
    public static class SearchBankBusiness {
        public String search_key = ""; //検索キー
        public String branch_flag = ""; //支店フラグ
        public String bank_name_kana = ""; //銀行カナ名
        public String branch_name_kana = ""; //支店カナ名
        public String jba_bank_code = ""; //日銀銀行コード
    }
}
