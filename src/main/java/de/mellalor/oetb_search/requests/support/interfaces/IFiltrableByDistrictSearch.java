/*
 * Lets a search request carry a district filter as a string.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

public interface IFiltrableByDistrictSearch
{
    public String get_filter_district();
    public void set_filter_district(String value);
}
