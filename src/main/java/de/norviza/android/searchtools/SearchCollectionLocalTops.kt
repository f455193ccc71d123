/*
 * Starts location-based searches against a local-tops backend for current offers, cinemas, movies,
 * fuel stations and generic content, and hands the results to a NorviZaActivity. Each entry point
 * finds a location in one of three ways: the currently used location, reverse geocoding through a
 * waypoint or geo-location listener, or a location-suggestion text search. It then fills a
 * QueryClientInfo builder with where, topicId and displayName, and fires an asynchronous request
 * whose LtCall callback tracks the outcome and shows a hit list, a detail item or a toast. Shared
 * global state is the DataLoadingStatus flag, the DoubleClickAvoidance guard that is released on
 * exit paths, and the favorite fuel type in LocalTopsStorage. Fuel searches must run in the order
 * startFuelSearch, then startFuelSearchForFuelTypeSet, then startFuelSearchWithType, then
 * wrapupFuelSearch, because each step assumes the one before it has stored or checked the favorite
 * fuel type.
 */
package de.norviza.android.searchtools

import android.content.Context

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.HomeActivity
import de.norviza.android.application.Query
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.MovieFilterOption
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.localtops.MovieFilterType
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.Utils
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.api.LtApiAsync
import de.cyrilin.localtops.client.model.FixedFilter
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.GenericFilters
import de.cyrilin.localtops.client.model.GetCinema
import de.cyrilin.localtops.client.model.GetCinemas
import de.cyrilin.localtops.client.model.GetFuelStation
import de.cyrilin.localtops.client.model.GetFuelStations
import de.cyrilin.localtops.client.model.GetGenericEntryList
import de.cyrilin.localtops.client.model.GetMovies
import de.cyrilin.localtops.client.model.MovieFilters
import de.cyrilin.localtops.client.model.OrderByFuel
import de.cyrilin.localtops.client.model.OrderByMovie
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsConfig
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.requests.support.GeoLocation
import de.mellalor.oetb_search.results.AutoCompleteLocationRequestResult
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

import java.net.ConnectException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton entry point. Its only state is the TAG and the searchId counter; every other value
 * lives in the callbacks and listeners created per call.
 */
object SearchCollectionLocalTops {
    @JvmField
    val TAG: String = SearchCollectionLocalTops::class.java.simpleName

    /**
     * Holds the last id handed out by nextSearchId. It is public and mutable, and a direct write
     * to it skips the lock used in nextSearchId.
     */
    @JvmField
    var searchId = 0

    /**
     * The lock on this object makes the read-increment-write atomic, so two threads starting
     * searches at once never get the same id.
     */
    @Synchronized
    fun nextSearchId(): Int {
        // Pre-increment, so starting from 0 the first id returned is 1, the next 2, and so on.
        return ++searchId
    }

    fun startLocalMessagesSearch(
        showSearch: Boolean,
        activity: NorviZaActivity?,
        clientInfo: QueryClientInfo.Builder
    ) {
        // Without a currently used location the method returns at once: no tracking, no loading
        // flag and no request.
        val location = LocationService.getCurrentlyUsedLocation() ?: return
        // Passes a null listener, so the overload below falls back to LocalMessagesSearchCallback
        // bound to this activity.
        startLocalMessagesSearch(
            location.lat,
            location.lon,
            location.address,
            showSearch,
            activity,
            clientInfo,
            null
        )
    }

    fun startLocalMessagesSearch(
        lat: Double, lon: Double, address: String?,
        track : Boolean, activity: NorviZaActivity?,
        clientInfo: QueryClientInfo.Builder,
        listener: LocalMessageSearchAction.LocalMesssageSearchListener?
    ) {
        // The track flag only controls the normal-search tracking event; the search itself runs
        // either way.
        if (track) {
            Wipe.normalSearch("Aktuelle Angebote", "", WipeBase.LocationGeo(lat, lon))
        }
        // The loading indicator is raised only when the client info asks for progress display.
        if (clientInfo.isShowProgress) {
            DataLoadingStatus.setLoading()
        }

        // A caller-supplied listener wins. Otherwise results go to LocalMessagesSearchCallback,
        // which receives the activity and client info.
        val searchListener: LocalMessageSearchAction.LocalMesssageSearchListener =
            listener ?: LocalMessagesSearchCallback(activity, clientInfo)
        // A null address becomes an empty where text, so the query always has a non-null location
        // label.
        val query = Query.QueryLt<Void, LocalMessageHitList>(
            clientInfo
                .where(address ?: "")
                .topicId("aktuelle_angebote")
                .displayName(activity, R.string.current_offers)
        )
        // Each action gets a fresh id from nextSearchId, so several local-message searches in
        // flight carry distinct ids.
        val action = LocalMessageSearchAction(nextSearchId(), query, searchListener)
        action.startLocalMessagesSearch(lat, lon)
    }

    /**
     * Resolves the coordinates to an address first. The search continues in
     * CinemaSearchWaypointListener, which keeps the original lat, lon, activity and builder.
     */
    fun startCinemaSearchWithReverseGeocoding(
        lat: Double,
        lon: Double,
        activity: NorviZaActivity,
        clientArgs: QueryClientInfo.Builder
    ) {
        GeocodeViaOetb.instance.startReverseGeoCoding(
            activity,
            lat,
            lon,
            CinemaSearchWaypointListener(lat, lon, activity, clientArgs)
        )
    }

    /**
     * Starts the search for cinemas around the given location with a radius of 15000.
     *
     * @param castLat        latitude of the location
     * @param castLon        longitude of the location
     * @param locationString address of the location, used as where of the query
     */
    fun startCinemaSearch(
        castLat: Double,
        castLon: Double,
        locationString: String,
        activity: NorviZaActivity,
        clientArgs: QueryClientInfo.Builder
    ) {
        // An empty like text together with useLocation = true makes the where label come from
        // locationString rather than from the like text.
        startCinemaSearch(
            "",
            true,
            castLat,
            castLon,
            locationString,
            LocalTopsConfig.DEFAULT_RADIUS_CINEMA_METER,
            activity,
            clientArgs
        )
    }

    /**
     * Uses the currently used location for coordinates and where label, and passes the radius on
     * unchanged.
     */
    fun startCinemaSearch(
        like: String?,
        useLocation: Boolean,
        activity: NorviZaActivity,
        clientInfo: QueryClientInfo.Builder,
        radius: Int
    ) {
        // The coordinates and address are read from the location object; the radius check happens
        // in the overload this forwards to.
        val loc = LocationService.getCurrentlyUsedLocation()
        startCinemaSearch(like, useLocation, loc.lat, loc.lon, loc.address, radius, activity, clientInfo)
    }

    /**
     * Differs from the main overload only in argument order (activity and builder before the
     * radius).
     */
    fun startCinemaSearch(
        like: String?, useLocation: Boolean,
        cinemaLat: Double, cinemaLon: Double, cinemaLocation: String,
        activity: NorviZaActivity,
        siw: QueryClientInfo.Builder,
        cinemaRadius: Int
    ) {
        // Because radius now comes before activity, this call resolves to the main overload below,
        // not back to this one.
        startCinemaSearch(
            like, useLocation, cinemaLat, cinemaLon, cinemaLocation, cinemaRadius,
            activity, siw
        )
    }

    fun startCinemaSearch(
        like: String?, useLocation: Boolean,
        cinemaLat: Double, cinemaLon: Double, cinemaLocation: String?,
        radiusInput: Int,
        activity: NorviZaActivity,
        siw: QueryClientInfo.Builder
    ) {
        // Offline, the double-click guard is released and nothing else happens: no request, no
        // tracking, no loading flag.
        if (!IntentTool.hasInternet(activity)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        // Non-positive radii fall back to the default. For example 0 or -5 becomes
        // DEFAULT_RADIUS_CINEMA_METER, while 8000 stays 8000.
        val radius = if (radiusInput <= 0) LocalTopsConfig.DEFAULT_RADIUS_CINEMA_METER else radiusInput
        // With useLocation the where label is cinemaLocation, otherwise the like text. If the
        // chosen value is null, the label is an empty string.
        val cinemaSiw = siw
            .where((if (useLocation) cinemaLocation else like) ?: "")
            .topicId("kinoprogramm")
            .displayName(activity, R.string.cinemaprogram)

        // inAnyCaseNullable runs this block for both success and failure. A failed call leaves
        // info.model without data and lands in the else branch.
        val result = LtCall.inAnyCaseNullable<GetCinemas> { info ->
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            // Error tracking gets the exception and HTTP status on every outcome, with the request
            // parameters formatted into the message.
            WipeHelper.handleLocalTopsErrorTracking(
                info.exception, info.httpStatus,
                "cinemasLocationLatLonRadiusGetAsync",
                "Lat = {} Lon = {} radius = {}",
                cinemaLat, cinemaLon, radius
            )
            // Any non-null data list, even an empty one, is shown as a hit list. Only a missing
            // model or data counts as no result.
            if (info.model?.data != null) {
                AgofTracking.onContentPageOpened()
                ZensusTracking.onContentPageOpened()
                // The query carries the searched coordinates, so the hit list knows the centre the
                // radius was measured from.
                val query = Query.QueryLt<Void, CinemaHitList>(cinemaSiw).setLatLon(cinemaLat, cinemaLon)
                val hl =
                    CinemaHitList(
                        info.model!!.data!!,
                        query
                    )
                Wipe.searchResult("Trefferliste_Kino", hl)
                activity.showValidHitList(hl)
            } else {
                // The failure path shows two toasts in sequence: the generic error toast and the
                // no-result message.
                SearchActions.showErrorToast(
                    RemoteStatus.SEARCH_RESULT_ERROR,
                    activity
                )
                Wipe.searchResult("Trefferliste_Kino", null)
                ToastTool.showToast(R.string.msg_no_result, false, activity)
            }
            // Cleared on both branches, so the loading flag set after the request never outlives
            // the callback.
            DataLoadingStatus.clearLoading()
        }
        // The two null arguments are passed as they stand. The request is issued before the
        // tracking event and before the loading flag is set.
        LocalTopsClient.findCinemas(cinemaLat, cinemaLon, radius, null, null, result)
        Wipe.normalSearch("Kinoprogramm", "", WipeBase.LocationGeo(cinemaLat, cinemaLon))
        if (siw.isShowProgress) {
            DataLoadingStatus.setLoading()
        }
    }

    /**
     * Looks up a single fuel station by id and opens its detail view directly instead of a hit
     * list.
     */
    fun startFuelForTid(stationid: Int, siw: QueryClientInfo.Builder, activity: NorviZaActivity) {
        if (!IntentTool.hasInternet(activity)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        // Handles success and failure in one block; which branch runs depends only on whether the
        // model holds data.
        val result = LtCall.inAnyCaseNullable<GetFuelStation> { info ->
            WipeHelper.handleLocalTopsErrorTracking(
                info.exception, info.httpStatus, "fuelStationsIdGetAsync", "stationId = {}", stationid
            )
            if (info.model?.data != null) {
                val query = Query.QueryLt<Void, FuelStationHitList>(siw)
                // Reads the stored favorite fuel type with the flag true. Unlike the radius
                // searches, it does not prompt when none is stored.
                val favoriteFuelType = LocalTopsStorage.getFavoriteFuelType(activity, true)
                // The single station is wrapped in a one-element list with an empty fuel-type
                // list, so the list-based hit-list type can also carry one detail.
                val hitList: FuelStationHitList = FuelStationHitList(
                    listOfNotNull(info.model?.data),
                    favoriteFuelType, listOf(),
                    query
                )
                Wipe.searchResult("Trefferliste_Benzinpreise", hitList)
                AgofTracking.onContentPageOpened()
                ZensusTracking.onContentPageOpened()

                // The hit list is saved as POIs first. The detail for index 0 is opened and
                // loading cleared only when that save reports back.
                saveFuelStationsPois(activity, hitList) {
                    activity.showDetailItem(hitList, 0)
                    DataLoadingStatus.clearLoading()
                }
            } else {
                Wipe.searchResult("Trefferliste_Benzinpreise", null)
                // The toast is posted to the main thread because this callback is not guaranteed
                // to run there.
                activity.runOnUiThread { ToastTool.showToast(R.string.msg_no_result, false, activity) }
                DataLoadingStatus.clearLoading()
            }
        }
        LocalTopsClient.findFuelStationWithId(stationid, null, null, result)
        // The tracking label prefixes the id with T; station 42 is tracked as "T42".
        Wipe.normalSearch("Benzinpreise", "T$stationid", null)
        if (siw.isShowProgress) {
            DataLoadingStatus.setLoading()
        }
    }

    /**
     * Same pattern as startFuelForTid for one cinema, but without saving POIs or Zensus tracking.
     */
    fun startCinemaForTid(cinemaTid: Int, siw: QueryClientInfo.Builder, activity: NorviZaActivity) {
        if (!IntentTool.hasInternet(activity)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        val result = LtCall.inAnyCaseNullable<GetCinema> { info ->
            WipeHelper.handleLocalTopsErrorTracking(
                info.exception, info.httpStatus, "cinemasIdGetAsync", "stationId = {}", cinemaTid
            )
            if (info.model?.data != null) {
                val query = Query.QueryLt<Void, CinemaHitList>(siw)
                val hl = CinemaHitList(listOfNotNull(info.model?.data), query)
                Wipe.searchResult("Trefferliste_Kino", hl)
                AgofTracking.onContentPageOpened()
                activity.showDetailItem(hl, 0)
            } else {
                Wipe.searchResult("Trefferliste_Kino", null)
                activity.runOnUiThread { ToastTool.showToast(R.string.msg_no_result, false, activity) }
            }
            // Runs after either branch, so loading is cleared whether or not a cinema came back.
            DataLoadingStatus.clearLoading()
        }

        // Unlike the fuel station lookup, only the id and the callback are passed.
        LocalTopsClient.findCinema(cinemaTid, result)

        Wipe.normalSearch("Cinema", "T$cinemaTid", null)
        if (siw.isShowProgress) {
            DataLoadingStatus.setLoading()
        }
    }

    /**
     * Resolves a typed place name through location suggestions. MovieWhereSearchListener then
     * continues with the radius, order and filters.
     */
    fun startMovieSearchOnWhere(
        where: String?,
        radius: Int?,
        orderByMovie: OrderByMovie?,
        activity: NorviZaActivity,
        filterMap: Map<MovieFilterType, List<MovieFilterOption>>?
    ) {
        // Without text this is a no-op: no request, no toast and no loading flag.
        if (StringFormatTool.hasText(where)) {
            val request = RequestFactory.getLocationSuggestSearch(
                where,
                ActivityBase.getAppVersion(activity)
            )
            // The hidden search path skips the internet check, so an offline device surfaces
            // through the listener instead of returning early.
            SearchActions.hidden.startSearchWithoutInternetCheck(
                request,
                QueryClientInfo.empty,
                MovieWhereSearchListener(radius, orderByMovie, activity, filterMap)
            )
        }
    }

    /**
     * Reverse-geocodes the coordinates. MovieGeoLocationListener receives the original lat and lon
     * along with the filters, radius and order.
     */
    @JvmStatic
    fun startMovieSearchOnGeoLocation(
        lat: Double, lon: Double, radius: Int?,
        orderByMovie: OrderByMovie?,
        activity: NorviZaActivity,
        filterMap: Map<MovieFilterType, List<MovieFilterOption>>?
    ) {
        GeocodeViaOetb.instance.startReverseGeoCodingWgs84(
            activity, lat, lon,
            MovieGeoLocationListener(lat, lon, activity, filterMap, radius, orderByMovie)
        )
    }

    /**
     * Runs a generic-content search around a resolved location. It shows a detail item when the
     * backend marks a single entry as standalone content, otherwise a hit list.
     */
    fun startLogecoSearchOnGeoLocation(
        searchString: String?, searchTitle: String?,
        geoLoc: GeoLocationInfo, radius: Int?,
        activity: NorviZaActivity, filterMap: Map<String, List<String>>?
    ) {
        // A fresh builder is used here instead of a caller-supplied one. The search text becomes
        // what and the location address becomes where.
        val logecoSiw = QueryClientInfo.builder()
            .what(searchString ?: "")
            .topicId("generic")
            .displayName(searchTitle)
            .where(geoLoc.address ?: "")

        // A missing radius becomes 15000.
        val radiusAsked: Int = radius ?: 15000
        var filter_hashmap: GenericFilters?
        filter_hashmap = if (filterMap != null && filterMap.isNotEmpty()) {
            GenericFilters().also { it.putAll(filterMap) }
        } else {
            null
        }

        // The search string is passed as the first argument of the call, followed by coordinates,
        // radius and filters.
        LtApiAsync().genericcontentGenericContentTypeLocationLatLonRadiusGetAsync(
            searchString,
            geoLoc.lat, geoLoc.lon, radiusAsked, filter_hashmap,
            LtCall.ifSuccess<GetGenericEntryList> { info ->
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                // The model is dereferenced without a null check here; only its data list is
                // checked, in the test below.
                val glist = info.model.data
                val hl = LogecoHitList(
                    info.model,
                    Query.QueryLt<Void, LogecoHitList>(logecoSiw),
                    filterMap
                )
                // The detail shortcut needs three things: a non-null list, exactly one entry, and
                // the model flagging single-item content as true. Null or false falls through to
                // the hit list.
                if (glist != null && glist.size == 1 && info.model.isSingleItemContent == true) {
                    activity.showDetailItem(hl, 0)
                } else {
                    // The tracking label embeds the search text; a what of "Bäcker" is tracked as
                    // "Trefferliste-Bäcker". The detail shortcut is not tracked this way.
                    Wipe.searchResult(String.format("Trefferliste-%s", logecoSiw.what), hl)
                    activity.showHitList(hl)
                }
            }.ifFailure { info ->
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                // Only a ConnectException cause produces the no-connection toast. Every other
                // failure gets the generic search error toast.
                if (info.exception.cause is ConnectException) {
                    SearchActions.showErrorToast(
                        RemoteStatus.SEARCH_RESULT_NO_CONNECTION,
                        activity
                    )
                } else {
                    SearchActions.showErrorToast(RemoteStatus.SEARCH_RESULT_ERROR, activity)
                }
            }
        )
    }

    /**
     * Joins the ids of checked options with commas. For options a (checked), b (unchecked) and c
     * (checked) the result is "a,c".
     */
    fun convertFiltersToCSV(filiterList: List<MovieFilterOption>?): String? {
        // A null or empty list yields null, which the movie request takes as "no restriction" for
        // that category.
        if (filiterList == null || filiterList.isEmpty()) {
            return null
        }
        // Starts empty so the first chosen id replaces it and later ids are appended with a
        // leading comma.
        var result: String? = ""
        var isFirst = true
        for (f in filiterList) {
            // Unchecked options and options without an id are skipped.
            if (f.isChecked && f.filter.id != null) { // filter only chosen filter options
                if (isFirst) {
                    isFirst = false
                    result = f.filter.id
                } else {
                    result += "," + f.filter.id
                }
            }
        }
        // When options exist but none is checked, the string is still empty here and is turned
        // into null rather than sent as an empty filter.
        if (result!!.length == 0) {
            result = null
        }
        return result
    }

    /**
     * Uses the currently used location's coordinates for the reverse-geocoded movie search.
     */
    fun startMovieSearchOnCurrentLocation(
        radius: Int?,
        orderByMovie: OrderByMovie?,
        activity: NorviZaActivity,
        filterMap: HashMap<MovieFilterType, List<MovieFilterOption>>?
    ) {
        val location = LocationService.getCurrentlyUsedLocation()
        startMovieSearchOnGeoLocation(location.lat, location.lon, radius, orderByMovie, activity, filterMap)
    }

    /**
     * Searches generic content around the currently used location, passed on as the
     * GeoLocationInfo.
     */
    fun startLogecoSearchOnCurrentLocation(
        searchText: String?,
        searchTitle: String?,
        radius: Int?,
        activity: NorviZaActivity,
        filterMap: HashMap<String, List<String>>?
    ) {
        startLogecoSearchOnGeoLocation(
            searchText,
            searchTitle,
            LocationService.getCurrentlyUsedLocation(),
            radius,
            activity,
            filterMap
        )
    }

    /**
     * Lists the movies of one cinema by id. Filters are turned into CSV strings, and the caller
     * may supply its own callback.
     */
    @JvmStatic
    fun startMovieSearchForCinema(
        selectedCinema: Int,
        orderByMovies: OrderByMovie?,
        activity: NorviZaActivity,
        filterMap: Map<MovieFilterType, List<MovieFilterOption>>?,
        ci: ApiCallback<GetMovies?>?
    ) {
        var fskString: String? = null
        var genreString: String? = null
        var versionString: String? = null
        var countryString: String? = null
        var showOnlyToday = false
        // Without a filter map every category stays null and only-today stays false, so the
        // request is unfiltered.
        if (filterMap != null) {
            fskString = convertFiltersToCSV(filterMap[MovieFilterType.FSK])
            genreString = convertFiltersToCSV(filterMap[MovieFilterType.GENRE])
            versionString = convertFiltersToCSV(filterMap[MovieFilterType.VERSION])
            countryString = convertFiltersToCSV(filterMap[MovieFilterType.COUNTRY])
            // Only the first TODAY option is read. wrapAsOptions builds that category as a single
            // entry.
            val today = filterMap[MovieFilterType.TODAY]
            if (today != null && today.isNotEmpty()) {
                // A null checked state counts as false.
                showOnlyToday = Nullsafe.unbox(today[0].isChecked, false)
            }
        }
        // The topic id is shared with the cinema program searches.
        val siw = QueryClientInfo.builder()
            .what(activity.getString(R.string.movies))
            .topicId("kinoprogramm") // topic for cinema-programm - also movie
            .displayName(activity.getString(R.string.movies))

        // Unlike the other searches, loading is set unconditionally and before the request.
        DataLoadingStatus.setLoading()

        // A caller-supplied callback replaces the default one completely. It then takes over
        // showing results and clearing the loading flag.
        var callback: ApiCallback<GetMovies?>? = ci
        if (callback == null) {
            callback = LtCall.ifSuccessNullable<GetMovies> { info ->
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                val hl = MovieHitList(info.model, Query.QueryLt<Void, MovieHitList>(siw), filterMap)
                Wipe.searchResult("Trefferliste_Kino", hl)
                activity.showHitList(hl)
                DataLoadingStatus.clearLoading()
            }.ifFailure {
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                val hl = MovieHitList(null, Query.QueryLt<Void, MovieHitList>(siw), filterMap)
                Wipe.searchResult("Trefferliste_Kino", hl)
                activity.showHitList(hl)
                DataLoadingStatus.clearLoading()
            }
        }

        // The CSV strings from convertFiltersToCSV are passed positionally, in the order fsk,
        // genre, version, country, then the only-today flag.
        LocalTopsClient.findMoviesForCinemaAsync(
            selectedCinema, orderByMovies,
            fskString, genreString, versionString, countryString, showOnlyToday,
            callback ?: LtCall.ignore()
        )
    }

    /**
     * Turns backend movie filters into unchecked options per category. TODAY is always added, so
     * the result is null only when the input is null.
     */
    fun wrapAsOptions(movieFilters: MovieFilters?): HashMap<MovieFilterType, List<MovieFilterOption>>? {
        if (movieFilters == null) {
            return null
        }
        // Each category block below creates the map lazily the first time a non-null filter list
        // appears.
        var hashmap: HashMap<MovieFilterType, List<MovieFilterOption>>? = null
        if (movieFilters.fsk != null) {
            if (hashmap == null) {
                hashmap = HashMap()
            }
            val list = ArrayList<MovieFilterOption>()
            for (filter in movieFilters.fsk) {
                list.add(MovieFilterOption(filter, false))
            }
            hashmap[MovieFilterType.FSK] = list
        }
        if (movieFilters.genre != null) {
            if (hashmap == null) {
                hashmap = HashMap()
            }
            val list = ArrayList<MovieFilterOption>()
            for (filter in movieFilters.genre) {
                list.add(MovieFilterOption(filter, false))
            }
            hashmap[MovieFilterType.GENRE] = list
        }
        if (movieFilters.country != null) {
            if (hashmap == null) {
                hashmap = HashMap()
            }
            val list = ArrayList<MovieFilterOption>()
            for (filter in movieFilters.country) {
                list.add(MovieFilterOption(filter, false))
            }
            hashmap[MovieFilterType.COUNTRY] = list
        }
        if (movieFilters.version != null) {
            if (hashmap == null) {
                hashmap = HashMap()
            }
            val list = ArrayList<MovieFilterOption>()
            for (filter in movieFilters.version) {
                list.add(MovieFilterOption(filter, false))
            }
            hashmap[MovieFilterType.VERSION] = list
        }

        // filter for today
        val today = FixedFilter.Modifiable().id("today").name("Läuft heute").count(0)
        val todayEntry = MovieFilterOption(today, false)
        val todayFilter = ArrayList<MovieFilterOption>()
        todayFilter.add(todayEntry)
        if (hashmap == null) {
            hashmap = HashMap()
        }
        // Added even when no backend category was present, giving a map with TODAY as its only
        // key.
        hashmap[MovieFilterType.TODAY] = todayFilter
        return hashmap
    }

    /**
     * A text-only fuel search with no location. The text is used as the where label and later
     * resolved through location suggestions.
     */
    fun startFuelSearch(searchString: String?, activity: NorviZaActivity) {
        startFuelSearch(
            null,
            null,
            searchString,
            null,
            QueryClientInfo.builder()
                .where(searchString ?: "")
                .topicId("benzinpreise")
                .displayName(activity, R.string.gasoline_price),
            activity
        )
    }

    /**
     * Uses the currently used location both as the search point and as the where label.
     */
    fun startFuelSearch(activity: NorviZaActivity) {
        val loc = LocationService.getCurrentlyUsedLocation()
        startFuelSearch(
            loc,
            null,
            null,
            null,
            QueryClientInfo.builder()
                .where(loc.address)
                .topicId("benzinpreise")
                .displayName(activity, R.string.gasoline_price),
            activity
        )
    }

    /**
     * Skips the favorite-fuel prompt and goes straight to startFuelSearchForFuelTypeSet, which
     * logs and stops if no favorite is stored.
     */
    fun startFuelSearchOnCurrentLocation(
        activity: NorviZaActivity,
        siw: QueryClientInfo.Builder,
        fuelSearchDistance: Int?,
        orderByFuel: OrderByFuel?
    ) {
        val loc = LocationService.getCurrentlyUsedLocation()
        // The caller's distance applies only to map searches with a positive value. With
        // isMapSearch true and 5000 the value 5000 is used; otherwise null is sent and the default
        // radius applies.
        startFuelSearchForFuelTypeSet(
            loc,
            if (siw.isMapSearch && (fuelSearchDistance
                    ?: 0) > 0
            ) fuelSearchDistance else null,
            null,
            orderByFuel,
            siw
                .where(loc.address)
                .topicId("benzinpreise")
                .displayName(activity, R.string.gasoline_price),
            activity
        )
    }

    /**
     * Reverse-geocodes the point. FuelSearchWaypointListener then continues with the same
     * coordinates, builder and activity.
     */
    fun startFuelSearch(
        latitude: Double, longitude: Double,
        activity: NorviZaActivity,
        qciBuilder: QueryClientInfo.Builder
    ) {
        GeocodeViaOetb.instance.startReverseGeoCodingWgs84(
            activity, latitude, longitude,
            FuelSearchWaypointListener(latitude, longitude, qciBuilder, activity)
        )
    }

    /**
     * The main fuel search entry. If no favorite fuel type is stored, the user is asked to pick
     * one before searching.
     */
    fun startFuelSearch(
        loc: GeoLocationInfo?,
        distance: Int?,
        searchString: String?,
        orderByFuel: OrderByFuel?,
        siw: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        if (!IntentTool.hasInternet(activity)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        // The flag passed here differs from the one used in startFuelForTid.
        val favoriteFuelType = LocalTopsStorage.getFavoriteFuelType(activity, false)
        // A missing favorite triggers a fresh fuel-type load and a selection dialog. Loading is
        // shown while the types are fetched.
        if (favoriteFuelType == null) {
            DataLoadingStatus.setLoading()
            FuelTypesTool.doWithFreshFuelTypesOrFallback(activity, LtCall.inAnyCaseNullable<List<FuelType>> { info ->
                if (info.isSuccessful) {
                    try {
                        // The dialog's listener refers to this instance to dismiss it, so the
                        // instance must exist before the builder chain runs.
                        val dialog = SingleChoiceListDialogFragment<FuelType>()
                        // Cleared before the dialog appears so the progress indicator does not
                        // cover the choice.
                        DataLoadingStatus.clearLoading()
                        dialog.title(activity.getString(R.string.fuel_type))
                            .subtitle(activity.getString(R.string.fuel_type_info))
                            .list(Utils.sortFuelTypeListBySortIndex(
                                FuelTypesTool.getTopLevelFuelTypesList(
                                    info.model
                                )
                            ))
                            .converter(FuelTypeConverter())
                            .listener { ft: FuelType? ->
                                LocalTopsStorage.saveFavoriteFuelType(activity, ft)
                                OeAdjust.FUEL_SELECTED.track()
                                startFuelSearchForFuelTypeSet(loc, distance, searchString, orderByFuel, siw, activity)
                                dialog.dismiss()
                            }
                            .show(
                                    activity.supportFragmentManager,
                                SingleChoiceListDialogFragment.TAG
                            )
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                } else {
                    // On a failed fuel-type load the loading flag is cleared and no search or
                    // dialog follows.
                    DataLoadingStatus.clearLoading()
                }
            })
        } else {
            // With a favorite already stored, the dialog is skipped entirely.
            startFuelSearchForFuelTypeSet(loc, distance, searchString, orderByFuel, siw, activity)
        }
    }

    /**
     * Requires a stored favorite fuel type, checks it against freshly loaded fuel types, and
     * re-prompts if the stored type is no longer a valid type name.
     */
    @JvmStatic
    fun startFuelSearchForFuelTypeSet(
        loc: GeoLocationInfo?,
        distance: Int?,
        searchString: String?,
        orderByFuel: OrderByFuel?,
        siw: QueryClientInfo.Interface,
        activity: NorviZaActivity
    ) {
        if (!IntentTool.hasInternet(activity)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        val favoriteFuelType = LocalTopsStorage.getFavoriteFuelType(activity, false)
        // Precondition: callers must have gone through startFuelSearch or stored a favorite.
        // Otherwise this logs, releases the guard and stops.
        if (favoriteFuelType == null) {
            Log.error("localtops", "favorite fuel not set. Call startFuelSearch instead.")
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        // Fresh fuel types are loaded so the stored favorite can be checked against the current
        // set of type names.
        FuelTypesTool.doWithFreshFuelTypesOrFallback(activity, LtCall.inAnyCaseNullable<List<FuelType>> { any ->
            if (any.isFailure) {
                WipeHelper.handleLocalTopsErrorTracking(any.exception, any.httpStatus, "fuelTypesGetAsync", "_")
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                return@inAnyCaseNullable
            }
            try {
                // A stored type whose name is no longer known forces a new selection instead of a
                // search with an outdated type.
                val savedValidTypeSet = FuelTypesTool.isTypeName(favoriteFuelType.type)
                if (savedValidTypeSet) {
                    startFuelSearchWithType(
                        favoriteFuelType,
                        searchString,
                        loc,
                        distance,
                        orderByFuel,
                        siw,
                        activity
                    )
                } else {
                    val dialog = SingleChoiceListDialogFragment<FuelType>()
                    DataLoadingStatus.clearLoading()
                    dialog.title(activity.getString(R.string.fuel_type))
                        .subtitle(activity.resources.getString(R.string.fuel_type_info))
                        .list(Utils.sortFuelTypeListBySortIndex(
                                Utils.sortFuelTypeListBySortIndex(
                                    FuelTypesTool.getTopLevelFuelTypesList(any.model)
                                )
                        ))
                        .converter(FuelTypeSetConverter())
                        .listener { ft: FuelType? ->
                            LocalTopsStorage.saveFavoriteFuelType(
                                activity, ft
                            )
                            // After saving the new choice, the method calls itself again. The
                            // stored favorite is then checked again and this time leads to
                            // startFuelSearchWithType.
                            startFuelSearchForFuelTypeSet(
                                loc,
                                distance,
                                searchString,
                                orderByFuel,
                                siw,
                                activity
                            )
                            OeAdjust.FUEL_SELECTED.track()
                            dialog.dismiss()
                            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                        }
                        .show(
                                activity.supportFragmentManager,
                            SingleChoiceListDialogFragment.TAG
                        )
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            }
        })
    }

    /**
     *
     * @param searchString location text resolved via location suggestions; without text the given or current location is used
     */
    @JvmStatic
    fun startFuelSearchWithType(
        fuelType: FuelType,
        searchString: String?,
        loc: GeoLocationInfo?,
        distance: Int?,
        orderByFuel: OrderByFuel?,
        siw: QueryClientInfo.Interface,
        activity: NorviZaActivity
    ) {
        if (!IntentTool.hasInternet(activity)) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            return
        }
        // Without an explicit location, the currently used location serves as the default search
        // point.
        val localLoc = loc ?: LocationService.getCurrentlyUsedLocation()
        if (StringFormatTool.hasText(searchString)) {
            val request = RequestFactory.getLocationSuggestSearch(
           searchString, ActivityBase.getAppVersion(activity)
            )
            // Suggestion search skips the internet check; connectivity was already checked at the
            // top of this method.
            SearchActions.hidden.startSearchWithoutInternetCheck(
                request, QueryClientInfo.empty,
                object : SearchResultListener<AutoCompleteLocationRequestResult, List<LocationSuggestion>> {
                    override fun onSearchResult(
                        query: Query<AutoCompleteLocationRequestResult, List<LocationSuggestion>>?,
                        searchResult: AutoCompleteLocationRequestResult?,
                        resultList: List<LocationSuggestion>?,
                        remoteStatus: RemoteStatus?,
                        exception: Exception?
                    ) {
                        // Any non-null remote status is treated as an error, and the search falls
                        // back to the given or current location.
                        if (remoteStatus != null) {
                            // on a search error, search at the given or current position
                            wrapupFuelSearch(fuelType, localLoc, distance, orderByFuel, siw, activity)
                            return
                        }
                        // Starts as the point (-1.0, -1.0) with an empty address. It is replaced
                        // only when the first suggestion carries a latitude.
                        var loc = GeoLocationInfo(-1.0, -1.0, "")
                        if (!resultList.isNullOrEmpty()) {
                            // use the location of the first suggestion
                            try {
                                val resultLatLon: GeoLocation = resultList[0].geoLocation
                                // Only the latitude is checked for text before both latitude and
                                // longitude are parsed as doubles.
                                if (StringFormatTool.hasText(resultLatLon._latitude)) {
                                    loc = GeoLocationInfo(
                                        resultLatLon._latitude.toDouble(),
                                        resultLatLon._longitude.toDouble(), ""
                                    )
                                }
                            } catch (e: NullPointerException) {
                                // continue with the fallback location
                            }
                        }
                        wrapupFuelSearch(fuelType, loc, distance, orderByFuel, siw, activity)
                    }
                })
        } else {
            wrapupFuelSearch(fuelType, localLoc, distance, orderByFuel, siw, activity)
        }
    }

    /**
     * Issues the fuel station radius request and routes its outcome to the hit list, a no-result
     * toast or an error toast.
     */
    fun wrapupFuelSearch(
        fuelTypeForOrder: FuelType,
        loc: GeoLocationInfo,
        searchRadiusInput: Int?,
        orderByFuel: OrderByFuel?,
        siw: QueryClientInfo.Interface,
        activity: NorviZaActivity
    ) {
        // A missing order defaults to sorting by price.
        val orderBy = orderByFuel ?: OrderByFuel.PRICE
        // A missing radius falls back to the configured default; map searches from
        // startFuelSearchOnCurrentLocation pass null unless a positive distance was set.
        val searchRadius: Int = searchRadiusInput ?: LocalTopsConfig.DEFAULT_RADIUS_FUELSTATION_METER
        val result = LtCall.ifSuccessNullable<GetFuelStations> { info ->
            val count = info.model?.data?.size ?: 0
            if (count > 0) {
                val query = Query.QueryLt<Void, FuelStationHitList>(siw).setLatLon(loc.lat, loc.lon)
                // With at least one station, the model's fuel-type list is assumed non-null and
                // asserted.
                val hl = FuelStationHitList(
                    info.model!!.data!!, fuelTypeForOrder, info.model!!.fueltypes!!, query
                )
                Wipe.searchResult("Trefferliste_Benzinpreise", hl)
                AgofTracking.onContentPageOpened()
                ZensusTracking.onContentPageOpened()

                // Stations are saved as POIs before the hit list is shown. Loading is cleared when
                // the save reports back.
                saveFuelStationsPois(activity, hl) {
                    activity.showValidHitList(hl)
                    DataLoadingStatus.clearLoading()
                }

            } else {
                // No stations: loading is cleared at once and the toast is posted to the main
                // thread.
                DataLoadingStatus.clearLoading()
                Wipe.searchResult("Trefferliste_Benzinpreise", null)
                activity.runOnUiThread {
                    ToastTool.showToast(R.string.msg_no_result, false, activity)
                    // A HomeActivity additionally gets the chance to fail over.
                    if (activity is HomeActivity) {
                        activity.failoverIfTriedStartingOtherActivity()
                    }
                }
            }
            // Runs after both branches of the success handler, so the guard is released whether or
            // not stations were found.
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
        }.ifFailure { info ->
            DataLoadingStatus.clearLoading()
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            SearchActions.showErrorToast(RemoteStatus.SEARCH_RESULT_ERROR, activity)
            WipeHelper.handleLocalTopsErrorTracking(
                info.exception,
                info.httpStatus,
                "fuelStationsLocationLatLonRadiusGetAsync",
                "[{} {}]",
                loc.lat,
                loc.lon
            )
        }

        // The coordinates are narrowed to float precision, about seven significant digits, before
        // the request. Tracking and the query keep the full double values.
        val locLat = loc.lat.toFloat().toDouble()
        val locLon = loc.lon.toFloat().toDouble()
        // The favorite's type name is both the filter sent to the backend and the sort key handed
        // to the hit list.
        val fuelType = fuelTypeForOrder.type
        LocalTopsClient.findFuelStations(locLat, locLon, searchRadius, fuelType, orderBy, result)

        // The tracking event uses the unrounded coordinates.
        Wipe.normalSearch("Benzinpreise", "", WipeBase.LocationGeo(loc.lat, loc.lon))
        if (siw.isShowProgress) {
            DataLoadingStatus.setLoading()
        }
    }

    /**
     * Saves the stations of a hit list as POIs on the main dispatcher, then reports to the
     * listener. A null list reports false at once.
     */
    fun saveFuelStationsPois(
        ctx: Context,
        list: FuelStationHitList?,
        listener: SimpleListener<Boolean>?
    ) {

        if (list != null) {
            // A new main-thread coroutine scope runs the save, so callers on a background callback
            // thread can call this directly.
            CoroutineScope(Dispatchers.Main).launch {
                // The listener is handed to SaveFuelStationsPois, which decides when and with what
                // value it is invoked.
                SaveFuelStationsPois(listener, list, ctx).invoke()
            }
        } else {
            // Without a list there is nothing to save. The listener, if any, gets false
            // synchronously on the caller's thread.
            listener?.onReturnData(false)
        }

    }
}
