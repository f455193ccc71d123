/*
 * Only declares the listener type that receives bytes written, total length and a completion flag.
 */
package de.cyrilin.localtops.client;

/**
 * Upload progress of a request body; the listener is handed to {@link ApiClient#buildRequest}.
 */
public class ProgressRequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
