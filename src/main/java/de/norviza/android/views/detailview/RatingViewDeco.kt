/*
 * Builds the ratings section of a detail view for one hit item inside the given container. On
 * construction, if the item's own review data marks it as rateable, it starts a review-details
 * search. When that search answers without a remote status, the result is stored and four blocks
 * are added in a fixed order: the summary, reviews with text, ratings without text and ratings
 * from the web. The last three are appended into the layout that the summary block looks up, so
 * the summary must be built first. The in-flight search handle is held in the companion object, so
 * it is shared by all instances.
 */
package de.norviza.android.views.detailview

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.BundleHelper
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.RatingListAdapter
import de.norviza.android.golocal.RatingsFromWebListAdapter
import de.norviza.android.golocal.RatingsWithoutTextListAdapter
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchHandle
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.UserItemTracking
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.OetbButton
import androidx.recyclerview.widget.RecyclerView
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.views.adapter.LinearLayoutForRecyclerAdapter
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.requests.ReviewDetailsRequest
import de.mellalor.oetb_search.results.ReviewDetailsResult
import de.mellalor.oetb_search.results.support.reviews.Reviews

/**
 * Methods here reach area through !! or a smart cast, so a null area throws on the rateable path.
 * index is passed unchanged into the bundle for the review editor.
 */
class RatingViewDeco<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C>(
        val hititem: HitItem<L, I, C>,
        val area: ViewGroup?,
        val index: Int,
        val edContext: Conspicuity.ContextEnum) {
    private var adapter: RatingListAdapter? = null
    private var llRatingsAvgDetail: LinearLayout? = null
    private var recyclerViewReviewsWithText: LinearLayoutForRecyclerAdapter<RatingListAdapter.RatingListViewHoder>? = null
    private var reviewDetails: Reviews? = null
    private var track: UserItemTracking? = null
    private var tvRatingCount: TextView? = null

    /**
     * Set true in init, then overwritten by addGeneralInfos, which sets it false when there are no
     * sources or the total count is zero.
     */
    private var showRatingsCountLabel: Boolean = false
    // Ratings data delivered with the hit item
    private val reviewData: Reviews? = hititem.detailReviews()
    /**
     * Assigned only in init on the rateable path. addGeneralInfos uses resources!! when ratings
     * exist, so it depends on init having taken that path.
     */
    private var resources: Resources? = null
    /**
     * Reset to false by addGeneralInfos and set true by any of the three list builders that finds
     * content. It is read once, after all four builders have run.
     */
    private var availableRatings: Boolean = false

    init {
        showRatingsCountLabel = true

        // When the embedded data is null or not rateable, no search starts and nothing is added to
        // area.
        if (reviewData != null) { // set even if getRateable false
            if (reviewData.get_rateable()) {
                resources = area!!.context.resources
                retrieveReviewData(hititem)
                WipeBase.setCustomPageAttribute(Wipe.getDetailTrackingString(hititem), "DS mit Bewertungsmöglichkeit")
            }
        }
    }

    /**
     * Returns false until addReviewsWithText has set adapter. That method also sets
     * recyclerViewReviewsWithText before assigning adapter, so the !! holds here. The tracker is
     * created once and then reused.
     */
    fun track(parentView: View): Boolean {
        if (track == null && adapter != null) {
            track = UserItemTracking(adapter!!, recyclerViewReviewsWithText!!, parentView)
        }
        return track?.track() ?: false
    }

    fun addGeneralInfos(activity: Activity) {
        val ctx = area!!.context
        val inflate = View.inflate(ctx, R.layout.view_rating_general_infos, null)
        llRatingsAvgDetail = inflate.findViewById(R.id.ll_ratings_avg_detailed)
        // The editor receives the fetched details when they exist, otherwise the embedded review
        // data.
        inflate.findViewById<View>(R.id.review_button).setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(activity)  {
            WipeBase.action("Bewertung_abgeben")
            ActivityHelper.startReviewEditActivity(activity,
                    BundleHelper.getRatingsListBundle(reviewDetails ?: reviewData, hititem as I, index))
        })

        val ratingBar = inflate.findViewById<ImageView>(R.id.ratingbar)
        val imageDownloader = ImageDownloader()

        tvRatingCount = inflate.findViewById(R.id.rating_count)
        val tvRatingScore = inflate.findViewById<TextView>(R.id.score)

        val reviewSources: Collection<*>
        val totalCount: Int
        val totalScore: String
        // Fetched details take priority. The embedded data is used only when the search delivered
        // null reviews.
        if (reviewDetails != null) {
            totalCount = reviewDetails!!.get_totalcount()
            reviewSources = reviewDetails!!.get_sources()
            totalScore = reviewDetails!!.get_average_score()
        } else {
            totalCount = reviewData!!.get_totalcount()
            reviewSources = reviewData.get_sources()
            totalScore = reviewData.get_average_score()
        }

        availableRatings = false
        // Sources must be non-empty and the total count positive; either failing shows the
        // no-ratings state.
        if (!reviewSources.isEmpty() && totalCount > 0) {
            showRatingsCountLabel = true
            WipeBase.setCustomPageAttribute(Wipe.getDetailTrackingString(hititem), "DS mit Bewertungen")
            // A score that getTotalScoreUrl cannot parse throws NumberFormatException. The rating
            // bar is then cleared and a warning logged, while the count and score text are still
            // filled.
            try {
                val imageUrl = RatingImages.getTotalScoreUrl(totalScore)
                imageDownloader.loadBitmap(imageUrl) { ratingBar.setImageBitmap(it) }
            } catch (e: NumberFormatException) {
                ratingBar.setImageBitmap(null)
                EarlyDetection.log(Conspicuity.LevelEnum.WARNING, edContext,
                        Conspicuity.CategoryEnum.INTERFACE, EDDatasource.from(hititem),
                        "Ratingscore is not a double! {}", totalScore)
            }

            var range = resources!!.getString(R.string.rating_from)
            val resource = R.plurals.ratings_from
            // Exactly one rating uses the plain string. Any other count uses the plural, for
            // example 12 gives getQuantityString(ratings_from, 12, 12).
            if (totalCount != 1) {
                range = resources!!.getQuantityString(resource, totalCount, totalCount)
            }
            // Uses a decimal comma and keeps at most three characters, truncating rather than
            // rounding: "4.25" becomes "4,25" and then "4,2"; "4" stays "4".
            var scoreNumber = totalScore.replace(".", ",")
            if (scoreNumber.length > 3) {
                scoreNumber = scoreNumber.substring(0, 3)
            }
            val scoreText = resources!!.getString(R.string.fromfivestars, scoreNumber)

            tvRatingCount?.setText(range)
            tvRatingScore.setText(scoreText)
        } else {
            showRatingsCountLabel = false
            // No ratings: shows the zero-score image, tinted grey in dark mode, hides score,
            // rating info and see-all, and shows the no-rating text.
            imageDownloader.loadBitmap(RatingImages.getTotalScoreUrl("0")) { ratingBar.setImageBitmap(it) }
            if (KeyValueStorage.getBoolean("dark_mode_activated", activity, false)) {
                ratingBar.setColorFilter(activity.getColor(R.color.oe_light_grey))
            }
            changeVisibility(inflate, View.GONE, R.id.score, R.id.rating_info, R.id.see_all)
            tvRatingCount?.setText(resources?.getString(R.string.no_rating_info))
        }

        // The summary is added, then a spacer is inflated straight into area, so a later block
        // appears below both.
        area.addView(inflate)
        View.inflate(area.context, R.layout.layout_detail_spacer, area)
    }

    fun retrieveReviewData(item: HitItem<*, *, *>) {
        // The cast throws ClassCastException if area's context is not a NorviZaActivity.
        val activity = area!!.context as NorviZaActivity
        val appVersion = ActivityBase.getAppVersion(activity)
        // Cancels a search started by any instance, because runningSearch is shared in the
        // companion object.
        runningSearch?.cancel()
        runningSearch = SearchActions.withProgress.startSearchWithoutInternetCheck<ReviewDetailsResult, Reviews>(
                RequestFactory.getReviewsDetailSearch(
                        item.id(),
                        ReviewDetailsRequest.ResultOrder.NEWEST_FIRST,
                        appVersion,
                        5,
                        0),
                QueryClientInfo.empty,
                object : SearchResultListener<ReviewDetailsResult, Reviews> {
                    override fun onSearchResult(query: Query<ReviewDetailsResult, Reviews>?,
                                                request: ReviewDetailsResult?, reviews: Reviews?,
                                                remoteStatus: RemoteStatus?, e: Exception?) {
                        // Nothing is built when a remote status is present. addGeneralInfos must
                        // come first because it finds llRatingsAvgDetail, which the other three
                        // builders add into.
                        if (remoteStatus == null) {
                            reviewDetails = reviews
                            addGeneralInfos(activity)
                            addReviewsWithText()
                            addRatingsWithoutText()
                            addRatingsFromWeb()
                            // Invisible only when ratings-count display was turned off and some
                            // list found content. For example, empty sources but a non-empty
                            // text-review list hides the label.
                            tvRatingCount!!.visibility = if (showRatingsCountLabel || !availableRatings) View.VISIBLE else View.INVISIBLE
                            runningSearch = null
                        }
                    }
                })
    }

    fun addReviewsWithText() {
        // Needs fetched details with at least one review info. The embedded data is never used for
        // this list.
        if (reviewDetails != null && reviewDetails!!.get_review_infos_size() > 0) {
            availableRatings = true
            // area?.context ist eventuell keine Activity mehr.
            val activity = ActivityBase.contextToNorviZaActivityOrNull(area?.context)
            // Returns without building anything if the context can no longer be resolved to a
            // NorviZaActivity.
            if (activity == null) return
            val inflate = View.inflate(activity, R.layout.view_rating_detailed_infos, null)

            recyclerViewReviewsWithText = inflate.findViewById(R.id.recycler_view)
            val adapter = RatingListAdapter(
                    activity.resources, reviewDetails!!, EDDatasource.from(hititem), edContext)
            // A tap opens the detail for the tapped position within the fetched details.
            adapter.clickListener = SimpleListener { position: Int  -> activity.showRatingDetail(reviewDetails, position, hititem as I) }
            recyclerViewReviewsWithText?.setRecyclerAdapter(adapter)

            // Assigning the adapter is what lets track() create its tracker.
            this.adapter = adapter
            val seeAll = inflate.findViewById<View>(R.id.see_all)
            // See-all starts hidden. It and the separator become visible only when the total count
            // exceeds the fetched count, for example 12 total with 5 loaded.
            if (seeAll is OetbButton) {
                val btnAll = seeAll
                btnAll.visibility = View.GONE
                btnAll.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(activity) {
                    // Without sources the full list is not opened, and control passes to
                    // DoubleClickAvoidance.delegateOnResumeToSupport instead.
                    if (reviewDetails != null && reviewDetails!!.get_sources().isNotEmpty()) {
                        activity.showRatingList(reviewDetails!!, hititem as I)
                    } else {
                        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                    }
                })
                if (reviewDetails!!.get_totalcount() > reviewDetails!!.get_count()) {
                    inflate.findViewById<View>(R.id.sep).visibility = View.VISIBLE
                    btnAll.visibility = View.VISIBLE
                }
            }
            // The spacer goes in first, then the list. llRatingsAvgDetail!! throws if
            // addGeneralInfos has not run.
            View.inflate(activity, R.layout.layout_detail_spacer, llRatingsAvgDetail)
            llRatingsAvgDetail!!.addView(inflate)
        }
    }

    /**
     * Uses the no-text sources of the fetched details. A tap opens the source's link only when the
     * link has text.
     */
    fun addRatingsWithoutText() {
        val ratingsWithoutText = reviewDetails?.get_sources_no_text()
        if (!ratingsWithoutText.isNullOrEmpty()) {
            availableRatings = true
            val inflate = View.inflate(area!!.context, R.layout.view_rating_detailed_infos, null)
            (inflate.findViewById<View>(R.id.tv_title) as TextView).setText(R.string.header_reviews_no_text)
            val recyclerView = inflate.findViewById<LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>>(R.id.recycler_view)
            val adapter = RatingsWithoutTextListAdapter(area.resources, ratingsWithoutText, EDDatasource.from(hititem), edContext)
            adapter.clickListener = SimpleListener { position: Int ->
                val source = ratingsWithoutText[position]
                if (StringFormatTool.hasText(source.get_link())) {
                    IntentTool.showWebsite(area.context, source.get_link(), edContext, EDDatasource.from(hititem))
                }
            }
            recyclerView?.setRecyclerAdapter(adapter)
            // This list never offers a see-all button.
            changeVisibility(inflate, View.GONE, R.id.see_all)

            View.inflate(area.context, R.layout.layout_detail_spacer, llRatingsAvgDetail)
            llRatingsAvgDetail?.addView(inflate)
        }
    }

    /**
     * Same layout as the no-text list, but it uses the web sources, and each tap records a
     * tracking action before the link check.
     */
    fun addRatingsFromWeb() {
        val ratingsFromWeb = reviewDetails?.get_sources_from_web()
        if (!ratingsFromWeb.isNullOrEmpty()) {
            availableRatings = true
            val inflate = View.inflate(area!!.context, R.layout.view_rating_detailed_infos, null)
            (inflate.findViewById<View>(R.id.tv_title) as TextView).setText(R.string.header_reviews_from_web)
            val recyclerView = inflate.findViewById<LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>>(R.id.recycler_view)
            val adapter = RatingsFromWebListAdapter(area.resources, ratingsFromWeb)
            adapter.clickListener = SimpleListener { position: Int ->
                WipeBase.action("Bewertung_Web")
                val source = ratingsFromWeb[position]
                if (StringFormatTool.hasText(source.get_link())) {
                    IntentTool.showWebsite(area.context, source.get_link(), edContext, EDDatasource.from(hititem))
                }
            }
            recyclerView?.setRecyclerAdapter(adapter)
            changeVisibility(inflate, View.GONE, R.id.see_all)

            View.inflate(area.context, R.layout.layout_detail_spacer, llRatingsAvgDetail)
            llRatingsAvgDetail?.addView(inflate)
        }
    }

    companion object {
        /**
         * Holds at most one in-flight review search across all instances. A successful result sets
         * it back to null.
         */
        private var runningSearch: SearchHandle<*>? = null

        /**
         * A null view or an empty id list does nothing. Ids not found under the view are skipped
         * without error.
         */
        fun changeVisibility(view: View?, visibility: Int, vararg viewIds: Int) {
            if (null != view && viewIds.isNotEmpty()) {
                for (id in viewIds) {
                    val target = view.findViewById<View>(id)
                    if (null != target) {
                        target.visibility = visibility
                    }
                }
            }
        }
    }
}
