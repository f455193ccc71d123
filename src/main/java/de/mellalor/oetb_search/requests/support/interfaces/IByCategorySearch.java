/*
 * The category is kept as a plain string, read and written by this pair.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

/**
 * Request to store information about the request field "category".
 */
public interface IByCategorySearch
{
    String get_category();
    void set_category(String category);
}
