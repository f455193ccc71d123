/*
 * Builds XmlNode trees from a fixed reply string and from a byte stream that fails to parse. It
 * checks that lookups through absent children chain into error nodes that read as empty strings
 * and empty lists without throwing. It also checks that XmlObjectsList and XmlStringList turn
 * repeated children into Phone objects and strings in document order.
 */
package de.mellalor.xml_accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.mellalor.oetb_search.results.support.xml_objects.Phone;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The rules the reply parsing rests on: missing children and unreadable documents give error nodes that read as
 * empty, lists keep the document order.
 */
public class XmlNodeTest {

    /**
     * The reply holds an entity-escaped value, a CDATA section and two co elements, the second of
     * them empty, so escaping, CDATA and repeated tags all get input.
     */
    private static final String REPLY = "<r rc=\"OK\"><co did=\"1\"><na b=\"x\">Müller &amp; Söhne</na></co>"
            + "<phonenumbers><number type=\"fax\">01</number><number type=\"mobile\"><![CDATA[02]]></number></phonenumbers>"
            + "<co did=\"2\"/></r>";

    @Test
    public void missingChildGivesAnEmptyErrorNode() {
        XmlNode root = new XmlNode(REPLY, XmlNode.Root.empty);
        assertFalse(root.get_error());
        assertEquals("OK", root.attribute("rc"));
        // An attribute the element lacks reads as the empty string, as on error nodes.
        assertEquals("", root.attribute("nr"));

        XmlNode name = root.child_node("co").child_node("na");
        assertFalse(name.get_error());
        assertEquals("Müller & Söhne", name.value());
        assertEquals("x", name.attribute("b"));

        // info is absent, so the first lookup already gives an error node; asking that node for
        // meta must again give an error node instead of throwing.
        XmlNode missing = root.child_node("info").child_node("meta");
        assertTrue(missing.get_error());
        assertFalse(missing.get_error_message().isEmpty());
        assertEquals("", missing.value());
        assertEquals("", missing.attribute("b"));
        assertTrue(missing.child_nodes("co").isEmpty());
        // Error nodes keep their parent's root reference, so a chain of failed lookups shares one
        // Root.
        assertSame(root.root, missing.root);
    }

    @Test
    public void unreadableDocumentGivesAnErrorNodeAndAnEmptyNodeNone() {
        // co is never closed, so parsing fails and the constructor returns an error node instead
        // of throwing.
        XmlNode broken = new XmlNode(new ByteArrayInputStream("<r><co></r>".getBytes(StandardCharsets.UTF_8)),
                XmlNode.Root.empty);
        assertTrue(broken.get_error());
        assertFalse(broken.get_error_message().isEmpty());
        assertEquals("", broken.attribute("rc"));
        assertTrue(broken.child_node("co").get_error());

        // A node built without a document is not an error, yet it reads as empty.
        XmlNode empty = new XmlNode(XmlNode.Root.empty);
        assertFalse(empty.get_error());
        assertEquals("", empty.value());
    }

    @Test
    public void listsHoldTheChildrenWithTheTagInDocumentOrder() {
        XmlNode root = new XmlNode(REPLY, XmlNode.Root.empty);
        List<XmlNode> entries = root.child_nodes("co");
        assertEquals(2, entries.size());
        assertEquals("2", entries.get(1).attribute("did"));

        // One Phone is built for each number child: the first carries the fax type, and the
        // second's number comes out of its CDATA section.
        List<Phone> phones = XmlObjectsList.parse("number", root.child_node("phonenumbers"), Phone.class);
        assertEquals(Phone.Type.FAX, phones.get(0).get_type());
        assertEquals("02", phones.get(1).get_number());
        // A parent that is an error node gives an empty list, not an exception.
        assertTrue(XmlObjectsList.parse("number", root.child_node("none"), Phone.class).isEmpty());

        assertEquals(List.of("01", "02"), XmlStringList.parse("number", root.child_node("phonenumbers")));
    }
}
