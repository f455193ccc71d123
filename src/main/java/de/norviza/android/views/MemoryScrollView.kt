/*
 * Keeps the last scroll-end position in x and y while trackScroll is true. Call rememberPosition
 * before content changes to freeze that position, then scrollToLastPosition to return to it and
 * resume recording.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet

class MemoryScrollView(context: Context?, attrs: AttributeSet?) : ScrollViewWithListener(context, attrs) {
    @JvmField
    var x: Int
    @JvmField
    var y: Int

    /**
     * Whether the position at the end of a scroll is recorded.
     */
    var trackScroll = true

    init {
        x = 0
        y = 0
        // Only scroll ends are recorded; intermediate scroll callbacks are ignored.
        setOnScrollListener(object : ScrollViewListener {
            override fun onScrollEnd(x: Int, y: Int) {
                if (trackScroll) {
                    this@MemoryScrollView.x = x
                    this@MemoryScrollView.y = y
                }
            }

            override fun onScrollStart(x: Int, y: Int) {}
            override fun onScroll(y: Int) {}
        })
    }

    fun rememberPosition() {
        trackScroll = false
    }

    fun scrollToLastPosition() {
        // Posted so the scroll runs after pending layout; tracking resumes immediately, before
        // that posted scroll executes.
        post { scrollTo(x, y) }
        // Resume recording scroll positions.
        trackScroll = true
    }
}
