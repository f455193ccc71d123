/*
 * Holds one window of query hits as a list of typed items, each built from a raw element of type C
 * by the subclass's getHitItemFromOriginalType, with an absolute index of subsetStart plus its
 * position. The constructor runs the client-side filter first. When the filter reports itself
 * applied, the window restarts at 0 and the stored total becomes the filtered size. add and append
 * grow the window at either end and keep item indexes absolute. remove shifts later items down and
 * lowers the stored total, and totalHitCount never reports less than the end of the loaded window.
 */
package de.norviza.android.data.hititems

import de.norviza.android.application.Query
import de.cyrilin.localtops.client.model.Retargeting
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion
import java.util.Collections
import kotlin.math.max

abstract class HitListBase<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : Iterable<I>{
    var isClientSideFilterApplied: Boolean = false
    @get:JvmName("wasHintShown")
    var wasHintShown = false
    /**
     * Falls back to a local query when the constructor gets null, so query is never null.
     */
    private val baseQuery: Query<*, L>
    open val query: Query<*, L>
        get() = baseQuery
    var subsetStart: Int
        private set

    /**
     * Adjusted by changeTotalCount and remove, and read only through totalHitCount, which raises
     * it to the window end if needed.
     */
    private var storedTotalHitCount: Int
    val list: MutableList<I>
    var currentRetargeting: Retargeting? = null
        set(value) {
            // Runs after the field is stored, so an override reading currentRetargeting there
            // sees the new value.
            field = value
            calculateRetargetingIdx()
        }

    @Suppress("UNCHECKED_CAST")
    fun asL(): L {
        return this as L
    }

    open val messageWithDetailCount: Int
        get() = totalHitCount

    fun subsetSize(): Int {
        return list.size
    }

    val subsetEnd: Int
        get() = subsetStart + list.size

    /**
     * Example: stored total 10, subsetStart 20 and 5 items give max(10, 25) = 25; with an empty
     * list the floor is subsetStart.
     */
    val totalHitCount: Int
        get() = max(storedTotalHitCount, if (list.isEmpty()) subsetStart else subsetStart + list.size)
    val listSize: Int
        get() = list.size

    var locations: List<LocationSuggestion>? = null
    /**
     * Set by overrides of calculateRetargetingIdx; retargetingIdx reports -1 instead while
     * currentRetargeting is null.
     */
    var idxCurrentRetargeting = -1

    /**
     * Read-only view over list, created once in the constructor, so later changes to list show
     * through it.
     */
    val unmodifiable: List<I>

    constructor (subsetStart: Int, list: List<C>, query : Query<*, L>?) : this(subsetStart, list, query, list.size)

    constructor(subsetStart: Int, rawListP: List<C>, query: Query<*, L>?, totalHitCount: Int) {
        this.baseQuery = query ?: Query.LocalQuery.localQuery<Any, L>()
        this.storedTotalHitCount = totalHitCount
        this.subsetStart = subsetStart
        // isClientSideFilterApplied is read only after this call, so an overriding filter can set
        // it during the call.
        val rawList = applyClientSideFilter(rawListP, query)
        if (isClientSideFilterApplied) {
            storedTotalHitCount = rawList.size
            this.subsetStart = 0
        }
        list = ArrayList(rawList.size)
        // Uses this.subsetStart, so with a client-side filter applied the items are indexed
        // from 0.
        var indexInHitlist = this.subsetStart
        for (c in rawList) {
            list.add(getHitItemFromOriginalType(c, indexInHitlist++))
        }
        unmodifiable = Collections.unmodifiableList(list)
    }

    abstract fun getHitItemFromOriginalType(e: C, indexInQuery: Int): I

    open fun canRefresh(): Boolean {
        return true
    }

    open fun applyClientSideFilter(rawList: List<C>, query: Query<*, L>?): List<C> {
        return rawList
    }

    fun add(e: C) {
        // The index is subsetStart plus the list size, so it is absolute like the others.
        list.add(getHitItemFromOriginalType(e, subsetStart + list.size))
    }

    /**
     * atEnd adds copies after the current end; otherwise copies go before the window and
     * subsetStart moves back. Example: subsetStart 20 with 5 items prepended gives them indexes 15
     * to 19 and subsetStart 15.
     */
    fun append(tempHitlistToCopy: HitListBase<*, I, C>, atEnd: Boolean) {
        val dest: MutableList<I>
        val indexInHitlist: Int
        if (atEnd) {
            indexInHitlist = this.subsetStart + this.list.size
            dest = this.list
        } else {
            indexInHitlist = this.subsetStart - tempHitlistToCopy.list.size
            // Clamped at 0, while the item indexes computed on the line above are not clamped.
            subsetStart = max(0, this.subsetStart - tempHitlistToCopy.list.size)
            // Front items are collected here first so that a single addAll(0, ...) inserts them in
            // their original order.
            dest = ArrayList(tempHitlistToCopy.list.size)
        }
        var tmpIdx = indexInHitlist
        for (x in tempHitlistToCopy.list) {
            dest.add(getHitItemFromOriginalHitItem(x, tmpIdx++))
        }
        if (!atEnd) {
            list.addAll(0, dest)
        }
    }

    /**
     * Rebuilds the item from its raw element, so the copy belongs to this list and carries the new
     * index.
     */
    open fun getHitItemFromOriginalHitItem(x: I, indexInHitlist: Int): I {
        return getHitItemFromOriginalType(x.raw, indexInHitlist)
    }

    open val adUrl: String?
        get() = null

    fun hasLocationSuggestions(): Boolean {
        return locations?.isNotEmpty() == true
    }

    fun hasItemLocations(): Boolean {
        for (hit in this.list) {
            if (hit.hasLocation()) {
                return true
            }
        }
        return false
    }

    fun getItemById(detailId: String?): I? {
        if (detailId == null) {
            return null
        }
        for (hit in this.list) {
            if (detailId == hit.id()) {
                return hit
            }
        }
        return null
    }

    override fun iterator(): MutableIterator<I> {
        /* Transfer the responsibility to the list. */
        return list.iterator()
    }

    open fun calculateRetargetingIdx() {
    }

    val retargetingIdx: Int
        get() = if (currentRetargeting != null) idxCurrentRetargeting else -1

    /**
     * index is a position in the subset, not absolute, and out-of-range values are ignored. Each
     * later item's index drops by one to stay contiguous, and the stored total drops by one.
     */
    fun remove(index: Int) {
        if (index>=0 && index< list.size) {
            list.removeAt(index)
            for (i in index..<list.size) {
                list[i].decrementIndex()
            }
            changeTotalCount(-1)
        }
    }

    fun changeTotalCount(add: Int) {
        storedTotalHitCount += add
    }

    fun getInSubset(index: Int): I? {
        return if (index < 0 || index >= list.size) null else list[index]
    }

    /**
     * @param absoluteIndex 0 is the first item in List
     */
    fun getByIndex(absoluteIndex: Int): I? {
        // Example: with subsetStart 20, absoluteIndex 22 reads subset position 2; indexes outside
        // the window give null.
        return getInSubset(absoluteIndex - subsetStart)
    }

    fun asIterable(): Iterable<I>{
        return unmodifiable
    }

    override fun toString(): String {
        return this.javaClass.simpleName +"[" + subsetStart + "-" + subsetEnd + "]"
    }
}
