/*
 * Turns a list of ImageResponse items into RecyclerView rows built from the photo item layout. It
 * keeps the edit-mode flag, the click listener and one ImageDownloader that all rows share. On
 * each bind it first attaches the click listener and then fills the row through
 * bindCustomViewHolder.
 */
package de.norviza.android.views.hitlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.ImageDownloader
import de.mellalor.goupclient.model.ImageResponse

class GoUPPhotosListAdapter(hitList: List<ImageResponse>) : UserContentListAdapter() {

    private var editMode: Boolean = false

    private var itemClickListener: AbstractHitListAdapter.ItemClickListener? = null

    var hitList: List<ImageResponse> = hitList
    private val imageDL: ImageDownloader = ImageDownloader()

    /**
     * This only stores the flag, so rows already on screen change only when they are bound again.
     */
    override fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun getItemCount() = hitList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = View.inflate(parent.context, R.layout.latest_goup_photo_list_item, null)
        return GoUPPhotoItemViewHolder(v)
    }

    override fun setItemClickListener(itemClickListener: AbstractHitListAdapter.ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * With a single view type, every holder comes from onCreateViewHolder, and the casts to
     * GoUPPhotoItemViewHolder depend on that.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GoUPPhotoItemViewHolder).bindClickListener(position, itemClickListener)
        bindCustomViewHolder(holder, position)
    }

    /**
     * The last-row test uses the current hitList size, so assigning a new list changes which row
     * hides its divider.
     */
    override fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GoUPPhotoItemViewHolder).bind(hitList[position], editMode, position == hitList.size - 1, imageDL)
    }
}
