/*
 * Turns an A/B campaign response into JSON objects that are appended to the result's AB array.
 * startElement opens a fresh campaign, content or tracking object, or a three-slot color array.
 * endElement fills these from the element text, attaches content and tracking to the campaign when
 * they close, and adds the campaign when it closes. The fields are shared between the two
 * callbacks, so a child must close before its parent for its data to land in the right object.
 */
package de.cyrilin.app.localtops.parser;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParserHandlerABTest extends ParserHandlerBase {

    public static final String SEARCH_COMMAND = "listABTestingCampaigns";
    private JSONObject abObject, contentObject, trackingObject;
    /**
     * Slots 0, 1 and 2 hold red, green and blue; a new array is made at each background or
     * foreground start, so a channel that never appears stays null.
     */
    private Integer[] colorContainer;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        listenToTextContent = true;
        // Clearing here means endElement sees only the text gathered since the most recent opening
        // tag.
        textContentBuilder.setLength(0);

        if (parseResponse(localName, attributes)) {
            return;
        }

        try {
            // Lowercasing makes the tag match case-insensitive, so "Campaign" and "campaign" take
            // the same branch.
            switch (localName.toLowerCase()) {

                case "campaign":
                    abObject = new JSONObject();
                    abObject.put("id", attributes.getValue("identifier"));
                    abObject.put("stop", attributes.getValue("stop"));
                    break;
                case "content":
                    contentObject = new JSONObject();
                    break;
                case "background":
                case "foreground":
                    colorContainer = new Integer[3];
                    break;
                case "tracking":
                    trackingObject = new JSONObject();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A JSON error is printed, the element is skipped and parsing goes on.
            e.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        listenToTextContent = false;
        String text = textContentBuilder.toString();

        try {
            switch (localName.toLowerCase()) {
                case "text":
                    contentObject.put("text", text);
                    break;
                case "image":
                    contentObject.put("image", text);
                    break;
                case "foreground":
                    contentObject.put("foreground", rgbToHex(colorContainer));
                    break;
                case "background":
                    contentObject.put("background", rgbToHex(colorContainer));
                    break;
                case "red":
                    // Empty text leaves the channel null; any other text must be a decimal
                    // integer.
                    if (!text.equals(""))
                        colorContainer[0] = Integer.parseInt(text);
                    break;
                case "green":
                    if (!text.equals(""))
                        colorContainer[1] = Integer.parseInt(text);
                    break;
                case "blue":
                    if (!text.equals(""))
                        colorContainer[2] = Integer.parseInt(text);
                    break;
                case "view":
                    trackingObject.put("view", text);
                    break;
                case "action":
                    trackingObject.put("action", text);
                    break;
                case "session":
                    trackingObject.put("session", text);
                    break;
                case "tracking":
                    abObject.put("tracking", trackingObject);
                    break;
                case "content":
                    abObject.put("content", contentObject);
                    break;
                case "campaign":
                    // A campaign close with no campaign object yet is ignored.
                    if (abObject != null) result.getABObjects().put(abObject);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each channel becomes two lowercase hex digits, so red 255, green 128 and blue 0 give
     * "#ff8000". Any missing channel yields "" instead, and values above 255 take more than two
     * digits, e.g. 300 becomes "12c".
     */
    private String rgbToHex(Integer[] colorContainer) {
        if (colorContainer[0] == null || colorContainer[1] == null || colorContainer[2] == null) {
            return "";
        } else {
            return String.format("#%02x%02x%02x", colorContainer[0], colorContainer[1], colorContainer[2]);
        }
    }
}
