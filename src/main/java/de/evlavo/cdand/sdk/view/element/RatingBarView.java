/*
 * Draws a row of five star images, with optional average and total-count texts, for a
 * RemoteContact's rating. onAfterViews, which RatingBarView_ calls once the layout is bound,
 * creates the star ImageViews. updateView then hides everything and checks the rating. Only if
 * every check passes does it fill in the texts, set each star through setRating and show the view.
 * setRating relies on setStarsToDefault to load the full, partial and empty drawables before it
 * assigns them.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.R;

import org.apache.commons.lang3.StringUtils;

/**
 * LinearLayout which shows a simple ratingBar and information about the rating.
 * <p>
 * There has to be a {@link RemoteContact} passed,
 * to display the ratingBar and information about it.
 *
 */
public class RatingBarView
    extends LinearLayout
{

    private static final int MAX_STARS = 5;

    protected LinearLayout mLayStars;
    protected TextView mAvgCount;
    protected TextView mTotalCount;

    private ImageView[] mStars;
    private Drawable mStar_full = null;
    private Drawable mStar_half = null;
    private Drawable mStar_empty = null;

    public RatingBarView(Context context) {
        super(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onAfterViews() {
        // Must run after mLayStars is bound and before updateView, which indexes into mStars.
        mStars = new ImageView[MAX_STARS];

        for (int i = 0; i < mStars.length; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageDrawable(getResources().getDrawable(R.drawable.cd_sdk_star_empty));
            mLayStars.addView(star);
            mStars[i] = star;
        }
    }

    public void updateView(RemoteContact remoteContact) {
        // Hiding first means that each early return below leaves the whole view, and both texts,
        // hidden.
        setVisibility(View.GONE);
        mAvgCount.setVisibility(View.GONE);
        mTotalCount.setVisibility(View.GONE);

        if (!remoteContact.hasRating()) {
            return;
        }

        if (!(remoteContact.getRating().getAvgValue() > 0 || remoteContact.getRating().getTotalCount() > 0)) {
            return;
        }

        // A rating whose maximum value is above the number of stars is not drawn at all.
        if (remoteContact.getRating().getMaxValue() > mStars.length) {
            return;
        }

        Double avgValue = remoteContact.getRating().getAvgValue();
        Integer totalCount = remoteContact.getRating().getTotalCount();

        // The average text is shown only when its format string resource is not blank, so a blank
        // resource turns the average text off.
        if (StringUtils.isNotBlank(getResources().getString(R.string.cd_sdk_postcall_rating_avg_count))) {
            mAvgCount.setText(String.format(
                    getResources().getString(R.string.cd_sdk_postcall_rating_avg_count), avgValue.toString()));
            mAvgCount.setVisibility(View.VISIBLE);
        }

        setRating(remoteContact.getRating().getAvgValue());

        if (totalCount > 0) {
            mTotalCount.setText(String.format(
                    getResources().getString(R.string.cd_sdk_postcall_rating_bar_total_count), totalCount));
            mTotalCount.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

    private void setRating(final Double value) {
        int filledStars = value.intValue();

        setStarsToDefault(value);

        // Example for 3.7: filledStars is 3, so stars 0 to 2 get the full drawable, the fraction
        // 0.7 puts mStar_half on star 3, and star 4 is empty. For 3.0, stars 0 to 2 are full and
        // stars 3 and 4 are empty.
        for (int i = 0; i <= value - 1; i++) {
            mStars[i].setImageDrawable(mStar_full);
        }

        // Only a fractional part adds a partial star, and filledStars then moves past it so it is not
        // cleared.
        if (value - filledStars > 0) {
            mStars[filledStars].setImageDrawable(mStar_half);
            filledStars++;
        }

        for (int i = filledStars; i < mStars.length; i++) {
            mStars[i].setImageDrawable(mStar_empty);
        }
    }

    private void setStarsToDefault(Double value) {
        int value_floor = value.intValue();

        mStar_full = getResources().getDrawable(R.drawable.cd_sdk_star);

        // A fraction of up to 0.5 uses the half drawable, and a larger one, as in 3.7, draws the
        // partial star full. With no fraction, mStar_half keeps its earlier value, which setRating
        // then does not use.
        if (value - value_floor > 0) {
            if (value - value_floor <= 0.5) {
                mStar_half = getResources().getDrawable(R.drawable.cd_sdk_star_half);
            } else {
                mStar_half = mStar_full;
            }
        }
        mStar_empty = getResources().getDrawable(R.drawable.cd_sdk_star_empty);
    }

}
