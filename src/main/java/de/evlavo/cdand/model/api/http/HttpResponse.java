/*
 * Exposes a received HTTP response's headers, status and body as text or stream; status and body
 * reads can fail with IOException, header reads cannot.
 */
package de.evlavo.cdand.model.api.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {
    String getHeader(String name);
    int getStatusCode() throws IOException;
    String getStatusMessage() throws IOException;
    String getBody() throws IOException;
    InputStream getBodyStream() throws IOException;
    String getContentType();
    String getContentEncoding();
    void close();
}
