/*
 * Gives typed access to the views of the activity_document_submit_status layout. That layout shows
 * a step track of four statuses (received, resubmit, checking, complete) and a history list.
 * Callers get an instance from an inflate overload, which builds the layout, or from bind, which
 * wraps a view that already exists. Every overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout id. The subclass then pulls each view from the hierarchy
 * and passes it to the protected constructor, which stores it in a final field.
 */
package jp.co.renrefen.caltavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.renrefen.caltavik.R;

public abstract class ActivityDocumentSubmitStatusBinding extends ViewDataBinding {
  /**
   * The four baseline views, two guidelines, and the border and point images are grouped by the
   * status rows named in them; they are exposed so callers can change their look.
   */
  @NonNull
  public final View baselineChecking;

  @NonNull
  public final View baselineComplete;

  @NonNull
  public final View baselineReceived;

  @NonNull
  public final View baselineResubmit;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView ivBorderChecking;

  @NonNull
  public final ImageView ivBorderComplete;

  @NonNull
  public final ImageView ivBorderResubmit;

  @NonNull
  public final ImageView ivCaptionLeftBorder;

  @NonNull
  public final ImageView ivPointChecking;

  @NonNull
  public final ImageView ivPointComplete;

  @NonNull
  public final ImageView ivPointReceived;

  @NonNull
  public final ImageView ivPointResubmit;

  @NonNull
  public final ImageView ivUnderlineGray;

  /**
   * RecyclerView for the submission history; it gets an adapter and a layout manager only from
   * callers.
   */
  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvStatusChecking;

  @NonNull
  public final TextView tvStatusComplete;

  @NonNull
  public final TextView tvStatusReceived;

  /**
   * The resubmit status text is split over four separate TextViews, one per row.
   */
  @NonNull
  public final TextView tvStatusResubmitRow1;

  @NonNull
  public final TextView tvStatusResubmitRow2;

  @NonNull
  public final TextView tvStatusResubmitRow3;

  @NonNull
  public final TextView tvStatusResubmitRow4;

  /**
   * The subclass passes the views in this exact parameter order. Swapping two of the same type
   * would still compile but would point a field at the wrong view.
   */
  protected ActivityDocumentSubmitStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View baselineChecking, View baselineComplete, View baselineReceived, View baselineResubmit,
      Guideline guideline1, Guideline guideline2, ImageView ivBorderChecking,
      ImageView ivBorderComplete, ImageView ivBorderResubmit, ImageView ivCaptionLeftBorder,
      ImageView ivPointChecking, ImageView ivPointComplete, ImageView ivPointReceived,
      ImageView ivPointResubmit, ImageView ivUnderlineGray, RecyclerView rvHistory,
      TextView tvCaption, TextView tvStatusChecking, TextView tvStatusComplete,
      TextView tvStatusReceived, TextView tvStatusResubmitRow1, TextView tvStatusResubmitRow2,
      TextView tvStatusResubmitRow3, TextView tvStatusResubmitRow4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baselineChecking = baselineChecking;
    this.baselineComplete = baselineComplete;
    this.baselineReceived = baselineReceived;
    this.baselineResubmit = baselineResubmit;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.ivBorderChecking = ivBorderChecking;
    this.ivBorderComplete = ivBorderComplete;
    this.ivBorderResubmit = ivBorderResubmit;
    this.ivCaptionLeftBorder = ivCaptionLeftBorder;
    this.ivPointChecking = ivPointChecking;
    this.ivPointComplete = ivPointComplete;
    this.ivPointReceived = ivPointReceived;
    this.ivPointResubmit = ivPointResubmit;
    this.ivUnderlineGray = ivUnderlineGray;
    this.rvHistory = rvHistory;
    this.tvCaption = tvCaption;
    this.tvStatusChecking = tvStatusChecking;
    this.tvStatusComplete = tvStatusComplete;
    this.tvStatusReceived = tvStatusReceived;
    this.tvStatusResubmitRow1 = tvStatusResubmitRow1;
    this.tvStatusResubmitRow2 = tvStatusResubmitRow2;
    this.tvStatusResubmitRow3 = tvStatusResubmitRow3;
    this.tvStatusResubmitRow4 = tvStatusResubmitRow4;
  }

  /**
   * attachToRoot works as in LayoutInflater: if true the new layout is added to root. If false,
   * root is used only to size the layout params.
   */
  @NonNull
  public static ActivityDocumentSubmitStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above, but takes an explicit binding component instead of the default
   * one.
   */
  @NonNull
  @Deprecated
  public static ActivityDocumentSubmitStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDocumentSubmitStatusBinding>inflateInternal(inflater, R.layout.activity_document_submit_status, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityDocumentSubmitStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDocumentSubmitStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDocumentSubmitStatusBinding>inflateInternal(inflater, R.layout.activity_document_submit_status, null, false, component);
  }

  /**
   * Wraps a view that must already come from activity_document_submit_status; the layout id is
   * passed on so ViewDataBinding can check it.
   */
  public static ActivityDocumentSubmitStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDocumentSubmitStatusBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityDocumentSubmitStatusBinding)bind(component, view, R.layout.activity_document_submit_status);
  }
}
