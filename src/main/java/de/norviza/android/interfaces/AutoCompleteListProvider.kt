/*
 * Requests suggestions for text, limited by count, and hands back a string list through
 * ListProviderListener.
 */
package de.norviza.android.interfaces

import android.content.Context

interface AutoCompleteListProvider {
    interface ListProviderListener {
        fun onListProviderResult(suggestions: List<String>)
    }

    fun getSuggestList(text: String?, count: Int, listener: ListProviderListener?, context: Context?)
}
