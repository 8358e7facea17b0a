/*
 * Holds a CommonEntity header plus a static business block with the same five empty-string fields
 * as MinAmountEntity's.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * オンライン返済残債照会
 */
public class OnlineRepaymentBalanceInquiryEntity {
    public CommonEntity common = new CommonEntity();
    public BalanceInquiryBusiness business = new BalanceInquiryBusiness();

    /**
     * Because it is static nested, it can be built on its own.
     */
    public static class BalanceInquiryBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String payment_day = "";
    }
}
