/*
 * Holds header fields shared by the request wrappers here. Only the two connection fields have
 * defaults, and the rest stay null until set.
 */
package jp.co.renrefen.caltavik.rest.model;

public class CommonEntity {
    //各業務毎ID可変
    public String ifid_req;

    //連動元
    public String connect_from = "SA";

    //連動先
    public String connect_to = "WB";

    public String stub_id;

    public String sys_date;

    public String sys_time;

    public String connect_mode;

    public String user_agent;
    public String app_version;

    public String unique_id;

}
