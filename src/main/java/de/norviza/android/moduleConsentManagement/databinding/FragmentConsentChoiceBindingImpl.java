/*
 * Builds the fragment_consent_choice binding from an inflated root. The one-argument constructor
 * has the data binding runtime walk the view tree into an array, and the second constructor casts
 * the array slots into the parent's fields. The layout has no variables or observed fields, so the
 * dirty-flag methods only track whether a rebind is pending.
 */
package de.norviza.android.moduleConsentManagement.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.R;

public class FragmentConsentChoiceBindingImpl extends FragmentConsentChoiceBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot numbers index the array built by mapBindings. Slot 0 is the root, so the ids take slots
    // 1 to 6 and the array length passed below is 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_header, 1);
    sViewsWithIds.put(R.id.tv_intro, 2);
    sViewsWithIds.put(R.id.sep1, 3);
    sViewsWithIds.put(R.id.ll_consent_groups, 4);
    sViewsWithIds.put(R.id.tv_accept_all, 5);
    sViewsWithIds.put(R.id.tv_continue_with_selection, 6);
  }
  // views
  public final android.widget.RelativeLayout mboundView0;

  public FragmentConsentChoiceBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public FragmentConsentChoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must match the slot numbers above; for example, tv_intro is slot 2, so bindings[2]
    // becomes tvIntro. A mismatch gives a ClassCastException or a view in the wrong field.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[4]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // The root's tag was only needed to select this binding; once it is cleared, setRootTag
    // attaches the binding to the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used, and any nonzero value means a rebind is pending.
        mDirtyFlags = 0x1L;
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

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // The layout declares no variables, yet true is returned for every variableId.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Nothing is bound, so executing only resets the flag to 0, which makes hasPendingBindings
    // return false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
