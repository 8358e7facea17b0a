/*
 * Holds a CommonEntity header plus a static business block of credentials with a bank code,
 * account number, deposit code and request code, all empty at first.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 振込指定登録・変更のリクエスト情報を保持する
 */
public class TransferAccountRegistrationEntity {
    public CommonEntity common = new CommonEntity();
    public TransferAccountRegistrationBusiness business = new TransferAccountRegistrationBusiness();

    /**
     * Because it is static nested, it can be created without an outer instance.
     */
    public static class TransferAccountRegistrationBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String jba_bank_code = "";
        public String bank_account_no = "";
        public String deposit_kbn = "";
        public String request_kbn = "";
    }
}
