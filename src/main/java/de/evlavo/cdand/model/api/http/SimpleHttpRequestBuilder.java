/*
 * Fills in a single SimpleHttpRequest created up front, with each setter changing it at once and
 * returning the builder for chaining. build hands back that same object, so calling it twice
 * yields one instance, and later setter calls still change it.
 */
package de.evlavo.cdand.model.api.http;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public class SimpleHttpRequestBuilder {

    private final SimpleHttpRequest request;
    
    public SimpleHttpRequestBuilder(Uri uri) throws IOException {
        request = new SimpleHttpRequest(uri);
    }
    
    public SimpleHttpRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }
    
    public SimpleHttpRequestBuilder addHeaders(Map<String,String> headers) {
        // A null map adds nothing; otherwise each entry becomes one header, in the map's iteration
        // order.
        if (headers != null) {
            for (String name : headers.keySet()) {
                request.addHeader(name, headers.get(name));
            }
        }
        return this;
    }

    public SimpleHttpRequestBuilder setMethod(HttpMethod method) throws IOException {
        request.setMethod(method);
        return this;
    }

    public SimpleHttpRequestBuilder setBody(String body) {
        request.setBody(body);
        return this;
    }
    
    public SimpleHttpRequestBuilder setConnectTimeout(int connectTimeout) {
        request.setConnectTimeout(connectTimeout);
        return this;
    }
    
    public SimpleHttpRequestBuilder setReadTimeout(int readTimeout) {
        request.setReadTimeout(readTimeout);
        return this;
    }
    
    public SimpleHttpRequest build() {
        return request;
    }
}
