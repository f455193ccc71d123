/*
 * Listener for a confirm dialog. A positive click asks the tab adapter to delete everything.
 * Negative clicks and dismissal do nothing.
 */
package de.norviza.android.fragments

import android.content.DialogInterface

import de.norviza.android.activities.ActivityHelper
import de.norviza.android.libraries.utilities.CustomDialogFragment

internal class DeleteAllListener(
    private val adapter: MyFavFragment.AbsTabAdapter<*>,
    private val owner: MyFavFragment,
) : CustomDialogFragment.DialogEventListener {
    override fun onPositiveClicked() {
        adapter.deleteAll(object: MyFavFragment.DeleteAll {
            override fun onResult(success: Boolean) {
                if (success) {
                    // On success only, edit mode is cleared before the menu is invalidated, so the
                    // menu is rebuilt after leaving edit mode; on failure nothing changes.
                    owner.edit = false
                    ActivityHelper.invalidateOptionsMenu(owner.activity)
                }
            }
        })
    }
    override fun onNegativeClicked() {
        // nop
    }
    override fun onDismiss(dialogInterface: DialogInterface) {
        // nop
    }
}
