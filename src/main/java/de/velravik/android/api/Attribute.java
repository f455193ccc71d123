/*
 * Java handle for one named native attribute; every getter and setter is a JNI call on the
 * underlying handle, and the setters return the native ApiError.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

@Keep
public final class Attribute extends Handle {
    static {
        // The native library must be loaded before any native method of this class can be called.
        System.loadLibrary("msm");
    }

    private Attribute(final int handle) {
        super(handle);
    }

    private Attribute(final Integer handle) {
        super(handle);
    }

    public Attribute(final Parcel parcel) {
        super(parcel);
    }

    public native double getAsDouble();

    // possible attribute types..
    public native int getAsInt();
    
    public native String getAsString();

    public native String getName();

    public native ApiError setAsDouble(final double value);

    public native ApiError setAsInt(final int value);

    public native ApiError setAsString(final String value);

    /**
     * Rebuilds Attribute objects from a Parcel through Handle's Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Attribute createFromParcel(final Parcel parcel) {
            return new Attribute(parcel);
        }

        @Override
        public Attribute[] newArray(final int size) {
            return new Attribute[size];
        }
    };
}
