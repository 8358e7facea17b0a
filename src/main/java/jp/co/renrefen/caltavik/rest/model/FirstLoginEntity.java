/*
 * Holds a CommonEntity header plus a business block with one member number, which starts null.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 初回ログイン判定のリクエスト情報を保持する
 */
public class FirstLoginEntity {
    public CommonEntity common = new CommonEntity();
    public FirstLoginEntityBusiness business = new FirstLoginEntityBusiness();

    public class FirstLoginEntityBusiness {
        public String member_no;
    }
}
