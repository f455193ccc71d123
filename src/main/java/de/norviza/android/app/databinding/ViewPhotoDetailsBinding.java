/*
 * Typed view holder for the photo details layout, with eight view fields assigned once in the
 * constructor and no binding variables. The inflate overloads inflate R.layout.view_photo_details
 * through data binding and cast the result to this type.
 */
package de.norviza.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.R;

public abstract class ViewPhotoDetailsBinding extends ViewDataBinding {

    public final FrameLayout flPhoto;

    public final ImageView ibPhotoOverlay;

    public final ImageView ivPhoto;

    public final ConstraintLayout rlPhotoSources;

    public final TextView tvPhotoDateName;

    public final TextView tvPhotoDescription;

    public final TextView tvPhotoReport;

    public final TextView tvPhotoUserName;

    /**
     * Four parameters are TextViews, so swapping two of them still compiles but attaches the wrong
     * view to a field. Callers must keep this exact order.
     */
    public ViewPhotoDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout fl_photo, ImageView ib_photo_overlay, ImageView iv_photo, ConstraintLayout rl_photo_sources, TextView tv_photo_date_name, TextView tv_photo_description, TextView tv_photo_report, TextView tv_photo_user_name) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flPhoto = fl_photo;
        this.ibPhotoOverlay = ib_photo_overlay;
        this.ivPhoto = iv_photo;
        this.rlPhotoSources = rl_photo_sources;
        this.tvPhotoDateName = tv_photo_date_name;
        this.tvPhotoDescription = tv_photo_description;
        this.tvPhotoReport = tv_photo_report;
        this.tvPhotoUserName = tv_photo_user_name;
    }

    public static ViewPhotoDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the default binding component from DataBindingUtil and defers to the four-argument
        // overload.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewPhotoDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Throws ClassCastException if the binding inflated for this layout is not a
        // ViewPhotoDetailsBinding.
        return (ViewPhotoDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_photo_details, root, attachToRoot, bindingComponent);
    }
}
