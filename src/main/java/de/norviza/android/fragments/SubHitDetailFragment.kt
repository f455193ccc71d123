package de.norviza.android.fragments

import de.norviza.android.activities.tablet.DetailsActivityTablet
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase

/**
 * Details fragment for sub hits. On tablets, switching to a neighbouring item is handed to the
 * [DetailsActivityTablet].
 */
class SubHitDetailFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : DetailsFragment<L, I, C>() {
    override fun showNearByDetailItem(offset: Int) {
        val currentIndex = currentIndex + offset
        val size = hitlist?.subsetSize() ?: -1
        // Valid indices are 0..size-1; with no hitlist, size is -1, so every index is rejected and
        // nothing happens.
        if (currentIndex < 0 || currentIndex > size - 1) {
            return
        }
        // On tablets the activity swaps the detail item; otherwise this fragment updates itself in
        // place.
        if (activity is DetailsActivityTablet<*, *, *>) { // In tablet mode the detail view is managed by the activity
            val hitlist = hitlist
            if (hitlist != null) {
                (activity as? DetailsActivityTablet<*, *, *>)?.showDetailSubItem(hitlist, currentIndex)
            }
        } else {
            updateDetails(hitlist, currentIndex, true)
        }
    }

    companion object {
        val TAG = SubHitDetailFragment::class.java.simpleName
    }
}
