/*
 * Holds the common reply block and a business block with a receive number and an error id and
 * item, all strings.
 */
package jp.co.renrefen.caltavik.rest.data;

public class EntryCreditResponse {
    public CommonResponse common = new CommonResponse();
    public EntryCreditResponseBusiness business = new EntryCreditResponseBusiness();

    public class EntryCreditResponseBusiness {
        public String receive_no;
        public String err_id;
        public String err_item;
    }
}
