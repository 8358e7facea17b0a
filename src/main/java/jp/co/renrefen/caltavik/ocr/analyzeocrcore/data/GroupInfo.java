package jp.co.renrefen.caltavik.ocr.analyzeocrcore.data;

import java.io.Serializable;

/**
 * 読み取り結果の各項目を Shift_JIS のバイト列で保持します。
 *
 */
public class GroupInfo implements Serializable {
	/**
	 * Each value is stored as Shift_JIS bytes, and these arrays are what gets serialized. Setting
	 * null clears a value. Getters decode on every call and return null for an unset value.
	 */
	private byte[] sjisValue2;
	private byte[] sjisValue3;
	private byte[] sjisValue4;
	private byte[] sjisValue5;
	private byte[] sjisValue6;
	private byte[] sjisValue7;
	private byte[] sjisValue8;
	private byte[] sjisValue9;
	private byte[] sjisValue11;
	private byte[] sjisValue12;
	/**
	 * The confirmation screen splits this value at "/" into surname and given name.
	 */
	public String getValue2() {
		String value2 = BytesStringUtil.getStringFromBytes(sjisValue2);
		return value2;
	}
	public void setValue2(String value2) {
		sjisValue2 = BytesStringUtil.getBytesFromString(value2);
	}
	public String getValue3() {
		String value3 = BytesStringUtil.getStringFromBytes(sjisValue3);
		return value3;
	}
	public void setValue3(String value3) {
		sjisValue3 = BytesStringUtil.getBytesFromString(value3);
	}
	/**
	 * The confirmation screen treats this as the postal code and removes its hyphens.
	 */
	public String getValue4() {
		String value4 = BytesStringUtil.getStringFromBytes(sjisValue4);
		return value4;
	}
	public void setValue4(String value4) {
		sjisValue4 = BytesStringUtil.getBytesFromString(value4);
	}
	/**
	 * The confirmation screen reads this as four slash-separated address parts.
	 */
	public String getValue5() {
		String value5 = BytesStringUtil.getStringFromBytes(sjisValue5);
		return value5;
	}
	public void setValue5(String value5) {
		sjisValue5 = BytesStringUtil.getBytesFromString(value5);
	}
	public String getValue6() {
		String value6 = BytesStringUtil.getStringFromBytes(sjisValue6);
		return value6;
	}
	public void setValue6(String value6) {
		sjisValue6 = BytesStringUtil.getBytesFromString(value6);
	}
	/**
	 * The confirmation screen shows this as the birth date unchanged.
	 */
	public String getValue7() {
		String value7 = BytesStringUtil.getStringFromBytes(sjisValue7);
		return value7;
	}
	public void setValue7(String value7) {
		sjisValue7 = BytesStringUtil.getBytesFromString(value7);
	}
	public String getValue8() {
		String value8 = BytesStringUtil.getStringFromBytes(sjisValue8);
		return value8;
	}
	public void setValue8(String value8) {
		sjisValue8 = BytesStringUtil.getBytesFromString(value8);
	}
	/**
	 * The confirmation screen shows this as the license number unchanged.
	 */
	public String getValue9() {
		String value9 = BytesStringUtil.getStringFromBytes(sjisValue9);
		return value9;
	}
	public void setValue9(String value9) {
		sjisValue9 = BytesStringUtil.getBytesFromString(value9);
	}
	public String getValue11() {
		String value11 = BytesStringUtil.getStringFromBytes(sjisValue11);
		return value11;
	}
	public void setValue11(String value11) {
		sjisValue11 = BytesStringUtil.getBytesFromString(value11);
	}
	public String getValue12() {
		String value12 = BytesStringUtil.getStringFromBytes(sjisValue12);
		return value12;
	}
	public void setValue12(String value12) {
		sjisValue12 = BytesStringUtil.getBytesFromString(value12);
	}
}
