/*
 * Builds the detail page of one item of a hit list into a vertical layout inside a scroll view,
 * and rebuilds the whole content each time updateDetailView runs. The item's runtime type chooses
 * which head, decorators and parts are added. Every head and sub-entry button goes through the
 * listener set by the owner and is gated by one shared ClickBlocker. When a rating decorator
 * exists, a scroll listener watches it. That listener is detached before a rebuild and attached
 * again afterwards, and onPause and onResume also detach and attach it.
 */
package de.norviza.android.views.detailview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.MediaCollection
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hititems.LocalMessageItem
import de.norviza.android.data.hititems.LogecoItem
import de.norviza.android.data.hititems.SocialNetworkItem
import de.norviza.android.data.hitlists.FollowUpMessageHitList
import de.norviza.android.fragments.DetailsFragment
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.tools.AppLinks
import de.norviza.android.tools.Utils
import de.norviza.android.tracking.Wipe
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.support.OpenStatus
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails
import de.mellalor.oetb_search.results.support.xml_objects.opening_times.DaysInterval
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * The detail page of one hit item: its head with the actions (call, route, website, mail, save as
 * contact), the opening times, and the parts the decorators of this package add for the item's
 * kind (ratings, favourite, third-party contents, offers, social networks, cinemas, follow-up
 * messages).
 */
class DetailsView<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    var funnelHelper: FunnelAnalysisHelper? = null
    /**
     * Receives almost every action of the page; mail goes to AppLinks directly. When it is null
     * the buttons still show, but their taps do nothing.
     */
    var listener: DetailsFragment<L, I, C>.FragmentDetailViewListener? = null

    /** The scrolling part; the rating tracking watches its scroll position. */
    val elementsScroll = ScrollView(context)
    /**
     * Holds the parts of the page in the order they are added. It is cleared at the start of each
     * rebuild.
     */
    private val elements = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * One instance shared by the head buttons, the sub-entry buttons and the decorators that
     * receive it, so isCanClick gates taps across the whole page.
     */
    private val clickBlocker = ClickBlocker()
    /**
     * Passed to the local-message and social-network decorators. It is never cleared here, so it
     * lives as long as the view, across items.
     */
    private val detailsCache = HashMap<String, SubscriberDetails>()
    /**
     * The list and position last requested, kept so updateFavState can rebuild the same item.
     */
    private var hitlist: L? = null
    private var index = 0
    /**
     * Set only for the two subscriber kinds of HitItem. onResume attaches scroll tracking only
     * when it is non-null.
     */
    private var ratings: RatingViewDeco<*, *, *>? = null
    /**
     * The listener currently attached to the scroll view's tree observer, or null when none is
     * attached.
     */
    private var scrollListener: DetailsViewScrollListener? = null

    /**
     * The scroll view takes the linear layout as its only child, and this frame takes the scroll
     * view.
     */
    init {
        elementsScroll.addView(elements)
        addView(elementsScroll)
    }

    fun onResume() {
        // Without ratings there is nothing to track, so no listener is attached.
        val ratings = ratings ?: return
        scrollListener = DetailsViewScrollListener(ratings, this).also {
            elementsScroll.viewTreeObserver.addOnScrollChangedListener(it)
        }
    }

    /**
     * Does nothing when no listener is attached. Clearing the field keeps a second call from
     * removing the listener again.
     */
    fun onPause() {
        scrollListener?.let { elementsScroll.viewTreeObserver.removeOnScrollChangedListener(it) }
        scrollListener = null
    }

    /**
     * Rebuilds the page for the remembered list and index, without arguments and without tracking.
     * It does nothing before the first updateDetailView.
     */
    fun updateFavState() {
        hitlist?.let { updateDetailView(it, index, null, false) }
    }

    fun updateDetailView(hitlist: L, index: Int, arguments: Bundle?, sendTracking: Boolean) {
        // The list and index are stored before the lookup. If the index has no item, the method
        // returns before anything is cleared, so the old page stays on screen while the fields
        // already point to the new position.
        this.hitlist = hitlist
        this.index = index
        val item = hitlist.getByIndex(index) ?: return
        // The view's context must be a NorviZaActivity, or this cast throws.
        val activity = context as NorviZaActivity
        // The tracking item is made even without sendTracking, because the head and several
        // decorators receive it.
        val trackItem = Wipe.DetailTrackItem.createFromHititem(item)
        if (sendTracking) {
            Wipe.detailPage(Wipe.getDetailTrackingString(hitlist), trackItem, "details")
        }
        // Detaches the scroll listener of the old ratings before they are dropped. The onResume
        // call at the end attaches one for the new ratings, if there are any.
        onPause()
        ratings = null
        elements.removeAllViews()
        // The new item starts at the top instead of at the old item's scroll offset.
        elementsScroll.scrollTo(0, 0)
        // The branches are tested from top to bottom, so an item that matches several kinds gets
        // only the parts of the first branch that matches.
        when (item) {
            is FollowUpMessageHitList.FollowUpHitItem ->
                FollowUpMessageDeco(activity, item, this, listener, trackItem, clickBlocker)
            is LocalMessageItem -> {
                // Local messages and follow-up items get no head from addHead. Their decorators
                // add all of their content.
                LocalMessageDeco.deco(item, detailsCache, elements, listener, trackItem)
                AddToFavDeco(activity, elements, listener, item).deco(item, trackItem)
            }
            is SocialNetworkItem -> {
                addHead(item, activity, trackItem)
                SocialNetworkDeco().deco(item, elements, trackItem, clickBlocker, detailsCache)
            }
            is FuelStationItem -> {
                addHead(item, activity, trackItem)
                FuelStationItemDeco(item.raw, elements, item.hitlist.fuelType, Conspicuity.ContextEnum.DETAILSEITE, EDDatasource.from(item))
                AddToFavDeco(activity, elements, listener, item).deco(item)
            }
            is CinemaItem -> {
                addHead(item, activity, trackItem)
                CinemaDeco().deco(item, elements, activity, arguments)
                AddToFavDeco(activity, elements, listener, item).deco(item)
            }
            is HitItem<*, *, *> -> {
                addHead(item, activity, trackItem)
                // Opening times follow the head directly, ahead of the ratings, favourite,
                // third-party and offer parts.
                addOpeningTimes(item)
                // Only the two subscriber kinds get a rating part. Other hit items leave ratings
                // null and so get no scroll tracking.
                ratings = when (item) {
                    is HitItem.WithSubscriber -> RatingViewDeco(item, elements, index, Conspicuity.ContextEnum.DETAILSEITE)
                    is HitItem.WithSubscriberDetails -> RatingViewDeco(item, elements, index, Conspicuity.ContextEnum.DETAILSEITE)
                    else -> null
                }
                AddToFavDeco(activity, elements, listener, item).deco(item, trackItem)
                // Adds one part for each third-party source, in the sources' order, and none when
                // the item has no such contents.
                item.thirdPartyContents()?.get_sources()?.forEach { source ->
                    ThirdPartyContentsDeco().deco(source, source.get_name(), elements)
                }
                // the offers get a part of their own, which the deco hides when there are none
                val offers = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                elements.addView(offers)
                ItemLocalMessagesDeco().deco(item, offers, null)
            }
            else -> addHead(item, activity, trackItem)
        }
        // Attaches the scroll listener for the new ratings. It runs last, after the content is
        // complete.
        onResume()
    }

    /** Name and address, and a button for each action the item offers. */
    private fun addHead(item: I, activity: NorviZaActivity, trackItem: Wipe.DetailTrackItem?) {
        // The head is inflated without a parent, so elements gives it default layout params when
        // it is added.
        val head = View.inflate(context, R.layout.layout_detail_head, null)
        elements.addView(head)
        head.findViewById<TextView>(R.id.detail_name).text = item.name()
        head.findViewById<TextView>(R.id.detail_address).text = item.getAddress()
        // Non-null only for HitItem kinds. The buttons that need hit-item data are hidden when it
        // is null.
        val hit = item as? HitItem<*, *, *>
        // Only the first phone number is offered. With no phones the number is null and the call
        // button is hidden.
        val phone = item.phones().firstOrNull()?._number
        show(head, R.id.detail_call, StringFormatTool.hasText(phone)) {
            // The phone!! relies on the button being shown only when hasText(phone) holds. Free
            // calls go to onFreeCall, all other calls to shouldDial.
            if (hit != null && hit.hasFreeCall()) {
                listener?.onFreeCall(phone!!, hit)
            } else {
                listener?.shouldDial(phone, null, null)
            }
        }
        show(head, R.id.detail_route, item.hasLocation()) { listener?.shouldStartNavi(item) }
        // The URL goes through addHTTPSSuffixToURL even without a hit item. The button then shows
        // only if that call returns text.
        val website = Utils.addHTTPSSuffixToURL(hit?.firstWebSiteUrl())
        show(head, R.id.detail_website, StringFormatTool.hasText(website)) {
            listener?.shouldShowWebsite(item, website, "Webseite")
        }
        val email = item.getShareEmail()
        show(head, R.id.detail_mail, StringFormatTool.hasText(email)) {
            // Mail bypasses the listener and goes straight to AppLinks.send with the activity.
            AppLinks.send(item.name(), email, activity)
        }
        // This button is always shown, for every kind of item that gets a head.
        show(head, R.id.detail_save_contact, true) { listener?.onSavingToAddressBook() }
        show(head, R.id.detail_send_contact, hit != null) { listener?.shouldSendContact(item) }
        // Only a LogecoItem with a share URL can be shared. The cast in the lambda holds because
        // the button shows only in that case.
        show(head, R.id.detail_share, item is LogecoItem && StringFormatTool.hasText(item.getShareUrl())) {
            listener?.shouldShare(item as LogecoItem)
        }
        show(head, R.id.detail_search_from_here, item.hasLocation()) { listener?.shouldSearchFromHere(item) }
        // The hit!! calls in this and the following lambdas rely on their buttons being shown only
        // when hit is non-null.
        show(head, R.id.detail_shop, hit?.hasShop() == true) { listener?.shouldShowShop(item, hit!!.shop(), "Kontakt_Shop") }
        show(head, R.id.detail_brochure, hit?.hasItems() == true) {
            // Only the first of the item's brochures is offered.
            listener?.shouldShowBrochure(item, hit!!.items()!![0]._url, "Download_Broschüre")
        }
        show(head, R.id.detail_panorama, hit?.hasPanoramaUrl() == true) { listener?.shouldShowPanorama(hit!!.panoramaUrl()) }
        // the gallery's grid: the video first, then the images
        val media = hit?.let { h -> MediaCollection(h.imageCollection()).apply { if (h.hasVideo()) addVideo(h.video()) } }
        show(head, R.id.detail_gallery, hit != null) { listener?.shouldShowGridGallery(item, -1, media) }
        val subEntries = head.findViewById<ViewGroup>(R.id.detail_sub_entries)
        // Adds one plain Button per sub entry to the head's sub-entries container. Each button
        // opens a new WithSubscriberDetails item built from that entry.
        hit?.subscriberDetails?._sub_entries?.forEach { sub ->
            val button = Button(context)
            button.text = sub.get_name()
            button.setOnClickListener {
                if (clickBlocker.isCanClick()) listener?.shouldShowSubEntriesView(HitItem.WithSubscriberDetails(sub))
            }
            subEntries.addView(button)
        }
    }

    /**
     * The click listener is set even on hidden buttons. A GONE view gets no taps, so visibility
     * alone decides whether the action can run.
     */
    private fun show(head: View, id: Int, visible: Boolean, action: () -> Unit) {
        val button = head.findViewById<View>(id)
        button.visibility = if (visible) View.VISIBLE else View.GONE
        button.setOnClickListener { if (clickBlocker.isCanClick()) action() }
    }

    /**
     * Adds the opening-times box only when there is something to show: day intervals or a free
     * text.
     */
    private fun addOpeningTimes(item: HitItem<*, *, *>) {
        val times = item.openingTimes()
        // A missing list of intervals counts as empty.
        val days = times.get_days_intervals() ?: emptyList()
        if (days.isEmpty() && !StringFormatTool.hasText(times.get_text())) return
        val box = View.inflate(context, R.layout.layout_detail_openingtime, null)
        elements.addView(box)
        val list = box.findViewById<ViewGroup>(R.id.details_opening_parent)
        val status = item.openStatus()
        // The status line shows only for OPENED or CLOSED; any other status hides it.
        list.findViewById<TextView>(R.id.details_openingtime_status).apply {
            when (status) {
                OpenStatus.OPENED -> setText(R.string.str_otinfo_detail_opening)
                OpenStatus.CLOSED -> setText(R.string.str_otinfo_detail_closed)
                else -> visibility = View.GONE
            }
        }
        // This is also true when there are no days. For example, Mon–Fri 9–18 and Sat 10–14 each
        // have one range, so each row puts its range on one line. If Mon–Fri had 9–12 and 14–18,
        // every row would put each range on a line of its own.
        val allHaveSingleTimes = days.all { it.get_hours_intervals().size <= 1 }
        days.forEach { addDay(context, it, list, status, allHaveSingleTimes) }
        // With no intervals, the free text fills one row with an empty label. When intervals
        // exist, this free text isn't shown.
        if (days.isEmpty()) addTextElement(context, list, "", times.get_text())
    }

    companion object {
        /**
         * Adds a row for the days of the interval and their hours; with allHaveSingleTimes the hours
         * stand on the days' line, otherwise each hours range on a line of its own.
         */
        fun addDay(context: Context, interval: DaysInterval, openingList: ViewGroup, status: OpenStatus, allHaveSingleTimes: Boolean) {
            // A custom days text takes precedence over the computed day names.
            val custom = interval.get_custom_days_text()
            val days = if (StringFormatTool.hasText(custom)) custom else {
                val start = dayName(interval.get_start_day())
                val end = dayName(interval.get_end_day())
                // For example, the names "Mo" and "Fr" give "Mo - Fr". An empty end name, or one
                // equal to the start, gives just the start.
                if (end.isEmpty() || end == start) start else "$start - $end"
            }
            val hours = interval.get_hours_intervals().map {
                // A range's own hour text wins over its start and end. Otherwise a start of 09:00
                // and an end of 18:00 give "09:00 - 18:00".
                if (StringFormatTool.hasText(it.get_hour_text())) it.get_hour_text() else it.get_start_hour() + " - " + it.get_end_hour()
            }
            val separator = if (allHaveSingleTimes) ", " else "\n"
            // With no hours ranges the joined string is empty, and the interval's own text is
            // shown instead.
            addTextElement(context, openingList, days, hours.joinToString(separator).ifEmpty { interval.get_text() })
        }

        fun addTextElement(context: Context, openingList: ViewGroup, label: String, text: String?) {
            val row = View.inflate(context, R.layout.layout_detail_openingtime_row, null)
            row.findViewById<TextView>(R.id.opening_days).text = label
            // A null text leaves the hours cell empty.
            row.findViewById<TextView>(R.id.opening_hours).text = text ?: ""
            openingList.addView(row)
        }

        /**
         * A null or UNKNOWN day gives an empty name, which addDay treats as having no end day. The
         * short name follows the device's default locale.
         */
        private fun dayName(day: DaysInterval.Day?): String =
            if (day == null || day == DaysInterval.Day.UNKNOWN) ""
            else DayOfWeek.of(day.ordinal).getDisplayName(TextStyle.SHORT, Locale.getDefault())
    }
}
