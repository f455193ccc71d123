/*
 * Turns an API class's path, query pairs, headers and body object into an OkHttp call, and turns
 * the response back into a typed value. buildRequest builds the URL from basePath, path and
 * escaped query pairs, adds headers and the bearer token, and serializes the body with the shared
 * JSON instance. execute runs the call on the calling thread, while executeAsync queues it and
 * reports through an ApiCallback. Both pass the response to handleResponse. Setters return this
 * for chaining and affect only calls built afterwards.
 */
package de.cyrilin.localtops.client;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds, sends and answers the HTTP calls of the API classes: base path, bearer token, JSON bodies.
 */
public class ApiClient {
    /**
     * Media type of every request body, including the empty one sent for a bodiless POST or PUT.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Joined to path with no separator added, so basePath "/v1" and path "/items" give
     * "/v1/items".
     */
    private String basePath = "";
    /**
     * Null until setAccessToken is called; null or empty means no Authorization header is sent.
     */
    private String accessToken;
    private OkHttpClient httpClient = new OkHttpClient();
    private JSON json = new JSON();

    public String getBasePath() {
        return basePath;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /** the bearer token sent in the Authorization header of every request (none when empty) */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ApiClient setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public JSON getJSON() {
        return json;
    }

    public ApiClient setJSON(JSON json) {
        this.json = json;
        return this;
    }

    public ApiClient setLenientOnJson(boolean lenient) {
        getJSON().setLenientOnJson(lenient);
        return this;
    }

    /** a query parameter: collections are joined with commas; a null value gives none */
    public List<Pair> parameterToPair(String name, Object value) {
        // A missing name or a null value yields no pair. The returned empty list cannot be added
        // to.
        if (name == null || name.isEmpty() || value == null) {
            return Collections.emptyList();
        }
        List<Pair> params = new ArrayList<>();
        params.add(new Pair(name, parameterToString(value)));
        return params;
    }

    public String parameterToString(Object param) {
        if (param == null) {
            return "";
        }
        // Collection elements are joined with commas, so a list of 1, 2 and 3 gives "1,2,3", and
        // an empty collection gives an empty string.
        if (param instanceof Collection) {
            StringBuilder b = new StringBuilder();
            for (Object o : (Collection<?>) param) {
                if (b.length() > 0) {
                    b.append(",");
                }
                b.append(o);
            }
            return b.toString();
        }
        return String.valueOf(param);
    }

    /** a path segment, percent-encoded */
    public String escapeString(String str) {
        try {
            // URLEncoder writes a space as '+', which this turns into %20; a literal '+' was
            // already encoded as %2B, so it is not affected. Example: "a b&c" becomes "a%20b%26c".
            return URLEncoder.encode(str, "utf8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            // If the charset is rejected, the input comes back unescaped.
            return str;
        }
    }

    public Request buildRequest(String path, String method, List<Pair> queryParams, List<Pair> collectionQueryParams,
                                Object body, Map<String, String> headerParams, Map<String, Object> formParams,
                                String[] authNames, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        StringBuilder url = new StringBuilder(basePath).append(path);
        // The first kept pair gets '?' and the rest get '&'. Pairs with a null value are skipped,
        // so (a,1), (b,null), (c,2) gives "?a=1&c=2".
        String separator = "?";
        // Plain query pairs come before collection pairs, and both lists must be non-null;
        // buildCall passes a fresh empty list for the second.
        for (List<Pair> params : new List[]{queryParams, collectionQueryParams}) {
            for (Pair param : params) {
                if (param.getValue() != null) {
                    url.append(separator).append(escapeString(param.getName())).append("=").append(escapeString(param.getValue()));
                    separator = "&";
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url.toString());
        // headerParams must be non-null; header() replaces any earlier header with the same name.
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Set after the caller's headers, so a non-empty token overrides any Authorization value
        // in headerParams.
        if (accessToken != null && !accessToken.isEmpty()) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
        RequestBody requestBody = null;
        // A body object is serialized to JSON. Otherwise POST and PUT get an empty JSON body,
        // because OkHttp requires a body for those methods, while other methods get none.
        if (body != null) {
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, json.serialize(body));
        } else if ("POST".equals(method) || "PUT".equals(method)) {
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, "");
        }
        // Callers must give a body only for methods that accept one, since builder.method rejects
        // a body on GET or HEAD.
        return builder.method(method, requestBody).build();
    }

    public Call buildCall(String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams) throws ApiException {
        // The request is fixed now, so setBasePath or setAccessToken called after buildCall does
        // not change this call.
        Request request = buildRequest(path, method, queryParams, new ArrayList<Pair>(), body, headerParams,
                Collections.<String, Object>emptyMap(), new String[0], null);
        return httpClient.newCall(request);
    }

    /**
     * Blocks until the reply arrives. An IOException from sending is wrapped in an ApiException,
     * and a non-2xx status raises one from handleResponse.
     */
    public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
        try {
            Response response = call.execute();
            T data = handleResponse(response, returnType);
            return new ApiResponse<>(response.code(), response.headers().toMultimap(), data);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    public <T> void executeAsync(Call call, final Type returnType, final ApiCallback<T> callback) {
        // OkHttp runs these callbacks on its own worker threads, not on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // No response exists here, so the status is 0 and the headers are null.
                callback.onFailure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                T result;
                try {
                    // A non-2xx status or a body read error turns into onFailure with the real
                    // status code, so exactly one of onFailure and onSuccess fires per call.
                    result = handleResponse(response, returnType);
                } catch (ApiException e) {
                    callback.onFailure(e, response.code(), response.headers().toMultimap());
                    return;
                }
                callback.onSuccess(result, response.code(), response.headers().toMultimap());
            }
        });
    }

    /** the body of a 2xx response as returnType (null for no type or no content), else an ApiException */
    public <T> T handleResponse(Response response, Type returnType) throws ApiException {
        // isSuccessful covers status codes 200 to 299.
        if (response.isSuccessful()) {
            // With no return type or a 204 status, the body is closed to release the connection
            // and null is returned. For example, a DELETE that answers 204 yields null.
            if (returnType == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                try {
                    response.body().close();
                } catch (IOException e) {
                    throw new ApiException(response.message(), e, response.code(), response.headers().toMultimap());
                }
                return null;
            }
            return deserialize(response, returnType);
        }
        // An error body is read as text so the ApiException carries it; a 404 with a JSON error
        // gives an exception with code 404 and that text.
        String respBody = null;
        try {
            respBody = response.body().string();
        } catch (IOException e) {
            throw new ApiException(response.message(), e, response.code(), response.headers().toMultimap());
        }
        throw new ApiException(response.code(), response.message(), response.headers().toMultimap(), respBody);
    }

    /**
     * Reads the whole body into memory as a string, which also closes it.
     */
    public <T> T deserialize(Response response, Type returnType) throws ApiException {
        String respBody;
        try {
            respBody = response.body().string();
        } catch (IOException e) {
            throw new ApiException(e);
        }
        // An empty body returns null even when a return type is given, such as a 200 reply with no
        // content.
        if (respBody == null || respBody.isEmpty()) {
            return null;
        }
        return json.deserialize(respBody, returnType);
    }
}
