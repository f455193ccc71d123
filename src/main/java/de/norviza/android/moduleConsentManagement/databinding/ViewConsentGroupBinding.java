/*
 * Exposes the nine views of the view_consent_group layout as final fields, with inflate methods
 * that create the layout and its binding together. Unlike the fragment and item bindings, inflate
 * here takes a parent ViewGroup and an attach flag, so the parent's layout parameters apply to the
 * inflated group. The constructor stores the views it is given, and the subclass chooses which
 * view fills each field.
 */
package de.norviza.android.moduleConsentManagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleConsentManagement.R;

public abstract class ViewConsentGroupBinding extends ViewDataBinding {
  public final ImageView ivMoreInfoOpen;

  public final LinearLayout llConsentItems;

  public final View sep01;

  public final View sep02;

  public final View sep03;

  public final SwitchCompat swGroupSelected;

  public final TextView tvConsentGroupDescription;

  public final TextView tvConsentGroupTitle;

  public final TextView tvMoreInfoTitle;

  /**
   * Arguments follow alphabetical field-name order, not layout order, so the subclass has to pick
   * array slots out of sequence.
   */
  public ViewConsentGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMoreInfoOpen, LinearLayout llConsentItems, View sep01, View sep02, View sep03,
      SwitchCompat swGroupSelected, TextView tvConsentGroupDescription,
      TextView tvConsentGroupTitle, TextView tvMoreInfoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMoreInfoOpen = ivMoreInfoOpen;
    this.llConsentItems = llConsentItems;
    this.sep01 = sep01;
    this.sep02 = sep02;
    this.sep03 = sep03;
    this.swGroupSelected = swGroupSelected;
    this.tvConsentGroupDescription = tvConsentGroupDescription;
    this.tvConsentGroupTitle = tvConsentGroupTitle;
    this.tvMoreInfoTitle = tvMoreInfoTitle;
  }

  /**
   * With attachToRoot true, the view is added to root during inflation. With false, root only
   * supplies layout parameters and may be null.
   */
  public static ViewConsentGroupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewConsentGroupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ViewConsentGroupBinding>inflateInternal(inflater, R.layout.view_consent_group, root, attachToRoot, component);
  }
}
