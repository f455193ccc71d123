/*
 * Callback that RatingsDataModel.notifyListeners calls on each registered listener after new
 * entries arrive.
 */
package de.norviza.android.interfaces

interface IRatingsDataModelListener {
    fun onDataChanged()
}
