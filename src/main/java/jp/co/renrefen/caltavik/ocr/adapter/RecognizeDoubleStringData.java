package jp.co.renrefen.caltavik.ocr.adapter;

/**
 * One row of RecognizeDoubleStringAdapter: the item's label and its read value.
 */
public class RecognizeDoubleStringData {
	private final String left;
	private final String right;

	public RecognizeDoubleStringData(String left, String right) {
		this.left = left;
		this.right = right;
	}
	public String getLeft() {
		return left;
	}
	public String getRight() {
		return right;
	}
}
