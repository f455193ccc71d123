/*
 * When invoked, resets the new-message count of the message tab to zero and then notifies it with
 * no data and no query.
 */
package de.norviza.android.fragments

class TabMsgLoadAction(private val msg: MyFavFragment.TabMsg) : () -> Unit {
    override fun invoke() {
        msg.updateNewMessagesNumber(0)
        msg.notifyResult(null, null)
    }
}
