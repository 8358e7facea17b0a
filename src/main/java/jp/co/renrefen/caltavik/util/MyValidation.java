package jp.co.renrefen.caltavik.util;

import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 入力チェックユーティリティ
 */
public class MyValidation {

    /**
     * 全角カナチェック（カタカナのみ）
     * 値がnullか空文字の場合はtrue
     * @param value
     * @return 上記注意の場合以外は、カタカナ以外があった場合にfalseを返す
     */
    public boolean zenkakukana(String value){
        //記号ついてないとき全角カナだったらtrue
        if (value == null || value.length() == 0){
            return true;
        }

        // 使用不可のカタカナ・記号
        if(_validateFind(value, 1,value.length(), "[ヰヱヵヶヷヸヹヺ・]")){
            return false;
        }

        // The allowed set is U+30A1–U+30FC, which includes the long-vowel mark; full-width spaces,
        // digits and hiragana fail.
        if(!this.isZenkakuKana(value,1,value.length())){
            return false;
        }

        return true;
    }

    /**
     * 全角カナチェック・全角数字・全角ハイフン
     * @param value
     * @return 全角の数字・ハイフンを除いた残りに全角カナ以外があればfalse
     */
    public boolean zenkakukanasujihaifun(String value) {
        //ヌル、空文字ならtrue
        if (value == null || value.length() == 0) {
            return true;
        }

        //全角の数字・ハイフンを除いた残りをカナチェック（全て数字・ハイフンならtrue）
        return zenkakukana(value.replaceAll("[０１２３４５６７８９０－]", ""));
    }

    /**
     * 郵便番号形式チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @return 正規表現で0-9とハイフン以外のものがあればfalse
     */
    public boolean zipno(String value) {
        //0-9とハイフンだけ

        if (value == null || value.length() == 0) {
            return true;
        }

        // Digits and '-' are allowed in any order and count, so "---" and "1234567" both pass;
        // there is no length or position rule.
        return _validateMatch(value, 1,value.length(), "^[0-9-]+$");
    }

    /**
     * 半角数字チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @return 正規表現で0-９以外のものがあればfalse
     */
    public boolean onlyNumber(String value){
        if (value == null || value.length() == 0){
            return true;
        }
        // Only ASCII 0-9 passes; full-width digits and signs fail.
        return isHankakuSu(value, 1, value.length());
    }

    /**
     * 数値形式チェック
     * 値がnullか空文字の場合はtrue
     * @param value　整数、小数
     * @return
     */
    public boolean number(String value){
        if (value == null || value.length() == 0){
            return true;
        }

        // Only unsigned decimals pass: "12" and "1.5" pass, while "-1", ".5", "1." and "1e3" fail.
        if (_validateMatch(value,  1, value.length(), "^[0-9]+(\\.[0-9]+)?$")) {
            return true;
        }
        return false;
    }

    /**
     * 数値形式チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @param min　数値下限
     * @param max　数値上限
     * @return
     */
    public boolean numberRange(String value, float min, float max){
        if (value == null || value.length() == 0){
            return true;
        }
        if(!this.number(value)){
            return false;
        }
        // number() has already limited the text to digits with one optional fraction, so
        // parseFloat cannot throw here; both bounds are inclusive.
        float val = Float.parseFloat(value);

        if ((val) < min) {
            return false;
        } else if ((val) > max) {
            return false;
        }

        return true;
    }

    /**
     * 数値形式チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @param min　数値下限
     * @param max　数値上限
     * @return
     */
    public boolean numberRange(String value, int min, int max){
        if (value == null || value.length() == 0){
            return true;
        }
        if(!this.onlyNumber(value)){
            return false;
        }
        float val = 0;
        try {
            // onlyNumber allowed only digits, so only a value beyond int range, such as
            // "2147483648", reaches the catch. The comparison is done in float, and both bounds
            // are inclusive.
            val = Integer.parseInt(value);
        } catch(NumberFormatException e) {
            // 数値に変換できない場合は, 範囲外とみなす
            return false;
        }

        if ((val) < min) {
            return false;
        } else if ((val) > max) {
            return false;
        }

        return true;
    }

    /**
     * サイズ範囲チェック
     * 値がnullか空文字の場合はtrue
     * ≪注意≫ 文字数ではなく、半角は1、全角は2としてカウントする
     * @param value
     * @param min 少なくともこの数は必須
     * @param max この数をこえてはいけない最大
     * @return
     */
    public boolean theSize(String value, int min, int max){

        if (value == null || value.length() == 0){
            return true;
        }
        // Full-width characters count 2 and others count 1, so "アa1" gives 4; min and max are
        // inclusive on that count.
        int size  = countZenhanNum(value);

        if (size < min) {
            return false;
        } else if (size > max) {
            return false;
        }

        return true;
    }


    /**
     * 電話番号入力状況チェック
     * @param value
     * @return　常にtrue
     */
    public boolean phoneNoInputStatus(String value){
        // 常にtrueを返却する。
        return true;
    }

    /**
     * e-mailアドレス形式チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @return  正規表現にあればtrue、なければfalse
     */
    public boolean mailAddress(String value) {
        if (value == null || value.length() == 0){
            return true;
        }
        // '@' is outside the character class, so exactly one '@' is allowed. The part after it
        // must contain a '.' with at least one allowed character on each side.
        if (_validateMatch(value, 1,value.length(), "^[-!#$%&+\\.\\/0-9=?A-Z^_'a-z{|}~]+@[-!#$%&+\\.\\/0-9=?A-Z^_'a-z{|}~]+\\.[-!#$%&+\\.\\/0-9=?A-Z^_'a-z{|}~]+$")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * e-mailアドレス形式チェック
     * 空文字の場合はfalse
     * @param value
     * @return  条件をすべて満たせばtrue、満たさなければfalse
     */
    public boolean entryCreditMailAddress(String value) {
        //■使用可能な文字(参考)
        //半角英大・小文字、半角数字、半角記号(@_-#.%*+/?{}|`$&)
        //全角を含まない                                                                    --------> /[^@_\-#.%*+/?{}|`$&a-zA-Z0-9]+/
        // 必須　@1つ　ドメイン指定　ドメインに.あり  -------------------------------------->  (?!.*?@.*?@.*?)(?=.*?\..*?)
        // ドメイン.始まりNG　ドメイン.で終わるNG　@直後に.くるのNG　半角スペースNG　.2つ連続以上NG --> (?!.\.)(?!.*?\.$)(?!.*?@\.)(?!.* )(?![^@]*?\.\.)
        // @始まりNG --------> (?![@])

        //全角文字を含むNG
        if(Pattern.compile("[\\u3001-\\u30FF\\u4e00-\\u9fa0\\uff01-\\uff5d]+").matcher(value).find()){
            return false;
        }

        //半角カナのみNG
        if(Pattern.compile("[\\uFF61-\\uFF9F]+").matcher(value).matches()){
            return false;
        }

        //使用不可の記号を含むNG
        if(Pattern.compile("[,(<)>\":]+").matcher(value).find()){
            return false;
        }

        //半角英大・小文字、　半角数字、　半角記号(@_-#.%*+/?{}|`$&) のみOK
        if(Pattern.compile("[^@_\\-#.%*+/?{}|`$&a-zA-Z0-9]+").matcher(value) .find()){
            return false;
        }

        if (value.indexOf("@") < 0) {
            //@がない
            return false;
        }
        char[] c = "@".toCharArray();
        int count =0;
        for(int i=0;i<value.length();i++){
            if(value.charAt(i)==c[0])count++;
        }
        if (count >= 2) {
            //@が2つ以上ある
            return false;
        }

        String domain =  value.substring(value.indexOf("@"));
        if (domain.indexOf(".") < 0) {
            //ドメインに.がない
            return false;
        }

        String entry_alldomain =  value.substring(value.length()-1);
        if(entry_alldomain.equals(".")){
            //.で終わるNG
            return false;
        }

        if (value.indexOf("@.") >= 0) {
            //@直後に.で始まっている
            return false;
        }

        if (value.indexOf(" ") >= 0) {
            //半角スペースあるNG
            return false;
        }

        if (domain.indexOf("..") >= 0) {
            //ドメインに'.'が2つ以上連続している
            return false;
        }

        //@始まりNG
        if(value.indexOf("@") == 0){
            return false;
        }

        if(domain.indexOf(",") >= 0){
            return false;
        }

        if(domain.indexOf(":") >= 0){
            return false;
        }
        if(entry_alldomain.equals("@")){
            return false;
        }

        return true;
    }


    /**
     * 携帯電話番号入力状況チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @return　正規表現にあればtrue、なければfalse
     * 注意:本来は市外局番のチェックや市内局番の桁数チェックなど・・・
     */
    public boolean mobilePhoneNo1(String value){
        if (value == null || value.length() == 0){
            return true;
        }
        // Exactly three characters: '0', then one of 7, 8 or 9, then '0'. "090" passes; "060" and
        // "0901" fail.
        if (_validateMatch(value,   1, value.length(), "^0[789]0$")) {
            return true;
        }
        return false;
    }

    /**
     * パスワード一致チェック
     * 値が両方nullか空文字の場合はtrue
     * @param value
     * @param value2
     * @return value・value2が一致している true 一致しない false
     *
     */
    public boolean password(String value,String value2){
        // null and "" both count as empty, so (null, "") also returns true.
        if ((value == null || value.length() == 0) && (value2 == null || value2.length() == 0)){
            return true;
        }
        if(value != null && value.equals(value2))
        {
            return true;
        }

        return false;
    }

    /**
     * 半角数字入力チェック
     * 値がnullか空文字の場合はtrue
     * @param value
     * @return value　半角数字の場合true
     *
     */
    public boolean passwordForPC(String value)
    {
        if (value == null || value.length() == 0){
            return true;
        }
        return isHankakuSu(value, 1, value.length());
    }

    /**
     * パスワードロックシステム用正規表現チェック
     * 値がnullの場合はfalse
     * 半角数字、半角英字、半角記号のうち2種類以上
     * @param value
     * @param min 最小サイズ
     * @param max 最大サイズ
     * @return　条件を満たせばtrue、満たさなければfalse
     */
    public boolean passwordLock(String value, int min, int max){
        if(null==value){
            return false;
        }
        // min and max bound the character count inclusively, before any character check runs.
        if (value.length() < min) {
            return false;
        }
        if (value.length() > max) {
            return false;
        }

        //英数字記号のみ確認
        if(!this.passwordLockTextType(value, 1, value.length())){
            return false;
        }

        //半角数字、半角英字、半角記号のうち2種類以上
        int typeCount = 0;
        // Each category counts once however often it appears. "abc123" scores 2 and passes;
        // "abcdef" scores 1 and fails.
        if (_validateMatch(value,   1, value.length(), ".*?[0-9]+.*?")) {
            typeCount++;
        }
        if (_validateMatch(value,   1, value.length(), ".*?[a-zA-Z]+.*?")) {
            typeCount++;
        }
        // Besides ASCII punctuation, the symbol set includes the yen sign, matching
        // passwordLockTextType.
        if (_validateMatch(value,   1, value.length(), ".*?[¥\\!\"#$%&\'\\(\\)\\*+,-\\./:;<=>?@\\[\\\\\\]^_`{\\|}~]+.*?")) {
            typeCount++;
        }
        if(typeCount >= 2)
        {
            return true;
        }
        return false;
    }

    /**
     * パスワードロック記号利用チェック
     * 値がnullか空文字の場合はfalse
     * 半角英字、半角数字、以下の記号以外はだめ
     * ¥!"#$%&'()*+,-./:;<=>?@[\]^_`{|}~
     * @param value
     * @param min 未使用
     * @param max 未使用
     * @return　使用可能な文字のみならtrue、それ以外はfalse
     */
    public boolean passwordLockTextType(String value, int min, int max){
        if(null==value){
            return false;
        }
        //半角英字、半角数字、使用可能な記号のみOK
        if (!_validateMatch(value,   1, value.length(), "^[0-9a-zA-Z¥\\!\"#$%&\'\\(\\)\\*+,\\-./:;<=>?@\\[\\\\\\]^_`{\\|}~]+$")) {
            return false;
        }
        return true;
    }

    /**
     * 半角文字チェック
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　半角文字の場合true
     */
    public boolean isHankaku(String value, int min, int max){
        // Accepts printable ASCII including the space, plus the half-width range U+FF61–U+FF9F.
        return _validateMatch(value, min, max, "^[ -~｡-ﾟ]+$");
    }

    /**
     * 全角文字チェック
     * 全角ひらがな、全角カタカナ、全角英数字
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　全角文字の場合true
     */
    public boolean isZenkaku(String value, int min, int max)
    {
        return  _validateMatch(value, min, max, "^[\\u3001-\\u30FF\\u4e00-\\u9fa0\\uff01-\\uff5d]+$");
    }

    /**
     * 全角文字チェック
     * 全角ひらがな、全角カタカナ、全角英数字、全角記号、全角スペース
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　全角文字の場合true
     */
    public boolean isZenkakuAsciiHankakuKana(String value, int min, int max)
    {
        // The range starts at U+3000 rather than U+3001, which adds the full-width space that
        // isZenkaku rejects.
        return  _validateMatch(value, min, max, "^[\\u3000-\\u30FF\\u4e00-\\u9fa0\\uff01-\\uff5d]+$");
    }

    /**
     * 顧客情報系　登録 カナチェック
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　使用可能な文字のみの場合true
     */
    public boolean isEntryCreditHankakuKana(String value, int min, int max){
        String validateRegex = "^[";

        // 半角英数字、半角スペース、ハイフン・マイナス
        String alphabetCodes = "a-zA-Z0-9\\u0020\\u002d";
        String regex = alphabetCodes;

        // ハイフン
        regex = regex.concat("\\u2010-\\u2011");

        // 全角スペース
        regex = regex.concat("\\u3000");

        // カタカナ、全角ハイフン・マイナス
        regex = regex.concat("\\u30a1-\\u30fc").concat("\\uff0d");

        // 全角数字
        regex = regex.concat("\\uff10-\\uff19");

        // 全角アルファベット
        regex = regex.concat("\\uff21-\\uff3a").concat("\\uff41-\\uff5a");

        // 半角カタカナ
        regex = regex.concat("\\uff65-\\uff9f");

        validateRegex = validateRegex.concat(regex);
        validateRegex = validateRegex.concat("]+$");

        // The class also admits the ASCII space and '-', so a value made only of spaces passes.
        return _validateMatch(value,min,max,validateRegex);
    }

    /**
     * 顧客情報系　登録 お客様名カナチェック
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　使用可能な文字のみの場合true
     */
    public boolean isEntryCreditHankakuKanaForName(String value, int min, int max){
        String validateRegex = "^[";

        // ハイフン・マイナス
        String alphabetCodes = "\\u002d";
        String regex = alphabetCodes;

        // ハイフン
        regex = regex.concat("\\u2010-\\u2011");


        // カタカナ、全角ハイフン・マイナス
        regex = regex.concat("\\u30a1-\\u30fc").concat("\\uff0d");


        validateRegex = validateRegex.concat(regex);
        validateRegex = validateRegex.concat("]+$");

        return _validateMatch(value,min,max,validateRegex);
    }

    /**
     * 顧客情報系　登録 法人名カナチェック
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　使用可能な文字のみの場合true
     */
    public boolean isEntryCreditHankakuKanaForCorpName(String value, int min, int max){
        String validateRegex = "^[";

        String alphabetCodes = "";
        String regex = alphabetCodes;


        // カタカナ、長音記号
        regex = regex.concat("\\u30a1-\\u30f6")
                .concat("\\u30fc");


        // The range stops at U+30F6 and adds U+30FC on its own, leaving out U+30F7–U+30FB,
        // including '・'.
        validateRegex = validateRegex.concat(regex);
        validateRegex = validateRegex.concat("]+$");

        return _validateMatch(value,min,max,validateRegex);
    }

    /**
     * 半角英数記号文字チェック
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @return　半角英数記号の場合true
     */
    public boolean isHankakuEiSuKigo(String value, int min, int max)
    {
        // U+0021–U+007E excludes the space.
        return _validateMatch(value, min,max, "^[\\u0021-\\u007E]+$");
    }

    /**
     * 半角英数字 + 指定記号文字チェック
     * 値がnullの場合はfalse
     * @param value
     * @param min
     * @param max
     * @param permit 許可する記号
     * @return　半角英数字と許可された記号のみの場合true
     */
    public boolean isHankakuEiSuKigoPermit(String value, int min, int max, String permit)
    {
        //permitで指定されたもの以外の記号は不可

        return _validateMatch(value, min,max, "^[a-zA-Z0-9" + permit + "]+$");
    }


    /**
     * 半角数字チェック
     * 値がnullの場合はfalse
     * @param value (半角のみ）
     * @param max     max - 入力可能桁数
     * @return 	0 - 9以外の文字が含まれる場合、またはnullの場合はfalse、含まれない場合はtrue
     */
    public boolean isHankakuSu(String value, int min, int max) {

        return _validateMatch(value, min,max, "^[0-9]+$");
    }

    /**
     * 全角カナのみチェック
     * 値がnullの場合はfalse
     * @param value
     * @param max     max - 入力可能桁数
     * @return カタカナ以外があればfalse
     */
    public boolean isZenkakuKana(String value, int min, int max) {
        return _validateMatch(value, min,max, "^[\\u30A1-\\u30FC]+$");
    }

    /**
     * 半角カナのみチェック
     * 値がnullの場合はfalse
     * @param value
     * @param max
     * @return カタカナ以外があればfalse
     */
    public boolean isHankakuKana(String value, int min, int max) {

        return _validateMatch(value, min,max, "^[\\uFF61-\\uFF9F]+$");
    }

    /**
     * UUID文字列をUUIDv4形式でチェック
     * 値がnullの場合はfalse
     * @param value
     * @return UUIDv4形式でなければfalse
     */
    public boolean isUUIDver4(String value) {

        // UUIDv4 check
        return _validateMatch(value, 36,36,"^[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab]{1}[0-9a-f]{3}-[0-9a-f]{12}$");
    }

    /**
     * 日付文字列チェック yyyyMMdd
     * @param value
     * @return 日付として正しくなければfalse
     */
    public boolean isDate(String value) {
        // "yyyyMMdd"
        return _validateDateFormat(value, "yyyyMMdd");
    }

    /**
     * 時刻文字列チェック HHmmssSSS
     * @param value
     * @note 秒は2桁、msは3桁
     * @return 時刻として正しくなければfalse
     */
    public boolean isTimeMs(String value) {
        //  "HHmmssSSS"
        return _validateDateFormat(value, "HHmmssSSS");
    }

    /**
     * Emailアドレスか チェック (android.util.Patternsを使用)
     * 値をasciiコード利用 memo 日本語不可
     * @param value
     * @param min
     * @param max
     * @return Email正しくない場合falseを返す。
     */
    public  boolean isEmail(String value,int min,int max){
        // Patterns.EMAIL_ADDRESS では日本語も通るため、使用可能文字は自前の正規表現でチェック
        // 半角英数字記号ok
        String regex = "^[a-zA-Z0-9@_\\-\\#\\.\\%\\*\\+\\/\\?\\{\\}\\|\\`\\$\\&]+$";

        // Both the character whitelist and Patterns.EMAIL_ADDRESS must accept the value.
        return  _validateMatch(value,min,max,regex) & Patterns.EMAIL_ADDRESS.matcher(value).matches();

    }

    /**
     * JPN免許証番号の簡易チェック
     * @param value 12桁の数字
     * @return    正しくない場合falseを返す
     */
    public boolean isLicense(String value){

        boolean f=false;

        // 12桁の数字列か
        f = isHankakuSu(value, 12,12);
        if(!f){
            return  f;
        }

        // 先頭10桁の加重合計からチェックデジットを求める
        int mt [] = {5,4,3,2,7,6,5,4,3,2};
        int aw = 0; //加重合計
        // Worked example: digits 1234567890 weigh to 195, and 195 % 11 = 8, so r = 3 and the 11th
        // digit (index 10) must be 3. The 12th digit is never checked.
        for(int i=0;i<10;i++) {
            String s = String.valueOf(value.charAt(i));
            int d = 0;
            try {
                // isHankakuSu already allowed only 0-9, so parsing a single digit here does not
                // throw.
                d = Integer.parseInt(s);
            } catch (java.lang.NumberFormatException e) {
                ;
            }

            aw = aw + (d*mt[i]);
        }

        // When aw % 11 is 0, r is 11, which the next line turns into 1. When aw % 11 is 1, r is
        // 10, which becomes 0.
        int r = 11 - (aw % 11);
        r = r % 10; // if 10->0

        int iVal = 0;
        try {
            iVal = Integer.parseInt(String.valueOf(value.charAt(10)));
        } catch (java.lang.NumberFormatException e) {
            ;
        }

        f = false;
        if(r == iVal){
            f = true; // OK
        }

        return f;
    }

    /**
     * 日付文字列のチェック
     * @param value
     * @param format
     * @return フォーマットに準じていない形式であれば、falseを返す。
     */
    private boolean _validateDateFormat(String value, String format) {

        // フォーマットの桁数分の数字であるか検証
        String re = "^[0-9]{" + String.valueOf( format.length() ) + "}$";
        // Anything that is not exactly format.length() digits is rejected before parsing, e.g. 8
        // digits for yyyyMMdd and 9 for HHmmssSSS.
        boolean fF =Pattern.compile(re) .matcher(value) .find();
        if(!fF){
            return fF ;
        }

        SimpleDateFormat simple = new SimpleDateFormat(format);
        // Non-lenient parsing rejects out-of-range fields, such as a 13th month, instead of
        // rolling them over.
        simple.setLenient(false);
        Date date = null;
        try {
            date = simple.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return false;
        }
        // Formatting back and comparing rejects any input the parser accepted but would not print
        // identically.
        String displayDate = simple.format(date);
        return displayDate.equals(value);
    }

    /**
     * 正規表現チェック（全体一致）
     * 値がnullの場合はfalse
     * @param value
     * @param min     min - 最小桁数(0以下なら桁数チェックしない)
     * @param max     max - 入力可能桁数(0以下なら桁数チェックしない)
     * @return 正規表現にあればtrue、なければfalse
     */
    private boolean _validateMatch(String value, int min, int max, String re) {
        if(null==value){
            return false;
        }

        if (min > 0 && value.length() < min) {
            return false;
        }
        if (max > 0 && value.length() > max) {
            return false;
        }
        // With min 0, an empty value passes without the regex being tried; with min 1, it fails on
        // the length check instead.
        if (min==0 && value.length() == 0) {
            return true;
        }
        // 正規表現にあるかどうか判定する。

        boolean f =Pattern.compile(re) .matcher(value) .matches();
        if(f){
            return true;
        }

        return false;
    }

    /**
     * 正規表現チェック（部分一致）
     * 値がnullの場合はfalse
     * @param value
     * @param min     min - 最小桁数(0以下なら桁数チェックしない)
     * @param max     max - 入力可能桁数(0以下なら桁数チェックしない)
     * @return 正規表現に一致する部分があればtrue、なければfalse
     */
    private boolean _validateFind(String value, int min, int max,String re) {
        if(null==value){
            return false;
        }

        if (min > 0 && value.length() < min) {
            return false;
        }
        if (max > 0 && value.length() > max) {
            return false;
        }

        // 正規表現にあるかどうか判定する。

        boolean f=Pattern.compile(re) .matcher(value).find();
        if(f){
            return true;
        }

        return false;
    }


    /**
     * 文字数計算
     * 値がnullか空文字の場合は0を返す
     * 半角文字は1カウント、全角文字は2カウント
     * @param value
     * @return　サイズ
     */
    private int countZenhanNum(String value) {
        int num=0;
        if(null != value && value.length() > 0){

            char[] cAry = value.toCharArray();

            for(int i=0;i<cAry.length;i++) {
                // Each char is tested on its own, so the full-width space and characters outside
                // the isZenkaku ranges count 1.
                if(this.isZenkaku(String.valueOf(cAry[i]), 1, 1)){
                    num = num + 2;
                }else{
                    num = num + 1;
                }
            }
        }

        return num;
    }
}
