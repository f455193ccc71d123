/*
 * HomeFragment builds the home screen. onCreateView inflates the layout, stores its views in
 * nullable fields and wires the clicks for topics, search, favourites and local offers. onResume
 * reloads topics, calls onLocationChanged and refreshes the personal counts. onLocationChanged
 * runs on the UI thread and updates the location label, the offer badge and the teaser gallery,
 * but the gallery only updates after initGallery has created a TeaserHelper. Two asynchronous
 * counts are stored in shared fields and merged by myCountUpdated into one badge and the ongoing
 * notification. Scroll position decides the shadow's visibility and whether the gallery keeps
 * scrolling.
 */
package de.norviza.android.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.common.collect.ImmutableList

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.viewmodels.LastReceivedNotificationTimeViewModel
import de.norviza.android.data.viewmodels.ViewModelFactory
import de.norviza.android.fcm.NotificationsHelper
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.localtops.TeaserHelper
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.LTTheme
import de.norviza.android.tools.ToastTool
import de.norviza.android.tools.TopicsHelper
import de.norviza.android.views.HorizontalScrollGallery
import de.norviza.android.views.ScrollViewWithFixedPart
import de.norviza.android.views.ScrollViewWithListener
import de.norviza.android.views.TopicsView
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener

class HomeFragment : BaseFragment() {
    /**
     * Created only by initGallery; while it is null, onLocationChanged skips the gallery update
     * and onPause and onDestroy skip their teaser calls.
     */
    private var teaserHelper: TeaserHelper? = null

    private var locationTitle: TextView? = null
    private var locationText: TextView? = null
    private var offerCountView: TextView? = null
    private var myCountView: TextView? = null
    /**
     * These two counts are written by separate asynchronous callbacks and summed in
     * myCountUpdated, so the badge shows whatever has arrived so far, starting from 0.
     */
    private var myCountFavs = 0
    private var myCountFollowups = 0
    private var vLocalMessagesText: View? = null
    private var topicsView: TopicsView? = null
    private var scrollView: ScrollViewWithFixedPart? = null
    private var gallery: HorizontalScrollGallery? = null

    private var shadow: View? = null
    private var locationDiscoverView: LinearLayout? = null
    private var transformView: View? = null

    /**
     * Called with null when the sort_theme view is clicked; if no listener is set, the click does
     * nothing.
     */
    private var themeListener: SimpleListener<Void>? = null

    init {
        // Set in the initializer so the fragment takes part in the options menu from construction
        // on.
        setHasOptionsMenu(true)
    }

    fun setThemeListener(themeListener: SimpleListener<Void>?) {
        this.themeListener = themeListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = inflater.inflate(R.layout.fragment_home, container, false)
        mainView.systemUiVisibility = mainView.systemUiVisibility

        gallery = mainView.findViewById<HorizontalScrollGallery>(R.id.fragment_phone_location_discover_gallery)
        // The non-null assertion requires the layout to contain this gallery id.
        gallery!!.enableScroll()

        locationTitle = mainView.findViewById<TextView>(R.id.location_discover_label_title)
        locationText = mainView.findViewById(R.id.location_discover_label_location)
        locationDiscoverView = mainView.findViewById(R.id.location_discover_label)
        offerCountView = mainView.findViewById<TextView>(R.id.local_message_count)
        myCountView = mainView.findViewById<TextView>(R.id.my_message_count)
        vLocalMessagesText = mainView.findViewById(R.id.local_messages)
        mainView.findViewById<View>(R.id.sort_theme).setOnClickListener { v: View? ->
            if (themeListener != null) themeListener!!.onReturnData(null)
        }
        val v: View = mainView.findViewById(R.id.location_discover_searchfield)

        v.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(getActivity()
        ) { v2: View? ->
            val act = getActivity()
            if (act != null) ActivityHelper.startStandardSearchActivity(act)
        })

        transformView = v

        topicsView = mainView.findViewById(R.id.fragment_phone_location_discover_topicpromoview)
        // Without internet the handler shows a toast, clears the loading status and returns, so no
        // search starts and nothing is tracked.
        topicsView!!.setItemClickListener(DoubleClickAvoidance.activityLeavingOnItemClickListener(getActivity()
        ) { listView: AdapterView<*>?, v1: View?, i: Int, l: Long ->
            if (!DeviceInfo.isInternetConnected(getActivity())) {
                ToastTool.showToast("Kein Internet verfügbar", getActivity())
                DataLoadingStatus.clearLoading()
                return@activityLeavingOnItemClickListener
            }
            if (topicsView != null) {
                val item = topicsView!!.getByIndex(i)
                // A null item ends the click here without tracking or starting a search.
                if (item == null) return@activityLeavingOnItemClickListener
                // This first when handles four ids. Each one starts its own search, tracks its own
                // label and returns, so the generic tracking and the second when below run only
                // for other ids.
                when (item.id) {
                    "cinema" -> {
                        val castedActivity = getActivity() as? NorviZaActivity
                        if (castedActivity != null) {
                            // The stored value defaults to 1, so the movie search is the default
                            // path; only a stored 0 selects the cinema search.
                            val pageType = KeyValueStorage.getInt(
                                "cinema_page_type",
                                getActivity(),
                                1
                            )
                            if (pageType == 0) {
                                SearchCollectionLocalTops.startCinemaSearch(
                                    null,
                                    true,
                                    castedActivity,
                                    QueryClientInfo.builder(),
                                    -1
                                )
                            } else {
                                SearchCollectionLocalTops.startMovieSearchOnCurrentLocation(
                                    null,
                                    null,
                                    castedActivity,
                                    null
                                )
                            }
                            // Tracking here happens only when the host activity is a
                            // NorviZaActivity, because it sits inside the cast check.
                            WipeBase.action(String.format("Themensuche: %s %s", "Kinoprogramm", ""))
                        }
                        return@activityLeavingOnItemClickListener
                    }

                    "movies" -> {
                        val castedActivity = getActivity() as? NorviZaActivity
                        if (castedActivity != null) {
                            SearchCollectionLocalTops.startMovieSearchOnCurrentLocation(
                                null,
                                null,
                                castedActivity,
                                null
                            )
                            WipeBase.action(String.format("Themensuche: %s %s", "Kinoprogramm", ""))
                        }
                        return@activityLeavingOnItemClickListener
                    }

                    "generic" -> {
                        val da = getActivity() as? NorviZaActivity
                        if (da != null) {
                            SearchCollectionLocalTops.startLogecoSearchOnCurrentLocation(
                                item.searchword,
                                item.title, null, da, null
                            )
                            WipeBase.action(String.format("Themensuche: %s %s", item.searchword, item.title))
                        }
                        return@activityLeavingOnItemClickListener
                    }

                    "fuel" -> {
                        val norviZaActivity = getActivity() as? NorviZaActivity
                        if (norviZaActivity != null) {
                            SearchCollectionLocalTops.startFuelSearch(
                                norviZaActivity
                            )
                            WipeBase.action(String.format("Themensuche: %s %s", "FUEL Benzinpreise", ""))
                        }
                        return@activityLeavingOnItemClickListener
                    }
                }
                // Unlike the four cases above, this tracking runs before any activity cast. For
                // example, an item with id "025" and title "Geldautomat" is logged as
                // "Themensuche: 025 Geldautomat" even if the host is not a NorviZaActivity.
                WipeBase.action(String.format("Themensuche: %s %s", item.id, item.title))
                when (item.id) {
                    "025" -> {
                        val da = getActivity() as? NorviZaActivity
                        if (da != null) SearchCollection.startAtmSearch(da, 0)
                    }

                    "045" -> {
                        val da = getActivity() as? NorviZaActivity
                        if (da != null) SearchCollection.startPharSearch(da, 0)
                    }

                    else -> if (item.searchword == null) {
                        val da = getActivity() as? NorviZaActivity
                        if (da != null) {
                            SearchCollection.startTopicSearch(
                                item,
                                da
                            )
                            OeAdjust.SEARCH_DIRECTORY_TOPIC.track()
                        }
                    } else {
                        val norviZaActivity = getActivity() as? NorviZaActivity
                        if (norviZaActivity != null) SearchCollection.shouldStartStandardSearch(
                            item.searchword,
                            LocationService.getCurrentlyUsedLocation().address,
                            null,
                            norviZaActivity
                        )
                    }
                }
            }
        })

        // suche fertig

        mainView.findViewById<View>(R.id.my_contents).setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(getActivity()
        ) { v2: View? ->
            WipeBase.action("Themenliste: Meine Favoriten")
            val act = getActivity()
            if (act != null) ActivityHelper.startMyFavActivity(
                act,
                MyFavFragment.makeFavoritesTabExtras()
            )
        })

        // local messages
        if (vLocalMessagesText != null) {
            vLocalMessagesText!!.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(getActivity()
            ) { v12: View? ->
                if (IntentTool.hasInternet(getActivity())) {
                    // A missing badge view is tracked as "mit Badge", and so is a visible or
                    // invisible badge; only a GONE badge is tracked as "ohne Badge".
                    if (offerCountView == null) {
                        WipeBase.action("Startseite Aktuelle Angebote mit Badge_click")
                    } else {
                        if (offerCountView!!.visibility == View.GONE) {
                            WipeBase.action("Startseite Aktuelle Angebote ohne Badge_click")
                        } else {
                            WipeBase.action("Startseite Aktuelle Angebote mit Badge_click")
                        }
                    }
                    val act = getActivity()
                    if (act != null) ActivityHelper.startLocalMessageHitListActivity(act)
                } else {
                    DoubleClickAvoidance.delegateOnResumeToSupport(getActivity())
                }
            })
        }

        scrollView =
            mainView.findViewById<ScrollViewWithFixedPart>(R.id.location_discover_scrollview)
        // The fixed part is laid out from these container ids; onConfigurationChanged resets it
        // when the layout changes.
        scrollView!!.setFixedView(
            R.id.container_llayout_original,
            R.id.fixed_view_in_scroll_layout,
            mainView.findViewById<ViewGroup>(R.id.container_llayout_hold)
        )
        shadow = mainView.findViewById<View>(R.id.shadow)

        scrollView!!.setScrollViewListener(object : ScrollViewWithListener.ScrollViewListener {
            // Any scroll start shows the shadow; onScroll is left empty, so only start and end
            // matter.
            override fun onScrollStart(x: Int, y: Int) {
                if (shadow == null) return;
                shadow!!.visibility = View.VISIBLE
            }

            override fun onScrollEnd(x: Int, y: Int) {
                // At the end of a scroll the shadow hides when the position is within 5 dp of the
                // top. The gallery's auto-scroll is then re-evaluated for the final position.
                if (y < DeviceInfo.dpToPx(5)) {
                    shadow?.visibility = View.GONE
                } else {
                    shadow?.visibility = View.VISIBLE
                }
                updateTeaserScrolling(y)
            }

            override fun onScroll(y: Int) {
            }
        })

        setMainView(mainView)

        // status bar in the home background color with dark icons
        val window = getActivity()?.getWindow()
        if (window != null) {
            // Drawing system bar backgrounds while clearing the translucent flag lets
            // statusBarColor take effect. Assigning systemUiVisibility replaces any other flags on
            // the decor view with the light-status-bar flag alone.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            window.statusBarColor = resources.getColor(R.color.oe_background_home)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Returns the view just stored with setMainView; the assertion relies on that call having
        // stored it.
        return getMainView()!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed. A
        // null or empty list leaves the current topics untouched.
        TopicsHelper.topicsLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { topics: ImmutableList<LTTheme>? ->
            if (topics?.isNotEmpty() == true) {
                topicsView?.updateList(topics)
            }
            // The error dialog appears at most once per process, because the flag lives in the
            // companion object and is shared by all instances.
            if (!loadTopicErrorShown &&
                TopicsHelper.topicsSource === TopicsHelper.ETopicsSource.FALLBACK_AFTER_REMOTE_FAIL
            ) {
                SimpleDialogs.showOneChoiceDialog(
                    activityBase,
                    R.string.load_topic_error, R.string.ok,
                    null
                )
                loadTopicErrorShown = true
            }
        })
    }

    fun updateTeaserScrolling(y: Int) {
        // Auto-scroll pauses once the page has scrolled past a fifth of the gallery height. For
        // example, a 500 px gallery gives a threshold of 100, so y = 150 stops it and y = 80
        // resumes it.
        val threshold: Int = gallery!!.height / 5
        if (y > threshold) {
            gallery!!.stopScrolling(false)
        } else {
            gallery!!.resumeScrolling()
        }
    }

    fun myCountUpdated() {
        // Returns early before the view exists, but the caller has already stored the counts, so a
        // later call still sees them.
        val myCountView = myCountView ?: return
        val myCountSum = myCountFavs + myCountFollowups
        if (myCountSum > 0) {
            // The tracking attribute is set only when the badge goes from not visible to visible,
            // not on every update.
            if (myCountView.visibility != View.VISIBLE) WipeBase.setCustomPageAttribute(
                "Ort entdecken",
                "Meine Inhalte_Notification"
            )
            myCountView.text = myCountSum.toString()
            myCountView.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's layout space reserved.
            myCountView.visibility = View.INVISIBLE
        }
        context?.let {
            // The ongoing notification gets the sum even when it is 0, so it follows the badge.
            NotificationsHelper.updateOngoingNotificationCount(it, myCountSum)
        }
    }

    fun updateUnreadMyMessagesCount() {
        // The two requests are independent and each callback calls myCountUpdated, so the badge
        // can change twice; a null result counts as 0.
        LocalTopsClient.countUnreadFollowUpMessages { unreadCount ->
            myCountFollowups = unreadCount ?: 0
            myCountUpdated()
        }
        LocalTopsClient.getMyFavCount() { myFavCount ->
            myCountFavs = myFavCount ?: 0
            myCountUpdated()
        }
    }

    fun updateUnreadOfferCount() {
        // The badge is hidden first and shown again only for unread offers. For example,
        // messageCount 3 and unreadCount 2 show the row and a badge "2". messageCount 0 with
        // backfillCount 4 shows the row without a badge, and both 0 hide the row.
        LocalTopsClient.getOfferCount(true) { offerCount ->
            val offerCountView = offerCountView ?: return@getOfferCount
            offerCountView.setVisibility(View.GONE)

            // A null offerCount is not handled; the assertion throws for it.
            if (offerCount!!.messageCount > 0) {
                vLocalMessagesText!!.setVisibility(View.VISIBLE)
                val unreadCount = offerCount.unreadCount
                if (unreadCount > 0) {
                    offerCountView.setText(unreadCount.toString())
                    offerCountView.setVisibility(View.VISIBLE)
                    WipeBase.setCustomPageAttribute(
                        "Ort entdecken",
                        "Themensuche: Aktuelle Angebote", "mit Badge"
                    )
                } else {
                    WipeBase.setCustomPageAttribute(
                        "Ort entdecken",
                        "Themensuche: Aktuelle Angebote", "ohne Badge"
                    )
                }
            } else {
                if (offerCount.backfillCount > 0) {
                    vLocalMessagesText!!.setVisibility(View.VISIBLE)
                } else {
                    vLocalMessagesText!!.setVisibility(View.GONE)
                }
                offerCountView.setVisibility(View.GONE)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (scrollView != null) scrollView!!.resetFixedView()
    }

    /**
     * Synchronized on the fragment instance. Each call replaces teaserHelper with a new one built
     * from the carousel flag and duration.
     */
    @Synchronized
    fun initGallery(enableCarousel: Boolean, duration: Int) {
        teaserHelper = TeaserHelper(enableCarousel, duration)
    }

    override fun onPause() {
        // Pausing stops the gallery scroll and tells the helper, so the carousel does not run
        // while the fragment is in the background.
        if (teaserHelper != null) teaserHelper!!.onActivityPause()
        if (gallery != null) gallery!!.stopScrolling(true)
        super.onPause()
    }

    /**
     * Unlike the LiveData observer, this also passes an empty list when no topics are loaded,
     * which clears the view.
     */
    fun updateTopicList() {
        if (topicsView != null) {
            topicsView!!.updateList(TopicsHelper.topicsLiveData.value ?: emptyList())
        }
    }

    override fun onResume() {
        super.onResume()
        // Topics are reloaded first. onLocationChanged then refreshes the location label, offer
        // badge and gallery, and the personal counts come last. The location label's click
        // listener is set again on every resume.
        TopicsHelper.loadOrReuse(context)
        onLocationChanged(LocationService.getCurrentlyUsedLocation())
        updateUnreadMyMessagesCount()

        if (locationDiscoverView != null) {
            locationDiscoverView!!.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(getActivity()
            ) { v: View? ->
                val act = getActivity()
                if (act != null) ActivityHelper.startLocationDiscoverActivity(
                    act
                )
            })
        }
    }

    fun onLocationChanged(location: GeoLocationInfo?) {
        // Posted to the UI thread because callers may report location changes from background
        // threads. Nothing happens once the fragment is detached or the host is not a
        // NorviZaActivity.
        getActivity()?.runOnUiThread(Runnable {
            val da: NorviZaActivity? =
                ActivityBase.contextToNorviZaActivityOrNull(getActivity())
            if (da == null) return@Runnable
            // A null location only skips the label text; the offer count and the gallery are still
            // refreshed, and the gallery receives the null location.
            location?.let {
                if (locationText != null && locationTitle != null) {
                    it.writeToTextViews(
                        locationTitle!!,
                        locationText!!
                    )
                }
            }
            updateUnreadOfferCount();
            if (gallery != null && teaserHelper != null) {
                teaserHelper!!.updateGallery(
                    da,
                    location,
                    gallery!!,
                    SimpleListener<Boolean> { data: Boolean? ->
                        if (java.lang.Boolean.TRUE == data) {
                            updateTeaserScrolling(if (scrollView == null) 0 else scrollView!!.getScrollY())
                        }
                    })
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activityBase = activityBase
        if (activityBase != null) {
            val application = activityBase.application
            // The ViewModel is scoped to the application, so its LiveData is shared beyond this
            // fragment. The observer is bound to the fragment's own lifecycle, not the view's, and
            // every new notification time refreshes the personal counts.
            if (application is ViewModelStoreOwner) {
                val lastReceivedNotificationTimeViewModel =
                    ViewModelProvider(
                        application as ViewModelStoreOwner,
                        ViewModelFactory()
                    ).get(
                        LastReceivedNotificationTimeViewModel::class.java
                    )
                val lastReceivedNotificationLiveData: LiveData<Long> =
                    lastReceivedNotificationTimeViewModel.lastReceivedNotification
                lastReceivedNotificationLiveData.observe(
                    this
                ) { _ -> updateUnreadMyMessagesCount() }
            }
        }
    }

    override fun onDestroy() {
        // Releases the teaser bitmaps held by the helper before the fragment is destroyed.
        if (teaserHelper != null) teaserHelper!!.clearBitmaps()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        Log.verbose(TAG, "onBackPressed called")
        return super.onBackPressed()
    }

    companion object {
        val TAG: String = HomeFragment::class.java.getSimpleName()
        /**
         * Static, so once the topic load error dialog has been shown, no HomeFragment instance
         * shows it again in this process.
         */
        private var loadTopicErrorShown = false
    }
}
