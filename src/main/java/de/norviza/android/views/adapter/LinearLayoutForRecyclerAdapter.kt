package de.norviza.android.views.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear.layout view, that displays a recycler adapter
 */
class LinearLayoutForRecyclerAdapter<T : RecyclerView.ViewHolder>(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
		/**
		 * Assigning this property directly registers no observer. Use setRecyclerAdapter.
		 */
		var adapter: RecyclerView.Adapter<T>? = null

		/**
		 * Only this constructor sets vertical orientation. The XML path keeps whatever attrs give.
		 */
		constructor(context: Context) : this(context, null) {
			orientation = VERTICAL
		}

		/**
		 * Set the recycler adapter to be shown
		 */
		fun setRecyclerAdapter(adapter: RecyclerView.Adapter<T>) {
			this.adapter = adapter
			// Data changes, item insertions and item removals trigger a rebuild.
			adapter.registerAdapterDataObserver(
				object : RecyclerView.AdapterDataObserver() {
					override fun onChanged() {
						super.onChanged()
						update()
					}

					override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
						update()
					}

					override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
						update()
					}
				}
			)
			update()
		}

		/**
		 * Update the shown views according to the current adapter state
		 */
		fun update() {
			// Every update inflates and binds a new holder per item, with no recycling.
			removeAllViews()
			adapter?.let { adapter ->
				val itemCount = adapter.itemCount
				for (i in 0 until itemCount) {
					val itemLayParams = LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						1f
					)
					itemLayParams.bottomMargin = 0
					itemLayParams.topMargin = 0
					adapter.onCreateViewHolder(this, adapter.getItemViewType(i)).also { item ->
						adapter.onBindViewHolder(item, i)
						addView(item.itemView, itemLayParams)
					}
				}
			}
		}
	}
