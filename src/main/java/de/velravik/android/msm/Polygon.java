package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.Handle;
import de.velravik.android.msm.enums.ApiError;

import java.util.List;

/**
	Interface to work with a polygon geometry
*/

public final class Polygon extends Handle {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}

	/**
	 * Creates an empty native polygon; its points can be set with setPoints.
	 */
	public Polygon() {
		super(create());
	}
	/**
	 * Passes the Java list of Point wrappers to native code to create the polygon in one call.
	 */
	public Polygon(List<Point>points) {
		super(createWithPoints(points));
	}
	
	/**
	 * Wraps an existing native polygon handle.
	 */
	@SuppressWarnings("unused")
	private Polygon(int handle) {
		super(handle);
	}
	/**
	 * Integer form, for reflective construction from a Task result.
	 */
	@SuppressWarnings("unused")
	private Polygon(Integer handle) {
	    super(handle);
	  }
	/**
	 * Used by CREATOR.
	 */
	@SuppressWarnings("unused")
	private Polygon(Parcel parcel) {
	    super(parcel);
	}
	
	private static native int create();
	private static native int createWithPoints(List<Point> points);
	
	/*inspection begin*/
	
	   
	/**
  		* Set the points of the polygon.
  		*
  		* @param points plain xy 2D Map coordinates in inverse meters.
  		*
  		* @return The error code ApiError.OK on success or an apropriate error code on fail.
  		*/
  	public native ApiError setPoints(List<Point> points);
	/*inspection end*/
  	
  	
	/*inspection begin*/
	
	   
	/**
	 * Get the points of the polygon.
	 *
	 * @return the polygons points.
	 */
	public native Iterable<Point> getPoints();
	/*inspection end*/
	
	/*inspection begin*/
	
	   /**
		*Get a double attribute of the polygon.
		*
		*@param attributeName the attribute to get as string.
		*@return returns the double value of the attribute with the given attributeName.
		*/
	public native double getAttributeAsDouble(String attributeName);
	/*inspection end*/
	
	/*inspection begin*/
	
	   /**
		*Get a string attribute of the polygon.
		*
		*@param attributeName the attribute to get as string.
		*@return returns the string value of the attribute with the given attributeName.
		*/
	public native String getAttributeAsString(String attributeName);
	/*inspection end*/
	
	/*inspection begin*/
	
   /**
	*Get a int attribute of the polygon.
	*
	*@param attributeName the attribute to get as string.
	*@return returns the int value of the attribute with the given attributeName.
	*/
	public native int getAttributeAsInt(String attributeName);
	/*inspection end*/

	public static final Parcelable.Creator<Polygon> CREATOR = new Parcelable.Creator<Polygon>() {
		// Rebuilds a polygon wrapper from a Parcel.
		@Override public Polygon createFromParcel(Parcel parcel) {
			return new Polygon(parcel);
		}
		@Override public Polygon[] newArray(int size) {
			return new Polygon[size];
		}
	};

	
	
}
