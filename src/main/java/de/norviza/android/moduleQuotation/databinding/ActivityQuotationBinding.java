/*
 * Gives typed access to the views of the quotation activity layout. These are a toolbar with a
 * title, a service footer with label text, logo, privacy, terms and more-info texts, a separator
 * view and a ViewFlipper container. A subclass finds each view in the inflated layout and passes
 * it to the constructor, which stores it in a final field, so each field is set once per binding.
 * The inflate methods build the binding by inflating activity_quotation without a parent.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.R;

public abstract class ActivityQuotationBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSep;

  @NonNull
  public final ConstraintLayout clServicePrivacy;

  @NonNull
  public final Toolbar quotationToolbar;

  @NonNull
  public final ImageView serviceLabelLogo;

  @NonNull
  public final TextView serviceLabelText;

  @NonNull
  public final TextView serviceMoreInfo;

  @NonNull
  public final TextView servicePrivacy;

  @NonNull
  public final TextView serviceTou;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * A ViewFlipper shows one child at a time, so switching its displayed child changes which
   * content is visible.
   */
  @NonNull
  public final ViewFlipper vfQuotationContainer;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the view arguments are positional, so
   * callers must pass them in exactly this order.
   */
  public ActivityQuotationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSep, ConstraintLayout clServicePrivacy, Toolbar quotationToolbar,
      ImageView serviceLabelLogo, TextView serviceLabelText, TextView serviceMoreInfo,
      TextView servicePrivacy, TextView serviceTou, TextView toolbarTitle,
      ViewFlipper vfQuotationContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSep = bottomSep;
    this.clServicePrivacy = clServicePrivacy;
    this.quotationToolbar = quotationToolbar;
    this.serviceLabelLogo = serviceLabelLogo;
    this.serviceLabelText = serviceLabelText;
    this.serviceMoreInfo = serviceMoreInfo;
    this.servicePrivacy = servicePrivacy;
    this.serviceTou = serviceTou;
    this.toolbarTitle = toolbarTitle;
    this.vfQuotationContainer = vfQuotationContainer;
  }

  @NonNull
  public static ActivityQuotationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent, which stays null unless the app registered one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQuotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root gets no parent layout params until the
    // caller adds it to a container.
    return ViewDataBinding.<ActivityQuotationBinding>inflateInternal(inflater, R.layout.activity_quotation, null, false, component);
  }
}
