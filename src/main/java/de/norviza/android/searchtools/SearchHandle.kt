/*
 * Handle to a running search: show its progress, or cancel it.
 */
package de.norviza.android.searchtools

interface SearchHandle<L> {
    fun showProgressDialog()
    fun cancel()
}
