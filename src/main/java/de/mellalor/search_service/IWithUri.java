package de.mellalor.search_service;

/**
 * Interface for HTTP URI (GET) requests. Classes implementing this should make sure that the
 * {@code get_uri()} method actually returns the URI that will be used for the specific request.
 */
public interface IWithUri
{
    /**
     * The method that returns the URI the request will use. A URI that is not absolute is appended
     * to the base URL provided by a configuration.
     */
    String get_uri();
}
