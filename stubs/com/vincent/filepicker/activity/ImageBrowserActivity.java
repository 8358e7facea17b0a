// Stand-in for the image-picker library's image browser (com.vincent.filepicker, not served here): shows the
// picked images of a document-submit step large, from the "image_position" extra, with a strip of
// thumbnails, and lets the user remove one. Opened by the router after the pick screen ("calling_activity"
// CODE_IMAGE_PICK) it also moves the submission on; opened by a check screen it returns there with
// RESULT_OK once an image is removed.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.vincent.filepicker.R;
import com.vincent.filepicker.SavedData;
import com.vincent.filepicker.adapter.OnSelectPictureListener;
import com.vincent.filepicker.adapter.ThumbnailImageAdapter;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageBrowserActivity extends BaseActivity {

    private final ArrayList<DocumentSubmitFile> files = new ArrayList<>();
    private DocumentSubmitRouter router;
    private int key;
    private int position;
    private boolean fromPick;
    private ImageView imageView;
    private ThumbnailImageAdapter thumbnails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_stub_image_browser);
        setTitle(R.string.filepicker_stub_title_browser);

        mediaDir = getIntent().getStringExtra(getString(R.string.map_document_submit_image_uri));
        key = getIntent().getIntExtra("key", 0);
        position = getIntent().getIntExtra("image_position", 0);
        fromPick = getIntent().getIntExtra("calling_activity", 0) == DocumentSubmitParameter.CODE_IMAGE_PICK;
        router = DocumentSubmitRouter.param.getRouter();
        if (router != null) {
            // From the pick screen the key is this screen's own step; from a check screen it is the
            // step that picked the image, so it is only read.
            if (fromPick) {
                router.setActivityInstance(key, this);
            }
            files.addAll(router.getDocumentFiles(router.getSelectDocumentType(key), router.getNumberOfLaps(key)));
        }
        position = Math.max(0, Math.min(position, files.size() - 1));

        imageView = findViewById(R.id.filepicker_stub_iv_image);
        RecyclerView strip = findViewById(R.id.filepicker_stub_rv_thumbnails);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnails = new ThumbnailImageAdapter(this, files, position);
        thumbnails.setOnSelectPictureListener(new OnSelectPictureListener() {
            @Override
            public void OnSelectPictureChanged(int which) {
                position = which;
                show();
            }
        });
        strip.setAdapter(thumbnails);

        findViewById(R.id.filepicker_stub_btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        View next = findViewById(R.id.filepicker_stub_btn_next);
        next.setVisibility(fromPick && router != null ? View.VISIBLE : View.GONE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveOn();
            }
        });
        show();
    }

    @Override
    void permissionGranted() {
    }

    @Override
    public void onBackPressed() {
        if (fromPick && router != null) {
            router.removeActivity();
        }
        finish();
    }

    private void show() {
        if (files.isEmpty()) {
            imageView.setImageDrawable(null);
        } else {
            Glide.with(this).load(files.get(position).getPath()).into(imageView);
        }
    }

    // removes the shown image from the step that picked it, in the router and in that step's kept picks
    private void remove() {
        if (files.isEmpty() || router == null) {
            return;
        }
        DocumentSubmitFile removed = files.remove(position);
        int owner = removed.getStackKey();
        ArrayList<DocumentSubmitFile> ownerFiles = new ArrayList<>();
        for (DocumentSubmitFile file : files) {
            if (file.getStackKey() == owner) {
                ownerFiles.add(file);
            }
        }
        router.saveDocumentFiles(owner, ownerFiles);
        SavedData saved = savedData(owner);
        if (saved != null && saved.getImageFileList() != null) {
            for (Iterator<ImageFile> it = saved.getImageFileList().iterator(); it.hasNext(); ) {
                if (it.next().getPath().equals(removed.getPath())) {
                    it.remove();
                }
            }
        }

        if (!fromPick) {
            Intent result = new Intent();
            result.putExtra("image_position", position);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (files.isEmpty()) {
            router.removeActivity();
            finish();
        } else {
            position = Math.min(position, files.size() - 1);
            thumbnails.setCurrentIndex(position);
            thumbnails.notifyDataSetChanged();
            show();
        }
    }

    // salary slips take a second round by the same method; salary and bonus slips then go to the
    // two-list check screen, every other document to the plain one
    private void moveOn() {
        int type = router.getSelectDocumentType(key);
        int method = router.getSelectMethodType(key);
        int lap = router.getNumberOfLaps(key);
        if (type == DocumentSubmitParameter.TYPE_KYUUYO && lap == 1) {
            router.moveActivity(method == DocumentSubmitParameter.METHOD_CAMERA
                    ? DocumentSubmitParameter.CODE_CAMERA : DocumentSubmitParameter.CODE_IMAGE_PICK, type, method, 2, null);
        } else if (type == DocumentSubmitParameter.TYPE_KYUUYO || type == DocumentSubmitParameter.TYPE_SHOUYO) {
            router.moveActivity(DocumentSubmitParameter.CODE_CHECK2, type, method, lap, null);
        } else {
            router.moveActivity(DocumentSubmitParameter.CODE_CHECK, type, method, lap, null);
        }
    }
}
