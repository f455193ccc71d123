package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * Representation of 2d coordinates.
 *
 * API semantics: The Point class provides access to 2d coordinates.
 * The 2d coordinates are available in an "internal" format and as
 * a WGS84 representation using degrees.
 */
@Keep
public final class Point extends Handle {
    /**
     * Java loadlibrary
     */
    static {
        // Loads the shared native library before a Point is created or any native coordinate
        // method is called.
        System.loadLibrary("msm");
    }

    /**
     * CREATOR interface
     */
    public final static Parcelable.Creator<Point> CREATOR
            = new Parcelable.Creator<Point>() {
        public Point createFromParcel(final Parcel in) {
            return new Point(in);
        }

        public Point[] newArray(final int size) {
            return new Point[size];
        }
    };

    /**
     * ctor
     */
    public Point() {
        // The default constructor lets native code create the point, and the base class keeps the
        // handle it returns.
        super(create());
    }

    /**
     * ctor
     */
    public Point(final int x, final int y) {
        // x and y are internal coordinates, not WGS84 degrees; use setWgsCoords to set degrees.
        super(createWithCoordinate(x, y));
    }

    /**
     * ctor
     */
    private Point(final int handle) {
        super(handle);
    }

    /**
     * ctor - for parcel-serialized objects only
     */
    private Point(final Integer handle) {
        super(handle);
    }

    /**
     * Parcel ctor
     */
    public Point(final Parcel in) {
        super(in);
    }

    private static native int create();

    private static native int createWithCoordinate(final int x, final int y);

    /**
     * Returns the internal coordinate.
     *
     * @return internal coordinate
     */
    public native int getXCoord();

    /**
     * Returns the internal coordinate.
     *
     * @return internal coordinate
     */
    public native int getYCoord();

    /**
     * Sets the internal coordinate.
     *
     * @param X internal coordinate
     * @return API error code
     */
    public native ApiError setXCoord(final int X);

    /**
     * Sets the internal coordinate.
     *
     * @param Y internal coordinate
     * @return API error code
     */
    public native ApiError setYCoord(final int Y);

    /**
     * Sets the WGS84 coordinate using degrees.
     *
     * @param WGSx longitude internal coordinate
     * @param WGSy latitude internal coordinate
     * @return API error code
     */
    public native ApiError setWgsCoords(final double WGSx, final double WGSy);

    /**
     * Return the shortest distance to a Polygon object.
     *
     * @param polygon_handle Polygon handle to compute distance to
     * @return shortest distance between point and polygon
     */
    public native double getPolyDist(final Polygon polygon_handle);
}
