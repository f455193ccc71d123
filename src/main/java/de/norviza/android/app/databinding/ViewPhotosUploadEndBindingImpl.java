/*
 * Binds a PhotosUploadUIData object to the end-of-upload screen: the object's title goes into
 * puEndSubtitle, and clicks on llAddOtherPhotos and llAddReview go to the object's onClick.
 * Pending work is tracked as bits in one long. setUidata, property notifications from the observed
 * object and invalidateAll each set bits. executeBindings takes the bits and clears them under the
 * same lock, then updates only the views whose masks match. The single OnClickListenerImpl is
 * created once and only has its target swapped on later binds.
 */
package de.norviza.android.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;
import de.norviza.android.data.databinding.PhotosUploadUIData;

public class ViewPhotosUploadEndBindingImpl extends ViewPhotosUploadEndBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the array that mapBindings fills. The ids here take slots 4 to
        // 15. Slots 0 to 3 hold the root and the views with bound values, and the array size of 16
        // passed below covers all of them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sep1, 4);
        sViewsWithIds.put(R.id.ll_single_item, 5);
        sViewsWithIds.put(R.id.iv_single_item_end, 6);
        sViewsWithIds.put(R.id.tv_comment, 7);
        sViewsWithIds.put(R.id.tv_other, 8);
        sViewsWithIds.put(R.id.iv_check, 9);
        sViewsWithIds.put(R.id.txt1_after_upload_photos, 10);
        sViewsWithIds.put(R.id.txt_confirm_address_after_upload, 11);
        sViewsWithIds.put(R.id.txt2_after_upload_photos, 12);
        sViewsWithIds.put(R.id.ll_bottom_controls, 13);
        sViewsWithIds.put(R.id.sep3, 14);
        sViewsWithIds.put(R.id.tv_review_idea, 15);
    }
    // listeners
    public OnClickListenerImpl mUidataOnClickAndroidViewViewOnClickListener;

    public ViewPhotosUploadEndBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public ViewPhotosUploadEndBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because uidata is the only observed object, and setUidata
        // registers it in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // The views with bound values have their tags reset once mapped, and the root gets its own
        // tag through setRootTag. invalidateAll then schedules the first full bind.
        this.llAddOtherPhotos.setTag(null);
        this.llAddReview.setTag(null);
        this.puEndSubtitle.setTag(null);
        this.rlPuEnd.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning here, rather than OR-ing, replaces any pending bits with 0x4, a bit
                // that only this method sets. 0x4 falls inside both masks in executeBindings (0x7
                // and 0x5), so the next pass rebinds the title and the click listeners.
                mDirtyFlags = 0x4L;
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
    public void setUidata(@Nullable PhotosUploadUIData Uidata) {
        // Registering the object in slot 0 routes its later property notifications to
        // onFieldChange. The field is stored before the dirty bit is set, so executeBindings reads
        // the new object.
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
                // Returning true makes the base class schedule a rebind. Any other slot returns
                // false, and the change is ignored.
                return onChangeUidata((PhotosUploadUIData) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeUidata(PhotosUploadUIData Uidata, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // title
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Property ids other than the two handled here leave the flags untouched and return false,
        // so no rebind follows.
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared in one locked step. A change that arrives during this pass
        // therefore sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String uidataTitle = null;
        PhotosUploadUIData uidata = mUidata;
        de.norviza.android.app.databinding.ViewPhotosUploadEndBindingImpl.OnClickListenerImpl uidataOnClickAndroidViewViewOnClickListener = null;

        // Example: a title-only notification sets 0x2. That matches 0x7 but not 0x5, so only the
        // subtitle text is rewritten and the listeners stay as they are.
        if ((dirtyFlags & 0x7L) != 0) {
                if (uidata != null) {
                    // read uidata.getTitle()
                    uidataTitle = uidata.getTitle();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
                if (uidata != null) {
                    // The listener is created lazily once and reused on every later bind.
                    if (mUidataOnClickAndroidViewViewOnClickListener == null) {
                        mUidataOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    uidataOnClickAndroidViewViewOnClickListener = mUidataOnClickAndroidViewViewOnClickListener.setValue(uidata);
                }
            // When uidata is null the local stays null, so both click listeners are removed.
            this.llAddOtherPhotos.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.llAddReview.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With a null uidata, uidataTitle stays null and null is passed on to the subtitle.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.puEndSubtitle, uidataTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public PhotosUploadUIData value;
        public OnClickListenerImpl setValue(PhotosUploadUIData value) {
            this.value = value;
            // Returning null for a null value lets the caller clear the view's listener instead of
            // installing one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uidata
        flag 1 (0x2L): uidata.title
        flag 2 (0x4L): null
    flag mapping end*/
}
