/*
 * A mutable contact found online, with a setter per field, a joined display address and a check
 * whether its rating can be shown. Unlike ContactAO it holds the number as a PhoneNumber object.
 * Getters hand out the stored objects themselves, including the categories array, so changes made
 * through them reach this contact.
 */
package de.evlavo.cdand.model;

import android.net.Uri;

import org.apache.commons.lang3.StringUtils;

/**
 * A contact found by the web service: a directory entry, an authority or a private entry.
 */
public class RemoteContact {

	private String id;
	private String displayName;
	private ContactType contactType;
	private Directory directory;
	private Tier tier;
	private Category[] categories;
	private Location location;
	private Address address;
	private PhoneNumber phoneNumber;
	private Uri uri;
	private Uri bookingUri;
	private Uri profileUri;
	private Rating rating;
	private Boolean rateable;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Street, post code and city in one line, e.g. "Hauptstr. 1, 10115 Berlin"; null without an address.
	 */
	public String getDisplayAddress() {
		if (address == null) {
			return null;
		}
		// trimToEmpty turns null parts into empty text and the outer trim drops the lone space:
		// post code null and city "C" give "C".
		String place = StringUtils.trimToEmpty(StringUtils.trimToEmpty(address.getPostCode()) + " "
				+ StringUtils.trimToEmpty(address.getCity()));
		String street = StringUtils.trimToEmpty(address.getStreet());
		// The comma appears only when both sides are non-empty: street "S", post code "P", city
		// "C" give "S, P C"; a street alone gives "S"; all parts blank gives empty text and so
		// null.
		String joined = street.isEmpty() || place.isEmpty() ? street + place : street + ", " + place;
		return joined.isEmpty() ? null : joined;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns the single stored number; there is no list behind it.
	 */
	public PhoneNumber getFirstNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public ContactType getContactType() {
		return contactType;
	}

	public void setContactType(ContactType contactType) {
		this.contactType = contactType;
	}

	public Directory getDirectory() {
		return directory;
	}

	public void setDirectory(Directory directory) {
		this.directory = directory;
	}

	public Tier getTier() {
		return tier;
	}

	public void setTier(Tier tier) {
		this.tier = tier;
	}

	public Category[] getCategories() {
		return categories;
	}

	public void setCategories(Category[] categories) {
		this.categories = categories;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Uri getBookingUri() {
		return bookingUri;
	}

	public void setBookingUri(Uri bookingUri) {
		this.bookingUri = bookingUri;
	}

	public Uri getProfileUri() {
		return profileUri;
	}

	public void setProfileUri(Uri profileUri) {
		this.profileUri = profileUri;
	}

	public Rating getRating() {
		return rating;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	/**
	 * True only when rating, average and total count are all present; maxValue is a primitive,
	 * always set, so it is not checked.
	 */
	public boolean hasRating() {
		return rating != null && rating.getAvgValue() != null && rating.getTotalCount() != null;
	}

	public Boolean getRateable() {
		return rateable;
	}

	public void setRateable(Boolean rateable) {
		this.rateable = rateable;
	}
}
