/*
 * Wraps only the common reply block, with no business block.
 */
package jp.co.renrefen.caltavik.rest.data;

public class TodayTimeResponse {
    public CommonResponse common = new CommonResponse();
}
