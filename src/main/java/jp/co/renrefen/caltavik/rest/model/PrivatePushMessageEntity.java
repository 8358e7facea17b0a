/*
 * Holds a CommonEntity header plus an inner business block of four credential strings, each
 * starting empty. Nothing else is carried.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * プライベートプッシュメッセージ
 */
public class PrivatePushMessageEntity {
    public CommonEntity common = new CommonEntity();
    public PrivatePushMessageEntityBusiness business = new PrivatePushMessageEntityBusiness();

    public class PrivatePushMessageEntityBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
    }
}
