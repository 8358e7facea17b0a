/*
 * Binds one document-submit history card to a DocumentSubmitItemViewModel, writing the model's
 * caption and document-type strings into two TextViews. The constructor maps the inflated views
 * into a ten-slot array, hands them to the parent's fields and calls invalidateAll. Both
 * setViewModel and a whole-object change notice from the model set a dirty bit and request a
 * rebind. executeBindings later takes and clears the dirty bits under the object lock and, if bit
 * 0 or bit 1 was set, reads both strings and pushes them to the views.
 */
package jp.co.renrefen.caltavik.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.renrefen.caltavik.R;

public class ItemDocumentSubmitHistoryBindingImpl extends ItemDocumentSubmitHistoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rl_expand_button, 3);
        sViewsWithIds.put(R.id.guideline3, 4);
        sViewsWithIds.put(R.id.iv_status_icon, 5);
        sViewsWithIds.put(R.id.iv_arrow_icon, 6);
        sViewsWithIds.put(R.id.guideline1, 7);
        sViewsWithIds.put(R.id.expandable_layout, 8);
        sViewsWithIds.put(R.id.guideline4, 9);
    }

    public ItemDocumentSubmitHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the root card at 0, the two TextViews at 1 and 2, and the seven ID-mapped
        // views at 3 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemDocumentSubmitHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; field 0 is the view model that setViewModel
        // registers.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[0]
            , (net.cachapa.expandablelayout.ExpandableLayout) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.cvHistoryCard.setTag(null);
        this.tvCaption.setTag(null);
        this.tvContent1.setTag(null);
        setRootTag(root);
        // Field initializers have already run here, so this replaces the all-ones start value of
        // mDirtyFlags with 0x2 and schedules a first pass that writes the texts even when no view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is set, but executeBindings tests the mask 0x3, so this alone makes
                // it re-read the model.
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
        // 2: viewModel
        if (2 == variableId) {
            // The cast throws ClassCastException if the value for ID 2 has another type; null
            // passes and clears the model.
            setViewModel((jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel ViewModel) {
        // Registering the model at local field 0 makes its change notices arrive through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel ViewModel, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock means a change flagged while the views
            // are being written sets a bit that survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel viewModel = mViewModel;
        java.lang.String viewModelTvCaption = null;
        java.lang.String viewModelTvDocumentType = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no model both strings stay null, so each TextView is given null text.
                if (viewModel != null) {
                    // read viewModel.tv_caption
                    viewModelTvCaption = viewModel.getTv_caption();
                    // read viewModel.tv_document_type
                    viewModelTvDocumentType = viewModel.getTv_document_type();
                }
        }
        // Example: after setViewModel the flags are 0x1, after invalidateAll 0x2; 0x1 & 0x3 and
        // 0x2 & 0x3 are both nonzero, so either path reaches the setters.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCaption, viewModelTvCaption);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent1, viewModelTvDocumentType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
