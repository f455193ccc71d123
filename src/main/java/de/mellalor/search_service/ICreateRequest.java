/*
 * Adds a body string, get_entity, on top of URI, headers and parameters.
 */
package de.mellalor.search_service;

/**
 * Interface that groups together the required request properties for POST requests.
 */
public interface ICreateRequest extends IRequest, IWithUri, IWithHeaders, IWithParameters
{
    public String get_entity();
}
