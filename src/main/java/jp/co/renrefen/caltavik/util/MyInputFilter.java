/*
 * Builds InputFilter arrays for text fields. Each character-class filter accepts an inserted chunk
 * only when the whole chunk matches its regex, and otherwise drops all of it. After setMaxLength,
 * a LengthFilter is appended behind the character filter. The filters list is shared and cleared
 * on every makeFilterList call, so setMaxLength must be called before a getter for the limit to be
 * included.
 */
package jp.co.renrefen.caltavik.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 入力フィルター
 * </pre>
 *
 */

public class MyInputFilter {

    private static final String PATTERN_HANKAKU_SUJI = "^[0-9]+$";
    /**
     * The escaped ranges are the ASCII digits, uppercase letters and lowercase letters.
     */
    private static final String PATTERN_HANKAKU_EISU = "^[\\u0030-\\u0039\\u0041-\\u005a\\u0061-\\u007a]+$";
    /**
     * Printable ASCII from '!' to '~', which excludes the space.
     */
    private static final String PATTERN_HANKAKU_ALL = "^[\\u0021-\\u007E]+$";
    private static final String PATTERN_EMAIL = "^[0-9a-zA-Z@_\\-#.%*+/?{}|`$&]+$";
    private static final String PATTERN_PASSWORD_LOCK = "^[a-zA-Z0-9\\!\"#$%&'\\(\\)\\*+,-\\./:;<=>?@\\[\\\\\\]^_`{\\|}~]+$";

    /**
     * These three patterns mix ASCII, full-width and half-width ranges. The two name variants
     * narrow the set, and only the corporate-name one also allows digits.
     */
    private static final String PATTERN_ENTRYCREDIT_HANKAKU_KANA = "^[a-zA-Z0-9\\u0020\\u002d\\u0030\\u2010-\\u2011\\u3000\\u30a1-\\u30fe\\uff0d\\uff10-\\uff19\\uff21-\\uff3a\\uff41-\\uff5a\\uff65-\\uff9f]+$";
    private static final String PATTERN_ENTRYCREDIT_HANKAKU_KANA_FOR_NAME = "^[\\u002d\\u2010-\\u2011\\u30a1-\\u30fc\\uff0d\\uff66-\\uff9f]+$";
    private static final String PATTERN_ENTRYCREDIT_HANKAKU_KANA_FOR_CORP_NAME = "^[0-9\\u002d\\u2010-\\u2011\\u30a1-\\u30fc\\uff0d\\uff10-\\uff19\\uff66-\\uff9f]+$";

    private List<InputFilter> filters = new ArrayList<>();
    /**
     * Stays null until setMaxLength is called, and no length limit is added until then.
     */
    private InputFilter.LengthFilter lengthFilter = null;

    // filter作成
    private InputFilter makeInputFilter(final String pattern) {

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // The whole source is tested, not only the start..end range. Pasting "12a" into
                // the digit filter rejects all three characters, not just "a".
                if (source.toString().matches(pattern)) {
                    return source;
                }
                return "";
            }
        };
        return filter;
    }

    /**
     * 文字数によるフィルター
     *
     * @param length 文字数
     */
    public void setMaxLength(int length) {
        lengthFilter = new InputFilter.LengthFilter(length);
    }

    /**
     * 半角英数記号のフィルター
     */
    public InputFilter getHankakuAllFilter() {
        return makeInputFilter(PATTERN_HANKAKU_ALL);
    }

    /**
     * 半角英数のフィルター
     */
    public InputFilter getHankakuEisuFilter() {
        return makeInputFilter(PATTERN_HANKAKU_EISU);
    }

    /**
     * 半角数字のフィルター
     */
    public InputFilter getHankakuSujiFilter() {
        return makeInputFilter(PATTERN_HANKAKU_SUJI);
    }

    /**
     * 半角英数記号のフィルターリスト
     */
    public InputFilter[] getHankakuAllFilters() {
        return makeFilterList(getHankakuAllFilter());
    }

    /**
     * 半角英数のフィルターリスト
     */
    public InputFilter[] getHankakuEisuFilters() {
        return makeFilterList(getHankakuEisuFilter());
    }

    /**
     * 半角数字のフィルターリスト
     */
    public InputFilter[] getHankakuSujiFilters() {
        return makeFilterList(getHankakuSujiFilter());
    }

    /**
     * Email用のフィルターリスト
     */
    public InputFilter[] getEmailFilters() {
        return makeFilterList(makeInputFilter(PATTERN_EMAIL));
    }

    /**
     * パスワードロック用のフィルターリスト
     */
    public InputFilter[] getPasswordLockFilters() {
        return makeFilterList(makeInputFilter(PATTERN_PASSWORD_LOCK));
    }

    /**
     * 半角カナ英数記号のフィルターリスト
     */
    public InputFilter[] getEntryCreditHankakuKanaFilters(){
        return makeFilterList(makeInputFilter(PATTERN_ENTRYCREDIT_HANKAKU_KANA));
    }

    /**
     * 半角カナフィルターリスト(氏名のみ)
     */
    public InputFilter[] getEntryCreditHankakuKanaFiltersForName(){
        return makeFilterList(makeInputFilter(PATTERN_ENTRYCREDIT_HANKAKU_KANA_FOR_NAME));
    }

    /**
     * 半角カナフィルターリスト（法人名のみ）
     */
    public InputFilter[] getEntryCreditHankakuKanaFiltersForCorpName(){
        return makeFilterList(makeInputFilter(PATTERN_ENTRYCREDIT_HANKAKU_KANA_FOR_CORP_NAME));
    }


    /**
     * 文字数フィルターリスト
     */
    public InputFilter[] getLengthFilters() {
        // Returns only the length filter, or an empty array if setMaxLength was never called.
        return makeFilterList(null);
    }


    // フィルターリスト作成
    private InputFilter[] makeFilterList(InputFilter inputFilter) {
        filters.clear();
        if (inputFilter != null) {
            filters.add(inputFilter);
        }
        if (lengthFilter != null) {
            filters.add(lengthFilter);
        }

        // toArray copies the list, so arrays returned earlier are not affected when filters is
        // cleared later.
        return filters.toArray(new InputFilter[filters.size()]);
    }

}
