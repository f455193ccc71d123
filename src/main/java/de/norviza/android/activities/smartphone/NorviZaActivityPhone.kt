/*
 * Base for phone activities: it locks them to portrait, hands fragment management to a
 * PhoneFragmentsHandler bound to R.id.main_container and the support fragment manager, and leaves
 * the action-bar hook empty.
 */
package de.norviza.android.activities.smartphone

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo

import androidx.fragment.app.FragmentManager

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.fragmentshandler.PhoneFragmentsHandler

open class NorviZaActivityPhone : NorviZaActivity() {

    override fun initFragmentHandler() {
        val fm: FragmentManager = supportFragmentManager
        fragmentsHandler = PhoneFragmentsHandler(R.id.main_container, fm)
    }

    /**
     * Lint warns when portrait is locked in code, so that warning is suppressed here.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun setOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initActionBar() {
    }
}
