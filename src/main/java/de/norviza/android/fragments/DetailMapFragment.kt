package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.CustomPoisAggregator
import de.norviza.android.map.MapFavoritesSupport
import de.norviza.android.map.OetbMap
import de.norviza.android.map.PoiHelper
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.DeviceInfo
import de.norviza.debug.StackString
import de.velravik.android.api.IwMapView
import de.cyrilin.app.androidlog.Log
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.search_service.IResult

import java.text.DecimalFormat
import java.text.Format

class DetailMapFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {
    /**
     * Item currently shown. updateDetail sets it, and the reloader saves it in
     * onSaveInstanceState.
     */
    private var item: I? = null

    private var iwMap: IwMapView? = null

    /**
     * Assigned only from the map-ready callback in attachMap. While it is null, refreshItemDisplay
     * and redrawCustomPois skip their map calls.
     */
    var oetbMap: OetbMap? = null
    private var tvCopyright: TextView? = null
    /**
     * Holds the regular marker for the item. refreshItemDisplay clears and refills it, and
     * redrawCustomPois draws it.
     */
    private val customPois: CustomPoisAggregator = CustomPoisAggregator(null, null)
    private val reloader: ReloadingSupport<L, I, C> = ReloadingSupport<L, I, C>(this)
    /**
     * The connector gives favorites support the host activity only when it is a NorviZaActivity.
     * It supplies no preview container, and both redraw callbacks end in an empty method, so
     * favorite changes cause no redraw here.
     */
    private val mapFavoritesSupport: MapFavoritesSupport = MapFavoritesSupport(object : MapFavoritesSupport.FragmentConnector {
        override fun activity(): NorviZaActivity? {
            return activity as? NorviZaActivity
        }

        override fun mapFavSelected() {
        }

        override fun previewContainer(): ViewGroup? {
            return null
        }

        override fun redrawWithUpdatedFavs(highlightable: CustomPoisAggregator.Highlightable?) {
            redrawWithUpdatedFavs()
        }

        override fun redrawWithUpdatedFavs() {
        }
    })

    override fun updateToolbarTitle() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current item so that restoreRequiredItem in onCreateView can return it after
        // the fragment is recreated.
        reloader.onSaveInstanceState(item, outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        setHasOptionsMenu(true)
        setRetainInstance(true)
        val view: android.view.View = inflater.inflate(R.layout.fragment_details_map, null as ViewGroup?)
        iwMap = view.findViewById(R.id.iw_map_view4)
        tvCopyright = view.findViewById(R.id.copyright_text4)
        // Once the item is available, the listener enables favorites, consumes the center-POIs
        // flag and passes the item to updateDetail.
        reloader.restoreRequiredItem(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                override fun onReloaded(
                    activity: NorviZaActivity,
                    hitlist: L?,
                    item: I?,
                    status: RemoteStatus?,
                    bundle: Bundle?,
                    searched: Boolean
                ) {
                    this@DetailMapFragment.mapFavoritesSupport.enable()
                    this@DetailMapFragment.customPois.consumeCenterPoisFlag()
                    this@DetailMapFragment.updateDetail(item)
                }
            })
        return view
    }

    /**
     * Writes hitItem into the existing arguments bundle in place. A new bundle is created and
     * installed only when none exists yet. forceUpdate plays no part.
     */
    fun setArguments(hitItem: I?, forceUpdate: Boolean) {
        var wrapper: Bundle? = getArguments()
        val newArgs = wrapper == null
        if (wrapper == null) {
            wrapper = Bundle()
        }
        BundleHelper.putHitItemQuery<L, I, C>(wrapper, hitItem)
        if (newArgs) {
            setArguments(wrapper)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onBackPressed(): Boolean {
        Log.debug(TAG, "onBackPressed", StackString.thread, StackString.stack)
        return super.onBackPressed()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        oetbMap?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and passes the current oetbMap, which is still null on the first
        // resume.
        attachMap()
        oetbMap?.onResume()
    }

    fun attachMap() {
        val activity: FragmentActivity? = getActivity()
        if (activity != null) {
            Log.info(TAG, "attachMap")
            OetbMap.createOrUpdateInstance(
                activity,
                oetbMap,
                iwMap,
                tvCopyright,
                false,
                OetbMap.MapReadyListener({ map: OetbMap ->
                    oetbMap = map
                    if (oetbMap == null) {
                        return@MapReadyListener
                    }
                    // Centers on the current location first. The item marker is redrawn only if an
                    // item is already known, and the position marker is shown last.
                    val currentPosition: GeoLocationInfo = LocationService.getCurrentlyUsedLocation()
                    oetbMap?.setCenterWGS84(currentPosition.lat, currentPosition.lon)
                    if (item != null) {
                        refreshItemDisplay()
                    }
                    oetbMap?.showCurrentPosition(currentPosition.lat, currentPosition.lon)
                }))
        }
    }

    fun updateDetail(item: I?) {
        // Redraws only for a non-null item that is a different instance (compared by reference) or
        // whose coordinates differ from the map center. Arguments must already exist, because
        // args!! throws otherwise.
        if (item != null && (item !== this.item || mapHasNewLocation(item))) {
            val args: Bundle? = getArguments()
            BundleHelper.putHitItemQuery(args!!, item)
            this.item = item
            refreshItemDisplay()
        }
    }

    /**
     * Compares the map center with the item's coordinate strings as text, so any textual
     * difference counts as a move. Without an item or a map it returns false.
     */
    fun mapHasNewLocation(item: HitItemBase<*, *, *>?): Boolean {
        var latitudeIsSame = true
        var longitudeIsSame = true
        if (item != null && oetbMap != null) {
            val df: Format = DecimalFormat("#.########")
            // DecimalFormat follows the default locale, so a comma locale writes 52.520008 as
            // "52,520008". The replace turns that back into "52.520008" to match the item's
            // strings.
            val latitude: String = df.format(oetbMap?.getCenter()?.latitude).replace(",", ".")
            val da: Format = DecimalFormat("#.######")
            val longitude: String = da.format(oetbMap?.getCenter()?.longitude).replace(",", ".")
            // A missing item coordinate counts as unchanged, so an item with neither latitude nor
            // longitude gives false.
            val itemLatitudeIsSomething = item.getLatitude() != null
            val itemLongitudeIsSomething = item.getLongitude() != null
            if (itemLatitudeIsSomething) {
                latitudeIsSame = item.getLatitude() == latitude
            }
            if (itemLongitudeIsSomething) {
                longitudeIsSame = item.getLongitude() == longitude
            }
            return (!latitudeIsSame || !longitudeIsSame)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        oetbMap?.hidePoisAndRoute()
        Log.debug(TAG, "onDestroy", StackString.thread, StackString.stack)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.debug(TAG, "onDestroyView", StackString.thread, StackString.stack)
    }

    fun refreshItemDisplay() {
        val oetbMap = this.oetbMap
        if (oetbMap != null) {
            mapFavoritesSupport.unselect(customPois, oetbMap)
        }
        customPois.clearRegular(this.oetbMap)
        // The toolbar title is refreshed only on non-tablet devices while a context is attached.
        if (!DeviceInfo.isTablet(getContext()) && getContext() != null) {
            updateToolbarTitle()
        }
        val item = this.item
        if (item != null && item.hasLocation()) {
            customPois.requestCenterPois()
            customPois.clearRegular(null)
            // The marker coordinates are parsed from the item's latitude and longitude strings,
            // and the same topicPoi is passed for both marker images.
            val favorite: Boolean = mapFavoritesSupport.isFavorite(item, getActivity())
            // Favorites are shown with the favorites marker instead of the topic marker
            val topicPoi: String? = PoiHelper.getTopicPoi(if (favorite) "meine_favoriten" else item.topicId, true, true)
            customPois.addRegular(
                customPois.createOrReuseHighlightable(
                    item,
                    null,
                    StringFormatTool.getGeoCodeFromString(item.getLatitude()),
                    StringFormatTool.getGeoCodeFromString(item.getLongitude()),
                    topicPoi,
                    topicPoi
                ), true, true
            )
        }
        // Also runs when the item has no location, so old markers and routes are hidden without
        // new ones being drawn.
        redrawCustomPois()
    }

    fun redrawCustomPois() {
        val oetbMap = this.oetbMap
        val item = this.item
        if (oetbMap != null && item != null) {
            // Clears everything drawn before, so drawCompletely always starts from an empty map.
            oetbMap.hidePoisAndRoute()
            if (item.hasLocation()) {
                customPois.drawCompletely(oetbMap)
            }
        }
    }

    /**
     * A null info is ignored. oetbMap must already be set, because the !! throws before the map is
     * ready; the same holds for the overload below.
     */
    fun setCenter(info: GeoLocationInfo?) {
        if (info == null) {
            return
        }
        oetbMap!!.setCenterWGS84(info.lat, info.lon)
    }

    fun setCenter(lat: Double, lon: Double) {
        oetbMap!!.setCenterWGS84(lat, lon)
    }

    companion object {
        /**
         * Tag used for all log calls in this fragment.
         */
        val TAG: String = DetailMapFragment::class.java.getSimpleName()
        private val KEY_MAPTYPE = TAG + "_MAPTYPE"
    }
}
