package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * Itinerary, an ordered list of Waypoints.
 */
@Keep
public final class Itinerary extends Handle {

	static {
		System.loadLibrary("msm");
	}

	/**
	 * Create new empty Itinerary.
	 * 
	 */
	public Itinerary() {
		// Wraps a fresh native itinerary handle.
		super(createEmptyItinerary());
	}

	/**
	 * Create Itinerary object from a Parcel.
	 * 
	 * @param parcel
	 *            the Parcel to read from
	 */
	public Itinerary(Parcel parcel) {
		super(parcel);
	}

	private Itinerary(int handle) {
		super(handle);
	}

	/**
	 * Boxed-Integer constructor used reflectively by IteratorImpl to create elements.
	 */
	private Itinerary(Integer handle) {
		super(handle);
	}

	/**
	 * Copy constructor
	 */
	public Itinerary(Itinerary itinerary) {
		// Copies natively, so the new object gets its own handle instead of sharing the source
		// handle.
		super(clone(itinerary));
	}

	/**
	 * Parcelable Support, needed for Android-Object handling.
	 */
	public static final Parcelable.Creator<Itinerary> CREATOR =
		new Parcelable.Creator<Itinerary>() {
		public Itinerary createFromParcel(Parcel parcel)
		{
			return new Itinerary(parcel);
		}

		public Itinerary[] newArray(int size)
		{
			return new Itinerary[size];
		}
	};

	private static native int clone(Itinerary itinerary);
	
	private static native int createEmptyItinerary();

	/**
	 * Append Waypoint at the end of the Itinerary.
	 * 
	 * @param waypoint
	 *            Waypoint
	 * @return ApiError ApiError
	 */
    public native ApiError appendWaypoint(Waypoint waypoint);

	/**
	 * Remove all Waypoints from the Itinerary.
	 * 
	 * @return ApiError ApiError
	 */
    public native ApiError removeAll();

	/**
	 * Removes one Waypoint at position.
	 * 
	 * @param position
	 *            the position to remove
	 * @return ApiError ApiError
	 */
    public native ApiError removeAt(int position);

	/**
	 * Replaces the Waypoint at index with a new given Waypoint.
	 * 
	 * @param waypoint
	 *            new Waypoint
	 * @param indexOfWaypoint
	 *            index of the Waypoint in the Itinerary
	 * @return ApiError ApiError
	 */
    public native ApiError replaceWaypointAt(Waypoint waypoint, int indexOfWaypoint);

	/**
	 * Inserts an additional Waypoint at index into the Itinerary.
	 * 
	 * @param waypoint
	 *            Waypoint
	 * @param indexOfWaypoint
	 *            index of the Waypoint
	 * @return ApiError ApiError
	 */
    public native ApiError insertWaypoint(Waypoint waypoint, int indexOfWaypoint);

	/**
	 * Get iterator for waypoint list.
	 * 
	 * @return Iterator
	 */
    public native Iterable<Waypoint> getWaypointIterator();

}
