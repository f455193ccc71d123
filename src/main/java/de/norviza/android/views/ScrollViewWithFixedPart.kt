/*
 * Moves a chosen view out of a placeholder layout in the scrolled content and into an outside
 * parent once the scroll passes the placeholder's top, so the view appears pinned. It moves the
 * view back when scrolled above that point. setFixedView must run first: it stores the views and
 * registers itself as the base class's scroll listener. Start and end events go on to the listener
 * set here, while scroll positions go through scrollChanged. That listener also receives onScroll,
 * but only while the view is still allowed to move.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class ScrollViewWithFixedPart(context: Context?, attrs: AttributeSet?) :
    ScrollViewWithListener(context, attrs) {
    private var fixedView: View? = null
    private var fixedViewParent: ViewGroup? = null
    private var scrollViewParentLayout: ViewGroup? = null
    private var enableMove = true
    private var scrollViewListener: ScrollViewListener? = null
    fun setScrollViewListener(scrollViewListener: ScrollViewListener?) {
        this.scrollViewListener = scrollViewListener
    }

    fun setFixedView(fixedViewId: Int, parentLayoutId: Int, parent: ViewGroup?) {
        // Both views are looked up inside this scroll view. If the fixed view is missing, nothing
        // is stored or registered.
        val fixedView = findViewById<View>(fixedViewId) ?: return
        this.fixedView = fixedView
        scrollViewParentLayout = findViewById(parentLayoutId)
        fixedViewParent = parent
        // Replaces any listener set earlier through setOnScrollListener.
        setOnScrollListener(object : ScrollViewListener {
            override fun onScrollStart(x: Int, y: Int) {
                if (scrollViewListener != null) {
                    scrollViewListener!!.onScrollStart(x, y)
                }
            }

            override fun onScrollEnd(x: Int, y: Int) {
                if (scrollViewListener != null) {
                    scrollViewListener!!.onScrollEnd(x, y)
                }
            }

            override fun onScroll(scrollY: Int) {
                scrollChanged(scrollY)
            }
        })
    }

    private fun scrollChanged(scrollY: Int) {
        if (!enableMove) return
        // top is the placeholder's offset within its parent, in pixels. At 0 the view is pinned at
        // once and enableMove stays false, so later scrolls and the external onScroll are ignored.
        // With a top of 300, scrollY 301 pins the view and 300 unpins it.
        val stayingTopLimit = scrollViewParentLayout!!.top
        if (stayingTopLimit == 0) {
            moveFixedView(true)
            enableMove = false
        } else {
            moveFixedView(scrollY > stayingTopLimit)
            if (scrollViewListener != null) {
                scrollViewListener!!.onScroll(scrollY)
            }
        }
    }

    /**
     * scrollChanged returns early once moving is disabled, so the final moveFixedView(false) still
     * puts the view back.
     */
    fun resetFixedView() {
        scrollTo(0, 0)
        scrollChanged(0)
        moveFixedView(false)
    }

    private fun moveFixedView(move: Boolean) {
        // Checking the current parent makes repeated calls with the same flag do nothing.
        val parent = fixedView!!.parent
        if (move && parent === scrollViewParentLayout) {
            // The placeholder loses all its children. Its height is read before the next layout
            // pass and kept as its minimum height, so the content below does not jump up.
            scrollViewParentLayout!!.removeAllViews()
            val height = scrollViewParentLayout!!.height
            fixedViewParent!!.addView(fixedView)
            scrollViewParentLayout!!.minimumHeight = height
            fixedViewParent!!.visibility = VISIBLE
        } else if (!move && parent === fixedViewParent) {
            fixedViewParent!!.removeAllViews()
            scrollViewParentLayout!!.addView(fixedView)
            fixedViewParent!!.visibility = GONE
        }
    }
}
