/*
 * Shows one follow-up message in a details view and reacts to its action, its business listing and
 * its recommendations. The constructor inflates the layout, fills the texts, registers the action
 * handlers and then either shows the item's listing or loads it by record id. When that load
 * finishes, the action box and listing are set up again, and onDetailsLoaded runs once.
 * Acknowledging, deleting and clicking the action each report to the LocalTops client through an
 * LtCall whose failure branch only records tracking. The running flag is shared by the listing
 * load and the recommendation search.
 */
package de.norviza.android.views.detailview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.hitlists.FollowUpMessageHitList
import de.norviza.android.data.hitlists.SubscriberDetailHitList
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.fragments.DetailsFragment
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tools.CirclePagerIndicatorDecoration
import de.norviza.android.tools.HititemStringsTool
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.adapter.RecommendationsAdapter
import de.cyrilin.localtops.client.model.Action
import de.cyrilin.localtops.client.model.ActionEnum
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.Message
import de.cyrilin.localtops.data.ActionTypes
import de.cyrilin.localtops.data.ActionTypes.FollowUpAction
import de.cyrilin.localtops.tools.LtCall
import de.cyrilin.localtops.tools.LtStringFormats
import de.mellalor.oetb_search.results.DetailSearchResult
import de.mellalor.oetb_search.results.NormalSearchResult

import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

class FollowUpMessageDeco(
    activity_: NorviZaActivity,
    item_: FollowUpMessageHitList.FollowUpHitItem,
    detailView: DetailsView<*, *, *>?,
    listener_: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
    trackingitem: Wipe.DetailTrackItem?,
    clickBlocker: ClickBlocker?
) {
    val activity: NorviZaActivity
    val item: FollowUpMessageHitList.FollowUpHitItem
    val actionHandlers: EnumMap<ActionTypes.FollowUpAction, ActionHandler>
    var running: Boolean = false
    val listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?
    val message: Message.Modifiable

    val actionSep: View
    val actionBox: ViewGroup
    val listingGroup: ViewGroup
    var onDetailsLoaded: Runnable? = null

    init {
        activity = activity_
        item = item_
        // Keys are limited to FollowUpAction constants, and each ActionHandler puts itself in here
        // from its own init block.
        actionHandlers = object : EnumMap<ActionTypes.FollowUpAction, ActionHandler>(ActionTypes.FollowUpAction::class.java) {}
        listener = listener_
        // Inflating with detailView as root attaches the layout to it, so the views below are
        // found inside this message's layout.
        val view: View = View.inflate(activity, R.layout.layout_followup_message_details, detailView)
        // Every later read of headline, action, event and acknowledgement goes through this
        // wrapper of item.raw.
        message = Message.Modifiable(item.raw)

        (view.findViewById<View>(R.id.fum_time) as TextView).text =
            getTimeText(LtStringFormats.convertStringToDate(message.created), activity)
        (view.findViewById<View>(R.id.fum_title) as TextView).text = message.headline
        (view.findViewById<View>(R.id.fum_body) as TextView).text = message.text
        actionSep = view.findViewById(R.id.fum_action_sep)
        actionBox = view.findViewById(R.id.fum_action_box)
        // The separator and box stay hidden unless setupAction finds a handler with an image for
        // the message's action.
        actionSep.visibility = View.GONE
        actionBox.visibility = View.GONE
        view.findViewById<View>(R.id.fum_trash).setOnClickListener { deleteEntry() }
        // The handlers are registered before setupAction, which shows the action when the
        // listing's presence fits; loadListing's callback calls setupAction again.
        initActionHandlers()
        setupAction()
        listingGroup = view.findViewById(R.id.fum_listing_box)
        // Without a listing the group stays hidden until loadListing's callback fills it; with one
        // it is shown at once.
        if (item.listing == null) {
            listingGroup.visibility = View.GONE
            loadListing()
        } else {
            displayListing()
        }
        // Comparing with false skips both acknowledged messages and a null flag, so only an
        // explicit false is sent as read.
        if (message.isAcknowledged == false) {
            // This path relies on an unacknowledged message having an id, because the id is
            // unwrapped with !!.
            val messageId = message.getId()!!
            // The local flag is set only after the server call succeeds, so a failed call leaves
            // the message unacknowledged for the next opening.
            val ltCall = LtCall.ifSuccessNullable<Void?> {
                message.setAcknowledged(true)
            }.ifFailure { outcome ->
                WipeHelper.handleLocalTopsErrorTracking(
                    outcome.exception,
                    outcome.httpStatus,
                    "messagesIdAcknowledgedGetAsync",
                    "messageId={}", message.getId()
                )
            }
            LocalTopsClient.setFollowUpMessageRead(messageId, ltCall)
        }

        // For event "x", the detail page gets the custom attribute "FollowUp_Event_x".
        if (StringFormatTool.hasText(message.event)) {
            val detailTrackingString: String = Wipe.getDetailTrackingString(item.hitlist)
            WipeBase.setCustomPageAttribute(
                detailTrackingString, String.format("%s_%s", "FollowUp_Event", message.event))
        }
        val action = message.action
        if (action != null && action.key == ActionEnum.RECOMMENDATIONSTART) {
            val recuid: String = Nullsafe.string(action.params)
            // The trim drops spaces and control characters, so params of only whitespace start no
            // recommendation search.
            if (recuid.trim { it <= ' ' } != "") {
                getRecommendations(recuid)
            }
        }
    }

    /**
     * The listing can arrive late, so this is called both from the constructor and from the search
     * callback; with no listing it leaves the group as it is.
     */
    fun displayListing() {
        if (item.listing == null) {
            return
        }
        val listing = item.listing
        (listingGroup.findViewById<View>(R.id.fum_listing_name) as TextView).text = listing!!.get_name()
        (listingGroup.findViewById<View>(R.id.fum_listing_street) as TextView).text =
            String.format("%s %s", listing.get_street(), listing.get_house_number())
        (listingGroup.findViewById<View>(R.id.fum_listing_city) as TextView).text =
            String.format(
                "%s %s", listing.get_zip_code(), listing.get_city()
            ).trim { it <= ' ' }
        val ratingView = listingGroup.findViewById<ImageView>(R.id.fum_ratingbar)
        // The rating stays hidden until its bitmap arrives, and it stays hidden for an empty
        // score.
        ratingView.visibility = View.INVISIBLE
        val score: String = listing.get_reviews().get_average_score()
        if (StringFormatTool.hasText(score)) {
            try {
                val downloader = ImageDownloader()
                downloader.loadBitmap(RatingImages.getTotalScoreUrl(score)) { bitmap ->
                    if (ratingView.context != null) {
                        ratingView.visibility = View.VISIBLE
                        ratingView.setImageBitmap(bitmap)
                    }
                }
            } catch (e: NumberFormatException) {
                // A score that cannot be made into a rating URL is logged as a warning, and the
                // rating image stays invisible.
                EarlyDetection.log(
                    Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.FAVORITEN,
                    Conspicuity.CategoryEnum.INTERFACE,
                    EDDatasource.`from`(item),
                    "Ratingscore is not a double! {}",
                    score
                )
            }
        }
        listingGroup.setOnClickListener { clickedForDetails() }
        listingGroup.visibility = View.VISIBLE
    }

    /**
     * The entry is removed locally only after the server confirms the delete, and this detail
     * screen is then replaced.
     */
    fun deleteEntry() {
        WipeBase.action("Hinweis löschen")
        val ltId = item.ltId()

        val ltCall = LtCall.ifSuccessNullable<Void?> {
            val hitlist = item.hitlist
            val i = hitlist.indexOf(item)
            // An item that is no longer in the hitlist means nothing changes locally.
            if (i < 0) {
                return@ifSuccessNullable
            }
            hitlist.remove(i)
            if (hitlist.totalHitCount == 0) {
                activity.backPressed()
                return@ifSuccessNullable
            }
            // The same index now points at the next entry, unless the last one was deleted: with 3
            // entries, deleting index 2 leaves a count of 2 and starts at index 1, while deleting
            // index 0 starts at 0.
            val startIndex = if (i >= hitlist.totalHitCount) i - 1 else i
            // The current detail screen is closed before a new detail activity opens on the
            // shortened list.
            activity.backPressed()
            ActivityHelper.startDetailActivityForResult(activity, hitlist, startIndex, null)
        }.ifFailure { outcome ->
            WipeHelper.handleLocalTopsErrorTracking(
                outcome.exception,
                outcome.httpStatus,
                "messagesIdDeleteAsync",
                "itemId={}", item.id()
            )
        }
        LocalTopsClient.deleteFollowUpMessage(ltId, ltCall)
    }

    /**
     * Can run twice, once from the constructor and once after loadListing, so it shows the box
     * only when the handler fits the listing's current presence.
     */
    fun setupAction() {
        val action: Action = message.action ?: return
        val key = action.key ?: return
        val value = key.value ?: return

        // A key value with no FollowUpAction constant of the same name (such as
        // RecommendationStart, which shows recommendations instead) and a constant with no
        // registered handler show no action.
        val handler: ActionHandler = actionHandlers[FollowUpAction.values().find {
            it.name == value
        } ?: return] ?: return
        // Handlers that need the listing wait for it, and the URL handler, the only one without
        // that need, shows only while there is no listing.
        if (handler.requiresItem && item.listing == null) {
            return
        } else if (!handler.requiresItem && item.listing != null) {
            return
        }
        var text: String? = message.action?.display
        // The message's own display text wins, and the handler's default string resource is used
        // only when that text is empty and the id is not 0.
        if (!StringFormatTool.hasText(text) && handler.defaultText != 0) {
            text = actionBox.context.getText(handler.defaultText).toString()
        }
        // An image id of 0 leaves the whole box hidden, even when text was found.
        if (handler.imageId != 0) {
            actionSep.visibility = View.VISIBLE
            actionBox.visibility = View.VISIBLE
            (actionBox.findViewById<View>(R.id.fum_action_text) as TextView).text = text
            val image: AppCompatImageView = actionBox.findViewById(R.id.fum_action_image)
            image.setImageDrawable(
                AppCompatResources.getDrawable(
                    activity,
                    handler.imageId
                )
            )
            actionBox.setOnClickListener { clickedForAction() }
        }
    }

    /**
     * The running guard allows only one detail search at a time, and a message with no subscriber
     * record starts none.
     */
    fun loadListing() {
        if (running) {
            return
        }
        val raw = item.raw
        if (raw == null || raw.subscriber == null) {
            return
        }
        if (StringFormatTool.hasText(raw.subscriber!!.record)) {
            running = true
            SearchCollection.startDetailSearchById(
                raw.subscriber?.record, activity,
                object : SearchResultListener<DetailSearchResult, SubscriberDetailHitList> {
                    @Suppress("UNCHECKED_CAST")
                    override fun onSearchResult(
                        query: Query<DetailSearchResult, SubscriberDetailHitList>?,
                        searchResult: DetailSearchResult?,
                        list: SubscriberDetailHitList?,
                        status: RemoteStatus?,
                        ex: Exception?
                    ) {
                        // A non-null status or a missing list counts as failure, so only the flag
                        // is cleared and the listing stays hidden.
                        if (status != null || list == null) {
                            running = false
                            return
                        }
                        // Only the first entry of the subset is used, and an empty subset leaves
                        // the listing null.
                        item.listing =
                            if (list.subsetSize() == 0) null else list.getInSubset(0)!!.raw
                        running = false
                        // With the listing now known, the action is checked again before the
                        // listing is shown.
                        setupAction()
                        displayListing()
                        if (onDetailsLoaded != null) {
                            onDetailsLoaded!!.run()
                            // Clearing the runnable makes it run at most once, even if another
                            // load completes later.
                            onDetailsLoaded = null
                        }
                    }
                }
            )
        }
    }

    fun initActionHandlers() {
        // Each handler registers itself in actionHandlers from its constructor
        object : ActionHandler(actionHandlers, true, FollowUpAction.FotoUploadStart, R.drawable.ic_followup_photo, R.string.followup_action_photo) {
            /**
             * Each listener-based handler returns true only when a listener was there to take the
             * click.
             */
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onPhotoUpload()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, true, FollowUpAction.CallStart, R.drawable.ic_followup_call, R.string.followup_action_call) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onCall()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, true, FollowUpAction.EMailStart, R.drawable.ic_followup_mail, R.string.followup_action_mail) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onMail()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, true, FollowUpAction.NavigationStart, R.drawable.ic_followup_navigation, R.string.followup_action_navigation) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onNavigation()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, true, FollowUpAction.RatingStart, R.drawable.ic_followup_rating, R.string.followup_action_rating) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onRating()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, true, FollowUpAction.ShareStart, R.drawable.ic_followup_share, R.string.followup_action_share) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onShare()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, true, FollowUpAction.AppointmentStart, R.drawable.ic_followup_appointment, R.string.followup_action_appointment) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                listener?.onAppointment()
                return listener != null
            }
        }
        object : ActionHandler(actionHandlers, false, FollowUpAction.URL, R.drawable.ic_followup_url, R.string.followup_action_url) {
            override fun clicked(
                item: FollowUpMessageHitList.FollowUpHitItem?,
                listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
                activity: Activity
            ): Boolean {
                // The URL is read from the item's raw action params, not from the display text.
                val url = item?.raw?.action?.params
                if (!StringFormatTool.hasText(url)) {
                    return false
                }
                // The URL opens through an ACTION_VIEW intent, so any app that handles it can show
                // it.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }
    }

    /**
     * Clicks do nothing until a listing is loaded, because displayListing sets this listener only
     * after that.
     */
    fun clickedForDetails() {
        val listing = item.listing
        if (listing != null) {
            WipeBase.action("Hinweis_Detailseite Anbieter")
            // The listing is wrapped in a one-entry hitlist with a local query and opened at index
            // 0.
            ActivityHelper.startDetailActivityForResult(
                activity, SubscriberDetailHitList(
                    listOf(
                        listing
                    ), Query.LocalQuery.localQuery()
                ), 0, null
            )
        }
    }

    /**
     * Tracking goes first, then the action is reported to the server, then the handler runs. The
     * server call is not waited for, and a failure is only tracked.
     */
    fun clickedForAction() {
        val action = message.action ?: return
        val key = action.key ?: return
        val value = key.value ?: return

        // The box is clickable only after setupAction found a constant and a handler for this key,
        // so valueOf and the later "!!" rely on the key not changing in between.
        val handler = actionHandlers[FollowUpAction.valueOf(value)]
        if (StringFormatTool.hasText(message.event)) {
            // For event "x", this records the action "FollowUp_Event_x_Click".
            WipeBase.action(String.format("%s_Click", String.format("%s_%s", "FollowUp_Event", message.event)))
        }
        val ltId: Int = item.ltId()
        val ltCall = LtCall.ifFailure<Void?> { outcome ->
            WipeHelper.handleLocalTopsErrorTracking(
                outcome.exception,
                outcome.httpStatus,
                "messagesIdActionGetAsync",
                "itemId={}", item.id()
            )
        }
        LocalTopsClient.setFollowUpMessageAction(ltId, ltCall)
        // The handler's return value, whether it could act, is not used here.
        handler!!.clicked(item, listener, activity)
    }

    /**
     * The day name comes from HititemStringsTool and is upper-cased in the default locale. The
     * time uses the 24-hour HH:mm pattern, such as 14:05, and is put into the R.string.time
     * template.
     */
    fun getTimeText(date: Date, context: Context): String {
        val resources = context.resources
        return HititemStringsTool.getDayName(date, resources, true).uppercase(Locale.getDefault()) + " " + context.getString(
            R.string.time,
            SimpleDateFormat("HH:mm", Locale.GERMAN).format(date)
        )
    }

    /**
     * Runs from the constructor when the action is RecommendationStart, and the recommendations
     * are shown only when the search returns at least one entry.
     */
    fun getRecommendations(recuid: String) {
        WipeBase.page("FollowUp_Empfehlung")
        SearchCollection.startSearchByRecuid(recuid, activity, object :
            SearchResultListener<NormalSearchResult, SubscriberHitList> {
            @Suppress("UNCHECKED_CAST")
            override fun onSearchResult(
                query: Query<NormalSearchResult, SubscriberHitList>?,
                searchResult: NormalSearchResult?,
                list: SubscriberHitList?,
                status: RemoteStatus?,
                ex: Exception?
            ) {
                // A non-null status clears the same running flag that loadListing sets, and
                // nothing is shown.
                if (status != null) {
                    running = false
                    return
                }
                if (list != null && list.subsetSize() > 0) {
                    showRecommendations(list)
                }
            }
        })
    }

    fun showRecommendations(list: SubscriberHitList) {
        // The recommendation views are looked up in the whole activity, not in this message's
        // inflated view.
        val recyclerView = activity.findViewById<RecyclerView>(R.id.fum_recommendations_list)
        val manager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val adapter = RecommendationsAdapter(activity, list)
        // The snap helper makes the horizontal list stop on one card at a time, like pages.
        val snapHelper = PagerSnapHelper()
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(CirclePagerIndicatorDecoration())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})

        activity.findViewById<TextView>(R.id.fum_recommendations_title).text =
            activity.getString(R.string.recommendations_title, list.subsetSize())

        val imgNext = activity.findViewById<ImageView>(R.id.fum_recommendations_button_img)
        imgNext.setOnClickListener {
            val position = adapter.itemCount
            // The button scrolls one card on until the last card is fully visible: with 5 cards
            // and card 2 fully visible it scrolls to 3, and at card 4 it does nothing.
            if (manager.findLastCompletelyVisibleItemPosition() < position - 1) {
                WipeBase.action("FollowUp-Empfehlung-nächste")
                manager.scrollToPosition(manager.findLastCompletelyVisibleItemPosition() + 1)
            }
        }

        // The area is made visible only after the list, title and button are ready.
        activity.findViewById<View>(R.id.fum_recommendations_area).visibility = View.VISIBLE
    }

    /**
     * Describes one follow-up action: whether it needs a loaded listing, its drawable and default
     * text resource, and what a click does. A handler made later for the same action replaces the
     * earlier one in the map.
     */
    abstract class ActionHandler(
        handlers: EnumMap<FollowUpAction, ActionHandler>,
        requiresItem_: Boolean, action_: FollowUpAction,
        imageId_: Int, defaultText_: Int
    ) {
        val requiresItem: Boolean
        val action: FollowUpAction
        val imageId: Int
        val defaultText: Int

        init {
            requiresItem = requiresItem_
            action = action_
            imageId = imageId_
            defaultText = defaultText_
            // Registering from the constructor means that creating the object is all that is
            // needed to make it active.
            handlers[action_] = this
        }

        /**
         * Returns whether the action could be carried out, such as false when there is no listener
         * or no URL.
         */
        abstract fun clicked(
            item: FollowUpMessageHitList.FollowUpHitItem?,
            listener: DetailsFragment<*, *, *>.FragmentDetailViewListener?,
            activity: Activity
        ): Boolean
    }

    companion object {
        val TAG: String = FollowUpMessageDeco::class.java.simpleName
    }
}
