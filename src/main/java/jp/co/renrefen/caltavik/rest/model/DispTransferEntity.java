/*
 * Holds a CommonEntity header plus an inner business block of four credential strings, each
 * starting empty. No other request data is carried.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 振込指定の照会のリクエスト情報を保持する
 */
public class DispTransferEntity {
    public CommonEntity common = new CommonEntity();
    public DispTransferEntityBusiness  business = new DispTransferEntityBusiness();

    public class DispTransferEntityBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
    }
}
