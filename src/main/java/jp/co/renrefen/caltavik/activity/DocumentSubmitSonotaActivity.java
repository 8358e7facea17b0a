/*
 * Lists five kinds of supplementary documents as collapsible sections and starts the submission
 * flow for one of them. Four parallel id arrays share one order: syouyo, kyuuyo, kakutei, nenkin,
 * sonota. Header taps toggle a section by its index, and submit taps log a tracking event and pass
 * a document type to DocumentSubmitCtrl.submitStart. A deep link whose last path segment is
 * "other-document-etc" toggles the sonota section on resume.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.DocumentSubmitCtrl;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DocumentSubmitSonotaActivity extends BaseActivity implements View.OnClickListener {

    private FirebaseAnalytics analytics;

    /**
     * onCreate処理
     *
     * @param savedInstanceState 保存しているインスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_submit_sonota);
        // The title view and back button are looked up with null checks, so a layout without them
        // still loads.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);
        TextView view = findViewById(R.id.mytext);
        if(view != null){
            view.setText(R.string.activity_title_document_submit_sonota);
        }

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // ログ
        analytics.logEvent(getString(R.string.firebase_string_dashboard_create), null);
        // Registers this activity as the listener for every header and submit button, so all taps
        // arrive in onClick.
        this.setOnclickLisner();
        // 戻るボタン
        ImageButton backButton = findViewById(R.id.ib_back);
        if(backButton != null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_other_document), getString(R.string.view_title_karte_other_document));
        // ディープリンク
        if(dynamicUrl != null && dynamicUrl.getLastPathSegment().equals("other-document-etc")){
            changeItem(4);
            dynamicUrl = null;
        }
    }

    // プルダウンID
    private int[] pulldowns = {
            R.id.cl_syouyo,
            R.id.cl_kyuuyo,
            R.id.cl_kakutei,
            R.id.cl_nenkin,
            R.id.cl_sonota,
    };

    // アロー画像のID
    private int[] arrows = {
            R.id.iv_syouyo_arrow_icon,
            R.id.iv_kyuuyo_arrow_icon,
            R.id.iv_kakutei_arrow_icon,
            R.id.iv_nenkin_arrow_icon,
            R.id.iv_sonota_arrow_icon,
    };

    // 拡大ID
    private int[] expandables = {
            R.id.el_syouyo,
            R.id.el_kyuuyo,
            R.id.el_kakutei,
            R.id.el_nenkin,
            R.id.el_sonota,
    };

    // 提出ID
    private int[] submits = {
            R.id.ib_start_flow_syouyo,
            R.id.ib_start_flow_kyuuyo,
            R.id.ib_start_flow_kakutei,
            R.id.ib_start_flow_nenkin,
            R.id.ib_start_flow_sonota,

    };

    /**
     * クリックリスナーを設定する
     */
    private void setOnclickLisner(){
        // プルダウン
        for(int id : pulldowns){
            // Missing views are skipped, so a header or button absent from the layout simply gets
            // no listener.
            ConstraintLayout cl = findViewById(id);
            if(cl != null){
                cl.setOnClickListener(this);
            }
        }
        // 提出
        for(int id : submits){
            ImageButton submit = findViewById(id);
            if(submit != null){
                submit.setOnClickListener(this);
            }
        }
    }

    /**
     * 書類リクエスト
     *
     * @param view クリックされたビュー
     */
    @Override
    public void onClick(View view) {
        // 書類取得共通
        DocumentSubmitCtrl documentSubmitCtrl = new DocumentSubmitCtrl(this, caltaVikEnv);
        // Headers map to indexes 0 to 4, matching the position of their ids in the arrays read by
        // changeItem.
        switch (view.getId()){
            case R.id.cl_syouyo:
                changeItem(0);
                break;
            case R.id.cl_kyuuyo:
                changeItem(1);
                break;
            case R.id.cl_kakutei:
                changeItem(2);
                break;
            case R.id.cl_nenkin:
                changeItem(3);
                break;
            case R.id.cl_sonota:
                changeItem(4);
                break;
            // The type codes below are the ones DocumentSubmitSendActivity
            // switches on to choose tracking events and files.
            case R.id.ib_start_flow_syouyo:
                Tracker.track(getString(R.string.event_name_karte_send_bonus), (TrackCompletion) null);
                documentSubmitCtrl.submitStart(this, 202);
                break;
            case R.id.ib_start_flow_kyuuyo:
                Tracker.track(getString(R.string.event_name_karte_send_wageslip), (TrackCompletion) null);
                documentSubmitCtrl.submitStart(this, DocumentSubmitParameter.TYPE_SONOTA_KYUUYO);
                break;
            case R.id.ib_start_flow_kakutei:
                Tracker.track(getString(R.string.event_name_karte_sent_taxreturn), (TrackCompletion) null);
                documentSubmitCtrl.submitStart(this, DocumentSubmitParameter.TYPE_SONOTA_KAKUTEI);
                break;
            case R.id.ib_start_flow_nenkin:
                Tracker.track(getString(R.string.event_name_karte_send_pention), (TrackCompletion) null);
                documentSubmitCtrl.submitStart(this, DocumentSubmitParameter.TYPE_SONOTA_NENKIN);
                break;
            case R.id.ib_start_flow_sonota:
                Tracker.track(getString(R.string.event_name_karte_send_paper), (TrackCompletion) null);
                documentSubmitCtrl.submitStart(this, DocumentSubmitParameter.TYPE_SONOTA_SONOTA);
                break;
            default:
                break;
        }
    }

    /**
     * 項目を変更
     *
     * @param selectIndex 選択インデックス
     */
    private void changeItem(int selectIndex){
        // アロー
        ImageView arrow = findViewById(arrows[selectIndex]);
        // コンテンツ
        ExpandableLayout content = findViewById(expandables[selectIndex]);
        // The index must be 0 to 4; each section toggles on its own, so opening one leaves the
        // others as they are, and the arrow's selected state follows whether the section is
        // expanded.
        if(arrow != null && content != null){
            if(content.isExpanded()){
                arrow.setSelected(false);
                // Passing true animates both the collapse and the expansion.
                content.collapse(true);
            }else{
                arrow.setSelected(true);
                content.expand(true);
            }
        }
    }
}
