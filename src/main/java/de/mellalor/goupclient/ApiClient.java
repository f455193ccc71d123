/*
 * Builds and sends the HTTP calls of the goUP api classes. buildCall turns a method, a path below
 * the base path, query pairs and an optional body into an OkHttp call. execute or executeAsync
 * then sends it, and handleResponse decodes the reply with Gson or turns it into an ApiException.
 * The base path and user agent set through the fluent setters are read by every later buildCall,
 * and all calls share one OkHttp client and one Gson.
 */
package de.mellalor.goupclient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * Core of the goUP client: holds the base path, the OkHttp client and Gson, builds the calls of
 * the api classes and turns their replies into models or ApiExceptions.
 */
public class ApiClient
{
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse ("application/json; charset=utf-8");

    /**
     * buildCall appends each operation's path to this value, so it must be set before the first
     * call is built.
     */
    private String basePath = "";
    private String userAgent = null;
    private final OkHttpClient httpClient = new OkHttpClient ();
    private final Gson gson = new Gson ();

    public ApiClient setBasePath (String basePath)
    {
        this.basePath = basePath;
        return this;
    }

    public ApiClient setUserAgent (String userAgent)
    {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * The client every call of this ApiClient goes through; its interceptor lists may be changed.
     */
    public OkHttpClient getHttpClient ()
    {
        return httpClient;
    }

    /**
     * The value URL-encoded, for use as one path segment or query parameter.
     */
    public String escapeString (String value)
    {
        try
        {
            // URLEncoder writes a space as +, and a literal + is already %2B at that point, so the
            // replace touches only spaces. For example, "a b+c" becomes a%20b%2Bc.
            return URLEncoder.encode (value, "UTF-8") .replace ("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    public RequestBody jsonBody (Object body)
    {
        return RequestBody.create (JSON_MEDIA_TYPE, gson.toJson (body));
    }

    /**
     * Builds the call of one operation: the path below the base path, the query parameters (a pair
     * with a null value is left out) and the body. With a progress listener the call runs on a copy
     * of the client that reports the download; with a request listener the upload is reported.
     */
    public Call buildCall (String method, String path, List<Pair> queryParams, RequestBody body,
                           final ProgressResponseBody.ProgressListener progressListener,
                           ProgressRequestBody.ProgressRequestListener progressRequestListener)
    {
        // Trailing slashes are cut so that joining with a path that starts with / gives a single
        // slash. For example, a base ending in "v1//" plus "/images" gives "v1/images".
        HttpUrl.Builder url = HttpUrl.parse (basePath.replaceAll ("/+$", "") + path).newBuilder ();
        for (Pair pair : queryParams)
        {
            if (pair.getValue () != null)
            {
                // Both parts are already escaped, so they are added as encoded to stop OkHttp from
                // encoding the % signs a second time.
                url.addEncodedQueryParameter (escapeString (pair.getName ()), escapeString (pair.getValue ()));
            }
        }
        if (body != null && progressRequestListener != null)
        {
            body = new ProgressRequestBody (body, progressRequestListener);
        }
        Request.Builder request = new Request.Builder ().url (url.build ()).method (method, body);
        if (userAgent != null)
        {
            request.header ("User-Agent", userAgent);
        }
        OkHttpClient client = httpClient;
        if (progressListener != null)
        {
            // The progress interceptor goes on a copy so the shared client keeps no listener.
            // Adding it to httpClient itself would report every later call to this listener and
            // stack up interceptors.
            client = httpClient.clone ();
            // As a network interceptor it wraps the body coming off the wire, so bytes are counted
            // while handleResponse reads them.
            client.networkInterceptors ().add (chain -> {
                Response response = chain.proceed (chain.request ());
                return response.newBuilder ().body (new ProgressResponseBody (response.body (), progressListener)).build ();
            });
        }
        return client.newCall (request.build ());
    }

    /**
     * Sends the call and waits for its reply.
     */
    public <T> ApiResponse<T> execute (Call call, Type returnType) throws ApiException
    {
        try
        {
            // Blocks the calling thread. A network failure becomes an ApiException with code 0,
            // while an error status is thrown from handleResponse with its code.
            Response response = call.execute ();
            T data = handleResponse (response, returnType);
            return new ApiResponse<> (response.code (), response.headers ().toMultimap (), data);
        }
        catch (IOException e)
        {
            throw new ApiException (e);
        }
    }

    /**
     * Sends the call in the background; the callback gets the decoded reply or the failure.
     */
    public <T> void executeAsync (Call call, final Type returnType, final ApiCallback<T> callback)
    {
        // Both callback methods run on OkHttp's dispatcher thread, not on the caller's thread.
        call.enqueue (new Callback ()
        {
            @Override
            public void onFailure (Request request, IOException e)
            {
                // No reply exists here, so the status is 0 and the headers are null.
                callback.onFailure (new ApiException (e), 0, null);
            }

            @Override
            public void onResponse (Response response)
            {
                T result;
                try
                {
                    result = handleResponse (response, returnType);
                }
                catch (ApiException e)
                {
                    callback.onFailure (e, response.code (), response.headers ().toMultimap ());
                    return;
                }
                // Called outside the try, so an exception thrown by onSuccess is not reported a
                // second time through onFailure.
                callback.onSuccess (result, response.code (), response.headers ().toMultimap ());
            }
        });
    }

    /**
     * The body of a successful reply as the return type (null when it is empty); any other status
     * becomes an ApiException that carries the body.
     */
    public <T> T handleResponse (Response response, Type returnType) throws ApiException
    {
        try
        {
            // The body is read in full before the status check so that an error reply keeps its
            // text in the ApiException. Reading consumes the body, so it cannot be read again.
            String body = response.body ().string ();
            if (!response.isSuccessful ())
            {
                throw new ApiException (response.code (), response.message (), response.headers ().toMultimap (), body);
            }
            // An empty successful body gives null instead of a Gson error. A body that does not
            // match the type throws JsonParseException, which ends as an ApiException with code 0.
            return body.isEmpty () ? null : gson.<T>fromJson (body, returnType);
        }
        catch (IOException | JsonParseException e)
        {
            throw new ApiException (e);
        }
    }
}
