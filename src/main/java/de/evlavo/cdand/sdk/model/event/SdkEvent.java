/*
 * Bundles a RawEvent with the phone number the event concerns, the raw contact strings and the
 * remote contacts. Contact index, phone number, category, action and label are read from rawEvent
 * on each call, so rawEvent must not be null.
 */
package de.evlavo.cdand.sdk.model.event;

import de.evlavo.cdand.model.RemoteContact;

import java.util.List;

public class SdkEvent {
    private RawEvent rawEvent;
    private List<String> rawContacts;
    private String relevantPhoneNumber;

    private List<RemoteContact> remoteContacts;

    public SdkEvent(RawEvent rawEvent, String relevantPhoneNumber, List<RemoteContact> contacts,
                    List<String> rawContacts) {
        this.rawEvent = rawEvent;
        this.rawContacts = rawContacts;
        this.remoteContacts = contacts;
        this.relevantPhoneNumber = relevantPhoneNumber;
    }

    public int getContactIndex() {
        return rawEvent.getContactIndex();
    }

    public String getPhoneNumber() {
        return rawEvent.getPhoneNumber();
    }

    public Category getCategory() {
        return rawEvent.getCategory();
    }

    public Action getAction() {
        return rawEvent.getAction();
    }

    public Label getLabel() {
        return rawEvent.getLabel();
    }

    public List<String> getRawContacts() {
        return rawContacts;
    }

    public String getRelevantRawContact() {
        // Picks the raw contact at the raw event's contact index. A null list gives null, and an
        // index outside the list throws IndexOutOfBoundsException.
        return getRawContacts() != null ? getRawContacts().get(getContactIndex()) : null;
    }

    public String getRelevantPhoneNumber() {
        return relevantPhoneNumber;
    }

    public List<RemoteContact> getRemoteContacts() {
        return remoteContacts;
    }
}
