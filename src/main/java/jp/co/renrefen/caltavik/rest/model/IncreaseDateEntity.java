/*
 * Holds a CommonEntity header plus a business block with a member number and a process date, both
 * null at first.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 増枠可能判定のリスクエスト情報を保持する
 */
public class IncreaseDateEntity {
    public CommonEntity common = new CommonEntity();
    public IncreaseEntityBusiness business = new IncreaseEntityBusiness();

    public class IncreaseEntityBusiness {
        public String member_no;
        public String process_date;
    }
}
