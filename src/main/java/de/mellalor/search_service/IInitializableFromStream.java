package de.mellalor.search_service;

import java.io.InputStream;

/**
 * An interface to declare that a class can be initialized from an {@link java.io.InputStream}.
 * Contains an initialization method that should be implemented by a class that will call this methods when
 * needed.
 */
interface IInitializableFromStream
{
    /**
     * Initializes this object from an {@link java.io.InputStream}.
     * @param stream InputStream to initialize the object from.
     */
    public void init_from_stream_internal(InputStream stream);
}
