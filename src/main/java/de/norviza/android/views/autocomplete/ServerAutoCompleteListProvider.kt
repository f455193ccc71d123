/*
 * Fetches location suggestions for the typed text from a remote search and passes them to the
 * listener as "id,value" strings. The provider is its own search callback: getSuggestList stores
 * the listener and starts the search, and onSearchResult keeps the raw suggestion list and builds
 * the strings. getListItem then maps a position in those strings back to the stored suggestion.
 */
package de.norviza.android.views.autocomplete

import android.content.Context

import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.interfaces.AutoCompleteListProvider
import de.norviza.android.interfaces.AutoCompleteListProvider.ListProviderListener
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchResultListener
import de.mellalor.oetb_search.results.AutoCompleteLocationRequestResult
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

class ServerAutoCompleteListProvider : AutoCompleteListProvider,
    SearchResultListener<AutoCompleteLocationRequestResult, List<LocationSuggestion>> {
    var list: List<LocationSuggestion>? = null
    var listener: ListProviderListener? = null
    override fun getSuggestList(
        text: String?,
        count: Int,
        listener: ListProviderListener?,
        context: Context?
    ) {
        this.listener = listener
        // context!! throws if no context is passed.
        val appVersion = ActivityBase.getAppVersion(context!!)
        SearchActions.hidden.startSearchWithoutInternetCheck(
            RequestFactory.getLocationSuggestSearch(text, appVersion),
            QueryClientInfo.empty, this
        )
    }

    override fun onSearchResult(
        query: Query<AutoCompleteLocationRequestResult, List<LocationSuggestion>>?,
        result: AutoCompleteLocationRequestResult?, list: List<LocationSuggestion>?,
        error: RemoteStatus?, t: Exception?
    ) {
        // On error nothing is delivered and the previous list stays, so getListItem keeps
        // returning older suggestions.
        if (error != null) {
            return
        }
        this.list = list
        val suggestions: MutableList<String> = ArrayList()
        if (list != null) {
            for (locationSuggestion in list) {
                // For id "A1" and value "Berlin" this gives "A1,Berlin". String i comes from list
                // element i, so getListItem(i) returns the suggestion behind it.
                suggestions.add(locationSuggestion.id + "," + locationSuggestion.value)
            }
        }
        if (listener != null) {
            listener!!.onListProviderResult(suggestions)
        }
    }

    /**
     * Returns null until a result has arrived, or when i is not below the list size.
     */
    fun getListItem(i: Int): LocationSuggestion? {
        if (list != null) {
            if (list!!.size > i) {
                return list!![i]
            }
        }
        return null
    }
}
