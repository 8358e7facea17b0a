/*
 * Pairs a CommonEntity header with a business block of card, login and QR fields, both created
 * along with the object.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * ATMQR発行依頼パラメータ
 */
public class ATMQREntity {
    public CommonEntity common = new CommonEntity();
    public ATMQREntityBusiness business = new ATMQREntityBusiness();

    public class ATMQREntityBusiness {
        public String cardNum = "";         //カードNo
        public String passNum = "";         //ログインパスワード
        public String login_id = "";         //ログインID
        public String login_password = "";  //ログインパスワード
        /**
         * Unlike the four credential fields above, these two start as null rather than empty.
         */
        public String dealing_kbn;
        public String qr_code_info;
    }
}
