/*
 * Handles location autocomplete suggestions for a typed place and, when the first one carries a
 * latitude, starts a movie search there. The search uses the radius, order, activity and filter
 * options held by the listener. An error status, an empty result or a malformed suggestion ends
 * the call without a search or any feedback.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.MovieFilterOption
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.MovieFilterType
import de.cyrilin.localtops.client.model.OrderByMovie
import de.mellalor.oetb_search.results.AutoCompleteLocationRequestResult
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

/**
 * Listener checks if any location was found for the given where term and then calls startMovieSearchOnGeoLocation() to start a search
 */
class MovieWhereSearchListener(
    val radius: Int?,
    val order: OrderByMovie?,
    val activity: NorviZaActivity,
    val filterOptions: Map<MovieFilterType, List<MovieFilterOption>>?
) : SearchResultListener<AutoCompleteLocationRequestResult, List<LocationSuggestion>> {

    override fun onSearchResult(
        query: Query<AutoCompleteLocationRequestResult, List<LocationSuggestion>>?,
        whereResult: AutoCompleteLocationRequestResult?,
        data: List<LocationSuggestion>?,
        errorStatus: RemoteStatus?,
        exception: Exception?
    ) {
        // Any error status ends handling before the data is looked at, even if suggestions were
        // delivered.
        if (errorStatus != null) {
            // abort if error
            return
        }
        if (data != null && data.isNotEmpty()) {
            // take the first suggestion
            try {
                // Only the first suggestion is used. A NullPointerException from a missing
                // geoLocation or coordinate is caught below and swallowed, so no search starts.
                val geoLoc = data[0].geoLocation
                if (StringFormatTool.hasText(geoLoc.get_latitude())) {
                    SearchCollectionLocalTops.startMovieSearchOnGeoLocation(
                        geoLoc.get_latitude().toDouble(), geoLoc.get_longitude().toDouble(),
                        this.radius, this.order,
                        this.activity, this.filterOptions
                    )
                }
            } catch (_: NullPointerException) {
                // swallow if the reply structure is not as expected
            }
        }
    }
}
