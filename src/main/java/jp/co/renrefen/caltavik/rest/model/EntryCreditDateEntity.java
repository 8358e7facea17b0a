/*
 * Holds a CommonEntity header plus a business block with a receive number and a process date, both
 * starting null.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 与信判定・登録（共通）のレスポンスデータの形式を保持する
 */
public class EntryCreditDateEntity {
    public CommonEntity common = new CommonEntity();
    public EntryCreditDateEntityBusiness business = new EntryCreditDateEntityBusiness();

    public class EntryCreditDateEntityBusiness {
        public String receive_no; //受付番号
        public String process_date; //処理日時
    }
}
