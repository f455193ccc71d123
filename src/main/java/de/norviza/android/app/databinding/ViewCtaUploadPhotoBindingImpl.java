/*
 * Binding for a layout with no expressions or variables. The constructor resolves the root
 * RelativeLayout and two views found by id from a three-slot array. The dirty flags track only the
 * invalidate bit 0x1, and executeBindings just clears it, because nothing is bound.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;

public class ViewCtaUploadPhotoBindingImpl extends ViewCtaUploadPhotoBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Both views are found by resource id and put in slots 1 and 2. Slot 0 is the root, so
        // mapBindings is given a count of 3.
        sViewsWithIds.put(R.id.ll_upload_photo, 1);
        sViewsWithIds.put(R.id.iv_upload_photo, 2);
    }
    public long mDirtyFlags = -1L;
    public final RelativeLayout mboundView0;


    public ViewCtaUploadPhotoBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ViewCtaUploadPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass order: image (slot 2) first, then container (slot 1).
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[1]
            );
        // elements of layout

        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);

        // force refresh
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag this binding uses.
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
    public void executeBindings() {
        // Clearing the flag is the whole pass, and after it hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, every change is reported as unhandled.
        return false;
    }
}
