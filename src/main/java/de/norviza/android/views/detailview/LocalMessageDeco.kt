/*
 * Builds the detail section for one local-message item inside a given container. It inflates the
 * message layout, appends it to the container, then fills it from the item. A logo is requested
 * through Glide at a size based on device type and screen width. Failures are logged to tracking
 * and early detection, and the logo is left transparent. Text fields, an optional link button and,
 * when present, linked directory details and a favourites control are added, and a spacer is
 * always appended last, so sections stack in the container in the order they are added.
 */
package de.norviza.android.views.detailview

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.GsonBuilder
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.fragments.DetailsFragment
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.GlideSupport
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.Utils
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.OetbButton
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.Offer
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails
import kotlin.math.roundToInt

object LocalMessageDeco {
    /**
     * Expects a non-null item, since it is dereferenced with !! before any field is read, and a
     * container whose context is a NorviZaActivity; detailsResult, listener and logInfoItem may be
     * null.
     */
    fun deco(item: LocalMessageItem?, detailsResult: Map<String, SubscriberDetails>?,
             area: ViewGroup, listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
             logInfoItem: Wipe.DetailTrackItem?) {
        val context = area.context
        // Inflate LocalMessage View from the layout
        val localMessageView = View.inflate(context, R.layout.layout_detail_local_message, null)
        // Added before every other section, so the message view sits above the directory details,
        // favourites control and spacer appended later in this method.
        area.addView(localMessageView)

        // Find the views inside the imported LocalMessage View
        val oetbButton = localMessageView.findViewWithTag<OetbButton>("aa_other_infos_custom_tag")
        // The context of area must be a NorviZaActivity, otherwise this cast throws
        // ClassCastException.
        val activity = context as NorviZaActivity
        val logo = localMessageView.findViewById<ImageView>(R.id.logo)
        // If Fast connection => image for higher additional info preferred.
        val imageInfoPreference = if (DeviceInfo.isConnectedFast(activity)) 75 else 50
        // Target logo width in pixels; the requested height is half of it, e.g. a 1080 px wide
        // phone screen asks for 1080 by 540.
        val advertLogoMaxWidPx: Int
        if (DeviceInfo.isTablet(activity)) { // For Tablet image width is limited by the main container
            advertLogoMaxWidPx = activity.resources.getDimension(R.dimen.tablet_main_container_width).roundToInt()
        } else { // Width is determined by screen width
            advertLogoMaxWidPx = DeviceInfo.getDisplaySize(activity)[0].let {
                // A negative width from the display query falls back to 800 px, giving an 800 by
                // 400 request.
                if (it<0) 800 else it
            }
        }
        // A null URL, or one that is empty after trimming, hides the logo instead of starting a
        // load.
        item!!.getImageBitmapUrl(advertLogoMaxWidPx, advertLogoMaxWidPx / 2, imageInfoPreference)?.let { logoUrl ->
            if (logoUrl.trim { it <= ' ' }.isNotEmpty()) {
                Glide.with(activity)
                        .load(Utils.addHTTPSSuffixToURL(logoUrl))
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent)
                        .listener(object : RequestListener<Drawable> {
                            // Returns false so Glide still shows the transparent error drawable;
                            // the cause is printed, sent to tracking and reported as a connection
                            // warning with the item serialised to JSON.
                            override fun onLoadFailed(e: GlideException?, model: Any?,
                                                      target: Target<Drawable>,
                                                      isFirstResource: Boolean): Boolean {
                                val cause = GlideSupport.glideExceptionToCauseOrSelf(e)
                                Log.debug("Glide", "failed:{}, {}", logoUrl, cause)
                                cause?.printStackTrace()
                                WipeBase.error(String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s", "Offer image", if (cause == null) "" else cause.message, logoUrl))
                                EarlyDetection.log(cause, Conspicuity.LevelEnum.WARNING,
                                        Conspicuity.ContextEnum.DETAILSEITE, Conspicuity.CategoryEnum.CONNECTION,
                                        EDDatasource.of(logoUrl, Conspicuity.InterfaceEnum.LOCAL_TOPS),
                                        "error loading LocalMessageItem image {}",
                                        Log.string { GsonBuilder().create().toJson(item) })
                                return false
                            }

                            // Returning false lets Glide put the drawable into the logo itself;
                            // this callback only makes the logo visible, posted to the UI thread.
                            override fun onResourceReady(drawable: Drawable?, model: Any?,
                                                         target: Target<Drawable>,
                                                         dataSource: DataSource,
                                                         isFirstResource: Boolean): Boolean {
                                activity.runOnUiThread { logo.visibility = View.VISIBLE }
                                return false
                            }
                        }).into(logo)
            } else {
                logo.visibility = View.GONE
            }
        } ?: run {
            logo.visibility = View.GONE
        }
        val companyName = localMessageView.findViewById<TextView>(R.id.company_name)
        companyName.text = item.name()
        val headline = localMessageView.findViewById<TextView>(R.id.headline)
        headline.text = item.headline()
        val body = localMessageView.findViewById<TextView>(R.id.body)
        body.text = item.body()
        val validTime = localMessageView.findViewById<TextView>(R.id.valid_time)
        validTime.text = item.getValidText(activity, true)
        // Directory details are appended below the message view; the map is passed as a mutable
        // copy, so the caller's map is not changed through it.
        if (item.recordAdvanced != null && area.context != null) {
            LinkToDirectoryDetailsDeco.deco(item.recordAdvanced!!,
                    detailsResult?.toMutableMap(),
                    area,
                    area.context as NorviZaActivity,
                    logInfoItem)
        }
        // The button is shown only when the item has a URL; its label is the transaction name, or
        // a default string when that is blank.
        if (StringFormatTool.hasText(item.url)) {
            val transactionName = item.transactionName
            if (StringFormatTool.hasText(transactionName)) {
                oetbButton.setText(transactionName)
            } else oetbButton.setText(activity.getString(R.string.details_subentries2_text))
            // Each click first records a tracking action, then opens the item's URL through
            // IntentTool with the item as data source.
            oetbButton.setOnClickListener {
                Wipe.detailAction("Push: Aktuelles Angebot URL-Klick", logInfoItem, "dsoffers")
                val url = item.url!!
                IntentTool.showWebsite(activity, url, Conspicuity.ContextEnum.DETAILSEITE, EDDatasource.from(item))
            }
        } else {
            oetbButton.visibility = View.GONE
        }
        // The favourites control is added only for items with a record id; the listener is cast
        // unchecked to the local-message fragment type the control expects.
        if (StringFormatTool.hasText(item.recordId)) {
            @Suppress("UNCHECKED_CAST")
            AddToFavDeco(activity, area, listener as DetailsFragment<LocalMessageHitList, LocalMessageItem, Offer>.FragmentDetailViewListener?, item).deco(item, logInfoItem)
        }

        // Inflating with the container as root attaches the spacer directly, after all sections
        // added above.
        View.inflate(context, R.layout.layout_detail_spacer, area)
    }
}
