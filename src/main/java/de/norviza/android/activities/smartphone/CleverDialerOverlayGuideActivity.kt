/*
 * Shows a fixed guide layout with no fragments: shouldLoadCustomLayout sets the content view
 * itself and returns true, while the orientation, fragment-handler and action-bar hooks are left
 * empty.
 */
package de.norviza.android.activities.smartphone

import android.os.Bundle

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase

class CleverDialerOverlayGuideActivity : ActivityBase() {
    override fun shouldLoadCustomLayout(): Boolean {
        setContentView(R.layout.activity_cleverdialer_overlay_guide)
        return true
    }

    override fun initFragmentHandler() {
    }

    override fun setOrientation() {

    }

    override fun initActionBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {

    };


}
