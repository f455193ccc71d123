/*
 * Draws a row of page dots over a RecyclerView and slides a highlighted dot between them as the
 * user scrolls. getItemOffsets reserves a strip of mIndicatorHeight above every item, and
 * onDrawOver paints into it. onDrawOver first draws one inactive dot per adapter item, centered as
 * a group. It then takes the first visible position from the LinearLayoutManager, turns that
 * child's left edge into a swipe progress, and passes it to drawHighlights. Both draw methods
 * share mPaint and set its color before drawing, so the inactive pass must run first for the
 * highlight to land on top.
 */
package de.norviza.android.tools

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CirclePagerIndicatorDecoration : RecyclerView.ItemDecoration() {
    private val colorActive = Color.TRANSPARENT + -0xfdb067
    private val colorInactive = Color.TRANSPARENT + 0x33000000
    /**
     * Used twice: as the top inset of each item and, halved, as the vertical center of the dots.
     */
    private val mIndicatorHeight: Int
    private val mIndicatorStrokeWidth: Float
    private val mIndicatorItemLength: Float
    private val mIndicatorItemPadding: Float
    private val mInterpolator: Interpolator = AccelerateDecelerateInterpolator()

    init {
        // All sizes are scaled by DP; at density 2 the length is 10 px, the padding 32 px, the
        // height 32 px and the stroke 10 px.
        mIndicatorItemLength = DP * 5
        mIndicatorItemPadding = DP * 16
        mIndicatorHeight = (DP * 16).toInt()
        mIndicatorStrokeWidth = DP * 5
    }

    // Paint instance used for drawing the dots.
    private val mPaint: Paint = Paint().apply {
        // This works only because the init block above runs first in declaration order; placed
        // above it, the paint would read an unset stroke width of 0. The stroke straddles the
        // circle's outline, so a radius of half the length with a stroke equal to the length
        // paints a solid dot.
        strokeWidth = mIndicatorStrokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = parent.adapter!!.itemCount

        // center horizontally, calculate width and subtract half from center
        val totalLength = mIndicatorItemLength * itemCount
        // max(0, itemCount - 1) gaps, so an empty adapter gives 0 padding instead of a negative
        // width.
        val paddingBetweenItems = 0.coerceAtLeast(itemCount - 1) * mIndicatorItemPadding
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        // Example at density 2 with 3 items: 30 + 2 * 32 = 94 px wide, so in a 1080 px parent the
        // first dot center is at 493.
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f

        // center vertically in the allotted space
        val indicatorPosY = mIndicatorHeight / 2f
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

        // find active page (which should be highlighted)
        val layoutManager = parent.layoutManager as LinearLayoutManager?
        val activePosition = layoutManager!!.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition)
        val left = activeChild!!.left
        val width = activeChild.width
        val right = activeChild.right

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress = mInterpolator.getInterpolation(left * -1 / width.toFloat())
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress)
    }

    fun drawInactiveIndicators(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        mPaint.color = colorInactive

        // width of item indicator including padding
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding
        var start = indicatorStartX
        // Dots are drawn with their centers at each start, so the first center sits exactly at
        // indicatorStartX and each following one is one itemWidth further.
        for (i in 0 until itemCount) {
            // draw the dot for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2, mPaint)
            start += itemWidth
        }
    }

    fun drawHighlights(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float) {
        mPaint.color = colorActive

        // width of item indicator including padding
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding
        // At rest the offset below would be zero anyway, so both branches then put the highlight
        // on the same spot.
        if (progress == 0f) {
            // no swipe, draw a normal indicator
            val highlightStart = indicatorStartX + itemWidth * highlightPosition
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2, mPaint)
        } else {
            val highlightStart = indicatorStartX + itemWidth * highlightPosition
            // calculate partial highlight
            val partialLength = mIndicatorItemLength * progress + mIndicatorItemPadding * progress
            c.drawCircle(highlightStart + partialLength, indicatorPosY, mIndicatorItemLength / 2, mPaint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // This is set for every child, not only the first, so each item gets the same top gap.
        outRect.top = mIndicatorHeight
    }

    companion object {
        /**
         * Uses the system display density, read once when the companion is first loaded, rather
         * than a per-context value.
         */
        private val DP = Resources.getSystem().displayMetrics.density
    }
}
