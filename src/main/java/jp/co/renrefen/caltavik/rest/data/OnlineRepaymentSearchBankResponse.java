/*
 * Holds the common reply block and a business block listing banks by code and name.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.ArrayList;

public class OnlineRepaymentSearchBankResponse {

    public CommonResponse common = new CommonResponse();
    public SearchBankResponseBusiness business = new SearchBankResponseBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class SearchBankResponseBusiness {
        /**
         * Starts null; the nested types are static, so each can be created without an outer
         * instance.
         */
        public ArrayList<BankInfo> bank_list;

        /**
         * 銀行リスト情報
         */
        public static class BankInfo {
            public String bank_code;
            public String bank_name;
        }
    }

}
