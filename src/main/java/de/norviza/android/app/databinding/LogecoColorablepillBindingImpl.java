/*
 * Renders a ColorablePill into the pill's views. setIt stores the pill, sets dirty bit 0x1 and
 * schedules a rebind. executeBindings takes the flags, reads the texts and colors from the pill
 * using the root's Context, and applies them. The colors cross over: the foreground color tints
 * the left text and the right part's background, and the background color tints the right text and
 * the root.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;
import de.norviza.android.data.hitlists.LogecoHitList;

public class LogecoColorablepillBindingImpl extends LogecoColorablepillBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // No view lacks a binding expression, so no extra id map is needed.
        sViewsWithIds = null;
    }
    public long mDirtyFlags = -1L;

    public LogecoColorablepillBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: 0 is the root, 1 the left text and 2 the right text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public LogecoColorablepillBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[0]
            );
        this.pillLeftRegular.setTag(null);
        this.pillRightInverted.setTag(null);
        this.pillRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate bit; the 0x3 mask in executeBindings treats it the
                // same as setIt.
                mDirtyFlags = 0x2L;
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
    public void setIt(LogecoHitList.ColorablePill It) {
        this.mIt = It;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Signals that property 10, the it variable, changed.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itLeft;
        java.lang.String itRight;
        int itForegroundContextGetContext;
        int itBackgroundContextGetContext;
        LogecoHitList.ColorablePill It = mIt;
        long itDirtyFlags = dirtyFlags & 0x3L;

        // With a null pill but dirty flags set, the views are still written: for setIt(null) both
        // texts become null and every color is 0, which as ARGB is fully transparent.
        if (itDirtyFlags != 0 && It != null) {
            itRight = It.getRight();
            itLeft = It.getLeft();
            itBackgroundContextGetContext = It.background(getRoot().getContext());
            itForegroundContextGetContext = It.foreground(getRoot().getContext());
        } else {
            itBackgroundContextGetContext = 0;
            itRight = null;
            itLeft = null;
            itForegroundContextGetContext = 0;
        }
        if (itDirtyFlags != 0) {
            TextViewBindingAdapter.setText(this.pillLeftRegular, itLeft);
            this.pillLeftRegular.setTextColor(itForegroundContextGetContext);
            TextViewBindingAdapter.setText(this.pillRightInverted, itRight);
            this.pillRightInverted.setTextColor(itBackgroundContextGetContext);
            // colorizeBackground receives the view, the color and the background drawable resource
            // to tint.
            LogecoHitList.ColorablePill.colorizeBackground(this.pillRightInverted, itForegroundContextGetContext, R.drawable.locego_colorablepill_background_right_inverted);
            LogecoHitList.ColorablePill.colorizeBackground(this.pillRoot, itBackgroundContextGetContext, R.drawable.logeco_colorablepill_background);
        }
    }
}
