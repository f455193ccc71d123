package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

/*
    sample
    <text type="uuid" caption="Über uns">
        <![CDATA[
            Gute Pizza heißt bei uns Wissen um die Grundprodukte, vorallem um das Wichtigste für eine traditionelle Pizza, Natürlichkeit, Ehrlichkeit, auch die Kellner sind schnell, freundlich und natürlich, ..
        ]]>
    </text>
 */

public class Text implements IInitializableFromXmlNode, Serializable {
    /**
     * Package-private fields, so other classes in this package can read and write them directly.
     */
    String _text;
    String _textType;
    String _caption;

    public Text() {
        this._text = "";
        this._textType = "";
        this._caption = "";
    }

    public Text(String xml_string){
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }

    /**
     * Text comes from the node content, and the type and caption come from its attributes. The
     * fields keep whatever values these calls return.
     */
    public Text(XmlNode node){
        this._text = node.value();
        this._textType = node.attribute("type");
        this._caption = node.attribute("caption");
    }

    //region ** getter / setter
    public String get_text() {
        return _text;
    }

    public String get_textType() {
        return _textType;
    }

    public String get_caption() {
        return _caption;
    }
    //endregion
    //region ** helper methods
    @Override
    public String toString() {
        // The caption part has no leading ", " separator, so it runs straight on after the type
        // value.
        return "Text{" +
                "_text='" + _text + '\'' +
                ", _textType='" + _textType + '\'' +
                "_caption='" + _caption + '\'' +
                '}';
    }
    //endregion

}
