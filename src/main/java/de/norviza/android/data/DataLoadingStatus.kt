package de.norviza.android.data

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * global helper that tells whether data is currently loading.
 */
class DataLoadingStatus {
    companion object {
        /**
         * A single process-wide flag; it is not a counter, so one clearLoading ends every pending
         * setLoading.
         */
        val flowLoading = MutableStateFlow(false)

        fun setLoading() {
            flowLoading.value = true
        }
        fun clearLoading() {
            flowLoading.value = false
        }
    }
}
