/*
 * Result object of ApiClient.execute. The constructor takes the status, headers and decoded body,
 * and getData returns the body, which is null when the reply was empty.
 */
package de.mellalor.goupclient;

import java.util.List;
import java.util.Map;

/**
 * The reply of a blocking call: the decoded body (status and headers are not kept).
 *
 * @param <T> type of the decoded body
 */
public class ApiResponse<T>
{
    private final T data;

    public ApiResponse (int statusCode, Map<String, List<String>> headers, T data)
    {
        this.data = data;
    }

    public T getData ()
    {
        return data;
    }
}
