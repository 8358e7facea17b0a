/*
 * Declares the binding type for the status layout of a document-submit history item: one final
 * field per view, a bindable subViewModel slot, and static factories. The inflate overloads
 * inflate that layout through the binding library and return the concrete binding, while bind
 * attaches to a view already inflated from the same layout. The overloads without a component
 * argument pass DataBindingUtil's default component to the deprecated ones, which do the work.
 * What storing a model does is left to the subclass through setSubViewModel.
 */
package jp.co.renrefen.caltavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel;

public abstract class ItemDocumentSubmitHistoryStatusBinding extends ViewDataBinding {
  /**
   * Baseline views for four stages named received, resubmit, checking and complete; each field is
   * set once in the constructor and never reassigned.
   */
  @NonNull
  public final View baselineChecking;

  @NonNull
  public final View baselineComplete;

  @NonNull
  public final View baselineReceived;

  @NonNull
  public final View baselineResubmit;

  /**
   * Border images exist for three stages only; received has none.
   */
  @NonNull
  public final ImageView ivBorderChecking;

  @NonNull
  public final ImageView ivBorderComplete;

  @NonNull
  public final ImageView ivBorderResubmit;

  /**
   * Point images, one for each of the four stages.
   */
  @NonNull
  public final ImageView ivPointChecking;

  @NonNull
  public final ImageView ivPointComplete;

  @NonNull
  public final ImageView ivPointReceived;

  @NonNull
  public final ImageView ivPointResubmit;

  /**
   * Status texts; the resubmit stage has three text rows, the other stages one each.
   */
  @NonNull
  public final TextView tvStatusChecking;

  @NonNull
  public final TextView tvStatusComplete;

  @NonNull
  public final TextView tvStatusReceived;

  @NonNull
  public final TextView tvStatusResubmitRow1;

  @NonNull
  public final TextView tvStatusResubmitRow2;

  @NonNull
  public final TextView tvStatusResubmitRow3;

  /**
   * Container of the status views; the subclass passes the layout root here.
   */
  @NonNull
  public final ConstraintLayout vStatus;

  /**
   * Holds the model last stored by the subclass's setSubViewModel; getSubViewModel returns it as
   * is, and it is null until then.
   */
  @Bindable
  protected DocumentSubmitItemViewModel mSubViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks; each
   * view argument goes into the matching final field without checks.
   */
  protected ItemDocumentSubmitHistoryStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View baselineChecking, View baselineComplete, View baselineReceived,
      View baselineResubmit, ImageView ivBorderChecking, ImageView ivBorderComplete,
      ImageView ivBorderResubmit, ImageView ivPointChecking, ImageView ivPointComplete,
      ImageView ivPointReceived, ImageView ivPointResubmit, TextView tvStatusChecking,
      TextView tvStatusComplete, TextView tvStatusReceived, TextView tvStatusResubmitRow1,
      TextView tvStatusResubmitRow2, TextView tvStatusResubmitRow3, ConstraintLayout vStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baselineChecking = baselineChecking;
    this.baselineComplete = baselineComplete;
    this.baselineReceived = baselineReceived;
    this.baselineResubmit = baselineResubmit;
    this.ivBorderChecking = ivBorderChecking;
    this.ivBorderComplete = ivBorderComplete;
    this.ivBorderResubmit = ivBorderResubmit;
    this.ivPointChecking = ivPointChecking;
    this.ivPointComplete = ivPointComplete;
    this.ivPointReceived = ivPointReceived;
    this.ivPointResubmit = ivPointResubmit;
    this.tvStatusChecking = tvStatusChecking;
    this.tvStatusComplete = tvStatusComplete;
    this.tvStatusReceived = tvStatusReceived;
    this.tvStatusResubmitRow1 = tvStatusResubmitRow1;
    this.tvStatusResubmitRow2 = tvStatusResubmitRow2;
    this.tvStatusResubmitRow3 = tvStatusResubmitRow3;
    this.vStatus = vStatus;
  }

  /**
   * The subclass decides what storing a model involves, such as whether it registers for changes
   * or asks for a rebind.
   */
  public abstract void setSubViewModel(@Nullable DocumentSubmitItemViewModel subViewModel);

  @Nullable
  public DocumentSubmitItemViewModel getSubViewModel() {
    return mSubViewModel;
  }

  @NonNull
  public static ItemDocumentSubmitHistoryStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; otherwise root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDocumentSubmitHistoryStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDocumentSubmitHistoryStatusBinding>inflateInternal(inflater, R.layout.item_document_submit_history_status, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDocumentSubmitHistoryStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root view gets no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDocumentSubmitHistoryStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDocumentSubmitHistoryStatusBinding>inflateInternal(inflater, R.layout.item_document_submit_history_status, null, false, component);
  }

  @NonNull
  public static ItemDocumentSubmitHistoryStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDocumentSubmitHistoryStatusBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up the binding for this layout ID on the given view, and the cast
    // narrows it to this type.
    return (ItemDocumentSubmitHistoryStatusBinding)bind(component, view, R.layout.item_document_submit_history_status);
  }
}
