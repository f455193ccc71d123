/*
 * Turns a reverse-geocoding reply into a movie search and shows the outcome on the activity. It
 * first picks the coordinates and place label, then turns the stored filter selections into
 * request parameters for LocalTopsClient.findMovies. On a successful reply it rebuilds the FSK,
 * genre, version and country options from the ones the API returns. Each rebuilt option keeps the
 * checked state of the earlier option with the same id. It then builds a MovieHitList and reports
 * and shows it. On failure it shows a hit list with no model and the original filters. Both paths
 * release the double-click guard first.
 */
package de.norviza.android.searchtools

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.MovieFilterOption
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.localtops.MovieFilterType
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tracking.Wipe
import de.cyrilin.localtops.client.model.GetMovies
import de.cyrilin.localtops.client.model.OrderByMovie
import de.cyrilin.localtops.tools.LtCall

/**
 * Listener checks if a current location was found and extracts the city to display on which location the search was performed
 */
class MovieGeoLocationListener(
    val lat: Double, val lon: Double,
    val activity: NorviZaActivity,
    val filterOptions: Map<MovieFilterType, List<MovieFilterOption>>?,
    val radius: Int?,
    val order: OrderByMovie?
) :
    GeocodeViaOetb.WaypointListenerOetb {

    override fun onReturnData(res: ReverseGeoResult?) {
        val latValue: Double
        val lonValue: Double
        // A null result, or one reporting no data, falls back to the coordinates given at
        // construction, so the search still runs without a geocoding hit.
        if (res != null && !res.noData()) {
            latValue = res.latitude
            lonValue = res.longitude
        } else {
            latValue = this.lat
            lonValue = this.lon
        }

        // The label is read from the result even when it reported no data. A null result or null
        // city text gives an empty label.
        val displayWhereText = res?.cityPartText ?: ""

        val displayWhatText = activity.getString(R.string.movies)
        // This info object is shared by both reply branches to build the query attached to the hit
        // list.
        val info = QueryClientInfo.builder().what(displayWhatText)
            .where(displayWhereText)
            .topicId("movies")
            .displayName(displayWhatText)

        // All five parameters stay null when no filter options were given. Otherwise each type's
        // list goes through convertFiltersToCSV, and a type missing from the map is passed to it
        // as null.
        val fskCSV: String?
        val genreCSV: String?
        val versionCSV: String?
        val countryCSV: String?
        val isToday: Boolean?
        if (this.filterOptions != null) {
            fskCSV = SearchCollectionLocalTops.convertFiltersToCSV(
                this.filterOptions[MovieFilterType.FSK]
            )
            genreCSV = SearchCollectionLocalTops.convertFiltersToCSV(
                this.filterOptions[MovieFilterType.GENRE]
            )
            versionCSV = SearchCollectionLocalTops.convertFiltersToCSV(
                this.filterOptions[MovieFilterType.VERSION]
            )
            countryCSV = SearchCollectionLocalTops.convertFiltersToCSV(
                this.filterOptions[MovieFilterType.COUNTRY]
            )
            // TODAY is taken from the checked state of the first option in its list, with false
            // handed to Nullsafe.unbox as the fallback when the entry or its state is null.
            isToday = Nullsafe.unbox(this.filterOptions[MovieFilterType.TODAY]?.get(0)?.isChecked, false)
        } else {
            fskCSV = null
            genreCSV = null
            versionCSV = null
            countryCSV = null
            isToday = null
        }
        // Defaults apply per value, e.g. radius=null and order=null send 15000 and RELEVANCE,
        // while radius=5000 is sent unchanged.
        val radiusForRequest = this.radius ?: 15000
        val orderForRequest = this.order ?: OrderByMovie.RELEVANCE

        // The callback is chained: the success lambda handles a reply and the ifFailure lambda
        // handles a failed call, and both end by showing a hit list.
        LocalTopsClient.findMovies(
            latValue, lonValue, radiusForRequest, orderForRequest,
            fskCSV, genreCSV, versionCSV, countryCSV,
            isToday,
            LtCall.ifSuccessNullable<GetMovies> { movieReply ->
                // clear the double click avoidance
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)

                // Starts as the filters the request was sent with and is replaced only when the
                // reply carries a filter object.
                var usedFilterOptions = this.filterOptions
                // new filter settings may have been returned by the API, so check for that
                var filterVO = movieReply.model?.filter
                if (filterVO != null) {
                    val fskOptions: MutableList<MovieFilterOption> =
                        java.util.ArrayList()
                    // Each returned option inherits the checked state of the old option with the
                    // same id, else starts unchecked; e.g. old options a (checked) and b with
                    // reply a and c gives a checked, c unchecked, and b gone.
                    if (filterVO.fsk != null) {
                        filterVO.fsk?.forEach { newFilter ->
                            val oldFilterOptions = this.filterOptions?.get(MovieFilterType.FSK)
                            var isChecked = false
                            oldFilterOptions?.forEach forEach@{ oldFilterOption ->
                                if (oldFilterOption.filter.id != null && oldFilterOption.filter.id.equals(
                                        newFilter.id
                                    )
                                ) {
                                    isChecked = oldFilterOption.isChecked
                                    // return@forEach only ends this lambda call, so scanning
                                    // continues and with duplicate ids the last match sets the
                                    // state.
                                    return@forEach
                                }
                            }
                            fskOptions.add(MovieFilterOption(newFilter, isChecked))
                        }
                    }
                    // Genre, version and country repeat the FSK matching against their own old
                    // lists; a null list in the reply yields an empty list for that type.
                    val genreOptions =
                        java.util.ArrayList<MovieFilterOption>()
                    if (filterVO.genre != null) {
                        filterVO.genre?.forEach { newFilter ->
                            val oldFilterOptions = this.filterOptions?.get(MovieFilterType.GENRE)
                            var isChecked = false
                            oldFilterOptions?.forEach forEach@{ oldFilterOption ->
                                if (oldFilterOption.filter.id != null && oldFilterOption.filter.id.equals(
                                        newFilter.id
                                    )
                                ) {
                                    isChecked = oldFilterOption.isChecked
                                    return@forEach
                                }
                            }
                            genreOptions.add(MovieFilterOption(newFilter, isChecked))
                        }
                    }
                    val versionOptions =
                        java.util.ArrayList<MovieFilterOption>()
                    if (filterVO.version != null) {
                        filterVO.version?.forEach { newFilter ->
                            val oldFilterOptions = this.filterOptions?.get(MovieFilterType.VERSION)
                            var isChecked = false
                            oldFilterOptions?.forEach forEach@{ oldFilterOption ->
                                if (oldFilterOption.filter.id != null && oldFilterOption.filter.id.equals(
                                        newFilter.id
                                    )
                                ) {
                                    isChecked = oldFilterOption.isChecked
                                    return@forEach
                                }
                            }
                            versionOptions.add(MovieFilterOption(newFilter, isChecked))
                        }
                    }
                    val countryOptions =
                        java.util.ArrayList<MovieFilterOption>()
                    if (filterVO.country != null) {
                        filterVO.country?.forEach { newFilter ->
                            val oldFilterOptions = this.filterOptions?.get(MovieFilterType.COUNTRY)
                            var isChecked = false
                            oldFilterOptions?.forEach forEach@{ oldFilterOption ->
                                if (oldFilterOption.filter.id != null && oldFilterOption.filter.id.equals(
                                        newFilter.id
                                    )
                                ) {
                                    isChecked = oldFilterOption.isChecked
                                    return@forEach
                                }
                            }
                            countryOptions.add(MovieFilterOption(newFilter, isChecked))
                        }
                    }

                    // The rebuilt map holds only these four types, so a TODAY entry from the old
                    // options is not carried into the hit list.
                    val updatedFilterOptions = mapOf(
                        MovieFilterType.FSK to fskOptions,
                        MovieFilterType.GENRE to genreOptions,
                        MovieFilterType.VERSION to versionOptions,
                        MovieFilterType.COUNTRY to countryOptions
                    )

                    usedFilterOptions = updatedFilterOptions
                }

                // Uses the coordinates actually searched with, whether resolved or taken from the
                // fallback.
                val qlt = Query.QueryLt<Void, MovieHitList>(info).setLatLon(latValue, lonValue)
                // show the results if the request was a success
                val hitList =
                    MovieHitList(
                        movieReply.getModel(),
                        qlt,
                        usedFilterOptions
                    )
                // Both branches report the hit list under the same tag before showing it.
                Wipe.searchResult(
                    "Trefferliste_Kino",
                    hitList
                )
                activity.showHitList(hitList)
            }.ifFailure { _ ->
                // clear the double click avoidance
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                // show the empty hit list to the user
                val hitList =
                    MovieHitList(
                        null,
                        Query.QueryLt<Void, MovieHitList>(info).setLatLon(latValue, lonValue),
                        this.filterOptions
                    )
                // On failure the hit list has a null model and keeps the filter options the
                // request was sent with, unchanged.
                Wipe.searchResult(
                    "Trefferliste_Kino",
                    hitList
                )
                activity.showHitList(hitList)
            }
        )
    }
}
