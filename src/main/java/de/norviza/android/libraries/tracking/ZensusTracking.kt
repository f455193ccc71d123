/*
 * Gates a page-view measurement behind a persisted consent flag and reports screen views to it.
 * init reads the flag, which defaults to true when nothing is stored, and calls initAtMostOnce.
 * That call either creates the measurement and stores it in instance once its subscription
 * delivers, or deletes it and clears instance. setAllowZensus saves a new choice, clears inited
 * and runs setup again. Each event method sends a view event under a fixed category only when
 * instance is non-null and the flag is true; otherwise it logs a warning or does nothing.
 */
package de.norviza.android.libraries.tracking

import android.content.Context

import de.norviza.android.libraries.utilities.KeyValueStorage
import de.daltalix.lib.iomb.IOLDebug
import de.daltalix.lib.iomb.IOLViewEvent
import de.daltalix.lib.iomb.IOMB
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup
import de.cyrilin.app.androidlog.Log

object ZensusTracking {
    /**
     * Guard for initAtMostOnce. It is set after a completed on or off setup, stays false when
     * setup throws, and is cleared only by setAllowZensus.
     */
    var inited = false
    var isTrackingAllowed: Boolean = false
    /**
     * Filled by the subscription callback, so it stays null until creation delivers; it is set to
     * null when tracking is switched off.
     */
    var instance: Measurement? = null
    fun init(context: Context, isDebug: Boolean) {
        isTrackingAllowed = KeyValueStorage.getBoolean("zensus_allowed", context, true)
        Log.debug("ZensusTracking", "ZensusTracking.init() " + isTrackingAllowed)
        initAtMostOnce(context)
        // Debug mode is set only after setup has already been started.
        IOLDebug.debugMode = isDebug
    }

    /**
     * Returns true only when this call started the measurement; an off setup, an earlier completed
     * setup, or an exception all return false. If setup throws, inited stays false, so a later
     * call tries again.
     */
    fun initAtMostOnce(context: Context): Boolean {
        if (!inited) {
            // Acquire and immediately release the IOL init provider before setting up the measurement
            val provider = context.contentResolver.acquireContentProviderClient(
                "de.norviza.android.IOLInitProvider"
            )
            // A missing provider gives null, so release is then skipped.
            provider?.release()
            try {
                if (isTrackingAllowed) {
                    IOMB.create(
                        IOMBSetup(
                            "https://data-c4edf5f62e.apps.iocnt.de",
                            "aadoertl",
                            null,
                            null
                        )
                    )
                        .subscribe { iomb: Measurement ->
                            instance = iomb
                        }
                    Log.debug("ZensusTracking", "ZensusTracking.initAtMostOnce() inited to ON")
                    // Marked inited before the callback has run, so events in between see a null
                    // instance and are dropped with a warning.
                    inited = true
                    return true
                } else {
                    Log.debug("ZensusTracking", "ZensusTracking.initAtMostOnce() inited to OFF")
                    IOMB.delete(Measurement.Type.IOMB)
                    instance = null
                    inited = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Synchronized so two concurrent changes cannot interleave the save, the reset of inited and
     * the new setup; the other methods are not synchronized.
     */
    @Synchronized
    fun setAllowZensus(isTrackingAllowed: Boolean, context: Context) {
        KeyValueStorage.saveKeyValue(context, "zensus_allowed", isTrackingAllowed)
        this.isTrackingAllowed = isTrackingAllowed
        // Clearing inited is what lets initAtMostOnce apply the new choice; without it the call
        // below would return false at once and change nothing.
        inited = false
        initAtMostOnce(context)
    }

    fun onAppStart() {
        // Nothing to do
    }

    fun onAppQuit() {
        // Nothing to do
    }

    fun onStartPageOpened() {
        //Startseite: Das Oeffnen der Startseite
        val instance = instance
        // The property was copied to a local so this null check smart-casts and a concurrent reset
        // cannot null it between the check and the use.
        if (instance == null) {
            Log.warn(
                "ZensusTracking",
                "Zensus:{} instance is null! Call init(Context context) first ({})",
                "Startseite",
                inited
            )
            return
        }
        // The flag is checked on its own, so an instance left over after a failed off setup still
        // sends nothing.
        if (isTrackingAllowed) {
            instance.logEvent(
                IOLViewEvent(
                    IOLViewEvent.IOLViewEventType.Appeared,
                    "Startseite"
                )
            )
            Log.info("ZensusTracking", "Zensus:{}", "Startseite")
        }
    }

    fun onCleverDialerPageOpened() {
        //CleverDialer
        val instance = instance
        // Same pattern as the start page: copy, null check with a warning, then the flag check.
        if (instance == null) {
            Log.warn("ZensusTracking", "CleverDialer: instance is null! Call init(Context context) first")
            return
        }
        if (isTrackingAllowed) {
            instance.logEvent(
                IOLViewEvent(
                    IOLViewEvent.IOLViewEventType.Appeared,
                    "CleverDialer"
                )
            )
            Log.info("ZensusTracking", "CleverDialer")
        }
    }


    fun onContentPageOpened() {
        //Verzeichnisinhalte:Das Oeffnen einer Content-Seite
        val instance = instance
        if (instance == null) {
            Log.warn(
                "ZensusTracking",
                "Zensus: {} instance is null! Call init(Context context) first",
                "Verzeichnisinhalte"
            )
            return
        }
        if (isTrackingAllowed) {
            instance.logEvent(
                IOLViewEvent(
                    IOLViewEvent.IOLViewEventType.Appeared,
                    "Verzeichnisinhalte"
                )
            )
            Log.info("ZensusTracking", "Zensus: {}", "Verzeichnisinhalte")
        }
    }

    /**
     * Sends an Appeared view event like the page methods, so a video start counts as a view in its
     * own category.
     */
    fun onVideoPlaying() {
        //Verzeichnisinhalte-Video: Für das Öffnen von Video-Inhaltsseiten
        val instance = instance
        if (instance == null) {
            Log.warn(
                "ZensusTracking",
                "Zensus:{} instance is null! Call init(Context context) first",
                "Verzeichnisinhalte-Video"
            )
            return
        }
        if (isTrackingAllowed) {
            instance.logEvent(
                IOLViewEvent(
                    IOLViewEvent.IOLViewEventType.Appeared,
                    "Verzeichnisinhalte-Video"
                )
            )
            Log.info("ZensusTracking", "Zensus:{}", "Verzeichnisinhalte-Video")
        }
    }

    fun onOtherPageOpened() {
        //Sonstiges: Nutzungssituationen, die nicht in die anderen Bereiche passen
        val instance = instance
        if (instance == null) {
            Log.warn(
                "ZensusTracking",
                "Zensus: onPageOpened: {} instance is null! Call init(Context context) first",
                "Sonstiges"
            )
            return
        }
        if (isTrackingAllowed) {
            instance.logEvent(
                IOLViewEvent(
                    IOLViewEvent.IOLViewEventType.Appeared,
                    "Sonstiges"
                )
            )
            Log.info("ZensusTracking", "Zensus: onPageOpened: {}", "Sonstiges")
        }
    }

    /**
     * Uses the same guards as the open events but sends a Refreshed event under the content-page
     * category that onContentPageOpened uses.
     */
    fun onPageRefreshed() {
        val instance = instance
        if (instance == null) {
            Log.warn("ZensusTracking", "Zensus:onPageRefreshed: {} instance is null! Call init(Context context) first", "Verzeichnisinhalte")
            return
        }
        if (isTrackingAllowed) {
            instance.logEvent(
                IOLViewEvent(
                    IOLViewEvent.IOLViewEventType.Refreshed,
                    "Verzeichnisinhalte"
                )
            )
            Log.info("ZensusTracking", "Zensus: onPageRefreshed: {}", "Verzeichnisinhalte")
        }
    }
}
