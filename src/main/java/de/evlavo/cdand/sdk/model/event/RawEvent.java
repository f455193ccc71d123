/*
 * Holds one event in a Serializable form. Category, action and label are fixed at construction;
 * the number, the contact index and the JSON contact strings are set afterwards and may stay
 * unset. SdkEventMapper turns it into an SdkEvent, and TrackingEvent copies its fields for the web
 * service.
 */
package de.evlavo.cdand.sdk.model.event;

import java.io.Serializable;
import java.util.List;

/**
 * An event of the SDK as it goes out in the SDK_EVENT broadcast: the contacts are JSON strings, the
 * contact index points at the one the event is about.
 */
public class RawEvent implements Serializable {

	private final Category category;
	private final Action action;
	private final Label label;
	private String phoneNumber;
	/**
	 * Defaults to 0 when never set. SdkEventMapper ignores an index outside the contact list, so
	 * -1 or an index that is too large falls back to the event's own number.
	 */
	private int contactIndex;
	private List<String> serializedRemoteContacts;

	public RawEvent(Category category, Action action, Label label) {
		this.category = category;
		this.action = action;
		this.label = label;
	}

	public Category getCategory() {
		return category;
	}

	public Action getAction() {
		return action;
	}

	public Label getLabel() {
		return label;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getContactIndex() {
		return contactIndex;
	}

	public void setContactIndex(int contactIndex) {
		this.contactIndex = contactIndex;
	}

	public List<String> getSerializedRemoteContacts() {
		return serializedRemoteContacts;
	}

	public void setSerializedRemoteContacts(List<String> serializedRemoteContacts) {
		this.serializedRemoteContacts = serializedRemoteContacts;
	}
}
