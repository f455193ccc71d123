/*
 * Implements the photos-upload binding, whose root ViewFlipper holds three included sub-bindings
 * for start, progress and end. One PhotosUploadUIData is observed and handed down to all three
 * children. `setUidata` registers the data in observable slot 0, so a whole-object change
 * notification marks dirty bit 0x1. `executeBindings` then forwards the value to the children and
 * runs each child's pending bindings. `invalidateAll` and `hasPendingBindings` also cascade to the
 * three children.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentPhotosUploadBindingImpl extends FragmentPhotosUploadBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Sized 4 to match the bindings array. The includes belong to slot 0, the root, and their
        // bindings land in slots 1, 2 and 3 in the order of the layout names.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"view_photos_upload_start", "view_photos_upload_progress", "view_photos_upload_end"},
            new int[] {1, 2, 3},
            new int[] {de.norviza.android.R.layout.view_photos_upload_start,
                de.norviza.android.R.layout.view_photos_upload_progress,
                de.norviza.android.R.layout.view_photos_upload_end});
        // No views are located by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final ViewPhotosUploadStartBinding mboundView0;
    @NonNull
    public final ViewPhotosUploadProgressBinding mboundView01;
    @NonNull
    public final ViewPhotosUploadEndBinding mboundView02;

    public FragmentPhotosUploadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FragmentPhotosUploadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, slot 0, which `setUidata` uses.
        super(bindingComponent, root, 1
            , (android.widget.ViewFlipper) bindings[0]
            );
        this.mboundView0 = (de.norviza.android.app.databinding.ViewPhotosUploadStartBinding) bindings[1];
        // Links each child to this binding as a contained binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (de.norviza.android.app.databinding.ViewPhotosUploadProgressBinding) bindings[2];
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (de.norviza.android.app.databinding.ViewPhotosUploadEndBinding) bindings[3];
        setContainedBinding(this.mboundView02);
        this.vfPuMain.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation and passes the 0x3 test in `executeBindings`, so
                // the current value is pushed to the children again.
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending if this binding or any child still has unapplied changes.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 17 is the same id passed to `notifyPropertyChanged` in `setUidata`; other ids return
        // false.
        if (17 == variableId) {
            setUidata((de.norviza.android.data.databinding.PhotosUploadUIData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUidata(@Nullable de.norviza.android.data.databinding.PhotosUploadUIData Uidata) {
        // Moves the observation in slot 0 to the new object before storing it, so later changes on
        // it reach `onFieldChange`.
        updateRegistration(0, Uidata);
        this.mUidata = Uidata;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUidata((de.norviza.android.data.databinding.PhotosUploadUIData) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeUidata(de.norviza.android.data.databinding.PhotosUploadUIData Uidata, int fieldId) {
        // Only property id 0 marks the binding dirty; notifications for any other property id are
        // ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.norviza.android.data.databinding.PhotosUploadUIData uidata = mUidata;

        // 0x3 covers a data change (0x1) and full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView0.setUidata(uidata);
            mboundView01.setUidata(uidata);
            mboundView02.setUidata(uidata);
        }
        // The children run on every pass, even when this binding had no dirty bits, so their own
        // pending changes still apply.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
