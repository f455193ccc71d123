/*
 * Wraps the list of test numbers so it can be stored and read back as one object; the given list
 * reference is kept without copying.
 */
package de.evlavo.cdand.sdk.model;

import java.util.List;

/**
 * The test screen's numbers as stored in the preferences.
 */
public class MockedContacts {

	private List<MockedContact> contacts;

	public MockedContacts(List<MockedContact> contacts) {
		this.contacts = contacts;
	}

	public List<MockedContact> getContacts() {
		return contacts;
	}
}
