/*
 * Fills a horizontal scroll gallery with teaser images from a location-based teaser request and,
 * when requested, keeps a small map of the current location in its own slot. updateGallery sizes
 * the gallery and adds the map item first. It then starts a SelfStartingTeaserListener whose
 * result replaces every non-map item with image layouts loaded through Glide, and it installs
 * click and shown listeners that map gallery indices back to the teasers list. The teaserListener
 * field holds at most one pending request: starting a new one, or calling onActivityPause, cancels
 * the previous one. Clicks go through handleAction, which dispatches on the action type or URI
 * prefix to an offer detail, the dialer, mail, an in-app search or a browser.
 */
package de.norviza.android.localtops

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.GsonBuilder
import com.squareup.okhttp.Call

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.OetbMap
import de.norviza.android.searchtools.ParsedSearch
import de.norviza.android.tools.AppLinks
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.GlideSupport
import de.norviza.android.tools.ToastTool
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.HorizontalScrollGallery
import de.velravik.android.api.IwMapView
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.ApiException
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.GetOffer
import de.cyrilin.localtops.client.model.GetTeaser
import de.cyrilin.localtops.client.model.Offer
import de.cyrilin.localtops.client.model.Teaser
import de.cyrilin.localtops.client.model.TeaserActionEnum
import de.cyrilin.localtops.tools.LtCall

/**
 * showSmallMap reserves a gallery slot for the map. width is the available width in pixels, from
 * which the gallery and image sizes are derived.
 */
class TeaserHelper(val showSmallMap: Boolean, val width: Int) {
    private var oetbMap: OetbMap? = null
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Gallery index of the map item, or -1 when no map was added, in which case the removal loop
     * removes every existing item.
     */
    private var idxMap = -1
    /**
     * Last non-null teaser result with null entries dropped; the click and shown listeners index
     * into it, so it is replaced only when a result with data arrives.
     */
    private var teasers: MutableList<Teaser> = mutableListOf()
    private val gap = DeviceInfo.dpToPx(3)
    /**
     * The gallery is one gap narrower than the given width.
     */
    private val galleryWidth = width - gap
    private var teaserListener: SelfStartingTeaserListener? = null
    /**
     * Drawables delivered by Glide; emptied whenever the gallery list is cleared.
     */
    private val bitmaps: MutableList<BitmapDrawable> = mutableListOf()
    /**
     * Set before the map is created so the map-ready callback can center on it.
     */
    private var currentLoc: GeoLocationInfo? = null

    /**
     * Pauses the map and cancels the pending teaser request, so its result no longer reaches the
     * gallery.
     */
    fun onActivityPause() {
        oetbMap?.onPause()
        teaserListener?.cancel()
    }

    @Synchronized
    fun updateGallery(context: NorviZaActivity?, info: GeoLocationInfo?, gallery: HorizontalScrollGallery, teaserLoadedListener: SimpleListener<Boolean>?) {
        if (context == null) return
        // sepWith shrinks each image below the full width and is also the spacing used after the
        // last teaser.
        val sepWith = DeviceInfo.dpToPx(context.resources.getDimension(R.dimen.gallery_width_diff).toInt())
        imageWidth = width - sepWith
        // Images use a 2:1 ratio, e.g. width 1080 and sepWith 80 give 1000 x 500.
        imageHeight = imageWidth / 2
        gallery.stopScrolling(true)
        gallery.setBackgroundColor(context.resources.getColor(R.color.oe_blue))
        gallery.visibility = View.VISIBLE
        gallery.getLayoutParams().width = galleryWidth
        gallery.getLayoutParams().height = imageHeight
        if (showSmallMap) {
            // The map falls back to the service's current location when no location is passed.
            currentLoc = info ?: LocationService.getCurrentlyUsedLocation()
            val mapLayout = View.inflate(context, R.layout.view_gallery_item_map, null) as RelativeLayout
            // The list is emptied before the map is added, so the map gets the index returned by
            // addToList.
            gallery.clearList()
            clearBitmaps()
            idxMap = gallery.addToList(mapLayout, imageWidth, gap)
            val mapView = mapLayout.findViewById<IwMapView>(R.id.iw_map_view1)
            val copyrightView = mapLayout.findViewById<TextView>(R.id.copyright_text1)
            // The ready callback may run later; it reads currentLoc rather than a captured
            // parameter.
            OetbMap.createOrUpdateInstance(context, null, mapView, copyrightView, false, object : OetbMap.MapReadyListener {
                override fun accept(t: OetbMap) {
                    Log.info(TAG, "onMapviewerReady", t)
                    oetbMap = t
                    oetbMap?.let {
                        it.setCenterWGS84(currentLoc!!.lat, currentLoc!!.lon)
                        it.hidePoisAndRoute()
                        it.showCurrentPosition(currentLoc!!.lat, currentLoc!!.lon)
                        it.setViewingDistance(5000.0, true)
                    }
                }
            })
        }
        // Cancels any earlier request so its late result can't overwrite the gallery built by this
        // call.
        teaserListener?.cancel()
        // The listener registers itself and starts the request on construction
        object : SelfStartingTeaserListener() {
            // Runs only if this listener was not cancelled before the response arrived.
            override fun onUncancelledFinish(result: GetTeaser?, httpStatus: Int, exception: ApiException?) {
                WipeHelper.handleLocalTopsErrorTracking(exception, httpStatus, "teasersStartseiteLocationLatLonGetAsync", "_")
                Log.debug(TAG, "Teaser search finished")
                // On a missing result the existing gallery content stays and the caller is told
                // false.
                if (result == null || result.getData() == null) {
                    teaserLoadedListener?.onReturnData(false)
                    return
                }
                // Without a map, old items are cleared only now, so previous teasers stay visible
                // until new data arrive.
                if (!showSmallMap) {
                    gallery.clearList()
                    clearBitmaps()
                }
                teasers.clear()
                teasers.addAll(result.data!!.filterNotNull())
                Log.debug(TAG, "Teasers found: {}", teasers.size)
                // With a map the gallery stays visible even when no teasers came back.
                if (teasers.size != 0 || showSmallMap) {
                    // Walks backwards so removals don't shift indices still to be visited; e.g.
                    // count 4 with idxMap 0 removes 3, 2, then 1.
                    for (i in gallery.count() - 1 downTo 0) {
                        if (i != idxMap) {
                            gallery.removeItem(i)
                        }
                    }
                    for (i in teasers.indices) {
                        val teaser = teasers[i]
                        val imageLayout = View.inflate(context, R.layout.view_gallery_item, null) as RelativeLayout
                        val imageView = imageLayout.findViewById<ImageView>(R.id.logo)
                        // The last teaser gets the wider sepWith spacing; all others get the small
                        // gap.
                        if (i == teasers.size - 1) {
                            gallery.addToList(imageLayout, imageWidth, sepWith)
                        } else {
                            gallery.addToList(imageLayout, imageWidth, gap)
                        }
                        // Image quality passed to the URL builder is lowered on slower
                        // connections.
                        val quality = if (DeviceInfo.isConnectedFast(context)) 75 else 50
                        val teaserImageURL = LocalTopsClient.getStartPageTeaserImageUrl(teaser.content, imageWidth, imageHeight, quality, true, null).trim()
                        // Loads only URLs containing "http" and only while the activity is alive;
                        // Glide is bound to the application context.
                        if (teaserImageURL.contains("http") && !context.isDestroyed) {
                            Glide.with(context.applicationContext)
                                .load(teaserImageURL)
                                .fitCenter()
                                .placeholder(R.drawable.transparent)
                                .error(R.drawable.transparent)
                                .listener(object : RequestListener<Drawable> {
                                    // Logs the failure to tracking and to early detection with the
                                    // teaser as JSON; returning false lets Glide show the error
                                    // drawable.
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                                        Log.debug("Glide", "failed:{}, {}", teaserImageURL, e)
                                        e!!.printStackTrace()
                                        val logMessage = String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s", "Offer image", e.message, teaserImageURL)
                                        WipeBase.error(logMessage)
                                        EarlyDetection.log(
                                            GlideSupport.glideExceptionToCauseOrSelf(e),
                                            Conspicuity.LevelEnum.WARNING,
                                            Conspicuity.ContextEnum.STARTSEITE,
                                            Conspicuity.CategoryEnum.CONNECTION,
                                            EDDatasource.of(teaserImageURL, Conspicuity.InterfaceEnum.LOCAL_TOPS),
                                            "error loading teaser image {}", Log.string { GsonBuilder().create().toJson(teaser) },
                                        )
                                        return false
                                    }

                                    // Returning false lets Glide put the drawable into the
                                    // ImageView as usual.
                                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                        bitmaps.add(resource as BitmapDrawable)
                                        return false
                                    }
                                })
                                .into(imageView)  // Start loading the image
                        }
                    }  // end teasers
                    Log.info(TAG, "teasers added to gallery")
                    gallery.updateCircles()
                    teaserLoadedListener?.onReturnData(true)
                } else {
                    // Reached only with no teasers and no map; teaserLoadedListener is not called
                    // here.
                    gallery.visibility = View.GONE
                }
            }
        }
        // With the map, index 0 opens location discovery and index n opens teasers[n - 1]; e.g.
        // index 3 opens teasers[2] if there are at least three teasers.
        gallery.setOnItemClickListener { index ->
            if (showSmallMap) {
                if (index == 0) {
                    ActivityHelper.startLocationDiscoverActivity(context)
                    WipeBase.action("Teaser Karte Click")
                } else if (teasers.size > index - 1) {
                    handleTeaserClick(index - 1, context)
                }
            } else {
                handleTeaserClick(index, context)
            }
        }
        gallery.setOnItemShownListener { i ->
            Log.info(TAG, "Teaser shown: {}", i)
            if (teasers.isEmpty()) return@setOnItemShownListener
            // Tablets use the shown index directly; otherwise index 0 is taken to be the map and
            // the index is shifted by one.
            val idx = if (DeviceInfo.isTablet(context)) i else i - 1 // if not tablet, map Teaser has index 0
            if (i == 0 && showSmallMap) {
                WipeBase.setCustomPageAttribute("Ort entdecken", "Teaser_KARTE_view")
            } else {
                // An index past the end falls back to the first teaser; e.g. with 3 teasers, idx 3
                // becomes 0.
                val position = if (teasers.size > idx) idx else 0
                handleTeaserView(teasers[position], position)
            }
        }
    }

    /**
     * Sets the page attribute only when viewTracking has text, and records an item view only when
     * both book and dad are present.
     */
    fun handleTeaserView(teaser: Teaser, position: Int) {
        if (StringFormatTool.hasText(teaser.viewTracking)) {
            WipeBase.setCustomPageAttribute("Ort entdecken", teaser.viewTracking!!)
        }
        if (teaser.book != null && teaser.dad != null) {
            Wipe.trackItemView(Wipe.DetailTrackItem.createFromTeaser(teaser, position), "RegioMegabannerStartseite")
        }
    }

    /**
     * Tracking is sent before the action runs; teasers with book and dad get detail tracking,
     * others get a plain action event.
     */
    fun handleTeaserClick(index: Int, context: NorviZaActivity) {
        val teaser = teasers[index]
        var trackingString = teaser.actionTracking
        var detailTrackItem: Wipe.DetailTrackItem? = null
        if (StringFormatTool.hasText(trackingString)) {
            if (teaser.book != null && teaser.dad != null) {
                detailTrackItem = Wipe.DetailTrackItem.createFromTeaser(teaser, index)
                Wipe.detailAction(trackingString, detailTrackItem, "RegioMegabannerStartseite")
            } else {
                WipeBase.action(trackingString)
            }
        }
        // A missing name is passed on as an empty string.
        handleAction(teaser.actionType, teaser.action, teaser.name ?: "", context)
    }

    /**
     * Constructing an instance starts the teaser request and makes it the helper's current
     * listener; being inner gives it access to teaserListener.
     */
    abstract inner class SelfStartingTeaserListener : LtCall.OnAnyHandler<GetTeaser> {
        private var teaserRequest: Call? = null
        private var canceled = false

        init {
            val loc = LocationService.getCurrentlyUsedLocation()
            // Replaces any listener that is still pending, so only one request is live at a time.
            teaserListener?.cancel()
            teaserListener = this
            // The request uses the service's current location, not the location passed to
            // updateGallery.
            teaserRequest = LocalTopsClient.listTeasersGetCall(loc.lat, loc.lon, LtCall.inAnyCaseNullable(this))
        }

        /**
         * Sets the flag first, so a response already under way is dropped in inAnyCase. The shared
         * field is cleared only if it still points here, so a newer listener stays registered.
         */
        fun cancel() {
            canceled = true
            teaserRequest?.cancel()
            teaserRequest = null
            if (teaserListener === this) {
                teaserListener = null
            }
        }

        /**
         * Called for both success and failure; after handling, this listener stops being the
         * current one.
         */
        override fun inAnyCase(outcome: LtCall.Outcome.Any<GetTeaser>) {
            if (canceled) return
            onUncancelledFinish(outcome.model, outcome.httpStatus, outcome.exception)
            if (teaserListener === this) {
                teaserListener = null
            }
        }

        abstract fun onUncancelledFinish(result: GetTeaser?, httpStatus: Int, exception: ApiException?)
    }

    fun clearBitmaps() {
        if (bitmaps != null) {
            bitmaps.clear()
        }
    }

    companion object {
        val TAG: String = TeaserHelper::class.java.simpleName

        /**
         * ANGEBOT treats action as an offer id. Other actions are dispatched by prefix, and
         * unknown prefixes do nothing. Offer, norviza: and web actions need a connection and show
         * a toast without one; tel: and mailto: do not.
         */
        fun handleAction(actionType: TeaserActionEnum?, action: String?, name: String?, context: NorviZaActivity) {
            val isConnected = DeviceInfo.isInternetConnected(context)
            if (actionType === TeaserActionEnum.ANGEBOT) {
                if (isConnected) {
                    handleTeaserLocalMessage(action, context)
                } else {
                    ToastTool.showToast(R.string.msg_no_internet_title, false, context)
                }
                return
            }
            if (StringFormatTool.hasText(action)) {
                if (action!!.startsWith("tel:")) {
                    // Drops the four characters of "tel:" to get the number.
                    val number = action.substring(4)
                    AppLinks.dial(number, context, true)
                } else if (action.startsWith("mailto:")) {
                    val mail = action.substring("mailto:".length)
                    AppLinks.send("E-Mail", "", "", mail, true, context)
                } else if (action.startsWith("norviza:")) {
                    if (isConnected) {
                        handleTeaserSearch(action, context)
                    } else {
                        ToastTool.showToast(R.string.msg_no_internet_title, false, context)
                    }
                } else if (action.startsWith("https:") || action.startsWith("http:")) {
                    if (isConnected) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action)))
                    } else {
                        ToastTool.showToast(R.string.msg_no_internet_title, false, context)
                    }
                }
            }
        }

        fun handleTeaserLocalMessage(id: String?, context: NorviZaActivity) {
            // Only all-digit ids are accepted, e.g. "12345" loads offer 12345, while "12a" or an
            // empty id shows the support error toast.
            if (!id.isNullOrEmpty() && TextUtils.isDigitsOnly(id)) {
                val loc = LocationService.getCurrentlyUsedLocation()
                val offerId = id.toInt()
                // The coordinates pass through Float, so they reach the request at float
                // precision.
                LocalTopsClient.getOffer(
                    loc.lat.toFloat().toDouble(),
                    loc.lon.toFloat().toDouble(),
                    offerId,
                    LtCall.ifSuccessNullable<GetOffer> { info ->
                        val offer: Offer? = info.model?.data
                        if (offer != null) {
                            // Wraps the single offer in a hit list and opens its detail view at
                            // position 0; a success without an offer does nothing.
                            val result = LocalMessageHitList(offer, Query.QueryLt<Void, LocalMessageHitList>(QueryClientInfo.empty))
                            ActivityHelper.startDetailActivity(context, BundleHelper.getDetailBundle(result, 0, null))
                        }
                    }.ifFailure { info ->
                        WipeHelper.handleLocalTopsErrorTracking(info.exception, info.httpStatus, "offersDirectoryIdGetAsync",
                            "[{} {}], {}", loc.lat, loc.lon, id)
                    }
                )
            } else {
                ToastTool.showToast(context.getString(R.string.support_error), context)
            }
        }

        /**
         * Returns silently without text or context; otherwise the whole action string, prefix
         * included, goes to ParsedSearch.
         */
        fun handleTeaserSearch(action: String?, context: NorviZaActivity?) {
            if (!StringFormatTool.hasText(action) || context == null) return
            val parsedSearch = ParsedSearch()
            parsedSearch.parsedSearch(action, context)
        }
    }
}
