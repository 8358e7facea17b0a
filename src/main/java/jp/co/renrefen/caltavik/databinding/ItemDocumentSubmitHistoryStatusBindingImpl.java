/*
 * Concrete binding for the status layout: maps its eighteen views into an array and fills the
 * parent's view fields, with the ConstraintLayout root in slot 0. setSubViewModel only stores the
 * model, and executeBindings just clears the dirty flags without writing to any view, so the views
 * keep whatever the layout or other code gives them. Dirty flags are still set by invalidateAll
 * and by whole-object change notices for local field 0, and hasPendingBindings reports whether any
 * remain.
 */
package jp.co.renrefen.caltavik.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.renrefen.caltavik.R;

public class ItemDocumentSubmitHistoryStatusBindingImpl extends ItemDocumentSubmitHistoryStatusBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.baseline_received, 1);
        sViewsWithIds.put(R.id.baseline_resubmit, 2);
        sViewsWithIds.put(R.id.baseline_checking, 3);
        sViewsWithIds.put(R.id.baseline_complete, 4);
        sViewsWithIds.put(R.id.iv_border_resubmit, 5);
        sViewsWithIds.put(R.id.iv_border_checking, 6);
        sViewsWithIds.put(R.id.iv_border_complete, 7);
        sViewsWithIds.put(R.id.iv_point_received, 8);
        sViewsWithIds.put(R.id.tv_status_received, 9);
        sViewsWithIds.put(R.id.iv_point_resubmit, 10);
        sViewsWithIds.put(R.id.tv_status_resubmit_row1, 11);
        sViewsWithIds.put(R.id.tv_status_resubmit_row2, 12);
        sViewsWithIds.put(R.id.tv_status_resubmit_row3, 13);
        sViewsWithIds.put(R.id.iv_point_checking, 14);
        sViewsWithIds.put(R.id.tv_status_checking, 15);
        sViewsWithIds.put(R.id.iv_point_complete, 16);
        sViewsWithIds.put(R.id.tv_status_complete, 17);
    }

    public ItemDocumentSubmitHistoryStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots: the root plus the seventeen ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ItemDocumentSubmitHistoryStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order; for example
        // baselineChecking takes slot 3 and vStatus takes slot 0.
        super(bindingComponent, root, 1
            , (View) bindings[3]
            , (View) bindings[4]
            , (View) bindings[1]
            , (View) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the root's tag after mapping, then setRootTag links the root view to this
        // binding.
        this.vStatus.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1; the next executeBindings pass zeroes it again.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: subViewModel
        if (1 == variableId) {
            // Variable ID 1 is subViewModel; the cast fails for a value of another type, while
            // null is accepted.
            setSubViewModel((jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubViewModel(@Nullable jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel SubViewModel) {
        // Nothing is registered at local field 0 here, no property change is announced and no
        // rebind is requested.
        this.mSubViewModel = SubViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSubViewModel((jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubViewModel(jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel SubViewModel, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is written; clearing the flags under the lock is the whole pass, after which
        // hasPendingBindings returns false until a flag is set again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
