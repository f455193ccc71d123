/*
 * Keeps the grid's settings in fields that setData fills, and builds the cells only when update
 * runs, so update must follow setData. Each run empties the grid and adds count square cells. The
 * optional first and last views take their places, and the remaining cells are filled with images
 * loaded through Glide.
 */
package de.norviza.android.views

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import de.norviza.android.data.MediaCollection

/**
 * A grid of thumbnails: the images of a media collection or a list of image URIs, optionally
 * with a view of its own as the first and as the last cell. A click on an image hands it, tagged
 * with its index, to the custom click listener.
 */
class GridGallery(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {
    private var clickListener: View.OnClickListener? = null
    private var count = 0
    private var lastView: View? = null
    private var firstView: View? = null
    private var data: Any? = null

    fun setCustomClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    /**
     * @param count number of cells, the first and last views included
     * @param data a [MediaCollection] or a list of image [Uri]s
     */
    fun setData(count: Int, lastView: View?, firstView: View?, data: Any?) {
        this.count = count
        this.lastView = lastView
        this.firstView = firstView
        this.data = data
    }

    fun update() {
        removeAllViews()
        // Cells are square and divide the whole screen width, so 1080 px over 3 columns gives 360
        // px. coerceAtLeast keeps an unset or zero column count from dividing by zero or a
        // negative number.
        val cellSize = resources.displayMetrics.widthPixels / columnCount.coerceAtLeast(1)
        var imageIndex = 0
        // Images are numbered apart from the cells. Count 5 with both extra views gives the first
        // view, images 0 to 2, then the last view, and with count 1 the first view wins.
        for (cell in 0 until count) {
            val view = when {
                cell == 0 && firstView != null -> firstView!!
                cell == count - 1 && lastView != null -> lastView!!
                else -> imageView(imageIndex++)
            }
            (view.parent as? GridLayout)?.removeView(view)
            // A first or last view still attached to another grid is detached before it is added,
            // because a view can have only one parent.
            addView(view, GridLayout.LayoutParams().apply { width = cellSize; height = cellSize })
        }
    }

    private fun imageView(index: Int): View {
        val image = ImageViewWithCustomTag(context, null)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // The index is set both as customTag and as the view tag, so the click listener can read
        // it from the clicked view.
        image.customTag = index
        image.tag = index
        // Any other kind of data leaves the image empty, and an index past the list's end loads
        // null.
        when (val source = data) {
            is MediaCollection -> Glide.with(image).load(source.getItemAtIndex(index)?.source).into(image)
            is List<*> -> Glide.with(image).load(source.getOrNull(index) as? Uri).into(image)
        }
        // The listener is read at click time, so one set after update still receives the clicks.
        image.setOnClickListener { v -> clickListener?.onClick(v) }
        return image
    }
}
