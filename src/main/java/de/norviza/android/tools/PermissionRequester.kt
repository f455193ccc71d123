/*
 * Checks runtime permissions for an activity and, when some are missing, asks the system for them.
 * Each pending PermissionRequest is stored in a map under a numeric request code, so the later
 * result can be routed back to it. A caller builds a PermissionRequest subclass and passes it to
 * performPermissionRequiringTask. The activity must forward its onRequestPermissionsResult here
 * with the arguments unchanged. That handler chooses between the available, blocked and missing
 * callbacks, removes the map entry, and may show a rationale dialog built from the request's name
 * resources. Codes 254 and 255 skip the map and are handled as fixed cases that write preferences.
 */
package de.norviza.android.tools

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Handler
import android.preference.PreferenceManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import de.norviza.android.R
import de.norviza.android.interfaces.CDTermListener
import de.norviza.android.libraries.utilities.CustomDialogFragment.DialogEventListener
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.tools.ToastTool
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * Requests wait in mapListeners from the system request until their result arrives; the activity
 * given here is used for permission checks, the system request and the dialogs.
 */
class PermissionRequester(private val activity: FragmentActivity) {
    /**
     * Keyed by request code, normally 0..253; it is a synchronized map from init, and multi-step
     * updates also lock on it.
     */
    private val mapListeners: MutableMap<Int, PermissionRequest>
    /**
     * Starts at -1 so the first request gets code 0; each new search for a code begins one past
     * this value.
     */
    private var lastRequestCode: Int

    /**
     * Abstract class which defines what's needed for a request to be serviced.
     *
     * subclasses need to define
     * * which permissions should be requested
     * * what happens if they are available
     * * optionally, as soon as the request is issued
     * * optionally, if some or all permissions were denied permanently
     * * optionally, what texts should be displayed instead of having it auto-generated.
     */
    abstract class PermissionRequest {
        /**
         * Manifest permission strings to request; whole lists are compared for equality when
         * looking for a code that can be reused.
         */
        val androidPermissions: List<String>
        /**
         * String resource ids of readable permission names, used in the rationale dialog title and
         * body; if this is empty, only the toast can be shown.
         */
        val permissionNames: IntArray
        /**
         * String resource id of the toast shown with a rationale; 0 means no toast, and a null
         * constructor argument becomes 0.
         */
        val failureToastText: Int

        constructor(
            failureToastText: Int?,
            androidPermissions: List<String>,
            vararg permissionNames: Int
        ) {
            this.androidPermissions = androidPermissions
            this.failureToastText = failureToastText ?: 0
            this.permissionNames = permissionNames
        }

        /**
         * Form without a failure toast, so failureToastText ends up 0.
         */
        constructor(androidPermissions: List<String>, vararg permissionNames: Int) : this(
            null,
            androidPermissions,
            *permissionNames
        )

        // Override this method if some setup work has to be done before the permission
        // request is issued
        open fun requestIfMissing(): Boolean {
            // Returning false means that, when permissions are missing, no system request is sent
            // and no callback runs at all.
            return true
        }

        fun requestedPermissions(): List<String> {
            return androidPermissions
        }

        // What happens if permission is granted
        abstract fun onPermissionsAvailable()

        // What happens if permission was denied permanently
        open fun onPermissionsBlocked() {}

        // What happens if permission was not granted by the user
        open fun onPermissionsMissing() {}
    }

    fun performPermissionRequiringTaskForcedRequestPermissionDialog(
        request: PermissionRequest?,
        forcedRequestPermissionDialog: Boolean
    ) {
        if (request == null) {
            return
        }
        val permissions = request.requestedPermissions()
        // An empty permission list does nothing, not even onPermissionsAvailable.
        if (permissions.isNotEmpty()) {
            var allgranted = true
            for (s in permissions) {
                allgranted =
                    allgranted and (ContextCompat.checkSelfPermission(activity, s)
                            == PackageManager.PERMISSION_GRANTED)
            }
            // Example: a request for fine and coarse location where only coarse is granted counts
            // as available, even though allgranted is false.
            if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // coarse location already granted is enough
                request.onPermissionsAvailable()
            } else if (allgranted) {
                // Granted cases run the callback right away on the caller's thread; only missing
                // permissions go through the asynchronous result path.
                request.onPermissionsAvailable()
            } else {
                for (permission in permissions) {
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                }
                if (request.requestIfMissing()) {
                    // The request is registered before asking, so that onRequestPermissionsResult
                    // can find it by code; a code of -1 means no system request is sent.
                    val requestCode = this.putWithNextRequestCode(request)
                    if (requestCode > -1) {
                        ActivityCompat.requestPermissions(
                            activity,
                            permissions.toTypedArray(),
                            requestCode
                        )
                    }
                }
            }
        }
    }

    /**
     * @param request what the caller wants to be done, and what to do if permissions are available.
     */
    fun performPermissionRequiringTask(request: PermissionRequest?) {
        // Plain entry point that passes false for the forced-dialog flag.
        this.performPermissionRequiringTaskForcedRequestPermissionDialog(request, false)
    }

    /**
     * @param listener the request to store under the next free request code in the
     * mapListeners object.
     * @return the requestCode which maps to the listener object in the mapListeners object,
     * or -1 if no request code could be found
     */
    fun putWithNextRequestCode(listener: PermissionRequest): Int {
        // The search starts just after the last code and wraps modulo 254, so after 253 the next
        // candidate is 0.
        var requestCode = (lastRequestCode + 1) % requestMaxCodeExclusive
        synchronized(mapListeners) {
            // Over the limit, a scan of at most 253 codes looks for a free slot, or a slot whose
            // request asks for the same permission list, which is then replaced; if none is found
            // the code becomes -1.
            if (mapListeners.size > PERMISSION_REQUEST_CODES_UPPER_LIMIT) {
                var found = false
                for (i in 0 until PERMISSION_REQUEST_CODES_UPPER_LIMIT) {
                    val requestInMap = mapListeners[requestCode]
                    if (requestInMap == null || requestInMap.androidPermissions == listener.androidPermissions) {
                        found = true
                        break
                    }
                    requestCode++
                    requestCode %= requestMaxCodeExclusive
                }
                if (!found) {
                    requestCode = -1
                }
            } else {
                // Otherwise the code walks forward, wrapping at 254, until it finds a code not in
                // the map.
                while (mapListeners.containsKey(requestCode)) {
                    requestCode++
                    requestCode %= requestMaxCodeExclusive
                }
            }
            // Overwrites whatever sits at the chosen code, which is how a request for the same
            // permissions replaces an older one.
            mapListeners[requestCode] = listener
            lastRequestCode = requestCode
        }
        return requestCode
    }

    /**
     * callback method that must be called from the activity's onRequestPermissionsResult with
     * the parameters unchanged.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Codes 0..253 come from putWithNextRequestCode; higher ones are the fixed codes in the
        // companion.
        if (requestCode <= PERMISSION_REQUEST_CODES_UPPER_LIMIT) {
            // requests registered through putWithNextRequestCode
            synchronized(mapListeners) {
                val noRationale: MutableList<String> = ArrayList()
                val listener = mapListeners[requestCode]
                if (listener != null) {
                    // Starts with every permission the listener asked for; each granted one, and
                    // each one denied without a rationale, is removed, so what remains was denied
                    // but may be asked again.
                    val missingPermissions = HashSet(
                        listener.androidPermissions
                    )
                    for (i in permissions.indices) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && missingPermissions.contains(
                                permissions[i]
                            )
                        ) {
                            // permission granted, and (we asked for it, hopefully)
                            missingPermissions.remove(permissions[i])
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED && missingPermissions.contains(
                                permissions[i]
                            )
                            && !activity.shouldShowRequestPermissionRationale(permissions[i])
                        ) {
                            // permission denied permanently
                            missingPermissions.remove(permissions[i])
                            noRationale.add(permissions[i])
                        }
                    }
                    // Example: for A and B, with A granted and B denied with no rationale allowed,
                    // missing is empty and noRationale holds B, so onPermissionsBlocked runs and
                    // the rationale dialog appears.
                    if (missingPermissions.isEmpty()) {
                        if (noRationale.size == 0) {
                            // all permissions already granted?
                            listener.onPermissionsAvailable()
                        } else {
                            listener.onPermissionsBlocked()
                            showRationale(listener)
                        }
                    } else {
                        // still some permissions missing
                        listener.onPermissionsMissing()
                        showRationale(listener)
                    }
                    // The entry is removed only after the callbacks, which frees the code; a
                    // result for an unknown code is ignored.
                    mapListeners.remove(requestCode)
                }
            }
        } else {
            var allgranted: Boolean
            // older special methods
            if (requestCode == PERMISSION_REQUEST_PHONE) {
                allgranted = false
                // The first two results must both be granted; fewer than two results counts as
                // denied.
                if (grantResults.size > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    allgranted = true
                }
                // The one outcome is saved under two preference keys.
                PreferenceManager.getDefaultSharedPreferences(activity.applicationContext).edit()
                    .putBoolean(
                        activity.getString(R.string.setting_react_failed_call_key),
                        allgranted
                    )
                    .putBoolean(activity.getString(R.string.setting_rOC_key), allgranted)
                    .apply()
            } else if (requestCode == PERMISSION_REQUEST_PHONE_STATE_SETTINGS) {
                if (grantResults.size > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Handler().postDelayed({
                    }, 200)
                }
            }
        }
    }

    // A rationale explains why the request is being made
    /**
     * @param request that descibes, by what it displayed in texts, the problem space
     */
    fun showRationale(request: PermissionRequest) {
        val permissionNames = request.permissionNames
        val failureToastText = request.failureToastText
        // With names, shows a plural-aware dialog listing them; a positive click and a dismiss
        // both call onPermissionsMissing, and the click also shows the toast if one is set. With
        // no names, only the toast can appear.
        if (permissionNames.isNotEmpty()) {
            val jointNames = joinNames(activity, *permissionNames)
            val data = DialogData()
                .positiveButton(activity.getString(R.string.ok))
                .title(
                    activity.resources.getQuantityString(
                        R.plurals.msg_permission_needed_title, permissionNames.size, jointNames
                    )
                )
                .message(
                    activity.resources.getQuantityString(
                        R.plurals.msg_permission_needed_body, permissionNames.size, jointNames
                    )
                )
            data.listener(object : DialogEventListener {
                override fun onPositiveClicked() {
                    request.onPermissionsMissing()
                    if (failureToastText != 0) {
                        ToastTool.showToast(failureToastText, activity)
                    }
                }

                override fun onNegativeClicked() {}
                override fun onDismiss(dialog: DialogInterface) {
                    // dismissing the dialog also reports the permissions as missing
                    request.onPermissionsMissing()
                }
            })
            SimpleDialogs.showQuestionDialog(activity, data)
        } else {
            if (failureToastText != 0) {
                ToastTool.showToast(failureToastText, activity)
            }
        }
    }

    companion object {
        val TAG: String = PermissionRequester::class.java.name
        const val REQUEST_DETAILS_SETTINGS = 1
        /**
         * Codes 0..253 are for generated requests and 254 and 255 are fixed, so
         * requestMaxCodeExclusive of 254 keeps generated codes apart from them.
         */
        const val PERMISSION_REQUEST_CODES_UPPER_LIMIT = 253
        const val PERMISSION_REQUEST_PHONE = 254
        const val PERMISSION_REQUEST_PHONE_STATE_SETTINGS = 255
        const val requestMaxCodeExclusive = PERMISSION_REQUEST_CODES_UPPER_LIMIT + 1
        /**
         * Returns a new mutable list holding the given strings.
         */
        fun getStringList(vararg s: String): List<String> {
            return ArrayList(Arrays.asList(*s))
        }

        /**
         * Checks only coarse location; the context must not be null.
         */
        fun isLocationPermitted(context: Context?): Boolean {
            return ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        // from a list of permission IDs, join the names returned from the resources together in a
        // localized fashion.
        fun joinNames(ctx: Context, vararg permissionNames: Int): String {
            // Example with ids A, B, C: A, then the middle joiner and B, then the last joiner and
            // C. With two ids the loop does not run, giving A, the last joiner, B.
            return if (permissionNames.isEmpty()) {
                ""
            } else if (permissionNames.size == 1) {
                ctx.getString(permissionNames[0])
            } else {
                val builder = StringBuilder()
                builder.append(ctx.getString(permissionNames[0]))
                val penultimateIndex = permissionNames.size - 1
                for (i in 1 until penultimateIndex) {
                    builder.append(ctx.getString(R.string.list_joiner_middle))
                    builder.append(ctx.getString(permissionNames[i]))
                }
                builder.append(ctx.getString(R.string.list_joiner_last))
                builder.append(ctx.getString(permissionNames[penultimateIndex]))
                builder.toString()
            }
        }

        // from a list of permission IDs, show an alert dialog explaining why it was disabled.
        fun showRationale(
            permissionNames: IntArray?,
            failureToastText: Int,
            activity: FragmentActivity?,
            listener: CDTermListener?
        ) {
            // Version for callers without a PermissionRequest: null or empty names show only the
            // toast, and a null activity with names shows nothing.
            if (permissionNames == null || permissionNames.isEmpty()) {
                if (failureToastText != 0) {
                    ToastTool.showToast(failureToastText, activity)
                }
            } else {
                if (activity != null) {
                    val jointNames = joinNames(activity, *permissionNames)
                    val data = DialogData().positiveButton(activity.getString(R.string.ok))
                        .message(
                            activity.resources.getQuantityString(
                                R.plurals.msg_permission_needed_body,
                                permissionNames.size,
                                jointNames
                            )
                        )
                        .title(
                            activity.resources.getQuantityString(
                                R.plurals.msg_permission_needed_title,
                                permissionNames.size,
                                jointNames
                            )
                        )
                    // A dialog listener is attached only when there is a toast or a listener; a
                    // positive click shows the toast, if one is set.
                    if (failureToastText != 0 || listener != null) {
                        data.listener(object : DialogEventListener {
                            override fun onPositiveClicked() {
                                if (failureToastText != 0) {
                                    ToastTool.showToast(failureToastText, activity)
                                }
                            }

                            override fun onNegativeClicked() {}
                            override fun onDismiss(dialog: DialogInterface) {}
                        })
                    }
                    SimpleDialogs.showQuestionDialog(activity, data)
                }
            }
        }
    }

    init {
        // Each single map call is synchronized on the map; compound steps also hold that lock
        // explicitly.
        mapListeners = Collections.synchronizedMap(HashMap())
        lastRequestCode = -1
    }
}
