/*
 * Shared header used as the common field of several response classes; the constructor sets every
 * String field to empty.
 */
package jp.co.renrefen.caltavik.rest.data;

public class CommonResponse {
    public String ifid_res;
    public String sys_date;
    public String sys_time;
    public String unique_id;
    public String eai_date;
    public String eai_time;
    public String connect_from;
    public String connect_to;
    public String result_code;
    public String caused_by;
    public String web_error_code;
    public String eai_result_code;
    public String eai_detail_code;
    public String sorry_msg;

    /**
     * Empty strings let callers call equals or length on a fresh header without null checks, but a
     * later assignment of null undoes that.
     */
    public CommonResponse() {
        ifid_res = "";
        sys_date = "";
        sys_time = "";
        unique_id = "";
        eai_date = "";
        eai_time = "";
        connect_from = "";
        connect_to = "";
        result_code = "";
        caused_by = "";
        web_error_code = "";
        eai_result_code = "";
        eai_detail_code = "";
        sorry_msg = "";
    }
}
