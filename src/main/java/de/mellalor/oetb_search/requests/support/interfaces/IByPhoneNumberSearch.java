/*
 * The phone number is held as a plain string, read and written through this pair.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

/**
 * An interface to associate a class with a request field "phone number".
 */
public interface IByPhoneNumberSearch
{
    String get_phone_number();
    void set_phone_number(String value);
}
