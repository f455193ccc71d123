/*
 * Phone activity that shows a DetailMapFragment for a single hit item of a generic list type.
 * onCreate restores the item through ReloadingSupport, either from saved state or by reloading,
 * and sets the toolbar title from its name. It then reuses the tagged fragment or creates one with
 * the bundle returned by the reloader, first starting map API initialisation if needed. The item
 * is written back through the reloader when state is saved, and the fragment reference is re-read
 * after recreation.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.DetailMapFragment
import de.norviza.android.map.OetbMapInit
import de.norviza.android.map.OetbMapStorage
import de.norviza.android.searchtools.RemoteStatus
import de.velravik.android.api.ApiHelper
import de.velravik.android.api.enums.ApiError
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.search_service.IResult

class DetailMapActivity<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> :
    NorviZaActivityPhone() {
    private val reloader = ReloadingSupport<L, I, C>(this)

    /**
     * Depth counter used by backPressed; it is decremented there and never drops below 0.
     */
    private var zoomed = 0
    private var hititem: I? = null

    private var mapFragment: DetailMapFragment<L, I, C>? = null

    /**
     * Called from the reload callback in onCreate, which may run after the item was first needed.
     */
    fun setHititem(hititem: I?) {
        this.hititem = hititem
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super, so the reloader adds the item to the same bundle as the rest of the
        // saved state.
        reloader.onSaveInstanceState(hititem, outState)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        if (isRecreated) {
            mapFragment = supportFragmentManager
                .findFragmentByTag(DetailMapFragment.TAG)
                    as? DetailMapFragment<L, I, C>
        }
    }

    override fun backPressed() {
        super.backPressed()
        mapFragment?.updateToolbarTitle()
        // Example: from 2 the counter drops to 1, so the fragment handles back, the detail is
        // redrawn and the counter resets to 0. From 0 it drops to -1, is clamped to 0, and the map
        // is reattached instead.
        zoomed--
        if (zoomed < 0) {
            zoomed = 0
        }
        closeTopFragment()
        if (zoomed > 0) {
            mapFragment?.onBackPressed()
            mapFragment?.updateDetail(hititem)
            zoomed = 0
        } else {
            mapFragment?.attachMap()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window // in Activity's onCreate() for instance
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // The returned bundle becomes the fragment arguments below; the listener delivers the item
        // when the reload completes.
        val bundle = this.reloader.restoreRequiredItem(savedInstanceState, object :
            ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(
                activity: NorviZaActivity,
                hitList: L?,
                item: I?,
                status: RemoteStatus?,
                bundle: Bundle?,
                searched: Boolean,
            ) {
                setHititem(item)
                // When the reload had to search, onResume is called by hand so that resume work
                // runs again with the new item.
                if (searched) {
                    onResume()
                }
            }
        })
        // hititem may still be null here, and then the toolbar title is left unchanged.
        if (StringFormatTool.hasText(
                (if (hititem != null) hititem?.name() else null)
            )
        ) {
            setToolbarTitle(hititem?.name() ?: "")
        }
        val fm: FragmentManager = supportFragmentManager
        val fragment = fm.findFragmentByTag(DetailMapFragment.TAG)
        // Type arguments are erased at runtime, so the check uses star projections and is followed
        // by an unchecked cast.
        mapFragment = if (fragment is DetailMapFragment<*, *, *>) {
            fragment as DetailMapFragment<L, I, C>
        } else {
            null
        }
        if (mapFragment == null) {
            // The fragment is created right away without waiting for this callback, and
            // OetbMapStorage.init runs whatever apiError is.
            if (!ApiHelper.Instance().isApiInitialized) {
                OetbMapInit.initStatic(this, object : OetbMapInit.MapInitListener {
                    override fun onReturnData(apiError: ApiError?, sessionID: String?) {
                        OetbMapStorage.init(this@DetailMapActivity)
                    }
                })
            }
            val mapFrgmnt = DetailMapFragment<L, I, C>()
            mapFrgmnt.arguments = bundle
            replaceFragment(mapFrgmnt, DetailMapFragment.TAG)
            mapFragment = mapFrgmnt
        }
        val shadow = findViewById<View>(R.id.toolbar_shadow)
        // The layout may lack the shadow view, hence the safe call.
        shadow?.visibility = View.VISIBLE
    }

    companion object {
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, DetailMapActivity::class.java)
            // A null bundle throws NullPointerException here.
            intent.putExtras(bundle!!)
            context.startActivity(intent)
        }
    }
}
