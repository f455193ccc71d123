/*
 * Runs an offer lookup by location through LocalTopsClient and reports a merged hit list to a
 * listener. startLocalMessagesSearch resets the stored offers and backfill, then sends the request
 * with a callback that carries the search id current at send time. Callbacks are posted to the
 * main looper. There onEither records error tracking, drops replies whose id no longer matches the
 * shared companion id, stores the offers and the backfill, and calls onLocalMessageSearchResult.
 * That method picks one of four outcomes by which of the two lists are empty.
 */
package de.norviza.android.searchtools

import android.os.Handler
import android.os.Looper

import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.ApiException
import de.cyrilin.localtops.client.model.Backfill
import de.cyrilin.localtops.client.model.GetOffersList
import de.cyrilin.localtops.client.model.Offer

class LocalMessageSearchAction(searchId: Int, query: Query.QueryLt<*, LocalMessageHitList>, searchListener: LocalMesssageSearchListener?) {
    private var localMessages: MutableList<Offer>
    private var localBackfillMessages: Backfill? = null
    private val searchListener: LocalMesssageSearchListener?
    private var canceled = false
    private val query: Query.QueryLt<*, LocalMessageHitList>

    init {
        localMessages = ArrayList()
        // Writes the shared companion id, so creating a new action makes the pending callbacks of
        // every earlier action stale, since they compare against this value.
        LocalMessageSearchAction.Companion.searchId = searchId
        this.query = query
        this.searchListener = searchListener
    }

    @Synchronized
    fun startLocalMessagesSearch(lat: Double, lon: Double) {
        localMessages.clear()
        localBackfillMessages = null
        // Captured now so the callback can later tell whether another action has been created
        // since this request was sent.
        val local_MessageSearch_Id: Int = LocalMessageSearchAction.Companion.searchId
        val resultListener: LocalMessageResultListener = object : LocalMessageResultListener(local_MessageSearch_Id) {
            override fun onFailure(e: ApiException, statusCode: Int, responseHeaders: Map<String, List<String>>) {
                // Replies are handed to the main thread, where onEither changes the lists and
                // calls the listener.
                Handler(Looper.getMainLooper()).post(Runnable { onEither(null, statusCode, e) })
            }

            override fun onSuccess(result: GetOffersList?, statusCode: Int, responseHeaders: Map<String, List<String>>?) {
                Handler(Looper.getMainLooper()).post(Runnable {
                    if (result == null) {
                        // A successful call with no body is handled like a failure, with a new
                        // exception passed to tracking.
                        onEither(null, statusCode, ApiException("onSuccess result: null status:$statusCode"))
                    } else {
                        onEither(result, statusCode, null)
                    }
                })
            }

            fun onEither(result: GetOffersList?, statusCode: Int, e: ApiException?) {
                // Tracking runs before the stale check, so outdated replies are still tracked.
                WipeHelper.handleLocalTopsErrorTracking(e, statusCode,
                        "offersLocationLatLonGetAsync",
                        "[{} {}]", java.lang.Double.valueOf(lat), java.lang.Double.valueOf(lon))
                if (search_Id != LocalMessageSearchAction.Companion.searchId) {
                    return  // Do not update UI with older search results!
                }
                // A failure here is swallowed, and the result is still reported with whatever
                // localMessages holds after clear().
                try {
                    localMessages.clear()
                    if (result != null) {
                        val data: List<Offer>? = result.getData()
                        if (data != null) {
                            localMessages.addAll(data)
                        }
                    }
                } catch (ignore: Exception) {
                }
                try {
                    val map: Map<String?, Backfill?>? = result?.getBackfill()
                    // Only the backfill entry under the "marktjagd" key is used; a missing map or
                    // key leaves it null.
                    localBackfillMessages = if (map == null) null else map.get("marktjagd")
                } catch (ignore: Exception) {
                }
                onLocalMessageSearchResult()
            }

            override fun onUploadProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
            }

            override fun onDownloadProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
            }
        }
        LocalTopsClient.listOffersAndBackfill(lat, lon, true, resultListener)
    }

    fun onLocalMessageSearchResult() {
        val searchListener: LocalMesssageSearchListener? = this.searchListener
        if (canceled || searchListener == null) {
            return
        }
        val localCount: Int = localMessages.size
        val backfillCount: Int = localBackfillMessages?.getData()?.size ?: 0
        // If both are empty, the listener gets a null hit list, for example with 0 offers and a
        // backfill holding 0 entries.
        if (localCount == 0 && backfillCount == 0) {
            searchListener.onSearchResult(LocalMessageSearchAction.Companion.searchId, null)
            return
        }
        // With offers only, they are passed as they are, with no section header.
        if (backfillCount == 0) {
            searchListener.onSearchResult(LocalMessageSearchAction.Companion.searchId,
                LocalMessageHitList(
                    localMessages, query))
            return
        }
        // With backfill only, its entries form the list, labelled with the backfill description.
        if (localCount == 0) {
            val data: List<Offer> = localBackfillMessages?.getData() ?: emptyList()
            val list = LocalMessageHitList(data, query)
            val description: String = Nullsafe.string(localBackfillMessages!!.getDescription())
            searchListener.onSearchResult(LocalMessageSearchAction.Companion.searchId,
                list.setHitlistSectionHeaderLabel(description))
            return
        }
        val list1 = LocalMessageHitList(localMessages, query)
        val list2 = LocalMessageHitList(
            localBackfillMessages?.getData() ?: emptyList(),
            query
        )
        val description: String = Nullsafe.string(localBackfillMessages!!.getDescription())
        // With both present, the offers come first and the labelled backfill list is appended
        // after them; for example, 3 offers and 2 backfill entries give one list of 3 followed by
        // a labelled section of 2.
        list1.append(list2.setHitlistSectionHeaderLabel(description), true)
        searchListener.onSearchResult(LocalMessageSearchAction.Companion.searchId, list1)
    }

    interface LocalMesssageSearchListener {
        fun onSearchResult(searchId: Int, hitList: LocalMessageHitList?)
    }

    /**
     * Callback base that remembers the search id it was created for.
     */
    abstract inner class LocalMessageResultListener
    /**
     * @param search_Id to see if this search result is old
     */(val search_Id: Int) : ApiCallback<GetOffersList?>

    companion object {
        // Shared by all instances; holds the id of the most recently created action.
        private var searchId = 0
    }
}
