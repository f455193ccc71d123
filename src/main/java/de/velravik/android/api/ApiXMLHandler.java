/*
 * Forwards each SAX parse event to a static NativeHelper method and keeps no state of its own.
 */
package de.velravik.android.api;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of NativeHelper.parseXMLFile: hands each element and its text to the native engine. The
 * attributes go as one array of alternating names and values.
 */
class ApiXMLHandler extends DefaultHandler {
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // For example, the attributes a="1" b="2" become {"a", "1", "b", "2"}. Qualified names are
        // used, as for the element itself.
        String[] atts = new String[attributes.getLength() * 2];
        for (int i = 0; i < attributes.getLength(); i++) {
            atts[2 * i] = attributes.getQName(i);
            atts[2 * i + 1] = attributes.getValue(i);
        }
        NativeHelper.xmlStartElement(qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        NativeHelper.xmlEndElement(qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one element's text over several calls, so the native side can receive it
        // in pieces.
        NativeHelper.xmlCharHandle(new String(ch, start, length));
    }
}
