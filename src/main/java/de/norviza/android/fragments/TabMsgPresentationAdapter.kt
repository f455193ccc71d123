/*
 * Message-tab adapter whose fixed header views are the TabMsg's current staticHeaders, read again
 * on every call.
 */
package de.norviza.android.fragments

import android.view.View

import androidx.fragment.app.FragmentActivity

import de.cyrilin.localtops.client.model.Message

class TabMsgPresentationAdapter(
    private val msg: MyFavFragment.TabMsg,
    grouper: MyFavFragment.DayGroup.DayGrouper<Message>,
    activity: FragmentActivity
) : MyFavFragment.TabMsg.MsgAdapter(grouper, activity) {
    override fun getFixedHeadViews(): List<View> {
        return msg.staticHeaders
    }
}
