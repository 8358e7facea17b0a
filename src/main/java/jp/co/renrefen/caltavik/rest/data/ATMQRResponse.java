/*
 * Pairs the CommonResponse header with an ATMQRBusiness body, and both are created eagerly so
 * neither field starts null.
 */
package jp.co.renrefen.caltavik.rest.data;

public class ATMQRResponse {
    public CommonResponse common = new CommonResponse();
    public ATMQRBusiness business = new ATMQRBusiness();
    /**
     * Non-static inner class tied to an enclosing ATMQRResponse; its String fields, including the
     * ten numbered message_area flags, start null.
     */
    public class ATMQRBusiness {
        public String cardNum;
        public String dealing_kbn;
        public String company_no;
        public String message_area_1_flg;
        public String message_area_2_flg;
        public String message_area_3_flg;
        public String message_area_4_flg;
        public String message_area_5_flg;
        public String message_area_6_flg;
        public String message_area_7_flg;
        public String message_area_8_flg;
        public String message_area_9_flg;
        public String message_area_10_flg;
    }
}
