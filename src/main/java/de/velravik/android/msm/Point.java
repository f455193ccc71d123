package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.Handle;
import de.velravik.android.msm.enums.ApiError;

/**
	Interface to work with a polygon points geometry
*/
public final class Point extends Handle {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}

	/**
	 * Creates a native point without coordinates; they can be set later with setXCoord and
	 * setYCoord.
	 */
	public Point() {
		super(create());
	}
	/**
	 * Creates a native point at the given plain map coordinates, in the units described for
	 * setXCoord.
	 */
	public Point(int xPos, int yPos) {
		super(createWithCoordinate(xPos, yPos));
	}
	
	/**
	 * Wraps an existing native point handle.
	 */
	@SuppressWarnings("unused")
	private Point(int handle) {
		super(handle);
	}
	/**
	 * Integer form, for reflective construction from a Task result.
	 */
	@SuppressWarnings("unused")
	private Point(Integer handle) {
	    super(handle);
	  }
	/**
	 * Used by CREATOR.
	 */
	@SuppressWarnings("unused")
	private Point(Parcel parcel) {
	    super(parcel);
	}
	
	private static native int create();
	private static native int createWithCoordinate(int x, int y);
	
	/*inspection begin*/
	
	   /**
		* Set the polygon points x position.
		*
		* @param xCoord x position within the polygon as plain xy 2D Map coordinate in inverse meters.
		*
		* @return The error code ApiError.OK on success or an apropriate error code on fail.
		*/
		public native ApiError setXCoord(int xCoord);
		/*inspection end*/

		/*inspection begin*/

		   /**
		* Get the polygon helper points x position.
		*@return xCoord position within helper polygon.
		*/
		public native int getXCoord();
		/*inspection end*/
		
		/*inspection begin*/
		
	      /**
		    * Set the polygon helper points y position.
		    *
		    * @param yCoord y position within the polygon as plain xy 2D Map coordinate in inverse meters.
		    *
		    * @return The error code ApiError.OK on success or an apropriate error code on fail.
		    */
		public native ApiError setYCoord(int yCoord);
		/*inspection end*/
		
		/*inspection begin*/
		
	      /**
		    * Get the polygon helper points y position.
		    * @return yCoord position within helper polygon.
		    */
		public native int getYCoord();
		/*inspection end*/

		public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
			// Rebuilds a point wrapper from a Parcel.
			@Override public Point createFromParcel(Parcel parcel) {
				return new Point(parcel);
			}
			@Override public Point[] newArray(int size) {
				return new Point[size];
			}
		};

		
		
}
