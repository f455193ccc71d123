/*
 * Exposes the three views of the view_consent_item layout as final fields, with inflate methods
 * that create the layout and its binding together.
 */
package de.norviza.android.moduleConsentManagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.R;

public abstract class ViewConsentItemBinding extends ViewDataBinding {
  public final View sep001;

  public final TextView tvConsentItemDescription;

  public final TextView tvConsentItemTitle;

  /**
   * Arguments follow field-name order: sep001, then the description, then the title.
   */
  public ViewConsentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View sep001, TextView tvConsentItemDescription, TextView tvConsentItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sep001 = sep001;
    this.tvConsentItemDescription = tvConsentItemDescription;
    this.tvConsentItemTitle = tvConsentItemTitle;
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout parameters are applied and
   * the caller must add the returned root to a container.
   */
  public static ViewConsentItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewConsentItemBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ViewConsentItemBinding>inflateInternal(inflater, R.layout.view_consent_item, null, false, component);
  }
}
