/*
 * Builds a FollowUpMessageList, with its unread count, from a follow-up message response and
 * passes it to the result when the list closes. Nesting is tracked by which of
 * followUpMessageList, currentMessage and currentAction are null. A list tag opens the list, and a
 * message tag inside it opens a message. Inside a message, a subscriber tag sets publisher and
 * record, while an action tag opens the message's action. Closing tags fill the headline, text and
 * action URL from the captured text, and each message is appended when it closes.
 */
package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.tools.Logging;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParserHandlerFolluwUpMessages extends ParserHandlerBase<FollowUpMessageList> {

    public static final String SEARCH_COMMAND = "listFollowUpMessages";

    static final String TAG = ParserHandlerFolluwUpMessages.class.getSimpleName();

    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private FollowUpMessageList followUpMessageList;
    private FollowUpMessageList.Message currentMessage;
    /**
     * Only one action is open per message at a time; a second action tag while one is open is
     * ignored.
     */
    private FollowUpMessageList.Action currentAction;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (parseResponse(localName, attributes)) return;
        listenToTextContent = true;
        textContentBuilder.setLength(0);

        if(followUpMessageList == null) {
            // Search for a new list ...
            if ("followupmessagelist".equals(qName)) {
                // A missing or non-numeric unread attribute gives 0.
                followUpMessageList = new FollowUpMessageList(readInt(attributes, "unread", 0, qName));
            }
        } else if (currentMessage == null){
            // In the list, search a new message ...
            if("message".equals(qName)) {
                // Only the exact value "yes" marks a message read; "Yes" or a missing attribute
                // gives false.
                boolean read = "yes".equals(attributes.getValue("read"));

                String timestamp = attributes.getValue("timestamp");
                Date ts;
                try {
                    ts = dateFormat.parse(timestamp);
                } catch (ParseException | NullPointerException e) {
                    Logging.error(TAG, "missing or wrong timestamp '" + timestamp + "' in " + qName);
                    // A null or unparsable timestamp falls back to the current time.
                    ts = new Date();
                }
                currentMessage = new FollowUpMessageList.Message(
                        readInt(attributes, "id", -1, qName),
                        read, ts,
                        attributes.getValue("event"));
            }
        } else {
            // Fill the message object with data ...
            if ("subscriber".equals(qName)){
                currentMessage.setPublisherAndRecord(attributes.getValue("publisher"),attributes.getValue("record"));
            } else if (currentAction == null && "action".equals(qName)) {
                currentAction = new FollowUpMessageList.Action(FollowUpAction.fromAttribute(attributes, "key", qName), attributes.getValue("text"));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        listenToTextContent = false;

        String chars = textContentBuilder.toString();

        if(followUpMessageList != null) {
            if ("followupmessagelist".equals(qName)) {
                result.setGenericResult(followUpMessageList);
                followUpMessageList = null;
            } else if (currentMessage != null){


                // The message check comes first, so any tag named message inside a message closes
                // it.
                if("message".equals(qName)){
                    followUpMessageList.getMessages().add(currentMessage);
                    currentMessage = null;


                } else if ("headline".equals(qName)){
                    currentMessage.setHeadline(chars);
                } else if ("text".equals(qName)){
                    currentMessage.setText(chars);
                } else if (currentAction != null && "action".equals(qName)) {
                    currentMessage.setAction(currentAction);
                    // The body text is trimmed and only non-blank text becomes the URL, e.g. "  x
                    // " sets "x", while whitespace alone sets no URL.
                    chars = chars == null ? "" : chars.trim();
                    if(!chars.isEmpty()) {
                        currentAction.setUrl(chars);
                    }
                    currentAction = null;
                }
            }
        }
    }

    /**
     * A null attribute also triggers NumberFormatException here and returns def.
     */
    private int readInt(Attributes attributes, String key, int def, String tag) {
        try {
            return Integer.parseInt(attributes.getValue(key));
        } catch (NumberFormatException e) {
            Logging.error(TAG, "missing or wrong " + key + " in " + tag + " (defaulting to " + def + ")");
            return def;
        }
    }
}
