/*
 * Pairs the common reply block with a business block of company number, card number, a dealing
 * code and ten message-area flags, all strings, created eagerly so it is not null after
 * construction.
 */
package jp.co.renrefen.caltavik.rest.data;

public class IncreaseDateResponse {
    public CommonResponse common = new CommonResponse();
    public IncreaseDateBusiness business = new IncreaseDateBusiness();

    public class IncreaseDateBusiness {
        public String company_no;
        public String cardNum;
        public String dealing_kbn;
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
