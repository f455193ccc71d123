/*
 * Maps layout resource identifiers and root-view tag strings to the three consent binding classes
 * for the data binding runtime. getDataBinder first turns a layout identifier into a small local
 * number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the
 * expected string before constructing the matching binding. getLayoutId works the other way, from
 * tag string to layout identifier, through InnerLayoutIdLookup. Both tables are filled once in
 * static initializers and only read afterwards, and they must list the same three layouts for the
 * two directions to agree.
 */
package de.norviza.android.moduleConsentManagement;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.databinding.FragmentConsentChoiceBindingImpl;
import de.norviza.android.moduleConsentManagement.databinding.ViewConsentGroupBindingImpl;
import de.norviza.android.moduleConsentManagement.databinding.ViewConsentItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these three.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_consent_choice, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_consent_group, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_consent_item, 3);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout yields 0 here and falls through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A root view without a tag cannot be matched to a layout variant, so this is an error
        // rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the tag ending in _0 is accepted for a known layout; for example, a tag of
          // "layout/fragment_consent_choice_1" would reach the exception below.
          if ("layout/fragment_consent_choice_0".equals(tag)) {
            return new FragmentConsentChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consent_choice is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/view_consent_group_0".equals(tag)) {
            return new ViewConsentGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_consent_group is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/view_consent_item_0".equals(tag)) {
            return new ViewConsentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_consent_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup; otherwise only the first view's tag is
    // checked, and a known layout with a tag still ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keyed by the same tag strings that getDataBinder compares, so each entry pairs with one case
     * of its switch.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_consent_choice_0", R.layout.fragment_consent_choice);
      sKeys.put("layout/view_consent_group_0", R.layout.view_consent_group);
      sKeys.put("layout/view_consent_item_0", R.layout.view_consent_item);
    }
  }
}
