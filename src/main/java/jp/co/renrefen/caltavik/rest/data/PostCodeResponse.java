/*
 * Holds the common reply block and a business block whose address list carries entries of two
 * postal-code parts, a JIS address code, an address code, kana and address text.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.List;

public class PostCodeResponse {
    public CommonResponse common = new CommonResponse();
    public PostCodeResponseBusiness business = new PostCodeResponseBusiness();

    public class PostCodeMember {
        public String post_no_1 = "";
        public String post_no_2 = "";
        public String jis_address_code = "";
        public String address_code = "";
        public String address_kana = "";
        public String address = "";
    }

    public class PostCodeResponseBusiness {
        /**
         * Starts null, whereas each member's strings start empty.
         */
        public List<PostCodeMember> address_list;
    }
}
