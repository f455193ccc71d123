/*
 * Gives typed access to the contact form of the last quotation step. It has six text inputs for
 * first name, surname, email, phone, zip and city, each paired with a delete image. It also has a
 * gender RadioGroup with three buttons, several labels, a cancel text and a submit button. One
 * bindable QuotationStepModel is held in mWrapper; getWrapper reads it, while setWrapper is
 * abstract, so the concrete binding decides how a new model is applied. The inflate methods build
 * the binding from view_quotation_last_step without a parent.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.QuotationStepModel;
import de.norviza.android.moduleQuotation.R;

public abstract class ViewQuotationLastStepBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSubmitQuotation;

  @NonNull
  public final ImageView deleteCity;

  @NonNull
  public final ImageView deleteEmail;

  @NonNull
  public final ImageView deleteFirstName;

  @NonNull
  public final ImageView deletePhone;

  @NonNull
  public final ImageView deleteSurname;

  @NonNull
  public final ImageView deleteZip;

  @NonNull
  public final EditText etQuotationCity;

  @NonNull
  public final EditText etQuotationEmail;

  @NonNull
  public final EditText etQuotationFirstName;

  @NonNull
  public final EditText etQuotationPhone;

  @NonNull
  public final EditText etQuotationSurname;

  @NonNull
  public final EditText etQuotationZip;

  @NonNull
  public final ConstraintLayout parentQuotationLastStepInput;

  @NonNull
  public final RadioButton rbDivers;

  @NonNull
  public final RadioButton rbMr;

  @NonNull
  public final RadioButton rbMrs;

  @NonNull
  public final RadioGroup rgGender;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContactData;

  @NonNull
  public final TextView tvImpressumAgbs;

  @NonNull
  public final TextView tvMandatory;

  @Bindable
  public QuotationStepModel mWrapper;

  /**
   * Each view is stored once in a final field, with no null checks. Since six EditTexts and six
   * ImageViews share types, passing them in the wrong order would compile but swap fields.
   */
  public ViewQuotationLastStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmitQuotation, ImageView deleteCity, ImageView deleteEmail,
      ImageView deleteFirstName, ImageView deletePhone, ImageView deleteSurname,
      ImageView deleteZip, EditText etQuotationCity, EditText etQuotationEmail,
      EditText etQuotationFirstName, EditText etQuotationPhone, EditText etQuotationSurname,
      EditText etQuotationZip, ConstraintLayout parentQuotationLastStepInput, RadioButton rbDivers,
      RadioButton rbMr, RadioButton rbMrs, RadioGroup rgGender, TextView tvCancel,
      TextView tvContactData, TextView tvImpressumAgbs, TextView tvMandatory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitQuotation = btnSubmitQuotation;
    this.deleteCity = deleteCity;
    this.deleteEmail = deleteEmail;
    this.deleteFirstName = deleteFirstName;
    this.deletePhone = deletePhone;
    this.deleteSurname = deleteSurname;
    this.deleteZip = deleteZip;
    this.etQuotationCity = etQuotationCity;
    this.etQuotationEmail = etQuotationEmail;
    this.etQuotationFirstName = etQuotationFirstName;
    this.etQuotationPhone = etQuotationPhone;
    this.etQuotationSurname = etQuotationSurname;
    this.etQuotationZip = etQuotationZip;
    this.parentQuotationLastStepInput = parentQuotationLastStepInput;
    this.rbDivers = rbDivers;
    this.rbMr = rbMr;
    this.rbMrs = rbMrs;
    this.rgGender = rgGender;
    this.tvCancel = tvCancel;
    this.tvContactData = tvContactData;
    this.tvImpressumAgbs = tvImpressumAgbs;
    this.tvMandatory = tvMandatory;
  }

  /**
   * Abstract here, so the subclass decides how a new or null model reaches the views.
   */
  public abstract void setWrapper(@Nullable QuotationStepModel wrapper);

  @Nullable
  public QuotationStepModel getWrapper() {
    return mWrapper;
  }

  @NonNull
  public static ViewQuotationLastStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which stays null unless the app registered one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewQuotationLastStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must add the returned root to a container
    // itself.
    return ViewDataBinding.<ViewQuotationLastStepBinding>inflateInternal(inflater, R.layout.view_quotation_last_step, null, false, component);
  }
}
