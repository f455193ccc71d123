/*
 * A hit list fragment for local message offers that stays hidden until a list arrives. onResume
 * hides the view, and updateHitList shows it again and invalidates the menu. The menu and
 * pull-to-refresh both follow what the current list reports it can do.
 */
package de.norviza.android.fragments

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.cyrilin.localtops.client.model.Offer

class LocalMessageFragment : HitListFragment<LocalMessageHitList, LocalMessageItem, Offer>() {

    override fun onResume() {
        // Hidden before super.onResume, so the view stays invisible until updateHitList delivers a
        // list.
        view?.visibility = View.GONE
        super.onResume()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        activityBase?.showConsentScreen(false, null)
    }

    override fun updateHitList(list: LocalMessageHitList?, reloaded: Boolean) {
        super.updateHitList(list, reloaded)
        view?.visibility = View.VISIBLE
        // Forces createOptionsMenu to run again against the new list.
        ActivityHelper.invalidateOptionsMenu(activity)
    }

    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // With no list yet the menu is left as it is.
        if (hitlist == null) {
            return
        }
        if (!hitlist!!.canShowOnMap()) {
            menu.clear()
            return
        }
        inflater.inflate(R.menu.menu_hitlist, menu)
        // The shared hitlist menu is reused without its add entry.
        menu.removeItem(R.id.menu_hitlist_add)
    }

    override fun setRefreshListener() {
        // Copied into a local so the null check and canRefresh see the same value.
        val hitList = hitlist
        if (hitList != null && hitList.canRefresh()) {
            super.setRefreshListener()
        } else {
            // disable refresher for this hitlist as it does not support it
            hitlistview?.setOnRefreshListener(null)
        }
    }
}
