/*
 * Binds a UserDashboardUIData object to the profile screen. It handles the display name two-way
 * through an EditText, the name's editability (input type and edit or confirm icon), the email
 * text, the delete entry's visibility and one click listener shared by six views. setUidata and
 * change notifications from the object set bits in mDirtyFlags and request a rebind;
 * executeBindings takes and clears them under the lock and updates only the affected views. Text
 * typed into the name field goes back through etDisplayNameValueandroidTextAttrChanged into
 * setUserDisplayName. The bits are 0x1 for the object, 0x2 userDisplayName, 0x4
 * displayNameEditable, 0x8 userEmail, 0x10 userDeletable and 0x20 for a full refresh.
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

public class ViewUpProfileScreenBindingImpl extends ViewUpProfileScreenBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The five title views have ids but no expressions; these entries put them in slots 9 to
        // 13 of the 14-slot bindings array, and the constructor hands those slots to the matching
        // title fields.
        sViewsWithIds.put(R.id.tv_profile_screen_title, 9);
        sViewsWithIds.put(R.id.tv_display_name_title, 10);
        sViewsWithIds.put(R.id.tv_password_title, 11);
        sViewsWithIds.put(R.id.tv_email_title, 12);
        sViewsWithIds.put(R.id.tv_logout_title, 13);
    }
    /**
     * Cached click adapter, created on the first bind of a non-null uidata and reused afterwards.
     */
    public OnClickListenerImpl mUidataOnClickAndroidViewViewOnClickListener;
    /**
     * Attached to the name field on a full refresh and run whenever its text changes; it copies
     * the field's current text into the bound object so that the two stay in step.
     */
    public androidx.databinding.InverseBindingListener etDisplayNameValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Uidata.userDisplayName
            //         is Uidata.setUserDisplayName(java.lang.String)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etDisplayNameValue);
            // localize variables for thread safety
            // Uidata
            de.norviza.android.data.databinding.UserDashboardUIData uidata = mUidata;
            // Uidata != null
            boolean uidataJavaLangObjectNull = false;



            // With no object bound, the typed text is not stored anywhere.
            uidataJavaLangObjectNull = (uidata) != (null);
            if (uidataJavaLangObjectNull) {




                uidata.setUserDisplayName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * All bits set at first, so a binding is pending until the first executeBindings clears it;
     * guarded by synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public ViewUpProfileScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: 0 to 8 come from the tagged views, and 9 to 13 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ViewUpProfileScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, slot 0 for uidata. The casts follow the base constructor's order, so
        // bindings[4] is ivChangePassword, bindings[2] is ivDisplayNameEdit and bindings[7] is
        // ivProfileLogout.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        // The title views are not listed because they were found by id rather than by a binding
        // tag.
        this.clMyusrProfileContents.setTag(null);
        this.etDisplayNameValue.setTag(null);
        this.ivChangePassword.setTag(null);
        this.ivDisplayNameEdit.setTag(null);
        this.ivProfileLogout.setTag(null);
        this.tvChangePassword.setTag(null);
        this.tvDeleteUser.setTag(null);
        this.tvEmailValue.setTag(null);
        this.tvLogoutValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every apply mask, and it is the only bit that attaches the text
                // watcher, so the watcher is set on a full refresh rather than on each property
                // change.
                mDirtyFlags = 0x20L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 17 is accepted; any other id returns false and leaves the binding unchanged.
        boolean variableSet = true;
        // 17 is the id of the uidata variable
        if (17 == variableId) {
            setUidata((de.norviza.android.data.databinding.UserDashboardUIData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUidata(@Nullable de.norviza.android.data.databinding.UserDashboardUIData Uidata) {
        // Moves observation slot 0 to the new object, so its property changes reach onFieldChange;
        // null stops observing.
        updateRegistration(0, Uidata);
        this.mUidata = Uidata;
        synchronized(this) {
            // 0x1 is in every property mask, so a new object refreshes every bound view except the
            // text watcher.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUidata((de.norviza.android.data.databinding.UserDashboardUIData) object, fieldId);
        }
        return false;
    }
    /**
     * Translates a property id from uidata into its dirty bit and returns true only for ids this
     * layout reads. For example, fieldId 21 sets 0x10, and of the masks only 0x31 contains it, so
     * only the delete entry's visibility is recomputed and applied.
     */
    public final boolean onChangeUidata(de.norviza.android.data.databinding.UserDashboardUIData Uidata, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // userDisplayName
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // displayNameEditable
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // userEmail
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // userDeletable
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a notification arriving during
            // this pass leaves bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mUidata once keeps every value in this pass from one object.
        de.norviza.android.data.databinding.UserDashboardUIData uidata = mUidata;
        // These defaults apply with no object bound: null name and email, not editable (TYPE_NULL
        // with the edit icon), delete entry GONE and no click listener.
        java.lang.String uidataUserDisplayName = null;
        java.lang.String uidataUserEmail = null;
        de.norviza.android.data.databinding.UserDashboardUIData uidata1 = null;
        OnClickListenerImpl uidataOnClickAndroidViewViewOnClickListener = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditable = false;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditableIvDisplayNameEditAndroidDrawableOkBlueIvDisplayNameEditAndroidDrawableIcMenuEditBlue = null;
        int androidxDatabindingViewDataBindingSafeUnboxUidataUserDeletableViewGONE = 0, androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditableInputType = 0;
        boolean uidataUserDeletable = false;

        if ((dirtyFlags & 0x3fL) != 0) {


                // 0x21 is the object or a full refresh, the only events that can change which
                // object the listener forwards to.
                if ((dirtyFlags & 0x21L) != 0) {
                        if (uidata != null) {
                            // read uidata::onClick
                            uidata1 = uidata;
                        }


                        if (uidata1 != null) {
                            // read (data) -> uidata::onClick
                            if (mUidataOnClickAndroidViewViewOnClickListener == null) {
                                mUidataOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                            }
                            // Re-points the one cached adapter at uidata1 instead of allocating a
                            // new listener per bind.
                            uidataOnClickAndroidViewViewOnClickListener = mUidataOnClickAndroidViewViewOnClickListener.setValue(uidata1);
                        }
                }
                // 0x25 covers the object, the full refresh and displayNameEditable (0x4).
                if ((dirtyFlags & 0x25L) != 0) {
                        if (uidata != null) {
                            // read Uidata.displayNameEditable
                            androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditable = uidata.isDisplayNameEditable();
                        }
                    if((dirtyFlags & 0x25L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditable) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                    }
                    // read (Uidata.displayNameEditable) ? (InputType.TYPE_CLASS_TEXT) : (InputType.TYPE_NULL)
                    androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditableInputType = androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditable ? android.text.InputType.TYPE_CLASS_TEXT : android.text.InputType.TYPE_NULL;
                    // read (Uidata.displayNameEditable) ? (@drawable/ok_blue) : (@drawable/ic_menu_edit_blue)
                    androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditableIvDisplayNameEditAndroidDrawableOkBlueIvDisplayNameEditAndroidDrawableIcMenuEditBlue = androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditable ? AppCompatResources.getDrawable(ivDisplayNameEdit.getContext(), R.drawable.ok_blue) : AppCompatResources.getDrawable(ivDisplayNameEdit.getContext(), R.drawable.ic_menu_edit_blue);
                }
                // 0x31 covers the object, the full refresh and userDeletable (0x10).
                if ((dirtyFlags & 0x31L) != 0) {
                        if (uidata != null) {
                            // read Uidata.userDeletable
                            uidataUserDeletable = uidata.isUserDeletable();
                        }
                    if((dirtyFlags & 0x31L) != 0) {
                        if(uidataUserDeletable) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                    // read (Uidata.userDeletable) ? (View.VISIBLE) : (View.GONE)
                    androidxDatabindingViewDataBindingSafeUnboxUidataUserDeletableViewGONE = ((uidataUserDeletable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // 0x29 covers the object, the full refresh and userEmail (0x8).
                if ((dirtyFlags & 0x29L) != 0) {
                        if (uidata != null) {
                            // read Uidata.userEmail
                            uidataUserEmail = uidata.getUserEmail();
                        }
                }
                // 0x23 covers the object, the full refresh and userDisplayName (0x2).
                if ((dirtyFlags & 0x23L) != 0) {
                        if (uidata != null) {
                            // read Uidata.userDisplayName
                            uidataUserDisplayName = uidata.getUserDisplayName();
                        }
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {

            TextViewBindingAdapter.setText(this.etDisplayNameValue, uidataUserDisplayName);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // The input type is applied only when the build SDK level is 3 or higher; the icon is
            // set at any level.
            if (getBuildSdkInt() >= 3) {
                this.etDisplayNameValue.setInputType(androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditableInputType);
            }
                ImageViewBindingAdapter.setImageDrawable(this.ivDisplayNameEdit, androidxDatabindingViewDataBindingSafeUnboxUidataDisplayNameEditableIvDisplayNameEditAndroidDrawableOkBlueIvDisplayNameEditAndroidDrawableIcMenuEditBlue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Only the inverse listener is passed, with null before, on and after callbacks, so
            // the watcher's sole job is pushing edits into uidata.
            TextViewBindingAdapter.setTextWatcher(this.etDisplayNameValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etDisplayNameValueandroidTextAttrChanged);
        }
        // All six views share one listener; the bound object's onClick receives the clicked view
        // to tell them apart.
        if ((dirtyFlags & 0x21L) != 0) {

            this.ivChangePassword.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.ivDisplayNameEdit.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.ivProfileLogout.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.tvChangePassword.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.tvDeleteUser.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
            this.tvLogoutValue.setOnClickListener(uidataOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.tvDeleteUser.setVisibility(androidxDatabindingViewDataBindingSafeUnboxUidataUserDeletableViewGONE);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            TextViewBindingAdapter.setText(this.tvEmailValue, uidataUserEmail);
        }
    }
    /**
     * Forwards clicks to the bound object's onClick; a single instance is kept and re-pointed by
     * setValue on each rebind.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public de.norviza.android.data.databinding.UserDashboardUIData value;
        public OnClickListenerImpl setValue(de.norviza.android.data.databinding.UserDashboardUIData value) {
            this.value = value;
            // A null return lets executeBindings clear the click listeners when no object is
            // bound.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
