package de.norviza.android.map

/**
 * Receives a geocoding result, delivered on the main thread.
 */
interface DefaultOnGuiGeocodingResultListener<T> {
    fun onReturnData(result: T)
}
