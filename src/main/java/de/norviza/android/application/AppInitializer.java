/*
 * Drives app startup as a chain of callbacks. initApp stores the activity, permission requester
 * and listener, then starts an asynchronous copy of map assets. On success it checks connectivity,
 * loads the topic list and initializes LocalTops. When topics load it checks location permission
 * and provider, and every location outcome ends in initAndStart, which starts map initialization
 * and records session permission attributes. Settings screens opened from the dialogs report back
 * through onActivityResult, which the host activity must forward so the matching check runs again.
 * Progress and failures reach the host only through InitAppListener.
 */
package de.norviza.android.application;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.FrameLayout;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.dialogs.CustomDialogFragment;
import de.norviza.android.dialogs.DialogData;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.golocal.GolocalHelper;
import de.norviza.android.golocal.data.RatingImages;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.localtops.LocalTopsHelper;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationProvider;
import de.norviza.android.location.UserDefinedLocation;
import de.norviza.android.map.data.MapStorage;
import de.norviza.android.map.mapviews.OetbMap;
import de.norviza.android.preferences.OetbPreferencesActivity;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.GolocalSDKTaskWrapper;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.PermissionRequester;
import de.norviza.android.tracking.AgofTracking;
import de.norviza.android.tracking.Wipe;
import de.velravik.android.msm.enums.ApiError;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.evlavo.cdand.sdk.CleverDialerSdk;

public class AppInitializer {

    /**
     * Preference key holding the versionCode seen on the previous launch, read and rewritten by
     * checkFirstLaunch.
     */
    public static final String PREF_VERSION_CODE = "version_code";
    public static final String PREFS = "preferences";

    /**
     * Request codes that let onActivityResult tell which settings screen returned.
     */
    private static final int ACTIVITY_RESULT_INTERNET_SETTINGS = 1;
    private static final int ACTIVITY_RESULT_GPS_SETTINGS = 0;

    /**
     * Set by initApp and read by every later callback, so initApp must run before any other
     * instance method.
     */
    private PermissionRequester permissionRequester;
    private FragmentActivity activity;
    private InitAppListener listener;


    /**
     * Resets static state held by several helpers when the app quits and logs the shutdown; it
     * does not depend on an AppInitializer instance.
     */
    public static void cleanStaticFields() {
        Wipe.page("AppQuit");
        UserDefinedLocation.onAppExit();
        LocationProvider.onAppExit();
        LocalTopsHelper.onAppExit();
        RatingImages.onAppExit();
        AgofTracking.onAppQuit();
        Log.i("app", "uninit app");
    }


    public void initApp(final FragmentActivity activity, PermissionRequester permissionRequester, final InitAppListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.permissionRequester = permissionRequester;

        copyMapAssets();

        // ShortcutManager exists only from API 25 (N_MR1) on, hence this guard and the
        // @RequiresApi on the called method.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            setupLauncherShortcuts(activity);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void setupLauncherShortcuts(FragmentActivity activity){
        // Despite the method name, this only removes every dynamic launcher shortcut and adds
        // none.
        final ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        shortcutManager.removeAllDynamicShortcuts();
    }


    /**
     * DeviceInfo is initialized first, before the copy task whose callback goes on to call
     * DeviceInfo connectivity checks.
     */
    private void copyMapAssets() {
        DeviceInfo.initDeviceInfo(activity);

        //flag initialization
        SearchCollection.setOnFromHereSearch(false);
        // copy assets and start App afterwards
        MapStorage.CopyAssetsTask copyAssetsTask = new MapStorage.CopyAssetsTask(activity, "msmAPI.zip", new SimpleListener<InitError>() {
            @Override
            public void onReturnData(InitError error) {
                // Only InitError.OK continues the chain, with byOnActivityResult false because
                // this is the first pass. Any other value is passed unchanged to initFailed and
                // startup stops.
                if (error == InitError.OK) {
                    checkDeviceStateForStart(false);
                } else {
                    if (listener != null) {
                        listener.initFailed(error);
                    }
                    Log.e("AppInit", "CopyAssetsTask failed");
                }
            }
        });
        // The copy runs on a thread pool, so initApp returns at once and the chain continues in
        // the callback.
        copyAssetsTask.executeThreadPool();
    }

    /**
     * byOnActivityResult is true when re-entered from onActivityResult. In that case the dialog is
     * handed to listener.showDialog instead of being shown directly with SimpleDialogs.
     */
    private void checkDeviceStateForStart(final boolean byOnActivityResult) {
        if (!DeviceInfo.isInternetConnected(activity)) {
            final DialogData dialogData = new DialogData();
            ((DialogData) dialogData.positiveButton(activity.getString(R.string.yes)).negativeButton(activity.getString(R.string.no))
            .message(activity.getString(R.string.msg_no_internet)).title(activity.getString(R.string.msg_no_internet_title)))
            .listener(new CustomDialogFragment.DialogEventListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing or declining the no-internet dialog closes the activity.
                    // Accepting opens Wi-Fi settings with request code 1, and the return re-runs
                    // this check.
                    activity.finish();
                }

                @Override
                public void onPositiveClicked() {
                    Intent data = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    activity.startActivityForResult(data, ACTIVITY_RESULT_INTERNET_SETTINGS);
                }

                @Override
                public void onNegativeClicked() {
                    activity.finish();
                }
            });

            if (byOnActivityResult) {
                listener.showDialog(dialogData);
            } else {
                SimpleDialogs.showQuestionDialog(activity, dialogData);
            }

        } else {
            // The listener is told about the connection before the topic list request starts.
            if (listener != null){
                listener.onInternetConnected();
            }
            // check if topics exists, otherwise download and add to collection
            SearchCollection.getTopicList(activity, new SimpleListener<Boolean>() {
                @Override
                public void onReturnData(Boolean data) {
                    // A true result moves on to the location checks. On false, a one-button error
                    // dialog is shown and every way out of it finishes the activity.
                    if(data){
                        checkLocationProvider(byOnActivityResult);
                    } else {
                        SimpleDialogs.showOneChoiceDialog(activity, R.string.load_topic_error, R.string.ok,
                                new CustomDialogFragment.DialogEventListener() {
                                    @Override
                                    public void onPositiveClicked() {
                                        activity.finish();
                                    }

                                    @Override
                                    public void onNegativeClicked() {
                                        activity.finish();
                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        activity.finish();
                                    }
                                });
                    }
                }
            });
            // init LocalTops Interfaces
            initLocalTops();
        }
    }


    private void initLocalTops() {
        LocalTopsHelper.init(activity, new SimpleListener<Boolean>() {
            @Override
            public void onReturnData(Boolean data) {
                // Forwards the boolean outcome unchanged; with no listener the result is dropped.
                if (data){
                    if (listener != null){
                        listener.onLocalTopsInitFinished(true);
                    }
                }else{
                    if (listener != null){
                        listener.onLocalTopsInitFinished(false);
                    }
                }
            }
        });
    }


    /**
     * Has three outcomes: permission granted with the provider on starts directly; permission
     * granted with the provider off asks the user first; no permission requests
     * ACCESS_FINE_LOCATION first.
     */
    private void checkLocationProvider(final boolean byOnActivityResult) {
        if (PermissionRequester.isLocationPermitted(activity)) {

            // Declining or dismissing the dialog reports onGpsDisabled and starts without
            // location. Accepting opens location settings with request code 0, and
            // onActivityResult re-enters here with byOnActivityResult true.
            if (!DeviceInfo.isLocationProviderEnabled(activity)) {

                try {
                    DialogData dialogData = new DialogData();
                    ((DialogData) dialogData.positiveButton(activity.getString(R.string.yes)).negativeButton(activity.getString(R.string.no)).
                            title(activity.getString(R.string.msg_loc_disabled_short)).message(activity.getString(R.string.msg_please_activate_locationprovider)))
                            .listener(new CustomDialogFragment.DialogEventListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (listener != null){
                                        listener.onGpsDisabled();
                                    }
                                    initAndStart();
                                }

                                @Override
                                public void onPositiveClicked() {
                                    Intent data = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivityForResult(data, ACTIVITY_RESULT_GPS_SETTINGS);
                                }

                                @Override
                                public void onNegativeClicked() {
                                    if (listener != null){
                                        listener.onGpsDisabled();
                                    }
                                    initAndStart();
                                }
                            });

                    if (byOnActivityResult) {
                        listener.showDialog(dialogData);
                    } else {
                        SimpleDialogs.showQuestionDialog(activity, dialogData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                initAndStart();
            }
        } else {
            // Once granted, it waits for a single location outcome. Every callback except
            // onLocation continues to initAndStart, so startup proceeds whether location arrives,
            // times out, is disabled or fails. A denied request also continues.
            permissionRequester.performPermissionRequiringTask(new PermissionRequester.PermissionRequest(PermissionRequester.getStringList(Manifest.permission.ACCESS_FINE_LOCATION)) {
                @Override
                protected void onPermissionsAvailable() {
                    LocationProvider.getInstance(activity).listenToLocation(activity, new LocationProvider.OnLocationListener() {

                        @Override
                        public void onAcceptLastGeoLocationInfo(GeoLocationInfo info) {
                            initAndStart();
                        }

                        @Override
                        public void onLocationTimeOut() {
                            initAndStart();
                        }

                        @Override
                        public void onLocationNotEnabled() {
                            initAndStart();
                        }

                        @Override
                        public void onLocationNotPermitted() {
                            initAndStart();
                        }

                        @Override
                        public void onError(Integer errorCode) {
                            initAndStart();
                        }

                        @Override
                        public void onLocation(Location location) {

                        }

                        @Override
                        public void onGeoLocationInfo(GeoLocationInfo info) {
                            // A resolved geo location switches the user-defined location over to
                            // the device location before starting.
                            UserDefinedLocation.setUseDeviceLoc();
                            initAndStart();
                        }
                    });
                }

                @Override
                protected void onPermissionsMissing() {
                    initAndStart();
                }
            });
        }
    }

    /**
     * Map initialization is only started here and completes later in its callback. The session
     * attributes below are recorded immediately as booleans: location, outgoing-call, contacts and
     * storage permission grants; the stored "tracking" preference, which defaults to true; and
     * whether notifications are enabled.
     */
    private void initAndStart() {
        initMapStartApp();

        Wipe.sessionAttributePermissionLocation.set(PermissionRequester.isLocationPermitted(activity));
        Wipe.sessionAttributePermissionPhone.set(ActivityCompat.checkSelfPermission(activity, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED);
        Wipe.sessionAttributePermissionContacts.set((ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED));
        Wipe.sessionAttributePermissionStorage.set(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        Wipe.sessionAttributeLocalTopsTracking.set(KeyValueStorage.getBoolean("tracking", activity, true));
        Wipe.sessionAttributePushNotificationsTracking.set(NotificationManagerCompat.from(activity).areNotificationsEnabled());
    }


    /**
     * The map is initialized against the map_dummy_viewparent FrameLayout, which must exist in the
     * activity's layout. The result is handled on the UI thread via runOnUiThread. On OK the map
     * is paused, a saved review is sent if the review helper initializes and the SDK reports a
     * login, and then onInited fires. WRONG_PATH becomes MAP_INIT_PATH and any other error becomes
     * MAP_INT_ERROR; with no listener, failures are only logged.
     */
    private void initMapStartApp(){
        // Initialize map api
        OetbMap.init(activity, new SimpleListener<ApiError>() {

            @Override
            public void onReturnData(final ApiError state) {
                Log.i("map", "map init success " + state);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state.equals(ApiError.OK)) {
                            OetbMap.onPause();
                            // send a saved golocal review if the user is logged in
                            if (GolocalHelper.initGoLocal(activity)) {
                                if (GolocalSdk.getInstance().isLoggedIn()) {
                                    GolocalSDKTaskWrapper.sendSavedGoLocalReview(activity);
                                }
                            }
                            if (listener != null) {
                                Log.i("AppInit", "notify inited");
                                listener.onInited();
                            }
                        } else if (listener != null) {
                            if (state.equals(ApiError.WRONG_PATH)) {
                                listener.initFailed(InitError.MAP_INIT_PATH);
                            } else {
                                listener.initFailed(InitError.MAP_INT_ERROR);
                            }
                        }
                    }
                });
            }
        }, (FrameLayout) activity.findViewById(R.id.map_dummy_viewparent));
    }


    /**
     * The host activity must forward its results here. Only the request code is checked and the
     * resultCode is ignored, so the check is simply repeated in either case and it decides again
     * what to do. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_RESULT_GPS_SETTINGS) {
            checkLocationProvider(true);
        } else if (requestCode == ACTIVITY_RESULT_INTERNET_SETTINGS){
            checkDeviceStateForStart(true);
        }
    }


    /**
     * The stored version defaults to -1, so a fresh install counts as newer. appVersion starts
     * equal to oldVersion, so if the package lookup fails nothing is applied. Example: stored
     * 5000000 and installed 5050000 gives applyValueFromCia plus check_update_for_topics, because
     * 5050000 is below 5100000; installed 5200000 gives only applyValueFromCia. The current
     * version is saved in every case.
     */
    public static void checkFirstLaunch(ActivityBase activity) {
        int oldVersion = KeyValueStorage.getInt(PREF_VERSION_CODE, activity, -1);
        int appVersion = oldVersion;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appVersion > oldVersion) {
            OetbPreferencesActivity.applyValueFromCia(activity);
            if (appVersion < 5100000) {
                KeyValueStorage.saveKeyValue(activity, "check_update_for_topics", true);
            }
        }
        KeyValueStorage.saveKeyValue(activity, PREF_VERSION_CODE, appVersion);

    }

    /**
     * Hands the context to the SDK's init call; nothing in this class calls it.
     */
    public static void initCleverDialer(Context context) {
        CleverDialerSdk.init(context);
    }



    // ----------------
    //     Classes
    // ----------------

    public interface InitAppListener {

        /**
         * Called once map initialization returns OK, after any saved review has been sent.
         */
        void onInited();
        /**
         * Receives a non-OK asset-copy result unchanged, or MAP_INIT_PATH or MAP_INT_ERROR from
         * map initialization.
         */
        void initFailed(InitError error);
        /**
         * Used only on re-checks from onActivityResult, to display the no-internet or
         * location-disabled dialog.
         */
        void showDialog(DialogData dialogData);
        void onInternetConnected();
        void onLocalTopsInitFinished(boolean success);
        void onGpsDisabled();
    }


    /**
     * This class itself sets only MAP_INIT_PATH and MAP_INT_ERROR and tests OK. Other values reach
     * initFailed only through the asset-copy callback, which forwards any non-OK value.
     */
    public enum InitError {

        OK,
        EXTERNAL_PATH,
        NO_SPACE,
        MAP_INIT_PATH,
        MAP_INT_ERROR,
        UNKNOWN
    }

}
