/*
 * Lets an interceptor hand a request to the rest of the chain and receive its response.
 */
package de.evlavo.cdand.model.api.http;

import java.io.IOException;

public interface HttpRequestExecution {
    HttpResponse execute(HttpRequest request) throws IOException;
}
