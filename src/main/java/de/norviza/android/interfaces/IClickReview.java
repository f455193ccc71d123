/*
 * Callback contract for a header button click and for receiving a clicked review.
 */
package de.norviza.android.interfaces;

import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;

public interface IClickReview
{
    void onHeaderButtonClicked();
    void setOnClickReview(ReviewInfo review);
}
