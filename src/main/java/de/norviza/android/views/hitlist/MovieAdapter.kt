/*
 * Shows movie items in rows but limits how many appear through displayCount. Rows get the
 * adapter's own context, not the parent's, and positions with no item are left unbound.
 */
package de.norviza.android.views.hitlist

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.data.hititems.MovieItem
import de.norviza.android.data.hitlists.MovieHitList
import de.cyrilin.localtops.client.model.Movie

import kotlin.math.min

class MovieAdapter(list: MovieHitList, val context: Context):
    AbstractHitListAdapter<MovieHitList, MovieItem, Movie>(list) {

    /**
     * Starts at 0, so the list shows nothing until a caller raises it. For example, 3 with 10
     * items shows 3 rows.
     */
    var displayCount: Int = 0

    override fun getItemCount(): Int {
        return min(displayCount, hitList?.subsetSize() ?: 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MovieItemViewHolder(
                View.inflate(parent.context, R.layout.cinema_listitem_movie, null),
                context
        )
    }

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        hitList?.getInSubset(position)?.let { item ->
            (holder as? MovieItemViewHolder)?.bind(item)
        }
    }

    /**
     * Ids follow the position rather than the movie, so an id changes whenever the items are
     * reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
