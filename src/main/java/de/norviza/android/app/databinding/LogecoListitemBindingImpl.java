/*
 * Fills a list row from a LogecoItem. setIt stores the item and sets dirty bit 0x1, and
 * invalidateAll sets 0x2. executeBindings reads the name, the address, the distance (formatted
 * with the root view's context) and the raw entry's header, then writes them to four TextViews. It
 * then runs the included pill binding's pending work. The views come from a nine-slot array that
 * mapBindings fills using the tables set up in the static block.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;
import de.norviza.android.data.hititems.LogecoItem;
import de.cyrilin.localtops.client.model.GenericEntry;

public class LogecoListitemBindingImpl extends LogecoListitemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root, 1 to 4 are the tagged text views, 5 is the frame that
        // includes the pill layout, 6 is the pill's binding, and 7 and 8 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(5,
            new String[] {"logeco_colorablepill"},
            new int[] {6},
            new int[] {R.layout.logeco_colorablepill});
        // bottom_sep and divider have no expressions, so they are located by resource id into
        // slots 7 and 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_sep, 7);
        sViewsWithIds.put(R.id.divider, 8);
    }
    public long mDirtyFlags = -1L;
    public final ConstraintLayout mboundView0;
    public final LogecoColorablepillBinding mboundView5;


    public LogecoListitemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public LogecoListitemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices must line up with the superclass parameter order. For example, bindings[2]
        // becomes address and bindings[1] becomes name.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (Space) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[8]
            , (TextView) bindings[1]
            , (FrameLayout) bindings[5]
            );
        // elements of layout
        this.address.setTag(null);
        // Clears the lookup tag that mapBindings used to find each view, which frees the view's
        // tag.
        this.description.setTag(null);
        this.distance.setTag(null);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.mboundView5 = (LogecoColorablepillBinding) bindings[6];
        setContainedBinding(this.mboundView5);

        this.name.setTag(null);

        this.primary.setTag(null);

        setRootTag(root);

        // force refresh
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment drops a pending 0x1, but 0x2 alone still passes the 0x3 mask, so every
            // text is rewritten.
            mDirtyFlags = 0x2L;
        }
        mboundView5.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty pill child makes the whole row count as pending.
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setIt(LogecoItem It) {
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
            // Snapshot and clear under the lock, so an update that arrives during this pass sets
            // new bits and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // field
        LogecoItem it = mIt;
        // others
        java.lang.String itGetHeader = null;
        java.lang.String itAddress = null;
        java.lang.String name = null;
        // These locals stay null when the item is null, so a null item writes null to all four
        // TextViews instead of leaving the previous item's text.
        java.lang.String itDistanceViewContextContext = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // The raw entry is kept apart so the header read can be guarded. An item without a raw
            // entry leaves the description null while name, address and distance are still filled.
            GenericEntry raw = null;

            if (it != null) {
                // read it.distance(view.getContext())
                itDistanceViewContextContext = it.distance(getRoot().getContext());
                // read it.getAddress()
                itAddress = it.getAddress();
                // read it.name()
                name = it.name();
                // read it.getRaw()
                raw = it.getRaw();
            }

            // read it.getRaw().getHeader()
            if (raw != null) {
                itGetHeader = raw.getHeader();
            }
        }
        // Same mask as the reads above. A rebind caused only by the child leaves the four texts
        // untouched.
        if ((dirtyFlags & 0x3L) != 0) {
                    TextViewBindingAdapter.setText(this.address, itAddress);
                    TextViewBindingAdapter.setText(this.description, itGetHeader);
                    TextViewBindingAdapter.setText(this.name, name);
                    TextViewBindingAdapter.setText(this.distance, itDistanceViewContextContext);
        }

        // The pill binding gets no data here. Only its own pending bindings run.
        executeBindingsOn(this.mboundView5);
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes are always ignored.
        return false;
    }
}
