/*
 * Shows one row per ReviewSource with a downloaded star image for its aggregated score, its name
 * and a pluralised count of its aggregated ratings. All rows use the adapter's single
 * ImageDownloader. If the score id cannot be parsed, the image is cleared and a warning is logged
 * through EarlyDetection with the adapter's context and datasource. Taps pass the bind-time
 * position to clickListener, and the row at the last position hides its separator.
 */
package de.norviza.android.golocal

import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.support.reviews.ReviewSource

class RatingsWithoutTextListAdapter(
    res: Resources,
    pSources: List<ReviewSource>,
    val edDatasource: EDDatasource,
    val edContext: Conspicuity.ContextEnum
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener: SimpleListener<Int>? = null

    val imageDL: ImageDownloader = ImageDownloader()

    val reviewSources: List<ReviewSource>
    val resources: Resources

    /**
     * Copies the constructor parameters into the read-only properties.
     */
    init {
        reviewSources = pSources
        resources = res
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View =
            View.inflate(parent.context, R.layout.listitem_rating_without_text, null)
        return RatingsWithoutTextListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates RatingsWithoutTextListViewHolder.
        val source = reviewSources[position]
        (holder as RatingsWithoutTextListViewHolder).bind(
            position, source, edDatasource
        )
    }

    override fun getItemCount(): Int {
        return reviewSources.size
    }

    inner class RatingsWithoutTextListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val ratingSource: TextView = itemView.findViewById(R.id.rating_source)
        val ratingStars: ImageView = itemView.findViewById(R.id.rating_score)
        val ratingBase: TextView = itemView.findViewById(R.id.rating_base)

        fun bind(position: Int, source: ReviewSource, edDatasource: EDDatasource) {
            // Building the URL and starting the download share one try, so a NumberFormatException
            // from either reaches the catch.
            try {
                val url = RatingImages.getScoreUrl(
                    source.get_agg_scoreid(), source.get_name()
                )

                imageDL.loadBitmap(url, object : SimpleListener<Bitmap> {
                    override fun onReturnData(result: Bitmap?) {
                        // The downloaded bitmap, possibly null, becomes the star image.
                        ratingStars.setImageBitmap(result)
                    }
                })
            } catch (e: NumberFormatException) {
                // Clearing the image stops a recycled row from keeping the previous source's
                // stars.
                ratingStars.setImageBitmap(null)
                EarlyDetection.log(
                    Conspicuity.LevelEnum.WARNING, edContext,
                    Conspicuity.CategoryEnum.INTERFACE, edDatasource,
                    "Ratingscore is not a double! {}", source.get_agg_scoreid()
                )
            }

            // Falls back to the internal name when the display name has no text.
            if (StringFormatTool.hasText(source.get_display_name())) ratingSource.setText(source.get_display_name())
            else ratingSource.setText(source.get_name())

            // get_agg_count selects the plural form and also fills its number placeholder.
            ratingBase.setText(resources.getQuantityString(
                R.plurals.ratings_from,
                source.get_agg_count(), source.get_agg_count()
            ))

            // Reports the position captured at bind time.
            itemView.setOnClickListener(View.OnClickListener { view ->
                if (clickListener != null) clickListener!!.onReturnData(
                    position
                )
            })
            // Only the separator of the row at the last position is set invisible here.
            if (position == reviewSources.size - 1) {
                itemView.findViewById<View>(R.id.sep).setVisibility(View.INVISIBLE)
            }
        }
    }
}
