/*
 * Manages the external navigation apps the user can hand an address to, registering six connectors
 * when constructed. showDialogPlain first tries the connector saved under "external_nav" in
 * KeyValueStorage. If there is none, or it is not installed, or its launch throws
 * ActivityNotFoundException, it passes the installed connectors to a listener for the user to
 * choose from. startNavigateOrPlaystorePlain then launches the chosen connector with coordinates
 * or an address, or opens its store page when the app is missing. Toast texts are passed in as
 * resource ids.
 */
package de.norviza.android.tools

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri

import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.app.commons.tools.KeyValueStorage
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tools.ToastTool
import de.cyrilin.app.nav.AbsNavConnector
import de.cyrilin.app.nav.AbsNavConnectorManager
import de.cyrilin.app.nav.GoogleConnector
import de.cyrilin.app.nav.HereConnector
import de.cyrilin.app.nav.NavigonConnector
import de.cyrilin.app.nav.SygicConnector
import de.cyrilin.app.nav.TomTomConnector
import de.cyrilin.app.nav.WazeConnector

abstract class NavConnectors : AbsNavConnectorManager() {
    companion object {
        val TAG: String = NavConnectors::class.java.simpleName

        @Throws(ActivityNotFoundException::class)
        fun startNavigateOrPlaystorePlain(
            connector: AbsNavConnector?,
            ctx: Context,
            label: String?,
            street: String,
            hno: String,
            zip: String,
            city: String,
            latitude: Double,
            longitude: Double,
            toastDisabled: Int,
            toastNoIntent: Int,
            toastNotFound: Int,
            track: SimpleListener<AbsNavConnector>
        ): Boolean {
            // A null connector throws NullPointerException; callers must pass one taken from the
            // registered set.
            if (connector!!.isInstalled) {
                // The listener is told about the connector before any launch, even if Google Maps
                // then turns out to be disabled.
                track.onReturnData(connector)
                if (connector is GoogleConnector) {
                    try {
// check for enabled state
                        val info: ApplicationInfo =
                            ctx.packageManager.getApplicationInfo(
                                "com.google.android.apps.maps",
                                0
                            )
                        // A disabled Maps app is reported with the toastDisabled text and counts
                        // as not started, returning false.
                        if (!info.enabled) {
                            ToastTool.showToast(toastDisabled, false, ctx)
                            return false
                        }
// open Google Maps navigation directly
                        val navigationIntentUri =
                            Uri.parse("google.navigation:q=$street $hno, $zip $city")
                        val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        ctx.startActivity(mapIntent)
                    } catch (e: PackageManager.NameNotFoundException) {
// pass
                    }
                }
                // Waze and Sygic are always launched with coordinates when both coordinates are
                // non-zero.
                var isCoordinateOnly = connector is WazeConnector
                isCoordinateOnly = isCoordinateOnly or (connector is SygicConnector)
                // coordinates are used when the address is incomplete or the connector needs them
                if ((!StringFormatTool.hasText(street)
                            || !StringFormatTool.hasText(city) && !StringFormatTool.hasText(zip)
                            || isCoordinateOnly) && latitude != 0.0 && longitude != 0.0
                ) {
                    // Chosen when the street is blank, or both city and zip are blank, or the
                    // connector needs coordinates, and both coordinates are non-zero. For example,
                    // street "Main", city "" and zip "12345" still take the address path, and
                    // latitude 0.0 always does.
                    ctx.startActivity(connector.createCoordinateIntent(label, latitude, longitude))
                } else {
                    // The address intent is delivered through a callback; a null intent shows
                    // toastNoIntent and a failed start shows toastNotFound.
                    connector.withAddressIntent(label, street, hno, zip, city) { intent ->
                        if (null != intent) {
                            try {
                                ctx.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                ToastTool.showToast(toastNotFound, ctx)
                            }
                        } else {
                            ToastTool.showToast(toastNoIntent, ctx)
                        }
                    }
                }
                // True means an installed connector was used, even when the address callback ended
                // in a toast.
                return true
            } else {
                // ActivityNotFoundException from this store intent is not caught here and reaches
                // the caller.
                ctx.startActivity(connector.marketIntent())
                return false
            }
        }
    }

    /**
     * The registration order is the order getConnectors returns, and so the order of entries in
     * the chooser list.
     */
    init { // register connectors here
        register(
            GoogleConnector(),
            NavigonConnector(),
            TomTomConnector(),
            HereConnector(),
            SygicConnector(),
            WazeConnector()
        )
    }

    fun showDialogPlain(
        context: Context,
        label: String?,
        street: String,
        hno: String,
        zip: String,
        city: String,
        latitude: Double,
        longitude: Double,
        showDialogListener: SimpleListener<List<AbsNavConnector>>,
        toastDisabled: Int,
        toastNoIntent: Int,
        toastNotFound: Int,
        track: SimpleListener<AbsNavConnector>
    ) {
        val connectors: List<AbsNavConnector> = getConnectors(context)
        val preferred: String? = KeyValueStorage.getString("external_nav", context)
        // A null, empty or whitespace-only preference skips straight to the chooser.
        if (preferred != null && preferred.trim { it <= ' ' }.isNotEmpty()) {
            for (connector in connectors) {
                // Only the first connector whose name matches the stored preference is handled;
                // the break below ends the search.
                if (connector.getName() == preferred) {
                    if (connector.isInstalled) {
                        try {
                            startNavigateOrPlaystorePlain(
                                connector, context, label,
                                street, hno, zip, city, latitude, longitude,
                                toastDisabled, toastNoIntent, toastNotFound,
                                track
                            )
                            // Returns after any normal completion, including the false cases where
                            // a toast was shown or the store was opened.
                            return
                        } catch (e: ActivityNotFoundException) {
                            // A failed launch shows a toast and then falls through to the chooser
                            // with the installed connectors.
                            ToastTool.showToast(toastNotFound, context)
                        }
                    } else {
                        // A preferred app that is no longer installed is forgotten, so the chooser
                        // is shown now and on later calls.
                        KeyValueStorage.saveKeyValue(context, "external_nav", null)
                    }
                    break
                }
            }
        }
        // The chooser receives only installed connectors, in registration order; the list may be
        // empty.
        val installedConnectors: MutableList<AbsNavConnector> = ArrayList()
        for (connector in connectors) {
            if (connector.isInstalled) {
                installedConnectors.add(connector)
            }
        }
        showDialogListener.onReturnData(installedConnectors)
    }
}
