/*
 * Lets a caller set the search radius of a request, in meters.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

public interface IRadiusLimitedSearch {
    void set_radius_meters(int radius);
}
