/*
 * Maps image orientation to the integer codes 0 and 1 and back.
 */
package jp.co.renrefen.caltavik.ocr.analyzeocrcore.data;

/**
 * 画像の回転方向
 *
 */
public enum AnalyzeFormatOrientation {
	PORTRAIT(0),
	LANDSCAPE(1);
	
	private int intValue;
	
	AnalyzeFormatOrientation(int intValue) {
		this.intValue = intValue;
	}

	public int getIntValue() {
		return this.intValue;
	}
	
	/**
	 * 数値に対応するEnumを見つけます。
	 */
	public static AnalyzeFormatOrientation valueOf(int intValue) {
		for (AnalyzeFormatOrientation x : values()) {
			if (x.getIntValue() == intValue) {
				return x;
			}
		}
		return null;
	}

}
