/*
 * Callback with a flag that is true while map data is loading.
 */
package de.velravik.android.api;

/** Map data starts or stops loading. */
public interface IwOnMapDataLoadingListener {
    void onMapDataLoading(boolean loading);
}
