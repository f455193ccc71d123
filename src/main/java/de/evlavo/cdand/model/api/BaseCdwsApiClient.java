/*
 * Builds request URIs under a base URI for contact lookup by number and for a spam number list,
 * and fetches them through the given template with a caller-chosen cache control. When no
 * directories are passed, the directory parameter falls back to the searchable set given at
 * construction. Contacts returned with a blank phone number get the searched number filled in.
 */
package de.evlavo.cdand.model.api;

import android.net.Uri;

import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.model.api.http.SimpleRestTemplate;
import de.evlavo.cdand.model.api.http.exception.EntityNotFoundException;
import de.evlavo.cdand.model.api.http.header.CacheControl;
import de.evlavo.cdand.util.Logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class BaseCdwsApiClient {

	protected final String mTag;

	protected final Uri mBaseUri;

	protected final SimpleRestTemplate mTemplate;

	protected final Directory[] mSearchableDirs;

	/**
	 * Cache lifetimes in seconds: 86400 for a day, 604800 for a week and 2592000 for thirty days.
	 */
	protected static final int ONE_DAY = (int) TimeUnit.DAYS.toSeconds(1);

	protected static final int ONE_WEEK = (int) TimeUnit.DAYS.toSeconds(7);

	protected static final int ONE_MONTH = (int) TimeUnit.DAYS.toSeconds(30);

	public BaseCdwsApiClient(final SimpleRestTemplate simpleRestTemplate, final Uri baseUri,
	                         final Directory[] searchableDirs, String tag) {

		mTag = tag;
		mBaseUri = baseUri;
		mTemplate = simpleRestTemplate;
		mSearchableDirs = searchableDirs;

		// Fields are assigned before these checks, but a null base URI or template still aborts
		// construction; searchableDirs is not checked.
		if(baseUri == null) {
			throw new IllegalArgumentException("Uri must not be null.");
		}

		if(simpleRestTemplate == null) {
			throw new IllegalArgumentException("SimpleRestTemplate must not be null.");
		}
	}

	public ContactAO getContactByNumber(final String number, final CacheControl cacheControl, final Directory... directories) throws IOException {
		final ContactAO[] contacts = getContactsByNumber(number, cacheControl, directories);

		// ArrayUtils.isEmpty covers both a null and a zero-length result; otherwise the first
		// contact is returned.
		if(ArrayUtils.isEmpty(contacts)) {
			throw new EntityNotFoundException(String.format("No contact for number %s in directories %s.", number,
					toParam(directories)));
		}

		return contacts[0];
	}

	public ContactAO[] getContactsByNumber(final String number, final CacheControl cacheControl, final Directory... directories) throws
			IOException {
		Logging.d(mTag,
				String.format("Searching remote contacts by number: %s (Directories: %s)", number, toParam(directories)));

		// For number 123 and no directories this requests the base path plus
		// contact?findBy=number&query=123&directories= followed by the searchable directories
		// joined with commas, with query values encoded by Uri.Builder.
		final Uri.Builder builder = mBaseUri.buildUpon()
				.appendEncodedPath("contact")
				.appendQueryParameter("findBy", "number")
				.appendQueryParameter("query", number)
				.appendQueryParameter("directories", toParam(directories));

		final ContactAO[] contacts = mTemplate.getForObject(builder.build(), ContactAO[].class, cacheControl);
		for(ContactAO tempContact : contacts) {
			// A null, empty or whitespace-only number is replaced by the searched number, so each
			// returned contact carries one.
			if(StringUtils.isBlank(tempContact.getPhoneNumber())) {
				Logging.w(mTag,
						String.format("Auto-fixed contact from %s for phone number %s", tempContact.getDirectory().getType(),
								number));
				tempContact.setPhoneNumber(number);
			}
		}
		return contacts;
	}

	/**
	 * @param lineType When null no lineType parameter is sent.
	 */
	public SpamNumberAO[] getSpamNumbers(final LineType lineType, final CacheControl cacheControl) throws IOException {
		final Uri.Builder builder = mBaseUri.buildUpon()
				.appendEncodedPath("spam");

		if(lineType != null) {
			// The enum constant name is sent as is, for example lineType=MOBILE.
			builder.appendQueryParameter("lineType", lineType.name());
		}

		return mTemplate.getForObject(builder.build(), SpamNumberAO[].class, cacheControl);
	}


	public String toParam(final Directory[] directories) {
		// Null or empty directories select mSearchableDirs.
		return Directory.join(ArrayUtils.isEmpty(directories) ? mSearchableDirs : directories, ",");
	}

	public enum LineType {
		MOBILE, LANDLINE
	}


}
