/*
 * PUT requests carry a body through get_entity but, unlike ICreateRequest, have no parameter list.
 */
package de.mellalor.search_service;

/**
 * Interface that groups together the required request properties for PUT requests.
 */
public interface IUpdateRequest extends IRequest, IWithUri, IWithHeaders
{
    public String get_entity();
}
