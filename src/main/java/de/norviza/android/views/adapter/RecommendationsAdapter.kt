/*
 * Shows the items of a subscriber hit list's current subset as cards with name, street, city and a
 * rating image, and opens a detail search when a card is tapped. onCreateViewHolder inflates one
 * card layout and wraps it in a ViewHolder that looks up its child views once. onBindViewHolder
 * reads the item at the adapter position from the subset, fills the texts and starts an
 * asynchronous rating image download. The holder's tag links each download to the item it was
 * started for. getItemCount uses the same subset, so positions line up with getInSubset.
 */
package de.norviza.android.views.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.searchtools.SearchCollection
import de.cyrilin.localtops.client.model.Conspicuity

class RecommendationsAdapter(
    val mContext: Context,
    val mList: SubscriberHitList
) :
    RecyclerView.Adapter<RecommendationsAdapter.ViewHolder>() {
    /**
     * Child views are looked up once per inflated card, so rebinding a recycled card only sets
     * values.
     */
    class ViewHolder( v: View) :RecyclerView.ViewHolder(v) {
        val mBaseLayout: CardView
        val mTitle: TextView
        val mRating:ImageView
        val mStreet:TextView
        val mCity:TextView

        init {
            mBaseLayout = v.findViewById(R.id.fum_rec_base)
            mTitle=v.findViewById(R.id.fum_rec_name)
            mRating=v.findViewById(R.id.fum_ratingbar_rec)
            mStreet=v.findViewById(R.id.fum_rec_street)
            mCity=v.findViewById(R.id.fum_rec_city)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val v = LayoutInflater.from(mContext).inflate(R.layout.recommendations_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {

        // The cast throws ClassCastException if the subset holds any other HitItem type at this
        // position.
        val current = mList.getInSubset(position) as HitItem.WithSubscriber
        viewHolder.mTitle.setText(current.name())
        viewHolder.mStreet.text=(current.streetAndHNr)
        viewHolder.mCity.text=current.getCity()
        // Hidden first so a recycled card never shows the previous item's rating while the new
        // image loads, or when there is no score.
        viewHolder.mRating.visibility = View.INVISIBLE
        // The tag marks which item this holder currently shows, and the download callback compares
        // against it by identity.
        viewHolder.mRating.tag = current
        if (StringFormatTool.hasText(current.averageScore)){
            // An unparsable score becomes 0.0 and is then skipped by the positive check, e.g.
            // "abc" gives no image while "4.5" gives 4.5.
            val score = current.averageScore.toDoubleOrNull() ?: 0.0

            if (score > 0) {
                // Falls back to an empty URL when no rating image can be resolved
                val imgURl = try {
                    // Double.toString is passed on, so a score of 4 arrives as "4.0".
                    RatingImages.getTotalScoreUrl(score.toString())
                } catch (nfe: NumberFormatException) {
                    // The !! throws if EDDatasource.from returns null for this item.
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING,
                        Conspicuity.ContextEnum.FAVORITEN,
                        Conspicuity.CategoryEnum.INTERFACE,
                        EDDatasource.from(current)!!,
                        "Ratingscore is not a double! {}",
                        score
                    )
                    ""
                }

                val mImageDownloader =
                    ImageDownloader()
                    // The callback can run after the holder was rebound to another item, so a
                    // stale or null bitmap is dropped and the rating stays invisible.
                    mImageDownloader.loadBitmap(imgURl
                    ) { bitmap ->
                        if (bitmap != null && viewHolder.mRating.tag === current) {
                            viewHolder.mRating.visibility =View.VISIBLE
                            viewHolder.mRating.setImageBitmap(bitmap)
                        }
                    }
            }
        }

        // mContext must be a NorviZaActivity, or the cast throws on click. The listener
        // captures the item bound last to this holder.
        viewHolder.mBaseLayout.setOnClickListener{
            WipeBase.action("FollowUp-Empfehlung-Auswahl")
            // recUID of the bound item selects the detail search, after the tracking action above
            // has been recorded.
            SearchCollection.startDetailSearchById(current.recUID, mContext as NorviZaActivity)
        }
    }



    override fun getItemCount(): Int {
      // The subset size, not the whole list, bounds the positions passed to onBindViewHolder.
      return  mList.subsetSize()
    }


}
