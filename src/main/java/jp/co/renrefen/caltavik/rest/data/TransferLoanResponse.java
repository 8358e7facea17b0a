/*
 * Holds the common reply block and a business block describing a bank account: requester_kbn and
 * deposit_kbn codes, bank and branch names, account number and account name.
 */
package jp.co.renrefen.caltavik.rest.data;

public class TransferLoanResponse {
    public CommonResponse common = new CommonResponse();
    public TransferResponseBusiness business = new TransferResponseBusiness();

    public class TransferResponseBusiness {
        public String requester_kbn;
        public String deposit_kbn;
        public String bank_name;
        public String bank_branch_name;
        public String bank_account_no;
        public String bank_account_name;
    }
}
