/*
 * Gives typed access to one question step: question and subline texts, four input fields for date,
 * date span, multi-line and single-line text, and a ListView, all inside a LinearLayout. Like the
 * last step, it carries a bindable QuotationStepModel in mWrapper. The model is read through
 * getWrapper and set through the abstract setWrapper. Inflation uses view_quotation_step with no
 * parent.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.QuotationStepModel;
import de.norviza.android.moduleQuotation.R;

public abstract class ViewQuotationStepBinding extends ViewDataBinding {
  @NonNull
  public final EditText etQuotationDatePicker;

  @NonNull
  public final EditText etQuotationDateSpanPicker;

  @NonNull
  public final EditText etQuotationInputMultiLine;

  @NonNull
  public final EditText etQuotationInputSingleLine;

  @NonNull
  public final ListView lvQuotationListInput;

  @NonNull
  public final LinearLayout parentQuotationInput;

  @NonNull
  public final TextView tvQuotationQuestion;

  @NonNull
  public final TextView tvQuotationQuestionSubline;

  /**
   * Starts null and is returned as is by getWrapper.
   */
  @Bindable
  public QuotationStepModel mWrapper;

  /**
   * Each view is stored once in a final field; a caller that passes views in the wrong order gets
   * mismatched fields, since the four EditTexts cannot be told apart by type.
   */
  public ViewQuotationStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etQuotationDatePicker, EditText etQuotationDateSpanPicker,
      EditText etQuotationInputMultiLine, EditText etQuotationInputSingleLine,
      ListView lvQuotationListInput, LinearLayout parentQuotationInput,
      TextView tvQuotationQuestion, TextView tvQuotationQuestionSubline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etQuotationDatePicker = etQuotationDatePicker;
    this.etQuotationDateSpanPicker = etQuotationDateSpanPicker;
    this.etQuotationInputMultiLine = etQuotationInputMultiLine;
    this.etQuotationInputSingleLine = etQuotationInputSingleLine;
    this.lvQuotationListInput = lvQuotationListInput;
    this.parentQuotationInput = parentQuotationInput;
    this.tvQuotationQuestion = tvQuotationQuestion;
    this.tvQuotationQuestionSubline = tvQuotationQuestionSubline;
  }

  public abstract void setWrapper(@Nullable QuotationStepModel wrapper);

  @Nullable
  public QuotationStepModel getWrapper() {
    return mWrapper;
  }

  @NonNull
  public static ViewQuotationStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewQuotationStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root carries no parent layout params until it is attached.
    return ViewDataBinding.<ViewQuotationStepBinding>inflateInternal(inflater, R.layout.view_quotation_step, null, false, component);
  }
}
