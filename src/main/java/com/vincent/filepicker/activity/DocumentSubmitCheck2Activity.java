/*
 * Shows the kyuuyo and shouyo images chosen so far in two horizontal lists, and lets the user
 * submit, add shouyo documents or go back. onCreate gets the shared router from
 * DocumentSubmitRouter.param, registers this activity with it and reads the selected document
 * type. setLayout then pulls both file lists from the router, hides empty sections, and wires taps
 * that open ImageBrowserActivity for a REQ_CODE_BACKWARD result; onActivityResult calls setLayout
 * again to refresh. The isAliveRouter flag is set once in onCreate and gates every router call in
 * onClick and the back handling.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.vincent.filepicker.Logger;
import com.vincent.filepicker.R;
import com.vincent.filepicker.adapter.DocumentSubmitCheck2Adapter;
import com.vincent.filepicker.adapter.OnSelectPictureListener;

import io.karte.android.tracking.Tracker;

import java.util.ArrayList;

/**
 * DocumentSubmitCheck2Activityは、
 * 1.撮影した画面を表示
 */
public class DocumentSubmitCheck2Activity extends com.vincent.filepicker.activity.BaseActivity implements View.OnClickListener {

    private static final String TAG = DocumentSubmitCheck2Activity.class.getSimpleName();

    // DocumentSubmit
    private DocumentSubmitRouter router  = null;
    /**
     * Read from the "key" intent extra, default 0, only when a router exists. It identifies this
     * screen to the router for the type lookup and the registration.
     */
    private int     key             =   0;
    private int     documentType    =   0;
    /**
     * True only when a router is set and it reports a nonzero document type for the key. When
     * false, both image sections are hidden and the on-screen buttons do nothing; only system back
     * still finishes the screen.
     */
    private boolean isAliveRouter = false;

    /**
     * Filled by setLayout with the TYPE_KYUUYO files of all laps. The tap listener indexes it by
     * adapter position to find the tapped image's stack key.
     */
    private ArrayList<DocumentSubmitFile>   files_kyuuyo = null;
    /**
     * Filled by setLayout with the TYPE_SHOUYO files of all laps. Its elements' lap numbers drive
     * the position arithmetic in the shouyo tap listener.
     */
    private ArrayList<DocumentSubmitFile>   files_shouyo = null;
    private TextView tv_kyuuyo = null;
    private TextView tv_shouyo = null;
    private RecyclerView rv_kyuuyo = null;
    private RecyclerView rv_shouyo = null;

    /*=================================================================
     *  OnCreate Method
     * <param> Bundle
     * <return> None
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_activity_document_submit_check_layout2);

        Logger.i(TAG, "onCreate");

        // Replaces the default bar content with the custom check layout and hides the up arrow, so
        // leaving goes through the on-screen back button or system back.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.vw_actionbar_document_submit_check);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Router / key / DocumentType
        router = DocumentSubmitRouter.param.getRouter();
        // With no router, the screen still opens, but isAliveRouter stays false and setLayout
        // hides both image lists.
        if (router != null ) {
            isAliveRouter = true;
            key = getIntent().getIntExtra("key", 0);
            documentType = router.getSelectDocumentType(key);
            // Registers this instance under the key. Each exit path that runs while the router is
            // alive calls removeActivity before finish.
            router.setActivityInstance(key, this);

            // 0 matches none of the TYPE_ constants, so it is handled like a missing router. The
            // registration just made is kept.
            if(documentType == 0) {
                isAliveRouter = false;
            }
        }else{
            isAliveRouter = false;
        }

        // Image directory
        Intent intent = getIntent();
        // mediaDir is inherited from BaseActivity. It is read from the extra whose name is a
        // string resource and passed unchanged to the image browser; it is null if the caller did
        // not supply that extra.
        mediaDir = intent.getStringExtra(getApplicationContext().getString(R.string.map_document_submit_image_uri));
        //==ImageSetting=============
        setLayout();
    }

    /**
     * Builds or rebuilds both sections, and onActivityResult runs it again after the browser
     * returns. Each call re-fetches both lists, creates new adapters and listeners, and hides
     * sections that are empty. No step here sets a hidden heading or list back to VISIBLE.
     */
    private void setLayout() {
        tv_kyuuyo = findViewById(R.id.tv_kyuuyo);
        tv_shouyo = findViewById(R.id.tv_shouyo);
        rv_kyuuyo = findViewById(R.id.rv_documents_image_kyuuyo);
        rv_shouyo = findViewById(R.id.rv_documents_image_shouyo);
        if( isAliveRouter ) {
            // LAP_ALL fetches the files of every lap in one list, so the adapter position counts
            // across laps. size() is called directly on the result, so the router must return a
            // list, not null.
            files_kyuuyo = router.getDocumentFiles(DocumentSubmitParameter.TYPE_KYUUYO, DocumentSubmitParameter.LAP_ALL);
            if (files_kyuuyo.size() > 0) {
                // A horizontal, non-reversed layout lays the images out in one scrolling row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                rv_kyuuyo.setLayoutManager(layoutManager);
                // set Adapter()
                DocumentSubmitCheck2Adapter rAdapter = new DocumentSubmitCheck2Adapter(this.getApplicationContext(), DocumentSubmitParameter.TYPE_KYUUYO, files_kyuuyo);
                rv_kyuuyo.setAdapter(rAdapter);
                rAdapter.setOnSelectPictureListener(new OnSelectPictureListener() {
                    @Override
                    public void OnSelectPictureChanged(int which) {
                        int new_which = which;

                        // 2枚目以降は1枚目の枚数分を差し引いた位置
                        int kyuuyo_total = router.getDocumentFiles(DocumentSubmitParameter.TYPE_KYUUYO, 1).size();
                        if( which >= kyuuyo_total) {
                            new_which = which - kyuuyo_total;
                        }
                        // set Intent
                        int targetKey = files_kyuuyo.get(which).getStackKey();
                        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
                        intent.putExtra("key", targetKey);
                        intent.putExtra("image_position", new_which);
                        // Tells the browser which screen called it.
                        intent.putExtra("calling_activity", DocumentSubmitParameter.CODE_CHECK2);
                        intent.putExtra(getApplicationContext().getString(R.string.map_document_submit_image_uri), mediaDir);
                        // REQ_CODE_BACKWARD makes onActivityResult rebuild both lists when the
                        // browser finishes with RESULT_OK.
                        startActivityForResult(intent, DocumentSubmitParameter.REQ_CODE_BACKWARD);
                    }
                });

            }else{
                tv_kyuuyo.setVisibility(View.GONE);
                rv_kyuuyo.setVisibility(View.GONE);
            }
            files_shouyo = router.getDocumentFiles(DocumentSubmitParameter.TYPE_SHOUYO, DocumentSubmitParameter.LAP_ALL);
            if (files_shouyo.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                rv_shouyo.setLayoutManager(layoutManager);
                // set Adapter()
                DocumentSubmitCheck2Adapter rAdapter = new DocumentSubmitCheck2Adapter(this.getApplicationContext(), DocumentSubmitParameter.TYPE_SHOUYO, files_shouyo);
                rv_shouyo.setAdapter(rAdapter);
                rAdapter.setOnSelectPictureListener(new OnSelectPictureListener() {
                    @Override
                    public void OnSelectPictureChanged(int which) {
                        int new_which = which;

                        // 前の周回までの枚数を合計
                        int old_shouyo_num = 0;
                        // Sums the file counts of laps 1 to lap-1 of the tapped file, with one
                        // router call per earlier lap, then subtracts the sum from the overall
                        // position. Example: a combined list holding lap 1 (2 files), lap 2 (3)
                        // and lap 3 (2) in that order; tapping position 6, a lap-3 file, subtracts
                        // 2+3 and sends image_position 1. A file with lap 0 or 1 skips the loop
                        // and sends the raw position.
                        int lap = files_shouyo.get(which).getLaps();
                        for( int counter = 1; counter < lap; counter++ ){
                            old_shouyo_num += router.getDocumentFiles(DocumentSubmitParameter.TYPE_SHOUYO, counter).size();
                        }
                        int targetKey = files_shouyo.get(which).getStackKey();
                        // set Intent
                        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
                        intent.putExtra("key", targetKey);
                        intent.putExtra("image_position", (which - old_shouyo_num));
                        intent.putExtra("calling_activity", DocumentSubmitParameter.CODE_CHECK2);
                        intent.putExtra(getApplicationContext().getString(R.string.map_document_submit_image_uri), mediaDir);
                        startActivityForResult(intent, DocumentSubmitParameter.REQ_CODE_BACKWARD);
                    }
                });
            }else{
                tv_shouyo.setVisibility(View.GONE);
                rv_shouyo.setVisibility(View.GONE);
            }
        }else {
            // Without a live router, both sections are hidden whatever data exists.
            tv_kyuuyo.setVisibility(View.GONE);
            rv_kyuuyo.setVisibility(View.GONE);
            tv_shouyo.setVisibility(View.GONE);
            rv_shouyo.setVisibility(View.GONE);
        }

        // Attention
        TextView tv = (TextView) findViewById(R.id.tv_attention4);
        ImageButton btnSubmit = (ImageButton) findViewById(R.id.ib_document_submit);
        ImageButton btnSubmit2 = (ImageButton) findViewById(R.id.ib_document_submit_with_shouyo);
        // The attention text and both buttons are set up only when all three views exist in the
        // layout. Otherwise neither button gets a click listener.
        if (tv != null && btnSubmit != null && btnSubmit2 != null) {
            // Submit starts disabled on every setLayout call; only the checkbox listener enables
            // it. btnSubmit2 is never disabled here.
            btnSubmit.setEnabled(false);
            if(isAliveRouter){
                // Only TYPE_SHOUYO and TYPE_KYUUYO change the views, and both set the same text.
                // Shouyo hides the add-shouyo button, while kyuuyo shows it and uses the kyuuyo
                // submit image; any other type keeps the layout defaults.
                switch(documentType){
                    case DocumentSubmitParameter.TYPE_SHOUYO:
                        tv.setText(getResources().getString(R.string.vw_documet_submit_check2_attention4_kyuuyo));
                        btnSubmit.setBackground(this.getResources().getDrawable(R.drawable.vw_btn_document_submit));
                        btnSubmit2.setVisibility(View.GONE);
                        break;
                    case DocumentSubmitParameter.TYPE_KYUUYO:
                        tv.setText(getResources().getString(R.string.vw_documet_submit_check2_attention4_kyuuyo));
                        btnSubmit.setBackground(this.getResources().getDrawable(R.drawable.vw_btn_document_submit_kyuuyo));
                        btnSubmit2.setVisibility(View.VISIBLE);
                        break;
                }
            }else {
                // Without a router, the kyuuyo appearance is used, although onClick ignores the
                // buttons in this state.
                tv.setText(getResources().getString(R.string.vw_documet_submit_check2_attention4_kyuuyo));
                btnSubmit.setBackground(this.getResources().getDrawable(R.drawable.vw_btn_document_submit_kyuuyo));
                btnSubmit2.setVisibility(View.VISIBLE);
            }

            btnSubmit.setOnClickListener(this);
            btnSubmit2.setOnClickListener(this);
        }

        // Attention Check Box
        CheckBox cb = (CheckBox) findViewById(R.id.cb_attention);
        // cb is used without a null check, so the layout must contain cb_attention. The listener
        // looks the submit button up on every change: checking enables submit and unchecking
        // disables it again.
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ImageButton btnSubmit = (ImageButton) findViewById(R.id.ib_document_submit);
                if(btnSubmit != null) {
                    if(isChecked){
                        btnSubmit.setEnabled(true);
                    }else{
                        btnSubmit.setEnabled(false);
                    }
                }
            }
        });

        // Image Button
        ImageButton returnIb = (ImageButton) findViewById(R.id.ib_back_document_submit);
        // This button is routed to onClick, where it works only while isAliveRouter is true.
        returnIb.setOnClickListener(this);
    }

    /*=================================================================
     * OnClick Method
     * <param> View
     * <return> None
     */
    @Override
    public void onClick(View v) {
        Intent returnIntent;
        int ID = v.getId();
        // Every button here, including the on-screen back button, is ignored unless isAliveRouter
        // is true.
        if(isAliveRouter) {
            if ( ID == R.id.ib_document_submit ){
                // Submits with METHOD_NON, a fixed lap count of 2 and a null list, whatever
                // document type is selected.
                router.moveActivity(DocumentSubmitParameter.CODE_SEND, this.documentType, DocumentSubmitParameter.METHOD_NON, 2, null);
            } else if ( ID == R.id.ib_document_submit_with_shouyo){
                // Document(Laps)数チェック
                int    totalNum = router.getTotalSelectFileSize();
                // Adding shouyo is refused once the router reports 8 or more selected files in
                // total; the dialog's close button has no action, so the user stays here. At 7
                // files, the explanation screen for TYPE_SHOUYO opens with lap count 3.
                if(totalNum >= 8 ){
                        //==alertを表示
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.vw_dialog_select_max_image)
                            .setCancelable(false)
                            .setPositiveButton(R.string.vw_dialog_close, null)
                            .show();
                    } else {
                        router.moveActivity(DocumentSubmitParameter.CODE_EXPLANATION, DocumentSubmitParameter.TYPE_SHOUYO, DocumentSubmitParameter.METHOD_NON, 3, null);
                    }
            } else if ( ID == R.id.ib_back_document_submit){
                // Returns position 0 to the caller, the same as system back, and calls
                // removeActivity before finish.
                returnIntent = new Intent();
                returnIntent.putExtra("image_position", 0);
                setResult(Activity.RESULT_OK, returnIntent);
                router.removeActivity();
                finish();
            }
        }
    }

    /*=================================================================
     *  OnActivityResult Method
     * <param> int requestCode
     *         int resultCode
     *         Intent data
     * <return> None
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_CODE_BACKWARD with RESULT_OK triggers a rebuild; any other result leaves the
        // lists as they are.
        switch( requestCode ){
            case DocumentSubmitParameter.REQ_CODE_BACKWARD:
                if (resultCode == Activity.RESULT_OK) {
                    setLayout();
                }
                break;
        }
    }

    /*=== Override=================================================================================*/
    /*=================================================================
     *  OnPressBack Method
     * <param> none
     * <return> None
     */
    @Override
    public void onBackPressed(){
        // Unlike the on-screen back button, system back finishes even without a live router; it
        // calls removeActivity only when the router is alive.
        if(isAliveRouter) {
            router.removeActivity();
        }
        // setResult must run before finish so that the caller receives image_position 0.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("image_position", 0);
        setResult(Activity.RESULT_OK, returnIntent);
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

    /**
     * Reports a screen view through the Tracker library on every resume, including returns from
     * the image browser. The view name and title come from string resources.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Tracker.view(getString(R.string.view_name_karte_document_confirmation_salary),
                getString(R.string.view_title_karte_document_confirmation_salary));
    }
}
