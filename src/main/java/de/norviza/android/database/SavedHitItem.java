/*
 * Immutable, serializable value holding one saved entry's id, name, address parts and coordinates,
 * all as strings. distanceMeters always returns 0.
 */
package de.norviza.android.database;

import java.io.Serializable;

public class SavedHitItem implements Serializable {

	private static final long serialVersionUID = -3030808858188782636L;
	
	private final String id;
	private final String name;
	private final String lat, lon, city, zip, str;
	
	/**
	 * Parameters run city, zip, str and then lat, lon, an order that differs from the field
	 * declarations; callers must pass them in this order.
	 */
	public SavedHitItem(String id, String name, String city, String zip,
			String str, String lat, String lon) {
		super();
		this.id = id;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.city = city;
		this.zip = zip;
		this.str = str;
	}
	
	public String id() {
		return id;
	}
	
	public String name() {
		return name;
	}
	
	public String getLatitude() {
		return lat;
	}

	public String getLongitude() {
		return lon;
	}

	public int distanceMeters() {
		return 0;
	}

	public String getZip() {
		return zip;
	}

	public String getCity() {
		return city;
	}

	public String getStr() {
		return str;
	}
}
