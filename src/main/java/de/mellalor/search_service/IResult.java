package de.mellalor.search_service;

import java.io.Serializable;

/**
 * A parsed reply of the search service; results travel with their queries, so they are serializable.
 */
public interface IResult extends Serializable
{
}
