/*
 * Enumerates rating sources, each with a fixed lowercase source name.
 */
package de.norviza.android.data

enum class ERatingsProvider(private val sourceName: String) {
    GOLOCAL("golocal"), GOUP("goup"), NORVIZA("norviza");
    fun sourceName(): String {
        return sourceName
    }
}
