/*
 * Stores a Firebase entry locally as a Realm object. The second constructor copies the text fields
 * and show_count from a FirebaseRDB_Data, parses its four date strings, and starts the entry
 * unhidden and unread. Every public getter and setter goes through the matching
 * realmGet$/realmSet$ method instead of touching the field directly. In this class those methods
 * just read or write the field, while Realm's proxy subclass overrides them to reach the database
 * for managed objects. Both constructors inject the Realm object context only when the instance is
 * such a proxy.
 */
package jp.co.renrefen.caltavik.data;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.jp_co_renrefen_aifulapp_data_RealmDB_DataRealmProxyInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一時的保持用として realm DBを使う
 */
public class RealmDB_Data extends RealmObject implements jp_co_renrefen_aifulapp_data_RealmDB_DataRealmProxyInterface {

    /**
     * Passed in by the caller rather than taken from FirebaseRDB_Data, which has no key field.
     */
    private String key; //FirebaseデータのユニークKey

    private String url; //URL
    private String icon; //アイコン
    private String title;  //タイトル

    /**
     * Set to false on creation from Firebase data; setHidden stores its argument here.
     */
    private boolean hidden; //削除（論理）

    private boolean isReaded; //読了をユーザーが押した（次回起動時から表示されないマーク)
    /**
     * Each of the four Date fields is null whenever its source string fails to parse, so readers
     * must allow null.
     */
    private Date created_at;    //公開日付
    private Date display_peirod_begin;  //公開開始
    private Date display_peirod_end;    //公開終了
    private Date display_peirod_list_end_date; //一覧期限後

    private int show_count; //毎回表示回数
    private String summary; //summary


    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getTitle() {
        return realmGet$title();
    }

    /**
     * The parameter is named deleted but is stored in hidden.
     */
    public void setHidden(boolean deleted) {
        realmSet$hidden(deleted);
    }

    public boolean getHidden() {
        return realmGet$hidden();
    }

    public void setCreated_at(Date isodate) {
        realmSet$created_at(isodate);
    }

    public Date getCreated_at() {
        return realmGet$created_at();
    }

    public void setDisplay_peirod_begin(Date display_peirod_begin) {
        realmSet$display_peirod_begin(display_peirod_begin);
    }

    public Date getDisplay_peirod_begin() {
        return realmGet$display_peirod_begin();
    }

    public void setDisplay_peirod_end(Date display_peirod_end) {
        realmSet$display_peirod_end(display_peirod_end);
    }

    public Date getDisplay_peirod_end() {
        return realmGet$display_peirod_end();
    }

    public void setDisplay_peirod_list_end_date(Date display_peirod_list_end_data) {
        realmSet$display_peirod_list_end_date(display_peirod_list_end_data);
    }

    public Date getDisplay_peirod_list_end_date() {
        return realmGet$display_peirod_list_end_date();
    }

    public void setShow_count(int count) {
        realmSet$show_count(count);
    }

    public int getShow_count() {
        return realmGet$show_count();
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void setisReaded(boolean isReaded) {
        realmSet$isReaded(isReaded);
    }

    public boolean getisReaded() {
        return realmGet$isReaded();
    }

    public RealmDB_Data() {
        // Injects the context only when this object is a RealmObjectProxy; for a plain new
        // instance the check is false and nothing is injected.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * FirebaseRDB_Dataから生成するコンストラクタ
     */
    public RealmDB_Data(FirebaseRDB_Data firebaseRDB_data, String key) {
        // Uses the same injection check as the no-argument constructor, done before any realmSet$
        // call so that a proxy has its context when the setters run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$key(key);
        // firebaseRDB_data must not be null, because its fields are read directly.
        realmSet$url(firebaseRDB_data.URL);
        realmSet$icon(firebaseRDB_data.icon);
        realmSet$title(firebaseRDB_data.title);
        // Both flags start false for every entry built from Firebase data.
        realmSet$hidden(false);
        realmSet$isReaded(false);

        realmSet$show_count(firebaseRDB_data.show_count);
        realmSet$summary(firebaseRDB_data.summary);
        // The pattern has no separators: twelve digits for year, month, day, hour and minute, read
        // in the device's default time zone. An empty string, the FirebaseRDB_Data default, throws
        // ParseException, and the date becomes null. DateFormat.parse reads from the start of the
        // text and need not consume all of it, so trailing characters after a valid prefix are
        // ignored. The format is lenient by default, so out-of-range parts such as minute 75 roll
        // over into the next hour rather than failing.
        SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            // Only ParseException is caught, so each source string must be non-null. Each date is
            // parsed on its own, so one failure leaves the others unaffected.
            realmSet$created_at(dtf.parse(firebaseRDB_data.created_at));
        } catch (ParseException e) {
            realmSet$created_at(null);
        }
        try {
            realmSet$display_peirod_begin(dtf.parse(firebaseRDB_data.display_peirod_begin));
        } catch (ParseException e) {
            realmSet$display_peirod_begin(null);
        }
        try {
            realmSet$display_peirod_end(dtf.parse(firebaseRDB_data.display_peirod_end));
        } catch (ParseException e) {
            realmSet$display_peirod_end(null);
        }
        try {
            realmSet$display_peirod_list_end_date(dtf.parse(firebaseRDB_data.display_peirod_list_end_date));
        } catch (ParseException e) {
            realmSet$display_peirod_list_end_date(null);
        }
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public Date realmGet$display_peirod_begin() {
        return display_peirod_begin;
    }

    @Override
    public Date realmGet$display_peirod_end() {
        return display_peirod_end;
    }

    @Override
    public Date realmGet$display_peirod_list_end_date() {
        return display_peirod_list_end_date;
    }

    @Override
    public boolean realmGet$hidden() {
        return hidden;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public boolean realmGet$isReaded() {
        return isReaded;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$show_count() {
        return show_count;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$display_peirod_begin(Date display_peirod_begin) {
        this.display_peirod_begin = display_peirod_begin;
    }

    @Override
    public void realmSet$display_peirod_end(Date display_peirod_end) {
        this.display_peirod_end = display_peirod_end;
    }

    @Override
    public void realmSet$display_peirod_list_end_date(Date display_peirod_list_end_date) {
        this.display_peirod_list_end_date = display_peirod_list_end_date;
    }

    @Override
    public void realmSet$hidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$isReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$show_count(int show_count) {
        this.show_count = show_count;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

}
