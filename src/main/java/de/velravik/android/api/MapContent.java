package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.MapType;

import java.util.concurrent.Callable;

/**
 * Represents a MapContent
 */
@Keep
public class MapContent extends Handle
{
    /**
     * Loads the msm library when the class initialises, before any native method here can be
     * called.
     */
    static
    {
        System.loadLibrary("msm");
    }

    /**
     * This returns all MapContent which are available on this device
     * @return An <class>Iterable<MapContent></class> with all available MapContent's
     */
    public static final Iterable<MapContent> getMapContentList()
    {
        if (ApiHelper.Instance().isCurrentThreadApiThread())
        {
            return getMapContentListNative();
        }
        return new ApiCallHelper<>(new Callable<Iterable<MapContent>>()
        {
            @Override
            public Iterable<MapContent> call() throws Exception
            {
                return getMapContentListNative();
            }
        }).execute();
    }

    /**
     * Native source for getMapContentList, yielding every map content available on the device.
     */
    private static final native Iterable<MapContent> getMapContentListNative();

    /**
     * get the mapcontent as String which is used in the public api. e,g "file://location"
     * @return description of this MapContent
     */
    public final String getDescription()
    {
        if (ApiHelper.Instance().isCurrentThreadApiThread())
        {
            return getDescriptionNative();
        }
        return new ApiCallHelper<>(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return getDescriptionNative();
            }
        }).execute();
    }

    /**
     * @return The Type of MapContent
     */
    public final MapType getType()
    {
        if (ApiHelper.Instance().isCurrentThreadApiThread())
        {
            return getTypeNative();
        }
        return new ApiCallHelper<>(new Callable<MapType>()
        {
            @Override
            public MapType call() throws Exception
            {
                return getTypeNative();
            }
        }).execute();
    }

    /**
     * @return The formatted Copyrighttext as utf-8.
     */
    public final String getFormattedCopyRight()
    {
        if (ApiHelper.Instance().isCurrentThreadApiThread())
        {
            return getFormattedCopyRightNative();
        }
        return new ApiCallHelper<>(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return getFormattedCopyRightNative();
            }
        }).execute();
    }

    /**
     * Private, so only this class or native code can create instances from a raw handle; both
     * forms forward it to Handle.
     */
    private MapContent(final int h)
    {
        super(h);
    }

    private MapContent(final Integer h)
    {
        super(h);
    }

    /**
     * Rebuilds an instance from a Parcel, which CREATOR relies on.
     */
    public MapContent(Parcel in) {
        super(in);
    }

    private final native MapType getTypeNative();

    private final native String getDescriptionNative();

    private final native String getFormattedCopyRightNative();

    /**
     * Raw-typed Creator that rebuilds instances through the Parcel constructor and makes typed
     * arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MapContent createFromParcel(Parcel source) {
            return new MapContent(source);
        }

        @Override
        public MapContent[] newArray(int size) {
            return new MapContent[size];
        }
    };
}
