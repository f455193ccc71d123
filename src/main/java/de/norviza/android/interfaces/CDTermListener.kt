/*
 * Marker interface with no members; implementers are known only by type.
 */
package de.norviza.android.interfaces

interface CDTermListener
