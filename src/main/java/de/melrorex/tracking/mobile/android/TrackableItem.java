/*
 * One method; the map it returns pairs each tracking field name with its value.
 */
package de.melrorex.tracking.mobile.android;

import java.util.Map;

/**
 * An item shown on a tracked page (e.g. an entry of a hit list): its tracking fields by name.
 */
public interface TrackableItem {
    Map<String, String> getItemTrackingData();
}
