/*
 * Shows the locally stored notices as a list and opens a notice's detail screen when a row is
 * tapped. onCreate loads the notices through RealmWrapper and sorts them in place. They are
 * ordered by display-period start, newest first, then by creation time, newest first, and bound to
 * the RecyclerView through the inner adapter. A row tap starts NoticeDetailActivity for a result
 * and marks the notice read, both in its Realm store and in the shared list. onActivityResult then
 * moves to the document submit menu when the detail screen returns "doc_submit". Footer buttons
 * log an analytics event and switch screens, and onResume closes the hamburger menu and refreshes
 * the badges.
 */
package jp.co.renrefen.caltavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.RealmDataList;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.util.PreferenceUtil;
import jp.co.renrefen.caltavik.util.RealmWrapper;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener, AsyncCallback {

    /**
     * Request code for NoticeDetailActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private final int SHOW_DETAIL = 12345;
    private FirebaseAnalytics analytics;
    /**
     * Application context used for every RealmWrapper this screen creates, including the ones made
     * in the row click handler.
     */
    private Context mContext;
    /**
     * Stays null when there are no notices; only the row click handler reads it, and no rows exist
     * in that case.
     */
    private NoticeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_list);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_notice_list);
        analytics = FirebaseAnalytics.getInstance(this);
        mContext = getApplicationContext();

        RealmWrapper realmWrapper = new RealmWrapper(0, mContext);
        // The list is sorted in place below, so the returned list must support element
        // replacement.
        List<RealmDataList> allNoticeList = realmWrapper.getNoticeList();

        //表示期間降順のち作成日時降順でソート
        Collections.sort(allNoticeList, new Comparator<RealmDataList>() {
            @Override
            public int compare(RealmDataList o1, RealmDataList o2) {
                // Arguments are swapped so a later begin sorts first; notices sharing a begin fall
                // through to creation time, so the one created later is listed above the older
                // one.
                int ret = o2.getDisplay_peirod_begin().compareTo(o1.getDisplay_peirod_begin());
                if (ret != 0){
                    return ret;
                }
                return o2.getCreated_at().compareTo(o1.getCreated_at());
            }
        });

        //お知らせのアイテムがある場合
        if (allNoticeList.size() != 0) {
            adapter = new NoticeListAdapter(NoticeListActivity.this, allNoticeList);
            RecyclerView rvNotices = (RecyclerView) findViewById(R.id.rv_notice_list);
            LinearLayoutManager llManager = new LinearLayoutManager(NoticeListActivity.this);
            rvNotices.setLayoutManager(llManager);
            rvNotices.setAdapter(adapter);
        }

        setOnClickListener();
        // Passing this screen's own tab disables that button so it shows as the selected tab.
        setBottomMenu(R.id.btn_oshirase);
        setProofBadge(); //再提出通知更新
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        PreferenceUtil prefUtil = new PreferenceUtil(this);
        // Carries the proof badge status to whichever screen the footer opens next.
        Bundle bundle = getBundle_proofBadge_status();

        switch (viewId) {

            case R.id.btn_lufia:
                analytics.logEvent(getString(R.string.firebase_string_dashboard_rufia), null);
                String url = getString(R.string.url_lufia_android) + getString(R.string.url_lufia_android_param);
                openBrowser(url);
                //融資画面アクセス時はアプリのロック機能を回避するフラグをtrueにする
                prefUtil.setPrefSettingBoolean(R.string.pref_boolean_lock_webflg, true);
                break;

            case R.id.btn_dashboard:
                analytics.logEvent(getString(R.string.firebase_string_footer_home), null);
                setBottomMenu(R.id.btn_dashboard);
                //必要バンドルセット
                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                // The dashboard and document submit buttons disable their own tab first, then
                // navigate with the dismiss flag set.
                moveActivityNoEffect2(DashBoardActivity.class,bundle,true);
                break;

            case R.id.btn_syuunyuusyoumei:
                analytics.logEvent(getString(R.string.firebase_string_footer_document_submit), null);
                setBottomMenu(R.id.btn_syuunyuusyoumei);
                //必要バンドルセット
                bundle.putBoolean(getString(R.string.bundle_hamburger_dismiss_flg), true);
                moveActivityNoEffect2(DocumentSubmitMenuActivity.class,bundle,true);
                break;

            case R.id.btn_hamburger_menu:
                analytics.logEvent(getString(R.string.firebase_string_footer_menu), null);
                // Results of the menu come back through asyncCallback with the tag "HAMBURGER".
                showHamburgerMenu(R.id.rv_notice_list, this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //ハンバーガーメニューを閉じる
        dissmissHamburgerMenu();

        //お知らせバッジの有無確認
        setNoticeBadge();

        //webお知らせバッジの有無確認
        setWebReceiptBadge();

        //karte計測タグ
        Tracker.view(getString(R.string.view_name_karte_notice_list), getString(R.string.view_title_karte_notice_list));
    }

    private void setOnClickListener(){

        // btn_oshirase is left out because this screen is that tab; its button is disabled rather
        // than clickable.
        int[] viewsid = new int[]{
                R.id.btn_dashboard,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu
        };
        View view;
        for (int id : viewsid){
            view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * パラメータからボトムのボタンナビゲーションを設定
     *
     * @param selectId 選択中のボタンID
     */
    private void setBottomMenu(int selectId) {

        // Buttons missing from the layout are skipped through the null check below.
        int[] btnid = new int[]{
                R.id.btn_dashboard,
                R.id.btn_oshirase,
                R.id.btn_lufia,
                R.id.btn_syuunyuusyoumei,
                R.id.btn_hamburger_menu

        };
        for (int i = 0; i < btnid.length; i++) {
            int id = btnid[i];
            ImageButton button = findViewById(id);
            if (button != null) {
                //タブで選択された画面のボタンは無効化する必要がある。逆に無効化されて選択されたイメージにしたい。
                button.setEnabled(id != selectId);
            }
        }
    }

    @Override
    public void asyncCallback(int status, String tag, Map<String, Object> objectMap) {
        // A null tag is ignored, and any tag other than "HAMBURGER" has no effect.
        if (tag==null) return;
        if (tag.equals("HAMBURGER")) { //メニュー仕様中ステータス
            setHamburgerActive(true); //ボタンアクティブに戻す
        }
    }

    @Override
    public void onBackPressed() { } //バックキーを無効にする

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == SHOW_DETAIL){

            // A detail screen that finishes without a result intent leads to no navigation.
            if (data == null){
                return;
            }

            if(resultCode == Activity.RESULT_OK){
                // Only the "doc_submit" value of the "DYNAMICLINK" extra is acted on; any other
                // value or a missing extra is ignored.
                String key = data.getStringExtra("DYNAMICLINK");
                if (key!=null){
                    if (key.equals("doc_submit")){
                        Bundle bundle = getBundle_proofBadge_status();
                        moveActivityNoEffect2(DocumentSubmitMenuActivity.class,bundle,false);
                    }
                }
            }
        }
    }


    //お知らせ部分のアダプター
    private class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder> {

        private final Context context;
        /**
         * The same sorted list instance the activity built, so read flags set here are visible on
         * every later bind.
         */
        private final List<RealmDataList> noticeList;

        private NoticeListAdapter(Context context, List<RealmDataList> noticeList) {
            this.context = context;
            this.noticeList = noticeList;
        }

        @Override
        public NoticeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_notice, parent, false);
            return new NoticeListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NoticeListAdapter.ViewHolder holder, int position) {

            final int position2 = position;
            RealmDataList realmDataList = noticeList.get(position);
            // With a single notice, position 0 also equals lastIndex; the first branch wins,
            // giving top corners and a top margin, while the divider check below still hides the
            // bottom line.
            int lastIndex = noticeList.size()-1;

            //先頭ならば上だけ角丸
            if (position == 0){
                    holder.parentView.setBackground(getResources().getDrawable(R.drawable.grayline_topcorner_radius5dp));
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) holder.parentView.getLayoutParams();
                    // setMargins takes pixels, so the 25 is not scaled for screen density.
                    marginLayoutParams.setMargins(0, 25,0,0);
                    holder.parentView.setLayoutParams(marginLayoutParams);
            }
            //末尾であれば下だけ角丸
            else if (position == lastIndex){
                holder.parentView.setBackground(getResources().getDrawable(R.drawable.grayline_bottomcorner_radius5dp));
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) holder.parentView.getLayoutParams();
                marginLayoutParams.setMargins(0,0,0, 25);
                holder.parentView.setLayoutParams(marginLayoutParams);
            }
            //先頭でも末尾でもなければ四角にする
            else {
                holder.parentView.setBackground(getResources().getDrawable(R.drawable.grayline_both_sides));
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) holder.parentView.getLayoutParams();
                // The margins must be reset because holders are recycled; a holder last used for
                // the first or last row would otherwise keep its 25-pixel margin.
                marginLayoutParams.setMargins(0, 0,0,0);
                holder.parentView.setLayoutParams(marginLayoutParams);
            }

            //nullチェック
            if (realmDataList != null) {

                //バッジの設定
                if(realmDataList.getisReaded()){
                    holder.isAlrreadyRead.setVisibility(View.INVISIBLE);
                }else {
                    holder.isAlrreadyRead.setVisibility(View.VISIBLE);
                }

                holder.title.setText(realmDataList.getTitle());
                Date display_begin = realmDataList.getDisplay_peirod_begin();
                // A new formatter is built on every bind, giving a zero-padded year.month.day
                // string in the default locale.
                String date = new SimpleDateFormat("yyyy.MM.dd").format(display_begin);
                holder.date.setText(date);

                // The divider is hidden only under the last row, where the rounded bottom
                // background ends the list.
                if (lastIndex == position){
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                }else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice is looked up at click time from the position captured when
                        // the row was bound.
                        String key = noticeList.get(position2).getKey();
                        String db_name = noticeList.get(position2).getDb_name();
                        //ここに画面遷移
                        Intent intent = new Intent(context,NoticeDetailActivity.class);
                        intent.putExtra(getString(R.string.bundle_notice_detail_key),key);
                        intent.putExtra(getString(R.string.bundle_notice_detail_db_name),db_name);
                        // The detail screen is launched before the read state is updated; its
                        // result arrives later in onActivityResult.
                        startActivityForResult(intent,SHOW_DETAIL);

                        //既読処理
                        if (db_name.equals("RealmDB_Data")){
                            RealmWrapper realmNoticeRead = new RealmWrapper(100,mContext);
                            realmNoticeRead.noticeAlreadyRead(key);
                        }else if (db_name.equals("RealmDB_Data_Private")){
                            RealmWrapper realmNoticeRead = new RealmWrapper(101,mContext);
                            realmNoticeRead.noticeAlreadyRead(key);
                        }

                        noticeList.get(position2).setisReaded(true );
                        // Rebinding this row hides its unread badge, since getisReaded now returns
                        // true.
                        adapter.notifyItemChanged(position2);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts every notice, including any null entries.
            return noticeList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ConstraintLayout parentView;
            private final ImageView isAlrreadyRead;
            private final TextView title;
            private final TextView date;
            private final TextView bottomLine;

            public ViewHolder(View itemView) {
                super(itemView);

                // The casts require item_notice to use these view types for these ids.
                parentView = (ConstraintLayout) itemView.findViewById(R.id.cl_parent);
                isAlrreadyRead = (ImageView) itemView.findViewById(R.id.iv_already_read);
                title = (TextView) itemView.findViewById(R.id.tv_notice_title);
                date = (TextView) itemView.findViewById(R.id.tv_notice_date);
                bottomLine = (TextView) itemView.findViewById(R.id.tv_bottom_line);
            }
        }
    }
}
