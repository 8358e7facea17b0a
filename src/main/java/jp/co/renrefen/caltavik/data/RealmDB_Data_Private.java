/*
 * Holds one Firebase message as a Realm row, so it can be stored locally and later shown or
 * hidden. The argument constructor copies the text fields from a FirebaseRDB_Data. It parses the
 * four date strings with the pattern yyyyMMddHHmm (year, month, day, hour, minute run together)
 * and stores null for any that fail to parse. The list of members who opened the message is kept
 * in two forms: read_members_no is the in-memory list, and read_members is its JSON text, which is
 * what Realm persists. The setter and getter of the list keep the two in step.
 */
package jp.co.renrefen.caltavik.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class RealmDB_Data_Private extends RealmObject {

    @Setter
    @Getter
    private String key; //データの位置

    @Setter
    @Getter
    private String url; //url

    @Setter
    @Getter
    private String icon; //アイコン画像パス

    @Setter
    @Getter
    private String title; //表題

    /**
     * Has hand-written accessors instead of Lombok ones; the Firebase constructor always starts it
     * at false.
     */
    private boolean hidden; //表示非表表示(削除)

    @Setter
    @Getter
    private Date created_at; //作成日

    @Setter
    @Getter
    private Date display_peirod_begin; //表示開始日

    @Setter
    @Getter
    private Date display_peirod_end; //表示終了日

    @Setter
    @Getter
    private Date display_peirod_list_end_date; // 日付（一覧表示期間の表示終了）

    @Setter
    @Getter
    private int show_count; //自動的にWebViewを開く回数

    @Setter
    @Getter
    private String summary; //見出し

    /**
     * Read flag with hand-written accessors (setisReaded/getisReaded); the Firebase constructor
     * always starts it unread.
     */
    private boolean isReaded; //isReaded

    @Setter
    @Getter
    private String member_no; //会員番号

    /**
     * JSON array text written by setRead_members_no and parsed by getRead_members_no; this string
     * is the persisted form of the list.
     */
    private String read_members; //特定の人だけ開封したかどうかを記録

    /**
     * Realm skips this field, so after loading it is only filled once getRead_members_no runs.
     */
    @Ignore
    private List<String> read_members_no; //特定の人だけ開封したかどうかを記録

    /**
     * Firebaseからのデータ引数コンストラクタ
     * @param _add_message
     */
    public RealmDB_Data_Private(FirebaseRDB_Data _add_message,String key) {

        // The key comes from the caller, not from the Firebase object.
        setKey(key);
        setUrl(_add_message.URL);
        setIcon(_add_message.icon);
        setTitle(_add_message.title);
        // Every new row starts visible and unread, whatever the source data holds.
        setHidden(false);
        setisReaded(false);
        setShow_count(_add_message.show_count);
        setSummary(_add_message.summary);
        //読み込んだ日付に変換して設定
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        // Each date has its own try block, so one bad string nulls only that date and leaves the
        // others intact.
        try {
            setCreated_at(sdf.parse(_add_message.created_at));
        } catch (ParseException e) {
            setCreated_at(null);
        }
        try {
            setDisplay_peirod_begin(sdf.parse(_add_message.display_peirod_begin));
        } catch (ParseException e) {
            setDisplay_peirod_begin(null);
        }
        try {
            setDisplay_peirod_end(sdf.parse(_add_message.display_peirod_end));
        } catch (ParseException e) {
            setDisplay_peirod_end(null);
        }
        try {
            setDisplay_peirod_list_end_date(sdf.parse(_add_message.display_peirod_list_end_date));
        } catch (ParseException e) {
            setDisplay_peirod_list_end_date(null);
        }

    }

    // RealmObjectを継承しているクラスは引数なしのコンストラクタが必須
    public RealmDB_Data_Private() {

    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setisReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public boolean getisReaded() {
        return isReaded;
    }

    /**
     * Also rewrites read_members at once, so the stored column always follows the latest list. A
     * null list is stored as the JSON text "null".
     */
    public void setRead_members_no(List<String> no) {
        read_members_no = no;
        Gson gson = new Gson();
        read_members = gson.toJson(read_members_no);
    }

    public List<String> getRead_members_no() {
        // Rebuilds the list from read_members on every call and overwrites the cached field.
        // Changes made to a returned list are not persisted until it is passed back to
        // setRead_members_no.
        Type typeStream = new TypeToken<List<String>>(){}.getType();
        Gson gson = new Gson();
        read_members_no = gson.fromJson(read_members, typeStream);
        return read_members_no;
    }

}
