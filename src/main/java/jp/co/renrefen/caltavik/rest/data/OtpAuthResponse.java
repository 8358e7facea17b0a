/*
 * Holds the common reply block and a business block of four strings: an API token, a check key,
 * and the OTP auth result and otp_auth_ng_kbn values.
 */
package jp.co.renrefen.caltavik.rest.data;

public class OtpAuthResponse {
    public CommonResponse common = new CommonResponse();
    public OtpAuthResponseBusiness business = new OtpAuthResponseBusiness();

    public class OtpAuthResponseBusiness {
        public String apiToken;
        public String check_key;
        public String otp_auth_result;
        public String otp_auth_ng_kbn;
    }
}
