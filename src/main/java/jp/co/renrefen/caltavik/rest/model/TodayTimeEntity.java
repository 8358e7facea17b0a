/*
 * Holds a CommonEntity header plus a business block with a member number and a last login date,
 * both null at first.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 当日限度額可否判定のリクエスト情報を保持する
 */
public class TodayTimeEntity {
    public CommonEntity common = new CommonEntity();
    public TodayTimeEntityBusiness business = new TodayTimeEntityBusiness();

    public class TodayTimeEntityBusiness {
        public String member_no;
        public String last_login_date;
    }
}
