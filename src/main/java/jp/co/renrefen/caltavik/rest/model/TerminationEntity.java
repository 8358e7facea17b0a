/*
 * Holds a CommonEntity header plus a business block of member number, service and credit codes,
 * two balances and an account code.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 解約可能判定（連動時）のリスクエスト情報を保持する
 */
public class TerminationEntity {
    public CommonEntity common = new CommonEntity();
    public TerminationEntityBusiness business = new TerminationEntityBusiness();

    public class TerminationEntityBusiness {
        public String member_no;
        public String service_kbn;
        public String credit_kbn;
        /**
         * The balances are strings, and all fields start null.
         */
        public String use_balance;
        public String no_interest_balance;
        public String account_content_kbn;
    }
}
