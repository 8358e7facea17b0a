/*
 * Keeps per-member private notices in their own Realm file and serves them to the UI as
 * RealmDataList items. Incoming records are upserted by key inside one write transaction and
 * stamped with the member number parsed from the dashboard response cached in preferences. Readers
 * filter by that same member number and by dates compared with the current time. They then convert
 * stored objects through replaceRealmData or replaceRealmResults, which derive read state from
 * each record's list of reader member numbers. Mutating methods look a record up by key first and
 * then change it inside their own transaction.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.data.RealmDB_Data_Private;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.rest.data.DashBoardResponse;

public class RealmPrivateCtlUtil extends RealmMainCtlUtil {

    public RealmPrivateCtlUtil(){
        super();
        // Replaces the mRealm set up by the base constructor with the private_message.realm
        // instance, which every query and write below uses.
        mRealm = Realm.getInstance(new RealmConfiguration.Builder().name("private_message.realm").build());
    }

    @Override
    public void accept_data(FirebaseRDB_Data data, String key, Context mContext) {
        RealmDB_Data_Private realmDB_data_private = new RealmDB_Data_Private(data,key);
        // The key lookup runs before the transaction opens; its result decides between update and
        // insert.
        RealmQuery<RealmDB_Data_Private> query = mRealm.where(RealmDB_Data_Private.class);
        query.equalTo("key",realmDB_data_private.getKey());
        RealmResults<RealmDB_Data_Private> realmResults = query.findAll();
        // add_Recode and update_Recode both write managed objects, so they must run between
        // beginTransaction and commitTransaction.
        mRealm.beginTransaction();
        // Exactly one match is updated in place and no match inserts a new object; with two or
        // more matches neither branch runs and an empty transaction commits.
        if (realmResults.size() == 1 ){
            update_Recode(realmDB_data_private,realmResults,mContext);
        }else if(realmResults.size() == 0){
            add_Recode(realmDB_data_private,mContext);
        }
        mRealm.commitTransaction();
    }

    @Override
    public void delete_Data(FirebaseRDB_Data data) {

    }

    /**
     * Parses the dashboard response JSON from preferences and returns business.member_no, or an
     * empty string when parsing yields null; every member filter and member stamp in this class
     * comes from this value.
     */
    public String get_member_no (Context mContext){
        String MemberNo = "";
        DashBoardResponse dashBoardResponse = new DashBoardResponse();
        PreferenceUtil preferenceUtil = new PreferenceUtil(mContext);
        String Json_Dash_Board_Response = preferenceUtil.getPrefSettingString(R.string.pref_response_dashboard);
        if (Json_Dash_Board_Response != null) {
            Gson gson = new Gson();
            dashBoardResponse = gson.fromJson(Json_Dash_Board_Response, DashBoardResponse.class);
        }
        if (dashBoardResponse != null) {
            MemberNo = dashBoardResponse.business.member_no;
        }
        return MemberNo;
    }

    /**
     * Copies every field of the unmanaged record into a new managed one, then stamps the current
     * member number and an empty reader list, so replaceRealmData reports a new notice as unread.
     */
    private void add_Recode(RealmDB_Data_Private _private,Context mContext){
        String memberNo = get_member_no(mContext);
        List<String> l = new ArrayList<String>();
        RealmDB_Data_Private realmDB_data_private = mRealm.createObject(RealmDB_Data_Private.class);
        realmDB_data_private.setKey(_private.getKey());
        realmDB_data_private.setUrl(_private.getUrl());
        realmDB_data_private.setIcon(_private.getIcon());
        realmDB_data_private.setTitle(_private.getTitle());
        realmDB_data_private.setHidden(_private.getHidden());
        realmDB_data_private.setCreated_at(_private.getCreated_at());
        realmDB_data_private.setDisplay_peirod_begin(_private.getDisplay_peirod_begin());
        realmDB_data_private.setDisplay_peirod_end(_private.getDisplay_peirod_end());
        realmDB_data_private.setDisplay_peirod_list_end_date(_private.getDisplay_peirod_list_end_date());
        realmDB_data_private.setShow_count(_private.getShow_count());
        realmDB_data_private.setSummary(_private.getSummary());
        realmDB_data_private.setisReaded(_private.getisReaded());
        realmDB_data_private.setMember_no(memberNo);
        realmDB_data_private.setRead_members_no(l);
    }

    /**
     * Overwrites content, dates and member number on the first match. It leaves key, hidden,
     * show_count, isReaded and the reader list as stored, so a resent notice keeps its dismissal,
     * remaining count and read state.
     */
    private void update_Recode(RealmDB_Data_Private _private, RealmResults<RealmDB_Data_Private> realmResults,Context mContext){
        String memberNo = get_member_no(mContext);
        realmResults.get(0).setUrl(_private.getUrl());
        realmResults.get(0).setIcon(_private.getIcon());
        realmResults.get(0).setTitle(_private.getTitle());
        realmResults.get(0).setCreated_at(_private.getCreated_at());
        realmResults.get(0).setDisplay_peirod_begin(_private.getDisplay_peirod_begin());
        realmResults.get(0).setDisplay_peirod_end(_private.getDisplay_peirod_end());
        realmResults.get(0).setDisplay_peirod_list_end_date(_private.getDisplay_peirod_list_end_date());
        realmResults.get(0).setSummary(_private.getSummary());
        realmResults.get(0).setMember_no(memberNo);
    }

    @Override
    public RealmDataList get_dialog_data() {
        return null;
    }

    @Override
    public RealmDataList get_notice(String key) {
        // Looks up by key alone, with no member or date filter, and returns the first converted
        // match or null.
        RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
        Query.equalTo("key",key);
        RealmResults<RealmDB_Data_Private> realmResults = Query.findAll();
        if (realmResults.size() == 0) return null;
        List<RealmDataList> realmDataList = replaceRealmResults(realmResults);
        return realmDataList.get(0);
    }

    @Override
    public List<RealmDataList> get_dialog_data_list(List<String> keys,Context mContext){
        // Returns, newest created_at first, the records for the given keys that belong to the
        // current member, are not hidden and whose display window contains now; returns null for
        // an empty key list or when nothing qualifies.
        String memberNo = get_member_no(mContext);
        Date cuurentDate = new TimeUtil().getCurrentTimeDate();
        List<String> temp = new ArrayList<String>();
        List<RealmDataList> realmDataList = new ArrayList<RealmDataList>();
        //キー配列の要素がから、または重複は削除する
        if (keys.size() < 1) return null;
        // Keeps the first occurrence of each key in order, so keys [A, B, A] become [A, B] and A
        // is queried once.
        for (String key : keys){
            if (false == temp.contains(key)){
                temp.add(key);
            }
        }
        //有効なキーの間だけ下記の処理を繰り返す
        if (temp.size() > 0 ){
            for (String key : temp){
                RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
                Query.equalTo("key",key);
                Query.equalTo("member_no",memberNo);
                // The window is inclusive at both ends: with begin 10:00 and end 12:00 a record
                // qualifies at 10:00 and at 12:00 but not at 12:01.
                Query.greaterThanOrEqualTo("display_peirod_end", cuurentDate);
                Query.lessThanOrEqualTo("display_peirod_begin",cuurentDate);
                Query.equalTo("hidden",false);
                // Each key contributes at most one item; show_count is not checked here.
                RealmDB_Data_Private realmDB_data = Query.findFirst();
                if (realmDB_data == null) continue;
                realmDataList.add(replaceRealmData(realmDB_data));
            }
        }else{
            return null;
        }
        //create_at降順にする
        Collections.sort(realmDataList, new Comparator<RealmDataList>() {
            @Override
            public int compare(RealmDataList e1, RealmDataList e2) {
                // Comparing e2 to e1 reverses the natural Date order, giving descending
                // created_at.
                return e2.getCreated_at().compareTo(e1.getCreated_at());
            }
        });
        if (realmDataList.size() > 0)
            return realmDataList;
        else
            return null;
    }

    @Override
    public void decrement_show_count(String Key) {
        // Requires a stored record with this key, since get(0) on an empty result throws; only the
        // first match is decremented.
        RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
        Query.equalTo("key",Key);
        RealmResults<RealmDB_Data_Private> realmResults = Query.findAll();
        mRealm.beginTransaction();
        realmResults.get(0).setShow_count(realmResults.get(0).getShow_count()-1);
        mRealm.commitTransaction();

    }

    @Override
    public void never_disp(String Key) {
        // Hidden records are dropped by get_dialog_data_list but still returned by get_notice_list
        // and get_notice.
        RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
        Query.equalTo("key",Key);
        RealmResults<RealmDB_Data_Private> realmResults = Query.findAll();
        mRealm.beginTransaction();
        realmResults.get(0).setHidden(true);
        mRealm.commitTransaction();
    }

    @Override
    public void notice_Already_read(String Key,Context mContext) {
        // Marks the first record with this key as read in two places: the isReaded flag, which
        // display_notice_badge filters on, and the reader list, which replaceRealmData checks. The
        // member number is appended on every call with no contains check, so reading twice stores
        // it twice.
        String memberNo = get_member_no(mContext);
        RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
        Query.equalTo("key",Key);
        RealmResults<RealmDB_Data_Private> realmResults = Query.findAll();
        List<String> readMember = realmResults.get(0).getRead_members_no();
        readMember.add(memberNo);
        mRealm.beginTransaction();
        realmResults.get(0).setisReaded(true);
        realmResults.get(0).setRead_members_no(readMember);
        mRealm.commitTransaction();
    }

    @Override
    public List<RealmDataList> get_notice_list(Context mContext) {
        // Lists the current member's records whose list end date is now or later, newest
        // display_begin first, without checking hidden or the display window; returns null rather
        // than an empty list when none match.
        String memberNo = get_member_no(mContext);
        Date cuurentDate = new TimeUtil().getCurrentTimeDate();
        RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
        Query.equalTo("member_no",memberNo);
        Query.greaterThanOrEqualTo("display_peirod_list_end_date",cuurentDate);
        RealmResults<RealmDB_Data_Private> realmResults = Query.findAll().sort("display_peirod_begin", Sort.DESCENDING);
        if (realmResults.size() == 0) return null;
        List<RealmDataList> realmDataList = replaceRealmResults(realmResults);
        return realmDataList;
    }

    @Override
    public boolean display_notice_badge(Context mContext) {
        // True when at least one of the current member's records is within its list end date and
        // has the stored isReaded flag false; the reader list is not consulted.
        String memberNo = get_member_no(mContext);
        Date cuurentDate = new TimeUtil().getCurrentTimeDate();
        RealmQuery<RealmDB_Data_Private> Query = mRealm.where(RealmDB_Data_Private.class);
        Query.equalTo("member_no",memberNo);
        Query.greaterThanOrEqualTo("display_peirod_list_end_date",cuurentDate);
        Query.equalTo("isReaded",false);
        RealmResults<RealmDB_Data_Private> realmResults = Query.findAll();
        if (realmResults.size() > 0){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Converts one record to a RealmDataList tagged RealmDB_Data_Private. Read state is true only
     * when the record's own stored member_no appears in its reader list; the isReaded flag and the
     * member number now in preferences are not used.
     */
    private RealmDataList replaceRealmData(RealmDB_Data_Private realmDB_data_private){
        String Key = realmDB_data_private.getKey();
        String Url = realmDB_data_private.getUrl();
        String Title = realmDB_data_private.getTitle();
        Date create_at = realmDB_data_private.getCreated_at();
        Date display_begin = realmDB_data_private.getDisplay_peirod_begin();
        int showCOunt = realmDB_data_private.getShow_count();
        String MemberNO = realmDB_data_private.getMember_no();
        List<String> List_R = realmDB_data_private.getRead_members_no();
        // 既読かどうかは既読会員リストに会員番号があるかで判定する
        boolean isReaded = false;
        if (List_R.contains(MemberNO)){
            isReaded = true;
        }

        RealmDataList realmData = new RealmDataList("RealmDB_Data_Private", Key,Url,Title,create_at,display_begin,showCOunt,isReaded);
        return realmData;
    }

    /**
     * Applies the same conversion to every result, keeping the query's order.
     */
    private List<RealmDataList> replaceRealmResults(RealmResults<RealmDB_Data_Private> realmResults){
        List<RealmDataList> realmDataList = new ArrayList<>();
        for (RealmDB_Data_Private realmDB_data_private : realmResults){
            String Key = realmDB_data_private.getKey();
            String Url = realmDB_data_private.getUrl();
            String Title = realmDB_data_private.getTitle();
            Date create_at = realmDB_data_private.getCreated_at();
            Date display_begin = realmDB_data_private.getDisplay_peirod_begin();
            int showCOunt = realmDB_data_private.getShow_count();
            String MemberNO = realmDB_data_private.getMember_no();
            List<String> List_R = realmDB_data_private.getRead_members_no();
            // 既読かどうかは既読会員リストに会員番号があるかで判定する
            boolean isReaded = false;
            if (List_R.contains(MemberNO)){
                isReaded = true;
            }

            RealmDataList realmData = new RealmDataList("RealmDB_Data_Private", Key,Url,Title,create_at, display_begin,showCOunt,isReaded);
            realmDataList.add(realmData);
        }
        return realmDataList;
    }

}
