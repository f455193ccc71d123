package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.CoordinateSystem;

/**
 * Static native coordinate conversions; there is no Java logic and no thread check.
 */
@Keep
public final class Projection {

	static {
		System.loadLibrary("msm");
	}
	
	/**
	 *  Converts WGS84 coordinates into coordinates compatible with internal map data.
	 **/
	public static native Position WGS84ToInternalCoordinates (Position p);
	/**
	 *  Converts coordinates compatible with internal map data into WGS84 coordinates.
	 **/
	public static native Position internalCoordinatesToWGS84 (Position p);
	/**
	 *  Converts coordinates given in the specified coordinate system into coordinates compatible with internal map data.
	 **/
	public static native Position toInternalCoordinates(CoordinateSystem cs, Position pos);
}
