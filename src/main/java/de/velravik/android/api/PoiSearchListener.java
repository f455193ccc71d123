package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.PoiHandlingCallbackType;

/**
 * POI search response listener, which is used in poi search.
 * To receive the callbacks implement this interface and register it to the PoiSearch class
 * <p>
 * The following events are met:
 * <p>
 * poiHandling() needs to provide a decision whether the application is about to
 * further handle a search operation by "true"
 * <p>
 * poiNotificationReceived() needs to provide a decision whether the application
 * is about to notify the end user by "true" or shall the application suppress
 * the notification by returning "false".
 * The argument waypoint allows to retrieve information about the notification and
 * to decide about it.
 */
@Keep
public interface PoiSearchListener {
    /**
     * Provides a decision whether the application is about to further handle the searchoperation.
     *
     * @param type     - type of callback
     * @param poi_data - PoI source
     * @return true if application is about to further handle the searchoperation
     */
    boolean poiHandling(PoiHandlingCallbackType type, PoiSource poi_data);

    /**
     * Provides a decision whether the application is about to notify the end user or shall the application suppress the notification.
     *
     * @param waypoint - Waypoint object
     * @return true if application is about to notify the user
     */
    boolean poiNotificationReceived(Waypoint waypoint);
}
