/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and shows a hit list through an adapter chosen by
 * the list's type. The adapter is reused while the same list object comes back. On every scroll an
 * optional text view is set to the title of the first visible hit, and reaching the end while
 * scrolling down is reported. Pull to refresh stays disabled until a refresh listener is set, and
 * item clicks are passed to whatever adapter is current.
 */
package de.norviza.android.views.hitlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.views.adapter.RowWidthLayoutManager
import de.cyrilin.localtops.client.model.Conspicuity

/**
 * The scrolling hit list of the hit-list screen: the adapter that fits the list's type, pull to
 * refresh, the title of the hit kind shown at the top, and a call when the end of the list is
 * reached.
 */
class HitListView<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    /**
     * The only child of the refresh layout, and it fills the layout.
     */
    private val recyclerView = RecyclerView(context)
    /**
     * Remembered so that an adapter made later gets the same listener.
     */
    private var itemClickListener: AbstractHitListAdapter.ItemClickListener? = null
    private var adapter: AbstractHitListAdapter<L, I, C>? = null

    /** Shows whether the hits at the top are premium or standard entries. */
    var hitTypeTextView: TextView? = null

    /** Called with true when the list is scrolled to its end. */
    var scrolledToBottomListener: SimpleListener<Boolean>? = null

    // set under another JVM name: SwipeRefreshLayout.setOnRefreshListener has the plain one
    var onRefreshListener: OnRefreshListener? = null
        @JvmName("setHitListRefreshListener")
        set(value) {
            field = value
            setOnRefreshListener(value)
            // A null listener also disables the pull gesture.
            isEnabled = value != null
        }

    init {
        // The rows get the list's width through RowWidthLayoutManager. updateHitType casts this
        // manager to LinearLayoutManager, which that subclass satisfies.
        recyclerView.layoutManager = RowWidthLayoutManager(context)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Pull to refresh stays off until onRefreshListener is set.
        isEnabled = false
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateHitType()
                // Only a downward scroll that can't go further counts. The listener can fire on
                // each such scroll event, not just once per arrival at the end.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    scrolledToBottomListener?.onReturnData(true)
                }
            }
        })
    }

    fun setItemClickListener(listener: AbstractHitListAdapter.ItemClickListener) {
        itemClickListener = listener
        // The listener is also handed to the current adapter, if there is one, so this call and
        // updateHitList can come in either order.
        adapter?.itemClickListener = listener
    }

    /**
     * Shows the list; with scrollToTop the view starts again at its first row, otherwise it keeps
     * its position (a page appended to the list).
     */
    fun updateHitList(list: L, scrollToTop: Boolean) {
        val current = adapter
        // For the same list object the adapter is kept and only told that its data changed, for
        // example after a page was appended.
        if (current != null && current.hitList === list) {
            current.hitList = list
            current.notifyDataSetChanged()
        } else {
            // films near a place: the cinema's film adapter, showing the whole list
            @Suppress("UNCHECKED_CAST")
            adapter = (if (list is MovieHitList) MovieAdapter(list, context).also { it.displayCount = Int.MAX_VALUE }
                    as AbstractHitListAdapter<L, I, C>
                else HitListAdapterFactory.getAdapter(list, Conspicuity.ContextEnum.TREFFERLISTE))?.also {
                // A new adapter takes over the remembered click listener before it is attached to
                // the recycler view.
                it.itemClickListener = itemClickListener
                recyclerView.adapter = it
            }
        }
        if (scrollToTop) recyclerView.scrollToPosition(0)
        // Posted so that the title is read after the recycler has laid out the rows and created
        // their view holders.
        post { updateHitType() }
    }

    fun stopRefresh() {
        isRefreshing = false
    }

    private fun updateHitType() {
        val textView = hitTypeTextView ?: return
        // The first visible row, or NO_POSITION when there is none. In that case no holder is
        // found and the title is hidden.
        val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val holder = recyclerView.findViewHolderForAdapterPosition(first) as? HitItemViewHolder
        // The item is looked up at the same position with getInSubset. A holder of another type,
        // or an item that isn't a HitItem, hides the title.
        val item = adapter?.hitList?.getInSubset(first) as? HitItem<*, *, *>
        if (holder == null || item == null) {
            textView.visibility = View.GONE
        } else {
            // The holder decides the wording of the title for this item.
            textView.setText(holder.getTitleText(item))
            textView.visibility = View.VISIBLE
        }
    }

    /** Stops a fling of the list (the movie and cinema tabs before they switch). */
    fun stopScroll() {
        recyclerView.stopScroll()
    }
}
