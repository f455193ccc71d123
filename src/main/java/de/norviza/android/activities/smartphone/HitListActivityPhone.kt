/*
 * Shows a hit list on phones, using a BLR list fragment for BLR subscriber lists and a regular or
 * cinema list fragment for the rest, with an optional map fragment added on top. onCreate restores
 * the list through ReloadingSupport, then initFragment finds or creates the main fragment by tag
 * and gives it the list query as arguments. Later results arrive through the HitListUpdateable
 * callbacks, which replace the stored hitlist and forward it to the main fragment and to any open
 * map. The hitlist setter keeps isBLRHitlist in step, so the list must be assigned before any step
 * that picks a fragment.
 */
package de.norviza.android.activities.smartphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.SearchStateType
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.data.hitlists.PharmacyHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.fragments.AtmListMapFragment
import de.norviza.android.fragments.CinemaListMapFragment
import de.norviza.android.fragments.CinemasListFragment
import de.norviza.android.fragments.FuelSearchMapFragment
import de.norviza.android.fragments.HitListBLRFragment
import de.norviza.android.fragments.HitListFragment
import de.norviza.android.fragments.HitListMapFragment
import de.norviza.android.fragments.LocalMessageListMapFragment
import de.norviza.android.fragments.PharmacyListMapFragement
import de.norviza.android.interfaces.ActivityResultChannel
import de.norviza.android.interfaces.HitListUpdateable
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tracking.Wipe
import de.mellalor.search_service.IResult

open class HitListActivityPhone<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : NorviZaActivityPhone(), HitListUpdateable<L, I, C> {
    /**
     * Setting a non-null list recomputes isBLRHitlist; setting null leaves the previous flag
     * unchanged.
     */
    var hitlist: L? = null
        set(hitlist) {
            field = hitlist
            if (hitlist != null) {
                isBLRHitlist = hitlist is SubscriberHitList && hitlist.isBLRHitlist()
            }
        }
    /**
     * True only for a SubscriberHitList whose isBLRHitlist() returns true; it decides which main
     * fragment class is used.
     */
    var isBLRHitlist = false
        private set
    /**
     * Non-null only while a map fragment is shown over the list. The list and home menu items and
     * back press clear it, and it is read again by tag after recreation.
     */
    var mapFragment: HitListMapFragment<L, I, C>? = null
        private set
    private var fragmentBLR: HitListBLRFragment? = null
    var fragmentHL: HitListFragment<L, I, C>? = null

    /**
     * Lets a called activity's result reach this activity as the HitListUpdateable model, so a
     * returning screen can push an updated list here.
     */
    val callerSupport: ActivityResultChannel.CallerSupport<HitListActivityPhone<L, I, C>, HitListUpdateable<L, I, C>> = object : ActivityResultChannel.CallerSupport<HitListActivityPhone<L, I, C>, HitListUpdateable<L, I, C>>(this@HitListActivityPhone) {
        override fun exposeModel(activity: HitListActivityPhone<L, I, C>): HitListUpdateable<L, I, C> {
            return activity
        }
    }

    /**
     * Saves the hitlist into the instance state and restores it; it is built with this activity
     * when the field is initialised.
     */
    val reloader = ReloadingSupport<L, I, C>(this)

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results handled by callerSupport stop here; only unhandled ones reach the superclass.
        if (callerSupport.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returning true tells the base class that the layout has already been set here.
     */
    override fun shouldLoadCustomLayout(): Boolean {
        setContentView(R.layout.activity_hitlist_phone)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super, so the hitlist is added to the bundle the base class has already
        // filled.
        reloader.onSaveInstanceState(hitlist, outState)
    }

    /**
     * Any hitlist restored from the saved state is assigned before the unconditional initFragment
     * call below, so a restored list shows its fragment at once. A later asynchronous reload
     * re-runs initFragment only when it reports that it searched.
     */
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val window = window
        // Opaque status bar in the brand colour, without light status bar icons
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(resources.getColor(R.color.oe_blue))
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // The listener may fire after onCreate returns; searched marks a fresh search, and only
        // then is the fragment built once the new list is assigned.
        reloader.restoreRequiredList(bundle, object : ReloadingSupport.HitlistFromBundleListener.WithHitlist<IResult, L, I, C>() {
            override fun onReloaded(activity: NorviZaActivity, hitlist: L?, hitItem: I?, status: RemoteStatus?, savedInstanceState: Bundle?, searched: Boolean) {
                this@HitListActivityPhone.hitlist = hitlist
                if (searched) {
                    initFragment()
                }
            }
        })
        initFragment()
    }

    /**
     * Does nothing while no list is set. A fragment already registered under the tag, as after
     * recreation, is reused unchanged, so arguments are only attached to a newly created one.
     */
    fun initFragment() {
        val hitlist = hitlist ?: return
        // A null totalHitCount counts as 0. For example, a BLR list with a null or zero count
        // skips the BLR fragment and gets the regular list fragment.
        if (isBLRHitlist && hitlist.totalHitCount?:0 > 0) {
            val fm = supportFragmentManager
            fragmentBLR = fm.findFragmentByTag(HitListBLRFragment.TAG) as HitListBLRFragment?
            if (fragmentBLR == null) {
                fragmentBLR = HitListBLRFragment()
                if (this@HitListActivityPhone.hitlist != null) {
                    val args = Bundle()
                    BundleHelper.putHitlistQuery(args, this@HitListActivityPhone.hitlist)
                    if (fragmentBLR != null) fragmentBLR!!.arguments = args
                }
                if (fragmentBLR != null) replaceFragment(fragmentBLR!!, HitListBLRFragment.TAG)
            }
        } else {
            val fm = supportFragmentManager
            // The as? cast yields null when the tag is missing or holds another type, and a new
            // fragment is then created.
            fragmentHL = fm.findFragmentByTag(HitListFragment.TAG) as? HitListFragment<L, I, C>
            if (fragmentHL == null) {
                fragmentHL = createFragment()
                if (hitlist != null) {
                    val args = Bundle()
                    BundleHelper.putHitlistQuery(args, hitlist)
                    if (fragmentHL != null) fragmentHL!!.arguments = args
                }
                if (fragmentHL != null) replaceFragment(fragmentHL!!, HitListFragment.TAG)
            }
        }
    }

    /**
     * Cinema and movie lists get CinemasListFragment. Every other list, including a null one, gets
     * a plain HitListFragment. Subclasses may override this choice.
     */
    open fun createFragment(): HitListFragment<L, I, C> {
        val hitlist = hitlist
        val isCinema = hitlist is CinemaHitList || hitlist is MovieHitList
        return if (isCinema) CinemasListFragment() else HitListFragment()
    }

    /**
     * Picks the map fragment class from the runtime type of the list. Unmatched types, including
     * null, get a generic HitListMapFragment, so the branches shown never return null.
     */
    open fun createMapFragment(): HitListMapFragment<*, *, *>? {
        val hitlist = hitlist
        return when {
            hitlist is CinemaHitList -> CinemaListMapFragment()
            hitlist is FuelStationHitList -> FuelSearchMapFragment()
            hitlist is LocalMessageHitList -> LocalMessageListMapFragment()
            hitlist is AtmHitList -> AtmListMapFragment()
            hitlist is PharmacyHitList -> PharmacyListMapFragement()
            hitlist is LogecoHitList -> HitListMapFragment<L, I, C>()
            else -> HitListMapFragment<L, I, C>()
        }
    }

    /**
     * With a list set, pushes it into the main fragment already held, or creates one with the
     * query arguments and shows it. Unlike initFragment, it does not look in the fragment manager
     * and ignores totalHitCount, so here a BLR list always goes to the BLR fragment.
     * updateFragment is passed only to the regular fragment.
     */
    fun updateMainFragment(updateFragment: Boolean) {
        val hitlist = hitlist
        if (hitlist != null) {
            if (isBLRHitlist) {
                if (fragmentBLR != null) {
                    // The cast holds because isBLRHitlist is true only for a SubscriberHitList.
                    if (fragmentBLR != null) fragmentBLR!!.updateHitList(hitlist as SubscriberHitList)
                } else {
                    fragmentBLR = HitListBLRFragment()
                    if (this.hitlist != null) {
                        val args = Bundle()
                        BundleHelper.putHitlistQuery(args, this.hitlist)
                        if (fragmentBLR != null) fragmentBLR!!.arguments = args
                    }
                    if (fragmentBLR != null) replaceFragment(fragmentBLR!!, HitListBLRFragment.TAG)
                }
            } else if (fragmentHL != null) {
                if (fragmentHL != null) fragmentHL!!.updateHitList(hitlist, updateFragment)
            } else {
                fragmentHL = createFragment()
                if (this.hitlist != null) {
                    val args = Bundle()
                    BundleHelper.putHitlistQuery(args, this.hitlist)
                    if (fragmentHL != null) fragmentHL!!.arguments = args
                }
                if (fragmentHL != null) replaceFragment(fragmentHL!!, HitListFragment.TAG)
            }
        }
    }

    override fun updateHitList(newHitlist: L, replace: Boolean) {
        // Assigning first lets the setter refresh isBLRHitlist before updateMainFragment picks the
        // fragment. The open map then receives the same list and replace flag.
        hitlist = newHitlist
        updateMainFragment(replace)
        if (mapFragment != null) mapFragment!!.showHitList(newHitlist, replace, null)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // After recreation, the fragment manager holds the restored fragments. Reading them back
        // by tag rebinds these fields, which would otherwise stay null in the new instance and
        // make later updates create further fragments.
        if (isRecreated) {
            val fragmentManager = supportFragmentManager
            fragmentHL = fragmentManager.findFragmentByTag(HitListFragment.TAG) as HitListFragment<L, I, C>?
            fragmentBLR = fragmentManager.findFragmentByTag(HitListBLRFragment.TAG) as HitListBLRFragment?
            mapFragment = fragmentManager.findFragmentByTag(HitListMapFragment.Companion.TAG) as HitListMapFragment<L, I, C>?
        }
    }

    // HitListUpdateable implementation
    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showNextSearchResult(result: LL, deltaListForMap: LL) {
        // The whole result replaces the list. Only the main fragment is refreshed, with
        // updateFragment set to true.
        hitlist = result as L
        updateMainFragment(true)
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showValidHitList(newHitlist: LL) {
        // With no current list, the empty QueryClientInfo is used as the previous search state.
        val previousSearchInfo = if (hitlist == null) QueryClientInfo.empty else hitlist!!.query.searchInfo
        // Moving from any other state into SpecialTermSearch opens a new hit-list activity.
        // Staying in it, or any other change, updates this screen in place with replace set to
        // false.
        if (newHitlist.query.searchInfo.searchStateType == SearchStateType.SpecialTermSearch &&
                previousSearchInfo.searchStateType != SearchStateType.SpecialTermSearch) {
            ActivityHelper.startHitListActivity(this, newHitlist)
        } else {
            updateHitList(newHitlist as L, false)
        }
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(hitlist: LL, index: Int) {
        // Opens the detail screen for the item at index, with an empty extras bundle.
        ActivityHelper.startDetailActivityForResult(this, hitlist, index, Bundle())
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home and the list item act only while a map is open. Otherwise the when finishes
            // without returning, and the superclass handles the item.
            android.R.id.home, R.id.menu_hitlist_map_list -> {
                if (null != mapFragment) {
                    // The map fragment is closed and its reference cleared, so later updates no
                    // longer send lists to it.
                    closeTopFragment()
                    mapFragment = null
                    WipeBase.setCustomPageAttribute(Wipe.getHitlistTrackingString(hitlist), "TL_Ansicht", "Liste")
                    if (isBLRHitlist) {
                        WipeBase.action("TL_Listenklick_BLE")
                    } else {
                        WipeBase.action("Trefferliste als Liste")
                    }
                    return true
                }
            }
            R.id.menu_hitlist_map -> {
                // The map is added over the list rather than replacing it. Its arguments carry the
                // current query plus BOOLKEY_LOADED_CENTER_POIS set to true. Tracking is recorded
                // even when createMapFragment returns null.
                val fragment = createMapFragment()
                mapFragment = fragment as HitListMapFragment<L, I, C>?
                if (fragment != null) {
                    val args = Bundle()
                    BundleHelper.putHitlistQuery(args, hitlist)
                    args.putBoolean(HitListMapFragment.BOOLKEY_LOADED_CENTER_POIS, true)
                    fragment.arguments = args
                    addFragment(fragment, HitListMapFragment.Companion.TAG)
                }
                WipeBase.setCustomPageAttribute(Wipe.getHitlistTrackingString(hitlist), "TL_Ansicht", "Karte")
                if (isBLRHitlist) {
                    WipeBase.action("TL_Kartenklick_BLE")
                } else {
                    WipeBase.action("Trefferliste als Karte")
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun backPressed() {
        // Clears the map reference and records the list view attribute before the superclass
        // handles back.
        if (null != mapFragment) {
            mapFragment = null
            WipeBase.setCustomPageAttribute(Wipe.getHitlistTrackingString(hitlist), "TL_Ansicht", "Liste")
        }
        // Exit-on-back is switched off on the ActivityBase form of this activity, when there is
        // one, before delegating.
        val activityBase = ActivityBase.contextToActivityBaseOrNull(this)
        if (activityBase != null) {
            activityBase.setExitOnBack(false)
        }
        super.backPressed()
    }

    override fun onNextSearchFaild() {
        // A failed follow-up search is passed only to the regular list fragment; BLR lists ignore
        // it.
        if (!isBLRHitlist) {
            if (fragmentHL != null) {
                fragmentHL!!.nextSearchFailed()
            }
        }
    }

    companion object {
        /**
         * The intent targets the raw activity class; extras are copied onto it only when present.
         */
        fun start(context: Context, extras: Bundle?) {
            val intent = Intent(context, HitListActivityPhone::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        }
    }

}
