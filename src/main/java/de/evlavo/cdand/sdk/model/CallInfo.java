/*
 * Mutable holder built with a number and call type. Spam status and remote contact are filled in
 * later through setters.
 */
package de.evlavo.cdand.sdk.model;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.util.PhoneNumberUtil;

/**
 * A call the overlays are about: the number, the direction and what was found for it. It travels as
 * JSON in intent extras.
 */
public class CallInfo {

	private String phoneNumber;
	private CallType callType;
	/**
	 * False until setSpam is called.
	 */
	private boolean spam;
	/**
	 * Null until a lookup sets it. hasRemoteContact and getDisplayName depend on that.
	 */
	private RemoteContact remoteContact;

	public CallInfo(String phoneNumber, CallType callType) {
		this.phoneNumber = phoneNumber;
		this.callType = callType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * The number in E.164 form, as the spam list and the web service have it.
	 */
	public String getNormalizedPhoneNumber() {
		return PhoneNumberUtil.normalize(phoneNumber);
	}

	public CallType getCallType() {
		return callType;
	}

	public boolean isIncoming() {
		// Only OUTGOING counts as not incoming. MISSED calls, and a null call type, count as
		// incoming.
		return !CallType.OUTGOING.equals(callType);
	}

	public boolean isSpam() {
		return spam;
	}

	public void setSpam(boolean spam) {
		this.spam = spam;
	}

	public boolean hasRemoteContact() {
		return remoteContact != null;
	}

	public RemoteContact getRemoteContact() {
		return remoteContact;
	}

	public void setRemoteContact(RemoteContact remoteContact) {
		this.remoteContact = remoteContact;
	}

	/**
	 * The name of the remote contact, null without one.
	 */
	public String getDisplayName() {
		// Null also when the contact exists but has no name of its own.
		return remoteContact != null ? remoteContact.getDisplayName() : null;
	}

	public enum CallType {
		INCOMING,
		OUTGOING,
		MISSED
	}
}
