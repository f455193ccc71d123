package de.velravik.android.api;

import androidx.annotation.Keep;

/**
 * Navigation response listener interface, which is used in Navigation.
 * To receive the callbacks implement this interface and register it to the Navigation class
 * Triggers when destination was reached
 */
@Keep
public interface NavigationListener {
    /**
     * Triggers when destination was reached
     * @param destinationIndex - zero based destination index
     */
    void destinationReached(int destinationIndex);
}
