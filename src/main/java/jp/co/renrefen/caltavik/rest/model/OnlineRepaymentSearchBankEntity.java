/*
 * Holds a CommonEntity header plus a static business block with one bank-name search string, which
 * starts empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 当行以外入金用銀行検索
 */
public class OnlineRepaymentSearchBankEntity {
    public CommonEntity common = new CommonEntity();
    public SearchBankBusiness business = new SearchBankBusiness();

    public static class SearchBankBusiness {
        public String search_bank_name = ""; //銀行名
    }
}
