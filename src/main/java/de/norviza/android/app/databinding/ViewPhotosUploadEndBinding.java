/*
 * Abstract holder for the screen shown when a photo upload ends. It exposes sixteen views,
 * covering check icons, action rows, separators and text lines, along with one PhotosUploadUIData
 * variable. The constructor stores views resolved by the concrete binding. Subclasses implement
 * setUidata, which is how data reaches the layout.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.databinding.PhotosUploadUIData;

public abstract class ViewPhotosUploadEndBinding extends ViewDataBinding {

    public final ImageView ivCheck;

    public final ImageView ivSingleItemEnd;

    public final LinearLayout llAddOtherPhotos;

    public final LinearLayout llAddReview;

    public final LinearLayout llBottomControls;

    public final LinearLayout llSingleItem;

    public final TextView puEndSubtitle;

    public final ConstraintLayout rlPuEnd;

    public final View sep1;

    public final View sep3;

    public final TextView tvComment;

    public final TextView tvOther;

    public final TextView tvReviewIdea;

    public final TextView txt1AfterUploadPhotos;

    public final TextView txt2AfterUploadPhotos;

    public final TextView txtConfirmAddressAfterUpload;

    /**
     * Last value passed to setUidata, and null until it is first set.
     */
    public PhotosUploadUIData mUidata;

    /**
     * Views must be passed in this order. Several parameters share a type (LinearLayout, TextView,
     * View), so a misordered call still compiles but binds the wrong view to a field.
     */
    public ViewPhotosUploadEndBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCheck, ImageView iv_single_item_end, LinearLayout ll_add_other_photos, LinearLayout ll_add_review, LinearLayout ll_bottom_controls, LinearLayout ll_single_item, TextView pu_end_subtitle, ConstraintLayout rl_pu_end, View sep1, View sep3, TextView tv_comment, TextView tv_other, TextView tv_review_idea, TextView txt1_after_upload_photos, TextView txt2_after_upload_photos, TextView txt_confirm_address_after_upload) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCheck = ivCheck;
        this.ivSingleItemEnd = iv_single_item_end;
        this.llAddOtherPhotos = ll_add_other_photos;
        this.llAddReview = ll_add_review;
        this.llBottomControls = ll_bottom_controls;
        this.llSingleItem = ll_single_item;
        this.puEndSubtitle = pu_end_subtitle;
        this.rlPuEnd = rl_pu_end;
        this.sep1 = sep1;
        this.sep3 = sep3;
        this.tvComment = tv_comment;
        this.tvOther = tv_other;
        this.tvReviewIdea = tv_review_idea;
        this.txt1AfterUploadPhotos = txt1_after_upload_photos;
        this.txt2AfterUploadPhotos = txt2_after_upload_photos;
        this.txtConfirmAddressAfterUpload = txt_confirm_address_after_upload;
    }

    /**
     * Data should go through this method on the concrete binding. Assigning mUidata directly does
     * nothing to schedule a rebind.
     */
    public abstract void setUidata(PhotosUploadUIData uidata);
}
