/*
 * Shows LTTheme titles in a list by inflating layoutId for each row and setting the title into its
 * text view. A convertView is reused only when a cached delimiter view is set, the view is not
 * that delimiter, and it contains the text view. Otherwise a new row is inflated. ordering returns
 * the categories exactly as passed in.
 */
package de.norviza.android.views.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.tools.LTTheme

class TopicListAdapter(
    context: Context?,
    categories: List<LTTheme>, private val layoutId: Int
) : ArrayAdapter<LTTheme>(
    context!!, 0, categories
) {
    private val inflater: LayoutInflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var cachedDelimiterView: View? = null
    private val itemsIterable = categories

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val delimView = cachedDelimiterView
        var childView: TextView? = null
        if (view != null && delimView != null && view !== delimView) {
            childView = view.findViewById(R.id.topiclist_item_textview)
        }
        if (childView == null) {
            // A null parent means the root layout params of layoutId are not applied.
            view = inflater.inflate(layoutId, null)
            childView = view.findViewById(R.id.topiclist_item_textview)
        }
        // The !! throws if getItem has no item at this position.
        childView!!.text = getItem(position)!!.title
        return view!!
    }

    fun ordering(): Iterable<LTTheme> {
        return itemsIterable
    }

}
