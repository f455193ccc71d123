/*
 * Builds and adjusts request objects for the search service. The factory methods create a fresh
 * request, fill in typical defaults such as 25 results per page, start index 0, the density from
 * DeviceInfo, the "logo" image size and mobile hit-list ad banners, add the caller's terms,
 * location or coordinates, and return it. The other methods take an existing request and change it
 * in place: they page forward or back, apply filters, switch it to a coordinate-based radius
 * search or swap its address data. They choose what to do by the request's class or interfaces,
 * and several return null when it matches none. The object keeps no state of its own, so results
 * depend only on the arguments and DeviceInfo.
 */
package de.norviza.android.searchtools

import android.content.Context

import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.tools.DeviceInfo
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.requests.AutoCompleteLocationRequest
import de.mellalor.oetb_search.requests.BestLocalRecommendationsSearch
import de.mellalor.oetb_search.requests.DetailSearch
import de.mellalor.oetb_search.requests.GeoCoordinatesSearch
import de.mellalor.oetb_search.requests.ImprintRequest
import de.mellalor.oetb_search.requests.InvertedSearch
import de.mellalor.oetb_search.requests.MultipleRecuidSearch
import de.mellalor.oetb_search.requests.NormalSearch
import de.mellalor.oetb_search.requests.PharmacySearch
import de.mellalor.oetb_search.requests.RadiusSearchAddress
import de.mellalor.oetb_search.requests.RadiusSearchGeo
import de.mellalor.oetb_search.requests.ReverseGeoCoordinatesSearch
import de.mellalor.oetb_search.requests.ReviewDetailsRequest
import de.mellalor.oetb_search.requests.SocialNetworkSearch
import de.mellalor.oetb_search.requests.SubscriberRecuidSearch
import de.mellalor.oetb_search.requests.support.AdBannerKind
import de.mellalor.oetb_search.requests.support.BaseSearch
import de.mellalor.oetb_search.requests.support.BaseSubscribersSearch
import de.mellalor.oetb_search.requests.support.GeoLocation
import de.mellalor.oetb_search.requests.support.interfaces.IBySearchTermSearch
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableByAttributesSearch
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableBySubscriberKindSearch
import de.mellalor.oetb_search.requests.support.interfaces.IGeoLocatedSearch
import de.mellalor.oetb_search.requests.support.interfaces.ILimitableSearch
import de.mellalor.oetb_search.requests.support.interfaces.IRadiusLimitedSearch
import de.mellalor.oetb_search.requests.support.interfaces.IResumableSearch
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType
import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult

import java.io.Serializable

/**
 * Stateless singleton, so calls from any caller share nothing but DeviceInfo's density value.
 */
object RequestFactory {
    fun getNormalSearch(
        searchTerm: String?,
        location: String?,
        returnLocationSuggestions: Boolean,
        appVersion: String?
    ): NormalSearch {
        // Free-text search for the first page, with 25 hits per page starting at index 0, no
        // top-subscriber ordering and ad banners requested. Location suggestions are returned only
        // if the caller asks for them.
        val request = NormalSearch()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_search_term(searchTerm)
        request.set_max_results_count(25)
        request.set_start_index(0)
        request.set_top_subscribers_first(false)
        request.set_location(location)
        request.set_return_location_suggestions(returnLocationSuggestions)
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    /**
     * Turns a best-local-recommendations request into a normal search by copying its term,
     * location and app version. Location suggestions are turned off, and every other value comes
     * from the defaults of the overload above.
     */
    fun getNormalSearch(source: BestLocalRecommendationsSearch): NormalSearch {
        return getNormalSearch(
            source.get_search_term(),
            source.get_location(),
            false,
            source.getAppVersion()
        )
    }

    fun getSocialNetworkSearch(
        term: String?, location: String?, page: String, srcNetwork: String?
    ): SocialNetworkSearch {
        val request = SocialNetworkSearch()
        request.set_search_term(term)
        // Only the last character of page is parsed. For example, "p3" sets page 3. If that
        // character is not a digit, Integer.valueOf throws NumberFormatException. An empty string
        // leaves the page unset.
        if (page.isNotEmpty()) request.set_page(Integer.valueOf(page.substring(page.length - 1)))
        request.set_location(location)
        request.set_srcNetwork(srcNetwork)
        return request
    }
    fun getSocialNetworkSearchForDetail(
        term: String?, location: String?, srcNetwork: String?, srcId: String?
    ): SocialNetworkSearch {
        val request = SocialNetworkSearch()
        // Marked as a detail search before the fields are filled, and the source id is added so
        // one social-network entry is targeted rather than a list.
        request.setIsDetailSearch()
        request.set_search_term(term)
        request.set_location(location)
        request.set_srcNetwork(srcNetwork)
        request.set_srcID(srcId)
        return request
    }

    fun getTopicSearchGeo(
        topicId: String?,
        topicName: String?,
        latitude: String?,
        longitude: String?,
        radius: Int,
        appVersion: String?
    ): RadiusSearchGeo {
        // Coordinate-based radius search filtered by a topic built from the given id and name,
        // with top subscribers first. The radius is passed through in meters unchanged.
        val request = RadiusSearchGeo()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_filter_topic(Topic(topicId, topicName))
        request.set_top_subscribers_first(true)
        request.set_radius_meters(radius)
        request.set_search_coordinates(GeoLocation(latitude, longitude))
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    fun getAltsuggestionTopic(topic: Topic?, latitude: String?, longitude: String?, radius: Int,appVersion: String?): RadiusSearchGeo {
        // Like the topic geo search, but the caller supplies the Topic object, possibly null,
        // results are ordered by "ratingvalue", and no ad banners are requested.
        val request = RadiusSearchGeo()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_filter_topic(topic)
        request.set_top_subscribers_first(true)
        request.set_radius_meters(radius)
        request.set_search_coordinates(GeoLocation(latitude, longitude))
        request.set_order("ratingvalue")
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    fun getTopicSearchAddress(
        topicId: String?,
        topicName: String?,
        location: String?,
        appVersion: String?
    ): NormalSearch {
        // Address-based topic search. Unlike the geo variant it has no radius, and it asks for
        // location suggestions so an ambiguous location can be resolved.
        val request = NormalSearch()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_filter_topic(Topic(topicId, topicName))
        request.set_top_subscribers_first(true)
        request.set_location(location)
        request.set_return_location_suggestions(true)
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    fun getCategorySearchGeo(
        categoryName: String?,
        latitude: String?,
        longitude: String?,
        radius: Int,
        appVersion: String?
    ): RadiusSearchGeo {
        // Geo radius search filtered by category name instead of a topic or search term.
        val request = RadiusSearchGeo()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_filter_category(categoryName)
        request.set_top_subscribers_first(true)
        request.set_radius_meters(radius)
        request.set_search_coordinates(GeoLocation(latitude, longitude))
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    fun getCategorySearchAddress(
        categoryId: String?,
        location: String?,
        radius: Int,
        appVersion: String?
    ): NormalSearch {
        // Address-based category search. It sets no start index or location suggestions, so both
        // keep the request class's defaults.
        val request = NormalSearch()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_filter_category(categoryId)
        request.set_top_subscribers_first(true)
        request.set_location(location)
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    fun getRadiusGeoSearch(
        searchTerm: String?,
        latitude: String?,
        longitude: String?,
        radius: Int,
        appVersion: String?
    ): RadiusSearchGeo {
        // Plain term search around a coordinate pair. It sets no top-subscriber ordering, unlike
        // the topic and category variants.
        val request = RadiusSearchGeo()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_search_term(searchTerm)
        request.set_radius_meters(radius)
        request.set_search_coordinates(GeoLocation(latitude, longitude))
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        request.setAppVersion(appVersion)
        return request
    }

    fun getRadiusGeoSearch(
        aktRequest: NormalSearch,
        latitude: String?,
        longitude: String?,
        radius_meters: Int,
        appVersion: String?
    ): RadiusSearchGeo {
        // Carries an existing normal search over to coordinates by copying its term, category
        // filter, topic filter and image size type. The paging position is not copied, so the new
        // request keeps the class's default start index.
        val request = RadiusSearchGeo()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_search_term(aktRequest.get_search_term())
        request.set_top_subscribers_first(true)
        request.set_filter_category(aktRequest.get_filter_category())
        request.set_filter_topic(aktRequest.get_filter_topic())
        request.set_radius_meters(radius_meters)
        request.setImgszType(aktRequest.getImgszType())
        request.set_search_coordinates(GeoLocation(latitude, longitude))
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setAppVersion(appVersion)
        return request
    }

    fun getRadiusAddressSearch(
        searchTerm: String?, city: String?, radius: Int, returnLocationSuggestions: Boolean,
        location_suggestion: LocationSuggestion?, appVersion: String?
    ): RadiusSearchAddress {
        // Address radius search. The location suggestion is applied only when one is given, so
        // passing null leaves whatever the request class holds by default.
        val request = RadiusSearchAddress()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_max_results_count(25)
        request.set_search_term(searchTerm)
        request.set_radius_meters(radius)
        request.set_top_subscribers_first(true)
        request.set_city(city)
        request.set_return_location_suggestions(returnLocationSuggestions)
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setImgszType("logo")
        if (location_suggestion != null) {
            request.set_location_suggestion(location_suggestion)
        }
        request.setAppVersion(appVersion)
        return request
    }

    fun getPharmacySearch(
        lat: String, lon: String, searchRadius: Int,appVersion: String?
    ): PharmacySearch {
        // Pharmacy search for the first 25 hits inside the radius. It sets no device density and
        // no ad banners.
        val request = PharmacySearch()
        request.set_radius_meters(searchRadius)
        request.set_max_results_count(25)
        request.set_search_coordinates(GeoLocation(lat, lon))
        request.set_start_index(0)
        request.setAppVersion(appVersion)
        return request
    }

    fun getBLRSearch(searchTerm: String?, location: String?, appVersion: String?): BestLocalRecommendationsSearch {
        // Best-local-recommendations request for the first page of 25. It can later be turned into
        // a normal search through the overload at the top.
        val request = BestLocalRecommendationsSearch()
        request.set_search_term(searchTerm)
        request.set_location(location)
        request.set_max_results_count(25)
        request.set_start_index(0)
        request.setAppVersion(appVersion)
        return request
    }

    fun getAtmSearch(
        latitude: String?, longitude: String?, searchRadius: Int,atmKind: AtmSearch.AtmKind?,appVersion: String?
    ): AtmSearch {
        // ATM search around the coordinates. The ATM kind is passed straight through, null
        // included.
        val request = AtmSearch()
        request.set_radius_meters(searchRadius)
        request.set_max_results_count(25)
        request.set_search_coordinates(GeoLocation(latitude, longitude))
        request.set_start_index(0)
        request.set_atm_kind(atmKind)
        request.setAppVersion(appVersion)
        return request
    }

    fun getDetailSearch(searchId: String?, context: Context?): DetailSearch {
        // The context must not be null: the !! operator throws NullPointerException before any
        // request is built. The app version is read from it rather than passed in.
        val appVersion = ActivityBase.getAppVersion(context!!)
        val request = DetailSearch()
        request.set_devicePixelDensity(DeviceInfo.densityForRequests)
        request.set_search_id(searchId)
        request.setAppVersion(appVersion)
        return request
    }

    fun getDetailNiceIdSearch(niceId: String?, appVersion: String?): DetailSearch {
        // Detail request keyed by a nice id instead of a search id. Otherwise it matches
        // getDetailSearch.
        val request = DetailSearch()
        request.set_devicePixelDensity(DeviceInfo.densityForRequests)
        request.set_nice_id(niceId)
        request.setAppVersion(appVersion)
        return request
    }

    fun getReversedSearch(searchText: String?, appVersion: String?): InvertedSearch {
        // Inverted search that puts the entered text into the phone-number field, first page of
        // 25.
        val request = InvertedSearch()
        request.set_device_pixel_density(DeviceInfo.densityForRequests)
        request.set_phone_number(searchText)
        request.set_max_results_count(25)
        request.set_start_index(0)
        request.set_return_ad_banners(AdBannerKind.MOBILE_HIT_LIST)
        request.setAppVersion(appVersion)
        return request
    }

    /**
     * JvmStatic exposes this as a static method to Java callers. Suggestions are capped at 10, and
     * the text may be a partial query.
     */
    @JvmStatic
    fun getLocationSuggestSearch(searchText: String?, appVersion: String?): AutoCompleteLocationRequest {
        val request = AutoCompleteLocationRequest()
        request.set_max_results_count(10)
        request.set_partial_query_text(searchText)
        request.setAppVersion(appVersion)
        return request
    }

    // Setzt den Startindex der Suche auf die nächste bzw. vorherige Seite
    fun <P : IResult?, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> getNextSearch(
        list: L,
        isForward: Boolean
    ): IRequest<P>? {
        // Works only when the list's query is a QueryOe whose search supports resuming. Otherwise
        // null is returned and no request is changed.
        val q = list.query
        if (q is Query.QueryOe) {
            val s = q.search
            if (s is IResumableSearch) {
                val search = s as IResumableSearch
                val startIdx: Int
                if (isForward) {
                    // Next page starts right after the hits shown now. For example, subsetStart 25
                    // with 25 items gives 50.
                    startIdx = list.subsetStart + list.subsetSize()
                } else {
                    // ZURÜCKBLÄTTERN
                    startIdx = Math.max(0, list.subsetStart - 25)
                }
                // The stored search object itself is changed and returned, so the list's query
                // points at the new start index as well.
                search.set_start_index(startIdx)
                return s as IRequest<P>?
            }
        }
        return null
    }

    //Hier die kombinierte Filterfunktion
    //Es wird ein Request übergeben und nach den übergebenen Parametern gefiltert.
    fun <P : IResult?> getFilteredSearch(
        request: IRequest<P>?,
        attributes: List<SubscriberAttribute?>?,
        kinds: List<SubscriberType?>?,
        nowOpen: Boolean
    ): IRequest<P>? {
        // Requests that cannot be filtered by attributes give null, so the caller gets no request
        // rather than an unfiltered one.
        var request: IRequest<P>? = request
        if (request is IFiltrableByAttributesSearch) {
            // A request that accepts attribute filters is also cast to the subscriber-kind filter
            // and resumable interfaces. It must implement both, or the casts throw
            // ClassCastException.
            request.set_filter_subscriber_attribute(
                attributes as List<SubscriberAttribute>?
            )
            (request as IFiltrableBySubscriberKindSearch).set_filter_subscriber_kind(
                kinds as List<SubscriberType>?
            )
            // Only subscriber searches get the open-now flag, and false is written as well, so it
            // clears an earlier true.
            if (request is BaseSubscribersSearch)
            {
                request.set_now_open(nowOpen) //nowOpen kann auch false gesetzt werden
            }
            ((request as IResumableSearch)).set_start_index(0)
        } else {
            // Start index is reset to 0 above because filtering changes the hit set, so paging
            // begins again from the first hit.
            request = null
        }
        return request
    }

    fun getSubscriberSearchRecuid(didId: String?, appVersion: String?): SubscriberRecuidSearch {
        // Subscriber lookup by the given did id, with the device density so images match the
        // screen.
        val request = SubscriberRecuidSearch()
        request.set_did_id(didId)
        request.set_devicePixelDensity(DeviceInfo.densityForRequests)
        request.setAppVersion(appVersion)
        return request
    }

    fun getSubscriberSearchMultipleRecuid(recuid: String?, appVersion: String?): MultipleRecuidSearch {
        // Lookup by recuid without device density.
        val request = MultipleRecuidSearch()
        request.set_recuid(recuid)
        request.setAppVersion(appVersion)
        return request
    }

    fun <P : IResult?, Q : IResult?> convertToRadiusSearchWithGeo(
        aktRequest: IRequest<P>?,
        latitude: Double,
        longitude: Double,
        radius_meters: Int, appVersion: String?
    ): IRequest<Q>? {
        // Requests that already carry coordinates are checked first and only get their coordinates
        // replaced in place. Their radius is not touched here, which getMapSearch handles.
        var newRequest: IRequest<*>?
        if (aktRequest is IGeoLocatedSearch) {
            // Doubles become strings through toString(). For example, 52.52 gives "52.52".
            aktRequest.set_search_coordinates(
                GeoLocation(
                    latitude.toString() + "",
                    longitude.toString() + ""
                )
            )
            newRequest = aktRequest
        } else if (aktRequest is IBySearchTermSearch) {
            // A normal search keeps its category, topic and image size through the copying
            // overload. Other term searches carry over only the search term.
            newRequest = if (aktRequest is NormalSearch) {
                getRadiusGeoSearch(
                    aktRequest,
                    latitude.toString() + "",
                    longitude.toString() + "",
                    radius_meters,appVersion
                )
            } else {
                getRadiusGeoSearch(
                    aktRequest.get_search_term(),
                    latitude.toString() + "",
                    longitude.toString() + "",
                    radius_meters, appVersion
                )
            }
        } else {
            // Requests with neither coordinates nor a search term cannot be converted, and null is
            // passed on to the caller.
            newRequest = null
        }
        return newRequest as IRequest<Q>?
    }

    fun <P : IResult?> getMapSearch(
        aktRequest: IRequest<P>?,
        latitude: Double,
        longitude: Double,
        radius_meters: Int, appVersion: String?
    ): IRequest<P>? {
        // Converts through convertToRadiusSearchWithGeo with the same result type, then applies
        // the map's settings to whatever comes back.
        var newRequest: IRequest<P>?
        newRequest =
            convertToRadiusSearchWithGeo<P, P>(aktRequest, latitude, longitude, radius_meters,appVersion)
        // Set again because a request updated in place by the conversion still has its old radius.
        // A null result fails all three checks and is returned as null.
        if (newRequest is IRadiusLimitedSearch) {
            newRequest.set_radius_meters(radius_meters)
        }
        // Map results always start from the first hit and are capped at 25, whatever paging state
        // the old request had.
        if (newRequest is IResumableSearch) {
            newRequest.set_start_index(0)
        }
        if (newRequest is ILimitableSearch) {
            newRequest.set_max_results_count(25)
        }
        return newRequest
    }

    /**
     * JvmStatic for Java callers. Paging is fully caller-controlled through total and startIndex,
     * with no page-size default here.
     */
    @JvmStatic
    fun getReviewsDetailSearch(
        id: String?,
        resultOrder: ReviewDetailsRequest.ResultOrder?, appVersion: String?,total: Int, startIndex: Int
    ): ReviewDetailsRequest {
        val request = ReviewDetailsRequest()
        request.set_detail_id(id)
        request.set_results_order(resultOrder)
        request.setAppVersion(appVersion)
        request.set_total(total)
        request.set_start_idx(startIndex)
        return request
    }

    /**
     * A fresh ImprintRequest with nothing set, not even the app version.
     */
    fun getImprintSearchRequest(): ImprintRequest {
        return ImprintRequest()
    }

    /**
     * Changes the given search in place and returns the same object. Only address radius and
     * normal searches are changed; any other request comes back untouched.
     */
    fun <P : IResult?> getSearchForNewAddr(
        search: IRequest<P>,
        suggestion: LocationSuggestion?,
        appVersion: String?
    ): IRequest<P> {
        // Location suggestions are switched off and the chosen suggestion is stored, and paging
        // restarts at index 0.
        if (search is RadiusSearchAddress) {
            search.set_return_location_suggestions(false)
            search.set_location_suggestion(suggestion)
            search.set_start_index(0)
            search.setAppVersion(appVersion)
        }
        if (search is NormalSearch) {
            search.set_return_location_suggestions(false)
            search.set_location_suggestion(suggestion)
            search.set_start_index(0)
            search.setAppVersion(appVersion)
        }
        return search
    }

    /**
     * Restarts paging at index 0 and refreshes the app version for address radius and normal
     * searches. Any other request is returned as is.
     */
    fun resetSearch(search: IRequest<*>, appVersion: String?): IRequest<*> {
        if (search is RadiusSearchAddress) {
            (search as BaseSearch).set_start_index(0)
            ((search as BaseSearch)).setAppVersion(appVersion)
        } else if (search is NormalSearch) {
            (search as BaseSearch).set_start_index(0)
            ((search as BaseSearch)).setAppVersion(appVersion)
        }
        return search
    }

    /**
     * The returned object is the one passed in, changed in place, so its static type S and the
     * caller's reference stay the same.
     */
    fun <S, P : IResult?> getPostCodeSearch(old: S, zipcode: String?, appVersion: String?): S
            where S: Serializable?, S: IRequest<P> {
        // The zip code is written only for address radius searches. A normal search only gets
        // suggestions turned off and paging reset, and it keeps its old location data.
        if (old is RadiusSearchAddress) {
            old.set_return_location_suggestions(false)
            old.set_zip_code(zipcode)
            old.set_start_index(0)
            old.setAppVersion(appVersion)
        } else if (old is NormalSearch) {
            old.set_return_location_suggestions(false)
            old.set_start_index(0)
            old.setAppVersion(appVersion)
        }
        return old
    }

    // Geo-Reverce-Suche
    fun getReverseGeoCodingSearch(cy: String?, cx: String?, appVersion: String?): ReverseGeoCoordinatesSearch {
        // The cx and cy arguments go straight to the setters of the same names. The parameter
        // order is cy first, then cx.
        val request = ReverseGeoCoordinatesSearch()
        request.set_cx(cx)
        request.set_cy(cy)
        request.setAppVersion(appVersion)
        return request
    }

    // Geo-Suche
    fun getGeoCodingSearch(location: String?, zipCode: String?, appVersion: String?): GeoCoordinatesSearch {
        val request = GeoCoordinatesSearch()
        request.set_city(location)
        // The zip code is added only when it is neither null nor empty, so an empty field does not
        // overwrite the request's default.
        if (zipCode != null && zipCode != "") {
            request.set_zip_code(zipCode)
        }
        request.setAppVersion(appVersion)
        return request
    }
}
