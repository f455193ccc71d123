/*
 * Shows the hit list of a search started for a chosen address. On an error it hands resume
 * handling to DoubleClickAvoidance. Otherwise a non-null list gets the suggestions passed at
 * construction attached before it is shown and tracked.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import de.mellalor.search_service.IResult

internal class NewAddrSearchListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val activity: NorviZaActivity,
    private val locations: List<LocationSuggestion>?
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        result: P?,
        hitList: L?,
        error: RemoteStatus?,
        exception: Exception?
    ) {
        if (error != null) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }

        // A null list without an error does nothing, not even the resume handoff.
        if (hitList != null) {
            // A null locations argument keeps whatever suggestions the list already carries.
            if (locations != null) {
                hitList.locations = locations
            }
            activity.showHitList(hitList)
            Wipe.searchResult(Wipe.getHitlistTrackingString(query?.searchInfo), hitList)
        }
    }
}
