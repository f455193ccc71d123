/*
 * Process-wide singleton that owns the map view, the location and sensor managers, the display
 * metrics and the storage paths the native map engine uses. Callers set paths with initPaths,
 * create the helper with createApiHelper, then call initialize, which builds a MapView. The view
 * reports back through onApiInitFinished, which notifies the registered ApiListeners and starts
 * compass forwarding. Work for the engine goes through queueApiCall onto the view's GL thread,
 * while view tree changes are posted back to the main looper. uninitialize, reset and
 * onActivityDestroy tear the state down, and the static doReinit flag carries a choice from one
 * teardown into the next MapView built.
 */
package de.velravik.android.api.extension;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import de.velravik.android.api.internal.Log;
import de.velravik.android.api.internal.NativeHelper;
import de.velravik.android.api.location.LocationLogMode;
import de.velravik.android.api.location.iwLocationManager;
import de.velravik.android.api.location.iwLocationManagerGPS;
import de.velravik.android.api.location.iwLocationManagerLog;
import de.velravik.android.api.sensor.iwSensorManager;
import de.velravik.android.api.sensor.iwSensorManagerListener;
import de.velravik.android.api.view.ApiInitListener;
import de.velravik.android.api.view.IGLMapView;
import de.velravik.android.api.view.MapView;
import de.velravik.android.api.view.SwitchableMapView;
import de.velravik.android.msm.Mapviewer;
import de.velravik.android.msm.enums.ApiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApiHelper implements MapView.MapViewListener, ApiInitListener, MapviewGestureListener {

    public static long START_TIME = 0;


    private Context context;

    /**
     * Set by createApiHelper and cleared by reset and uninitialize; Instance() returns null in
     * between.
     */
    private static ApiHelper instance;

    //is re/initialized in initialize()
    private MapView surfaceView = null;

    /**
     * Notified of init, uninit and map events in registration order; addListener keeps at most one
     * entry per listener, compared by equals.
     */
    private List<ApiListener> apiListener;

    private iwLocationManager locationManager;
    private iwSensorManager sensorManager;
    /**
     * Read only when a location manager is built: a null gpsLogPath selects the live GPS manager,
     * otherwise the log-based one with this mode is used.
     */
    private static LocationLogMode gpsLogMode;
    private static String gpsLogPath;
    /**
     * True from uninitialize until the next initialize; while it is set, onActivityDestroy skips
     * saving the map context.
     */
    private boolean doUninit;

    /**
     * Handed to the next MapView built by initialize, then set back to true; reset(false),
     * createApiHelper and onActivityDestroy can leave it false for that one construction.
     */
    private static boolean doReinit = true;

    private String packageName = null;
    private String soundPath = null;
    private DeviceUuidFactory deviceId;

    private DisplayMetrics displayMetrics;

    //Display DPI and Size variables for Displays that report wrong default values
    private int deviceDpi = 0;
    /**
     * Per-axis DPI used for the display size. It stays 0 unless getCorrectDisplayDpi accepts the
     * reported values; otherwise the constructor copies deviceDpi into both.
     */
    private int deviceDpiX = 0;
    private int deviceDpiY = 0;
    private double deviceDisplaySize = 0;

    /**
     * Static, so the paths set by initPaths survive instance recreation; initialize refuses to run
     * while any of them is null.
     */
    private static String apiAppPath;
    private static String apiDataPath;
    private static String apiResourcePath;
    private static String apiOsUserDataPath;
    private static String apiTempPath;
    private static String apiMapservicexml;

    private boolean isStatusBarVisible = true;

    /**
     * Guards switchGLSurfaceView(SwitchableMapView): true from the start of a switch until the new
     * container reports onMapAttached.
     */
    private boolean isSwitchingMapView = false;

    /**
     * Only the latest request made during a running switch is kept here, with its layout runnable,
     * and it is replayed when the switch finishes.
     */
    private SwitchableMapView nextMapViewToSwitchTo = null;
    private Runnable latestMapViewConfig = null;


    /**
     * Display metrics are read once here; without a WindowManager, displayMetrics stays null and
     * the display getters return their defaults.
     */
    private ApiHelper(Context context, ApiListener apiListener) {
        this.context = context;
        this.isSwitchingMapView = false;
        this.nextMapViewToSwitchTo = null;
        this.latestMapViewConfig = null;

        // The creator's listener is registered first, so it is notified before any listener added
        // later.
        addListener(apiListener);
        deviceId = DeviceUuidFactory.getInstance(context);

        packageName = context.getPackageName();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            //DisplayMetrics to get the size of the screen
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            int correctDpi = getCorrectDisplayDpi();
            deviceDpi = correctDpi;

            // Both axis values are still 0 when getCorrectDisplayDpi fell back to the density
            // bucket, so the corrected DPI is used for both axes.
            if (deviceDpiX<=0 || deviceDpiY<=0) {
                deviceDpiX = deviceDpiY = deviceDpi;
            }

            // Example: 1080x1920 pixels at 320 DPI on both axes gives sqrt(3.375² + 6²) ≈ 6.88,
            // the diagonal in inches.
            double sq_width_device = Math.pow((double)displayMetrics.widthPixels  / (double)deviceDpiX, 2);
            double sq_height_device = Math.pow((double)displayMetrics.heightPixels / (double)deviceDpiY, 2);

            deviceDisplaySize = Math.sqrt(sq_width_device + sq_height_device);
        }
    }

    public static ApiHelper Instance() {
        return instance;
    }

    /**
     * Resets the map view and uninitializes the location manager, then stores onlyReset in
     * doReinit. With true and an initialized API it also runs uninitialize; with false, the next
     * initialize builds its MapView with the flag false. The instance is dropped either way.
     */
    public static void reset(boolean onlyReset) {
        if (instance != null) {
            if (instance.getGLSurfaceView()!=null) {
                ((MapView)instance.getGLSurfaceView()).reset();
            }
            if (instance.getLocationManager() != null)
                instance.getLocationManager().uninit();
        }

        doReinit = onlyReset;
        if (doReinit && isInitialized()) {
            if (instance != null)
                instance.uninitialize();
        }
        instance = null;
    }

    /**
     * A previous instance is reset with false, so the next initialize passes false to the MapView
     * constructor.
     */
    public static ApiHelper createApiHelper(Context context, ApiListener apiListener) {
        if (instance != null) {
            reset(false);
        }

        Log.d("ApiHelper", "createApiHelper");

        synchronized (ApiHelper.class) {
            instance = new ApiHelper(context, apiListener);
        }

        return instance;
    }

    /**
     * Works without an instance by going straight to DeviceUuidFactory.
     */
    public static String getDeviceId(Context context) {
        return DeviceUuidFactory.getInstance(context).getDeviceIdString();
    }

    /**
     * Maps scaledDensity to a standard DPI bucket (below 0.9 → 120, below 1.3 → 160, below 1.8 →
     * 240, below 2.5 → 320, else 480) and compares it with the truncated mean of xdpi and ydpi.
     * Example: scaledDensity 2.0 gives 320, and xdpi 400 with ydpi 410 gives 405, which is 85
     * away, so 320 is returned and the per-axis fields stay 0. With xdpi 300 and ydpi 310 the mean
     * 305 is within 60, so 305 is returned and the per-axis fields become 300 and 310.
     */
    private int getCorrectDisplayDpi() {
        int correctedDpi = 0;

        double densityFactor = displayMetrics.scaledDensity;
        if (densityFactor < 0.9) {
            correctedDpi = 120;
        } else if (densityFactor >= 0.9 && densityFactor < 1.3) {
            correctedDpi = 160;
        } else if (densityFactor >= 1.3 && densityFactor < 1.8) {
            correctedDpi = 240;
        } else if (densityFactor >= 1.8 && densityFactor < 2.5) {
            correctedDpi = 320;
        } else if (densityFactor >= 2.5) {
            correctedDpi = 480;
        }

        int reportedDpi = (int)((displayMetrics.ydpi + displayMetrics.xdpi)/2.0f);

        //if the reported dpi is nearly the same as the corrected return reported dpi
        if (Math.abs(reportedDpi-correctedDpi)>60) {
            Log.i("ApiHelper", "use corrected dpi factor "+ correctedDpi +" instead of " + reportedDpi);
            return correctedDpi;
        }

        deviceDpiX = (int)displayMetrics.xdpi;
        deviceDpiY = (int)displayMetrics.ydpi;

        return reportedDpi;
    }

    /**
     * The data, resource, user data and temp paths get a trailing slash here, while the app path
     * and map service XML are stored as given; the native side receives the unslashed app, user
     * data and temp arguments.
     */
    public static void initPaths(String apppath, String datapath,
                                 String resourcepath, String osuserdatapath,
                                 String temppath, String mapservicexml) {

        Log.d("ApiHelper", "initPaths");
        apiAppPath = apppath;
        apiDataPath = checkAndAddSlash(datapath);
        apiResourcePath = checkAndAddSlash(resourcepath);
        apiOsUserDataPath = checkAndAddSlash(osuserdatapath);
        apiTempPath = checkAndAddSlash(temppath);

        // Only the temp directory is created here; initialize later throws if any of the other
        // directories does not exist.
        File file = new File(apiTempPath);
        file.mkdirs();
        apiMapservicexml = mapservicexml;
        NativeHelper.setSystemPaths(apppath, osuserdatapath, temppath);
    }

    /**
     * Derives all paths from one base, e.g. "/x/maps" gives "/x/maps/data/", "/x/maps/res/",
     * "/x/maps/user/" and "/x/maps/temp/"; the base itself also serves as the map service XML
     * value.
     */
    public static void initPaths(String basePath) {
        Log.d("ApiHelper", "initPaths " + basePath);
        apiAppPath = basePath;
        apiDataPath = basePath + "/data/";
        apiResourcePath = basePath + "/res/";
        apiOsUserDataPath = basePath + "/user/";
        apiTempPath = basePath + "/temp/";

        File file = new File(apiTempPath);
        file.mkdirs();
        apiMapservicexml = basePath;
        NativeHelper.setSystemPaths(apiAppPath, apiOsUserDataPath, apiTempPath);
    }

    /**
     * Needs a user data path from initPaths; otherwise it returns false without calling the native
     * side.
     */
    public static boolean enableCrashDumpWriter() {
        if (apiOsUserDataPath == null) {
            return false;
        }
        NativeHelper.enableBreakpad(apiOsUserDataPath, true);
        return true;
    }

    public static void writeManualCrashDump() {
        NativeHelper.writeBreakpadDump();
    }

    /**
     * Affects only location managers created afterwards by reinitLocationManager or
     * initialize(boolean); uninitialize clears both values again.
     */
    public static void setGpsLog(String path, LocationLogMode logMode) {
        gpsLogPath = path;
        gpsLogMode = logMode;
    }

    public static void setGpsLogPath(String path) {
        gpsLogPath = path;
        gpsLogMode = LocationLogMode.APP;
    }

    /**
     * Stops and uninitializes the current manager before replacing it, choosing the log-based
     * manager when a GPS log path is set.
     */
    public iwLocationManager reinitLocationManager() {
        if (locationManager != null) {
            locationManager.disableLocationUpdates();
            locationManager.uninit();
        }

        if (gpsLogPath == null) {
            locationManager = new iwLocationManagerGPS(
                    context.getApplicationContext());
        } else {
            locationManager = new iwLocationManagerLog(
                    context.getApplicationContext(), gpsLogPath,
                    gpsLogMode);
        }
        return locationManager;
    }

    /**
     *
     * Initializes the Api with a visible status bar.
     *
     * @return  ApiError
     * @see ApiError
     *
     */
    public ApiError initialize() {
        return initialize(true);
    }

    /**
     * Returns WRONG_PATH if any path is unset, but throws RuntimeException if a set path is not a
     * directory, so initPaths must run first and its directories must exist. The old location and
     * sensor managers are stopped before the new MapView is built. The passed manager is stored as
     * is, and a new sensor manager only appears in onApiInitFinished. OK here means the view was
     * created, not that initialization has finished.
     */
    public ApiError initialize(boolean isStatusBarVisible, iwLocationManager locationManager) {
        this.isStatusBarVisible = isStatusBarVisible;


        Log.d("ApiHelper", "initialize");
        if (apiAppPath == null ||
            apiDataPath == null ||
            apiOsUserDataPath == null ||
            apiResourcePath == null ||
            apiTempPath == null ||
            apiMapservicexml == null) {

            return ApiError.WRONG_PATH;
        }

        if (!(new File(apiAppPath)).isDirectory())
            throw new RuntimeException("missing directory app path. see ApiHelper.initPaths");
        if (!(new File(apiDataPath)).isDirectory())
            throw new RuntimeException("missing directory data path. see ApiHelper.initPaths");
        if (!(new File(apiOsUserDataPath)).isDirectory())
            throw new RuntimeException("missing directory os user data path. see ApiHelper.initPaths");
        if (!(new File(apiResourcePath)).isDirectory())
            throw new RuntimeException("missing directory resource path. see ApiHelper.initPaths");
        if (!(new File(apiTempPath)).isDirectory())
            throw new RuntimeException("missing directory temp path. see ApiHelper.initPaths");


        if (this.locationManager != null) {
            this.locationManager.disableLocationUpdates();
            this.locationManager.uninit();
        }

        if (sensorManager != null) {
            sensorManager.uninit();
        }

        Log.d("ApiHelper", "initialize create MapView");
        // Cleared before the view exists, so onActivityDestroy can save the context for this new
        // session.
        doUninit = false;
        surfaceView = new MapView(
                this.context,
                this,
                this,
                apiDataPath,
                apiResourcePath,
                apiMapservicexml,
                doReinit,
                isStatusBarVisible
        );
        doReinit = true;
        surfaceView.setMapViewListener(this);

        Log.d("ApiHelper", "initialize create LocationManager");
        this.locationManager = locationManager;

        Log.d("ApiHelper", "initialize end");
        return ApiError.OK;
    }

    /**
     *
     * Call this method to initialize Api. The listeners are informed
     * through onApiInitFinished once the initialization has finished.
     *
     * @return  ApiError
     * @see ApiError
     *
     */
    public ApiError initialize(boolean isStatusBarVisible) {
        // Chooses between the live GPS manager and the log-based manager the same way as
        // reinitLocationManager.
        iwLocationManager iwLocationManager = (gpsLogPath==null) ? new iwLocationManagerGPS(
                context.getApplicationContext()
        ) : new iwLocationManagerLog(
                context.getApplicationContext(), gpsLogPath,
                gpsLogMode
        );
        return initialize(isStatusBarVisible, iwLocationManager);
    }

    /**
     * Call this method for a clean Api uninitialization.
     */
    public void uninitialize() {

        Log.d("ApiHelper", "uninitialize");

        // The managers stop at once. The renderer is torn down on the GL thread, and only after
        // that is the view removed from its parent and onApiUninitialized sent on the main thread.
        // Instance and GPS log settings are cleared synchronously, so Instance() is already null
        // before those queued steps run.
        doUninit = true;
        if (locationManager != null)
            locationManager.uninit();
        if (sensorManager != null)
            sensorManager.uninit();

        // With no view nothing is queued, so listeners get no onApiUninitialized, and the instance
        // and GPS log settings stay as they were.
        if (getGLSurfaceView() == null)
            return;

        // Captured so the GL task uses this view even if surfaceView is replaced before the task
        // runs.
        final MapView view = surfaceView;
        getGLSurfaceView().queueEvent(new Runnable() {
            public void run() {

                view.uninitApiAndRenderer();

                final FrameLayout parent = (FrameLayout) view.getView().getParent();
                // View hierarchy changes must happen on the main thread, so the detach is posted
                // there from the GL thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        surfaceView = null;

                        for (Iterator<ApiListener> iterator = apiListener.iterator(); iterator.hasNext(); ) {
                            ApiListener l = iterator.next();
                            l.onApiUninitialized();
                        }
                    }
                });
            }
        });

        instance = null;
        gpsLogPath = null;
        gpsLogMode = null;
        doReinit = true;
    }


    /**
     *
     * Binding of an ApiListener.
     *
     * If a context is destroyed use onActivityDestroy
     * to remove all listeners
     *
     * @param apiListener The ApiListener to bind
     */
    public void addListener(ApiListener apiListener) {
        // Created lazily because the constructor calls this method before the list exists.
        if (this.apiListener == null) {
            this.apiListener = new ArrayList<ApiListener>();
        }
            // Duplicates are ignored, so the native side is not registered twice for the same
            // listener.
            if (this.apiListener.contains(apiListener)) {
                return;
            }
        this.apiListener.add(apiListener);
        NativeHelper.addApiListener(apiListener);
    }

    /**
     *
     * Unbinding of an ApiListener.
     *
     * If a context is destroyed use onActivityDestroy
     * to remove all listeners
     *
     * @param apiListener The ApiListener to unbind
     */
    public void removeListener(ApiListener apiListener) {
        this.apiListener.remove(apiListener);
        NativeHelper.removeApiListener(apiListener);
    }

    /**
     * Drops every listener and, if the API is initialized, stores false in doReinit for the next
     * MapView. On API level 11 and above, unless uninitialize is running, it asks the GL thread to
     * save the map context. Then it detaches the view. The location and sensor managers are not
     * touched.
     */
    public void onActivityDestroy() {
        Log.i("ApiHelper", "onActivityDestroy initialized: " + isInitialized() + " doUninit: "+doUninit);

        this.apiListener.clear();
        if (surfaceView != null) {
            if (isInitialized()) {
                doReinit = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && !doUninit && isInitialized()) {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Mapviewer.saveContext();
                    }
                });
            }
            // removeAllViews clears every child of the parent, not just the map view.
            FrameLayout parent = ((FrameLayout) surfaceView.getView().getParent());
            if (parent != null) {
                parent.removeAllViews();
            }
            surfaceView = null;
        }
    }

    public IGLMapView getGLSurfaceView() {
        if (surfaceView == null) {
            return null;
        }
        synchronized (surfaceView) {
            return surfaceView;
        }
    }

    /**
     * Moves the map view into viewGroup and returns its previous parent, or null when there is no
     * view, no target, or it is already there. Example: with the view in A, a call with B empties
     * A, adds the view to B and returns A.
     */
    public ViewGroup switchGLSurfaceView(ViewGroup viewGroup) {
        if (surfaceView == null) {
            return null;
        }

        if (viewGroup == null) {
            return null;
        }

        // The view is paused before any early return, so the same-parent case below resumes it
        // before returning.
        surfaceView.onPause();

        if (surfaceView.getView().getParent()==viewGroup) {
            surfaceView.onResume();
            return null;
        }

        ViewGroup lastParent = null;
        if (surfaceView.getView().getParent() != null) {
            lastParent = ((ViewGroup)surfaceView.getView().getParent());
            // This removes every child of the old parent, not only the map view.
            lastParent.removeAllViews();
        }

        viewGroup.addView(surfaceView.getView());
        surfaceView.onResume();

        return lastParent;
    }

    /**
     * Wraps a plain Runnable in an ApiTask with no listener.
     */
    public static boolean queueApiCall(Runnable runnable) {
        ApiTask apiTask = new ApiTask(runnable);
        return queueApiCall(apiTask);
    }

    /**
     * Queues the task on the map view's GL thread. Without an instance or a view the task never
     * runs, its listener gets finished(false) at once on the calling thread, and false is
     * returned; true only means the task was queued.
     */
    public static boolean queueApiCall(ApiTask runnable) {
        Log.i("APICALL", "queue");

        if (runnable == null)
            return false;

        ApiTaskListener taskListener = runnable.getListener();

        if (instance == null) {
            if (taskListener != null)
                taskListener.finished(false);
            return false;
        }

        IGLMapView mapView = instance.getGLSurfaceView();

        if (mapView == null) {
            if (taskListener != null)
                taskListener.finished(false);
            return false;
        }

        mapView.queueEvent(runnable);

        return true;
    }

    public void setMapviewerMaxFrameRate(int maxFps){
        surfaceView.setMaxFPS(maxFps);
    }

    public void resetAPIGestureListeners(){
        surfaceView.resetAPIGestureListeners();
    }

    public void setMapTouchEnabled(boolean touchEnabled){
        surfaceView.activateAPIGestureListeners(touchEnabled);
    }

    /**
     * True only while the MapView reports the API ready and a helper exists; reset and
     * uninitialize make it false at once by dropping the instance.
     */
    public static boolean isInitialized() {
        return MapView.isApiInitialized() && instance != null;
    }

    public boolean isDoingUninit() {
        return doUninit;
    }

    public iwLocationManager getLocationManager() {
        return locationManager;
    }

    public iwSensorManager getSensorManager() {
        return sensorManager;
    }

    /**
     * Moves the map view between SwitchableMapView containers, treating the view's grandparent as
     * the current container. If the target already holds the view and no switch is running, its
     * progress bar is hidden and the target is returned. During a running switch the request
     * replaces any earlier pending one and null is returned. Otherwise the old container removes
     * the view asynchronously, getting the layout runnable, and the target then adds it. The
     * previous container, or null, is returned.
     */
    public SwitchableMapView switchGLSurfaceView(final SwitchableMapView newMapView, Runnable mapViewLayoutSpecification) {
        if (surfaceView == null || newMapView == null) {
            Log.d("SWITCH_MAP", "surface or newMap null");
            return null;
        }

        Log.d("SWITCH_MAP", "Switch Map to" + newMapView.toString());

        if (surfaceView.getView().getParent()!=null) {


            // While a switch runs, a request for the current container still falls through and is
            // queued rather than returned.
            if(isSwitchingMapView || newMapView != surfaceView.getView().getParent().getParent()) {
                Log.d("SWITCH_MAP", "Switch Map from: " + surfaceView.getView().getParent().getParent().toString() + "to: " + newMapView.toString());
            } else {
                Log.d("SWITCH_MAP", "new MapView is old MapView");
                newMapView.hideProgressBar();
                return newMapView;
            }
        }

        if ( isSwitchingMapView) {
            nextMapViewToSwitchTo = newMapView;
            latestMapViewConfig = mapViewLayoutSpecification;
            Log.d("SWITCH_MAP", "Switching in progress - store next map");
            //another map switch is already in progress -> store new and return immediately.
            return null;
        } else {
            nextMapViewToSwitchTo = null;
            isSwitchingMapView = true;
        }

        SwitchableMapView lastParent = null;
        if (surfaceView.getView().getParent() != null) {
            lastParent = (SwitchableMapView)surfaceView.getView().getParent().getParent();
        }

        final SwitchableMapView.IMapviewAttachedListener mapviewAttachedListener = new SwitchableMapView.IMapviewAttachedListener() {
            @Override
            public void onMapAttached(boolean successfulAttached) {
                //on success adding new map view, check if another view was added to queue
                Log.d("SWITCH_MAP","Map attached successfully");
                // Cleared before the replay so the recursive call starts a new switch instead of
                // queuing itself again; that call also resets nextMapViewToSwitchTo.
                isSwitchingMapView = false;
                if (nextMapViewToSwitchTo != null) {
                    Log.d("SWITCH_MAP", "Another MapSwitch in queue - execute");
                    switchGLSurfaceView(nextMapViewToSwitchTo, latestMapViewConfig);
                }
            }
        };

        //remove old map
        //add new map
        if(lastParent != null){
            Log.d("SWITCH_MAP", "Remove existing Map from old view");
            lastParent.removeMapView(new SwitchableMapView.IMapviewRemovedListener() {
                @Override
                public void onMapRemoved(boolean successfulRemoved) {
                    Log.d("SWITCH_MAP", "Old Map Successfully removed, Add new map");
                    // The view is added only after the old container confirms removal, since an
                    // Android view can have only one parent.
                    newMapView.addMapView(surfaceView.getView(), mapviewAttachedListener);
                }
            }, mapViewLayoutSpecification);
        } else{
            Log.d("SWITCH_MAP", "No Map to Remove");
            newMapView.addMapView(surfaceView.getView(), mapviewAttachedListener);
        }

        return lastParent;
    }

    public String getDeviceId() {
        if (deviceId == null)
            return null;
        return deviceId.getDeviceIdString();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    /**
     * 0 when metrics were never read, otherwise the DPI chosen in the constructor.
     */
    public int getDisplayDPI() {
        if (displayMetrics == null)
            return 0;
        return deviceDpi;
    }


    /**
     * Diagonal in inches computed in the constructor, or 0 without metrics.
     */
    public double getDisplaySize() {
        if (displayMetrics == null)
            return 0;
        return deviceDisplaySize;
    }

    public double getScreenWidth() {
        if (displayMetrics == null)
            return 0;

        return (double)displayMetrics.widthPixels;
    }

    public double getScreenHeight() {
        if (displayMetrics == null)
            return 0;

        return displayMetrics.heightPixels;
    }

    /**
     * Without metrics a neutral factor of 1.0 is returned, unlike the 0 that the other display
     * getters return.
     */
    public double getScreenDensityFactor() {
        if (displayMetrics == null)
            return 1.0d;

        return displayMetrics.density;
    }

    public static String getApplicationPath() {
        return apiAppPath;
    }

    public static String getUserDataPath() {
        return apiOsUserDataPath;
    }

    public static String getTempPath() {
        return apiTempPath;
    }

    public static String getResourcePath() {
        return apiResourcePath;
    }

    public static String getMapDataPath() {
        return apiDataPath;
    }

    /**
     * Null passes through; otherwise a slash is appended only when missing, e.g. "/x/data" becomes
     * "/x/data/".
     */
    private static String checkAndAddSlash(String path) {
        if (path == null) {
            return null;
        }

        if (path != null && !path.endsWith("/")) {
            return path + "/";
        }
        return path;
    }


    /**
     * When the GL thread is no longer alive, the map view is rebuilt on the main thread: the old
     * view leaves its FrameLayout parent, and a new MapView takes its place with the same paths
     * and status bar setting and the reinit flag false.
     */
    @Override
    public void onGLSurfaceCreated() {

        if (surfaceView == null)
            return;

        if (!de.velravik.android.api.view.MapView.isGLThreadAlive()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Read when the post runs, so it is the view current at that moment.
                    final FrameLayout parent = (FrameLayout) surfaceView.getView().getParent();

                    parent.removeAllViews();
                    surfaceView = new MapView(
                            context,
                            ApiHelper.this,
                            ApiHelper.this,
                            apiDataPath,
                            apiResourcePath,
                            apiMapservicexml,
                            false,
                            isStatusBarVisible
                    );

                    surfaceView.setMapViewListener(ApiHelper.this);

                    parent.addView(surfaceView.getView());
                }
            });
        }
    }

    /**
     * Sends onApiInitError with the code on failure, or onApiInitialized on success, then creates
     * a sensor manager in both cases. Each compass change is queued onto the GL thread and handed
     * to the native side; if there is no view, the update is dropped.
     */
    @Override
    public void onApiInitFinished(ApiError errorCode) {
        if(errorCode != ApiError.OK) {
            for (Iterator<ApiListener> iterator = apiListener.iterator(); iterator.hasNext(); ) {
                ApiListener l = iterator.next();
                l.onApiInitError(errorCode);
            }
        } else {
            // This index loop, like those of the event callbacks below, skips null entries.
            for (int i = 0; i<apiListener.size(); i++) {
                if (this.apiListener.get(i) != null)
                    this.apiListener.get(i).onApiInitialized();
            }
        }
        this.sensorManager = new iwSensorManager(
                context.getApplicationContext()
        );
        sensorManager.addListener(new iwSensorManagerListener() {
            @Override
            public void compassChange(final double azimuth, final double accuracy) {
                ApiHelper.queueApiCall(new Runnable() {
                    @Override
                    public void run() {
                        NativeHelper.compassUpdate(azimuth, accuracy);
                    }
                });
            }
        });
    }

    @Override
    public void onMapviewCreated() {
        for (int i = 0; i<apiListener.size(); i++) {
            if (this.apiListener.get(i) != null)
                this.apiListener.get(i).onMapviewCreated();
        }
    }

    @Override
    public void onGLSurfaceDestroyed() {

    }

    /**
     * Touch, long press and tap events are forwarded to every listener in registration order.
     */
    @Override
    public void onMapTouchEvent(MotionEvent event) {
        for (int i = 0; i<apiListener.size(); i++) {
            if (this.apiListener.get(i) != null)
                this.apiListener.get(i).onMapTouchEvent(event);
        }
    }

    @Override
    public void onMapLongPressEvent(float screenX, float screenY) {
        for (int i = 0; i<apiListener.size(); i++) {
            if (this.apiListener.get(i) != null)
                this.apiListener.get(i).onMapLongPressEvent(screenX, screenY);
        }
    }

    @Override
    public void onMapSingleTapEvent(float screenX, float screenY) {
        for (int i = 0; i<apiListener.size(); i++) {
            if (this.apiListener.get(i) != null)
                this.apiListener.get(i).onMapSingleTapEvent(screenX, screenY);
        }
    }

    /**
     * Either part may be absent before initialization, so each is resumed only if it exists.
     */
    public void onResume() {
        if (surfaceView != null) {
            surfaceView.onResume();
        }
        if (sensorManager != null) {
            sensorManager.resumeReadingSensors();
        }
    }

    /**
     * Pauses rendering and sensor reading; the location manager is not paused here.
     */
    public void onPause() {
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        if (sensorManager != null) {
            sensorManager.pauseReadingSensors();
        }
    }
}
