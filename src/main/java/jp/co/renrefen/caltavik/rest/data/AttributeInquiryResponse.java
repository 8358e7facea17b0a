package jp.co.renrefen.caltavik.rest.data;

import java.util.ArrayList;

/**
 * The four section objects start non-null. The phone group lists start as null and must be checked
 * before iterating.
 */
public class AttributeInquiryResponse {
    public CommonResponse common = new CommonResponse();
    public AttributeInquiryBusiness business = new AttributeInquiryBusiness();

    public class AttributeInquiryBusiness {
        public PersonalInfo personal_info = new PersonalInfo();
        public HomeInfo home_info = new HomeInfo();
        public CorporationInfo corporation_info = new CorporationInfo();
        public MobilePhoneInfo mobile_phone_info = new MobilePhoneInfo();
    }

    /**
     * All fields are Strings and start as null, counts and codes included.
     */
    public class PersonalInfo {
        public String jp_name_sei;              // 氏名 漢字氏名セイ
        public String jp_name_mei;              // 氏名 漢字氏名メイ
        public String ch_name_sei;              // 氏名 カナ氏名セイ
        public String ch_name_mei;              // 氏名 カナ氏名メイ
        public String sex_marriage_kbn;         // 性別、婚姻状況区分
        public String child_no;                 // 子供の人数
        public String family_no;                // 同居家口数
        public String home_style_kbn;           // 住居に関する区分
    }

    /**
     * Each phone number is held in three parts. The list stays null when no group is set, whatever
     * home_phone_no_multiple_flg says.
     */
    public class HomeInfo {                     // 自宅情報
        public String address;                  // 住所 住所
        public String post_no;                  // 住所 郵便番号
        public String street;                   // 住所 字・番地
        public String city_cd;                  // 住所 市区町村コード
        public String jis_city_cd1;             // 住所 JIS住所コード１
        public String jis_city_cd2;             // 住所 JIS住所コード２
        public String home_phone_no_multiple_flg; // 自宅電話 複数行フラグ
        /**
         * Each entry is one phone number in three parts; the list may be null or hold several
         * entries.
         */
        public ArrayList<HomePhoneNoGroup> home_phone_no_group; // 自宅電話 自宅電話登録情報
        public String hs_ym;                    // 居住情報 居住開始年月
        public String hs_burden;                // 居住情報 住居負担金
        public String hs_kind_nominee_kbn;      // 居住情報 居住種別名義区分
    }

    public class HomePhoneNoGroup {             // 自宅電話 自宅電話登録情報
        public String home_phone_no1;           // 自宅電話 自宅電話番号局1
        public String home_phone_no2;           // 自宅電話 自宅電話番号局2
        public String home_phone_no3;           // 自宅電話 自宅電話番号局3
    }

    public class CorporationInfo {              // 勤務先情報
        public String crp_name;                 // 法人名
        public String crp_size_kbn;             // 規模区分
        public String crp_start_dy;             // 勤務開始年月
        public String crp_jis_city_cd1;         // 勤務先住所 JIS住所コード１
        public String crp_jis_city_cd2;         // 勤務先住所 JIS住所コード２
        public String crp_post_no;              // 勤務先住所 郵便番号
        public String crp_city_cd;              // 勤務先住所 市区町村コード
        public String crp_address;              // 勤務先住所 住所
        public String crp_street;               // 勤務先住所 字・番地
        public String crp_phone_no_multiple_flg;// 法人電話登録 複数行フラグ
        /**
         * Same three-part layout as home_phone_no_group; null until set.
         */
        public ArrayList<CrpPhoneNoGroup> crp_phone_no_group; // 法人電話登録 法人電話登録情報
        public String enter_form_kbn;           // 雇用形態区分
        public String work1_kbn;                // 勤務先詳細区分
        public String work2_kbn;                // 勤務先詳細区分
        public String insurance_kbn;            // 加入保険区分
        public String yearly_pay;               // 勤務先情報 勤務先年収
        public String salary_dy;                // 勤務先情報 給料日
    }

    public class CrpPhoneNoGroup {              // 法人電話登録情報
        public String crp_phone_no1;            // 法人電話番号局1
        public String crp_phone_no2;            // 法人電話番号局2
        public String crp_phone_no3;            // 法人電話番号局3
    }

    /**
     * mobile_phone_no_group is null until set, so check it before iterating.
     */
    public class MobilePhoneInfo {              // 携帯電話情報
        public String mb_phone_no_multiple_flg; // 携帯電話番号登録 複数行フラグ
        public ArrayList<MobilePhoneNoGroup> mobile_phone_no_group; // 携帯電話番号登録 携帯電話番号登録情報
    }

    public class MobilePhoneNoGroup {          // 携帯電話番号登録情報
        public String mobile_phone_no1;        // 携帯電話番号局1
        public String mobile_phone_no2;        // 携帯電話番号局2
        public String mobile_phone_no3;        // 携帯電話番号局3
    }
}
