/*
 * Binding for the photo details layout, which has no expressions. The root RelativeLayout sits in
 * slot 0, and eight views found by id sit in slots 1 to 8. The constructor hands those views to
 * the superclass in its parameter order. The dirty flags use only bit 0x1, and executeBindings
 * clears it without touching any view.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;

public class ViewPhotoDetailsBindingImpl extends ViewPhotoDetailsBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so every view is reached by id.
        sIncludes = null;
        // Each id gets its own slot from 1 to 8, which, with the root in slot 0, makes nine slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_photo_sources, 1);
        sViewsWithIds.put(R.id.tv_photo_user_name, 2);
        sViewsWithIds.put(R.id.tv_photo_date_name, 3);
        sViewsWithIds.put(R.id.tv_photo_report, 4);
        sViewsWithIds.put(R.id.tv_photo_description, 5);
        sViewsWithIds.put(R.id.fl_photo, 6);
        sViewsWithIds.put(R.id.iv_photo, 7);
        sViewsWithIds.put(R.id.ib_photo_overlay, 8);
    }
    public long mDirtyFlags = -1L;
    public final RelativeLayout mboundView0;


    public ViewPhotoDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count of 9 must exceed the highest slot index, 8, or mapBindings has no room for
        // ib_photo_overlay.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ViewPhotoDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the superclass. For example, slot 6 (fl_photo) goes first,
        // and slot 2 (tv_photo_user_name) goes last.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[6]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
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
            // The single flag bit marks the whole binding for a pass.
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
        // There are no expressions, so clearing the flag is all a pass does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this always returns false.
        return false;
    }
}
