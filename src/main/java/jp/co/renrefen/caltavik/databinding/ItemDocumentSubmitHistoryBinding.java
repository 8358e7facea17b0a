/*
 * Gives typed access to the views of one history row, built from item_document_submit_history. The
 * row is a card whose content can expand and collapse. Besides the view fields, the class exposes
 * one bindable variable, a DocumentSubmitItemViewModel, which the layout's expressions read.
 * Instances come from the inflate or bind overloads. Those go through ViewDataBinding with this
 * layout id and return a subclass that implements setViewModel.
 */
package jp.co.renrefen.caltavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.data.DocumentSubmitItemViewModel;

import net.cachapa.expandablelayout.ExpandableLayout;

public abstract class ItemDocumentSubmitHistoryBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvHistoryCard;

  /**
   * ExpandableLayout comes from the net.cachapa expandablelayout library and holds the part of the
   * row that opens and closes.
   */
  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ImageView ivArrowIcon;

  @NonNull
  public final ImageView ivStatusIcon;

  /**
   * The tappable area of the row, typed as a ConstraintLayout even though its name has an rl
   * prefix.
   */
  @NonNull
  public final ConstraintLayout rlExpandButton;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvContent1;

  /**
   * Stays null until setViewModel is called; the layout's expressions read the row data from here.
   */
  @Bindable
  protected DocumentSubmitItemViewModel mViewModel;

  protected ItemDocumentSubmitHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvHistoryCard, ExpandableLayout expandableLayout,
      Guideline guideline1, Guideline guideline3, Guideline guideline4, ImageView ivArrowIcon,
      ImageView ivStatusIcon, ConstraintLayout rlExpandButton, TextView tvCaption,
      TextView tvContent1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvHistoryCard = cvHistoryCard;
    this.expandableLayout = expandableLayout;
    this.guideline1 = guideline1;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.ivArrowIcon = ivArrowIcon;
    this.ivStatusIcon = ivStatusIcon;
    this.rlExpandButton = rlExpandButton;
    this.tvCaption = tvCaption;
    this.tvContent1 = tvContent1;
  }

  /**
   * Left to the subclass, which stores the value in mViewModel and schedules a rebind so the row
   * shows the new data.
   */
  public abstract void setViewModel(@Nullable DocumentSubmitItemViewModel viewModel);

  @Nullable
  public DocumentSubmitItemViewModel getViewModel() {
    // Returns the last value set, or null if none was set.
    return mViewModel;
  }

  /**
   * Used for each row: root is the list's parent view, and attachToRoot is normally false so the
   * list can add the row itself.
   */
  @NonNull
  public static ItemDocumentSubmitHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDocumentSubmitHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDocumentSubmitHistoryBinding>inflateInternal(inflater, R.layout.item_document_submit_history, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDocumentSubmitHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDocumentSubmitHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDocumentSubmitHistoryBinding>inflateInternal(inflater, R.layout.item_document_submit_history, null, false, component);
  }

  /**
   * Wraps a row view that must come from item_document_submit_history; ViewDataBinding checks it
   * against that layout id.
   */
  public static ItemDocumentSubmitHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDocumentSubmitHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDocumentSubmitHistoryBinding)bind(component, view, R.layout.item_document_submit_history);
  }
}
