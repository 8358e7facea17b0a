package jp.co.renrefen.caltavik.util;

/**
 * 文字列の判定ユーティリティ
 */
public class StringUtil {

    /**
     * True for null or a zero-length string; text made only of whitespace counts as not empty.
     */
    public static boolean isNullorEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
