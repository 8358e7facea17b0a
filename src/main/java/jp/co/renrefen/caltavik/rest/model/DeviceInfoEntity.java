/*
 * Holds a CommonEntity header plus a business block with the same eight fields as
 * DeviceAuthEntity's, here each starting as an empty string.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * デバイス情報登録のリクエスト情報を保持する
 */
public class DeviceInfoEntity {
    public CommonEntity common = new CommonEntity();
    public DeviceEntityBusiness business = new DeviceEntityBusiness();

    /**
     * This is a non-static inner class, so creating one needs an enclosing DeviceInfoEntity.
     */
    public class DeviceEntityBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String usage_type = ""; //使用用途区分
        public String device_info = "";//端末識別情報
        public String api_key_datetime = ""; //端末時間
        public String api_key = "";
    }
}
