/*
 * Extends the business entity with two extra string fields, both starting empty.
 */
package jp.co.renrefen.caltavik.data;

import jp.co.renrefen.caltavik.rest.model.EntryCreditBusinessEntity;

public class EntryCreditDataEntity extends EntryCreditBusinessEntity {
    public String license = "";                 //運転免許証・顔写真部分画像
    public String pin_number2 = "";             //電話暗証番号再設定用
}
