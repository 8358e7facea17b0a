/*
 * Pairs the CommonResponse header with a body of ten numbered mb_phone_no fields plus tfa_check,
 * apiToken and check_key, all Strings that start null.
 */
package jp.co.renrefen.caltavik.rest.data;

public class DeviceAuthResponse {
    public CommonResponse common = new CommonResponse();
    public DeviceAuthResponseBusiness business = new DeviceAuthResponseBusiness();

    /**
     * Non-static inner class, so a standalone instance needs an enclosing DeviceAuthResponse.
     */
    public class DeviceAuthResponseBusiness {
        public String mb_phone_no_01;
        public String mb_phone_no_02;
        public String mb_phone_no_03;
        public String mb_phone_no_04;
        public String mb_phone_no_05;
        public String mb_phone_no_06;
        public String mb_phone_no_07;
        public String mb_phone_no_08;
        public String mb_phone_no_09;
        public String mb_phone_no_10;
        public String tfa_check;
        public String apiToken;
        public String check_key;
    }


}
