/*
 * Drives fragment navigation in the single container mainContainer through the given
 * FragmentManager. Open and replace build a replace transaction and commit it via
 * tryTransactionCommit. If that returns false, an identical fresh transaction goes through
 * tryTransactionCommitAllowingStateLoss. Only open and add push a back stack entry, so replace
 * swaps the top fragment without growing the stack. Back handling asks the visible fragment first,
 * then pops.
 */
package de.norviza.android.application.fragmentshandler

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import de.norviza.android.fragments.BaseFragment
import de.norviza.android.moduleConsentManagement.ConsentChoiceFragment

class PhoneFragmentsHandler(@JvmField val mainContainer: Int, @JvmField val fragmentManager: FragmentManager) :
    IFragmentHandler {

    override fun openFragment(newFragment: Fragment, tag: String) {
        if (tryTransactionCommit(fragmentManager.beginTransaction().replace(mainContainer,
                newFragment, tag).addToBackStack(null)).not()) {
            tryTransactionCommitAllowingStateLoss(fragmentManager.beginTransaction().replace(mainContainer,
                newFragment, tag).addToBackStack(null))
        }
    }


    override fun addFragment(newFragment: Fragment, tag: String) {
        // A fragment already holding this tag makes the add a no-op, so repeated calls never stack
        // duplicates.
        fragmentManager.findFragmentByTag(tag) ?: run {
            tryTransactionCommit(fragmentManager.beginTransaction().add(mainContainer, newFragment, tag)
                .addToBackStack(null))
        }
    }

    override fun closeTopFragment() {
        // Pops synchronously; the boolean result is ignored.
        fragmentManager.popBackStackImmediate()
    }

    override fun replaceFragment(newFragment: Fragment, tag: String) {
        if (tryTransactionCommit(
                fragmentManager.beginTransaction()
                    .replace(mainContainer, newFragment, tag)
            )
                .not()
        ) {
            tryTransactionCommitAllowingStateLoss(
                fragmentManager.beginTransaction().replace(mainContainer, newFragment, tag)
            )
        }
    }

    fun tryTransactionCommit(
        transaction: FragmentTransaction
    ): Boolean {
        return try {
            // Any IllegalStateException from the commit becomes false instead of propagating.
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
        val fragment =  fragmentManager.findFragmentById(mainContainer)
        return when (fragment) {
            is BaseFragment -> {
                // True from the fragment means it consumed back itself.
                if (fragment.onBackPressed()) return true

                if(fragmentManager.backStackEntryCount < 1)
                    return false


                fragment.onSaveFragmentInstanceState()
                fragmentManager.popBackStack()
                return true
            }
            is ConsentChoiceFragment -> {
                // Back is swallowed while the consent choice is shown.
                true
            }
            else -> {
                 (fragment != null).also {
                    if(it) {
                        fragmentManager.popBackStack()
                    }
                }
            }
        }
    }
}
