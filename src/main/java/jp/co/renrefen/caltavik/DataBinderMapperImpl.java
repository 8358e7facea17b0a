/*
 * Connects three layout resources to their binding classes for data binding. getDataBinder turns
 * an R.layout id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's
 * tag string, and then builds the matching BindingImpl. getLayoutId works in the other direction,
 * from tag string to layout id, and convertBrIdToString turns BR ids back into names.
 * collectDependencies adds the mapper from the library's base adapters.
 */
package jp.co.renrefen.caltavik;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.renrefen.caltavik.databinding.ActivityDocumentSubmitStatusBindingImpl;
import jp.co.renrefen.caltavik.databinding.ItemDocumentSubmitHistoryBindingImpl;
import jp.co.renrefen.caltavik.databinding.ItemDocumentSubmitHistoryStatusBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants begin at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * has to mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYDOCUMENTSUBMITSTATUS = 1;

  private static final int LAYOUT_ITEMDOCUMENTSUBMITHISTORY = 2;

  private static final int LAYOUT_ITEMDOCUMENTSUBMITHISTORYSTATUS = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.renrefen.caltavik.R.layout.activity_document_submit_status, LAYOUT_ACTIVITYDOCUMENTSUBMITSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.renrefen.caltavik.R.layout.item_document_submit_history, LAYOUT_ITEMDOCUMENTSUBMITHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.renrefen.caltavik.R.layout.item_document_submit_history_status, LAYOUT_ITEMDOCUMENTSUBMITHISTORYSTATUS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id not in the table comes back as 0, fails the check below, and ends up returning
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag identifies which layout variant was inflated, so a view without one cannot be
      // bound.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDOCUMENTSUBMITSTATUS: {
          // The tag must equal the exact string, including the _0 suffix. If the layout id is
          // known but the tag differs, an IllegalArgumentException is thrown that quotes the
          // received tag.
          if ("layout/activity_document_submit_status_0".equals(tag)) {
            return new ActivityDocumentSubmitStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_document_submit_status is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOCUMENTSUBMITHISTORY: {
          if ("layout/item_document_submit_history_0".equals(tag)) {
            return new ItemDocumentSubmitHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_document_submit_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOCUMENTSUBMITHISTORYSTATUS: {
          if ("layout/item_document_submit_history_status_0".equals(tag)) {
            return new ItemDocumentSubmitHistoryStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_document_submit_history_status is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This variant takes several root views and reads the tag from the first one. No case is
    // listed in its switch, so every layout id ends up returning null, even after a successful tag
    // check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null tag or an unknown tag, the same value the lookup above uses for "no
    // match".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that is not registered, for example 3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the single dependency mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * These nested holders are loaded by the JVM only when first used, so the tables are built on
   * the first call that reads them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "subViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder compares against, mapped to their
     * R.layout ids.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_document_submit_status_0", jp.co.renrefen.caltavik.R.layout.activity_document_submit_status);
      sKeys.put("layout/item_document_submit_history_0", jp.co.renrefen.caltavik.R.layout.item_document_submit_history);
      sKeys.put("layout/item_document_submit_history_status_0", jp.co.renrefen.caltavik.R.layout.item_document_submit_history_status);
    }
  }
}
