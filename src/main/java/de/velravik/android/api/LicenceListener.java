package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * Kept so native code can find these methods by name after code shrinking.
 */
@Keep
public interface LicenceListener
{
    /**
     * Called from native-side, when a new licence, was successfully applied
     */
    void licenceChanged();

    /**
     * Called from native-side, when current licence is invalid.
     *
     * @param error This is the code why the licence is invalid.
     */
    void licenceIsInvalid(ApiError error);
}
