/*
 * Shows one row per ReviewSource with its score text, its name and a pluralised rating count. For
 * a source named "jameda" in any case, only the text after the last "Note " in the display score
 * is bold. For every other source, the display score and the max score are both bold, joined by
 * the localized from2 string. Taps report the bind-time position to clickListener, and the row at
 * the last position hides its separator.
 */
package de.norviza.android.golocal

import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.interfaces.SimpleListener
import de.mellalor.oetb_search.results.support.reviews.ReviewSource

class RatingsFromWebListAdapter(
    val resources: Resources,
    val reviewSources: List<ReviewSource>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener: SimpleListener<Int>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = View.inflate(parent.context, R.layout.listitem_rating_from_web, null)
        return RatingsWithoutTextListViewHoder(itemView)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates RatingsWithoutTextListViewHoder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = reviewSources[position]
        (holder as RatingsWithoutTextListViewHoder).bind(position, source)
    }

    override fun getItemCount(): Int {
        return reviewSources.size
    }

    inner class RatingsWithoutTextListViewHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ratingSource: TextView = itemView.findViewById(R.id.rating_source)
        val ratingScore: TextView = itemView.findViewById(R.id.rating_score)
        val ratingBase: TextView = itemView.findViewById(R.id.rating_base)

        fun bind(position: Int, source: ReviewSource) {

            // The name match ignores case, so "Jameda" and "JAMEDA" take this branch too.
            if ("jameda".equals(
                    source.get_name(),
                    ignoreCase = true
                )
            ) {
                val spannableString = SpannableString(source.get_display_score())
                // Bold starts right after the last "Note ", e.g. "Note 1,5" starts at 5 and bolds
                // "1,5". If "Note " is absent, lastIndexOf gives -1 and the start becomes 4.
                val starIdx = source.get_display_score().lastIndexOf("Note ") + "Note ".length
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    starIdx,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ratingScore.text = spannableString
            } else {

                // Builds "<score> <from2> <max>", with score and max each under their own bold
                // span.
                val ratingScoreText = SpannableStringBuilder()
                ratingScoreText.append(source.get_display_score())
                ratingScoreText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    ratingScoreText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ratingScoreText.append(" ").append(resources.getString(R.string.from2)).append(" ")
                // idx marks where the max score begins, so only that part gets the second bold
                // span.
                val idx = ratingScoreText.length
                ratingScoreText.append(source.get_maxscore())
                ratingScoreText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    idx,
                    ratingScoreText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ratingScore.setText(ratingScoreText)
            }

            // Falls back to the internal name when the display name has no text.
            if (StringFormatTool.hasText(source.get_display_name()))
                ratingSource.setText(source.get_display_name())
            else
                ratingSource.setText(source.get_name())

            // get_count selects the plural form and also fills its number placeholder.
            val ratingBaseStr = resources.getQuantityString(
                R.plurals.ratings_from, source.get_count(), source.get_count())
            ratingBase.setText(ratingBaseStr)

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
