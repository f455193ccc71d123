package de.norviza.android.application

import android.os.Parcelable
import java.lang.ref.WeakReference

import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase

/**
 * Caches hit lists by query. The map holds only weak references, while lru holds strong ones for
 * at most maxSize lists, which keeps the newest lists from being collected.
 */
class HitlistRepository {

    interface RepositoryKey: Parcelable

    @JvmField
    val map = HashMap<RepositoryKey, WeakReference<HitListBase<*, *, *>>>()
    @JvmField
    val lru = LinkedHashSet<HitListBase<*, *, *>>()
    @JvmField
    val maxSize = 20

    operator fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> get(
        query: Query<*, L>?): L? {
        if (query != null) {
            val lWeakRef = map[query]
            val lResult = lWeakRef?.get()
            if (lResult != null) {
                // A hit found in the map but no longer in lru is returned without being added back
                // to lru; at most the oldest entry is dropped when lru is full.
                if (lru.remove(lResult)) {  // touch: mark as most recently used
                    lru.add(lResult)
                } else {
                    // Entries whose lists were collected are removed from the map first; only if
                    // none were found is the oldest lru entry dropped.
                    if (lru.size >= maxSize) {  // cleanup oldest one:
                        if (!pruneOld()) {
                            val iterator = lru.iterator()
                            if (iterator.hasNext()) {
                                iterator.next()
                                iterator.remove() // oldest
                            }
                        }
                    }
                }
                return lResult as L?
            }
        }
        return null
    }

    fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> put(lNew: L?) {
        if (lNew == null) {
            return
        }
        // The list is already cached. If its weak reference is still alive there is nothing to do;
        // otherwise it is stored again below.
        val lSameRef = lru.remove(lNew)
        if (lSameRef) {
            lru.add(lNew)
            // The non-null assertions assume every list in lru has a query and a map entry; a list
            // without a query throws here.
            val oldValue = map[lNew.query!!]
            if (oldValue!!.get() != null) {
                return
            }
            // not pruned, but store it again:
        } else {
            if (lru.size >= maxSize) {  // cleanup oldest one:
                pruneOld()
                val iterator = lru.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    iterator.remove()
                }
            }
            lru.add(lNew)
        }
        map[lNew.query!!] = WeakReference(lNew)
    }

    // Removes entries whose hit list was garbage collected; true if any were removed
    fun pruneOld(): Boolean {
        val wastedKeys = ArrayList<RepositoryKey>()
        for ((itKey, itValue) in map) {
            val lWeakRef = itValue
            if (lWeakRef.get() == null) {
                wastedKeys.add(itKey)
            }
        }
        for (lWastedKey in wastedKeys) {
            map.remove(lWastedKey)
        }
        return !wastedKeys.isEmpty()
    }

    companion object {
        var instance: HitlistRepository = HitlistRepository()
    }
}
