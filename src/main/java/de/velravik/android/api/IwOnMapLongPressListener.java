/*
 * Callback with the pressed point as two float view coordinates.
 */
package de.velravik.android.api;

/** A long press on the map, in view coordinates. */
public interface IwOnMapLongPressListener {
    void onMapLongPress(float x, float y);
}
