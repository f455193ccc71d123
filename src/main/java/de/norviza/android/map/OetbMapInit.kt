/*
 * Brings up the map API once per process and reports a single outcome to every caller that asks
 * for it. The constructor either runs a resource copy first or initializes the API directly, and a
 * successful copy runs initialization again. The API's init and license callbacks, and a failed
 * copy, all go through one central listener. That listener delivers the result to the queued
 * listeners, stores it, and replaces the queue with null. After that, listen() answers new callers
 * at once with the stored result, and any later result is only logged.
 */
package de.norviza.android.map

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import de.norviza.android.R
import de.norviza.android.application.GlobalConstants
import de.velravik.android.api.Api
import de.velravik.android.api.ApiHelper
import de.velravik.android.api.ApiInitListener
import de.velravik.android.api.ApiLicenseListener
import de.velravik.android.api.ApiListener
import de.velravik.android.api.Logging
import de.velravik.android.api.MapContent
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.GeneralCallbackType
import de.velravik.config.BuildConfigAPI
import de.cyrilin.app.androidlog.Log
import de.norviza.android.tools.ToastTool

import java.io.File

class OetbMapInit(context: Activity, listener: MapInitListener) : ApiInitListener, ApiLicenseListener {
    /**
     * Success arrives as (null, null), but a license error arrives with a non-null error and a
     * null description, so the description alone does not mark every error.
     */
    interface MapInitListener { fun onReturnData(error: ApiError?, description: String?) } // desc != null => error

    /**
     * Holds the listeners waiting for the first result. It becomes null once a result has been
     * delivered, and both listen() and the central listener test that under the instance lock.
     */
    private var deferredListeners: MutableList<MapInitListener>? = ArrayList()
    private var memoizedApiError: ApiError? = null
    private var memoizedDescription: String? = null
    private val centralDeferringAndMemoizingListener: MapInitListener = object : MapInitListener {
        override fun onReturnData(error: ApiError?, description: String?) {
            synchronized(this@OetbMapInit) {
                if (deferredListeners == null) {
                    Log.error(TAG, "ignoring {} {} after having already received {} {}", error, description, memoizedApiError, memoizedDescription)
                } else {
                    // Listeners run while the lock is held, in the order they registered.
                    deferredListeners?.forEach { it.onReturnData(error, description) }
                    memoizedApiError = error
                    memoizedDescription = description
                    // Only the first result counts: a license error followed by onApiInitialized
                    // delivers just the error, and the later success falls into the logging
                    // branch.
                    deferredListeners = null
                }
            }
        }
    }

    /**
     * The getter creates the directory if needed and returns a path ending in a separator, so the
     * paths below append names directly, as in dataDir + "data".
     */
    private val dataDir: String = OetbMapStorage.getStoragePathForUpdate(context)

    private val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * A missing marker reads as the default "", which differs from the expected value, so a first
     * start or a changed marker forces a copy that removes previous resources.
     */
    private var removePreviousResources: Boolean = "8_3_10" != sp.getString("LAST_MSM_VER", "")

    private fun apiInit(context: Context) {
        Log.info("OetbMapInit", "apiInit")

        if (GlobalConstants.isDebug()) {
            BuildConfigAPI.setDebugAll()
            Logging.enableDebugLogging()
            Logging.configureLogCategory("API", 21)
            Logging.configureLogCategory("CALLBACK", 22)
            Logging.configureLogCategory("GECO", 21)
        }

        val strDataPath = this.dataDir + "data"
        val strResPath = this.dataDir + "res/"
        val strIPJFilename = "$dataDir/mapservices.xml"
        val strEncExecutable = dataDir
        val strTmpPath = this.dataDir + "temp"
        val strUserPath = this.dataDir + "user"
        // Only the temp and user folders are created here; data and res are filled by the resource
        // copy.
        File(strTmpPath).mkdirs()
        File(strUserPath).mkdirs()

        // The license listener is registered before paths are set and initialize is called.
        ApiHelper.Instance().addLicenseListener(this)
        ApiHelper.Instance().initPaths(
            strEncExecutable,
            strDataPath,
            strResPath,
            strUserPath,
            strTmpPath,
            strIPJFilename
        )

        // Stores version numbers in the Api
        Api.setServerValue("VNR", "0")
        Api.setServerValue("PNR", "42")

        Log.info("OetbMapInit", "apiInit initialize")

        // This lock is class-wide, so listener registration plus initialize are serialised across
        // all instances, including the second apiInit run after a resource update.
        synchronized(OetbMapInit::class.java) {
            ApiHelper.Instance().addApiListener(object : ApiListener {
                override fun mapContent(iterable: Iterable<MapContent>) {
                    Log.debug("OetbMap", "mapContent() {}", iterable)
                }

                override fun general(generalCallbackType: GeneralCallbackType, text: String, value: Double): Int {
                    // Every general callback is answered with 0; only mapContent is logged.
                    return 0
                }
            }) // added before initializing the API
            // Passing this as the init listener routes onApiInitialized and onApiInitError into
            // the central listener.
            ApiHelper.Instance().initialize(context, this)
        }
    }

    /**
     * Copies bundled assets into dataDir. The completion result is moved onto the UI thread before
     * it touches preferences, the API or a toast.
     */
    private fun startResourceUpdate(activity: Activity) {
        SdCardUpdater.startDataResourceUpdate(activity.assets, dataDir, removePreviousResources) { success: Boolean ->
            activity.runOnUiThread {
                if (success) {
                    // The flag and the stored marker are updated so a later start goes straight to
                    // apiInit. uninitialize runs before apiInit so initialization restarts from a
                    // reset API.
                    removePreviousResources = false
                    sp.edit().putString("LAST_MSM_VER", "8_3_10").apply()
                    ApiHelper.Instance().uninitialize()
                    apiInit(activity)
                } else {
                    ToastTool.showToast(R.string.msg_map_data_not_initialized, activity)
                    // A failed copy resolves every waiting listener with GENERAL_ERROR, exactly
                    // like an init error from the API.
                    centralDeferringAndMemoizingListener.onReturnData(ApiError.GENERAL_ERROR, "SdCardUpdater.startDataResourceUpdate failed")
                }
            }
        }
    }

    init {
        Log.debug("OetbMap", "OetbMapInit: remove prev res = {}", removePreviousResources)
        // The listener is queued before any work starts, so even a result produced synchronously
        // inside apiInit reaches it.
        listen(listener)
        if (removePreviousResources) {
            startResourceUpdate(context)
        } else {
            try {
                apiInit(context)
            } catch (noDatabaseError: RuntimeException) {
                startResourceUpdate(context)
            }
        }
    }

    /**
     * Queues the listener while no result exists; otherwise it calls the listener immediately with
     * the stored pair.
     */
    @Synchronized
    private fun listen(listener: MapInitListener) {
        val listeners = deferredListeners
        if (listeners != null) {
            listeners.add(listener)
        } else {
            listener.onReturnData(memoizedApiError, memoizedDescription)
        }
    }

    override fun onApiInitialized() {
        centralDeferringAndMemoizingListener.onReturnData(null, null)
    }

    override fun onApiInitError(err: ApiError, description: String) {
        centralDeferringAndMemoizingListener.onReturnData(err, description)
    }

    override fun onApiUninitialized() {
        Log.info("OetbMapInit", "onApiUninitialized")
    }

    override fun onApiLicenseError(apiError: ApiError) {
        Log.error("OetbMapInit","onApiLicenseError:{}", apiError.name)
        centralDeferringAndMemoizingListener.onReturnData(apiError, null)
    }

    override fun onApiLicenseWaiting() {}
    override fun onApiLicenseChanged() {}

    companion object {
        val TAG: String = OetbMapInit::class.java.simpleName
        /**
         * Never reset, so the constructor runs at most once per process, and it runs while the
         * companion lock is held. Later calls only subscribe, and a caller arriving after the
         * result gets it synchronously.
         */
        private var instance: OetbMapInit? = null

        @Synchronized
        fun initStatic(context: Activity, listener: MapInitListener) {
            if (instance == null) {
                instance = OetbMapInit(context, listener)
            } else {
                instance?.listen(listener)
            }
        }
    }
}
