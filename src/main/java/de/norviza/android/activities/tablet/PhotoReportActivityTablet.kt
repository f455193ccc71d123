/*
 * Tablet screen for reporting a photo: it restores the hit item through ReloadingSupport, shows it
 * in a side map fragment and puts a report fragment in the main area, chosen by the platform
 * extra. The reload callback fills hititem, platform and mapFragment, which onCreate,
 * onResumeFragments and onResume then read. The companion start writes the photo_id and
 * report_platform extras that onCreate reads back.
 */
package de.norviza.android.activities.tablet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.smartphone.PhotoReportActivity.ESpamReportPlatform
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.DetailMapFragment
import de.norviza.android.fragments.ReportPhotoGolocalFragment
import de.norviza.android.fragments.ReportSpamNorviZaFragment
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tracking.Wipe
import de.mellalor.search_service.IResult

class PhotoReportActivityTablet<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : NorviZaActivityTablet() {
    @JvmField
    val reloader =  ReloadingSupport<L, I, C>(this)

    @JvmField
    var hititem: I? = null

    @JvmField
    var mapFragment: DetailMapFragment<L,I,C>? = null

    @JvmField
    var platform: ESpamReportPlatform? = null


    /**
     * Saves the current hit item so restoreRequiredItem can rebuild it after the activity is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(hititem, outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarNavIcon(R.drawable.hd_icons_links)
        val window = window
        // Lets the window draw an opaque white status bar with dark icons instead of a translucent
        // one.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        hideFindLocation()
        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
        val intent = intent
        // The callback sets platform, hititem and the map fragment; an existing map fragment only
        // gets the new item, otherwise a new one is created with the item and placed in the
        // extended area.
        val bundle = reloader.restoreRequiredItem(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(a: NorviZaActivity,
                                    base: L?, item: I?, status: RemoteStatus?, bundle: Bundle?, searched: Boolean) {
                this@PhotoReportActivityTablet.also {
                    it.platform = intent.getSerializableExtra("report_platform") as ESpamReportPlatform?
                    it.hititem = item
                    if (it.mapFragment != null)
                        it.mapFragment!!.updateDetail(item)
                    else {
                        val mapFragment = DetailMapFragment<L, I, C>()
                        it.mapFragment = mapFragment
                        mapFragment.setArguments(item, false)
                        it.replaceExtendedFragment(mapFragment, DetailMapFragment.TAG)
                    }
                }
            }
        })
        // A missing photo_id, or a null bundle, gives an empty id.
        val photoId = bundle?.getString("photo_id") ?: ""
        // platform is only set in the reload callback, so while it is still null the photo-report
        // fragment is chosen, just as for GOLOCAL.
        when (platform) {
            ESpamReportPlatform.GOUP -> {
                val reportSpamNorviZaFragment = ReportSpamNorviZaFragment()
                reportSpamNorviZaFragment.setArgumentsForImageSpamReporting(photoId, Wipe.DetailTrackItem(hititem))
                replaceFragment(reportSpamNorviZaFragment, ReportSpamNorviZaFragment.TAG)
            }
            else -> {
                val reportPhotoGolocalFragment = ReportPhotoGolocalFragment()
                reportPhotoGolocalFragment.setPhotoId(photoId)
                replaceFragment(reportPhotoGolocalFragment, ReportPhotoGolocalFragment.TAG)
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // A new activity instance starts with mapFragment null, so after recreation the fragment
        // is looked up again by its tag before the item is pushed to it.
        if (isRecreated) {
            mapFragment = supportFragmentManager.findFragmentByTag(DetailMapFragment.TAG) as DetailMapFragment<L,I,C>?
        }
        if (mapFragment != null)
            mapFragment!!.updateDetail(hititem)
    }

    override fun onResume() {
        // Runs the platform checks on every resume, not just once at creation.
        super.onResume()
        initSpamReporting()
    }

    fun initSpamReporting() {
        when (platform) {
            ESpamReportPlatform.GOUP -> {
                UserplatformHelper.haveMOeTBClient(this)
                UserplatformHelper.haveGoUPClient(this)
            }
            ESpamReportPlatform.GOLOCAL -> UserplatformHelper.haveGolocal(this)
            null -> {}
        }
    }

    override fun backPressed() {
        WipeBase.action("Zur\u00fcck")
        super.backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button acts like back, but the menu event still goes on to the superclass.
        if (item.itemId == android.R.id.home) {
            backPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * photoId may be null; onCreate then falls back to an empty id.
         */
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> start(context: Context, reportPlatform: ESpamReportPlatform?, photoId: String?, item: I) {
            val intent = Intent(context, PhotoReportActivityTablet::class.java)
            intent.putExtra("photo_id", photoId)
            intent.putExtra("report_platform", reportPlatform)
            BundleHelper.putHitItemQuery(intent, item)
            context.startActivity(intent)
        }
    }
}
