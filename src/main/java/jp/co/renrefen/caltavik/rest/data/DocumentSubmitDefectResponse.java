/*
 * Standalone response without the CommonResponse header; code, message and modalType start empty
 * and defectBadgeFlag starts false.
 */
package jp.co.renrefen.caltavik.rest.data;

/**
 * 書類提出ステータス取得のレスポンスデータ
 */
public class DocumentSubmitDefectResponse {
    /**
     * 処理結果：0000　正常終了
     */
    public String code;
    /**
     * メッセージ
     */
    public String message;

    /**
     * The modal constants below are two-character strings; SHOW_DELETE_MODAL is "02" and
     * SHOW_DEFECT_MODAL is "03", so their declaration order differs from their value order.
     */
    public String modalType;

    public boolean defectBadgeFlag;

    /**
     * モーダル表示なし
     */
    public static final String NO_DISP_MODAL = "00";
    /**
     * モーダル表示　heading：完了しました
     */
    public static final String SHOW_COMPLETE_MODAL = "01";
    /**
     * モーダル表示　heading：不備です
     */
    public static final String SHOW_DEFECT_MODAL = "03";
    /**
     * モーダル表示　削除
     */
    public static final String SHOW_DELETE_MODAL = "02";

    public DocumentSubmitDefectResponse() {
        code = "";
        message = "";
        modalType = "";
        defectBadgeFlag = false;
    }
}
