/*
 * Holds a CommonEntity header plus a static business block of credentials, a repayment code and a
 * receipt amount, all starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 オンライン返済入金状況照会
 */
public class OnlineRepaymentDepositInquiryEntity {
    public CommonEntity common = new CommonEntity();
    public DepositInquiryBusiness business = new DepositInquiryBusiness();

    public static class DepositInquiryBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String repayment_kbn = "";
        /**
         * The amount is a string, and nothing here checks that it is numeric.
         */
        public String receipt_amount = "";
    }
}
