/*
 * Fills the abstract status-screen binding with real views and drives its rebind cycle. A static
 * table maps 24 view ids to slot numbers, and the root ConstraintLayout takes slot 0. mapBindings
 * walks the hierarchy into a 25-slot array, and the private constructor casts the slots into the
 * superclass fields. The layout has no variables or expressions, so only one dirty bit exists:
 * invalidateAll sets it, and executeBindings clears it without touching any view.
 */
package jp.co.renrefen.caltavik.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.renrefen.caltavik.R;

public class ActivityDocumentSubmitStatusBindingImpl extends ActivityDocumentSubmitStatusBinding  {

    /**
     * Null because the layout has no included sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers index the array from mapBindings. For example, R.id.baseline_checking goes
        // to slot 7, which the constructor then passes as the first view argument,
        // baselineChecking.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_caption_left_border, 1);
        sViewsWithIds.put(R.id.tv_caption, 2);
        sViewsWithIds.put(R.id.guideline1, 3);
        sViewsWithIds.put(R.id.guideline2, 4);
        sViewsWithIds.put(R.id.baseline_received, 5);
        sViewsWithIds.put(R.id.baseline_resubmit, 6);
        sViewsWithIds.put(R.id.baseline_checking, 7);
        sViewsWithIds.put(R.id.baseline_complete, 8);
        sViewsWithIds.put(R.id.iv_border_resubmit, 9);
        sViewsWithIds.put(R.id.iv_border_checking, 10);
        sViewsWithIds.put(R.id.iv_border_complete, 11);
        sViewsWithIds.put(R.id.iv_point_received, 12);
        sViewsWithIds.put(R.id.tv_status_received, 13);
        sViewsWithIds.put(R.id.iv_point_resubmit, 14);
        sViewsWithIds.put(R.id.tv_status_resubmit_row1, 15);
        sViewsWithIds.put(R.id.tv_status_resubmit_row2, 16);
        sViewsWithIds.put(R.id.tv_status_resubmit_row3, 17);
        sViewsWithIds.put(R.id.tv_status_resubmit_row4, 18);
        sViewsWithIds.put(R.id.iv_underline_gray, 19);
        sViewsWithIds.put(R.id.iv_point_checking, 20);
        sViewsWithIds.put(R.id.tv_status_checking, 21);
        sViewsWithIds.put(R.id.iv_point_complete, 22);
        sViewsWithIds.put(R.id.tv_status_complete, 23);
        sViewsWithIds.put(R.id.rv_history, 24);
    }
    /**
     * The layout root; it has no id, so it is found at slot 0 and not through sViewsWithIds.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDocumentSubmitStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the 24 id-mapped views plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityDocumentSubmitStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means there are no observable fields to listen to. Each
        // bindings index below must agree with the slot given in sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, leaving the binding tag set by setRootTag as the only one it
        // carries.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the field's starting all-ones value with the single bit 0x1 and asks for the
        // first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag; any nonzero value means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock used to set and clear it, so a check made during
            // a pass sees a consistent value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so no id is stored. The method reports success for
        // whatever id or value it is given.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; with no expressions there are no view updates to run.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
