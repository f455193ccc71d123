/*
 * Keeps a coordinate pair as strings; equals and hashCode both use the two values, so instances
 * compare by content and can serve as hash keys.
 */
package de.mellalor.oetb_search.requests.support;

import java.io.Serializable;
import java.util.Objects;

public final class GeoLocation implements Serializable
{
	private static final long serialVersionUID = 2119826662981030303L;

	public String _latitude;
	public String _longitude;

	/**
	 * This instance equals any GeoLocation made with the no-argument constructor, since both hold
	 * empty strings.
	 */
	public static final GeoLocation emptyInstance = new GeoLocation();

    /**
     * Creates location object with undefined latitude and longitude
     */
    public GeoLocation()
    {
        _latitude = "";
        _longitude = "";
    }

    /**
     * @param latitude must be a "floatable" string
     * @param longitude must be a "floatable" string
     */
    public GeoLocation(String latitude, String longitude)
    {
        _latitude = latitude;
        _longitude = longitude;
    }

    public String get_latitude()
	{
		return _latitude;
	}

	public String get_longitude()
	{
		return _longitude;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GeoLocation geoLocation = (GeoLocation) o;
		return Objects.equals(_latitude, geoLocation._latitude) && Objects.equals(_longitude, geoLocation._longitude);
	}

	@Override
	public int hashCode()
	{
		// A null field hashes as 0, matching Objects.equals treating two nulls as equal. For
		// example, a null latitude and an empty longitude hash to 0*31+0 = 0.
		return (_latitude != null ? _latitude.hashCode() : 0) * 31 +
				(_longitude != null ? _longitude.hashCode() : 0);
	}
}
