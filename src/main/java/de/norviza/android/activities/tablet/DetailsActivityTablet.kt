/*
 * Shows one item of a hit list in a DetailsFragment on a tablet and answers the fragment's
 * requests by opening other screens or overlay fragments. The list and position being shown live
 * in hitlist and index. ReloadingSupport writes the current item into the saved state and, on
 * creation, restores it, possibly reloading the list, then fills both fields through its callback.
 * The details fragment is reused when the fragment manager already holds it, and it is wired to
 * this activity as listener on every resume. The search-from-here flag decides whether back closes
 * that overlay before anything else.
 */
package de.norviza.android.activities.tablet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.smartphone.AboActivity
import de.norviza.android.activities.smartphone.DetailMapActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.MediaCollection
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.DetailsFragment
import de.norviza.android.fragments.GridGalleryFragment
import de.norviza.android.fragments.ImprintFragment
import de.norviza.android.fragments.SearchFromHereFragment
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tools.IntentTool
import de.mellalor.search_service.IResult

/**
 * The details of a hit item on a tablet: the details fragment in the list pane; "search from here"
 * opens beside it, and while it is shown the details fragment keeps its menu out.
 */
class DetailsActivityTablet<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> :
    NorviZaActivityTablet(),
    DetailsFragment.DetailFragmentListener<L, I, C> {

    private var fragment: DetailsFragment<L, I, C>? = null
    private var hitlist: L? = null
    private var index = 0
    /**
     * Shared by onSaveInstanceState and onCreate: the item saved by one is the item the other
     * restores.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    /**
     * Set when search from here is added and cleared by backPressed; the private setter leaves
     * other classes only reading it.
     */
    var isSearchFromHereCurrentlyShown = false
        private set

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // getByIndex(index) picks the item currently shown, and null is handed over while no list
        // is loaded yet.
        reloader.onSaveInstanceState(hitlist?.getByIndex(index), outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The returned bundle becomes the fragment's arguments below; the listener fills hitlist
        // and index once the item is available.
        val args = reloader.restoreRequiredItem<IResult>(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                override fun onReloaded(
                    activity: NorviZaActivity,
                    hitlist: L?,
                    item: I?,
                    remoteStatus: RemoteStatus?,
                    resultSet: Bundle?,
                    justReloaded: Boolean
                ) {
                    this@DetailsActivityTablet.hitlist = hitlist
                    // onReloaded must supply an item, since it is dereferenced with !!. Its
                    // absoluteIndex becomes the position later used by showNextSearchResult.
                    index = item!!.absoluteIndex
                    if (justReloaded) {
                        // When the list had to be reloaded, onResume is invoked directly so the
                        // resume work runs again with the fresh data.
                        onResume()
                    }
                }
            }
        )
        // After recreation the restored fragment is found by tag; the safe cast yields null on a
        // mismatch, and a new fragment is made.
        @Suppress("UNCHECKED_CAST")
        fragment = supportFragmentManager.findFragmentByTag(DetailsFragment.TAG) as? DetailsFragment<L, I, C>
        if (fragment == null) {
            fragment = DetailsFragment<L, I, C>()
            // Bundle(args) gives the fragment its own bundle instead of sharing the restored one.
            fragment!!.setArguments(Bundle(args))
            replaceFragment(fragment!!, DetailsFragment.TAG)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Reassigned on each resume so both a newly made and a restored fragment report to this
        // instance.
        fragment?.detailListener = this
    }

    override fun backPressed() {
        // While search from here is open, back closes only that fragment and rebuilds the menu so
        // the details fragment's items return; the base back handling is skipped.
        if (isSearchFromHereCurrentlyShown) {
            isSearchFromHereCurrentlyShown = false
            closeTopFragment()
            invalidateOptionsMenu()
            return
        }
        super.backPressed()
    }

    /** Shows an entry of the sub-entries list in the details pane. */
    fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailSubItem(hitlist: LL, index: Int) {
        // Sub-entries take exactly the path of ordinary items.
        showDetailItem(hitlist, index)
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(hitlist: LL, index: Int) {
        @Suppress("UNCHECKED_CAST")
        this.hitlist = hitlist as L
        // The list and index are stored before the fragment updates, so a state save made
        // afterwards keeps this item.
        this.index = index
        fragment?.updateDetails(hitlist, index, true)
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showNextSearchResult(result: LL, deltaListForMap: LL) {
        @Suppress("UNCHECKED_CAST")
        hitlist = result as L
        // index is left unchanged, so the detail search on the new result starts at the position
        // that was shown.
        SearchCollection.startDetailSearch(result, index, this)
    }

    override fun shouldShowMap(detail: I) {
        val bundle = Bundle()
        BundleHelper.putHitItemQuery(bundle, detail)
        // hitlist must already be set here; the map screen gets the item's query plus the topic id
        // of the list's search.
        bundle.putString(SearchFromHereFragment.TOPICID, hitlist!!.query.searchInfo.topicId)
        DetailMapActivity.start(this, bundle)
    }

    override fun shouldShowImpressum(detail: I) {
        val imprint = ImprintFragment<L, I, C>()
        imprint.arguments = BundleHelper.putHitItemQuery(Bundle(), detail)
        addFragment(imprint, ImprintFragment.TAG)
    }

    override fun shouldNavigateToDB(detail: I) {
        // The navigation target is two strings: zip and city joined by a space, then street and
        // house number joined by a space.
        IntentTool.navigateWithDB(detail.getZip() + " " + detail.getCity(), detail.getStr() + " " + detail.getHouseNr(), this)
    }

    override fun shouldShowItemAbo(detail: I) {
        val aboInfo = BundleHelper.putHitItemQuery(Bundle(), detail)
        startActivity(Intent(this, AboActivity::class.java).putExtra("abo_info", aboInfo))
    }

    override fun shouldShowGridGallery(item: I, position: Int, mediaCollection: MediaCollection?) {
        // A non-negative position is shifted up by one before it reaches the gallery, while a
        // negative one passes unchanged: 0 becomes 1, and -1 stays -1.
        val gallery = GridGalleryFragment.createGridGalleryFragment<L, I, C>(item, if (position >= 0) position + 1 else position, mediaCollection)
        // The factory may return null, and then nothing is shown.
        if (gallery != null) addFragment(gallery, GridGalleryFragment.TAG)
    }

    override fun shouldShowSearchFromHere(detail: I) {
        val args = BundleHelper.putHitItemQuery(Bundle(), detail)
        args.putString(SearchFromHereFragment.TOPICID, hitlist!!.query.searchInfo.topicId)
        val searchFromHere = SearchFromHereFragment<L, I, C>()
        searchFromHere.arguments = args
        // The flag is set before the menu is invalidated, so the rebuilt menu already sees search
        // from here as shown.
        isSearchFromHereCurrentlyShown = true
        addFragment(searchFromHere, SearchFromHereFragment.TAG)
        invalidateOptionsMenu()
    }

    override fun shouldShowSubHit(detail: HitItem.WithSubscriberDetails?) {
        if (detail != null) {
            // A sub hit opens another instance of this activity with its own details bundle; a
            // null detail does nothing.
            start(this, BundleHelper.getDetailBundle(detail, null))
        }
    }

    companion object {
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, DetailsActivityTablet::class.java)
            // replaceExtras makes the bundle the intent's entire set of extras.
            intent.replaceExtras(bundle)
            context.startActivity(intent)
        }

        fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> startForResult(
            activity: Activity,
            hitlist: LL,
            index: Int,
            searchTermBundle: Bundle?
        ) {
            val intent = Intent(activity, DetailsActivityTablet::class.java)
            intent.replaceExtras(BundleHelper.getDetailBundle(hitlist, index, searchTermBundle))
            // Started with startActivity, so the caller receives no result callback.
            activity.startActivity(intent)
        }
    }
}
