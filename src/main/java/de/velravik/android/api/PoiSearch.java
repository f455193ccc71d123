package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Provides methods perform a search operation in a datapool.
 */
@Keep
public final class PoiSearch {
    /**
     * Java loadlibrary
     */
    static {
        // Loads the shared native library; PoiSearch has only static members and holds no native
        // handle.
        System.loadLibrary("msm");
    }

    // registered listener
    private static PoiSearchListener poisearchListener;
    /**
     * Static, so a single task listener serves all searches; unlike Navigation, the native
     * registration receives no listener argument.
     */
    private static TaskListener taskListener;

    /**
     * This asynchronous method can be called to initiate a point of interest search operation.
     *
     * @param position            - starting position of search
     * @param radiusInMeters      - maximum distance starting from position
     * @param poiCategories       - vector of PoiCategory instances
     * @param namefilter_wildcard - apply a string wildcard filter to the poi name which have to comply
     * @return Returns a task handle for observing the asynchronous method
     */
    public static Task<Iterable<Waypoint>> searchPoisAroundPoint(
            final Position position, final int radiusInMeters,
            final List<PoiCategory> poiCategories, final String namefilter_wildcard) {

        // Search parameters go to the native side unchanged; no range or null checks are made on
        // the Java side.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return searchPoisAroundPointNative(position, radiusInMeters, poiCategories, namefilter_wildcard);
        }

        return new ApiCallHelper<>(new Callable<Task<Iterable<Waypoint>>>() {
            @Override
            public Task<Iterable<Waypoint>> call() throws Exception {
                return searchPoisAroundPointNative(position, radiusInMeters, poiCategories, namefilter_wildcard);
            }
        }).execute();
    }

    private static native Task<Iterable<Waypoint>> searchPoisAroundPointNative(
            final Position position, final int radiusInMeters,
            final List<PoiCategory> poiCategories, final String namefilter_wildcard);

    /**
     * This asynchronous method can be called to initiate a point of interest search operation.
     *
     * @param maxDistFromRouteInMeters - maximum distance from route
     * @param poiCategories            - vector of PoiCategory instances
     * @param namefilter_wildcard      - apply a string wildcard filter to the poi name which have to comply
     * @param length                   - length along the route to search
     * @return Returns a task handle for observing the asynchronous method
     */
    public static Task<Iterable<Waypoint>> searchPoisAlongRoute(
            final int maxDistFromRouteInMeters, final List<PoiCategory> poiCategories,
            final String namefilter_wildcard, final double length) {

        // length is a double, unlike the int distances; it is handed to native code as is.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return searchPoisAlongRouteNative(maxDistFromRouteInMeters, poiCategories, namefilter_wildcard, length);
        }

        return new ApiCallHelper<>(new Callable<Task<Iterable<Waypoint>>>() {
            @Override
            public Task<Iterable<Waypoint>> call() throws Exception {
                return searchPoisAlongRouteNative(maxDistFromRouteInMeters, poiCategories, namefilter_wildcard, length);
            }
        }).execute();
    }

    private static native Task<Iterable<Waypoint>> searchPoisAlongRouteNative(
            final int maxDistFromRouteInMeters, final List<PoiCategory> poiCategories,
            final String namefilter_wildcard, final double length);

    /**
     * This synchronous method can be called to start the notification observer for a specific
     * search operation. For different search operation parameters you may start a different search operation.
     *
     * @param maxDistInMeters     - maximum distance from the route
     * @param poiCategories       - vector of PoiCategory instances
     * @param namefilter_wildcard - apply a string wildcard filter to the poi name which have to comply
     * @return API error code
     */
    public static ApiError startNotifier(
            final int maxDistInMeters, final List<PoiCategory> poiCategories, final String namefilter_wildcard) {

        // Starting the notifier is synchronous, and its result comes back as an ApiError rather
        // than a Task.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return startNotifierNative(maxDistInMeters, poiCategories, namefilter_wildcard);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return startNotifierNative(maxDistInMeters, poiCategories, namefilter_wildcard);
            }
        }).execute();
    }

    private static native ApiError startNotifierNative(
            final int maxDistInMeters, final List<PoiCategory> poiCategories,
            final String namefilter_wildcard);

    /**
     * Is used to stop the notification observer anytime.
     *
     * @return API error code
     */
    public static ApiError stopNotifier() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return stopNotifierNative();
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return stopNotifierNative();
            }
        }).execute();
    }

    private static native ApiError stopNotifierNative();

    private static native void initPoiSearchCallbacks();

    private static native void initTaskCallbacks();

    /**
     * registers an PoiSearchListener
     *
     * @param listener - PoiSearchListener object
     */
    public static void registerPoiSearchListener(final PoiSearchListener listener) {
        // The static field is set before the native registration, so the native side can already
        // find the listener when callbacks start.
        poisearchListener = listener;
        initPoiSearchCallbacks();
    }

    /**
     * registers an TaskListener
     */
    public static void registerTaskListener(final TaskListener listener) {
        taskListener = listener;
        initTaskCallbacks();
    }
}
