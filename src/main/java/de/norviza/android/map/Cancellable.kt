/*
 * Marker interface with no members, returned for each registered task pair.
 */
package de.norviza.android.map

interface Cancellable
