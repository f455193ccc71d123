/*
 * Builds one compact local-message row by inflating a layout into itself and filling a logo,
 * headline, body and validity text from a LocalMessageItem. The logo is requested at a size and
 * quality chosen from device width and connection speed, then loaded asynchronously by Glide. A
 * failed load is written to the debug log, WipeBase and EarlyDetection, while the view itself
 * falls back to a transparent drawable.
 */
package de.norviza.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.GsonBuilder

import de.norviza.android.R
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.GlideSupport
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity

import kotlin.math.roundToInt

class LocalMessageCompactItemView : LinearLayout {
    /**
     * Bare constructor; the item constructor delegates here, then inflates and fills the content.
     */
    constructor(context: Context?) : super(context)
    @SuppressLint("WrongConstant")
    constructor(context: Context, item: LocalMessageItem, showSeparator: Boolean) : this(context) {
        val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        vi.inflate(R.layout.layout_detail_hititem_local_message_item, this)

        if (!showSeparator) {
            findViewById<View>(R.id.separator_line).visibility = GONE
        }
        // Tablets use the rounded container dimension; phones use the first display-size value,
        // falling back to 800 if it is negative.
        var iWidth: Int
        if (DeviceInfo.isTablet(context)) {
            iWidth = context.resources.getDimension(R.dimen.tablet_main_container_width).roundToInt()
        } else {
            iWidth = DeviceInfo.getDisplaySize(context)[0]
            if (iWidth < 0) {
                iWidth = 800
            }
        }
        // JPEG-style quality hint: 75 on a fast connection, otherwise 50.
        val aQuality = if (DeviceInfo.isConnectedFast(context)) 75 else 50
        val logo = findViewById<View>(R.id.logo) as ImageView
        // Height is half the width, so 1080 requests 1080 by 540; a null URL leaves the logo
        // unloaded.
        val imageBitmapUrl = item.getImageBitmapUrl(iWidth, iWidth / 2, aQuality)
        if (imageBitmapUrl != null) {
            val imgUrl = imageBitmapUrl
            Glide.with(context)
                    .load(imgUrl)
                    .fitCenter()
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .listener(object : RequestListener<Drawable> {
                        // Unwraps the Glide exception to its cause, then reports it with the URL
                        // and a lambda that serialises the item to JSON.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>,
                                                  isFirstResource: Boolean): Boolean {
                            val cause = GlideSupport.glideExceptionToCauseOrSelf(e)
                            Log.debug("Glide", "failed:{}, {}", imgUrl, cause)
                            cause?.printStackTrace()
                            val message = String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s",
                                    "Offer image", if (cause == null) "" else cause.message, imgUrl)
                            WipeBase.error(message)
                            EarlyDetection.log(cause, Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.DETAILSEITE,
                                    Conspicuity.CategoryEnum.CONNECTION, EDDatasource.of(imgUrl, Conspicuity.InterfaceEnum.LOCAL_TOPS),
                                    "error loading localmessage image {}", Log.string { GsonBuilder().create().toJson(item) })
                            // Returning false lets Glide continue and show the error drawable.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource,
                                                     isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide place the drawable into the logo as
                            // usual.
                            return false
                        }
                    })
                    .into(logo)
        }

        (findViewById<View>(R.id.headline) as CopyTextView).text = item.headline()
        (findViewById<View>(R.id.body) as CopyTextView).text = item.body()
        (findViewById<View>(R.id.valid_time) as CopyTextView).text = item.getValidText(context, true)
    }
}
