/*
 * Lays out two tappable targets side by side: the first is an OverlayItem with an icon and text,
 * the second a bare tinted icon. Each target gets its own click listener, so one row can trigger
 * two different actions. Both update methods dereference mItemOne and mItemTwo, so they must only
 * be called after those views are bound.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * An overlay row with two actions: the row itself and an icon at its end.
 */
public class BifunctionalOverlayItem extends LinearLayout {

    protected OverlayItem mItemOne;
    protected AppCompatImageView mItemTwo;

    public BifunctionalOverlayItem(Context context) {
        super(context);
    }

    public BifunctionalOverlayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BifunctionalOverlayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateItemOne(int iconResId, String text, int iconColorResId, int textColorResId,
                              View.OnClickListener onClickListener) {
        mItemOne.updateView(iconResId, text, iconColorResId, textColorResId);
        mItemOne.setOnClickListener(onClickListener);
    }

    /**
     * The second icon is made visible only here, so a row whose updateItemTwo is never called
     * keeps whatever visibility its layout gives that icon. The tint comes from a colour resource
     * id resolved through the view's Context, not from a colour value.
     */
    public void updateItemTwo(int iconResId, int iconColorResId, View.OnClickListener onClickListener) {
        mItemTwo.setImageResource(iconResId);
        ImageViewCompat.setImageTintList(mItemTwo,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), iconColorResId)));
        mItemTwo.setOnClickListener(onClickListener);
        mItemTwo.setVisibility(VISIBLE);
    }
}
