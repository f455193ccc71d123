/*
 * Classifies a teaser's action by trying fixed tests in a set order, and the first match wins.
 */
package de.cyrilin.localtops.tools;

import de.cyrilin.localtops.client.model.TeaserActionEnum;
import de.cyrilin.localtops.data.ActionTypes.OetbAction;

/**
 * Tells what a teaser's or retargeting's action does.
 */
public class ActionUtils {

    /**
     * @param actionType the value of the action's {@link TeaserActionEnum} ("empty" when it has none)
     * @param action     the action's content: an offer id, a link or an app command
     */
    public static OetbAction getOetbAction(String actionType, String action) {
        // An empty action means NOTHING even for an offer type, because the content is checked
        // before the type.
        if (StringTool.isEmpty(action)) {
            return OetbAction.NOTHING;
        }
        // an offer's content is its id, whatever it looks like; the commands come before the web check
        if (TeaserActionEnum.ANGEBOT.getValue().equals(actionType)) {
            return OetbAction.OFFER;
        } else if (action.startsWith("tel:")) {
            return OetbAction.PHONECALL;
        } else if (action.contains("cmd=detail")) {
            return OetbAction.DETAILSEARCH;
        } else if (action.contains("cmd=invsearch")) {
            return OetbAction.REVERSESEARCH;
        } else if (action.contains("cmd=search")) {
            return OetbAction.SEARCH;
        } else if (action.startsWith("http") || action.startsWith("www")) {
            return OetbAction.WEBSITE;
        } else if (action.startsWith("mailto:")) {
            return OetbAction.EMAIL;
        }
        // Text that fits none of the tests, such as one starting "geo:", falls through to NOTHING.
        return OetbAction.NOTHING;
    }
}
