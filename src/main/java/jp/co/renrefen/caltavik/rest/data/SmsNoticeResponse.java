/*
 * Holds the common reply block and a business block carrying only an API token string.
 */
package jp.co.renrefen.caltavik.rest.data;

public class SmsNoticeResponse {
    public CommonResponse common = new CommonResponse();
    public SmsNoticeResponseBusiness business = new SmsNoticeResponseBusiness();

    public class SmsNoticeResponseBusiness {
        public String apiToken;
    }
}
