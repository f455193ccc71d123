package de.velravik.android.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * Wrapper around a native waypoint handle. Only getAttributes, getPosition, getWgs84Position and
 * getWaypointsFromFile are sent to the API thread; every other native method runs on the calling
 * thread.
 */
@Keep
public final class Waypoint extends Handle {
	public final static Parcelable.Creator<Waypoint> CREATOR = new Parcelable.Creator<Waypoint>() {
		public Waypoint createFromParcel(Parcel source) {
			return new Waypoint(source);
		}

		public Waypoint[] newArray(int size) {
			return new Waypoint[size];
		}
	};

	/**
	 * Gets the names of all attributes contained in any data item's dbf file.
	 * 
	 * @return An iterable of attributes.
	 */
	public Iterable<Attribute> getAttributes() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getAttributesNative();
		} else {
			return new ApiCallHelper<Iterable<Attribute>>(new Callable<Iterable<Attribute>>() {
				public Iterable<Attribute> call() throws Exception {
					return getAttributesNative();
				}
			}).execute();
		}
	}

	/**
	 * Gets the position of the waypoint in the internal coordinate system.
	 */
	public Position getPosition() {
		// Returns internal map coordinates, not WGS84; use getWgs84Position or Projection to
		// convert.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getPositionNative();
		} else {
			return new ApiCallHelper<Position>(new Callable<Position>() {
				public Position call() throws Exception {
					return getPositionNative();
				}
			}).execute();
		}
	}

	/**
	 * Gets the position of the waypoint in WGS84 coordinate format.
	 * 
	 * @return position object with WGS84 Position.
	 */
	public Position getWgs84Position() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getWgs84PositionNative();
		} else {
			return new ApiCallHelper<Position>(new Callable<Position>() {
				public Position call() throws Exception {
					return getWgs84PositionNative();
				}
			}).execute();
		}
	}

	/**
	 * Creates a waypoint object for current location.
	 * 
	 * @return Waypoint object for the current position.
	 */
	public static native Waypoint createCurrentGPSPosWaypoint();

	/**
	 * Gives the specific value for the attribute in list position of a waypoint.
	 * 
	 * If in a dbf file the same attribute exists more than once, then each call of this funktion returns the
	 * successively the values of each. Attribute will unset if all matching entries in a dbf-file are proceed.
	 * 
	 * @param asUserAttribute
	 *            If set to "true", then the attribute will read from user_attributes of waypoint class.
	 * @return The value for the attribute.
	 */
	public native Attribute getAttribute(String name, boolean asUserAttribute);

	/**
	 * Gets the integer index of the iteration; i.e. the number of elements already proceeded.
	 * 
	 * @return If no iterator: -1. Start value: 0.
	 */
	public native int getIterationIndex();

	/**
	 * Gives the number of kilometers from the waypoint to the poi.
	 * 
	 * Note: The value must be read immediately after reading the poi by using the GroupIterator. In all other
	 * cases -1 is returned.
	 * 
	 * @return The distance in km.
	 */
	public native double getDistance();

	/**
	 * @param to
	 *            Waypoint to read the distance to.
	 * @return The distance in km.
	 * @note <b>Offline usage</b> Call {@link Map#inUse()} to check if distance information can be retrieved.
	 */
	public native double getPointDist(Waypoint to);

	/**
	 * Gets the distance from this point to a polygon.
	 * 
	 * @param polygon
	 *            Polygon to read the distance to.
	 * @return The distance in km.
	 * @note <b>Offline usage</b> Call {@link Map#inUse()} to check if distance information can be retrieved.
	 */
	public native double getPolyDist(Polygon polygon);

	/**
	 * Constructs a waypoint by using address data.
	 * 
	 * Note: if city is given only, country is optional, state, zip and district are not allowed. 
	 */
	private static native int createAddressWaypoint(String country, String state, String city, String street, String housenumber, String zip);

	/**
	 * Copies the waypoint.
	 */
	private static native int clone(Waypoint source);

	/**
	 * Create an empty waypoint.
	 */
	private static native int create();

	/**
	 * Loads waypoints from a file, called by getWaypointsFromFile on the API thread.
	 */
	private static native Iterable<Waypoint> getWaypointsFromFileNative(String fileName);

	private native Iterable<Attribute> getAttributesNative();

	private native Position getPositionNative();

	private native Position getWgs84PositionNative();

	/**
	 * Gets alias name (Name) of program mode.
	 */
	public native String getAliasName();

	/**
	 * Gets the city of the waypoint.
	 */
	public native String getCity();

	/**
	 * Gets the country of the waypoint.
	 */
	public native String getCountry();
	
	/**
	 * Gets the district of the waypoint.
	 */
	public native String getDistrict();
	
	/**
	 * Read out the poi name. Reads out the POI name or the address name in dependence to the usage.
	 */
	public native String getPoiName();

	/**
	 * Gets the category of poi.
	 */
	public native PoiCategory getPoiCategory();

	/**
	 * Gets the POI icon file name.
	 */
	public native String getPoiIcon();

	/**
	 * Gets the state of the waypoint.
	 */
	public native String getState();
	
	/**
	 * Gets the street of the waypoint.
	 */
	public native String getStreet();
	
	/**
	 * Gets the house number of the waypoint.
	 */
	public native String getHouseNo();

	/**
	 * Gets the ZIP code of the waypoint.
	 */
	public native String getZIP();

	/**
	 * Sets alias name (Name) of program mode.
	 */
	public native ApiError setAliasName(String aliasName);

	/**
	 * Sets city of waypoint.
	 * 
	 * Note: if city is given only, country is optional, state, zip and district are not allowed.
	 */
	public native ApiError setCity(String city);

	/**
	 * Sets the country of the waypoint.
	 * 
	 * Note: if country is given only, city and zip or country, city, state and zip are allowed.
	 */
	public native ApiError setCountry(String country);

	/**
	 * Sets the district of the waypoint.
	 * 
	 * Note: if district is given only, country, state and city are allowed.
	 */
	public native ApiError setDistrict(String string);
	
	/**
	 * Sets the street of the waypoint.
	 */
	public native ApiError setStreet(String street);
	
	/**
	 * Sets the house number of the waypoint.
	 */
	public native ApiError setHouseNo(String houseno);

	/**
	 * Sets the name (label) of the waypoint.
	 */
	public native ApiError setName(String name);

	/**
	 * Sets the value of a waypoint's user attribute.
	 * 
	 * Note: No bitmap can be used as poi icon. If searched positions should be ordered, then user_attribute must hold
	 * a defined value.
	 */
	public native ApiError setUserAttribute(String key, String value);

	/**
	 * Sets the POI icon file name.
	 */
	public native ApiError setPoiIcon(String file);

	/**
	 * Sets a Bitmap as POI icon.
	 */
	public native ApiError setBitmap(Bitmap bitmap);

	/**
	 * Sets the elevation of a waypoint object.
	 */
	public native ApiError setElevation(double elevation);

	/**
	 * Sets the position of a waypoint in the internal coordinate system.
	 * 
	 * Internal coordinates can be read from a dbf file, or be calculated out of WGS84 by use of the class
	 * <c>Projection</c> or methods in this class.
	 */
	public native ApiError setPosition(Position position);

	/**
	 * Sets the state of the waypoint.
	 * 
	 * Note: if country is not given before, state is optional.
	 */
	public native ApiError setState(String string);

	/**
	 * Sets the position of a waypoint in WGS84 coordinate format.
	 */
	public native ApiError setWgs84Position(Position position);

	/**
	 * Sets the ZIP code of the waypoint.
	 * 
	 * Note: if zip is given only, country, state and city are allowed.
	 */
	public native ApiError setZIP(String zip);

	/**
	 * Gets the value of a waypoint's user attribute.
	 */
	public native String getUserAttribute(String key);

	/**
	 * Gets the name of the waypoint.
	 */
	public native String getName();

	/**
	 * Gets the elevation of a waypoint object.
	 */
	public native double getElevation();

	/**
	 * fileName is passed to native code unchecked. The result is an Iterable of waypoints,
	 * presumably backed by WaypointIterator.
	 */
	public static Iterable<Waypoint> getWaypointsFromFile(final String fileName) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getWaypointsFromFileNative(fileName);
		} else {
			return new ApiCallHelper<Iterable<Waypoint>>(new Callable<Iterable<Waypoint>>() {
				public Iterable<Waypoint> call() throws Exception {
					return getWaypointsFromFileNative(fileName);
				}
			}).execute();
		}
	}

	/**
	 * Makes a new native copy through clone(source), so the two objects do not share a handle.
	 */
	public Waypoint(Waypoint source) {
		super(clone(source));
	}

	/**
	 * The address parts must follow the combination rules given for createAddressWaypoint and the
	 * setters; native code checks them.
	 */
	public Waypoint(String country, String state, String city, String street, String houseno, String zip) {
		super(createAddressWaypoint(country, state, city, street, houseno, zip));
	}

	private Waypoint(int nativeHandle) {
		super(nativeHandle);
	}

	private Waypoint(Integer nativeHandle) {
		super(nativeHandle);
	}

	public Waypoint(Parcel source) {
		super(source);
	}

	/**
	 * Creates an empty native waypoint; its position and address are set later through the
	 * setters.
	 */
	public Waypoint() {
		super(create());
	}

	static
	{
		System.loadLibrary("msm");
	}
}
