/*
 * Turns a ListView into a drag-and-drop list with a small state machine. onInterceptTouchEvent
 * starts a drag on a press inside a row's handle, onTouchEvent ends it on release or cancel, and
 * endDrag resets the state. dragFrom holds the picked position, with INVALID_POSITION meaning no
 * drag, and draggedRow holds the faded row view. The list never moves rows itself, so the
 * DropListener must change the data and its adapter.
 */
package de.norviza.android.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

/**
 * A list whose rows are moved by drag and drop: a row is picked up by its drag handle (the view with
 * the id given to [setDragViewId]) and dropped on another row; the [DropListener] then reorders the data.
 */
class SortableListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    fun interface DropListener {
        fun drop(from: Int, to: Int)
    }

    private var dropListener: DropListener? = null
    private var dragViewId = 0
    private var dragFrom = INVALID_POSITION
    private var draggedRow: View? = null

    fun setDropListener(listener: DropListener?) {
        dropListener = listener
    }

    fun setDragViewId(id: Int) {
        dragViewId = id
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val x = ev.x.toInt()
            val y = ev.y.toInt()
            // Outside any row this gives INVALID_POSITION. getChildAt then gets a negative index
            // and returns null, so no drag starts.
            val position = pointToPosition(x, y)
            val row = getChildAt(position - firstVisiblePosition) as? ViewGroup
            val handle = row?.findViewById<View>(dragViewId)
            if (row != null && handle != null) {
                val rect = Rect()
                handle.getDrawingRect(rect)
                // The handle's own bounds are moved into the row's coordinates. Subtracting the
                // row's left and top moves the touch point into the same frame.
                row.offsetDescendantRectToMyCoords(handle, rect)
                if (rect.contains(x - row.left, y - row.top)) {
                    dragFrom = position
                    draggedRow = row
                    row.alpha = 0.5f
                    // Claiming the gesture sends its later events to onTouchEvent instead of the
                    // rows.
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Without a drag, the list scrolls and handles clicks as usual.
        if (dragFrom == INVALID_POSITION) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_UP -> {
                // A release that is not on a row, in a gap or beside the list, drops on the last
                // place unless it is above the top.
                var to = pointToPosition(ev.x.toInt(), ev.y.toInt())
                // Released above or below the rows: the first or the last place.
                if (to == INVALID_POSITION) to = if (ev.y < 0) 0 else count - 1
                val from = dragFrom
                // The state is reset before the listener runs, so a listener that refreshes the
                // list finds no drag left.
                endDrag()
                if (to != from) dropListener?.drop(from, to)
            }
            MotionEvent.ACTION_CANCEL -> endDrag()
        }
        // Move events during a drag are consumed without effect, and the row only stays faded
        // until release.
        return true
    }

    private fun endDrag() {
        draggedRow?.alpha = 1f
        draggedRow = null
        dragFrom = INVALID_POSITION
    }
}
