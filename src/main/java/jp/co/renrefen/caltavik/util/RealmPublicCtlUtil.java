/*
 * Stores broadcast notices in the default Realm file and serves them as RealmDataList items,
 * following the same steps as the private store but with no member number. Incoming records are
 * upserted by key in one write transaction. Mutating methods look up by key and change the first
 * match in their own transaction, and readers filter on display dates against the current time.
 * Read state is the single stored isReaded flag of each record, not tied to any member.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.renrefen.caltavik.data.FirebaseRDB_Data;
import jp.co.renrefen.caltavik.data.RealmDB_Data;
import jp.co.renrefen.caltavik.data.RealmDataList;

public class RealmPublicCtlUtil extends RealmMainCtlUtil {

    public RealmPublicCtlUtil(){
        super();
        // Replaces the base class's mRealm with the Realm named default, used by every query
        // below.
        mRealm = Realm.getInstance(new RealmConfiguration.Builder().name("default").build());
    }

    @Override
    public void accept_data(FirebaseRDB_Data data, String key, Context mContext){
        RealmDB_Data realmDB_data = new RealmDB_Data(data,key);
        RealmQuery<RealmDB_Data> query  =  mRealm.where(RealmDB_Data.class);
        query.equalTo("key",realmDB_data.getKey());
        RealmResults<RealmDB_Data> realmResults = query.findAll();
        mRealm.beginTransaction();
        // One match is updated and none inserts; with two or more matches nothing changes and an
        // empty transaction commits.
        if (realmResults.size() == 1 ){
            update_Recode(realmDB_data,realmResults);
        }else if(realmResults.size() == 0){
            add_Recode(realmDB_data);
        }
        mRealm.commitTransaction();
    }

    /**
     * Must run inside the caller's transaction; copies every field, including hidden, show_count
     * and isReaded, into a new managed object.
     */
    private void add_Recode(RealmDB_Data realmDB_data){
        RealmDB_Data realmDB_data_private = mRealm.createObject(RealmDB_Data.class);
        realmDB_data_private.setKey(realmDB_data.getKey());
        realmDB_data_private.setUrl(realmDB_data.getUrl());
        realmDB_data_private.setIcon(realmDB_data.getIcon());
        realmDB_data_private.setTitle(realmDB_data.getTitle());
        realmDB_data_private.setHidden(realmDB_data.getHidden());
        realmDB_data_private.setCreated_at(realmDB_data.getCreated_at());
        realmDB_data_private.setDisplay_peirod_begin(realmDB_data.getDisplay_peirod_begin());
        realmDB_data_private.setDisplay_peirod_end(realmDB_data.getDisplay_peirod_end());
        realmDB_data_private.setDisplay_peirod_list_end_date(realmDB_data.getDisplay_peirod_list_end_date());
        realmDB_data_private.setShow_count(realmDB_data.getShow_count());
        realmDB_data_private.setSummary(realmDB_data.getSummary());
        realmDB_data_private.setisReaded(realmDB_data.getisReaded());
    }

    /**
     * Leaves key, hidden, show_count and isReaded as stored, so a resent notice keeps its
     * dismissal, remaining count and read state.
     */
    private void update_Recode(RealmDB_Data realmDB_data,RealmResults<RealmDB_Data> realmResults){
        realmResults.get(0).setUrl(realmDB_data.getUrl());
        realmResults.get(0).setIcon(realmDB_data.getIcon());
        realmResults.get(0).setTitle(realmDB_data.getTitle());
        realmResults.get(0).setCreated_at(realmDB_data.getCreated_at());
        realmResults.get(0).setDisplay_peirod_begin(realmDB_data.getDisplay_peirod_begin());
        realmResults.get(0).setDisplay_peirod_end(realmDB_data.getDisplay_peirod_end());
        realmResults.get(0).setDisplay_peirod_list_end_date(realmDB_data.getDisplay_peirod_list_end_date());
        realmResults.get(0).setSummary(realmDB_data.getSummary());
    }

    @Override
    public void delete_Data(FirebaseRDB_Data data) {

    }

    @Override
    public RealmDataList get_notice(String key) {
        // Key lookup with no date filter; returns the first converted match or null.
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.equalTo("key",key);
        RealmResults<RealmDB_Data> realmResults = Query.findAll();
        if (realmResults.size() == 0) return null;
        List<RealmDataList> realmDataList = replaceRealmResults(realmResults);
        return realmDataList.get(0);
    }

    @Override
    public RealmDataList get_dialog_data() {
        // Picks the single newest record by created_at that is not hidden, has a show_count other
        // than 0 and whose inclusive display window contains now; returns null when none
        // qualifies.
        Date cuurentDate = new TimeUtil().getCurrentTimeDate();
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.greaterThanOrEqualTo("display_peirod_end",cuurentDate);
        Query.lessThanOrEqualTo("display_peirod_begin",cuurentDate);
        Query.notEqualTo("show_count",0);
        Query.equalTo("hidden",false);
        RealmDB_Data realmDB_data = Query.sort("created_at", Sort.DESCENDING).findFirst();
        if (realmDB_data == null) return null;
        return replaceRealmData(realmDB_data);
    }

    @Override
    public List<RealmDataList> get_dialog_data_list(List<String> keys,Context mContext){
        return null;
    }

    @Override
    public void decrement_show_count(String Key) {
        // Requires a record with this key, since get(0) on an empty result throws. A count of 1
        // becomes 0, which get_dialog_data then excludes.
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.equalTo("key",Key);
        RealmResults<RealmDB_Data> realmResults = Query.findAll();
        mRealm.beginTransaction();
        realmResults.get(0).setShow_count(realmResults.get(0).getShow_count()-1);
        mRealm.commitTransaction();
    }

    @Override
    public void never_disp(String Key) {
        // Hidden records are skipped by get_dialog_data but still listed by get_notice_list.
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.equalTo("key",Key);
        RealmResults<RealmDB_Data> realmResults = Query.findAll();
        mRealm.beginTransaction();
        realmResults.get(0).setHidden(true);
        mRealm.commitTransaction();
    }

    @Override
    public void notice_Already_read(String Key,Context mContext) {
        // Sets only the isReaded flag, which both display_notice_badge and replaceRealmData read.
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.equalTo("key",Key);
        RealmResults<RealmDB_Data> realmResults = Query.findAll();
        mRealm.beginTransaction();
        realmResults.get(0).setisReaded(true);
        mRealm.commitTransaction();
    }

    @Override
    public List<RealmDataList> get_notice_list(Context mContext) {
        // Returns every record whose list end date is now or later, newest display_begin first,
        // with no hidden or display-window check, or null when none match.
        Date cuurentDate = new TimeUtil().getCurrentTimeDate();
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.greaterThanOrEqualTo("display_peirod_list_end_date",cuurentDate);
        RealmResults<RealmDB_Data> realmResults = Query.findAll().sort("display_peirod_begin", Sort.DESCENDING);
        if (realmResults.size() == 0) return null;
        List<RealmDataList> realmDataList = replaceRealmResults(realmResults);
        return realmDataList;
    }

    @Override
    public boolean display_notice_badge(Context mContext) {
        // True when any record within its list end date still has isReaded false.
        Date cuurentDate = new TimeUtil().getCurrentTimeDate();
        RealmQuery<RealmDB_Data> Query = mRealm.where(RealmDB_Data.class);
        Query.greaterThanOrEqualTo("display_peirod_list_end_date",cuurentDate);
        Query.equalTo("isReaded",false);
        RealmResults<RealmDB_Data> realmResults = Query.findAll();
        if (realmResults.size() > 0){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Unlike the private store, read state is copied straight from the stored isReaded flag; items
     * are tagged RealmDB_Data.
     */
    private RealmDataList replaceRealmData(RealmDB_Data realmDB_data){
        String Key = realmDB_data.getKey();
        String Url = realmDB_data.getUrl();
        String Title = realmDB_data.getTitle();
        Date create_at = realmDB_data.getCreated_at();
        Date display_begin = realmDB_data.getDisplay_peirod_begin();
        int showCOunt = realmDB_data.getShow_count();
        boolean getisReaded = realmDB_data.getisReaded();
        RealmDataList realmData = new RealmDataList("RealmDB_Data", Key,Url,Title,create_at, display_begin,showCOunt,getisReaded);
        return realmData;
    }

    private List<RealmDataList> replaceRealmResults(RealmResults<RealmDB_Data> realmResults){
        // Converts each result the same way, keeping the query's order.
        List<RealmDataList> realmDataList = new ArrayList<>();
        for (RealmDB_Data realmDB_data : realmResults){
            String Key = realmDB_data.getKey();
            String Url = realmDB_data.getUrl();
            String Title = realmDB_data.getTitle();
            Date create_at = realmDB_data.getCreated_at();
            Date display_begin = realmDB_data.getDisplay_peirod_begin();
            int showCOunt = realmDB_data.getShow_count();
            boolean getisReaded = realmDB_data.getisReaded();
            RealmDataList realmData = new RealmDataList("RealmDB_Data", Key,Url,Title,create_at, display_begin,showCOunt,getisReaded);
            realmDataList.add(realmData);
        }
        return realmDataList;
    }
}
