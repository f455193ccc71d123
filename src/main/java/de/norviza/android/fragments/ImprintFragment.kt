/*
 * Shows the trimmed imprint text of one hit item in a full-size view. When the view is created, it
 * sets the toolbar title and asks the reloader to restore the required item from saved state. The
 * reload callback stores the item and fills the text view. On save, the current item goes back to
 * the same reloader so a later recreation can restore it.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.searchtools.RemoteStatus
import de.mellalor.search_service.IResult

class ImprintFragment<
        L : HitListBase<L, I, C>,
        I : HitItemBase<L, I, C>,
        C : Any?
        > : BaseFragment() {
    /**
     * Bound to this fragment, it carries the item between saved and restored state.
     */
    val reloader = ReloadingSupport<L, I, C>(this)
    /**
     * Stays null until the reload callback delivers an item, so a save before then passes null to
     * the reloader.
     */
    var item: I? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(item, outState)
    }

    override fun updateToolbarTitle() {
        activityBase?.run {
            val title = getString(R.string.info_imprint)
            setToolbarTitle(title)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true)
        val view = inflater.inflate(
            R.layout.fragment_imprint,
            container,
            false
        ).apply {
            // Replaces whatever params the layout declares so the view fills its parent in both
            // directions.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        val imprint = view.findViewById<TextView>(R.id.tv_item_imprint)

        // Keeps clicks from passing through to views underneath
        view.setOnClickListener(null)

        updateToolbarTitle()

        reloader.restoreRequiredItemWithDetails(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(activity: NorviZaActivity, hitList: L?, reloadedItem: I?, status: RemoteStatus?, reloadBundle: Bundle?, searched: Boolean) {
                item = reloadedItem
                // A non-HitItem or a null imprint leaves the text null. Trimming drops leading and
                // trailing spaces and control characters, for example "\n Imprint \t" becomes
                // "Imprint".
                imprint.text = (item as? HitItem<*, *, *>)?.imprint?.trim { it <= ' ' }
            }
        })

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items left by the activity or other fragments before the base
        // class handles the menu.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {
        val TAG: String = ImprintFragment::class.java.simpleName
    }
}
