/*
 * Holds the common reply block and a business block carrying only an API token string.
 */
package jp.co.renrefen.caltavik.rest.data;

public class IvrCallResponse {
    public CommonResponse common = new CommonResponse();
    public IvrCallResponseBusiness business = new IvrCallResponseBusiness();

    public class IvrCallResponseBusiness {
        public String apiToken;
    }
}
