/*
 * Binds a PhotosUploadUIData object to the photo-upload start layout. It sets the subtitle text,
 * the normal or grey icon and text colour for the select-photo and take-photo entries, and one
 * shared click listener on both entry rows. Setting the object, or a change notification from it,
 * sets bits in mDirtyFlags and requests a rebind. executeBindings later takes and clears those
 * bits under the lock and updates only the views whose bits are set. The bits are 0x1 for the
 * whole object, 0x2 for title, 0x4 for snapPhotosEnabled, 0x8 for selectPhotosEnabled and 0x10 for
 * a full refresh.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;

public class ViewPhotosUploadStartBindingImpl extends ViewPhotosUploadStartBinding {

    /**
     * Null because this layout maps no included layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Lists views that have an id but no binding expression: sep1 goes to slot 8 of the
        // bindings array, and the constructor passes that slot on as the separator view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sep1, 8);
    }
    /**
     * Cached click adapter, created the first time a non-null uidata is bound and reused on every
     * later rebind.
     */
    public OnClickListenerImpl mUidataOnClickAndroidViewViewOnClickListener;
    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor calls
     * invalidateAll; always read and written under synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public ViewPhotosUploadStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array: slots 0 to 7 come from the tagged views with
        // expressions, and slot 8 comes from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ViewPhotosUploadStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, which is only slot 0, the uidata object.
        // The casts must follow the base constructor's parameter order, so bindings[6] becomes
        // ivSelectPhoto and bindings[3] becomes ivTakePhoto.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags that mapBindings used to locate these views; sep1 is not listed
        // because it was found by id.
        this.ivSelectPhoto.setTag(null);
        this.ivTakePhoto.setTag(null);
        this.llSelectPhoto.setTag(null);
        this.llSnapPhoto.setTag(null);
        this.puSubtitle.setTag(null);
        this.rlPuStart.setTag(null);
        this.tvSelectPhoto.setTag(null);
        this.tvTakePhoto.setTag(null);
        // Links root to this binding, and invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 belongs to no property, and every apply mask (0x11, 0x13, 0x15, 0x19)
                // contains it, so a full refresh rewrites every bound view; plain assignment
                // replaces any bits already pending.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 17, which tells the caller that the variable does
        // not belong to this layout.
        boolean variableSet = true;
        // 17 is the id of the uidata variable
        if (17 == variableId) {
            setUidata((de.norviza.android.data.databinding.PhotosUploadUIData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUidata(@Nullable de.norviza.android.data.databinding.PhotosUploadUIData Uidata) {
        // Moves observation slot 0 to the new object, so its later changes arrive in onFieldChange
        // with localFieldId 0; a null argument only ends observation.
        updateRegistration(0, Uidata);
        this.mUidata = Uidata;
        synchronized(this) {
            // Every mask in executeBindings contains 0x1, so a new object rebinds all views.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners that observe this binding itself that uidata was replaced.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeUidata((de.norviza.android.data.databinding.PhotosUploadUIData) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a property id reported by uidata to its dirty bit. Returning true makes the framework
     * schedule a rebind, while an unknown id returns false and changes nothing. For example,
     * fieldId 15 sets 0x4, and of the masks only 0x15 contains it, so only the take-photo icon and
     * colour are refreshed.
     */
    public final boolean onChangeUidata(de.norviza.android.data.databinding.PhotosUploadUIData Uidata, int fieldId) {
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
        // snapPhotosEnabled
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // selectPhotosEnabled
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a change notified while the views are
        // being written sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mUidata once keeps every value in this pass from the same object, even if
        // setUidata runs meanwhile.
        de.norviza.android.data.databinding.PhotosUploadUIData uidata = mUidata;
        // These defaults apply when uidata is null: a null subtitle, both flags false (grey icons
        // and the 50-percent colour) and a null listener.
        java.lang.String uidataTitle = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabled = false;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabledIvSelectPhotoAndroidDrawableIcSelectPhotoIvSelectPhotoAndroidDrawableIcSelectPhotoGrey = null;
        int androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabledTvSelectPhotoAndroidColorOeBlueAppTvSelectPhotoAndroidColorOeBlack50percentApp = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabled = false;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabledIvTakePhotoAndroidDrawableIcTakePhotoIvTakePhotoAndroidDrawableIcTakePhotoGrey = null;
        int androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabledTvTakePhotoAndroidColorOeBlueAppTvTakePhotoAndroidColorOeBlack50percentApp = 0;
        de.norviza.android.data.databinding.PhotosUploadUIData uidata1 = null;
        OnClickListenerImpl uidataOnClickAndroidViewViewOnClickListener = null;

        // 0x1f is the union of every bit read below; when none is set, no value is computed.
        if ((dirtyFlags & 0x1fL) != 0) {


                // The listener depends only on which object is bound, so only 0x1 or the full
                // refresh 0x10 rebuilds it.
                if ((dirtyFlags & 0x11L) != 0) {
                        if (uidata != null) {
                            // read uidata::onClick
                            uidata1 = uidata;
                        }


                        if (uidata1 != null) {
                            // read (data) -> uidata::onClick
                            if (mUidataOnClickAndroidViewViewOnClickListener == null) {
                                mUidataOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                            }
                            // setValue points the cached adapter at uidata1 and returns that same
                            // instance.
                            uidataOnClickAndroidViewViewOnClickListener = mUidataOnClickAndroidViewViewOnClickListener.setValue(uidata1);
                        }
                }
                // 0x19 covers the whole object, the full refresh and selectPhotosEnabled (0x8). A
                // lone selectPhotosEnabled change gives 0x8 & 0x19 = 0x8, so this block runs,
                // while 0x8 & 0x15 and 0x8 & 0x13 are both 0.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (uidata != null) {
                            // read Uidata.selectPhotosEnabled
                            androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabled = uidata.isSelectPhotosEnabled();
                        }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabled) {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                    }
                    // read (Uidata.selectPhotosEnabled) ? (@color/oe_blue_app) : (@color/oe_black_50percent_app)
                    androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabledTvSelectPhotoAndroidColorOeBlueAppTvSelectPhotoAndroidColorOeBlack50percentApp = androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabled ? getColorFromResource(tvSelectPhoto, R.color.oe_blue_app) : getColorFromResource(tvSelectPhoto, R.color.oe_black_50percent_app);
                    // read (Uidata.selectPhotosEnabled) ? (@drawable/ic_select_photo) : (@drawable/ic_select_photo_grey)
                    androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabledIvSelectPhotoAndroidDrawableIcSelectPhotoIvSelectPhotoAndroidDrawableIcSelectPhotoGrey = androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabled ? AppCompatResources.getDrawable(ivSelectPhoto.getContext(), R.drawable.ic_select_photo) : AppCompatResources.getDrawable(ivSelectPhoto.getContext(), R.drawable.ic_select_photo_grey);
                }
                // 0x15 covers the whole object, the full refresh and snapPhotosEnabled (0x4).
                if ((dirtyFlags & 0x15L) != 0) {
                        if (uidata != null) {
                            // read Uidata.snapPhotosEnabled
                            androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabled = uidata.isSnapPhotosEnabled();
                        }
                    if((dirtyFlags & 0x15L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabled) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                        }
                    }
                    // read (Uidata.snapPhotosEnabled) ? (@color/oe_blue_app) : (@color/oe_black_50percent_app)
                    androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabledTvTakePhotoAndroidColorOeBlueAppTvTakePhotoAndroidColorOeBlack50percentApp = androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabled ? ViewDataBinding.getColorFromResource(tvTakePhoto, R.color.oe_blue_app) : ViewDataBinding.getColorFromResource(tvTakePhoto, R.color.oe_black_50percent_app);
                    // read (Uidata.snapPhotosEnabled) ? (@drawable/ic_take_photo) : (@drawable/ic_take_photo_grey)
                    androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabledIvTakePhotoAndroidDrawableIcTakePhotoIvTakePhotoAndroidDrawableIcTakePhotoGrey = androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabled ? AppCompatResources.getDrawable(ivTakePhoto.getContext(), R.drawable.ic_take_photo) : AppCompatResources.getDrawable(ivTakePhoto.getContext(), R.drawable.ic_take_photo_grey);
                }
                // 0x13 covers the whole object, the full refresh and title (0x2).
                if ((dirtyFlags & 0x13L) != 0) {
                        if (uidata != null) {
                            // read Uidata.title
                            uidataTitle = uidata.getTitle();
                        }
                }
        }
        // Each view is written under the same mask that computed its value, so a view whose inputs
        // did not change keeps what it shows.
        if ((dirtyFlags & 0x19L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivSelectPhoto, androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabledIvSelectPhotoAndroidDrawableIcSelectPhotoIvSelectPhotoAndroidDrawableIcSelectPhotoGrey);
            this.tvSelectPhoto.setTextColor(androidxDatabindingViewDataBindingSafeUnboxUidataSelectPhotosEnabledTvSelectPhotoAndroidColorOeBlueAppTvSelectPhotoAndroidColorOeBlack50percentApp);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivTakePhoto, androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabledIvTakePhotoAndroidDrawableIcTakePhotoIvTakePhotoAndroidDrawableIcTakePhotoGrey);
            this.tvTakePhoto.setTextColor(androidxDatabindingViewDataBindingSafeUnboxUidataSnapPhotosEnabledTvTakePhotoAndroidColorOeBlueAppTvTakePhotoAndroidColorOeBlack50percentApp);
        }
        // Both rows share one listener, and uidata's onClick gets the clicked view to tell them
        // apart; with no object bound, the null listener removes click handling.
        if ((dirtyFlags & 0x11L) != 0) {

            this.llSelectPhoto.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.llSnapPhoto.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.puSubtitle, uidataTitle);
        }
    }
    /**
     * Forwards clicks to the bound object's onClick; one instance is kept and re-pointed by
     * setValue on each rebind.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public de.norviza.android.data.databinding.PhotosUploadUIData value;
        public OnClickListenerImpl setValue(de.norviza.android.data.databinding.PhotosUploadUIData value) {
            this.value = value;
            // Returning null for a null value lets executeBindings give the rows a null listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
