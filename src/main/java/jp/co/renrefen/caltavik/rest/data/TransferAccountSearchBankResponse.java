/*
 * Holds the common reply block and a business block listing banks, each with jba_bank_code, bank
 * and branch names, and their kana forms.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.ArrayList;

public class TransferAccountSearchBankResponse {

    public CommonResponse common = new CommonResponse();
    public SearchBankResponseBusiness business = new SearchBankResponseBusiness();

    /**
     * レスポンスbusiness情報
     */
    public static class SearchBankResponseBusiness {
        /**
         * Starts null; the nested types are static, so each can be built on its own.
         */
        public ArrayList<BankInfo> bank_list;

        /**
         * 銀行リスト情報
         */
        public static class BankInfo {
            public String jba_bank_code;
            public String bank_name;
            public String bank_name_kana;
            public String branch_name;
            public String branch_name_kana;
        }
    }

}
