/*
 * Adds a fixed 25-pixel gap on all four sides of every RecyclerView item. The constructor ignores
 * its Context and the class keeps no state.
 */
package com.vincent.filepicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DocumentSubmitDecoration extends RecyclerView.ItemDecoration {

    public DocumentSubmitDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent , state);
        outRect.set(25, 25, 25, 25);
    }
}
