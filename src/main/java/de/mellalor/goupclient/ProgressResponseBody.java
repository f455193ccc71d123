/*
 * Wraps an OkHttp response body so that download progress reaches a ProgressListener. source
 * lazily wraps the real source in a counting one, and every read, including the final one that
 * ends the body, calls the listener.
 */
package de.mellalor.goupclient;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports to a listener how much of it has been read.
 */
public class ProgressResponseBody extends ResponseBody
{
    public interface ProgressListener
    {
        void update (long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Created on the first source call and reused afterwards, so all reads share one running
     * count.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody (ResponseBody responseBody, ProgressListener progressListener)
    {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType ()
    {
        return responseBody.contentType ();
    }

    @Override
    public long contentLength () throws IOException
    {
        return responseBody.contentLength ();
    }

    @Override
    public BufferedSource source () throws IOException
    {
        if (bufferedSource == null)
        {
            bufferedSource = Okio.buffer (new ForwardingSource (responseBody.source ())
            {
                long totalBytesRead = 0L;

                @Override
                public long read (Buffer sink, long byteCount) throws IOException
                {
                    long bytesRead = super.read (sink, byteCount);
                    // -1 marks the end of the body
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // The length is asked for again on each read and is -1 when the server sent
                    // none. done is true only on the read that returns -1. For example, reads of
                    // 500 bytes and then -1 report (500, false) and then (500, true).
                    progressListener.update (totalBytesRead, responseBody.contentLength (), bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
