/*
 * Supplies fixed choice lists and index constants for input screens. Each String[] field is a flat
 * list of pairs: even index 2k holds the code value and odd index 2k+1 holds the label shown for
 * it, so an array of n choices has length 2n. Codes are not contiguous (work1 jumps from "2" to
 * "4"), so a choice's position never doubles as its code, and the code must be read from the even
 * slot. calcYear builds the same pair layout for years at call time instead of holding a fixed
 * list. The instance fields are not static, so callers read them through an AttributeData object.
 */
package jp.co.renrefen.caltavik.data;

import java.util.Calendar;

/**
 * Some variants differ in small ways that matter when mapping codes. insurance_for_select is
 * insurance without the "5" entry, and work2_display_only matches work2 except that the finance
 * and insurance label carries code "30" instead of "10".
 */
public class AttributeData
{
    //=====================================================
    //定数
    //=====================================================
    public interface Code
    {
        /**
         * Constants here are not unique: CODE_STREET and CODE_SEX_MARRIAGE are both 4, CODE_FAMILY
         * and CODE_HP_NO1 are both 5, and CODE_HP_NO3 and CODE_HOME_STYLE are both 7. The
         * CODE_CH_*, CODE_JP_* and CODE_CRP_* values restart at 0, so a number alone does not tell
         * which constant it came from, and two equal constants cannot both label cases of one
         * switch.
         */
        int CODE_POST_NO = 0;
        int CODE_JIS_CITY1 = 1;
        int CODE_JIS_CITY2 = 2;
        int CODE_CITY_CD = 3;
        int CODE_STREET = 4;
        int CODE_SEX_MARRIAGE = 4;
        int CODE_FAMILY = 5;
        int CODE_HP_NO1 = 5;
        int CODE_HP_NO2 = 6;
        int CODE_HP_NO3 = 7;
        int CODE_HOME_STYLE = 7;
        int CODE_NOMINEE = 8;
        int CODE_WORK1 = 9;
        int CODE_INSURANCE = 10;
        int CODE_WORK2 = 11;
        int CODE_CRP_SIZE = 12;
        int CODE_ENTER_FORM = 13;
        int CODE_CHILD = 6;
        int CODE_CH_SEI = 0;
        int CODE_CH_MEI = 1;
        int CODE_JP_SEI = 2;
        int CODE_JP_MEI = 3;
        int CODE_CRP_NAME = 0;
        int CODE_CRP_POST_NO = 1;
        int CODE_CRP_JIS_CITY1 = 2;
        int CODE_CRP_JIS_CITY2 = 3;
        int CODE_CRP_CITY_CD = 4;
        int CODE_CRP_STREET = 5;
        int CODE_CRP_NO1 = 6;
        int CODE_CRP_NO2 = 7;
        int CODE_CRP_NO3 = 8;
        int CODE_BURDEN = 9;
        int CODE_YM = 10;
        int CODE_SALARY_DY = 15;
        int CODE_YEARLY_PAY = 16;
        int CODE_START_BY = 14;
    }

    /**
     * Instance constants numbered 0 to 2; being final but not static, each AttributeData object
     * carries its own copy.
     */
    public final int CODE_MP_NO1 = 0;
    public final int CODE_MP_NO2 = 1;
    public final int CODE_MP_NO3 = 2;


    /**
     * Two indices, 0 and 1, declared the same non-static way as the CODE_MP_* fields.
     */
    public final int CODE_ADDRESS = 0;
    public final int CODE_CRP_ADDRESS = 1;



    //=====================================================
    //メンバ定義
    //=====================================================
    //性別・婚姻状況スピナーのデータ
    public String[] sex_marriage =
        {
            "1", "男性／独身",
            "2", "女性／独身",
            "3", "男性／既婚",
            "4", "女性／既婚"
        };

    //住居形態スピナーのデータ
    public String[] home_style =
            {
                    "1", "家族と同居",
                    "2", "家族と別居",
            };

    //住居種類スピナーのデータ
    public String[] hs_kind_nominee =
            {
                    "1", "賃貸・借家",
                    "4", "持家（自己所有）",
                    "6", "持家（家族所有）"
            };

    //就業形態スピナーのデータ
    public String[] work1 =
        {
                "1", "正社員・公務員",
                "2", "派遣社員",
                "4", "正社員以外",
                "5", "パート・アルバイト",
                "6", "社長・代表者"
        };

    //加入保険種類スピナーのデータ
    public String[] insurance =
        {
                "1", "社保・共済・組合",
                "2", "国保・家族名義の保険証",
                "4", "その他の保険",
                "5", "未加入"
        };

    //加入保険種類(選択式のものを作り直し)
    public String[] insurance_for_select =
            {
                    "1", "社保・共済・組合",
                    "2", "国保・家族名義の保険証",
                    "4", "その他の保険",
            };

    //企業形態スピナーのデータ
    public String[] enter_form = {
            "1", "法人（株）",
            "2", "法人（有限）",
            "3", "法人（合資）",
            "4", "法人（合名）",
            "5", "個人（青色申告）",
            "6", "個人（白色申告）",
            "7", "個人（無申告）",
            "9", "その他"
    };

    //業種（原則）スピナーのデータ
    public String[] work2 =
        {
                "1", "農林・水産・鉱業",
                "2", "製造",
                "3", "建設・不動産",
                "7", "運輸・情報通信",
                "8", "卸売・小売・飲食店",
                "23", "電力・ガス",
                "25", "サービス・その他",
                "10", "金融・保険"
        };

    //表示専用（金融・保険のコードが異なる）
    public String[] work2_display_only =
            {
                    "1", "農林・水産・鉱業",
                    "2", "製造",
                    "3", "建設・不動産",
                    "7", "運輸・情報通信",
                    "8", "卸売・小売・飲食店",
                    "23", "電力・ガス",
                    "25", "サービス・その他",
                    "30", "金融・保険"
            };


    //会社規模スピナーのデータ
    public String[] crp_size =
        {
                "1", "公務員",
                "2", "上場・準上場",
                "3", "社員500人以上",
                "4", "社員100人以上",
                "5", "社員50人以上",
                "6", "社員20人以上",
                "7", "社員5人以上",
                "8", "社員5人未満",
                "9", "単独"
        };

    //数値
    public String[] number =
        {
                "0", "0人",
                "1", "1人",
                "2", "2人",
                "3", "3人",
                "4", "4人",
                "5", "5人",
                "6", "6人",
                "7", "7人",
                "8", "8人",
                "9", "9人",
                "10", "10人",
                "11", "11人",
                "12", "12人",
                "13", "13人",
                "14", "14人",
                "15", "15人",
                "16", "16人",
                "17", "17人",
                "18", "18人",
                "19", "19人",
                "20", "20人"
        };

    //月
    public String[] month =
            {
                    "1", "1月",
                    "2", "2月",
                    "3", "3月",
                    "4", "4月",
                    "5", "5月",
                    "6", "6月",
                    "7", "7月",
                    "8", "8月",
                    "9", "9月",
                    "10", "10月",
                    "11", "11月",
                    "12", "12月"
            };

    //日
    public String[] day =
            {
                    "1", "1日",
                    "2", "2日",
                    "3", "3日",
                    "4", "4日",
                    "5", "5日",
                    "6", "6日",
                    "7", "7日",
                    "8", "8日",
                    "9", "9日",
                    "10", "10日",
                    "11", "11日",
                    "12", "12日",
                    "13", "13日",
                    "14", "14日",
                    "15", "15日",
                    "16", "16日",
                    "17", "17日",
                    "18", "18日",
                    "19", "19日",
                    "20", "20日",
                    "21", "21日",
                    "22", "22日",
                    "23", "23日",
                    "24", "24日",
                    "25", "25日",
                    "26", "26日",
                    "27", "27日",
                    "28", "28日",
                    "29", "29日",
                    "30", "30日",
                    "31", "31日"
            };



    //=====================================================
    //メソッド
    //=====================================================
    public String[] calcYear()
    {
        //70年分（値と表示テキストの組）
        int MAX_INDEX = (70 * 2);
        // Holds 70 years as pairs in 140 slots: even slots get the year number, odd slots the same
        // year with the 年 suffix.
        String[] year = new String[MAX_INDEX];

        //現在年を取得
        Calendar calendar = Calendar.getInstance();
        // The year comes from a Calendar in the device's default time zone and locale; it is read
        // once per call, and all 70 entries count back from that value.
        int nowYear = calendar.get(Calendar.YEAR);

        //現在年から遡って表示
        int num = 0;
        // i advances by 2 while num advances by 1, so num is always i / 2; on the last pass i is
        // 138 and num is 69, which gives the oldest year.
        for(int i = 0; i < MAX_INDEX; i += 2, ++num)
        {
            // For a current year Y, slot 0 holds Y as digits and slot 2 holds Y-1, down to slot
            // 138 holding Y-69. The odd slot after each holds the same number plus 年.
            year[i + 0] = String.valueOf(nowYear - num);
            year[i + 1] = String.valueOf(nowYear - num) + "年";
        }

        // A new array is built on every call, so callers may change it without affecting later
        // calls.
        return year;
    }
}
