/*
 * Holds the common reply block and an eagerly created business block with company number, card
 * number, a dealing code and ten message-area flags, each stored as a string.
 */
package jp.co.renrefen.caltavik.rest.data;

public class InstallDateResponse {
    public CommonResponse common = new CommonResponse();
    public InstallDateBusiness business = new InstallDateBusiness();

    /**
     * Non-static inner class; build it through a response instance.
     */
    public class InstallDateBusiness {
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
