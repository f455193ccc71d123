/*
 * Instantiates any requested view model by reflection through its declared no-argument
 * constructor; a class without one fails with NoSuchMethodException.
 */
package de.norviza.android.data.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the app's view models through their no-argument constructors, e.g. the application-scoped
 * [LastReceivedNotificationTimeViewModel] shared by the push service and the home screen.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
