/*
 * Declares an empty class carrying no members or behaviour of its own.
 */
package de.norviza.android.fcm

class NotificationsHelperExternalSyntheticApiModelOutline1
