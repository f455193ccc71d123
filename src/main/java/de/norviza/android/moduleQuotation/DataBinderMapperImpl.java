/*
 * Turns a layout resource id and an inflated view into the matching binding object for the four
 * quotation layouts, and maps layout tag strings back to layout ids. getDataBinder first
 * translates the resource id into a local code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * the view's tag against the one accepted tag for that layout and builds the concrete binding.
 * getLayoutId does the reverse lookup through InnerLayoutIdLookup. collectDependencies supplies
 * the mappers of other modules for layouts this one does not know.
 */
package de.norviza.android.moduleQuotation;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.databinding.ActivityQuotationBindingImpl;
import de.norviza.android.moduleQuotation.databinding.ViewListItemBindingImpl;
import de.norviza.android.moduleQuotation.databinding.ViewQuotationLastStepBindingImpl;
import de.norviza.android.moduleQuotation.databinding.ViewQuotationStepBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 4 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYQUOTATION = 1;

  private static final int LAYOUT_VIEWLISTITEM = 2;

  private static final int LAYOUT_VIEWQUOTATIONLASTSTEP = 3;

  private static final int LAYOUT_VIEWQUOTATIONSTEP = 4;

  /**
   * Keyed by R layout id, valued by the local code that the switch in getDataBinder branches on.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_quotation, LAYOUT_ACTIVITYQUOTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_item, LAYOUT_VIEWLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_quotation_last_step, LAYOUT_VIEWQUOTATIONLASTSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_quotation_step, LAYOUT_VIEWQUOTATIONSTEP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // An unknown layout id yields 0, which skips the whole block and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is required because its exact string decides whether the view really came from the
      // expected layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYQUOTATION: {
          // Only the "_0" tag form is accepted; for example, a view tagged
          // "layout/activity_quotation_1" falls through to the exception below instead of getting
          // a binding.
          if("layout/activity_quotation_0".equals(tag)) {
            return new ActivityQuotationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_quotation is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLISTITEM: {
          if("layout/view_list_item_0".equals(tag)) {
            return new ViewListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWQUOTATIONLASTSTEP: {
          if("layout/view_quotation_last_step_0".equals(tag)) {
            return new ViewQuotationLastStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_quotation_last_step is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWQUOTATIONSTEP: {
          if("layout/view_quotation_step_0".equals(tag)) {
            return new ViewQuotationStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_quotation_step is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and even with a valid tag this method still returns
      // null for every layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Reverse of INTERNAL_LAYOUT_ID_LOOKUP: it maps the tag string to the R layout id rather than
    // to the local code.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Two mappers are returned: the AndroidX base adapters mapper and the base module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.norviza.android.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Being a nested class, its static map is built only when first read, which happens in
   * getLayoutId.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_quotation_0", R.layout.activity_quotation);
      sKeys.put("layout/view_list_item_0", R.layout.view_list_item);
      sKeys.put("layout/view_quotation_last_step_0", R.layout.view_quotation_last_step);
      sKeys.put("layout/view_quotation_step_0", R.layout.view_quotation_step);
    }
  }
}
