/*
 * Turns a list of ReviewResponse items into RecyclerView rows built from the review item layout.
 * It holds the edit-mode flag, the click listener and one ImageDownloader used for every row's
 * star image. onBindViewHolder attaches the click listener first and then fills the row through
 * bindCustomViewHolder.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.ImageDownloader
import de.mellalor.goupclient.model.ReviewResponse

class GoUPReviewsListAdapter(hitList: List<ReviewResponse>) : UserContentListAdapter() {

    private var editMode: Boolean = false

    private var itemClickListener: AbstractHitListAdapter.ItemClickListener? = null

    var hitList: List<ReviewResponse> = hitList
    private val imageDL: ImageDownloader = ImageDownloader()

    /**
     * This only stores the flag, and each row reads it the next time it is bound.
     */
    override fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun getItemCount() = hitList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = View.inflate(parent.context, R.layout.latest_goup_review_list_item, null)
        return GoUPReviewItemViewHolder(v)
    }

    override fun setItemClickListener(itemClickListener: AbstractHitListAdapter.ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Every row shares one view type, so each holder is a GoUPReviewItemViewHolder and the casts
     * in the bind methods succeed.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GoUPReviewItemViewHolder).bindClickListener(position, itemClickListener)
        bindCustomViewHolder(holder, position)
    }

    /**
     * The last-row test compares against the current hitList size, so replacing the list moves the
     * row without a divider.
     */
    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GoUPReviewItemViewHolder).bind(hitList[position], editMode, position == hitList.size - 1, imageDL)
    }
}
