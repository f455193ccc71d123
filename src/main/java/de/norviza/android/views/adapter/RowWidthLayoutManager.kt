/*
 * A LinearLayoutManager whose default layout params give a row match_parent width and wrap_content
 * height.
 */
package de.norviza.android.views.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose rows inflated without a parent (the hit-list adapters, among others) get
 * the list's width, as their layouts' roots declare, instead of the default wrap_content width.
 */
class RowWidthLayoutManager(context: Context?) : LinearLayoutManager(context) {
    /**
     * RecyclerView applies these to children that come without layout params, such as rows
     * inflated with a null parent.
     */
    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
}
