package de.norviza.android.searchtools

import de.norviza.android.application.Query

/**
 * Callback for a finished search; on error, pojo and list may be null, and callers check the error
 * status first.
 */
fun interface SearchResultListener<P, L> {
    /**
     * @param query The query object that is sent.
     * @param pojo  The parse pojo.
     * @param list  The parse result list.
     * @param error The error code, or null if everything is ok.
     * @param e     The occurring exception, or null if no exception occurred.
     */
    fun onSearchResult(query: Query<P, L>?, pojo: P?, list: L?, error: RemoteStatus?, e: Exception?)
}
