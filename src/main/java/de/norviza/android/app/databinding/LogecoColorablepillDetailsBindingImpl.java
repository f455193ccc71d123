/*
 * Binds a single ColorablePill item into a FrameLayout root that wraps one included pill layout.
 * setIt stores the item and sets dirty bit 0x1, and invalidateAll sets bit 0x2. executeBindings
 * takes and clears the flags under the lock, passes the item to the included pill binding when
 * either bit is set, and then runs that child's pending work. The child's pending state also
 * counts in hasPendingBindings, so the pair reads as one unit.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;
import de.norviza.android.data.hitlists.LogecoHitList;

public class LogecoColorablepillDetailsBindingImpl extends LogecoColorablepillDetailsBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Two binding slots: slot 0 is the root, which includes the pill layout, and the binding
        // for that include goes in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0,
            new String[] {"logeco_colorablepill"},
            new int[] {1},
            new int[] {R.layout.logeco_colorablepill});

        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, so the instance counts as dirty until the constructor's
     * invalidateAll narrows the flags to 0x2.
     */
    public long mDirtyFlags = -1L;
    public final LogecoColorablepillBinding mboundView0;
    public final FrameLayout mboundView01;


    public LogecoColorablepillDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public LogecoColorablepillDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // elements of layout

        this.mboundView0 = (LogecoColorablepillBinding) bindings[1];
        // Registers the included pill binding as a child of this one, so it is handled together
        // with this binding.
        setContainedBinding(this.mboundView0);

        this.mboundView01 = (FrameLayout) bindings[0];
        this.mboundView01.setTag(null);

        setRootTag(root);

        // force refresh
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment, not OR, so a pending 0x1 from setIt is dropped. The 0x2 bit still
            // passes the 0x3 mask in executeBindings, so the item is rebound anyway.
            mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setIt(LogecoHitList.ColorablePill It) {
        this.mIt = It;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags inside the lock means a setIt that arrives during
            // binding sets a fresh bit and is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // field
        LogecoHitList.ColorablePill it = mIt;

        // The 0x3 mask covers setIt (0x1) and invalidateAll (0x2). For example, after only setIt
        // the flags are 0x1, 0x1 & 0x3 = 1, and the pill receives the item.
        if ((dirtyFlags & 0x3L) != 0) {
                this.mboundView0.setIt(it);
        }

        // Runs the child's pending bindings now, so the pill is updated in the same pass as this
        // binding.
        executeBindingsOn(this.mboundView0);
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // handle.
        return false;
    }
}
