/*
 * Reads an update-check response: after parseResponse has its turn, the text of any version or
 * changelog element, matched case-insensitively, is stored in the result.
 */
package de.cyrilin.app.localtops.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParserHandlerCheckVersion extends ParserHandlerBase {

    public static final String SEARCH_COMMAND = "checkForUpdate";
    public static final String ATTR_VERSION = "version";
    public static final String ATTR_CHANGELOG = "changelog";

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        listenToTextContent = true;
        textContentBuilder.setLength(0);

        if (parseResponse(localName, attributes)) {
            return;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        listenToTextContent = false;
        // Both checks run on every close, so a repeated version or changelog element overwrites
        // the earlier value.
        String text = textContentBuilder.toString();

        if (localName.equalsIgnoreCase(ATTR_VERSION)) {
            result.setVersion(text);
        }

        if (localName.equalsIgnoreCase(ATTR_CHANGELOG)) {
            result.setChangelog(text);
        }
    }
}
