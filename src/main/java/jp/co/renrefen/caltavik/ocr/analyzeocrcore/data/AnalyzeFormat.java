/*
 * Lists the recognizable document formats, each with an integer code and two level numbers, and
 * maps a code back to its constant.
 */
package jp.co.renrefen.caltavik.ocr.analyzeocrcore.data;

/**
 * 解析対象の書式
 *
 */
public enum AnalyzeFormat {
	FORMAT_30001(11, 30001, 1),
	FORMAT_30002(12, 30002, 1)
	;
	
	private int intValue;
	private int level1No;
	private int level2No;
	
	AnalyzeFormat(int intValue, int level1No, int level2No) {
		this.intValue = intValue;
		this.level1No = level1No;
		this.level2No = level2No;
	}

	public int getIntValue() {
		return this.intValue;
	}
	
	public int getLevel1No() {
		return this.level1No;
	}
	
	public int getLevel2No() {
		return this.level2No;
	}
	
	/**
	 * 数値に対応するEnumを見つけます。
	 */
	public static AnalyzeFormat valueOf(int intValue) {
		for (AnalyzeFormat x : values()) {
			if (x.getIntValue() == intValue) {
				return x;
			}
		}
		return null;
	}

}
