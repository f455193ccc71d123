/*
 * Takes a snapshot of a RawEvent's fields at construction, so later setter calls on the RawEvent
 * don't change it. The contact list, however, is the same list object, not a copy.
 */
package de.evlavo.cdand.sdk.model.event;

import java.util.List;

/**
 * Body of POST event: an SDK event for the web service's statistics.
 */
public class TrackingEvent {

	private final Category category;
	private final Action action;
	private final Label label;
	private final String phoneNumber;
	private final int contactIndex;
	private final List<String> contacts;

	public TrackingEvent(RawEvent rawEvent) {
		category = rawEvent.getCategory();
		action = rawEvent.getAction();
		label = rawEvent.getLabel();
		phoneNumber = rawEvent.getPhoneNumber();
		contactIndex = rawEvent.getContactIndex();
		contacts = rawEvent.getSerializedRemoteContacts();
	}
}
