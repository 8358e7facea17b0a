package jp.co.renrefen.caltavik.ocr.analyzeocrcore.data;

import java.io.Serializable;

/**
 * 免許証の読み取り結果。解析ライブラリが書式と各項目(GroupInfo)を詰めて返します。
 *
 */
public class RecognizeInfo implements Serializable {
	/**
	 * Bundle key under which the screens save the result across re-creation.
	 */
	public static final String KEY = "RecognizeInfo";

	private AnalyzeFormat format;
	private GroupInfo[] groups;

	public AnalyzeFormat getFormat() {
		return format;
	}
	public void setFormat(AnalyzeFormat format) {
		this.format = format;
	}
	public GroupInfo[] getGroups() {
		return groups;
	}
}
