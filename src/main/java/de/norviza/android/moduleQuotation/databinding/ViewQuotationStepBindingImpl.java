/*
 * Binds a QuotationStepModel, held in mWrapper, to a quotation step layout made of a question and
 * subline TextView, four EditTexts (single-line, multi-line, date, date span) and a ListView of
 * choices. setWrapper, invalidateAll and onFieldChange only record what changed as bits in
 * mDirtyFlags and ask for a rebind. executeBindings then takes and clears those bits and writes
 * only the affected values into the views. Text typed into any of the four EditTexts flows back
 * through the inverse listeners into wrapper.setTextInput, and also reaches the model's
 * afterTextChanged through AfterTextChangedImpl. The methods here change mDirtyFlags only inside
 * synchronized(this) blocks.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.content.res.Resources;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.moduleQuotation.BR;
import de.norviza.android.moduleQuotation.ListSelectionAdapter;
import de.norviza.android.moduleQuotation.QuotationStepModel;

public class ViewQuotationStepBindingImpl extends ViewQuotationStepBinding {

    /**
     * Passed to ViewDataBinding.mapBindings in the two-argument constructor, together with
     * sViewsWithIds; both stay null.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    // listeners
    public AfterTextChangedImpl mWrapperAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged;
    /**
     * Inverse binding for the date picker: reads the field's current text and stores it in the
     * model. When no wrapper is set the text is dropped rather than stored.
     */
    public InverseBindingListener etQuotationDatePickerandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of wrapper.getTextInput(): wrapper.setTextInput(text)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etQuotationDatePicker);
            // Copies mWrapper into a local once, so the null check and the setTextInput call use
            // the same reference even if setWrapper runs in between.
            QuotationStepModel wrapper = mWrapper;
            if (wrapper != null) {
                wrapper.setTextInput(callbackArg_0);
            }
        }
    };
    /**
     * Same inverse path as the date picker, fed from the date span EditText.
     */
    public InverseBindingListener etQuotationDateSpanPickerandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of wrapper.getTextInput(): wrapper.setTextInput(text)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etQuotationDateSpanPicker);
            QuotationStepModel wrapper = mWrapper;
            if (wrapper != null) {
                wrapper.setTextInput(callbackArg_0);
            }
        }
    };
    /**
     * Same inverse path, fed from the multi-line EditText.
     */
    public InverseBindingListener etQuotationInputMultiLineandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of wrapper.getTextInput(): wrapper.setTextInput(text)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etQuotationInputMultiLine);
            QuotationStepModel wrapper = mWrapper;
            if (wrapper != null) {
                wrapper.setTextInput(callbackArg_0);
            }
        }
    };
    /**
     * Same inverse path, fed from the single-line EditText.
     */
    public InverseBindingListener etQuotationInputSingleLineandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of wrapper.getTextInput(): wrapper.setTextInput(text)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etQuotationInputSingleLine);
            QuotationStepModel wrapper = mWrapper;
            if (wrapper != null) {
                wrapper.setTextInput(callbackArg_0);
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): wrapper.isDateSpanViewVisible()
        flag 1 (0x2L): wrapper.isTextMultiLineVisible()
        flag 2 (0x4L): wrapper.isTextSingleLineVisible()
        flag 3 (0x8L): wrapper.isListViewVisible()
        flag 4 (0x10L): wrapper.isDateViewVisible()
        flag 5 (0x20L): wrapper
        flag 6 (0x40L): end
    flag mapping end*/
    public long mDirtyFlags = -1L;

    /**
     * bindings holds the 8 mapped views: index 0 is the root LinearLayout, 1 and 2 the question
     * and subline TextViews, 3 to 6 the EditTexts and 7 the ListView. The 5 passed to super is the
     * number of observable slots, matching localFieldIds 0 to 4 in onFieldChange.
     */
    public ViewQuotationStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (EditText) bindings[5]
                , (EditText) bindings[6]
                , (EditText) bindings[4]
                , (EditText) bindings[3]
                , (ListView) bindings[7]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        // Clears the tags that mapBindings used to locate each view, now that every view is held
        // in a field.
        this.etQuotationDatePicker.setTag(null);
        this.etQuotationDateSpanPicker.setTag(null);
        this.etQuotationInputMultiLine.setTag(null);
        this.etQuotationInputSingleLine.setTag(null);
        this.lvQuotationListInput.setTag(null);
        this.parentQuotationInput.setTag(null);
        this.tvQuotationQuestion.setTag(null);
        this.tvQuotationQuestionSubline.setTag(null);
        // Ties the root view to this binding object.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes every view even before a
        // wrapper is set.
        invalidateAll();
    }

    /**
     * The 8 is the number of views expected in the bindings array, indices 0 to 7.
     */
    public ViewQuotationStepBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        // 0x40 is the end bit, and every mask tested in executeBindings includes it (0x7f, 0x70,
        // 0x68, 0x64, 0x62, 0x61, 0x60), so this single bit makes every block run once. Assigning
        // rather than OR-ing also drops any narrower bits that were pending.
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings rather than running it here, so several changes before the
        // next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only bits 0 to 6 are ever stored in the field; the higher branch bits live in
            // executeBindings' local copy.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setWrapper(QuotationStepModel Wrapper) {
        // The reference is stored before the dirty bit is set, so any rebind that sees bit 0x20
        // also reads the new model.
        this.mWrapper = Wrapper;
        synchronized (this) {
            // 0x20 is also part of every mask in executeBindings, so a new wrapper re-reads all
            // values and moves the five observable registrations onto the new model's fields.
            mDirtyFlags |= 0x20L;
        }
        // Tells anyone observing this binding's own wrapper property, such as two-way parents,
        // that it changed.
        notifyPropertyChanged(BR.wrapper);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 date span, 1
        // multi-line, 2 single-line, 3 list, 4 date. Returning true makes the framework request a
        // rebind; an unknown id returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeWrapperIsDateSpanViewVisible((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeWrapperTextMultiLineVisible((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeWrapperTextSingleLineVisible((ObservableField<Boolean>) object, fieldId);
            case 3:
                return onChangeWrapperListViewVisible((ObservableField<Boolean>) object, fieldId);
            case 4:
                return onChangeWrapperIsDateViewVisible((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeWrapperIsDateSpanViewVisible(ObservableField<Boolean> WrapperIsDateSpanViewVisible, int fieldId) {
        // ObservableField.set reports fieldId BR._all, so only that id counts. Example: setting
        // the date span field gives mDirtyFlags 0x1. In executeBindings 0x1 passes the 0x7f and
        // 0x61 tests but fails 0x60, 0x62, 0x64, 0x68 and 0x70, so only
        // etQuotationDateSpanPicker's visibility is rewritten.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 limits the next pass to the multi-line block and its setVisibility.
     */
    public final boolean onChangeWrapperTextMultiLineVisible(ObservableField<Boolean> WrapperTextMultiLineVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 limits the next pass to the single-line block and its setVisibility.
     */
    public final boolean onChangeWrapperTextSingleLineVisible(ObservableField<Boolean> WrapperTextSingleLineVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 limits the next pass to the list block and its setVisibility.
     */
    public final boolean onChangeWrapperListViewVisible(ObservableField<Boolean> WrapperListViewVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 limits the next pass to the date block and its setVisibility.
     */
    public final boolean onChangeWrapperIsDateViewVisible(ObservableField<Boolean> WrapperIsDateViewVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags in one locked step, so a change that arrives while views are
        // being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One local read, so every block in this pass works from the same model even if setWrapper
        // runs concurrently.
        QuotationStepModel wrapper = mWrapper;
        int wrapperSublineVisibility = 0;
        int wrapperTextMultiLineVisibility = 0;
        int wrapperListViewVisibility = 0;
        View.OnClickListener wrapperDateOnClickListener = null;
        String wrapperTextHint = null;
        String wrapperTextInput = null;
        ListSelectionAdapter wrapperChoiceAdapter = null;
        int wrapperDateSpanViewVisibility = 0;
        AfterTextChangedImpl wrapperAfterTextChanged = null;
        int wrapperDateViewVisibility = 0;
        int wrapperTextSingleLineVisibility = 0;

        // 0x7f covers all seven stored bits; with no bit set, no values are computed.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<Boolean> wrapperIsDateSpanViewVisible = null;
                if (wrapper != null) {
                    wrapperIsDateSpanViewVisible = wrapper.isDateSpanViewVisible();
                }
                // Re-points slot 0 at the current field, dropping the listener on any old one.
                // When wrapper is null it passes null, which leaves slot 0 observing nothing.
                updateRegistration(0, wrapperIsDateSpanViewVisible);
                // safeUnbox turns a null field or null value into false, so a missing model hides
                // the view with GONE.
                boolean dateSpanViewVisible = ViewDataBinding.safeUnbox(
                        wrapperIsDateSpanViewVisible != null ? wrapperIsDateSpanViewVisible.get() : null);
                dirtyFlags |= dateSpanViewVisible ? 0x400L : 0x200L;
                wrapperDateSpanViewVisibility = dateSpanViewVisible ? View.VISIBLE : View.GONE;
            }
            // Only a new wrapper or invalidateAll reaches this block. The plain getters here,
            // including isSublineVisible, are therefore read once per wrapper, and later changes
            // inside the model do not show until setWrapper or invalidateAll is called again.
            if ((dirtyFlags & 0x60L) != 0) {
                boolean wrapperSublineVisible = false;
                if (wrapper != null) {
                    if (mWrapperAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged == null) {
                        mWrapperAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = new AfterTextChangedImpl();
                    }
                    // Inside this branch wrapper is non-null, so setValue returns the cached
                    // instance. With no wrapper, wrapperAfterTextChanged stays null and no model
                    // callback is installed.
                    wrapperAfterTextChanged = mWrapperAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged.setValue(wrapper);
                    wrapperSublineVisible = wrapper.isSublineVisible();
                    wrapperDateOnClickListener = wrapper.getDateOnClickListener();
                    wrapperTextHint = wrapper.getTextHint();
                    wrapperTextInput = wrapper.getTextInput();
                    wrapperChoiceAdapter = wrapper.getChoiceAdapter();
                }
                dirtyFlags |= wrapperSublineVisible ? 0x1000L : 0x800L;
                wrapperSublineVisibility = wrapperSublineVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<Boolean> wrapperTextMultiLineVisible = null;
                if (wrapper != null) {
                    wrapperTextMultiLineVisible = wrapper.isTextMultiLineVisible();
                }
                // Slot 1 follows the multi-line flag of the current model, with the same null
                // handling as slot 0.
                updateRegistration(1, wrapperTextMultiLineVisible);
                boolean textMultiLineVisible = ViewDataBinding.safeUnbox(
                        wrapperTextMultiLineVisible != null ? wrapperTextMultiLineVisible.get() : null);
                dirtyFlags |= textMultiLineVisible ? 0x4000L : 0x2000L;
                wrapperTextMultiLineVisibility = textMultiLineVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField<Boolean> wrapperTextSingleLineVisible = null;
                if (wrapper != null) {
                    wrapperTextSingleLineVisible = wrapper.isTextSingleLineVisible();
                }
                // Slot 2 follows the single-line flag of the current model.
                updateRegistration(2, wrapperTextSingleLineVisible);
                boolean textSingleLineVisible = ViewDataBinding.safeUnbox(
                        wrapperTextSingleLineVisible != null ? wrapperTextSingleLineVisible.get() : null);
                dirtyFlags |= textSingleLineVisible ? 0x10000L : 0x8000L;
                wrapperTextSingleLineVisibility = textSingleLineVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableField<Boolean> wrapperListViewVisible = null;
                if (wrapper != null) {
                    wrapperListViewVisible = wrapper.isListViewVisible();
                }
                // Slot 3 follows the list flag of the current model.
                updateRegistration(3, wrapperListViewVisible);
                boolean listViewVisible = ViewDataBinding.safeUnbox(
                        wrapperListViewVisible != null ? wrapperListViewVisible.get() : null);
                dirtyFlags |= listViewVisible ? 0x100L : 0x80L;
                wrapperListViewVisibility = listViewVisible ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                ObservableField<Boolean> wrapperIsDateViewVisible = null;
                if (wrapper != null) {
                    wrapperIsDateViewVisible = wrapper.isDateViewVisible();
                }
                // Slot 4 follows the date flag of the current model.
                updateRegistration(4, wrapperIsDateViewVisible);
                boolean dateViewVisible = ViewDataBinding.safeUnbox(
                        wrapperIsDateViewVisible != null ? wrapperIsDateViewVisible.get() : null);
                dirtyFlags |= dateViewVisible ? 0x40000L : 0x20000L;
                wrapperDateViewVisibility = dateViewVisible ? View.VISIBLE : View.GONE;
            }
        }

        String wrapperSublineResources = null;
        String wrapperQuestionTextResources = null;
        if ((dirtyFlags & 0x60L) != 0) {
            // The model builds both strings from the root view's Resources. Without a wrapper both
            // stay null, which clears the two TextViews below.
            Resources rootResources = getRoot().getContext().getResources();
            if (wrapper != null) {
                wrapperSublineResources = wrapper.getSubline(rootResources);
                wrapperQuestionTextResources = wrapper.getQuestionText(rootResources);
            }
        }

        if ((dirtyFlags & 0x70L) != 0) {
            // Reached on the date flag (0x10) as well as on a wrapper change or full invalidate.
            this.etQuotationDatePicker.setVisibility(wrapperDateViewVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // A null listener, from a missing wrapper, removes any previous click handler.
            this.etQuotationDatePicker.setOnClickListener(wrapperDateOnClickListener);
            // TextViewBindingAdapter.setText skips the write when the text is unchanged. That
            // keeps the cursor in place and avoids feeding the inverse listener back into
            // setTextInput.
            TextViewBindingAdapter.setText(this.etQuotationDatePicker, wrapperTextInput);
            this.etQuotationDatePicker.setHint(wrapperTextHint);
            // Replaces the watcher this adapter installed earlier. After each edit it calls the
            // model's afterTextChanged, if one was set, and the inverse listener that stores the
            // text.
            TextViewBindingAdapter.setTextWatcher(this.etQuotationDatePicker, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, wrapperAfterTextChanged, etQuotationDatePickerandroidTextAttrChanged);
            this.etQuotationDateSpanPicker.setOnClickListener(wrapperDateOnClickListener);
            TextViewBindingAdapter.setText(this.etQuotationDateSpanPicker, wrapperTextInput);
            this.etQuotationDateSpanPicker.setHint(wrapperTextHint);
            TextViewBindingAdapter.setTextWatcher(this.etQuotationDateSpanPicker, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, wrapperAfterTextChanged, etQuotationDateSpanPickerandroidTextAttrChanged);
            // The same wrapperTextInput and hint go into all four EditTexts, so whichever one is
            // visible shows the model's current text.
            TextViewBindingAdapter.setText(this.etQuotationInputMultiLine, wrapperTextInput);
            this.etQuotationInputMultiLine.setHint(wrapperTextHint);
            TextViewBindingAdapter.setTextWatcher(this.etQuotationInputMultiLine, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, wrapperAfterTextChanged, etQuotationInputMultiLineandroidTextAttrChanged);
            TextViewBindingAdapter.setText(this.etQuotationInputSingleLine, wrapperTextInput);
            this.etQuotationInputSingleLine.setHint(wrapperTextHint);
            TextViewBindingAdapter.setTextWatcher(this.etQuotationInputSingleLine, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, wrapperAfterTextChanged, etQuotationInputSingleLineandroidTextAttrChanged);
            // A null adapter, from a missing wrapper, empties the list.
            this.lvQuotationListInput.setAdapter(wrapperChoiceAdapter);
            TextViewBindingAdapter.setText(this.tvQuotationQuestion, wrapperQuestionTextResources);
            TextViewBindingAdapter.setText(this.tvQuotationQuestionSubline, wrapperSublineResources);
            // GONE unless the model reported the subline as visible when this wrapper was bound.
            this.tvQuotationQuestionSubline.setVisibility(wrapperSublineVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Reached on bit 0x1 alone, without touching the text or listeners above.
            this.etQuotationDateSpanPicker.setVisibility(wrapperDateSpanViewVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Reached on bit 0x2 alone.
            this.etQuotationInputMultiLine.setVisibility(wrapperTextMultiLineVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Reached on bit 0x4 alone.
            this.etQuotationInputSingleLine.setVisibility(wrapperTextSingleLineVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // Reached on bit 0x8 alone.
            this.lvQuotationListInput.setVisibility(wrapperListViewVisibility);
        }
    }

    /**
     * Adapter that forwards the afterTextChanged callback from the EditText watchers to the model
     * it currently holds.
     */
    public static class AfterTextChangedImpl implements TextViewBindingAdapter.AfterTextChanged {
        public QuotationStepModel value;

        public AfterTextChangedImpl setValue(QuotationStepModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass no callback at all instead of
            // one that points at nothing.
            return value == null ? null : this;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // executeBindings only calls setValue inside its wrapper != null branch, so an
            // instance it installs holds a model.
            this.value.afterTextChanged(s);
        }
    }
}
