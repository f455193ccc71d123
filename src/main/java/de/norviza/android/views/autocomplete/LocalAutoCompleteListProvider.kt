/*
 * Looks up stored word completions for the typed text and the type set by initDB, then posts their
 * texts to the listener half a second later through a Handler. initDB must run before
 * getSuggestList, because _db is dereferenced with !! there.
 */
package de.norviza.android.views.autocomplete

import android.content.Context
import android.os.Handler

import de.norviza.android.data.WordCompletion
import de.norviza.android.database.WordCompletionDB
import de.norviza.android.interfaces.AutoCompleteListProvider
import de.norviza.android.interfaces.AutoCompleteListProvider.ListProviderListener

class LocalAutoCompleteListProvider : AutoCompleteListProvider {
    var _listener: ListProviderListener? = null
    var _db: WordCompletionDB? = null
    var _type: String? = null
    fun initDB(db: WordCompletionDB?, type: String?) {
        this._db = db
        this._type = type
    }

    override fun getSuggestList(
        text: String?,
        count: Int,
        listener: ListProviderListener?,
        context: Context?
    ) {
        // The listener is kept in a field, so a later call replaces it and any pending delayed
        // post reaches the newest listener.
        this._listener = listener
        _db!!.writableDatabase

        val list = ArrayList<String>()
        val this_type_completions: ArrayList<WordCompletion?>? = _db?.getWordCompletions(text, _type)
        if (this_type_completions != null) {
            // Null completions and null texts are skipped, and count is not applied, so the list
            // may hold fewer or more entries than requested.
            for (comp in this_type_completions.filterNotNull()) {
                comp.mText?.let { list.add(it) }
            }
        }

        // Deliver the suggestions to the current listener after a short delay
        Handler().postDelayed({ _listener!!.onListProviderResult(list) }, 500)
    }
}
