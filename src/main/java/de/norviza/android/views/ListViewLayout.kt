/*
 * Shows every adapter item as a child of a vertical LinearLayout, with nothing recycled or
 * scrolled. setAdapter builds all views at once, and each one gets an ItemClickListener holding
 * its position. A click is forwarded to the OnItemClickListener that is stored at the time of the
 * click, so the listener may be set before or after setAdapter.
 */
package de.norviza.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout

import de.norviza.android.tools.DeviceInfo

class ListViewLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Gap below each item in density-independent units, scaled when setAdapter runs: 8 at density
     * 2.0 gives a 16-pixel bottom margin.
     */
    var dividerHeight = 0
    var mListener: AdapterView.OnItemClickListener? = null

    init {
        init()
    }

    @SuppressLint("NewApi")
    fun init() {
        orientation = VERTICAL

        setPadding(0, 0, 0, 0)

        // With splitting off, a second finger is not dispatched to a different item than the
        // first.
        isMotionEventSplittingEnabled = false
    }

    fun setOnItemClickListener(aListener: AdapterView.OnItemClickListener?) {
        mListener = aListener
    }

    /**
     * Clears old children, then asks for each position's view with a null convertView so every
     * view is newly made; every item gets weight 1, and aIsCompleteWidth chooses match-parent or
     * wrap-content width.
     */
    fun setAdapter(adapter: BaseAdapter, aIsCompleteWidth: Boolean) {
        this.removeAllViews()

        val aCount = adapter.count

        for (i in 0 until aCount) {
            val aView = adapter.getView(i, null, this)
            val aLayoutItem: LayoutParams?

            aView.setOnClickListener(ItemClickListener(i))

            var aDividerHeight = (dividerHeight * DeviceInfo.displayDensity).toInt()

            // The last item gets no margin, so gaps only fall between items.
            if (i == aCount - 1) aDividerHeight = 0

            if (aIsCompleteWidth) {
                aLayoutItem = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f)
                aLayoutItem.topMargin = 0
                aLayoutItem.bottomMargin = aDividerHeight
                this.addView(aView, aLayoutItem)
            } else {
                aLayoutItem = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f)
                aLayoutItem.topMargin = 0
                aLayoutItem.bottomMargin = aDividerHeight
                this.addView(aView, aLayoutItem)
            }
        }
    }

    internal inner class ItemClickListener(val mIndex: Int) : OnClickListener {
        override fun onClick(v: View) {
            // The parent argument is null and the id is always 0; only the position and clicked
            // view carry information.
            if (mListener != null) mListener!!.onItemClick(null, v, mIndex, 0)
        }
    }
}
