/*
 * Contract for a ratings source that holds registered listeners, exposes the current reviews and
 * can be asked to load more ratings from a given start index.
 */
package de.norviza.android.interfaces;

import android.content.Context;

import de.mellalor.oetb_search.results.support.reviews.Reviews;

public interface IRatingsDataModel
{
    void addListener( IRatingsDataModelListener l );
    void removeListener( IRatingsDataModelListener l );
    void retrieveMoreRatings( Context ctx, int startIndex );
    Reviews getRatings();
}
