/*
 * A grid of topics shown through a TopicListAdapter that returns the topic at a position. It
 * measures itself tall enough for every row.
 */
package de.norviza.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.GridView
import de.norviza.android.R
import de.norviza.android.tools.LTTheme
import de.norviza.android.views.adapter.TopicListAdapter

/**
 * The grid of search topics on the home screen. It sits inside a scroll view, so it is measured at
 * its full height instead of scrolling itself.
 */
class TopicsView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    fun updateList(topics: List<LTTheme>) {
        // The topics are copied into a new ArrayList, and a new adapter replaces the old one on
        // each call, so later changes to the caller's list don't reach the grid.
        adapter = TopicListAdapter(context, ArrayList(topics), R.layout.listitem_topic)
    }

    fun setItemClickListener(listener: AdapterView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** The topic at a position of the grid, e.g. the clicked one. */
    fun getByIndex(index: Int): LTTheme = (adapter as TopicListAdapter).getItem(index)!!

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The AT_MOST spec with a very large height lets GridView size itself to all of its rows
        // instead of to the height it was offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
