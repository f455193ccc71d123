/*
 * A mutable record of one entry in the old last-visited JSON format. LTInitializer reads it only
 * to build a SyntheticEagleAction. Its fields default to 0, null or false.
 */
package de.norviza.android.localtops

class LegacySyntheticEagleAction {
    var id = 0
    var timestamp: String? = null
    var subscriberName: String? = null
    var subscriberStreet: String? = null
    var subscriberZip: String? = null
    var subscriberCity: String? = null
    var recordAdvanced: String? = null
    var localActionKey: String? = null
    var providerName: String? = null
    var providerKey: String? = null
    var hasOnlyWebRating = false
    var shouldShowYelpRating = false
}
