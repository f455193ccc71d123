/*
 * Builds the view_consent_group binding. mapBindings collects the root and nine views with ids
 * into a ten-slot array, and each slot is then cast into the matching parent field. The layout
 * binds no variables, so the flag methods only record whether a rebind was requested, and
 * executeBindings clears that request.
 */
package de.norviza.android.moduleConsentManagement.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.R;

public class ViewConsentGroupBindingImpl extends ViewConsentGroupBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 9 follow layout order; with slot 0 for the ConstraintLayout root, mapBindings
    // needs an array of 10.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sep01, 1);
    sViewsWithIds.put(R.id.sw_group_selected, 2);
    sViewsWithIds.put(R.id.tv_consent_group_title, 3);
    sViewsWithIds.put(R.id.tv_consent_group_description, 4);
    sViewsWithIds.put(R.id.sep02, 5);
    sViewsWithIds.put(R.id.tv_more_info_title, 6);
    sViewsWithIds.put(R.id.iv_more_info_open, 7);
    sViewsWithIds.put(R.id.sep03, 8);
    sViewsWithIds.put(R.id.ll_consent_items, 9);
  }
  // views
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ViewConsentGroupBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  public ViewConsentGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Parent arguments come in field-name order, so slots are taken out of sequence; for example,
    // ivMoreInfoOpen comes from slot 7 and llConsentItems from slot 9.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[9]
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[5]
        , (android.view.View) bindings[8]
        , (androidx.appcompat.widget.SwitchCompat) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag was only needed to select this binding; once it is cleared, setRootTag
    // attaches the binding to the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after every field is set. It turns the all-ones initial flags into 1 and requests a
    // first rebind.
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
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variableId is accepted and true is returned, though no variable is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a change never triggers a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Clearing the flag is the whole rebind, since no view takes a bound value.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
