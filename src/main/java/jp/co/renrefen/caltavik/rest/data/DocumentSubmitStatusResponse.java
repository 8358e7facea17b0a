/*
 * Carries the reply to a document-submission status query as public fields with no behaviour:
 * status code, document type and status, dates, a message, up to three defect reasons and a list
 * of completed documents.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.List;

public class DocumentSubmitStatusResponse {
    public String code = "";                               // 受信したレスポンス・HTTPステータス
    public String documentType = "";                       // 提出資料
    public String documentStatus = "";                     // 提出ステータス
    public String firstSubmissionDate = "";                // 初回提出日
    public String reSubmissionDate = "";                   // 再提出日
    /**
     * Starts null while the string fields start empty, so check it before iterating.
     */
    public List<CompletedDocumentList> completedDocumentList = null;    // 提出完了資料リスト（別定義）
    public String message = "";                            // 提出メッセージ
    public String defectReason = "";                       // 未提出理由
    public String defectReason2 = "";                      // 未提出理由
    public String defectReason3 = "";                      // 未提出理由

    /**
     * 提出完了資料リスト（別定義）
     */
    public class CompletedDocumentList {
        public String documentType;                        // 資料種別
        public String firstSubmissionDate;                 // 初回提出日
    }
}
