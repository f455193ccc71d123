package de.norviza.android.map

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import com.google.android.gms.common.util.Strings
import com.google.common.base.Function
import de.norviza.android.R
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.velravik.android.api.Api
import de.velravik.android.api.IwMapView
import de.velravik.android.api.IwOnMapMotionStopListener
import de.velravik.android.api.IwOnMapSingleTapListener
import de.velravik.android.api.Mapviewer
import de.velravik.android.api.Navigation
import de.velravik.android.api.PoiCategory
import de.velravik.android.api.Position
import de.velravik.android.api.Projection
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.MapType
import de.cyrilin.app.androidlog.Log
import de.cyrilin.app.commons.tools.DeviceInfo
import de.cyrilin.app.commons.tools.KeyValueStorage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One instance can serve several map views in turn: createOrUpdateInstance swaps mapView and
 * mapviewer on it while the motion-stop listeners and lastGPSWaypoint stay on the object.
 */
class OetbMap {
    /**
     * Written only by createOrUpdateInstance in the companion, which can reach the private setter.
     */
    var mapView: IwMapView? = null
    private set

    /**
     * When non-null, hidePoisAndRoute uses it to hide the route it draws.
     */
    var navigation: Navigation? = null
    @JvmField
    var mapviewer: Mapviewer? = null
    var tvCopyright: TextView? = null
    /**
     * The current-position marker; hidePoisAndRoute shows it again after clearing all waypoints,
     * and showCurrentPosition replaces it.
     */
    var lastGPSWaypoint: Waypoint? = null

    interface PoiClickListener {
        fun clicked(highlightable: CustomPoisAggregator.Highlightable?)
    }

    fun hasMapViewer(): Boolean {
        return mapviewer != null
    }

    private val poiSearcher = PoiSearcher()
    /**
     * Time in milliseconds of the last tap that passed the debounce.
     */
    private var lastclick: Long = 0
    private var poiClickedListener: PoiSearcher.IPoiSearchFinished? = null
    /**
     * Set by the tap listener and read and cleared by the motion-stop forwarding in
     * createOrUpdateInstance.
     */
    private var poiClicked = false
    /**
     * Nothing is searched until setPoiClickedListener has supplied a listener; results go to that
     * listener through poiSearcher.
     */
    private val iwOnMapSingleTapListener = IwOnMapSingleTapListener { x, y ->
        if (poiClickedListener == null) return@IwOnMapSingleTapListener
        val now = System.currentTimeMillis()
        // ignore taps that follow the previous one too closely
        if (now - lastclick < 500) return@IwOnMapSingleTapListener
        // Only accepted taps move the window, so a tap 400 ms after an accepted one is dropped
        // without extending it.
        lastclick = now
        // Set even when mapviewer turns out to be null below, so the next motion stop is still
        // swallowed.
        poiClicked = true
        val mapviewer = mapviewer
        if (mapviewer != null) {
            val tapPos = Position(x.toDouble(), y.toDouble())
            val geoCoord = mapviewer.getGeoCoordFromFrameCoord(tapPos)
            // The radius is 100 dp in pixels times the ground resolution; e.g. 300 px on a 3x
            // screen at ground resolution 2.0 gives 600.
            val searchradius = (mapviewer.groundResolution * DeviceInfo.dpToPx(100)).toInt()
            // The search is limited to the subcategories of the currently visible top category.
            val poiCatList = getVisiblePoiCategoriesList(mapviewer)
            poiSearcher.doPoiSearch(geoCoord, poiCatList, searchradius, poiClickedListener)
        }
    }

    fun setPoiClickedListener(poiClickedListener: PoiSearcher.IPoiSearchFinished?) {
        this.poiClickedListener = poiClickedListener
    }

    /**
     * Posts to the UI thread only when the map view's context is an Activity; otherwise the label
     * is left as it is. With no mapviewer or map content the label is set to an empty string.
     */
    fun updateCopyrightLabel() {
        val context = mapView?.context
        if (context is Activity) {
            context.runOnUiThread {
                tvCopyright?.let { tvCopyright ->
                    val newText = mapviewer?.mapContent?.formattedCopyRight ?: ""
                    tvCopyright.text = newText
                }
            }
        }
    }

    /**
     * onPause and onResume form a pair; wrapUp brackets its work with them when an existing view
     * is reused.
     */
    fun onPause() {
        Log.debug(TAG, "onPause() {}", mapviewer)
        mapView?.pauseRendering()
        Api.setPowerSavingMode(0, true)
    }

    fun onResume() {
        Log.debug(TAG, "onResume() {}", mapviewer)
        mapView?.resumeRendering()
        Api.setPowerSavingMode(0, false)
    }

    /**
     * Returns false both when the API reports an error and when there is no mapviewer, which is
     * mapped to GENERAL_ERROR.
     */
    fun setCenterWGS84(lat: Double, lon: Double): Boolean {
        val err = mapviewer?.setCenterPoint(getPosition(lat, lon)) ?: ApiError.GENERAL_ERROR
        Log.debug(TAG, "setCenterWGS84(): {}, {}", mapviewer, err)
        return (err == ApiError.OK)
    }

    fun showCurrentPosition(lat: Double, lon: Double) {
        Log.debug(TAG, "showCurrentPosWithWayPoint()")
        // Removes the previous marker first so only one position marker is shown; if no location
        // POI can be built, the old marker stays hidden and lastGPSWaypoint keeps pointing at it.
        removeCurrentPositionWayPoint()
        val locationPoi = PoiHelper.getLocationPoi(GeoLocationInfo(lat, lon, ""))
        if (locationPoi != null) {
            showWaypoint(locationPoi)
            lastGPSWaypoint = locationPoi
        }
    }

    fun setViewingDistance(viewingDistance: Double, useAnimation: Boolean) {
        if (mapviewer != null) {
            Log.debug(TAG, "setViewingDistance(): {}, mv:{}", viewingDistance, mapviewer)
            mapviewer?.setViewingDistance(viewingDistance, useAnimation)
        } else {
            Log.debug(TAG, "setViewingDistance(): {}, mv: null", viewingDistance)
        }
    }

    /**
     * Only hides the marker; the lastGPSWaypoint reference is kept.
     */
    fun removeCurrentPositionWayPoint() {
        Log.debug(TAG, "removeCurrentPositionWayPoint():{}", lastGPSWaypoint)
        if (lastGPSWaypoint != null) hideWaypoint(lastGPSWaypoint)
    }

    /**
     * Maps the item to a waypoint with the given function and hands it to the single-waypoint
     * overload, so that overload's checks apply; a null function makes this a no-op.
     */
    fun showWaypoint(
        thing: CustomPoisAggregator.Highlightable?,
        hitItemPointMapFun: Function<CustomPoisAggregator.Highlightable?, Waypoint?>?
    ) {
        if (hitItemPointMapFun == null) {
            return
        }
        val waypoint = hitItemPointMapFun.apply(thing)
        showWaypoint(waypoint)
    }

    fun showWaypoint(waypoint: Waypoint?) {
        // A waypoint is drawn only with a mapviewer present and a non-blank poiIcon; exceptions
        // from the API are printed, not rethrown.
        if (mapviewer != null && waypoint != null && !Strings.isEmptyOrWhitespace(waypoint.poiIcon)) {
            try {
                mapviewer?.showWaypoint(waypoint, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun hideWaypoint(waypoint: Waypoint?) {
        Log.debug(TAG, "hideWaypoint() {} {}", waypoint?.poiIcon, waypoint?.position)
        mapviewer?.showWaypoint(waypoint, false)
    }

    /**
     * Clears every waypoint, restores the position marker, and stops following route crossings in
     * both branches; the route itself is hidden only when navigation is set.
     */
    fun hidePoisAndRoute() {
        Log.debug(TAG, "hidePoisAndRoute():{}", mapviewer)

        val mapviewer = mapviewer
        if (mapviewer != null) {
            // destroy waypoints
            mapviewer.hideAllWaypoints()

            // show user waypoint
            if (lastGPSWaypoint != null) {
                showWaypoint(lastGPSWaypoint)
            }
            if (navigation != null) {
                Navigation.stopFollowRouteCrossings()

                // hide route
                mapviewer.showRoute(navigation, false, -1, -1)
            } else {
                Navigation.stopFollowRouteCrossings()
            }
        }
    }

    /**
     * A null context returns before the map is touched. Otherwise the map is cleared, one
     * center-aligned topic waypoint named after this class is drawn, and the view jumps without
     * animation to that point at viewing distance 500.
     */
    fun showHitItem(context: Context?, lat: Double, lon: Double, topicid: String, animate: Boolean) {
        Log.debug(TAG, "showHitItem():{}", context)
        if (context == null) return
        hidePoisAndRoute()
        val waypoint = Waypoint()
        waypoint.setUserAttribute("iconAlignment", "Center")
        waypoint.name = OetbMap::class.java.name
        waypoint.position = getPosition(lat, lon)
        waypoint.poiIcon = PoiHelper.getTopicPoi(topicid, animate, true)

        showWaypoint(waypoint)
        setCenterWGS84(lat, lon)
        setViewingDistance(500.0, false)
    }

    /**
     * Needs mapView to be set already; createOrUpdateInstance calls this right after assigning it.
     */
    fun initializePoiClickListener() {
        Log.debug(TAG, "initializePoiClickListener()")
        mapView?.setOnMapSingleTapListener(iwOnMapSingleTapListener)
    }

    /**
     * Returns a fresh list copied from the subcategories of the visible top category, so callers
     * may change it freely.
     */
    fun getVisiblePoiCategoriesList(mp: Mapviewer?): List<PoiCategory> {
        Log.debug(TAG, "getVisiblePoiCategoriesList()")
        val poiCatList: MutableList<PoiCategory> = ArrayList()
        val visibleTopCat = PoiCategory.getCurrentlyVisibleCategory(mp)
        for (cat in visibleTopCat.subCategories) {
            poiCatList.add(cat)
        }
        return poiCatList
    }

    /**
     * Fits the POI bounding box into view: the required viewing distance is taken from the API and
     * scaled by 1.5. Zooming out always happens; zooming in happens only when it shrinks the
     * distance by at least 5000. For example, with a current distance of 20000 and a required
     * 10000, the target is 15000, the difference is exactly 5000 and the map zooms in; with a
     * current 18000 the difference is 3000 and the zoom stays.
     */
    fun centerMutliplePois(pois: HitArea?) {
        Log.debug(TAG,"centerMutliplePois() mv:{}, pois:{}{}", mapviewer, pois)
        val mv = mapviewer
        if (pois == null || mv == null) {
            return
        }
        val topLeft = getPosition(pois.minLat, pois.minLon)
        val bottomRight = getPosition(pois.maxLat, pois.maxLon)
        val viewingDistance = mv.getViewingDistanceForRegion(
            topLeft,
            bottomRight
        )
        val newViewingDistance =
            viewingDistance * 1.5 // leave a margin around the region
        if (newViewingDistance < mv.viewingDistance) {
            // we would zoom in
            if (mv.viewingDistance - newViewingDistance < 5000) {
                Log.debug(TAG, "zoomed out wide enough, don't zoom in")
            } else {
                Log.debug(
                    TAG,
                    "centerMutliplePois() zooming in from {} to {}",
                    viewingDistance,
                    newViewingDistance
                )
                setViewingDistance(newViewingDistance, true)
            }
        } else { // we would zoom out
            Log.debug(
                TAG,
                "centerMutliplePois() zooming in from {} to {}",
                viewingDistance,
                newViewingDistance
            )
            setViewingDistance(newViewingDistance, true)
        }
        // Midpoint of the box in internal coordinates, e.g. x values 100 and 300 give 200.
        val centerOfRect = Position(
            topLeft.xCoord + (bottomRight.xCoord - topLeft.xCoord) / 2,
            topLeft.yCoord + (bottomRight.yCoord - topLeft.yCoord) / 2
        )
        // Converted to WGS84 because isFarFromCenterWgs84 compares in that system; the map
        // recenters only when this check says the box is far away.
        val currCenter = Projection.internalCoordinatesToWGS84(mv.centerPoint)
        if (pois.isFarFromCenterWgs84(currCenter)) {
            Log.debug(TAG, "centerMutliplePois() setCenterPoint: {}", centerOfRect)
            mv.setCenterPoint(centerOfRect)
        }
    }

    /**
     * Returns the center in WGS84. When the reported center is 0,0, or when reading or converting
     * it throws a RuntimeException, the location from LocationService is used instead.
     */
    fun getCenter(): Position {
        val center = mapviewer?.centerPoint
        var currCenter: Position
        try {
            if (center != null && center.latitude == 0.0 && center.longitude == 0.0) {
                // disregard it
                val location = LocationService.getCurrentlyUsedLocation()
                currCenter = Position.createWGS84Position(location.lat, location.lon)
            } else {
                currCenter = Projection.internalCoordinatesToWGS84(center)
            }
            Log.debug(TAG, "getCenter(): {} -> {}", center, currCenter)
        } catch (ex: RuntimeException) {
            Log.error(TAG, "could not get center, api not initialized?")
            ex.printStackTrace()
            val location = LocationService.getCurrentlyUsedLocation()
            currCenter = Position.createWGS84Position(location.lat, location.lon)
            Log.debug(TAG, "getCenter(): {} DEF: {}", center, currCenter)
        }
        return currCenter
    }

    /**
     * Half the viewing distance, truncated to Int; e.g. 1500.0 gives 750. Throws if mapviewer is
     * null.
     */
    val visibleRadius: Int
        get() {
            val radius = (mapviewer!!.viewingDistance / 2.0).toInt()
            Log.debug(TAG, "getVisibleRadius(): {}, mv:{}", radius, mapviewer)
            return radius
        }

    /**
     * Created lazily as a CopyOnWriteArrayList, so listeners may be added or removed while the
     * forwarding loop iterates.
     */
    private var listOnMapMotionStopListeners: MutableList<IwOnMapMotionStopListener>? = null

    /**
     * Adding a listener that is already registered has no effect.
     */
    fun addOnMapMotionStopListener(listener: IwOnMapMotionStopListener) {
        var listOnMapMotionStopListeners = listOnMapMotionStopListeners
        if (listOnMapMotionStopListeners == null) {
            listOnMapMotionStopListeners = CopyOnWriteArrayList()
            this.listOnMapMotionStopListeners = listOnMapMotionStopListeners
        }
        if (listOnMapMotionStopListeners != null && !listOnMapMotionStopListeners.contains(listener)) {
            listOnMapMotionStopListeners.add(listener)
        }
    }

    fun removeOnMapMotionStopListener(listener: IwOnMapMotionStopListener) {
        listOnMapMotionStopListeners?.remove(listener)
    }

    /**
     * Empties the list but keeps it allocated, and returns this so calls can be chained.
     */
    fun clearOnMapMotionStopListeners(): OetbMap {
        listOnMapMotionStopListeners?.clear()
        return this
    }




    /**
     * Returns the visible area as [N, W, S, E], each edge taken as a max or min over two frame
     * corners. Returns null while the view has no size yet, and throws if mapView or mapviewer is
     * null.
     */
    val currentBounds: DoubleArray?
        get() {
            val mapview = mapView
            val height = mapview!!.height
            val width = mapview.width
            if (height <= 0 || width <= 0) {
                return null
            }
            val ret = DoubleArray(4)
            val mapviewer = mapviewer
            val LEFT_BOTTOM = mapviewer!!.getGeoCoordFromFrameCoord(Position(0.0, 0.0))
            val RIGHT_BOTTOM = mapviewer.getGeoCoordFromFrameCoord(Position(width.toDouble(), 0.0))
            val LEFT_TOP = mapviewer.getGeoCoordFromFrameCoord(Position(0.0, height.toDouble()))
            val RIGHT_TOP =
                mapviewer.getGeoCoordFromFrameCoord(Position(width.toDouble(), height.toDouble()))
            ret[0] = Math.max(LEFT_BOTTOM.latitude, RIGHT_BOTTOM.latitude) // N
            ret[1] = Math.min(LEFT_BOTTOM.longitude, LEFT_TOP.longitude) // W
            ret[2] = Math.min(LEFT_TOP.latitude, RIGHT_TOP.latitude) // S
            ret[3] = Math.max(RIGHT_BOTTOM.longitude, RIGHT_TOP.longitude) // E
            return ret
        }

    /**
     * Called once per createOrUpdateInstance call that gets past the null-view check, from wrapUp;
     * a lambda can be passed because this is a fun interface.
     */
    fun interface MapReadyListener {
        fun accept(map: OetbMap)
    }

    companion object {
        @JvmField
        val TAG = OetbMap::class.java.simpleName

        /**
         * The stored preference defaults to true, which selects VECTOR; false selects ROAD. Any
         * exception while applying it is logged and swallowed.
         */
        fun applyStoredMapType(context: Context, mapView: IwMapView?) {
            if (mapView == null) return
            try {
                val mapviewerConfigBase = mapView.mapviewerConfig
                val mapTypeVec =
                    KeyValueStorage.getBoolean(context.getString(R.string.pref_mapview_key), context, true)
                var type = MapType.VECTOR
                if (!mapTypeVec) {
                    type = MapType.ROAD
                }
                Log.debug(TAG, "applyStoredMapType(): selected {}", type)
                mapviewerConfigBase.mapType = type
                mapviewerConfigBase.applyConfiguration(mapView.mapviewer, mapView.iwId)
            } catch (e: Exception) {
                Log.error(TAG, "crash on setMaptype")
            }
        }

        /**
         * Converts a WGS84 coordinate to internal map coordinates.
         */
        fun getPosition(lat: Double, lon: Double): Position {
            // order is lon - lat
            return Projection.WGS84ToInternalCoordinates(Position(lon, lat))
        }

        fun createOrUpdateInstance(
            context: Activity,
            oetbMap: OetbMap?,
            iwmapView: IwMapView?,
            copyrightTextView: TextView?,
            reuseExisting: Boolean,
            mapReadyListener: MapReadyListener
        ) {
            if (iwmapView == null) {
                return
            }
            if (reuseExisting) iwmapView.visibility = View.INVISIBLE
            val result = oetbMap ?: OetbMap()
            Log.debug(TAG, "setIwMapView()")
            // Captured before the view is replaced, so the check below can tell whether the same
            // view is being bound again.
            val oldMapView = result.mapView
            result.mapView = iwmapView
            result.initializePoiClickListener()
            result.tvCopyright = copyrightTextView

            // forward map motion stops to the registered listeners
            result.mapView!!.setOnMapMotionStopListener {
                context.runOnUiThread {
                    // The poiClicked flag is only read and cleared when at least one listener is
                    // registered.
                    if ((result.listOnMapMotionStopListeners?.size ?: 0) > 0) {
                        // skip the motion stop that follows a poi tap
                        if (result.poiClicked) {
                            result.poiClicked = false
                        } else {
                            for (listener in result.listOnMapMotionStopListeners!!) {
                                listener.onMapMotionStop()
                            }
                        }
                    }
                }
            }
            val wrapUp = Consumer { mapviewer: Mapviewer? ->
                result.mapviewer = mapviewer
                if (mapviewer == null) {
                    mapReadyListener.accept(result)
                    return@Consumer
                }
                // deactivate rendering
                if (reuseExisting) result.onPause()


                // signal map view ready for use
                mapReadyListener.accept(result)

                // apply map type
                applyStoredMapType(context, iwmapView)


                // update copyright notice
                result.updateCopyrightLabel()

                // reactivate rendering
                if (reuseExisting) {
                    iwmapView.visibility = View.VISIBLE
                    result.onResume()
                }
            }

            // The existing mapviewer is reused only for the same view object on the same passed-in
            // instance; wrapUp is still posted to the UI thread so both paths finish there.
            if (oldMapView === iwmapView && oetbMap == result && result.mapviewer != null) {
                // the map view and its mapviewer are unchanged, no need to set the ready listener
                context.runOnUiThread { wrapUp.accept(result.mapviewer) }
            } else {
                // On a new view or mapviewer, the ready callback stops route-crossing following,
                // turns on route guidance and applies the map type before handing off to wrapUp,
                // which applies the map type again.
                iwmapView.setOnMapviewerReadyListener {
                    val mapviewer = iwmapView.mapviewer
                    Navigation.stopFollowRouteCrossings()

                    mapviewer?.setRouteGuidanceMode(true)
                    applyStoredMapType(context, iwmapView)

                    context.runOnUiThread { wrapUp.accept(mapviewer) }
                }
            }
        }
    }
}
