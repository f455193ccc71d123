/*
 * Picks an alternative hit list to offer alongside the main search, based on the time of day, and
 * caches the last one built. Type turns the current hour, or a configured override, into a
 * suggestion category. startAltSuggestionSearch then runs one of two lookups. For morning and day
 * it runs a hidden search for rated places. For evening it runs a fuel station lookup. It wraps
 * the resulting list in an AlternativeSuggestions. Each new instance stores itself in the
 * companion's currentAlternativeResult, and later calls reuse it when location, type and fuel type
 * all match.
 */
package de.norviza.android.data

import android.content.Context
import com.google.common.collect.ImmutableList
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.GetFuelStations
import de.cyrilin.localtops.client.model.OrderByFuel
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.requests.RadiusSearchGeo
import de.mellalor.oetb_search.results.RadiusSearchGeoResult
import de.norviza.android.data.hitlists.SubscriberHitList
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute
import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic
import de.mellalor.search_service.IRequest
import java.util.Calendar

/**
 * The three type parameters bind the hit list, its item type and C as HitListBase and HitItemBase
 * require, so alternativeHitlist can be passed to the activity. loc, type and fuelType double as
 * the cache key checked in startAltSuggestionSearch.
 */
class AlternativeSuggestions<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> private constructor(
    private val activity: NorviZaActivity,
    val topicId: String,
    val alternativeHitlist: L,
    private val loc: GeoLocationInfo,
    val type: Type,
    private val fuelType: FuelType
) {

    /**
     * NONE means no suggestion is shown, and shouldShowAltSuggestion treats a null Type the same
     * way.
     */
    enum class Type {

        NONE, INTEREST, DAYTIME_MORNING, DAYTIME_DAY, DAYTIME_EVENING;

        companion object {

            /**
             * Maps the hour to a category: 6 to 10 gives morning, 11 to 17 gives day, and 18 to 19
             * gives evening. For example, 19:45 reads hour 19 and gives DAYTIME_EVENING, while
             * 20:00 reads hour 20 and gives NONE.
             */
            fun getDaytimeSuggestionForTime(calendar: Calendar?, context: Context?): Type {
                // A configured override wins before the calendar is even checked, so it applies
                // even when calendar is null. The context!! throws if context is null, whatever
                // the calendar holds.
                val alternativeSuggestionsOverride: Type? =
                    ConfigurationsIntegration.read(context!!)?.alternativeSuggestionsOverride
                return if (alternativeSuggestionsOverride != null) {
                    alternativeSuggestionsOverride
                } else if (calendar == null) {
                    NONE
                } else {
                    // If reading the hour throws, hour falls back to 0, which lands in the else
                    // branch and yields NONE.
                    val hour = try {
                        calendar[Calendar.HOUR_OF_DAY]
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                        0
                    }
                    when (hour) {
                        in 6..10 -> DAYTIME_MORNING
                        in 11..17 -> DAYTIME_DAY
                        in 18..19 -> DAYTIME_EVENING
                        else -> NONE
                    }
                }
            }
        }
    }

    init {
        // Every construction overwrites the shared cache, including instances built inside search
        // callbacks, so the most recently finished search is the one reused.
        Companion.currentAlternativeResult = this
    }

    fun promoteSuggestionsToHitlist() {
        // Shows the stored list in the owning activity. No new search is run.
        activity.showHitList(alternativeHitlist)
    }

    companion object {

        /**
         * Shared by all generic instantiations and read back with an unchecked cast in
         * startAltSuggestionSearch.
         */
        var currentAlternativeResult: AlternativeSuggestions<*, *, *>? = null

        fun shouldShowAltSuggestion(type: Type?): Boolean {
            return (type != null && type != Type.NONE)
        }

        /**
         * i is passed unchanged into the topic request for the morning and day branches. In the
         * evening branch it is divided by 1000 to get the fuel station radius. listener receives
         * either the cached instance or a freshly built one.
         */
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startAltSuggestionSearch(
            context: NorviZaActivity,
            type: Type?,
            loc: GeoLocationInfo,
            i: Int,
            fuelType: FuelType,
            listener: SimpleListener<AlternativeSuggestions<L, I, C>>
        ) {

            // A null or NONE type returns without calling listener.
            if (type != null && Type.NONE != type) {
                // Reuse the last result when location, type and fuel type are unchanged
                if (currentAlternativeResult != null && currentAlternativeResult!!.loc == loc
                    && currentAlternativeResult!!.type == type
                    && currentAlternativeResult!!.fuelType == fuelType
                ) {
                    // The cast is unchecked, so the cached list is handed back under whatever type
                    // parameters this caller uses.
                    listener.onReturnData(currentAlternativeResult as AlternativeSuggestions<L, I, C>)
                } else {
                    // The builder starts from the location's address. Each branch then adds its
                    // display name and topic id before the builder goes into the search or the
                    // query.
                    val orteWhere: QueryClientInfo.Builder =
                        QueryClientInfo.builder().where(loc.address)
                    when (type) {
                        Type.DAYTIME_MORNING -> {
                            val topic: RadiusSearchGeo = RequestFactory.getAltsuggestionTopic(
                                Topic("120", "Cafés & Bäckereien"),
                                loc.lat.toString(), loc.lon.toString(), i,
                                ActivityBase.getAppVersion(context)
                            )
                            orteWhere.displayName(topic.get_search_term())
                            // Entries rated below 4 are dropped on the client. The
                            // ONLY_WITH_RATING attribute below also asks the request for rated
                            // entries only.
                            orteWhere.clientSideMinRating(4f)
                            orteWhere.topicId("120")
                            val search: IRequest<RadiusSearchGeoResult>? = RequestFactory.getFilteredSearch(
                                topic,
                                ImmutableList.of(SubscriberAttribute.ONLY_WITH_RATING),
                                ArrayList(),
                                true
                            )
                            // If no request could be built, nothing runs and listener is not
                            // called.
                            if (search != null) {
                                SearchActions.hidden.startSearch<RadiusSearchGeoResult, SubscriberHitList>(
                                    orteWhere, search, context
                                ) { query, result, hl, remote, error ->
                                    if (remote != null) {
                                        // Results reach the listener only when remote is null.
                                        // Otherwise the callback ends here without building a
                                        // suggestion.
                                        return@startSearch
                                    }
                                    val altSuggestions =
                                        AlternativeSuggestions<L, I, C>(context, "120", hl as L, loc, type, fuelType)
                                    listener.onReturnData(altSuggestions)
                                }
                            }
                        }

                        // This branch follows the same flow as morning, but uses the "014"
                        // Restaurants topic.
                        Type.DAYTIME_DAY -> {
                            val topic: RadiusSearchGeo = RequestFactory.getAltsuggestionTopic(
                                Topic("014", "Restaurants"), loc.lat.toString(),
                                loc.lon.toString(), i,
                                ActivityBase.getAppVersion(context)
                            )
                            orteWhere.displayName(topic.get_search_term())
                            orteWhere.topicId("014")
                            orteWhere.clientSideMinRating(4f)
                            val search: IRequest<RadiusSearchGeoResult>? = RequestFactory.getFilteredSearch(
                                topic,
                                ImmutableList.of(SubscriberAttribute.ONLY_WITH_RATING),
                                ArrayList(),
                                true
                            )
                            if (search != null) {
                                SearchActions.hidden.startSearch<RadiusSearchGeoResult, SubscriberHitList>(
                                    orteWhere, search, context
                                ) { query, result, hl, remote, error ->
                                    if (remote != null) {
                                        return@startSearch
                                    }
                                    val altSuggestions =
                                        AlternativeSuggestions<L, I, C>(context, "014", hl as L, loc, type, fuelType)
                                    listener.onReturnData(altSuggestions)
                                }
                            }
                        }

                        Type.DAYTIME_EVENING -> {
                            // Search radius in kilometres, at least 1
                            val radius: Int = (i / 1000).coerceAtLeast(1)
                            orteWhere.displayName(context.getString(R.string.gasoline_price))
                            orteWhere.topicId("fuel")
                            LocalTopsClient.findFuelStations(
                                loc.lat,
                                loc.lon,
                                radius,
                                fuelType.type,
                                OrderByFuel.DISTANCE,
                                LtCall.ifSuccessNullable<GetFuelStations> { info ->
                                    val rawhl: List<FuelStation>? =
                                        (info.model as GetFuelStations?)?.data
                                    // If the response has no data, no hit list is built and
                                    // listener is not called.
                                    if (rawhl != null) {
                                        // Whenever data is present, fueltypes is expected to be
                                        // present too. If it is null, the !! throws.
                                        val fueltypes: List<String> =
                                            (info.model as GetFuelStations?)!!.fueltypes!!
                                        val hl =
                                            FuelStationHitList(rawhl, fuelType, fueltypes, Query.QueryLt<Void, FuelStationHitList>(orteWhere))
                                        // The stations are saved as POIs first. Only in the
                                        // completion callback is the suggestion built and
                                        // delivered, so listener sees it after the save.
                                        SearchCollectionLocalTops.saveFuelStationsPois(context, hl) {
                                            listener.onReturnData(
                                                AlternativeSuggestions<L, I, C>(
                                                    context, "fuel", hl as L, loc, type, fuelType
                                                )
                                            )
                                        }
                                    }
                                }.ifFailure { info ->
                                    WipeHelper.handleLocalTopsErrorTracking(
                                        info.exception,
                                        info.httpStatus,
                                        "fuelStationsLocationLatLonRadiusGetAsync",
                                        "Lat = {} Lon = {} radius = {}",
                                        loc.lat,
                                        loc.lon,
                                        radius
                                    )
                                }
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
