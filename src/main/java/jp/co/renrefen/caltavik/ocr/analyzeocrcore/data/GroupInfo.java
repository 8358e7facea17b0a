/*
 * Holds the text of one recognized group as Shift_JIS byte arrays, converting through
 * BytesStringUtil on every access. Each setter encodes its string and each getter decodes a new
 * String, so only bytes are kept and serialized. Setting null makes the getter return null, and
 * text comes back unchanged only when Shift_JIS can represent every character.
 */
package jp.co.renrefen.caltavik.ocr.analyzeocrcore.data;

import java.io.Serializable;

/**
 * 読み取り結果の各項目を Shift_JIS のバイト列で保持します。
 *
 */
public class GroupInfo implements Serializable {
	/**
	 * Stored as bytes rather than String; the getters and setters below are the only way values
	 * enter or leave.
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
	 * Decoding happens on every call, so repeated calls return equal but distinct strings; compare
	 * them with equals.
	 */
	public String getValue2() {
		return BytesStringUtil.getStringFromBytes(sjisValue2);
	}
	public void setValue2(String value2) {
		sjisValue2 = BytesStringUtil.getBytesFromString(value2);
	}
	public String getValue3() {
		return BytesStringUtil.getStringFromBytes(sjisValue3);
	}
	public void setValue3(String value3) {
		sjisValue3 = BytesStringUtil.getBytesFromString(value3);
	}
	public String getValue4() {
		return BytesStringUtil.getStringFromBytes(sjisValue4);
	}
	public void setValue4(String value4) {
		sjisValue4 = BytesStringUtil.getBytesFromString(value4);
	}
	public String getValue5() {
		return BytesStringUtil.getStringFromBytes(sjisValue5);
	}
	public void setValue5(String value5) {
		sjisValue5 = BytesStringUtil.getBytesFromString(value5);
	}
	public String getValue6() {
		return BytesStringUtil.getStringFromBytes(sjisValue6);
	}
	public void setValue6(String value6) {
		sjisValue6 = BytesStringUtil.getBytesFromString(value6);
	}
	public String getValue7() {
		return BytesStringUtil.getStringFromBytes(sjisValue7);
	}
	public void setValue7(String value7) {
		sjisValue7 = BytesStringUtil.getBytesFromString(value7);
	}
	public String getValue8() {
		return BytesStringUtil.getStringFromBytes(sjisValue8);
	}
	public void setValue8(String value8) {
		sjisValue8 = BytesStringUtil.getBytesFromString(value8);
	}
	public String getValue9() {
		return BytesStringUtil.getStringFromBytes(sjisValue9);
	}
	public void setValue9(String value9) {
		sjisValue9 = BytesStringUtil.getBytesFromString(value9);
	}
	public String getValue11() {
		return BytesStringUtil.getStringFromBytes(sjisValue11);
	}
	public void setValue11(String value11) {
		sjisValue11 = BytesStringUtil.getBytesFromString(value11);
	}
	public String getValue12() {
		return BytesStringUtil.getStringFromBytes(sjisValue12);
	}
	public void setValue12(String value12) {
		sjisValue12 = BytesStringUtil.getBytesFromString(value12);
	}
}
