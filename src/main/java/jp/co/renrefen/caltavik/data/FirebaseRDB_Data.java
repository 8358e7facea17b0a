/*
 * Public fields for one Firebase Realtime Database entry; strings default to empty and show_count
 * to 0.
 */
package jp.co.renrefen.caltavik.data;

/**
 * FirebaseレルタイムDB
 */
public class FirebaseRDB_Data {

    public String URL = "";
    public String icon = "";
    public String title = "";

    /**
     * RealmDB_Data parses these four strings with the pattern yyyyMMddHHmm.
     */
    public String created_at = "";
    public String display_peirod_begin = "";
    public String display_peirod_end = "";
    public String display_peirod_list_end_date = "";

    public int show_count = 0;
    public String summary = "";

}
