/*
 * Reports each rating item of a list once, as soon as its row has scrolled far enough into the
 * visible area of a parent view, by sending a detail-page tracking event. An instance reads the
 * parent's bottom edge when it is created, and track() walks the adapter's items and compares each
 * row against that edge. The ids already reported live in the companion, so every instance shares
 * them until onDetailDestroy() clears them. Items that are not yet visible are skipped, so track()
 * has to be called again as the rows move.
 */
package de.norviza.android.tools

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import de.norviza.android.golocal.RatingListAdapter
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tracking.Wipe

/**
 * Tracker für die Einträge eines [RatingListAdapter].<br></br>
 * Ein Item gilt als "tracked", wenn es als sichtbar gilt, bzw. getrackt wird.<br></br>
 * Ein getracktes Item wird nicht nochmal getrackt.<br></br>
 */
class UserItemTracking(
    val adapter: RatingListAdapter?,
    val listLayout: ViewGroup,
    parentView: View,
) {

    /**
     * Position where track() starts scanning; adapter positions before it are never looked at.
     */
    var startIndex = 0
    /**
     * Screen y coordinate of the parent's visible bottom edge, read only once here; every track()
     * call compares rows against this fixed value.
     */
    private val bottom = getParentViewBottom(parentView)

    /**
     * @return true, wenn alle Items getrackt wurden.
     */
    fun track(): Boolean {
        if (adapter == null) return false
        // Counts ids shared by all instances, so true means that as many ids have been reported as
        // the adapter has items.
        if (trackedIds.size == adapter.itemCount) {
            // Alle Ids getrackt
            return true
        }
        var tid: String
        for (index in startIndex until adapter.itemCount) {
            tid = adapter.getItemTrackId(index)
            if (!StringFormatTool.hasText(tid)) continue // Wenn ID leer/null ist-> nicht tracken
            if (hasTracked(tid)) continue // Bereits getrackt
            // Child views are looked up by adapter position, so child index and item index must
            // match; a missing child ends the whole scan with false, and later items wait for the
            // next call.
            val itemView = listLayout.getChildAt(index) ?: return false // Zu diesem Index gibt es (noch) keine View
            if (isViewVisible(itemView, bottom)) {
                // Das Item ist in der List sichtbar. Jetzt tracken!
                Wipe.detailPage("User Bewertung anzeigen", Wipe.UserTrackItem(tid), "ds_bewertung")
                // The id is recorded at once, so a duplicate id further down the list is not
                // reported twice in the same pass.
                trackedIds.add(tid)
            }
        }
        return false
    }

    companion object {
        /**
         * Shared by all instances; entries stay until onDetailDestroy() clears them.
         */
        var trackedIds: MutableList<String> = ArrayList()
            private set

        fun onDetailDestroy() = trackedIds.clear()

        /**
         * Linear scan, so the cost grows with the number of reported ids.
         */
        fun hasTracked(tid: String): Boolean {
            for (id in trackedIds) {
                if (id == tid) {
                    return true
                }
            }
            return false
        }

        fun getParentViewBottom(parentView: View): Int {
            val parentRect = Rect()
            // Fills parentRect with the part of the parent that is visible on screen, in global
            // coordinates.
            parentView.getGlobalVisibleRect(parentRect)
            return parentRect.bottom
        }

        // Ein Item gilt als sichtbar, wenn 80 % seiner Höhe oberhalb von bottom liegen.
        fun isViewVisible(itemView: View, bottom: Int): Boolean {
            val itemLocation = IntArray(2)
            itemView.getLocationOnScreen(itemLocation)
            // Example: a row with top 1000 and height 200 gives 1000 + 160 = 1160, which is
            // visible against a bottom of 1200 but not against 1150.
            return itemLocation[1] + itemView.height * 0.8 < bottom
        }
    }
}
