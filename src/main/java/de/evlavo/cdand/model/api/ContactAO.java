/*
 * Holds a received contact with the phone number as plain text and a getter for every field;
 * RemoteContact has the same fields but keeps the number as a PhoneNumber and has setters
 * throughout.
 */
package de.evlavo.cdand.model.api;

import android.net.Uri;

import de.evlavo.cdand.model.Address;
import de.evlavo.cdand.model.Category;
import de.evlavo.cdand.model.ContactType;
import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.model.Location;
import de.evlavo.cdand.model.Rating;
import de.evlavo.cdand.model.Tier;

/**
 * A contact as the web service sends it (GET contact).
 */
public class ContactAO {

	private String id;
	private String displayName;
	private String phoneNumber;
	private ContactType contactType;
	private Directory directory;
	private Tier tier;
	private Category[] categories;
	private Location location;
	private Address address;
	private Uri uri;
	private Uri bookingUri;
	private Uri profileUri;
	private Rating rating;
	/**
	 * Boxed, so besides true and false it can be null.
	 */
	private Boolean rateable;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * The only setter here, so the phone number is the one field code can replace after the object
	 * exists.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public ContactType getContactType() {
		return contactType;
	}

	public Directory getDirectory() {
		return directory;
	}

	public Tier getTier() {
		return tier;
	}

	public Category[] getCategories() {
		return categories;
	}

	public Location getLocation() {
		return location;
	}

	public Address getAddress() {
		return address;
	}

	public Uri getUri() {
		return uri;
	}

	public Uri getBookingUri() {
		return bookingUri;
	}

	public Uri getProfileUri() {
		return profileUri;
	}

	public Rating getRating() {
		return rating;
	}

	public Boolean getRateable() {
		return rateable;
	}
}
