/*
 * Holds a CommonEntity header plus a business block of credentials and two amount strings, all
 * starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 振替貸付入金照会のリクエスト情報を保持する
 */
public class TransferLoanEntity {
    public CommonEntity common = new CommonEntity();
    public TransferLoanEntityBusiness business = new TransferLoanEntityBusiness();

    public class TransferLoanEntityBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String room_finance = ""; //入金可能額
        /**
         * Both amounts are strings, and nothing here parses them.
         */
        public String lmtFinance = ""; //増枠後限度額
    }
}
