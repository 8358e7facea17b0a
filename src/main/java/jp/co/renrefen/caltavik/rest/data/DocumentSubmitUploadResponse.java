/*
 * Carries the reply to a document upload as plain public fields: a status code, a success flag,
 * per-file details and an error message.
 */
package jp.co.renrefen.caltavik.rest.data;

import java.util.List;

public class DocumentSubmitUploadResponse {
    public String code = "";                        // 受信したレスポンス・HTTPステータス
    public boolean result = false;                  // 処理結果
    /**
     * Null until filled; each entry describes one uploaded file by id, name, content type and
     * size.
     */
    public List<FileUploadInfos> fileUploadInfos = null;      // レスポンス項目（別定義）
    public String message = "";                     // エラーメッセージ（※エラー発生時のみ）

    /**
     * アップロードファイル情報（別定義）
     */
    public class FileUploadInfos {
        public String fileId;                   // ファイルID
        public String originalFileName;         // ファイル名
        public String originalFileContentType;  // コンテントタイプ
        public int originalFileSize;                // ファイルサイズ
    }
}
