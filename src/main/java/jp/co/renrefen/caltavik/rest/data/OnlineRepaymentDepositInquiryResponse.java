/*
 * Holds the common reply block and a static business block of strings for a deposit inquiry:
 * balances, interest, fees, damage and penalty amounts, and the next repayment date with its
 * principal and interest.
 */
package jp.co.renrefen.caltavik.rest.data;

public class OnlineRepaymentDepositInquiryResponse {

    public CommonResponse common = new CommonResponse();
    public DepositInquiryResponseBusiness business = new DepositInquiryResponseBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class DepositInquiryResponseBusiness {
        public String no_interest_balance;
        public String return_interest;
        public String use_balance;
        public String accrued_fee_total;
        public String damage_price;
        public String penalty_price;
        public String repay_next_date;
        public String repay_principal;
        public String repay_interest;
    }

}
