/*
 * Groups two plain enums of action keys: the kinds of follow-up message actions, and the outcomes
 * ActionUtils picks for a teaser's action.
 */
package de.cyrilin.localtops.data;

/**
 * The action keys of LocalTops messages and teasers.
 */
public class ActionTypes {

    /** the keys of a follow-up message's action ({@code Action.key} value names) */
    public enum FollowUpAction {
        AppointmentStart,
        CallStart,
        EMailStart,
        FotoUploadStart,
        NavigationStart,
        RatingStart,
        ShareStart,
        URL
    }

    /** what the app does for a teaser's or retargeting's action */
    public enum OetbAction {
        OFFER,
        PHONECALL,
        DETAILSEARCH,
        REVERSESEARCH,
        SEARCH,
        WEBSITE,
        EMAIL,
        /**
         * The fallback ActionUtils returns when an action is empty or matches no known form.
         */
        NOTHING
    }
}
