/*
 * Functional listener type that fixes DefaultOnGuiGeocodingResultListener's result type to a
 * nullable Waypoint.
 */
package de.norviza.android.map

import de.velravik.android.api.Waypoint

fun interface WaypointListenerMaplib : DefaultOnGuiGeocodingResultListener<Waypoint?>
