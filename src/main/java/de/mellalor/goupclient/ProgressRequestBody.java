/*
 * Wraps an OkHttp request body so that upload progress reaches a ProgressRequestListener. writeTo
 * puts a counting sink between the wrapped body and the network sink, while the type and length
 * come from the wrapped body unchanged.
 */
package de.mellalor.goupclient;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports to a listener how much of it has been written.
 */
public class ProgressRequestBody extends RequestBody
{
    public interface ProgressRequestListener
    {
        void onRequestProgress (long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressRequestBody (RequestBody requestBody, ProgressRequestListener progressListener)
    {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType ()
    {
        return requestBody.contentType ();
    }

    @Override
    public long contentLength () throws IOException
    {
        return requestBody.contentLength ();
    }

    @Override
    public void writeTo (BufferedSink sink) throws IOException
    {
        // The length is read once before writing. When it is unknown (-1), the done flag never
        // becomes true.
        final long contentLength = contentLength ();
        BufferedSink bufferedSink = Okio.buffer (new ForwardingSink (sink)
        {
            long bytesWritten = 0L;

            @Override
            public void write (Buffer source, long byteCount) throws IOException
            {
                super.write (source, byteCount);
                bytesWritten += byteCount;
                // Called after each chunk. For example, a 10000-byte body written as 8192 and 1808
                // bytes reports 8192, then 10000 with done true.
                progressListener.onRequestProgress (bytesWritten, contentLength, bytesWritten == contentLength);
            }
        });
        requestBody.writeTo (bufferedSink);
        // Flushes the wrapper's buffer so the last bytes pass through the counting sink before
        // writeTo returns.
        bufferedSink.flush ();
    }
}
