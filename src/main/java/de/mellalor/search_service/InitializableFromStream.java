/*
 * Subclasses parse in init_from_stream; the final wrapper calls it, then closes the stream.
 */
package de.mellalor.search_service;

import de.mellalor.diagnostics.Logger;

import java.io.IOException;
import java.io.InputStream;

public abstract class InitializableFromStream implements IInitializableFromStream
{
    private final static String TAG = InitializableFromStream.class.getName();

    public abstract void init_from_stream(InputStream stream);

    @Override
    public final void init_from_stream_internal(InputStream stream)
    {
        try
        {
            init_from_stream(stream);
            stream.close();
        }
        catch(IOException ex)
        {
            // init_from_stream declares no checked exceptions, so only close can land here; the
            // failure is logged and ignored.
            Logger.debug(TAG, "Exception handling InputStream.");
        }
    }
}
