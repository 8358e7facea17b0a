/*
 * Holds the common reply block and a business block with a display flag and a per-date list of
 * billing, minimum and payment amounts as strings.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.List;

public class MinAmountResponse {
    public CommonResponse common = new CommonResponse();
    public MinAmountResponseBusiness business = new MinAmountResponseBusiness();

    public class MinAmountResponseBusiness {
        public String display_flag = "";
        /**
         * Starts null, while the flag starts empty.
         */
        public List<DetailList> detail_list = null;

        public class DetailList {
            public String date;
            public String day_of_week;
            public String billing_amount;
            public String minimum_amount;
            public String payment_amount;
        }
    }
}
