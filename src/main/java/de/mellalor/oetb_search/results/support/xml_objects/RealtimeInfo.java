/*
 * Reads a real-time notice from an XML node: its type attribute, the values of the lastmodified
 * and text children, and the value of every label element under the labels child, in document
 * order. There are no setters, so content comes only from the node constructor.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RealtimeInfo implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = 4042193590076019204L;

    ///region Variablen - für XML
    private String type = "";
    private String lastModified = "";
    private final List<String> labels = new ArrayList<>();
    private String text = "";
    ///endregion

    public RealtimeInfo() { }

    public RealtimeInfo(XmlNode realtimeInfoNode) {
        type = realtimeInfoNode.attribute("type");
        lastModified = realtimeInfoNode.child_node("lastmodified").value();

        XmlNode labelsNode = realtimeInfoNode.child_node("labels");

        for (XmlNode labelNode : labelsNode.child_nodes("label"))
            labels.add(labelNode.value());

        text = realtimeInfoNode.child_node("text").value();
    }

    ///region Properties
    public String getType() {
        return type;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Returns the internal list itself, so additions or removals by a caller change this object.
     */
    public List<String> getLabels() {
        return labels;
    }

    public String getText() {
        return text;
    }
    ///endregion
}
