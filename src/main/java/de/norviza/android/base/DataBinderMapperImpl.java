/*
 * Answers every data-binding lookup with nothing: both getDataBinder overloads return null
 * whatever the layout id or views, and getLayoutId returns 0 for any tag, so bindings have to come
 * from other mappers.
 */
package de.norviza.android.base;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding mapper of the base module, which the app and quotation mappers list as a dependency. The
 * base module has no data-binding layouts, so it binds none.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}
