/*
 * Collects map points of interest from hit lists into ordered sets (regular, premium, additional,
 * plus the selected entries of each group), where every entry is a Highlightable holding a default
 * waypoint and a highlighted waypoint. A map keyed by "topic:id" strings indexes the entries;
 * Highlightable registers itself there on construction, and tapped waypoints are resolved back
 * through their "aggregator_id" attribute. addHitlist and the add methods fill the sets.
 * drawCompletely queues a full redraw in a fixed layer order and can center the view. The promote
 * and demote methods swap single waypoints between their default and highlighted icons, and the
 * clear methods hide waypoints and drop them from the index.
 */
package de.norviza.android.map

import android.os.Handler
import android.os.Looper
import com.google.common.base.Predicates
import com.google.common.base.Strings
import com.google.common.collect.Collections2
import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables
import com.google.common.collect.Lists
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.map.PoiSearcher.IPoiSearchFinished
import de.norviza.android.map.PoiSearcher.IPoiSearchFinished.WptAndClickdistance
import de.velravik.android.api.ApiHelper
import de.velravik.android.api.Position
import de.velravik.android.api.Waypoint
import de.cyrilin.app.androidlog.Log
import de.cyrilin.app.androidlog.LogSupport
import de.norviza.android.libraries.utilities.StringFormatTool

/**
 * mapLayoutFinishedListener runs at the end of each queued full redraw. poiClickListener receives
 * the best-matching entry for a map tap, and when it is null drawCompletely installs no tap
 * listener at all.
 */
class CustomPoisAggregator(private val mapLayoutFinishedListener: Runnable?, private val poiClickListener: OetbMap.PoiClickListener?) {
    /**
     * Assigned inside the queued API call, so it holds the area of the last redraw that actually
     * ran, not the last one requested.
     */
    var lastHitArea: HitArea? = null
        private set
    /**
     * LinkedHashSet keeps insertion order, which drawCompletely reverses to get its draw order.
     * Equality is by identity string, so adding an entry whose id is already present changes
     * nothing.
     */
    private val regular: MutableSet<Highlightable?> = LinkedHashSet()
    private val premium: MutableSet<Highlightable?> = LinkedHashSet()
    /**
     * Holds highlighted regular or premium entries; addRegular also keeps these entries in regular
     * or premium, so they are drawn in both icons.
     */
    private val selectedPremiumOrRegular: MutableSet<Highlightable?> = LinkedHashSet(1)
    private val additional: MutableSet<Highlightable?> = LinkedHashSet()
    private val selectedAdditional: MutableSet<Highlightable?> = LinkedHashSet(1)
    /**
     * Ids of additional entries suppressed because a fuel station item covers the same station.
     * addHitlist fills it, drawCompletely skips these ids, and clearRegular empties it.
     */
    val hiddenAdditionalIDs: HashSet<String> = HashSet()

    /**
     * Populated by Highlightable's init and pruned by the clear methods;
     * createOrReuseHighlightable and highlightableForWaypoint look entries up here.
     */
    private val byAggregatorId = HashMap<String, Highlightable>()
    /**
     * Posts tap results onto the main thread before they reach poiClickListener.
     */
    private val handler = Handler(Looper.getMainLooper())

    // request centre on next layout
    private var requestedCenterPois = true

    fun requestCenterPois() {
        requestedCenterPois = true
    }

    /**
     * One-shot read: after requestCenterPois, the first call returns true and every later call
     * returns false until the next request.
     */
    fun consumeCenterPoisFlag(): Boolean {
        val r = requestedCenterPois
        requestedCenterPois = false
        return r
    }

    /**
     * With a null map only the sets and the index are cleared. Entries in selectedAdditional lose
     * only their highlighted waypoint here, because their default waypoint is hidden through the
     * additional set.
     */
    fun clearAdditional(m: OetbMap?) {
        for (it in Iterables.filter(additional) { it != null }) {
            byAggregatorId.remove(it!!.identity)
            m?.hideWaypoint(it.defaultWp)
        }
        if (m != null) {
            for (highlightable in Iterables.filter(selectedAdditional) { it != null }) {
                m.hideWaypoint(highlightable!!.highlightedWp)
            }
        }
        // selectedAdditional is hidden on the map and cleared together with the additional set.
        additional.clear()
        selectedAdditional.clear()
    }

    fun clearRegular(m: OetbMap?) {
        // The hidden ids come from fuel station items in the regular lists, so they are dropped
        // together with those lists.
        hiddenAdditionalIDs.clear()
        for (highlightable in Iterables.filter(
            Iterables.concat(premium, regular)
        ) { it != null }) {
            byAggregatorId.remove(highlightable!!.identity)
            m?.hideWaypoint(highlightable.defaultWp)
        }
        if (m != null) {
            for (highlightable in Iterables.filter(selectedPremiumOrRegular) { it != null }) {
                m.hideWaypoint(highlightable!!.highlightedWp)
            }
        }
        premium.clear()
        regular.clear()
        selectedPremiumOrRegular.clear()
    }

    /**
     * Does nothing without a map. Otherwise it replaces the tap listener, snapshots all waypoints
     * and queues one API call that clears and redraws the map.
     */
    fun drawCompletely(m: OetbMap?) {
        m ?: return
        try {
            val centerPois = consumeCenterPoisFlag()
            Log.debug(TAG, "showHitList(), centerPois:{}, customPois:{}", centerPois, this)
            // The tap callback is replaced on every full draw. bestMatch runs on the main looper,
            // not on the thread that delivers the search result.
            m.setPoiClickedListener(
                if (poiClickListener == null) null else object : IPoiSearchFinished {
                    override fun onPoiFound(result: List<WptAndClickdistance>) {
                        handler.post {
                            val highlightable = bestMatch(result)
                            poiClickListener?.clicked(highlightable)
                        }
                    }
                }
            )
            // The snapshot is taken now, so set changes made before the queued call runs do not
            // affect this draw. Layer order is: visible additional defaults, regular defaults,
            // premium defaults, selected additional highlights, then selected regular or premium
            // highlights. Each group is reversed, so regular entries added as A, B, C are shown C,
            // B, A.
            val combined = ImmutableList.copyOf(
                Iterables.concat<Waypoint?>(
                    ImmutableList.copyOf<Waypoint?>(
                        Iterables.transform<Highlightable?, Waypoint?>(
                            Iterables.filter<Highlightable?>(
                                additional
                            ) { it != null && !hiddenAdditionalIDs.contains(it.identity) },
                            { it?.defaultWp }
                        )
                    ).reverse(),
                    ImmutableList.copyOf<Waypoint?>(
                        Iterables.transform<Highlightable?, Waypoint?>(
                            regular,
                            { it?.defaultWp }
                        )
                    ).reverse(),
                    ImmutableList.copyOf<Waypoint?>(
                        Iterables.transform<Highlightable?, Waypoint?>(
                            premium,
                            { it?.defaultWp }
                        )
                    ).reverse(),
                    ImmutableList.copyOf<Waypoint?>(
                        Iterables.transform<Highlightable?, Waypoint?>(
                            selectedAdditional,
                            { it?.highlightedWp }
                        )
                    ).reverse(),
                    ImmutableList.copyOf<Waypoint?>(
                        Iterables.transform<Highlightable?, Waypoint?>(
                            selectedPremiumOrRegular,
                            { it?.highlightedWp }
                        )
                    ).reverse()
                )
            )
            if (m.hasMapViewer()) {
                // The hit area is computed before queuing, from the same state as the snapshot.
                val hitArea = HitArea.createORnull(this, null)
                ApiHelper.Instance().queueApiCall {
                    // Clearing first makes the loop below a full replacement rather than an
                    // addition.
                    m.hidePoisAndRoute()
                    for (waypoint in combined) {
                        m.showWaypoint(waypoint)
                    }
                    if (centerPois) {
                        m.centerMutliplePois(hitArea)
                    }
                    lastHitArea = hitArea
                    mapLayoutFinishedListener?.run()
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            val stackTrace = e.stackTrace
            val top = if (stackTrace.isNotEmpty()) stackTrace[0].className else null
            if (top != null && top.startsWith("de.norviza.android")) {
                // only exceptions raised in our own code are rethrown
                throw e
            }
        }
    }

    /**
     * Only the highlighted waypoints are hidden, and default waypoints are not shown again here,
     * unlike demote.
     */
    fun demoteAllRegular(map: OetbMap?) {
        for (highlightable in Iterables.filter(selectedPremiumOrRegular) { it != null }) {
            map?.hideWaypoint(highlightable!!.highlightedWp)
        }
        selectedPremiumOrRegular.clear()
    }

    /**
     * Reuses the indexed entry when the id exists, and then the given coordinates and icons are
     * ignored. A null topicId still forms an id, for example "null:42" for item id 42.
     */
    fun createOrReuseHighlightable(
        item: HitItemBase<*, *, *>,
        topicId: String?,
        lat: Double,
        lon: Double,
        defaultPoiIcon: String?,
        highlightedPoiIcon: String?
    ): Highlightable {
        val id: String = makeHighlightableId(topicId, item.id())
        return byAggregatorId.get(id)
            ?: Highlightable(
                id, item.absoluteIndex, item.id(), topicId, lat, lon, defaultPoiIcon,
                highlightedPoiIcon
            )
    }

    override fun toString(): String {
        return LogSupport.formatMessage(
            "[CPA p:{} r:{} spr:{} a:{} sa:{} center:{}]",
            premium.size,
            regular.size,
            selectedPremiumOrRegular.size,
            additional.size,
            selectedAdditional.size,
            requestedCenterPois
        )
    }

    /**
     * Additional positions define the view only when no regular, premium or selected regular
     * entries exist; otherwise only regular and premium positions count, and additional entries
     * are left out.
     */
    fun viewDefiningWaypointPositions(): Iterable<Position?> {
        return if (regular.isEmpty() && premium.isEmpty() && selectedPremiumOrRegular.isEmpty()) {
            Iterables.transform(additional) { it?.internalPosition }
        } else {
            Iterables.transform(
                Iterables.concat(regular, premium)
            ) { it?.internalPosition }
        }
    }

    /**
     * The selectedAdditional removal is tried only when the entry was not in
     * selectedPremiumOrRegular. Returns true and swaps the highlighted icon back to the default
     * icon only if the entry was selected.
     */
    fun demote(highlightable: Highlightable?, oetbMap: OetbMap): Boolean {
        if (highlightable != null
            && (selectedPremiumOrRegular.remove(highlightable) || selectedAdditional.remove(highlightable))
        ) {
            oetbMap.hideWaypoint(highlightable.highlightedWp)
            oetbMap.showWaypoint(highlightable.defaultWp)
            return true
        }
        return false
    }

    /**
     * Works only for waypoints built by makeWaypoint, which sets the "aggregator_id" attribute.
     */
    fun highlightableForWaypoint(waypoint: Waypoint?): Highlightable? {
        if (waypoint == null) {
            return null
        }
        val id = waypoint.getUserAttribute("aggregator_id")
        return byAggregatorId.get(id)
    }

    /**
     * Each candidate's score is its group weight times its click distance, and the lowest score
     * wins. Example: premium at distance 10 scores 0.5×10=5.0 and regular at distance 6 scores
     * 0.7×6=4.2, so the regular entry wins.
     */
    fun bestMatch(waypointCandidates: List<WptAndClickdistance>): Highlightable? {
        ImmutableList.copyOf(
            Collections2.filter(
                Collections2.transform(waypointCandidates) { wptAndDistance: WptAndClickdistance ->
                    highlightableForWaypoint(
                        wptAndDistance.wp
                    )
                },
                Predicates.notNull()
            )
        )
        // Starting at MAX_VALUE lets the first finite score win. The strict comparison below keeps
        // the earlier candidate when scores tie.
        var bestMatchWeight = Double.MAX_VALUE
        var bestMatch: Highlightable? = null
        for (wptAndDistance in waypointCandidates) {
            val highlightableForWpt = highlightableForWaypoint(wptAndDistance.wp)
            val weightLowerIsBetter =
                getWeightLowerIsBetter(highlightableForWpt) * wptAndDistance.distancelike
            if (weightLowerIsBetter < bestMatchWeight) {
                bestMatch = highlightableForWpt
                bestMatchWeight = weightLowerIsBetter
            }
        }
        return bestMatch
    }

    /**
     * Sets are checked in order and the first hit decides. An entry added through addRegular is
     * also in premium or regular, so 0.95 applies only to entries present in
     * selectedPremiumOrRegular alone. Entries found in no set, including null, get 1.0.
     */
    fun getWeightLowerIsBetter(highlightable: Highlightable?): Double {
        if (premium.contains(highlightable)) {
            return .5
        }
        if (regular.contains(highlightable)) {
            return .7
        }
        if (additional.contains(highlightable)) {
            return .9
        }
        return if (selectedPremiumOrRegular.contains(highlightable)) .95 else 1.0
    }

    fun addPromotedRegular(potentialHitPoi: Highlightable?, map: OetbMap?) {
        // Set.add returns false for an entry already selected, so it is not drawn twice. With a
        // null map the selection is only recorded.
        if (potentialHitPoi != null && selectedPremiumOrRegular.add(potentialHitPoi) && map != null) {
            map.showWaypoint(potentialHitPoi) { it?.highlightedWp }
        }
    }

    fun addPromotedAdditional(potentialHitPoi: Highlightable?, map: OetbMap?) {
        if (potentialHitPoi != null && selectedAdditional.add(potentialHitPoi) && map != null) {
            map.showWaypoint(potentialHitPoi) { it?.highlightedWp }
        }
    }

    /**
     * Records the entry without drawing it; bookable entries go to premium, all others to regular.
     */
    fun addRegular(highlightable: Highlightable?, isBookable: Boolean, selected: Boolean) {
        if (isBookable) {
            premium.add(highlightable)
        } else {
            regular.add(highlightable)
        }
        if (selected) {
            selectedPremiumOrRegular.add(highlightable)
        }
    }

    fun addAdditional(highlightable: Highlightable?, selected: Boolean) {
        additional.add(highlightable)
        if (selected) {
            selectedAdditional.add(highlightable)
        }
    }

    /**
     * Turns every located item into an entry, records each through addRegular and, when a map is
     * given, draws them at once. Items without a location are skipped. The highlighted item is
     * drawn last, above the defaults.
     */
    fun addHitlist(hitList: HitListBase<*, *, *>?, topicid: String, highlightedIndex: Int, m: OetbMap?) {
        hitList ?: return
        try {
            hitList.subsetSize()
            // These lists exist only when a map is given; they collect entries for the immediate
            // draw below.
            var regularDefault: MutableList<Highlightable?>? = null
            var premiumDefault: MutableList<Highlightable?>? = null
            if (m != null) {
                regularDefault = ArrayList<Highlightable?>()
                premiumDefault = ArrayList<Highlightable?>()
            }
            val iterator = hitList.iterator()
            var highlightable: Highlightable? = null
            while (true) {
                if (!iterator.hasNext()) {
                    break
                }
                val hitItem = iterator.next() as HitItemBase<*, *, *>
                if (!hitItem.hasLocation()) {
                    continue
                }
                var isBookable = false
                val current: Highlightable
                // Fuel stations get price-based icons for the hit list's fuel type and a null
                // topic, so their ids look like "null:<item id>".
                if (hitItem is FuelStationItem) {
                    val fuelStationHitList: FuelStationHitList = hitItem.hitlist
                    val fuelPrice =
                        hitItem.getFuelPrice(fuelStationHitList.fuelType, fuelStationHitList.subFuelTypes)
                    val price = PoiHelper.normalizeFuelPriceForRenderedIcons(fuelPrice)
                    val lat: Double = StringFormatTool.getGeoCodeFromString(hitItem.getLatitude())
                    val lon: Double = StringFormatTool.getGeoCodeFromString(hitItem.getLongitude())
                    val defaultPoiIcon = PoiHelper.getTopicFuelPoi(price, false)
                    val highlightedPoiIcon = PoiHelper.getTopicFuelPoi(price, true)
                    current = createOrReuseHighlightable(
                        hitItem, null, lat, lon,
                        defaultPoiIcon, highlightedPoiIcon
                    )

                    // clear superfluous "Tankstelle"
                    val id: String = makeHighlightableId(FuelStationHitList::class.java.simpleName, hitItem.id())
                    hiddenAdditionalIDs.add(id)
                    if (m != null) {
                        // hide a leftover highlightable with the same id if it still exists
                        val ghostHighlightable: Highlightable? = byAggregatorId.get(id)
                        // Both icons are hidden because the leftover entry may currently be shown
                        // in either state.
                        if (ghostHighlightable != null) {
                            m.hideWaypoint(ghostHighlightable.defaultWp)
                            m.hideWaypoint(ghostHighlightable.highlightedWp)
                        }
                    }
                } else {
                    // Only a HitItem can be premium; any other item type stays non-bookable and
                    // gets the topic's regular icons.
                    if (hitItem is HitItem) {
                        isBookable = hitItem.isPremium()
                    }
                    val lat: Double = StringFormatTool.getGeoCodeFromString(hitItem.getLatitude())
                    val lon: Double = StringFormatTool.getGeoCodeFromString(hitItem.getLongitude())
                    current = createOrReuseHighlightable(
                        hitItem,
                        null,
                        lat,
                        lon,
                        PoiHelper.getTopicPoi(topicid, isBookable, false),
                        PoiHelper.getTopicPoi(topicid, isBookable, true)
                    )
                }
                // Only items whose absoluteIndex equals highlightedIndex are selected.
                val highlighted = hitItem.absoluteIndex == highlightedIndex
                addRegular(current, isBookable, highlighted)
                if (m != null) {
                    if (isBookable) {
                        premiumDefault?.add(current)
                    } else {
                        regularDefault?.add(current)
                    }
                    // If several items match, the last one wins the highlighted draw, although all
                    // of them were added as selected.
                    if (highlighted) {
                        // highlighted will be drawn at the end
                        highlightable = current
                    }
                }
            }
            if (m != null) {
                // Regular defaults are drawn before premium defaults, each in reverse insertion
                // order, matching drawCompletely.
                for (entry in Iterables.concat(
                    Lists.reverse<Highlightable?>(
                        regularDefault
                    ), Lists.reverse<Highlightable?>(premiumDefault)
                )) {
                    m.showWaypoint(entry) { it?.defaultWp }
                }
                if (highlightable != null) {
                    m.showWaypoint(highlightable) { it?.highlightedWp }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            val stackTrace = e.stackTrace
            val top = if (stackTrace.isNotEmpty()) stackTrace[0].className else null
            if (top != null && top.startsWith("de.norviza.android")) {
                // only exceptions raised in our own code are rethrown
                throw e
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = CustomPoisAggregator::class.java.simpleName
        /**
         * Joins with a colon, so topic "T" and id "42" give "T:42".
         */
        fun makeHighlightableId(topicId: String?, id: String?): String {
            return topicId + ":" + id
        }
    }

    /**
     * Declared inner so that init can register the instance in the outer index. Constructing one
     * replaces any indexed entry with the same identity.
     */
    inner class Highlightable(
        val identity: String,
        val listindex: Int,
        detailEntryId: String?,
        val listType: String?,
        private val latitude: Double,
        private val longitude: Double,
        private val defaultPoiIcon: String?,
        private val highlightedPoiIcon: String?
    ) {
        var defaultWp: Waypoint? = null
            private set
        var highlightedWp: Waypoint? = null
            private set
        /**
         * Creation time, used only in toString.
         */
        private val timestamp: Long = System.currentTimeMillis()
        val internalPosition: Position = OetbMap.getPosition(
            latitude,
            longitude
        )

        init {
            recreateWaypoints(defaultPoiIcon, highlightedPoiIcon)
            byAggregatorId.put(identity, this)
        }

        /**
         * Equality and hashing use identity alone, so the sets and the index treat two instances
         * with the same id as one entry.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || other.javaClass != Highlightable::class.java) {
                return false
            }
            val h = other as Highlightable
            return identity.equals(h.identity)
        }

        override fun hashCode(): Int {
            return identity.hashCode()
        }

        /**
         * Replaces both waypoints without hiding the old ones, so a caller must hide waypoints
         * already shown before recreating them.
         */
        fun recreateWaypoints(defaultPoiIcon: String?, highlightedPoiIcon: String?) {
            defaultWp = makeWaypoint(defaultPoiIcon)
            highlightedWp = makeWaypoint(highlightedPoiIcon)
        }

        /**
         * "hitlist_index" carries listindex and "aggregator_id" carries identity; the latter is
         * what highlightableForWaypoint reads back.
         */
        fun makeWaypoint(icon: String?): Waypoint {
            val result = Waypoint()
            result.setPosition(internalPosition)
            result.setUserAttribute("hitlist_index", "" + listindex)
            result.setUserAttribute("aggregator_id", identity)
            result.setPoiIcon(Nullsafe.string(icon))
            result.setUserAttribute("iconAlignment", "Center")
            return result
        }

        /**
         * Coordinates are padded with zeros to 10 characters, so 52.5 becomes "52.5000000". The
         * regex keeps the file name after the last slash, so "icons/fuel/poi_a.png" becomes
         * "poi_a.png".
         */
        override fun toString(): String {
            return "[" + LogSupport.formatMessage("{} wgs84:la:{}:lo:{}",
                timestamp,
                Log.string { Strings.padEnd("" + latitude, 10, '0') },
                Log.string { Strings.padEnd("" + longitude, 10, '0') },
                Log.string {
                    "lo:" + defaultPoiIcon?.replace(
                        Regex(".*/([^\\./]*)"),
                        "$1"
                    )
                },
                Log.string {
                    "hi:" + highlightedPoiIcon!!.replace(
                        Regex(".*/([^\\./]*)"),
                        "$1"
                    )
                },
                identity
            ) + "]"
        }
    }
}
