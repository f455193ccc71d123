/*
 * The location is held as free text; IWithLocationFromListSearch covers a chosen
 * LocationSuggestion.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

/**
 * An interface to associate a class with the request field "location".
 */
public interface IWithLocationSearch
{
    String get_location();
    void set_location(String value);
}
