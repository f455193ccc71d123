/*
 * Adapts the movie search failure callback: it keeps the activity, query builder, coordinates and
 * parameter map, and forwards them with the failure to onMovieSearchFailed.
 */
package de.norviza.android.searchtools

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.cyrilin.localtops.tools.LtCall

class MovieSearchFailHandler(
    private val activity: NorviZaActivity,
    private val clientInfo: QueryClientInfo.Builder,
    private val lat: Double,
    private val lon: Double,
    private val map: Map<String, String?>,
) : LtCall.OnFailHandler {
    override fun ifFailed(failure: LtCall.Outcome.Failure) {
        onMovieSearchFailed(activity, clientInfo, lat, lon, map, failure)
    }
}
