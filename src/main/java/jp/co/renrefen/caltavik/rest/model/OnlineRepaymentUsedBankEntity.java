/*
 * Holds a CommonEntity header plus a static business block of credentials and a bank code to set,
 * all starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * オンライン返済銀行利用設定
 */
public class OnlineRepaymentUsedBankEntity {
    public CommonEntity common = new CommonEntity();
    public UsedBankBusiness business = new UsedBankBusiness();

    public static class UsedBankBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String set_bank_code = ""; //銀行コード
    }
}
