/*
 * Lists the kinds of movie filter, each tied to a list name that toString returns.
 */
package de.norviza.android.localtops

import java.io.Serializable

enum class MovieFilterType(private val nameCustom: String) : Serializable {
    TODAY(""), GENRE("genrelist"), COUNTRY("countrylist"), VERSION("versionlist"), FSK("fsklist");

    /**
     * Returns the custom name rather than the constant name, so TODAY prints as "" and GENRE as
     * "genrelist".
     */
    override fun toString(): String {
        return nameCustom
    }
}
