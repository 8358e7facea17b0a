/*
 * Holds a CommonEntity header plus a business block with a postal code split into two strings,
 * both starting null.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 郵便番号・住所検索
 */
public class PostCodeEntity {
    public CommonEntity common = new CommonEntity();
    public PostCodeEntityBusiness business = new PostCodeEntityBusiness();

    public class PostCodeEntityBusiness {
        public String post_no_1;
        public String post_no_2;
    }
}
