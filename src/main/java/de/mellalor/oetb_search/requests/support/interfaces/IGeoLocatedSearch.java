/*
 * Lets a search request get and set its coordinates and say whether a refresh uses the current
 * location.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

import de.mellalor.oetb_search.requests.support.GeoLocation;

public interface IGeoLocatedSearch {
    GeoLocation get_search_coordinates();
    void set_search_coordinates(GeoLocation geolocation);
    boolean isUseCurrentLocationOnRefresh();
}
