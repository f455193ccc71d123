/*
 * Wraps one request's execution: it may change the request, then calls execution.execute to
 * continue.
 */
package de.evlavo.cdand.model.api.http;

import java.io.IOException;

public interface HttpRequestInterceptor {
    HttpResponse intercept(HttpRequest request, HttpRequestExecution execution) throws IOException;
}
