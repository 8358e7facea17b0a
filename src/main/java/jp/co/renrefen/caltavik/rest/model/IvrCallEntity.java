/*
 * Holds a CommonEntity header plus a business block of credential, usage and device fields, phone
 * digits and an API token.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * IVRコールバック特定
 */
public class IvrCallEntity {
    public CommonEntity common = new CommonEntity();
    public IvrCallEntityBusiness business = new IvrCallEntityBusiness();

    /**
     * It has the same fields as SmsNoticeEntity's business block, and all start null here.
     */
    public class IvrCallEntityBusiness {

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
