/*
 * Holds the last received notification time as a Long in observable LiveData.
 */
package de.norviza.android.data.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LastReceivedNotificationTimeViewModel : ViewModel() {
    val lastReceivedNotification: MutableLiveData<Long> = MutableLiveData()
}
