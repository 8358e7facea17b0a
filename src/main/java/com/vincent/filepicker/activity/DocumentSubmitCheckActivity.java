/*
 * Shows the files of the selected document type in a three-column grid. The user can submit, go
 * back, or tap an image to return its position to the caller. onCreate gets the shared router from
 * DocumentSubmitRouter.param, registers itself under the intent key, and reads the document type
 * and lap count; a lap count of 0 is treated as no router. Tapping an image or pressing the
 * on-screen back button finishes with an image_position result after removeActivity. Submit goes
 * through moveActivity with CODE_SEND and is enabled only while the attention checkbox is checked.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.vincent.filepicker.DocumentSubmitDecoration;
import com.vincent.filepicker.Logger;
import com.vincent.filepicker.R;
import com.vincent.filepicker.adapter.DocumentSubmitCheckAdapter;
import com.vincent.filepicker.adapter.OnSelectPictureListener;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;

/**
 * DocumentSubmitCheckActivityは、
 * 1.撮影した画面を表示
 */
public class DocumentSubmitCheckActivity extends BaseActivity {

    private static final String TAG = DocumentSubmitCheckActivity.class.getSimpleName();
    public static final int COLUMN_NUMBER = 3;
    public static final String IMAGE_BROWSER_SELECTED_LIST = "ImageBrowserSelectedList";
    public static final String IMAGE_POSITION = "ImagePosition";

    // ListView
    private RecyclerView mRecyclerView;
    private DocumentSubmitCheckAdapter mAdapter;

    // DocumentSubmit
    private DocumentSubmitRouter router  = null;
    private int     key             =   0;
    private int     documentType    =   0;
    /**
     * The router's lap count for this key. It serves both as the liveness test, where 0 means not
     * alive, and as the lap value passed on submit.
     */
    private int     lap             =   0;
    private boolean isAliveRouter = false;

    /*=================================================================
     *  OnCreate Method
     * <param> Bundle
     * <return> None
     */
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_activity_document_submit_check);

        Logger.i(TAG, "onCreate");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.vw_actionbar_document_submit_check);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Router / key / DocumentType
        router = DocumentSubmitRouter.param.getRouter();
        if (router != null ) {
            isAliveRouter = true;
            key = getIntent().getIntExtra("key", 0);
            // Unlike the second check screen, this one registers before reading the type. Liveness
            // here depends on the lap count rather than on the document type.
            router.setActivityInstance(key, this);
            documentType = router.getSelectDocumentType(key);
            lap = router.getNumberOfLaps(key);

            // A lap count of 0 switches off the router paths; the registration made above is kept.
            if(lap == 0) {isAliveRouter = false;}
        }else{
            isAliveRouter = false;
        }

        // Data setting for SaveData(ArrayList)
        ArrayList<DocumentSubmitFile> files = new ArrayList<DocumentSubmitFile>();
        if( isAliveRouter ) {
            // LAP_ALL fetches every lap's files, so grid positions count across all laps.
            files = router.getDocumentFiles(documentType, DocumentSubmitParameter.LAP_ALL);
        }
        //==ImageSetting=============
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_documents_image);
        // Most listeners are wired only when there are images. With none, the grid is INVISIBLE (it
        // still takes up space) and the submit button gets no listener.
        if( files.size() > 0 ) {
            mRecyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN_NUMBER);
            mRecyclerView.setLayoutManager(layoutManager);
            // The decoration gives every cell 25-pixel offsets on all sides. It is added once,
            // because onCreate runs once per instance.
            mRecyclerView.addItemDecoration(new DocumentSubmitDecoration(this));
            mAdapter = new DocumentSubmitCheckAdapter(this, files);
            // Click Listener
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnSelectPictureListener(new OnSelectPictureListener() {
                @Override
                public void OnSelectPictureChanged(int which) {
                    Intent returnIntent = new Intent();
                    // The tapped grid position, an index into the all-laps list, goes back to the
                    // caller as image_position, and the screen then leaves.
                    returnIntent.putExtra("image_position", which);
                    setResult(Activity.RESULT_OK, returnIntent);
                    // router is non-null here, because files can only be non-empty after a live
                    // router filled them.
                    router.removeActivity();
                    finish();
                }
            });

            ImageButton btnSubmit = (ImageButton) findViewById(R.id.ib_document_submit);
            // Starts disabled; only the checkbox listener below enables it.
            btnSubmit.setEnabled(false);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(isAliveRouter) {
                        // Submits with the lap count read in onCreate and a null list.
                        // isAliveRouter is always true at this point because the grid only has
                        // files with a live router.
                        router.moveActivity(DocumentSubmitParameter.CODE_SEND, documentType, DocumentSubmitParameter.METHOD_NON, lap, null);
                    }
                }
            });

            // Attention Check Box
            CheckBox cb = (CheckBox) findViewById(R.id.cb_attention);
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Looks the button up on every change: checking enables submit and unchecking
                    // disables it again.
                    ImageButton btnSubmit = (ImageButton) findViewById(R.id.ib_document_submit);
                    if (btnSubmit != null) {
                        if (isChecked) {
                            btnSubmit.setEnabled(true);
                        } else {
                            btnSubmit.setEnabled(false);
                        }
                    }
                }
            });

            // Image Button
            ImageButton returnIb = (ImageButton) findViewById(R.id.ib_back_document_submit);
            returnIb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("image_position", 0);
                    setResult(Activity.RESULT_OK, returnIntent);
                    // Returns position 0, the same as system back, and calls removeActivity before
                    // finish.
                    router.removeActivity();
                    finish();
                }
            });
        } else {
            mRecyclerView.setVisibility(View.INVISIBLE);
            ImageButton returnIb = (ImageButton) findViewById(R.id.ib_back_document_submit);
            returnIb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Delegates to onBackPressed, which null-checks the router, because in this
                    // branch the router may be absent.
                    onBackPressed();
                }
            });
        }
        // Attention
        TextView attention = (TextView) findViewById(R.id.vw_tv_check_attention5);
        if (attention != null){
            // TYPE_SONOTA_NENKIN gets its own attention string. Every other type, including 0 when
            // there is no router, gets the general one.
            if (documentType == DocumentSubmitParameter.TYPE_SONOTA_NENKIN) {
                attention.setText(R.string.vw_documet_submit_check_attention5_nenkin); }
            else { attention.setText(R.string.vw_documet_submit_check_attention5); }
        }
    }

    /*=================================================================
     *  OnPressBack Method
     * <param> none
     * <return> None
     */
    @Override
    public void onBackPressed(){
        // Returns position 0. The router is null-checked instead of testing isAliveRouter, so
        // removeActivity also runs when a router exists but reported zero laps.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("image_position", 0);
        setResult(Activity.RESULT_OK, returnIntent);
        if (router != null) {
            router.removeActivity();
        }
        finish();
    }

    /*===RequestPermission==========================================================================*/
    /*=================================================================
     *  Permission Method Override
     * <param> none
     * <return> None
     */
    @Override
    void permissionGranted() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view through the Tracker library on every resume, using string
        // resources for the view name and title.
        Tracker.view(getString(R.string.view_name_karte_document_confirmation_tax_withholding),
                getString(R.string.view_title_karte_document_confirmation_tax_withholding));
    }
}
