/*
 * Builds a FollowUpActionList from a follow-up action response and hands it to the result.
 * Progress is tracked by which of followUpActionList and currentAction are null: with no list it
 * waits for a followupactionlist tag, inside a list each action tag opens a new action with id and
 * timestamp, and inside an action child tags set its fields. endElement stores the list when it
 * closes, and tells an action's own closing tag from a nested action child by whether text capture
 * was turned on at its start. Tag names are compared to qName exactly and case-sensitively.
 */
package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.tools.Logging;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParserHandlerFolluwUpActions extends ParserHandlerBase<FollowUpActionList> {

    public static final String SEARCH_COMMAND = "listFollowUpActions";

    static final String TAG = ParserHandlerFolluwUpActions.class.getSimpleName();

    /**
     * Timestamps use a 24-hour year-month-day hour:minute:second layout, read in the default time
     * zone.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private FollowUpActionList followUpActionList;
    /**
     * Non-null from an outer action's start until its close.
     */
    private FollowUpActionList.Action currentAction;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Elements taken by parseResponse do not reach the state machine.
        if (parseResponse(localName, attributes)) return;

        if(followUpActionList == null) {
            // Search for a new list ...
            if ("followupactionlist".equals(qName)) {
                followUpActionList = new FollowUpActionList();
            }
        } else if (currentAction == null){
            // In the list, search a new action ...
            if("action".equals(qName)) {
                String timestamp = attributes.getValue("timestamp");
                Date ts;
                try {
                    // A null or malformed timestamp falls back to the current time rather than
                    // dropping the action; null surfaces as a NullPointerException from parse,
                    // which is caught alongside ParseException.
                    ts = dateFormat.parse(timestamp);
                } catch (ParseException | NullPointerException e) {
                    Logging.error(TAG, "missing or wrong timestamp '" + timestamp + "' in " + qName);
                    ts = new Date();
                }
                // A missing or non-numeric id becomes -1.
                currentAction = new FollowUpActionList.Action(readInt(attributes, "id", -1, qName), ts);
            }
        } else {
            // Fill the action object with data ...
            listenToTextContent = true;
            textContentBuilder.setLength(0);
            if("action".equals(qName)) {
                currentAction.setActionKey(EagleAction.fromAttribute(attributes, "key", qName));
            } else if ("status".equals(qName)){
                currentAction.setStatusKey(FollowUpActionList.StatusKey.fromAttribute(attributes, "key", qName));
            } else if ("provider".equals(qName)){
                currentAction.setProviderKey(attributes.getValue("key"));
                currentAction.setProviderName(attributes.getValue("name"));
            } else if ("subscriber".equals(qName)){
                currentAction.setPublisherAndRecord(attributes.getValue("publisher"),attributes.getValue("record"));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The flag is copied before clearing because the branch below depends on whether this
        // element's start enabled capture.
        boolean listen = listenToTextContent;
        listenToTextContent = false;

        if(followUpActionList != null) {
            if ("followupactionlist".equals(qName)) {
                result.setGenericResult(followUpActionList);
                // Resetting lets a later followupactionlist tag start a new list.
                followUpActionList = null;
            } else if (currentAction != null){
                if(listen) {
                    String chars = textContentBuilder.toString();

                    if ("action".equals(qName)) {
                        currentAction.setActionText(chars);
                    } else if ("status".equals(qName)){
                        currentAction.setStatusText(chars);
                    } else if ("name".equals(qName)){
                        currentAction.setSubscriberName(chars);
                    } else if ("street".equals(qName)){
                        currentAction.setSubscriberStreet(chars);
                    } else if ("zip".equals(qName)){
                        currentAction.setSubscriberZip(chars);
                    } else if ("city".equals(qName)){
                        currentAction.setSubscriberCity(chars);
                    } else if ("phone".equals(qName)){
                        currentAction.setSubscriberPhone(chars);
                    } else if ("rating".equals(qName)){
                        currentAction.setSubscriberRating(chars);
                    }
                } else {
                    // This was a simple (empty) element
                    if("action".equals(qName)){
                        followUpActionList.getActions().add(currentAction);
                        currentAction = null;
                    }
                }
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well as on bad text, so a missing
     * attribute also returns def; for example, "abc" for id gives -1.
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
