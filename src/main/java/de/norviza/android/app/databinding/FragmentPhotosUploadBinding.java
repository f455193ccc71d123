/*
 * Abstract binding for the photos-upload layout that exposes its root ViewFlipper and a
 * PhotosUploadUIData variable. The static `inflate` methods inflate the layout and return it as
 * this type, leaving the concrete setter to a subclass.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;
import de.norviza.android.data.databinding.PhotosUploadUIData;

public abstract class FragmentPhotosUploadBinding extends ViewDataBinding {
  public FragmentPhotosUploadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewFlipper vfPuMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vfPuMain = vfPuMain;
  }

  @NonNull
  public final ViewFlipper vfPuMain;

  /**
   * Starts as null; only a subclass's `setUidata` stores a value here.
   */
  public PhotosUploadUIData mUidata;

  public abstract void setUidata(@Nullable PhotosUploadUIData uidata);

  @NonNull
  public static FragmentPhotosUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhotosUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The layout resource determines which concrete binding is created; the result is returned as
    // this abstract type.
    return ViewDataBinding.<FragmentPhotosUploadBinding>inflateInternal(inflater, R.layout.fragment_photos_upload, root, attachToRoot, bindingComponent);
  }
}
