/*
 * Binds the quotation activity layout, which has no variables or expressions, by locating its
 * views and keeping a single dirty flag. The one-argument constructor walks the view tree with
 * mapBindings into an 11-slot array. sViewsWithIds places each view with an id at its index, and
 * the root goes to slot 0. The slots are then cast into the parent's fields. With nothing to bind,
 * executeBindings only clears the flag, so hasPendingBindings is true only between an invalidation
 * and the next binding pass.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.R;

public class ActivityQuotationBindingImpl extends ActivityQuotationBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot indexes 1 to 10 used by mapBindings; the second constructor casts bindings[n] by these
    // same numbers, so both places must change together.
    sViewsWithIds.put(R.id.quotation_toolbar, 1);
    sViewsWithIds.put(R.id.toolbar_title, 2);
    sViewsWithIds.put(R.id.cl_service_privacy, 3);
    sViewsWithIds.put(R.id.service_label_text, 4);
    sViewsWithIds.put(R.id.service_label_logo, 5);
    sViewsWithIds.put(R.id.service_more_info, 6);
    sViewsWithIds.put(R.id.service_privacy, 7);
    sViewsWithIds.put(R.id.service_tou, 8);
    sViewsWithIds.put(R.id.bottom_sep, 9);
    sViewsWithIds.put(R.id.vf_quotation_container, 10);
  }
  // views
  @NonNull
  public final RelativeLayout mboundView0;

  public ActivityQuotationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 slots: the root at index 0 plus the 10 ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  public ActivityQuotationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[9]
        , (ConstraintLayout) bindings[3]
        , (Toolbar) bindings[1]
        , (ImageView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[2]
        , (ViewFlipper) bindings[10]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the layout tag the mapper read; setRootTag then stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only dirty bit this binding uses, so setting it alone marks everything
        // stale.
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
