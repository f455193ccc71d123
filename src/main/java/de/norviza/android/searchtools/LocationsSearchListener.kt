/*
 * Handles a search result that may come back with location suggestions instead of hits. On an
 * error or a missing list, it hands resume handling to DoubleClickAvoidance and stops. If the list
 * has suggestions, the first rule that matches picks a follow-up search through SearchCollection:
 * a suggestion whose id equals the value stored under originalWhere, then a suggestion whose id
 * equals originalWhere itself, then a postcode search for a numeric term, and finally the first
 * suggestion. Only a list without suggestions is shown and tracked directly.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.requests.support.interfaces.IResumableSearch
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult

internal class LocationsSearchListener<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
    private val activity: NorviZaActivity,
    private val offset: Int,
    private val searchInfo: QueryClientInfo.Builder
) : SearchResultListener<P, L> {

    override fun onSearchResult(
        query: Query<P, L>?,
        result: P?,
        hitList: L?,
        error: RemoteStatus?,
        exception: java.lang.Exception?
    ) {
        if (error != null || hitList == null) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }

        // The cast requires the query to be a Query.QueryOe. Any other Query type, or a null
        // query, fails here with an exception.
        val search: IRequest<P>? = (query as Query.QueryOe<P, L>).search
        // A positive offset becomes the request's start index, and the follow-up searches below
        // receive this same request. An offset of 0 leaves the request as it is.
        if (offset > 0 && search is IResumableSearch) {
            search.set_start_index(offset)
        }

        if (hitList.hasLocationSuggestions()) {
            val where = searchInfo.originalWhere
            // The originalWhere term serves as the storage key. The string stored under it is then
            // compared with the suggestion ids.
            val storedSelectionWhere = KeyValueStorage.getString(where, activity)
            if (StringFormatTool.hasText(storedSelectionWhere)) {
                hitList.locations?.find { it.getId() == storedSelectionWhere }?.let { location ->
                    SearchCollection.startSearchForNewAddr<P, L, I, C>(
                        search, location, hitList.locations,
                        searchInfo, activity, false, offset
                    )
                    return
                }
            }

            if (StringFormatTool.hasText(where)) {
                hitList.locations?.find { it.getId() == where }?.let { location ->
                    SearchCollection.startSearchForNewAddr<P, L, I, C>(
                        search, location, hitList.locations,
                        searchInfo, activity, false, offset
                    )
                    return
                }
            }

            // This is reached only when no suggestion id matched. A numeric term such as 12345
            // starts a postcode search, which is skipped when the request is null; the method
            // returns either way without showing the list.
            if (StringFormatTool.isNumeric(where)) {
                if (search != null) {
                    SearchCollection.startSearchForPostcode<P, L, I, C>(
                        search, where ?: "", hitList.locations,
                        searchInfo, activity
                    )
                }
                return
            }

            // The fallback takes the first suggestion. It relies on hasLocationSuggestions meaning
            // the locations list is non-null and non-empty, otherwise the !! or the index access
            // throws.
            SearchCollection.startSearchForNewAddr<P, L, I, C>(
                search, hitList.locations!![0],
                hitList.locations, searchInfo, activity, false, offset
            )
            return
        }

        // Only lists without suggestions get here, and tracking runs after the list is shown.
        activity.showHitList(hitList)
        Wipe.searchResult(Wipe.getHitlistTrackingString(searchInfo), hitList)
    }
}
