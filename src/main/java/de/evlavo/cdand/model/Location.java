/*
 * A serializable latitude and longitude as doubles; a field never set reads as 0.0.
 */
package de.evlavo.cdand.model;

import java.io.Serializable;

public class Location implements Serializable {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
