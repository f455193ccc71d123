/*
 * Shows a search hit list as points on a map and a preview pane for the tapped point; tapping the
 * preview starts the detail search. onCreateView looks up the views, starts the favourites query
 * and lets the reloader restore a saved list, which reaches showHitList. onStart then attaches the
 * map, and its callback centres on the current location and draws. customPois holds both hit-list
 * and favourite points, and poiClickListener sends taps either to mapFavoritesSupport or to
 * showClickedDetail and unselect. Nothing is drawn until oetbMap is set, so a list shown before
 * attach is only queued and is drawn by the attach callback.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LogecoItem
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.CustomPoisAggregator
import de.norviza.android.map.MapFavoritesSupport
import de.norviza.android.map.OetbMap
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.norviza.android.views.hitlist.HitItemViewHolder
import de.norviza.android.views.hitlist.HitListAdapterFactory
import de.norviza.android.views.hitlist.LogecoItemViewHolder
import de.velravik.android.api.IwMapView
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.search_service.IResult

open class HitListMapFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {

    private var tvCopyright: TextView? = null
    var searchInfo: QueryClientInfo.Interface? = null
        private set
    /**
     * Saves hitlist in onSaveInstanceState and rebuilds it in onCreateView.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)
    private var iwMap: IwMapView? = null
    var oetbMap: OetbMap? = null
    var hitlist: L? = null
        protected set
    var currentLoc: GeoLocationInfo? = null
    var detailLayout: RelativeLayout? = null
        private set
    var shadow: View? = null
        private set
    /**
     * Set by showHitList; while false, the attach callback fixes the viewing distance around the
     * current location instead of leaving zoom to the aggregator's centring request.
     */
    private var shouldCenterPois = false
    /**
     * Gives MapFavoritesSupport access to the host activity, the preview container and this
     * fragment's redraw and selection handling.
     */
    private val conn: MapFavoritesSupport.FragmentConnector = object : MapFavoritesSupport.FragmentConnector {
        override fun activity(): NorviZaActivity? {
            // Yields null when detached or when the host is not a NorviZaActivity.
            val activity: FragmentActivity? = this@HitListMapFragment.activity
            return if (activity is NorviZaActivity) {
                activity
            } else {
                null
            }
        }

        override fun previewContainer(): ViewGroup {
            // Throws if called before onCreateView has set detailLayout or if the layout lacks
            // that view.
            return detailLayout!!
        }

        override fun redrawWithUpdatedFavs() {
            val m: OetbMap? = oetbMap
            if (m != null) {
                mapFavoritesSupport.addToCustomPois(
                    customPois,
                    MapFavoritesSupport.TrackHandlerOnceIfWithinBounds(
                        "Trefferliste_Karte",
                        "Karte_Favoriten", m, false
                    )
                )
            }
            redrawCustomPois()
        }

        // The given point is demoted first so it is drawn as an ordinary point again in the redraw
        // that follows.
        override fun redrawWithUpdatedFavs(selected: CustomPoisAggregator.Highlightable?) {
            val m: OetbMap? = oetbMap
            if (m != null) {
                customPois.demote(selected, m)
            }
            redrawWithUpdatedFavs()
        }

        // A favourite took the selection, so the hit-list selection and its preview must go.
        override fun mapFavSelected() {
            // clean up our own selection (and hide detail preview)
            unselect()
        }
    }
    /**
     * The promoted hit-list point; its listindex drives both the preview and the detail search.
     */
    var selected: CustomPoisAggregator.Highlightable? = null
        protected set

    /**
     * Favourites results keyed by the simple name of each list class; replaced wholesale each time
     * favouriteList is read.
     */
    protected var currentData: MutableMap<String, HitListBase<*, *, *>>? = null
    private val poiClickListener: OetbMap.PoiClickListener = object : OetbMap.PoiClickListener {
        override fun clicked(highlightable: CustomPoisAggregator.Highlightable?) {
            // A null highlightable means a tap on empty map, which clears both favourite and
            // hit-list selection.
            if (highlightable == null) {
                if (oetbMap != null) {
                    mapFavoritesSupport.unselect(customPois, oetbMap!!)
                }
                unselect()
                return
            }
            // Handle my-Favorite pois separately
            if (mapFavoritesSupport.clicked(
                    highlightable,
                    customPois,
                    oetbMap!!
                )
            ) {
                // Favourites support handled the tap; the shadow just follows whether the preview
                // is showing.
                if (detailLayout != null && detailLayout!!.visibility == View.VISIBLE) {
                    if (shadow != null) {
                        shadow!!.visibility = View.VISIBLE
                    }
                } else {
                    if (shadow != null) {
                        shadow!!.visibility = View.GONE
                    }
                }
            } else {
                if (oetbMap != null) {
                    mapFavoritesSupport.unselect(customPois, oetbMap!!)
                }
                // Identity check, so only the very same highlightable object counts as a second
                // tap.
                if (selected === highlightable) {
                    // Clicking the selected poi again just removes the preview
                    unselect()
                    return
                }
                showClickedDetail(highlightable)
            }
        }
    }
    /**
     * The redraw lambda reads mapFavoritesSupport only when invoked, so that field may be
     * initialised later; poiClickListener must already exist, which its earlier declaration
     * ensures.
     */
    private val customPois = CustomPoisAggregator(
        { mapFavoritesSupport.followupRedraw() },
        poiClickListener
    )
    private val mapFavoritesSupport: MapFavoritesSupport = MapFavoritesSupport(conn)

    open val layoutResource: Int
        get() = R.layout.fragment_hitlist_map

    /**
     * Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
     * fragment.
     */
    init {
        setHasOptionsMenu(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(hitlist, outState)
    }

    /**
     * Reading this property has side effects: it empties currentData and starts an asynchronous
     * favourites search whose result, for example an entry keyed by class FooList, is stored under
     * "FooList".
     */
    val favouriteList: Unit
        get() {
            currentData?.clear()
            LocalTopsClient.startMyFavSearch(
                activityBase,
                QueryClientInfo.builder().mapSearch(true),
                false,
                object : LocalTopsClient.MyFavResultListener {
                    override fun onReturnData(data: Map<Class<out HitListBase<*, *, *>>, HitListBase<*, *, *>>) {
                        currentData =
                            data.entries.associate { it.key.simpleName to it.value }.toMutableMap()
                    }
                })
        }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops items added by the activity or other fragments so only this fragment's menu shows.
        menu.clear()
        inflater.inflate(R.menu.menu_hitlist_map, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(layoutResource, null)
        iwMap = v?.findViewById(R.id.iw_map_view_common)
        tvCopyright = v?.findViewById(R.id.copyright_text_common)
        detailLayout = v?.findViewById(R.id.fragment_hitlist_map_detail_layout)
        shadow = v?.findViewById(R.id.fuel_search_map_bottom_shadow)

        // Evaluated only for the side effect of starting the favourites search.
        favouriteList

        reloader.restoreRequiredList(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithHitlist<IResult, L, I, C>() {
                override fun onReloaded(
                    activity: NorviZaActivity,
                    hitlist: L?,
                    result: I?,
                    rs: RemoteStatus?,
                    state: Bundle?,
                    searched: Boolean
                ) {
                    // Missing state or a missing key both mean no centring.
                    val shouldCenterPois =
                        state?.getBoolean(BOOLKEY_LOADED_CENTER_POIS) ?: false
                    // Nothing restored means nothing to draw; the map still attaches in onStart.
                    if (hitlist == null) {
                        return
                    }
                    showHitList(hitlist, shouldCenterPois, null)
                }
            }
        )
        // Must run before onResume so queryFavoritesIfEnabled actually queries.
        mapFavoritesSupport.enable()
        return v
    }

    /**
     * Can be called repeatedly: it demotes the current point, clears the selection, empties the
     * preview, removes the preview click listener and hides the shadow.
     */
    fun unselect() {
        if (oetbMap != null) {
            customPois.demote(selected, oetbMap!!)
        }
        selected = null
        if (detailLayout != null) {
            detailLayout!!.removeAllViews()
        }
        if (detailLayout != null) {
            detailLayout!!.setOnClickListener(null)
        }
        if (shadow != null) {
            shadow!!.visibility = View.GONE
        }
    }

    override fun onStart() {
        WipeBase.page("Trefferliste_Karte")
        super.onStart()
        // Runs on every start; createOrUpdateInstance receives the existing oetbMap so it can
        // reuse it.
        attachMap()
    }

    override fun onResume() {
        super.onResume()
        val m: OetbMap? = oetbMap
        if (m != null) {
            // Map lifecycle follows the fragment's; before attach there is nothing to forward.
            m.onResume()
        }
        mapFavoritesSupport.queryFavoritesIfEnabled()
    }

    override fun onPause() {
        super.onPause()
        val m: OetbMap? = oetbMap
        if (m != null) {
            m.onPause()
        }
    }

    fun attachMap() {
        // Without an ActivityBase no map is created.
        activityBase?.let {
            Log.info(TAG, "attachMap")
            Log.debug("AMCall", "HitListMapFragment.attachMap")
            OetbMap.createOrUpdateInstance(
                it, oetbMap, iwMap, tvCopyright, true
            ) { m ->
                oetbMap = m
                // The callback may deliver null, in which case nothing is centred or drawn.
                if (oetbMap == null) {
                    return@createOrUpdateInstance
                }
                // The same location is stored here, used as map centre and shown as the position
                // symbol.
                currentLoc = LocationService.getCurrentlyUsedLocation()
                if (oetbMap != null) {
                    oetbMap!!.setCenterWGS84(
                        LocationService.getCurrentlyUsedLocation().lat,
                        LocationService.getCurrentlyUsedLocation().lon
                    )
                }
                if (!shouldCenterPois) {
                    if (oetbMap != null) {
                        oetbMap!!.setViewingDistance(5000.0, false)
                    }
                }

                // show location symbol
                if (oetbMap != null) {
                    oetbMap!!.showCurrentPosition(
                        LocationService.getCurrentlyUsedLocation().lat,
                        LocationService.getCurrentlyUsedLocation().lon
                    )
                }

                // first attach, show pois
                redrawCustomPois()
            }
        }
    }

    /**
     * Always clears the old selection first, then promotes the new point, fills and shows the
     * preview and wires its tap to the detail search.
     */
    fun showClickedDetail(selected: CustomPoisAggregator.Highlightable?) {
        unselect()
        if (selected == null) {
            return
        }
        if (this.selected != null && selected.listindex == this.selected!!.listindex) {
            return
        }
        this.selected = selected

        customPois.addPromotedRegular(this.selected, oetbMap)
        fillDetailPreview(detailLayout, this.selected!!.listindex)
        if (detailLayout != null) {
            detailLayout!!.visibility = View.VISIBLE
        }
        if (shadow != null) {
            shadow!!.visibility = View.VISIBLE
        }
        if (detailLayout != null) {
            // unselect removes this listener, so this.selected is still set whenever the listener
            // runs.
            detailLayout!!.setOnClickListener { v: View? ->
                if (activity != null) {
                    if (hitlist != null) {
                        SearchCollection.startDetailSearch(
                            hitlist!!,
                            this.selected!!.listindex,
                            activity as NorviZaActivity
                        )
                    }
                }
            }
        }
    }

    /**
     * listindex counts across the whole list while the adapter's view types are relative to the
     * loaded subset; with subsetStart 20 and listindex 23 the view type of position 3 is used. The
     * first holder created is only tested for its type; a second one is created for display.
     */
    open fun fillDetailPreview(areaLayout: View?, listindex: Int) {
        if (hitlist != null) {
            val adapter = HitListAdapterFactory.getAdapter(
                hitlist!!, Conspicuity.ContextEnum.KARTENSUCHE
            )
            if (adapter != null) {
                if (adapter.onCreateViewHolder(
                        detailLayout!!,
                        adapter.getItemViewTypeAbsolute(listindex - hitlist!!.subsetStart)
                    ) is HitItemViewHolder
                ) {
                    val hivh: HitItemViewHolder = adapter.onCreateViewHolder(
                        detailLayout!!,
                        adapter.getItemViewTypeAbsolute(listindex - hitlist!!.subsetStart)
                    ) as HitItemViewHolder
                    detailLayout!!.addView(hivh.itemView)
                    hivh.bind(
                        hitlist!!.getByIndex(listindex) as HitItem<*, *, *>?,
                        false,
                        true,
                        Conspicuity.ContextEnum.KARTENSUCHE,
                        LocalTopsClient.isDirectoryHitFavourite(
                            (hitlist!!.getInSubset(listindex) as HitItem<*, *, *>).recUID
                        )
                    )
                } else {
                    // Any holder that is not a HitItemViewHolder is cast to LogecoItemViewHolder,
                    // so other holder types would throw here.
                    val osvh: LogecoItemViewHolder = adapter.onCreateViewHolder(
                        detailLayout!!,
                        adapter.getItemViewTypeAbsolute(listindex - hitlist!!.subsetStart)
                    ) as LogecoItemViewHolder
                    detailLayout!!.addView(osvh.itemView)
                    osvh.bind(hitlist!!.getInSubset(listindex) as LogecoItem, false)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The list menu item closes the activity's top fragment; the event still goes on to super.
        if (item.itemId == R.id.menu_hitlist_map_list) {
            val a: ActivityBase? = activityBase
            a?.closeTopFragment()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces the shown list: stores it and its searchInfo, adds its points with the topic id (or
     * an empty string) and the selected index (or -1), redraws, then either promotes the given
     * selection or clears any old one.
     */
    open fun showHitList(
        hitlist: L,
        shouldCenterPois: Boolean,
        selected: CustomPoisAggregator.Highlightable?
    ) {
        this.hitlist = hitlist
        searchInfo = hitlist.query.searchInfo
        customPois.requestCenterPois()
        this.shouldCenterPois = shouldCenterPois
        customPois.addHitlist(
            hitlist,
            if (searchInfo?.topicId != null) searchInfo!!.topicId!! else "",
            selected?.listindex ?: -1,
            null
        )
        if (shouldCenterPois) {
            customPois.requestCenterPois()
        }
        // Returns early if the map is not attached yet; the attach callback redraws later.
        redrawCustomPois()

        if (selected != null) {
            // Promotion happens after the redraw, so the selected point is added on top of the
            // freshly drawn set.
            customPois.addPromotedAdditional(selected, oetbMap)
        } else {
            unselect()
        }
    }

    /**
     * Clears additional points, re-adds favourites and draws everything; a no-op until attachMap
     * has set oetbMap.
     */
    fun redrawCustomPois() {
        if (oetbMap == null) {
            return
        }
        customPois.clearAdditional(oetbMap!!)

        mapFavoritesSupport.addToCustomPois(
            customPois,
            MapFavoritesSupport.TrackHandlerOnceIfWithinBounds(
                "Trefferliste_Karte",
                "Karte_Favoriten", oetbMap!!, false
            )
        )

        customPois.drawCompletely(oetbMap)
    }

    companion object {
        val TAG = HitListMapFragment::class.java.simpleName
        /**
         * Bundle key for the centring flag read in onCreateView; it is always
         * "HitListMapFragment_LOADED_CENTER_POIS", even in subclasses, because TAG names this
         * class.
         */
        val BOOLKEY_LOADED_CENTER_POIS = "${TAG}_LOADED_CENTER_POIS"
    }
}
