/*
 * Decides whether to ask the user to rate the app, based on server-provided feedback settings, a
 * start counter passed in, and timestamps of the user's last answer kept in private shared
 * preferences. Construction reads the stored timestamps, then the init block requests a location
 * summary. Its success callback passes the summary to considerSummary, which checks the rules and
 * may call showPositiveDialog. Each dialog answer stores a fresh timestamp for that answer and
 * zeroes the other, and the next instance reads these values as its starting state.
 */
package de.norviza.android.tools

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.FeedbackInfos
import de.cyrilin.localtops.client.model.GetSummary
import de.cyrilin.localtops.tools.LtCall

class BewertungsManagement(context: ActivityBase, private val startCounter: Int) {

    var context: ActivityBase? = context
        private set
    /**
     * Default headline, replaced in considerSummary by a non-empty headline from the server.
     */
    private var headlinePositive = "Zufrieden?"
    private var sharedPref: SharedPreferences = context.getSharedPreferences(
            context.getString(R.string.preferece_bm_key), Context.MODE_PRIVATE
    )
    var editor: SharedPreferences.Editor = sharedPref.edit()
        private set
    /**
     * Set after the first summary that carries feedback infos, so at most one such evaluation runs
     * per instance.
     */
    private var considered = false
    /**
     * Both timestamps are read once at construction; 0 means no stored answer. Later dialog
     * answers update the preferences but not these values.
     */
    private val timeInMillisPositiveAccepted = sharedPref.getLong(
            context.getString(R.string.sharedpref_bm_positive_dialog_accept), 0L
    )
    private val timeInMillisPositiveRejected = sharedPref.getLong(
            context.getString(R.string.sharedpref_bm_positive_dialog_cancel), 0L
    )

    fun considerSummary(model: GetSummary) {
        val feedback: FeedbackInfos? = Nullsafe.applyIfNonnull(model.data) { summary -> summary!!.feedbackInfos }
        // Without feedback infos the method returns before considered is set, so a later summary
        // can still be evaluated.
        if (null == feedback) { return }
        if (considered) { return }
        val asking = (feedback.isAskForReview == true)
        val appstart = Nullsafe.defaultIfNull(feedback.appStarts, 0).toInt()
        val delayHoursAccept = Nullsafe.defaultIfNull(feedback.delayHoursAccept, 0).toInt()
        val delayHoursReject = Nullsafe.defaultIfNull(feedback.delayHoursReject, 0).toInt()
        headlinePositive = Nullsafe.nonemptyOr(feedback.headline, headlinePositive)
        // The logged differences are in minutes: elapsed milliseconds / 1000 / 60, e.g. 7,200,000
        // ms gives 120.
        Log.debug("BewertungsManagement", "{}", Log.string {
            val sec = 1000L
            val minute = 60L
            "\n" +
                    "     appstart: $appstart" +
                    "\n     delayHoursAccept: $delayHoursAccept" +
                    "\n     delayHoursReject: $delayHoursReject" +
                    "\n     differenceAcceptMin: ${(System.currentTimeMillis() - timeInMillisPositiveAccepted) / sec / minute}" +
                    "\n     " +
                    "\ndifferenceRejectMin: ${(System.currentTimeMillis() - timeInMillisPositiveRejected) / sec / minute}"
        })
        // Nothing is shown unless the server asks for a review and the start counter has reached
        // its threshold.
        if(asking && startCounter >= appstart) {
            // A stored answer whose delay has passed triggers the dialog. Example:
            // delayHoursReject 48 and a rejection 50 hours ago gives 180,000,000 ms elapsed, more
            // than 172,800,000 ms, so the dialog is shown. A zero timestamp is excluded here
            // because its difference is always huge.
            if (System.currentTimeMillis() - timeInMillisPositiveAccepted > hoursInMillis(delayHoursAccept.toLong()) && timeInMillisPositiveAccepted != 0L) {
                showPositiveDialog()
                Log.debug("BewertungsManagement", "show positive dialog (Accepted time delay is over)")
            } else if (System.currentTimeMillis() - timeInMillisPositiveRejected > hoursInMillis(delayHoursReject.toLong()) && timeInMillisPositiveRejected != 0L) {
                showPositiveDialog()
                Log.debug("BewertungsManagement", "show positive dialog (Rejected time delay is over)")
            } else if (timeInMillisPositiveRejected == 0L && timeInMillisPositiveAccepted == 0L) {
                showPositiveDialog()
                Log.debug("BewertungsManagement", "show positive dialog (First time showing dialog)")
            }
        }
        considered = true
    }

    fun showPositiveDialog() {
        SimpleDialogs.showQuestionDialog(context, headlinePositive,
                "Möchtest du die App bewerten?",
                object: CustomDialogFragment.DialogEventListener {
                    override fun onDismiss(dialogInterface: DialogInterface) {
                        // Dismissing is recorded like a rejection, so the reject delay applies
                        // before the next prompt.
                        editor.putLong(context!!.getString(R.string.sharedpref_bm_positive_dialog_cancel), System.currentTimeMillis())
                        editor.putLong(context!!.getString(R.string.sharedpref_bm_positive_dialog_accept), 0)
                        editor.apply()
                    }
                    override fun onPositiveClicked() {
                        // Opens the store listing in the store app; the accept time is written
                        // after startActivity returns.
                        val viewIntent = Intent("android.intent.action.VIEW")
                        viewIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=de.norviza.android")
                        viewIntent.setPackage("com.android.vending")
                        context!!.startActivity(viewIntent)
                        editor.putLong(context!!.getString(R.string.sharedpref_bm_positive_dialog_accept), System.currentTimeMillis())
                        editor.putLong(context!!.getString(R.string.sharedpref_bm_positive_dialog_cancel), 0)
                        editor.apply()
                    }

                    override fun onNegativeClicked() {
                        editor.putLong(context!!.getString(R.string.sharedpref_bm_positive_dialog_cancel), System.currentTimeMillis())
                        editor.putLong(context!!.getString(R.string.sharedpref_bm_positive_dialog_accept), 0)
                        editor.apply()
                    }
                })
    }

    /**
     * Example: 24 hours gives 24 * 3,600,000 = 86,400,000 ms.
     */
    fun hoursInMillis(hours: Long): Long {
        return hours * 60 * 60 * 1000
    }

    companion object {
        private val TAG = BewertungsManagement::class.java.name
    }


    /**
     * Runs after the property initializers above, so sharedPref and the timestamps are already set
     * before the summary request is made.
     */
    init {
        val location = LocationService.getCurrentlyUsedLocation()
        // The result is cast to GetSummary before being passed on; a failure is only logged, and
        // no dialog is shown.
        LocalTopsClient.getSummaryForLocation( location.lat, location.lon, null, null, null,null, null, null, true,
                LtCall.ifFailure<GetSummary?> { failure -> Log.warn(TAG, "getSummaryForLocation failed", failure) }
                        .ifSuccess { info -> considerSummary(info.model as GetSummary) }
        )
    }
}
