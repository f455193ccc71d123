/*
 * An immutable name and value pair, each set once in the constructor; SearchService copies both
 * into a request property before the request is sent.
 */
package de.mellalor.search_service;

/**
 * An HTTP header that {@link SearchService} sends with a request.
 */
public final class HttpHeader
{
    private final String _name;
    private final String _value;

    public HttpHeader(final String name, final String value)
    {
        _name = name;
        _value = value;
    }

    public String get_name()
    {
        return _name;
    }

    public String get_value()
    {
        return _value;
    }
}
