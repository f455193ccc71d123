package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.concurrent.Callable;

/**
 * Provides interface to hold poi category data.
 * This class is returned by a special method called getToplevelCategory
 * to allow access on the toplevel categories,
 * and by other methods of the same class to provide access on the sub categories.
 */
@Keep
public final class PoiCategory extends Handle {
    /**
     * Java loadlibrary
     */
    static {
        // Loads the shared native library before any native method of this class can be called.
        System.loadLibrary("msm");
    }

    /**
     * CREATOR interface
     */
    public final static Parcelable.Creator<PoiCategory> CREATOR
            = new Parcelable.Creator<PoiCategory>() {
        public PoiCategory createFromParcel(final Parcel in) {
            return new PoiCategory(in);
        }

        public PoiCategory[] newArray(final int size) {
            return new PoiCategory[size];
        }
    };

    /**
     * Returns top level category of the poi category hierarchy.
     *
     * @return a new PoiCategory instance
     */
    public static native PoiCategory getToplevelCategory();

    /**
     * Get category currently chosen by active marker for a given mapviewer
     *
     * @param mapviewer_handle - mapviewer handle
     * @return a new PoiCategory instance
     */
    public static native PoiCategory getCurrentlyVisibleCategory(final Mapviewer mapviewer_handle);

    /**
     * ctor
     */
    private PoiCategory(final int handle) {
        // Instances are only created from native code or a Parcel, which is why this constructor
        // is private.
        super(handle);
    }

    /**
     * ctor - for parcel-serialized objects only
     */
    private PoiCategory(final Integer handle) {
        super(handle);
    }

    /**
     * Parcel ctor
     */
    public PoiCategory(final Parcel in) {
        super(in);
    }

    /**
     * Returns if category has subcategories.
     *
     * @return true if the category has subcategories.
     */
    public native boolean hasSubCategories();

    /**
     * Returns internal name code for poi category.
     *
     * @return Description of the poi category.
     */
    public native String getName();

    /**
     * Returns internal id category for poi category.
     *
     * @return Identification String of poi category.
     */
    public native String getTypeIdStr();

    /**
     * Returns internal id category for poi category.
     *
     * @return Id Column of poi category.
     */
    public native String getIdColumn();

    /**
     * Returns a Path to the category icon.
     *
     * @return String containing the path of the PoiCategory icon
     */
    public native String getIconPath();

    /**
     * Sub category access for drill down within the poi tree.
     *
     * @return Iterable containing all the sub categories.
     */
    public native Iterable<PoiCategory> getSubCategories();

    /**
     * Returns display html url for poi category.
     *
     * @return Display html url for poi category.
     */
    public native String getHtmlUrl();

    /**
     * Returns actual poi warning distance.
     *
     * @return distance in meter.
     */
    public int getWarningDistance() {
        // On the API thread the native getter is called directly; elsewhere the call is marshalled
        // to that thread and the result unboxed.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getWarningDistanceNative();
        }

        return new ApiCallHelper<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getWarningDistanceNative();
            }
        }).execute();
    }

    private native int getWarningDistanceNative();

    /**
     * Sets the actual poi warning distance.
     * <p>
     * This values are expected to be tuned so that a POI matching a search category
     * is reported to the end user within a distance helpful to the end user.
     * <p>
     * Note, different POI categories from a multi-search like
     * "show all close-by clinics/hospitals/doctors" will need different
     * warning distances for the editorial quality of a navigation device.
     * <p>
     * As in most use cases the searches will cover multiple categories,
     * the manufacturer is not expected to provide a settings UI for POI warning distances.
     *
     * @param val - distance in meter
     */
    public void setWarningDistance(final int val) {
        // The return after the direct call keeps the setter from also being queued through
        // ApiCallHelper and so running twice.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            setWarningDistanceNative(val);
            return;
        }

        // The execute() result is ignored; it is used only so the caller waits until the value has
        // been set on the API thread.
        new ApiCallHelper<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                setWarningDistanceNative(val);
                return null;
            }
        }).execute();
    }

    private native void setWarningDistanceNative(final int val);

    /**
     * Returns actual poi warning filter.
     *
     * @return Filter expression.
     */
    public String getWarningFilter() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getWarningFilterNative();
        }

        return new ApiCallHelper<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getWarningFilterNative();
            }
        }).execute();
    }

    private native String getWarningFilterNative();

    /**
     * Sets the actual poi warning filter applied to $FILTER
     * placeholder of <warning fill_distance=".." cutoff_distance="..">$FILTER</warning>.
     * If subcategories are expected to be requested with $FILTER = IN ($ID_COLUMN),
     * the object needs to be created by toplevel objects like getToplevelCategory()
     *
     * @param val - Filter expression.
     */
    public void setWarningFilter(final String val) {
        // Same dispatch as setWarningDistance: a direct call on the API thread, otherwise a
        // blocking hand-off that returns null.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            setWarningFilterNative(val);
            return;
        }

        new ApiCallHelper<>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                setWarningFilterNative(val);
                return null;
            }
        }).execute();

    }

    private native void setWarningFilterNative(final String val);
}
