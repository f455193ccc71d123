package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.PoisourceType;

import java.util.concurrent.Callable;

/**
 * Provides interface to hold poi source data.
 */
@Keep
public final class PoiSource extends Handle {
    /**
     * Java loadlibrary
     */
    static {
        // Loads the shared native library before any native PoiSource method runs.
        System.loadLibrary("msm");
    }

    /**
     * CREATOR interface
     */
    public final static Parcelable.Creator<PoiSource> CREATOR
            = new Parcelable.Creator<PoiSource>() {
        public PoiSource createFromParcel(final Parcel in) {
            return new PoiSource(in);
        }

        public PoiSource[] newArray(final int size) {
            return new PoiSource[size];
        }
    };

    /**
     * Per-instance reference that keeps the listener handed to initTaskCallbacks from being
     * collected.
     */
    private TaskListener taskListener;

    /**
     * Returns a list of PoiSource objects
     *
     * @return list of PoiSource objects
     */
    public static Iterable<PoiSource> getPoiSources() {
        // Static lookup through the same API-thread dispatch; returns the native side's list of
        // sources.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getPoiSourcesNative();
        }

        return new ApiCallHelper<>(new Callable<Iterable<PoiSource>>() {
            @Override
            public Iterable<PoiSource> call() throws Exception {
                return getPoiSourcesNative();
            }
        }).execute();
    }

    /**
     * Allows to inject a map source into the API from the application layer and points to their maps by XML configuration data.
     *
     * @param xml_str -  file name containing the DataPool or the xml configuration of the DataPool as string
     * @return API error code
     */
    public static ApiError injectSourceByXml(final String xml_str) {
        // The argument may be either a file name or the XML configuration itself, and it is passed
        // unchanged to native code.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return injectSourceByXmlNative(xml_str);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return injectSourceByXmlNative(xml_str);
            }
        }).execute();
    }

    private static native ApiError injectSourceByXmlNative(final String xml_str);

    /**
     * Injects POIs from an xml file into a memory POI source.
     *
     * @param xml_file            - filename
     * @param poiTagName          - name of the POI tag in the xml file
     * @param memoryPoiSourceName - name of the memory POI source
     * @return API error code
     */
    public static ApiError injectPoisByXmlFile(final String xml_file, final String poiTagName, final String memoryPoiSourceName) {
        // The three strings go unchanged to native code, which loads POIs from the file into the
        // memory source with that name.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return injectPoisByXmlFileNative(xml_file, poiTagName, memoryPoiSourceName);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return injectPoisByXmlFileNative(xml_file, poiTagName, memoryPoiSourceName);
            }
        }).execute();
    }

    private static native ApiError injectPoisByXmlFileNative(final String xml_file, final String poiTagName, final String memoryPoiSourceName);

    private static native Iterable<PoiSource> getPoiSourcesNative();

    private native Task<PoiSource> mirrorLocalNative();

    private native Iterable<PoiSource> getChildSourcesNative();

    private native Iterable<PoiCategory> getPoiCategoriesNative();

    private native ApiError setAllowedDataSitesNative(final ComputationSite allowed);

    private native void initTaskCallbacks(final TaskListener listener);

    /**
     * ctor
     */
    private PoiSource(final int handle) {
        // Instances are created only by native code or from a Parcel.
        super(handle);
    }

    /**
     * ctor - for parcel-serialized objects only
     */
    private PoiSource(final Integer handle) {
        super(handle);
    }

    /**
     * Parcel ctor
     */
    public PoiSource(final Parcel in) {
        super(in);
    }

    /**
     * Sets the allowed computation site
     *
     * @param allowed - allowed computation site
     * @return returns an API error code
     */
    public ApiError setAllowedDataSites(final ComputationSite allowed) {
        // Only the allowed site is changed here; getAvailableDataSites reports what is actually
        // possible.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setAllowedDataSitesNative(allowed);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return setAllowedDataSitesNative(allowed);
            }
        }).execute();
    }

    /**
     * Returns a task to do a mirror local
     *
     * @return returns a Task
     */
    public Task<PoiSource> mirrorLocal() {
        // Returns a Task whose result is a PoiSource, so the mirrored source comes back when the
        // task completes.
        return ApiHelper.Instance().isCurrentThreadApiThread()
                ? mirrorLocalNative()
                : new ApiCallHelper<>(new Callable<Task<PoiSource>>() {
            @Override
            public Task<PoiSource> call() throws Exception {
                return mirrorLocalNative();
            }
        }).execute();
    }

    /**
     * Returns the toplevel categories
     *
     * @return returns the PoiCategory objects
     */
    public Iterable<PoiCategory> getPoiCategories() {
        return ApiHelper.Instance().isCurrentThreadApiThread()
                ? getPoiCategoriesNative()
                : new ApiCallHelper<>(new Callable<Iterable<PoiCategory>>() {
            @Override
            public Iterable<PoiCategory> call() throws Exception {
                return getPoiCategoriesNative();
            }
        }).execute();
    }

    /**
     * Returns a list of Poi source objects which can be considered as children of the source.
     *
     * @return list of poi sources
     */
    public Iterable<PoiSource> getChildSources() {
        return ApiHelper.Instance().isCurrentThreadApiThread()
                ? getChildSourcesNative()
                : new ApiCallHelper<>(new Callable<Iterable<PoiSource>>() {
            @Override
            public Iterable<PoiSource> call() throws Exception {
                return getChildSourcesNative();
            }
        }).execute();
    }

    /**
     * Returns a description string of the Poi source.
     *
     * @return description string
     */
    public native String getDescription();

    /**
     * Returns the name of the Poi source.
     *
     * @return name string
     */
    public native String getName();

    /**
     * Returns the type of the Poi source.
     *
     * @return type of the source
     */
    public native PoisourceType getType();

    /**
     * Returns whether the Poi source is initialized.
     *
     * @return true if initialized
     */
    public native boolean getIsInitialized();

    /**
     * Returns the allowed computation site setting.
     *
     * @return computation site
     */
    public native ComputationSite getAllowedDataSites();

    /**
     * Returns the available computation sites.
     *
     * @return computation site
     */
    public native ComputationSite getAvailableDataSites();


    /**
     * registers an TaskListener
     *
     * @param listener - TaskListener object
     */
    public void registerTaskListener(final TaskListener listener) {
        // Keeps the listener reachable for as long as this source exists, because native code
        // calls back into it.
        taskListener = listener;
        initTaskCallbacks(listener);
    }
}
