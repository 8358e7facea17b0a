/*
 * Shows each DocumentSubmitFile as an image parsed from its path as a URI, with an icon chosen
 * from the adapter-wide documentType together with the file's lap count. Only two document types
 * produce an icon. Tapping an image passes the adapter position to the listener registered through
 * setOnSelectPictureListener, if there is one. The list passed to the constructor is the one
 * getItemCount and getItm read, so changes the caller makes to it show up on the next bind.
 */
package com.vincent.filepicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavik.router.documentsubmit.DocumentSubmitFile;
import com.vincent.filepicker.R;

import java.util.ArrayList;

public class DocumentSubmitCheck2Adapter extends RecyclerView.Adapter<DocumentSubmitCheck2Adapter.ViewHolder> {
    private Context context;
    private int documentType;
    private ArrayList<DocumentSubmitFile> files;
    private OnSelectPictureListener mSelectPictureListener;
    /**
     * The two documentType codes the bind switch recognises; any other documentType skips the icon
     * step entirely.
     */
    private final int TYPE_KYUUYO = 202;
    private final int TYPE_SHOUYO = 203;


    public DocumentSubmitCheck2Adapter(Context context, int documentType, ArrayList<DocumentSubmitFile> files) {
        this.context = context;
        this.documentType = documentType;
        this.files = files;
    }


    @Override
    public DocumentSubmitCheck2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(context).inflate(R.layout.vw_layout_item_document_submit_check_layout2, parent, false);

        return new DocumentSubmitCheck2Adapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull DocumentSubmitCheck2Adapter.ViewHolder holder, final int position) {

        final DocumentSubmitFile itm = getItm(position);
        // The stored path string is parsed into a Uri and handed straight to the ImageView, with
        // no separate loader.
        holder.image.setImageURI(Uri.parse(itm.getPath()));
        // pick the icon by document type and lap
        int lap = itm.getLaps();
        // The icon depends on both values, for example documentType 203 with lap 5 selects
        // vw_ic_shouyo_3. For 202 only laps 1 and 2 set an icon, and for 203 only laps 3 to 8 do;
        // any other pairing leaves the icon background as it is in this call.
        switch (this.documentType) {
            case TYPE_KYUUYO:
                switch (lap) {
                    case 1:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_kyuuyo_1));
                        break;
                    case 2:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_kyuuyo_2));
                        break;
                    default:
                        break;
                }
                break;
            case TYPE_SHOUYO:
                switch (lap) {
                    case 3:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_shouyo_1));
                        break;
                    case 4:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_shouyo_2));
                        break;
                    case 5:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_shouyo_3));
                        break;
                    case 6:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_shouyo_4));
                        break;
                    case 7:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_shouyo_5));
                        break;
                    case 8:
                        holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vw_ic_shouyo_6));
                        break;
                }
                break;
        }
        // The listener gets the position captured when the row was bound. It is null-checked at
        // click time, so a listener registered after binding still receives taps.
        holder.image.setOnClickListener(new View.OnClickListener() {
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
        // The row count comes straight from the list given to the constructor.
        return files.size();
    }


    /**
     * This method will return each item of DocumentSubmitFile (use for each item)
     * of RecyclerView.
     */
    private DocumentSubmitFile getItm(int position) {
        return files.get(position);
    }


    /**
     * Looks up both image views once per inflated row so every later bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_document_icon);
            image = itemView.findViewById(R.id.iv_document_image);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the click callbacks.
     */
    public void setOnSelectPictureListener(OnSelectPictureListener ls){
        mSelectPictureListener = ls;
    }
}
