/*
 * Wraps only the common reply block; no business data is carried.
 */
package jp.co.renrefen.caltavik.rest.data;

/**
 * 会員解除レスポンスクラス
 */
public class TerminationResponse {
    public CommonResponse common = new CommonResponse();
}
