/*
 * Fills one row from resource ids. The icon image, its tint and the text colour are looked up
 * through the view's Context, and the text is set as given. mIconView and mTextView must be bound
 * before updateView runs, or it fails on a null view.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * A row of an overlay: a tinted icon and a text.
 */
public class OverlayItem extends LinearLayout {

    protected AppCompatImageView mIconView;
    protected TextView mTextView;

    public OverlayItem(Context context) {
        super(context);
    }

    public OverlayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateView(int iconResId, String text, int iconColorResId, int textColorResId) {
        mIconView.setImageResource(iconResId);
        // The tint is applied as a single-colour ColorStateList, so it holds in every view state;
        // ImageViewCompat applies it on older platform levels as well.
        ImageViewCompat.setImageTintList(mIconView,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), iconColorResId)));
        mTextView.setText(text);
        mTextView.setTextColor(ContextCompat.getColor(getContext(), textColorResId));
    }
}
