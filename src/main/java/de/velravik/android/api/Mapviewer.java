/*
 * Wraps a native map viewer, reached through the handle held by Handle, as a Java object whose
 * methods forward to JNI functions in the msm library. Most public methods follow one pattern:
 * when ApiHelper reports that the caller is on the API thread, the private ...Native method is
 * called directly; otherwise the same call is wrapped in an anonymous Callable and passed to
 * ApiCallHelper, and whatever execute() returns is returned. Some public methods are declared
 * native themselves and skip that check, so they run on whichever thread calls them. Instances
 * come from the no-argument constructor, which asks native code for a new handle, or from a Parcel
 * through CREATOR. A listener for native callbacks is attached with registerMapviewerListener.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.ObliqueDirection;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.RouteColor;

import java.util.concurrent.Callable;

/**
 * Keeps this class and its members from being removed or renamed by code shrinking, so the native
 * method names bound by the library and the CREATOR field that Parcelable looks up keep their
 * names.
 */
@Keep
public class Mapviewer extends Handle {

    static {
        // Runs once, when the class is initialized, which is before any constructor or static
        // native method here can run; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("msm");
    }

    /**
     * Holds the listener most recently passed to registerMapviewerListener, so this object keeps a
     * Java reference to it; each registration replaces the previous value rather than adding to
     * it.
     */
    private MapviewerListener mapviewerListener;

    /**
     * Hands the listener to native code; called only from registerMapviewerListener, after the
     * field has been assigned.
     */
    private final native void initMapviewerCallbacks(MapviewerListener listener);

    /**
     * Static so it can be evaluated inside this(...) before the object exists; its int result
     * becomes the handle of the new viewer.
     */
    private static final native int create();

    /**
     * Static and takes no handle, so the day/night setting is not bound to one Mapviewer; reached
     * through the static setDayNightMode wrapper.
     */
    private static final native ApiError setDayNightModeNative(final DayNightMode value);

    /**
     * Public and native, so unlike most methods here it runs on the calling thread without going
     * through ApiCallHelper.
     */
    public final native void setRenderLoopEvent();

    /**
     * create() runs first; because it returns a primitive int, overload resolution picks the
     * private int constructor, which passes the handle on to Handle.
     */
    public Mapviewer() {
        this(create());
    }

    /**
     * Target of the no-argument constructor; receives the int produced by create().
     */
    private Mapviewer(final int handle) {
        super(handle);
    }

    /**
     * Boxed overload that also forwards to the Handle constructor; Java selects it only when the
     * argument is an Integer, not for the int from create().
     */
    private Mapviewer(final Integer handle) {
        super(handle);
    }

    /**
     * Parcelable factory that Android finds by the field name CREATOR when rebuilding Mapviewer
     * objects from a Parcel.
     */
    public static final Parcelable.Creator<Mapviewer> CREATOR = new Parcelable.Creator<Mapviewer>() {
        public Mapviewer createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so create() is not called on this path; the
            // object's state comes from Handle's Parcel constructor.
            return new Mapviewer(in);
        }

        public Mapviewer[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new Mapviewer[size];
        }
    };

    /**
     * Used by CREATOR; everything is restored by Handle's Parcel constructor and nothing here
     * calls create().
     */
    public Mapviewer(Parcel in) {
        super(in);
    }

    private final native ApiError destroyNative();

    /**
     * Shows the dispatch pattern shared by most wrappers below: on the API thread destroyNative()
     * runs at once; on any other thread it is wrapped in a Callable and run through ApiCallHelper,
     * and the ApiError from execute() is returned.
     */
    public final ApiError destroy() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.destroyNative();
        } else {
            // The anonymous Callable captures this Mapviewer implicitly, so destroyNative() inside
            // call() acts on the same handle as a direct call would.
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return destroyNative();
                }
            }).execute();
        }
    }

    /**
     * The native side receives the pause length under the name pauseAfterTouchMs, i.e. in
     * milliseconds.
     */
    private final native ApiError enableLocationTrackingNative(final boolean value, final int pauseAfterTouchMs);

    /**
     * Both arguments reach native code unchanged; mSecToPauseAfterTouch becomes pauseAfterTouchMs,
     * so passing 2000 sends 2000 milliseconds.
     */
    public final ApiError enableLocationTracking(final boolean enable, final int mSecToPauseAfterTouch) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.enableLocationTrackingNative(enable, mSecToPauseAfterTouch);
        } else {
            // The parameters are declared final, which lets the anonymous Callable capture them
            // for use on the other thread.
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return enableLocationTrackingNative(enable, mSecToPauseAfterTouch);
                }
            }).execute();
        }
    }

    private final native ApiError pauseLocationTrackingNative();

    /**
     * Same dispatch as destroy(); with no arguments the Callable captures only this.
     */
    public final ApiError pauseLocationTracking() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.pauseLocationTrackingNative();
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return pauseLocationTrackingNative();
                }
            }).execute();
        }
    }

    private final native ApiError resumeLocationTrackingNative();

    /**
     * Counterpart of pauseLocationTracking, dispatched the same way.
     */
    public final ApiError resumeLocationTracking() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.resumeLocationTrackingNative();
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return resumeLocationTrackingNative();
                }
            }).execute();
        }
    }

    private final native boolean isLocationTrackingEnabledNative();

    /**
     * Returns a primitive boolean, so on the off-thread path the Boolean from execute() is
     * auto-unboxed; a null result there would throw NullPointerException.
     */
    public final boolean isLocationTrackingEnabled() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.isLocationTrackingEnabledNative();
        } else {
            return new ApiCallHelper<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return isLocationTrackingEnabledNative();
                }
            }).execute();
        }
    }

    /**
     * Public native with no thread check, like setRenderLoopEvent and waitForRenderLoopEvent; it
     * runs on whichever thread calls it.
     */
    public final native ApiError render();

    /**
     * Runs on the calling thread with no ApiHelper check; the timeout is passed to native code as
     * given.
     */
    public final native boolean waitForRenderLoopEvent(long timeout);

    /**
     * Called directly on the calling thread; position and size are ints, so fractional values must
     * be converted by the caller before the call.
     */
    public final native ApiError setFrame(final int x, final int y, final int width, final int height, final Orientation orientation);

    private final native String getNameNative();

    /**
     * The String comes straight from native code on the API thread, or from execute() on any other
     * thread.
     */
    public final String getName() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getNameNative();
        } else {
            return new ApiCallHelper<>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getNameNative();
                }
            }).execute();
        }
    }

    /**
     * Declared native and public, so it runs on the caller's thread while getName goes through the
     * ApiHelper check; the setter and getter may therefore run on different threads.
     */
    public final native ApiError setName(final String value);

    /**
     * Returns the color as a long, the same type showRoute and showCatchmentPolygon accept for
     * color and frameColor.
     */
    private final native long getRouteColorNative(final RouteColor type);

    /**
     * The Long from execute() is unboxed to long, so a null result would throw
     * NullPointerException; the value has the type showRoute takes, so a route color read here can
     * be passed there.
     */
    public final long getRouteColor(final RouteColor type) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getRouteColorNative(type);
        } else {
            return new ApiCallHelper<>(new Callable<Long>() {
                @Override
                public Long call() throws Exception {
                    return getRouteColorNative(type);
                }
            }).execute();
        }
    }

    private final native ApiError showLayerNative(final String layer, final boolean value);

    /**
     * The layer is identified by its String name, the same argument isLayerVisible takes, so a
     * layer changed here can be checked there.
     */
    public final ApiError showLayer(final String layer, final boolean value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.showLayerNative(layer, value);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showLayerNative(layer, value);
                }
            }).execute();
        }
    }

    private final native boolean isLayerVisibleNative(final String layer);

    /**
     * Boolean result is unboxed on the off-thread path, as in isLocationTrackingEnabled.
     */
    public final boolean isLayerVisible(final String layer) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.isLayerVisibleNative(layer);
        } else {
            return new ApiCallHelper<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return isLayerVisibleNative(layer);
                }
            }).execute();
        }
    }

    private final native ApiError setPerspectiveNative(final MapPerspective value);

    /**
     * Passes the MapPerspective enum value to native code unchanged.
     */
    public final ApiError setPerspective(final MapPerspective value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setPerspectiveNative(value);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setPerspectiveNative(value);
                }
            }).execute();
        }
    }

    private final native MapPerspective getPerspectiveNative();

    /**
     * Returns the MapPerspective chosen by native code; on the off-thread path the same value
     * arrives through execute().
     */
    public final MapPerspective getPerspective() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getPerspectiveNative();
        } else {
            return new ApiCallHelper<>(new Callable<MapPerspective>() {
                @Override
                public MapPerspective call() throws Exception {
                    return getPerspectiveNative();
                }
            }).execute();
        }
    }

    /**
     * Static native with no thread check, callable without any Mapviewer instance.
     */
    public final static native DayNightMode getDayNightMode();

    /**
     * Static native like getDayNightMode, also without a thread check.
     */
    public final static native DayNightMode getActiveDayNightStatus();

    /**
     * Static wrapper using the same thread check as the instance methods; the anonymous Callable
     * here has no enclosing instance and calls the static setDayNightModeNative, so no Mapviewer
     * is needed.
     */
    public final static ApiError setDayNightMode(final DayNightMode mode) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return Mapviewer.setDayNightModeNative(mode);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setDayNightModeNative(mode);
                }
            }).execute();
        }
    }

    private final native ApiError setColorProfileNative(final String value);

    /**
     * The profile is named by a String; getColorProfile returns a String through the same
     * dispatch.
     */
    public final ApiError setColorProfile(final String value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setColorProfileNative(value);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setColorProfileNative(value);
                }
            }).execute();
        }
    }

    private final native String getColorProfileNative();

    /**
     * The String result is returned as native code produced it, directly or via execute().
     */
    public final String getColorProfile() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getColorProfileNative();
        } else {
            return new ApiCallHelper<>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getColorProfileNative();
                }
            }).execute();
        }
    }

    /**
     * Public native without dispatch, whereas setMapContent goes through the ApiHelper check.
     */
    public final native MapContent getMapContent();

    /**
     * Runs on the calling thread; isVehicleIconVisible reads the setting back, also without
     * dispatch.
     */
    public final native ApiError showVehicleIcon(final boolean value);

    public final native boolean isVehicleIconVisible();

    private final native ApiError setCenterPointNative(final Position pos);

    /**
     * Passes the Position to native code on the API thread or via ApiCallHelper.
     */
    public final ApiError setCenterPoint(final Position pos) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setCenterPointNative(pos);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setCenterPointNative(pos);
                }
            }).execute();
        }
    }

    private final native Position getCenterPointNative();

    /**
     * Returns the Position produced by native code; off the API thread it is the object returned
     * by execute().
     */
    public final Position getCenterPoint() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getCenterPointNative();
        } else {
            return new ApiCallHelper<>(new Callable<Position>() {
                @Override
                public Position call() throws Exception {
                    return getCenterPointNative();
                }
            }).execute();
        }
    }

    private final native ApiError setVehicleIconBaseNameNative(final String baseName, final double sizeInCm);

    /**
     * The icon size is given as a double in centimeters; the base name and size reach
     * setVehicleIconBaseNameNative unchanged.
     */
    public final ApiError setVehicleIconBaseName(final String vehicleIconBaseName, final double vehicleIconSizeInCM) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setVehicleIconBaseNameNative(vehicleIconBaseName, vehicleIconSizeInCM);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setVehicleIconBaseNameNative(vehicleIconBaseName, vehicleIconSizeInCM);
                }
            }).execute();
        }
    }

    private final native double getGroundResolutionNative();

    /**
     * The Double from execute() is unboxed to double on the off-thread path, so a null result
     * would throw NullPointerException.
     */
    public final double getGroundResolution() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getGroundResolutionNative();
        } else {
            return new ApiCallHelper<>(new Callable<Double>() {
                @Override
                public Double call() throws Exception {
                    return getGroundResolutionNative();
                }
            }).execute();
        }
    }

    /**
     * Public native read with no thread check, unlike setViewingDistance, which is dispatched.
     */
    public final native double getViewingDistance();

    private final native ApiError setViewingDistanceNative(final double meters, final boolean animated);

    /**
     * distance reaches native code as meters and zoomAnim as animated; passing false requests the
     * change without animation.
     */
    public final ApiError setViewingDistance(final double distance, final boolean zoomAnim) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setViewingDistanceNative(distance, zoomAnim);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setViewingDistanceNative(distance, zoomAnim);
                }
            }).execute();
        }
    }

    private final native double getViewingDistanceForRegionNative(final Position topLeft, final Position bottomRight);

    /**
     * Takes the two corner Positions of a region and returns a viewing distance as a double, the
     * type setViewingDistance accepts, so the result can be passed on to it.
     */
    public final double getViewingDistanceForRegion(final Position topLeft, final Position bottomRight) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getViewingDistanceForRegionNative(topLeft, bottomRight);
        } else {
            return new ApiCallHelper<>(new Callable<Double>() {
                @Override
                public Double call() throws Exception {
                    return getViewingDistanceForRegionNative(topLeft, bottomRight);
                }
            }).execute();
        }
    }

    private final native double getViewingDistanceForRadiusNative(final double distanceInMeters);

    /**
     * Turns a radius in meters into a viewing distance, dispatched like the other getters.
     */
    public final double getViewingDistanceForRadius(final double distanceInMeters) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getViewingDistanceForRadiusNative(distanceInMeters);
        } else {
            return new ApiCallHelper<>(new Callable<Double>() {
                @Override
                public Double call() throws Exception {
                    return getViewingDistanceForRadiusNative(distanceInMeters);
                }
            }).execute();
        }
    }

    private final native Position getFrameCoordFromGeoCoordNative(final Position pos);

    /**
     * The same Position type carries both the geographic input and the frame-coordinate result.
     */
    public final Position getFrameCoordFromGeoCoord(final Position pos) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getFrameCoordFromGeoCoordNative(pos);
        } else {
            return new ApiCallHelper<>(new Callable<Position>() {
                @Override
                public Position call() throws Exception {
                    return getFrameCoordFromGeoCoordNative(pos);
                }
            }).execute();
        }
    }

    private final native Position getGeoCoordFromFrameCoordNative(final Position pos);

    /**
     * Converts in the opposite direction to getFrameCoordFromGeoCoord; here the Position argument
     * holds frame coordinates.
     */
    public final Position getGeoCoordFromFrameCoord(final Position frame) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getGeoCoordFromFrameCoordNative(frame);
        } else {
            return new ApiCallHelper<>(new Callable<Position>() {
                @Override
                public Position call() throws Exception {
                    return getGeoCoordFromFrameCoordNative(frame);
                }
            }).execute();
        }
    }

    private final native ApiError showRouteNative(final Navigation route, final boolean show, final long color, final long frameColor);

    /**
     * color and frameColor are longs like those from getRouteColor; show selects whether the route
     * is displayed or hidden.
     */
    public final ApiError showRoute(final Navigation route, final boolean show, final long color, final long frameColor) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.showRouteNative(route, show, color, frameColor);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showRouteNative(route, show, color, frameColor);
                }
            }).execute();
        }
    }

    private final native ApiError showCatchmentPolygonNative(final Navigation route, final boolean show, final long color, final long frameColor);

    /**
     * Same parameter shape and dispatch as showRoute, applied to the catchment polygon of the
     * given Navigation.
     */
    public final ApiError showCatchmentPolygon(final Navigation route, final boolean show, final long color, final long frameColor) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.showCatchmentPolygonNative(route, show, color, frameColor);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showCatchmentPolygonNative(route, show, color, frameColor);
                }
            }).execute();
        }
    }

    private final native ApiError zoomToExtendNative(final Polygon plg);

    /**
     * Passes the Polygon to native code, which decides the extent to zoom to.
     */
    public final ApiError zoomToExtend(final Polygon plg) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.zoomToExtendNative(plg);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return zoomToExtendNative(plg);
                }
            }).execute();
        }
    }

    private final native ApiError setColorForProfileNative(final long r, final long g, final long b, final long a,
                                              final String layer, final String colorprofil);

    /**
     * Takes the color as four separate long channels plus the layer and the profile named by
     * colorprofil; all six arguments reach native code unchanged.
     */
    public final ApiError setColorForProfile(final long r, final long g, final long b, final long a,
                                               final String layer, final String colorprofil) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setColorForProfileNative(r, g, b, a, layer, colorprofil);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setColorForProfileNative(r, g, b, a, layer, colorprofil);
                }
            }).execute();
        }
    }


    private final native ApiError setCurrentColorNative(final long r, final long g, final long b, final long a,
                                                               final String layer);

    /**
     * Same channels and layer as setColorForProfile but no profile name.
     */
    public final ApiError setCurrentColor(final long r, final long g, final long b, final long a,
                                             final String layer) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setCurrentColorNative(r, g, b, a, layer);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setCurrentColorNative(r, g, b, a, layer);
                }
            }).execute();
        }
    }


    private final native ApiError setColorForAllProfilesNative(final long r, final long g, final long b, final long a,
                                               final String layer);

    /**
     * Same arguments as setCurrentColor; by its name it applies the color to the layer in every
     * profile rather than one.
     */
    public final ApiError setColorForAllProfiles(final long r, final long g, final long b, final long a,
                                             final String layer) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setColorForAllProfilesNative(r, g, b, a, layer);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setColorForAllProfilesNative(r, g, b, a, layer);
                }
            }).execute();
        }
    }

    private final native ApiError showPoiCategoryNative(final PoiCategory category, final boolean show);

    /**
     * Shows or hides one PoiCategory; isPoiCategoryVisible reads the state back without dispatch.
     */
    public final ApiError showPoiCategory(final PoiCategory category, final boolean show) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.showPoiCategoryNative(category, show);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showPoiCategoryNative(category, show);
                }
            }).execute();
        }
    }

    private final native ApiError showPoiSourceNative(final PoiSource source, final boolean show);

    /**
     * Works like showPoiCategory but for a PoiSource.
     */
    public final ApiError showPoiSource(final PoiSource source, final boolean show) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.showPoiSourceNative(source, show);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showPoiSourceNative(source, show);
                }
            }).execute();
        }
    }

    /**
     * Public native with no thread check; runs on the calling thread.
     */
    public final native boolean isPoiCategoryVisible(final PoiCategory category);

    /**
     * Public native with no thread check, like isPoiCategoryVisible.
     */
    public final native boolean isPoiSourceVisible(final PoiSource source);

    private final native ApiError setRouteGuidanceModeNative(final boolean value);

    /**
     * Passes the boolean to native code; getRouteGuidanceMode reads it back through the same
     * dispatch.
     */
    public final ApiError setRouteGuidanceMode(final boolean value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setRouteGuidanceModeNative(value);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setRouteGuidanceModeNative(value);
                }
            }).execute();
        }
    }


    private final native boolean getRouteGuidanceModeNative();

    /**
     * Boolean from execute() is unboxed on the off-thread path, so a null there would throw
     * NullPointerException.
     */
    public final boolean getRouteGuidanceMode() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getRouteGuidanceModeNative();
        } else {
            return new ApiCallHelper<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return getRouteGuidanceModeNative();
                }
            }).execute();
        }
    }

    private final native ApiError setObliqueViewDirectionNative(ObliqueDirection direction);

    /**
     * Sends the ObliqueDirection to native code; getObliqueViewDirection returns the current
     * value.
     */
    public final ApiError setObliqueViewDirection(final ObliqueDirection direction) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setObliqueViewDirectionNative(direction);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setObliqueViewDirectionNative(direction);
                }
            }).execute();
        }
    }

    private final native ObliqueDirection getObliqueViewDirectionNative();

    /**
     * Returns the enum value from native code, directly or via execute().
     */
    public final ObliqueDirection getObliqueViewDirection() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getObliqueViewDirectionNative();
        } else {
            return new ApiCallHelper<>(new Callable<ObliqueDirection>() {
                @Override
                public ObliqueDirection call() throws Exception {
                    return getObliqueViewDirectionNative();
                }
            }).execute();
        }
    }

    private final native boolean isObliqueViewModeNative();

    /**
     * Boolean result, unboxed on the off-thread path like the other boolean getters.
     */
    public final boolean isObliqueViewMode() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.isObliqueViewModeNative();
        } else {
            return new ApiCallHelper<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return isObliqueViewModeNative();
                }
            }).execute();
        }
    }

    private final native ApiError setMinZoomHeightNative(final double height);

    /**
     * Passes the height as a double straight to native code through the usual dispatch.
     */
    public final ApiError setMinZoomHeight(final double height) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setMinZoomHeightNative(height);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setMinZoomHeightNative(height);
                }
            }).execute();
        }
    }

    private final native ApiError showWaypointNative(final Waypoint poi, final boolean show);

    /**
     * show selects whether this Waypoint is displayed or hidden; hideAllWaypoints covers every
     * waypoint at once.
     */
    public final ApiError showWaypoint(final Waypoint poi, final boolean show) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.showWaypointNative(poi, show);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showWaypointNative(poi, show);
                }
            }).execute();
        }
    }

    private final native void hideAllWaypointsNative();

    /**
     * Has no result, so the off-thread Callable is typed Void and returns null, and the value from
     * execute() is discarded.
     */
    public final void hideAllWaypoints() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            this.hideAllWaypointsNative();
        } else {
            new ApiCallHelper<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    hideAllWaypointsNative();
                    return null;
                }
            }).execute();
        }
    }

    private final native ApiError enableRotationNative(final boolean value);

    /**
     * Passes the flag on; isRotationEnabled reads it back through the same dispatch.
     */
    public final ApiError enableRotation(final boolean value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.enableRotationNative(value);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return enableRotationNative(value);
                }
            }).execute();
        }
    }

    private final native boolean isRotationEnabledNative();

    /**
     * Boolean result is unboxed on the off-thread path, as in the other boolean getters.
     */
    public final boolean isRotationEnabled() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.isRotationEnabledNative();
        } else {
            return new ApiCallHelper<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return isRotationEnabledNative();
                }
            }).execute();
        }
    }

    private final native ApiError setMapContentNative(final MapContent mapContent);

    /**
     * Dispatched setter, whereas getMapContent is a direct native call on the calling thread.
     */
    public final ApiError setMapContent(final MapContent mapContent) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setMapContentNative(mapContent);
        } else {
            return new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return setMapContentNative(mapContent);
                }
            }).execute();
        }
    }

    /**
     * Runs on the calling thread with no ApiHelper check; the field is assigned before native
     * registration, and calling it again replaces the stored listener and registers the new one
     * with native code.
     */
    public void registerMapviewerListener(final MapviewerListener listener) {
        this.mapviewerListener = listener;
        this.initMapviewerCallbacks(listener);
    }
}
