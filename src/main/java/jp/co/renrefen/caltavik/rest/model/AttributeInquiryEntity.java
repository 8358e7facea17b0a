/*
 * Holds a CommonEntity header plus an inner business block of four credential strings, each
 * starting empty.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 属性照会のリクエスト情報を保持する
 */
public class AttributeInquiryEntity {
    public CommonEntity common = new CommonEntity();
    public AttributeInquiryBusiness business = new AttributeInquiryBusiness();

    /**
     * This class is non-static, so each instance needs an enclosing AttributeInquiryEntity.
     */
    public class AttributeInquiryBusiness {
        public String cardNum = "";         //カードNo
        public String passNum = "";         //ログインパスワード
        public String login_id = "";         //ログインID
        public String login_password = "";  //ログインパスワード
    }
}
