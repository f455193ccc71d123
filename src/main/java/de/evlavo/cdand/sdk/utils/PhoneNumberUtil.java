/*
 * Static helpers that connect phone numbers to the UI; SdkEventMapper uses getRelevantPhoneNumber
 * to pick the number an event is about.
 */
package de.evlavo.cdand.sdk.utils;

import android.content.Intent;
import android.net.Uri;

import de.evlavo.cdand.model.RemoteContact;

/**
 * Phone numbers of the UI: the dial intent and the number of a contact.
 */
public final class PhoneNumberUtil {

	private PhoneNumberUtil() {
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static Intent getCallIntent(String phoneNumber) {
		// ACTION_DIAL only fills in the dialer and doesn't place the call. Uri.fromParts encodes
		// the number as the scheme-specific part of a tel URI.
		return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
	}

	/**
	 * The contact's first number, null without one.
	 */
	public static String getRelevantPhoneNumber(RemoteContact remoteContact) {
		return remoteContact != null && remoteContact.getFirstNumber() != null
				? remoteContact.getFirstNumber().getNumber() : null;
	}
}
