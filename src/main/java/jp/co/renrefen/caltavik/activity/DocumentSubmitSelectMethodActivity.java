/*
 * Shows the submission-method step, where the user picks the camera or the photo album. onCreate
 * wires up three buttons, takes the shared router, registers this screen under the intent's "key"
 * extra, and reads the document type and lap count. If the router is missing or either value is 0,
 * the screen is detached and makes no router calls. Camera and album always send a tracking event,
 * then, when attached, ask the router to move to the camera step or the image-pick step with the
 * matching method constant. Back removes the screen from the router and finishes.
 */
package jp.co.renrefen.caltavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.karte.android.tracking.TrackCompletion;
import io.karte.android.tracking.Tracker;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.util.Logger;

/**
 * 書類提出-提出方法選択
 *
 */
public class DocumentSubmitSelectMethodActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG =
            DocumentSubmitSelectMethodActivity.class.getSimpleName();
    private FirebaseAnalytics analytics;

    /**
     * True only when a router exists and both documentType and lap are nonzero; every router call
     * checks it.
     */
    private boolean isAliveRouter;
    private DocumentSubmitRouter router;
    private int documentType;
    private int lap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_submit_select_method);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom_document_submit_select_method);
        getSupportActionBar().setDisplayHomeAsUpEnabled( false );	//戻るボタン:無効
        this.analytics = FirebaseAnalytics.getInstance(this);
        // Listeners are attached before the router fields are read; clicks are dispatched on the
        // main thread only after onCreate returns, so the fields are set by then.
        this.setOnClickListener();
        this.router = DocumentSubmitRouter.param.getRouter();
        if( this.router != null ){
            this.isAliveRouter = true;
            // Defaults to 0 when absent; the same key is used for every router lookup below.
            int key = getIntent().getIntExtra("key", 0);
            this.router.setActivityInstance(key, this);
            this.documentType = this.router.getSelectDocumentType(key);
            this.lap = this.router.getNumberOfLaps(key);
            if( this.documentType == 0 || this.lap == 0 ){this.isAliveRouter = false;}
        }else{
            this.isAliveRouter = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_select_camera : {
                // The tracking event is sent even when the screen is detached from the router.
                Tracker.track(getString(R.string.event_name_karte_submission_camera), (TrackCompletion) null);
                if( this.isAliveRouter ){
                    // Camera passes METHOD_CAMERA as the method type, and album passes METHOD_GALLERY.
                    this.router.moveActivity(DocumentSubmitParameter.CODE_CAMERA,
                            this.documentType, DocumentSubmitParameter.METHOD_CAMERA, this.lap, null);
                }
            } break;
            case R.id.ib_select_album : {
                Tracker.track(getString(R.string.event_name_karte_submission_gallery), (TrackCompletion) null);
                if( this.isAliveRouter ){
                    this.router.moveActivity(DocumentSubmitParameter.CODE_IMAGE_PICK,
                            this.documentType, DocumentSubmitParameter.METHOD_GALLERY, this.lap, null);
                }
            } break;
            case R.id.ib_back_document_submit : {
                // Same removal and finish as onBackPressed.
                if( this.isAliveRouter ){this.router.removeActivity();}
                finish();
            } break;
        }
    }

    @Override
    public void onBackPressed() {
        if( this.isAliveRouter ){this.router.removeActivity();}
        finish();
    }

    /**
     * リスナーセット
     */
    private void setOnClickListener() {
        // Buttons missing from the layout are skipped, so their clicks are never wired.
        final int ID_LIST[] = {
                R.id.ib_select_camera,      //カメラ
                R.id.ib_select_album,       //アルバム
                R.id.ib_back_document_submit
        };
        for ( int id_item : ID_LIST ) {
            ImageButton view = findViewById( id_item );
            if ( view != null ) {
                view.setOnClickListener( this );
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Sent on every resume, including a return from the camera or album step.
        Tracker.view(getString(R.string.view_name_karte_submission_method_selection),
                getString(R.string.view_title_karte_submission_method_selection));
    }
}
