/*
 * Holds a Serializable snapshot of a subset of message fields, for showing in a list. db_name
 * records which source list each entry came from, so entries from several stores can be mixed in
 * one list. All values are fixed by the constructor; only the read flag can change afterwards.
 */
package jp.co.renrefen.caltavik.data;

import java.io.Serializable;
import java.util.Date;

public class RealmDataList implements Serializable {

    /**
     * Tag telling which store or list the entry belongs to; it is set only by the constructor.
     */
    private String db_name; //リストの切り分け

    private String key; //データの位置

    private String url; //url

    private String title; //表題

    private Date created_at; //作成日

    private Date display_peirod_begin; //表示開始日

    private int show_count; //自動的にWebViewを開く回数

    private boolean isReaded; //isReaded

    public RealmDataList(String db_name,
                         String key,
                         String url,
                         String title,
                         Date created_at,
                         Date display_peirod_begin,
                         int show_count,
                         boolean isReaded
                         ) {
        this.db_name = db_name;
        this.key = key;
        this.url = url;
        this.title = title;
        this.created_at = created_at;
        this.display_peirod_begin = display_peirod_begin;
        this.show_count = show_count;
        this.isReaded = isReaded;
    }

    public String getDb_name() {
        return db_name;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public Date getDisplay_peirod_begin() {
        return display_peirod_begin;
    }

    public int getShow_count() {
        return show_count;
    }

    /**
     * The only setter, so a list entry can be marked read in place without rebuilding it.
     */
    public void setisReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public boolean getisReaded() {
        return isReaded;
    }

}
