/*
 * Gives typed access to a list row's views: a label text and two images named arrow and selected.
 * The constructor stores the views found by a subclass. The inflate methods inflate
 * view_list_item, optionally into a parent.
 */
package de.norviza.android.moduleQuotation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.moduleQuotation.R;

public abstract class ViewListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvItemLabel;

  public ViewListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivArrow, ImageView ivSelected, TextView tvItemLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.ivSelected = ivSelected;
    this.tvItemLabel = tvItemLabel;
  }

  @NonNull
  public static ViewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root at once; with false, root only supplies
    // layout params, which suits rows created for an adapter.
    return ViewDataBinding.<ViewListItemBinding>inflateInternal(inflater, R.layout.view_list_item, root, attachToRoot, component);
  }
}
