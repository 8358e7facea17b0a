/*
 * Routes notice storage calls to either the public or the private Realm store, chosen once from a
 * push type code, and passes the stored Context to the methods that need it. Badge and list
 * queries ignore that choice, open both stores and combine their answers.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.data.RealmDataList;

public class RealmWrapper {

    private Context mContext;
    private RealmMainCtlUtil mainCtlUtil;
    /**
     * Push type codes read by the constructor: 100 selects the public store and 101 the private
     * one.
     */
    private final int PUBLIC_PUSH_MESSAGE = 100;
    private final int PRIVATE_PUSH_MESSAGE = 101;

    public RealmWrapper(int pushType, Context mContext){
        this.mContext = mContext;
        // Any other code leaves mainCtlUtil null, so every method that delegates to it throws
        // NullPointerException; only displayNoticeBadge and getNoticeList still work.
        switch (pushType){
            case PUBLIC_PUSH_MESSAGE:
                mainCtlUtil = new RealmPublicCtlUtil();
                break;
            case PRIVATE_PUSH_MESSAGE:
                mainCtlUtil = new RealmPrivateCtlUtil();
                break;
            default:
                break;
        }
    }

    /*通知データをRealmDBに登録*/
    public void accceptData (FirebaseRDB_Data data, String mKey){
        mainCtlUtil.accept_data(data,mKey,mContext);

    }

    /*通知データをRealmDBから削除*/
    public void  deleteData(FirebaseRDB_Data data){
        mainCtlUtil.delete_Data(data);
    }

    /*利用してダイアログに表示するデータの取得*/
    public RealmDataList getDialogData(){
        return mainCtlUtil.get_dialog_data();
    }

    /*利用してダイアログに表示するデータの取得*/
    public List<RealmDataList> getDialogDataLsit(List<String> keys){
        return mainCtlUtil.get_dialog_data_list(keys,mContext);
    }


    /*データ利用時表示回数を-1にする*/
    public void decrementShowCount(String key){
        mainCtlUtil.decrement_show_count(key);
    }

    /*データ利用時今後表示させない*/
    public void neverDisp (String key){
        mainCtlUtil.never_disp(key);
    }

    /*お知らせ既読*/
    public void  noticeAlreadyRead (String key){
        mainCtlUtil.notice_Already_read(key,mContext);
    }

    /*お知らせボタンにバッチを表示させるか*/
    public boolean displayNoticeBadge(){
        // Both stores are always queried, and the badge shows when either one has an unread record
        // within its list period.
        boolean b1 = new RealmPublicCtlUtil().display_notice_badge(mContext);
        boolean b2 = new RealmPrivateCtlUtil().display_notice_badge(mContext);
        return b1 || b2;
    }

    /*リスト表示用データの取得*/
    public List<RealmDataList> getNoticeList(){
        // Public entries come first, then private ones, each in its own newest-display_begin-first
        // order with no merged sort. The result is an empty list rather than null when both stores
        // return null.
        List<RealmDataList> realmDataLists = new ArrayList<>();
        List<RealmDataList> publicList = new RealmPublicCtlUtil().get_notice_list(mContext);
        if (publicList != null) realmDataLists.addAll(publicList);
        List<RealmDataList> privateList = new RealmPrivateCtlUtil().get_notice_list(mContext);
        if (privateList != null) realmDataLists.addAll(privateList);

        return realmDataLists;
    }

    public RealmDataList getNotice(String key){
        return mainCtlUtil.get_notice(key);
    }
}
