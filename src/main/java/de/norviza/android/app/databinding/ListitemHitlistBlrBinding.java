/*
 * Declares the views of a hit-list item row and the HitItem variable bound to it, leaving the
 * binding logic to a subclass. The constructor stores each view in a public final field, and the
 * subclass's setHi is expected to fill mHi and update those views. All view fields are marked
 * @Nullable, so callers must check them before use.
 */
package de.norviza.android.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.views.GlideImageView;

/**
 * Base type that code holding a row binding uses; setHi is the only entry point for supplying
 * data.
 */
public abstract class ListitemHitlistBlrBinding extends ViewDataBinding {

    @Nullable
    public final TextView blrAdHint;

    @Nullable
    public final View dividerBlr;

    @Nullable
    public final FrameLayout frameLayout;

    @Nullable
    public final GlideImageView hititemLogoBlr;

    @Nullable
    public final RatingBar hititemRatingbarBlr;

    @Nullable
    public final HorizontalScrollView hsvVisualKeywords;

    @Nullable
    public final ImageView ivArrowBlr;

    @Nullable
    public final LinearLayout llVisualKaywords;

    @Nullable
    public final TextView nameBlr;

    @Nullable
    public final TextView openingtimeMarkBlr;

    @Nullable
    public final TextView ratingFeaturedBlr;

    @Nullable
    public final FrameLayout ratingMm;

    @Nullable
    public final ImageView ratingMmImage;

    @Nullable
    public final TextView tvLocationBlr;

    @Nullable
    public final TextView tvRatingcountBlt;

    @Bindable
    public HitItem mHi;

    /**
     * Views arrive in a fixed parameter order and are assigned one to one; a subclass passing them
     * in a different order would put views in the wrong fields.
     */
    public ListitemHitlistBlrBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView blrAdHint
        , View dividerBlr
        , FrameLayout frameLayout
        , GlideImageView hititemLogoBlr
        , RatingBar hititemRatingbarBlr
        , HorizontalScrollView hsvVisualKeywords
        , ImageView ivArrowBlr
        , LinearLayout llVisualKaywords
        , TextView nameBlr
        , TextView openingtimeMarkBlr
        , TextView ratingFeaturedBlr
        , FrameLayout ratingMm
        , ImageView ratingMmImage
        , TextView tvLocationBlr
        , TextView tvRatingcountBlt
    ) {
        // The local field count tells the base class how many observable fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.blrAdHint = blrAdHint;
        this.dividerBlr = dividerBlr;
        this.frameLayout = frameLayout;
        this.hititemLogoBlr = hititemLogoBlr;
        this.hititemRatingbarBlr = hititemRatingbarBlr;
        this.hsvVisualKeywords = hsvVisualKeywords;
        this.ivArrowBlr = ivArrowBlr;
        this.llVisualKaywords = llVisualKaywords;
        this.nameBlr = nameBlr;
        this.openingtimeMarkBlr = openingtimeMarkBlr;
        this.ratingFeaturedBlr = ratingFeaturedBlr;
        this.ratingMm = ratingMm;
        this.ratingMmImage = ratingMmImage;
        this.tvLocationBlr = tvLocationBlr;
        this.tvRatingcountBlt = tvRatingcountBlt;
    }

    /**
     * Subclasses store the item and schedule a rebind; a null item is allowed by the annotation.
     */
    public abstract void setHi(@Nullable HitItem hi);

}
