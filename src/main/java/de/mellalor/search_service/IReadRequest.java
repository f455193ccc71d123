package de.mellalor.search_service;

/**
 * Interface that groups together the required request properties for GET requests.
 */
public interface IReadRequest extends IRequest, IWithUri, IWithHeaders, IWithParameters
{}
