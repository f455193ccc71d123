/*
 * Base for background searches. The constructor builds a Query from the request and the client
 * info, then sends the request through SearchService with itself as the callback. When the service
 * delivers on the main thread, onMainThread wraps the raw result into the list type L and lets
 * RetargetingHelper attach its data. It then runs postExecute on the main looper. postExecute
 * sorts the outcome into success or a RemoteStatus error, passes it to onSearchResult, records
 * error tracking and clears the loading indicator; a search cancelled through the inherited flag
 * delivers nothing.
 */
package de.norviza.android.searchtools

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.common.collect.ImmutableList

import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hitlists.SocialNetworkHitlist
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.tools.RetargetingHelper
import de.norviza.android.tracking.WipeHelper
import de.mellalor.oetb_search.requests.support.CdTestRawReverseSearch
import de.mellalor.oetb_search.results.AtmSearchResult
import de.mellalor.oetb_search.results.AutoCompleteLocationRequestResult
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.GeoCoordinatesSearchResult
import de.mellalor.oetb_search.results.ImprintResult
import de.mellalor.oetb_search.results.InvertedSearchResult
import de.mellalor.oetb_search.results.NormalSearchResult
import de.mellalor.oetb_search.results.PharmacySearchResult
import de.mellalor.oetb_search.results.RadiusSearchAddressResult
import de.mellalor.oetb_search.results.RadiusSearchGeoResult
import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult
import de.mellalor.oetb_search.results.ReviewDetailsResult
import de.mellalor.oetb_search.results.SocialNetworkSearchResult
import de.mellalor.oetb_search.results.TopicsListResult
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult
import de.mellalor.search_service.SearchService

import java.lang.ref.WeakReference

/**
 * Uses SearchService to perform a search in the background and generate wipe-events from service
 * calls.
 */
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
abstract class OeAsyncSearch<P, L>(
    search: IRequest<P>?,
    clientInfo: QueryClientInfo.Interface?,
    context: Context?
) :
    AbsSeachHandleImplementation<L>(), SearchResultListener<P, L>, SearchService.Callback<P> where P : IResult {
    protected val search: IRequest<P>? = search

    /**
     * Held weakly so a pending search does not keep the context alive; it stays null when no
     * context is given.
     */
    private var wrCtx: WeakReference<Context>? = null

    /**
     * @return Outside of [.onMainThread] result can be null!
     */
    protected var query: Query.QueryOe<P, L>? = null
        get() = field
        set

    init {
        if (context != null) {
            wrCtx = WeakReference<Context>(context)
        }
        // A Builder is turned into its value; any other info is cast as a Value, and a null info
        // falls back to QueryClientInfo.empty.
        var clientInfoValue: QueryClientInfo.Value? = (clientInfo as? QueryClientInfo.Builder)?.value()
        if (clientInfoValue == null) {
            clientInfoValue = if (clientInfo != null) clientInfo as QueryClientInfo.Value else QueryClientInfo.empty
        }
        // Without a request, the subclass is told of the failure at once with status UNKNOWN.
        // cancel() then marks the handle cancelled, so a later postExecute would only clear the
        // loading indicator.
        if (search == null) {
            onSearchResult(null, null, null, RemoteStatus.UNKNOWN, null)
            cancel()
        } else {
            // The query is set before sending, since wrapResultIToL and postExecute read it when
            // the reply arrives.
            query = Query.QueryOe<P, L>(
                search,
                clientInfoValue,
                SearchService.current.currentUrlForRequest(search)
            )
            SearchService.current.sendRequest<P>(
                search,
                this
            )
        }
    }

    final override fun onMainThread(result: P?, queryApiUrl: String?, e: Exception?) {
        val results: L? = wrapResultIToL(result)
        // Only HitListBase results are passed for retargeting; other types pass null, and delivery
        // continues in the given callback.
        RetargetingHelper.attachRetargeting((if (results is HitListBase<*, *, *>) results else null) as HitListBase<*, *, *>?, result, wrCtx) {
            // The callback may run on another thread, so postExecute is posted to the main looper
            // unless it is already running there.
            if (handler.looper.thread == Thread.currentThread()) {
                postExecute(result, results, e, queryApiUrl)
            } else {
                handler.post { postExecute(result, results, e, queryApiUrl) }
            }
        }
    }

    fun postExecute(result: P?, results: L?, e: Exception?, queryApiUrl: String?) {
        // A cancelled search delivers nothing and only clears the loading indicator.
        if (this.isCancelled) {
            dismissProgressIfSet()
            return
        }
        // Order matters here. A null result is an error even when an exception is present. A
        // result with an exception counts as no connection and still passes the wrapped list. Only
        // a null wrapped list without an exception counts as none found.
        if (result == null) {
            onSearchResult(query, result, null, RemoteStatus.SEARCH_RESULT_ERROR, e)
            WipeHelper.handleServiceErrorTracking(
                RemoteStatus.SEARCH_RESULT_ERROR,
                search,
                queryApiUrl,
                e
            )
        } else if (e != null) {
            onSearchResult(query, result, results, RemoteStatus.SEARCH_RESULT_NO_CONNECTION, e)
            WipeHelper.handleServiceErrorTracking(
                RemoteStatus.SEARCH_RESULT_NO_CONNECTION,
                search,
                queryApiUrl,
                e
            )
        } else if (results != null) {
            onSearchResult(query, result, results, null, null)
        } else {
            onSearchResult(query, result, null, RemoteStatus.SEARCH_RESULT_NONE_FOUND, null)
            WipeHelper.handleServiceErrorTracking(
                RemoteStatus.SEARCH_RESULT_NONE_FOUND,
                search,
                queryApiUrl,
                null
            )
        }
        // All four outcomes reach this line, so the indicator is cleared once per delivered
        // search.
        dismissProgressIfSet()
    }

    /**
     * Maps each known result type to its list form. Hit-list types are wrapped with the current
     * query; other types are passed through or give one of their members; unknown or null results
     * give null.
     */
    fun wrapResultIToL(result: P?): L? {
        if (result is TopicsListResult) {
            // An empty topic list is not returned; unless a later check matches, the method
            // returns null, which postExecute reports as SEARCH_RESULT_NONE_FOUND when there is no
            // exception.
            if (result.get_topics().size > 0) {
                return result.get_topics() as L
            }
        }
        if (result is RadiusSearchGeoResult) {
            return SubscriberHitList(result, (query as Query.QueryOe<RadiusSearchGeoResult, SubscriberHitList>)) as L
        }
        if (result is RadiusSearchAddressResult) {
            return SubscriberHitList(result, (query as Query.QueryOe<RadiusSearchAddressResult, SubscriberHitList>)) as L
        }
        if (result is SocialNetworkSearchResult) {
            return SocialNetworkHitlist(result, (query as Query.QueryOe<SocialNetworkSearchResult, SocialNetworkHitlist>)) as L
        }
        if (result is NormalSearchResult) {
            return SubscriberHitList(result, (query as Query.QueryOe<NormalSearchResult, SubscriberHitList>)) as L
        }
        if (result is DetailSearchResult) {
            // A detail result holds one subscriber's details, wrapped into a one-element list.
            val list = ImmutableList.of(
                result.get_subscriber_details()
            )
            return SubscriberDetailHitList(list, (query as Query.QueryOe<SubscriberDetails, SubscriberDetailHitList>)) as L
        }
        if (result is AutoCompleteLocationRequestResult) {
            if (result.get_autocompleted_locations().size > 0) {
                return result.get_autocompleted_locations() as L
            }
        }
        if (result is AtmSearchResult) {
            return AtmHitList(result, (query as Query.QueryOe<AtmSearchResult, AtmHitList>)) as L
        }
        if (result is PharmacySearchResult) {
            return PharmacyHitList(result, (query as Query.QueryOe<PharmacySearchResult, PharmacyHitList>)) as L
        }
        if (result is InvertedSearchResult) {
            return SubscriberHitList(result, (query as Query.QueryOe<InvertedSearchResult, SubscriberHitList>)) as L
        }
        if (result is ReviewDetailsResult) {
            return result.get_reviews() as L
        }
        if (result is ImprintResult) {
            return result as L
        }
        if (result is GeoCoordinatesSearchResult) {
            return result as L
        }
        if (result is ReverseGeoCoordinatesSearchResult) {
            return result as L
        }
        if (result is CdTestRawReverseSearch.RawResult) {
            return result as L
        }
        return null
    }

    companion object {
        /**
         * One main-looper handler, shared by all searches, used for posting delivery.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())
    }
}
