package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.Position;
import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * A Waypoint object represents a single point on the map. The
 * information stored in this object includes the Position, the address of the point and its name.
 */
public final class Waypoint extends Handle {
    static {
        // The native library must be loaded before any native method of this class runs, so it is
        // loaded when the class initialises.
        System.loadLibrary("msm");
    }

    /**
     * Creates an empty, new waypoint.
     */
    public Waypoint() {
        // The native create call runs before the Handle base is built, and its int result becomes
        // this object's handle.
        super(Waypoint.create());
    }

    /**
     * Creates an address waypoint on a street.
     * 
     * @param street The street of the address.
     * @param houseNo The house number of the address.
     * @param zip The zip code of the address.
     * @param city The city of the address.
     * @param district The district of the address.
     * @param country The country of the address.
     */
    public Waypoint(String street, String houseNo, String zip, String city,
            String district, String country) {
        super(Waypoint.createAddressWaypoint(street, houseNo, zip, city,
                district, country));
    }

    /**
     * Copy-Constructor for cloning correctly.
     * 
     * @param wpToClone The Waypoint to clone.
     */
    public Waypoint(Waypoint wpToClone) {
        // Clones through native code so the copy gets its own handle rather than sharing the
        // original's.
        super(Waypoint.clone(wpToClone));
    }

    public native PoiCategory getPoiCategory();

    /**
     * Returns the iteration index of this waypoint.
     * 
     * @return The iteration index.
     */
    public native int getIterationIndex();

    public native String getPoiName();

    public native double getDistance();

    public native double getElevation();

    public native ApiError setElevation(double elevation);

    public native String getName();

    public native ApiError setName(String name);

    public native ApiError setAliasName(String name);

    public native String getAliasName();

    public native String getDistrict();

    public native ApiError setDistrict(String district);

    public native String getCity();

    public native ApiError setCity(String city);

    public native String getZIP();

    public native ApiError setZIP(String zip);

    public native String getHouseNo();

    public native ApiError setHouseNo(String houseNo);

    public native String getStreet();

    public native ApiError setStreet(String streetName);

    public native String getCountry();

    public native ApiError setCountry(String country);

    public native String getUserAttribute(String key);

    public native ApiError setUserAttribute(String key, String value);

    public native String getPoiIcon();

    public native ApiError setPoiIcon(String icon);

    private native Position getPositionNative();

    /**
     * Returns the position of this Waypoint.
     * 
     * @return The Position of this Waypoint.
     */
    public Position getPosition() {
        // Native calls run directly only on a thread that MapView accepts; other threads route the
        // call through ApiCallHelper.
        if (MapView.isValidThread()) {
            return getPositionNative();
        } else {
            // The Callable is handed to ApiCallHelper, whose execute result is returned in place
            // of a direct native call.
            return new ApiCallHelper<Position>(
                    new Callable<Position>() {
                        public Position call() throws Exception {
                            return getPositionNative();
                        }
                    }).execute();
        }
    }

    public native ApiError setPosition(Position pos);
    
    /**
     * Creates Waypoints from a file.
     * 
     * @param filename The filename with path.
     * 
     * @return An iterable object with all the Waypoints created from the file
     */
    public static Iterable<Waypoint> getWaypointsFromFile(String filename) {
        // Same thread rule as getPosition: direct native call on a valid thread, otherwise through
        // ApiCallHelper.
        if (MapView.isValidThread()) {
            return Waypoint.getWaypointsFromFileNative(filename);
        } else {
            return new ApiCallHelper<Iterable<Waypoint>>(
                    new Callable<Iterable<Waypoint>>() {
                        public Iterable<Waypoint> call() throws Exception {
                            // The filename is captured by the anonymous Callable, so the parameter
                            // must stay effectively final.
                            return Waypoint.getWaypointsFromFileNative(filename);
                        }
                    }).execute();
        }
    }

    /**
     * Constructor used internally.
     * @param handle The internal identification number.
     */
    private Waypoint(int handle) {
        super(handle);
    }

    /**
     * Constructor used internally by the WaypointIterator.
     * @param handle The internal identification number.
     */
    private Waypoint(Integer handle) {
        super(handle);
    }

    private static native int create();

    private static native Iterable<Waypoint> getWaypointsFromFileNative(
            String filename);

    private static native int clone(Waypoint wpToClone);

    private static native int createAddressWaypoint(String street,
            String houseNo, String zip, String city, String district,
            String country);

    /**
     * Creates a waypoint with the current position as its coordinates.
     * @return The Waypoint with the current position
     */
    public static native Waypoint createCurrentGPSPosWaypoint();

    /**
     * Rebuilds a Waypoint from a Parcel; the Handle base reads the parcel contents.
     */
    private Waypoint(Parcel in) {
        super(in);
    }

    /**
     * Raw Creator type; Android looks up this exact public static field named CREATOR when
     * unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Waypoint createFromParcel(Parcel in) {
            return new Waypoint(in);
        }

        // The returned array has the given size with every element null.
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };

};
