/*
 * Turns a RawEvent into an SdkEvent by parsing each JSON contact with the shared Gson instance and
 * choosing the phone number the event is about.
 */
package de.evlavo.cdand.sdk.model.event;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.utils.PhoneNumberUtil;
import de.evlavo.cdand.util.GsonFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the contacts of a broadcast event.
 */
public final class SdkEventMapper {

	private SdkEventMapper() {
	}

	/**
	 * The relevant phone number is the one of the contact the event is about, else the event's number.
	 */
	public static SdkEvent map(RawEvent rawEvent) {
		List<String> rawContacts = rawEvent.getSerializedRemoteContacts();
		// Stays null rather than an empty list when the event carries no contact strings.
		List<RemoteContact> contacts = null;
		String relevantPhoneNumber = rawEvent.getPhoneNumber();
		if (rawContacts != null) {
			contacts = new ArrayList<>();
			for (String rawContact : rawContacts) {
				contacts.add(GsonFactory.get().fromJson(rawContact, RemoteContact.class));
			}
			int index = rawEvent.getContactIndex();
			// Example: with three contacts, an index of 2 picks the third one. An index of 3 or -1
			// keeps the event's number, and so does a picked contact whose first number is null or
			// blank.
			if (index >= 0 && index < contacts.size()) {
				String contactNumber = PhoneNumberUtil.getRelevantPhoneNumber(contacts.get(index));
				if (StringUtils.isNotBlank(contactNumber)) {
					relevantPhoneNumber = contactNumber;
				}
			}
		}
		return new SdkEvent(rawEvent, relevantPhoneNumber, contacts, rawContacts);
	}
}
