/*
 * Keeps a newest-first list of recent actions capped at 100 entries and merges it with another
 * action list by creation time. addItem puts entries at the front and trimList then drops the
 * oldest from the tail; the companion picks which hit items qualify and merges a user list with
 * this list through mergeLists.
 */
package de.norviza.android.data

import de.norviza.android.data.hititems.AtmItem
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.PharmacyItem
import de.norviza.android.data.hititems.VisitedAtmItem
import de.norviza.android.data.hititems.VisitedPharmacyItem
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.cyrilin.localtops.client.model.LastAction
import de.cyrilin.localtops.tools.LtStringFormats
import java.io.Serializable

open class LastVisitedItemList(list: List<SyntheticEagleAction>?) : Serializable {

    val list: MutableList<SyntheticEagleAction> = ArrayList()

    init {
        list?.filterNotNull()?.let { this.list.addAll(it) }
        if (this.list.isNotEmpty()) {
            trimList()
        }
    }

    fun addItem(item: SyntheticEagleAction) {
        // Items without data are ignored; accepted ones become index 0.
        if (item.hasData()) {
            list.add(0, item)
            trimList()
        }
    }

    fun getItemAtIndex(index: Int): LastAction? {
        return if (index < 0 || index >= list.size) return null else list[index]
    }

    fun removeItem(index: Int) {
        if (index < 0 || index >= list.size) {
            return
        }
        try {
            list.removeAt(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun size(): Int {
        return list.size
    }

    // keeps the list at a max of 100 items:
    fun trimList() {
        // Removes size - 100 items from the tail, e.g. three at 103 items; at 100 or fewer the
        // range is empty.
        for (i in list.size - 100 downTo 1) {
            list.removeAt(list.size - 1)
        }
    }

    companion object {
        private const val serialVersionUID = 8184866198185567459L
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> shouldItemBeAddedToLastVisitedItemList(
            item: I,
            list: HitListBase<L, I, C>?
        ): Boolean {
            // Items from a SubscriberDetailHitList.Subhits list never qualify; otherwise only the
            // listed item types do.
            return if (list is SubscriberDetailHitList.Subhits) false else when (item) {
                is HitItem<*, *, *>,
                is AtmItem,
                is VisitedAtmItem,
                is FuelStationItem,
                is PharmacyItem,
                is VisitedPharmacyItem,
                is CinemaItem -> true
                else -> false
            }
        }

        fun mergeChronologically(
            user: List<LastAction>?,
            local: LastVisitedItemList?
        ): List<LastAction> {
            val localSize = local?.size() ?: 0
            val userSize = user?.size ?: 0
            if (userSize == 0 && localSize == 0) {
                return ArrayList()
            }
            // With no local items the user list itself is returned, not a copy.
            if (localSize == 0) {
                return user ?: emptyList()
            }
            if (userSize == 0) {
                return ArrayList<LastAction>().apply {
                    local?.list?.let { addAll(it) }
                }
            }
            val result = ArrayList<LastAction>()
            val tobeInserted = ArrayList<LastAction>()
            // The longer list is the base and the shorter is inserted; a tie picks the user list.
            if (userSize >= localSize) {
                result.addAll(user!!)
                local?.list?.let { tobeInserted.addAll(it) }
            } else {
                local?.list?.let { result.addAll(it) }
                tobeInserted.addAll(user!!)
            }
            mergeLists(result, tobeInserted)
            return ArrayList<LastAction>().apply {
                addAll(result.toList())
            }
        }

        /**
         * Needs result and addition both newest first: a cursor skips result entries created at or
         * after each addition and never moves back. With result times 10, 8, 5, addition 9 lands
         * at index 1, then 6 starts at index 2 and lands before 5. An addition with an unparseable
         * date goes in at the cursor; unparseable result dates are skipped.
         */
        fun mergeLists(result: MutableList<LastAction>, addition: List<LastAction>) {
            var i = 0
            val l = addition.size
            for (j in 0 until l) {
                val newAction = addition[j]
                val insertionTime = LtStringFormats.convertStringToDate(newAction.created)
                insertionTime?.let {
                    while (i < result.size && (LtStringFormats.convertStringToDate(result[i].created)?.let { d -> !it.after(d) } ?: true)) {
                        i++
                    }
                }
                result.add(i, newAction)
                i++
            }
        }
    }
}
