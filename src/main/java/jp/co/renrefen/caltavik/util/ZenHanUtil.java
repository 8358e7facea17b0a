/*
 * Converts Japanese text between half-width and full-width forms in one pass per call, copying
 * characters outside the handled range unchanged. The two kana methods share kanaHanZenTbl, a list
 * of half-width to full-width pairs searched in order by prefix. Voiced and semi-voiced pairs such
 * as ｶﾞ are listed before their base letters. So the half-width pair becomes one full-width
 * letter, and a full-width voiced letter becomes the two-character half-width pair. The alphabet
 * and number methods need no table: they shift printable ASCII by 0xFEE0 to the full-width forms
 * and back, and map the two kinds of space.
 */
package jp.co.renrefen.caltavik.util;

/**
 * 全角・半角変換ユーティリティクラス.
 */
public class ZenHanUtil {

    // カタカナ変換テーブル定義
    private static final String [][] kanaHanZenTbl = {
            {"ｶﾞ", "ガ"},  {"ｷﾞ", "ギ"},  {"ｸﾞ", "グ"},  {"ｹﾞ", "ゲ"},
            {"ｺﾞ", "ゴ"},  {"ｻﾞ", "ザ"},  {"ｼﾞ", "ジ"},  {"ｽﾞ", "ズ"},
            {"ｾﾞ", "ゼ"},  {"ｿﾞ", "ゾ"},  {"ﾀﾞ", "ダ"},  {"ﾁﾞ", "ヂ"},
            {"ﾂﾞ", "ヅ"},  {"ﾃﾞ", "デ"},  {"ﾄﾞ", "ド"},  {"ﾊﾞ", "バ"},  {"ﾋﾞ", "ビ"},
            {"ﾌﾞ", "ブ"},  {"ﾍﾞ", "ベ"},  {"ﾎﾞ", "ボ"},  {"ﾊﾟ", "パ"},  {"ﾋﾟ", "ピ"},
            {"ﾌﾟ", "プ"},  {"ﾍﾟ", "ペ"},  {"ﾎﾟ", "ポ"},  {"ｳﾞ", "ヴ"},  {"ｱ", "ア"},  {"ｲ", "イ"},
            {"ｳ", "ウ"},  {"ｴ", "エ"},   {"ｵ", "オ"},   {"ｶ", "カ"},   {"ｷ", "キ"},  {"ｸ", "ク"},
            {"ｹ", "ケ"},  {"ｺ", "コ"},   {"ｻ", "サ"},   {"ｼ", "シ"},   {"ｽ", "ス"},  {"ｾ", "セ"},
            {"ｿ", "ソ"},  {"ﾀ", "タ"},   {"ﾁ", "チ"},   {"ﾂ", "ツ"},   {"ﾃ", "テ"},  {"ﾄ", "ト"},
            {"ﾅ", "ナ"},  {"ﾆ", "ニ"},   {"ﾇ", "ヌ"},   {"ﾈ", "ネ"},   {"ﾉ", "ノ"},  {"ﾊ", "ハ"},
            {"ﾋ", "ヒ"},  {"ﾌ", "フ"},   {"ﾍ", "ヘ"},   {"ﾎ", "ホ"},   {"ﾏ", "マ"},  {"ﾐ", "ミ"},
            {"ﾑ", "ム"},  {"ﾒ", "メ"},   {"ﾓ", "モ"},   {"ﾔ", "ヤ"},   {"ﾕ", "ユ"},  {"ﾖ", "ヨ"},
            {"ﾗ", "ラ"},  {"ﾘ", "リ"},   {"ﾙ", "ル"},   {"ﾚ", "レ"},   {"ﾛ", "ロ"},  {"ﾜ", "ワ"},
            {"ｦ", "ヲ"},  {"ﾝ", "ン"},   {"ｧ", "ァ"},   {"ｨ", "ィ"},   {"ｩ", "ゥ"},  {"ｪ", "ェ"},
            {"ｫ", "ォ"},  {"ｬ", "ャ"},   {"ｭ", "ュ"},   {"ｮ", "ョ"},   {"ｯ", "ッ"},  {"\uFF65", "\u30FB"},
            {"ｰ", "ー"},  {"ﾞ", "゛"},   {"ﾟ", "゜"}
    };

    /**
     * 半角カナを全角カナに変換.<br>
     * @param str 変換元
     * @return 全角カナ変換後文字列
     */
    public String convertHanToZenKana(String str) {
        // 変換結果
        StringBuffer result = new StringBuffer();
        // A null str throws NullPointerException here. The index is also moved forward inside the
        // body when a two-character entry matches.
        for (int i = 0; i < str.length(); i++) {
            Character c = new Character(str.charAt(i));
            // 対象が半角カナの場合
            if (c.compareTo(new Character('\uFF61')) >=0
                    && c.compareTo(new Character('\uFF9F')) <= 0) {
                // k is declared outside the loop, so k equal to the table length afterwards means
                // no entry matched.
                int k;
                // For each half-width character the table is scanned, testing the rest of the
                // string against each entry's prefix. The first match wins, which is why the
                // two-character entries come before the single ones.
                for (k = 0; k < kanaHanZenTbl.length; k++) {
                    // 特定文字が含まれるか判定
                    if (str.substring(i).startsWith(kanaHanZenTbl[k][0])) {
                        // 置換後のカナ文字列を追加
                        result.append(kanaHanZenTbl[k][1]);
                        // Skips the characters the entry used beyond the first. For ｶﾞ the length
                        // is 2, so i moves one more place and the loop's i++ steps past the ﾞ.
                        i = i + (kanaHanZenTbl[k][0].length() - 1);
                        break;
                    }
                }
                // 未変換の半角カナは半角のまま追加
                if (k >= kanaHanZenTbl.length) {
                    // Half-width characters in the range that have no table entry are kept as they
                    // are.
                    result.append(c);
                }
            } else {
                // 半角カナ以外の文字はそのまま追加
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * 全角カナを半角カナに変換.<br>
     * @param str 変換元
     * @return 半角カナ変換後文字列
     */
    public String convertZenToHanKana(String str) {
        // 変換結果
        StringBuffer result = new StringBuffer();
        // A null str throws NullPointerException here. The range tested below is U+30A1 to U+30FC,
        // full-width katakana up to the long vowel mark. The standalone marks ゛ and ゜ lie outside
        // it and are copied unchanged.
        for (int i = 0; i < str.length(); i++) {
            Character c = new Character(str.charAt(i));
            // 対象が全角カナの場合
            if (c.compareTo(new Character('\u30A1')) >=0
                    && c.compareTo(new Character('\u30FC')) <= 0) {
                int k;
                for (k = 0; k < kanaHanZenTbl.length; k++) {
                    // 特定文字が含まれるか判定
                    if (str.substring(i).startsWith(kanaHanZenTbl[k][1])) {
                        // 置換後のカナ文字列を追加
                        result.append(kanaHanZenTbl[k][0]);
                        // No index skip is needed, since each full-width entry is one character. ガ
                        // first matches the ｶﾞ entry and appends two characters, so the output can
                        // be longer than the input.
                        break;
                    }
                }
                // 未変換のカタカナは全角のまま追加
                if (k >= kanaHanZenTbl.length) {
                    // Full-width katakana with no table entry, such as the small ヵ, stay
                    // full-width.
                    result.append(c);
                }
            } else {
                // カナ以外はそのまま追加
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * 半角英数字を全角英数字に変換.<br>
     * @param str 変換元
     * @return 全角変換後文字列
     */
    public String convertHanToZenAlphabetNum(String str) {
        // 変換結果
        StringBuffer result = new StringBuffer();
        // 対象が半角英数字の場合
        for (int i = 0; i < str.length(); i++) {
            Character c = new Character(str.charAt(i));
            // 半角の空白
            if (c.equals(new Character(' '))) {
                // 全角の空白に変換
                result.append(new Character('\u3000'));
                // 半角のASCII文字0x21-0x7e
            } else if (c.compareTo(new Character('!')) >= 0
                    && c.compareTo(new Character('~')) <= 0) {
                // 全角のASCII文字(0xFF01-0xFF5E)に変換
                int code = c + 0xfee0;
                // Example: 'A' is 0x41, and adding 0xFEE0 gives 0xFF21, the full-width Ａ. The
                // whole range '!' to '~' lands on 0xFF01 to 0xFF5E.
                result.append(new Character((char)code));
                // ASCII文字以外
            } else {
                // Control characters, tabs and all non-ASCII text pass through unchanged.
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * 全角英数字を半角英数字に変換.<br>
     * @param str 変換元
     * @return 半角変換後文字列
     */
    public String convertZenToHanAlphabetNum(String str) {
        // 変換結果
        StringBuffer result = new StringBuffer();
        // 対象が全角英数字の場合
        for (int i = 0; i < str.length(); i++) {
            // Checks run in order: the full-width space, then the two hyphen forms U+2010 and
            // U+2011, then the shifted ASCII block.
            Character c = new Character(str.charAt(i));
            // 全角の空白の場合
            if (c.equals(new Character('\u3000'))) {
                // 半角の空白に変換
                result.append(new Character(' '));
                // 全角のハイフンの場合
            } else if (c.equals(new Character('\u2010')) || c.equals(new Character('\u2011'))) {
                // 半角のハイフン追加
                result.append(new Character('-'));
                // 全角のASCII文字(0xFF01-0xFF5E)の場合
            } else if (c.compareTo(new Character('\uFF01')) >= 0
                    && c.compareTo(new Character('\uFF5E')) <= 0) {
                // 半角のASCII文字（0x21-0x7e）に変換
                int code = c - 0xfee0;
                // Example: the full-width １ at 0xFF11 minus 0xFEE0 gives 0x31, the digit 1.
                result.append(new Character((char)code));
            } else {
                // Everything else, including kana and kanji, is copied unchanged.
                result.append(c);
            }
        }
        return result.toString();
    }

}
