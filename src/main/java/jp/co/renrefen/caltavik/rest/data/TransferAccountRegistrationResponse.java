/*
 * Holds the common reply block and a static business block with a single no_loan_kbn string for a
 * transfer account registration.
 */
package jp.co.renrefen.caltavik.rest.data;

public class TransferAccountRegistrationResponse {

    public CommonResponse common = new CommonResponse();
    public TransferAccountRegistrationBusiness business = new TransferAccountRegistrationBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class TransferAccountRegistrationBusiness {
        public String no_loan_kbn;
    }

}
