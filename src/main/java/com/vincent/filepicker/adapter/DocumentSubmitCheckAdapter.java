/*
 * Shows each DocumentSubmitFile as a center-cropped image that Glide loads from the file's path
 * with a cross-fade. At creation, each row's height is set to a third of the display width. A tap
 * on an image passes the bound position to the listener that setOnSelectPictureListener
 * registered, if there is one.
 */
package com.vincent.filepicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.vincent.filepicker.R;

import java.util.ArrayList;

public class DocumentSubmitCheckAdapter extends RecyclerView.Adapter<DocumentSubmitCheckAdapter.DocumentSubmitCheckViewHolder> {

    private final ArrayList<DocumentSubmitFile> mlist;
    private Context context;
    private OnSelectPictureListener mSelectPictureListener;

    public DocumentSubmitCheckAdapter(Context context, ArrayList<DocumentSubmitFile> list){
        this.context = context;
        this.mlist = list;
    }

    @NonNull
    @Override
    public DocumentSubmitCheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view layout params from that
        // parent, which the next lines adjust.
        View v = LayoutInflater.from(context).inflate(R.layout.vw_layout_item_document_submit_check, parent, false);
        // make each item a third of the screen width tall
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // If there are no layout params, the row keeps the height from its layout file.
        if (layoutParams != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The width is the display width in pixels, and integer division truncates the third:
            // 1080 gives 360, 1000 gives 333.
            int width = wm.getDefaultDisplay().getWidth();
            layoutParams.height = width / 3;
        }
        return new DocumentSubmitCheckViewHolder(v);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull DocumentSubmitCheckViewHolder holder, final int position) {
        DocumentSubmitFile file = mlist.get(position);
        RequestOptions options = new RequestOptions();
        // centerCrop scales the picture to fill the view and trims the overflow; the cross-fade
        // blends it in once loading finishes.
        Glide.with(context).load(file.getPath()).apply(options.centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.mImage);
        // The click hands back the position captured at bind time, and only when a listener has
        // been set.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectPictureListener != null){
                    mSelectPictureListener.OnSelectPictureChanged(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count always reflects the list given to the constructor at call time.
        return mlist.size();
    }


    public class DocumentSubmitCheckViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;

        public DocumentSubmitCheckViewHolder(View v){
            super(v);
            mImage = v.findViewById(R.id.iv_document_image);
        }

    }


    public void setOnSelectPictureListener(OnSelectPictureListener ls){
        mSelectPictureListener = ls;
    }

}
