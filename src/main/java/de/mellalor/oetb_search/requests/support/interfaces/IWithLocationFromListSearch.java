/*
 * Carries a location picked as a LocationSuggestion object, unlike IWithLocationSearch, which
 * holds the location as free text.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;

public interface IWithLocationFromListSearch
{
    public LocationSuggestion get_location_suggestion();
    public void set_location_suggestion(LocationSuggestion value);
}
