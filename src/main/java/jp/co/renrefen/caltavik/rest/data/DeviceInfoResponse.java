/*
 * Response carrying only the CommonResponse header, with no business body.
 */
package jp.co.renrefen.caltavik.rest.data;

public class DeviceInfoResponse {
    public CommonResponse common = new CommonResponse();
}
