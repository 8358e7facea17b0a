// Stand-in for the accessor interface that the Realm Java SDK's code generator makes for the model class
// data/RealmDB_Data (its native library cannot load on a desktop JVM): one realmGet$/realmSet$ pair per
// stored field. The name is the one that class implements.
package io.realm;

import java.util.Date;

public interface jp_co_renrefen_aifulapp_data_RealmDB_DataRealmProxyInterface {
    String realmGet$key();
    void realmSet$key(String value);
    String realmGet$url();
    void realmSet$url(String value);
    String realmGet$icon();
    void realmSet$icon(String value);
    String realmGet$title();
    void realmSet$title(String value);
    boolean realmGet$hidden();
    void realmSet$hidden(boolean value);
    boolean realmGet$isReaded();
    void realmSet$isReaded(boolean value);
    Date realmGet$created_at();
    void realmSet$created_at(Date value);
    Date realmGet$display_peirod_begin();
    void realmSet$display_peirod_begin(Date value);
    Date realmGet$display_peirod_end();
    void realmSet$display_peirod_end(Date value);
    Date realmGet$display_peirod_list_end_date();
    void realmSet$display_peirod_list_end_date(Date value);
    int realmGet$show_count();
    void realmSet$show_count(int value);
    String realmGet$summary();
    void realmSet$summary(String value);
}
