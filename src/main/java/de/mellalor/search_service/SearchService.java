/*
 * Turns IRequest objects into HTTP calls and routes their results back to the main thread.
 * configure builds the shared instance from the app's configuration state. sendRequest wraps the
 * request in a RequestUri, asks the configuration for the URL and the headers, fetches and parses
 * the reply on a shared thread pool, and posts result, URL and exception to the callback. Callers
 * must call configure before using current, which stays null until then.
 */
package de.mellalor.search_service;

import android.os.Handler;
import android.os.Looper;

import de.cyrilin.localtops.client.model.Conspicuity;
import de.mellalor.oetb_search.service.OetbConfiguration;
import de.mellalor.xml_accessor.XmlNode;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.norviza.android.libraries.userplatform.internals.utilities.Utilities;
import de.norviza.android.localtops.EDDatasource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the search service that the app's configuration names (HTTP GET) and hands their parsed
 * results to the main thread.
 */
public final class SearchService
{
    /**
     * Receives the outcome of {@link #sendRequest}.
     */
    public interface Callback<P extends IResult>
    {
        /**
         * Called on the main thread.
         *
         * @param result      the parsed result, null when the request failed
         * @param queryApiUrl the URL that was fetched
         * @param e           why the request failed, or null
         */
        void onMainThread(P result, String queryApiUrl, Exception e);
    }

    /** The service of the current configuration; null until {@link #configure} was given one. */
    public static SearchService current;

    /**
     * A cached pool makes threads as requests need them and reuses idle ones, so requests run in
     * parallel and have no fixed order.
     */
    private static final ExecutorService _executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the main thread.
     */
    private static final Handler _main_thread = new Handler(Looper.getMainLooper());

    private final ISearchServiceConfiguration _configuration;

    private SearchService(final ISearchServiceConfiguration configuration)
    {
        _configuration = configuration;
    }

    /**
     * Makes {@link #current} a service for the directory search server of the configuration; a null state leaves
     * it as it is.
     */
    public static void configure(final ConfigurationsModel.State state)
    {
        if (state != null)
        {
            final OetbConfiguration configuration = new OetbConfiguration();
            configuration.set_base_url(state.getSearchServiceUrl());
            // Replaces the shared instance; a caller that still holds the old service keeps using
            // the old configuration.
            current = new SearchService(configuration);
        }
    }

    /**
     * The URL the request is fetched from: the request's own URL if it names one, else the service's URL with the
     * request's parameters.
     */
    public String currentUrlForRequest(final IRequest<?> request)
    {
        return _configuration.get_url_for_request(new RequestUri(request));
    }

    /**
     * Fetches and parses the request's reply in the background and hands the result, or the exception that
     * stopped it, to the callback on the main thread.
     */
    public <P extends IResult> void sendRequest(final IRequest<P> request, final Callback<P> callback)
    {
        // The URL is computed on the calling thread before the work is queued, so the callback
        // gets exactly the URL that was fetched.
        final RequestUri request_uri = new RequestUri(request);
        final String url = _configuration.get_url_for_request(request_uri);
        _executor.execute(() -> {
            // Both stay null if parseResult itself returns null, so a null result with a null
            // exception is possible.
            P result = null;
            Exception exception = null;
            try
            {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try
                {
                    // Headers must be set before getResponseCode, which connects and sends the
                    // request; setting a request property after connecting throws an
                    // IllegalStateException.
                    for (final HttpHeader header : _configuration.get_headers_for_request(request_uri))
                    {
                        connection.setRequestProperty(header.get_name(), header.get_value());
                    }
                    // Any code other than 200, including other 2xx codes, becomes an IOException
                    // and reaches the callback as a failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    {
                        throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                    }
                    // try-with-resources closes the stream before the finally block disconnects,
                    // even when parsing throws.
                    try (InputStream stream = connection.getInputStream())
                    {
                        result = request.parseResult(stream, XmlNode.Root.of(Conspicuity.ContextEnum.ALLGEMEIN,
                                EDDatasource.of(url, Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE), url));
                    }
                }
                finally
                {
                    connection.disconnect();
                }
            }
            catch (IOException | RuntimeException ex)
            {
                exception = ex;
            }
            // The lambda below may only capture effectively final locals, so the results are
            // copied into final variables first.
            final P final_result = result;
            final Exception final_exception = exception;
            _main_thread.post(() -> callback.onMainThread(final_result, url, final_exception));
        });
    }

    /**
     * The parameters as a query string part, each as "&amp;name=value" with name and value URL-encoded in the
     * given encoding.
     */
    public static String string_for_parameters(final List<Parameter> parameters, final Utilities.Encoding encoding)
            throws UnsupportedEncodingException
    {
        // Each name and value is encoded on its own; with UTF-8, the parameters q="a b" and n="1"
        // give "&q=a+b&n=1". Every pair, the first too, starts with "&", so the text is meant to
        // follow a query part that is already there.
        final String charset = Utilities.charset_name_for_encoding(encoding);
        final StringBuilder result = new StringBuilder();
        for (final Parameter parameter : parameters)
        {
            result.append('&').append(URLEncoder.encode(parameter.get_name(), charset))
                  .append('=').append(URLEncoder.encode(parameter.get_value(), charset));
        }
        return result.toString();
    }

    /**
     * A request as the configuration builds URLs for it: its override URL (else "", the service's own URL) and its
     * parameters.
     */
    private static final class RequestUri implements IWithUri, IWithParameters
    {
        private final IRequest<?> _request;

        RequestUri(final IRequest<?> request)
        {
            _request = request;
        }

        @Override
        public String get_uri()
        {
            // Maps the null of IRequest to "", which this wrapper hands to the configuration in
            // place of a URL.
            final String override_url = _request.getOverrideUrl();
            return override_url == null ? "" : override_url;
        }

        @Override
        public List<Parameter> get_parameters()
        {
            return _request.createParameters();
        }
    }
}
