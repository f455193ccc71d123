/*
 * Represents a search query in two forms that share one Serializable contract: Value, a fixed
 * snapshot, and Builder, a mutable form with chainable setters. A Builder is filled field by field
 * and turned into a Value with value(), and a Value goes back to an editable Builder with copy()
 * or builder(). Each form's constructor accepts any Interface, so either can seed the other. Both
 * read a missing search type as STD. The shared empty instance is a Value built from Builder
 * defaults.
 */
package de.norviza.android.data

import android.content.Context
import de.norviza.android.R
import de.norviza.android.application.SearchStateType
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import java.io.Serializable
import java.util.Objects

object QueryClientInfo {
    /**
     * Kinds of search a query can carry; STD is what callers see whenever no type has been set.
     */
    enum class Searchtype {
        STD, CAT, INV, RAD, BLR
    }

    /**
     * Extends Serializable, so every implementation's fields, including LocationSuggestion and
     * SearchStateType, must be serializable too, or writing a query fails at runtime.
     */
    interface Interface : Serializable {
        val what: String
        val where: String
        val originalWhere: String
        val topicId: String
        /**
         * A null context asks for the stored name only; the implementations fall back to the
         * hit_list resource only when a context is given.
         */
        fun getDisplayName(context: Context?): String?
        val searchType: Searchtype
        val locationSuggestion: LocationSuggestion?
        val isMapSearch: Boolean
        val isFromHere: Boolean
        val isShowProgress: Boolean
        val searchStateType: SearchStateType?
        val clientSideMinRating: Float

        /**
         * value() gives a fixed snapshot and copy() always gives a new Builder, while builder() on
         * a Builder returns the receiver itself; callers that must not change a shared Builder
         * should use copy().
         */
        fun value(): Value
        fun copy(): Builder
        fun builder(): Builder
    }

    /**
     * Every property is read once from the source during construction, so later setter calls on a
     * source Builder do not change this Value.
     */
    class Value(from: Interface) : Interface {
        override val what: String = from.what
        override val where: String = from.where
        override val originalWhere: String = from.originalWhere
        override val topicId: String = from.topicId
        /**
         * getDisplayName(null) keeps the stored name without the resource fallback: from a Builder
         * it may be null or the default empty string, and from another Value a null name arrives
         * as an empty string.
         */
        val displayName: String? = from.getDisplayName(null)

        /**
         * The getter reads the backing field only on access, so declaring the field after it is
         * harmless, and a null field still reads as STD.
         */
        override val searchType: Searchtype get() = searchTypeField ?: Searchtype.STD
        private val searchTypeField: Searchtype? = from.searchType
        override val locationSuggestion: LocationSuggestion? = from.locationSuggestion
        override val isMapSearch: Boolean = from.isMapSearch
        override val isFromHere: Boolean = from.isFromHere
        override val isShowProgress: Boolean = from.isShowProgress
        override val searchStateType: SearchStateType? = from.searchStateType
        override val clientSideMinRating: Float = from.clientSideMinRating

        override fun value(): Value = this
        override fun copy(): Builder = Builder(this)
        override fun builder(): Builder = copy()
        /**
         * A null stored name falls back to the hit_list string when a context exists, otherwise to
         * an empty string, so this never returns null.
         */
        override fun getDisplayName(context: Context?): String? {
            return displayName
                ?: (if (context == null) "" else context.getString(R.string.hit_list))
        }

        /**
         * Requires an exact class match, so a Builder with the same content never equals a Value.
         * The rating is compared as a primitive float, so two distinct Values holding NaN are
         * never equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val value = other as Value
            return isMapSearch == value.isMapSearch && isFromHere == value.isFromHere && isShowProgress == value.isShowProgress && what == value.what && where == value.where &&
                    originalWhere == value.originalWhere && locationSuggestion == value.locationSuggestion && topicId == value.topicId && displayName == value.displayName &&
                    searchType == value.searchType && searchStateType == value.searchStateType && clientSideMinRating == (value.clientSideMinRating)
        }

        /**
         * Folds the same properties that equals compares, multiplying by 31 at each step; booleans
         * add 1 or 0, and Objects.hash on the rating adds 31 plus the Float hash. Example: what
         * "a" (hash 97) starts result at 97, and an empty where then gives 31*97+0 = 3007.
         */
        override fun hashCode(): Int {
            var result = Objects.hashCode(what)
            result = 31 * result + Objects.hashCode(where)
            result = 31 * result + Objects.hashCode(originalWhere)
            result = 31 * result + Objects.hashCode(locationSuggestion)
            result = 31 * result + Objects.hashCode(topicId)
            result = 31 * result + Objects.hashCode(displayName)
            result = 31 * result + (if (isMapSearch) 1 else 0)
            result = 31 * result + (if (isFromHere) 1 else 0)
            result = 31 * result + (if (isShowProgress) 1 else 0)
            result = 31 * result + Objects.hashCode(searchType)
            result = 31 * result + Objects.hashCode(searchStateType)
            result = 31 * result + Objects.hash(clientSideMinRating)
            return result
        }

        companion object {
            /**
             * Builder declares the same serialVersionUID; changing either value stops earlier
             * serialized instances from being read back.
             */
            private const val serialVersionUID = -6429694455683698924L
        }
    }

    /**
     * Starts with empty strings, showProgress true, a rating of 0 and no search type, which reads
     * as STD.
     */
    class Builder() : Interface {
        override var what: String = ""
        override var where: String = ""
        override var originalWhere: String = ""
        override var topicId: String = ""
        /**
         * Defaults to an empty string, not null, so getDisplayName uses the resource fallback only
         * after displayName(null) has been set explicitly.
         */
        var displayName: String? = ""
        private var searchTypeField: Searchtype? = null
        override var searchType: Searchtype
            get() = searchTypeField ?: Searchtype.STD
            set(searchType) {
                searchTypeField = searchType
            }
        override var locationSuggestion: LocationSuggestion? = null
        override var isMapSearch: Boolean = false
        override var isFromHere: Boolean = false
        override var isShowProgress: Boolean = true
        override var searchStateType: SearchStateType? = null
        override var clientSideMinRating: Float = 0F

        /**
         * For a Value it reads the raw displayName, so a null name stays null instead of becoming
         * the empty string that Value.getDisplayName(null) returns.
         */
        constructor(from: Interface) : this() {
            what = from.what
            where = from.where
            originalWhere = from.originalWhere
            topicId = from.topicId
            displayName = if (from is Value) from.displayName else from.getDisplayName(null)
            searchType = from.searchType
            locationSuggestion = from.locationSuggestion
            isMapSearch = from.isMapSearch
            isFromHere = from.isFromHere
            isShowProgress = from.isShowProgress
            searchStateType = from.searchStateType
            clientSideMinRating = from.clientSideMinRating
        }

        /**
         * Each value() call makes a new snapshot, so later edits to this Builder do not reach
         * Values already taken.
         */
        override fun value(): Value = Value(this)
        override fun copy(): Builder = Builder(this)
        override fun builder(): Builder = this
        override fun getDisplayName(context: Context?): String? {
            val displayName = displayName
            return if (displayName == null && context != null) context.getString(R.string.hit_list) else displayName
        }

        /**
         * The string setters turn null into an empty string, which keeps these non-null properties
         * valid.
         */
        fun what(what: String?): Builder {
            this.what = what ?: ""
            return this
        }

        fun where(where: String?): Builder {
            this.where = where ?: ""
            return this
        }

        fun originalWhere(originalWhere: String?): Builder {
            this.originalWhere = originalWhere ?: ""
            return this
        }

        fun topicId(topicId: String?): Builder {
            this.topicId = topicId ?: ""
            return this
        }

        /**
         * With a null context nothing changes, so a name set earlier is kept, not cleared.
         */
        fun displayName(context: Context?, stringRes: Int): Builder {
            if (context != null) {
                displayName(context.getString(stringRes))
            }
            return this
        }

        fun displayName(displayName: String?): Builder {
            this.displayName = displayName
            return this
        }

        /**
         * Writes the backing field directly, so null is accepted and reads back as STD.
         */
        fun searchType(searchtype: Searchtype?): Builder {
            searchTypeField = searchtype
            return this
        }

        fun locationSuggestion(locationSuggestion: LocationSuggestion?): Builder {
            this.locationSuggestion = locationSuggestion
            return this
        }

        fun mapSearch(mapSearch: Boolean): Builder {
            isMapSearch = mapSearch
            return this
        }

        fun fromHere(fromHere: Boolean): Builder {
            isFromHere = fromHere
            return this
        }

        fun showProgress(showProgress: Boolean): Builder {
            isShowProgress = showProgress
            return this
        }

        fun searchStateType(searchStateType: SearchStateType?): Builder {
            this.searchStateType = searchStateType
            return this
        }

        fun clientSideMinRating(clientSideMinRating: Float): Builder {
            this.clientSideMinRating = clientSideMinRating
            return this
        }

        companion object {
            private const val serialVersionUID = -6429694455683698924L
        }
    }

    @JvmStatic
    fun builder(): Builder = Builder()

    /**
     * A var, so reassigning it changes what every later reader sees; by default it holds a Value
     * built from untouched Builder defaults.
     */
    @JvmField
    var empty = builder().value()
}
