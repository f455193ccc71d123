/*
 * Displays one review at a time from a ratings model and lets the user page through the list with
 * previous and next menu items. onCreateView binds the views and asks the reloader to restore the
 * hit item. The reload callback sets the model and the starting index, then calls updateView,
 * which also reruns on resume, on paging and when the model reports changed data. updateView
 * clamps the index and fills the toolbar title, stars, author line, text and source link. It then
 * hands the source to setupReportSpam, which decides how the report action behaves. The position
 * field and the extracted spam id are the state shared by these steps, and a back press closes an
 * open report screen before leaving.
 */
package de.norviza.android.fragments

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.interfaces.IRatingsDataModelListener
import de.norviza.android.interfaces.RatingsDataModel
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.RatingHelper
import de.norviza.android.tools.UserItemTracking
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.Wipe.DetailTrackItem
import de.norviza.android.tracking.Wipe.UserTrackItem
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.results.support.reviews.Reviews
import de.mellalor.search_service.IResult

import java.util.regex.Pattern
import kotlin.math.min

/**
 * Shows the details of a single review.
 */
class ReviewsDetailFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C>
    : BaseFragment(), IRatingsDataModelListener {

    /**
     * Restores the hit item from saved state or arguments, and writes it back in
     * onSaveInstanceState.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)
    /**
     * Set in the reload callback. Until then it is null, and updateView, onResume and the menu
     * treat the list as empty.
     */
    private var model: RatingsDataModel<L, I, C>? = null
    private var hititem: I? = null
    /**
     * Zero-based index into model.ratingInfosList of the review on screen. The menu items change
     * it and updateView clamps it.
     */
    private var position = 0
    /**
     * The bundle the position was last read from. It is compared by identity so that the same
     * bundle does not reset paging.
     */
    private var positionExtras: Bundle? = null
    /**
     * Set from outside through setItemTitle and shown in the subtitle view on every updateView.
     */
    private var title: String? = null
    /**
     * The "x of y" text built in updateView, kept so that updateToolbarTitle can apply it again,
     * for example after a report screen closes.
     */
    private var titleText: String? = null
    private var ivScore: ImageView? = null
    private var tvSourceName: TextView? = null
    private var tvDate: TextView? = null
    private var tvText: TextView? = null
    private var tvTitle: TextView? = null
    private var scrollView: ScrollView? = null
    private var tvReportSpam: TextView? = null
    /**
     * Id taken from the review's report link by extractIdForSpamReport. It is set to an empty
     * string when there is no entry at the position, which hides the golocal and norviza report
     * actions.
     */
    private var strIdForSpamReport: String? = null
    /**
     * The report screen last opened from here. onBackPressed treats a non-null value as a sign
     * that a report screen sits on top.
     */
    private var reportFragment: BaseFragment? = null

    /**
     * retainInstance keeps this instance, and with it position and positionExtras, across
     * configuration changes.
     */
    init {
        setHasOptionsMenu(true)
        retainInstance = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the hit item through the reloader and the current index under reviewIndex, the
        // same key the reload callback reads.
        reloader.onSaveInstanceState(hititem, outState)

        outState.putInt("reviewIndex", position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setMainView(inflater.inflate(R.layout.fragment_reviewdetail, null))
        // The star, source, date and text views all live inside the included rating cell, which
        // gets 10 pixels of padding on each side here.
        val cellStub = mainView?.findViewById<View>(R.id.stub_ratingitemcell)
        if (cellStub != null) {
            cellStub.setPadding(10, 10, 10, 10)
            ivScore = cellStub.findViewById<View>(R.id.ratingitemcell_stars) as ImageView
            tvSourceName = cellStub.findViewById<View>(R.id.ratingitemcell_sourcename) as TextView
            tvDate = cellStub.findViewById<View>(R.id.ratingitemcell_date_name) as TextView
            tvText = cellStub.findViewById<View>(R.id.ratingitemcell_txt) as TextView
        }

        val tvTitle: TextView? = mainView?.findViewById(R.id.review_detail_subtitle)
        // Clears any click listener so the subtitle only displays text.
        tvTitle?.setOnClickListener(null)
        this.tvTitle = tvTitle

        scrollView = mainView?.findViewById<View>(R.id.detailsreview_scrollview) as ScrollView?
        tvReportSpam = mainView?.findViewById<View>(R.id.ratingitemcell_report) as TextView?

        reloader.restoreRequiredItem(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            // Runs once the item is restored. Everything that needs the model waits until this
            // point, so at view creation updateView is called only from here.
            override fun onReloaded(dasActivity: NorviZaActivity,
                                    hitList: L?, hitItem: I?, status: RemoteStatus?,
                                    extraData: Bundle?, specificSearchWasTriggered: Boolean) {
                this@ReviewsDetailFragment.hititem = hitItem

                // When the hosting activity supplies a ratings model, it is taken from there.
                // Otherwise a model is built from the Reviews stored in the extra data under
                // KEY_REVIEWS, which may be null.
                model = if (activityBase is RatingsDataModel.RatingsDataModelSupplier<*, *, *>) {
                    RatingsDataModel.of<L, I, C>(activity)
                } else {
                    RatingsDataModel(extraData?.getSerializable("KEY_REVIEWS") as? Reviews)
                }

                // The index is read from each new bundle (a new pick, a saved state); a view rebuilt
                // from the same arguments (back from the report screen) keeps the paged position.
                if (extraData !== positionExtras) {
                    // A missing bundle or a missing key gives index 0.
                    this@ReviewsDetailFragment.position = extraData?.getInt("reviewIndex") ?: 0
                    positionExtras = extraData
                }
                mainView?.run {
                    val reviewButton = findViewById<View>(R.id.detailreview_review_button)
                    // Opens the review editor with this fragment's own arguments, and only after
                    // the hit item has been restored.
                    reviewButton?.setOnClickListener {
                        if (hititem != null) {
                            WipeBase.action("Bewertungsdetail_bewerten")

                            activity?.let { ActivityHelper.startReviewEditActivity(it, arguments) }
                        }
                    }
                }
                WipeBase.page("Detailseite_Bewertung")
                updateView()
            }
        })
        return mainView
    }

    fun setItemTitle(title: String?) {
        this.title = title
    }

    /**
     * Redraws only when the model already has at least one entry, so a resume before the reload
     * callback does nothing.
     */
    override fun onResume() {
        super.onResume()
        val entriesCount = model?.ratingInfosList?.size ?: 0
        if (entriesCount >= 1) {
            updateView()
        }
    }

    override fun updateToolbarTitle() {
        titleText?.run {
            activityBase?.setToolbarTitle(this)
        }
    }

    /**
     * Disabled items are greyed with alpha 130 and enabled ones use full alpha. Example: with 3
     * entries, position 2 disables next because 3 <= 3, and position 0 disables previous.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val itemBack = menu.findItem(R.id.menu_previous)
        val itemForward = menu.findItem(R.id.menu_next)

        val entriesCount = model?.ratingInfosList?.size ?: 0
        if (entriesCount <= position + 1) {
            itemForward.isEnabled = false
            itemForward.icon?.alpha = 130
        } else {
            itemForward.isEnabled = true
            itemForward.icon?.alpha = 255
        }

        // Previous is off at the first entry, and also whenever the list is empty, even if
        // position has not been clamped yet.
        if (model?.ratingInfosList?.isEmpty() == true || position == 0) {
            itemBack.isEnabled = false
            itemBack.icon?.alpha = 130
        } else {
            itemBack.isEnabled = true
            itemBack.icon?.alpha = 255
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items added earlier by others before inflating the review menu with its previous
        // and next items.
        menu.clear()
        inflater.inflate(R.menu.menu_review_details, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        // Both paging items count as handled even at the ends of the list, so updateView runs
        // again with an unchanged index. Any other item goes to the base class.
        when (item.itemId) {
            R.id.menu_previous -> {
                if (position > 0) {
                    position--
                }
                handled = true
            }
            R.id.menu_next -> {
                val max = model?.ratingInfosList?.size ?: 0
                // Example: with 4 entries, next from position 2 moves to 3, but from 3 it stays at
                // 3.
                if (max > position + 1) {
                    position++
                }
                handled = true
            }
        }

        if (handled) {
            updateView()
        } else {
            handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    fun updateView() {
        val activity = activity
        // Does nothing until both an activity and the model's reviews exist. Invalidating the
        // options menu makes onPrepareOptionsMenu recompute the enabled items for the new
        // position.
        if (activity != null && model?.reviews != null) {
            ActivityHelper.invalidateOptionsMenu(activity)
            val reviews = model?.reviews
            val ratingsList = model?.ratingInfosList
            // Clamps a stale index after the list shrinks, e.g. position 5 with 3 entries becomes
            // 2. With an empty list the index stays 0 and the lookup below finds no entry.
            position = min(position, (ratingsList?.size ?: 0) - 1).coerceAtLeast(0)
            // Shows a one-based index. For example, position 0 of 7 entries passes 1 and 7 to the
            // x_from_y format.
            titleText = String.format(activity.getString(R.string.x_from_y), position + 1, ratingsList?.size)
            updateToolbarTitle()

            tvTitle!!.text = title
            val info = ratingsList?.getOrNull(position)

            // With no entry, the spam id is cleared and the rest of the view keeps its previous
            // content.
            if (info == null) {
                strIdForSpamReport = ""
                return
            }

            strIdForSpamReport = extractIdForSpamReport(info.get_reportspam())
            val id = info.get_trackingId()
            // Each tracking id is reported for a user review only once, as checked through
            // UserItemTracking. The item view call below runs on every update.
            if (StringFormatTool.hasText(id) && !UserItemTracking.hasTracked(id)) {
                Wipe.detailPage("User Bewertung anzeigen", UserTrackItem(id), "ds_bewertung")
                Log.debug("Wipe", "track {}th review {}", position, id)
            }
            Wipe.trackItemView(DetailTrackItem.createFromHititem(hititem), "ds_bewertung")

            val sourceName = info.get_source()
            val source = reviews?.findSource(sourceName)

            if (ivScore != null) {
                // -1 means no usable score. score_id is tried first and then score; a value that
                // parses in neither stays -1 when the star image is chosen.
                var rating = -1f
                try {
                    rating = info.get_score_id().toFloat()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                if (rating < 0.0f) { // fall back to the score if there is no usable score_id
                    try {
                        rating = info.get_score().toFloat()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                val ratingsImageFileName = RatingImages.getImageFileNameForScore(rating)
                val urlImage = RatingImages.getRatingsImageFullURL(sourceName, RatingImages.ratingsImagesResolution.toString(), ratingsImageFileName)
                val fileName = RatingImages.getRatingsImageFullPath(sourceName, RatingImages.ratingsImagesResolution.toString(), ratingsImageFileName)

                // The grey stars are shown first. insertImage is then given the local path and the
                // URL of the image for this source, resolution and score.
                ivScore!!.setImageResource(R.drawable.stars_grey)
                RatingImages.insertImage(ivScore, fileName, urlImage, null)
            }

            val authorName: String? = info.get_author()
            // When the formatted date has text, the line is built with rating_date_from from the
            // author and the date. Otherwise it is the author name alone.
            var date: String? = StringFormatTool.formatDateFromUStoGerman(info.get_date())
            if (StringFormatTool.hasText(date)) {
                date = getString(R.string.rating_date_from, authorName, date)
            } else {
                date = authorName
            }
            tvDate!!.text = date

            var text: String? = info.get_text()
            // Falls back to the score text when the review has no text of its own.
            if (!StringFormatTool.hasText(text)) {
                text = info.get_score_text()
            }
            // An abbreviated text that has a link gets an anchor labelled with the "more" string
            // appended. Text, link and label are HTML-encoded first, so the review shows literally
            // inside the markup, and LinkMovementMethod makes the anchor clickable.
            if (info.is_text_abbreviated() && StringFormatTool.hasText(text) && StringFormatTool.hasText(info.get_link())) {
                tvText!!.movementMethod = LinkMovementMethod.getInstance()
                tvText!!.text = Html.fromHtml(String.format("%s<a href=\"%s\">%s</a>",
                        TextUtils.htmlEncode(text ?: ""),
                        TextUtils.htmlEncode(info.get_link() ?: ""),
                        TextUtils.htmlEncode(getString(R.string.more))))
            } else {
                tvText!!.text = text
            }

            // Without a matching source in the reviews, the raw source name is shown and no link
            // is set.
            var displayName: String = sourceName
            var url: String? = ""
            if (source != null) {
                displayName = source.get_display_name()
                if (StringFormatTool.hasText(source.get_link())) {
                    url = source.get_link()
                }
            }
            val text1 = getString(R.string.via_source, displayName)
            val spannable: Spannable = SpannableString(text1)
            // The color span and the underline cover characters 4 up to 4 plus the name length.
            // The via_source text must place the display name at offset 4 and be long enough, or
            // setSpan throws.
            spannable.setSpan(ForegroundColorSpan(resources.getColor(RatingHelper.getRatingPartnerColorResId(sourceName))),
                    4, 4 + displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (StringFormatTool.hasText(url)) {
                spannable.setSpan(UnderlineSpan(), 4, 4 + displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvSourceName?.run {
                    // Copies the url into a val so that the click lambda keeps the value from this
                    // update.
                    val link = url
                    setOnClickListener {
                        this@ReviewsDetailFragment.context?.let {
                            IntentTool.forceURLInBrowser(it, link ?: return@let)
                        }
                    }
                }
            } else {
                // Removes a listener left over from an earlier review that had a link.
                tvSourceName?.setOnClickListener(null)
            }
            tvSourceName!!.text = spannable
            val scrollViewParams = scrollView!!.layoutParams as RelativeLayout.LayoutParams

            // New layout params are built on each update, placing the scroll view below the first
            // divider when that view exists.
            val newParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

            mainView?.run {
                val spline = findViewById<View>(R.id.review_detail_first_spline)
                spline?.run {
                    newParams.addRule(RelativeLayout.BELOW, this.id)
                }
            }

            scrollView?.run {
                // The params are applied in a posted runnable, so the change happens on a later
                // turn of the message loop rather than inside updateView.
                post {
                    scrollView?.layoutParams = newParams
                    scrollView?.requestLayout()
                }
            }

            // Must run after strIdForSpamReport is set above, because the report action's
            // visibility depends on it.
            setupReportSpam(sourceName, displayName)
        }
    }

    fun setupReportSpam(sourceName: String, displayName: String?) {
        // Only golocal and norviza reviews open an in-app report screen, and only when a spam
        // id was extracted. Any other source always shows the report action, which opens an
        // explanatory dialog instead.
        if ("golocal" == sourceName) {
            if (StringFormatTool.hasText(strIdForSpamReport)) {
                tvReportSpam!!.visibility = View.VISIBLE
                tvReportSpam!!.setOnClickListener {
                    Wipe.detailAction("Bewertung melden", DetailTrackItem(hititem), "details")

                    // Reuses a fragment already registered under the tag when it has the golocal
                    // type. Otherwise it creates one with the hit item and the spam id.
                    reportFragment = parentFragmentManager.findFragmentByTag("ReportReviewFragment") as BaseFragment?

                    if (reportFragment == null || reportFragment !is ReportReviewGolocalFragment<*, *, *>) {
                        reportFragment = create<L, I, C>(hititem, strIdForSpamReport)
                    }
                    reportFragment?.let { fragment ->
                        (activity as ActivityBase?)?.openFragment(fragment, "ReportReviewFragment")
                    }
                }
            } else {
                tvReportSpam!!.visibility = View.GONE
            }
            return
        }

        if ("norviza" == sourceName) {
            if (StringFormatTool.hasText(strIdForSpamReport)) {
                tvReportSpam!!.visibility = View.VISIBLE
                tvReportSpam!!.setOnClickListener {
                    val detailTrackItem = DetailTrackItem(hititem)
                    Wipe.detailAction("Bewertung melden", detailTrackItem, "details")

                    reportFragment = parentFragmentManager.findFragmentByTag("ReportReviewFragment") as BaseFragment?

                    if (reportFragment == null || reportFragment !is ReportSpamNorviZaFragment) {
                        // Unlike the golocal case, the arguments are also set on a reused
                        // fragment, so it always carries the id of the review on screen.
                        reportFragment = ReportSpamNorviZaFragment()
                    }
                    (reportFragment as ReportSpamNorviZaFragment).setArgumentsForReviewSpamReporting(strIdForSpamReport, detailTrackItem)

                    reportFragment?.let { fragment ->
                        (activity as? ActivityBase)?.openFragment(fragment, "ReportReviewFragment")
                    }
                }
            } else {
                tvReportSpam!!.visibility = View.GONE
            }
            return
        }
        tvReportSpam!!.visibility = View.VISIBLE
        // For other sources the dialog text passes the display name four times to the
        // report_spam_other_sources format.
        tvReportSpam!!.setOnClickListener(View.OnClickListener {
            WipeBase.action("Bewertung melden")
            if (activity != null) {
                CustomDialogFragment.show(activity,
                        DialogData()
                                .message(getString(R.string.report_spam_other_sources, displayName, displayName, displayName, displayName))
                                .positiveButton(getString(R.string.ok))
                                .positiveButtonStyle(R.style.dialogTextBlueWhite))
            }
        })
    }

    /**
     * True while the report fragment is visible, and false when none was opened or it was cleared
     * on back.
     */
    val isReportFragmentTop: Boolean
        get() = reportFragment?.isVisible ?: false

    /**
     * With a report screen open, this closes the top fragment, drops the reference, restores the
     * "x of y" title and returns false. Without one it returns true.
     */
    override fun onBackPressed(): Boolean {
        if (reportFragment != null) {
            activityBase?.closeTopFragment()
            reportFragment = null
            updateToolbarTitle()
            return false
        }
        return true
    }

    /**
     * Called by the model. Once the fragment has no activity, it unregisters itself instead of
     * redrawing.
     */
    override fun onDataChanged() {
        if (activity == null) {
            model?.removeListener(this)
            return
        }
        updateView()
    }

    companion object {
        val TAG: String = ReviewsDetailFragment::class.java.simpleName

        /**
         * Builds a golocal report fragment whose arguments carry the spam id and the hit item's
         * query.
         */
        fun <L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> create(
                hitItem: I?,
                spamReportId: String?
        ): ReportReviewGolocalFragment<L, I, C> {
            val fragment = ReportReviewGolocalFragment<L, I, C>()
            val bundle = ReportReviewGolocalFragment.bundleForRatingId(spamReportId)
            bundle.putString(ReportReviewGolocalFragment.RATING_ID_TO_REPORT, spamReportId)
            BundleHelper.putHitItemQuery(bundle, hitItem)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Takes the value of the first id parameter that follows a ? or an &, then passes it
         * through utf8Decode. Example: a link ending in ?a=1&id=42&b=2 yields 42. Returns null for
         * an empty link, a link with no id parameter, or an empty result.
         */
        fun extractIdForSpamReport(reportSpamLink: String?): String? {
            var idForSpamReport: String? = null
            if (StringFormatTool.hasText(reportSpamLink)) {
                val matcher = Pattern.compile("[&\\?]id=([^&]+)").matcher(reportSpamLink!!)
                if (matcher.find()) {
                    val spamIdEnc = matcher.group(1)
                    if (StringFormatTool.hasText(spamIdEnc)) {
                        val spamId = StringFormatTool.utf8Decode(spamIdEnc!!)
                        if (StringFormatTool.hasText(spamId)) {
                            idForSpamReport = spamId
                        }
                    }
                }
            }
            return idForSpamReport
        }
    }
}
