package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.Handle;
import de.velravik.android.msm.enums.ApiError;

/** <p>
 * The Class Itinerary.<br>
 * An ordered list of waypoints.
 * </p>
 */
public final class Itinerary extends Handle {

 static {
  System.loadLibrary("msm");
 }

 /** <p>
  * Instantiates a new itinerary.
  * </p>
  */
 public Itinerary() {
  // The native side creates the empty itinerary, and the returned int handle is passed to Handle.
  super(createEmptyItinerary());
 }
 
 /** <p>
  * Instantiates a new itinerary.
  * </p>
  * @param itinerary the itinerary to copy
  */
 public Itinerary(final Itinerary itinerary) {
  // The copy gets a separate native handle from clone, so changes to it do not affect the source
  // itinerary.
  super(clone(itinerary));
 }
 
 /** <p>
  * Instantiates a new Itinerary.
  * </p>
  * @param aHandle the handle
  */
 private Itinerary(final int aHandle) {
  super(aHandle);
 }

 /**
  * These two natives run while the super constructor call is being evaluated, before the instance
  * exists, which is why they are static.
  */
 private native static int createEmptyItinerary();
 private native static int clone(Itinerary originalItinerary);
 
 /** <p>
  * Append waypoint to an itinerary's end.
  * </p>
  * @param wpt Waypoint to append
  * @return Error information */
 public native ApiError appendWaypoint(Waypoint wpt);
 
 /** <p>
  * Insert waypoint into an itinerary at the designated index position.
  * </p>
  * @param wpt Waypoint to insert
  * @param index the index position
  * @return Error information */
 public native ApiError insertWaypoint( Waypoint wpt, int index );
 
 /** <p>
  * Remove waypoint at a given index position.
  * </p>
  * @param index the index
  * @return Error information */
 public native ApiError removeAt(int index);
 
 /** <p>
  * Remove all waypoints from an itinerary.
  * </p>
  * @return Error information */
 public native ApiError removeAll();
 
 /** <p>
  * Replace the waypoint at a given index.
  * </p>
  * @param wpt   Waypoint
  * @param index the index
  * @return Error information. */
 public native ApiError replaceWaypointAt(Waypoint wpt, int index);
 
 /** <p>
  * Obtain the itinerary's waypoints.
  * </p>
  * @return the Waypoint iterator */
 public native Iterable<Waypoint> getWaypointIterator();

 /**
  * The boxed Integer overload sits alongside the private int constructor.
  */
 private Itinerary(final Integer handle) {
  super(handle);
 }
 
 /**
  * Raw-typed creator that rebuilds Itinerary from a Parcel through Handle.
  */
 public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
  @Override
  public Itinerary createFromParcel(final Parcel source) {
   return new Itinerary(source);
  }

  @Override
  public Itinerary[] newArray(final int size) {
   return new Itinerary[size];
  }
 };
 
 /** <p>
  * Constructor for Parcelable interface support.
  * </p>
  */
 private Itinerary(final Parcel source) {
  super(source);
 }
}
