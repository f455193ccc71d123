/*
 * Reports the scroll activity of a ScrollView to one listener. Every touch event reports the
 * current position, each move reports a start, and both release and every scroll change report an
 * end. After release, a main-looper Handler keeps polling the scroll position, so movement that
 * continues after the finger lifts is still reported.
 */
package de.norviza.android.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

open class ScrollViewWithListener(context: Context?, attrs: AttributeSet?) :
    ScrollView(context, attrs) {
    private var listener: ScrollViewListener? = null
    lateinit var handlerLocal: Handler
    private var lastScrollY = 0
    fun setOnScrollListener(listener: ScrollViewListener?) {
        this.listener = listener
    }

    /**
     * onScroll fires for every event, including down; onScrollStart fires on every ACTION_MOVE,
     * not only the first.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (listener != null) {
            lastScrollY = getScrollY()
            listener!!.onScroll(lastScrollY)
        }
        if (ev.action == MotionEvent.ACTION_MOVE && listener != null) {
            listener!!.onScrollStart(getScrollX(), getScrollY())
        }
        if (ev.action == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener!!.onScrollEnd(getScrollX(), getScrollY())
            }
            // Polling starts 20 ms after release, and the callback below then rechecks every 5 ms.
            handlerLocal.sendMessageDelayed(handlerLocal.obtainMessage(), 20L)
        }
        return super.onTouchEvent(ev)
    }

    /**
     * This fires on every change, including a programmatic scrollTo, so onScrollEnd arrives many
     * times during one scroll.
     */
    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        if (listener != null) {
            listener!!.onScrollEnd(x, y)
        }
    }

    // Re-posts itself while the scroll position keeps changing after the touch is released
    private val handlerCallback = Handler.Callback { msg ->
        if (lastScrollY != getScrollY()) {
            // If a tick reads 140 after the previous one read 100, another tick is scheduled. Once
            // two ticks read the same value, polling stops after one last onScroll.
            lastScrollY = getScrollY()
            handlerLocal.sendMessageDelayed(handlerLocal.obtainMessage(), 5L)
        }
        if (listener != null) {
            listener!!.onScroll(getScrollY())
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    }

    interface ScrollViewListener {
        fun onScrollStart(x: Int, y: Int)
        fun onScrollEnd(x: Int, y: Int)
        fun onScroll(scrollY: Int)
    }

    init {
        // handlerCallback is initialised earlier in declaration order, so it is already set when
        // the Handler is built.
        handlerLocal = Handler(Looper.getMainLooper(), handlerCallback)
    }
}
