/*
 * Handles the register prompt's buttons: a positive click trims the activity's current upload job
 * to its first item and passes it on to navigateToAfterRegisterLogin, and other events do nothing.
 */
package de.norviza.android.activities.tablet

import android.content.DialogInterface

import de.norviza.android.libraries.utilities.CustomDialogFragment

class GoupRegisterDialogListener(private val activity: PhotoUploadActivityTablet<*, *, *>) : CustomDialogFragment.DialogEventListener {

    override fun onPositiveClicked() {
        activity.currentUploadJob?.trimToFirstItem()
        activity.navigateToAfterRegisterLogin(activity.currentUploadJob!!)
    }

    override fun onNegativeClicked() {}

    override fun onDismiss(dialogInterface: DialogInterface) {}

}
