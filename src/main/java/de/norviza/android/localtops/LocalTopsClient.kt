/*
 * Wraps an asynchronous client for a remote service: most methods build a request from their
 * arguments, start it on a new LtApiAsync and hand the outcome to a caller's ApiCallback or to an
 * LtCall adapter. Setup runs in two stages: initialize prepares the timeout and a token
 * registrator and asks FCMService for a token, then InitTokenListener registers it and calls
 * afterFCMTokenReceived, which marks the client ready and starts registration sync, fuel types and
 * tracking. Three in-memory maps cache the user's fuel station, cinema and directory favourites.
 * MyFavSearchState rebuilds them from stored registrations, and the save and remove methods update
 * them after successful server calls. The setInterest overloads send tracking data only while
 * isTrackInterest is true.
 */
package de.norviza.android.localtops

import android.content.Context

import com.google.common.collect.Iterables
import com.squareup.okhttp.Call

import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.GlobalConstants
import de.norviza.android.application.Query
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.ERatingsProvider
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.debug.ConfigurationsModel
import de.norviza.android.fcm.FCMService
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.LocationService
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.ApiException
import de.cyrilin.localtops.client.api.LtApiAsync
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.AllFavouritesList
import de.cyrilin.localtops.client.model.AppLatLonIDListRequest
import de.cyrilin.localtops.client.model.AttributesRequestBodyNew
import de.cyrilin.localtops.client.model.Backfill
import de.cyrilin.localtops.client.model.CinemaFavourite
import de.cyrilin.localtops.client.model.CommunityJoinRequestBody
import de.cyrilin.localtops.client.model.DevicePosition
import de.cyrilin.localtops.client.model.DirectoryFavourite
import de.cyrilin.localtops.client.model.FuelStationFavourite
import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.client.model.FunnelType
import de.cyrilin.localtops.client.model.GetCinema
import de.cyrilin.localtops.client.model.GetCinemaFavourite
import de.cyrilin.localtops.client.model.GetCinemas
import de.cyrilin.localtops.client.model.GetDirectoryFavourite
import de.cyrilin.localtops.client.model.GetFuelStation
import de.cyrilin.localtops.client.model.GetFuelStationFavourite
import de.cyrilin.localtops.client.model.GetFuelStations
import de.cyrilin.localtops.client.model.GetFunnelID
import de.cyrilin.localtops.client.model.GetLastActions
import de.cyrilin.localtops.client.model.GetMessagesList
import de.cyrilin.localtops.client.model.GetMovies
import de.cyrilin.localtops.client.model.GetOffer
import de.cyrilin.localtops.client.model.GetOffersList
import de.cyrilin.localtops.client.model.GetRecords
import de.cyrilin.localtops.client.model.GetRegistrationsCount
import de.cyrilin.localtops.client.model.GetSchedule
import de.cyrilin.localtops.client.model.GetSummary
import de.cyrilin.localtops.client.model.GetTeaser
import de.cyrilin.localtops.client.model.IdLatLonRequestBody
import de.cyrilin.localtops.client.model.NavigationTrackingID
import de.cyrilin.localtops.client.model.Offer
import de.cyrilin.localtops.client.model.OrderByFuel
import de.cyrilin.localtops.client.model.OrderByMovie
import de.cyrilin.localtops.client.model.OrderByNameDistance
import de.cyrilin.localtops.client.model.SearchPosition
import de.cyrilin.localtops.client.model.TrackingActionRequest
import de.cyrilin.localtops.client.model.TrackingSearchRequestKeyLocation
import de.cyrilin.localtops.client.model.TrackingSearchRequestQuicksearchLocation
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsConfig
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall
import de.cyrilin.localtops.tools.LtStringFormats
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.requests.NormalSearch
import de.mellalor.oetb_search.requests.PharmacySearch
import de.mellalor.oetb_search.requests.RadiusSearchAddress
import de.mellalor.oetb_search.requests.RadiusSearchGeo

/**
 * Process-wide singleton. Its flags and favourite maps are plain fields shared by every caller,
 * and only afterFCMTokenReceived and onAppExit are synchronized.
 */
object LocalTopsClient {
        /**
         * Set true only by a successful afterFCMTokenReceived and reset by onAppExit. Together
         * with isIniting, it makes initialize return early once setup has succeeded.
         */
        var inited = false
        /**
         * True from the start of initialize until afterFCMTokenReceived runs, so a second
         * initialize while the token check is pending does nothing.
         */
        var isIniting = false
        val TAG: String = LocalTopsClient::class.java.simpleName

        /**
         * Fuel station favourites keyed by station id. Entries are added from stored registrations
         * by MyFavSearchState and by saveFuelStationRegistration, and the remove methods delete
         * them; a value can later gain fetched station details in detailsF.
         */
        private val mapFuelFavAndDetails = HashMap<Int, NorviZaFavorite?>()
        /**
         * Cinema favourites keyed by cinema id, filled and pruned the same way as the fuel map;
         * fetched details go into detailsC.
         */
        private val mapCinemaFavAndDetails = HashMap<Int, NorviZaFavorite?>()
        /**
         * Directory favourites keyed by the record string rather than by a number; fetched record
         * details go into detailsD.
         */
        private val mapDirFavAndDetails = HashMap<String, NorviZaFavorite?>()
        /**
         * Gate for every setInterest overload. It stays false until the tracking query started in
         * afterFCMTokenReceived completes, and it is forced to true in debug builds.
         */
        var isTrackInterest = false
        /**
         * Configuration read during initialize and passed to LocalTopsConfig.setup.
         */
        private var ltConfig: ConfigurationsModel.State? = null
        /**
         * Created once by initialize and kept across onAppExit, so a later initialize reuses it.
         * InitTokenListener dereferences it with !!, so initialize must run before a token can
         * arrive.
         */
        var tokreg: LocalTopsConfig.TokenRegistrator? = null
        /**
         * Returns at once if setup is done or in progress, or if context is null. Otherwise it
         * marks setup as running and ends by starting the token check, whose result comes back
         * asynchronously through InitTokenListener.
         */
        fun initialize(context: Context?) {
            if (inited || isIniting || context == null) return
            // Throws IllegalStateException with this message if OeLted.instance is null, before
            // any state is changed.
            checkNotNull(
                OeLted.instance
            ) { "cannot happen, or implementation changed" }
            isIniting = true
            ltConfig = ConfigurationsIntegration.read(context)
            // Timeout in milliseconds, set on LocalTopsConfig before the registrator is built.
            LocalTopsConfig.setTimeoutMS(5000)
            if (tokreg == null) {
                // The lambda does not read storage now. It returns the value stored under
                // "registration_id" whenever LocalTopsConfig invokes it.
                tokreg = LocalTopsConfig.setup(ltConfig, context) {
                    KeyValueStorage.getString(
                        "registration_id",
                        context
                    )
                }
            }
            // InitTokenListener reports either a token or an exception, and in both cases the flow
            // ends in afterFCMTokenReceived.
            FCMService.checkRegisterToken(context, InitTokenListener(context))
        }

        /**
         * Locks on the LocalTopsClient object. It clears isIniting in both outcomes, so after a
         * failure inited stays false and a later initialize tries the whole sequence again.
         */
        @Synchronized fun afterFCMTokenReceived(context: Context, success: Boolean, e: ApiException?) {
            Log.debug(TAG, "afterFCMTokenReceived() {} {}", success, e)
            isIniting = false
            if (success) {
                Log.info(TAG, "Init success")
                inited = true
                // Merges local registrations with the server. Only the failure path is handled
                // here, by error tracking and a log entry.
                synchronizeLocalRegistrationWithServer(
                    context,
                    LtCall.ifFailure { info ->
                        WipeHelper.handleLocalTopsErrorTracking(
                            e, info.httpStatus, "synchronizeLocalRegistrationWithServer", "after init"
                        )
                        Log.error(
                            TAG,
                            "failed to merge registrations:\n{}",
                            e
                        )
                    })
                // Passes true as the second argument; its meaning is defined by FuelTypesTool.
                FuelTypesTool.initFueltypes(context, true)
                // The answer arrives later, so setInterest calls made before it completes send
                // nothing. A successful response enables tracking and a failed one disables it.
                LtApiAsync().feedbackTrackingsGetAsync(
                    LtCall.inAnyCaseNullable { info ->
                        isTrackInterest = info.isSuccessful()
                        // wir zwingen im debug modus interest er immer...
                        if (GlobalConstants.isDebug()) isTrackInterest = true
                    })
                // Passes the stored "tracking" preference, which defaults to true when nothing is
                // stored.
                LocalTopsStorage.trackingIsEnabled(
                    KeyValueStorage.getBoolean(
                        "tracking", context, true
                    )
                )
            } else {
                // The failure reaches error tracking with the exception delivered by the token
                // flow, which may be null.
                WipeHelper.handleLocalTopsErrorTracking(e, -1, "init failed", "after init")
                Log.error(TAG, "Init failed")
            }
        }

        /**
         * Resets only the two flags, so the next initialize runs the full token sequence again.
         * tokreg, the config and the favourite maps are kept.
         */
        @Synchronized fun onAppExit()
        {
            inited = false
            isIniting = false
        }

        // FOLLOW-UP Messages
        fun listFollowUpMessages(callback: ApiCallback<GetMessagesList?>) {
            // Forwards straight to the messages endpoint, and the caller's callback receives the
            // list or the failure.
            LtApiAsync().messagesGetAsync(callback)
        }

        // interesse
        fun setInterest(search: AtmSearch) {
            // Sends quick-search tracking with a fixed theme and the search's coordinates. It does
            // nothing while tracking is off.
            if (isTrackInterest) {
                val gl = search.get_search_coordinates()
                // The theme id is parsed from a string, so toInt drops the leading zero and the
                // request carries 25.
                LtApiAsync().feedbackTrackingsSearchPostAsync(
                    TrackingSearchRequestQuicksearchLocation.Modifiable()
                        .themeID("025".toInt())
                        .lat(gl.get_latitude().toDouble())
                        .lon(gl.get_longitude().toDouble()),
                    LtCall.inAnyCaseNullable { info ->
                        if (info.exception != null)
                            // A failure is only logged at debug level; the caller gets no result
                            // or error.
                            Log.debug(TAG, "setInterest exception {}" + info.exception)
                    }
                )
            }
        }

        /**
         * Same as the AtmSearch overload but with another theme id; "045".toInt() gives 45.
         */
        fun setInterest(search: PharmacySearch) {
            if (isTrackInterest) {
                val gl = search.get_search_coordinates()
                LtApiAsync().feedbackTrackingsSearchPostAsync(
                    TrackingSearchRequestQuicksearchLocation.Modifiable()
                        .themeID("045".toInt())
                        .lat(gl.get_latitude().toDouble())
                        .lon(gl.get_longitude().toDouble()),
                    LtCall.inAnyCaseNullable { info ->
                        if (info.exception != null)
                            Log.debug(TAG, "setInterest exception {}" + info.exception)
                    }
                )
            }
        }

        /**
         * Sends keyword tracking with the search coordinates. Keywords fall back from the topic
         * value to the category to the search term, and each fallback is taken when the previous
         * value has no text. Example: no topic, empty category and search term "bakery" give
         * keywords "bakery".
         */
        fun setInterest(geo: RadiusSearchGeo?) {
            if (isTrackInterest && geo != null) {
                var keywords = if (geo.get_filter_topic() == null) "" else geo.get_filter_topic().get_value() // CLE
                if (!StringFormatTool.hasText(keywords)) keywords = geo.get_filter_category() // SCT
                if (!StringFormatTool.hasText(keywords)) keywords = geo.get_search_term()
                val gl = geo.get_search_coordinates()
                val rb = TrackingSearchRequestKeyLocation.Modifiable()
                    .keywords(keywords)
                    .lat(gl.get_latitude().toDouble()).lon(gl.get_longitude().toDouble())
                // The response is ignored except for debug logging of an exception.
                LtApiAsync().feedbackTrackingsSearchPostAsync(
                    rb,
                    LtCall.inAnyCaseNullable { info ->
                        if (info.exception != null)
                            Log.debug(TAG, "setInterest exception {}" + info.exception)
                    }
                )
            }
        }

        /**
         * Sends keyword tracking for an address search. It uses coordinates when the keywords have
         * text and a location suggestion with a geo location exists, and otherwise it sends a city
         * name.
         */
        fun setInterest(address: RadiusSearchAddress?) {
            if (!isTrackInterest || address == null) return
            // Like the geo overload, this null-checks the filter topic.
            var keywords = if (address.get_filter_topic() == null) "" else address.get_filter_topic().get_value()
            if (!StringFormatTool.hasText(keywords)) keywords = address.get_filter_category()
            if (!StringFormatTool.hasText(keywords)) keywords = address.get_search_term()
            val rb: TrackingSearchRequestKeyLocation.Modifiable
            // All three conditions must hold to send lat and lon. A suggestion without geoLocation
            // drops to the city branch even when keywords exist.
            if (StringFormatTool.hasText(keywords) && address.get_location_suggestion() != null && address.get_location_suggestion()
                .geoLocation != null
            ) {
                rb =
                    TrackingSearchRequestKeyLocation.Modifiable().keywords(keywords)
                        .lat(address.get_location_suggestion().geoLocation.get_latitude().toDouble())
                        .lon(address.get_location_suggestion().geoLocation.get_longitude().toDouble())
            } else {
                // The city comes from the suggestion's value, and if that has no text, from the
                // address's own city.
                var city = if (address.get_location_suggestion() != null) address.get_location_suggestion().value else null
                if (!StringFormatTool.hasText(city)) city = address.get_city()
                // This branch sends the raw search term, not the keywords derived above.
                rb =
                    TrackingSearchRequestKeyLocation.Modifiable().keywords(address.get_search_term())
                        .city(city)
            }
            LtApiAsync().feedbackTrackingsSearchPostAsync(
                rb,
                LtCall.inAnyCaseNullable { info ->
                    if (info.exception != null)
                        Log.debug(TAG, "setInterest exception {}" + info.exception)
                }
            )
        }

        /**
         * Same keyword chain as the other search overloads. Its fallback city is the search's
         * location string instead of an address city.
         */
        fun setInterest(search: NormalSearch?) {
            if (!isTrackInterest || search == null) return
            var keywords = if (search.get_filter_topic() == null) "" else search.get_filter_topic().get_value()
            if (!StringFormatTool.hasText(keywords)) keywords = search.get_filter_category()
            if (!StringFormatTool.hasText(keywords)) keywords = search.get_search_term()
            val rb: TrackingSearchRequestKeyLocation.Modifiable
            if (StringFormatTool.hasText(keywords) && search.get_location_suggestion() != null && search.get_location_suggestion()
                .geoLocation != null) {
                rb = TrackingSearchRequestKeyLocation.Modifiable().keywords(keywords)
                    .lat(search.get_location_suggestion().geoLocation.get_latitude().toDouble())
                    .lon(search.get_location_suggestion().geoLocation.get_longitude().toDouble())
            } else {
                // As in the address overload, the fallback request carries the plain search term.
                rb = TrackingSearchRequestKeyLocation.Modifiable().keywords(search.get_search_term())
                    .city(search.get_location())
            }
            LtApiAsync().feedbackTrackingsSearchPostAsync(
                rb,
                LtCall.inAnyCaseNullable { info ->
                    if (info.exception != null)
                        Log.debug(TAG, "setInterest exception {}" + info.exception)
                }
            )
        }

        /**
         * Action tracking without a position.
         */
        fun setInterest(ae: ActionEnum?) {
            setInterest(ae, null, null)
        }

        /**
         * A body is built only when lat is non-null, and lon is passed unchecked. With lat null,
         * the action is posted with a null body. Nothing is sent while tracking is off.
         */
        fun setInterest(ae: ActionEnum?, lat: Double?, lon: Double?) {
            if (isTrackInterest) {
                var rb = if (lat != null) TrackingActionRequest.Modifiable().lat(lat).lon(lon) else null
                // LtCall.ignore() discards the server's answer.
                LtApiAsync().feedbackTrackingsActionsActionPostAsync(ae, rb, LtCall.ignore())
            }
        }

        /**
         * Convenience form with no publisher or provider data and a callback that ignores the
         * result.
         */
        fun setInterest(ae: ActionEnum?, rec: HitItemBase<*, *, *>?) {
            setInterest(ae, rec, null, null, LtCall.inAnyCaseNullable {/* ignore */ })
        }

        /**
         * Posts an action for a hit item and hands the navigation tracking id, or the failure, to
         * callback. Nothing is sent, and callback is not called, when tracking is off or rec is
         * null.
         */
        fun setInterest(
            ae: ActionEnum?,
            rec: HitItemBase<*, *, *>?,
            publisher: String?,
            recUID: String?,
            callback: ApiCallback<NavigationTrackingID?>
        ) {
            if (!isTrackInterest || rec == null) return
            // Only HitItem instances carry publisher, record and location ids; for other
            // HitItemBase types those parts are skipped.
            val hit = rec as? HitItem
            // The location id is used only in the debug log below.
            val registration = if (hit != null) hit.locationId(ERatingsProvider.GOUP) else ""
            Log.debug("setInterest", "{}|{}|{}|{}|{}", ae, rec.getCity(),
                    registration,
                    rec.getLatitude(), rec.getLongitude()
                )
            val rb =
                TrackingActionRequest.Modifiable()
            // Publisher and record are set together only when both have text, so a half-filled
            // pair is never sent.
            if (hit != null) {
                val p = hit.publisher
                val r = hit.recUID
                if (StringFormatTool.hasText(p) && StringFormatTool.hasText(r))
                    rb.publisher(p).record(r)
            }
            // Explicit arguments fill the separate provider fields, and both must be non-null for
            // either to be set.
            if (publisher != null && recUID != null) rb.provider(publisher).providerData(recUID)
            LtApiAsync().feedbackTrackingsActionsActionPostAsync(ae, rb, callback)
        }

        /**
         * Posts the action endpoint for follow-up message id; the callback gets no body.
         */
        @JvmStatic
        fun setFollowUpMessageAction(id: Int, callback: ApiCallback<Void?>) {
            LtApiAsync().messagesIdActionGetAsync(id, callback)
        }

        // FUNNELS
        fun startFunnel(type: FunnelType?, callback: ApiCallback<GetFunnelID?>) {
            // The callback receives the new funnel id, which later setFunnelStep calls pass back
            // as id.
            LtApiAsync().feedbackFunnelsTypePostAsync(type, callback)
        }

        /**
         * Note the order: the endpoint takes type before step, while this method's parameters list
         * step first. The result is only logged.
         */
        fun setFunnelStep(step: FunnelStep?, type: FunnelType?, id: String?) {
            LtApiAsync().feedbackFunnelsTypeIdStepsStepPostAsync(type, step, id,
                    LtCall.inAnyCaseNullable { resp ->
                        Log.debug(
                            TAG,
                            "feedbackFunnelsTypeIdStepsStepPostAsync: {} {} {}",
                            resp.model,
                            resp.httpStatus,
                            resp.exception
                        )
                    }
                )
        }

        // Mein Der Oertlichen / register
        @JvmStatic
        fun startMyFavSearch(
            activity: ActivityBase?,
            siw: QueryClientInfo.Interface,
            suppressLoading: Boolean,
            resultListener: MyFavResultListener?
        ) {
            // The constructor starts all the work, and the instance is not kept. Results arrive
            // only through resultListener.
            MyFavSearchState(activity, siw, resultListener, suppressLoading)
        }

        /**
         * Answers from the in-memory map, so it reflects the last MyFavSearchState run plus later
         * saves and removals, not the server.
         */
        fun isFuelStationFavourite(stationId: Int?): Boolean {
            return mapFuelFavAndDetails.containsKey(stationId)
        }

        /**
         * Returns null both for an unknown id and for an id stored with a null value;
         * isFuelStationFavourite tells the two apart by key.
         */
        fun getFuelStationFavourite(stationId: Int?): NorviZaFavorite? {
            return mapFuelFavAndDetails[stationId]
        }

        /**
         * Key lookup in the cinema map, with the same staleness as the fuel lookup.
         */
        fun isCinemaFavourite(cinemaId: Int?): Boolean {
            return mapCinemaFavAndDetails.containsKey(cinemaId)
        }

        fun getCinemaFavourite(cinemaId: Int?): NorviZaFavorite? {
            return mapCinemaFavAndDetails[cinemaId]
        }

        /**
         * Key lookup by record string in the directory favourites map.
         */
        @JvmStatic
        fun isDirectoryHitFavourite(record: String?): Boolean {
            return mapDirFavAndDetails.containsKey(record)
        }

        @JvmStatic
        fun getDirectoryHitFavourite(record: String?): NorviZaFavorite? {
            return mapDirFavAndDetails[record]
        }

        /**
         * Reports the number of new offers among favourites. The listener is called in every
         * outcome, with 0 when the response has no data or the count is missing.
         */
        fun getMyFavCount(listener: SimpleListener<Int?>) {
            LtApiAsync().offersFavouritesCountnewGetAsync(
                LtCall.inAnyCaseNullable { resp ->
                    var anz = 0
                    if (resp.model != null && resp.model!!.data != null) {
                        // A missing count makes !! throw, and the empty catch keeps anz at 0.
                        try {
                            anz = resp.model!!.data!!.numberOfNewOffers!!
                        } catch (e: Exception) {
                        }
                    } else {
                        // Error tracking runs only when model or data is missing, not when just
                        // the count is null.
                        WipeHelper.handleLocalTopsErrorTracking(
                            resp.exception, resp.httpStatus, "offersFavouritesCountnewGetAsync", "_")
                    }
                    listener.onReturnData(anz)
                }
            )
        }

        /**
         * Like getMyFavCount, but error tracking runs only when the model is missing. A missing
         * data object is swallowed by the catch and reported as 0.
         */
        fun countUnreadFollowUpMessages(listener: SimpleListener<Int?>) {
            LtApiAsync().messagesCountnewGetAsync(
                LtCall.inAnyCaseNullable { resp ->
                    var anz = 0
                    if (resp.model != null) {
                        try {
                            anz = resp.model!!.data!!.numberOfNewMessages!!
                        } catch (e: Exception) {
                        }
                    } else {
                        WipeHelper.handleLocalTopsErrorTracking(
                            resp.exception, resp.httpStatus, "messagesCountnewGetAsync", "_")
                    }
                    listener.onReturnData(anz)
                }
            )
        }

        @JvmStatic
        fun listOffersAndBackfill(
            lat: Double,
            lon: Double,
            withBackfill: Boolean,
            callback: ApiCallback<GetOffersList?>
        ) {
            // withBackfill is passed through to the endpoint. OfferCountState relies on the
            // returned backfill map when it is true.
            LtApiAsync().offersLocationLatLonGetAsync(lat, lon, withBackfill, callback)
        }

        @JvmStatic
        fun listOffersForPublisher(
            publisher: String?,
            lat: Double?,
            lon: Double?,
            callback: ApiCallback<GetOffersList?>
        ) {
            // Lists offers for one publisher, optionally near lat/lon.
            LtApiAsync().offersDirectoryRecordGetAsync(publisher, lat, lon, callback)
        }

        fun getOffer(lat: Double, lon: Double, id: Int, callback: ApiCallback<GetOffer?>) {
            // The endpoint expects id before the coordinates, unlike this method's parameter
            // order.
            LtApiAsync().offersIdGetAsync(id, lat, lon, callback)
        }

        @JvmStatic
        fun setOfferRead(id: Int, callback: ApiCallback<Void?>) {
            // Marks an offer acknowledged without sending a position.
            LtApiAsync().offersIdAcknowledgedGetAsync(id, null, null, callback)
        }

        @JvmStatic
        fun findFuelStationWithId(
            stationId: Int, lat: Double?, lon: Double?,
            callback: ApiCallback<GetFuelStation?>
        ) {
            // Looks up one station; lat and lon may be null.
            LtApiAsync().fuelStationsIdGetAsync(stationId, lat, lon, callback)
        }

        @JvmStatic
        fun findCinema(id: Int, callback: ApiCallback<GetCinema?>) {
            // Fetches one cinema without position data.
            LtApiAsync().cinemasIdGetAsync(id, null, null, callback)
        }

        // CINEMA
        @JvmStatic
        fun findMovies(
            lat: Double?,
            lon: Double?,
            radius: Int?,
            order: OrderByMovie?,
            camelspace: String?,
            movieIDs: String?,
            themeIDs: String?,
            filmState: String?,
            withGeoLocation: Boolean?,
            callback: ApiCallback<GetMovies?>
        ): Call {
            // Returns the started Call so the caller can cancel the request.
            return LtApiAsync().moviesLocationLatLonRadiusGetAsync(
                lat, lon, radius, order, camelspace, movieIDs, themeIDs,
                filmState, withGeoLocation, callback
            )
        }

        @JvmStatic
        fun findMoviesForCinemaAsync(
            cinemaID: Int, order: OrderByMovie?, camelspace: String?,
            movieIDs: String?, themeIDs: String?, filmState: String?, withGeoLocation: Boolean?,
            callback: ApiCallback<GetMovies?>
        ): Call {
            // Like findMovies but scoped to one cinema; the returned Call allows cancellation.
            return LtApiAsync().cinemasIdMoviesGetAsync(
                cinemaID,
                order,
                camelspace,
                movieIDs,
                themeIDs,
                filmState,
                withGeoLocation,
                callback
            )
        }

        // Device Attribute
        fun setDeviceAttribute(
            push: Boolean?,
            locating: Int?,
            localtopsTracking: Boolean?,
            bluetooth: Boolean?,
            golocalCredentials: Boolean?,
            cleverDialer: Boolean?,
            overlayPermission: Boolean?
        ) {
            // Only non-null arguments are set on the body, so a null argument leaves that
            // attribute out of the request. The result is only logged.
            val rb = AttributesRequestBodyNew.Modifiable()
            if (push != null) rb.setPush(push)
            if (locating != null) rb.setLocating(locating)
            if (localtopsTracking != null) rb.setLocaltopsTracking(localtopsTracking)
            if (bluetooth != null) rb.setBluetooth(bluetooth)
            if (golocalCredentials != null) rb.setGolocalCredentials(golocalCredentials)
            if (cleverDialer != null) rb.setCleverDialer(cleverDialer)
            if (overlayPermission != null) rb.setOverlayPermission(overlayPermission)
            LtApiAsync().clientsAttributesPostAsync(
                rb,
                LtCall.inAnyCaseNullable { resp ->
                    Log.debug(
                        TAG,
                        "clientsAttributesPostAsync: {} {} {}",
                        resp.model,
                        resp.httpStatus,
                        resp.exception
                    )
                }
            )
        }

        fun getOfferCount(bought: Boolean, listener: SimpleListener<OfferCountResult?>) {
            // OfferCountState does all of its work in its constructor, and the listener gets the
            // counts.
            OfferCountState(bought, listener)
        }

        @JvmStatic
        fun getMovieOrderText(om: OrderByMovie?): String {
            // Maps the sort order to a German display label. null or any other value gives an
            // empty string.
            when (om) {
                OrderByMovie.NAME -> return "Name"
                OrderByMovie.FSK -> return "FSK"
                OrderByMovie.RELEVANCE -> return "Relevanz"
                OrderByMovie.YEAR -> return "Jahr"
                else -> {}
            }
            return ""
        }

        fun setUserLoginStatus(
            communityID: String?,
            isLoggedIn: Boolean,
            externalID: String?,
            callback: ApiCallback<Void?>
        ) {
            // When logging in, communityID must be non-null and numeric: !! throws on null and
            // toInt throws NumberFormatException otherwise. externalID is sent as the refresh
            // token.
            if (isLoggedIn) {
                val rb = CommunityJoinRequestBody.Modifiable()
                    .communityID(communityID!!.toInt())
                    .refreshToken(externalID)
                LtApiAsync().clientsCommunityJoinPostAsync(rb, callback)
            } else {
                // Logging out calls the leave endpoint and ignores communityID and externalID.
                LtApiAsync().clientsCommunityLeaveGetAsync(callback)
            }
        }

        @JvmStatic
        fun synchronizeLocalRegistrationWithServer(
            context: Context?, callback: ApiCallback<Void?>
        ) {
            // Loads registrations, passing true as the second argument. asConsumerOf maps the
            // loaded list to null, so callback learns only success or failure and receives no
            // body.
            LocalTopsStorage.loadRegistrations(
                context, true,
                LtCall.withApiCallback(callback)
                    .asConsumerOf { registrationList -> null }
            )
        }

        fun setMessageReceived(message: Int, callback: ApiCallback<Void?>) {
            LtApiAsync().messagesIdReceivedGetAsync(message, callback)
        }

        @JvmStatic
        fun findFuelStations(
            lat: Double, lon: Double, radius: Int?, fueltype: String?,
            order: OrderByFuel?, callback: ApiCallback<GetFuelStations?>
        ) {
            // The null slots are filters this method does not expose; only radius, fuel type and
            // order are set.
            LtApiAsync().fuelStationsLocationLatLonRadiusGetAsync(
                lat,
                lon,
                radius,
                null,
                fueltype,
                null,
                order,
                null,
                callback
            )
        }

        fun matchFuelStation(
            lat: Double,
            lon: Double,
            company: String?,
            postalCode: String?,
            city: String?,
            street: String?,
            callback: ApiCallback<GetFuelStation?>
        ) {
            // postalCode must be non-null and numeric, otherwise !! or toInt throws before any
            // request starts.
            LtApiAsync().fuelStationsMatchNameZipStreetLatLonGetAsync(company, postalCode!!.toInt(), street, lat, lon, callback)
        }

        @JvmStatic
        fun listMovieSchedule(id: Int, movieId: Int?, callback: ApiCallback<GetSchedule?>?) {
            // Fetches the schedule for a cinema, narrowed to movieId when given.
            LtApiAsync().cinemasIdScheduleMoviesMovieGetAsync(id, movieId, callback)
        }

        fun listCinemaSchedule(id: Int, movieId: Int?, callback: ApiCallback<GetSchedule?>?) {
            // Calls the same endpoint as listMovieSchedule with the same arguments.
            LtApiAsync().cinemasIdScheduleMoviesMovieGetAsync(id, movieId, callback)
        }

        @JvmStatic
        fun findCinemas(
            lat: Double, lon: Double, radius: Int, limit: Int?,
            order: OrderByNameDistance?, callback: ApiCallback<GetCinemas?>
        ) {
            // The endpoint takes order before limit, the reverse of this method's parameters.
            LtApiAsync().cinemasLocationLatLonRadiusGetAsync(lat, lon, radius, order, limit, callback)
        }

        fun setSearchPosition(lat: Double, lon: Double) {
            // Sends only the search position attribute and ignores the response.
            LtApiAsync()
                .clientsAttributesPostAsync(
                    AttributesRequestBodyNew.Modifiable()
                        .searchPosition(
                            SearchPosition.Modifiable().lat(lat).lon(
                                lon
                            )
                        ), LtCall.inAnyCaseNullable {/* ignore */ })
        }

        fun setDevicePosition(lat: Double, lon: Double) {
            // Sends only the device position attribute and ignores the response.
            LtApiAsync()
                .clientsAttributesPostAsync(
                    AttributesRequestBodyNew.Modifiable()
                        .devicePosition(
                            DevicePosition.Modifiable().lat(
                                lat
                            ).lon(lon)
                        ), LtCall.inAnyCaseNullable {/* ignore */ })
        }

        @JvmStatic
        fun deleteFollowUpMessage(id: Int, callback: ApiCallback<Void?>) {
            LtApiAsync().messagesIdDeleteAsync(id, callback)
        }

        // FOLLOW-UP Actions
        fun listFollowUpActions(callback: ApiCallback<GetLastActions?>) {
            LtApiAsync().historyGetAsync(callback)
        }

        fun deleteFollowUpAction(id: Int, callback: ApiCallback<Void?>) {
            LtApiAsync().historyIdDeleteAsync(id, callback)
        }

        fun deleteAllFollowUpActions(callback: ApiCallback<Void?>) {
            LtApiAsync().historyDeleteAsync(callback)
        }

        fun listTeasersGetCall(
            lat: Double,
            lon: Double,
            callback: ApiCallback<GetTeaser?>
        ): Call {
            // Returns the Call so a pending teaser request can be cancelled.
            return LtApiAsync().teasersStartseiteLocationLatLonGetAsync(lat, lon, callback)
        }

        @JvmStatic
        fun countDirectoryFavourites(
            record: String?, callback: ApiCallback<GetRegistrationsCount?>
        ) {
            // Asks how many registrations exist for a directory record.
            LtApiAsync().directoryRecordsRecordCountregistrationsGetAsync(record, callback)
        }

        @JvmStatic
        fun countCinemaFavourites(
            cinema: Int, callback: ApiCallback<GetRegistrationsCount?>
        ) {
            // Asks how many registrations exist for a cinema id.
            LtApiAsync().cinemasIdCountregistrationsGetAsync(cinema, callback)
        }

        @JvmStatic
        fun countFuelStationFavourites(
            fuelstation: Int, callback: ApiCallback<GetRegistrationsCount?>
        ) {
            // Asks how many registrations exist for a fuel station id.
            LtApiAsync().fuelStationsIdCountregistrationsGetAsync(fuelstation, callback)
        }

        @JvmStatic
        fun setFollowUpMessageRead(id: Int, callback: ApiCallback<Void?>) {
            // Marks a follow-up message acknowledged; the callback gets no body.
            LtApiAsync().messagesIdAcknowledgedGetAsync(id, callback)
        }

        @JvmStatic
        fun getSummaryForLocation(
            lat: Double?,
            lon: Double?,
            details: Boolean?,
            collapseOffers: Boolean?,
            limitTeasers: Int?,
            offsetTeasers: Int?,
            pageTeasers: Int?,
            radius: Int?,
            withTeasers: Boolean?,
            callback: ApiCallback<GetSummary?>
        ) {
            // All arguments, including the teaser paging values, go to the summary endpoint.
            LtApiAsync()
                .summaryLocationLatLonGetAsync(
                    lat, lon, details, collapseOffers, limitTeasers, pageTeasers,
                    offsetTeasers, radius, withTeasers, callback
                )
        }

        /**
         * Builds an image URL on the client's base path without any network call. Each optional
         * parameter that is present is added as a query part; the first uses '?' and later ones
         * use '&'. Example: quality 80, details true and dpi null give
         * ".../offers/images/name/200/100?quality=80&transparent=true".
         */
        fun getImageUrlFor(
            imageName: String,
            width: Int,
            height: Int,
            quality: Int?,
            details: Boolean?,
            dpi: Boolean?
        ): String {
            // Records whether a '?' has been written, so later parts pick the right separator.
            var queryString = false
            var image = LtApiAsync().apiClient.basePath
            image += "/offers/images/$imageName/$width/$height"
            var qual = quality
            if (qual != null) {
                // Quality is capped at 100 before it goes into the URL.
                if (qual > 100) qual = 100 else if (qual < 0) qual = 100
                image += "?quality=$qual"
                queryString = true
            }
            if (details != null) {
                var amp = '?'
                if (queryString) amp = '&'
                // details is written as the transparent parameter, giving the text true or false.
                image += amp.toString() + "transparent=" + details
                queryString = true
            }
            if (dpi != null) {
                var amp = '?'
                if (queryString) amp = '&'
                // dpi is written as the zoom parameter. No later part follows, so queryString is
                // not updated here.
                image += amp.toString() + "zoom=" + dpi
            }
            return image
        }

        /**
         * Same URL scheme as getImageUrlFor, under the quicksearch images path.
         */
        @JvmStatic
        fun getStartPageImageUrl(
            imageName: String,
            width: Int,
            height: Int,
            quality: Int?,
            details: Boolean?,
            dpi: Boolean?
        ): String {
            var queryString = false
            var image = LtApiAsync().apiClient.basePath
            image += "/quicksearch/images/$imageName/$width/$height"
            var qual = quality
            if (qual != null) {
                if (qual > 100) qual = 100 else if (qual < 0) qual = 100
                image += "?quality=$qual"
                queryString = true
            }
            if (details != null) {
                var amp = '?'
                if (queryString) amp = '&'
                image += amp.toString() + "transparent=" + details
                queryString = true
            }
            if (dpi != null) {
                var amp = '?'
                if (queryString) amp = '&'
                image += amp.toString() + "zoom=" + dpi
            }
            return image
        }

        /**
         * Same URL scheme as getImageUrlFor, under the teasers images path.
         */
        fun getStartPageTeaserImageUrl(
            imageName: String?,
            width: Int,
            height: Int,
            quality: Int?,
            details: Boolean?,
            dpi: Boolean?
        ): String {
            var queryString = false
            var image = LtApiAsync().apiClient.basePath
            image += "/teasers/images/$imageName/$width/$height"
            var qual = quality
            if (qual != null) {
                if (qual > 100) qual = 100 else if (qual < 0) qual = 100
                image += "?quality=$qual"
                queryString = true
            }
            if (details != null) {
                var amp = '?'
                if (queryString) amp = '&'
                image += amp.toString() + "transparent=" + details
                queryString = true
            }
            if (dpi != null) {
                var amp = '?'
                if (queryString) amp = '&'
                image += amp.toString() + "zoom=" + dpi
            }
            return image
        }

        /**
         * Checks the locally saved registrations only; no request is made.
         */
        fun isRecordFavorite(context: Context?, off: Offer): Boolean {
            return getRecordRegistration(context, off) != null
        }

        /**
         * Scans the stored directory registrations in order and returns the first whose record
         * matches the offer's record under LtStringFormats.nonemptyAndEqual, or null if the list
         * is absent or nothing matches.
         */
        fun getRecordRegistration(context: Context?, off: Offer): DirectoryFavourite? {
            val favList = LocalTopsStorage.getSavedRegistrations(context).recordRegistrations
            if (favList != null) for (registration in favList) if (LtStringFormats.nonemptyAndEqual(
                    registration.record,
                    off.record
                )
            ) return registration
            return null
        }

        @JvmStatic
        fun saveRecordRegistration(
            context: Context?,
            reg: DirectoryFavourite?,
            callback: ApiCallback<GetDirectoryFavourite?>?
        ) {
            // Returns without any request or callback when reg is null or its record has no text.
            if (reg == null || !StringFormatTool.hasText(reg.record)) return
            LocalTopsStorage.saveRecordRegistration(
                context, reg,
                LtCall.withApiCallback(callback).ifSuccess { info ->
                    val fav = info.model!!.data
                    // The map is updated only on success, keyed by the record the server returns,
                    // which takes precedence over the one in reg.
                    mapDirFavAndDetails.put(fav!!.record, NorviZaFavorite(fav))
                }
            )
        }

        /**
         * The map is keyed by record, not by favourite id, so every entry is scanned and each one
         * whose value id equals favId is removed after a successful server removal.
         */
        fun removeRecordRegistrationByFavId(
            context: Context?,
            favId: Int,
            callback: ApiCallback<Void?>?
        ) {
            LocalTopsStorage.removeRecordRegistrationByFavId(
                context, favId,
                LtCall.withApiCallback(callback).ifSuccessNullable { result ->
                    Iterables.removeIf(mapDirFavAndDetails.entries) { entry ->
                        entry?.value != null && entry.value!!.id != null && favId == entry.value!!.id
                    }
                }
            )
        }

        /**
         * Loads registrations, then removes on the server each one whose record equals record, and
         * evicts matching map entries. Each removal reports success or failure to callback
         * separately.
         */
        @JvmStatic
        fun removeRecordRegistration(
            context: Context?,
            record: String,
            callback: ApiCallback<Void?>?
        ) {
            LocalTopsStorage.loadRegistrations(context, false, LtCall.inAnyCase { info ->
                if (info.isFailure()) {
                    callback?.onFailure(info.exception, info.httpStatus, info.headers)
                    return@inAnyCase
                }
                var found = false
                // Assumes a successful load carries a directory list; a null model or list makes
                // !! throw.
                for (rec in info.model!!.directory!!) {
                    if (record == rec.record) {
                        found = true
                        LocalTopsStorage.removeRecordRegistrationByFavId(
                            context, rec.id!!,
                            LtCall.inAnyCaseNullable { result ->
                                if (result.isSuccessful()) {
                                    // Evicts map entries by favourite id instead of by key,
                                    // comparing with rec.id through CandidateMatcher.
                                    val matcher = CandidateMatcher(rec)
                                    Iterables.removeIf(mapDirFavAndDetails.entries) { matcher(it) }
                                    // Success reports the status and headers of the earlier load,
                                    // not of the removal.
                                    callback?.onSuccess(null, info.httpStatus, info.headers)
                                } else {
                                    callback?.onFailure(result.exception, result.httpStatus, result.headers)
                                }
                            })
                    }
                }
                // A record with no saved registration counts as removed and is reported as
                // success.
                if( !found ) callback?.onSuccess(null, info.httpStatus, info.headers)
            })
        }

        @JvmStatic
        fun saveFuelStationRegistration(
            context: Context?,
            reg: FuelStationFavourite?,
            callback: ApiCallback<GetFuelStationFavourite?>?
        ) {
            // Returns without any request or callback when reg or its station is null.
            if (reg == null || reg.station == null) return
            LocalTopsStorage.saveFuelStationRegistration(
                context, reg,
                LtCall.withApiCallback(callback).ifSuccess { info ->
                    val fav = info.model!!.data
                    // On success, the map entry is keyed by the station id the server returns.
                    mapFuelFavAndDetails.put(fav!!.station, NorviZaFavorite(fav))
                }
            )
        }

        fun removeFuelStationRegistrationByFavId(
            context: Context?,
            favId: Int,
            callback: ApiCallback<Void?>?
        ) {
            LocalTopsStorage.removeFuelStationRegistrationByFavId(
                context, favId,
                LtCall.withApiCallback(callback).ifSuccessNullable {
                    // Scans all entries, because the map is keyed by station id and favId is a
                    // different number.
                    Iterables.removeIf(mapFuelFavAndDetails.entries) { entry ->
                        entry?.value != null && entry.value!!.id != null && favId == entry.value!!.id
                    }
                }
            )
        }

        fun removeFuelStationRegistration(
            context: Context?,
            stationId: Int,
            callback: ApiCallback<Void?>?
        ) {
            LocalTopsStorage.removeFuelStationRegistrationByStationId(
                context, stationId,
                LtCall.withApiCallback(callback).ifSuccessNullable {
                    // On success, the entry is dropped directly by its station id key.
                    mapFuelFavAndDetails.remove(stationId)
                }
            )
        }

        @JvmStatic
        fun saveCinemaRegistration(
            context: Context?,
            reg: CinemaFavourite?,
            callback: ApiCallback<GetCinemaFavourite?>?
        ) {
            // Returns without any request or callback when reg or its cinema is null.
            if (reg == null || reg.cinema == null) return
            LocalTopsStorage.saveCinemaRegistration(
                context, reg,
                LtCall.withApiCallback(callback).ifSuccess { info ->
                    val fav = info.model!!.data
                    // On success, the map entry is keyed by the cinema id the server returns.
                    mapCinemaFavAndDetails.put(fav!!.cinema, NorviZaFavorite(fav))
                }
            )
        }

        fun removeCinemaRegistrationByFavId(
            context: Context?,
            favId: Int,
            callback: ApiCallback<Void?>?
        ) {
            LocalTopsStorage.removeCinemaRegistrationByFavId(
                context, favId,
                LtCall.withApiCallback(callback).ifSuccessNullable {
                    // Scans all entries for a value whose favourite id equals favId, because keys
                    // are cinema ids.
                    Iterables.removeIf(mapCinemaFavAndDetails.entries) { entry ->
                        entry?.value != null && entry.value!!.id != null && favId == entry.value!!.id
                    }
                }
            )
        }

        @JvmStatic
        fun removeCinemaRegistration(
            context: Context?,
            cinemaId: Int,
            callback: ApiCallback<Void?>?
        ) {
            LocalTopsStorage.removeCinemaRegistrationByCinemaId(
                context, cinemaId,
                LtCall.withApiCallback(callback).ifSuccessNullable {
                    // On success, the entry is dropped directly by its cinema id key.
                    mapCinemaFavAndDetails.remove(cinemaId)
                }
            )
        }

        /**
         * Counters filled by OfferCountState. All stay 0 when the request fails.
         */
        class OfferCountResult {
            var messageCount = 0
            var unreadCount = 0
            var backfillCount = 0
        }

        /**
         * Runs the favourites search. Up to four requests (offers, fuel stations, cinemas,
         * directory records) run side by side. Each completion sets its finished flag and calls
         * finishMyFavSearch, and the listener fires once all four flags are set. A category with
         * no stored registrations is marked finished at once. With a null activity no request
         * starts and resultListener is not called, though the maps are still cleared.
         */
        class MyFavSearchState internal constructor(
            activity: ActivityBase?,
            siw: QueryClientInfo.Interface,
            resultListener: MyFavResultListener?,
            suppressLoading: Boolean
        ) {
            /**
             * A LinkedHashMap, so iteration follows insertion order, which is the order in which
             * the responses arrived.
             */
            val lists: HashMap<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>> = LinkedHashMap()
            /**
             * Offers for favourites. finishMyFavSearch attaches them to matching directory items.
             */
            var msgList: List<Offer>? = null
            var searchOfferFavourites: Call? = null
            var msgFinished = false
            var searchFuelFavourites: Call? = null
            var fuelFinished = false
            var searchCinemaFavourites: Call? = null
            var cinemaFinished = false
            var searchDirFavourites: Call? = null
            var dirFinished = false
            /**
             * Called after every completion but acts only when all four flags are true. It merges
             * offers into directory items, then hands over the lists and clears the loading state.
             */
            fun finishMyFavSearch(resultListener: MyFavResultListener?) {
                if (fuelFinished && cinemaFinished && dirFinished && msgFinished) {
                    val hl =
                        lists[RecordRegistrationHitList::class.java] as RecordRegistrationHitList?
                    if (hl != null && hl.subsetSize() > 0 && msgList != null) for (o in msgList!!) for (item in hl) if (o.id != null && o.id.toString() == item.id()) {
                        // An item that already loads local messages gets the offer appended.
                        // Otherwise it gets a new non-reloading list that holds just this offer.
                        if (item.isLoadLocalMessages) {
                            item.localMessages!!.add(o)
                        } else {
                            val subset = ArrayList<Offer>()
                            subset.add(o)
                            val lt = Query.QueryLt<Void, LocalMessageHitList>(
                                QueryClientInfo.builder().displayName(item.name())
                            )
                            item.localMessages = LocalMessageHitList.Nonreloading(subset, lt)
                        }
                        break
                    }
                    resultListener?.onReturnData(lists)
                    // Clears the loading state even when it was not set at the end of init.
                    DataLoadingStatus.clearLoading()
                }
            }

            init {
                // Read once, and the same position is sent with all four requests.
                val deviceLocation = LocationService.getCurrentDeviceLocation()
                // Clearing before rebuilding means removed favourites do not linger. The maps are
                // refilled synchronously below from storage, and details arrive later.
                mapFuelFavAndDetails.clear()
                mapCinemaFavAndDetails.clear()
                mapDirFavAndDetails.clear()
                when (activity) {
                    null -> {
                    }
                    else -> {
                        // Both outcomes set msgFinished and call finishMyFavSearch, so a failed
                        // offers request still lets the search complete, with msgList left null.
                        searchOfferFavourites = LtApiAsync().offersFavouritesGetAsync(deviceLocation.lat, deviceLocation.lon, LtCall.ifSuccessNullable<GetOffersList> { info ->
                                    msgList = info.model!!.data
                                    msgFinished = true
                                    finishMyFavSearch(resultListener)
                                }
                                .ifFailure { info ->
                                    WipeHelper.handleLocalTopsErrorTracking(
                                        info.exception, info.httpStatus,
                                        "myFav.offersFavouritesGetAsync", "Lat = {} Lon = {}", deviceLocation.lat, deviceLocation.lon
                                    )
                                    msgFinished = true
                                    finishMyFavSearch(resultListener)
                                })
                        // Read synchronously from local storage; it decides which of the three
                        // detail requests start.
                        val registrationList: AllFavouritesList.Modifiable =
                            LocalTopsStorage.getSavedRegistrations(activity)
                        val iter = Nullsafe.iterable(registrationList.fuelstations)
                        if (!iter.isEmpty()) {
                            // The preferred fuel type is used to build the hit list and appears in
                            // error tracking.
                            val ft = LocalTopsStorage.getFavoriteFuelType(activity, true)
                            val idlatlonb =
                                IdLatLonRequestBody.Modifiable()
                                    .lat(deviceLocation.lat).lon(deviceLocation.lon)
                            // Each stored station id goes into the request body and gets a map
                            // entry, so favourite lookups work before the response arrives.
                            for (reg in Nullsafe.iterable(registrationList.fuelstations)) {
                                idlatlonb.addIdItem(reg.station)
                                mapFuelFavAndDetails[reg.station] = NorviZaFavorite(
                                    reg
                                )
                            }
                            searchFuelFavourites = LtApiAsync().fuelStationsPostAsync(
                                idlatlonb,
                                LtCall.ifSuccessNullable<GetFuelStations> { info ->
                                    if (info.model != null && info.model!!.data != null) {
                                        val stations = Nullsafe.iterable(info.model!!.data)
                                        // The empty catch skips null stations or ids that cannot
                                        // be used as keys, without losing the rest.
                                        for (o in stations) try {
                                            val fds =
                                                mapFuelFavAndDetails[o!!.id]
                                            if (fds != null) fds.detailsF = o
                                        } catch (e: Exception) {
                                        }
                                        // The fuel list is added only when data is present.
                                        // Otherwise the result map has no FuelStationHitList, but
                                        // the category still counts as finished.
                                        lists[FuelStationHitList::class.java] =
                                            FuelStationHitList(
                                                info.model!!.data!!,
                                                ft,
                                                info.model!!.fueltypes!!,
                                                Query.QueryLt<Void, FuelStationHitList>(QueryClientInfo.empty)
                                            )
                                    }
                                    fuelFinished = true
                                    finishMyFavSearch(resultListener)
                                }
                                    .ifFailure { info ->
                                        WipeHelper.handleLocalTopsErrorTracking(
                                            info.exception, info.httpStatus,
                                            "myFav.fuelStationsPostAsync",
                                            "[{} {}], {}", deviceLocation.lat, deviceLocation.lon, ft.type
                                        )
                                        fuelFinished = true
                                        finishMyFavSearch(resultListener)
                                    })
                        } else {
                            fuelFinished = true
                        }
                        val cinemaIter = Nullsafe.iterable(registrationList.cinemas)
                        if (!cinemaIter.isEmpty()) {
                            val idlatlonb = IdLatLonRequestBody.Modifiable()
                                .lat(deviceLocation.lat).lon(deviceLocation.lon)
                            for (reg in cinemaIter) {
                                idlatlonb.addIdItem(reg.cinema)
                                mapCinemaFavAndDetails[reg.cinema] = NorviZaFavorite(
                                    reg
                                )
                            }
                            searchCinemaFavourites = LtApiAsync().cinemasPostAsync(
                                idlatlonb,
                                LtCall.ifSuccessNullable<GetCinemas> { info ->
                                    if (info.model != null && info.model!!.data != null) {
                                        val cinemas = Nullsafe.iterable(info.model!!.data)
                                        for (o in cinemas) try {
                                            val cds =
                                                mapCinemaFavAndDetails[o!!.id.toString().toInt()]
                                            if (cds != null) cds.detailsC = o
                                        } catch (e: Exception) {
                                        }
                                        // Added only when data is present, like the fuel list.
                                        lists[CinemaHitList::class.java] =
                                            CinemaHitList(info.model!!.data!!, Query.QueryLt<Void, CinemaHitList>(QueryClientInfo.empty))
                                    }
                                    cinemaFinished = true
                                    finishMyFavSearch(resultListener)
                                }
                                    .ifFailure { info ->
                                        WipeHelper.handleLocalTopsErrorTracking(
                                            info.exception, info.httpStatus,
                                            "myFav.cinemasPostAsync",
                                            "[{} {}]", deviceLocation.lat, deviceLocation.lon
                                        )
                                        cinemaFinished = true
                                        finishMyFavSearch(resultListener)
                                    })
                        } else {
                            cinemaFinished = true
                        }
                        val dirIter = Nullsafe.iterable(registrationList.directory)
                        if (!dirIter.isEmpty()) {
                            val idlatlonb = AppLatLonIDListRequest.Modifiable()
                                .lat(deviceLocation.lat).lon(deviceLocation.lon)
                            for (reg in dirIter) {
                                // Directory favourites use the record string both as request id
                                // and as map key.
                                idlatlonb.addIdItem(reg.record)
                                mapDirFavAndDetails[reg.record] = NorviZaFavorite(reg)
                            }
                            searchDirFavourites = LtApiAsync().directoryRecordsPostAsync(
                                idlatlonb,
                                LtCall.ifSuccessNullable<GetRecords> { info ->
                                    if (info.model != null && info.model!!.data != null) {
                                        val records = Nullsafe.iterable(info.model!!.data)
                                        for (o in records) try {
                                            val dds =
                                                mapDirFavAndDetails[o!!.record]
                                            if (dds != null) dds.detailsD = o
                                        } catch (e: Exception) {
                                        }
                                        // This list is the one finishMyFavSearch merges offers
                                        // into.
                                        lists[RecordRegistrationHitList::class.java] =
                                            RecordRegistrationHitList(
                                                info.model!!.data!!, Query.QueryLt<Void, RecordRegistrationHitList>(QueryClientInfo.empty)
                                            )
                                    }
                                    dirFinished = true
                                    finishMyFavSearch(resultListener)
                                }
                                    .ifFailure { info ->
                                        WipeHelper.handleLocalTopsErrorTracking(
                                            info.exception, info.httpStatus,
                                            "myFav.directoryRecordsPostAsync",
                                            "[{} {}]", deviceLocation.lat, deviceLocation.lon
                                        )
                                        dirFinished = true
                                        finishMyFavSearch(resultListener)
                                    })
                        } else {
                            dirFinished = true
                        }

                        // The loading state is set after the requests start, and not for map
                        // searches or when suppressLoading is true.
                        if (!siw.isMapSearch && !suppressLoading) DataLoadingStatus.setLoading()
                    }
                }
            }
        }

        /**
         * Makes one offers request near the currently used location. The listener is called once,
         * on success with the counts and on failure with all counts at 0.
         */
        class OfferCountState internal constructor(
            withBackfill: Boolean,
            listener: SimpleListener<OfferCountResult?>
        ) {
            val offerCountResult = OfferCountResult()
            fun handleMessageCountSearchResult(listener: SimpleListener<OfferCountResult?>) {
                listener.onReturnData(offerCountResult)
            }

            init {
                val defLoc = LocationService.getCurrentlyUsedLocation()
                // Uses the currently used location, not the device location that MyFavSearchState
                // reads.
                val lat : Double = defLoc.lat
                val lon : Double = defLoc.lon
                listOffersAndBackfill(
                    lat, lon, withBackfill,
                    LtCall.ifSuccessNullable<GetOffersList> { info ->
                        var msgList: List<Offer?>? = null
                        if (info.model != null) msgList =
                            info.model!!.data
                        val iter =
                            Nullsafe.iterable(msgList)
                        // Counts offers not yet acknowledged. Example: 3 offers with one
                        // acknowledged give unreadCount 2 and messageCount 3. A null acknowledged
                        // flag makes !! throw.
                        if (iter.size > 0) {
                            offerCountResult.unreadCount = 0
                            for (o in iter) {
                                if (o!!.isAcknowledged()!!) {
                                } else {
                                    ++offerCountResult.unreadCount
                                }
                            }
                        }
                        // The result object is new, so += just sets the number of offers received.
                        offerCountResult.messageCount += iter.size
                        // With backfill requested, adds up the sizes of the data lists across all
                        // backfill entries, e.g. entries holding 4 and 2 items give backfillCount
                        // 6.
                        if (withBackfill) {
                            var bmap: Map<String, Backfill?>? = null
                            if (info.model != null) bmap = info.model!!.backfill

                            val it: Iterator<Backfill?> =
                                Nullsafe.map(bmap).values.iterator()
                            while (it.hasNext()) {
                                val bc = it.next()
                                offerCountResult.backfillCount += Nullsafe.iterable(
                                    if (bc!!.data == null) null else bc.data
                                ).size
                            }
                        }
                        handleMessageCountSearchResult(listener)
                    }
                        .ifFailure { info ->
                            WipeHelper.handleLocalTopsErrorTracking(
                                info.exception, info.httpStatus,
                                "offersLocationLatLonGetAsync",
                                "[{} {}]", defLoc.lat, defLoc.lon
                            )
                            handleMessageCountSearchResult(listener)
                        }
                )
            }
        }

        /**
         * Receives hit lists keyed by their class. Only categories whose request returned data
         * appear, so the map can be empty.
         */
        interface MyFavResultListener {
            fun onReturnData(hitLists: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>)
        }

}
