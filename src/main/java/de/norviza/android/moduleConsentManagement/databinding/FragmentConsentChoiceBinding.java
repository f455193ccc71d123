/*
 * Exposes the views of the fragment_consent_choice layout as final fields, with static inflate
 * methods that create the layout and its binding together. The constructor only stores the views
 * it is given; the concrete subclass decides which view goes into which field.
 */
package de.norviza.android.moduleConsentManagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.R;

public abstract class FragmentConsentChoiceBinding extends ViewDataBinding {
  public final ImageView ivHeader;

  public final LinearLayout llConsentGroups;

  public final View sep1;

  public final TextView tvAcceptAll;

  public final TextView tvContinueWithSelection;

  public final TextView tvIntro;

  /**
   * Arguments follow field-name order rather than layout order; _localFieldCount is passed
   * straight to ViewDataBinding, and the subclass passes 0.
   */
  public FragmentConsentChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHeader, LinearLayout llConsentGroups, View sep1, TextView tvAcceptAll,
      TextView tvContinueWithSelection, TextView tvIntro) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHeader = ivHeader;
    this.llConsentGroups = llConsentGroups;
    this.sep1 = sep1;
    this.tvAcceptAll = tvAcceptAll;
    this.tvContinueWithSelection = tvContinueWithSelection;
    this.tvIntro = tvIntro;
  }

  /**
   * Inflates with no parent and without attaching, using the default binding component, so the
   * caller must add the returned root to a container.
   */
  public static FragmentConsentChoiceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConsentChoiceBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<FragmentConsentChoiceBinding>inflateInternal(inflater, R.layout.fragment_consent_choice, null, false, component);
  }
}
