/*
 * Runs a request through its interceptors in the order they were added, then sends a plain request
 * built from this object's settings. Each call an interceptor makes back into the execution
 * advances one shared cursor; an interceptor that returns without calling back ends the chain with
 * its own result.
 */
package de.evlavo.cdand.model.api.http;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterceptingHttpRequest extends SimpleHttpRequest{

    private List<HttpRequestInterceptor> mInterceptors;
    
    public InterceptingHttpRequest(Uri uri) throws IOException {
        super(uri);
        mInterceptors = new ArrayList<HttpRequestInterceptor>();
    }

    @Override
    public HttpResponse execute() throws IOException {
        return new RequestExecution().execute(this);        
    }
    
    public void addInterceptor(HttpRequestInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }
    
    private class RequestExecution implements HttpRequestExecution {       
        /**
         * A fresh cursor for each execute call lets a request be executed again; adding an
         * interceptor while a chain runs makes this ArrayList iterator throw
         * ConcurrentModificationException.
         */
        private final Iterator<HttpRequestInterceptor> mIterator = mInterceptors.iterator();
        @Override
        public HttpResponse execute(HttpRequest request) throws IOException {
            if (mIterator.hasNext()) {
                return mIterator.next().intercept(request, this); 
            } else if (request == null) {
                return null;
            } else {
                // Copies the uri, headers, method, body and timeouts from this outer request, not
                // from the argument, which is only checked for null.
                return new SimpleHttpRequestBuilder(mUri)
                                             .addHeaders(mHeaders)
                                             .setMethod(mMethod)
                                             .setBody(mBody)
                                             .setConnectTimeout(mConnectTimeout)
                                             .setReadTimeout(mReadTimeout)
                                             .build()
                                             .execute();
            }
        }
    }
}
