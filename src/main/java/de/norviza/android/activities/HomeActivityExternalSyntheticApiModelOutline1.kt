/*
 * Declares an empty class that has no members, fields or behavior of its own.
 */
package de.norviza.android.activities

class `HomeActivity$$ExternalSyntheticApiModelOutline1`
