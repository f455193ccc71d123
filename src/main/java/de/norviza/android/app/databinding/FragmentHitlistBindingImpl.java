/*
 * Concrete binding for fragment_hitlist that only looks up views and has no variables or observed
 * fields. sViewsWithIds assigns each view that has an id a slot in a 26-entry array, which
 * mapBindings fills from the view tree. The constructor casts those slots into the base-class
 * fields and keeps the root and one LinearLayout without an id for itself. The dirty-flag methods
 * follow the request-and-execute cycle, but executeBindings only clears the flag because there is
 * nothing to write into the views.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentHitlistBindingImpl extends FragmentHitlistBinding  {

  /**
   * Null because the layout has no included layouts that need bindings of their own.
   */
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The key is the view id and the value is its slot in the bindings array. Slots 2 to 25 are
    // used here, while slots 0 and 1 hold the root and the second bound view kept as mboundView1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(de.norviza.android.R.id.activity_hitlist_info_title, 2);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_touch_blocker, 3);
    sViewsWithIds.put(de.norviza.android.R.id.header_tab, 4);
    sViewsWithIds.put(de.norviza.android.R.id.films_tab, 5);
    sViewsWithIds.put(de.norviza.android.R.id.cinemas_tab, 6);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_filter, 7);
    sViewsWithIds.put(de.norviza.android.R.id.frament_hitlist_filter_info, 8);
    sViewsWithIds.put(de.norviza.android.R.id.frament_hitlist_filter_choosen, 9);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_quotation_cta, 10);
    sViewsWithIds.put(de.norviza.android.R.id.tv_hitlist_quotation_header, 11);
    sViewsWithIds.put(de.norviza.android.R.id.iv_quotation_info_open, 12);
    sViewsWithIds.put(de.norviza.android.R.id.area_quotation_info, 13);
    sViewsWithIds.put(de.norviza.android.R.id.tv_quotation_line1, 14);
    sViewsWithIds.put(de.norviza.android.R.id.tv_quotation_line2, 15);
    sViewsWithIds.put(de.norviza.android.R.id.tv_quotation_line3, 16);
    sViewsWithIds.put(de.norviza.android.R.id.btn_quotation_start, 17);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_location_text_layout, 18);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_location_text, 19);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_localtops_filter, 20);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_hits_title, 21);
    sViewsWithIds.put(de.norviza.android.R.id.layout_hitlistview, 22);
    sViewsWithIds.put(de.norviza.android.R.id.fragment_hitlist_info_layout, 23);
    sViewsWithIds.put(de.norviza.android.R.id.shadow_1, 24);
    sViewsWithIds.put(de.norviza.android.R.id.banner_area, 25);
  }
  // views
  @NonNull
  public final android.widget.RelativeLayout mboundView0;
  /**
   * Neither this field nor mboundView0 has an entry in sViewsWithIds; both are kept so that their
   * tags can be cleared in the constructor.
   */
  @NonNull
  public final android.widget.LinearLayout mboundView1;

  /**
   * 26 is the array size, one more than the highest slot, 25, used in sViewsWithIds; a new id
   * entry above 25 needs this number raised too.
   */
  public FragmentHitlistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast picks a slot by number, in the base constructor's parameter order. For example, slot
   * 13 is area_quotation_info and is passed second, as a ConstraintLayout. A wrong slot number
   * only shows up at run time, as a ClassCastException or as the wrong view in a field.
   */
  public FragmentHitlistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (android.widget.RelativeLayout) bindings[25]
        , (android.widget.TextView) bindings[17]
        , (android.widget.ToggleButton) bindings[6]
        , (android.widget.ToggleButton) bindings[5]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.TextView) bindings[21]
        , (android.widget.FrameLayout) bindings[23]
        , (android.widget.FrameLayout) bindings[20]
        , (android.widget.TextView) bindings[19]
        , (android.widget.RelativeLayout) bindings[18]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ImageView) bindings[12]
        , (de.norviza.android.views.hitlist.HitListView) bindings[22]
        , (android.view.View) bindings[24]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // The tags on the bound views are cleared once mapping is done, and setRootTag then attaches
    // this binding to the root view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Java runs the field initializer of mDirtyFlags, with all bits set, after super returns and
    // before this line, so invalidateAll here narrows it to 0x1 and schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock guards mDirtyFlags, which is written here and in executeBindings and read in
    // hasPendingBindings; requestRebind is called outside it.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Stays true from construction until executeBindings first runs, since the constructor leaves
    // the flag at 0x1.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Only clears the flag, since with no variables or expressions there is nothing to write into
    // the views.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
