/*
 * Callback without arguments for an area that lacks oblique data.
 */
package de.velravik.android.api;

/** No oblique (aerial) data is available for the shown area. */
public interface IwOnNoObliqueDataListener {
    void onNoObliqueData();
}
