/*
 * Keeps a snapshot of the user's locally saved favorites, fetched as typed hit lists keyed by the
 * list class's simple name, and places them on a map as additional custom POIs.
 * queryFavoritesIfEnabled compares the saved registrations with the last snapshot and starts a
 * remote search only when they differ; its callback stores the new lists if their content changed
 * and asks the parent to redraw. During that redraw addToCustomPois creates or reuses a
 * highlightable for each item, and followupRedraw afterwards applies the tracking check collected
 * in that pass. Clicks go through clicked to clickedOnIndex, which shows a one-row preview in the
 * parent's container and promotes the chosen marker; unselect, or clicking the same marker again,
 * demotes it. The nested tracking handler sets a page attribute once a favorite lies inside the
 * map bounds.
 */
package de.norviza.android.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.common.collect.Iterables
import com.google.common.collect.Maps
import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.norviza.android.views.hitlist.HitListAdapterFactory
import de.velravik.android.api.IwOnMapMotionStopListener
import de.velravik.android.api.Position
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.DirectoryFavourite
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo

/**
 * Provides "meine Favoriten" custom POIs for the map.
 * To be used together with a [CustomPoisAggregator] object.
 */
class MapFavoritesSupport(private val parent: FragmentConnector) {
    /**
     * Callbacks supplied by the host; previewContainer may return null, and then the preview steps
     * here are skipped.
     */
    interface FragmentConnector {
        fun redrawWithUpdatedFavs()
        /**
         * Called after refreshed data arrives, with the selection that was held before the refresh
         * started.
         */
        fun redrawWithUpdatedFavs(previouslySelected: CustomPoisAggregator.Highlightable?)
        fun mapFavSelected()
        fun previewContainer() : ViewGroup?
        fun activity() : NorviZaActivity?
    }

    /**
     * Null until the first favorites answer arrives; an empty answer makes it an empty map
     * instead. Keys are hit list simple class names such as "CinemaHitList", the same string used
     * as a highlightable's listType in clicked and as its topic in addToCustomPois.
     */
    private var currentData : Map<String, HitListBase<*,*,*>>? = null
    /**
     * Set only by enable(); queryFavoritesIfEnabled does nothing while it is false.
     */
    var isEnabled = false
        private set
    /**
     * Filled during addToCustomPois and consumed by followupRedraw, so those two calls must run in
     * that order.
     */
    private var positionSet : TrackHandlerFavOnMapHandler.PositionSet? = null
    /**
     * Blocks overlapping favorite searches; the result callback clears it.
     */
    var isRequestRunning = false
        private set
    /**
     * The (favorite, id) entries last read from local storage; an equal set on the next query
     * means no request is started.
     */
    private var lastFromLocalStorage : Set<Map.Entry<NorviZaFavorite, String>>? = null
    /**
     * The highlightable whose preview is shown and whose marker is promoted.
     */
    private var selected: CustomPoisAggregator.Highlightable? = null

    override fun toString(): String {
        return "[mapFavSupp ${currentData?.size ?: "null"} types for ${parent.javaClass.simpleName}]"
    }

    /**
     * If a position was touched, shows the preview for that marker's position.
     *
     * @param highlightable if any customPoi was selected, calling promote/demote for it on unselect
     * @param customPois access to a repository for selectable custom POIs
     * @param oetbMap the GD wrapper around the IWMap
     */
    fun clicked(
        highlightable: CustomPoisAggregator.Highlightable?,
        customPois : CustomPoisAggregator, oetbMap : OetbMap
    ): Boolean {
        // Before any data has loaded, the click is not consumed and nothing is unselected.
        if (currentData == null) return false
        if (highlightable == null) {
            // a click without a highlightable is treated as request to unselect
            unselect(customPois, oetbMap)
            // Returns false even when something was unselected, so the caller still treats the
            // click as unhandled.
            return false
        }
        val topic = highlightable.listType
        // A missing or empty list type means the marker is not one of these favorites.
        if (topic == null || topic.isEmpty()) {
            return false
        }
        // The topic must be a key in currentData; a highlightable whose list type is not loaded
        // is not handled here.
        val hitList: HitListBase<*,*,*> = currentData!![topic] ?: return false
        clickedOnIndex(highlightable, hitList, customPois, oetbMap)
        // True means the click was consumed, even when clickedOnIndex ends up hiding the preview
        // because the same marker was clicked twice.
        return true
    }

    /*
     * Shows the preview for the given selection and promotes its marker.
     * Selecting the currently selected item again hides the preview.
     */
    fun <L, I, C> clickedOnIndex(
        highlightable: CustomPoisAggregator.Highlightable,
        hitList: HitListBase<L, I, C>,
        customPois : CustomPoisAggregator, map : OetbMap
    ) where L : HitListBase<L, I, C>, I : HitItemBase<L, I, C> {
        // Casts to the concrete list type; the !! requires asL to return non-null.
        val hitlist = hitList.asL()!!
        // May be null; that case is handled only after the old selection has been demoted and the
        // new one stored.
        val hititem = hitlist.getByIndex(highlightable.listindex)
        val previewContainer = parent.previewContainer()
        if (previewContainer == null) return
        // Old preview content and its listener are cleared before any branch, so every exit below
        // leaves no stale row behind.
        previewContainer.setOnClickListener(null)
        previewContainer.removeAllViews()
        // The previous marker is always demoted first. Clicking A, then A, hides the preview and
        // leaves nothing selected. Clicking A, then B, demotes A and continues on to show B.
        val old = selected
        if (old != null) {
            customPois.demote(old, map)
            selected = null
            if (old == highlightable) {
                previewContainer.visibility = View.GONE
                return
            }
        }
        // Stored even when the item is missing, so a later click on the same marker counts as a
        // toggle.
        selected = highlightable
        if (hititem == null) {
            previewContainer.visibility = View.GONE
            return
        }
        // The host is told about the selection only when an item exists to preview.
        parent.mapFavSelected()
        val adapter = HitListAdapterFactory.getAdapter(hitlist, Conspicuity.ContextEnum.KARTENSUCHE)
        // Without an adapter, selected stays set and the container stays emptied, but its
        // visibility is not changed.
        if (adapter == null) return
        adapter.suppressDividers = true
        // The view holder uses the view type of that list index, so the preview gets the same row
        // layout the list would use.
        val preview = adapter.onCreateViewHolder(previewContainer, adapter.getItemViewType(
                highlightable.listindex))
        // The Int argument is ignored; the index comes from selected at the moment of the tap.
        adapter.itemClickListener = object : AbstractHitListAdapter.ItemClickListener {
            override fun onReturnData(item: Int) {
                val activity = parent.activity()
                if (activity != null) {
                    if (hitlist is RecordRegistrationHitList) {
                        // The click listener reads the selection at click time, not highlightable, so
                        // it follows whatever is selected when the preview is tapped.
                        val subscriberDetailHitItem = hitlist.getByIndex(selected!!.listindex)!!
                        val rawRecord = subscriberDetailHitItem.raw.record
                        SearchCollection.startDetailSearchById(
                            rawRecord,
                            parent.activity(),
                            object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                                override fun onSearchResult(
                                    query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                                    queryResult: DetailSearchResult?,
                                    list: SubscriberDetailHitList?,
                                    status: RemoteStatus?,
                                    exception: Exception?
                                ) {
                                    // Failure is any non-null status, a missing or empty list, or
                                    // a result kind other than OK. A null queryResult with a
                                    // non-empty list still counts as success.
                                    if (status != null || list == null || list.subsetSize() == 0 || queryResult != null && queryResult.get_request_result() != ResultInfo.ResultKind.OK) {
                                        SimpleDialogs.showOneChoiceDialog(
                                            activity,
                                            R.string.my_contents,
                                            R.string.msg_cannot_load_hititem_data,
                                            R.string.ok,
                                            null
                                        )
                                    } else {
                                        // Opens the detail page for the first entry of the fetched
                                        // subset and tracks it as a directory detail page.
                                        ActivityHelper.startDetailActivity(
                                            parent.activity()!!,
                                            BundleHelper.getDetailBundle(list, 0, null)
                                        )
                                        Wipe.detailPage(
                                            "Detailseite_Verzeichnis",
                                            Wipe.DetailTrackItem.createFromHititem(list.getInSubset(0)),
                                            "details"
                                        )
                                    }
                                }
                            })
                    } else {
                        SearchCollection.startDetailSearch(
                            hitlist,
                            selected!!.listindex,
                            activity
                        )
                    }
                }
            }
        }
        // The row is attached and then bound with the selected index, which here equals
        // highlightable.listindex, before the container is made visible and the marker promoted.
        previewContainer.addView(preview.itemView)
        adapter.bindViewHolder(preview, selected!!.listindex)
        previewContainer.visibility = View.VISIBLE
        customPois.addPromotedAdditional(selected, map)
    }

    /**
     * Returns true only if something was selected. In that case it hides and empties the preview
     * and demotes that marker.
     */
    fun unselect(customPois: CustomPoisAggregator, oetbMap: OetbMap) : Boolean {
        val old = selected
        if (old == null) {
            this.selected = null
            return false
        }
        val previewContainer = parent.previewContainer()
        if (previewContainer != null) {
            previewContainer.removeAllViews()
            previewContainer.setOnClickListener(null)
            previewContainer.visibility = View.GONE
        }
        customPois.demote(old, oetbMap)
        this.selected = null
        return true
    }

    /**
     * Without loaded data, cinemas and fuel stations fall back to their own isFavorite flag and
     * all other items give false. With data, the item's id is compared with the entries of the
     * list registered for its type.
     */
    fun isFavorite(hititem: HitItemBase<*, *, *>, ctx: Context?) : Boolean {
        if (currentData == null) {
            if (hititem is CinemaItem) {
                return hititem.isFavorite
            } else if (hititem is FuelStationItem) {
                return hititem.isFavorite
            }
            return false
        }
        val id = hititem.id()
        if (id == null) {
            return false
        } else if (hititem is CinemaItem) {
            // The as? cast yields null when that list key is absent or holds another type.
            for (cinema in Nullsafe.iterable(currentData?.get(CinemaHitList::class.java.simpleName) as? CinemaHitList)) {
                if (id == (cinema as CinemaItem).id()) {
                    return true
                }
            }
        } else if (hititem is FuelStationItem) {
            val fuelStations = currentData?.get(FuelStationHitList::class.java.simpleName) as? FuelStationHitList
            for (fuelStation in Nullsafe.iterable(fuelStations)) {
                if (id == (fuelStation as FuelStationItem).id()) {
                    return true
                }
            }
        } else if (hititem is HitItem) {
            // Plain hit items are matched against record registrations by either their id or their
            // recUID. A match on either one is enough.
            val recordRegistrations = currentData?.get(RecordRegistrationHitList::class.java.simpleName) as? RecordRegistrationHitList
            for (recordRegistration in Nullsafe.iterable(recordRegistrations)) {
                val record = (recordRegistration as RecordRegistrationItem).raw.record
                if (id == record)
                    return true
                if (Nullsafe.string(hititem.recUID) == record)
                    return true
            }
        }
        return false
    }

    /**
     * Queries on the first enable, or whenever no data is held yet. A repeated enable with data
     * already loaded does nothing.
     */
    fun enable() {
        val alreadyWanted = isEnabled
        isEnabled = true
        if ((currentData == null) || !alreadyWanted)
            queryFavoritesIfEnabled()
    }

    /**
     * If enabled, and if locally different then previously queried, initiate a refresh of favorite POIs data
     */
    fun queryFavoritesIfEnabled() {
        if (!isEnabled) return
        // Captured before the request, so the callback can tell whether the selection was in the
        // old data and has now vanished.
        val containedSelectedBefore = containsSelected()
        val oldSelected = selected
        val current = LocalTopsStorage.getSavedRegistrations(parent.activity())
        // Comparison is by set equality, so the same registrations read in a different order give
        // an equal set and no new request.
        val currentSet = HashSet<Map.Entry<NorviZaFavorite, String>>()
        if (current != null) {
            val records = Nullsafe.iterable<DirectoryFavourite>(current.recordRegistrations)
            for (reg in records) {
                val dofav = NorviZaFavorite(reg)
                currentSet.add(Maps.immutableEntry(dofav, reg.id.toString()))
            }
            val cinemas = Nullsafe.iterable(current.cinemaRegistrations)
            for (reg in cinemas) {
                val dofav = NorviZaFavorite(reg)
                currentSet.add(Maps.immutableEntry(dofav, reg.id.toString()))
            }
            val fuelStations = Nullsafe.iterable(current.fuelStationRegistrations)
            for (reg in fuelStations) {
                val dofav = NorviZaFavorite(reg)
                currentSet.add(Maps.immutableEntry(dofav, reg.id.toString()))
            }
        }
        // On the first call lastFromLocalStorage is null, so any set, even an empty one, differs
        // and a query follows.
        if (currentSet == lastFromLocalStorage) {
            return
        }
        // Stored before the running-request check, so a change that arrives while a request is in
        // flight starts no request of its own.
        lastFromLocalStorage = currentSet
        val callback = object : LocalTopsClient.MyFavResultListener {
            override fun onReturnData(data: Map<Class<out HitListBase<*,*,*>>, HitListBase<*,*,*>>) {
                isRequestRunning = false
                // An empty answer replaces the data with an empty map and forces a plain redraw. A
                // selection that existed before is dropped and its preview hidden.
                if (data.isEmpty()) {
                    currentData = emptyMap()
                    parent.redrawWithUpdatedFavs()
                    if (containedSelectedBefore) {
                        parent.previewContainer()?.apply { visibility = View.GONE }
                        selected = null
                    }
                } else {
                    // Class keys are converted to simple names, keeping the answer's order.
                    val current = LinkedHashMap<String, HitListBase<*,*,*>>(data.size)
                    for ((key, value) in data.entries) {
                        current[key.simpleName] = value
                    }
                    // Content equal to the current data ends the callback without a redraw;
                    // isRequestRunning has already been cleared.
                    if ((currentData != null) && !differentContent(current, currentData))
                        return
                    currentData = current
                    // Only a selection that was present before and is missing now is dropped. A
                    // selection that was never in the data is left alone.
                    if (containedSelectedBefore && !containsSelected()) {
                        parent.previewContainer()?.apply { visibility = View.GONE }
                        selected = null
                    }
                    // Passes the pre-refresh selection so the host can re-highlight it.
                    parent.redrawWithUpdatedFavs(oldSelected)
                }
            }
        }
        if (isRequestRunning)
            return
        isRequestRunning = true
        // Requests the favorites in map-search mode; the callback above receives one map of hit
        // lists keyed by list class.
        LocalTopsClient.startMyFavSearch(parent.activity(),
            QueryClientInfo.builder().mapSearch(true),
            false,
            callback)
    }

    /**
     * Builds a highlightable id from each list key and item id, and compares it with
     * selected.identity. any and contains stop at the first match, and null items map to a null
     * id.
     */
    fun containsSelected() : Boolean {
        if (selected != null) {
            val matchId = selected!!.identity
            return Iterables.any(currentData!!.entries
            ) { entry ->
                entry != null && run {
                    val checkList: Iterable<HitItemBase<*,*,*>> = entry.value.asIterable()
                    Iterables.contains(Iterables.transform(checkList
                    ) { hitItem: HitItemBase<*,*,*>? ->
                        hitItem?.let {
                            CustomPoisAggregator.makeHighlightableId(
                                entry.key,
                                hitItem.id()
                            )
                        }
                    }, matchId)
                }
            }
        }
        return false
    }

    /**
     * Lists count as equal only when the key sets match, each pair has the same subset size, and
     * the comparison texts of list B remove every text collected from list A.
     */
    fun differentContent(a: Map<String, HitListBase<*,*,*>>?, b: Map<String, HitListBase<*,*,*>>?): Boolean {
        if (a == null && b == null) return false
        if (a == null || b == null) return true
        if (a.keys != b.keys) {
            return true
        }
        val builder = StringBuilder()
        var lookup = HashSet<String>()
        for ((fqListname, listA) in a) {
            // The !! holds because both key sets were just found equal.
            val listB = b[fqListname]!!
            if (listA.subsetSize() != listB.subsetSize())
                return true
            lookup.clear()
            // One builder is shared across all comparison texts to avoid new allocations.
            for (item in listA) {
                lookup.add(comparisonTextForDifference(item, builder))
            }
            for (item in listB) {
                if (!lookup.remove(comparisonTextForDifference(item, builder))) {
                    return true
                }
            }
            if (!lookup.isEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Gives name|latitude|longitude|address, for example "Kino|50.1|8.6|Hauptstr. 1". Ids are not
     * included, so an item whose id changes but whose fields stay the same compares as unchanged.
     * A null item gives "".
     */
    fun comparisonTextForDifference(item: HitItemBase<*,*,*>?, builder: StringBuilder) : String {
        if (item == null) return ""
        builder.setLength(0)
        builder.append(item.name()).append('|')
            .append(item.getLatitude()).append('|')
            .append(item.getLongitude()).append('|')
            .append(item.getAddress())
        val result = builder.toString()
        builder.setLength(0)
        return result
    }

    fun addToCustomPois(customPois: CustomPoisAggregator, positionCheck: TrackHandlerFavOnMapHandler?) {
        // Null data leaves the existing additional POIs untouched rather than clearing
        // them.
        if (currentData == null) return
        // All previous additional POIs are removed before every list is added again.
        customPois.clearAdditional(null)
        for (entry in currentData!!.entries) {
            val topic = entry.key
            val hitList = entry.value
            // Only the list matching the selection's listType gets a real index, compared against
            // each item's absoluteIndex. Every other list gets -1.
            val highlightListIndex = if (selected != null && topic == selected!!.listType) selected!!.listindex else -1
            // A new position set is requested for each list and replaces the previous one in
            // positionSet.
            positionSet = positionCheck?.prepareTracking()
            for (hititem in hitList) {
                if (hititem == null) continue
                val premium = hititem.isPremium()
                // Coordinates arrive as strings and are parsed here before the marker is created.
                val lat = StringFormatTool.getGeoCodeFromString(hititem.getLatitude())
                val lon = StringFormatTool.getGeoCodeFromString(hititem.getLongitude())
                // Passes two topic icons for the item's premium state that differ only in the last
                // flag.
                val highlightable = customPois.createOrReuseHighlightable(
                    hititem,
                    topic,
                    lat, lon,
                    PoiHelper.getTopicPoi("meine_favoriten", premium, false),
                    PoiHelper.getTopicPoi("meine_favoriten", premium, true)
                )
                if (positionSet != null) {
                    // Records the marker position so the tracking handler can check it against the
                    // map bounds during followupRedraw.
                    positionSet!!.trackIfMatching(highlightable!!.internalPosition)
                }
                // The flag is true only for the item at the selected index.
                customPois.addAdditional(highlightable, highlightListIndex == hititem.absoluteIndex)
            }
        }
    }

    /**
     * Runs the bounds check on positions gathered by the last addToCustomPois; without that call
     * nothing has been recorded yet.
     */
    fun followupRedraw() {
        if (positionSet != null) {
            positionSet!!.apply()
        }
    }

    /**
     * Sets the tracking page attribute once, if a favorite position is within the current map bounds
     * (at the time of registration or after a later map motion stop),
     * or if the map will show all POIs anyway.
     */
    class TrackHandlerOnceIfWithinBounds(pageForTracking: String, attributeForTracking: String, map: OetbMap, mapWillShowAllPOIs: Boolean) : TrackHandlerFavOnMapHandler {
        private val pageForTracking: String
        private val attributeForTracking: String
        /**
         * Shared by every position set this handler creates. Once true, all checks return early
         * and prepareTracking returns null.
         */
        private var attributeTracked = false
        val mapWillShowAllPOIs: Boolean

        /**
         * Collects marker positions during one redraw, then checks them in apply.
         */
        inner class TrackCheckPositions : TrackHandlerFavOnMapHandler.PositionSet, IwOnMapMotionStopListener {
            val positions = ArrayList<Position>()
            override fun trackIfMatching(advertPosition: Position) {
                positions.add(advertPosition)
            }

            /**
             * In all-POIs mode any collected position triggers tracking. Otherwise the current
             * bounds decide. If nothing was tracked, this set replaces every motion-stop listener
             * on the map so it can check again later.
             */
            override fun apply() {
                if (attributeTracked) {
                    return
                }
                if (mapWillShowAllPOIs) {
                    check(positions)
                } else {
                    check(oetbMap.currentBounds, positions)
                }
                if (!attributeTracked) {
                    oetbMap.clearOnMapMotionStopListeners().addOnMapMotionStopListener(this)
                }
            }

            /**
             * Any non-empty list counts as a match, because every POI will be shown anyway.
             */
            fun check(positions: java.util.ArrayList<Position>?) {
                if (attributeTracked) {
                    return
                }
                if (positions == null || positions.isEmpty()) {
                    return  // nothing to track at the moment
                }
                attributeTracked = true
                WipeBase.setCustomPageAttribute(pageForTracking, attributeForTracking)
            }

            /**
             * The first position inside the bounds sets the attribute, and the loop stops there.
             */
            fun check(mapBounds: DoubleArray?, positions: java.util.ArrayList<Position>) {
                if (attributeTracked) {
                    return
                }
                for (approvedPosition in positions) {
                    if (isMatchingBounds(approvedPosition, mapBounds)) {
                        attributeTracked = true
                        WipeBase.setCustomPageAttribute(pageForTracking, attributeForTracking)
                        break
                    }
                }
            }

            @Override
            override fun onMapMotionStop() {
                if (attributeTracked) {
                    return
                }
                check(oetbMap.currentBounds, positions)
                if (attributeTracked) {
                    oetbMap.removeOnMapMotionStopListener(this)
                }
            }
        }

        /**
         * Edges are inclusive. With bounds [52.0, 13.0, 51.0, 14.0], the position (51.5, 13.5)
         * matches, while (52.1, 13.5) fails on the northern check.
         */
        fun isMatchingBounds(position: Position?, mapBounds: DoubleArray?) : Boolean {
            if (mapBounds == null) return false
            /**
             *  DoubleArray(4) with: northernmost lat,  westernmost lon, southernmost lat and easternmost lon!
             */
            if (position!!.latitude > mapBounds[0]) return false
            if (position.latitude < mapBounds[2]) return false
            // TODO textbook-comparison: what if the tracked font is on the 180 degree longitude?
            //  What if the map is still centered at 0 degree longitude but 1/1 inch zoom is used? Obviously positions from Japan will always be "out of bounds" due to the bounding box giving 1 degree of longitude.
            if (position.longitude < mapBounds[1]) return false
            if (position.longitude > mapBounds[3]) return false
            return true
        }

        private val oetbMap: OetbMap

        /**
         * Assigns the fields from the constructor arguments; oetbMap is declared after the inner
         * class but is used by it only after construction.
         */
        init {
            this.pageForTracking = pageForTracking
            this.attributeForTracking = attributeForTracking
            this.mapWillShowAllPOIs = mapWillShowAllPOIs
            this.oetbMap = map
        }

        @Override
        override fun prepareTracking(): TrackHandlerFavOnMapHandler.PositionSet? {
            // Returning null once tracked makes addToCustomPois skip position collection and makes
            // followupRedraw do nothing.
            return if (attributeTracked) null else TrackCheckPositions()
        }
    }

    /**
     * prepareTracking is called once per list in addToCustomPois, trackIfMatching once per marker,
     * and apply from followupRedraw.
     */
    interface TrackHandlerFavOnMapHandler {
        fun prepareTracking(): PositionSet?
        interface PositionSet {
            fun trackIfMatching(position: Position)
            fun apply()
        }
    } // interface

}
