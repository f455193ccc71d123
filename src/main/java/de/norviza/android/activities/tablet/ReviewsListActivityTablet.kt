/*
 * Tablet screen listing an item's reviews: the item is restored through ReloadingSupport and shown
 * in a side map fragment, the review list fills the main area, and tapping a review opens a detail
 * fragment. Both fragments listen to one RatingsDataModel, whose state is saved and reloaded along
 * with the item. backPressed steps back from detail to list and then closes the list.
 */
package de.norviza.android.activities.tablet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.DetailMapFragment
import de.norviza.android.fragments.ReviewsDetailFragment
import de.norviza.android.fragments.ReviewsDetailListFragment
import de.norviza.android.interfaces.RatingsDataModel
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.searchtools.RemoteStatus
import de.mellalor.search_service.IResult

class ReviewsListActivityTablet<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C> : NorviZaActivityTablet(), AdapterView.OnItemClickListener,
    RatingsDataModel.RatingsDataModelSupplier<L, I, C> {
    @JvmField
    val reloader =  ReloadingSupport<L, I, C>(this)

    @JvmField
    var fragmentList: ReviewsDetailListFragment<L, I, C>? = null
    @JvmField
    var fragmentDetail: ReviewsDetailFragment<*, *, *>? = null

    @JvmField
    var mapFragment: DetailMapFragment<L, I, C>? = null
    /**
     * Created empty with each activity instance; its contents come from loadInstanceState in
     * onCreate.
     */
    override val ratingsDataModel: RatingsDataModel<L, I, C> = RatingsDataModel<L, I, C>(null)
    @JvmField
    var item: I? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(item, outState)
        ratingsDataModel.saveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Adds the light status bar flag to the content view as well, keeping its other flags by
        // OR-ing them in.
        findViewById<View>(android.R.id.content)
            .apply { systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
        hideFindLocation()
        val bundle = reloader.restoreRequiredItem(savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                override fun onReloaded(a: NorviZaActivity,
                                        base: L?, item: I?, status: RemoteStatus?, bundle: Bundle?, searched: Boolean) {
                    this@ReviewsListActivityTablet.also {
                        it.item = item
                        // A map fragment already held by the fragment manager is reused and only
                        // given the new item; the safe cast yields null when none is found, and
                        // then a new one is created.
                        it.mapFragment = it.supportFragmentManager.findFragmentByTag(DetailMapFragment.TAG) as? DetailMapFragment<L, I, C>
                        if (it.mapFragment == null) {
                            val mapFragment = DetailMapFragment<L, I, C>()
                            it.mapFragment = mapFragment
                            mapFragment.setArguments(it.item, false)
                            it.replaceExtendedFragment(mapFragment, DetailMapFragment.TAG)
                        } else
                            it.mapFragment!!.setArguments(it.item, false)
                    }
                }
            })
        // Loads the ratings state from the bundle that restoreRequiredItem returned.
        ratingsDataModel.loadInstanceState(bundle)
        // The list fragment is reused by tag or created with the bundle; in both cases it is
        // registered with ratingsDataModel, which is new for this instance, and gets this activity
        // as its click listener.
        fragmentList = supportFragmentManager.findFragmentByTag(ReviewsDetailListFragment.TAG) as ReviewsDetailListFragment<L, I, C>?
        if (null == fragmentList) {
            fragmentList = ReviewsDetailListFragment<L, I, C>()
            fragmentList!!.setArguments(bundle)
            ratingsDataModel.addListener(fragmentList as ReviewsDetailListFragment<L, I, C>)
            replaceFragment(fragmentList!!, ReviewsDetailListFragment.TAG)
        } else if (fragmentList != null) {
            ratingsDataModel.addListener(fragmentList as ReviewsDetailListFragment<L, I, C>)
        }
        fragmentList!!.setOnItemClickListener(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // After recreation the map and list fields are refreshed from the fragment manager by tag;
        // fragmentDetail is not, so it stays null until a review is clicked.
        if (isRecreated) {
            mapFragment = supportFragmentManager.findFragmentByTag(DetailMapFragment.TAG) as DetailMapFragment<L, I, C>?
            fragmentList = supportFragmentManager.findFragmentByTag(ReviewsDetailListFragment.TAG) as ReviewsDetailListFragment<L, I, C>?
        }
    }

    /**
     * With the detail visible, back closes it and reopens the list, calling its onResume by hand;
     * with only the list visible, back closes the list. super.backPressed runs in either case, and
     * also when neither fragment is visible.
     */
    override fun backPressed() {
        if (null != fragmentDetail && fragmentDetail!!.isVisible) {
            closeTopFragment()
            fragmentDetail = null
            if (null != fragmentList) {
                openFragment(fragmentList!!, ReviewsDetailListFragment.TAG)
                fragmentList!!.onResume()
            }
        } else if (null != fragmentList && fragmentList!!.isVisible) {
            closeTopFragment()
            fragmentList = null
        }
        super.backPressed()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // The detail fragment is created and registered with the ratings model only when none
        // exists, so one instance serves repeated clicks until back clears it.
        if (null == fragmentDetail) {
            fragmentDetail = ReviewsDetailFragment<L, I, C>()
            ratingsDataModel.addListener(fragmentDetail!!)
        }
        WipeBase.action("Bewertung_Einzeln anzeigen")
        // Positions outside the ratings list are ignored, and so is a click before the item is
        // restored.
        if (0 <= pos && ratingsDataModel.ratingInfosList.size > pos && null != fragmentDetail && null != item) {
            fragmentDetail!!.setItemTitle(item!!.name())
            // The detail gets all reviews plus the clicked position, e.g. a click on pos 2 of five
            // reviews passes index 2 with all five.
            fragmentDetail!!.setArguments(BundleHelper.getRatingsListBundle<L, I, C>(ratingsDataModel.reviews, item, pos))
            openFragment(fragmentDetail!!, ReviewsDetailFragment.TAG)
        }
    }

    companion object {
        /**
         * bundle must not be null; all of its extras are copied into the launching intent.
         */
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, ReviewsListActivityTablet::class.java)
            intent.putExtras(bundle!!)
            context.startActivity(intent)
        }
    }
}
