/*
 * Holds the reviews for one hit item, plus the mutable list of review entries taken from them, and
 * tells registered listeners when more entries arrive. Setting reviews always rebuilds
 * ratingInfosList. retrieveMoreRatings fetches the next page, using the list size as the offset,
 * appends it, writes the grown list and count back into reviews and notifies listeners. Activities
 * implementing RatingsDataModelSupplier expose their instance through of. The reviews survive a
 * restart through saveInstanceState and loadInstanceState.
 */
package de.norviza.android.interfaces

import android.app.Activity
import android.content.Context
import android.os.Bundle

import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchResultListener
import de.mellalor.oetb_search.requests.ReviewDetailsRequest
import de.mellalor.oetb_search.results.ReviewDetailsResult
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo
import de.mellalor.oetb_search.results.support.reviews.Reviews

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Data model for ratings.
 * - CopyOnWriteArrayList for dataModelListeners
 */
class RatingsDataModel<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(reviews: Reviews?) {
    /**
     * Implemented by an activity so that of can reach its model without knowing the concrete
     * activity class.
     */
    interface RatingsDataModelSupplier<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> {
        val ratingsDataModel: RatingsDataModel<L, I, C>
    }

    companion object {
        private const val KEY_REVIEWS = "KEY_REVIEWS"

        /**
         * Returns null for activities that aren't suppliers; the cast is unchecked, so the type
         * arguments come from the caller and are not verified.
         */
        @Suppress("UNCHECKED_CAST")
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> of(activity: Activity?): RatingsDataModel<L, I, C>? {
            return if (activity is RatingsDataModelSupplier<*, *, *>) {
                (activity as RatingsDataModelSupplier<L, I, C>).ratingsDataModel
            } else null
        }
    }

    var reviews: Reviews? = null
        set(reviews) {
            field = reviews
            // A null reviews object, or one without review infos, leaves an empty list, so
            // ratingInfosList is never null.
            ratingInfosList =
                reviews?.get_review_infos()?.let { Nullsafe.suppliedIfNull(it) { ArrayList<ReviewInfo>() } }?:arrayListOf()
        }

    var ratingInfosList: MutableList<ReviewInfo> = ArrayList()
        private set

    fun saveInstanceState(state: Bundle) {
        state.putSerializable(KEY_REVIEWS, reviews)
    }

    fun loadInstanceState(state: Bundle?) {
        if (state != null) {
            // Restoring goes through the setter, so the list is rebuilt from the saved reviews; a
            // bundle without the key gives null reviews and an empty list.
            reviews = state.getSerializable(KEY_REVIEWS) as Reviews?
        }
    }

    fun retrieveMoreRatings(context: Context?, item: I, count: Int) {
        if (reviews != null) {
            // Fetches only while the total exceeds what is held. For example, with a total of 25
            // and 10 entries held, it asks for count entries starting at offset 10. The context
            // must be non-null here.
            if (reviews!!.get_totalcount_all() > ratingInfosList.size) {
                SearchActions.hidden.startSearchWithoutInternetCheck(
                        RequestFactory.getReviewsDetailSearch(item.id(), ReviewDetailsRequest.ResultOrder.NEWEST_FIRST,
                                ActivityBase.getAppVersion(context!!), count, ratingInfosList.size),
                        QueryClientInfo.empty,
                        object : SearchResultListener<ReviewDetailsResult, Reviews> {
                            override fun onSearchResult(query: Query<ReviewDetailsResult, Reviews>?, result: ReviewDetailsResult?,
                                                        reviews: Reviews?, status: RemoteStatus?, e: Exception?) {
                                // A non-null status is treated as failure and leaves the list
                                // unchanged.
                                if (status != null) return
                                reviews?.let {
                                    ratingInfosList.addAll(it.get_review_infos())
                                    // Writes the grown list and its size back so the saved reviews
                                    // match what is shown.
                                    this@RatingsDataModel.reviews?.set_review_infos(ratingInfosList)
                                    this@RatingsDataModel.reviews?.set_count(ratingInfosList.size)
                                    notifyListeners()
                                }
                            }
                        })
            }
        }
    }

    /**
     * CopyOnWriteArrayList iterates a snapshot, so a listener can add or remove listeners during
     * notifyListeners without a ConcurrentModificationException.
     */
    private val dataModelListeners: MutableList<IRatingsDataModelListener> = CopyOnWriteArrayList()
    fun notifyListeners() {
        for (l in dataModelListeners) {
            l.onDataChanged()
        }
    }

    fun addListener(l: IRatingsDataModelListener) {
        // Adding a listener that is already registered does nothing, so each listener is notified
        // at most once per change.
        if (!dataModelListeners.contains(l)) {
            dataModelListeners.add(l)
        }
    }

    fun removeListener(l: IRatingsDataModelListener) {
        dataModelListeners.remove(l)
    }

    /**
     * Runs after the property initializers, so the list built by the setter isn't overwritten by
     * the empty ArrayList initializer of ratingInfosList.
     */
    init {
        this.reviews = reviews
    }
}
