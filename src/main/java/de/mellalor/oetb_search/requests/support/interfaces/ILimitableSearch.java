/*
 * Lets a caller cap the number of results a search request asks for.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

public interface ILimitableSearch {
    void set_max_results_count(int count);
}
