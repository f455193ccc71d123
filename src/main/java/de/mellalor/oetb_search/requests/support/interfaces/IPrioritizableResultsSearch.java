/*
 * The flag is a primitive boolean, so it is always either on or off and never unset.
 */
package de.mellalor.oetb_search.requests.support.interfaces;

/**
 * An interface to associate a class with a request field "top subscribers first".
 */
public interface IPrioritizableResultsSearch
{
    public boolean get_top_subscribers_first();
    public void set_top_subscribers_first(boolean value);
}
