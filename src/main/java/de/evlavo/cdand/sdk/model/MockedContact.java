/*
 * Holds one label and phone number pair. The label is fixed at construction, while the number can
 * be replaced through setPhoneNumber, so an edited entry keeps its label.
 */
package de.evlavo.cdand.sdk.model;

/**
 * A number of the SDK's test screen; the label is the name of its string resource.
 */
public class MockedContact {

	private String label;
	private String phoneNumber;

	public MockedContact(String label, String phoneNumber) {
		this.label = label;
		this.phoneNumber = phoneNumber;
	}

	public String getLabel() {
		return label;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
