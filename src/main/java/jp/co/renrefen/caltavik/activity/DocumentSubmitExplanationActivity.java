/*
 * Shows the explanation step of a document-submission flow that a shared router coordinates.
 * onCreate takes the router, registers this screen under the intent's "key" extra, and reads the
 * document type, method type and lap count for that key. If there is no router, or any of those
 * values is 0, the screen runs detached and its buttons make no router calls. setLayout picks
 * texts and step-image selection from the document type. The start button asks the router to move
 * to the select-method step with the stored values. Back, through the button or the system,
 * removes this screen from the router before finishing.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;

/**
 * 書類提出-説明画面
 *
 */
public class DocumentSubmitExplanationActivity extends BaseActivity{
    private FirebaseAnalytics analytics;

    /**
     * True only when a router exists and document type, method type and lap count are all nonzero;
     * it guards every router call.
     */
    private boolean isAliveRouter;
    private DocumentSubmitRouter router;
    private int documentType;
    private int methodType;
    private int lap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_submit_explanation);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_back);

        this.analytics = FirebaseAnalytics.getInstance(this);

        this.router = DocumentSubmitRouter.param.getRouter();

        if( this.router != null ){
            this.isAliveRouter = true;
            // The extra defaults to 0 when absent; the same key is used for every router lookup
            // below.
            int key = getIntent().getIntExtra("key", 0);
            this.router.setActivityInstance(key, this);
            this.documentType = this.router.getSelectDocumentType(key);
            this.methodType = this.router.getSelectMethodType(key);
            this.lap = this.router.getNumberOfLaps(key);
            // Zero is treated as unset, so any one missing value detaches the screen from the
            // router.
            if( this.documentType == 0 ||
                    this.methodType == 0 ||
                    this.lap == 0 ){this.isAliveRouter = false;}
        }else{
            this.isAliveRouter = false;
        }
        // setLayout must run after isAliveRouter and documentType are set, because it branches on
        // both.
        setLayout();
        ImageButton ib_back = findViewById(R.id.ib_back);
        if(ib_back != null) {
            ib_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen is removed from the router before finishing, the same as
                    // onBackPressed.
                    if( isAliveRouter ){router.removeActivity();}
                    finish();
                }
            });
        }

        ImageButton ib_submit_start = findViewById(R.id.ib_submit_start);
        if(ib_submit_start != null ){
            ib_submit_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( isAliveRouter ){
                        // The stored types and lap count are passed on unchanged, with null as the
                        // last argument.
                        router.moveActivity(DocumentSubmitParameter.CODE_SELECT_METHOD,
                                documentType, methodType, lap, null);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if(isAliveRouter){router.removeActivity();}
        finish();
    }

    //レイアウト設定
    private void setLayout() {
        TextView tv_mytext = findViewById(R.id.mytext);
        TextView tv_heading = findViewById(R.id.tv_heading);
        ImageView iv_step1 = findViewById(R.id.iv_step1);
        ImageView iv_step3 = findViewById(R.id.iv_step3);
        TextView tv_attention = findViewById(R.id.tv_attention);
        // If any of these views is missing, the layout's default texts and selection stay as they
        // are.
        if((null == tv_mytext) || (null == tv_heading) ||
            (null == iv_step1) || (null == iv_step3) || (null == tv_attention)) { return; }
        if(isAliveRouter){
            // Only TYPE_KYUUYO and TYPE_SHOUYO change the texts; other types keep the layout defaults.
            switch(documentType){
                case DocumentSubmitParameter.TYPE_KYUUYO:
                    tv_mytext.setText(R.string.activity_title_document_submit_explanation_kyuuyo);
                    tv_heading.setText(getString(R.string.document_submit_explanetion_heading_kyuuyo));
                    iv_step1.setSelected(false);
                    iv_step3.setSelected(false);
                    tv_attention.setText(getString(R.string.document_submit_explanetion_attention_kyuuyo));
                    break;
                case DocumentSubmitParameter.TYPE_SHOUYO:
                    tv_mytext.setText(getString(R.string.activity_title_document_submit_explanation_shouyo));
                    tv_heading.setText(getString(R.string.document_submit_explanetion_heading_shouyo));
                    // The TYPE_SHOUYO case selects both step images; the TYPE_KYUUYO and fallback
                    // paths deselect them.
                    iv_step1.setSelected(true);
                    iv_step3.setSelected(true);
                    tv_attention.setText(getString(R.string.document_submit_explanetion_attention_shouyo));
                    break;
                default:
                    break;
            }
        }else{
            // Without a router, the screen shows the same texts and deselected images as
            // TYPE_KYUUYO.
            tv_mytext.setText(R.string.activity_title_document_submit_explanation_kyuuyo);
            tv_heading.setText(getString(R.string.document_submit_explanetion_heading_kyuuyo));
            iv_step1.setSelected(false);
            iv_step3.setSelected(false);
            tv_attention.setText(getString(R.string.document_submit_explanetion_attention_kyuuyo));
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Only TYPE_KYUUYO and TYPE_SHOUYO send a view event. Without a router documentType stays 0,
        // so nothing is sent.
        if (this.documentType == DocumentSubmitParameter.TYPE_KYUUYO) {
            Tracker.view(getString(R.string.view_name_karte_process_salary),
                    getString(R.string.view_title_karte_process_salary));
        } else if (this.documentType == DocumentSubmitParameter.TYPE_SHOUYO) {
            Tracker.view(getString(R.string.view_name_karte_process_bonus),
                    getString(R.string.view_title_karte_process_bonus));
        }
    }
}
