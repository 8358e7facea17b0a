/*
 * Holds a CommonEntity header plus a business block of credentials and a payment day, all empty
 * strings at first.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 最低返済額照会のリクエスト情報を保持する
 */
public class MinAmountEntity {
    public CommonEntity common = new CommonEntity();
    public MinAmountEntityBusiness business = new MinAmountEntityBusiness();

    public class MinAmountEntityBusiness {
        public String cardNum = "";
        public String passNum = "";
        public String login_id = "";
        public String login_password = "";
        public String payment_day = ""; //指定返済日の区分
    }
}
