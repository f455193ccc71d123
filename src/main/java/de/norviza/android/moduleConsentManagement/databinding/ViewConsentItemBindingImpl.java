/*
 * Builds the view_consent_item binding. mapBindings fills a four-slot array from the inflated
 * root, and the second constructor casts the slots into the title, description and sep001 fields.
 * With no variables to bind, the dirty flag only records that a rebind is pending until
 * executeBindings clears it.
 */
package de.norviza.android.moduleConsentManagement.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.R;

public class ViewConsentItemBindingImpl extends ViewConsentItemBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The title is slot 1, the description slot 2 and sep001 slot 3; slot 0 is the LinearLayout
    // root, which gives the array size of 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_consent_item_title, 1);
    sViewsWithIds.put(R.id.tv_consent_item_description, 2);
    sViewsWithIds.put(R.id.sep001, 3);
  }
  // views
  public final android.widget.LinearLayout mboundView0;

  public ViewConsentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public ViewConsentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in reverse order, 3, 2, 1, because the parent takes sep001, description and
    // title in that order.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Stays true from construction until executeBindings runs, because invalidateAll leaves the
    // flag at 1.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Only clears the flag; no view is updated because nothing is bound.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
