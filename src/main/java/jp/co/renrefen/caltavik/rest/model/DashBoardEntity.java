/*
 * Holds a CommonEntity header plus a business block of credentials and a request flag, every
 * string starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

public class DashBoardEntity {
    public CommonEntity common = new CommonEntity();
    public DashBoardEntityBusiness business = new DashBoardEntityBusiness();

    public class DashBoardEntityBusiness {
        public String cardNum = "";         //カードNo
        public String passNum = "";
        public String login_id = "";         //ログインID
        public String login_password = "";  //ログインパスワード
        /**
         * The flag is empty rather than null unless a caller assigns it.
         */
        public String finance_limit_change_modal_info_req_flag = "";
    }
}
