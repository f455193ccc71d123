/*
 * A holder with setters only for one address book contact: its id, display name, lookup key and
 * starred value as an int.
 */
package de.evlavo.cdand.model;

/**
 * A contact of the device's address book.
 */
public class LocalContact {

	private String id;
	private String displayName;
	private String lookupKey;
	private int starred;

	public void setId(String id) {
		this.id = id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}
}
