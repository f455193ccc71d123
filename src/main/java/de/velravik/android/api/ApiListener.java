package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.GeneralCallbackType;

/**
 * Listener for map-content and general messages from the API
 */

@Keep
public interface ApiListener {
    /**
     * Callback function, which is set to the API.
     * It can be used to receive a list of vector map data elements surrounding the set position.
     *
     * @param mapContentList the map data elements to interpret
     */
    void mapContent(final Iterable<MapContent> mapContentList);

    /**
     * Callback function, which is set to the API. It can be used to recieve simple state changes
     * from internal functions.
     * Each connected Listener gets callbacks with the same data, if available.
     *
     * @param type type of function issuing the callback
     * @param text can be used to return information text
     * @param value can be used to return information otherwise
     * @return result of the callback
     */
    int general(final GeneralCallbackType type, final String text, final double value);
}
