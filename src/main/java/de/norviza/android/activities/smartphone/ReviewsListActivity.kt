/*
 * Shows the reviews of one hit item as a list, and a single review in a detail fragment when one
 * is tapped. onCreate restores the item through ReloadingSupport, whose callback stores it in
 * item. It then builds the list fragment, registers it as a listener on the shared
 * RatingsDataModel and loads that model from the restored arguments; the detail fragment registers
 * on the same model later. onSaveInstanceState writes both the item and the model back, so they
 * survive recreation. Back presses close the detail fragment before the list.
 */
package de.norviza.android.activities.smartphone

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
import de.norviza.android.fragments.ReviewsDetailFragment
import de.norviza.android.fragments.ReviewsDetailListFragment
import de.norviza.android.interfaces.RatingsDataModel
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.searchtools.RemoteStatus
import de.mellalor.search_service.IResult

class ReviewsListActivity<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C> :
    NorviZaActivityPhone(), AdapterView.OnItemClickListener,
    RatingsDataModel.RatingsDataModelSupplier<L, I, C> {
    /**
     * References to the fragments currently shown. backPressed nulls them as they close, and
     * onItemClick creates a new detail fragment whenever its reference is null.
     */
    var fragmentList: ReviewsDetailListFragment<L, I, C>? = null
    var fragmentDetail: ReviewsDetailFragment<L, I, C>? = null

    var item: I? = null

    /**
     * Starts from null and is filled in onCreate by loadInstanceState. Both fragments are
     * registered on it as listeners.
     */
    override val ratingsDataModel: RatingsDataModel<L, I, C> = RatingsDataModel(null)

    val reloader = ReloadingSupport<L, I, C>(this)

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        // Lets restoreRequiredItem bring the same item back after recreation.
        reloader.onSaveInstanceState(item, state)
        ratingsDataModel.saveInstanceState(state)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        // item stays null until onReloaded runs. The returned args are used for the list fragment
        // and the model right away.
        val args = reloader.restoreRequiredItem(
            bundle,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                override fun onReloaded(
                    a: NorviZaActivity,
                    base: L?,
                    item: I?,
                    remoteStatus: RemoteStatus?,
                    args: Bundle?,
                    searched: Boolean
                ) {
                    this@ReviewsListActivity.item = item
                }
            })


        val fragment = ReviewsDetailListFragment<L, I, C>()
        fragment.arguments = args
        fragment.setOnItemClickListener(this)
        ratingsDataModel.addListener(fragment)

        // The list fragment is added as a listener before the model loads its state from args.
        ratingsDataModel.loadInstanceState(args)

        replaceFragment(fragment, ReviewsDetailListFragment.TAG)
        this.fragmentList = fragment

        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
    }

    override fun backPressed() {
        // closing fragment
        if (this.fragmentDetail != null && this.fragmentDetail!!.isVisible && !this.fragmentDetail!!.isReportFragmentTop) {
            closeTopFragment()
            this.fragmentDetail = null
            if (this.fragmentList != null) {
                openFragment(this.fragmentList!!, ReviewsDetailListFragment.TAG)
                this.fragmentList!!.onResume()
            }
            super.backPressed()
            return
        }

        // closing activity
        if (this.fragmentList != null && this.fragmentList!!.isVisible) {
            // Only reached when no detail fragment was closed above, so closing the list leaves
            // the rest to super.backPressed.
            closeTopFragment()
            this.fragmentList = null
        }
        super.backPressed()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // One detail fragment is reused across taps and registered as a listener only once.
        // backPressed nulls it, so the next tap creates and registers a new one.
        if (fragmentDetail == null) {
            val fragment = ReviewsDetailFragment<L, I, C>()
            ratingsDataModel.addListener(fragment)
            this.fragmentDetail = fragment
        }

        WipeBase.action("Bewertung_Einzeln anzeigen")

        // The position must index ratingInfosList. For example, with 3 entries, positions 0 to 2
        // open the detail and 3 does nothing.
        if (position >= 0 && ratingsDataModel.ratingInfosList.size > position) {
            if (fragmentDetail != null && item != null) {
                // Skipped if the item has not been restored yet.
                fragmentDetail!!.setItemTitle(item!!.name())
                fragmentDetail!!.arguments = BundleHelper.getRatingsListBundle(
                    ratingsDataModel.reviews, item, position
                )

                openFragment(fragmentDetail!!, ReviewsDetailFragment.TAG)
            }
        }
    }

    companion object {
        fun start(ctx: Context, args: Bundle?) {
            val intent = Intent(ctx, ReviewsListActivity::class.java)
            // args must not be null, because the !! throws otherwise. Unlike
            // SearchFromHereActivity.start, the extras are copied flat into the intent.
            intent.putExtras(args!!)
            ctx.startActivity(intent)
        }
    }
}
