/*
 * Shows one hit of a hit list on a phone in a full-screen detail fragment, and stacks review,
 * imprint and gallery fragments above it when asked. The activity keeps the current hit list and
 * index. It saves that item through ReloadingSupport, and after recreation it gets the list and
 * index back through the reload callback, which calls onResume again when data has just been
 * reloaded. The detail fragment reports user actions through DetailFragmentListener, and the
 * activity answers by updating the fragment, adding overlay fragments or starting other
 * activities. backPressed closes overlays in a fixed order before the default handling, and
 * results from the abo screen come back through the caller channel into AboRemovedResultChannel.
 */
package de.norviza.android.activities.smartphone

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.MediaCollection
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.RecordRegistrationItem
import de.norviza.android.fragments.AboFragment
import de.norviza.android.fragments.DetailsFragment
import de.norviza.android.fragments.GridGalleryFragment
import de.norviza.android.fragments.ImprintFragment
import de.norviza.android.fragments.ReviewsDetailFragment
import de.norviza.android.fragments.SearchFromHereFragment
import de.norviza.android.interfaces.ActivityResultChannel
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.GolocalSdk
import de.norviza.android.libraries.userplatform.exceptions.NotInitializedException
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tools.IntentTool
import de.mellalor.oetb_search.results.support.reviews.Reviews
import de.mellalor.search_service.IResult
import org.apache.commons.lang3.SerializationUtils

/**
 * A activity for showing the details of a clicked hit item from the result list in a maximized fragment
 */
class DetailsActivityPhone<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> :
    NorviZaActivityPhone(),
    DetailsFragment.DetailFragmentListener<L, I, C> {

    /**
     * Set by the layout listener once the add-to-favorites menu view exists;
     * shouldShowFavoritesInfo stays silent while it is null or not visible.
     */
    protected var menuAddToFav: View? = null

    /**
     * The main detail fragment, either found by TAG after recreation or created in onCreate; every
     * listener method that updates details goes through it.
     */
    private var fragment: DetailsFragment<L, I, C>? = null
    /**
     * Created on the first review request and kept until backPressed closes it; while it is
     * non-null, back is always consumed by the review branch.
     */
    private var fragmentReviewsDetail: ReviewsDetailFragment<L, I, C>? = null
    /**
     * Set when a gallery is shown and cleared by backPressed once the gallery no longer consumes
     * the back press.
     */
    private var gridGalleryFragment: GridGalleryFragment<*, *, *>? = null
    /**
     * Set when the imprint is shown; backPressed uses it as the marker to reset the toolbar title.
     */
    private var imprintFragment: ImprintFragment<*, *, *>? = null
    /**
     * Together with index, names the item on screen; both come from showDetailItem or the reload
     * callback.
     */
    private var hitlist: L? = null
    private var index = 0
    /**
     * Saves the current item when state is saved and restores it in onCreate, reporting the
     * restored list through a listener.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    private var funnelHelper: FunnelAnalysisHelper? = null

    fun setIndex(index: Int) {
        this.index = index
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null is passed while no list has been set yet; otherwise the item at the current index
        // is saved.
        val model = if (hitlist != null) hitlist!!.getByIndex(index) else null
        reloader.onSaveInstanceState(model, outState)
    }

    /**
     * Exposed with wildcard types, so the channel support objects below cast it back to the
     * concrete generic type.
     */
    val detailFragment: DetailsFragment<*, *, *>?
        get() = fragment

    /**
     * Used only in finish, which hands it the start intent; its model is read from the current
     * detail fragment when needed.
     */
    private val calleeSupport = object: ActivityResultChannel.CalleeSupport<DetailsActivityPhone<L, I, C>, DetailsFragment<L, I, C>>(this@DetailsActivityPhone) {
        override fun exposeModel(activity: DetailsActivityPhone<L, I, C>) = activity.detailFragment as DetailsFragment<L, I, C>
    }
    /**
     * Starts child activities for a result and routes their results to a channel whose model is
     * the current detail fragment.
     */
    private val callerSupport = object: ActivityResultChannel.CallerSupport<DetailsActivityPhone<L, I, C>, DetailsFragment<L, I, C>>(this@DetailsActivityPhone) {
        override fun exposeModel(activity: DetailsActivityPhone<L, I, C>) = activity.detailFragment as DetailsFragment<L, I, C>
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results claimed by the caller channel end here; all others go to the default handling.
        if (callerSupport.onActivityResult(requestCode, resultCode, intent)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // finally change the color
        window.statusBarColor = resources.getColor(R.color.oe_blue)
        // Clearing the light-status-bar bit makes the status bar icons light, so they show on the
        // blue bar.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // Returns the arguments for a new detail fragment. The listener gets the restored list and
        // item, and justReloaded true makes it call onResume to refresh with the new data.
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
                    this@DetailsActivityPhone.hitlist = hitlist
                    // The item is required here; its absolute index becomes the current index, so
                    // absoluteIndex 12 makes onSaveInstanceState save hitlist.getByIndex(12).
                    this@DetailsActivityPhone.setIndex(item!!.absoluteIndex)
                    if (justReloaded) {
                        onResume()
                    }
                }
            }
        )
        // The fragment manager keeps the fragment across recreation, so a new one is created only
        // when none is found by TAG, and the restored one keeps its state.
        fragment = supportFragmentManager.findFragmentByTag(DetailsFragment.TAG) as? DetailsFragment<L, I, C>
        if (fragment == null) {
            fragment = DetailsFragment<L, I, C>()
            fragment!!.funnelHelper = funnelHelper
            // The arguments are copied into a new Bundle, so the fragment owns its own instance.
            fragment!!.setArguments(Bundle(args))
            replaceFragment(fragment!!, DetailsFragment.TAG)
        }

        // shows the favorites info once the add-to-favorites menu item has been laid out
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(MyOnGlobalLayoutListener())

        findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        if (isRecreated) { //If the Activity is recreated get the DetailsFragment
            fragment = supportFragmentManager.findFragmentByTag(DetailsFragment.TAG) as? DetailsFragment<L, I, C>
        }
        // Set on every resume, so callbacks from a restored fragment also reach this activity.
        fragment?.detailListener = this
    }

    override fun backPressed() {

        // in this case the imprint must be closed at first
        if (imprintFragment != null) {
            // This branch does not return: after the marker is cleared and the title reset, the
            // press goes on to the checks below.
            imprintFragment = null
            fragment?.updateToolbarTitle()
        }

        // in this case the gallery must be closed at first
        if (gridGalleryFragment != null) {
            if ( gridGalleryFragment!!.onBackPressed())
                return // return, if fragment consumed
            else {
                gridGalleryFragment = null
                fragment?.updateToolbarTitle()
                // The returns in this branch keep the review and default handling below from also
                // running for the same press.
                backPressedWithoutCheckingExitOnBack()
                return // don't forget this return !
            }
        }

        // in this case the fragment must be closed at first
        if (fragmentReviewsDetail != null) {
            // The overlay is popped, and the detail fragment resumed with its menu and title back,
            // only when the overlay agrees; in every case the press is consumed.
            if (fragmentReviewsDetail!!.onBackPressed()) {

                closeTopFragment()
                fragmentReviewsDetail = null

                fragment?.apply {
                    onResume()
                    setMenuVisibility(true)
                    updateToolbarTitle()
                }
            }
            return // this return must always be here !!!
        }

        super.backPressed()
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(
        hitlist: LL,
        index: Int
    ) {
        this.hitlist = hitlist as L // hitlist must be type of L (which implements LL)
        this.index = index
        // Passes the new list and index to the fragment with the flag set to true.
        fragment?.updateDetails(hitlist, index, true)
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showNextSearchResult(
        result: LL,
        deltaListForMap: LL
    ) {
        // The current index is kept, so the detail search starts on the new list at the same
        // position.
        hitlist = result as L
        if (result != null) {
            SearchCollection.startDetailSearch(result, index, this)
        }
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showRatingDetail(
        reviews: Reviews?,
        position: Int,
        item: II
    ) {

        // One review fragment is created and reused, and only its title and arguments are replaced
        // on each call.
        if (fragmentReviewsDetail == null) {
            fragmentReviewsDetail = ReviewsDetailFragment<L, I, C>()
        }
        WipeBase.action("Bewertung_Einzeln anzeigen")
        // A null Reviews or a null info list counts as size 0, so only the tracking action runs;
        // with 5 reviews, positions 0 to 4 open the overlay, while 5 or -1 do not.
        var size = 0
        if (reviews != null) {
            size = if (reviews.get_review_infos() == null) 0 else reviews.get_review_infos().size
        }
        if (position >= 0 && size > position) {
            if (fragmentReviewsDetail != null) {
                fragmentReviewsDetail!!.setItemTitle(item.name())
                fragmentReviewsDetail!!.setArguments(
                    BundleHelper.getRatingsListBundle(
                        reviews,
                        item,
                        position
                    )
                )
                addFragment(fragmentReviewsDetail!!, ReviewsDetailFragment.TAG)
            }
        }
    }

    override fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showRatingList(
        reviews: Reviews?,
        item: II
    ) {
        // Opens the full review list in its own activity, with -1 as position in the bundle.
        ReviewsListActivity.start(
            this,
            BundleHelper.getRatingsListBundle(reviews, item, -1)
        )
    }

    override fun shouldShowMap(item: I) {
        val bundle = Bundle()
        BundleHelper.putHitItemQuery(bundle, item)
        // Requires a hit list to be set; the topic id of its search goes along with the item query
        // to the map screen.
        bundle.putString(SearchFromHereFragment.TOPICID, hitlist!!.query.searchInfo.topicId)
        DetailMapActivity.start(this, bundle)
    }

    override fun shouldNavigateToDB(item: I) {
        // Destination is zip and city and via is street and house number, each joined by one
        // space, so zip 10115 and city Berlin give "10115 Berlin".
        val dest = item.getZip() + " " + item.getCity()
        val via = item.getStr() + " " + item.getHouseNr()
        IntentTool.navigateWithDB(dest, via, this)
    }

    override fun shouldShowSubHit(details: HitItem.WithSubscriberDetails?) {
        if (details != null) {
            // Opens another instance of this activity for the subscriber hit; null details do
            // nothing.
            start(this, BundleHelper.getDetailBundle(details, null))
        }
    }

    override fun shouldShowSearchFromHere(item: I) {
        val bundle = Bundle()
        BundleHelper.putHitItemQuery(bundle, item)
        // As for the map, this requires a hit list to be set, and its topic id goes with the item
        // query.
        bundle.putString(SearchFromHereFragment.TOPICID, hitlist!!.query.searchInfo.topicId)
        SearchFromHereActivity.start(this, bundle)
    }

    override fun shouldShowImpressum(item: I) {
        // One imprint fragment is reused; its arguments are replaced with the query of the given
        // item before it is added.
        if (imprintFragment == null) {
            imprintFragment = ImprintFragment<L, I, C>()
        }
        if (imprintFragment != null) {
            val args = Bundle()
            BundleHelper.putHitItemQuery(args, item)
            imprintFragment!!.arguments = args
            addFragment(imprintFragment!!, ImprintFragment.TAG)
        }
    }

    override fun shouldShowGridGallery(
        item: I,
        position: Int,
        mediaCollection: MediaCollection?
    ) {
        // this is an important copy. This copy can be modified without changing the original mediaCollection
        var mediaCollection = mediaCollection
        // Cloned by serialization, so prepareForScrollGallery below changes only the copy; a null
        // collection stays null.
        mediaCollection = SerializationUtils.clone(mediaCollection)

        // galleries with several elements or third-party content are prepared for scrolling
        if (((mediaCollection?.totalCount ?: 0) > 1 || mediaCollection?.type === MediaCollection.Type.THIRDPARTY)
            && mediaCollection != null && !mediaCollection.isPrepared && position >= 0
        ) {
            // For example, 3 unprepared items at position 0 are prepared, while a single item that
            // is not third-party is passed on unchanged.
            mediaCollection.prepareForScrollGallery()
        }

        // valid positions are shifted by one, negative ones are passed on unchanged
        val newGalleryPosition = if (position >= 0) position + 1 else position
        gridGalleryFragment =
            GridGalleryFragment.createGridGalleryFragment<L, I, C>(item, newGalleryPosition, mediaCollection)

        // The factory result may be null, and only a created fragment is added.
        if (gridGalleryFragment != null) {
            addFragment(gridGalleryFragment!!, GridGalleryFragment.TAG)
        }
    }

    /**
     * The hint is shown only when the stored flag is unset and the menu view is visible. Once
     * shown, the flag is saved, so it appears at most once.
     */
    fun shouldShowFavoritesInfo() {
        val showMessage =
            !KeyValueStorage.getBoolean("dialog_add_to_fav", this)

        if (!showMessage) {
            return
        }
        val addToFavView = menuAddToFav
        if (addToFavView == null || addToFavView.visibility != View.VISIBLE) {
            return
        }
        val customDialogData = DialogData()
        customDialogData.positiveButton(this.getString(R.string.ok))
            .title(this.getString(R.string.subscribe_offers))
            .message(this.getString(R.string.dialog_subscribe_offers_message))
            .listener(object : CustomDialogFragment.DialogEventListener {
                // All dialog callbacks are empty, so the dialog only informs and every button
                // simply closes it.
                override fun onNegativeClicked() {}
                override fun onPositiveClicked() {}
                override fun onDismiss(dialog: DialogInterface) {}
            })
        SimpleDialogs.showQuestionDialog(this, customDialogData)

        // save the dontShowAgain value
        KeyValueStorage.saveKeyValue(this, "dialog_add_to_fav", true)
    }

    override fun finish() {
        // Runs before super.finish, so the callee channel handles the start intent while the
        // activity is still open.
        calleeSupport.finish(intent)
        try {
            GolocalSdk.deinit()
        } catch (e: NotInitializedException) {
            e.printStackTrace()
        }
        super.finish()
    }

    override fun shouldShowItemAbo(itemBase: I) {
        val args = Bundle()
        val aboInfo = Bundle()
        BundleHelper.putHitItemQuery(aboInfo, itemBase)
        // The item query is nested under abo_info; the result comes back through onActivityResult
        // into aboFragmentChannel.
        args.putBundle("abo_info", aboInfo)
        callerSupport.startActivityForResult(
            AboActivity::class.java, args,
            aboFragmentChannel as ActivityResultChannel<DetailsFragment<L, I, C>, AboFragment<*, *, *>?>
        )
    }

    private val aboFragmentChannel = AboRemovedResultChannel<L, I, C>()
    /**
     * Carries the abo screen's outcome: finishing writes the favourite item and a removed flag
     * into the result, and receiving reads both back onto the detail fragment.
     */
    class AboRemovedResultChannel<L: HitListBase<L, I, C>, I: HitItemBase<L, I, C>, C>: ActivityResultChannel<DetailsFragment<L, I, C>, AboFragment<L, I, C>> {
        override fun finishing(fragment: AboFragment<L, I, C>, bundleToWriteTo: Bundle) {
            bundleToWriteTo.putSerializable(KEY_RECORDREGISTRATION, fragment?.favouriteItem)
            // A null fragment or a null isRemoved both store false.
            bundleToWriteTo.putBoolean("aboRemoved", fragment?.isRemoved == true)
        }

        override fun receiving(callingModel: DetailsFragment<L, I, C>, bundleToReadFrom: Bundle) {
            val item = bundleToReadFrom.getSerializable(KEY_RECORDREGISTRATION)
            // Details are reloaded only when a NorviZaFavorite came back. The fav flag is
            // cleared only if the current item is a RecordRegistrationItem and the abo was
            // removed.
            if (item is NorviZaFavorite) {
                val model = callingModel.hitlist?.getByIndex(callingModel.currentIndex)
                if (model is RecordRegistrationItem) {
                    val favouriteItem = model as RecordRegistrationItem
                    if (bundleToReadFrom.getBoolean("aboRemoved")) {
                        favouriteItem.isFav = false
                    }
                }
                // The details reload for any returned NorviZaFavorite, whether or not the fav flag
                // changed.
                callingModel.reloadDetails(false)
            }
        }

        companion object {
            /**
             * Built from the activity TAG plus a suffix, so the key is the class simple name
             * followed by _RECORDREGISTRATION.
             */
            @JvmField
            val KEY_RECORDREGISTRATION = TAG + "_RECORDREGISTRATION"
        }
    }

    inner class MyOnGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Runs on each layout pass until the menu view is found, then removes itself, so the hint
         * check runs once per listener.
         */
        override fun onGlobalLayout() {
            menuAddToFav = findViewById(R.id.menu_detail_add_fav)
            if (menuAddToFav != null) {
                shouldShowFavoritesInfo()
                window.decorView.viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
            }
        }
    }

    companion object {
        /**
         * The simple class name, also used as the prefix of the result key.
         */
        val TAG = DetailsActivityPhone::class.java.simpleName

        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, DetailsActivityPhone::class.java)
            // The bundle replaces all extras instead of being merged in, and a null bundle leaves
            // the intent with no extras.
            intent.replaceExtras(bundle) // not merge
            context.startActivity(intent)
        }

        fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> startForResult(
            activity: Activity,
            hitlist: LL,
            index: Int,
            searchTermBundle: Bundle?
        ) {
            // Builds the detail bundle from the list, the index and the optional search terms,
            // then replaces the intent extras with it.
            val detailsBundle = BundleHelper.getDetailBundle(hitlist, index, searchTermBundle)
            val intent = Intent(activity, DetailsActivityPhone::class.java)
            intent.replaceExtras(detailsBundle) // not merge
            activity.startActivity(intent)
        }
    }
}
