/*
 * Fills one movie row of a hit list from a MovieItem: the poster is loaded with Glide, and the
 * title, an info line, the description, an age-rating icon and a "new" marker are set from the
 * item's movie data. The view references are looked up once in init, and bind can then be called
 * again each time the holder is reused. On a failed load, the error is written to the log, to
 * WipeBase and to EarlyDetection, and a default image is restored.
 */
package de.norviza.android.views.hitlist

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.GsonBuilder
import de.norviza.android.R
import de.norviza.android.data.hititems.MovieItem
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.GlideSupport
import de.norviza.android.tools.ImageHelper
import de.norviza.android.tools.Utils
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.tools.LtStringFormats
import java.text.SimpleDateFormat
import java.util.Locale

class MovieItemViewHolder constructor(
    itemView: View,
    @JvmField val context: Context
) : BaseViewHolder(
    itemView
) {
    /**
     * Shows the poster; it is reset to image_default on every bind and after a failed load, so a
     * reused row never keeps an earlier poster.
     */
    @JvmField val picture: ImageView
    @JvmField val newIcon: ImageView
    @JvmField val fsk: ImageView
    @JvmField val header: TextView
    @JvmField val info: TextView
    @JvmField val description: TextView
    /**
     * Must be called on the main thread, because it sets views directly; image requests only start
     * when a picture URL exists and a usable application context is found.
     */
    fun bind(movie: MovieItem) {
        // Clears the previous row's image before any request starts, so the old poster is not
        // shown while the new one loads.
        picture.setImageResource(R.drawable.image_default)
        val picture = movie.movie.picture
        val validApplicationContextForGlideOrNull = getValidApplicationContextForGlideOrNull(context)
        if (picture != null && validApplicationContextForGlideOrNull != null) {
            Glide.with(validApplicationContextForGlideOrNull)
                    .load(Utils.addHTTPSSuffixToURL(picture)).fitCenter()
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                            // Reduces the exception to its cause, or keeps it as is, so the logs
                            // record the underlying error and not only Glide's wrapper.
                            val glideException = GlideSupport.glideExceptionToCauseOrSelf(e)
                            Log.debug("Glide", "failed:{}, {}", picture, glideException)
                            if (glideException != null) {
                                glideException.printStackTrace()
                                WipeBase.error(java.lang.String.format("FEHLER: Laden von Bild: %s Fehler: %s. URL: %s", "Offer image", glideException.message, picture))
                            } else {
                                WipeBase.error(java.lang.String.format("FEHLER: Laden von FilmBild: Fehler: keine GlideException. URL: %s", picture))
                            }
                            // Reports a warning for the hit list's connection category, with the
                            // image URL as data source and the movie serialised to JSON with Gson
                            // as detail.
                            EarlyDetection.log(
                                    glideException,
                                    Conspicuity.LevelEnum.WARNING,
                                    Conspicuity.ContextEnum.TREFFERLISTE,
                                    Conspicuity.CategoryEnum.CONNECTION,
                                    EDDatasource.of(picture, Conspicuity.InterfaceEnum.LOCAL_TOPS),
                                    "error loading movie image {}",
                                    Log.string {
                                        GsonBuilder().create().toJson(movie)
                                    })
                            // Returning false lets Glide apply its transparent error drawable
                            // first; this posted reset runs after that on the main thread and puts
                            // the default image back.
                            Handler(Looper.getMainLooper()).post { this@MovieItemViewHolder.picture.setImageResource(R.drawable.image_default) }
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // Returning false leaves it to Glide to put the drawable into the
                            // view; the post only makes sure the view is visible.
                            Handler(Looper.getMainLooper()).post { this@MovieItemViewHolder.picture.setVisibility(View.VISIBLE) }
                            return false
                        }
                    })
                    .into(this.picture)
        } else {
            // Cancels any request still pending for this view, so a late result for an earlier
            // movie cannot overwrite the default image.
            Glide.with(this.picture.context.applicationContext).clear(this.picture)
            this.picture.setImageResource(R.drawable.image_default)
        }
        var title = movie.name()
        // A version of "dt" is never shown; any other non-empty version is appended, for example
        // name "X" with version "3D" gives "X - 3D".
        if (StringFormatTool.hasText(movie.movie.version) && movie.movie.version != "dt") {
            title += " - " + movie.movie.version
        }
        header.text = title
        val sbList = StringBuilder()
        if (!Nullsafe.isEmpty(movie.movie.genre)) {
            sbList.append(movie.movie.genre).append(", ")
        }
        if (!Nullsafe.isEmpty(movie.movie.country)) {
            sbList.append(movie.movie.country).append(" ")
        }
        // Null and non-positive values are both skipped, because null unboxes to -1; so a year of
        // 0 does not appear.
        if (Nullsafe.unbox(movie.movie.year, -1) > 0) {
            sbList.append(movie.movie.year).append("\n")
        }
        // With only genre "Drama" and length 90 set, the line reads "Drama, 90 <minutes>, ", and
        // the trailing separators remain.
        if (Nullsafe.unbox(movie.movie.length, -1) > 0) {
            sbList.append(movie.movie.length).append(" ").append(context.getString(R.string.movie_minutes)).append(", ")
        }
        if (!Nullsafe.isEmpty(movie.movie.premier)) {
            // If the premiere string cannot be parsed, nothing is appended for it.
            val startDate = LtStringFormats.convertStringToDate(movie.movie.premier)
            val day = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
            if (startDate != null) {
                sbList.append(context.getString(R.string.movie_start)).append(" ").append(day.format(startDate))
            }
        }
        info.text = sbList.toString()
        description.text = movie.movie.content
        fsk.visibility = View.VISIBLE
        // A null rating is passed as -1; any result of zero or less falls back to the ic_fsk0j
        // icon.
        val fskResId = ImageHelper.getFskImage(Nullsafe.unbox(movie.movie.fsk, -1))
        if (fskResId > 0) {
            fsk.setImageResource(fskResId)
        } else {
            fsk.setImageResource(R.drawable.ic_fsk0j)
        }
        fsk.setVisibility(View.INVISIBLE)
        // A null isNew counts as false, and GONE then removes the marker from the layout.
        if (Nullsafe.unbox(movie.movie.isNew, false)) {
            newIcon.visibility = View.VISIBLE
        } else {
            newIcon.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Returns the application context, or null when it is missing or is an Activity that is
         * destroyed or finishing; bind skips Glide on null and shows the default image.
         */
        fun getValidApplicationContextForGlideOrNull(context: Context): Context? {
            val applicationContext = context.applicationContext ?: return null
            if (applicationContext is Activity) {
                val activity = applicationContext
                if (activity.isDestroyed || activity.isFinishing) {
                    return null
                }
            }
            return applicationContext
        }
    }

    init {
        picture = itemView.findViewById<View>(R.id.iv_picture) as ImageView
        newIcon = itemView.findViewById<View>(R.id.iv_new) as ImageView
        fsk = itemView.findViewById<View>(R.id.iv_fsk) as ImageView
        header = itemView.findViewById<View>(R.id.tv_header) as TextView
        info = itemView.findViewById<View>(R.id.tv_info) as TextView
        description = itemView.findViewById<View>(R.id.tv_description) as TextView
    }
}
