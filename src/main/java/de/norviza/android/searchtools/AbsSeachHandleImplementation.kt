/*
 * Keeps a cancelled flag, which is set either when a dialog is cancelled or when cancel() is
 * called, and drives the shared loading indicator through DataLoadingStatus; cancel() also clears
 * that indicator.
 */
package de.norviza.android.searchtools

import android.content.DialogInterface

import de.norviza.android.data.DataLoadingStatus

abstract class AbsSeachHandleImplementation<L> : SearchHandle<L>, DialogInterface.OnCancelListener {
    var isCancelled: Boolean = false
        private set

    override fun onCancel(dialog: DialogInterface) {
        isCancelled = true
    }

    fun dismissProgressIfSet() {
        DataLoadingStatus.clearLoading()
    }

    override fun cancel() {
        isCancelled = true
        dismissProgressIfSet()
    }

    override fun showProgressDialog() {
        DataLoadingStatus.setLoading()
    }
}
