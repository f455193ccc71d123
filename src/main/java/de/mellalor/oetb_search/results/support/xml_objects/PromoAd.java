/*
 * Carries one promotion read from an XML node. Type, package name and target URL come from
 * attributes of the node itself, while the text and image URL come from the values of its text and
 * image child elements. The no-arg constructor leaves empty strings until the setters fill them,
 * and the string constructor parses XML before delegating.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public final class PromoAd implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -3581279252020065115L;

    ///region Variablen - für XML
    private String _type = "";
    private String _package_name = "";
    private String _url = "";
    private String _text = "";
    private String _image_url = "";
    ///endregion

    public PromoAd() { }

    public PromoAd(String xmlStr) {
        this(new XmlNode(xmlStr, XmlNode.Root.empty));
    }

    public PromoAd(XmlNode promotionNode) {
        _type = promotionNode.attribute("type");
        _package_name = promotionNode.attribute("packagename");
        _url = promotionNode.attribute("url");
        // Text and image are child elements, not attributes, so a renamed tag for either one needs
        // a change in these two lookups rather than the attribute reads above.
        _text = promotionNode.child_node("text").value();
        _image_url = promotionNode.child_node("image").value();
    }

    ///region Properties
    public String get_type() {
        return _type;
    }

    public void set_type(String type) {
        this._type = type;
    }

    public String get_package_name() {
        return _package_name;
    }

    public void set_package_name(String package_name) {
        this._package_name = package_name;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(String url) {
        this._url = url;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String text) {
        this._text = text;
    }

    public String get_image_url() {
        return _image_url;
    }

    public void set_image_url(String image_url) {
        this._image_url = image_url;
    }
    ///endregion
}
