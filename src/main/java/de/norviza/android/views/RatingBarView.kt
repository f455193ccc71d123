/*
 * Fills a rating row inside a given container, which holds a score image, a web-rating star, a
 * source label and the container's background. The three showRatingBar overloads turn a HitItem, a
 * ConsiderAlsoItem or a LastAction into the arguments of show. show then picks one of three cases:
 * a positive numeric score, a web-only rating, or a positive score given only as text. For a score
 * it builds an image URL with RatingImages, in Yelp style or as a total score, and loads the
 * bitmap asynchronously. A NumberFormatException while building the URL is logged to Log and
 * EarlyDetection and leaves an empty URL. The constructor hides everything first, so show only
 * reveals what it uses.
 */
package de.norviza.android.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.data.SyntheticEagleAction
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.LastAction
import de.mellalor.oetb_search.results.support.xml_objects.ConsiderAlsoItem

class RatingBarView(private val context: Context, ratingBarBg: ViewGroup) {
    private val ratingBar: ImageView
    private val webRating: ImageView
    private val ratingSource: TextView
    private val ratingBg: View

    /**
     * The number comes from the subscriber review score and the text from the average score, so
     * the two can differ. The datasource is derived from the item for the warning logs.
     */
    fun showRatingBar(hititem: HitItem<*, *, *>, ce: Conspicuity.ContextEnum?) {
        val subscriberReviewsScore = hititem.subscriberReviewsScore
        val averageScore = hititem.averageScore
        val hasOnlyWebRating = hititem.hasOnlyWebRating()
        show(
            subscriberReviewsScore, averageScore, hititem.shouldShowYeipRating(),
            hasOnlyWebRating, EDDatasource.from(hititem), ce
        )
    }

    fun showRatingBar(hititem: ConsiderAlsoItem) {
        // The same average string serves both as the number and as the text passed on; a
        // non-numeric value counts as no rating.
        val ratingNumber = hititem._ratingAvg.toFloatOrNull() ?: 0.0f
        val ratingText = hititem._ratingAvg
        val shouldShowYelpRating = "yelp" == hititem._ratingSource
        val hasOnlyWebRating = false
        // A ConsiderAlsoItem is never treated as web-only and passes no datasource or context.
        show(ratingNumber, ratingText, shouldShowYelpRating, hasOnlyWebRating, null, null)
    }

    fun show(
        ratingNumber: Float,
        ratingText: String,
        shouldShowYelpRating: Boolean,
        hasOnlyWebRating: Boolean,
        datasource: EDDatasource?,
        ce: Conspicuity.ContextEnum?
    ) {
        // A new downloader is made for each call, and the bitmap arrives later through the
        // callback.
        val ratingLoader = ImageDownloader()
        var url: String?
        if (ratingNumber > 0.0f) {
            ratingBar.visibility = View.VISIBLE
            if (shouldShowYelpRating) {
                this.ratingSource.visibility = View.VISIBLE
                this.ratingSource.text = context.getString(R.string.yelp)
                try {
                    url = RatingImages.getScoreUrl(ratingText, "yelp")
                } catch (e: NumberFormatException) {
                    Log.warn(LTAG, "Ratingscore is not a double! oe")
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING,
                        ce,
                        Conspicuity.CategoryEnum.INTERFACE,
                        datasource!!,
                        "Ratingscore is not a double! {}",
                        ratingText
                    )
                    url = ""
                }
            } else {
                try {
                    url = RatingImages.getTotalScoreUrl(ratingNumber.toString())
                } catch (e: NumberFormatException) {
                    Log.warn(LTAG, "Ratingscore is not a double! oe")
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING,
                        ce,
                        Conspicuity.CategoryEnum.INTERFACE,
                        datasource!!,
                        "Ratingscore is not a double! {}",
                        ratingNumber
                    )
                    url = ""
                }
            }
            // Sets the image only while the tag set in init still points at this instance.
            ratingLoader.loadBitmap(
                url!!
            ) { bitmap -> if (ratingBar.tag === this) ratingBar.setImageBitmap(bitmap) }
        } else if (hasOnlyWebRating) {
            this.ratingSource.visibility = View.VISIBLE
            webRating.visibility = View.VISIBLE
            this.ratingSource.setText(R.string.rating_from_web_available)
            ratingLoader.loadBitmap(RatingImages.getYellowStarUrl()) { bitmap ->
                webRating.setImageBitmap(
                    bitmap
                )
            }
            ratingBg.setBackgroundColor(context.getColor(R.color.oe_black_5percent))
        } else if (StringFormatTool.hasText(ratingText) && (ratingText.toFloatOrNull() ?: 0.0f) > 0.0f) {
            ratingBar.visibility = View.VISIBLE
            if (shouldShowYelpRating) {
                this.ratingSource.visibility = View.VISIBLE
                this.ratingSource.text = context.getString(R.string.yelp)
                try {
                    url = RatingImages.getScoreUrl(ratingText, "yelp")
                } catch (e: NumberFormatException) {
                    Log.warn(LTAG, "Ratingscore is not a double! oe")
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING,
                        ce,
                        Conspicuity.CategoryEnum.INTERFACE,
                        datasource!!,
                        "Ratingscore is not a double! {}",
                        ratingText
                    )
                    url = ""
                }
            } else {
                try {
                    url = RatingImages.getTotalScoreUrl(ratingText)
                } catch (e: NumberFormatException) {
                    Log.warn(LTAG, "Ratingscore is not a double! oe")
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING,
                        ce,
                        Conspicuity.CategoryEnum.INTERFACE,
                        datasource!!,
                        "Ratingscore is not a double! {}",
                        ratingText
                    )
                    url = ""
                }
            }
            ratingLoader.loadBitmap(
                url!!
            ) { bitmap -> if (ratingBar.tag === this) ratingBar.setImageBitmap(bitmap) }
        }
    }

    /**
     * Only a SyntheticEagleAction carries the Yelp and web-only flags; any other LastAction uses
     * false for both. A missing subscriber or rating gives an empty string, which fails to parse
     * and leaves the number at 0, so only the web-only case can show anything. A rating of "4"
     * gives the number 4.0 and the text "4".
     */
    fun showRatingBar(item: LastAction, datasource: EDDatasource?, ce: Conspicuity.ContextEnum?) {
        val subscriber = item.subscriber
        val ratingNumberHTML = subscriber?.rating ?: ""
        var shouldShowYelpRating = false
        var hasOnlyWebRating = false
        if (item is SyntheticEagleAction) {
            shouldShowYelpRating = item.isShouldShowYelpRating
            hasOnlyWebRating = item.isHasOnlyWebRating
        }
        var ratingNumber = 0.0f
        try {
            ratingNumber = java.lang.Float.valueOf(ratingNumberHTML)
        } catch (e: NumberFormatException) {
        }
        show(
            ratingNumber,
            ratingNumberHTML,
            shouldShowYelpRating,
            hasOnlyWebRating,
            datasource,
            ce
        )
    }

    companion object {
        /**
         * Tag for the Log warnings written in show.
         */
        private val LTAG = "RatingView"
    }

    /**
     * Runs after the property declarations and assigns all four views. Everything starts hidden,
     * so a reused container shows nothing until show decides what to reveal.
     */
    init {
        ratingBar = ratingBarBg.findViewById(R.id.view_ratingbar)
        webRating = ratingBarBg.findViewById(R.id.view_web_ratingbar)
        ratingSource = ratingBarBg.findViewById(R.id.view_ratingbar_source)
        ratingBg = ratingBarBg
        ratingSource.visibility = View.GONE
        webRating.visibility = View.GONE
        ratingBar.visibility = View.GONE
        // Clears the tint that the web-only case may have left on a reused container.
        ratingBarBg.setBackgroundColor(context.getColor(R.color.transparent))
        // A recycled row gets a new RatingBarView; a rating image that arrives late for the
        // previous one is not shown on it.
        ratingBar.tag = this
    }
}
