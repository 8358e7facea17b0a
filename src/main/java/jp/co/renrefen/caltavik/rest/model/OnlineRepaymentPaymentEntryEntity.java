/*
 * Holds a CommonEntity header plus a static business block of credentials with a repayment code,
 * payment number and amount, all starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * オンライン返済入金
 */
public class OnlineRepaymentPaymentEntryEntity {
    public CommonEntity common = new CommonEntity();
    public PaymentEntryBusiness business = new PaymentEntryBusiness();

    public static class PaymentEntryBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String repayment_kbn = "";
        public String payment_kikan_no = "";
        /**
         * The amount is a string, and no numeric check is made here.
         */
        public String payment_amount = "";
    }
}
