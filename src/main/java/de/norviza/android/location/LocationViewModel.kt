/*
 * Hands the shared LocationService object to UI components through an AndroidViewModel.
 */
package de.norviza.android.location

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class LocationViewModel(application: Application) : AndroidViewModel(application) {
    val locationData: LocationService = LocationService
}
