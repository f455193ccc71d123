/*
 * Parses an XML response into result info and a GeoLocation built from the values of the y and x
 * children of the coord element.
 */
package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;

public final class GeoCoordinatesSearchResult implements IResult
{
    private static final long serialVersionUID = -3097296526594638135L;

    public ResultInfo _result_info = new ResultInfo();
    /**
     * Starts as the shared empty instance and is replaced by the node constructor.
     */
    public GeoLocation _geo_location = GeoLocation.emptyInstance;

    public GeoCoordinatesSearchResult(final InputStream client_inputstream,
                               final XmlNode.Root root)
    {
        this(new XmlNode(client_inputstream, root));
    }

    public GeoCoordinatesSearchResult(final XmlNode client_xmlnode)
    {
        this._result_info = new ResultInfo(client_xmlnode);


        final XmlNode coord_node = client_xmlnode.child_node("coord");
        // The y value is passed as the first constructor argument and x as the second.
        _geo_location = new GeoLocation(coord_node.child_node("y").value(),
                                        coord_node.child_node("x").value());
    }


    public GeoLocation get_geo_location()
    {
        return _geo_location;
    }
}
