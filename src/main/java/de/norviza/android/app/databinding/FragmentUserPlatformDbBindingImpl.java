/*
 * Keeps the user dashboard fragment's views in step with one UserDashboardUIData object and writes
 * edited password text back into it. setUidata registers the object and marks it dirty.
 * onFieldChange and onChangeUidata turn each property-change notice into one bit of mDirtyFlags.
 * executeBindings then takes and clears that mask under the lock, reads only the properties whose
 * bits are set, and pushes visibility, text and click listeners onto the views. The included
 * profile header binding mboundView1 gets the same object, and is invalidated and executed
 * together with this binding.
 */
package de.norviza.android.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;
import de.norviza.android.data.databinding.UserDashboardUIData;

/**
 * Concrete binding behind FragmentUserPlatformDbBinding; bit 0x200 in mDirtyFlags means "refresh
 * everything", and every mask tested in executeBindings contains it.
 */
public class FragmentUserPlatformDbBindingImpl extends FragmentUserPlatformDbBinding {

    /**
     * Layout slot 1 (the ViewFlipper) contains the view_up_profile_screen layout, whose binding is
     * stored in slot 18 of the 46-slot bindings array.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no expressions, mapped to their bindings-array slots so mapBindings
     * can find them; slots 0 to 15 and 18 are filled through layout tags instead.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Receives the same UserDashboardUIData in executeBindings and is invalidated and flushed with
     * this binding.
     */
    @NonNull
    public final ViewUpProfileScreenBinding mboundView1;
    /**
     * Created lazily on the first rebind with a non-null object, then reused, so rebinding swaps
     * its target instead of allocating a new listener.
     */
    public OnClickListenerImpl mUidataOnClickAndroidViewViewOnClickListener;
    /**
     * Two-way path for the current-password field: the text watcher attached in executeBindings
     * calls this on each edit, and it copies the field text into the data object.
     */
    public InverseBindingListener etCurrentPasswordValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of UserDashboardUIData.userCurrentPasswordInput
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etCurrentPasswordValue);
            // localize variables for thread safety
            UserDashboardUIData uidata = mUidata;
            // With no data object bound yet, the edit is dropped and the field keeps only its
            // view-side text.
            if (uidata != null) {
                uidata.setUserCurrentPasswordInput(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same as the current-password listener, but writes the first new-password field into
     * userPasswordInput1.
     */
    public InverseBindingListener etNewPassword1ValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of UserDashboardUIData.userPasswordInput1
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etNewPassword1Value);
            // localize variables for thread safety
            UserDashboardUIData uidata = mUidata;
            if (uidata != null) {
                uidata.setUserPasswordInput1(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same again for the second new-password field, writing into userPasswordInput2.
     */
    public InverseBindingListener etNewPassword2ValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of UserDashboardUIData.userPasswordInput2
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etNewPassword2Value);
            // localize variables for thread safety
            UserDashboardUIData uidata = mUidata;
            if (uidata != null) {
                uidata.setUserPasswordInput2(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Guarded by synchronized(this); starts with all bits set, and the constructor's invalidateAll
     * replaces that with 0x200 before any bind runs.
     */
    public long mDirtyFlags = -1L;

    static {
        // 46 is the total number of slots, matching the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(46);
        sIncludes.setIncludes(1, new String[]{"view_up_profile_screen"}, new int[]{18}, new int[]{R.layout.view_up_profile_screen});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_default_ratings, 16);
        sViewsWithIds.put(R.id.view_default_photos, 17);
        sViewsWithIds.put(R.id.myusr_scrollview, 19);
        sViewsWithIds.put(R.id.localtops_myfav_linearlayout_both, 20);
        sViewsWithIds.put(R.id.localtops_myfav_linearlayout_nonrefreshing, 21);
        sViewsWithIds.put(R.id.my_usr_logged_out_img, 22);
        sViewsWithIds.put(R.id.my_usr_logged_out_arrow, 23);
        sViewsWithIds.put(R.id.my_usr_logged_out_text1, 24);
        sViewsWithIds.put(R.id.my_usr_logged_out_text2, 25);
        sViewsWithIds.put(R.id.iv_exclamation, 26);
        sViewsWithIds.put(R.id.tv_user_not_validated_line1, 27);
        sViewsWithIds.put(R.id.tv_user_not_validated_line2, 28);
        sViewsWithIds.put(R.id.tv_reviews_area_title, 29);
        sViewsWithIds.put(R.id.progress_reviews, 30);
        sViewsWithIds.put(R.id.container_ratings, 31);
        sViewsWithIds.put(R.id.tv_photos_area_title, 32);
        sViewsWithIds.put(R.id.progress_photos, 33);
        sViewsWithIds.put(R.id.container_photos, 34);
        sViewsWithIds.put(R.id.my_usr_logged_in_img, 35);
        sViewsWithIds.put(R.id.my_usr_logged_in_arrow, 36);
        sViewsWithIds.put(R.id.my_usr_logged_in_text2, 37);
        sViewsWithIds.put(R.id.cl_myusr_change_password, 38);
        sViewsWithIds.put(R.id.tv_change_password_screen_title, 39);
        sViewsWithIds.put(R.id.tv_current_password_title, 40);
        sViewsWithIds.put(R.id.et_password_layout, 41);
        sViewsWithIds.put(R.id.tv_new_password1_title, 42);
        sViewsWithIds.put(R.id.et_new_password1_layout, 43);
        sViewsWithIds.put(R.id.tv_new_password2_title, 44);
        sViewsWithIds.put(R.id.et_new_password2_layout, 45);
    }

    /**
     * mapBindings walks the root view tree and fills a 46-element array by tag and id before the
     * main constructor casts the entries.
     */
    public FragmentUserPlatformDbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }

    /**
     * The 1 passed up is the number of observable fields: only the data object, registered as
     * local field 0. Each cast must match the order of the superclass parameters, or a view lands
     * in the wrong field.
     */
    public FragmentUserPlatformDbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[15]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[34]
                , (android.widget.FrameLayout) bindings[31]
                , (com.google.android.material.textfield.TextInputEditText) bindings[12]
                , (com.google.android.material.textfield.TextInputLayout) bindings[43]
                , (com.google.android.material.textfield.TextInputEditText) bindings[13]
                , (com.google.android.material.textfield.TextInputLayout) bindings[45]
                , (com.google.android.material.textfield.TextInputEditText) bindings[14]
                , (com.google.android.material.textfield.TextInputLayout) bindings[41]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.ImageView) bindings[36]
                , (android.widget.ImageView) bindings[35]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[37]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[25]
                , (de.norviza.android.views.MemoryScrollView) bindings[19]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
                , (android.widget.ProgressBar) bindings[33]
                , (android.widget.ProgressBar) bindings[30]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[39]
                , (android.widget.TextView) bindings[40]
                , (android.widget.TextView) bindings[42]
                , (android.widget.TextView) bindings[44]
                , (android.widget.TextView) bindings[32]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ViewFlipper) bindings[1]
                , (android.view.View) bindings[17]
                , (android.view.View) bindings[16]
        );
        // Removes the layout tags that mapBindings used to locate these views, so the tag slot is
        // free for other code.
        this.btnPasswordSave.setTag(null);
        this.clUserNotValidatedInfo.setTag(null);
        this.etCurrentPasswordValue.setTag(null);
        this.etNewPassword1Value.setTag(null);
        this.etNewPassword2Value.setTag(null);
        this.llMyusrGoupContent.setTag(null);
        this.llMyusrProfileLoggedIn.setTag(null);
        this.llMyusrProfileLoggedOut.setTag(null);
        // The included binding is taken from slot 18 and registered as contained, so it follows
        // this binding's rebinding.
        this.mboundView1 = (de.norviza.android.app.databinding.ViewUpProfileScreenBinding) bindings[18];
        setContainedBinding(this.mboundView1);
        this.myUsrLoggedInText1.setTag(null);
        this.myusrSwipeContainer.setTag(null);
        this.rlMyusrProfileLoggedIn.setTag(null);
        this.rlMyusrProfileLoggedOut.setTag(null);
        this.tvUserNotValidatedLine3.setTag(null);
        this.tvUserNotValidatedLine4.setTag(null);
        this.tvUserNotValidatedLine5.setTag(null);
        this.vfUserUploads.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first full bind; no view shows data until executeBindings runs.
        invalidateAll();
    }

    /**
     * Replaces, rather than ORs, the mask with 0x200. The next pass then re-reads every property
     * and attaches the text watchers, and the included binding is invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 512;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this binding has any dirty bit or the included header binding has work left.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * updateRegistration moves the property observer from any previous object to the new one, so
     * its later notices reach onFieldChange as local field 0. Bit 0x1 then marks every
     * data-dependent view dirty before a rebind is requested.
     */
    @Override
    public void setUidata(@Nullable de.norviza.android.data.databinding.UserDashboardUIData Uidata) {
        updateRegistration(0, Uidata);
        this.mUidata = Uidata;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * Only local field 0 exists; a true result tells the base class a rebind is needed, and false
     * is returned for anything else.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUidata((UserDashboardUIData) object, fieldId);
        }
        return false;
    }

    /**
     * Maps a fieldId to a single dirty bit; executeBindings shows which property each bit drives:
     * 28→0x2 login state, 34→0x4 validated info, 4→0x8 confirmation label, 23→0x10 email, 22→0x20
     * display name, 20→0x40 current password, 31→0x80 new password 1, 32→0x100 new password 2.
     * Example: fieldId 28 sets 0x2, which only mask 0x203 contains, so the next pass updates just
     * the two profile layouts' visibility. An unknown id returns false and causes no rebind.
     */
    public final boolean onChangeUidata(UserDashboardUIData Uidata, int fieldId) {
        // fieldId 0 is a change notice for the whole object; its bit 0x1 is in every data mask, so
        // all bound views refresh.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 28) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 23) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 22) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 31) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the mask under the lock, so notices arriving during this pass set fresh
     * bits for another pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one object even if setUidata runs concurrently.
        de.norviza.android.data.databinding.UserDashboardUIData uidata = mUidata;
        java.lang.String uidataUserPasswordInput1 = null;
        int uidataConfirmationLabelVisibleViewVISIBLEViewGONE = 0;
        java.lang.String uidataUserCurrentPasswordInput = null;
        java.lang.String uidataUserEmail = null;
        OnClickListenerImpl uidataOnClickListener = null;
        java.lang.String uidataUserDisplayName = null;
        int uidataUserValidatedInfoVisibleViewVISIBLEViewGONE = 0;
        java.lang.String uidataUserPasswordInput2 = null;
        int uidataUserLoggedInViewGONEViewVISIBLE = 0;
        boolean uidataUserValidatedInfoVisible = false;
        boolean uidataUserLoggedIn = false;
        int uidataUserLoggedInInt0Int8 = 0;
        boolean uidataConfirmationLabelVisible = false;
        int uidataConfirmationLabelVisibleViewGONEViewVISIBLE = 0;
        // 0x3ff is the union of bits 0x1 through 0x200; when none is set, no property is read.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // The click listener depends only on the object itself, so it is refreshed only by 0x1
            // or a full invalidation.
            if (((dirtyFlags & 0x201L) != 0)) {

                if (uidata != null) {
                    // read uidata::onClick
                    if (mUidataOnClickAndroidViewViewOnClickListener == null) {
                        mUidataOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue is called here only with a non-null object, so it returns the
                    // listener. With a null object the local stays null and the views below lose
                    // their click handling.
                    uidataOnClickListener = mUidataOnClickAndroidViewViewOnClickListener.setValue(uidata);
                }
            }
            // Example: isUserValidatedInfoVisible() true gives View.VISIBLE for the not-validated
            // info block, false gives View.GONE; a null object counts as false.
            if ((dirtyFlags & 0x205L) != 0) {

                if (uidata != null) {
                    // read uidata.userValidatedInfoVisible
                    uidataUserValidatedInfoVisible = uidata.isUserValidatedInfoVisible();
                }
                if((dirtyFlags & 0x205L) != 0) {
                    if(uidataUserValidatedInfoVisible) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read (uidata.userValidatedInfoVisible) ? (View.VISIBLE) : (View.GONE)
                    uidataUserValidatedInfoVisibleViewVISIBLEViewGONE = ((uidataUserValidatedInfoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x209L) != 0) {

                if (uidata != null) {
                    // read uidata.confirmationLabelVisible
                    uidataConfirmationLabelVisible = uidata.isConfirmationLabelVisible();
                }
                if((dirtyFlags & 0x209L) != 0) {
                    if(uidataConfirmationLabelVisible) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read (uidata.confirmationLabelVisible) ? (View.VISIBLE) : (View.GONE)
                    uidataConfirmationLabelVisibleViewVISIBLEViewGONE = ((uidataConfirmationLabelVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                    // read (uidata.confirmationLabelVisible) ? (View.GONE) : (View.VISIBLE)
                    uidataConfirmationLabelVisibleViewGONEViewVISIBLE = ((uidataConfirmationLabelVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0 and 8 are the values of View.VISIBLE and View.GONE, so a logged-in user sees the
            // logged-in layout and the logged-out layout is hidden; false, or a null object, flips
            // both.
            if ((dirtyFlags & 0x203L) != 0) {

                if (uidata != null) {
                    // read uidata.userLoggedIn
                    uidataUserLoggedIn = uidata.isUserLoggedIn();
                }
                if((dirtyFlags & 0x203L) != 0) {
                    if(uidataUserLoggedIn) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read (uidata.userLoggedIn) ? (0) : (8)
                    uidataUserLoggedInInt0Int8 = ((uidataUserLoggedIn) ? (0) : (8));
                    // read (uidata.userLoggedIn) ? (View.GONE) : (View.VISIBLE)
                    uidataUserLoggedInViewGONEViewVISIBLE = ((uidataUserLoggedIn) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The string reads below leave null when no object is bound, which the setText calls
            // then write into the fields.
            if ((dirtyFlags & 0x281L) != 0) {

                if (uidata != null) {
                    // read uidata.userPasswordInput1
                    uidataUserPasswordInput1 = uidata.getUserPasswordInput1();
                }
            }
            if ((dirtyFlags & 0x241L) != 0) {

                if (uidata != null) {
                    // read uidata.userCurrentPasswordInput
                    uidataUserCurrentPasswordInput = uidata.getUserCurrentPasswordInput();
                }
            }
            if ((dirtyFlags & 0x211L) != 0) {

                if (uidata != null) {
                    // read uidata.userEmail
                    uidataUserEmail = uidata.getUserEmail();
                }
            }
            if ((dirtyFlags & 0x221L) != 0) {

                if (uidata != null) {
                    // read uidata.userDisplayName
                    uidataUserDisplayName = uidata.getUserDisplayName();
                }
            }
            if ((dirtyFlags & 0x301L) != 0) {

                if (uidata != null) {
                    // read uidata.userPasswordInput2
                    uidataUserPasswordInput2 = uidata.getUserPasswordInput2();
                }
            }
        }
        // Every clickable view shares the one listener, which forwards to the object's onClick
        // with the clicked view.
        if ((dirtyFlags & 0x201L) != 0) {

            this.btnPasswordSave.setOnClickListener(uidataOnClickListener);
            // Hands the object to the header binding; its views are updated when executeBindingsOn
            // runs at the end of this pass.
            this.mboundView1.setUidata(uidata);
            this.rlMyusrProfileLoggedIn.setOnClickListener(uidataOnClickListener);
            this.rlMyusrProfileLoggedOut.setOnClickListener(uidataOnClickListener);
            this.tvUserNotValidatedLine3.setOnClickListener(uidataOnClickListener);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            this.clUserNotValidatedInfo.setVisibility(uidataUserValidatedInfoVisibleViewVISIBLEViewGONE);
        }
        // TextViewBindingAdapter.setText skips the write when the content is unchanged, so text
        // that just came in through the inverse listener does not reset the cursor or loop back.
        if ((dirtyFlags & 0x241L) != 0) {

            TextViewBindingAdapter.setText(this.etCurrentPasswordValue, uidataUserCurrentPasswordInput);
        }
        // Watchers are attached only on a full invalidation, which after construction means once
        // unless invalidateAll is called again.
        if ((dirtyFlags & 0x200L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etCurrentPasswordValue, null, null, null, etCurrentPasswordValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etNewPassword1Value, null, null, null, etNewPassword1ValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etNewPassword2Value, null, null, null, etNewPassword2ValueandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            TextViewBindingAdapter.setText(this.etNewPassword1Value, uidataUserPasswordInput1);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            TextViewBindingAdapter.setText(this.etNewPassword2Value, uidataUserPasswordInput2);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            this.llMyusrProfileLoggedIn.setVisibility(uidataUserLoggedInInt0Int8);
            this.llMyusrProfileLoggedOut.setVisibility(uidataUserLoggedInViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            TextViewBindingAdapter.setText(this.myUsrLoggedInText1, uidataUserDisplayName);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            this.tvUserNotValidatedLine3.setVisibility(uidataConfirmationLabelVisibleViewVISIBLEViewGONE);
            this.tvUserNotValidatedLine4.setVisibility(uidataConfirmationLabelVisibleViewGONEViewVISIBLE);
            this.tvUserNotValidatedLine5.setVisibility(uidataConfirmationLabelVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            TextViewBindingAdapter.setText(this.tvUserNotValidatedLine5, uidataUserEmail);
        }
        // Runs after the header has received the object above, so both bindings reflect the same
        // data in one pass.
        executeBindingsOn(mboundView1);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set only through setValue; onClick uses it without a null check.
         */
        public UserDashboardUIData value;
        /**
         * Returning null for a null value lets the caller detach click handling by passing that
         * result to setOnClickListener.
         */
        public OnClickListenerImpl setValue(UserDashboardUIData value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view so the data object's onClick can tell the bound views
            // apart.
            this.value.onClick(arg0);
        }
    }

}
