/*
 * Holds typed references to the views of the upload start layout, passed in by a subclass and kept
 * in final fields. It also keeps the PhotosUploadUIData that the subclass's setUidata records in
 * mUidata for binding.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.databinding.PhotosUploadUIData;

public abstract class ViewPhotosUploadStartBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivSelectPhoto;
    @NonNull
    public final ImageView ivTakePhoto;
    @NonNull
    public final LinearLayout llSelectPhoto;
    @NonNull
    public final LinearLayout llSnapPhoto;
    @NonNull
    public final TextView puSubtitle;
    @NonNull
    public final RelativeLayout rlPuStart;
    @NonNull
    public final View sep1;
    @NonNull
    public final TextView tvSelectPhoto;
    @NonNull
    public final TextView tvTakePhoto;
    /**
     * Set by the subclass's setUidata; it is null until then.
     */
    public PhotosUploadUIData mUidata;

    /**
     * A subclass must pass the resolved views in this parameter order, and _localFieldCount tells
     * the base class how many observable objects it will register.
     */
    public ViewPhotosUploadStartBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivSelectPhoto
        , ImageView ivTakePhoto
        , LinearLayout llSelectPhoto
        , LinearLayout llSnapPhoto
        , TextView puSubtitle
        , RelativeLayout rlPuStart
        , View sep1
        , TextView tvSelectPhoto
        , TextView tvTakePhoto
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivSelectPhoto = ivSelectPhoto;
        this.ivTakePhoto = ivTakePhoto;
        this.llSelectPhoto = llSelectPhoto;
        this.llSnapPhoto = llSnapPhoto;
        this.puSubtitle = puSubtitle;
        this.rlPuStart = rlPuStart;
        this.sep1 = sep1;
        this.tvSelectPhoto = tvSelectPhoto;
        this.tvTakePhoto = tvTakePhoto;
    }

    /**
     * Implementations record the object in mUidata and refresh the bound views.
     */
    public abstract void setUidata(@Nullable PhotosUploadUIData uidata);
}
