package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.android.api.enums.RoutingContext;
import de.velravik.android.api.enums.RoutingType;

import java.util.concurrent.Callable;

/**
 * Provides methods to calculate routes and register NavigationListener.
 */
@Keep
public final class Navigation extends Handle {
    /**
     * Java loadlibrary
     */
    static {
        // The native library must be loaded before any native method of this class runs; every API
        // class loads the same library so whichever class is touched first makes it available.
        System.loadLibrary("msm");
    }

    /**
     * CREATOR interface
     */
    public final static Parcelable.Creator<Navigation> CREATOR
            = new Parcelable.Creator<Navigation>() {
        public Navigation createFromParcel(final Parcel in) {
            return new Navigation(in);
        }

        public Navigation[] newArray(final int size) {
            return new Navigation[size];
        }
    };

    /**
     * Holds a strong reference to the listener passed to initTaskCallbacks so it is not collected
     * while native code may still call back into it.
     */
    private TaskListener taskListener;

    // registered listener
    private static NavigationListener navigationListener;

    // Handle creation
    private static native int createNavigation();

    /**
     * ctor
     */
    public Navigation() {
        // The native side allocates the navigation object and returns its handle, which the base
        // class keeps for every later native call.
        super(createNavigation());
    }

    /**
     * ctor
     */
    private Navigation(final int handle) {
        super(handle);
    }

    /**
     * ctor
     */
    private Navigation(final Integer handle) {
        // Boxed-handle variant kept separate from the int constructor; overload resolution picks
        // this one only when an Integer is passed.
        super(handle);
    }

    /**
     * Parcel ctor
     */
    public Navigation(final Parcel in) {
        super(in);
    }

    /**
     * This method will inform the registered NavigationListener on passing route crossings.
     *
     * @return API error code
     */
    public ApiError followRouteCrossings() {
        // Calls already on the API thread go straight to native code; routing them through
        // ApiCallHelper would wait on the very thread that has to run them.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return followRouteCrossingsNative();
        }

        // From any other thread the native call is handed to the API thread and execute() returns
        // its result to this caller.
        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return followRouteCrossingsNative();
            }
        }).execute();
    }

    /**
     * This method will stop the watcher started by followRouteCrossings().
     *
     * @return API error code
     */
    public static ApiError stopFollowRouteCrossings() {
        // Static because the crossing watcher is not tied to one instance; it stops the watcher
        // however it was started.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return stopFollowRouteCrossingsNative();
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return stopFollowRouteCrossingsNative();
            }
        }).execute();
    }

    /**
     * Calculation of a route based on the configurations set. Multiple routes or routes on alternative
     * courses can be calculated in parallel by initializing several instances of this class.
     *
     * @return Task
     */
    public Task<Void> calculateRoute() {
        // The returned Task tracks the asynchronous calculation; this method returns once the task
        // exists, not when the route is done.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateRouteNative();
        }

        return new ApiCallHelper<>(new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                return calculateRouteNative();
            }
        }).execute();
    }

    /**
     * Loads the route from from an xml file.
     *
     * @param xml_file_name - name of the xml file
     * @return Task
     */
    public Task<Void> setRoute(final String xml_file_name) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteNative(xml_file_name);
        }

        return new ApiCallHelper<>(new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                return setRouteNative(xml_file_name);
            }
        }).execute();
    }

    /**
     * Multiple routes are calculated between start and destination. The routes are numbered and can
     * be accessed with getRouteNumber(i).
     *
     * @param num_routes - number of routes to calculate
     * @return - Task
     */
    public Task<Void> calculateRoutes(final int num_routes) {
        // Routes produced here are read back afterwards by index through getRouteNumber.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateRoutesNative(num_routes);
        }

        return new ApiCallHelper<>(new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                return calculateRoutesNative(num_routes);
            }
        }).execute();
    }

    /**
     * Creates a new Navigation object for route index i, see calculateRoutes.
     *
     * @param i - route index
     * @return new Navigation object for route (i)
     */
    public Navigation getRouteNumber(final int i) {
        // Each call yields a fresh Navigation wrapping the native handle for route i.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRouteNumberNative(i);
        }

        return new ApiCallHelper<>(new Callable<Navigation>() {
            @Override
            public Navigation call() throws Exception {
                return getRouteNumberNative(i);
            }
        }).execute();
    }

    /**
     * calculate getaway route
     *
     * @return Task
     */
    public Task<Void> calculateGetawayRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return calculateGetawayRouteNative();
        }

        return new ApiCallHelper<>(new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                return calculateGetawayRouteNative();
            }
        }).execute();
    }

    /**
     * Returns the currently set route type.
     *
     * @return enum value of RoutingType
     */
    public static native RoutingType getRoutingType();

    /**
     * Set the routing strategy (either shortest or fastet).
     *
     * @param routing_type - enum value
     * @return API error code
     */
    public static ApiError setRoutingType(final RoutingType routing_type) {
        // Routing settings are static, so a change here affects every Navigation instance,
        // including calculations started later.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRoutingTypeNative(routing_type);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return setRoutingTypeNative(routing_type);
            }
        }).execute();
    }

    private static native ApiError setRoutingTypeNative(final RoutingType routing_type);

    /**
     * Returns the current routing context
     *
     * @return enum value of RoutingContext
     */
    public static native RoutingContext getRoutingContext();

    /**
     * Set the routing context (either car or truck).
     *
     * @param routing_context - @see RoutingContext
     * @return API error code
     */
    public static ApiError setRoutingContext(final RoutingContext routing_context) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRoutingContextNative(routing_context);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return setRoutingContextNative(routing_context);
            }
        }).execute();
    }

    private static native ApiError setRoutingContextNative(final RoutingContext routing_context);

    /**
     * Returns whether highways should be avoided during the calculation.
     *
     * @return true if highways should be avoided
     */
    public static native boolean getRouteAvoidHighway();

    /**
     * Set whether highways should be avoided during the calculation.
     *
     * @param route_avoid_highway - true if highways should be avoided
     * @return API error code
     */
    public static ApiError setRouteAvoidHighway(final boolean route_avoid_highway) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteAvoidHighwayNative(route_avoid_highway);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return setRouteAvoidHighwayNative(route_avoid_highway);
            }
        }).execute();
    }

    private static native ApiError setRouteAvoidHighwayNative(final boolean route_avoid_highway);

    /**
     * Returns whether ferries should be avoided during the calculation.
     *
     * @return true if ferries should be avoided
     */
    public static native boolean getRouteAvoidFerry();

    /**
     * Set whether ferries should be avoided during the calculation.
     *
     * @param route_avoid_ferry - true if ferries should be avoided
     * @return API error code
     */
    public static ApiError setRouteAvoidFerry(final boolean route_avoid_ferry) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteAvoidFerryNative(route_avoid_ferry);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return setRouteAvoidFerryNative(route_avoid_ferry);
            }
        }).execute();
    }

    private static native ApiError setRouteAvoidFerryNative(final boolean route_avoid_ferry);

    /**
     * Returns the route_avoid_toll value.
     *
     * @return true if toll roads should be avoided
     */
    public static native boolean getRouteAvoidToll();

    /**
     * Set whether toll roads should be avoided during the calculation.
     *
     * @param route_avoid_toll - true if toll roads should be avoided
     * @return API error code
     */
    public static ApiError setRouteAvoidToll(final boolean route_avoid_toll) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteAvoidTollNative(route_avoid_toll);
        }

        return new ApiCallHelper<>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                return setRouteAvoidTollNative(route_avoid_toll);
            }
        }).execute();
    }

    private static native ApiError setRouteAvoidTollNative(final boolean route_avoid_toll);

    /**
     * This method returns one of the new statistical metrics for a route.
     *
     * @param statisticitem - statistical item which shall be computed
     * @param first         - first stop
     * @param last          - last stop
     * @return - value of the statistical item
     */
    public int getRouteStatistic(final NavRouteStatistic statisticitem, final int first, final int last) {
        // Ternary form of the same thread dispatch; the Integer from execute() is unboxed to int,
        // so a null result there would throw NullPointerException.
        return ApiHelper.Instance().isCurrentThreadApiThread()
                ? getRouteStatisticNative(statisticitem, first, last)
                : new ApiCallHelper<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getRouteStatisticNative(statisticitem, first, last);
            }
        }).execute();
    }

    private native int getRouteStatisticNative(final NavRouteStatistic statisticitem, final int first, final int last);

    /**
     * Returns the computation site setting for the navigation calculation.
     *
     * @return enum value of ComputationSite
     */
    public static native ComputationSite getAvailableComputationSites();

    /**
     * This is the radius in meters around the stopover Waypoint which is taken into account
     * for the calculation whether the stopover Waypoint is "crossed" while following a route.
     *
     * @param val - integer value
     * @return - API error code
     */
    public static native ApiError setRouteRecklessRadiusMeters(final int val);

    /**
     * This is the radius in meters around the stopover Waypoint which is taken into account
     * for the calculation whether the stopover Waypoint is "crossed" while following a route.
     *
     * @return - radius in meters
     */
    public static native int getRouteRecklessRadiusMeters();

    /**
     * For the lastest stopover Waypoint on the route a distance is calculated. If the distance of the
     * current position to lastest stopover Waypoint is shorter than the set radius the route is
     * interrupted before reaching the lastest stopover Waypoint in order to get away faster.
     *
     * @param secs - radius in seconds
     */
    public static native void setRouteGetawayRadiusSecs(final int secs);

    /**
     * For the lastest stopover Waypoint on the route a distance is calculated. If the distance of the
     * current position to lastest stopover Waypoint is shorter than the set radius the route is
     * interrupted before reaching the lastest stopover Waypoint in order to get away faster.
     *
     * @return - radius in seconds
     */
    public static native int getRouteGetawayRadiusSecs();

    /**
     * Returns an iterable over all route crossings of the calculated route.
     *
     * @return iterable object of Waypoint
     */
    public Iterable<Waypoint> getRouteCrossings() {
        // The iterable is built by native code; it is read only after a route has been calculated.
        return ApiHelper.Instance().isCurrentThreadApiThread()
                ? getRouteCrossingsNative()
                : new ApiCallHelper<>(new Callable<Iterable<Waypoint>>() {
            @Override
            public Iterable<Waypoint> call() throws Exception {
                return getRouteCrossingsNative();
            }
        }).execute();
    }

    private native Iterable<Waypoint> getRouteCrossingsNative();

    private native ApiError followRouteCrossingsNative();

    private static native ApiError stopFollowRouteCrossingsNative();

    private native Task<Void> calculateRouteNative();

    private native Task<Void> setRouteNative(final String xml_file_name);

    private native Task<Void> calculateRoutesNative(final int num_routes);

    private native Navigation getRouteNumberNative(final int i);

    private native Task<Void> calculateGetawayRouteNative();

    private static native void initNavigationCallbacks();

    private native void initTaskCallbacks(final TaskListener listener);

    /**
     * Sets the itinerary containing stopovers to use for navigation.
     *
     * @param itinerary - reference to Itinerary object
     * @return - API error code
     */
    public native ApiError setItinerary(Itinerary itinerary);

    /**
     * Gets the itinerary used for navigation and containing the stopovers.
     *
     * @return - reference to Itinerary object
     */
    public native Itinerary getItinerary();

    /**
     * registers an NavigationListener
     *
     * @param listener - reference to NavigationListener object
     */
    public static void registerNavigationListener(final NavigationListener listener) {
        // The field is assigned before the native callbacks are set up, so the first callback
        // already finds the listener.
        navigationListener = listener;
        initNavigationCallbacks();
    }

    /**
     * registers an TaskListener
     */
    public void registerTaskListener(final TaskListener listener) {
        // The field keeps the listener reachable while native code holds it; the same listener is
        // also passed to the native registration.
        taskListener = listener;
        initTaskCallbacks(listener);
    }
}
