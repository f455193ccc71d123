/*
 * Four hooks for an asynchronous call: a final failure or success with status code and headers,
 * plus upload and download progress counts with a done flag.
 */
package de.cyrilin.localtops.client;

import java.util.List;
import java.util.Map;

/**
 * Callback of an asynchronous API call: exactly one of onFailure and onSuccess is called per call.
 */
public interface ApiCallback<T> {

    /**
     * statusCode is 0 and responseHeaders is null when no response arrived, as
     * ApiClient.executeAsync passes them.
     */
    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

    void onUploadProgress(long bytesWritten, long contentLength, boolean done);

    void onDownloadProgress(long bytesRead, long contentLength, boolean done);
}
