/*
 * Hosts a photo report screen. The start method packs a photo id, a report platform and a hit item
 * into an Intent, and onCreate reads them back to choose the fragment that fills the screen. GOUP
 * gets a ReportSpamNorviZaFragment built from the restored hit item and a tracking item. Any other
 * value, including null, gets a ReportPhotoGolocalFragment that receives only the photo id. On
 * every resume the platform decides which UserplatformHelper client checks run, and the nested
 * enum maps a host string to a platform.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hitlists.SubscriberHitList
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.ReportPhotoGolocalFragment
import de.norviza.android.fragments.ReportSpamNorviZaFragment
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tracking.Wipe

class PhotoReportActivity : NorviZaActivityPhone() {
    /**
     * Set in onCreate from the intent extra. It is null when the extra is missing, which selects
     * the golocal fragment and skips all client checks in onResume.
     */
    var platform: ESpamReportPlatform? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarNavIcon(R.drawable.hd_icons_links)

        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        // Clears only the light-status-bar bit and keeps every other visibility flag, so the
        // status bar icons draw light on the blue bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE

        platform = intent.getSerializableExtra(EXTRA_REPORT_PLATFORM) as ESpamReportPlatform?

        val photoId = intent.getStringExtra(EXTRA_PHOTO_ID) ?: ""
        // === compares enum identity here. A missing photo id has already become an empty string,
        // so neither fragment receives null.
        if (ESpamReportPlatform.GOUP === platform) {
            // Reads back the item that start stored with BundleHelper.putHitItemQuery.
            val item = BundleHelper.getHitItemStatic<SubscriberHitList, HitItem.WithSubscriber, Subscriber>(intent.extras) as HitItem<*, *, *>

            val fragment = ReportSpamNorviZaFragment()
            fragment.setArgumentsForImageSpamReporting(photoId, Wipe.DetailTrackItem(item))
            replaceFragment(fragment, ReportSpamNorviZaFragment.TAG)
        } else {
            val fragment = ReportPhotoGolocalFragment()
            fragment.setPhotoId(photoId)
            replaceFragment(fragment, ReportPhotoGolocalFragment.TAG)
        }
    }

    override fun onResume() {
        super.onResume()
        initSpamReporting()
    }

    fun initSpamReporting() {
        // GOUP runs both client checks, GOLOCAL runs only haveGoUPClient, and null runs none. This
        // happens on every resume, not only the first.
        when (platform) {
            ESpamReportPlatform.GOUP -> {
                UserplatformHelper.haveMOeTBClient(this)
                UserplatformHelper.haveGoUPClient(this)
            }

            ESpamReportPlatform.GOLOCAL -> UserplatformHelper.haveGoUPClient(this)
            null -> {}
        }
    }

    override fun backPressed() {
        WipeBase.action("Zurück")
        super.backPressed()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through backPressed, so it is tracked the same way, and the
        // superclass still handles the item afterwards.
        if (item.itemId == android.R.id.home) {
            backPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    enum class ESpamReportPlatform {
        GOLOCAL, GOUP;

        companion object {
            /**
             * Order matters: a host containing both golocal.de and goup gives GOLOCAL, because
             * that check comes first. A null or text-free host, or one that matches none of the
             * substrings, gives null.
             */
            fun getFromHost(host: String?): ESpamReportPlatform? {
                if (StringFormatTool.hasText(host)) {
                    if (host?.contains("golocal.de") == true) {
                        return GOLOCAL
                    } else if (host?.contains("goup") == true || host?.contains("norviza") == true) {
                        return GOUP
                    }
                }
                return null
            }
        }
    }

    companion object {
        const val EXTRA_PHOTO_ID: String = "photo_id"
        const val EXTRA_REPORT_PLATFORM: String = "report_platform"

        /**
         * The platform is stored as a Serializable enum extra. A null platform or photoId is
         * stored as null, which later leads to the golocal fragment and an empty id.
         */
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> start(
            context: Context, platform: ESpamReportPlatform?, photoId: String?, item: I
        ) {
            val intent = Intent(context, PhotoReportActivity::class.java)
            intent.putExtra(EXTRA_PHOTO_ID, photoId)
            intent.putExtra(EXTRA_REPORT_PLATFORM, platform)
            BundleHelper.putHitItemQuery(intent, item)
            context.startActivity(intent)
        }
    }
}
