/*
 * Stores app settings in one private SharedPreferences file whose name comes from a string
 * resource, and uses string resource IDs as keys, resolved through the Context on each call. The
 * plain String setter and getter pass values through AESUtil and store them as a hex dump, while
 * the "Pure" variants store text as given, so each key must be read with the matching pair. Typed
 * getters tell a missing key apart from a stored value by returning null, false or a caller
 * default. Every write uses apply(), so the change is visible in memory at once and written to
 * disk later.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.renrefen.caltavik.R;

/**
 * プリファレンスユーティリティ
 *
 */
public class PreferenceUtil {
    /**
     * Holds the resource ID, not the file name; the constructor resolves it to the actual name.
     */
    private final int PREF_FILENAME_SETTING = R.string.pref_setting_name;

    private Context context;
    private SharedPreferences pref;

    private AESUtil aesUtil;

    public PreferenceUtil(Context context){
        this.context = context;
        this.pref = context.getSharedPreferences(context.getString(PREF_FILENAME_SETTING), Context.MODE_PRIVATE);

        // pref is assigned before this instance is handed to AESUtil.
        this.aesUtil = new AESUtil(context,this);
    }

    /**
     * The encrypted bytes are turned into a hex string so they fit a String entry; decryptData
     * reverses both steps in the opposite order.
     */
    private String encryptData(String str){
        byte[] barray = aesUtil.encryptByAes(str,false);
        return aesUtil.convertBytes2HexDump(barray);
    }

    private String decryptData(String str){
        return aesUtil.decryptByAes(aesUtil.convertHexDump2Bytes(str));
    }

    public void setPrefSettingString(int idRId, String value){
        String tmpStr = this.encryptData(value);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        // The key is the resolved resource text, so passing the same ID to getPrefSettingString
        // reads this entry back.
        editor.putString(context.getString(idRId), tmpStr);
        editor.apply();
    }

    public String getPrefSettingString(int idRId){
        String value ;
        // A missing key gives null here, and that null is still passed to decryptData.
        value = pref.getString(context.getString(idRId), null);
        value = this.decryptData(value);
        return value ;
    }

    public void setPrefSettingPureString(int idRId, String value){
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(context.getString(idRId), value);
        editor.apply();
    }

    public String getPrefSettingPureString(int idRId){
        String value ;
        value = pref.getString(context.getString(idRId), null);
        return value ;
    }



    public void setPrefSettingBoolean(int idRId, Boolean value){
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putBoolean(context.getString(idRId), value);
        editor.apply();
    }

    public Boolean getPrefSettingBoolean(int idRId){
        Boolean value;
        String strValue = context.getString(idRId);
        // Checking contains first lets an absent key return null instead of the false default from
        // getBoolean.
        if(pref.contains(strValue)) {
            boolean valueBtemp = pref.getBoolean(strValue, false);
            value = new Boolean(valueBtemp);
        }
        else{
            value = null;
        }
        return value ;
    }

    public boolean getPrefSettingboolean(int idRId){
        Boolean value;
        String strValue = context.getString(idRId);
        if(pref.contains(strValue)) {
            boolean valueBtemp = pref.getBoolean(strValue, false);
            value = new Boolean(valueBtemp);
        }
        else{
            // Here an absent key is reported as false, unlike getPrefSettingBoolean, which returns
            // null.
            value = false;
        }
        return value ;
    }

    public void setPrefSettingLong(int idRId, long value){
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putLong(context.getString(idRId), value);
        editor.apply();
    }

    public Long getPrefSettingLong(int idRId){
        Long value;
        String strValue = context.getString(idRId);
        if(pref.contains(strValue)) {
            // The 0 default is never used, because the key is known to exist.
            long valueBtemp = pref.getLong(strValue, 0);
            value = new Long(valueBtemp);
        }
        else{
            value = null;
        }
        return value ;
    }

    public Integer getPrefSettingInteger(int idRId){
        Integer value ;
        String strValue = context.getString(idRId);
        if(pref.contains(strValue)) {
            int valueBtemp = pref.getInt(strValue, 0);
            value = new Integer(valueBtemp);
        }
        else{
            value = null;
        }
        return value ;
    }

    public  Boolean IsContainsKey(int idRId){
        Boolean	iSContain=false;
        String strValue = context.getString(idRId);
        iSContain = pref.contains(strValue);

        return	iSContain;
    }
    //存在しなければdefaultがもどる。
    public Integer getPrefSettingInt(int idRId,int defaultValue){
        Integer value ;
        String strValue = context.getString(idRId);
        // For a present key the default passed to getInt is ignored; it only applies through the
        // else branch.
        if(pref.contains(strValue)) {
            value = pref.getInt(strValue, defaultValue);
        }
        else {
            value = defaultValue;
        }

        return value ;
    }

    public void setPrefSettingInteger(int idRId, int value){
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putInt(context.getString(idRId), value);
        editor.apply();
    }

    /**
     * 特定パラメータ削除
     *
     * @param idRId プリファレンスキーの文字列リソースID
     */
    public void deletePrefSetting(int idRId){
        SharedPreferences.Editor editor;
        editor = pref.edit();
        // Removing an absent key leaves the file unchanged.
        editor.remove(context.getString(idRId));
        editor.apply();
    }
}
