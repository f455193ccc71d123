/*
 * Binds one HitItem to a list row and keeps the row's views in step with it. The constructor maps
 * the inflated views and clears their tags. It then calls invalidateAll, so the first bind runs
 * even before an item is set. setHi stores the item, sets dirty bit 0x1 and schedules a rebind.
 * executeBindings takes and clears the dirty flags under the lock, derives texts, colors and
 * visibilities from the item and writes them all to the views. mDirtyFlags is the only state
 * shared across threads and is always touched inside synchronized(this); there are no observable
 * fields, so onFieldChange ignores every change.
 */
package de.norviza.android.app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.views.GlideImageView;

public class ListitemHitlistBlrBindingImpl extends ListitemHitlistBlrBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids of views that have no binding expression to their slots (9 to 15) in the
     * bindings array; slots 0 to 8 hold the views this class writes to.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_arrow_blr, 9);
        sViewsWithIds.put(R.id.divider_blr, 10);
        sViewsWithIds.put(R.id.hsv_visual_keywords, 11);
        sViewsWithIds.put(R.id.ll_visual_kaywords, 12);
        sViewsWithIds.put(R.id.rating_mm, 13);
        sViewsWithIds.put(R.id.rating_mm_image, 14);
        sViewsWithIds.put(R.id.frameLayout, 15);
    }
    /**
     * Bit 0x1 means setHi ran and 0x2 means a full invalidate; executeBindings does its work when
     * either bit is set (mask 0x3).
     */
    public long mDirtyFlags = -1L;
    public final ConstraintLayout mboundView0;

    public ListitemHitlistBlrBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is the size of the bindings array that mapBindings fills, one slot per view, 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public ListitemHitlistBlrBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; nothing here is registered with
        // updateRegistration.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (View) bindings[10]
            , (FrameLayout) bindings[15]
            , (GlideImageView) bindings[1]
            , (RatingBar) bindings[4]
            , (HorizontalScrollView) bindings[11]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[2]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            , (FrameLayout) bindings[13]
            , (ImageView) bindings[14]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            );
        this.blrAdHint.setTag(null);
        this.hititemLogoBlr.setTag(null);
        this.hititemRatingbarBlr.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameBlr.setTag(null);
        this.openingtimeMarkBlr.setTag(null);
        this.ratingFeaturedBlr.setTag(null);
        this.tvLocationBlr.setTag(null);
        this.tvRatingcountBlt.setTag(null);
        // setRootTag attaches this binding to the root view after the bound views' tags have been
        // cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so any pending 0x1 is replaced; both bits fall inside
                // the 0x3 mask, so the next bind still covers everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 8 is the generated id of the hi variable, as used in setHi.
        if (8 == variableId) {
            setHi((HitItem) variable);
            return true;
        }
        // Any other variable id is rejected with false and the binding is left unchanged.
        return false;
    }

    @Override
    public void setHi(HitItem Hi) {
        this.mHi = Hi;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear that property 8 changed; requestRebind schedules
        // executeBindings instead of running it now.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a setHi that arrives during a bind sets fresh
        // bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HitItem hi = mHi;
        long hiDirtyFlags = dirtyFlags & 0x3L;
        int adHintVisibility = 0;
        float averageScoreFloat;
        String ratingCount;
        String openOrClosedText;
        int openOrClosedColor;
        String featuredRatingText;
        int openingTimeVisibility;
        int logoVisibility;
        String locationText;
        String name;
        String photoImageForBLR = null;
        if (hiDirtyFlags != 0) {
            String featuredRating = null;
            String district;
            Boolean open;
            String city;
            boolean sectionPremiumForBLR;
            // A null item yields null texts, a rating of 0, no ad hint and an unknown opening
            // state; featuredRating and photoImageForBLR keep their null starting values.
            if (hi != null) {
                city = hi.getCity();
                ratingCount = hi.getRatingCount();
                averageScoreFloat = hi.getAverageScoreFloat();
                sectionPremiumForBLR = hi.isSectionPremiumForBLR();
                featuredRating = hi.getFeaturedRating();
                photoImageForBLR = hi.getPhotoImageForBLR();
                district = hi.getDistrict();
                name = hi.name();
                open = hi.isOpen();
            } else {
                city = null;
                ratingCount = null;
                district = null;
                name = null;
                sectionPremiumForBLR = false;
                averageScoreFloat = 0.0f;
                open = null;
            }
            if (hiDirtyFlags != 0) {
                dirtyFlags |= sectionPremiumForBLR ? 0x8L : 0x4L;
            }
            adHintVisibility = sectionPremiumForBLR ? View.VISIBLE : View.GONE;
            Resources resources = ratingFeaturedBlr.getResources();
            // featuredRating is passed as the single format argument of R.string.string_quote.
            featuredRatingText = resources.getString(R.string.string_quote, featuredRating);
            boolean noPhoto = photoImageForBLR == null;
            // City and district are passed to R.string.location_blr as two format arguments, in
            // that order.
            locationText = tvLocationBlr.getResources().getString(R.string.location_blr, city, district);
            // safeUnbox turns a null Boolean into false. With open == null the closed text and
            // color are chosen, but openUnknown then hides the mark, so neither is shown.
            boolean isOpen = ViewDataBinding.safeUnbox(open);
            boolean openUnknown = open == null;
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= noPhoto ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isOpen) {
                    dirtyFlags |= 0x200L | 0x800L;
                } else {
                    dirtyFlags |= 0x100L | 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= openUnknown ? 0x80L : 0x40L;
            }
            // Only a null URL hides the logo; an empty but non-null string leaves it visible.
            logoVisibility = noPhoto ? View.GONE : View.VISIBLE;
            openOrClosedText = openingtimeMarkBlr.getResources()
                    .getString(isOpen ? R.string.str_hitlist_blr_open : R.string.str_hitlist_blr_closed);
            openOrClosedColor = ViewDataBinding.getColorFromResource(openingtimeMarkBlr,
                    isOpen ? R.color.oe_openingtime_opening_app : R.color.oe_openingtime_closed_app);
            // the opening mark is hidden when the opening state is unknown
            openingTimeVisibility = openUnknown ? View.GONE : View.VISIBLE;
        } else {
            // Reached only when neither 0x1 nor 0x2 is set, and in that case the view writes below
            // are skipped, so these zero defaults never reach a view.
            name = null;
            featuredRatingText = null;
            locationText = null;
            openOrClosedText = null;
            ratingCount = null;
            logoVisibility = 0;
            openOrClosedColor = 0;
            averageScoreFloat = 0.0f;
            openingTimeVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.blrAdHint.setVisibility(adHintVisibility);
            this.hititemLogoBlr.setVisibility(logoVisibility);
            // The URL is passed even when the logo is GONE, including a null URL for a null item.
            this.hititemLogoBlr.setImageURL(photoImageForBLR);
            RatingBarBindingAdapter.setRating(this.hititemRatingbarBlr, averageScoreFloat);
            TextViewBindingAdapter.setText(this.nameBlr, name);
            TextViewBindingAdapter.setText(this.openingtimeMarkBlr, openOrClosedText);
            this.openingtimeMarkBlr.setTextColor(openOrClosedColor);
            this.openingtimeMarkBlr.setVisibility(openingTimeVisibility);
            TextViewBindingAdapter.setText(this.ratingFeaturedBlr, featuredRatingText);
            TextViewBindingAdapter.setText(this.tvLocationBlr, locationText);
            TextViewBindingAdapter.setText(this.tvRatingcountBlt, ratingCount);
        }
    }
}
