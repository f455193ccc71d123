/*
 * Lets a search request read and replace its free-text search term.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

public interface IBySearchTermSearch {
    String get_search_term();
    void set_search_term(String term);
}
