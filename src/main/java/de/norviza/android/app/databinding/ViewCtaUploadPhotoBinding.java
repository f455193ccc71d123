/*
 * Typed view holder for the upload-photo call-to-action layout. It exposes the image and its
 * container and has no binding variables. Both inflate overloads go through data binding for
 * R.layout.view_cta_upload_photo and cast the result to this type.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;

public abstract class ViewCtaUploadPhotoBinding extends ViewDataBinding {

    public final ImageView ivUploadPhoto;

    public final LinearLayout llUploadPhoto;

    public ViewCtaUploadPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iv_upload_photo, LinearLayout ll_upload_photo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivUploadPhoto = iv_upload_photo;
        this.llUploadPhoto = ll_upload_photo;
    }

    public static ViewCtaUploadPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Delegates to the four-argument overload, using the default component set through
        // DataBindingUtil.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewCtaUploadPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast succeeds only if the binding inflated for that layout is of this type.
        // Otherwise it throws ClassCastException.
        return (ViewCtaUploadPhotoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_cta_upload_photo, root, attachToRoot, bindingComponent);
    }
}
