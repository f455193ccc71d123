/*
 * Holds a mutable, serialisable pair of double coordinates in which x is read as longitude and y
 * as latitude. Factories build a WGS84 position from raw values or from an Android Location.
 * Equality and hashing use both coordinates, and the distance method applies the haversine formula
 * to the stored latitude and longitude.
 */
package de.velravik.android.api;

import android.location.Location;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Position implements Serializable {
	private double xcoord;
	private double ycoord;

	/**
	 * Arguments come latitude first, but the constructor takes x first, so (52.5, 13.4) yields
	 * x=13.4, y=52.5.
	 */
	public static Position createWGS84Position(final double latitude, final double longitude) {
		return new Position(longitude, latitude);
	}

	public static Position createWGS84Position(final Location location) {
		// A null Location gives null rather than an exception.
		if (location == null)
			return null;
		return new Position(location.getLongitude(), location.getLatitude());
	}

	public Position(final double xcoord, final double ycoord) {
		this.xcoord = xcoord;
		this.ycoord = ycoord;
	}

	public Position() {
		this.xcoord = 0.0;
		this.ycoord = 0.0;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Position))
			return false;
		final Position other = (Position) o;
		return other.getXCoord() == this.getXCoord() && other.getYCoord() == this.getYCoord();
	}

	@Override
	public int hashCode() {
		int result = 1;
		final long bits1 = Double.doubleToLongBits(xcoord);
		result = 31 * result + (int) (bits1 ^ (bits1 >>> 32));
		final long bits2 = Double.doubleToLongBits(ycoord);
		result = 31 * result + (int) (bits2 ^ (bits2 >>> 32));
		return result;
	}

	/**
	 * Returns the great-circle distance in meters between this position and given param.
	 **/
	public double sphericalDistanceTo(final Position other) {
		if (other == null)
			throw new IllegalArgumentException("Position must not be null");

		// R is earth radius in kilometres
		final double R = 6372.8;
		// For two points on one meridian one degree apart, a = sin²(0.00873) ≈ 7.62e-5 and c ≈
		// 0.017453, so R·c·1000 ≈ 111,226 metres.
		final double lat = Math.toRadians(this.getLatitude() - other.getLatitude());
		final double lon = Math.toRadians(this.getLongitude() - other.getLongitude());
		final double lat1 = Math.toRadians(this.getLatitude());
		final double lat2 = Math.toRadians(other.getLatitude());

		final double a = Math.pow(Math.sin(lat / 2.0), 2.0)
				+ Math.pow(Math.sin(lon / 2.0), 2.0)
				* Math.cos(lat1)
				* Math.cos(lat2);
		final double c = 2.0 * Math.asin(Math.sqrt(a));

		// return distance in metres
		return R * c * 1000.0;
	}

	public double getLatitude() {
		return ycoord;
	}

	public double getLongitude() {
		return xcoord;
	}

	public double getXCoord() {
		return xcoord;
	}

	public double getYCoord() {
		return ycoord;
	}

	public boolean isValid() {
		// Either coordinate being exactly zero marks the position invalid, so (13.4, 0.0) and the
		// no-argument default both fail.
		if (this.xcoord == 0 || this.ycoord == 0)
			return false;
		return true;
	}

	public void setXCoord(final double xcoord) {
		this.xcoord = xcoord;
	}

	public void setYCoord(final double ycoord) {
		this.ycoord = ycoord;
	}

	/**
	 * Formats with the default locale and six decimals, e.g. "x: 13.400000, y: 52.500000".
	 */
	public String toString() {
		return String.format("x: %f, y: %f", this.xcoord, this.ycoord);
	}
}
