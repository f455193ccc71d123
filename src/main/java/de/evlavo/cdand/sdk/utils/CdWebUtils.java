/*
 * Builds the web page link for a contact or number. A post-call info is reduced to its remote
 * contact and number, and the contact's own profile link wins over a page built from the number.
 */
package de.evlavo.cdand.sdk.utils;

import android.net.Uri;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.model.PostCallInfo;

/**
 * Links to the public page of a number.
 */
public final class CdWebUtils {

	private static final String NUMBER_PROFILE_BASE_URL = "https://www.number-profile.example/telefonnummer/";

	private CdWebUtils() {
	}

	public static Uri determineDetailPageUri(PostCallInfo postCallInfo) {
		return determineDetailPageUri(postCallInfo.getRemoteContact(), postCallInfo.getPhoneNumber());
	}

	/**
	 * The contact's profile page, else the number's page.
	 */
	public static Uri determineDetailPageUri(RemoteContact remoteContact, String phoneNumber) {
		if (remoteContact != null && remoteContact.getProfileUri() != null) {
			return remoteContact.getProfileUri();
		}
		// The number is URI-encoded before it is appended, so characters such as + or spaces stay
		// within one path segment.
		return Uri.parse(NUMBER_PROFILE_BASE_URL + Uri.encode(phoneNumber));
	}
}
