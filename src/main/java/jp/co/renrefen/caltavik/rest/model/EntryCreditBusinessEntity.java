package jp.co.renrefen.caltavik.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 与信判定・登録（共通）
 */
public class EntryCreditBusinessEntity {
    /**
     * Top-level class so EntryCreditEntity can use it as its business block, and every field
     * starts empty rather than null.
     */
    public String visit_before_url = ""; //訪問済みURL(Webサイト訪問前)
    public String visit_url = ""; //訪問済みURL(直前URL)
    /**
     * Multi-part values are split across numbered fields, so the name takes two and the birthday
     * three.
     */
    public String ch_name1 = ""; //漢字氏名1
    public String ch_name2 = ""; //漢字氏名2
    public String jp_name1 = ""; //カナ氏名1
    public String jp_name2 = ""; //カナ氏名2
    public String birthday1 = ""; //生年月日1
    public String birthday2 = ""; //生年月日2
    public String birthday3 = ""; //生年月日3
    public String sex_kbn = ""; //性別区分
    public String nationality_kbn = ""; //国籍区分
    public String peps_kbn = ""; //所属PEPs区分
    public String family_no = ""; //家族番号
    public String child_no = ""; //子供番号
    public String email = ""; //Eメール
    public String driver_license_number = ""; //運転免許証番号
    public String post_no = ""; //郵便番号
    public String street = ""; //住所
    public String street_jp = ""; //住所カナ
    /**
     * Each phone number is held as three separate parts.
     */
    public String mb_phone_no1 = ""; //携帯電話番号1
    public String mb_phone_no2 = ""; //携帯電話番号2
    public String mb_phone_no3 = ""; //携帯電話番号3
    public String home_phone_no1 = ""; //自宅電話番号1
    public String home_phone_no2 = ""; //自宅電話番号2
    public String home_phone_no3 = ""; //自宅電話番号3
    public String hs_kind_kbn = ""; //自宅種類区分
    public String hs_burden = ""; //自宅負担
    public String home_style_kbn = ""; //自宅形態区分
    public String hs_ym1 = ""; //居住年月1
    public String hs_ym2 = ""; //居住年月2
    public String crp_name = ""; //勤務先名
    public String crp_jp_name = ""; //勤務先カナ
    public String crp_post_no = ""; //勤務先郵便番号
    public String crp_street = ""; //勤務先住所
    public String crp_jp_street = ""; //勤務先住所カナ
    public String crp_phone_no1 = ""; //勤務先電話番号1
    public String crp_phone_no2 = ""; //勤務先電話番号2
    public String crp_phone_no3 = ""; //勤務先電話番号3
    public String work1_kbn = ""; //業種区分
    public String insurance_kbn = ""; //保険区分
    public String work2_kbn = ""; //職業他区分
    public String work_type2_kbn = ""; //職業区分
    public String crp_size_kbn = ""; //勤務先規模区分
    public String salary_dy = ""; //給料日
    public String crp_start_dy1 = ""; //勤続年月日1
    public String crp_start_dy2 = ""; //勤続年月日2
    /**
     * Amounts and counts are strings, so no numeric range or format is checked here.
     */
    public String yearly_pay = ""; //年収
    public String side_business_content = ""; //副業事業内容
    public String contract_kbn = ""; //加入種目区分
    public String trial_diagnosis_kbn = ""; //トライアル区分
    public String lmt_finance = ""; //お借り入れ希望金額
    public String other_no = ""; //その他借入件数
    public String other_money = ""; //その他借入金額
    public String contact1_kbn = ""; //連絡先1区分
    /**
     * The only list field, and it starts empty so codes can be added directly.
     */
    public List<String> fund_purpose_kbn = new ArrayList<>(); //資金目的区分リスト
    public String pin_number = ""; //ＰＩＮナンバー
    public String jis_city_code = ""; //ＪＩＳ市区町村
    public String city_code = ""; //ＣＩＴＹ_ＣＫ
}
