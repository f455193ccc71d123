/*
 * Wraps a native map library behind one shared RelativeLayout held in the static instance. init
 * builds that instance, whose constructor sets up paths and initializes the API. Library callbacks
 * (onMapviewCreated, onApiInitError) then set inited and drain the queued apiInitListeners.
 * Geocoding, reverse geocoding and tap-POI searches are queued as TaskPair entries in
 * taskListeners. taskFinished matches a finished task to its pair, which converts the first result
 * and hands it to the caller's listener. Route calculation runs through calRoute and a Navigation
 * task whose completion draws the route and zooms to it. Most static state is guarded by the
 * OetbMap.class monitor; taskListeners uses its own lock.
 */
package de.norviza.android.map.mapviews;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;

import de.norviza.android.R;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.location.LocationProvider;
import de.norviza.android.map.data.MapDataHelper;
import de.norviza.android.map.data.MapStorage;
import de.norviza.android.map.data.PoiHelper;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;
import de.velravik.android.api.Position;
import de.velravik.android.api.exceptions.ApiException;
import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.extension.ApiListener;
import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.IGLMapView;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.Api;
import de.velravik.android.msm.BaseTask;
import de.velravik.android.msm.Geocoder;
import de.velravik.android.msm.Gps;
import de.velravik.android.msm.GpsListener;
import de.velravik.android.msm.Itinerary;
import de.velravik.android.msm.MapContent;
import de.velravik.android.msm.Mapviewer;
import de.velravik.android.msm.MapviewerListener;
import de.velravik.android.msm.Navigation;
import de.velravik.android.msm.PoiCategory;
import de.velravik.android.msm.PoiSearch;
import de.velravik.android.msm.Projection;
import de.velravik.android.msm.Task;
import de.velravik.android.msm.TaskListener;
import de.velravik.android.msm.Waypoint;
import de.velravik.android.msm.enums.ApiError;
import de.velravik.android.msm.enums.LocationProcessingMode;
import de.velravik.android.msm.enums.MapPerspective;
import de.velravik.android.msm.enums.MapType;
import de.velravik.android.msm.enums.SystemAttribute;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

public class OetbMap extends RelativeLayout implements
        MapviewerListener, TaskListener, ApiListener {
    /**
     * Sent to the API as a server value in initApi, together with VNR.
     */
    private static final String PNR = "42";
    private static final String VNR = "0";
    /**
     * Callbacks waiting for the init result, guarded by OetbMap.class. notifyApiListeners drains
     * and empties them, and clearMapViewListeners and onAppExit also empty them. A queued request
     * is therefore lost if either of those runs before init completes.
     */
    private static final List<SimpleListener<ApiError>> apiInitListeners = new ArrayList<>();
    /**
     * Pending task-to-listener pairs, guarded by their own monitor rather than OetbMap.class. An
     * entry leaves the list when its task finishes and it is notified, when it is found cancelled
     * during a notification, or when onAppExit clears the list.
     */
    private static final List<TaskPair<?, ?, ?>> taskListeners = new ArrayList<>();
    /**
     * The single shared map view, created in init and set back to null only by onAppExit.
     */
    protected static OetbMap instance;
    /**
     * Becomes true only once onMapviewCreated runs after init. It gates getPosition, showWaypoint,
     * showCustomPois, hideWayPoint and hidePoisAndRoute, and is reset by onAppExit and
     * onActivityDestroy.
     */
    private static boolean inited;

    /**
     * Base storage directory, set in the constructor before initApi derives its sub-paths from it.
     */
    private String dataDir = "";
    private ArrayList<MapContent> mapContentList;
    private Navigation nav;
    private Handler handler = new Handler();
    /**
     * Debounce that fires mapMovedListener after a drag has settled. It is posted 300 ms after
     * ACTION_UP and only acts once no center change has arrived for more than 150 ms; otherwise it
     * re-posts itself every 300 ms. Example: if the last change was 100 ms ago it waits, and if it
     * was 400 ms ago it compares the new center with lastBeforeChange.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - centerchangeTime > 150) {
                Log.i("map", "map center change event triggered");
                try {
                    Position centerPoint = Mapviewer.getCenterPoint();
                    Position internalCoordinatesToWGS84 = Projection.internalCoordinatesToWGS84(centerPoint);
                    if (mapMovedListener != null && lastBeforeChange != null &&
                            internalCoordinatesToWGS84 != null) {
                        double meters = MapDataHelper.getMetersFromGeo(lastBeforeChange.getLatitude(), lastBeforeChange.getLongitude(),
                                internalCoordinatesToWGS84.getLatitude(), internalCoordinatesToWGS84.getLongitude());
                        // Moves of 20 meters or less between the gesture start and the settled
                        // center are not reported.
                        if (20 < meters) {
                            mapMovedListener.onReturnData(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handler.postDelayed(this, 300);
            }
        }

    };
    /**
     * Endpoints of the last requested route, kept so calRoute can skip recalculating an unchanged
     * route.
     */
    private Waypoint routeStart = null;
    private Waypoint routeDestination = null;
    /**
     * Written by mapCenterChange and read by runnable to decide whether the map has stopped
     * moving.
     */
    private long centerchangeTime;
    /**
     * Lets taskFinished tell the route calculation apart from geocoder and POI search tasks.
     */
    private Task<Void> navigationTask;
    private Activity context;
    private SimpleListener<Iterable<Waypoint>> routeFoundListener;
    /**
     * One-shot callback, run and then set back to null by notifyMapViewCreatedListener on the next
     * onMapviewCreated.
     */
    private SimpleListener<Void> mapViewCreatedListener;

    public static void init(final Activity context,
                            final SimpleListener<ApiError> listener,
                            final ViewGroup dummyParent) {
        // If inited is already true, the listener gets OK at once. Otherwise any exception from
        // resetting the helper is ignored, the listener is queued and a new instance is built. The
        // queued listener is answered later by notifyApiListeners, and a null listener is skipped
        // there.
        synchronized (OetbMap.class) {
            if (inited) {
                if (listener != null) {
                    listener.onReturnData(ApiError.OK);
                }
            } else {
                try {
                    ApiHelper.reset(true);
                } catch (Exception ignored) {
                }
                apiInitListeners.add(listener);
                Log.i("map", "create map instance");
                instance = new OetbMap(context, dummyParent);
            }
        }
    }

    public static void attachCleanInstance(final Activity context,
                                           final ViewGroup dummyParent,
                                           final SimpleListener<OetbMap> listener) {
        synchronized (OetbMap.class) {
            if (instance == null) {
                OetbMap.init(context, new SimpleListener<ApiError>() {

                    @Override
                    public void onReturnData(ApiError ret) {
                        if (ret == ApiError.OK) {
                            OetbMap.onResume(context);
                            instance.updateMapView();
                            listener.onReturnData(instance);
                            if (LocationProvider.getInstance(context) != null) {
                                LocationProvider.getInstance(context).updateCurrentPoi();
                            }
                        } else {
                            listener.onReturnData(null);
                        }
                    }

                }, dummyParent);
                Log.e("map", "OetbMap.init() called on demand");
                return;
            }

            // OK instance exist
            if (dummyParent != instance.getParent()) {
                // parent changed
                instance.clearMap();
                // A parent given by reference that differs from the current one moves the view.
                // clearMap empties apiInitListeners, mapMovedListener and poiClickedListener, so
                // callers should set their listeners after receiving the instance.
                instance.addToViewParent(dummyParent);
                Log.i("map", "attach to new parent");
                if (instance != null) {
                    instance.clearMap();
                    instance.updateMapView();
                    listener.onReturnData(instance);
                    if (LocationProvider.getInstance(context) != null) {
                        LocationProvider.getInstance(context).updateCurrentPoi();
                    }
                }
            } else {
                // parent the same
                Log.i("map", "attach to same parent");
                instance.updateMapView();
                listener.onReturnData(instance);
            }

            if (instance.mapContentList != null) {
                MapContent mapContent = Mapviewer.getMapContent();
                for (MapContent content : instance.mapContentList) {
                    if (mapContent != null && mapContent.getDescription() != null
                            && mapContent.getDescription().equals(content.getDescription())) {
                        String copyRight = content.getFormattedCopyRight();
                        TextView mapCopyrightInfoText = (TextView) instance.findViewById(R.id.copyright_text);
                        if (mapCopyrightInfoText != null && StringFormatTool.hasText(copyRight)) {
                            mapCopyrightInfoText.setText(copyRight);
                        }
                    }
                }
            }
        }
    }

    public static void attachCleanInstance(
            final Activity context,
            final ViewGroup dummyParent,
            final double lat,
            final double lon,
            final SimpleListener<OetbMap> listener) {
        // Same as the other attachCleanInstance, but it centers on the given WGS84 point with a
        // viewing distance of 5000.
        synchronized (OetbMap.class) {
            if (instance == null) {
                OetbMap.init(context, new SimpleListener<ApiError>() {

                    @Override
                    public void onReturnData(ApiError ret) {
                        if (ret.equals(ApiError.OK)) {
                            OetbMap.onResume(context);
                            instance.updateMapView();
                            if (LocationProvider.getInstance(context) != null) {
                                LocationProvider.getInstance(context).updateCurrentPoi();
                            }
                            listener.onReturnData(instance);
                            if (instance != null) {
                                instance.clearMap();
                                instance.setCenterWGS84(lat, lon);
                                instance.setDisplayDistance(5000);
                            }
                        } else {
                            listener.onReturnData(null);
                        }
                    }

                }, dummyParent);
                Log.e("map", "OetbMap.init() called on demand");
                return;
            }

            // OK instance exist
            instance.addToViewParent(dummyParent);
            // With an existing instance, centering is deferred until the next onMapviewCreated,
            // while the caller's listener is answered right away below. clearMap runs inside the
            // deferred callback, so listeners set in between are cleared at that later point.
            instance.mapViewCreatedListener = new SimpleListener<Void>() {
                @Override
                public void onReturnData(Void ret) {
                    if (instance != null) {
                        instance.clearMap();
                        instance.setCenterWGS84(lat, lon);
                        instance.setDisplayDistance(5000);
                        if (LocationProvider.getInstance(context) != null) {
                            LocationProvider.getInstance(context).updateCurrentPoi();
                        }
                    }
                }
            };
            instance.updateMapView();
            listener.onReturnData(instance);
        }
    }

    public static void startGeoCoding(
            final String address,
            final WaypointListener listener) {
        // The trimmed address becomes a geocoder task, delivered through a WaypointTaskPair.
        // Without an instance, the request waits in apiInitListeners and starts only on an OK
        // result; on an init error the listener is never called. This overload returns no
        // Cancellable.
        synchronized (OetbMap.class) {
            if (instance != null) {
                addTask(Geocoder.listAddressExpression(address.trim(),
                        "D"), listener);
            } else {
                apiInitListeners.add(new SimpleListener<ApiError>() {

                    @Override
                    public void onReturnData(ApiError ret) {
                        if (ApiError.OK.equals(ret)) {
                            addTask(Geocoder.listAddressExpression(address.trim(),
                                    "D"), listener);
                        }
                    }
                });
            }
        }
    }

    public static void startGeoCoding(final String address, final WaypointWithWgs84Listener listener) {
        // Same flow as the WaypointListener overload, but the first result is wrapped as
        // WaypointWithWgs84 before delivery.
        synchronized (OetbMap.class) {
            if (instance != null) {
                addTaskWgs84(Geocoder.listAddressExpression(address.trim(),
                        "D"), listener);
            } else {
                apiInitListeners.add(new SimpleListener<ApiError>() {

                    @Override
                    public void onReturnData(ApiError ret) {
                        if (ApiError.OK.equals(ret)) {
                            addTaskWgs84(Geocoder.listAddressExpression(address.trim(),
                                    "D"), listener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the nearest address; reports null right away if the map is not initialized.
     *
     * @param lat      The latitude.
     * @param lon      The longitude.
     * @param listener The {@link WaypointWithWgs84Listener}.
     */
    public static Cancellable startReverseGeoCoding(final double lat, final double lon, final WaypointWithWgs84Listener listener) {
        synchronized (OetbMap.class) {
            if (instance == null) {
                Log.e("oetb map", "OetbMap.init()"
                        + "should be called at app start");
                listener.onReturnData(null);
                return null;
            }

            // Requests a single nearest address. getPosition yields null while inited is false,
            // even when an instance already exists.
            return addTaskWgs84(Geocoder.getNearestAddressByCount(
                    getPosition(lat, lon),
                    1), listener);
        }
    }

    /**
     * Looks up the nearest address; reports null right away if the map is not initialized.
     *
     * @param lat      The latitude.
     * @param lon      The longitude.
     * @param listener The {@link WaypointListener}.
     */
    public static Cancellable startReverseGeoCoding(final double lat, final double lon, final WaypointListener listener) {
        synchronized (OetbMap.class) {
            if (instance == null) {
                Log.e("oetb map", "OetbMap.init()"
                        + "should be called at app start");
                listener.onReturnData(null);
                return null;
            }

            // The returned pair serves as the caller's Cancellable.
            return addTask(Geocoder.getNearestAddressByCount(
                    getPosition(lat, lon),
                    1), listener);
        }
    }

    public static Position getPosition(final double lat, final double lon) {
        synchronized (OetbMap.class) {
            if (inited) {
                // The Position constructor takes x first, so longitude goes in as x and latitude
                // as y before conversion to internal coordinates.
                Position pos = new Position(lon, lat);
                return Projection.WGS84ToInternalCoordinates(pos);
            }
            return null;
        }
    }

    private static Cancellable addTaskWgs84(final Task<Iterable<Waypoint>> task, final WaypointWithWgs84Listener listener) {
        return addTaskPair(new Wgs84TaskPair(task, listener));
    }

    /**
     * Returns the pair itself so the caller can cancel it. A cancelled pair stays listed until
     * notifyTaskListeners next walks past it.
     */
    private static Cancellable addTaskPair(final TaskPair<?, ?, ?> pair) {
        synchronized (taskListeners) {
            taskListeners.add(pair);
            return pair;
        }
    }

    private static Cancellable addTask(final Task<Iterable<Waypoint>> task, final WaypointListener listener) {
        return addTaskPair(new WaypointTaskPair(task, listener));
    }

    /**
     * Computes the bounding box of the itinerary's waypoints in internal coordinates and writes it
     * into the min and max out-parameters. Waypoints without a position are skipped. Example:
     * points (2,5) and (8,1) give min (2,1) and max (8,5). If no waypoint has a position, the
     * start values are written unchanged and true is still returned.
     */
    private static boolean getExtend(final Itinerary routingItinerary,
                                     final Position min, final Position max) {
        if (routingItinerary == null) {
            return false;
        }
        final Iterable<Waypoint> waypointIterator = routingItinerary
                .getWaypointIterator();
        if (waypointIterator == null) {
            return false;
        }
        // fill in the region, whose extend must be computet
        double xMin = Double.MAX_VALUE;
        // Each bound starts at the opposite extreme, so the first real coordinate replaces it.
        double xMax = -Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        for (Waypoint it : waypointIterator) {
            Position pos = it.getPosition();
            if (pos == null) {
                continue;
            }
            double x = pos.getXCoord();
            double y = pos.getYCoord();
            if (x < xMin) {
                xMin = x;
            }
            if (x > xMax) {
                xMax = x;
            }
            if (y > yMax) {
                yMax = y;
            }
            if (y < yMin) {
                yMin = y;
            }
        }
        min.setXCoord(xMin);
        min.setYCoord(yMin);
        max.setXCoord(xMax);
        max.setYCoord(yMax);
        return true;
    }

    /**
     * Switches to a north-up 2D view at the distance the library computes for the box, centered on
     * its midpoint. Example: min (2,1) and max (8,5) give center ((8-2)/2+2, (5-1)/2+1) = (5,3).
     */
    private static void centerMapToRegion(final Position min, final Position max) {
        Gps.setLocationProcessingMode(LocationProcessingMode.CAR_ICON.getIntVal());
        double viewingDistance = Mapviewer.getViewingDistanceForRegion(min, max);
        Mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
        Mapviewer.setViewingDistance(viewingDistance);
        final Position center = new Position((max.getXCoord() - min.getXCoord()) / 2
                + min.getXCoord(), (max.getYCoord() - min.getYCoord()) / 2
                + min.getYCoord());
        Mapviewer.setCenterPoint(center);
    }

    public static void onPause() {
        Log.i("map", "map onpause");
        // Pauses the API and stops location updates; nothing happens if no helper exists yet.
        if (ApiHelper.Instance() != null) {
            ApiHelper.Instance().onPause();
            if (ApiHelper.Instance().getLocationManager() != null) {
                ApiHelper.Instance().getLocationManager().disableLocationUpdates();
            }
        }
    }

    public static void onResume(Context context) {
        Log.i("map", "map onresume");
        if (ApiHelper.Instance() != null) {
            ApiHelper.Instance().onResume();
        }
        if (context != null && ApiHelper.Instance() != null && ApiHelper.Instance().getLocationManager() != null) {
            // Location updates are re-enabled only if fine or coarse location permission is
            // granted. The API is resumed above regardless.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            ApiHelper.Instance().getLocationManager().enableLocationUpdates();
        }
    }

    /**
     * stop and uninitialize the map
     */
    public static void onAppExit() {
        // inited is cleared before clearMap, so hidePoisAndRoute inside it returns early and only
        // the listeners are cleared. Pending task pairs are dropped without notifying their
        // listeners. After this, init builds a fresh instance.
        synchronized (OetbMap.class) {
            inited = false;
            Log.i("map", "uninit map");
            if (instance != null) {
                instance.clearMap();
            }
            synchronized (taskListeners) {
                taskListeners.clear();
            }
            instance = null;
            if (ApiHelper.Instance() != null) {
                ApiHelper.Instance().uninitialize();
            }
        }
    }

    public static void onActivityDestroy() {
        // The instance is kept, but inited is false, so a later init builds a new instance. Calls
        // gated on inited do nothing until onMapviewCreated sets it again.
        synchronized (OetbMap.class) {
            inited = false;
            ApiHelper apiHelper = ApiHelper.Instance();
            if (apiHelper != null) {
                apiHelper.onActivityDestroy();
            }
        }
    }

    public static String getVersion() {
        synchronized (OetbMap.class) {
            return Api.getSystemAttribute(SystemAttribute.API_VERSION);
        }
    }

    public static Position getCenter() {
        return Projection.internalCoordinatesToWGS84(Mapviewer.getCenterPoint());
    }

    public static int getVisibleRadius() {
        // Half the viewing distance, truncated to int. Example: 5000 gives 2500.
        return (int) (Mapviewer.getViewingDistance() / 2);
    }

    OetbMap(Activity context, final ViewGroup dummyParent) {
        super(context);
        if (this.context == null) {
            this.context = context;
        }
        // dataDir must be set before initApi, which reads it. Any exception from initApi or
        // initMap is reported to the queued init listeners as GENERAL_ERROR.
        inflate(context, R.layout.view_map, this);
        dataDir = MapStorage.getMapFileStoragePath(context);
        try {
            initApi(context);
            initMap(dummyParent);
        } catch (final Exception e) {
            notifyApiListeners(ApiError.GENERAL_ERROR);
            Log.e("map", "init exception");
            e.printStackTrace();
        }
    }

    public void setPoiClickedListener(PoiClickListener poiClickedListener) {
        this.poiClickedListener = poiClickedListener;
    }

    /**
     * Receives tap search results; clearMapViewListeners resets it to null.
     */
    private PoiClickListener poiClickedListener;

    void calRoute(Waypoint start, Waypoint destination) {
        // A new route is calculated only when an endpoint differs geographically from the last one
        // or no Navigation exists; otherwise the existing route is shown again. If an endpoint is
        // null, the endpoints are stored but nothing is calculated. The result arrives later in
        // taskFinished, which calls showRoute.
        if (!MapDataHelper.isEqualGeo(start, routeStart) ||
                !MapDataHelper.isEqualGeo(destination, routeDestination) || nav == null) {

            routeStart = start;
            routeDestination = destination;
            if (routeStart != null && routeDestination != null) {
                Itinerary itinerary = new Itinerary();
                itinerary.appendWaypoint(routeStart);
                itinerary.appendWaypoint(routeDestination);
                Log.i("map", "startrouting " + routeStart.getPosition() + " " + routeDestination.getPosition());

                // The previous route is hidden before its Navigation is replaced, since hideRoute
                // needs that object.
                if (nav != null) {
                    Mapviewer.hideRoute(nav);
                }
                nav = new Navigation();
                nav.setItinerary(itinerary);
                nav.registerTaskListener(this);
                navigationTask = nav.calculateRoute();
            }
        } else {
            showRoute();
        }
    }

    private boolean showRouteOverview(final Itinerary routingItinerary) {
        // first compute region
        Position min = new de.velravik.android.api.Position(0, 0);
        // Returns false without moving the map when getExtend finds no itinerary or no waypoint
        // iterator.
        Position max = new de.velravik.android.api.Position(0, 0);
        if (!OetbMap.getExtend(routingItinerary, min, max)) {
            return false;
        }

        // add some space around the route
        double boxWidth = max.getXCoord() - min.getXCoord();
        // Padding half the width and height on each side doubles the box around the same center.
        // Example: x from 2 to 8 (width 6) becomes -1 to 11 (width 12).
        double boxHeight = max.getYCoord() - min.getYCoord();
        min.setXCoord(min.getXCoord() - 0.5 * boxWidth);
        min.setYCoord(min.getYCoord() - 0.5 * boxHeight);
        max.setXCoord(max.getXCoord() + 0.5 * boxWidth);
        max.setYCoord(max.getYCoord() + 0.5 * boxHeight);
        centerMapToRegion(min, max);
        return true;
    }

    public void clearMap() {
        // Listeners are always cleared, but pois and route are hidden only while inited is true.
        clearMapViewListeners();
        hidePoisAndRoute();
    }

    private void clearMapViewListeners() {
        synchronized (OetbMap.class) {
            Log.i("map", "clear all listeners");
            // This also drops queued init callbacks, including deferred geocoding requests from
            // startGeoCoding.
            apiInitListeners.clear();
            mapMovedListener = null;
            poiClickedListener = null;
            Log.i("map", "finish clear all listeners");
        }
    }

    private void detachfromViewParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        if (parent != null) {
            Log.i("map", "detach map");
            parent.removeView(OetbMap.this);
            Log.i("map", "detached map");
        }
    }

    /**
     * Detaches first because an Android View can have only one parent; addView throws if the child
     * is still attached elsewhere.
     */
    private void addToViewParent(final ViewGroup parent) {
        detachfromViewParent();
        if (parent != null) {
            Log.i("map", "add map");
            parent.addView(OetbMap.this);
            Log.i("map", "map added");
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the helper with this view as ApiListener and builds the data, res, temp, user and
     * mapservices paths under the base directory. It creates temp and user, registers for
     * mapviewer events, sets server values and optional server config, then initializes. The
     * results come back through the ApiListener and MapviewerListener callbacks.
     */
    private void initApi(Context context) {
        ApiHelper.createApiHelper(context, this);
        Log.i("map", "apiInit");
        String basedir = this.dataDir;
        // This local shadows the field, which keeps holding the base directory.
        String dataDir = basedir + "/data";
        String resdir = basedir + "/res/";
        String mapserviceFileName = basedir + "/mapservices.xml";
        String tmpdir = basedir + "/temp";
        String userdirName = basedir + "/user";
        new File(tmpdir).mkdirs();
        new File(userdirName).mkdirs();
        ApiHelper.initPaths(basedir, dataDir, resdir, userdirName, tmpdir,
                mapserviceFileName);
        Mapviewer.registerMapviewerListener(this);
        Log.i("map", "apiInit initPaths");
        Api.setServerValue("VNR", VNR);
        Api.setServerValue("PNR", PNR);
        String str = getFileContent(basedir + "/serverconfig.json");
        if (str != null) {
            Api.setServerConfig(str);
        }

        Log.i("map", "apiInit initialize");
        ApiHelper.Instance().initialize(true);
        Log.i("map", "apiInit initialize end");
    }

    private void initMap(final ViewGroup dummyParent) {
        // The GL surface view comes from the helper and is reused across instances. Its old parent
        // is assumed to be a FrameLayout, and removeAllViews empties that parent entirely, not
        // just the map view. With a null parent, the map view is not embedded.
        IGLMapView mapView = ApiHelper.Instance().getGLSurfaceView();
        if (mapView.getView().getParent() != null) {
            ((FrameLayout) mapView.getView().getParent()).removeAllViews();
        }

        if (dummyParent == null) {
            Log.i("map", "dummyViewParent is null");
        } else {
            dummyParent.addView(this);
            ((FrameLayout) this.findViewById(R.id.map)).addView(mapView.getView());
        }
    }

    protected void notifyApiListeners(ApiError error) {
        synchronized (OetbMap.class) {
            Log.i("map", "notify api inited " + inited);
            // The loop runs over a snapshot, so a listener that adds to apiInitListeners during
            // the callback causes no concurrent modification. The clear afterwards discards such
            // additions, and null entries queued by init are skipped.
            Iterator<SimpleListener<ApiError>> iterator = ImmutableList.copyOf(apiInitListeners).iterator();
            while (iterator.hasNext()) {
                SimpleListener<ApiError> next = iterator.next();
                if (next != null) {
                    next.onReturnData(error);
                }
            }
            apiInitListeners.clear();
        }
    }

    /**
     * Reads the whole file line by line, appending a newline after every line, including the last.
     * Any failure is logged and yields an empty string.
     */
    private String getFileContent(String str) {
        String result = "";
        try {
            final File f = new File(str);
            final FileInputStream fin = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                result += nextLine + "\n";
            }
            reader.close();
            return result;
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setCenterWGS84(final double lat, final double lon) {
        Position position = OetbMap.getPosition(lat, lon);
        Mapviewer.setCenterPoint(position);
    }

    public static void showWaypoint(final Waypoint waypoint) {
        synchronized (OetbMap.class) {
            // Does nothing for a null waypoint or before init.
            if (waypoint == null || !inited) {
                return;
            }
            Mapviewer.showWaypoint(waypoint);
        }
    }

    public static void showCustomPois(final MapHelper.CustomPoisAggregator customPois, final boolean clearFirst) {
        // Not synchronized on OetbMap.class. hideAllWaypoints runs on the calling thread, while
        // drawing the waypoints runs directly only on a thread MapView accepts. From any other
        // thread, drawing goes through ApiCallHelper.
        if (!inited) {
            return;
        }
        if (clearFirst) {
            Mapviewer.hideAllWaypoints();
        }
        if (customPois != null) {
            if (MapView.isValidThread()) {
               showCustomPoisWithoutCheckingThread(customPois);
            } else {
                ApiCallHelper<ApiError> callHelper = new ApiCallHelper<>(new Callable<ApiError>() {
                    @Override
                    public ApiError call() {
                        showCustomPoisWithoutCheckingThread(customPois);
                        return null;
                    }
                });
                callHelper.execute();
            }
        }
    }

    private static void showCustomPoisWithoutCheckingThread(MapHelper.CustomPoisAggregator customPois) {
        // Waypoints are shown in the aggregator's order.
        Iterable<Waypoint> iter = customPois.orderedWaypoints();
        for (Waypoint waypoint : iter) {
            Mapviewer.showWaypoint(waypoint);
        }
    }

    public static void hideWayPoint(final Waypoint waypoint) {
        synchronized (OetbMap.class) {
            // Does nothing for a null waypoint or before init.
            if (waypoint == null || !inited) {
                return;
            }
            Mapviewer.hideWaypoint(waypoint);
        }
    }

    private void showRoute() {
        // Needs routeStart, routeDestination and nav to be non-null. It sets the endpoint icons,
        // draws the route and zooms to the padded route box. It then follows route crossings and
        // reports them to routeFoundListener.
        routeStart.setPoiIcon(PoiHelper.getStartPoiByRoute(context));
        Mapviewer.showWaypoint(routeStart);
        routeDestination.setPoiIcon(PoiHelper.getDestinationPoiByRoute(context));
        Mapviewer.showWaypoint(routeDestination);
        Mapviewer.showRoute(nav, 0x3858ACFFL, -1L);
        Gps.setLocationProcessingMode(LocationProcessingMode.CAR_ICON.getIntVal());
        showRouteOverview(nav.getItinerary());
        nav.followRouteCrossings();
        if (routeFoundListener != null) {
            routeFoundListener.onReturnData(nav.getRouteCrossings());
        }
    }

    @Override
    public void taskFinished(BaseTask task) {
        // Only the current route task is handled here; every other finished task, such as geocoder
        // or POI search, goes to the pairs.
        if (task != null && task.equals(navigationTask)) {
            showRoute();
        } else {
            notifyTaskListeners(task);
        }
    }

    private void notifyTaskListeners(BaseTask task) {
        Log.i("map", "notifyGeoCoderListeners on " + Thread.currentThread());
        // Cancelled pairs met before the match are removed unnotified. The first pair whose task
        // matches is removed and notified inside the lock, and the walk then stops. So a second
        // pair sharing the same task, and cancelled pairs after the match, stay listed.
        synchronized (taskListeners) {
            for (Iterator<TaskPair<?, ?, ?>> iterator = taskListeners.iterator(); iterator.hasNext(); ) {
                TaskPair<?, ?, ?> next = iterator.next();
                if (next.cancelled) {
                    iterator.remove();
                    continue;
                }
                if (task.equals(next.task)) {
                    iterator.remove();
                    next.task.cancel();
                    next.onNotified(context);
                    break;
                }
            }
        }
    }

    @Override
    public void mapCenterChange(int x, int y) {
        // Only records the time; runnable decides later whether the move has finished.
        centerchangeTime = System.currentTimeMillis();
        Log.i("map", "map center change " + centerchangeTime);
    }

    @Override
    public void mapContent(Iterable<MapContent> mapContent) {
        mapContentList = new ArrayList<MapContent>();
        Iterator<MapContent> iterator = mapContent.iterator();
        while (iterator.hasNext()) {
            mapContentList.add(iterator.next());
        }
    }

    @Override
    public void mapDataLoading(boolean loading) {
    }

    @Override
    public void mapMotionStart() {
    }

    @Override
    public void mapMotionStop() {

    }

    @Override
    public void mapZoomed() {
    }

    @Override
    public void noObliqueData() {
    }

    @Override
    public void onApiInitError(ApiError apiError) {
        Log.e("map", "onApiError " + apiError.toString());
        // An init error tears everything down before notifying. The onAppExit call clears
        // apiInitListeners, so the pending ones are kept aside and restored for the notification.
        synchronized (OetbMap.class) {
            List<SimpleListener<ApiError>> pending = new ArrayList<>(apiInitListeners);
            onAppExit();
            apiInitListeners.addAll(pending);
            notifyApiListeners(apiError);
        }
    }

    @Override
    public void onApiInitialized() {
        Log.i("map", "onApiInitialized");
        // Geocoder and POI search completions both arrive in taskFinished. The GPS listener only
        // logs positions. inited is not set here but in onMapviewCreated.
        Geocoder.registerTaskListener(this);
        PoiSearch.registerTaskListener(this);
        Gps.registerGpsListener(new GpsListener() {
            @Override
            public void positionUpdate(final double lat, final double lon,
                                       final double alt, final double speed, final double course,
                                       final double accuracy, final Date date) {
                Log.d("map", "GPS-Callback: positionUpdate " + String.format(Locale.GERMAN,
                        "lat: %f, long: %f, alt: %f, speed: %f, course: %f, acc: %f, time %s",
                        lat, lon, alt, speed, course, accuracy, date.toString()));
            }

        });
        Gps.setLocationProcessingMode(LocationProcessingMode.CAR_ICON.getIntVal());
        updateMapView();
    }

    @Override
    public void onApiNativeException(ApiException e) {
        Log.e("map", "onApiNativeException");
    }

    @Override
    public void onApiUninitialized() {
        Log.e("map", "onApiUninitialized");
    }

    @Override
    public void onApiLicenseError() {
        // can ignore
    }

    @Override
    public void onMapLongPressEvent(float x, float y) {
        // can ignore
    }

    @Override
    public void taskProgress(BaseTask task) {
    }

    @Override
    public void onMapTouchEvent(final MotionEvent event) {
        // Multi-touch events are ignored, so only single-finger drags start or end move tracking.
        if (event.getPointerCount() > 1) {
            return;
        }

        // ACTION_DOWN cancels a pending check and stores the current center in WGS84. ACTION_UP
        // schedules the check 300 ms later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            try {
                lastBeforeChange = Projection.internalCoordinatesToWGS84(Mapviewer.getCenterPoint());
            } catch (Exception ignored) {
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.postDelayed(runnable, 300);
        }
    }

    @Override
    public void onMapviewCreated() {
        // Runs on the UI thread. The first call after init sets inited and reports OK to the
        // queued init listeners. Every call fires the one-shot created listener and reapplies the
        // map type preference.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (OetbMap.class) {
                    Log.i("map", "on mapview created");
                    Mapviewer.setVehicleIconBaseName("", 0.5);
                    if (!inited) {
                        inited = true;
                        notifyApiListeners(ApiError.OK);
                    }
                    notifyMapViewCreatedListener();
                    updateMapView();
                }
            }
        });
    }

    /**
     * Locks this object, while its caller already holds OetbMap.class. The listener is cleared
     * after one call, so it runs at most once per assignment.
     */
    private synchronized void notifyMapViewCreatedListener() {
        if (mapViewCreatedListener != null) {
            mapViewCreatedListener.onReturnData(null);
            mapViewCreatedListener = null;
        }
    }

    public void setMapViewCreatedListener(SimpleListener<Void> listener) {
        mapViewCreatedListener = listener;
    }


    public void setDisplayDistance(int distance) {
        Mapviewer.setViewingDistance(distance);
    }

    private SimpleListener<Void> mapMovedListener;
    /**
     * Map center in WGS84 at the last single-finger ACTION_DOWN, compared by runnable after the
     * gesture.
     */
    private Position lastBeforeChange;

    public void setMapMovedListener(SimpleListener<Void> mapEventListener) {
        mapMovedListener = mapEventListener;
    }

    @Override
    public void onMapSingleTapEvent(float x, float y) {
        // Searches every subcategory of the top-level POI category around the tapped point with an
        // empty name. The radius is the ground resolution times 150, so 0.5 gives 75. Only the
        // first hit is delivered.
        Position clickedPoint = Mapviewer.getGeoCoordFromFrameCoord(new Position(x, y));
        final ArrayList<PoiCategory> poiCats = new ArrayList<PoiCategory>();
        for (PoiCategory poiCategory : PoiCategory.getToplevelCategory().getSubCategories()) {
            poiCats.add(poiCategory);
        }

        int searchRadius = (int) (Mapviewer.getGroundResolution() * 150);
        final String name = "";
        Task<Iterable<Waypoint>> poiSearch = PoiSearch.searchPoisAroundPoint(clickedPoint, searchRadius, poiCats, name);
        addTask(poiSearch, new WaypointListener() {
            @Override
            public void onReturnData(Waypoint ret) {
                // poiClickedListener is read when the result arrives, so a listener set or cleared
                // after the tap still applies. No hit gives (null, -1), a missing or empty index
                // gives -1, and an unparseable index skips the call entirely.
                if (poiClickedListener != null) {
                    if (ret == null) {
                        poiClickedListener.clicked(null, -1);
                        return;
                    }
                    try {
                        String index = ret.getUserAttribute("hitlist_index");
                        int hitlistIndex = -1;
                        if (index != null && !index.isEmpty()) {
                            hitlistIndex = Integer.parseInt(index);
                        }
                        poiClickedListener.clicked(ret, hitlistIndex);
                    } catch (NumberFormatException e) {
                        Log.d("map", "poi has no index");
                    }
                }
            }
        });
    }

    public void hidePoisAndRoute() {
        synchronized (OetbMap.class) {
            // Returns before init; an ApiException while hiding is logged and the rest is skipped.
            if (!inited) {
                return;
            }
            try {
                Mapviewer.hideItinerary();
                Mapviewer.hideAllWaypoints();
                if (nav != null) {
                    Mapviewer.hideRoute(nav);
                    Navigation.stopFollowRouteCrossings();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    public void setRouteFoundListener(SimpleListener<Iterable<Waypoint>> listener) {
        routeFoundListener = listener;
    }

    private void updateMapView() {
        // Does nothing until the mapContent callback has filled mapContentList and the viewer has
        // a current content. The preference defaults to vector. It switches to the first vector
        // content when vector is preferred and the current one isn't vector; otherwise it switches
        // to the first road content when the current one isn't road. When no such content exists,
        // the map is left as is.
        if (mapContentList == null) {
            return;
        }
        boolean isVectorMap = KeyValueStorage.getBoolean(
                getContext().getString(R.string.pref_mapview_key),
                getContext(), true);
        if (Mapviewer.getMapContent() != null) {
            MapType type = Mapviewer.getMapContent().getType();
            try {
                for (MapContent mapContent : mapContentList) {
                    if (mapContent == null) {
                        continue;
                    }
                    // if user likes vector map
                    if (isVectorMap && MapType.VECTOR.equals(mapContent.getType()) && !MapType.VECTOR.equals(type)) {
                        Mapviewer.setMapContent(mapContent);
                        return;
                        // if user likes raster map
                    } else if (!isVectorMap && MapType.ROAD.equals(mapContent.getType()) && !MapType.ROAD.equals(type)) {
                        Mapviewer.setMapContent(mapContent);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * convert is also called with null when the task gave no result, so the wrapper constructor
     * then receives null.
     */
    private static final class Wgs84TaskPair extends TaskPair<Waypoint, WaypointWithWgs84, WaypointWithWgs84Listener> {

        public Wgs84TaskPair(Task<Iterable<Waypoint>> task, WaypointWithWgs84Listener listener) {
            super(task, listener);
        }

        @Override
        protected WaypointWithWgs84 convert(Waypoint wpt) {
            return new WaypointWithWgs84(wpt);
        }
    }

    /**
     * Passes the waypoint through unchanged; null stays null.
     */
    private static final class WaypointTaskPair extends TaskPair<Waypoint, Waypoint, WaypointListener> {

        public WaypointTaskPair(Task<Iterable<Waypoint>> task, WaypointListener listener) {
            super(task, listener);
        }

        @Override
        protected Waypoint convert(Waypoint wpt) {
            return wpt;
        }
    }

    private static abstract class TaskPair<I, O, L extends DefaultOnGuiGeocodingResultListener<O>>
            implements Runnable, Cancellable {

        final Task<Iterable<I>> task;
        final L listener;
        private O convertedResult;
        /**
         * Set by cancel; notifyTaskListeners removes pairs with this flag without notifying them.
         */
        private boolean cancelled = false;

        TaskPair(Task<Iterable<I>> task, L listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void cancel() {
            // Cancels the underlying task at most once; later calls only keep the flag set.
            if (!cancelled && task != null) {
                task.cancel();
            }
            cancelled = true;
        }

        void onNotified(Activity activity) {
            // Uses only the first element of the result; a null or empty result gives
            // convert(null). The converted value is kept in a field so run can deliver it later.
            // It runs directly for ListenOnAnyThread listeners, on the thread that reported the
            // task; otherwise it is posted to the activity's UI thread.
            if (listener != null) {
                Iterable<I> result = task.getResult();
                I wpt = null;
                if (result != null) {
                    Iterator<I> iterator = result.iterator();
                    if (iterator != null && iterator.hasNext()) {
                        wpt = iterator.next();
                    }
                }

                if (wpt == null) {
                    convertedResult = convert(null);
                    Log.i("map", "notifyGeoCoderListeners task result is null");
                } else {
                    convertedResult = convert(wpt);
                    Log.i("map", "notifyGeoCoderListeners finish");
                }
                if (listener instanceof ListenOnAnyThread) {
                    run();
                } else {
                    activity.runOnUiThread(this);
                }
                task.cancel();
            }
        }

        protected abstract O convert(I wpt);

        @Override
        public void run() {
            listener.onReturnData(convertedResult);

        }
    }

    public interface PoiClickListener {
        /**
         * index is -1 when there was no hit or no usable hitlist index; onMapSingleTapEvent
         * ignores the returned boolean.
         */
        boolean clicked(@Nullable final Waypoint point, final int index);
    }
}
