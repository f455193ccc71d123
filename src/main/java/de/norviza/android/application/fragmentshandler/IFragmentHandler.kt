/*
 * Declares fragment navigation for one container: open, add, replace, close the top, and back
 * handling.
 */
package de.norviza.android.application.fragmentshandler

import androidx.fragment.app.Fragment

interface IFragmentHandler {

    fun openFragment(newFragment: Fragment, tag: String)
    fun addFragment(newFragment: Fragment, tag: String)
    fun closeTopFragment()
    fun onBackPressed(): Boolean
    fun replaceFragment(newFragment: Fragment, tag: String)
}
