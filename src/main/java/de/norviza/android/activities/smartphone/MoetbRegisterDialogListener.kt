/*
 * Dialog listener that, on a positive click, trims the activity's current upload job to its first
 * item and then navigates with that job; dismiss and negative clicks do nothing.
 */
package de.norviza.android.activities.smartphone

import android.content.DialogInterface

import de.norviza.android.libraries.utilities.CustomDialogFragment

class MoetbRegisterDialogListener internal constructor(private val activity: PhotoUploadActivityPhone<*, *, *>) :
    CustomDialogFragment.DialogEventListener {
    override fun onPositiveClicked() {
        activity.currentUploadJob?.trimToFirstItem()
        activity.navigateToAfterRegisterLogin(activity.currentUploadJob!!)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {}

    override fun onNegativeClicked() {}
}
