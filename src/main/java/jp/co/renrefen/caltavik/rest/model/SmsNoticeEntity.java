/*
 * Holds a CommonEntity header plus a business block of credential, usage and device fields, phone
 * digits and an API token.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * SMS通知用APIコール
 */
public class SmsNoticeEntity {
    public CommonEntity common = new CommonEntity();
    public SmsNoticeEntityBusiness business = new SmsNoticeEntityBusiness();

    /**
     * It matches IvrCallEntity's business block field for field, and likewise all fields start
     * null.
     */
    public class SmsNoticeEntityBusiness {
        public String cardNum; //カードNO
        public String passNum; //ログインパスワード
        public String login_id; //ログインID
        public String login_password; //ログインパスワード
        public String usage_type; //使用用途区分
        public String device_info; //端末識別情報
        public String mb_phone_pos; //携帯電話番号下4
        public String apiToken; //API用トークン
    }
}
