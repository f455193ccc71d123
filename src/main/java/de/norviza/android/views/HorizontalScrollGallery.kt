/*
 * Extends the base gallery with manual swiping, control of the automatic cycle, and an item list
 * kept in step with its layout and page circles. galleryData's list, widths and circle views are
 * parallel lists indexed like the children of linearLayout, and every method here keeps them in
 * that order. The cycle runs through the base class's runnable: stopScrolling cancels it, and
 * resumeScrolling restarts it only when it is allowed and there is more than one item.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import de.norviza.android.R

/**
 * The home screen's teaser gallery: the auto-scrolling gallery of de.cyrilin.app.guihelper with the
 * item list, page circles and scroll control that the home screen and TeaserHelper use.
 */
class HorizontalScrollGallery(context: Context, attrs: AttributeSet?) :
    de.cyrilin.app.guihelper.views.HorizontalScrollGallery(context, attrs) {

    /** Lets the user swipe: the cycle pauses while touched and goes on from the item nearest to the release. */
    fun enableScroll() {
        scrollView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> stopScrolling(false)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On release, the item whose left edge lies nearest the scroll position is
                    // chosen. Edges at 0, 400 and 800 with scrollX 550 pick index 1, and an empty
                    // list picks nothing.
                    val x = scrollView.scrollX
                    galleryData.list.indices.minByOrNull { Math.abs(getRelativeLeft(galleryData.list[it], scrollView) - x) }
                        ?.let { scrollToIndex(it) }
                    resumeScrolling()
                }
            }
            // Returning false leaves the touch to the scroll view, so dragging still scrolls it.
            false
        }
    }

    /** Stops the cycle; [reset] also goes back to the first item. */
    fun stopScrolling(reset: Boolean) {
        // The runnable is cancelled and also removed from the handler's queue, so a step that is
        // already posted does not run.
        runnable?.let {
            it.cancel()
            handler.removeCallbacks(it)
        }
        isScrolling = false
        if (reset) {
            galleryData.currentIndex = 0
            scrollView.scrollTo(0, 0)
            markCircle()
        }
    }

    fun resumeScrolling() {
        // These guards keep a running cycle from being started twice and keep a single item from
        // cycling.
        if (!isScrolling && shouldAutoScroll && count() > 1) startScrolling()
    }

    fun count(): Int = galleryData.list.size

    fun clearList() {
        linearLayout.removeAllViews()
        galleryData.list.clear()
        galleryData.widths.clear()
        galleryData.currentIndex = 0
        updateCircles()
    }

    /** Appends an item of the given width followed by a gap; returns its index. */
    fun addToList(view: View, width: Int, gap: Int): Int {
        val params = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        params.rightMargin = gap
        linearLayout.addView(view, params)
        galleryData.list.add(view)
        galleryData.widths.add(width)
        // The index is looked up at click time, so it stays right after earlier items were
        // removed.
        view.setOnClickListener { onItemClickListener?.onReturnData(galleryData.list.indexOf(it)) }
        return galleryData.list.size - 1
    }

    fun removeItem(index: Int) {
        // The circles stay as they are until updateCircles rebuilds them. With 3 items and
        // currentIndex 2, removing any item leaves size 2 and resets the index to 0.
        linearLayout.removeView(galleryData.list.removeAt(index))
        galleryData.widths.removeAt(index)
        if (galleryData.currentIndex >= galleryData.list.size) galleryData.currentIndex = 0
    }

    /** One circle per item under the gallery, the shown one marked; none for a single item. */
    fun updateCircles() {
        areaCircles.removeAllViews()
        galleryData.listCircleViews.clear()
        if (count() < 2) return
        for (i in 0 until count()) {
            val circle = ImageView(context)
            // The padding is in pixels, not dp.
            circle.setPadding(4, 4, 4, 4)
            areaCircles.addView(circle)
            galleryData.listCircleViews.add(circle)
        }
        markCircle()
    }

    override fun scrollToIndex(index: Int) {
        super.scrollToIndex(index)
        // markCircle runs after the base class has scrolled, so the marks follow
        // galleryData.currentIndex as that call leaves it.
        markCircle()
    }

    private fun markCircle() {
        // Only the circle at currentIndex gets the selected drawable, and with no circles nothing
        // happens.
        galleryData.listCircleViews.forEachIndexed { i, circle ->
            circle.setImageResource(if (i == galleryData.currentIndex) R.drawable.gallery_circle_selected else R.drawable.gallery_circle)
        }
    }
}
