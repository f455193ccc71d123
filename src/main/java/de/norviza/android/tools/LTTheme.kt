/*
 * Holds the fields of one theme (id, type, title, search word and an optional server file) as
 * read-only values. An instance is built either from the fields directly or from a QuickSearch,
 * whose server file timestamp string is turned into a Date. Equality and hashing use all five
 * fields, with ServerFile compared by name and timestamp. Both classes are Serializable with fixed
 * serialVersionUIDs.
 */
package de.norviza.android.tools

import de.cyrilin.localtops.client.model.QuickSearch
import de.cyrilin.localtops.tools.LtStringFormats

import java.io.Serializable
import java.util.Date
import java.util.Objects

class LTTheme : Serializable {
    val id: String?
    val type: String?
    val title: String?
    val searchword: String?
    val serverfile: ServerFile?

    constructor(
        pId: String?,
        pTitle: String?,
        pSearchword: String?,
        pType: String?,
        pServer: ServerFile?
    ) {
        id = pId
        type = pType
        title = pTitle
        searchword = pSearchword
        serverfile = pServer
    }

    constructor(search: QuickSearch?) {
        // A null search throws NullPointerException here.
        id = search!!.id
        type = search.type
        title = search.title
        searchword = search.searchword
        // The server file is copied only when present; the timestamp string is parsed by
        // LtStringFormats.convertStringToDate.
        serverfile = if (search.serverfile != null) ServerFile(
            search.serverfile!!.name,
            LtStringFormats.convertStringToDate(search.serverfile!!.timestamp)
        ) else null
    }

    class ServerFile(val name: String?, val timestamp: Date?) : Serializable {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            // The exact runtime class must match, so a subclass instance never equals a plain
            // ServerFile.
            if (o == null || javaClass != o.javaClass) return false
            val that = o as ServerFile
            return name == that.name && timestamp == that.timestamp
        }

        override fun hashCode(): Int {
            return Objects.hash(name, timestamp)
        }

        companion object {
            /**
             * A fixed value keeps Java serialization from failing on a computed UID when the class
             * changes.
             */
            private const val serialVersionUID = 5206739519745244491L
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Unlike ServerFile.equals, this uses an is check, so a subclass instance can compare
        // equal.
        if (o !is LTTheme) return false
        val theme = o
        return id == theme.id &&
                type == theme.type &&
                title == theme.title &&
                searchword == theme.searchword &&
                serverfile == theme.serverfile
    }

    override fun hashCode(): Int {
        return Objects.hash(id, type, title, searchword, serverfile)
    }

    companion object {
        /**
         * Pinned for the same reason as in ServerFile.
         */
        private const val serialVersionUID = -8959646813114693142L
    }
}
