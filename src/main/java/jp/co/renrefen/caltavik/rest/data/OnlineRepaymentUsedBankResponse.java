/*
 * Holds the common reply block and a static business block naming one bank by code and name.
 */
package jp.co.renrefen.caltavik.rest.data;

public class OnlineRepaymentUsedBankResponse {

    public CommonResponse common = new CommonResponse();
    public UsedBankResponseBusiness business = new UsedBankResponseBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class UsedBankResponseBusiness {
        public String bank_code;
        public String bank_name;
    }

}
