package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Represents a licence feature or configuration setting
 */
@Keep
public final class LicenceFeature extends Handle
{
    static
    {
        System.loadLibrary("msm");
    }

    /**
     * Both int and Integer constructors exist so native code can create instances from a handle
     * using either signature.
     */
    private LicenceFeature(final int h)
    {
        super(h);
    }

    private LicenceFeature(final Integer h)
    {
        super(h);
    }

    /**
     * Rebuilds the handle from a parcel; used by CREATOR.
     */
    public LicenceFeature(Parcel in) {
        super(in);
    }

    /**
     * Get the name of this licence feature
     *
     * @return Name of this licence feature
     */
    public native String getName();

    /**
     * Get additional data
     *
     * @return Additional Data
     */
    public native String getAdditionalData();

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public LicenceFeature createFromParcel(Parcel source) {
            return new LicenceFeature(source);
        }

        @Override
        public LicenceFeature[] newArray(int size) {
            return new LicenceFeature[size];
        }
    };
}
