/*
 * Implemented by callers of ApiClient.executeAsync, which calls either onFailure or onSuccess for
 * each call from OkHttp's background thread.
 */
package de.mellalor.goupclient;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome and transfer progress of an asynchronous call; T is the decoded body type.
 */
public interface ApiCallback<T>
{
    /**
     * Gets the error, the HTTP status (0 when no reply came) and the response headers keyed by name.
     */
    void onFailure (ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    /**
     * The result is null when the reply had an empty body.
     */
    void onSuccess (T result, int statusCode, Map<String, List<String>> responseHeaders);

    void onUploadProgress (long bytesWritten, long contentLength, boolean done);

    void onDownloadProgress (long bytesRead, long contentLength, boolean done);
}
