/*
 * Geographic helpers: haversine distance, a text check on coordinate strings, a near-equality test
 * for waypoints, and a bounding-box test.
 */
package de.norviza.android.map.data;

import de.velravik.android.msm.Waypoint;
import de.mellalor.oetb_search.requests.support.GeoLocation;

public class MapDataHelper {

	public static final int COORD_TYPE_WGS84 = 1;

	public final static double AEQUATOR_RADIUS = 6378137;


	/** Calculate the distance (in meters) between two points specified by latitude/longitude
	 * (in numeric degrees) using the haversine formula
	 *
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @return distance in meters
	 */
	public static int getMetersFromGeo(double lat1, double lon1, double lat2, double lon2) {
		// Each angle difference is converted to radians and halved here, because the formula needs
		// the sine squared of the half angle.
		double deltaLa = (lat2 - lat1) * Math.PI / 180.0 / 2.0;
		double deltaLo = (lon2 - lon1) * Math.PI / 180.0 / 2.0;
		double a = Math.sin(deltaLa) * Math.sin(deltaLa)
				+ Math.cos(lat1 * Math.PI / 180.0) * Math.cos(lat2 * Math.PI / 180.0)
				* Math.sin(deltaLo) * Math.sin(deltaLo);
		double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
		// The cast cuts off the fractional part. For points one degree of latitude apart, c is
		// about 0.0174533, which gives about 111319 m.
		return (int)(AEQUATOR_RADIUS * c);
	}

	public static boolean isValide(GeoLocation geoLocation) {
		// Both strings must be non-null. The test compares text only, so only "" and exactly "0.0"
		// are rejected.
		if(!geoLocation.get_latitude().equals("") && !geoLocation.get_latitude().equals("0.0")
				&& !geoLocation.get_longitude().equals("") && !geoLocation.get_longitude().equals("0.0"))
			return true;
		return false;
	}

	public static boolean isEqualGeo(Waypoint w1, Waypoint w2) {
		if (w1 != null && w2 != null) {
			// Tolerance in degrees. A null waypoint always makes the result false.
			double accuracy = 0.0000000001;
			if (Math.abs(w1.getPosition().getLatitude() - w2.getPosition().getLatitude()) < accuracy &&
					Math.abs(w1.getPosition().getLongitude() - w2.getPosition().getLongitude()) < accuracy) {
				return true;
			}
		}

		return false;
	}

	public static boolean isInGermany(double lat, double lon) {
		final double north = 54.952;
		final double south = 47.234;
		final double west = 5.753;
		final double east = 15.150;
		// Bounds are strict, so a point on an edge counts as outside. For example, 52.5, 13.4
		// returns true.
		if(lat < north && lat > south && lon < east && lon > west) {
			return true;
		}

		return false;
	}
}
