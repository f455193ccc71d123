/*
 * Hosts an AboFragment in a phone activity with a coloured status bar and a tinted window
 * background. The fragment receives the intent's "abo_info" bundle with FINISH_WHEN_DONE set to
 * true. The fragment reference is reused from the fragment manager by tag and re-read after
 * recreation. Back presses and home presses are forwarded to the fragment. calleeSupport exposes
 * the fragment as the model for ActivityResultChannel, and finish passes the launching intent to
 * it first. The companion offers a dialog that explains missing notification permission.
 */
package de.norviza.android.activities.smartphone

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity

import de.norviza.android.R
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.fragments.AboFragment
import de.norviza.android.interfaces.ActivityResultChannel
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.ToastTool
import de.cyrilin.localtops.client.model.FuelStation

class AboActivity : NorviZaActivityPhone() {

    companion object {
        /**
         * Does nothing when notifications are enabled. Otherwise it shows a question dialog in
         * which OK only closes the dialog and Settings opens this app's details page in system
         * settings.
         */
        fun showInfoForMissingPushNotificationPermission(context: FragmentActivity) {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                val data = DialogData()
                    .title(context.getString(R.string.notifications))
                    .positiveButton(context.getString(R.string.ok))
                    .message(context.getString(R.string.missing_push_notification_permission))
                data.negativeButton(context.getString(R.string.settings))
                data.listener(object : CustomDialogFragment.DialogEventListener {
                    override fun onPositiveClicked() {
                    }

                    override fun onNegativeClicked() {
                        try {
                            // Started for a result under REQUEST_DETAILS_SETTINGS, so the given
                            // activity's onActivityResult receives that request code when the user
                            // comes back.
                            context.startActivityForResult(
                                Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                )
                                    .setData(Uri.parse("package:de.norviza.android")),
                                PermissionRequester.REQUEST_DETAILS_SETTINGS
                            )
                        } catch (e: Exception) {
                            // Any failure to open the settings screen, such as no activity
                            // handling the intent, ends in this toast instead of a crash.
                            ToastTool.showToast(R.string.settings_could_not_open, context)
                        }
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                    }

                })
                SimpleDialogs.showQuestionDialog(context, data)
            }
        }
    }


    /**
     * Stays null until onCreate has found or created the fragment; every use of it is null-safe.
     */
    private var aboFragment: AboFragment<*, *, *>? = null

    private val calleeSupport =
        object : ActivityResultChannel.CalleeSupport<AboActivity, AboFragment<*, *, *>>(this) {
            // Reads the field at call time, so it follows later reassignments such as the one in
            // onResumeFragments.
            override fun exposeModel(activity: AboActivity): AboFragment<*, *, *>? {
                return aboFragment
            }
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window = window // in Activity's onCreate() for instance
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        window.setBackgroundDrawableResource(R.color.oe_black_8percent)
        val abo_info = intent.getBundleExtra("abo_info")
        // The flag is only added when the intent carries the bundle; without it the fragment gets
        // null arguments.
        abo_info?.putBoolean(AboFragment.FINISH_WHEN_DONE, true)

        val fm = supportFragmentManager
        (fm.findFragmentByTag(AboFragment.TAG) as? AboFragment<*, *, *>).apply {
            aboFragment = this
            if (this == null) {
                // any hit list type: the fragment reloads the item, of whatever type, from the bundle
                val aboFragment = AboFragment<FuelStationHitList, FuelStationItem, FuelStation>()
                aboFragment.arguments = abo_info
                replaceFragment(aboFragment, AboFragment.TAG)
                this@AboActivity.aboFragment = aboFragment
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (isRecreated) {
            // After recreation the fragment manager restores its own fragment instance, so the
            // reference is looked up again by tag.
            aboFragment =
                supportFragmentManager.findFragmentByTag(AboFragment.TAG) as? AboFragment<*, *, *>
        }
    }

    override fun backPressed() {
        // Back is handled only by the fragment; when there is no fragment, the press is ignored.
        aboFragment?.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            aboFragment?.onOptionsItemSelected(item)
        }
        // The home press is forwarded, but super still runs and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        // The launching intent goes to the result channel before the normal finish runs.
        calleeSupport.finish(intent)
        super.finish()
    }
}
