/*
 * Wraps a CommonEntity header and an EntryCreditBusinessEntity, both created along with the
 * object.
 */
package jp.co.renrefen.caltavik.rest.model;

/**
 * 与信判定・登録（共通）のリクエストデータの形式を保持する
 */
public class EntryCreditEntity {
    public CommonEntity common = new CommonEntity();
    public EntryCreditBusinessEntity business = new EntryCreditBusinessEntity();
}
