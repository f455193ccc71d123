/*
 * Each address part (street, house number, city and zip code) is its own string with a getter and
 * setter.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

/**
 * Interface to group together that a request has the various fields corresponding to a full address.
 */
public interface IByFullAddressSearch
{
    String get_street();
    void set_street(String value);

    String get_house_number();
    void set_house_number(String value);

    String get_city();
    void set_city(String value);

    String get_zip_code();
    void set_zip_code(String value);
}
