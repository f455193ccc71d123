/*
 * Holds typed references to the views of the upload-progress layout and to the PhotosUploadUIData
 * they show, and leaves the binding logic to a subclass. The subclass resolves each view from the
 * inflated layout and hands it to the constructor, which stores it in a final field. The subclass
 * also implements setUidata to record the data object in mUidata and refresh the views from it.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.databinding.PhotosUploadUIData;
import de.norviza.android.views.GridGallery;

public abstract class ViewPhotosUploadProgressBinding extends ViewDataBinding {

    @Nullable
    public final LinearLayout TextScrollView;
    @NonNull
    public final GridGallery ggMultipleItems;
    @NonNull
    public final ImageView ivPhotoDelete;
    @NonNull
    public final ImageView ivSingleItemProgress;
    @NonNull
    public final ImageView ivUpload;
    @NonNull
    public final LinearLayout llSingleItem;
    @NonNull
    public final LinearLayout llUploadPhoto;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final EditText puDataComment;
    @NonNull
    public final TextView puDataSubtitle;
    @NonNull
    public final RelativeLayout rlPuProgress;
    @NonNull
    public final View sep1;
    @NonNull
    public final View sep2;
    @NonNull
    public final TextView tvUpload;
    @NonNull
    public final TextView tvUploadDisclaimer;
    @NonNull
    public final ViewFlipper vfItems;
    /**
     * Written by the subclass's setUidata. It is read when views are refreshed and when the
     * comment field's text is copied back into the object.
     */
    public PhotosUploadUIData mUidata;

    /**
     * _localFieldCount tells the base class how many observable objects the subclass will
     * register. The views must arrive in exactly this parameter order.
     */
    public ViewPhotosUploadProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout TextScrollView
        , GridGallery ggMultipleItems
        , ImageView ivPhotoDelete
        , ImageView ivSingleItemProgress
        , ImageView ivUpload
        , LinearLayout llSingleItem
        , LinearLayout llUploadPhoto
        , ProgressBar progress
        , EditText puDataComment
        , TextView puDataSubtitle
        , RelativeLayout rlPuProgress
        , View sep1
        , View sep2
        , TextView tvUpload
        , TextView tvUploadDisclaimer
        , ViewFlipper vfItems
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.TextScrollView = TextScrollView;
        this.ggMultipleItems = ggMultipleItems;
        this.ivPhotoDelete = ivPhotoDelete;
        this.ivSingleItemProgress = ivSingleItemProgress;
        this.ivUpload = ivUpload;
        this.llSingleItem = llSingleItem;
        this.llUploadPhoto = llUploadPhoto;
        this.progress = progress;
        this.puDataComment = puDataComment;
        this.puDataSubtitle = puDataSubtitle;
        this.rlPuProgress = rlPuProgress;
        this.sep1 = sep1;
        this.sep2 = sep2;
        this.tvUpload = tvUpload;
        this.tvUploadDisclaimer = tvUploadDisclaimer;
        this.vfItems = vfItems;
    }

    /**
     * Implementations store the object, watch it for property changes and schedule a rebind.
     */
    public abstract void setUidata(@Nullable PhotosUploadUIData uidata);
}
