package de.mellalor.search_service;

/**
 * Interface that groups together the required request properties for DELETE requests.
 */
public interface IDeleteRequest extends IRequest, IWithUri, IWithHeaders
{}
