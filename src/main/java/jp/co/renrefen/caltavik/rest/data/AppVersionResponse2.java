/*
 * Pairs the CommonResponse header with a body holding one check_result string, which starts null.
 */
package jp.co.renrefen.caltavik.rest.data;

public class AppVersionResponse2 {
    public CommonResponse common = new CommonResponse();
    public AppVersionResponseBusiness business = new AppVersionResponseBusiness();

    public class AppVersionResponseBusiness {
        public String check_result; // チェック結果
    }
}
