/*
 * Holds one logo image built from an image node: the node's text becomes the URL and its type
 * attribute becomes the type. The no-argument constructor starts both as empty strings, and the
 * string constructor parses XML and then delegates.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/**
 * sample:
 *  <image type="logo">
    <![CDATA[ image url ]]>
    </image>
 *
 */
public final class SubscriberLogo implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -9021083401499385068L;

     //region *** member variables
    private String _url;
    private String _type;
    //endregion

     //region *** constructors
    public SubscriberLogo ()  {
        _url = "";
        _type = "";
    }

    public SubscriberLogo(String xml_string){
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }

    public SubscriberLogo(XmlNode node){
        // Unlike the other constructors, this one does not call this(), so both fields take
        // whatever the node returns.
        this._url = node.value();
        this._type = node.attribute("type");
    }
    //endregion

    //region *** getter / setter
    public String get_url() { return _url; }
    public void set_url(final String url)  {this._url = url;}
    public String get_type() { return _type; }
    public void set_type(final String type) {this._type = type;}
    //endregion
}
