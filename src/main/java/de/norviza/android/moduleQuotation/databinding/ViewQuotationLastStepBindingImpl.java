/*
 * Binds a quotation contact form to the QuotationStepModel held in mWrapper: six EditTexts with
 * clear buttons, three gender RadioButtons, a submit button, a cancel view and a disclaimer text.
 * Model-to-view updates run in executeBindings, which takes and clears the mDirtyFlags bit set and
 * then refreshes only the views whose bits are set. View-to-model updates run through the
 * InverseBindingListener fields, which write typed text or checked state back into the model.
 * Observable fields of the model are registered under local ids 0 to 12, and onFieldChange turns a
 * notification from id N into dirty bit 1<<N; setWrapper sets bit 0x2000 so every model-dependent
 * section reruns. The constructor must end with invalidateAll: its bit 0x4000 is the only bit that
 * installs the radio buttons' check listeners.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.BR;
import de.norviza.android.moduleQuotation.R;

/**
 * Adds the binding logic on top of ViewQuotationLastStepBinding. The view fields used below, such
 * as etQuotationCity, rbMr and btnSubmitQuotation, and the mWrapper field are inherited; the views
 * are filled by the superclass constructor from the bindings array.
 */
public class ViewQuotationLastStepBindingImpl extends ViewQuotationLastStepBinding  {

    /**
     * Null because this layout includes no other bound layouts, so mapBindings creates no nested
     * bindings.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the array that mapBindings fills. Only the four views listed below
     * are placed this way, and executeBindings assigns them no values.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 19 becomes the ConstraintLayout argument in the constructor, slot 21 the
        // RadioGroup, and slots 20 and 22 TextViews. These slot numbers must stay in step with the
        // casts there, or the wrong view type is cast at inflation.
        sViewsWithIds.put(R.id.parent_quotation_last_step_input, 19);
        sViewsWithIds.put(R.id.tv_contact_data, 20);
        sViewsWithIds.put(R.id.rg_gender, 21);
        sViewsWithIds.put(R.id.tv_mandatory, 22);
    }
    // views
    @NonNull
    public final ScrollView mboundView0;
    // variables
    public OnClickListenerImpl2 mWrapperClearCityInputAndroidViewViewOnClickListener;
    /**
     * Each cache field holds one reusable adapter object. It is created on the first
     * executeBindings pass that has a non-null wrapper, then retargeted with setValue on later
     * passes, so a view receives the same listener instance across wrapper changes.
     */
    public OnClickListenerImpl1 mWrapperClearEmailInputAndroidViewViewOnClickListener;
    public OnClickListenerImpl7 mWrapperClearFirstnameInputAndroidViewViewOnClickListener;
    public OnClickListenerImpl3 mWrapperClearPhoneInputAndroidViewViewOnClickListener;
    public OnClickListenerImpl6 mWrapperClearSurnameInputAndroidViewViewOnClickListener;
    public OnClickListenerImpl4 mWrapperClearZipInputAndroidViewViewOnClickListener;
    public OnClickListenerImpl5 mWrapperOnCancelClickAndroidViewViewOnClickListener;
    /**
     * The OnTextChangedImpl caches forward every text change from their EditText to the matching
     * wrapper callback. They are installed together with the inverse listeners in the same
     * setTextWatcher call.
     */
    public OnTextChangedImpl5 mWrapperOnCityTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    public OnTextChangedImpl2 mWrapperOnEmailTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    public OnTextChangedImpl1 mWrapperOnFirstNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    public OnTextChangedImpl3 mWrapperOnPhoneTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    /**
     * The numeric suffixes do not follow field order. OnClickListenerImpl serves onSendClick and
     * OnTextChangedImpl serves onSurnameTextChanged, so check the declared type before renaming or
     * reordering.
     */
    public OnClickListenerImpl mWrapperOnSendClickAndroidViewViewOnClickListener;
    public OnTextChangedImpl mWrapperOnSurnameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    public OnTextChangedImpl4 mWrapperOnZipTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    // listeners
    public InverseBindingListener etQuotationCityandroidTextAttrChanged = new InverseBindingListener() {
        // Fires from the watcher that setTextWatcher installs on etQuotationCity in
        // executeBindings. It copies the current text into the model's contactCity field, which is
        // what keeps the model's copy of typed text current.
        @Override
        public void onChange() {
            // Inverse of wrapper.contactCity.string
            //         is wrapper.contactCity.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etQuotationCity);
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper.contactCity
            androidx.databinding.ObservableField<java.lang.String> wrapperContactCity = null;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
            // wrapper.contactCity.set((java.lang.String) callbackArg_0)
            boolean wrapperContactCityJavaLangObjectNull = false;
            // wrapper != null
            wrapperJavaLangObjectNull = (wrapper) != (null);
            // When no wrapper is bound, the typed text is dropped rather than stored anywhere.
            if (wrapperJavaLangObjectNull) {



                // The ObservableField is fetched on every change instead of being cached. A model
                // swapped in by setWrapper therefore receives later edits at once, even before the
                // scheduled rebind has run.
                wrapperContactCity = wrapper.getContactCity();
                // wrapper.contactCity != null
                wrapperContactCityJavaLangObjectNull = (wrapperContactCity) != (null);
                // A null contactCity field also drops the text; no field is created here.
                if (wrapperContactCityJavaLangObjectNull) {




                    // If the value changes, ObservableField notifies this binding through its
                    // local id 9 registration. That sets bit 0x200, and the next pass calls
                    // setText on etQuotationCity with the text the user just typed.
                    wrapperContactCity.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back pattern as the city listener, for etQuotationEmail and contactEmail. The
     * field is registered under local id 2, so a stored change sets dirty bit 0x4.
     */
    public InverseBindingListener etQuotationEmailandroidTextAttrChanged = new InverseBindingListener() {
        // getTextString turns the EditText content into a String before it is stored, so the model
        // holds plain text and no span objects.
        @Override
        public void onChange() {
            // Inverse of wrapper.contactEmail.string
            //         is wrapper.contactEmail.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etQuotationEmail);
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper.contactEmail
            androidx.databinding.ObservableField<java.lang.String> wrapperContactEmail = null;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
            // wrapper.contactEmail.set((java.lang.String) callbackArg_0)
            boolean wrapperContactEmailJavaLangObjectNull = false;
            // wrapper != null
            wrapperJavaLangObjectNull = (wrapper) != (null);
            // Both null checks must pass before anything is written; the order matters, since the
            // field is read through the wrapper.
            if (wrapperJavaLangObjectNull) {



                // Worked case: typing "a" into an empty box gives callbackArg_0 = "a". set stores
                // it, onChangeWrapperContactEmail ORs 0x4 into mDirtyFlags, and the next
                // executeBindings runs the 0x6004 block.
                wrapperContactEmail = wrapper.getContactEmail();
                // wrapper.contactEmail != null
                wrapperContactEmailJavaLangObjectNull = (wrapperContactEmail) != (null);
                if (wrapperContactEmailJavaLangObjectNull) {




                    // Only the text field is written. contactEmailHasValue, which drives the clear
                    // button's visibility, is a separate field under local id 10, and this
                    // listener never touches it.
                    wrapperContactEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back for etQuotationFirstName into contactFirstname, registered under local id 7 (bit
     * 0x80). It is a different field from contactFirstNameHasValue (id 0, bit 0x1), which controls
     * deleteFirstName's visibility.
     */
    public InverseBindingListener etQuotationFirstNameandroidTextAttrChanged = new InverseBindingListener() {
        // Installed on the same EditText as the OnTextChangedImpl1 adapter. Both are delivered by
        // the single watcher that setTextWatcher sets up.
        @Override
        public void onChange() {
            // Inverse of wrapper.contactFirstname.string
            //         is wrapper.contactFirstname.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etQuotationFirstName);
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper.contactFirstname
            androidx.databinding.ObservableField<java.lang.String> wrapperContactFirstname = null;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
            // wrapper.contactFirstname.set((java.lang.String) callbackArg_0)
            boolean wrapperContactFirstnameJavaLangObjectNull = false;
            // wrapper != null
            wrapperJavaLangObjectNull = (wrapper) != (null);
            // With mWrapper null, the typed first name stays only in the EditText.
            if (wrapperJavaLangObjectNull) {



                // The getter is named getContactFirstname with a lower-case n, while the flag
                // getter is getContactFirstNameHasValue; the two must not be confused when
                // editing.
                wrapperContactFirstname = wrapper.getContactFirstname();
                // wrapper.contactFirstname != null
                wrapperContactFirstnameJavaLangObjectNull = (wrapperContactFirstname) != (null);
                if (wrapperContactFirstnameJavaLangObjectNull) {




                    // A changed value marks bit 0x80, and the rebind's 0x6080 block writes the
                    // same text back into etQuotationFirstName.
                    wrapperContactFirstname.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back for etQuotationPhone into contactPhone, registered under local id 8 (bit 0x100).
     * The related contactPhoneHasValue field is id 1 (bit 0x2).
     */
    public InverseBindingListener etQuotationPhoneandroidTextAttrChanged = new InverseBindingListener() {
        // The phone text is stored exactly as typed, as a String, with no conversion or trimming
        // here.
        @Override
        public void onChange() {
            // Inverse of wrapper.contactPhone.string
            //         is wrapper.contactPhone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etQuotationPhone);
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper.contactPhone
            androidx.databinding.ObservableField<java.lang.String> wrapperContactPhone = null;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
            // wrapper.contactPhone.set((java.lang.String) callbackArg_0)
            boolean wrapperContactPhoneJavaLangObjectNull = false;
            // wrapper != null
            wrapperJavaLangObjectNull = (wrapper) != (null);
            // A null wrapper means no write and no dirty bit, so the EditText and the model can
            // differ until a wrapper is bound.
            if (wrapperJavaLangObjectNull) {



                // The field is looked up anew on each call, so replacing the model's contactPhone
                // field object is seen on the next keystroke.
                wrapperContactPhone = wrapper.getContactPhone();
                // wrapper.contactPhone != null
                wrapperContactPhoneJavaLangObjectNull = (wrapperContactPhone) != (null);
                if (wrapperContactPhoneJavaLangObjectNull) {




                    // A changed value sets bit 0x100 through onChangeWrapperContactPhone and
                    // schedules the 0x6100 block.
                    wrapperContactPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back for etQuotationSurname into contactSurname, registered under local id 3 (bit
     * 0x8). contactSurnameHasValue is a separate registration, id 4 (bit 0x10).
     */
    public InverseBindingListener etQuotationSurnameandroidTextAttrChanged = new InverseBindingListener() {
        // Like the other text listeners, it reads the EditText through
        // TextViewBindingAdapter.getTextString rather than through its own state, so the value is
        // always what the view currently shows.
        @Override
        public void onChange() {
            // Inverse of wrapper.contactSurname.string
            //         is wrapper.contactSurname.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etQuotationSurname);
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper.contactSurname
            androidx.databinding.ObservableField<java.lang.String> wrapperContactSurname = null;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
            // wrapper.contactSurname.set((java.lang.String) callbackArg_0)
            boolean wrapperContactSurnameJavaLangObjectNull = false;
            // wrapper != null
            wrapperJavaLangObjectNull = (wrapper) != (null);
            // Skips the write when no model is bound.
            if (wrapperJavaLangObjectNull) {



                // Reads the model's surname field at the moment of the change.
                wrapperContactSurname = wrapper.getContactSurname();
                // wrapper.contactSurname != null
                wrapperContactSurnameJavaLangObjectNull = (wrapperContactSurname) != (null);
                if (wrapperContactSurnameJavaLangObjectNull) {




                    // A changed value ends in onChangeWrapperContactSurname setting 0x8 and the
                    // 0x6008 block calling setText on etQuotationSurname.
                    wrapperContactSurname.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back for etQuotationZip into contactZIP, registered under local id 12 (bit 0x1000).
     * The visibility flag is spelled contactZipHasValue and uses id 5 (bit 0x20); the two
     * spellings name different fields.
     */
    public InverseBindingListener etQuotationZipandroidTextAttrChanged = new InverseBindingListener() {
        // The zip text is stored as a String, so any leading zeros the user types are kept.
        @Override
        public void onChange() {
            // Inverse of wrapper.contactZIP.string
            //         is wrapper.contactZIP.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etQuotationZip);
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper.contactZIP
            androidx.databinding.ObservableField<java.lang.String> wrapperContactZIP = null;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
            // wrapper.contactZIP.set((java.lang.String) callbackArg_0)
            boolean wrapperContactZIPJavaLangObjectNull = false;
            // wrapper != null
            wrapperJavaLangObjectNull = (wrapper) != (null);
            // Without a wrapper, nothing is stored.
            if (wrapperJavaLangObjectNull) {



                // getContactZIP is the only getter here with an upper-case suffix; renaming it in
                // the model also means changing this listener and the 0x7000 block.
                wrapperContactZIP = wrapper.getContactZIP();
                // wrapper.contactZIP != null
                wrapperContactZIPJavaLangObjectNull = (wrapperContactZIP) != (null);
                if (wrapperContactZIPJavaLangObjectNull) {




                    // A changed value sets bit 0x1000, whose mask 0x7000 selects the block that
                    // refreshes etQuotationZip.
                    wrapperContactZIP.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Installed on rbDivers only in a pass with bit 0x4000, through
     * CompoundButtonBindingAdapter.setListeners. It fires for both checking and unchecking.
     */
    public InverseBindingListener rbDiversandroidCheckedAttrChanged = new InverseBindingListener() {
        // Inside a RadioGroup, choosing one button unchecks the previously chosen one, so two of
        // these three listeners fire. For example, choosing rbMr while rbMrs is checked calls
        // setContactFemale(false) and setContactMale(true).
        @Override
        public void onChange() {
            // Inverse of wrapper.contactDivers
            //         is wrapper.setContactDivers((boolean) callbackArg_0)
            boolean callbackArg_0 = rbDivers.isChecked();
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;



            // The null check is the only guard; there is no field object to check, because the
            // value goes through a plain setter.
            wrapperJavaLangObjectNull = (wrapper) != (null);
            if (wrapperJavaLangObjectNull) {



                // contactDivers is a plain property, not a registered observable field, so this
                // call sets no dirty bit. The radio state is read back from the model only when a
                // pass runs with bit 0x2000 or 0x4000.
                wrapper.setContactDivers(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for rbMr and setContactMale. The checked state comes from rbMr.isChecked() at
     * the time the listener runs.
     */
    public InverseBindingListener rbMrandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of wrapper.contactMale
            //         is wrapper.setContactMale((boolean) callbackArg_0)
            boolean callbackArg_0 = rbMr.isChecked();
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;



            // Without a wrapper, the check change is not recorded in any model.
            wrapperJavaLangObjectNull = (wrapper) != (null);
            if (wrapperJavaLangObjectNull) {



                // The boolean is passed as is; which button is exclusive is left to the RadioGroup
                // in the layout, not to this code.
                wrapper.setContactMale(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for rbMrs and setContactFemale.
     */
    public InverseBindingListener rbMrsandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of wrapper.contactFemale
            //         is wrapper.setContactFemale((boolean) callbackArg_0)
            boolean callbackArg_0 = rbMrs.isChecked();
            // localize variables for thread safety
            // wrapper != null
            boolean wrapperJavaLangObjectNull = false;
            // wrapper
            de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;



            // The null guard mirrors the other two radio listeners.
            wrapperJavaLangObjectNull = (wrapper) != (null);
            if (wrapperJavaLangObjectNull) {



                // Like the other gender setters, this marks nothing dirty, so views do not refresh
                // from this call alone.
                wrapper.setContactFemale(((boolean) (callbackArg_0)));
            }
        }
    };


    /**
     * Inflation entry point. mapBindings walks root and fills a 23-slot array, placing tagged
     * views by their binding slot and the sViewsWithIds views at slots 19 to 22, then passes the
     * array to the three-argument constructor.
     */
    public ViewQuotationLastStepBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the view type that the superclass constructor expects, in its parameter
     * order. Slot 0 is the root ScrollView, which is kept here as mboundView0.
     */
    public ViewQuotationLastStepBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable field registrations, local ids 0 to 12, used by
        // updateRegistration and onFieldChange. The superclass sizes its observer slots from this
        // count, so adding a registration means raising it.
        super(bindingComponent, root, 13
            , (android.widget.Button) bindings[17]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioGroup) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[22]
            );
        // Resets each view's tag to null once mapBindings has used it to locate the view, so the
        // layout's binding tags do not stay on the views.
        this.btnSubmitQuotation.setTag(null);
        this.deleteCity.setTag(null);
        this.deleteEmail.setTag(null);
        this.deleteFirstName.setTag(null);
        this.deletePhone.setTag(null);
        this.deleteSurname.setTag(null);
        this.deleteZip.setTag(null);
        this.etQuotationCity.setTag(null);
        this.etQuotationEmail.setTag(null);
        this.etQuotationFirstName.setTag(null);
        this.etQuotationPhone.setTag(null);
        this.etQuotationSurname.setTag(null);
        this.etQuotationZip.setTag(null);
        // The root is assigned here rather than in the superclass, because mboundView0 is declared
        // in this class.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.rbDivers.setTag(null);
        this.rbMr.setTag(null);
        this.rbMrs.setTag(null);
        this.tvCancel.setTag(null);
        this.tvImpressumAgbs.setTag(null);
        // Links this binding to its root view, so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x4000, a bit that every mask in
        // executeBindings includes. The first pass therefore binds every view and installs the
        // radio listeners.
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs, dropping any pending bits; this loses nothing, because 0x4000
     * already selects every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame lead to a single pass.
        requestRebind();
    }

    /**
     * This binding has no included child bindings, so pending work means exactly a nonzero
     * mDirtyFlags. The read takes the same lock that the writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wrapper may be null. The next pass then registers null for all 13 ids, which unregisters the
     * previous model's fields, and it clears listeners, texts and the disclaimer, leaves the
     * radios unchecked and disables the submit button.
     */
    @Override
    public void setWrapper(@Nullable de.norviza.android.moduleQuotation.QuotationStepModel Wrapper) {
        // Stored before the bit is set, so any pass triggered by the bit already sees the new
        // model.
        this.mWrapper = Wrapper;
        synchronized(this) {
            // Bit 0x2000 is part of every mask except the 0x4000-only one, so the whole
            // model-dependent section reruns.
            mDirtyFlags |= 0x2000L;
        }
        // Notifies observers of this binding object itself that its wrapper property changed; this
        // is separate from the view update.
        notifyPropertyChanged(BR.wrapper);
        super.requestRebind();
    }

    /**
     * Called with the local id that was given to updateRegistration. The switch maps id N to the
     * handler that sets bit 1<<N; for example, id 9 goes to onChangeWrapperContactCity, which sets
     * 0x200. Returning true asks the superclass to request a rebind, and an unknown id returns
     * false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The casts rely on the registration types in executeBindings. Ids 0, 1, 4, 5, 6,
                // 10 and 11 are Boolean fields, and ids 2, 3, 7, 8, 9 and 12 are String fields.
                return onChangeWrapperContactFirstNameHasValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeWrapperContactPhoneHasValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeWrapperContactEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeWrapperContactSurname((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeWrapperContactSurnameHasValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeWrapperContactZipHasValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeWrapperContactCityHasValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeWrapperContactFirstname((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeWrapperContactPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeWrapperContactCity((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeWrapperContactEmailHasValue((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeWrapperSubmitEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeWrapperContactZIP((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 reruns the 0x6001 block, which re-reads contactFirstNameHasValue and sets
     * deleteFirstName's visibility. Any fieldId other than BR._all returns false and schedules
     * nothing.
     */
    public final boolean onChangeWrapperContactFirstNameHasValue(androidx.databinding.ObservableField<java.lang.Boolean> WrapperContactFirstNameHasValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 selects the 0x6002 block, which sets deletePhone's visibility from
     * contactPhoneHasValue.
     */
    public final boolean onChangeWrapperContactPhoneHasValue(androidx.databinding.ObservableField<java.lang.Boolean> WrapperContactPhoneHasValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 makes the 0x6004 block re-read contactEmail and call setText on etQuotationEmail.
     */
    public final boolean onChangeWrapperContactEmail(androidx.databinding.ObservableField<java.lang.String> WrapperContactEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives the 0x6008 block for etQuotationSurname's text.
     */
    public final boolean onChangeWrapperContactSurname(androidx.databinding.ObservableField<java.lang.String> WrapperContactSurname, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 drives the 0x6010 block, which sets deleteSurname's visibility.
     */
    public final boolean onChangeWrapperContactSurnameHasValue(androidx.databinding.ObservableField<java.lang.Boolean> WrapperContactSurnameHasValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives the 0x6020 block, which sets deleteZip's visibility from contactZipHasValue.
     */
    public final boolean onChangeWrapperContactZipHasValue(androidx.databinding.ObservableField<java.lang.Boolean> WrapperContactZipHasValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 drives the 0x6040 block, which sets deleteCity's visibility.
     */
    public final boolean onChangeWrapperContactCityHasValue(androidx.databinding.ObservableField<java.lang.Boolean> WrapperContactCityHasValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the 0x6080 block for etQuotationFirstName's text.
     */
    public final boolean onChangeWrapperContactFirstname(androidx.databinding.ObservableField<java.lang.String> WrapperContactFirstname, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives the 0x6100 block for etQuotationPhone's text.
     */
    public final boolean onChangeWrapperContactPhone(androidx.databinding.ObservableField<java.lang.String> WrapperContactPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 drives the 0x6200 block for etQuotationCity's text.
     */
    public final boolean onChangeWrapperContactCity(androidx.databinding.ObservableField<java.lang.String> WrapperContactCity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 drives the 0x6400 block, which sets deleteEmail's visibility.
     */
    public final boolean onChangeWrapperContactEmailHasValue(androidx.databinding.ObservableField<java.lang.Boolean> WrapperContactEmailHasValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 drives the 0x6800 block, which re-reads submitEnabled and enables or disables
     * btnSubmitQuotation.
     */
    public final boolean onChangeWrapperSubmitEnabled(androidx.databinding.ObservableField<java.lang.Boolean> WrapperSubmitEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 is the highest field bit; the mask 0x7000 for etQuotationZip combines it with
     * 0x2000 and 0x4000.
     */
    public final boolean onChangeWrapperContactZIP(androidx.databinding.ObservableField<java.lang.String> WrapperContactZIP, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the scheduled rebind. It takes the dirty bits, reads the model values that the set
     * bits need while renewing the field registrations, and then applies them to the views. Each
     * block's mask is its field bit plus 0x2000 (new wrapper) and 0x4000 (full invalidate).
     */
    @Override
    public void executeBindings() {
        // Copies and clears under the lock, so a change that arrives during this pass sets a fresh
        // bit in mDirtyFlags and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mWrapper is read once, so every block in this pass works with the same model, even if
        // setWrapper runs meanwhile.
        de.norviza.android.moduleQuotation.QuotationStepModel wrapper = mWrapper;
        // These defaults (null, false, 0) are what the views receive when the wrapper is null,
        // since the reads below are skipped then.
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged wrapperOnSurnameTextChanged = null;
        android.view.View.OnClickListener wrapperOnSendClick = null;
        android.view.View.OnClickListener wrapperClearEmailInput = null;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged wrapperOnFirstNameTextChanged = null;
        java.lang.CharSequence wrapperDisclaimer = null;
        android.view.View.OnClickListener wrapperClearCityInput = null;
        android.view.View.OnClickListener wrapperClearPhoneInput = null;
        android.view.View.OnClickListener wrapperClearZipInput = null;
        boolean wrapperContactDivers = false;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged wrapperOnEmailTextChanged = null;
        boolean wrapperContactFemale = false;
        android.view.View.OnClickListener wrapperOnCancelClick = null;
        android.view.View.OnClickListener wrapperClearSurnameInput = null;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged wrapperOnPhoneTextChanged = null;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged wrapperOnZipTextChanged = null;
        android.view.View.OnClickListener wrapperClearFirstnameInput = null;
        boolean wrapperContactMale = false;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged wrapperOnCityTextChanged = null;
        // The default 0 equals View.VISIBLE, but each visibility setter below is guarded by the
        // same mask as the block that assigns its value, so the default is never applied.
        int wrapperContactFirstNameHasValueViewVISIBLEViewGONE = 0;
        int wrapperContactPhoneHasValueViewVISIBLEViewGONE = 0;
        int wrapperContactSurnameHasValueViewVISIBLEViewGONE = 0;
        int wrapperContactZipHasValueViewVISIBLEViewGONE = 0;
        int wrapperContactCityHasValueViewVISIBLEViewGONE = 0;
        int wrapperContactEmailHasValueViewVISIBLEViewGONE = 0;
        java.lang.String wrapperContactEmailGet = null;
        java.lang.String wrapperContactSurnameGet = null;
        java.lang.String wrapperContactFirstnameGet = null;
        java.lang.String wrapperContactPhoneGet = null;
        java.lang.String wrapperContactCityGet = null;
        java.lang.String wrapperContactZIPGet = null;
        boolean safeUnboxWrapperSubmitEnabledGet = false;

        // 0x7fff covers bits 0 to 14, the field bits plus 0x2000 and 0x4000; with none of them
        // set, no model value is read.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // For example, setWrapper leaves 0x2000 set, and 0x2000 & 0x6001 is nonzero, so this
            // block runs, as every other model block does.
            if ((dirtyFlags & 0x6001L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperContactFirstNameHasValue = null;

                    if (wrapper != null) {
                        // read wrapper.contactFirstNameHasValue
                        wrapperContactFirstNameHasValue = wrapper.getContactFirstNameHasValue();
                    }
                    // Moves registration slot 0 onto this field, or clears it for null, so later
                    // changes to the old model's field no longer reach this binding.
                    updateRegistration(0, wrapperContactFirstNameHasValue);


                    // read safeUnbox(wrapper.contactFirstNameHasValue.get())
                    boolean safeUnboxWrapperContactFirstNameHasValueGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperContactFirstNameHasValue != null ? wrapperContactFirstNameHasValue.get() : null);
                // Records which side of the visibility choice was taken, in the local copy only:
                // 0x40000 for VISIBLE and 0x20000 for GONE. mDirtyFlags is not touched.
                if((dirtyFlags & 0x6001L) != 0) {
                    if(safeUnboxWrapperContactFirstNameHasValueGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read wrapper.contactFirstNameHasValue ? View.VISIBLE : View.GONE
                    wrapperContactFirstNameHasValueViewVISIBLEViewGONE = ((safeUnboxWrapperContactFirstNameHasValueGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Phone flag; a null field or a null Boolean unboxes to false, which gives GONE for
            // deletePhone.
            if ((dirtyFlags & 0x6002L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperContactPhoneHasValue = null;

                    if (wrapper != null) {
                        // read wrapper.contactPhoneHasValue
                        wrapperContactPhoneHasValue = wrapper.getContactPhoneHasValue();
                    }
                    updateRegistration(1, wrapperContactPhoneHasValue);


                    // read safeUnbox(wrapper.contactPhoneHasValue.get())
                    boolean safeUnboxWrapperContactPhoneHasValueGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperContactPhoneHasValue != null ? wrapperContactPhoneHasValue.get() : null);
                // The recorded bits are 0x100000 for VISIBLE and 0x80000 for GONE.
                if((dirtyFlags & 0x6002L) != 0) {
                    if(safeUnboxWrapperContactPhoneHasValueGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read wrapper.contactPhoneHasValue ? View.VISIBLE : View.GONE
                    wrapperContactPhoneHasValueViewVISIBLEViewGONE = ((safeUnboxWrapperContactPhoneHasValueGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Only 0x2000 or 0x4000 select this block. Method references and the plain gender and
            // disclaimer getters are therefore refreshed only when the wrapper is set or
            // everything is invalidated, not when a model field changes.
            if ((dirtyFlags & 0x6000L) != 0) {

                    // With a null wrapper, every listener local stays null, so the views below
                    // have their listeners removed.
                    if (wrapper != null) {
                        // read wrapper::onSurnameTextChanged
                        wrapperOnSurnameTextChanged = (((mWrapperOnSurnameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mWrapperOnSurnameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl()) : mWrapperOnSurnameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(wrapper));
                        // read wrapper::onSendClick
                        wrapperOnSendClick = (((mWrapperOnSendClickAndroidViewViewOnClickListener == null) ? (mWrapperOnSendClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mWrapperOnSendClickAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper::clearEmailInput
                        wrapperClearEmailInput = (((mWrapperClearEmailInputAndroidViewViewOnClickListener == null) ? (mWrapperClearEmailInputAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mWrapperClearEmailInputAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper::onFirstNameTextChanged
                        wrapperOnFirstNameTextChanged = (((mWrapperOnFirstNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mWrapperOnFirstNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl1()) : mWrapperOnFirstNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(wrapper));
                        // read wrapper.disclaimer()
                        wrapperDisclaimer = wrapper.disclaimer();
                        // read wrapper::clearCityInput
                        wrapperClearCityInput = (((mWrapperClearCityInputAndroidViewViewOnClickListener == null) ? (mWrapperClearCityInputAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mWrapperClearCityInputAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper::clearPhoneInput
                        wrapperClearPhoneInput = (((mWrapperClearPhoneInputAndroidViewViewOnClickListener == null) ? (mWrapperClearPhoneInputAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mWrapperClearPhoneInputAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper::clearZipInput
                        wrapperClearZipInput = (((mWrapperClearZipInputAndroidViewViewOnClickListener == null) ? (mWrapperClearZipInputAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mWrapperClearZipInputAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper.contactDivers
                        wrapperContactDivers = wrapper.getContactDivers();
                        // read wrapper::onEmailTextChanged
                        wrapperOnEmailTextChanged = (((mWrapperOnEmailTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mWrapperOnEmailTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl2()) : mWrapperOnEmailTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(wrapper));
                        // read wrapper.contactFemale
                        wrapperContactFemale = wrapper.getContactFemale();
                        // read wrapper::onCancelClick
                        wrapperOnCancelClick = (((mWrapperOnCancelClickAndroidViewViewOnClickListener == null) ? (mWrapperOnCancelClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mWrapperOnCancelClickAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper::clearSurnameInput
                        wrapperClearSurnameInput = (((mWrapperClearSurnameInputAndroidViewViewOnClickListener == null) ? (mWrapperClearSurnameInputAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mWrapperClearSurnameInputAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper::onPhoneTextChanged
                        wrapperOnPhoneTextChanged = (((mWrapperOnPhoneTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mWrapperOnPhoneTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl3()) : mWrapperOnPhoneTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(wrapper));
                        // read wrapper::onZipTextChanged
                        wrapperOnZipTextChanged = (((mWrapperOnZipTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mWrapperOnZipTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl4()) : mWrapperOnZipTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(wrapper));
                        // read wrapper::clearFirstnameInput
                        wrapperClearFirstnameInput = (((mWrapperClearFirstnameInputAndroidViewViewOnClickListener == null) ? (mWrapperClearFirstnameInputAndroidViewViewOnClickListener = new OnClickListenerImpl7()) : mWrapperClearFirstnameInputAndroidViewViewOnClickListener).setValue(wrapper));
                        // read wrapper.contactMale
                        wrapperContactMale = wrapper.getContactMale();
                        // read wrapper::onCityTextChanged
                        wrapperOnCityTextChanged = (((mWrapperOnCityTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mWrapperOnCityTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl5()) : mWrapperOnCityTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(wrapper));
                    }
            }
            // The email field is registered under id 2. Its get() may return null, and setText
            // then receives null.
            if ((dirtyFlags & 0x6004L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> wrapperContactEmail = null;

                    if (wrapper != null) {
                        // read wrapper.contactEmail
                        wrapperContactEmail = wrapper.getContactEmail();
                    }
                    updateRegistration(2, wrapperContactEmail);


                    // Reading through the field that was just registered makes the text shown
                    // match the field this binding now observes.
                    if (wrapperContactEmail != null) {
                        // read wrapper.contactEmail.get()
                        wrapperContactEmailGet = wrapperContactEmail.get();
                    }
            }
            // The surname text is registered under id 3, and its value feeds etQuotationSurname.
            if ((dirtyFlags & 0x6008L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> wrapperContactSurname = null;

                    if (wrapper != null) {
                        // read wrapper.contactSurname
                        wrapperContactSurname = wrapper.getContactSurname();
                    }
                    updateRegistration(3, wrapperContactSurname);


                    if (wrapperContactSurname != null) {
                        // read wrapper.contactSurname.get()
                        wrapperContactSurnameGet = wrapperContactSurname.get();
                    }
            }
            // The surname flag is registered under id 4; the recorded bits are 0x10000 for VISIBLE
            // and 0x8000 for GONE.
            if ((dirtyFlags & 0x6010L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperContactSurnameHasValue = null;

                    if (wrapper != null) {
                        // read wrapper.contactSurnameHasValue
                        wrapperContactSurnameHasValue = wrapper.getContactSurnameHasValue();
                    }
                    updateRegistration(4, wrapperContactSurnameHasValue);


                    // read safeUnbox(wrapper.contactSurnameHasValue.get())
                    boolean safeUnboxWrapperContactSurnameHasValueGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperContactSurnameHasValue != null ? wrapperContactSurnameHasValue.get() : null);
                if((dirtyFlags & 0x6010L) != 0) {
                    if(safeUnboxWrapperContactSurnameHasValueGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read wrapper.contactSurnameHasValue ? View.VISIBLE : View.GONE
                    wrapperContactSurnameHasValueViewVISIBLEViewGONE = ((safeUnboxWrapperContactSurnameHasValueGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The zip flag is registered under id 5; the recorded bits are 0x1000000 for VISIBLE
            // and 0x800000 for GONE.
            if ((dirtyFlags & 0x6020L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperContactZipHasValue = null;

                    if (wrapper != null) {
                        // read wrapper.contactZipHasValue
                        wrapperContactZipHasValue = wrapper.getContactZipHasValue();
                    }
                    updateRegistration(5, wrapperContactZipHasValue);


                    // read safeUnbox(wrapper.contactZipHasValue.get())
                    boolean safeUnboxWrapperContactZipHasValueGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperContactZipHasValue != null ? wrapperContactZipHasValue.get() : null);
                if((dirtyFlags & 0x6020L) != 0) {
                    if(safeUnboxWrapperContactZipHasValueGet) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read wrapper.contactZipHasValue ? View.VISIBLE : View.GONE
                    wrapperContactZipHasValueViewVISIBLEViewGONE = ((safeUnboxWrapperContactZipHasValueGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The city flag is registered under id 6; the recorded bits are 0x400000 for VISIBLE
            // and 0x200000 for GONE.
            if ((dirtyFlags & 0x6040L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperContactCityHasValue = null;

                    if (wrapper != null) {
                        // read wrapper.contactCityHasValue
                        wrapperContactCityHasValue = wrapper.getContactCityHasValue();
                    }
                    updateRegistration(6, wrapperContactCityHasValue);


                    // read safeUnbox(wrapper.contactCityHasValue.get())
                    boolean safeUnboxWrapperContactCityHasValueGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperContactCityHasValue != null ? wrapperContactCityHasValue.get() : null);
                if((dirtyFlags & 0x6040L) != 0) {
                    if(safeUnboxWrapperContactCityHasValueGet) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read wrapper.contactCityHasValue ? View.VISIBLE : View.GONE
                    wrapperContactCityHasValueViewVISIBLEViewGONE = ((safeUnboxWrapperContactCityHasValueGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The first-name text is registered under id 7.
            if ((dirtyFlags & 0x6080L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> wrapperContactFirstname = null;

                    if (wrapper != null) {
                        // read wrapper.contactFirstname
                        wrapperContactFirstname = wrapper.getContactFirstname();
                    }
                    updateRegistration(7, wrapperContactFirstname);


                    if (wrapperContactFirstname != null) {
                        // read wrapper.contactFirstname.get()
                        wrapperContactFirstnameGet = wrapperContactFirstname.get();
                    }
            }
            // The phone text is registered under id 8.
            if ((dirtyFlags & 0x6100L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> wrapperContactPhone = null;

                    if (wrapper != null) {
                        // read wrapper.contactPhone
                        wrapperContactPhone = wrapper.getContactPhone();
                    }
                    updateRegistration(8, wrapperContactPhone);


                    if (wrapperContactPhone != null) {
                        // read wrapper.contactPhone.get()
                        wrapperContactPhoneGet = wrapperContactPhone.get();
                    }
            }
            // The city text is registered under id 9.
            if ((dirtyFlags & 0x6200L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> wrapperContactCity = null;

                    if (wrapper != null) {
                        // read wrapper.contactCity
                        wrapperContactCity = wrapper.getContactCity();
                    }
                    updateRegistration(9, wrapperContactCity);


                    if (wrapperContactCity != null) {
                        // read wrapper.contactCity.get()
                        wrapperContactCityGet = wrapperContactCity.get();
                    }
            }
            // The email flag is registered under id 10; the recorded bits are 0x4000000 for
            // VISIBLE and 0x2000000 for GONE.
            if ((dirtyFlags & 0x6400L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperContactEmailHasValue = null;

                    if (wrapper != null) {
                        // read wrapper.contactEmailHasValue
                        wrapperContactEmailHasValue = wrapper.getContactEmailHasValue();
                    }
                    updateRegistration(10, wrapperContactEmailHasValue);


                    // read safeUnbox(wrapper.contactEmailHasValue.get())
                    boolean safeUnboxWrapperContactEmailHasValueGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperContactEmailHasValue != null ? wrapperContactEmailHasValue.get() : null);
                if((dirtyFlags & 0x6400L) != 0) {
                    if(safeUnboxWrapperContactEmailHasValueGet) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }


                    // read wrapper.contactEmailHasValue ? View.VISIBLE : View.GONE
                    wrapperContactEmailHasValueViewVISIBLEViewGONE = ((safeUnboxWrapperContactEmailHasValueGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // submitEnabled is reached through isSubmitEnabled and registered under id 11; a null
            // field or a null value unboxes to false.
            if ((dirtyFlags & 0x6800L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> wrapperSubmitEnabled = null;

                    if (wrapper != null) {
                        // read wrapper.submitEnabled
                        wrapperSubmitEnabled = wrapper.isSubmitEnabled();
                    }
                    updateRegistration(11, wrapperSubmitEnabled);


                    // read safeUnbox(wrapper.submitEnabled.get())
                    safeUnboxWrapperSubmitEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(wrapperSubmitEnabled != null ? wrapperSubmitEnabled.get() : null);
            }
            // The zip text is registered under id 12, with mask 0x7000.
            if ((dirtyFlags & 0x7000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> wrapperContactZIP = null;

                    if (wrapper != null) {
                        // read wrapper.contactZIP
                        wrapperContactZIP = wrapper.getContactZIP();
                    }
                    updateRegistration(12, wrapperContactZIP);


                    if (wrapperContactZIP != null) {
                        // read wrapper.contactZIP.get()
                        wrapperContactZIPGet = wrapperContactZIP.get();
                    }
            }
        }
        // Enabled state follows submitEnabled; a disabled button delivers no clicks to
        // onSendClick.
        if ((dirtyFlags & 0x6800L) != 0) {

            this.btnSubmitQuotation.setEnabled(safeUnboxWrapperSubmitEnabledGet);
        }
        // Listeners are reassigned as a group whenever the wrapper changes, which points them at
        // the cached adapters or removes them when the wrapper is null.
        if ((dirtyFlags & 0x6000L) != 0) {

            this.btnSubmitQuotation.setOnClickListener(wrapperOnSendClick);
            this.deleteCity.setOnClickListener(wrapperClearCityInput);
            this.deleteEmail.setOnClickListener(wrapperClearEmailInput);
            this.deleteFirstName.setOnClickListener(wrapperClearFirstnameInput);
            this.deletePhone.setOnClickListener(wrapperClearPhoneInput);
            this.deleteSurname.setOnClickListener(wrapperClearSurnameInput);
            this.deleteZip.setOnClickListener(wrapperClearZipInput);
            // Passing null for the before and after callbacks keeps only the on-change adapter and
            // the inverse listener on the watcher. The first keystroke runs the wrapper callback
            // and the write-back to the model from the same watcher.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etQuotationCity, null, wrapperOnCityTextChanged, null, etQuotationCityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etQuotationEmail, null, wrapperOnEmailTextChanged, null, etQuotationEmailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etQuotationFirstName, null, wrapperOnFirstNameTextChanged, null, etQuotationFirstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etQuotationPhone, null, wrapperOnPhoneTextChanged, null, etQuotationPhoneandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etQuotationSurname, null, wrapperOnSurnameTextChanged, null, etQuotationSurnameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etQuotationZip, null, wrapperOnZipTextChanged, null, etQuotationZipandroidTextAttrChanged);
            // The radios are set from the model's plain getters; the check listeners installed
            // below write later user choices back.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbDivers, wrapperContactDivers);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbMr, wrapperContactMale);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbMrs, wrapperContactFemale);
            this.tvCancel.setOnClickListener(wrapperOnCancelClick);
            // The disclaimer is a CharSequence, so any spans that wrapper.disclaimer() returns are
            // kept on tvImpressumAgbs.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvImpressumAgbs, wrapperDisclaimer);
        }
        // Visibility values come from the matching HasValue blocks above, in the same pass.
        if ((dirtyFlags & 0x6040L) != 0) {

            this.deleteCity.setVisibility(wrapperContactCityHasValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            this.deleteEmail.setVisibility(wrapperContactEmailHasValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            this.deleteFirstName.setVisibility(wrapperContactFirstNameHasValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            this.deletePhone.setVisibility(wrapperContactPhoneHasValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            this.deleteSurname.setVisibility(wrapperContactSurnameHasValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            this.deleteZip.setVisibility(wrapperContactZipHasValueViewVISIBLEViewGONE);
        }
        // The adapter leaves the EditText alone when the new text equals what it shows, so echoing
        // the user's own typing back does not reset the cursor.
        if ((dirtyFlags & 0x6200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etQuotationCity, wrapperContactCityGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etQuotationEmail, wrapperContactEmailGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etQuotationFirstName, wrapperContactFirstnameGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etQuotationPhone, wrapperContactPhoneGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etQuotationSurname, wrapperContactSurnameGet);
        }
        // Zip text uses mask 0x7000 because its field bit is 0x1000.
        if ((dirtyFlags & 0x7000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etQuotationZip, wrapperContactZIPGet);
        }
        // Only a full invalidate installs the radio check listeners. They read mWrapper when they
        // fire, so they need no reinstalling when the wrapper changes.
        if ((dirtyFlags & 0x4000L) != 0) {

            // A null plain OnCheckedChangeListener leaves only the inverse listener that writes
            // contactDivers.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbDivers, (android.widget.CompoundButton.OnCheckedChangeListener)null, rbDiversandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbMr, (android.widget.CompoundButton.OnCheckedChangeListener)null, rbMrandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbMrs, (android.widget.CompoundButton.OnCheckedChangeListener)null, rbMrsandroidCheckedAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        /**
         * Target of the click; in the shown code setValue is called only with a non-null wrapper,
         * so value is set before a view first receives this instance.
         */
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        /**
         * Returns null for a null value, so a view would get no listener rather than one that
         * dereferences null.
         */
        public OnClickListenerImpl5 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onCancelClick; this instance is installed on tvCancel.
            this.value.onCancelClick(arg0); 
        }
    }
    /**
     * Forwards clicks from deleteCity to clearCityInput.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl2 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearCityInput(arg0); 
        }
    }
    /**
     * Forwards clicks from deleteEmail to clearEmailInput.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl1 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearEmailInput(arg0); 
        }
    }
    /**
     * Forwards clicks from deleteFirstName to clearFirstnameInput.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl7 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearFirstnameInput(arg0); 
        }
    }
    /**
     * Forwards clicks from deletePhone to clearPhoneInput.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl3 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearPhoneInput(arg0); 
        }
    }
    /**
     * Forwards clicks from deleteSurname to clearSurnameInput.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl6 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearSurnameInput(arg0); 
        }
    }
    /**
     * Forwards clicks from deleteZip to clearZipInput.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl4 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearZipInput(arg0); 
        }
    }
    /**
     * Forwards etQuotationCity text changes to onCityTextChanged.
     */
    public static class OnTextChangedImpl5 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnTextChangedImpl5 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // The arguments follow TextWatcher.onTextChanged: the text, the start index, the count
            // of replaced characters and the count of new characters. For example, typing one
            // character at the end of "Ber" gives (Berl, 3, 0, 1).
            this.value.onCityTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Forwards etQuotationEmail text changes to onEmailTextChanged.
     */
    public static class OnTextChangedImpl2 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnTextChangedImpl2 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onEmailTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Forwards etQuotationFirstName text changes to onFirstNameTextChanged.
     */
    public static class OnTextChangedImpl1 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnTextChangedImpl1 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onFirstNameTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Forwards etQuotationPhone text changes to onPhoneTextChanged.
     */
    public static class OnTextChangedImpl3 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnTextChangedImpl3 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onPhoneTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Forwards clicks from btnSubmitQuotation to onSendClick; the clicks arrive only while
     * submitEnabled kept the button enabled.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnClickListenerImpl setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSendClick(arg0); 
        }
    }
    /**
     * Forwards etQuotationSurname text changes to onSurnameTextChanged, despite having no numeric
     * suffix.
     */
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnTextChangedImpl setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onSurnameTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Forwards etQuotationZip text changes to onZipTextChanged.
     */
    public static class OnTextChangedImpl4 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        public de.norviza.android.moduleQuotation.QuotationStepModel value;
        public OnTextChangedImpl4 setValue(de.norviza.android.moduleQuotation.QuotationStepModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Runs in the same watcher call that then lets the zip inverse listener store the text
            // in contactZIP.
            this.value.onZipTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): wrapper.contactFirstNameHasValue
        flag 1 (0x2L): wrapper.contactPhoneHasValue
        flag 2 (0x4L): wrapper.contactEmail
        flag 3 (0x8L): wrapper.contactSurname
        flag 4 (0x10L): wrapper.contactSurnameHasValue
        flag 5 (0x20L): wrapper.contactZipHasValue
        flag 6 (0x40L): wrapper.contactCityHasValue
        flag 7 (0x80L): wrapper.contactFirstname
        flag 8 (0x100L): wrapper.contactPhone
        flag 9 (0x200L): wrapper.contactCity
        flag 10 (0x400L): wrapper.contactEmailHasValue
        flag 11 (0x800L): wrapper.submitEnabled
        flag 12 (0x1000L): wrapper.contactZIP
        flag 13 (0x2000L): wrapper
        flag 14 (0x4000L): null
        flag 15 (0x8000L): !wrapper.contactSurnameHasValue
        flag 16 (0x10000L): wrapper.contactSurnameHasValue ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): !wrapper.contactFirstNameHasValue
        flag 18 (0x40000L): wrapper.contactFirstNameHasValue ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): !wrapper.contactPhoneHasValue
        flag 20 (0x100000L): wrapper.contactPhoneHasValue ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): !wrapper.contactCityHasValue
        flag 22 (0x400000L): wrapper.contactCityHasValue ? View.VISIBLE : View.GONE
        flag 23 (0x800000L): !wrapper.contactZipHasValue
        flag 24 (0x1000000L): wrapper.contactZipHasValue ? View.VISIBLE : View.GONE
        flag 25 (0x2000000L): !wrapper.contactEmailHasValue
        flag 26 (0x4000000L): wrapper.contactEmailHasValue ? View.VISIBLE : View.GONE
    flag mapping end*/
}
