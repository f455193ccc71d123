/*
 * Binds each review in a Reviews object to a recycler row showing author and date, review text, a
 * star-score image and a coloured source name. The adapter owns one ImageDownloader that every
 * holder uses. For each row, bind starts two downloads: a score-0 background image and the
 * review's own score image. Each download callback checks the holder's boundReview against the
 * review it was started for, so a recycled row keeps only its current images. Row taps pass the
 * bound position to clickListener, and tapping the source name opens the source's link. update
 * only replaces the reviews reference and does not notify the RecyclerView itself.
 */
package de.norviza.android.golocal

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.RatingHelper
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo
import de.mellalor.oetb_search.results.support.reviews.ReviewSource
import de.mellalor.oetb_search.results.support.reviews.Reviews

class RatingListAdapter(
    val resources: Resources,
    var reviews: Reviews,
    val edDatasource: EDDatasource,
    val edContext: Conspicuity.ContextEnum
) :
    RecyclerView.Adapter<RatingListAdapter.RatingListViewHoder>() {
    /**
     * Receives the bind-time position when a row is tapped; while null, taps do nothing.
     */
    var clickListener: SimpleListener<Int>? = null
    /**
     * Format strings read once in init: user_am_date takes author and date, via_source takes the
     * source display name.
     */
    val user_am_date: String
    val via_source: String

    /**
     * One downloader shared by every holder this adapter creates.
     */
    val imageDL: ImageDownloader = ImageDownloader()

    /**
     * Returns the tracking id of the review at index i of get_review_infos(); an index outside
     * that list throws.
     */
    fun getItemTrackId(i: Int): String {
        return reviews.get_review_infos()[i].get_trackingId()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingListViewHoder {
        val itemView
                = View.inflate(parent.context, R.layout.listitem_rating, null)
        return RatingListViewHoder(itemView, resources)
    }

    override fun onBindViewHolder(holder: RatingListViewHoder, position: Int) {
        // A position at or past the end of the review list binds the shared empty ReviewInfo
        // instead of failing, e.g. position 5 with 5 infos.
        if (reviews.get_review_infos_size() <= position) {
            holder.bind(position, emptyReviewInfo)
            return
        }
        val rate = reviews.get_review_info_at(position)
        holder.bind(position, rate)
    }

    override fun getItemCount(): Int {
        // A null review list counts as zero rows.
        return if (reviews.get_review_infos() == null) 0 else reviews.get_review_infos()
            .size
    }

    fun update(reviews: Reviews) {
        this.reviews = reviews
    }

    /**
     * rlvResources is used to wrap downloaded bitmaps into drawables.
     */
    inner class RatingListViewHoder(itemView: View, val rlvResources: Resources) : RecyclerView.ViewHolder(itemView) {
        val userDate: TextView = itemView.findViewById(R.id.rating_user_date)
        val source: TextView = itemView.findViewById(R.id.rating_source)
        val text: TextView = itemView.findViewById(R.id.rating_text)
        val ratingStars: ImageView = itemView.findViewById(R.id.rating_score)
        val separator: View = itemView.findViewById(R.id.sep)
        /**
         * The review most recently bound to this holder; download callbacks compare against it by
         * identity.
         */
        private var boundReview: ReviewInfo? = null

        fun bind(position: Int, review: ReviewInfo) {
            boundReview = review


            // A score id that fails to parse is logged as a warning, and the empty URL is still
            // handed to the downloader below.
            val scoreUrl: String = try {
                RatingImages.getScoreUrl(review.get_score_id(), review.get_source())
            } catch (e: NumberFormatException) {
                EarlyDetection.log(
                    Conspicuity.LevelEnum.WARNING, edContext,
                    Conspicuity.CategoryEnum.INTERFACE, edDatasource,
                    "Ratingscore is not a double! {}", review.get_score_id()
                )
                ""
            }

            // Uses the score-0 image of the same source as the background behind the score image.
            // A NumberFormatException while building its URL is swallowed, so the row still binds.
            try {
                val bgScoreUrl = RatingImages.getScoreUrl(0f, review.get_source())
                imageDL.loadBitmap(bgScoreUrl, object: SimpleListener<Bitmap> {
                    override fun onReturnData(result: Bitmap?) {
                        // a late download of the row's previous review is not shown
                        if (boundReview !== review) return
                        val bgImage = BitmapDrawable(rlvResources, result)
                        // Set background of ratingscore to symbolize 0 - full rating
                        bgImage.alpha = 255
                        ratingStars.setBackground(bgImage)

                    }
                })

            } catch (e: NumberFormatException) {
            }

            // The foreground score image is set only if this holder still shows the review the
            // download was started for.
            imageDL.loadBitmap(scoreUrl, object: SimpleListener<Bitmap> {
                override fun onReturnData(result: Bitmap?) {
                     if (boundReview === review) ratingStars.setImageBitmap(result); }
            })
            // The link and display name come from the matching ReviewSource. Without one, the link
            // is empty and the raw source key is shown.
            val reviewSource: ReviewSource? = reviews.findSource(review.get_source())
            val website = if (reviewSource == null
                || !StringFormatTool.hasText(
                    reviewSource.get_link()
                )
            )
                ""
            else
                reviewSource.get_link()
            val display_name = if (reviewSource == null)
                review.get_source()
            else
                reviewSource.get_display_name()
            // The span runs from index 4, after the fixed prefix, over display_name's length, e.g.
            // a 6-character name colours indices 4 to 10.
            val via = String.format(via_source, display_name)
            val spannable: Spannable = SpannableString(via)
            // colour only the source name following the "von " prefix
            spannable.setSpan(
                ForegroundColorSpan(resources.getColor(RatingHelper.getRatingPartnerColorResId( review.get_source()))),
                "von "!!.length,
                "von "!!.length + display_name.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            source.text = spannable
            // A tap records a tracking action, then opens the website string, which may be empty.
            source.setOnClickListener {
                WipeBase.action("DS_Bewertungspartner")
                IntentTool.showWebsite(
                    it.context, website,
                    Conspicuity.ContextEnum.ALLGEMEIN, EDDatasource.of("", Conspicuity.InterfaceEnum.GOLOCAL)
                )
            }
            // The German-formatted date is combined with the author through user_am_date only when
            // formatting yields text; otherwise only the author is shown.
            val dateStr: String? = StringFormatTool.formatDateFromUStoGerman(review.get_date())
            if (StringFormatTool.hasText(dateStr)) {
                userDate.text =
                    java.lang.String.format(user_am_date, review.get_author(), dateStr)
            } else {
                userDate.text = review.get_author()
            }
            userDate.setTypeface(userDate.getTypeface(), Typeface.BOLD)
            text.text = review.get_text()
            // The captured position is the one from this bind, not a later adapter position.
            itemView.setOnClickListener(View.OnClickListener { view ->
                if (clickListener != null) clickListener!!.onReturnData(
                    position
                )
            })
            // Compares against get_totalcount_all(), not the list size, e.g. a total of 10 hides
            // the separator from position 9 on.
            if (position >= reviews.get_totalcount_all() - 1) {
                separator.visibility = View.INVISIBLE
            } else {
                separator.visibility = View.VISIBLE
            }
        }

    }

    companion object {
        /**
         * Shared placeholder bound to positions beyond the review list.
         */
        val emptyReviewInfo = ReviewInfo()
    }

    /**
     * Strings are read once at construction, before any binding.
     */
    init {
        user_am_date = resources.getString(R.string.rating_date_from)
        via_source = resources.getString(R.string.via_source)
    }
}
