/*
 * Keeps a user's consent choice in private SharedPreferences, sends a three-flag summary of it to
 * a server, and decides which consent status to report. One shared instance is created by init in
 * the companion and read back through getInstance or instance; creating it immediately retries any
 * remote sync whose stored status is negative. queryConsentStatus fetches server ConsentData once,
 * caches it in cData (or fallback data when the fetch fails), then queryConsentStatusInternal
 * checks the stored flags and version against the server version. storeSelection writes group and
 * item ids locally before sending them remotely, and the remote callback records the sync status
 * and passes the flags to appSpecificResultConsumer.
 */
package de.norviza.android.moduleConsentManagement

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.cyrilin.localtops.client.model.ConsentData
import de.cyrilin.localtops.client.model.ConsentGroup
import de.cyrilin.localtops.client.model.ConsentItem
import de.cyrilin.localtops.tools.LtCall
import java.util.regex.Pattern

class ConsentManagement(
    private val ctx: Application,
    private val appSpecificResultConsumer: (Application, List<Pair<String, Boolean>>) -> Unit
) {

    companion object {
        /**
         * Stays null until init is called; every later init call replaces it.
         */
        private var pinstance: ConsentManagement? = null

        fun getInstance() : ConsentManagement? {
            return this.pinstance
        }

        /**
         * The JVM name lets Java callers use instance(), because a getter named getInstance()
         * would clash with the function above.
         */
        @get:JvmName("instance")
        val instance: ConsentManagement? get() = pinstance

        fun init(
            ctx: Application,
            appSpecificResultConsumer: (Application, List<Pair<String, Boolean>>) -> Unit
        ){
            // Building the object runs its init block, so prefs are opened and a pending or failed
            // sync is retried on every init call.
            this.pinstance = ConsentManagement(ctx, appSpecificResultConsumer)
        }
    }

    private val TAG = "ConsentManagement"
    private val MINIMAL_API_VERSION: String = "7.6"
    private val PREF_KEY_SCREEN_SHOWN = "consent_management_shown"
    private val PREF_KEY_USER_SELECTED_WHAT = "consent_management_user_selected_what"
    // Distict ConsentLabels die als Gruppe gespeichert werden
    private val PREF_KEY_USER_SELECTED_GROUP_IDS = "consent_management_user_selected_group_ids"
    // Details, konkrete item ids mit komma separiert die jeweils zu group_ids passen
    private val PREF_KEY_USER_SELECTED_ITEM_IDS = "consent_management_user_selected_item_ids"
    /**
     * Holds cData's version from the moment setUserHasSelected ran, so queryConsentStatusInternal
     * can detect a newer server version.
     */
    private val PREF_KEY_USER_SELECTED_VERSION = "consent_management_selection_version"
    // Integer value: consent data wird asynchron in LT gespeichert
    private val PREF_KEY_REMOTE_SYNC = "consent_management_remote_sync_status"
    /**
     * Only the sign is checked by resyncUserSelectionRemotelyIfNeeded: FAILED and PENDING are
     * negative and trigger a retry, while the default 0 (never synced) does not.
     */
    private val REMOTE_SYNC_SUCCESS : Int = 1
    private val REMOTE_SYNC_FAILED : Int = -1
    private val REMOTE_SYNC_PENDING : Int = -999

    // cached data from server
    var cData: ConsentData? = null
        private set
    // speichert ob gerade eine Anfrage an den Server läuft
    private var reqRunning = false
    val prefs: SharedPreferences

    /**
     * The key and status constants are declared above this block, so they are already set when
     * resync reads them here; declaring them below it would leave them null during this call.
     */
    init {
        Log.debug(TAG, "init()")
        prefs = ctx.getSharedPreferences("consentManagement", Context.MODE_PRIVATE)
        // Must follow the prefs assignment, because the resync reads the stored status and item
        // ids.
        resyncUserSelectionRemotelyIfNeeded()
    }

    fun extractVersion(context: Context): String {
        try {
            val pkInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val matcher = Pattern.compile("\\D*(\\d+(?:\\.\\d+){0,2}).*").matcher(pkInfo.versionName ?: "")
            if (matcher.matches()) {
                with(matcher.group(1)) {
                    // Compared part by part as integers, so "8.1.3" >= 7.6 and "7.10" > 7.6.
                    if(this != null && compareVersions(this, MINIMAL_API_VERSION) >= 0){
                        return this
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            // toInt in compareVersions throws when a digit run is too long for an Int.
            e.printStackTrace()
        }
        // fallback: Mindestversion
        return MINIMAL_API_VERSION
    }

    /**
     * Compares part by part, padding the shorter version with zeros, so "7.6" equals "7.6.0" and
     * "7.5.9" vs "7.6" is negative at the second part (5 < 6).
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".").map { it.toInt() }
        val pb = b.split(".").map { it.toInt() }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    fun setScreenShown(){
        prefs.edit().putBoolean(PREF_KEY_SCREEN_SHOWN, true).apply()
    }

    fun setUserHasSelected(){
        // If cData is null, a null version is written, which removes the key; a later server
        // version with text then no longer matches and yields PENDING_NEW_VERSION.
        prefs.edit().putString(PREF_KEY_USER_SELECTED_WHAT, EConsentStatus.CONSENT_ACTED_UPON.toString())
            .putString(PREF_KEY_USER_SELECTED_VERSION, cData?.version).apply()
    }

    fun storeSelection(selectedGroups: List<ConsentGroup>, handler: LtCall.OnAnyHandler<Void>?) {
        // The local write comes first, so a failed remote call can be retried later from the
        // stored item ids.
        storeUserSelectionLocally(selectedGroups)
        storeUserSelectionRemotely(selectedGroups, handler)
    }

    /**
     * The remote sync status is left untouched.
     */
    fun clearUserSelectionLocally(){
        prefs.edit()
            .remove(PREF_KEY_SCREEN_SHOWN)
            .remove(PREF_KEY_USER_SELECTED_GROUP_IDS)
            .remove(PREF_KEY_USER_SELECTED_ITEM_IDS)
            .remove(PREF_KEY_USER_SELECTED_WHAT)
            .remove(PREF_KEY_USER_SELECTED_VERSION)
            .apply()
    }

    fun clearSyncStatusToPendingLocally(){
        prefs.edit().putInt(PREF_KEY_REMOTE_SYNC, REMOTE_SYNC_PENDING).apply()
    }

    fun storeUserSelectionLocally(selectedGroups: List<ConsentGroup>){
        // Groups with a blank id are dropped, and item ids of all groups are flattened into one
        // list without group boundaries, e.g. A(items x, y) and B(no items) give groups "A,B" and
        // items "x,y,".
        val selectedGroupIds: String = selectedGroups.filter { hasText(it.consentGroupId) }.joinToString(",") { it.consentGroupId ?: "" }
        val selectedItemIds: String = selectedGroups
            .filter { hasText(it.consentGroupId) }
            .joinToString(",") { grp -> grp.items?.filter { hasText(it.consentId) }?.joinToString(","){ it.consentId ?: "" } ?: "" }
        prefs.edit()
            .putString(PREF_KEY_USER_SELECTED_GROUP_IDS, selectedGroupIds)
            .putString(PREF_KEY_USER_SELECTED_ITEM_IDS, selectedItemIds)
            .apply()
    }

    /**
     * Each flag turns true if any non-essential group contains the matching item id; items of the
     * "essential" group never set a flag.
     */
    fun storeUserSelectionRemotely(selectedGroups: List<ConsentGroup>, handler: LtCall.OnAnyHandler<Void>?){
        var analyticsSelected = false
        var agofSelected = false
        var adjustSelected = false
        for (grp in selectedGroups) {
            if("essential" == grp.consentGroupId){
                // essential triggerd nichts
                continue
            }
            val items: List<ConsentItem> = grp.items ?: continue
            for (item in items) {
                when(item.consentId){
                    "localtops_tracking" -> analyticsSelected = true
                    "agof" -> agofSelected = true
                    "adjust" -> adjustSelected = true
                    else -> {
                        // unknown id
                    }
                }
            }
        }
        // In the callback the sync status is stored first, then the consumer always gets all three
        // flags in a fixed order, and the caller's handler runs last.
        ConsentManagementRequests.setConsentSelection(analyticsSelected, agofSelected, adjustSelected, LtCall.inAnyCaseNullable { outcome ->
            if(outcome.isFailure){
                Log.error(TAG, "storing user selection to LT failed: ${outcome.exception?.printStackTrace()}")
                prefs.edit().putInt(PREF_KEY_REMOTE_SYNC, REMOTE_SYNC_FAILED).apply()
            } else {
                prefs.edit().putInt(PREF_KEY_REMOTE_SYNC, REMOTE_SYNC_SUCCESS).apply()
            }
            val selection: MutableList<Pair<String, Boolean>> = ArrayList();
            selection.add(Pair("localtops_tracking", analyticsSelected))
            selection.add(Pair("agof", agofSelected))
            selection.add(Pair("adjust", adjustSelected))
            appSpecificResultConsumer(ctx, selection)
            handler?.inAnyCase(outcome)
        })
    }

    fun resyncUserSelectionRemotelyIfNeeded(){
        // Runs only after a failed or pending sync; 0 means no status was ever written.
        if(prefs.getInt(PREF_KEY_REMOTE_SYNC, 0) < 0){
            // Without stored item ids nothing is sent and the negative status remains, so the next
            // construction tries again.
            val selectedItemIds: String = prefs.getString(PREF_KEY_USER_SELECTED_ITEM_IDS, null) ?: return
            var analyticsSelected = false
            var agofSelected = false
            var adjustSelected = false
            // Only item ids are stored, so no group is skipped here as storeUserSelectionRemotely
            // does for "essential".
            for (item in selectedItemIds.split(",")) {
                when(item){
                    "localtops_tracking" -> analyticsSelected = true
                    "agof" -> agofSelected = true
                    "adjust" -> adjustSelected = true
                    else -> {
                        // unknown id
                    }
                }
            }
            Log.debug(TAG, "resyncUserSelectionRemotelyIfNeeded() | $analyticsSelected | $agofSelected | $adjustSelected ")
            // This retry only updates the sync status; appSpecificResultConsumer is not called.
            ConsentManagementRequests.setConsentSelection(analyticsSelected, agofSelected, adjustSelected, LtCall.inAnyCaseNullable { outcome ->
                if(outcome.isFailure){
                    Log.error(TAG, "storing user selection to LT failed: ${outcome.exception?.printStackTrace()}")
                    prefs.edit().putInt(PREF_KEY_REMOTE_SYNC, REMOTE_SYNC_FAILED).apply()
                } else {
                    prefs.edit().putInt(PREF_KEY_REMOTE_SYNC, REMOTE_SYNC_SUCCESS).apply()
                }
            })
        }
    }

    /**
     * Returns only the comma-separated group ids, or "" if none were stored.
     */
    fun readLocalUserSelectedIds() : String {
        return prefs.getString(PREF_KEY_USER_SELECTED_GROUP_IDS, "") ?: ""
    }

    /**
     * Synchronized so read and write happen as one step: of concurrent callers passing true, only
     * one sees false.
     */
    @Synchronized
    fun setRequestRunningAndGetOld(value: Boolean): Boolean {
        val oldValue = reqRunning
        reqRunning = value
        return oldValue
    }

    fun queryConsentStatus(resultListener: SimpleListener<EConsentStatus>) {
        val data: ConsentData? = cData
        if (data != null) {
            queryConsentStatusInternal(resultListener)
            return
        }
        // nur der erste Aufruf fragt nach, weitere Aufrufe während der Anfrage kehren sofort zurück
        if(setRequestRunningAndGetOld(true)){
            return
        }
        ConsentManagementRequests.getConsentData(extractVersion(ctx), LtCall.inAnyCaseNullable { outcome ->
            val data = outcome.model
            if (outcome.isFailure || data?.data == null) {
                Log.error(TAG, "getting data from server failed. $outcome")
            }
            // Fallback data keeps cData non-null, so later queries take the cached path without a
            // new request.
            cData = data?.data ?: ConsentManagementRequests.createFallbackData()
            queryConsentStatusInternal(resultListener)
            // The flag is cleared only after the listener has run.
            setRequestRunningAndGetOld(false)
        })
    }

    fun queryConsentStatusInternal(resultListener: SimpleListener<EConsentStatus>) {
        val userSelectedAlreadyUpdated: Boolean = prefs.getBoolean(PREF_KEY_SCREEN_SHOWN, false)
        val typeOfSelection : String? = prefs.getString(PREF_KEY_USER_SELECTED_WHAT, null)
        val enumTypeOfSelection: EConsentStatus = EConsentStatus.getForString(typeOfSelection)
        val selectionVersion : String? = prefs.getString(PREF_KEY_USER_SELECTED_VERSION, null)
        val serverVersion : String = cData?.version ?: ""

        // Any missing piece means the user never completed the screen, e.g. the screen-shown flag
        // is true but no selection type is stored gives PENDING.
        if (!userSelectedAlreadyUpdated || !hasText(typeOfSelection) || enumTypeOfSelection != EConsentStatus.CONSENT_ACTED_UPON) {
            // pending new
            resultListener.onReturnData(EConsentStatus.PENDING)
            return
        }
        // user selected screen
        if (!hasText(serverVersion)) {
            // wir wissen nicht mehr was client selection vs server selection ist -> die schlechte Annahme ist, dass clientSelection mindestens dem neusten entspricht
            resultListener.onReturnData(EConsentStatus.CONSENT_ACTED_UPON)
            return
        }
        // E.g. stored selection version "3" and server version "4" give PENDING_NEW_VERSION, and
        // so does a selection version that is absent.
        if (serverVersion != selectionVersion) {
            resultListener.onReturnData(EConsentStatus.PENDING_NEW_VERSION)
            return
        }
        resultListener.onReturnData(EConsentStatus.CONSENT_ACTED_UPON)
    }
}
