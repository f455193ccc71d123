/*
 * Shows a list of labels as rows, and uses the selection list at the same positions to mark
 * selected rows. In multi-choice mode a check icon is shown; in single-choice mode an arrow is
 * shown instead. Row views are reused through the binding stored in each root view's tag. Because
 * of that, selection must be at least as long as items.
 */
package de.norviza.android.moduleQuotation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import de.norviza.android.moduleQuotation.databinding.ViewListItemBinding

class ListSelectionAdapter(
    context: Context,
    private val singleChoice: Boolean,
    var items: List<String>,
    var selection: MutableList<Boolean>
) :
    ArrayAdapter<String>(context, 0, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewListItemBinding: ViewListItemBinding
        if (convertView == null) {
            viewListItemBinding =
                ViewListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            viewListItemBinding.root.tag = viewListItemBinding
        } else {
            viewListItemBinding = convertView.tag as ViewListItemBinding
        }

        // Get the data item for this position
        val currentItem = items[position]
        viewListItemBinding.tvItemLabel.text = currentItem
        // The check icon stays INVISIBLE so its space is kept in the layout, while the arrow below
        // uses GONE and takes no space when hidden.
        viewListItemBinding.ivSelected.visibility =
            if (!singleChoice && selection[position]) View.VISIBLE else View.INVISIBLE
        viewListItemBinding.ivArrow.visibility =
            if (singleChoice && selection[position]) View.VISIBLE else View.GONE

        return viewListItemBinding.root
    }

    override fun getCount(): Int {
        return items.size
    }

}
