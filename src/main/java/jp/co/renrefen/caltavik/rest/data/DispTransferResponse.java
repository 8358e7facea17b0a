/*
 * Pairs the CommonResponse header with a body of nine String fields that start null, unlike the
 * empty-string defaults in CommonResponse.
 */
package jp.co.renrefen.caltavik.rest.data;

public class DispTransferResponse {
    public CommonResponse common = new CommonResponse();
    public DispTransferResponseBusiness business = new DispTransferResponseBusiness();

    /**
     * Nothing in this class fills these fields, so read them with null checks.
     */
    public class DispTransferResponseBusiness {
        public String finance_limit;
        public String use_balance;
        public String room_finance;
        public String requester_kbn;
        public String bank_name;
        public String bank_branch_name;
        public String bank_account_name;
        public String deposit_kbn;
        public String bank_account_no;
    }
}
