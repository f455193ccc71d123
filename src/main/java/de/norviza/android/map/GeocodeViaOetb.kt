/*
 * Reverse geocodes a coordinate pair through a remote search request and reports the place either
 * as a ReverseGeoResult or as a GeoLocationInfo. Both public paths go through
 * reverseGeoCodingClient, which builds the request from the coordinates and the app version and
 * takes a SearchResultListener wrapping the caller's listener. Each wrapper treats a null search
 * result as failure. Otherwise it copies city, city part and country from the result and keeps the
 * requested coordinates rather than any from the response. A refused execution reaches the same
 * listener with null data, so callers see it as an empty answer.
 */
package de.norviza.android.map

import android.app.Activity
import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tools.HititemStringsTool
import de.velravik.android.api.Position
import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult
import java.util.concurrent.RejectedExecutionException

class GeocodeViaOetb {
    fun startReverseGeoCoding(
        activity: Activity?,
        lat: Double,
        lon: Double,
        listener: WaypointListenerOetb
    ) {
        reverseGeoCodingClient(
            activity = activity,
            lat = lat,
            lon = lon,
            resultListener = object : SearchResultListener<ReverseGeoCoordinatesSearchResult, ReverseGeoCoordinatesSearchResult> {
                override fun onSearchResult(
                    query: Query<ReverseGeoCoordinatesSearchResult, ReverseGeoCoordinatesSearchResult>?,
                    pojo: ReverseGeoCoordinatesSearchResult?,
                    result: ReverseGeoCoordinatesSearchResult?,
                    status: RemoteStatus?,
                    e: Exception?
                ) {
                    // Every failure, including the rejected-execution path, arrives here with a
                    // null result and yields the shared empty instance, whose noData is true.
                    if (result == null) {
                        listener.onReturnData(ReverseGeoResultOetb.empty)
                        return
                    }
                    // Zip, street and house number are passed empty, so addressString is formatted
                    // with the city as its only filled part.
                    listener.onReturnData(
                        ReverseGeoResultOetb(
                            result.get_city(),
                            "",
                            "",
                            "",
                            HititemStringsTool.getCityPartText(result),
                            result.get_country(),
                            lat,
                            lon
                        )
                    )
                }
            })
    }

    /**
     * Same as startReverseGeoCoding; the coordinates are passed on unchanged.
     */
    fun startReverseGeoCodingWgs84(
        activity: Activity?,
        lat: Double,
        lon: Double,
        listener: WaypointListenerOetb
    ) {
        startReverseGeoCoding(activity, lat, lon, listener)
    }

    fun reverseGeoCoding(
        activity: Activity?,
        lat: Double,
        lon: Double,
        simpleListener: LocationService.OnGeocodedLocation
    ) {
        reverseGeoCodingClient(
            activity = activity,
            lat = lat,
            lon = lon,
            resultListener = object : SearchResultListener<ReverseGeoCoordinatesSearchResult, ReverseGeoCoordinatesSearchResult> {
                override fun onSearchResult(
                    query: Query<ReverseGeoCoordinatesSearchResult, ReverseGeoCoordinatesSearchResult>?,
                    pojo: ReverseGeoCoordinatesSearchResult?,
                    result: ReverseGeoCoordinatesSearchResult?,
                    status: RemoteStatus?,
                    e: Exception?
                ) {
                    if (result == null) {
                        // Both values null signal failure to the caller.
                        simpleListener.onGeocodedLocation(null, null)
                        return
                    }
                    // The GeoLocationInfo gets the city part text as its address, not the city.
                    // Its country goes through the normalisation in that constructor, and accuracy
                    // and altitude are -1.
                    simpleListener.onGeocodedLocation(
                        Position.createWGS84Position(lat, lon), GeoLocationInfo(
                            lat, lon,
                            HititemStringsTool.getCityPartText(result),
                            result.get_country(),
                            ""
                        )
                    )
                }
            })
    }

    /**
     * A fun interface, so callers may pass a lambda.
     */
    fun interface WaypointListenerOetb {
        fun onReturnData(result: ReverseGeoResult?)
    }

    class ReverseGeoResultOetb : ReverseGeoResult {
        private val city: String
        private val zip: String
        private val street: String
        private val houseno: String
        override val cityPartText: String
        override var country: String = ""
        override val latitude: Double
        override val longitude: Double
        /**
         * Caches the formatted address, where null means not yet built. The no-argument
         * constructor presets it, so addressString returns it without formatting.
         */
        private var addr: String? = null
        private val hasData: Boolean

        constructor() {
            city = ""
            zip = ""
            street = ""
            houseno = ""
            cityPartText = ""
            country = ""
            latitude = 0.0
            longitude = 0.0
            hasData = false
            addr = ""
        }

        constructor(
            city: String,
            zip: String,
            street: String,
            houseno: String,
            district: String,
            country: String,
            latitude: Double,
            longitude: Double
        ) {
            this.city = city
            this.zip = zip
            this.street = street
            this.houseno = houseno
            cityPartText = district
            this.country = country
            this.latitude = latitude
            this.longitude = longitude
            hasData = true
        }

        /**
         * Formats once on first access with the fifth argument false, then returns the cached
         * text.
         */
        override val addressString: String?
            get() {
                if (addr == null) {
                    addr = HititemStringsTool.getAddressString(
                        city,
                        zip,
                        street,
                        houseno,
                        false
                    )
                }
                return addr
            }

        override fun noData(): Boolean {
            return !hasData
        }

        /**
         * Shows addr as cached, so it reads null until addressString has been read once.
         */
        override fun toString(): String {
            return "[reversed from ötb: $latitude,$longitude -> $addr]"
        }

        companion object {
            /**
             * One shared instance is handed out for every empty answer.
             */
            val empty = ReverseGeoResultOetb()
        }
    }

    companion object {
        val instance = GeocodeViaOetb()
            get() = field
        private val TAG = GeocodeViaOetb::class.java.simpleName
        fun reverseGeoCodingClient(
            activity: Activity?,
            lat: Double,
            lon: Double,
            resultListener: SearchResultListener<ReverseGeoCoordinatesSearchResult, ReverseGeoCoordinatesSearchResult>
        ) {
            // activity must be non-null: !! throws NullPointerException before any request is
            // built.
            val xappver = ActivityBase.getAppVersion(activity!!)
            // No connectivity check is made on this path. If the search executor refuses the job,
            // the listener is called at once on this thread with null data and UNKNOWN status.
            try {
                SearchActions.hidden.startSearchWithoutInternetCheck(
                    RequestFactory.getReverseGeoCodingSearch(
                        lat.toString(),
                        lon.toString(),
                        xappver
                    ),
                    QueryClientInfo.empty, resultListener
                )
            } catch (e: RejectedExecutionException) {
                e.printStackTrace()
                resultListener.onSearchResult(null, null, null, RemoteStatus.UNKNOWN, e)
            }
        }
    }
}
