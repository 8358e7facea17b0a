/*
 * Holds the chosen document type, payslip type and bonus flag for a screen as public, mutable
 * fields.
 */
package jp.co.renrefen.caltavik.data;

/**
 * 画面の状態を保持する
 */
public class DocumentInformation {
    // 書類種類
    public String documentType;
    // 明細書種類
    public String payslipType;
    // 賞与フラグ
    public boolean bonusFlag;

    /**
     * Stores the arguments as given; nulls are kept.
     */
    public DocumentInformation(String documentType, String payslipType, boolean bonusFlag){
        this.documentType = documentType;
        this.payslipType = payslipType;
        this.bonusFlag = bonusFlag;
    }
}
