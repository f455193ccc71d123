/*
 * Enumerates two modes, ROUTE and MAP, with no data or behavior.
 */
package de.norviza.android.data;

public enum MapType {
    ROUTE, MAP
}
