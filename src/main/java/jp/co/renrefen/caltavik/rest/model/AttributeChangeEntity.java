/*
 * Models a change request as a CommonEntity header plus a business block. The block's credential
 * strings start empty, while its four info groups start null. Each group nests further static
 * classes, and the three phone groups are lists of three-part numbers, so a caller fills only the
 * groups being changed and leaves the rest null.
 */
package jp.co.renrefen.caltavik.rest.model;

import java.util.ArrayList;

/**
 * 属性変更のリクエスト情報を保持する
 */
public class AttributeChangeEntity {
    public CommonEntity common = new CommonEntity();
    public AttributeChangeBusiness business = new AttributeChangeBusiness();

    /**
     * This class is static nested, unlike the inner business classes in several sibling entities,
     * so it can be created without an enclosing AttributeChangeEntity.
     */
    public static class AttributeChangeBusiness {
        public String cardNum = "";                 //カードNo
        public String passNum = "";                 //ログインパスワード
        public String login_id = "";                //ログインID
        public String login_password = "";          //ログインパスワード
        /**
         * These four groups start null, so code reading nested fields must check them first.
         */
        public PersonalInfo personal_info;          //本人情報
        public HomeInfo home_info;                  //自宅情報
        public MobilePhoneInfo mobile_phone_info;   //携帯情報
        public CorporationInfo corporation_info;    //法人情報
    }

    public static class PersonalInfo {
        public String jp_name_sei;
        public String jp_name_mei;
        public String ch_name_sei;
        public String ch_name_mei;
        public String sex_marriage_kbn;
        public String home_style_kbn;
        public String family_no;
        public String child_no;
    }

    public static class HomeInfo {
        public String city_cd;
        public String jis_city_cd1;
        public String jis_city_cd2;
        public String post_no;
        public String street;
        /**
         * The list is declared as ArrayList and left null, so a caller must create it before
         * adding a group.
         */
        public ArrayList<HomePhoneNoGroup> home_phone_no_group;
        public String hs_ym;
        public String hs_burden;
        public String hs_kind_nominee_kbn;
    }

    /**
     * Each phone number is split across three strings, and the same shape repeats for mobile and
     * corporation phones.
     */
    public static class HomePhoneNoGroup {

        public String home_phone_no1;
        public String home_phone_no2;
        public String home_phone_no3;
    }

    public static class MobilePhoneInfo {
        public ArrayList<MobilePhoneNoGroup> mobile_phone_no_group;
    }

    public static class MobilePhoneNoGroup {
        public String mobile_phone_no1;
        public String mobile_phone_no2;
        public String mobile_phone_no3;
    }

    public static class CorporationInfo {
        public String crp_name;
        public String crp_city_cd;
        public String crp_jis_city_cd1;
        public String crp_jis_city_cd2;
        public String crp_post_no;
        public String crp_street;
        public ArrayList<CrpPhoneNoGroup> crp_phone_no_group;
        public String crp_start_dy;
        public String crp_size_kbn;
        public String enter_form_kbn;
        public String work1_kbn;
        public String insurance_kbn;
        public String work2_kbn;
        public String salary_dy;
        public String yearly_pay;
    }

    public static class CrpPhoneNoGroup {
        public String crp_phone_no1;
        public String crp_phone_no2;
        public String crp_phone_no3;
    }
}
