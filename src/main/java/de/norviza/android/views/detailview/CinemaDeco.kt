/*
 * Builds and maintains the movie section of a cinema detail screen. It inflates a layout into a
 * host area, sets up a movie filter, and then either shows a movie list already attached to the
 * cinema item or fetches one asynchronously. deco must run first, because it sets the item, the
 * inflated parent and the filter layout that every other method reads. Search results flow from
 * loadMovies into showMovieList, which switches between the loading, empty, filtered-empty and
 * list states. Filter changes, sort changes, the reset button and the show-more/less buttons all
 * loop back into loadMovies or showMovieList, sharing the orderBy and movieListShowMore state.
 */
package de.norviza.android.views.detailview

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.hititems.CinemaItem
import de.norviza.android.data.hitlists.CinemaHitList
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.fcm.NotificationSubaction
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.MovieSearchFilter
import de.norviza.android.views.OetbButton
import de.norviza.android.views.adapter.LinearLayoutForRecyclerAdapter
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.norviza.android.views.hitlist.MovieAdapter
import de.cyrilin.localtops.client.model.GetMovies
import de.cyrilin.localtops.client.model.OrderByMovie
import de.cyrilin.localtops.tools.LtCall

class CinemaDeco {
    var movieListLayout: LinearLayoutForRecyclerAdapter<RecyclerView.ViewHolder>? = null
        private set
    private lateinit var item: CinemaItem
    lateinit var viewParent: ViewGroup
        private set
    lateinit var filterLayout: View
        private set
    /**
     * Created once and kept across repeated deco calls, so selected filter options survive a
     * rebuild of the layout.
     */
    private var filterControll: MovieSearchFilter? = null
    private var noResultLayout: View? = null
    private var topSpacer: View? = null
    private var shadow: View? = null
    private var loadingInfo: TextView? = null
    private var gap: View? = null
    /**
     * Whether the full subset is shown instead of the first three entries; it persists across
     * reloads until a button toggles it.
     */
    private var movieListShowMore = false
    /**
     * Sort order sent with every search; only the sorting listener changes it.
     */
    private var orderBy: OrderByMovie =
        OrderByMovie.RELEVANCE

    /**
     * A null item returns before any lateinit field is set, so a later call to another method
     * would throw on the uninitialized item or viewParent.
     */
    fun deco(item: CinemaItem?, area: ViewGroup, activity: NorviZaActivity, savedInstanceState: Bundle?) {
        if (item == null) return
        this.item = item
        val context = area.context
        viewParent = View.inflate(context, R.layout.cinema_layout_detail_cinema, null) as ViewGroup
        area.addView(viewParent)
        filterLayout = viewParent.findViewById(R.id.cinema_movie_filter)
        // Stays hidden until showMovieList decides from the results whether the filter applies.
        filterLayout.visibility = View.GONE
        if (filterControll == null) filterControll = MovieSearchFilter()
        filterControll?.initLayout(filterLayout as ViewGroup, activity)
        filterControll?.setHitlist(item.movieList)
        filterControll?.setBackgroundColor(area.context.getColor(R.color.oe_gray_bg_on_white))
        movieListLayout = viewParent.findViewById(R.id.movie_list_layout)
        topSpacer = viewParent.findViewById(R.id.top_spacer)
        shadow = viewParent.findViewById(R.id.shadow)
        gap = viewParent.findViewById(R.id.gap)
        noResultLayout = viewParent.findViewById(R.id.filter_no_result_layout)
        loadingInfo = viewParent.findViewById(R.id.tv_loading)
        // The loading text stays visible until showMovieList either hides it or replaces its text
        // with the no-movies message.
        loadingInfo?.visibility = View.VISIBLE
        val existingHitList = item.movieList
        // A list cached on the item is shown directly, with no new search.
        if (existingHitList != null) {
            showMovieList(existingHitList, activity)
        } else {
            loadMovies(item, activity)
        }
        // When the saved state names the cinemaMovies subaction, the list starts expanded and is
        // scrolled into view.
        if (savedInstanceState != null && NotificationSubaction.cinemaMovies == NotificationSubaction.readFrom(savedInstanceState)) {
            movieListShowMore = true
            // Runs before each draw, once layout positions exist; it stays registered until the
            // list has at least one entry, and returning true never cancels a draw.
            viewParent.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (null != this@CinemaDeco.item.movieList &&
                        0 < (this@CinemaDeco.item.movieList?.subsetSize() ?: 0)
                    ) {
                        // Adds up the top of each view from viewParent up to the ScrollView,
                        // excluding the ScrollView itself; for example, viewParent at top 40
                        // inside a container at top 300 gives a scroll to 340.
                        var y = 0
                        var ancestor: ViewParent? = viewParent
                        // Sum up the offsets to the enclosing ScrollView and scroll the movie list into view
                        while (ancestor is View && ancestor !is ScrollView) {
                            val view = ancestor as View
                            y += view.top
                            ancestor = view.getParent()
                        }
                        // Without a ScrollView ancestor, the loop ends at a non-View parent and
                        // nothing is scrolled.
                        if (ancestor is ScrollView) {
                            ancestor.scrollTo(0, y)
                        }
                        viewParent.viewTreeObserver?.removeOnPreDrawListener(this)
                    }
                    return true
                }
            })
        }

    }

    /**
     * Resets the filter only when the requested item's id differs from the stored item's. It then
     * searches movies for the cinema with the current sort order and filter options, and turns the
     * response into a MovieHitList that is cached on the item and rendered.
     */
    fun loadMovies(item: CinemaItem, activity: NorviZaActivity) {
        if (item.id() != this.item.id()) {
            filterControll?.resetFilter()
        }
        val query = (item.hitlist as CinemaHitList).query
        // The copied search info gets the movies topic and a cinema-specific display name, and it
        // identifies the new hit list.
        val newInfo = query.searchInfo.copy()
            .topicId("movies")
            .displayName(activity.getString(R.string.movies_for_cinema, item.raw.name))
            .value()
        val newHitlistIdentifier = Query.QueryLt<Void, MovieHitList>(newInfo)
        SearchCollectionLocalTops.startMovieSearchForCinema(item.cinema.id!!, orderBy, activity, filterControll?.selectedFilterOptions,
            LtCall.inAnyCaseNullable<GetMovies> { info ->
                info.exception?.let {
                    WipeHelper.handleLocalTopsErrorTracking(it, info.httpStatus, "findMoviesForCinemaAsync", "cinemaId={}", item.cinema.id)
                }
                var newHitlist: MovieHitList
                // The elvis operator binds tighter than the comparison, so a missing model or
                // missing data counts as zero results and leads to an empty hit list built from a
                // null model.
                if (info.model?.data?.size ?: 0 > 0) {
                    newHitlist = MovieHitList(info.model as GetMovies, newHitlistIdentifier,
                        filterControll?.selectedFilterOptions?.takeIf { it.size > 0 })
                    filterControll?.setHitlist(newHitlist)
                    this@CinemaDeco.item.movieList = newHitlist
                    showMovieList(newHitlist, activity)
                } else {
                    newHitlist = MovieHitList(null, newHitlistIdentifier,
                        filterControll?.selectedFilterOptions?.takeIf { it.size > 0 })
                    filterControll?.setHitlist(newHitlist)
                    this@CinemaDeco.item.movieList = newHitlist
                    showMovieList(newHitlist, activity)
                    DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                }
                // Runs in both branches, including after a logged error.
                DataLoadingStatus.clearLoading()
            })
    }

    /**
     * Clears the movie rows and inflates a fresh no-result view into its group. Clearing the group
     * first keeps repeated calls from stacking copies. The reset button clears the filter and
     * searches again.
     */
    fun showFilterNoResult(activity: NorviZaActivity) {
        movieListLayout?.removeAllViews()
        val group = viewParent.findViewById<ViewGroup>(R.id.filter_no_result_layout)
        group.removeAllViews()
        View.inflate(activity, R.layout.no_result_with_filter, group)
        val noResultAddEntryHint = group.findViewById<View>(R.id.no_result_add_entry_hint)

        noResultAddEntryHint.visibility = View.GONE

        val noResultResetFilterButton = group.findViewById<View>(R.id.reset_filter)
        noResultResetFilterButton.setOnClickListener {
            filterControll?.resetFilter()
            loadMovies(item, activity)
        }
    }

    /**
     * Registers the filter and sort listeners again on each render. It then picks one of three
     * states: empty with filters set, empty without filters, or a non-empty list. The filter view
     * is told the list is empty when totalHitCount is zero.
     */
    fun showMovieList(hitlist: MovieHitList, activity: NorviZaActivity) {
        val haveItems = 0 != hitlist.totalHitCount
        filterControll?.updateFilterView(activity, !haveItems)
        filterControll?.setListener {
            loadMovies(item, activity)
        }
        filterControll?.setSortingListener { order: OrderByMovie ->
            orderBy = order
            loadMovies(item, activity)
        }
        val displayCount = hitlist.subsetSize()
        // The state is chosen from subsetSize, while the filter view above uses totalHitCount.
        if (0 == displayCount) { // no movie was returned
            if (hitlist.hasFiltersSet()) { // Filters are active
                noResultLayout?.visibility = View.VISIBLE // no results found with Filter
                filterLayout.visibility = View.VISIBLE
                loadingInfo?.visibility = View.GONE
                topSpacer?.visibility = View.GONE
                gap?.visibility = View.GONE
                showFilterNoResult(activity)
            } else {
                noResultLayout?.visibility = View.GONE
                // The loading text stays visible and now reads as the no-movies message.
                loadingInfo?.text = activity.getString(R.string.no_movies)
                topSpacer?.visibility = View.VISIBLE
                shadow?.visibility = View.GONE
                filterLayout.visibility = View.GONE
                gap?.visibility = View.VISIBLE
            }
        } else {
            loadingInfo?.visibility = View.GONE
            filterLayout.visibility = View.VISIBLE
            gap?.visibility = View.GONE
            noResultLayout?.visibility = View.GONE
            topSpacer?.visibility = View.GONE
            shadow?.visibility = View.VISIBLE
            // A new adapter is made on each call; collapsed it shows three entries, expanded it
            // shows the whole subset.
            var adapter = MovieAdapter(hitlist, activity)
            if (movieListShowMore) {
                adapter.displayCount = hitlist.subsetSize()
            } else {
                adapter.displayCount = 3
            }
            // A tap opens the movie at that subset index, passing the cinema id and a label made
            // of the cinema name and address. The wrapper keeps repeated taps from starting it
            // twice.
            adapter.itemClickListener =
                DoubleClickAvoidance.activityLeavingItemClickListener(activity, object : AbstractHitListAdapter.ItemClickListener {
                    override fun onReturnData(subsetIndex: Int) {
                        ActivityHelper.startMovieActivity(
                            activity,
                            hitlist.getInSubset(subsetIndex)!!,
                            item.id(),
                            "${item.name()} ${item.getAddress()}"
                        )
                    }
                })
            movieListLayout?.setRecyclerAdapter(adapter)
            movieListLayout?.visibility = View.VISIBLE
            // A toggle button appears only with more than three entries; for example, five movies
            // collapsed show three rows plus show-more, while exactly three show no button.
            // Toggling flips the flag and re-renders the same hitlist without a new search.
            if (!movieListShowMore && hitlist.subsetSize() > 3) {
                val showMoreLtsButton = OetbButton(activity)
                showMoreLtsButton.setText(R.string.show_more_movies)
                showMoreLtsButton.setImage(R.drawable.arrow_down_blue)
                showMoreLtsButton.setOnClickListener {
                    movieListShowMore = true
                    showMovieList(hitlist, activity)
                }
                movieListLayout?.addView(showMoreLtsButton)
            } else if (movieListShowMore && hitlist.subsetSize() > 3) {
                val showLessLtsButton = OetbButton(activity)
                showLessLtsButton.setText(R.string.show_less_movies)
                showLessLtsButton.setImage(R.drawable.arrow_up_blue)
                showLessLtsButton.setOnClickListener {
                    movieListShowMore = false
                    showMovieList(hitlist, activity)
                }
                movieListLayout?.addView(showLessLtsButton)
            }
        }
        // Runs after every render, whichever state was shown.
        DoubleClickAvoidance.delegateOnResumeToSupport(activity)
    }
}
