/*
 * Three callbacks, one per end state of the initialisation. Only the error callback carries data:
 * an ApiError and a free-text description.
 */
package de.velravik.android.api;

import de.velravik.android.api.enums.ApiError;

/**
 * Told by ApiHelper how the API initialisation ends: initialised, failed with an error, or uninitialised.
 */
public interface ApiInitListener {
    void onApiInitialized();

    void onApiInitError(ApiError error, String description);

    void onApiUninitialized();
}
