/*
 * The action part of an event, carried together with its category and label by RawEvent and
 * TrackingEvent.
 */
package de.evlavo.cdand.sdk.model.event;

public enum Action {
	ACTIVATED,
	CLICK,
	DEACTIVATED,
	INCOMING_CALL,
	MISSED_CALL,
	OPENED,
	OUTGOING_CALL,
	SENT,
	SHOW_HINT,
	UPDATE
}
