/*
 * Holds a CommonEntity header plus a business block of credential, usage, device and API-key
 * fields.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 共通認証のリクエスト情報を保持する
 */
public class DeviceAuthEntity {
    public CommonEntity common = new CommonEntity();
    public DeviceAuthEntityBusiness business = new DeviceAuthEntityBusiness();

    /**
     * DeviceInfoEntity's business block has the same fields, but here they start null instead of
     * empty.
     */
    public class DeviceAuthEntityBusiness {
        public String cardNum;
        public String passNum;
        public String login_id;
        public String login_password;
        public String usage_type;
        public String device_info;
        public String api_key_datetime;
        public String api_key;
    }
}
