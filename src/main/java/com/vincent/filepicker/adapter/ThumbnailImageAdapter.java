/*
 * Builds a thumbnail strip in which one item at most is marked selected, tracked by mCurrentIndex.
 * Each bind loads the file's path through Glide with center-crop and a cross-fade, then selects
 * the frame view only when its position equals mCurrentIndex. A tap stores the new index, tells
 * the optional listener, and redraws every row so the mark moves. setCurrentIndex changes the
 * index without redrawing, so callers must trigger a refresh themselves.
 */
package com.vincent.filepicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.vincent.filepicker.R;

import java.util.ArrayList;

public class ThumbnailImageAdapter extends RecyclerView.Adapter<ThumbnailImageAdapter.ThumbnailViewHolder> {
    private final ArrayList<DocumentSubmitFile> mList;
    private  int mCurrentIndex;
    private final Context mContext;
    private OnSelectPictureListener mSelectPictureListener;

    public ThumbnailImageAdapter(Context mContext, ArrayList<DocumentSubmitFile> imagelist, int index){
        this.mList = imagelist;
        this.mContext = mContext;
        // The starting index is not range-checked; a value such as -1 matches no position, so no
        // frame shows as selected.
        mCurrentIndex = index;
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("DEBUG_msg","onCreateViewHolder is started");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vw_layout_item_thumbnail, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, final int position) {
        DocumentSubmitFile file = mList.get(position);
        RequestOptions options = new RequestOptions();
        Glide.with(mContext).load(file.getPath()).apply(options.centerCrop())
             .transition(DrawableTransitionOptions.withCrossFade())
             .into(holder.mThumbnailview);
        holder.mThumbnailview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before the rows are redrawn, so the rebinding below compares
                // against the tapped position. notifyDataSetChanged rebinds every row, which
                // clears the old frame and marks the new one.
                mCurrentIndex = position;
                if(mSelectPictureListener != null){
                    mSelectPictureListener.OnSelectPictureChanged(position);
                }
                notifyDataSetChanged();
            }
        });
        // Both branches are needed because holders are reused, and a reused frame may still carry
        // the selected state from another position.
        if(mCurrentIndex == position){
            holder.mframe.setSelected(true);
        }else{
            holder.mframe.setSelected(false);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView mThumbnailview;
        View mframe;

        public ThumbnailViewHolder(View thumbnailItemView) {
            super(thumbnailItemView);
            mThumbnailview = thumbnailItemView.findViewById(R.id.iv_thumbnail_item);
            mframe = thumbnailItemView.findViewById(R.id.vw_thumbnail_frame);
        }
    }

    /**
     * Only stores the index; rows already on screen keep their old frame state until the adapter
     * is notified.
     */
    public void setCurrentIndex(int imageIndex){
        mCurrentIndex = imageIndex;
    }

    public void setOnSelectPictureListener(OnSelectPictureListener listener){
        this.mSelectPictureListener = listener;
    }
}
