/*
 * Phone activity that hosts a map fragment for choosing or searching a location and returns the
 * chosen point to the caller. Callers open it with startForResult. Map moves and address input
 * both set RESULT_OK with a GeoLocationInfo under "new_map_center", and each call overwrites the
 * previous result, so the last one is returned. The fragment is created only on first creation and
 * is looked up again by tag after recreation.
 */
package de.norviza.android.activities.smartphone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.fragments.PhoneChangeLocationFragment
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.location.GeoLocationInfo
import de.cyrilin.app.androidlog.Log

/**
 * Shows an interactive map to select or search for a location.
 */
class LocationDiscoverActivityPhone : NorviZaActivityPhone() {
    @JvmField
    var mapFragment: PhoneChangeLocationFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing system bar backgrounds and clearing translucency let the status bar color below
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)

        val decor = window.decorView
        // Clears only the light-status-bar bit, leaving other flags unchanged, so the status bar
        // icons are not drawn in their dark variant on the blue background.
        decor.systemUiVisibility =
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        val title = getString(R.string.discover_location)
        setToolbarTitle(title)
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would create a duplicate; the reference is restored in onResumeFragments.
        if (savedInstanceState == null) {
            val fragment = PhoneChangeLocationFragment()
            replaceFragment(fragment, PhoneChangeLocationFragment.TAG)
            mapFragment = fragment
        }
        WipeBase.page("Ortsauswahl (Karte)")
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (isRecreated) {
            mapFragment = supportFragmentManager.findFragmentByTag(PhoneChangeLocationFragment.TAG) as PhoneChangeLocationFragment?
        }
    }

    override fun onNewMapCenter(info: GeoLocationInfo?) {
        val i = Intent()
        i.putExtra("new_map_center", info)
        setResult(Activity.RESULT_OK, i)
    }

    override fun onNewAddressInput(info: GeoLocationInfo?) {
        // Runs on the UI thread because the map fragment is updated here. A null info is ignored
        // and leaves any earlier result in place.
        runOnUiThread {
            if (info != null) {
                mapFragment?.setCenter(info.lat, info.lon)
                val i = Intent()
                i.putExtra("new_map_center", info)
                setResult(Activity.RESULT_OK, i)
            }
        }
    }

    override fun onDestroy() {
        Log.debug("oetbMap", "location discover activity onDestroy")
        super.onDestroy()
    }

    override fun backPressed() {
        // The map fragment handles the back press before the activity's default handling.
        mapFragment?.onBackPressed()
        super.backPressed()
    }

    companion object {
        fun startForResult(activity: Activity, requestcode: Int) {
            val toStart = Intent(activity, LocationDiscoverActivityPhone::class.java)
            activity.startActivityForResult(toStart, requestcode)
        }
    }
}
