package de.velravik.android.api.extension;

import android.view.MotionEvent;

import de.velravik.android.api.exceptions.ApiException;
import de.velravik.android.msm.enums.ApiError;

/**
 * Callbacks from ApiHelper about API lifecycle, native errors and map input; all registered
 * listeners receive each event.
 */
public interface ApiListener {
    /**
     * Is called if the API has been initialized successfully
     */
    void onApiInitialized();

    /**
     * Is called if the API has not been initialized successfully
     */
    void onApiInitError(ApiError apiError);

    /**
     * Is called if the API has been uninitialized
     */
    void onApiUninitialized();

    /**
     * Is called if the provided API licence was invalid
     */
    void onApiLicenseError();

    /**
     * Is called if a native exception has been thrown to the Java API
     */
    void onApiNativeException(ApiException nativeException);

    /**
     * Is called if the mapviewer is created
     */
    void onMapviewCreated();

    /**
     * Is called if an touch input event is called on the MapView
     */
    void onMapTouchEvent(MotionEvent event);

    /**
     * Is called if a long click event is called on the MapView
     */
    void onMapLongPressEvent(float screenX, float screenY);

    /**
     * Is called if a single click event is called on the MapView
     */
    void onMapSingleTapEvent(float screenX, float screenY);
}
