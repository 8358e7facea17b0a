/*
 * Holds the common reply block and a static business block with a single minimum-amount string for
 * an online repayment balance inquiry.
 */
package jp.co.renrefen.caltavik.rest.data;

public class OnlineRepaymentBalanceInquiryResponse {

    public CommonResponse common = new CommonResponse();
    public BalanceInquiryResponseBusiness business = new BalanceInquiryResponseBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class BalanceInquiryResponseBusiness {
        public String min_amount;
    }

}
