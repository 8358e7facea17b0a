/*
 * Converts between strings and Shift_JIS byte arrays for the data classes of this package, passing
 * null through as null.
 */
package jp.co.renrefen.caltavik.ocr.analyzeocrcore.data;

import java.io.UnsupportedEncodingException;

/**
 * バイトの文字列を実際の文字列に変更する。または、その逆。
 *
 */
class BytesStringUtil {
	/**
	 * バイトの文字列を実際の文字列に変更する。
	 */
	static String getStringFromBytes(byte[] bytes) {
		String str = null;
		if (bytes == null) {
			return null;
		}
		// If the "SJIS" charset is unsupported the exception is only printed and null is returned,
		// the same as for null input.
		try {
			str = new String(bytes, 0, bytes.length, "SJIS");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 実際の文字列をバイトの文字列に変更する。
	 */
	static byte[] getBytesFromString(String string) {
		byte[] bytes = null;
		if (string == null) {
			return null;
		}
		// On an unsupported charset this also returns null after printing the stack trace.
		try {
			bytes = string.getBytes("SJIS");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
