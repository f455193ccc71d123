/*
 * Drives fragment navigation over two containers: mainContainer holds the navigation stack, and
 * mapContainer is a side pane that replaceExtendedFragment fills without a back stack entry. Open
 * and replace commit once, then retry with a fresh identical transaction if the first commit
 * returns false. Open and add push a back stack entry. Back handling asks the visible fragment,
 * preferring the main container, then pops the stack if it has entries.
 */
package de.norviza.android.application.fragmentshandler

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import de.norviza.android.fragments.BaseFragment

class TabletFragmentsHandler(@JvmField var mainContainer: Int, @JvmField var mapContainer: Int, fm: FragmentManager) :
    IFragmentHandler {
    @JvmField
    val fragmentManager: FragmentManager = fm

    fun replaceExtendedFragment(fragment: Fragment, tag: String) {
        // There is no back stack entry, so back never reverts the side pane; the commit result is
        // ignored.
        tryTransactionCommit(fragmentManager.beginTransaction().replace(mapContainer, fragment, tag))
    }

    override fun openFragment(newFragment: Fragment, tag: String) {
        if (tryTransactionCommit(fragmentManager.beginTransaction().replace(mainContainer,
                newFragment, tag).addToBackStack(null)).not()) {
            tryTransactionCommitAllowingStateLoss(fragmentManager.beginTransaction().replace(mainContainer,
                newFragment, tag).addToBackStack(null))
        }
    }

    override fun closeTopFragment() {
        // Unlike the phone handler, the pop is queued rather than run immediately.
        fragmentManager.popBackStack()
    }

    override fun replaceFragment(newFragment: Fragment, tag: String) {
        if (tryTransactionCommit(fragmentManager.beginTransaction()
                .replace(mainContainer, newFragment, tag)).not()) {
            tryTransactionCommitAllowingStateLoss(fragmentManager.beginTransaction()
                .replace(mainContainer, newFragment, tag))
        }
    }

    fun tryTransactionCommit(
        transaction: FragmentTransaction
    ): Boolean {
        return try {
            transaction.commitAllowingStateLoss()
            true
        } catch (e: IllegalStateException) {
            false
        }
    }

    fun tryTransactionCommitAllowingStateLoss(
        transaction: FragmentTransaction
    ): Boolean {
        return try {
            transaction.commitAllowingStateLoss()
            true
        } catch (e: IllegalStateException) {
            false
        }
    }

    override fun onBackPressed(): Boolean {
        var fragment = fragmentManager.findFragmentById(mainContainer)
        if (fragment == null)
            // Falls back to the side pane only when the main container is empty.
            fragment = fragmentManager.findFragmentById(mapContainer)

        if (fragment is BaseFragment && (fragment).onBackPressed()) {
            return true
        }

        // With an empty stack, false reports the event as unhandled.
        if (fragmentManager.backStackEntryCount < 1) {
            return false
        }

        fragmentManager.popBackStack()
        return true
    }

    override fun addFragment(newFragment: Fragment, tag: String) {
        // An existing fragment with this tag makes the add a no-op.
        fragmentManager.findFragmentByTag(tag) ?: run {
            tryTransactionCommit(fragmentManager.beginTransaction().add(mainContainer, newFragment, tag)
                .addToBackStack(null))
        }
    }
}
