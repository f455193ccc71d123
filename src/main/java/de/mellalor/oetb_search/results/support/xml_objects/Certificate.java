/*
 * Reads a certificate entry from XML. The source and name come from attributes, the image text and
 * its base URL come from the "image" child, the caption comes from the "caption" child, and the
 * text and its type come from the "text" child. Source and name are read-only, and the other
 * fields have setters. toString prints all seven fields for debugging.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Certificate implements IInitializableFromXmlNode, Serializable {

    public Certificate() {
    }

    /**
     * The string is parsed into an XmlNode with an empty root and passed to the node constructor.
     */
    public Certificate(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    public Certificate(XmlNode node) {
        _source = node.attribute("source");
        _name = node.attribute("name");
        _image = node.child_node("image").value();
        // The same "image" child gives both the image value and its "baseurl" attribute.
        _imageBaseUrl = node.child_node("image").attribute("baseurl");
        _caption = node.child_node("caption").value();
        _text = node.child_node("text").value();
        // Likewise, "text" supplies both the text and its "type" attribute.
        _textType = node.child_node("text").attribute("type");
    }

    public String get_source() {
        return _source;
    }

    public String get_name() {
        return _name;
    }

    public String get_image() {
        return _image;
    }

    public void set_image(String _image) {
        this._image = _image;
    }

    public String get_imageBaseUrl() {
        return _imageBaseUrl;
    }

    public void set_imageBaseUrl(String _imageBaseUrl) {
        this._imageBaseUrl = _imageBaseUrl;
    }

    public String get_caption() {
        return _caption;
    }

    public void set_caption(String _caption) {
        this._caption = _caption;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String _text) {
        this._text = _text;
    }

    public String get_textType() {
        return _textType;
    }

    public void set_textType(String _textType) {
        this._textType = _textType;
    }

    @Override
    public String toString() {
        return "Certificate{" +
                "_source='" + _source + '\'' +
                ", _name='" + _name + '\'' +
                ", _image='" + _image + '\'' +
                ", _imageBaseUrl='" + _imageBaseUrl + '\'' +
                ", _caption='" + _caption + '\'' +
                ", _text='" + _text + '\'' +
                ", _textType='" + _textType + '\'' +
                '}';
    }

    /**
     * Every field starts as an empty string, so the no-arg constructor produces no null strings.
     */
    private String _source= "";
    private String _name="";
    private String _image="";
    private String _imageBaseUrl="";
    private String _caption="";
    private String _text="";
    private String _textType="";
}
