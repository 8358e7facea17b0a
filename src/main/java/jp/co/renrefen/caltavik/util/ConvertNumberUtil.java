/*
 * Parses strings into int or short values, returning the caller's default instead of throwing.
 */
package jp.co.renrefen.caltavik.util;

public class ConvertNumberUtil {
  private ConvertNumberUtil() {
  }

  public static int convertStrToInt(String input, int defaultNumber) {
    return convertStrToInt(input, 10, defaultNumber);
  }

  /**
   * Any failure (null input, stray characters or a value outside int range) leaves the default;
   * e.g. ("ff", 16, -1) gives 255 and ("xyz", 10, -1) gives -1.
   */
  public static int convertStrToInt(String input, int radix, int defaultNumber) {
    int result = defaultNumber;
    try {
      result = Integer.parseInt(input, radix);
    } catch (Exception e) {
      // nothing
    }
    return result;
  }

  /**
   * Returns int, so the short result is widened.
   */
  public static int convertStrToShort(String input, short defaultNumber) {
    return convertStrToShort(input, 10, defaultNumber);
  }

  /**
   * The short range is -32768..32767, so "40000" returns the default.
   */
  public static short convertStrToShort(String input, int radix, short defaultNumber) {
    short result = defaultNumber;
    try {
      result = Short.parseShort(input, radix);
    } catch (Exception e) {
      // nothing
    }
    return result;
  }

}
