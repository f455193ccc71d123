/*
 * Log-tab adapter whose fixed header views are the TabLog's current staticHeaders, read again on
 * every call.
 */
package de.norviza.android.fragments

import android.view.View

import androidx.fragment.app.FragmentActivity

import de.cyrilin.localtops.client.model.LastAction

class TabLogPresentationAdapter(
    private val log: MyFavFragment.TabLog,
    grouper: MyFavFragment.DayGroup.DayGrouper<LastAction>,
    activity: FragmentActivity
) : MyFavFragment.TabLog.LogAdapter(grouper, activity) {
    override fun getFixedHeadViews(): List<View?> {
        return log.staticHeaders
    }
}
