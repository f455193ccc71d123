/*
 * Wraps a single print-ad URL taken from an XML node, built once at construction by joining the
 * node's baseurl attribute with its text through OetbUtilities.combine_url; the string constructor
 * parses XML first and delegates.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public final class PrintAd implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -2056148911505180207L;

    ///region Variablen - für XML
    private String _printad_url = "";
    ///endregion

    public PrintAd() { }

    public PrintAd(String xmlStr) {
        this(new XmlNode(xmlStr, XmlNode.Root.empty));
    }

    public PrintAd(XmlNode printAdNode) {
        _printad_url = OetbUtilities.combine_url(printAdNode.attribute("baseurl"), printAdNode.value());
    }

    ///region Properties
    public String get_printad_url() {
        return _printad_url;
    }

    /**
     * Replaces the stored URL as a whole; no base URL is joined here.
     */
    public void set_printad_url(String printad_url) {
        this._printad_url = printad_url;
    }
    ///endregion
}
