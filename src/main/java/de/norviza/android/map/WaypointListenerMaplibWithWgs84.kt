/*
 * Listener type that fixes DefaultOnGuiGeocodingResultListener's result type to a nullable
 * ReverseGeoResult. It is not a fun interface.
 */
package de.norviza.android.map

interface WaypointListenerMaplibWithWgs84 :
    DefaultOnGuiGeocodingResultListener<ReverseGeoResult?>
