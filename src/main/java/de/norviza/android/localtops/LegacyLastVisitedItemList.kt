/*
 * Mirrors the old JSON shape of the last-visited list, which LTInitializer loads during migration.
 */
package de.norviza.android.localtops

class LegacyLastVisitedItemList {
    var list: List<LegacySyntheticEagleAction>? = null
}
