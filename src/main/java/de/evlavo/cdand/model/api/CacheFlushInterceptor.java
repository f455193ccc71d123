/*
 * Passes each request down the interceptor chain and, once a response has come back, flushes the
 * installed HTTP response cache to storage; one shared instance serves the app.
 */
package de.evlavo.cdand.model.api;

import android.net.http.HttpResponseCache;

import de.evlavo.cdand.model.api.http.HttpRequest;
import de.evlavo.cdand.model.api.http.HttpRequestExecution;
import de.evlavo.cdand.model.api.http.HttpRequestInterceptor;
import de.evlavo.cdand.model.api.http.HttpResponse;

import java.io.IOException;

import org.androidannotations.annotations.EBean;

/**
 * Flushes the HTTP response cache each time an HTTP response has been received.
 *
 * @see HttpResponseCache#flush()
 *
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheFlushInterceptor implements HttpRequestInterceptor {
    @Override
    public HttpResponse intercept(HttpRequest request, HttpRequestExecution execution)
            throws IOException {
        HttpResponse response = execution.execute(request);
        
        // getInstalled returns null when no cache has been installed, so the flush is skipped
        // then; if execute throws, no flush happens.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
        
        return response;
    }
}
