/*
 * Lets a search request read and set the index its results start from.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

public interface IResumableSearch {
    int get_start_index();
    void set_start_index(int start_index);
}
