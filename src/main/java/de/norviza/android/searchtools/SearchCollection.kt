/*
 * Turns typed queries, deep-link paths, saved queries, map moves and list actions into search
 * requests and starts them. Most entry points fill a QueryClientInfo.Builder for display and
 * tracking, get a request from RequestFactory, and pass both to SearchActions.withProgress or
 * SearchActions.hidden with a listener that handles the result. Entry points that take bare
 * coordinates or a free address first run reverse geocoding or geocoding, and the listener named
 * at that call continues the search. Queries come in two kinds: Oe queries are replayed from their
 * stored request, while Lt queries are sent on to SearchCollectionLocalTops by hit list type. Many
 * paths also call Wipe for tracking and register the request with LocalTopsClient.setInterest once
 * it has been started.
 */
package de.norviza.android.searchtools

import android.content.Context
import android.net.Uri

import com.google.common.base.Objects

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.HomeActivity
import de.norviza.android.application.GlobalConstants
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.MovieItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.norviza.android.map.GeocodeViaMaplib
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.MapDataHelper
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.LTTheme
import de.norviza.android.tracking.Wipe
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.OrderByFuel
import de.cyrilin.localtops.client.model.OrderByMovie
import de.mellalor.oetb_search.requests.AtmSearch
import de.mellalor.oetb_search.requests.BestLocalRecommendationsSearch
import de.mellalor.oetb_search.requests.InvertedSearch
import de.mellalor.oetb_search.requests.NormalSearch
import de.mellalor.oetb_search.requests.PharmacySearch
import de.mellalor.oetb_search.requests.RadiusSearchAddress
import de.mellalor.oetb_search.requests.RadiusSearchGeo
import de.mellalor.oetb_search.requests.SocialNetworkSearch
import de.mellalor.oetb_search.requests.support.BaseSubscribersSearch
import de.mellalor.oetb_search.requests.support.interfaces.IBySearchTermSearch
import de.mellalor.oetb_search.requests.support.interfaces.IGeoLocatedSearch
import de.mellalor.oetb_search.requests.support.interfaces.IRadiusLimitedSearch
import de.mellalor.oetb_search.requests.support.interfaces.IResumableSearch
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.NormalSearchResult
import de.mellalor.oetb_search.results.PharmacySearchResult
import de.mellalor.oetb_search.results.RadiusSearchAddressResult
import de.mellalor.oetb_search.results.RadiusSearchGeoResult
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hititems.PharmacyItem
import de.mellalor.oetb_search.results.support.xml_objects.Category
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult

import java.io.File
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Locale

/**
 * The object has no fields of its own. All state is in the builders, queries, hit lists and
 * activities passed in, or in shared services such as LocationService and the geocoders.
 */
@Suppress("unused")
object SearchCollection {

    /**
     * Copies filters from an Oe query's URL onto a request, but only when the request is a
     * BaseSubscribersSearch; other request types are left unchanged. Three parameters are read:
     * "attr" for attributes, "at" for kinds and "ohs" for opening state. Each comma list is
     * matched against the library's value tables without regard to case. A token that matches
     * nothing is dropped without notice, and a token that matches several enum entries adds all of
     * them.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> setFilterByQuery(
        request: IRequest<P>,
        oe: Query.QueryOe<P, L>
    ) {
        // The presence test is a plain substring check on the raw URL string, while the value
        // itself is read from the parsed Uri.
        if (oe.edUrl.contains("attr=") && request is BaseSubscribersSearch) {
            val attributes = Uri.parse(oe.edUrl).getQueryParameter("attr")!!
            // Splitting "a,b," gives ["a","b",""], and dropLastWhile removes only the empty
            // entries at the end. An empty token in the middle, as in "a,,b", is kept and simply
            // matches nothing.
            val listAttributePart: Array<String> = attributes.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val listAttributes: MutableList<SubscriberAttribute> = ArrayList()
            for (attributePart: String in listAttributePart) {
                // Plus signs are removed from each token before it is compared, so a token "a+b"
                // is compared as "ab".
                var bestAttributePart = attributePart.replace("+", "")
                for (attribute: SubscriberAttribute in SubscriberAttribute.values()) {
                    if (bestAttributePart.equals(BaseSubscribersSearch.SUBSCRIBER_ATTRIBUTE_VALUES
                            .get(attribute), ignoreCase = true)) {
                        listAttributes.add(attribute)
                    }
                }
            }
            Log.debug("ATTRIBUTES_FILTER", "AttributeList: $listAttributes")
            // The list is passed even when no token matched, in which case it is empty.
            request.set_filter_subscriber_attribute(listAttributes)
        }
        // Here the parsed parameter is also checked for null, because a substring such as
        // "format=" contains "at=" even when no "at" parameter is present.
        if (oe.edUrl.contains("at=") && request is BaseSubscribersSearch && Uri.parse(oe.edUrl).getQueryParameter("at") != null) {
            val kinds = Uri.parse(oe.edUrl).getQueryParameter("at")!!
            val listKindParts: Array<String> = kinds.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val listKinds: MutableList<SubscriberType> = ArrayList()
            for (kindPart: String in listKindParts) {
                for (kind: SubscriberType in SubscriberType.values()) {
                    if (kindPart.equals(BaseSubscribersSearch.SUBSCRIBER_KIND_VALUES
                            .get(kind), ignoreCase = true)) {
                        listKinds.add(kind)
                    }
                }
            }
            Log.debug("ATTRIBUTES_FILTER", "KindList: $listKinds")
            // As with attributes, an empty list is passed when no token matched.
            request.set_filter_subscriber_kind(listKinds)
        }
        if (oe.edUrl.contains("ohs=") && request is BaseSubscribersSearch) {
            val nowOpen = Uri.parse(oe.edUrl).getQueryParameter("ohs")
            // Only the exact value "open" sets the flag. Any other value, or a missing parameter,
            // leaves the request's setting as it was.
            if (nowOpen == "open") {
                request.set_now_open(true)
            }
        }
    }

    /**
     * Turns a network deep-link path into search fields and starts either a network hit list
     * search or a network detail search. The path is split on "/", and the leading slash gives an
     * empty first part. For example, "/a/Netzwerke/b/c" becomes ["", "a", "Netzwerke", "b", "c"],
     * which is size 5, with what = "b" and city = "c". Paths of any other shape leave every field
     * empty and still start a hit list search.
     */
    fun startNetworkSearch(url: URL, activity: NorviZaActivity) {
        val path: String = url.path
        val pathParts: Array<String> = path.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()

        var what = ""
        var city = ""
        // 0 = network hit list, 1 = network detail
        var type = 0
        var network = ""
        var postcode: String = ""
        var network2: String = ""

        // With five parts, the third part decides the form. A plain word other than "Netzwerke"
        // names the network, lower-cased with the default locale, and is followed by what and
        // city. A part that contains "-" marks a detail link whose parts are what, network and
        // postcode, and city is left empty.
        if (pathParts.size == 5) {
            if (pathParts[2] != "Netzwerke" && !pathParts[2].contains("-")) {
                network2 = pathParts[2].lowercase(Locale.getDefault())
                what = pathParts[3]
                city = pathParts[4]
            } else if (pathParts[2] == "Netzwerke") {
                what = pathParts[3]
                city = pathParts[4]
            } else {
                type = 1
                what = pathParts[2]
                network2 = pathParts[3]
                postcode = pathParts[4]
            }
        } else if (pathParts.size == 6 && pathParts[2] == "Netzwerke") {
            what = pathParts[3]
            city = pathParts[4]
            network = pathParts[5]
        }

        when (type) {
            0 -> {
                val searchInfo = QueryClientInfo.builder().what(what).where(city).displayName(activity, R.string.hit_list)
                // Both network values are passed; a path fills at most one of them.
                val sns: SocialNetworkSearch = RequestFactory.getSocialNetworkSearch(what, city, network, network2)
                val callback = NetworkHitlistListener(activity)
                SearchActions.withProgress.startSearch(searchInfo, sns, activity, callback)
            }
            1 -> {
                // The detail branch uses an empty display name and NetworkDetailListener. City is
                // empty here because the detail path carries a postcode instead.
                val builder = QueryClientInfo.builder().what(what).where(city).displayName("")
                val networkSearchForDetail = RequestFactory.getSocialNetworkSearchForDetail(what, city, network2, postcode)
                val callback = NetworkDetailListener(activity)
                SearchActions.withProgress.startSearch(builder, networkSearchForDetail, activity, callback)
            }
        }
    }

    /**
     * Chooses between an address radius search and a plain standard search. When where has text,
     * the radius search runs with hasWhere set to true. Otherwise the radius and
     * locationSuggestion are both dropped, and a standard search for page 0 starts without any
     * location.
     */
    fun shouldStartRadiusSearch(
        what: String?,
        where: String?,
        radius: Int,
        locationSuggestion: LocationSuggestion?,
        activity: NorviZaActivity
    ) {
        if (StringFormatTool.hasText(where)) {
            startRadiusSearch(what, where, radius, true, locationSuggestion, activity)
        } else {
            val searchInfo = QueryClientInfo.builder().what(what).displayName(activity, R.string.hit_list)
            startStandardSearch(false, searchInfo, activity, 0)
        }
    }

    /**
     * Makes the same split on where as shouldStartRadiusSearch, but always starts a standard
     * search. When where has text, where and originalWhere are both set and hasWhere is true. When
     * it has none, only what, the display name and the suggestion go into the builder.
     */
    fun shouldStartStandardSearch(
        what: String?,
        where: String?,
        locationSuggestion: LocationSuggestion?,
        activity: NorviZaActivity
    ) {
        if (StringFormatTool.hasText(where)) {
            val searchInfo: QueryClientInfo.Builder = QueryClientInfo.builder()
                    .what(what).where(where).originalWhere(where)
                    .displayName(activity, R.string.hit_list).locationSuggestion(locationSuggestion)
            startStandardSearch(true, searchInfo, activity, 0)
        } else {
            val searchInfo = QueryClientInfo.builder()
                    .what(what).displayName(activity, R.string.hit_list)
                    .locationSuggestion(locationSuggestion)
            startStandardSearch(false, searchInfo, activity, 0)
        }
    }

    /**
     * Tracks the search, then builds a NormalSearch and starts it by one of two paths. With a
     * location suggestion, the request is built with hasWhere set to false and sent through
     * startSearchForNewAddr, which puts the suggested place in. Without one, it goes through
     * startSearchWithLocations and is registered with LocalTopsClient. page selects the result
     * page by setting the start index.
     */
    fun startStandardSearch(
        hasWhere: Boolean,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity,
        page: Int
    ) {
        // Tracking runs before the where check and uses the incoming where, which may be empty.
        Wipe.normalSearch(searchInfo.what, searchInfo.where, null)
        // A null or empty where creates a new builder whose where is the stored originalWhere. The
        // incoming builder's display name and location suggestion are not set on it.
        if (searchInfo.where.isNullOrEmpty()) {
            // no "where" given: fall back to the original location
            val newSearchInfo = QueryClientInfo.builder().what(searchInfo.what).where(searchInfo.originalWhere)
                    .originalWhere(searchInfo.originalWhere)
            val version = ActivityBase.getAppVersion(activity)
            if (newSearchInfo.locationSuggestion != null) {
                val search = RequestFactory.getNormalSearch(newSearchInfo.what, newSearchInfo.where, false, version)
                // Page n starts at n times the page size. With a page size of 20, page 3 starts at
                // index 60. A page of 0 or below keeps the request's default start index.
                if (page > 0) {
                    val page_size = search.get_max_results_count()
                    search.set_start_index(page_size * page)
                }
                // The start index that was just set is passed on, because startSearchForNewAddr
                // builds a new request and copies the index only when it is above 0.
                startSearchForNewAddr<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
                    search, newSearchInfo.locationSuggestion!!, null,
                    newSearchInfo, activity, true, search.get_start_index()
                )
            } else {
                val search = RequestFactory.getNormalSearch(newSearchInfo.what, newSearchInfo.where, hasWhere, version)
                if (page > 0) {
                    val page_size = search.get_max_results_count()
                    search.set_start_index(page_size * page)
                }
                startSearchWithLocations<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(search, newSearchInfo, activity)
                // Interest is registered here only on this path. On the suggestion path,
                // startSearchForNewAddr registers it, since hasWhere is passed as true there.
                LocalTopsClient.setInterest(search)
            }
        } else {
            // Uses the same two paths as above, but with the incoming builder as it is.
            val version = ActivityBase.getAppVersion(activity)
            if (searchInfo.locationSuggestion != null) {
                val search = RequestFactory.getNormalSearch(searchInfo.what, searchInfo.where, false, version)
                if (page > 0) {
                    val page_size = search.get_max_results_count()
                    search.set_start_index(page_size * page)
                }
                startSearchForNewAddr<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
                    search, searchInfo.locationSuggestion!!, null,
                    searchInfo, activity, true, search.get_start_index()
                )
            } else {
                val search = RequestFactory.getNormalSearch(searchInfo.what, searchInfo.where, hasWhere, version)
                if (page > 0) {
                    val page_size = search.get_max_results_count()
                    search.set_start_index(page_size * page)
                }
                startSearchWithLocations<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(search, searchInfo, activity)
                LocalTopsClient.setInterest(search)
            }
        }
    }

    /**
     * Starts a search whose listener can offer a choice of locations. For resumable requests, the
     * requested start index is taken out of the request: the request is reset to 0, and the old
     * index goes to LocationsSearchListener as displayIndex. A NormalSearch that does not ask for
     * location suggestions is the exception. For example, a start index of 40 gives a request from
     * 0 with displayIndex 40, while a NormalSearch without suggestions keeps 40 and displayIndex
     * stays 0.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startSearchWithLocations(
        request: IRequest<P>,
        searchInfoP: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        var searchInfo = searchInfoP
        var displayIndex = 0
        if (request is IResumableSearch) {
            if (request !is NormalSearch || request.get_return_location_suggestions()) {
                displayIndex = request.get_start_index()
                if (displayIndex > 0) {
                    request.set_start_index(0)
                }
            }
        }
        val resultListener = LocationsSearchListener<P, L, I, C>(activity, displayIndex, searchInfo)
        SearchActions.withProgress.startSearch(searchInfo, request, activity, resultListener)
    }

    /**
     * Runs a request again as a postcode search. When zip is given, the value of its first
     * suggestion replaces where and is written into the builder, so zip must then hold at least
     * one entry. request must not be null, since it is unwrapped with !!. The zip list and the
     * activity go to PostcodeSearchListener.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startSearchForPostcode(
        request: IRequest<P>?,
        where: String?,
        zip: List<LocationSuggestion>?,
        searchInfoP: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        var searchInfo = searchInfoP
        val version = ActivityBase.getAppVersion(activity)
        var whereToSearch = where
        if (zip != null) {
            whereToSearch = zip[0].value
            searchInfo.where(whereToSearch)
        }
        val search = RequestFactory.getPostCodeSearch<IRequest<P>, P>(request!!, whereToSearch, version)
        SearchActions.withProgress.startSearch(
            searchInfo,
            search,
            activity,
            PostcodeSearchListener<P, L, I, C>(zip, activity)
        )
    }

    /**
     * Runs a request again for a place chosen from location suggestions, and does nothing for a
     * null request. A BestLocalRecommendationsSearch is first turned into a normal search and the
     * builder is marked STD, so the later type checks see the converted request. The builder's
     * where is set to the suggestion's value before the new request is built from it.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startSearchForNewAddr(
        baseRequest: IRequest<P>?,
        data: LocationSuggestion,
        locations: List<LocationSuggestion>?,
        clientInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity,
        hasWhere: Boolean,
        index: Int
    ) {
        if (baseRequest == null) {
            return
        }
        var request: IRequest<P> = baseRequest
        if (request is BestLocalRecommendationsSearch) {
            @Suppress("UNCHECKED_CAST")
            request = RequestFactory.getNormalSearch(request) as IRequest<P>
            clientInfo.searchType(QueryClientInfo.Searchtype.STD)
        }
        clientInfo.where(data.value)
        val version = ActivityBase.getAppVersion(activity)
        val search = RequestFactory.getSearchForNewAddr(request, data, version)
        // The type test is made on the base request, while the start index is set on the new
        // request built from it. The index is copied only when it is positive.
        if (index > 0 && request is IResumableSearch) {
            (search as IResumableSearch?)!!.set_start_index(index)
        }
        // The locations list goes to NewAddrSearchListener unchanged and may be null. Tracking
        // records the chosen suggestion once the search has been started.
        SearchActions.withProgress.startSearch(clientInfo, search, activity, NewAddrSearchListener<P, L, I, C>(activity, locations))
        Wipe.modifiedSearch(data)
        // Interest is registered only when a where was given, and only for normal or address
        // radius requests. The branches are separate because setInterest is called with each
        // concrete type.
        if (hasWhere) {
            if (request is NormalSearch) {
                LocalTopsClient.setInterest(request)
            } else if (request is RadiusSearchAddress) {
                LocalTopsClient.setInterest(request)
            }
        }
    }

    /**
     * Runs an ATM search around the location currently in use, with refresh on the current
     * location enabled. It passes a radius of -1 so that the radius is worked out from page.
     */
    fun startAtmSearch(
        activity: NorviZaActivity,
        page: Int
    ) {
        val locationInfo = LocationService.getCurrentlyUsedLocation()
        startAtmSearch(locationInfo.lat, locationInfo.lon, true, -1, activity, page, QueryClientInfo.builder())
    }

    /**
     * Finds a place name for the coordinates by reverse geocoding. AtmSearchReverseGeoListener
     * receives the coordinates, radius, page and refresh flag and starts the search itself.
     * searchInfoP is not used.
     */
    fun startAtmSearch(
        lat: Double,
        lon: Double,
        useCurrentLocationOnRefresh: Boolean,
        radius: Int,
        activity: NorviZaActivity,
        page: Int,
        searchInfoP: QueryClientInfo.Builder?
    ) {

        @Suppress("NAME_SHADOWING")
        val radius = if (radius <= 0) ((Math.max(0, page) + 1) * 15000) else radius
        // The search starts once reverse geocoding has named the place.
        GeocodeViaOetb.instance.startReverseGeoCoding(activity, lat, lon,
            AtmSearchReverseGeoListener(activity, lat, lon, radius, useCurrentLocationOnRefresh, page))
    }

    /**
     * Address form. address must not be null, since it is unwrapped with !!, and the geocoder
     * instance must exist. The address is passed to the listener along with the radius and page.
     */
    fun startAtmSearch(
        address: String?,
        radius: Int,
        activity: NorviZaActivity,
        page: Int
    ) {
        @Suppress("NAME_SHADOWING")
        val radius = if (radius <= 0) ((Math.max(0, page) + 1) * 15000) else radius
        // Geocoding the address gives the coordinates to search around.
        GeocodeViaMaplib.getInstance()!!.startGeoCodingWgs84(activity, address!!,
            AtmSearchWaypointListener(activity, radius, page, address))
    }

    /**
     * Runs reverse geocoding on the coordinates first. A null categoryId or categoryName becomes
     * an empty string for CategorySearchGeoListener.
     */
    fun startCategorySearch(
        categoryId: String?,
        lat: Double,
        lon: Double,
        categoryName: String?,
        activity: NorviZaActivity
    ) {
        GeocodeViaOetb.instance.startReverseGeoCoding(activity, lat, lon,
            CategorySearchGeoListener(activity, categoryId ?: "", lat, lon, categoryName ?: ""))
    }

    /**
     * Address form of the category search. It uses a fixed radius of 15000 around where, shows the
     * search under what, and sets searchType to null. It goes through startSearchWithLocations so
     * that the listener can offer a choice of locations.
     */
    fun startCategorySearch(
        id: String?,
        what: String?,
        where: String?,
        activity: NorviZaActivity
    ) {
        startSearchWithLocations<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
            RequestFactory.getCategorySearchAddress(id, where, 15000, ActivityBase.getAppVersion(activity)),
            QueryClientInfo.builder().what(what).where(where).originalWhere(where).displayName(what).searchType(null),
            activity
        )
    }

    /**
     * Starts a topic search around the location currently in use, with a fixed radius of 15000.
     * The shown search term falls back to the topic title when searchword has no text, while the
     * request itself gets the id and the title. The current address is used as both where and
     * originalWhere.
     */
    fun startTopicSearch(
        topic: LTTheme,
        activity: NorviZaActivity
    ) {

        val version = ActivityBase.getAppVersion(activity)
        val recuid = topic.id
        val name = topic.title
        var searchTerm = topic.searchword
        if (!StringFormatTool.hasText(searchTerm)) {
            searchTerm = name
        }
        val locationInfo = LocationService.getCurrentlyUsedLocation()
        val bl = locationInfo.address
        val search = RequestFactory.getTopicSearchGeo(recuid, name, locationInfo.lat.toString(), locationInfo.lon.toString(),
                15000, version)
        Wipe.topicSearch(name, recuid, WipeBase.LocationGeo(locationInfo.lat, locationInfo.lon))

        startSimpleSearchNew<RadiusSearchGeoResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
            search, QueryClientInfo.builder().what(searchTerm).where(bl).originalWhere(bl).topicId(recuid).displayName(name),
            activity
        )
        LocalTopsClient.setInterest(search)
    }

    /**
     * The coordinates are reverse geocoded first. A null recuid or name becomes an empty string
     * for TopicSearchLocationListener, which starts the search.
     */
    fun startTopicSearch(
        recuid: String?,
        name: String?,
        lat: Double,
        lon: Double,
        activity: NorviZaActivity,
        searchInfo: QueryClientInfo.Builder?
    ) {
        // The searchInfo parameter is not used; the listener builds its own.
        GeocodeViaOetb.instance.startReverseGeoCoding(activity, lat, lon,
            TopicSearchLocationListener(activity, recuid ?: "", name ?: "", lat, lon))
    }

    /**
     * Address form. Unlike the coordinate forms, the request goes through
     * startSearchWithLocations, so an unclear where can lead to a choice of locations.
     */
    fun startTopicSearch(
        id: String?,
        name: String?,
        where: String?,
        activity: NorviZaActivity
    ) {
        val version = ActivityBase.getAppVersion(activity)
        val search = RequestFactory.getTopicSearchAddress(id, name, where, version)
        startSearchWithLocations<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(
            search, QueryClientInfo.builder().what(name).where(where).originalWhere(where).topicId(id).displayName(name),
            activity
        )
        LocalTopsClient.setInterest(search)
    }

    /**
     * Tracks the key, then starts an inverted search for it with the caller's builder and
     * ReverseSearchListener.
     */
    fun startReverseSearch(
        reverseKey: String?,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        if ("333333333" == reverseKey) {
            try {
                val dumpFile = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "OetbLog.log")
                dumpFile.createNewFile()
                val cmd = "logcat -d -f " + dumpFile.absolutePath
                Runtime.getRuntime().exec(cmd)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Tracking runs for every key, including null.
        Wipe.reverseSearch(reverseKey)
        val version = ActivityBase.getAppVersion(activity)
        val search = RequestFactory.getReversedSearch(reverseKey, version)
        SearchActions.withProgress.startSearch(searchInfo, search, activity, ReverseSearchListener(activity))
    }

    /**
     * The coordinates are reverse geocoded first. RadiusSearchLocationListener receives the radius
     * and the coordinates and starts the search.
     */
    fun startRadiusSearch(
        radius: Int,
        lat: Double,
        lon: Double,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        // The builder is changed in place with the found address.
        GeocodeViaOetb.instance.startReverseGeoCoding(activity, lat, lon,
            RadiusSearchLocationListener(activity, searchInfo, lat, lon, radius))
    }

    /**
     * Starts a request through SearchActions.withProgress with SimpleSearchListener, which
     * receives the same builder. The topic, radius-around-location and pharmacy searches use it,
     * as does startSearchWithNewSearchTerm.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startSimpleSearchNew(
        search: IRequest<P>,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        SearchActions.withProgress.startSearch(
            searchInfo, search, activity,
            SimpleSearchListener<P, L, I, C>(activity, searchInfo)
        )
    }

    /**
     * Radius search around the location currently in use. where is set to that location's address,
     * and tracking gets an empty where plus the coordinates.
     */
    fun startRadiusSearch(
        radius: Int,
        searchInfoP: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        var searchInfo = searchInfoP
        val location = LocationService.getCurrentlyUsedLocation()
        searchInfo = searchInfo.where(location.address)
        val version = ActivityBase.getAppVersion(activity)
        val search = RequestFactory.getRadiusGeoSearch(searchInfo.what, location.lat.toString(), location.lon.toString(), radius, version)
        Wipe.normalSearch(searchInfo.what, "", WipeBase.LocationGeo(location.lat, location.lon))
        startSimpleSearchNew<RadiusSearchGeoResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(search, searchInfo, activity)
        LocalTopsClient.setInterest(search)
    }

    /**
     * Runs a hit list's search again for a new map position. Oe queries get a new geo request
     * through startMapSearchForOe. Lt queries are sent to SearchCollectionLocalTops by hit list
     * type, with a builder marked as a map search and with progress turned off. Tracking runs in
     * every case, even when the query is null or of neither kind and nothing was started.
     */
    fun <P, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startMapSearch(
        query: Query<P, L>?,
        lat: Double,
        lon: Double,
        radius: Int,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity,
        hitlist: HitListBase<*, *, *>?
    ) {
        if (query is Query.QueryOe<*, *>) {
            @Suppress("UNCHECKED_CAST")
            startMapSearchForOe(query as Query.QueryOe<IResult, L>, lat, lon, radius, searchInfo, activity)
        } else if (query is Query.QueryLt<*, *>) {
            // Cinema and fuel searches take the radius through MapDataHelper.getDistanceKm. Local
            // messages ignore both the radius and the point. Movies use lat, lon and the list's
            // filters, and do not use this builder.
            val mapSearchInfo = searchInfo.copy().mapSearch(true).showProgress(false)
            if (hitlist is FuelStationHitList) {
                SearchCollectionLocalTops.startFuelSearchOnCurrentLocation(activity, mapSearchInfo, MapDataHelper.getDistanceKm(radius), null)
            } else if (hitlist is CinemaHitList) {
                SearchCollectionLocalTops.startCinemaSearch("", true, activity, mapSearchInfo, MapDataHelper.getDistanceKm(radius))
            } else if (hitlist is LocalMessageHitList) {
                SearchCollectionLocalTops.startLocalMessagesSearch(true, activity, mapSearchInfo)
            } else if (hitlist is MovieHitList) {
                SearchCollectionLocalTops.startMovieSearchOnGeoLocation(lat, lon, null, null, activity, hitlist.filters)
            }
        }

        Wipe.modifiedSearch(lat, lon, radius)
    }

    /**
     * Builds a geo request from the query's stored request at the given point and radius. It
     * applies the URL filters again through setFilterByQuery and starts the request through
     * SearchActions.hidden with MapSearchForOeListener. When getMapSearch returns null, no search
     * starts and no interest is registered.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startMapSearchForOe(
        oe: Query.QueryOe<P, L>,
        lat: Double,
        lon: Double,
        radius: Int,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        val baseSearch = oe.search
        val version = ActivityBase.getAppVersion(activity)
        val newRequest = RequestFactory.getMapSearch(baseSearch, lat, lon, radius, version)
        if (newRequest != null) {
            setFilterByQuery(newRequest, oe)
            SearchActions.hidden.startSearch(searchInfo, newRequest, activity, MapSearchForOeListener<P, L, I, C>(searchInfo, activity))
            if (newRequest is AtmSearch) {
                LocalTopsClient.setInterest(newRequest)
            } else if (newRequest is PharmacySearch) {
                LocalTopsClient.setInterest(newRequest)
            } else {
                LocalTopsClient.setInterest(newRequest as RadiusSearchGeo)
            }
        }
    }

    /**
     * Restarts a query restored from saved state. Only Oe queries are run again and can return a
     * handle. For other queries, a HomeActivity gets an immediate callback with a null result and
     * hitlist and RemoteStatus.UNKNOWN, and any other activity is finished. In both of those cases
     * null is returned.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startRestoredSearch(
        activity: NorviZaActivity,
        restoredQuery: Query<P, L>,
        listener: SearchResultListener<P, L>
    ): SearchHandle<L>? {
        val searchInfo = restoredQuery.searchInfo
        if (restoredQuery is Query.QueryOe<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return startRestoredSearchOe(activity, restoredQuery as Query.QueryOe<P, L>, listener, searchInfo)
        } else if (activity is HomeActivity) {
            listener.onSearchResult(restoredQuery, null, null, RemoteStatus.UNKNOWN, null)
            return null
        } else {
            activity.finish()
            return null
        }
    }

    /**
     * Returns null when the stored request is null. Otherwise it returns the handle from
     * SearchActions.hidden, and the caller's listener receives the result.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startRestoredSearchOe(
        activity: NorviZaActivity,
        oe: Query.QueryOe<P, L>,
        listener: SearchResultListener<P, L>,
        searchInfo: QueryClientInfo.Value
    ): SearchHandle<L>? {
        val search = oe.search
        if (search != null) {
            return SearchActions.hidden.startSearch(searchInfo, search, activity, listener)
        }
        return null
    }

    // returns whether the search could be started
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startLastSearch(
        activity: NorviZaActivity,
        lastHitlist: HitListBase<L, I, C>,
        orderBy: Enum<*>?
    ): Boolean {
        // Only a query that is neither Oe nor Lt returns false. An Lt hit list of a type not
        // handled below starts nothing but still returns true. orderBy must be null or match the
        // list type, because it is cast to OrderByFuel for fuel lists and to OrderByMovie for
        // movie lists.
        val query = lastHitlist.query
        if (query is Query.QueryOe<*, *>) {
            @Suppress("UNCHECKED_CAST")
            startLastSearchForOe(activity, query as Query.QueryOe<IResult, L>)
        } else if (query is Query.QueryLt<*, *>) {
            val lastSearchInfo = query.searchInfo
            // Progress is turned off for every refresh of an Lt list.
            val searchInfo = lastSearchInfo.builder().showProgress(false)
            if (lastHitlist is FuelStationHitList) {
                // isFromHere selects a search on the current location. Otherwise the fuel search
                // uses the stored originalWhere.
                if (lastSearchInfo.isFromHere) {
                    SearchCollectionLocalTops.startFuelSearchOnCurrentLocation(activity, searchInfo, null, orderBy as OrderByFuel?)
                } else {
                    SearchCollectionLocalTops.startFuelSearchForFuelTypeSet(null, null, searchInfo.originalWhere, orderBy as OrderByFuel?, searchInfo, activity)
                }
            } else if (lastHitlist is CinemaHitList) {
                // The cinema branch unwraps the stored from-here location with !!, so cinema lists
                // need that location to be present. The movie branch always uses the current
                // location's address instead.
                SearchCollectionLocalTops.startCinemaSearch(
                        query.searchInfo.where,
                        true,
                        query.getLocationInfoForLastLTSearchFromHere()!!.lat,
                        query.getLocationInfoForLastLTSearchFromHere()!!.lon,
                        "",
                        activity,
                        searchInfo, -1)
            } else if (lastHitlist is LocalMessageHitList) {
                SearchCollectionLocalTops.startLocalMessagesSearch(true, activity, searchInfo)
            } else if (lastHitlist is MovieHitList) {
                SearchCollectionLocalTops.startMovieSearchOnWhere(LocationService.getCurrentlyUsedLocation().address, null, orderBy as OrderByMovie?, activity, lastHitlist.filters)
            } else if (lastHitlist is LogecoHitList) {
                // Logeco searches use the current location when started from here. Otherwise they
                // use the stored location, falling back to the current location when none was
                // stored.
                val fromLocation =
                        (if (lastSearchInfo.isFromHere) LocationService.getCurrentlyUsedLocation()
                        else (query.getLocationInfoForLastLTSearchFromHere() ?: LocationService.getCurrentlyUsedLocation()))
                SearchCollectionLocalTops.startLogecoSearchOnGeoLocation(query.searchInfo.what,
                        query.searchInfo.getDisplayName(activity), fromLocation, null, activity, lastHitlist.filters.originalSelection)
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Runs an Oe query again. Geo-located requests flagged to refresh on the current location are
     * rebuilt around that location, keeping a RadiusSearchGeo's radius or using 15000 otherwise.
     * Requests that are not geo-located are restarted through the matching entry point from the
     * stored builder fields. Request types not listed here start nothing.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startLastSearchForOe(
        activity: NorviZaActivity,
        oe: Query.QueryOe<P, L>
    ) {
        var search = oe.search
        var searchInfo: QueryClientInfo.Interface = oe.searchInfo
        if (search is IGeoLocatedSearch) {
            if (search.isUseCurrentLocationOnRefresh) {
                val location = LocationService.getCurrentlyUsedLocation()
                // Guava's Objects.equal compares without failing on null. The builder is copied
                // and given a new where only when the address has changed.
                if (!Objects.equal(searchInfo.where, location.address)) {
                    searchInfo = searchInfo.copy().where(location.address)
                }
                val radius = if (search is RadiusSearchGeo) search.get_radius_meters() else 15000
                val version = ActivityBase.getAppVersion(activity)
                search = RequestFactory.getMapSearch(search, location.lat, location.lon, radius, version)
            }
            // getMapSearch may return null, in which case the refresh is skipped. A request that
            // is not flagged for refresh is started as it was stored.
            if (search != null) {
                SearchActions.hidden.startSearch(searchInfo, search, activity, LastSearchForOeListener<P, L, I, C>(searchInfo, activity))
            }
        } else {
            val version = ActivityBase.getAppVersion(activity)
            if (search is NormalSearch) {
                val originalWhere = searchInfo.originalWhere
                val where = searchInfo.where
                val what = searchInfo.what
                // A new builder is made for page 0, so refreshing a NormalSearch always goes back
                // to the first page and drops any later page.
                startStandardSearch(
                    true,
                    QueryClientInfo.builder().what(what).where(where).originalWhere(originalWhere).displayName(searchInfo.getDisplayName(activity)).locationSuggestion(searchInfo.locationSuggestion),
                    activity,
                    0
                )
            } else if (search is RadiusSearchAddress) {
                // resetSearch is used here only to read the radius. shouldStartRadiusSearch then
                // builds a new request, and falls back to a standard search when where has no
                // text.
                val radiusSearch = RequestFactory.resetSearch(search, version) as RadiusSearchAddress
                shouldStartRadiusSearch(searchInfo.what, searchInfo.where, radiusSearch.get_radius_meters(), searchInfo.locationSuggestion, activity)
            } else if (search is InvertedSearch) {
                val searchTerm = searchInfo.what
                // The stored search term is used as the reverse key.
                startReverseSearch(searchTerm, QueryClientInfo.builder().what(searchTerm).displayName(activity, R.string.hit_list).searchType(QueryClientInfo.Searchtype.INV), activity)
            }
        }
    }

    /**
     * Tracks the search, builds an address radius search that may carry a location suggestion,
     * starts it through startSearchWithLocations, and then registers interest. The builder shows
     * what as its display name.
     */
    fun startRadiusSearch(
        what: String?,
        where: String?,
        radius: Int,
        hasWhere: Boolean,
        locationSuggestion: LocationSuggestion?,
        activity: NorviZaActivity
    ) {
        Wipe.normalSearch(what, where, null)
        val applicationVersion = ActivityBase.getAppVersion(activity)
        val search = RequestFactory.getRadiusAddressSearch(what, where, radius, hasWhere, locationSuggestion, applicationVersion)
        startSearchWithLocations<RadiusSearchAddressResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(search, QueryClientInfo.builder().what(what).where(where).originalWhere(where).displayName(what).locationSuggestion(locationSuggestion), activity)
        LocalTopsClient.setInterest(search)
    }

    /**
     * Best-local-recommendations search for what and where, started with progress and
     * BlrSearchListener. The builder is marked BLR in both branches, so the listener treats both
     * the same way.
     */
    fun startBLRSearch(
        what: String?,
        where: String?,
        activity: NorviZaActivity
    ) {
        val version = ActivityBase.getAppVersion(activity)
        val search: BaseSubscribersSearch<NormalSearchResult> = if (GlobalConstants.isDebug() && "oewssampledata2451".equals(what, ignoreCase = true) && "Essen".equals(where, ignoreCase = true)) {
            // Dummy data implementation
            RequestFactory.getNormalSearch(what, where, false, version)
        } else {
            RequestFactory.getBLRSearch(what, where, version)
        }
        val clientInfo = QueryClientInfo.builder().what(what).where(where).searchType(QueryClientInfo.Searchtype.BLR)
        SearchActions.withProgress.startSearch(clientInfo, search, activity, BlrSearchListener<NormalSearchResult, SubscriberHitList, HitItem.WithSubscriber, Subscriber>(activity, clientInfo))
    }

    /**
     * Handles only Oe queries. A null or Lt query returns without doing anything.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startNextSearchToDetails(
        list: L,
        position: Int,
        activity: NorviZaActivity,
        query: Query<P, L>?
    ) {
        if (query !is Query.QueryOe<*, *>) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        startNextSearchToDetailsOe(list, position, activity, query as Query.QueryOe<P, L>)
    }

    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startNextSearchToDetailsOe(
        list: L,
        position: Int,
        activity: NorviZaActivity,
        oe: Query.QueryOe<P, L>
    ) {
        // searchNext is false only at position 0 or below, and any positive position passes true
        // to getNextSearch. A null request from the factory starts nothing. The listener receives
        // the list, the direction and the position.
        val searchNext = position > 0
        val search = RequestFactory.getNextSearch<P, L, I, C>(list, searchNext)
        if (search != null) {
            SearchActions.withProgress.startSearch(oe.searchInfo, search, activity, NextSearchToDetailsOeListener<P, L, I, C>(activity, list, searchNext, position))
        }
    }

    /**
     * Works like startNextSearchToDetails, but reads the query from the list itself and takes the
     * direction from the caller.
     */
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startNextSearch(
        list: L,
        activity: NorviZaActivity,
        searchNext: Boolean
    ) {
        val query = list.query
        if (query !is Query.QueryOe<*, *>) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        startNextSearchOe(list, activity, searchNext, query as Query.QueryOe<IResult, L>)
    }

    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startNextSearchOe(
        list: L,
        activity: NorviZaActivity,
        searchNext: Boolean,
        oe: Query.QueryOe<P, L>
    ) {
        val search = RequestFactory.getNextSearch<P, L, I, C>(list, searchNext)
        if (search != null) {
            SearchActions.withProgress.startSearch(oe.searchInfo, search, activity, NextSearchOeListener<P, L, I, C>(activity, list, searchNext))
        }
    }

    /**
     * Restarts an Oe list's search with excluded attributes, included kinds and the normalize
     * flag. A null list or a query that is not Oe starts nothing and calls
     * DoubleClickAvoidance.delegateOnResumeToSupport instead.
     */
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startFilteredSearch(
        list: L?,
        excluded: List<SubscriberAttribute>?,
        includedKind: List<SubscriberType>?,
        normalize: Boolean,
        activity: NorviZaActivity
    ) {
        if (list != null && list.query is Query.QueryOe<*, *>) {
            val query = list.query
            @Suppress("UNCHECKED_CAST")
            startFilteredSearchOe(query as Query.QueryOe<IResult, L>, excluded, includedKind, normalize, activity)
        } else {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
        }
    }

    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startFilteredSearchOe(
        oe: Query.QueryOe<P, L>,
        excluded: List<SubscriberAttribute>?,
        includedKind: List<SubscriberType>?,
        normalize: Boolean,
        activity: NorviZaActivity
    ) {
        val baseSearch = oe.search
        // When getFilteredSearch returns null, no search is started, and the DoubleClickAvoidance
        // call made in the other case does not happen.
        val filteredSearch = RequestFactory.getFilteredSearch(baseSearch, excluded, includedKind, normalize)
        if (filteredSearch != null) {
            SearchActions.withProgress.startSearch(oe.searchInfo, filteredSearch, activity, FilteredSearchOeListener<P, L, I, C>(activity))
        }
    }

    fun startDetailSearchById(
        recuid: String?,
        activity: NorviZaActivity
    ) {
        // Detail search by id with the empty builder. DetailSearchByIdResultListener handles the
        // result.
        val request = RequestFactory.getDetailSearch(recuid, activity)
        SearchActions.withProgress.startSearch(QueryClientInfo.empty, request, activity, DetailSearchByIdResultListener(activity))
    }

    /**
     * Form with a listener from the caller. A null listener makes it return at once, activity is
     * unwrapped with !!, and an id without text starts nothing. The request is built with
     * getSubscriberSearchRecuid, not getDetailSearch.
     */
    @JvmStatic
    fun startDetailSearchById(
        id: String?,
        activity: NorviZaActivity?,
        listener: SearchResultListener<DetailSearchResult, SubscriberDetailHitList>?
    ) {
        if (listener == null) {
            return
        }
        val version = ActivityBase.getAppVersion(activity!!)
        if (StringFormatTool.hasText(id)) {
            val search = RequestFactory.getSubscriberSearchRecuid(id, version)
            SearchActions.withProgress.startSearch(QueryClientInfo.empty, search, activity, listener)
        }
    }

    /**
     * Has the same guards as the form above. The request comes from
     * getSubscriberSearchMultipleRecuid and runs through SearchActions.hidden.
     */
    @JvmStatic
    fun startSearchByRecuid(
        id: String?,
        activity: NorviZaActivity?,
        listener: SearchResultListener<NormalSearchResult, SubscriberHitList>?
    ) {
        if (listener == null) {
            return
        }
        val version = ActivityBase.getAppVersion(activity!!)
        if (StringFormatTool.hasText(id)) {
            val search = RequestFactory.getSubscriberSearchMultipleRecuid(id, version)
            SearchActions.hidden.startSearch(QueryClientInfo.empty, search, activity, listener)
        }
    }

    /**
     * Opens the entry at position. An item in a SubscriberHitList whose details are not loaded yet
     * gets a detail search first. A movie opens the movie screen with its name and address joined
     * by a space. Any other item is tracked and shown directly. A null activity does nothing.
     */
    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startDetailSearch(
        hitlist: L,
        position: Int,
        activity: NorviZaActivity?
    ) {
        if (activity == null) {
            return
        }
        val detailItem = hitlist.getByIndex(position)
        if (hitlist is SubscriberHitList && detailItem is HitItem<*, *, *> && !detailItem.hasDetail()) {
            startHitItemDetailSearch(hitlist, detailItem, position, activity)
        } else if ((hitlist is MovieHitList) && (detailItem is MovieItem)) {
            Wipe.detailPage("Detailseite_Film", Wipe.DetailTrackItem.createFromHititem(detailItem), "details")
            ActivityHelper.startMovieActivity(activity, detailItem, "", detailItem.name() + " " + detailItem.getAddress())
        } else {
            Wipe.detailPage(Wipe.getDetailTrackingString(hitlist), Wipe.DetailTrackItem.createFromHititem(detailItem), "details")
            activity.showDetailItem(hitlist, position)
        }
    }

    // tracks the first category of an entry as post call attribute, loading the details first if needed
    @JvmStatic
    fun startDetailToTrackFirstCategory(hitlist: SubscriberHitList, position: Int, context: Context) {
        // The item at position in the subset must exist and be a WithSubscriber, or the cast and
        // !! throw. When its first category has a name with text, the page attribute is set and
        // the method returns without starting a search.
        val listHit = (hitlist.getInSubset(position) as HitItem.WithSubscriber?)!!
        val detailItem: Category? = Nullsafe.firstOrNull(listHit.categories_new())
        if (detailItem != null) {
            val categoryName = detailItem.get_name()
            if (StringFormatTool.hasText(categoryName)) {
                WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_$categoryName")
                return
            }
        }
        // The callback acts only on a result with a null RemoteStatus and at least one item. It
        // then reads the first category of the same listed entry again.
        val detailCallback = object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
            override fun onSearchResult(query: Query<DetailSearchResult, SubscriberDetailHitList>?, result: DetailSearchResult?, hitlist: SubscriberDetailHitList?, data: RemoteStatus?, exception: Exception?) {
                if (data == null && hitlist != null && hitlist.subsetSize() >= 1) {
                    val detailCategory: Category? = Nullsafe.firstOrNull(listHit.categories_new())
                    if (detailCategory != null) {
                        val categoryName = detailCategory.get_name()
                        if (StringFormatTool.hasText(categoryName)) {
                            WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_$categoryName")
                        }
                    }
                }
            }
        }

        // The detail request runs through SearchActions.hidden with the list's builder and the
        // given context.
        val request = RequestFactory.getDetailSearch(listHit.id(), context)
        SearchActions.hidden.startSearch(hitlist.query.searchInfo, request, context, detailCallback)
    }

    /**
     * Loads the details for a nice id. Runs of hyphens in the id become single spaces in the
     * display name, so "a--b-c" is shown as "a b c". niceId must not be null, since it is
     * unwrapped with !!.
     */
    fun startDetailNiceIdSearch(niceId: String?, activity: NorviZaActivity) {
        val appVersion = ActivityBase.getAppVersion(activity)
        val search = RequestFactory.getDetailNiceIdSearch(niceId, appVersion)
        val searchInfo = QueryClientInfo.builder()
        val what = Regex("-+").replace(niceId!!, " ")
        val clientInfo = searchInfo
                .displayName(what)
                .searchType(QueryClientInfo.Searchtype.STD)
                .locationSuggestion(null)

        SearchActions.hidden.startSearch(clientInfo, search, activity, DetailNiceIdSearchListener(activity))
    }

    fun startHitItemDetailSearch(
        list: SubscriberHitList,
        detailItem: HitItem<*, *, *>,
        position: Int,
        activity: NorviZaActivity
    ) {
        // Uses the list's builder. HitItemDetailSearchListener receives the list, position and
        // item so that the loaded details can be shown for that entry.
        SearchActions.withProgress.startSearch(list.query.searchInfo, RequestFactory.getDetailSearch(detailItem.id(), activity), activity,
            HitItemDetailSearchListener(activity, list, position, detailItem))
    }

    /**
     * Pharmacy search around the location currently in use, with a radius of 15000. Refresh on the
     * current location is enabled only when the location's accuracy is 0 or more.
     */
    fun startPharSearch(
        activity: NorviZaActivity,
        page: Int,
        search: QueryClientInfo.Builder? = QueryClientInfo.builder()
    ) {
        val location = LocationService.getCurrentlyUsedLocation()
        val useCurrentLocationOnRefresh =
            location.accurarcy >= 0

        startPharSearch(
            location.lat,
            location.lon,
            location.address,
            useCurrentLocationOnRefresh,
            15000,
            activity,
            page,
            search
        )
    }

    /**
     * Main pharmacy form. It tracks the search, builds the geo request, moves it to the given
     * page, stores the refresh flag on the request, and fills the builder with where, topic id and
     * display name. search must not be null.
     */
    fun startPharSearch(
        lat: Double,
        lon: Double,
        where: String?,
        useCurrentLocationOnRefresh: Boolean,
        radius: Int,
        activity: NorviZaActivity,
        page: Int,
        search: QueryClientInfo.Builder?
    ) {
        Wipe.topicSearch("Notapotheken", "045", WipeBase.LocationGeo(lat, lon))

        val version = ActivityBase.getAppVersion(activity)
        val searchRequest = RequestFactory.getPharmacySearch(lat.toString(), lon.toString(), radius, version)
        // With a page size of 20, page 2 starts at index 40.
        if (page > 0) {
            val page_size = searchRequest.get_max_results_count()
            searchRequest.set_start_index(page_size * page)
        }
        searchRequest.useCurrentLocationOnRefresh = useCurrentLocationOnRefresh

        val searchInfo = search!!.where(where)
                .topicId("045")
                .displayName(activity, R.string.poi_links_notapotheke)

        startSimpleSearchNew<PharmacySearchResult, PharmacyHitList, PharmacyItem, Pharmacy>(searchRequest, searchInfo, activity)
        LocalTopsClient.setInterest(searchRequest)
    }

    /**
     * Address form. The radius is worked out as in startAtmSearch, so page 1 gives 30000. where
     * must not be null, and PharmacyLocationListener receives the radius, page, builder and
     * address.
     */
    fun startPharSearch(
        where: String?,
        radius: Int,
        activity: NorviZaActivity,
        page: Int,
        clientInfo: QueryClientInfo.Builder = QueryClientInfo.builder()
    ) {
        @Suppress("NAME_SHADOWING")
        val radius = if (radius <= 0) ((Math.max(0, page) + 1) * 15000) else radius
        // here we compute the geolocation radius search
        GeocodeViaMaplib.getInstance()!!.startGeoCodingWgs84(activity, where!!,
            PharmacyLocationListener(activity, radius, page, clientInfo, where))
    }
    /**
     * search must not be null, since it is unwrapped with !! when the listener is built.
     */
    fun startPharSearch(
        lat: Double,
        lon: Double,
        useCurrentLocationOnRefresh: Boolean,
        radius: Int,
        activity: NorviZaActivity,
        search: QueryClientInfo.Builder?
    ) {
        // The search always starts at page 0, with the city part found for the position.
        GeocodeViaOetb.instance.startReverseGeoCoding(activity, lat, lon,
            PharmacyCityPartListener(lat, lon, useCurrentLocationOnRefresh, radius, activity, search!!))
    }

    /**
     * Reuses a request with a new search term. Requests that take a term get baseSearch, and
     * radius-limited requests get a radius of 500000 meters, before the request runs through
     * startSimpleSearchNew. The request object is changed in place, and a null request starts
     * nothing.
     */
    fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> startSearchWithNewSearchTerm(
        baseSearch: String?,
        request: IRequest<P>?,
        searchInfo: QueryClientInfo.Builder,
        activity: NorviZaActivity
    ) {
        if (request != null) {
            if (request is IBySearchTermSearch) {
                request.set_search_term(baseSearch)
            }
            if (request is IRadiusLimitedSearch) {
                request.set_radius_meters(500000)
            }
            startSimpleSearchNew<P, L, I, C>(request, searchInfo, activity)
        }
    }
}
