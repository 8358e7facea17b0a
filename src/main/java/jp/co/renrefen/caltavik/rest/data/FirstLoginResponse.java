/*
 * Holds the common reply block plus login count and last login date.
 */
package jp.co.renrefen.caltavik.rest.data;

public class FirstLoginResponse {
    public CommonResponse common = new CommonResponse();
    /**
     * Left null until assigned, unlike most responses here; check before reading.
     */
    public FirstLoginBusiness business;

    public class FirstLoginBusiness {
        public String login_count;
        public String last_login_date;
    }
}
