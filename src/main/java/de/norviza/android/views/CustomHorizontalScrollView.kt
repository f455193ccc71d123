/*
 * A horizontal scroll view whose fling does nothing; it instead reports touch gestures to a
 * listener. Every down or move event signals a scroll start, and on release the direction is
 * judged from where the gesture began, while ordinary scrolling still runs through the superclass.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class CustomHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs) {

    interface ScrollViewListener {
        fun onScrollStart()
        fun onFlingToRight()
        fun onFlingToLeft()
    }

    private var listener: ScrollViewListener? = null
    private var touchStartX = 0f
    private var isMoving = false

    fun setScrollViewListener(scrollViewListener: ScrollViewListener?) {
        listener = scrollViewListener
    }

    override fun fling(velocityX: Int) {
        // has no functionality at the moment, so it does nothing
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            if (isMoving) {
                isMoving = false
                // Compares the release x with the x of the first down or move event of the
                // gesture. Equal positions count as a fling to the right.
                if (ev.x < touchStartX) listener?.onFlingToLeft()
                else listener?.onFlingToRight()
            }
        } else if (ev.action == MotionEvent.ACTION_MOVE || ev.action == MotionEvent.ACTION_DOWN) {
            if (!isMoving) {
                isMoving = true
                touchStartX = ev.x
            }
            listener?.onScrollStart()
        }
        return super.onTouchEvent(ev)
    }
}
