/*
 * Keeps the shared state that the native map API needs on Android: the resolved folder paths, the
 * device and display details, the API worker thread, the location and sensor managers, and three
 * listener lists. The lists are guarded by listenerMutex. A typical run calls initPaths and
 * startApiThread, then the subclass's doApiInit, whose result goes to onApiInitFinished. If the
 * licence check there fails, getLicense requests a licence online, and a successful answer posts
 * reInit to the main looper. reInit tears the native API down while keeping the thread and the
 * listeners, then runs doApiInit again, so init listeners hear onApiInitialized once a licence is
 * valid. Callbacks from the API (general, mapContent, licence events) fan out to every registered
 * listener.
 */
package de.velravik.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.GeneralCallbackType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helper class to initialize the api and activate the license
 */

public abstract class ApiHelperCommon implements LicenceListener, ApiListener {

    /**
     * Listeners for general and map content callbacks
     */
    protected List<ApiListener> apiListenerList = new ArrayList<ApiListener>();

    /**
     * Worker thread that all queueApiCall variants feed. It stays null until startApiThread and is
     * set back to null by stopApiThread, and while it is null every queue method returns false.
     */
    protected IwApiThread apiThread = null;
    protected String apiAppPath;
    protected String apiDataPath;
    protected String apiOsUserDataPath;
    protected String apiResourcePath;
    protected String apiTempPath;
    protected String apiMapservicexml;
    protected String deviceId = "";
    protected String imei = "";

    /**
     * Api initialization listener
     */
    protected List<ApiInitListener> initListenerList = new ArrayList<ApiInitListener>();

    /**
     * Api licence listener
     */
    protected List<ApiLicenseListener> licenseListenerList = new ArrayList<ApiLicenseListener>();
    /**
     * Lock held whenever apiListenerList, initListenerList or licenseListenerList is read or
     * changed, including during each notification loop.
     */
    protected Object listenerMutex = new Object();
    protected String packageName = "";
    protected IwLocationManager locationManager;
    protected IwSensorManager sensorManager;

    /**
     * Android display info
     */
    DisplayInfo displayInfo = null;
    /**
     * Set false at the start of every uninitialize and on any failed init; set true only in
     * onApiInitFinished once both the init result and the licence check are OK.
     */
    private boolean isApiInitialized = false;
    private String soundPath = null;
    /**
     * Returns null unchanged and appends a slash only when one is missing, so "/a/data" becomes
     * "/a/data/" and "/a/data/" stays as it is.
     */
    public static String checkAndAddSlash(final String _path) {
        if (_path == null) {
            return _path;
        }

        if (!_path.endsWith("/")) {
            return _path + "/";
        }

        return _path;
    }

    public boolean checkApiFolders() {
        // Any null path means initPaths has not been called yet, so this reports false instead of
        // throwing.
        if (this.apiAppPath == null || this.apiDataPath == null
                || this.apiOsUserDataPath == null
                || this.apiResourcePath == null || this.apiTempPath == null
                || this.apiMapservicexml == null) {
            return false;
        }
        // Only apiAppPath, apiDataPath and apiResourcePath can fail here in practice, because
        // initPaths already runs mkdirs on the user-data and temp folders; apiMapservicexml is
        // only checked for null, never for existence.
        if (!new File(apiAppPath).isDirectory()) {
            throw new RuntimeException("missing directory app path ( "+ apiAppPath + "). see ApiHelper.initPaths");
        }
        if (!new File(apiDataPath).isDirectory()) {
            throw new RuntimeException("missing directory data path ( "+ apiDataPath + "). see ApiHelper.initPaths");
        }
        if (!new File(apiOsUserDataPath).isDirectory()) {
            throw new RuntimeException("missing directory os user data path ("+ apiOsUserDataPath + "). see ApiHelper.initPaths");
        }
        if (!new File(apiResourcePath).isDirectory()) {
            throw new RuntimeException("missing directory resource path ("+ apiResourcePath + "). see ApiHelper.initPaths");
        }
        if (!new File(apiTempPath).isDirectory()) {
            throw new RuntimeException("missing directory temp path ("+ apiTempPath + "). see ApiHelper.initPaths");
        }
        return true;
    }

    public void getLicense() {
        // The task listener is registered before requireLicenceOnline starts the request, so the
        // finish callback is already in place when the request completes.
        Licence.registerTaskListener(new TaskListener() {
            @Override
            public void taskProgress(final BaseTask _task) {
            }

            @Override
            public void taskFinished(final BaseTask _task) {
                final ApiError _errorVal = _task.getReturnValue();
                // On failure, licence listeners are told on whichever thread delivers
                // taskFinished; on success, reInit is posted to the main looper instead of running
                // here.
                if (_errorVal != ApiError.OK) {
                    synchronized (listenerMutex) {
                        for (final ApiLicenseListener _licenseListener : licenseListenerList) {
                            _licenseListener.onApiLicenseError(_errorVal);
                        }
                    }
                } else {
                    (new Handler(Looper.getMainLooper()))
                            .post(new Runnable() {
                                public void run() {
                                    ApiHelperCommon.this.reInit();
                                }
                            });
                }

            }
        });

        // Listeners get onApiLicenseWaiting before the online request is issued.
        synchronized (this.listenerMutex) {
            for (final ApiLicenseListener _licenseListener : licenseListenerList) {
                _licenseListener.onApiLicenseWaiting();
            }
        }

        Licence.requireLicenceOnline();
    }

    public void setApiInitialized(boolean isApiInitialized) {
		this.isApiInitialized = isApiInitialized;
	}

    public void startApiThread() {
        // The thread is created lazily and started only when it is not already running, so
        // repeated calls do not start it twice.
        if (this.apiThread == null) {
            this.apiThread = new IwApiThread();
        }
        if (!this.apiThread.isAlive()) {
            this.apiThread.start();
        }
    }

    public void stopApiThread() {
        if (this.apiThread != null) {
            // Nulling the field after finish() means the next startApiThread builds a new thread
            // and queue calls return false in the meantime.
            this.apiThread.finish();
            this.apiThread = null;
        }
    }

    /**
     * Get Device ID and IMEI number of mobile device
     */

    public void storeContextInfosForNativeAPI(Context _context) {
        // Fills deviceId, imei, packageName and displayInfo in one step; the getters for these
        // return the empty-string defaults (or null for displayInfo) until this has run.
        DeviceUuidFactory _dh = DeviceUuidFactory.getInstance(_context);
        this.deviceId = _dh.getDeviceIdString();
        this.imei = _dh.getIMEI();
        this.packageName = _context.getPackageName();

        displayInfo = new DisplayInfo(_context);
    }

    public void uninitLocationAndSensorManager() {
        // Requires the location manager to extend IwLocationManagerBase; any other
        // IwLocationManager implementation makes this cast throw ClassCastException.
        if (this.locationManager != null) {
            ((IwLocationManagerBase) this.locationManager).uninit();
        }
        if (this.sensorManager != null) {
            this.sensorManager.uninit();
        }
    }

    /**
     * Uninitialise API
     */
    public synchronized void uninitialize(final boolean _reinit) {
        Log.d("ApiHelper", "uninitialize");

        // The flag is cleared before any teardown, so isApiInitialized already reports false while
        // the native uninit is still pending.
        setApiInitialized(false);

        // With _reinit true (the path reInit takes), the managers, the init listeners and the API
        // thread are all kept so that initialization can run again right away.
        if (!_reinit) {
            uninitLocationAndSensorManager();
        }

        // can't send API call to stopped api thread
        if (this.apiThread != null) {

            // The teardown is wrapped in a Callable and handed to ApiCallHelper. Listener
            // notification and the clearing of the init list happen inside it, before
            // Api.uninitialize, and stopApiThread runs only after the native uninit.
            ApiCallHelper<ApiError> _api = new ApiCallHelper<ApiError>(
                    new Callable<ApiError>() {
                        @Override
                        public ApiError call() throws Exception {

                            if (!_reinit) {
                                synchronized (listenerMutex) {
                                    // Remove InitListeners because the API
                                    // has been uninitialized completely
                                    for (final ApiInitListener _listener : initListenerList) {
                                        _listener.onApiUninitialized();
                                    }

                                    // After a full uninitialize, every init listener must be added
                                    // again to hear about a later initialization.
                                    initListenerList.clear();
                                }
                            }

                            Api.uninitialize();

                            if (!_reinit) {
                                stopApiThread();
                            }

                            return null;
                        }
                    }, true);
            _api.execute(false);
        }

    }

    /**
     * Duplicate adds are ignored, as judged by the list's contains check, so a listener is
     * notified once per event; the same rule holds for the two other add methods.
     */
    public void addApiListener(final ApiListener _listener) {
        synchronized (this.listenerMutex) {
            if (!this.apiListenerList.contains(_listener)) {
                this.apiListenerList.add(_listener);
            }
        }
    }

    public void addInitListener(final ApiInitListener _listener) {
        synchronized (this.listenerMutex) {
            if (!this.initListenerList.contains(_listener)) {
                this.initListenerList.add(_listener);
            }
        }
    }

    public void addLicenseListener(final ApiLicenseListener _licenceListener) {
        synchronized (this.listenerMutex) {
            if (!this.licenseListenerList.contains(_licenceListener)) {
                this.licenseListenerList.add(_licenceListener);
            }
        }

    }

    /**
     * Every listener gets the same arguments in registration order; their int results are ignored
     * and 0 is always returned.
     */
    @Override
    public int general(final GeneralCallbackType _generalCallbackType,
            final String _text, final double _value) {
        synchronized (this.listenerMutex) {
            for (final ApiListener _listener : apiListenerList) {
                _listener.general(_generalCallbackType, _text, _value);
            }
        }
        return 0;
    }

    /**
     * Provides the Path of the Iwapi
     *
     * @return API Path
     */
    public final String getApplicationPath() {
        return this.apiAppPath;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }
    /**
     * Retrieve the device ID
     *
     * @return the device ID string
     */
    public final String getDeviceId(final Context _context) {
        // The factory is consulted only while deviceId is still empty, and the result is cached in
        // the field for later calls and for getDeviceId().
        if (this.deviceId.isEmpty()) {
            this.deviceId = DeviceUuidFactory.getInstance(_context)
                    .getDeviceIdString();
        }

        return this.deviceId;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public final String getIMEI() {
        return this.imei;
    }

    public IwLocationManager getLocationManager() {
        return this.locationManager;
    }

    /**
     * Provides the Path of the Map Data (Where the API looks for IWD-files)
     *
     * @return MapData Path
     */
    public final String getMapDataPath() {
        return this.apiDataPath;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getResourcePath() {
        return this.apiResourcePath;
    }

    public IwSensorManager getSensorManager() {
        return this.sensorManager;
    }

    public String getSoundPath() {
        return this.soundPath;
    }

    public final String getTempPath() {
        return this.apiTempPath;
    }
    /**
     * Provides the Path of the User Data
     *
     * @return User Data Path
     */
    public final String getUserDataPath() {
        return this.apiOsUserDataPath;
    }
    /**
     * Initialize the API Paths. This has to be done in the first call to the API.
     *
     * @param _apiAppPath Path where the api resources and the packages to install are stored
     * @param _apiDataPath Path to where the BML, GEO and CT files are stored.
     * @param _apiResourcePath Path to the global resources
     * @param _apiOsUserDataPath Path to the user files
     * @param _apiTempPath Path for the temporary files
     * @param _apiMapservicexml Path to the mapservice.xml file
     */
    public void initPaths(final String _apiAppPath, final String _apiDataPath,
            final String _apiResourcePath, final String _apiOsUserDataPath,
            final String _apiTempPath, final String _apiMapservicexml) {
        Log.d("ApiHelper", "initPaths");
        // The app path and the mapservice file path are stored exactly as given; only the four
        // folder paths get a trailing slash.
        this.apiAppPath = _apiAppPath;
        this.apiDataPath = checkAndAddSlash(_apiDataPath);
        this.apiResourcePath = checkAndAddSlash(_apiResourcePath);
        this.apiOsUserDataPath = checkAndAddSlash(_apiOsUserDataPath);
        // Only the user-data and temp folders are created here, and the mkdirs result is not
        // checked; the app, data and resource folders must already exist or checkApiFolders will
        // throw.
        new File(this.apiOsUserDataPath).mkdirs();
        this.apiTempPath = checkAndAddSlash(_apiTempPath);
        new File(this.apiTempPath).mkdirs();
        this.apiMapservicexml = _apiMapservicexml;

        // The native side receives the app, user-data and temp paths; the data and resource paths
        // stay on the Java side and are read through the getters.
        NativeHelper.setSystemPaths(this.apiAppPath, this.apiOsUserDataPath,
                this.apiTempPath);
    }

    /**
     * Initialize the API Paths. This has to be done in the first call to the APIs
     */
    public void initPaths(final String _apiAppPath) {
        Log.d("ApiHelper", "initPaths " + _apiAppPath);

        // Folder names are probed in order: "data" before "mapdata" and "res" before "resources".
        // If neither name exists, the first one is used anyway. For example, with app path "/x", a
        // missing "/x/data/" and an existing "/x/mapdata/", the data path becomes "/x/mapdata/".
        String _apiDataPath = _apiAppPath + "/data/";
        String _apiResourcePath = _apiAppPath + "/res/";
        if (!(new File(_apiDataPath)).isDirectory()) {
            _apiDataPath = _apiAppPath + "/mapdata/";
            if (!(new File(_apiDataPath)).isDirectory()) {
                _apiDataPath = _apiAppPath + "/data/";
            }
        }

        if (!(new File(_apiResourcePath)).isDirectory()) {
            _apiResourcePath = _apiAppPath + "/resources/";
            if (!(new File(_apiResourcePath)).isDirectory()) {
                _apiResourcePath = _apiAppPath + "/res/";
            }
        }

        // The user, temp and mapservices locations are fixed subpaths of the app path, e.g.
        // "/x/user/", "/x/temp/" and "/x/mapservices.xml".
        initPaths(_apiAppPath, _apiDataPath, _apiResourcePath, _apiAppPath
                + "/user/", _apiAppPath + "/temp/", _apiAppPath
                + "/mapservices.xml");
    }

    /**
     * Initialize the API Paths
     *
     * @param _apiAppPath Path where the api resources and the packages to install are stored
     * @param _apiDataPath Directory path of the map data
     */
    public void initPaths(final String _apiAppPath,
            final String _apiDataPath) {
        Log.d("ApiHelper", "initPaths " + _apiAppPath);

        // Only the resource folder is probed here ("res" first, then "resources", falling back to
        // "res"); the data path is taken from the caller as given.
        String _apiResourcePath = _apiAppPath + "/res/";

        if (!(new File(_apiResourcePath)).isDirectory()) {
            _apiResourcePath = _apiAppPath + "/resources/";
            if (!(new File(_apiResourcePath)).isDirectory()) {
                _apiResourcePath = _apiAppPath + "/res/";
            }
        }
        initPaths(_apiAppPath, _apiDataPath, _apiResourcePath, _apiAppPath
                + "/user/", _apiAppPath + "/temp/", _apiAppPath
                + "/mapservices.xml");
    }

    public final boolean isApiInitialized() {
        return this.isApiInitialized;
    }

    public boolean isApiThreadAlive() {
        if(apiThread != null) {
            return apiThread.isAlive();
        }

        return false;
    }

    /**
     * @see de.velravik.android.api.IwApiThread#isValidThread()
     */
    public boolean isCurrentThreadApiThread() {
        // Returns false when the thread is null or has not been started, so callers such as
        // BaseTask never call isValidThread on a missing thread.
        if(isApiThreadAlive()) {
            return apiThread.isValidThread();
        }

        return false;
    }

    @Override
    public void licenceChanged() {
        synchronized (this.listenerMutex) {
            for (final ApiLicenseListener _licenseListener : this.licenseListenerList) {
                _licenseListener.onApiLicenseChanged();
            }
        }
    }

    @Override
    public void licenceIsInvalid(final ApiError _err) {
        synchronized (this.listenerMutex) {
            for (final ApiLicenseListener _licenseListener : this.licenseListenerList) {
                _licenseListener.onApiLicenseError(_err);
            }
        }
    }

    @Override
    public void mapContent(final Iterable<MapContent> _mapContentData) {
        synchronized (listenerMutex) {
            for (final ApiListener _listener : apiListenerList) {
                _listener.mapContent(_mapContentData);
            }
        }
    }
    /**
     * Perform API initialization
     * @return the ApiError
     * ApiError.OK when the initialization was successful
     * A license related ApiError if no license has been activated
     */
    public abstract ApiError doApiInit();

    /**
     * Called when the API initialization has finished; notifies the init
     * listeners or requests a license if none is valid
     */
    public void onApiInitFinished(final ApiError err, final String errorMsg) {
        // A failed init sends the error and errorMsg to every init listener, and no licence
        // request is made.
        if (err != ApiError.OK) {
            this.setApiInitialized(false);
            synchronized (this.listenerMutex) {
                for (final ApiInitListener _initListener : this.initListenerList) {
                    _initListener.onApiInitError(err, errorMsg);
                }
            }
        } else {
            // An OK init counts only if the licence is valid as well. Otherwise network
            // connections are switched on before getLicense, whose online request follows. A later
            // successful request leads back here through reInit, and that pass can then report
            // onApiInitialized.
            if (Licence.checkLicence() == ApiError.OK) {
                this.setApiInitialized(true);
                NativeHelper.setTrafficAttributeFunction();

                synchronized (this.listenerMutex) {
                    for (final ApiInitListener _initListener : this.initListenerList) {
                        _initListener.onApiInitialized();
                    }
                }
            } else {
                Api.enableNetworkConnections(true);
                this.setApiInitialized(false);
                this.getLicense();
            }
        }
    }

    /**
     * The task is not run and false is returned when no API thread exists; the high and low
     * priority variants follow the same rule.
     */
    public boolean queueApiCall(final ApiTask _task) {
        if(apiThread != null) {
            apiThread.queueEvent(_task);
            return true;
        }

        return false;
    }

    /**
     * The Runnable is wrapped in an ApiTask with no listener, so no completion callback fires.
     */
    public boolean queueApiCall(Runnable _task) {
        return queueApiCall(new ApiTask(_task));
    }

    public boolean queueApiCallHighPriority(Runnable _task) {
        return queueApiCallHighPriority(new ApiTask(_task));
    }

    public boolean queueApiCallHighPriority(final ApiTask _task) {
        if(apiThread != null) {
            apiThread.queueHighPriorityEvent(_task);
            return true;
        }

        return false;
    }

    public boolean queueApiCallLowPriority(final ApiTask _task) {
        if(apiThread != null) {
            apiThread.queueLowPriorityEvent(_task);
            return true;
        }

        return false;
    }

    public boolean queueApiCallLowPriority(Runnable _task) {
        return queueApiCallLowPriority(new ApiTask(_task));
    }

    public void removeApiListener(final ApiListener _listener) {
        synchronized (this.listenerMutex) {
            // Removal uses the same equality as the add check; removing a listener that was never
            // added does nothing.
            if (this.apiListenerList.contains(_listener)) {
                this.apiListenerList.remove(_listener);
            }
        }
    }
    /**
     * remove previously added InitListener
     */
    public void removeInitListener(final ApiInitListener _listener) {
        synchronized (this.listenerMutex) {
            if (this.initListenerList.contains(_listener)) {
                this.initListenerList.remove(_listener);
            }
        }
    }
    /**
     * remove previously added LicenseListener
     */
    public void removeLicenseListener(final ApiLicenseListener _listener) {
        synchronized (this.listenerMutex) {
            if (this.licenseListenerList.contains(_listener)) {
                this.licenseListenerList.remove(_listener);
            }
        }
    }

    /**
     * Activate own implementation of the location manager
     *
     * @param _locationManager
     *            Own location manager which has to be derived from
     *            IwLocationManagerBase
     */
    public void setLocationManager(final IwLocationManager _locationManager) {
        // The old manager is uninitialised before it is replaced, with the same
        // IwLocationManagerBase cast requirement as in uninitLocationAndSensorManager; a null
        // argument just clears the manager.
        if (this.locationManager != null) {
            ((IwLocationManagerBase) this.locationManager).uninit();
        }

        this.locationManager = _locationManager;
    }

    /**
     * Activate own implementation of the sensor manager
     *
     * @param _sensorManager
     *            Own sensor manager
     */
    public void setSensorManager(final IwSensorManager _sensorManager) {
        if (this.sensorManager != null) {
            this.sensorManager.uninit();
        }

        this.sensorManager = _sensorManager;
    }

    public void setSoundPath (String _path) {
        this.soundPath = _path;
    }
    public void uninitialize() {
        // Full teardown: managers uninitialised, init listeners notified and cleared, and the API
        // thread stopped.
        this.uninitialize(false);
    }

    /**
     * Runs on the main looper after a successful licence request. uninitialize(true) keeps the
     * thread and the listeners, then doApiInit runs again through ApiCallHelper, and its result
     * goes to onApiInitFinished together with Api.getLastErrorDescription() as the message.
     */
    private void reInit() {
        uninitialize(true);

        ApiCallHelper<ApiError> _api = new ApiCallHelper<ApiError>(
                new Callable<ApiError>() {
                    public ApiError call() throws Exception {
                        ApiError _errorVal = doApiInit();
                        onApiInitFinished(_errorVal, Api.getLastErrorDescription());
                        return _errorVal;
                    }
                }, false);
        _api.execute(false);
    }
}
