/*
 * Adds an HTTP Basic Authorization header carrying fixed credentials to every request before
 * passing it along the chain.
 */
package de.evlavo.cdand.model.api;

import android.util.Base64;

import de.evlavo.cdand.model.api.http.HttpRequest;
import de.evlavo.cdand.model.api.http.HttpRequestExecution;
import de.evlavo.cdand.model.api.http.HttpRequestInterceptor;
import de.evlavo.cdand.model.api.http.HttpResponse;

import java.io.IOException;

public class HttpBasicAuthInterceptor implements HttpRequestInterceptor {

    /**
     * Per instance, so each interceptor sends its own credentials.
     */
    private String auth;
    
    public HttpBasicAuthInterceptor(String username, String password) {
        // Encodes "username:password" once at construction; NO_WRAP keeps the Base64 text on one
        // line, so the header value has no line breaks. For example, user "a" with password "b"
        // sends the Base64 of "a:b".
        auth = Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    }
    
    @Override
    public HttpResponse intercept(HttpRequest request, HttpRequestExecution execution)
            throws IOException {
        
        request.addHeader("Authorization", "Basic " + auth);
        return execution.execute(request);
    }
    
}
