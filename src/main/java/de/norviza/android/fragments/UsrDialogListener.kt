/*
 * Dialog listener that, on a positive click, passes the item at pos to the user-profile tab.
 * Negative clicks and dismissal do nothing.
 */
package de.norviza.android.fragments

import android.content.DialogInterface

import de.norviza.android.libraries.utilities.CustomDialogFragment

class UsrDialogListener(
    private val fragment: MyFavFragment,
    private val hitlist: List<*>,
    private val pos: Int
) : CustomDialogFragment.DialogEventListener {
    override fun onPositiveClicked() {
        // pos must be a valid index into hitlist. If usrPrfTab is null, nothing happens.
        fragment.usrPrfTab?.onListItemClicked(hitlist[pos])
    }

    override fun onNegativeClicked() {}
    override fun onDismiss(dialog: DialogInterface) {}
}
