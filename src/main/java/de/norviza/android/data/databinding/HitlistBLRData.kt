/*
 * Exposes a SubscriberHitList's headline, display query, paging size and first alternative result
 * to data binding. It returns empty strings where the metadata or alternative is missing.
 */
package de.norviza.android.data.databinding

import de.norviza.android.data.hitlists.SubscriberHitList

class HitlistBLRData(val hl: SubscriberHitList) {

    fun getHeadline() =
                hl.metaData
                        ?.get_headline()
                        ?: ""

    fun getDisplayQuery() =
            hl.metaData
                    ?.get_displayquery()
                    ?: ""


    /**
     * Hits still to load, capped at 25: with 60 total and 50 shown it yields 10.
     */
    fun getNextPageSize() = Math.min(25, hl.totalHitCount - hl.subsetSize())


    fun getAltDisplay() =
            hl
                    .altResults
                    .firstOrNull()
                    ?.get_display_text()
                    ?: ""


    fun getAltHref() =
            hl
                    .altResults
                    .firstOrNull()
                    ?.get_href()
                    ?: ""
}
