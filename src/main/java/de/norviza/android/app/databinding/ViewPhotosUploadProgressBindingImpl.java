/*
 * Keeps the upload-progress views in step with a PhotosUploadUIData object in both directions.
 * Property changes from the object set one dirty bit per property (0x1 to 0x200), setUidata sets
 * 0x1 and invalidateAll sets 0x400. executeBindings then reads only the properties whose masks
 * match and pushes them into the views. Every mask includes 0x1 and 0x400, so replacing the object
 * or invalidating refreshes everything. In the other direction, text typed into puDataComment is
 * written back through setComment by an InverseBindingListener attached to the EditText during a
 * full bind.
 */
package de.norviza.android.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;
import de.norviza.android.data.databinding.PhotosUploadUIData;

public class ViewPhotosUploadProgressBindingImpl extends ViewPhotosUploadProgressBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 11 to 15 go to views reached only by id. Slots 0 to 10 are the root and the views
        // written by executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sep1, 11);
        sViewsWithIds.put(R.id.vf_items, 12);
        sViewsWithIds.put(R.id.ll_single_item, 13);
        sViewsWithIds.put(R.id.TextScrollView, 14);
        sViewsWithIds.put(R.id.gg_multiple_items, 15);
    }
    // listeners
    public OnClickListenerImpl mUidataOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener puDataCommentandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of uidata.comment
            //         is uidata.setComment((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(puDataComment);
            // localize variables for thread safety
            // uidata
            PhotosUploadUIData uidata = mUidata;
            // uidata != null
            boolean uidataJavaLangObjectNull1 = false;

            uidataJavaLangObjectNull1 = (uidata) != (null);
            if (uidataJavaLangObjectNull1) {
                uidata.setComment(((java.lang.String) callbackArg_0));
            }
        }
    };

    public ViewPhotosUploadProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 16 views into slots 0 to 15. The next constructor casts them in the
        // order the base class declares its fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public ViewPhotosUploadProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[14]
            , (de.norviza.android.views.GridGallery) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ViewFlipper) bindings[12]
            );
        // Only the views in slots 0 to 10, the root and those written by executeBindings, have
        // their tags reset here.
        this.ivPhotoDelete.setTag(null);
        this.ivSingleItemProgress.setTag(null);
        this.ivUpload.setTag(null);
        this.llUploadPhoto.setTag(null);
        this.progress.setTag(null);
        this.puDataComment.setTag(null);
        this.puDataSubtitle.setTag(null);
        this.rlPuProgress.setTag(null);
        this.sep2.setTag(null);
        this.tvUpload.setTag(null);
        this.tvUploadDisclaimer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is set nowhere else, and it is the only bit that attaches the comment text
                // watcher. The watcher is therefore installed on the first pass and on any later
                // invalidateAll, but not on ordinary property changes.
                mDirtyFlags = 0x400L;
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
        // Slot 0 matches the field count of 1 passed to the base constructor. The object's
        // notifications then arrive at onFieldChange with localFieldId 0.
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
                return onChangeUidata((PhotosUploadUIData) object, fieldId);
        }
        return false;
    }
    /**
     * Each property id gets its own bit among the low ten. These bits must agree with the masks in
     * executeBindings, where each is tested together with 0x1 and 0x400.
     */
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
        // singleImageURI
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // comment
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // commentEnabled
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // progressBarVisible
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // progress
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // uploadButtonLabel
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // uploadButtonEnabled
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // deleteButtonVisible
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a notification that lands during
        // this pass sets new bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When uidata is null every local keeps its default: progress 0, comment and title null,
        // and comment disabled. The branches below then give progress INVISIBLE, disclaimer and
        // sep2 VISIBLE, the single image INVISIBLE, the delete icon GONE and the upload label the
        // oe_black_30percent_app color.
        int progressProgress = 0;
        java.lang.String puDataCommentComment = null;
        boolean uidataCommentEnabled = false;
        java.lang.String uidataUploadButtonLabel = null;
        int ivSingleItemProgressVisibility = 0;
        int tvUploadDisclaimerVisibility = 0;
        int progressVisibility = 0;
        de.norviza.android.app.databinding.ViewPhotosUploadProgressBindingImpl.OnClickListenerImpl uidataOnClickAndroidViewViewOnClickListener = null;
        java.lang.String uidataSingleImageURI = null;
        int ivPhotoDeleteVisibility = 0;
        java.lang.String uidataTitle = null;
        int tvUploadTextColor = 0;

        PhotosUploadUIData uidata = mUidata;

        // 0x7ff is the union of all eleven bits, so this block is skipped when nothing is dirty.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // Example: a title notification sets only 0x2. It fails this 0x401 test and every
            // other mask except 0x403, so only puDataSubtitle is rewritten.
            if ((dirtyFlags & 0x401L) != 0) {
                if (uidata != null) {
                    if (mUidataOnClickAndroidViewViewOnClickListener == null) {
                        mUidataOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    uidataOnClickAndroidViewViewOnClickListener = mUidataOnClickAndroidViewViewOnClickListener.setValue(uidata);
                }
            }
            // Combines the singleImageURI bit 0x4 with object replacement (0x1) and full
            // invalidation (0x400).
            if ((dirtyFlags & 0x405L) != 0) {
                if (uidata != null) {
                    // read uidata.singleImageURI
                    uidataSingleImageURI = uidata.getSingleImageURI();
                }
                boolean uidataSingleImageURINotNull = uidataSingleImageURI != null;
                if (uidataSingleImageURINotNull) {
                    dirtyFlags |= 0x100000L;
                }
                else {
                    dirtyFlags |= 0x80000L;
                }
                // read uidata.singleImageURI != null ? View.VISIBLE : View.INVISIBLE
                ivSingleItemProgressVisibility = ((uidataSingleImageURINotNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x501L) != 0) {
                boolean uidataUploadButtonEnabled = false;
                if (uidata != null) {
                    // read uidata.uploadButtonEnabled
                    uidataUploadButtonEnabled = uidata.isUploadButtonEnabled();
                }
                if (uidataUploadButtonEnabled) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
                // read uidata.uploadButtonEnabled ? @color/oe_blue_app : @color/oe_black_30percent_app
                tvUploadTextColor = ((uidataUploadButtonEnabled) ? (getColorFromResource(this.tvUpload, R.color.oe_blue_app)) : (getColorFromResource(this.tvUpload, R.color.oe_black_30percent_app)));
            }
            if ((dirtyFlags & 0x441L) != 0) {
                if (uidata != null) {
                    // read uidata.progress
                    progressProgress = uidata.getProgress();
                }
            }
            if ((dirtyFlags & 0x421L) != 0) {
                boolean uidataProgressBarVisible = false;
                if (uidata != null) {
                    // read uidata.progressBarVisible
                    uidataProgressBarVisible = uidata.isProgressBarVisible();
                }
                if (uidataProgressBarVisible) {
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
                }
                // the disclaimer is hidden while the progress bar is shown
                tvUploadDisclaimerVisibility = ((uidataProgressBarVisible) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // The progress bar takes the opposite state to the disclaimer, so exactly one of
                // the two is visible after this branch runs.
                progressVisibility = ((uidataProgressBarVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x481L) != 0) {
                if (uidata != null) {
                    // read uidata.uploadButtonLabel
                    uidataUploadButtonLabel = uidata.getUploadButtonLabel();
                }
            }
            if ((dirtyFlags & 0x403L) != 0) {
                if (uidata != null) {
                    // read uidata.getTitle()
                    uidataTitle = uidata.getTitle();
                }
            }
            if ((dirtyFlags & 0x411L) != 0) {
                if (uidata != null) {
                    // read uidata.commentEnabled
                    uidataCommentEnabled = uidata.isCommentEnabled();
                }
            }
            if ((dirtyFlags & 0x601L) != 0) {
                boolean uidataDeleteButtonVisible = false;
                if (uidata != null) {
                    // read uidata.deleteButtonVisible
                    uidataDeleteButtonVisible = uidata.isDeleteButtonVisible();
                }
                if (uidataDeleteButtonVisible) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
                // read uidata.deleteButtonVisible ? View.VISIBLE : View.GONE
                ivPhotoDeleteVisibility = ((uidataDeleteButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x409L) != 0) {
                if (uidata != null) {
                    // read uidata.comment
                    puDataCommentComment = uidata.getComment();
                }
            }
        }
        // Example: setUidata with a new object sets 0x1, which is in every mask. Every view write
        // below then runs from the new object, except the text watcher, which needs 0x400.
        if ((dirtyFlags & 0x401L) != 0) {
            // One listener instance serves all four views, so each click reaches the same
            // uidata.onClick with the clicked view as its argument.
            this.ivPhotoDelete.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.ivUpload.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.llUploadPhoto.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.tvUpload.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.ivPhotoDelete.setVisibility(ivPhotoDeleteVisibility);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            // Image loading is left to a static method of PhotosUploadUIData, which is also called
            // with a null URI when none is set.
            de.norviza.android.data.databinding.PhotosUploadUIData.loadSingleImageStringUri(this.ivSingleItemProgress, uidataSingleImageURI);
            this.ivSingleItemProgress.setVisibility(ivSingleItemProgressVisibility);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            this.progress.setVisibility(progressVisibility);
            // sep2 shares the disclaimer's visibility, so it is shown and hidden along with it.
            this.sep2.setVisibility(tvUploadDisclaimerVisibility);
            this.tvUploadDisclaimer.setVisibility(tvUploadDisclaimerVisibility);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            this.progress.setProgress(progressProgress);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged. This
            // keeps a value that came from the user's own typing from being pushed back into the
            // field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.puDataComment, puDataCommentComment);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.puDataComment.setEnabled(uidataCommentEnabled);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // The three null arguments leave no before, on or after text callbacks, so the inverse
            // listener is the only thing attached.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.puDataComment, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, puDataCommentandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.puDataSubtitle, uidataTitle);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpload, uidataUploadButtonLabel);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            this.tvUpload.setTextColor(tvUploadTextColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public PhotosUploadUIData value;
        public OnClickListenerImpl setValue(PhotosUploadUIData value) {
            this.value = value;
            // Returns null for a null value. executeBindings then passes null to
            // setOnClickListener and the views lose their click handler.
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
        flag 2 (0x4L): uidata.singleImageURI
        flag 3 (0x8L): uidata.comment
        flag 4 (0x10L): uidata.commentEnabled
        flag 5 (0x20L): uidata.progressBarVisible
        flag 6 (0x40L): uidata.progress
        flag 7 (0x80L): uidata.uploadButtonLabel
        flag 8 (0x100L): uidata.uploadButtonEnabled
        flag 9 (0x200L): uidata.deleteButtonVisible
        flag 10 (0x400L): null
    flag mapping end*/
}
