package jp.co.renrefen.caltavik.util;

import android.content.Context;

import io.realm.Realm;

import java.util.List;

import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.data.RealmDataList;

/**
 * Realm共通メインユーティリティ抽象クラス
 *
 */
public abstract class RealmMainCtlUtil {
    /**
     * Not assigned in this class; setting it falls to subclasses.
     */
    protected Realm mRealm;

    /**
     * Paired 0/1 flag values; nothing in this class reads them.
     */
    protected final int DATA_NOT_EXIST = 0;
    protected final int DATA_EXIST = 1;
    /**
     * Two separate names; nothing in this class reads either, so their use rests with subclasses.
     */
    protected final String REALMDB_DATA = "RealmDB_Data";
    protected final String REALMDB_DATA_PRIVATE = "RealmDB_Data_Private";


    /**
     * dialog表示用データを取得する
     * @return dialog表示用データとdialog表示制御情報を返す
     */
    public abstract RealmDataList get_dialog_data();

    /**
     *
     * @return 未読の表示制御情報を返す
     */
    public abstract RealmDataList get_notice(String group);
    public abstract List<RealmDataList> get_notice_list(Context context);

    /**
     * 既読処理
     * @param group
     * @param context
     */
    public abstract void notice_Already_read(String group, Context context);

    /**
     * dialog 表示の制御
     * @param Keylist
     * @param context
     * @return　表示するデータと制御情報を返す
     */

    public abstract List<RealmDataList> get_dialog_data_list(List<String> Keylist, Context context);

    /**
     * 表示していたdialogの表示回数を減らす。
     * @param group
     */

    public abstract void decrement_show_count(String group);

    /**
     * 渡されたデータ(名前でグループ分け可能)
     *
     * @param mData
     * @param _Group
     * @param context
     */
    public abstract void accept_data(FirebaseRDB_Data mData, String _Group, Context context);

    /**
     * 渡されたデータのグループのデータをすべて削除
     *
     * @param mData 削除対象のデータ
     */
    public abstract void delete_Data(FirebaseRDB_Data mData);



    /**
     * 未読情報TOPタブに表示するべきか
     * @param context
     * @return true 表示する false 表示しない
     */
    public abstract boolean display_notice_badge(Context context);


    /**
     * disp(表示済み)の場合、再度表示させないようにする。
     * @param group
     */
    public abstract void never_disp(String group);





}
