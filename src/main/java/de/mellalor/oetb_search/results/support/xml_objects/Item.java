/*
 * Holds one content item read from XML and can still be changed after it is built. Its type and
 * content type come from the node's attributes. The url, text, link text, preview and caption come
 * from child element text. The text and preview children also give a type attribute each. The
 * string constructor wraps the XML in an XmlNode with an empty root, and the no-arg constructor
 * leaves every field as an empty string. toString prints all nine fields.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public class Item implements IInitializableFromXmlNode, Serializable {

    /**
     * The fields are package-private, so code in the same package can read or write them without
     * the accessors. The empty-string defaults only survive the no-arg constructor, because the
     * XmlNode constructor assigns all nine.
     */
    String _itemType = "";
    String _itemContentType = "";
    String _url = "";
    String _text = "";
    String _textType = "";
    String _linktext = "";
    String _preview = "";
    String _previewType = "";
    String _caption = "";


    public Item() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public Item(final String xml) {
        // Parsing is left to the XmlNode constructor, so both parsing paths fill the fields the
        // same way.
        this(new XmlNode(xml, XmlNode.Root.empty));

    }

    /**
     * Each assignment reads its own child or attribute by name, so the order of the lines does not
     * change the result.
     */
    public Item(XmlNode node) {

        this._itemType = node.attribute("type");
        this._itemContentType = node.attribute("contenttype");
        this._url = node.child_node("url").value();

        this._text = node.child_node("text").value();
        // The same text element supplies both the body and, through its type attribute, how that
        // body is classified.
        this._textType = node.child_node("text").attribute("type");
        this._linktext = node.child_node("linktext").value();

        this._preview = node.child_node("preview").value();
        // Like text, preview yields two values: its content and its type attribute.
        this._previewType = node.child_node("preview").attribute("type");
        this._caption = node.child_node("caption").value();
    }

    public String get_itemType() {
        return _itemType;
    }

    public void set_itemType(String _itemType) {
        this._itemType = _itemType;
    }

    public String get_itemContentType() {
        return _itemContentType;
    }

    public void set_itemContentType(String _itemContentType) {
        this._itemContentType = _itemContentType;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(String _url) {
        this._url = _url;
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

    public String get_linktext() {
        return _linktext;
    }

    public void set_linktext(String _linktext) {
        this._linktext = _linktext;
    }

    public String get_preview() {
        return _preview;
    }

    public void set_preview(String _preview) {
        this._preview = _preview;
    }

    public String get_previewType() {
        return _previewType;
    }

    public void set_previewType(String _previewType) {
        this._previewType = _previewType;
    }

    public String get_caption() {
        return _caption;
    }

    public void set_caption(String _caption) {
        this._caption = _caption;
    }

    @Override
    public String toString() {
        // Concatenation writes any null field as the word null. For example, a type of link and a
        // url of x give Item{_itemType='link', _url='x', ...}.
        return "Item{" +
                "_itemType='" + _itemType + '\'' +
                ", _itemContentType='" + _itemContentType + '\'' +
                ", _url='" + _url + '\'' +
                ", _text='" + _text + '\'' +
                ", _textType='" + _textType + '\'' +
                ", _linktext='" + _linktext + '\'' +
                ", _preview='" + _preview + '\'' +
                ", _previewType='" + _previewType + '\'' +
                ", _caption='" + _caption + '\'' +
                '}';
    }
}
