package de.norviza.android.map

import de.velravik.android.api.Waypoint

/**
 * Receives geocoding results as native waypoints.
 */
interface WaypointListenerMaplib : DefaultOnGuiGeocodingResultListener<Waypoint?>
