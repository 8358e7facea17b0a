/*
 * Holds a CommonEntity header plus a business block of credential, usage and device fields, a
 * one-time password and an API token.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * ワンタイムパスワード認証のリクエスト情報を保持する
 */
public class OtpAuthEntity {
    public CommonEntity common = new CommonEntity();
    public OtpAuthEntityBusiness business = new OtpAuthEntityBusiness();

    /**
     * All of these fields start null, not empty.
     */
    public class OtpAuthEntityBusiness {
        public String cardNum;
        public String passNum;
        public String login_id;
        public String login_password;
        public String usage_type; //使用用途区分
        public String device_info; //端末識別情報
        public String otp; //ワンタイムパスワード
        public String apiToken; //API用トークン
    }
}
