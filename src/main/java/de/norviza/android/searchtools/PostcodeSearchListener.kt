/*
 * Shows the result of a postcode search, attaching the location suggestions it was built with to
 * the returned list when there are any.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import de.mellalor.search_service.IResult

class PostcodeSearchListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val locations: List<LocationSuggestion>?,
    private val activity: NorviZaActivity
) : SearchResultListener<P, L> {
    override fun onSearchResult(
        query: Query<P, L>?,
        result: P?,
        hitList: L?,
        error: RemoteStatus?,
        exception: java.lang.Exception?
    ) {
        // An error returns silently, without the DoubleClickAvoidance resume handoff that
        // NewAddrSearchListener performs.
        if (error != null) return
        if (hitList != null) {
            if (locations != null) {
                hitList.locations = locations
            }
            activity.showHitList(hitList)
            // The tracking label here is a fixed string rather than one derived from the client
            // info.
            Wipe.searchResult("Trefferliste_Verzeichnis", hitList)
        }
    }
}
