/*
 * Holds the common reply block and a business block with a content_id list.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.List;

public class PrivatePushMessageResponse {
    public CommonResponse common = new CommonResponse();
    public PrivatePushMessageResponseBusiness business = new PrivatePushMessageResponseBusiness();

    public class PrivatePushMessageResponseBusiness {
        /**
         * Raw List, so elements come back as Object and must be cast.
         */
        public List content_id = null;
    }
}
