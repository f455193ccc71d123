/*
 * Shows one item of a hit list in a DetailsView and lets the user page through the list, subscribe
 * to an offer, edit an entry and act on the item. Saved state comes back through ReloadingSupport
 * in onCreate and onCreateView, and this fills hitlist and currentIndex. updateDetails is the
 * central step: it sets detail, refreshes the toolbar title, pushes the item into the view,
 * rebuilds the ad banner and invalidates the options menu. The menu callbacks read detail and
 * currentIndex. View actions arrive through FragmentDetailViewListener, which tracks them and
 * either forwards them to detailListener or starts intents itself. The lock flag keeps menu
 * actions from running twice at once, and the shared reloadFavStatus flag forces a redraw on the
 * next resume.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.smartphone.DetailMapActivity
import de.norviza.android.activities.tablet.DetailsActivityTablet
import de.norviza.android.activities.WebViewActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.LastVisitedItemList
import de.norviza.android.data.MediaCollection
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.SyntheticEagleAction
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hititems.LogecoItem
import de.norviza.android.data.hitlists.FollowUpMessageHitList
import de.norviza.android.data.hitlists.LocalMessageHitList
import de.norviza.android.data.hitlists.LogecoHitList
import de.norviza.android.data.hitlists.RecordRegistrationHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.LastBannerMemorizer
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.NorviZaFavorite
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.ltappointment.LtAppointmentViewerFragment
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.tools.AboTool
import de.norviza.android.tools.AppLinks
import de.norviza.android.tools.ContactSupport
import de.norviza.android.tools.HititemStringsTool
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.JsonStorage
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.UserItemTracking
import de.norviza.android.tools.AddEntryTool
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.FreecallDialog
import de.norviza.android.views.detailview.DetailsView
import de.norviza.android.views.webbanner.AdServer
import de.norviza.android.views.webbanner.AdWebView
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.Conspicuity.ContextEnum
import de.cyrilin.localtops.client.model.CreateRecordRegistration
import de.cyrilin.localtops.client.model.GetFuelStation
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.results.support.Transaction
import de.mellalor.search_service.IResult

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Serializable
import java.io.Writer
import java.net.HttpURLConnection

/**
 * Shows the details of the current item of a hit list.
 */
open class DetailsFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {
    /**
     * The item currently shown. Only updateDetails assigns it, through an unchecked `as? I` cast,
     * so it stays null until the first successful update. The menu callbacks, the banner and every
     * listener method read it.
     */
    private var detail: I? = null
    /**
     * The list being paged. The reload callbacks and updateDetails assign it, and most methods
     * return early while it is null.
     */
    var hitlist: L? = null
    /**
     * The banner view built in handleAdBanner. A new one replaces it on each detail change, and
     * onDestroy destroys the last one.
     */
    private var adWebView: AdWebView? = null
    /**
     * The bundle handed back by the onCreate reload callback. onCreateView and updateToolbarTitle
     * read its FAV_NOT_FOUND flag.
     */
    private var bundle: Bundle? = null
    /**
     * Blocks a second menu action while one is running. A tap that finds it already true returns
     * true and does nothing. Add-fav releases it in the save callbacks, and last/next release it
     * 500 ms later.
     */
    private var lock = false

    /**
     * Writes the current item into the saved state and restores the list and item from it later.
     * Both lifecycle callbacks below use it.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)
    /**
     * The index passed to hitlist.getByIndex. The title and the menu add subsetStart to it to get
     * a position in the whole result. It is -1 until a reload or updateDetails sets it.
     */
    var currentIndex = -1
    /**
     * A single instance. setDetailViewListener hands it to the DetailsView, and
     * StartAction.saveContact calls it directly.
     */
    private val detailViewListener = FragmentDetailViewListener()
    var detailsview: DetailsView<L, I, C>? = null
    /**
     * Created on the first edit tap and then reused, so DoubleClickAvoidance keeps its paused
     * state across taps.
     */
    private var newEntryClickedListener: View.OnClickListener? = null
    /**
     * Copied into the detailsview in onCreateView, so it must be set before the view is created to
     * reach the view.
     */
    public var funnelHelper: FunnelAnalysisHelper? = null

    /**
     * Container of the banner
     */
    private var bannerArea: RelativeLayout? = null
    /**
     * False means the next onResume must call updateDetails. It becomes true after onResume, or
     * after the onCreateView callback has already drawn the item, so the item is not drawn twice.
     */
    private var isReloaded = false
    /**
     * The last title computed by updateToolbarTitle. A title request made while the grid gallery
     * is being left keeps the previous value.
     */
    var titleText = ""

    /**
     * Receives the requests this fragment does not handle itself, such as map, impressum, gallery,
     * sub-entries and search from here. While it is null those requests are dropped.
     */
    var detailListener: DetailFragmentListener<L, I, C>? = null

    /**
     * Implemented by the host. Each method receives the item the user acted on, not necessarily
     * the fragment's own detail.
     */
    interface DetailFragmentListener<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> {
        fun shouldShowMap(detail: I)
        fun shouldShowImpressum(detail: I)
        fun shouldNavigateToDB(detail: I)
        fun shouldShowItemAbo(detail: I)
        fun shouldShowGridGallery(item: I, position: Int, mediaCollection: MediaCollection?)
        fun shouldShowSearchFromHere(detail: I)
        fun shouldShowSubHit(detail: HitItem.WithSubscriberDetails?)
    }

    /**
     * retainInstance keeps this object, and with it hitlist, currentIndex and detail, across
     * configuration changes. This is why the fields survive without being written to the bundle.
     */
    init {
        setHasOptionsMenu(true)
        retainInstance = true
    }

    /**
     * Packs the current list and index with BundleHelper. StartAction.showMap passes the result to
     * DetailMapActivity.
     */
    fun getDetailBundle() = BundleHelper.getDetailBundle(hitlist, currentIndex, null)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the item at currentIndex, which is null when the index is out of range, so the
        // reloader can rebuild the list later.
        reloader.onSaveInstanceState(hitlist?.getByIndex(currentIndex), outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First restore pass. It only records the list, index and bundle. isReloaded is set to
        // false so that onResume redraws, unless resume asks for onResume to run right away.
        reloader.restoreRequiredItemWithDetails(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                public override fun onReloaded(
                    activity: NorviZaActivity,
                    hitlist: L?,
                    item: I?,
                    status: RemoteStatus?,
                    bundle: Bundle?,
                    resume: Boolean,
                ) {
                    this@DetailsFragment.hitlist = hitlist
                    // The `!!` makes this callback require an item: a list restored without one
                    // throws here.
                    currentIndex = item!!.absoluteIndex
                    isReloaded = false
                    this@DetailsFragment.bundle = bundle
                    if (resume) onResume()
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mainView = inflater.inflate(R.layout.fragment_details, null)
        bannerArea = mainView?.findViewById(R.id.detail_banner_area)
        // Assigning even a null click listener makes the view clickable, so it consumes touches
        // that would otherwise fall through to views behind the details.
        mainView?.findViewById<View>(R.id.fragment_touch_blocker)?.setOnClickListener(null)
        detailsview = mainView?.findViewById(R.id.details_detailview)
        // Must follow the findViewById above. Otherwise the helper would be assigned to a null
        // view and lost.
        detailsview?.funnelHelper = funnelHelper
        setDetailViewListener()
        // Second restore pass, now that the view exists. Without resume it draws the item at once
        // and sets isReloaded, so onResume will not redraw it. It then runs any StartAction found
        // in the bundle.
        reloader.restoreRequiredItemWithDetails(
            savedInstanceState,
            object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
                public override fun onReloaded(
                    activity: NorviZaActivity,
                    hitlist: L?,
                    item: I?,
                    status: RemoteStatus?,
                    bundle: Bundle?,
                    resume: Boolean,
                ) {
                    this@DetailsFragment.hitlist = hitlist
                    currentIndex = item!!.absoluteIndex
                    if (resume) onResume() else if (this@DetailsFragment.hitlist != null) {
                        updateDetails(this@DetailsFragment.hitlist, currentIndex, false)
                        isReloaded = true
                    }
                    // The cast to the nullable type yields null when the key is absent, so no
                    // action runs.
                    val consumer = bundle?.getSerializable(StartAction.BUNDLE_KEY) as StartAction?
                    consumer?.also {
                        it.accept(this@DetailsFragment)
                        // Removing the extra from the activity intent keeps the action from
                        // running again when the activity recreates this fragment.
                        activityBase?.intent?.removeExtra(StartAction.BUNDLE_KEY)
                    }
                }
            })
        // `bundle` here is the one stored by the onCreate callback. When it marks the favorite as
        // not found, a one-button dialog tells the user, once per view creation.
        if (bundle != null) {
            if (bundle!!.getBoolean(MyFavFragment.FAV_NOT_FOUND)) {
                SimpleDialogs.showOneChoiceDialog(
                    activityBase,
                    R.string.my_contents,
                    R.string.msg_fav_cannot_be_found,
                    R.string.ok,
                    null
                )
            }
        }
        return mainView
    }

    public override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Calls showConsentScreen on the host with false and no further argument.
        activityBase?.showConsentScreen(false, null)
    }

    override fun onStart() {
        super.onStart()
        // Rebuilds the menu for the current detail before the title is set. The menu content
        // depends on detail, which may have been restored while stopped.
        ActivityHelper.invalidateOptionsMenu(activity)
        updateToolbarTitle()
    }

    override fun onPause() {
        // dialogFragment lives in the companion and is shared by all instances, so it is dismissed
        // here rather than being left on screen after the fragment stops.
        dialogFragment?.dismiss()
        detailsview?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        dialogFragment?.dismiss()
        Log.debug("AdWebView", "DetailsFragment.onDestroy()")
        // Detaching the banner's child views before destroying the AdWebView removes it from the
        // layout first.
        bannerArea?.removeAllViews()
        if (adWebView != null) adWebView!!.onDestroy()
        UserItemTracking.onDetailDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Before onCreateView there is nothing to draw, so isReloaded also stays unchanged.
        if (detailsview == null) {
            return
        }
        detailsview!!.onResume()
        // Redraws when the item was never drawn or when reloadFavStatus was raised from outside.
        // updateDetails clears that flag. Otherwise only the title is refreshed.
        if (hitlist != null && (!isReloaded || reloadFavStatus)) {
            updateDetails(hitlist, currentIndex, false)
        } else {
            updateToolbarTitle()
        }
        isReloaded = true
    }

    fun setDetailViewListener() {
        detailsview?.listener = detailViewListener
    }

    /**
     * Builds the menu from the current detail. Nothing is added while the tablet shows
     * search-from-here or before the first detail exists. The later removals trim entries that do
     * not apply to this item.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val activity = getActivity()
        if (activity is DetailsActivityTablet<*, *, *>) {
            if (activity.isSearchFromHereCurrentlyShown) {
                return
            }
        }
        if (detail == null) {
            return
        }
        inflater.inflate(R.menu.menu_detail, menu)
        // Editing an entry needs a HitItem that is not private. Any other item type loses the
        // entry.
        if (detail is HitItem<*, *, *>) {
            if ((detail as? HitItem<*, *, *>)?.isPrivate == true) {
                menu.removeItem(R.id.menu_detail_entry)
            }
        } else {
            menu.removeItem(R.id.menu_detail_entry)
        }
        if (hitlist != null) {
            // With a one-item subset, previous and next are removed entirely rather than disabled.
            if (hitlist!!.subsetSize() == 1) {
                menu.removeItem(R.id.menu_detail_last)
                menu.removeItem(R.id.menu_detail_next)
            }
        }
        // Subscribing is offered only on offer lists. onPrepareOptionsMenu then shows or hides the
        // item per detail.
        if (hitlist !is LocalMessageHitList) {
            menu.removeItem(R.id.menu_detail_add_fav)
        }
        if (detail is HitItem<*, *, *>) {
            // isUserEdit false removes the edit entry. Null or true keeps it, so a non-private
            // item with isUserEdit true still shows it.
            if ((detail as? HitItem<*, *, *>)?.isUserEdit == false) {
                menu.removeItem(R.id.menu_detail_entry)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Enables or dims the paging items by absolute position. Example: with subsetStart 20,
     * currentIndex 4 and 25 items in total, 4+20+1=25 is not above 25, so next is disabled and
     * drawn at alpha 130. Since 24 > 0, previous stays enabled.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val activity = getActivity()
        if (activity is DetailsActivityTablet<*, *, *>) {
            if (activity.isSearchFromHereCurrentlyShown) {
                return
            }
        }
        if (hitlist == null) {
            super.onPrepareOptionsMenu(menu)
            return
        }
        if (hitlist is LocalMessageHitList) {
            // Visible only when isItemSubscribable finds an offer with record details that is not
            // yet subscribed.
            menu.findItem(R.id.menu_detail_add_fav)?.isVisible = isItemSubscribable
        }
        val itemLast = menu.findItem(R.id.menu_detail_last)
        val itemNext = menu.findItem(R.id.menu_detail_next)
        if (itemNext != null && itemLast != null) {
            val total = hitlist!!.messageWithDetailCount
            if (total > currentIndex + hitlist!!.subsetStart + 1) {
                itemNext.isEnabled = true
                itemNext.icon?.alpha = 255
            } else {
                itemNext.isEnabled = false
                itemNext.icon?.alpha = 130
            }
            if (currentIndex + hitlist!!.subsetStart > 0) {
                itemLast.isEnabled = true
                itemLast.icon?.alpha = 255
            } else {
                itemLast.isEnabled = false
                itemLast.icon?.alpha = 130
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * True only on an offer list whose detail has an id with text and record details and is not
     * already subscribed in this activity. Every other case, including a null detail, gives false.
     */
    val isItemSubscribable: Boolean
        get() {
            if (hitlist is LocalMessageHitList) {
                // On offer lists the detail is taken as a LocalMessageItem, and a null detail
                // passes through as null.
                val localMessage = detail as LocalMessageItem?
                if (localMessage != null && StringFormatTool.hasText(localMessage.id())) {
                    if (!localMessage.hasRecordDetails()) {
                        return false
                    }
                    return !localMessage.isSubscribed(requireActivity())
                }
            }
            return false
        }

    /**
     * Draws the current index into the view with the fragment arguments, then rebuilds the banner
     * for that item. Does nothing before the view or the list exists.
     */
    fun reloadDetails(sendTracking: Boolean) {
        val hitlist = hitlist
        if (detailsview == null || hitlist == null) return
        detailsview!!.updateDetailView(hitlist, currentIndex, arguments, sendTracking)
        handleAdBanner()
    }

    /**
     * Refreshes only the favorite state shown by the view. It is used after a registration is
     * saved, so the whole item is not redrawn.
     */
    fun reloadFavState() {
        if (detailsview == null || hitlist == null) return
        detailsview!!.updateFavState()
    }

    /**
     * Selects item `index` and brings the whole screen in line with it. Clearing reloadFavStatus
     * first means the flag is cleared even when an early return follows. It returns with nothing
     * changed when there is no context, the subset is empty or the index yields no item, and it
     * throws on a null list.
     */
    fun updateDetails(hitlist: L?, index: Int, sendTracking: Boolean) {
        reloadFavStatus = false
        if (context == null) return
        if (hitlist!!.subsetSize() <= 0) return
        val nextDetail = hitlist.getByIndex(index) ?: return
        // An offer without record details but with a URL is not shown at all. Its website opens
        // instead, and the return leaves detail, index and title on the previous item.
        if (nextDetail is LocalMessageItem) {
            if (!nextDetail.hasRecordDetails() && StringFormatTool.hasText(nextDetail.url)) {
                val langingSite = activityBase
                if (langingSite != null) {
                    Wipe.detailAction(
                        "Push: Aktuelles Angebot URL-Klick",
                        Wipe.DetailTrackItem.createFromHititem(nextDetail), "dsoffers",
                    )
                    val currentDetail = nextDetail
                    if (currentDetail != null) {
                        IntentTool.showWebsite(
                            langingSite,
                            nextDetail.url.orEmpty(),
                            ContextEnum.TREFFERLISTE,
                            EDDatasource.from(currentDetail),
                        )
                    }
                    return
                }
            }
        }
        // For a reverse (INV) search on a subscriber list, warns at most once per list that the
        // hit is only approximate. wasHintShown is set only after the dialog has shown.
        if (hitlist is SubscriberHitList) {
            if (!hitlist.wasHintShown) {
                if (this.hitlist!!.query
                        .getSearchInfo().searchType == QueryClientInfo.Searchtype.INV
                ) {
                    if (isApproximateResult(hitlist)) {
                        CustomDialogFragment.show(
                            activity, DialogData()
                                .title(getString(R.string.reverse_dialog_hint_title))
                                .message(getString(R.string.reverse_dialog_hint_message))
                                .positiveButton(getString(R.string.ok))
                        )
                        hitlist.wasHintShown = true
                    }
                }
            }
        }
        // Both trackers count the item as an opened content page before the state changes below.
        AgofTracking.onContentPageOpened()
        ZensusTracking.onContentPageOpened()
        // State is assigned only after all the early exits, so a redirect or an empty list keeps
        // the previous item displayed.
        this.hitlist = hitlist
        currentIndex = index
        detail = nextDetail as? I
        // Writes the item to the last-visited storage only when it differs from the one stored
        // previously and tracking is enabled. Paging away and back stores the item again, but
        // redrawing the same item does not.
        if (LastVisitedItemList.shouldItemBeAddedToLastVisitedItemList(
                nextDetail, hitlist,
            )
        ) {
            if (previousDetailId == null || previousDetailId != detail!!.id()) {
                if (LocalTopsStorage.getTrackingIsEnabled()) {
                    activity?.let {
                        JsonStorage.addLastVisitedHitItemToStorage(
                            it, SyntheticEagleAction(
                                nextDetail,
                                SyntheticEagleAction.ELocalAction.SearchResult,
                                resources
                            )
                        )
                    }
                    previousDetailId = detail!!.id()
                }
            }
        }
        updateToolbarTitle()
        // Street and house number joined by a space, for example street "Ring" with house number
        // "12" gives "Ring 12". Without a number the street stands alone. Only the fuel-station
        // lookup below uses it.
        val houseNr = nextDetail.getHouseNr()
        val address: String?
        address = if (StringFormatTool.hasText(houseNr)) {
            nextDetail.getStr() + " " + houseNr
        } else {
            nextDetail.getStr()
        }
        if (detail is HitItem<*, *, *>) {
            val onlineManual = detail as HitItem<*, *, *>
            // Items with this category code and both coordinates are matched against
            // LocalTopsClient. A successful match assigns fuelInfo to the item asynchronously, and
            // no redraw is triggered here. A failed call is reported with name, address, zip and
            // city.
            if (onlineManual.hasCategory("0061000")
                && onlineManual.getLatitude() != null && onlineManual.getLongitude() != null
            ) {
                var LAT = 0.0
                var LON = 0.0
                // A coordinate string that does not parse as a double throws here. The catch
                // prints it and skips the lookup, and the rest of the update goes on.
                try {
                    LAT = onlineManual.getLatitude()!!.toDouble()
                    LON = onlineManual.getLongitude()!!.toDouble()
                    val stationName = onlineManual.name()
                    val stationZip = onlineManual.getZip()
                    val stationCity = onlineManual.getCity()
                    LocalTopsClient.matchFuelStation(
                        LAT, LON,
                        stationName,
                        stationZip,
                        stationCity,
                        address,
                        LtCall.ifSuccessNullable<GetFuelStation?> { gasStationInfo -> gasStationInfo.model?.data?.let { onlineManual.fuelInfo = it } }
                            .ifFailure { errorInfo ->
                                WipeHelper.handleLocalTopsErrorTracking(
                                    errorInfo.exception,
                                    errorInfo.httpStatus,
                                    "fuelStationsMatchNameZipStreetLatLonGetAsync",
                                    "{},{},{},{}",
                                    onlineManual.name(),
                                    address,
                                    onlineManual.getZip(),
                                    onlineManual.getCity()
                                )
                            })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Sets the page attribute for the entry type, checked in the order business, private,
        // authority; the first match wins. An item with none of these flags sets no attribute.
        if (detail is HitItem<*, *, *>) {
            if ((detail as? HitItem<*, *, *>)?.isBusiness == true) {
                WipeBase.setCustomPageAttribute(
                    "Detailseite_Verzeichnis",
                    "DS_Eintragstyp",
                    "Gewerblich",
                )
            } else if ((detail as? HitItem<*, *, *>)?.isPrivate == true) {
                WipeBase.setCustomPageAttribute(
                    "Detailseite_Verzeichnis",
                    "DS_Eintragstyp",
                    "Privat",
                )
            } else if ((detail as? HitItem<*, *, *>)?.isAuthority == true) {
                WipeBase.setCustomPageAttribute(
                    "Detailseite_Verzeichnis",
                    "DS_Eintragstyp",
                    "Behörde",
                )
            }
        }
        // Draws the item and rebuilds the banner, then invalidates the menu so its entries and
        // paging state match the new detail.
        reloadDetails(sendTracking)
        // Returns when the fragment is detached and activity is null.
        val currentActivity = activity as ActivityBase? ?: return
        ActivityHelper.invalidateOptionsMenu(currentActivity)
    }

    /**
     * Checks whether the first hit is only near the number searched for. Spaces, parentheses and
     * hyphens are stripped from both sides. Example: query "(030) 123-456" becomes "030123456"; a
     * phone "123456" is contained in it, so the result is true, while a phone "030 123456" matches
     * exactly, so the result is false.
     */
    fun isApproximateResult(hitlist: HitListBase<*, *, *>): Boolean {
        if (hitlist.subsetSize() == 0) {
            return false
        }
        try {
            // Only the first item of the subset is examined. Its phones are checked in order, and
            // the first exact or contained match decides.
            val hitItem = hitlist.getInSubset(0)
            for (phone in hitItem!!.phones()!!) {
                val phoneNumber =
                    phone!!._number.replace(" ".toRegex(), "").replace("\\(".toRegex(), "")
                        .replace("\\)".toRegex(), "").replace("-".toRegex(), "")
                // The number searched for comes from the fragment's own hitlist query, not from
                // the parameter.
                val numberInQuery =
                    this.hitlist!!.query.searchInfo.what!!.replace(" ".toRegex(), "")
                        .replace("\\(".toRegex(), "").replace("\\)".toRegex(), "")
                        .replace("-".toRegex(), "")
                if (phoneNumber.equals(numberInQuery, ignoreCase = true)) return false
                if (numberInQuery.contains(phoneNumber)) return true
            }
        } catch (e: Exception) {
            // A null item, phone list or query text ends up here and yields false, so no hint is
            // shown.
            e.printStackTrace()
        }
        return false
    }

    /**
     * Picks the toolbar title from the list type and position, then pushes it to the activity.
     * Single-offer lists read "offer". Lists of at most one item show the query name for Logeco or
     * nothing otherwise. Longer lists show the position, for example currentIndex 2, subsetStart
     * 10 and 57 in total give 13 of 57.
     */
    override fun updateToolbarTitle() {
        if (hitlist == null) return
        val langingSite = activityBase
        val gg: Fragment?
        val gridGallery: GridGalleryFragment<*, *, *>?
        gg = langingSite?.supportFragmentManager?.findFragmentByTag(GridGalleryFragment.TAG)
        // The gallery is looked up by tag so that a gallery that is closing can keep the title it
        // set.
        gridGallery = gg as GridGalleryFragment<*, *, *>?
        if (hitlist is LocalMessageHitList && hitlist!!.subsetSize() == 1) {
            titleText = getString(R.string.offer)
        } else if (hitlist is RecordRegistrationHitList && hitlist!!.subsetSize() == 1
            && !(bundle != null && bundle!!.getBoolean(MyFavFragment.FAV_NOT_FOUND))
        ) {
            // A single registration is titled as an offer only when the favorite was found.
            // Otherwise it falls through to the general case.
            titleText = getString(R.string.offer)
        } else {
            // if the grid gallery is currently being left, the title is not touched
            if (gridGallery != null && gridGallery.leaveFragment) return
            // Only after the gallery check, so a closing gallery keeps its title in these cases
            // but not for single offers.
            if (hitlist is LogecoHitList && hitlist!!.listSize <= 1) {
                titleText = hitlist!!.query.searchInfo.getDisplayName(context) ?: ""
            } else if (hitlist!!.listSize <= 1) {
                titleText = ""
            } else {
                val position = currentIndex + hitlist!!.subsetStart + 1
                val total = hitlist!!.messageWithDetailCount
                titleText = String.format(getString(R.string.x_from_y), position, total)
            }
        }
        activityBase?.setToolbarTitle(titleText)
    }

    /**
     * Moves by offset, which the menu passes as -1 or +1, relative to currentIndex. It stops at
     * absolute position 0. Follow-up messages switch in place. Other lists load the target through
     * SearchCollection, which fetches the next subset when the index leaves the current one.
     */
    open fun showNearByDetailItem(offset: Int) {
        val index = currentIndex + offset
        // subsetStart plus the new index is the absolute position. A negative value means there is
        // no earlier item.
        if (hitlist!!.subsetStart + index < 0) return
        if (detail is FollowUpMessageHitList.FollowUpHitItem) {
            updateDetails(hitlist, index, true)
            return
        }
        val norviZaActivity = oeActivity
        if (norviZaActivity != null) {
            val hitList = hitlist
            if (hitList != null) {
                // Outside the loaded subset a new search is started to fetch the neighbouring page
                // before its details are shown.
                if (index >= hitList.subsetSize() || index < 0) {
                    @Suppress("UNCHECKED_CAST")
                    val query = hitList.query as Query<IResult, L>
                    SearchCollection.startNextSearchToDetails(
                        hitList, index, norviZaActivity, query
                    )
                } else if (index < hitList.subsetSize()) {
                    SearchCollection.startDetailSearch(
                        hitList,
                        index,
                        getActivity() as NorviZaActivity?
                    )
                }
            }
        }
    }

    /**
     * While an appointment viewer is shown, every item returns false and this fragment handles
     * nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val schedulerAppointmentFragment =
            activityBase?.supportFragmentManager?.findFragmentByTag(
                LtAppointmentViewerFragment.TAG
            )
        if (schedulerAppointmentFragment != null) return false
        var localMessage: LocalMessageItem?
        val resId = item.itemId
        when (resId) {
            // Subscribes the offer. The lock stays held until the save call reports success or
            // failure, so a repeated tap cannot start a second save. When a registration already
            // exists, the lock is released and nothing is sent.
            R.id.menu_detail_add_fav -> {
                if (detail == null) return true
                if (!lock) {
                    lock = true
                } else return true
                // The unchecked cast holds because this menu item exists only on offer lists.
                localMessage = detail as LocalMessageItem
                OeAdjust.ADD_FAV_DIRECTORY.track()
                Wipe.detailAction(
                    "Abo Teilnehmer Start",
                    Wipe.DetailTrackItem.createFromHititem(localMessage),
                    "dsoffers"
                )
                if (localMessage.registration == null) {
                    val favorite = NorviZaFavorite(AboTool.createDefaultFavourite(
                        localMessage,
                    ))
                    // Captured before the asynchronous call so that the failure branch can report
                    // which record failed.
                    val recordId = favorite.recordId
                    LocalTopsClient.saveRecordRegistration(
                        activity,
                        favorite.sourceDirectoryFavourite,
                        LtCall.ifSuccess<CreateRecordRegistration> {
                            // On success the menu is rebuilt and the favorite state is redrawn, so
                            // the subscribe entry disappears once isItemSubscribable turns false.
                            ToastTool.showToast(R.string.changes_saved, activity)
                            activityBase?.invalidateOptionsMenu()
                            reloadFavState()
                            lock = false
                        }
                            .ifFailure { iLTFailureInfo ->
                                WipeHelper.handleLocalTopsErrorTracking(
                                    iLTFailureInfo.exception,
                                    iLTFailureInfo.httpStatus,
                                    "save registration",
                                    "RecUID = {}",
                                    recordId
                                )
                                ToastTool.showToast(R.string.error_changes_saved, activity)
                                lock = false
                            })
                } else lock = false
                return true
            }

            R.id.menu_detail_entry -> {
                // Returns false without a connection, so the tap is not consumed.
                if (!IntentTool.hasInternet(context)) return false
                // Built once and reused. The onClick(null) call below goes through
                // DoubleClickAvoidance, which blocks further taps until unpause is called on
                // dismissal or after a choice.
                if (newEntryClickedListener == null) newEntryClickedListener =
                    DoubleClickAvoidance.createOnClickListener(object:DoubleClickAvoidance.ManuallyUnpauseClickListener{
                        public override fun apply(unpause: DoubleClickAvoidance.Unpause?, view: View) {
                            if (Wipe.canTrackDetail(detail)) {
                                Wipe.detailAction(
                                    "UGC Detailseite Eintrag bearbeiten",
                                    Wipe.DetailTrackItem.createFromHititem(detail),
                                    "details"
                                )
                            }
                            // Asks whether the entry is the user's own. The two answers differ
                            // only in the tracking label and the last argument passed to
                            // buildUserFeedBackURL.
                            SimpleDialogs.showQuestionDialog(
                                activity, R.string.edit_entry_title, R.string.edit_entry_content,
                                object:CustomDialogFragment.DialogEventListener{
                                    override fun onDismiss(dialog:DialogInterface) {
                                        unpause?.callWhenDone()
                                    }

                                    override fun onPositiveClicked() {
                                        if (Wipe.canTrackDetail(detail)) {
                                            Wipe.detailAction(
                                                "UGC Detailseite Eigenen Eintrag bearbeiten",
                                                Wipe.DetailTrackItem.createFromHititem(detail),
                                                "details"
                                            )
                                        }
                                        // Reads the item again from the list, because detail may
                                        // have changed while the dialog was open. The cast assumes
                                        // a HitItem, which onCreateOptionsMenu ensures.
                                        val item = hitlist!!.getByIndex(
                                            currentIndex
                                        ) as HitItem<*, *, *>
                                        val editorId = item.editorId
                                        var bi = item.bi
                                        LocalTopsClient.setInterest(
                                            ActionEnum.UGCUPDATESTART,
                                            item
                                        )

                                        // make sure the BI is 4 digits
                                        while (bi.length < 4) bi = "0$bi"
                                        // The padded BI followed by editorId forms the id, for
                                        // example BI "12" and editor "345" give "0012345".
                                        WipeBase.page("UGC Detailseite Eintrag bearbeiten")
                                        WebViewActivity.start(
                                            activity!!,
                                            AddEntryTool.buildUserFeedBackURL(
                                                false,
                                                bi + editorId,
                                                true
                                            )
                                        )
                                        unpause?.callWhenDone()
                                    }

                                    override fun onNegativeClicked() {
                                        if (Wipe.canTrackDetail(detail)) {
                                            Wipe.detailAction(
                                                "UGC Detailseite Fremden Eintrag bearbeiten",
                                                Wipe.DetailTrackItem.createFromHititem(detail),
                                                "details"
                                            )
                                        }
                                        val item = hitlist!!.getByIndex(
                                            currentIndex
                                        ) as HitItem<*, *, *>
                                        val editorId = item.editorId
                                        var bi = item.bi
                                        LocalTopsClient.setInterest(
                                            ActionEnum.UGCUPDATESTART,
                                            item
                                        )

                                        // make sure the BI is 4 digits
                                        while (bi.length < 4) bi = "0$bi"
                                        WipeBase.page("UGC Detailseite Eintrag bearbeiten")
                                        WebViewActivity.start(
                                            activity!!,
                                            AddEntryTool.buildUserFeedBackURL(
                                                false,
                                                bi + editorId,
                                                false
                                            )
                                        )
                                        // Re-enables taps after the web view has been started, the
                                        // same as on the positive branch.
                                        unpause?.callWhenDone()                                    }

                                })
                        }
                    }
                )
                newEntryClickedListener?.onClick(null)
                return true
            }

            R.id.menu_detail_last -> {
                // The lock is released by a main-thread timer after 500 ms, whether or not the
                // page change has finished. Taps in between are swallowed.
                if (!lock) {
                    lock = true
                } else return true
                Handler(Looper.getMainLooper()).postDelayed({ lock = false }, 500)
                showNearByDetailItem(-1)
                // Tracking reads detail after the call above, which for follow-up messages is
                // already the earlier item.
                if (Wipe.canTrackDetail(detail)) {
                    Wipe.detailAction(
                        "Zurück",
                        Wipe.DetailTrackItem.createFromHititem(detail),
                        "details"
                    )
                }
                return true
            }

            R.id.menu_detail_next -> {
                if (!lock) {
                    lock = true
                } else return true
                Handler(Looper.getMainLooper()).postDelayed({ lock = false }, 500)
                // Same timing and lock rules as the previous button, moving one item forward.
                showNearByDetailItem(1)
                if (Wipe.canTrackDetail(detail)) {
                    Wipe.detailAction(
                        "Vor",
                        Wipe.DetailTrackItem.createFromHititem(detail),
                        "details"
                    )
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Id of the last item written to the last-visited storage. updateDetails compares against it
     * to skip consecutive repeats.
     */
    private var previousDetailId: String? = null

    /**
     * Rebuilds the banner for the current HitItem. The banner area is first collapsed to zero
     * height and margin, so an item without an ad URL, or one whose final URL is empty, leaves no
     * gap. AdWebView is given the area as its container.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun handleAdBanner() {
        if (detail == null || detail !is HitItem<*, *, *> || hitlist == null) return
        // Throws before onCreateView has run. Callers reach this method through reloadDetails,
        // which first checks for the view.
        val bannerLayoutParams = bannerArea!!.layoutParams as RelativeLayout.LayoutParams
        bannerLayoutParams.height = 0
        bannerLayoutParams.topMargin = 0
        val adServerUrl = (detail as? HitItem<*, *, *>)?.getAdUrl().orEmpty()
        if (StringFormatTool.hasText(adServerUrl)) {
            // The item's ad URL is resolved through AdServer. The banner is built only if the
            // result still has text and an activity is attached.
            val finalBannerLink = AdServer.getFinalAdserverUrl(adServerUrl)
            Log.debug("Adserver", "Final url = {}", finalBannerLink)
            if (StringFormatTool.hasText(finalBannerLink) && activity != null && bannerArea != null
            ) {
                // Remembered as the detail page's last banner before the view that loads it is
                // created.
                LastBannerMemorizer.Detailseite.setLast(finalBannerLink)
                adWebView = AdWebView(
                    activity!!,
                    bannerArea!!,
                    finalBannerLink,
                    adServerUrl,
                    ContextEnum.DETAILSEITE,
                    EDDatasource.from(hitlist!!)
                )
            }
        }
    }

    /**
     * One-shot actions carried into the fragment in a bundle under BUNDLE_KEY. Being Serializable
     * lets them go into the bundle, and the onCreateView reload callback runs them once the item
     * is drawn.
     */
    enum class StartAction : Consumer<DetailsFragment<*, *, *>>, Serializable {
        /**
         * Runs the same path as the view's address-book button, including tracking and the
         * permission request.
         */
        saveContact {
            override fun accept(detailsFragment: DetailsFragment<*, *, *>) {
                detailsFragment.detailViewListener.onSavingToAddressBook()
            }
        },
        /**
         * Builds the detail bundle and opens the map activity. It requires an attached
         * ActivityBase.
         */
        showMap {
            override fun accept(detailsFragment: DetailsFragment<*, *, *>) {
                val args = detailsFragment.getDetailBundle()
                DetailMapActivity.start((detailsFragment.activityBase)!!, args)
            }
        },
        ;

        companion object {
            /**
             * The enum's canonical class name serves as the extra key, and the intent extra is
             * removed under the same key.
             */
            @JvmField
            val BUNDLE_KEY = StartAction::class.java.canonicalName as String
        }
    }

    /**
     * Inner class, so every handler reads the fragment's current detail and activity at call time.
     * The DetailsView calls these handlers for user actions, and most of them track the action
     * before acting or forwarding.
     */
    inner class FragmentDetailViewListener {
        /**
         * The tracking label depends on the type of the fragment's detail, not on the parameter.
         * The parameter is what goes to detailListener.
         */
        fun shouldShowMap(detail: I) {
            if (this@DetailsFragment.detail is LocalMessageItem) {
                Wipe.detailAction(
                    "Angebot auf der Karte zeigen",
                    Wipe.DetailTrackItem.createFromHititem(this@DetailsFragment.detail),
                    "details"
                )
            } else if (this@DetailsFragment.detail is CinemaItem) {
                Wipe.detailAction(
                    "Kino auf der Karte zeigen",
                    Wipe.DetailTrackItem.createFromHititem(this@DetailsFragment.detail),
                    "details"
                )
            } else {
                Wipe.detailAction(
                    "Karte anzeigen",
                    Wipe.DetailTrackItem.createFromHititem(this@DetailsFragment.detail), "details"
                )
            }
            if (detailListener != null) detailListener!!.shouldShowMap(detail)
        }

        fun shouldNavigateToDB(detail: I) {
            if (detailListener != null) detailListener!!.shouldNavigateToDB(detail)
        }

        fun shouldShowSubEntriesView(subHitItem: HitItem.WithSubscriberDetails?) {
            detailListener?.shouldShowSubHit(subHitItem)
        }

        /**
         * Places a free call. A number stored in preferences is used directly. Without one,
         * FreecallDialog asks for it, stores the entry and then calls. Every dialog outcome
         * resumes the double-click support.
         */
        fun onFreeCall(destNumber: String, logItem: HitItem<*, *, *>) {
            val activity = activity as NorviZaActivity? ?: return
            // The `!!` throws when KeyValueStorage returns null for the key, so this path relies
            // on a non-null result.
            val premiumNumber = KeyValueStorage.getString(
                resources.getString(R.string.pref_numberedit_key),
                activity
            )!!
            // Removes the progress UI and then reports the outcome: only HTTP 200 counts as
            // initiated, and null or any other code shows the error dialog.
            val callResultListener = SimpleListener<Int> { pResponseCode: Int? ->
                activity.dismissProgressUI()
                if (pResponseCode == null || pResponseCode != HttpURLConnection.HTTP_OK) SimpleDialogs.showSimpleDialog(
                    activity, R.string.details_freecall_call_error
                ) else SimpleDialogs.showSimpleDialog(
                    activity, R.string.details_freecall_call_initiated
                )
            }
            if (StringFormatTool.hasText(premiumNumber)) {
                activity.makePremiumFreecall(destNumber, logItem, callResultListener)
            } else {
                val manager = activity.supportFragmentManager
                val dialog = FreecallDialog()
                dialog.setFreecallDialogListener(object : FreecallDialog.FreecallDialogListener {
                    public override fun onClickPositive(value: String) {
                        KeyValueStorage.saveKeyValue(
                            activity,
                            resources.getString(R.string.pref_numberedit_key), value
                        )
                        activity.makePremiumFreecall(destNumber, logItem, callResultListener)
                        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                    }

                    public override fun onClickNegative() {
                        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                    }

                    public override fun onDismiss() {
                        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                    }
                })
                dialog.show(manager, FreecallDialog::class.java.simpleName)
            }
        }

        /**
         * Adds the detail to the contacts after contacts and accounts permissions are granted. A
         * refusal only re-enables taps, and a blocked permission shows the rationale instead.
         */
        fun onSavingToAddressBook() {
            //Wipe Add Contact
            if (Wipe.canTrackDetail(detail)) Wipe.detailAction(
                "Ins Adressbuch",
                Wipe.DetailTrackItem.createFromHititem(detail), "details"
            )
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onOtherPageOpened()
            (activityBase?.permissionRequester)?.performPermissionRequiringTaskForcedRequestPermissionDialog(
                object : PermissionRequester.PermissionRequest(
                    PermissionRequester.getStringList(
                        "android.permission.WRITE_CONTACTS",
                        "android.permission.GET_ACCOUNTS"
                    )
                ) {
                    // Re-enables double-click support on the activity behind the context once the
                    // contact has been inserted.
                    public override fun onPermissionsAvailable() {
                        ContactSupport.insertContact(detail, context)
                        val activityOrNull = ActivityBase.contextToActivityOrNull(context)
                        DoubleClickAvoidance.delegateOnResumeToSupport(activityOrNull)
                    }

                    public override fun onPermissionsMissing() {
                        DoubleClickAvoidance.delegateOnResumeToSupport(ActivityBase.contextToActivityOrNull(context))
                    }

                    public override fun onPermissionsBlocked() {
                        PermissionRequester.showRationale(
                            intArrayOf(R.string.permission_name_contacts),
                            R.string.add_adr_not_permitted,
                            activity,
                            null
                        )
                    }
                }, true
            )
        }

        /**
         * Shares the Logeco item's name and share URL with an empty extra text. Returns when
         * detached.
         */
        fun shouldShare(logItem: LogecoItem) {
            val context = context ?: return
            val f: BaseFragment? = this@DetailsFragment
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onContentPageOpened()
            AppLinks.send(
                f!!.getString(R.string.details_share),
                logItem.name(),
                logItem.getShareUrl(),
                "",
                false,
                context
            )
        }

        /**
         * Shares the item as a vCard file. The file contact.vcf in the app's external files
         * directory is overwritten on each call and exposed through the FileProvider authority. An
         * IOException is logged and nothing is sent.
         */
        fun shouldSendContact(hitItem: HitItemBase<*, *, *>?) {
            // The tracked item is built from the fragment's detail, while the shared item is the
            // argument.
            if (Wipe.canTrackDetail(hitItem)) Wipe.detailAction(
                "Eintrag weiterleiten", Wipe.DetailTrackItem.createFromHititem(
                    detail
                ), "details"
            )
            if (hitItem == null) return
            val context = context ?: return
            val f: BaseFragment? = this@DetailsFragment
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onContentPageOpened()
            val appLinks = AppLinks
            val contactString = appLinks.hititem2Vcard(hitItem, context)
            try {
                val activity: Context? = f!!.activity
                val outputDir = activity!!.getExternalFilesDir(null)
                val outputFile = File(outputDir, "contact.vcf")
                val output: Writer = FileWriter(outputFile)
                output.write(contactString)
                output.close()
                val uri = FileProvider.getUriForFile(
                    context,
                    "de.norviza.android.fileprovider",
                    outputFile
                )

                // Track interest
                LocalTopsClient.setInterest(ActionEnum.SHARESTART, hitItem)
                // Only HitItems have a nice URL, and other item types pass an empty string.
                val nice = if (hitItem is HitItem<*, *, *>) hitItem.getNiceUrl() else ""
                appLinks.sendContact(
                    f.getString(
                        R.string.details_send_up
                    ),
                    nice,
                    HititemStringsTool.getContactText(hitItem, context),
                    uri,
                    context
                )
            } catch (io: IOException) {
                Log.error(TAG, "Sending contact failed!", io)
            }
        }

        /**
         * Dials a number. Without a detail it dials and returns, with no tracking and no interest
         * recorded. Otherwise it tracks by item type first, then dials and records CALLSTART for
         * the detail.
         */
        fun shouldDial(phoneNumber: String?, adServerUrl: String?, adUrl: String?) {
            if (detail == null && StringFormatTool.hasText(phoneNumber) && activity != null) {
                dial(phoneNumber!!, activity!!, adServerUrl, adUrl)
                return
            }
            if (detail is LocalMessageItem) {
                Wipe.detailAction(
                    "Push: Aktuelles Angebot Anruf",
                    Wipe.DetailTrackItem.createFromHititem(detail), "dsoffers"
                )
            } else if (Wipe.canTrackDetail(detail)) {
                Wipe.detailAction(
                    "Anruf",
                    Wipe.DetailTrackItem.createFromHititem(detail), "details"
                )
                // Business entries are counted once more with OeAdjust, but only on the general
                // tracking path.
                if (detail is HitItem<*, *, *>) {
                    val isBusiness = (detail as? HitItem<*, *, *>)?.isBusiness == true
                    if (isBusiness) OeAdjust.CONTACT_DIRECTORY_BUSINESS.track()
                }
            }
            if (StringFormatTool.hasText(phoneNumber) && activity != null) {
                dial(phoneNumber!!, activity!!, adServerUrl, adUrl)
                LocalTopsClient.setInterest(ActionEnum.CALLSTART, detail)
            }
        }

        fun shouldShowItemAbo(itemBase: I) {
            detailListener?.shouldShowItemAbo(itemBase)
        }

        /**
         * Navigates to the given item, but the tracking data comes from the fragment's detail. The
         * completion callback is empty.
         */
        fun shouldStartNavi(detailItem: HitItemBase<*, *, *>) {
            val detailTrackItem = Wipe.DetailTrackItem.createFromHititem(detail)
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onOtherPageOpened()
            val norviZaActivity = activity as? NorviZaActivity
            norviZaActivity?.startNavi(detailItem, detailTrackItem) {}
        }

        fun shouldShowWebsite(hitItem: HitItemBase<*, *, *>?, url: String?, action: String?) {
            if (hitItem == null) return
            // The interest is recorded before the activity check, so it is sent even when no
            // website can be opened.
            LocalTopsClient.setInterest(ActionEnum.URL, hitItem)
            val langingSite = activity
            if (langingSite != null) {
                IntentTool.showWebsite(
                    langingSite,
                    url.orEmpty(),
                    ContextEnum.DETAILSEITE,
                    EDDatasource.from(hitItem)
                )

                //Wipe URL of Detailview
                if (detail is LocalMessageItem) {
                    Wipe.detailAction(
                        action,
                        Wipe.DetailTrackItem.createFromHititem(detail), "details"
                    )
                } else if (Wipe.canTrackDetail(detail)) {
                    Wipe.detailAction(
                        action,
                        Wipe.DetailTrackItem.createFromHititem(detail), "details"
                    )
                }
            }
        }

        /**
         * Opens the panorama URL and tracks it. Does nothing when detached or when no detail
         * exists.
         */
        fun shouldShowPanorama(url: String?) {
            val langingSite = activity
            if (langingSite == null || detail == null) return
            IntentTool.showWebsite(
                langingSite,
                url.orEmpty(),
                ContextEnum.DETAILSEITE,
                EDDatasource.from(detail!!)
            )

            //Wipe Panorama
            if (Wipe.canTrackDetail(detail)) Wipe.detailAction(
                "Panorama",
                Wipe.DetailTrackItem.createFromHititem(detail), "details"
            )
            AgofTracking.onOtherPageOpened()
            ZensusTracking.onOtherPageOpened()
        }

        /**
         * Opens the shop URL and tracks it with the given action label. Unlike the website
         * handler, it records no interest.
         */
        fun shouldShowShop(hitItem: HitItemBase<*, *, *>?, url: String?, action: String?) {
            if (hitItem == null) return
            val langingSite = activity
            if (langingSite != null) {
                IntentTool.showWebsite(
                    langingSite,
                    url.orEmpty(),
                    ContextEnum.DETAILSEITE,
                    EDDatasource.from(hitItem)
                )
                //Wipe Shop
                if (detail is LocalMessageItem) {
                    Wipe.detailAction(
                        action,
                        Wipe.DetailTrackItem.createFromHititem(detail), "details"
                    )
                } else if (Wipe.canTrackDetail(detail)) {
                    Wipe.detailAction(
                        action,
                        Wipe.DetailTrackItem.createFromHititem(detail), "details"
                    )
                }
            }
        }

        /**
         * Opens the brochure URL. The tracking here is built from the hitItem argument, whereas
         * the other URL handlers use detail.
         */
        fun shouldShowBrochure(hitItem: HitItemBase<*, *, *>?, url: String?, action: String?) {
            if (hitItem == null) return
            val langingSite = activity
            if (langingSite != null) {
                IntentTool.showWebsite(
                    langingSite,
                    url.orEmpty(),
                    ContextEnum.DETAILSEITE,
                    EDDatasource.from(hitItem)
                )
                //Wipe Broschure
                if (detail is LocalMessageItem) {
                    Wipe.detailAction(
                        action, Wipe.DetailTrackItem.createFromHititem(
                            hitItem
                        ), "details"
                    )
                } else if (Wipe.canTrackDetail(detail)) {
                    Wipe.detailAction(
                        action, Wipe.DetailTrackItem.createFromHititem(
                            hitItem
                        ), "details"
                    )
                }
            }
        }

        /**
         * Forwards to detailListener and is dropped while it is null, as are the other forwarders
         * below.
         */
        fun shouldShowGridGallery(item: I, position: Int, mediaCollection: MediaCollection?) {
            if (detailListener != null) detailListener!!.shouldShowGridGallery(item, position, mediaCollection)
        }

        fun shouldShowImpressum(detail: I) {
            if (detailListener != null) detailListener!!.shouldShowImpressum(detail)
        }

        fun shouldSearchFromHere(detail: I) {
            if (detailListener != null) {
                if (Wipe.canTrackDetail(detail)) {
                    Wipe.detailAction(
                        "Von hier aus suchen",
                        Wipe.DetailTrackItem.createFromHititem(detail), "details"
                    )
                }
                detailListener!!.shouldShowSearchFromHere(detail)
            }
        }

        // The actions of a follow-up message (views/detailview/FollowUpMessageDeco) act on the
        // entry the message is about, once the deco has loaded it.
        private val followUpListing: HitItem.WithSubscriberDetails?
            get() = (detail as? FollowUpMessageHitList.FollowUpHitItem)?.listing
                ?.let { SubscriberDetailHitList(listOf(it), null).getInSubset(0) }

        /**
         * Calls the number the listing shares. Like the other follow-up actions, it does nothing
         * unless detail is a follow-up message with a listing.
         */
        fun onCall() {
            followUpListing?.let { shouldDial(it.getSharePhone().number, null, null) }
        }

        /**
         * Composes a mail to the listing's share address with its name. Returns when detached.
         */
        fun onMail() {
            val context = context ?: return
            followUpListing?.let { AppLinks.send(it.name(), it.getShareEmail(), context) }
        }

        fun onNavigation() {
            followUpListing?.let { shouldStartNavi(it) }
        }

        fun onShare() {
            shouldSendContact(followUpListing)
        }

        /**
         * Opens the review editor for the listing through a ratings bundle at position 0.
         */
        fun onRating() {
            val activity = activity ?: return
            followUpListing?.let { ActivityHelper.startReviewEditActivity(activity, BundleHelper.getRatingsListBundle(null, it, 0)) }
        }

        /**
         * Opens photo upload with the listing packed as a query into a fresh bundle.
         */
        fun onPhotoUpload() {
            val activity = activity ?: return
            followUpListing?.let { ActivityHelper.startPhotoUploadActivity(activity, BundleHelper.putHitItemQuery(Bundle(), it)) }
        }

        /** Books through the entry's appointment provider (Agendize or Resmio). */
        fun onAppointment() {
            val listing = followUpListing ?: return
            val activity = activityBase ?: return
            // The first transaction of either booking type wins. Without one the call does
            // nothing.
            val booking = listing.detailTransactions.get_transactions().firstOrNull {
                it.get_type() == Transaction.TransactionType.AGENDIZE || it.get_type() == Transaction.TransactionType.RESMIO
            } ?: return
            LtAppointmentViewerFragment.showNewInstance(booking.get_action_id(), booking.get_type_name(), listing.publisher,
                booking.get_action(), activity, booking.get_action_text(), R.drawable.ic_followup_appointment, null)
        }
    }

    /**
     * State here is shared by all instances of the fragment.
     */
    companion object {
        val TAG: String = DetailsFragment::class.java.getSimpleName()
        /**
         * Dismissed in onPause and onDestroy of any instance.
         */
        private var dialogFragment: CustomDialogFragment<*>? = null

        /**
         * Raised outside this class to force a redraw on the next onResume and cleared by
         * updateDetails. Java callers read it as shouldReloadFavStatus.
         */
        @get:JvmName("shouldReloadFavStatus")
        var reloadFavStatus = false

        fun dial(
            phoneNum: String,
            context: Activity,
            adServerUrl: String?,
            adUrl: String?,
        ) {
            // Delegates to AppLinks.dial with true as the third argument. The ad arguments are not
            // passed on.
            AppLinks.dial(phoneNum, context, true)
        }
    }
}
