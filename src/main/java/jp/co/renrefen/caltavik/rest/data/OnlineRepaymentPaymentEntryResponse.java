/*
 * Holds the common reply block and a static business block whose only field is a payment URL
 * string.
 */
package jp.co.renrefen.caltavik.rest.data;

public class OnlineRepaymentPaymentEntryResponse {

    public CommonResponse common = new CommonResponse();
    public PaymentEntryResponseBusiness business = new PaymentEntryResponseBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class PaymentEntryResponseBusiness {
        public String payment_url;
    }

}
