/*
 * Describes one call to the search service. SearchService reads the parameters and the override
 * URL when it builds the URL on the calling thread, then passes the reply stream to parseResult on
 * a background thread.
 */
package de.mellalor.search_service;

import de.mellalor.xml_accessor.XmlNode;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A request that {@link SearchService} sends: its query parameters and the parsing of the reply into its result.
 * Requests are kept with their queries, so they are serializable.
 */
public interface IRequest<P extends IResult> extends Serializable
{
    /**
     * The query parameters, in order.
     */
    default List<Parameter> createParameters()
    {
        // Returns a new empty list on each call, so a request without query parameters need not
        // override this.
        return new ArrayList<Parameter>();
    }

    /**
     * Builds the result from the reply.
     *
     * @param root where the reply comes from, for parse warnings
     */
    P parseResult(InputStream stream, XmlNode.Root root);

    /**
     * An absolute URL to fetch instead of the configured service's, or null.
     */
    default String getOverrideUrl()
    {
        // Null means the configured service URL is used; RequestUri turns it into "" before the
        // configuration sees it.
        return null;
    }
}
