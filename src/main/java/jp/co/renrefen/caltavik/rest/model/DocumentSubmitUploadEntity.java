/*
 * Has no CommonEntity header. It carries name and account strings and a list of
 * DocumentInformation that starts empty.
 */
package jp.co.renrefen.caltavik.rest.model;

import java.util.ArrayList;

import jp.co.renrefen.caltavik.data.DocumentInformation;

/**
 * 資料提出アップロード
 */
public class DocumentSubmitUploadEntity {
    public String chName = "";
    public String jpName = "";
    public String accountNo = "";
    public ArrayList<DocumentInformation> documentInfomation = new ArrayList<>();
}
