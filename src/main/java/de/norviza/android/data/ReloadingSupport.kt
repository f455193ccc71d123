/*
 * Restores a hit list and, optionally, one of its items after an activity or fragment is
 * recreated, using a saved query found first in the saved state and otherwise in the launch
 * arguments. restoreInstanceState first asks HitlistRepository for the list and, if it is cached,
 * answers the listener at once. Otherwise it goes through one shared ReloadFromBundleSingleton,
 * which merges concurrent reloads of an equal query into a single ReloadingAggregatorEntry search
 * and hands its result to every waiting listener whose activity is still alive. When the saved end
 * index lies beyond the reloaded list, loadNext fetches and appends following pages. If required
 * data cannot be found, the activity is finished.
 */
package de.norviza.android.data

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.google.common.base.Supplier

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.HitlistRepository
import de.norviza.android.application.Query
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.fragments.BaseFragment
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchHandle
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.debug.StackString
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.search_service.IRequest
import de.mellalor.search_service.IResult
import de.mellalor.search_service.SearchService

import java.lang.ref.WeakReference

import kotlin.math.max

/**
 * Type parameters follow HitListBase and HitItemBase, so the list, the item and the restored query
 * all keep matching types.
 */
class ReloadingSupport<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> {
    /**
     * Only used in debug logs, to tell apart the reloads of different activity or fragment
     * instances.
     */
    private val instanceTag: String

    /**
     * Receives the outcome of a restore: the list, the item, the remote status, the bundle that
     * was used, and whether a search produced the result rather than a cache or stored entry.
     */
    fun interface HitlistFromBundleListener<P, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> {
        fun onReloaded(
            activity: NorviZaActivity,
            base: L?,
            item: I?,
            status: RemoteStatus?,
            bundle: Bundle?,
            searched: Boolean
        )

        /**
         * Marker subtype accepted by restoreRequiredList, where a missing list finishes the
         * activity but the item may be null.
         */
        abstract class WithHitlist<P, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
            : HitlistFromBundleListener<P, L, I, C>
        /**
         * Accepted by the entry points that require both the list and the item, so the item is
         * non-null whenever onReloaded is reached.
         */
        abstract class WithItem<P, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
            : HitlistFromBundleListener<P, L, I, C> {
            abstract override fun onReloaded(
                activity: NorviZaActivity,
                base: L?,
                item: I?,
                status: RemoteStatus?,
                bundle: Bundle?,
                searched: Boolean
            )
        }
        /**
         * Used by restoreAllOptional, whose listener is called even when nothing could be
         * restored.
         */
        abstract class AllOptional<P, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
            : HitlistFromBundleListener<P, L, I, C>
    }

    /**
     * The suppliers are read again inside each asynchronous callback, and the callbacks stop
     * without notifying anyone when the activity supplier yields null.
     */
    private val activitySupplier: Supplier<NorviZaActivity?>
    private val argumentsSupplier: Supplier<Bundle?>

    constructor(activity: NorviZaActivity) {
        instanceTag = StackString.id(activity)
        activitySupplier = Supplier { activity }
        argumentsSupplier = Supplier { activity.intent?.extras }
    }
    constructor(fragment: BaseFragment) {
        instanceTag = StackString.id(fragment)
        activitySupplier = Supplier { fragment.oeActivity }
        argumentsSupplier = Supplier { fragment.arguments }
    }

    /**
     * The arguments are copied first and the query data is written after them, so for any key
     * present in both, Bundle.putAll's value is replaced by the one BundleHelper writes.
     */
    fun onSaveInstanceState(base: I?, outState: Bundle) {
        argumentsSupplier.get()?.let { outState.putAll(it) }
        base?.let { BundleHelper.putHitItemQuery(outState, it) }
    }

    fun onSaveInstanceState(base: L?, outState: Bundle) {
        argumentsSupplier.get()?.let { outState.putAll(it) }
        base?.let { BundleHelper.putHitlistQuery(outState, it) }
    }

    /**
     * Must have hitlist and item
     */
    fun <P : IResult> restoreRequiredItem(
        savedInstanceState: Bundle?,
        listener: HitlistFromBundleListener.WithItem<P, L, I, C>
    ): Bundle? = restoreInstanceState(true, true, savedInstanceState, listener)

    /**
     * Must have item with details, searching if necessary
     */
    fun <P : IResult> restoreRequiredItemWithDetails(
        savedInstanceState: Bundle?,
        listener: HitlistFromBundleListener.WithItem<P, L, I, C>
    ): Bundle? {
        // Wraps the caller's listener so that a freshly searched item without details gets a
        // detail search before the caller is notified.
        return restoreInstanceState(true, true, savedInstanceState,
        object :  HitlistFromBundleListener<P, L, I, C> {
            override fun onReloaded(
                activity: NorviZaActivity,
                base: L?,
                item: I?,
                status: RemoteStatus?,
                bundle: Bundle?,
                searched: Boolean
            ) {
                // Only results that came from a search here trigger the detail search, so cached
                // or stored results are passed on unchanged even if they lack details.
                if (searched && item is HitItem<*, *, *> && !item.hasDetail()) {
                    SearchActions.hidden.startSearch(
                        base?.query?.searchInfo,
                        RequestFactory.getDetailSearch(item.id(), activity),
                        activity,
                        object : SearchResultListener<
                                DetailSearchResult, SubscriberDetailHitList> {
                            override fun onSearchResult(
                                query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                result: DetailSearchResult?,
                                base2: SubscriberDetailHitList?,
                                status2: RemoteStatus?,
                                e: Exception?
                            ) {
                                // The detail search finishes later, so the activity is fetched
                                // again, and the caller is silently skipped if it is gone.
                                val activity = activitySupplier.get() ?: return
                                // Only the first entry of the detail subset is used to fill in the
                                // item's details.
                                if (base2 != null && base2.subsetSize() > 0) {
                                    val item2: HitItem.WithSubscriberDetails? = base2
                                        .getInSubset(0)
                                    item.addDetailsInfo(item2?.raw)
                                }
                                // Reported with searched=true even if the detail search returned
                                // nothing, in which case the item is passed on without added
                                // details.
                                listener.onReloaded(
                                    activity, base, item, status, bundle,
                                    true
                                )
                            }
                        }
                    )
                } else {
                    listener.onReloaded(
                        activity, base, item, status, bundle,
                        searched
                    )
                }
            }
        })
    }

    /**
     * Must have hitlist, item optional
     */
    fun <P : IResult> restoreRequiredList(
        savedInstanceState: Bundle?,
        listener: HitlistFromBundleListener.WithHitlist<P, L, I, C>
    ): Bundle? = restoreInstanceState(true, false, savedInstanceState, listener)

    /**
     * All is optional, listener still has to be called
     */
    fun <P : IResult> restoreAllOptional(
        savedInstanceState: Bundle?,
        listener: HitlistFromBundleListener.AllOptional<P, L, I, C>
    ): Bundle? = restoreInstanceState(false, false, savedInstanceState, listener)

    /**
     * @param requireHitlist whether to require the hitlist to be reloaded
     * @param requireItem whether to require the item to be reloaded
     */
    fun <P : IResult> restoreInstanceState(
        requireHitlist: Boolean, requireItem: Boolean,
        savedInstanceState: Bundle?,
        listener0: HitlistFromBundleListener<P, L, I, C>
    ): Bundle? {
        // Reassigned because the launch arguments can take the place of the saved state, and
        // whichever bundle is used is returned and passed to the listener.
        var savedInstanceState = savedInstanceState
        val activity = activitySupplier.get() ?: return null

        // Test hook: with a positive delay, the synchronous answers (from no query or a cached
        // list) are postponed by that many milliseconds while loading is flagged, and they are
        // always reported as searched; the asynchronous reload path calls listener0 directly.
        val listener: HitlistFromBundleListener<P, L, I, C> = if (restoreSimulationMillis > 0) {

            val handler = Handler(Looper.getMainLooper())
            object : HitlistFromBundleListener<P, L, I, C> {
                override fun onReloaded(
                    activity: NorviZaActivity,
                    base: L?,
                    item: I?,
                    status: RemoteStatus?,
                    bundle: Bundle?,
                    searched: Boolean
                ) {
                    DataLoadingStatus.setLoading()
                    handler.postDelayed({
                        val activity2 = activitySupplier.get()
                        if (activity2 != null) {
                            listener0.onReloaded(activity2, base, item, status, bundle, true)
                        }
                        DataLoadingStatus.clearLoading()
                    },restoreSimulationMillis)
                }
            }
        } else listener0

        // The value -1 marks an index that was not saved.
        var hitlistQuery: Query<P, L>? = null
        var hitlistQueryItemId: String? = null
        var hitlistQueryItemIndex = -1
        var hitlistQueryEndIndex = -1
        if (savedInstanceState != null) {
            hitlistQuery = savedInstanceState.getParcelable<Query<P, L>>("hitlistQueryKey")
            hitlistQueryItemId = savedInstanceState.getString("hitlistQueryKey_itemId")
            hitlistQueryItemIndex = savedInstanceState.getInt("hitlistQueryKey_index", -1)
            hitlistQueryEndIndex = savedInstanceState.getInt("hitlistQueryKey_endidx", -1)
        } else {
            savedInstanceState = null
        }

        // No query in the saved state, for example on first launch, means the bundle passed to the
        // activity or fragment becomes the source instead.
        if (hitlistQuery == null) {
            // no savedInstanceState or not given
            savedInstanceState = argumentsSupplier.get()
            if (savedInstanceState != null) {
                hitlistQuery = savedInstanceState.getParcelable<Query<P, L>>(
                    "hitlistQueryKey"
                )
                hitlistQueryItemId = savedInstanceState.getString("hitlistQueryKey_itemId")
                hitlistQueryItemIndex =
                    savedInstanceState.getInt("hitlistQueryKey_index", -1)
                hitlistQueryEndIndex =
                    savedInstanceState.getInt("hitlistQueryKey_endidx", -1)
            }
        }

        // Without any query, nothing can be reloaded: a required list or item finishes the
        // activity, and otherwise the listener receives all nulls with searched=false.
        if (hitlistQuery == null) {
            if (requireHitlist || requireItem) {
                forceFinish()
            } else {
                listener.onReloaded(activity, null, null, null, savedInstanceState, false)
            }
            return savedInstanceState
        }

        // An item is required but neither its id nor its position was saved, so the item can never
        // be found.
        if (hitlistQueryItemId == null && hitlistQueryItemIndex < 0 && requireItem) {
            forceFinish()
            return savedInstanceState
        }

        // A list still held in the repository avoids any search.
        val hitlist: L? = HitlistRepository.instance.get(hitlistQuery)

        if (hitlist != null) {
            // The saved id is tried first; the saved position is used only if it lies inside the
            // list, for example index 3 with subsetSize 10 gives item 3.
            var item: I? = hitlist.getItemById(hitlistQueryItemId)
            if (item == null && hitlistQueryItemIndex >= 0
                && hitlistQueryItemIndex < hitlist.subsetSize()
            ) {
                item = hitlist.getByIndex(hitlistQueryItemIndex)
            }
            if (requireItem && item == null) {
                forceFinish()
                return savedInstanceState
            }
            // Answered synchronously, before restoreInstanceState returns, with searched=false.
            listener.onReloaded(activity, hitlist, item, null, savedInstanceState, false)
            return savedInstanceState
        }

        // The list must reach the larger of the item position and the saved end, for example item
        // 5 and end 40 give 40, so a list that had been scrolled further is rebuilt to that
        // length.
        val finalItemIndex = max(hitlistQueryItemIndex, hitlistQueryEndIndex)
        val finalItemId = hitlistQueryItemId
        val finalItemIndex1 = hitlistQueryItemIndex
        // Shared by every nested page listener of this restore; once a page fails, no further
        // pages are requested, which stops the extension loop.
        var extensionFailed = false

        // The result arrives asynchronously through the shared singleton, possibly merged with
        // other reloads of an equal query.
        instance.reload<P, L, I, C>(
            activity,
            hitlistQuery,
            object : ReloadFromBundleSingleton.ReloadingListener<P, L> {
                override fun onSearchResult(
                    base: L?, status: RemoteStatus?, query: Query<P, L>?, searched: Boolean
                ) {
                    val activity = activitySupplier.get()
                    Log.debug(TAG, "reload {} idx={} onSearchResult {} {}", instanceTag,
                        finalItemIndex, StackString.id(activity), Log.string { "$base" })
                    // Logged before the check so that a reload whose activity vanished still
                    // leaves a trace.
                    if (activity == null) return
                    var item: I? = null
                    if (base == null) {
                        if (requireHitlist || requireItem) {
                            forceFinish()
                            return
                        }
                    } else {
                        if (finalItemId != null) {
                            item = base.getItemById(finalItemId)
                        }
                        if (item == null) {
                            // The saved position is used only when the id gave no match or was not
                            // saved.
                            item = base.getByIndex(finalItemIndex1)
                        }
                        // If the reloaded list ends before the saved end, the next page is fetched
                        // and this listener is called again with the grown list, so the check
                        // repeats until the list is long enough, no next search exists or a page
                        // fails.
                        if (finalItemIndex > base.subsetEnd && !extensionFailed) {
                            // The end is captured before the request so that a page can be
                            // appended only to a list that has not grown in the meantime.
                            val expectedEnd = base.subsetEnd
                            val base0 = base
                            val listenerForParent = this
                            val parentQuery = query
                            if (loadNext(base, object : ReloadFromBundleSingleton.ReloadingListener<P, L> {
                                    override fun onSearchResult(
                                        base: L?,
                                        status: RemoteStatus?,
                                        query: Query<P, L>?,
                                        searched: Boolean
                                    ) {
                                        if (base == null) {
                                            extensionFailed = true
                                            Log.error(TAG, "failed to get extension to {} for ",
                                                    finalItemIndex, Log.string { "$base0" })
                                        } else {
                                            Log.debug(TAG, "appending for " +
                                                    "finalItemIndex={} " +
                                                    "expectedEnd={} {} to {}",
                                                    finalItemIndex, expectedEnd,
                                                    base0.subsetStart,
                                                    Log.string { "$base" },
                                                    Log.string { "$base0" })
                                            // A mismatch means the list changed between request
                                            // and answer, so the page is dropped rather than
                                            // appended at the wrong offset.
                                            if (base0.subsetEnd != expectedEnd) {
                                                Log.error(TAG, "unexpected subset end state {} (" +
                                                        "!={}), ignoring {} (maybe extensions arrived" +
                                                        " in wrong order?)", base0.subsetEnd,
                                                    expectedEnd, Log.string { "$base" })
                                            } else {
                                                base0.append(base, true)
                                            }
                                        }
                                        // Calls the outer listener again with the grown list and
                                        // searched=true, so the item lookup and the length check
                                        // repeat; after a failure the flag makes that call go
                                        // straight to notification.
                                        listenerForParent.onSearchResult(base0, status, parentQuery, true)
                                    }
                                })) {
                                // The outer listener will be called again from the page callback,
                                // so notifying now would report a list that is too short.
                                return
                            }
                        }
                    }
                    // Also reached when the list ended early and no further page exists, so a
                    // position beyond the loaded entries yields no item.
                    if (requireItem && item == null) {
                        forceFinish()
                        return
                    }
                    // The bundle is the one chosen before the reload started, captured by this
                    // callback.
                    listener0.onReloaded(activity, base, item, status, savedInstanceState, searched)
                }
            })
        return savedInstanceState
    }

    /**
     * Posted to the main looper so it can be called from search callback threads or during
     * restore, and the activity is looked up when the post runs.
     */
    fun forceFinish() {
        Log.debug(TAG, "forceFinish", StackString.thread, StackString.stack)
        Handler(Looper.getMainLooper()).post {
            val activity = activitySupplier.get()
            activity?.finish()
        }
    }

    /**
     * Returns true whenever a next request exists, even if the activity is gone, in which case no
     * reload starts and the listener is never called.
     */
    fun <P : IResult> loadNext(
        base: L,
        listener: ReloadFromBundleSingleton.ReloadingListener<P, L>
    ): Boolean {
        val nextSearch: IRequest<P>? = RequestFactory.getNextSearch<P, L, I, C>(base, true)
        if (nextSearch != null) {
            // The page query combines the next request with the current list's search info and the
            // service URL for that request.
            val query: Query<P, L> = Query.QueryOe(
                nextSearch,
                base.query.searchInfo,
                SearchService.current.currentUrlForRequest(nextSearch)
            )
            activitySupplier.get()?.let { activity ->
                instance.reload<P, L, I, C>(activity, query, listener)
            }
            return true
        }
        return false
    }

    /**
     * Aggregates concurrent reloads of the same query into one search.
     */
    class ReloadFromBundleSingleton {
        /**
         * Keyed by Query equality; in this class, entries are never removed and a failed entry is
         * replaced only when the same query is reloaded again.
         */
        private val aggregatorMap: MutableMap<Query<*, *>, ReloadingAggregatorEntry<*, *, *, *>?> =
            HashMap()

        fun interface ReloadingListener<P, L> {
            fun onSearchResult(
                base: L?, status: RemoteStatus?, query: Query<P, L>?, searched: Boolean
            )
        }

        /**
         * Synchronized so that two reloads of an equal query cannot each create an entry and start
         * two searches.
         */
        @Synchronized
        fun <P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
                reload(
            activity: NorviZaActivity, query: Query<P, L>,
            listener: ReloadingListener<P, L>
        ) {
            // The cast is unchecked; the stored entry is assumed to match the types of an equal
            // query.
            val entry = aggregatorMap[query] as ReloadingAggregatorEntry<P, L, I, C>?
            if (entry == null || entry.hasFailed()) {
                // Entries with a result stay in the map, so a later reload of the same query is
                // answered from the stored result with searched=false; a failed entry is replaced.
                aggregatorMap[query] = ReloadingAggregatorEntry(activity, query, listener)
            } else {
                // Joins a running search, or is answered immediately from the stored result.
                entry.addOrCall(activity, listener)
            }
        }

        /**
         * Holds the activity weakly so a waiting listener does not keep a destroyed activity in
         * memory, and listeners whose activity was collected are skipped.
         */
        class ListenerPair<P, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(
            activity: NorviZaActivity?,
            val listener: ReloadingListener<P, L>
        ) {
            val activity: WeakReference<NorviZaActivity>

            init {
                this.activity = WeakReference(activity)
            }
        }
    }

    /**
     * Starts its search in the constructor and then moves between three states: searching (handle
     * set and listener list present), delivered (listener list null) and failed (no handle and no
     * result).
     */
    class ReloadingAggregatorEntry<P : IResult, L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
        (
        activity: NorviZaActivity,
        private val queryRef: Query<P, L>,
        listener: ReloadFromBundleSingleton.ReloadingListener<P, L>
    ) {
        /**
         * Cleared once results are delivered, and it may be null from the start if no search
         * handle is returned.
         */
        private var searchHandle: SearchHandle<L>?
        private var result: L? = null
        /**
         * The remote status of the finished search, passed to every listener together with the
         * result.
         */
        private var error: RemoteStatus? = null
        /**
         * Becomes null after delivery, which tells addOrCall to answer new listeners directly.
         */
        private var listeners: MutableList<ReloadFromBundleSingleton.ListenerPair<P, L, I, C>>? = ArrayList()

        init {
            // The search callback stores the list and the status, then delivers to all waiting
            // listeners with searched=true.
            searchHandle = SearchCollection.startRestoredSearch(activity, queryRef,
                object : SearchResultListener<P, L> {
                    override fun onSearchResult(
                        query: Query<P, L>?,
                        result: P?,
                        base: L?,
                        status: RemoteStatus?,
                        e: Exception?
                    ) {
                        this@ReloadingAggregatorEntry.result = base
                        this@ReloadingAggregatorEntry.error = status
                        callListeners(true)
                    }
                })
            Log.debug(TAG, "got searchhandle {} from {} with " + "listeners={}",
                searchHandle, queryRef, listeners)
            // Registers the first listener only after the search was started; if the handle is
            // null, that listener is answered at once with a null result.
            addOrCall(activity, listener)
        }

        /**
         * For example, a finished search with a null list counts as failed, so the next reload of
         * that query starts a new search, while a delivered non-null list is kept and reused.
         */
        @Synchronized
        internal fun hasFailed(): Boolean =
            (listeners == null || searchHandle == null) && result == null

        /**
         * Clears the handle and the loading flag before notifying, then drops the listener list so
         * each listener is called at most once.
         */
        @Synchronized
        fun callListeners(searched: Boolean) {
            searchHandle = null
            DataLoadingStatus.clearLoading()
            for (pair in Nullsafe.iterable(listeners)) {
                if (pair.activity.get() != null) {
                    pair.listener.onSearchResult(result, error, queryRef, searched)
                }
            }
            listeners = null
        }

        @Synchronized
        fun addOrCall(activity: NorviZaActivity?,
                      listener: ReloadFromBundleSingleton.ReloadingListener<P, L>) {
            // After delivery, late listeners receive the stored result with searched=false.
            if (listeners == null) {
                // already called
                listener.onSearchResult(result, error, queryRef, false)
            } else if (searchHandle == null) {
                // error case
                listener.onSearchResult(result, error, queryRef, false)
            } else {
                // Each listener that joins a running search shows that search's progress dialog
                // again.
                searchHandle?.showProgressDialog()
                with(listeners!!) { add(ReloadFromBundleSingleton.ListenerPair(activity, listener)) }
            }
        }
    }

    companion object {
        /**
         * Zero disables the delayed-restore simulation; any positive value is a delay in
         * milliseconds.
         */
        private var restoreSimulationMillis: Long = 0

        fun setTestRestoreSimulationMillis(restoreSimulationMillis: Long) {
            ReloadingSupport.restoreSimulationMillis = restoreSimulationMillis
        }

        val TAG: String = ReloadingSupport::class.java.simpleName

        /**
         * Shared by every ReloadingSupport instance, so reloads from different activities and
         * fragments are merged.
         */
        private val instance = ReloadFromBundleSingleton()
    }
}
