/*
 * Holds the connection settings an HTTP service reads through IConfiguration: a base URL,
 * credentials and an app identification, each replaceable by a setter. The text encodings for the
 * two directions are fixed constants. build_url joins its four pieces by plain concatenation, so
 * each piece must already carry its own separators. At this level the parameter list is empty and
 * the stream parameters are null.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.Credentials;
import de.cyrilin.app.golocalsdk.internals.http_service.IConfiguration;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;
import de.cyrilin.app.golocalsdk.internals.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public final class GolocalLibConfiguration implements IConfiguration
{
    /**
     * Outgoing text uses ISO-8859-15 and incoming text uses UTF-8. Neither can be changed at
     * runtime, because both getters return these constants.
     */
    private static final Utilities.Encoding SEARCH_SERVICE_TO_SERVER_ENCODING = Utilities.Encoding.ISO_8859_15;
    private static final Utilities.Encoding SERVER_TO_SEARCH_SERVICE_ENCODING = Utilities.Encoding.UTF_8;

    private String _base_url = "";

    /**
     * This starts as a Credentials built from two null arguments and stays so until
     * set_credentials replaces it.
     */
    private Credentials _credentials = new Credentials(null, null);

    private AppIdentification _app_identification = new AppIdentification();

    @Override
    public final String get_base_url()
    {
        return _base_url;
    }
    @Override
    public final void set_base_url(String url)
    {
        _base_url = url;
    }

    @Override
    public final void set_credentials(Credentials credentials)
    {
        _credentials = credentials;
    }

    @Override
    public AppIdentification get_app_identification()
    {
        return _app_identification;
    }

    @Override
    public void set_app_identification(AppIdentification app_identification)
    {
        _app_identification = app_identification;
    }

    @Override
    public Credentials get_credentials()
    {
        return _credentials;
    }

    @Override
    public Utilities.Encoding get_search_service_to_server_encoding()
    {
        return SEARCH_SERVICE_TO_SERVER_ENCODING;
    }

    @Override
    public Utilities.Encoding get_server_to_search_service_encoding()
    {
        return SERVER_TO_SEARCH_SERVICE_ENCODING;
    }

    @Override
    public final String build_url(	String base_url,
                                    String search_page,
                                    String parameter_string,
                                    String access_params)
    {
        // No separators are added or removed. For example, base "h/" plus page "getUserReview/"
        // gives "h/getUserReview/" before the parameter and access strings. A base URL without a
        // trailing slash would run straight into the page name.
        return base_url + search_page + parameter_string + access_params;
    }

    @Override
    public final List<Parameter> get_parameters()
    {
        // A new empty list is returned on each call, so a caller that adds to it does not affect
        // later calls.
        return new ArrayList<Parameter>();
    }

    @Override
    public List<StreamParameter> get_stream_parameters()
    {
        // This returns null rather than an empty list, so a caller must check before iterating.
        return null;
    }
}
