// Stand-in for the image-picker library's pick screen (com.vincent.filepicker, not served here): lists the
// images of the folder in the extra named by R.string.map_document_submit_image_uri (the app's camera
// folder), newest first, then the device's gallery (MediaStore), lets the user pick up to the number the
// submission still takes, saves the picks into the DocumentSubmitRouter under the "key" extra and moves on
// to the image browser, which confirms them.
package com.vincent.filepicker.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.caltavik.router.documentsubmit.DocumentSubmitParameter;
import com.caltavik.router.documentsubmit.DocumentSubmitRouter;
import com.vincent.filepicker.R;
import com.vincent.filepicker.SavedData;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ImagePickActivity extends BaseActivity {

    /** One submission takes at most this many images (DocumentSubmitCheck2Activity refuses more). */
    private static final int MAX_IMAGES = 8;
    private static final int COLUMN_NUMBER = 3;

    private final ArrayList<ImageFile> images = new ArrayList<>();
    private DocumentSubmitRouter router;
    private int key;
    private int documentType;
    private int methodType;
    private int lap;
    private TextView countView;
    private TextView emptyView;
    private PickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_stub_image_pick);
        setTitle(R.string.filepicker_stub_title_pick);

        mediaDir = getIntent().getStringExtra(getString(R.string.map_document_submit_image_uri));
        key = getIntent().getIntExtra("key", 0);
        router = DocumentSubmitRouter.param.getRouter();
        if (router != null) {
            router.setActivityInstance(key, this);
            documentType = router.getSelectDocumentType(key);
            methodType = router.getSelectMethodType(key);
            lap = router.getNumberOfLaps(key);
        }

        countView = findViewById(R.id.filepicker_stub_tv_count);
        emptyView = findViewById(R.id.filepicker_stub_tv_empty);
        RecyclerView list = findViewById(R.id.filepicker_stub_rv_images);
        list.setLayoutManager(new GridLayoutManager(this, COLUMN_NUMBER));
        adapter = new PickAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.filepicker_stub_btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        loadFolder();
        refresh();
    }

    /** The device's gallery is listed once reading it is allowed. */
    @Override
    void permissionGranted() {
        Set<String> known = new HashSet<>();
        for (ImageFile image : images) {
            known.add(image.getPath());
        }
        Set<String> saved = savedPaths();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && known.add(path) && new File(path).isFile()) {
                    ImageFile image = new ImageFile(path);
                    image.setSelected(saved.contains(path));
                    images.add(image);
                }
            }
        }
        refresh();
    }

    /** Back from the browser: the picks follow what is kept (the browser may have removed some). */
    @Override
    protected void onRestart() {
        super.onRestart();
        Set<String> saved = savedPaths();
        for (ImageFile image : images) {
            image.setSelected(saved.contains(image.getPath()));
        }
        refresh();
    }

    @Override
    public void onBackPressed() {
        SavedData saved = savedData(key);
        if (saved != null) {
            mSavedDataList.remove(saved);
        }
        if (router != null) {
            router.removeActivity();
        }
        finish();
    }

    // the images of the given folder, newest first, each picked if it was kept before
    private void loadFolder() {
        File[] files = mediaDir == null ? null : new File(mediaDir).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        Set<String> saved = savedPaths();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && name.matches(".*\\.(jpe?g|png|webp)")) {
                ImageFile image = new ImageFile(file.getAbsolutePath());
                image.setSelected(saved.contains(image.getPath()));
                images.add(image);
            }
        }
    }

    private Set<String> savedPaths() {
        Set<String> paths = new HashSet<>();
        SavedData saved = savedData(key);
        if (saved != null && saved.getImageFileList() != null) {
            for (ImageFile image : saved.getImageFileList()) {
                paths.add(image.getPath());
            }
        }
        return paths;
    }

    private ArrayList<ImageFile> picked() {
        ArrayList<ImageFile> picked = new ArrayList<>();
        for (ImageFile image : images) {
            if (image.isSelected()) {
                picked.add(image);
            }
        }
        return picked;
    }

    // how many images this step may hold: the maximum less what the other steps already hold
    private int limit() {
        if (router == null) {
            return MAX_IMAGES;
        }
        return Math.max(0, MAX_IMAGES - router.getTotalSelectFileSize() + savedPaths().size());
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        countView.setText(getString(R.string.filepicker_stub_count, picked().size(), limit()));
    }

    private void toggle(ImageFile image) {
        if (!image.isSelected() && picked().size() >= limit()) {
            Toast.makeText(this, getString(R.string.filepicker_stub_limit, limit()), Toast.LENGTH_SHORT).show();
            return;
        }
        image.setSelected(!image.isSelected());
        refresh();
    }

    private void done() {
        ArrayList<ImageFile> picked = picked();
        if (picked.isEmpty()) {
            Toast.makeText(this, R.string.filepicker_stub_select_none, Toast.LENGTH_SHORT).show();
            return;
        }
        if (router == null) {
            finish();
            return;
        }
        ArrayList<DocumentSubmitFile> files = new ArrayList<>();
        for (ImageFile image : picked) {
            DocumentSubmitFile file = new DocumentSubmitFile();
            file.setStackKey(key);
            file.setDocumentType(documentType);
            file.setPath(image.getPath());
            file.setLaps(lap);
            file.setShouyoFlg(documentType == DocumentSubmitParameter.TYPE_SHOUYO);
            file.setFile(new File(image.getPath()));
            files.add(file);
        }
        router.saveDocumentFiles(key, files);
        SavedData saved = savedData(key);
        if (saved == null) {
            saved = new SavedData();
            saved.setKey(key);
            mSavedDataList.add(saved);
        }
        saved.setDocumentType(documentType);
        saved.setLap(lap);
        saved.setImageFileList(picked);
        router.moveActivity(DocumentSubmitParameter.CODE_IMAGE_BROWSER, documentType, methodType, lap, null);
    }

    private class PickAdapter extends RecyclerView.Adapter<PickAdapter.Holder> {

        private final Context context;

        PickAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.vw_stub_item_image_pick, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ImageFile image = images.get(position);
            Glide.with(context).load(image.getPath()).apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
            holder.check.setChecked(image.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(image);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final CheckBox check;

            Holder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.filepicker_stub_iv_thumbnail);
                check = view.findViewById(R.id.filepicker_stub_cb_pick);
            }
        }
    }
}
