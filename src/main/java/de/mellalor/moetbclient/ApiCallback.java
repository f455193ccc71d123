/*
 * Callback contract for an asynchronous API call. onFailure and onSuccess report an outcome with
 * status code and response headers, and the two progress methods report bytes moved against total
 * length.
 */
package de.mellalor.moetbclient;

import java.util.List;
import java.util.Map;

public interface ApiCallback<T> {
    void onFailure(final ApiException e, final int statusCode, final Map<String, List<String>> responseHeaders);

    void onSuccess(final T result, final int statusCode, final Map<String, List<String>> responseHeaders);

    void onUploadProgress(final long bytesWritten, final long contentLength, final boolean done);

    void onDownloadProgress(final long bytesRead, final long contentLength, final boolean done);
}
