/*
 * Lists cinema hits for a movie, binding each subset item into one shared item layout along with
 * the schedule flag, movie id and movie given at construction.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.norviza.android.R
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.cyrilin.localtops.client.model.Cinema
import de.cyrilin.localtops.client.model.Movie

class CinemaAdapter(
    list: CinemaHitList,
    val showSchedule: Boolean,
    val movieId: String,
    val movie: Movie?
) : AbstractHitListAdapter<CinemaHitList, CinemaItem, Cinema>(list) {

    /**
     * Ignores viewType, so every row, special types included, uses the cinema item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        CinemaItemViewHolder(
            View.inflate(parent.context, R.layout.favorite_list_item, null)
        )

    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, positionInList: Int) {
        val list: CinemaHitList = hitList!!
        // The final subset row, or any row when suppressDividers is set, passes true as the third
        // bind argument; a null item is skipped.
        val last = positionInList == list.subsetSize() - 1
        list.getInSubset(positionInList)?.let { item ->
            (holder as? CinemaItemViewHolder)?.bind(
                item, editMode, last || suppressDividers, showSchedule, movieId, movie
            )
        }
    }
}
