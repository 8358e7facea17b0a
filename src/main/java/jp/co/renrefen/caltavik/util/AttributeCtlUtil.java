/*
 * Keeps a user's in-progress attribute change data in app preferences as Gson JSON. Each of four
 * sections (personal, mobile phone, home, workplace) is edited in its own preference slot, one
 * field at a time by a numeric index, and each slot holds a whole AttributeChangeEntity. A
 * setEntity… call then copies that section into a combined slot, which getPrefAllData reads.
 * clearEntity must run first so that every slot holds a blank entity to read back. Helper methods
 * fill address fields from a stored inquiry response, compare values, convert character width and
 * look up flat code arrays.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ibm.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.AttributeData;
import jp.co.renrefen.caltavik.rest.data.AttributeInquiryResponse;
import jp.co.renrefen.caltavik.rest.model.AttributeChangeEntity;

/**
 * Every preference read or write builds a fresh PreferenceUtil and Gson from the stored context,
 * so no state is cached between calls apart from the two fields.
 */
public class AttributeCtlUtil {

    /**
     * When this is null, every preference getter returns null and every setter does nothing.
     */
    Context context = null;
    /**
     * Only tested against null as a guard in the section setters and the address methods; none of
     * its members are read here.
     */
    AttributeData attData = new AttributeData();

    public AttributeCtlUtil(Context contextobj){
        this.context=contextobj;
    }

    //情報変更情報クリア
    public void clearEntity(){
        // Builds a blank entity in which every string is empty and each of the three phone lists
        // holds exactly one group, because the index-based setters write into element 0 of those
        // lists.
        AttributeChangeEntity attObj = new AttributeChangeEntity();

        AttributeChangeEntity.PersonalInfo per =new AttributeChangeEntity.PersonalInfo();
        per.ch_name_sei="";
        per.ch_name_mei="";
        per.jp_name_sei="";
        per.jp_name_mei="";
        per.sex_marriage_kbn="";
        per.family_no="";
        per.child_no="";
        per.home_style_kbn="";
        attObj.business.personal_info=per;

        AttributeChangeEntity.MobilePhoneInfo ph1 = new AttributeChangeEntity.MobilePhoneInfo();
        AttributeChangeEntity.MobilePhoneNoGroup grp=new AttributeChangeEntity.MobilePhoneNoGroup();
        grp.mobile_phone_no1="";
        grp.mobile_phone_no2="";
        grp.mobile_phone_no3="";
        ph1.mobile_phone_no_group = new ArrayList <> ();
        ph1.mobile_phone_no_group.add(grp);
        attObj.business.mobile_phone_info=ph1;

        AttributeChangeEntity.HomeInfo h1 = new AttributeChangeEntity.HomeInfo();
        h1.post_no="";
        h1.jis_city_cd1="";
        h1.jis_city_cd2="";
        h1.city_cd="";
        h1.street="";
        AttributeChangeEntity.HomePhoneNoGroup hgrp=new AttributeChangeEntity.HomePhoneNoGroup();
        hgrp.home_phone_no1="";
        hgrp.home_phone_no2="";
        hgrp.home_phone_no3="";
        h1.home_phone_no_group = new ArrayList <> ();
        h1.home_phone_no_group.add(hgrp);
        h1.hs_kind_nominee_kbn="";
        h1.hs_burden="";
        h1.hs_ym="";
        attObj.business.home_info=h1;

        AttributeChangeEntity.CorporationInfo crp=new AttributeChangeEntity.CorporationInfo();
        crp.crp_name="";
        crp.crp_post_no="";
        crp.crp_jis_city_cd1="";
        crp.crp_jis_city_cd2="";
        crp.crp_city_cd="";
        crp.crp_street="";
        AttributeChangeEntity.CrpPhoneNoGroup cgrp=new AttributeChangeEntity.CrpPhoneNoGroup();
        cgrp.crp_phone_no1="";
        cgrp.crp_phone_no2="";
        cgrp.crp_phone_no3="";
        crp.crp_phone_no_group = new ArrayList <> ();
        crp.crp_phone_no_group.add(cgrp);
        crp.work1_kbn="";
        crp.insurance_kbn="";
        crp.work2_kbn="";
        crp.crp_size_kbn="";
        crp.enter_form_kbn="";
        crp.crp_start_dy="";
        crp.salary_dy="";
        crp.yearly_pay="";

        attObj.business.corporation_info=crp;

        //　ローカル項目削除
        setPrefAllData(attObj);
        setPrefPersonalData(attObj);
        setPrefMobileData(attObj);
        setPrefHomeData(attObj);
        setPrefCrpData(attObj);

    }

    //個人情報変更情報（no: 項目番号）
    public void setPrefPersonalInfo(int no,String data){
        // Read-modify-write: loads the personal slot, sets the one field chosen by no, and stores
        // the whole entity back. Indices run from 0 to 7 in the order of the fields below; for
        // example, no=4 sets sex_marriage_kbn. Any other value changes nothing but still rewrites
        // the slot. The slot must already hold an entity, as written by clearEntity.
        if(attData!=null)
        {
            AttributeChangeEntity attObj=getPrefPersonalData();
            AttributeChangeEntity.PersonalInfo per=attObj.business.personal_info;
            if(no==0){
                per.ch_name_sei=data;
            }else if(no==1){
                per.ch_name_mei=data;
            }else if(no==2){
                per.jp_name_sei=data;
            }else if(no==3){
                per.jp_name_mei=data;
            }else if(no==4){
                per.sex_marriage_kbn=data;
            }else if(no==5){
                per.family_no=data;
            }else if(no==6){
                per.child_no=data;
            }else if(no==7){
                per.home_style_kbn=data;
            }
            setPrefPersonalData(attObj);
        }
    }
    //個人情報をエンティティに移設
    public void setEntityPersonalInfo(){
        // Replaces only the personal section of the combined entity with the one from the personal
        // slot; the other sections keep whatever earlier setEntity calls copied in. Edits made
        // with setPrefPersonalInfo reach getPrefAllData only after this call.
        AttributeChangeEntity attPerObj=getPrefPersonalData();
        AttributeChangeEntity attObj=getPrefAllData();

        attObj.business.personal_info=attPerObj.business.personal_info;
        setPrefAllData(attObj);
    }
    //携帯電話番号変更情報（no: 項目番号）
    public void setPrefMobilePhoneInfo(int no,String data){
        if(attData!=null)
        {
            // Only the first phone group is edited; no 0, 1 and 2 set its three number parts in
            // order.
            AttributeChangeEntity attObj=getPrefMobileData();
            AttributeChangeEntity.MobilePhoneInfo ph=attObj.business.mobile_phone_info;
            if(no==0){
                ph.mobile_phone_no_group.get(0).mobile_phone_no1=data;
            }else if(no==1){
                ph.mobile_phone_no_group.get(0).mobile_phone_no2=data;
            }else if(no==2){
                ph.mobile_phone_no_group.get(0).mobile_phone_no3=data;
            }
            setPrefMobileData(attObj);
        }
    }
    //moblile電話番号をエンティティに移設
    public void setEntityMobilePhoneInfo(){
        // Same copy step as setEntityPersonalInfo, for the mobile phone section.
        AttributeChangeEntity attPerObj=getPrefMobileData();
        AttributeChangeEntity attObj=getPrefAllData();

        attObj.business.mobile_phone_info=attPerObj.business.mobile_phone_info;
        setPrefAllData(attObj);
    }
    //自宅情報変更情報（no: 項目番号）
    public void setPrefHomeInfo(int no,String data){
        if(attData!=null)
        {
            // Indices 0 to 4 set the postcode, the city codes and the street. Indices 5 to 7 set
            // the three parts of the first home phone group, and 8 to 10 set the remaining fields;
            // for example, no=9 sets hs_burden.
            AttributeChangeEntity attObj=getPrefHomeData();
            AttributeChangeEntity.HomeInfo home=attObj.business.home_info;
            if(no==0){
                home.post_no=data;
            }else if(no==1){
                home.jis_city_cd1=data;
            }else if(no==2){
                home.jis_city_cd2=data;
            }else if(no==3){
                home.city_cd=data;
            }else if(no==4){
                home.street=data;
            }else if(no==5){
                home.home_phone_no_group.get(0).home_phone_no1=data;
            }else if(no==6){
                home.home_phone_no_group.get(0).home_phone_no2=data;
            }else if(no==7){
                home.home_phone_no_group.get(0).home_phone_no3=data;
            }else if(no==8){
                home.hs_kind_nominee_kbn=data;
            }else if(no==9){
                home.hs_burden=data;
            }else if(no==10){
                home.hs_ym=data;
            }
            setPrefHomeData(attObj);
        }
    }
    //自宅をエンティティに移設
    public void setEntityHomeInfo(){
        // Copies the home section, including its phone group list, into the combined slot.
        AttributeChangeEntity attPerObj=getPrefHomeData();
        AttributeChangeEntity attObj=getPrefAllData();

        attObj.business.home_info=attPerObj.business.home_info;
        setPrefAllData(attObj);
    }
    //企業情報変更情報（no: 項目番号）
    public void setPrefCrpInfo(int no,String data){
        if(attData!=null)
        {
            // Indices 0 to 5 cover the name and address fields, and 6 to 8 the parts of the first
            // phone group. Indices 9 to 16 cover the remaining fields in the order shown; for
            // example, no=16 sets yearly_pay.
            AttributeChangeEntity attObj=getPrefCrpData();
            AttributeChangeEntity.CorporationInfo crp=attObj.business.corporation_info;
            if(no==0){
                crp.crp_name=data;
            }else if(no==1){
                crp.crp_post_no=data;
            }else if(no==2){
                crp.crp_jis_city_cd1=data;
            }else if(no==3){
                crp.crp_jis_city_cd2=data;
            }else if(no==4){
                crp.crp_city_cd=data;
            }else if(no==5){
                crp.crp_street=data;
            }else if(no==6){
                crp.crp_phone_no_group.get(0).crp_phone_no1=data;
            }else if(no==7){
                crp.crp_phone_no_group.get(0).crp_phone_no2=data;
            }else if(no==8){
                crp.crp_phone_no_group.get(0).crp_phone_no3=data;
            }else if(no==9){
                crp.work1_kbn=data;
            }else if(no==10){
                crp.insurance_kbn=data;
            }else if(no==11){
                crp.work2_kbn=data;
            }else if(no==12){
                crp.crp_size_kbn=data;
            }else if(no==13){
                crp.enter_form_kbn=data;
            }else if(no==14){
                crp.crp_start_dy=data;
            }else if(no==15){
                crp.salary_dy=data;
            }else if(no==16){
                crp.yearly_pay=data;
            }
            setPrefCrpData(attObj);
        }
    }
    //企業情報変更情報をエンティティに移設
    public void setEntityCrpInfo(){
        // Copies the workplace section into the combined slot.
        AttributeChangeEntity attPerObj=getPrefCrpData();
        AttributeChangeEntity attObj=getPrefAllData();

        attObj.business.corporation_info=attPerObj.business.corporation_info;
        setPrefAllData(attObj);
    }

    //住所をエンティティにセット
    public AttributeChangeEntity setEntityAddress(AttributeChangeEntity inent){
        // Copies the postcode and the three city codes from the stored inquiry response into the
        // given entity in place, and returns that same object. With no stored response, the entity
        // comes back unchanged. The street is handled separately by setEntityStreet.
        AttributeInquiryResponse tmpData=getTempData();
        if(tmpData!=null) {
            inent.business.home_info.post_no = tmpData.business.home_info.post_no;
            inent.business.home_info.jis_city_cd1 = tmpData.business.home_info.jis_city_cd1;
            inent.business.home_info.jis_city_cd2 = tmpData.business.home_info.jis_city_cd2;
            inent.business.home_info.city_cd = tmpData.business.home_info.city_cd;
            return inent;
        }else {
            return inent;
        }
    }
    //住所をエンティティにセット
    public AttributeChangeEntity setEntityStreet(AttributeChangeEntity inent){
        // Takes only the street from the stored response, so it can be applied independently of
        // the postcode and city codes.
        AttributeInquiryResponse tmpData=getTempData();
        if(tmpData!=null) {
            inent.business.home_info.street = tmpData.business.home_info.street;
            return inent;
        }else {
            return inent;
        }
    }
    //勤務先用住所をエンティティにセット
    public AttributeChangeEntity setEntityCrpAddress(AttributeChangeEntity inent){
        // Workplace counterpart of setEntityAddress: copies the postcode and the three city codes
        // from the corporation section of the stored response.
        AttributeInquiryResponse tmpData=getTempData();
        if(tmpData!=null) {
            inent.business.corporation_info.crp_post_no = tmpData.business.corporation_info.crp_post_no;
            inent.business.corporation_info.crp_jis_city_cd1 =  tmpData.business.corporation_info.crp_jis_city_cd1;
            inent.business.corporation_info.crp_jis_city_cd2 =  tmpData.business.corporation_info.crp_jis_city_cd2;
            inent.business.corporation_info.crp_city_cd = tmpData.business.corporation_info.crp_city_cd;
            return inent;
        }else {
            return inent;
        }
    }
    //勤務先用住所をエンティティにセット
    public AttributeChangeEntity setEntityCrpStreet(AttributeChangeEntity inent){
        // Workplace counterpart of setEntityStreet.
        AttributeInquiryResponse tmpData=getTempData();
        if(tmpData!=null) {
            inent.business.corporation_info.crp_street = tmpData.business.corporation_info.crp_street;
            return inent;
        }else {
            return inent;
        }
    }
    //勤務先削除
    public AttributeChangeEntity deleteCrpInfo(AttributeChangeEntity inent){
        // The name field is set to a fixed marker text instead of being blanked, while every other
        // workplace field, including the first phone group, becomes empty. The entity is changed
        // in place and also returned. The phone list must hold at least one group.
        inent.business.corporation_info.crp_name = "勤務先削除";
        inent.business.corporation_info.crp_post_no = "";
        inent.business.corporation_info.crp_jis_city_cd1 =  "";
        inent.business.corporation_info.crp_jis_city_cd2 =  "";
        inent.business.corporation_info.crp_city_cd = "";
        inent.business.corporation_info.crp_street="";
        inent.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no1 = "";
        inent.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no2 = "";
        inent.business.corporation_info.crp_phone_no_group.get(0).crp_phone_no3 = "";
        inent.business.corporation_info.work1_kbn="";
        inent.business.corporation_info.insurance_kbn="";
        inent.business.corporation_info.work2_kbn="";
        inent.business.corporation_info.crp_size_kbn = "";
        inent.business.corporation_info.enter_form_kbn = "";
        inent.business.corporation_info.crp_start_dy="";
        inent.business.corporation_info.salary_dy="";
        inent.business.corporation_info.yearly_pay = "";


        return inent;

    }


    //値比較
    public boolean checkBeforeAfter(String org,String inData){
        // Reports a change only when both values are present and differ: ("a","b") gives true,
        // ("a","a") gives false, and a null on either side gives false.
        boolean flg=false;
        if((org!=null)&&(inData!=null)){
            if(!org.equals(inData)){
                flg=true;
            }
        }
        return flg;
    }

    //変換機能（半角→全角）
    public String halfToFull(String orgData)  {
        // ICU transliteration turns half-width characters into their full-width forms; a new
        // Transliterator is fetched on every call.
        Transliterator hantoFull = Transliterator.getInstance("Halfwidth-Fullwidth");
        String result =hantoFull.transliterate(orgData);
        return result;
    }
    //変換機能　（全角→半角）
    public String fullToHalf(String orgData)  {
        // Reverse of halfToFull: maps full-width forms back to half-width.
        Transliterator fullToHan = Transliterator.getInstance("Fullwidth-Halfwidth");
        String result =fullToHan.transliterate(orgData);
        return result;
    }

    //デコード
    public String decodeData(String key,String[] code){
         // code is a flat array of alternating key and value entries: with {"1","A","2","B"}, key
         // "2" yields "B".
         return searchDecodeData(key,code);

    }

    //デコード　key→value
    private  String searchDecodeData(String key,String[] code){
        String value="";
        if(code!=null){
            List<String> codelist= Arrays.asList(code);
            // indexOf returns the first equal element at any position, so the result is whatever
            // follows that first match.
            int no=codelist.indexOf(key);
            if(no!=-1){
                try{
                    // If the key is the last element, there is no following value; the index
                    // exception is caught and the result stays empty.
                    value=code[no+1];
                }catch(IndexOutOfBoundsException e){

                }
            }else{
                value="";
            }
        }else{
            value="";
        }
        return value;
    }

    //デコード逆変換
    public  String reDecodeData(String key,String[] code){
        // Inverse lookup on the same array layout: with {"1","A","2","B"}, value "B" at position 3
        // yields "2" from position 2.
        return searchReDecodeData(key,code);

    }

    //デコード value→key
    private  String searchReDecodeData(String key,String[] code){
        String value="";
        if(code!=null){
            List<String> codelist= Arrays.asList(code);
            int no=codelist.indexOf(key);
            // Position 0 has no preceding entry, so a match there, like no match at all (-1),
            // gives an empty string.
            if(no>=1){
                try{
                    value=code[no-1];
                }catch(IndexOutOfBoundsException e){

                }
            }else{
                value="";
            }
        }
        return value;
    }

    //情報変更情報保存 (Personal)
    public void setPrefPersonalData(AttributeChangeEntity obj){
        if(context!=null){
            // Serialises the entire entity, not only its personal section, under the personal key.
            Gson gson = new  Gson();
            String json = gson.toJson(obj);
            PreferenceUtil pre =new PreferenceUtil(context);
            pre.setPrefSettingString(R.string.pref_attribute_change_info_personal,json);
        }
    }
    //情報変更情報　(Personal)
    public AttributeChangeEntity getPrefPersonalData(){
        // Parses whatever JSON the personal key holds; the section setters depend on this
        // returning a non-null entity.
        if(context!=null){
            PreferenceUtil pre =new PreferenceUtil(context);
            String prefJson=pre.getPrefSettingString(R.string.pref_attribute_change_info_personal);
            Gson gson= new Gson ();
            AttributeChangeEntity entity = gson.fromJson(prefJson,AttributeChangeEntity.class);
            return entity;
        }else{
            return null;
        }
    }
    //情報変更情報保存 (moble)
    public void setPrefMobileData(AttributeChangeEntity obj){
        if(context!=null){
            Gson gson = new  Gson();
            String json = gson.toJson(obj);
            PreferenceUtil pre =new PreferenceUtil(context);
            pre.setPrefSettingString(R.string.pref_attribute_change_info_mobile,json);
        }
    }
    //情報変更情報　(moble)
    public AttributeChangeEntity getPrefMobileData(){
        if(context!=null){
            PreferenceUtil pre =new PreferenceUtil(context);
            String prefJson=pre.getPrefSettingString(R.string.pref_attribute_change_info_mobile);
            Gson gson= new Gson ();
            AttributeChangeEntity entity = gson.fromJson(prefJson,AttributeChangeEntity.class);
            return entity;
        }else{
            return null;
        }
    }
    //情報変更情報保存 (home)
    public void setPrefHomeData(AttributeChangeEntity obj){
        if(context!=null){
            Gson gson = new  Gson();
            String json = gson.toJson(obj);
            PreferenceUtil pre =new PreferenceUtil(context);
            pre.setPrefSettingString(R.string.pref_attribute_change_info_home,json);
        }
    }
    //情報変更情報　(home)
    public AttributeChangeEntity getPrefHomeData(){
        if(context!=null){
            PreferenceUtil pre =new PreferenceUtil(context);
            String prefJson=pre.getPrefSettingString(R.string.pref_attribute_change_info_home);
            Gson gson= new Gson ();
            AttributeChangeEntity entity = gson.fromJson(prefJson,AttributeChangeEntity.class);
            return entity;
        }else{
            return null;
        }
    }
    //情報変更情報保存 (crp)
    public void setPrefCrpData(AttributeChangeEntity obj){
        if(context!=null){
            Gson gson = new  Gson();
            String json = gson.toJson(obj);
            PreferenceUtil pre =new PreferenceUtil(context);
            pre.setPrefSettingString(R.string.pref_attribute_change_info_crp,json);
        }
    }
    //情報変更情報　(crp)
    public AttributeChangeEntity getPrefCrpData(){
        if(context!=null){
            PreferenceUtil pre =new PreferenceUtil(context);
            String prefJson=pre.getPrefSettingString(R.string.pref_attribute_change_info_crp);
            Gson gson= new Gson ();
            AttributeChangeEntity entity = gson.fromJson(prefJson,AttributeChangeEntity.class);
            return entity;
        }else{
            return null;
        }
    }


    //情報変更情報保存 (all)
    public void setPrefAllData(AttributeChangeEntity obj){
        // This combined slot is what getPrefAllData reads back, and what each setEntity… method
        // updates one section at a time.
        if(context!=null){
            Gson gson = new  Gson();
            String json = gson.toJson(obj);
            PreferenceUtil pre =new PreferenceUtil(context);
            pre.setPrefSettingString(R.string.pref_attribute_change_info,json);
        }
    }
    //情報変更情報　(all)
    public AttributeChangeEntity getPrefAllData(){
        if(context!=null){
            PreferenceUtil pre =new PreferenceUtil(context);
            String prefJson=pre.getPrefSettingString(R.string.pref_attribute_change_info);
            Gson gson= new Gson ();
            AttributeChangeEntity entity = gson.fromJson(prefJson,AttributeChangeEntity.class);
            return entity;
        }else{
            return null;
        }
    }

    //内部状態データの保存
    public void setTempData(AttributeInquiryResponse obj){
        // Stores an inquiry response, which the setEntity…Address and …Street methods use as their
        // source.
        if(context!=null){
            Gson gson = new  Gson();
            String json = gson.toJson(obj);
            PreferenceUtil pre =new PreferenceUtil(context);
            pre.setPrefSettingString(R.string.pref_attribute_temp_info,json);
        }
    }
    //内部状態データの取得
    public AttributeInquiryResponse getTempData(){
        // Returns null without a context; the address-copy methods treat a null as nothing to
        // copy.
        if(context!=null){
            PreferenceUtil pre =new PreferenceUtil(context);
            String prefJson=pre.getPrefSettingString(R.string.pref_attribute_temp_info);
            Gson gson= new Gson ();
            AttributeInquiryResponse entity = gson.fromJson(prefJson,AttributeInquiryResponse.class);
            return entity;
        }else{
            return null;
        }
    }

    //情報変更、表示データの保存（no: 0=自宅住所, 1=勤務先住所）
    public void setAddress(String data,int no){
        // no 0 writes the home address display text and no 1 the workplace one; any other value
        // stores nothing.
        if((context!=null)&&(attData!=null)){
            PreferenceUtil pre =new PreferenceUtil(context);
            if(no==0) {
                pre.setPrefSettingString(R.string.pref_attribute_address_info, data);
            }else if(no==1) {
                pre.setPrefSettingString(R.string.pref_attribute_crp_address_info, data);
            }
        }
    }



    //情報変更、表示データの取得（no: 0=自宅住所, 1=勤務先住所）
    public String getAddress(int no){
        // Returns an empty string for an unknown no or when a guard fails; otherwise it returns
        // whatever the preference helper holds under that key.
        if ((context != null) && (attData != null)) {
            PreferenceUtil pre = new PreferenceUtil(context);
            if (no == 0) {
                return pre.getPrefSettingString(R.string.pref_attribute_address_info);
            } else if (no == 1) {
                return pre.getPrefSettingString(R.string.pref_attribute_crp_address_info);
            }else{
                return "";
            }
        }
        return "";
    }

}
