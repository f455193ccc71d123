/*
 * Shows the full list of user ratings for one hit item, with a header that gives the average score
 * and the rating count, and an optional footer while more ratings remain. onCreateView restores
 * the item through the reloading support and picks a ratings model. It also adds a scroll listener
 * that tracks newly visible rows and asks the model for more ratings as the end of the loaded list
 * nears. updateViews builds the rating adapter, wraps it with the header and footer, and attaches
 * it; it needs the model, the item and the model's reviews to be set first. Model changes arrive
 * through onDataChanged, which refreshes the header and the list, or removes this fragment from
 * the model's listeners once no activity is attached.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.RatingListAdapter
import de.norviza.android.interfaces.IRatingsDataModelListener
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.interfaces.RatingsDataModel
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tools.UserItemTracking
import de.norviza.android.tracking.Wipe
import de.norviza.android.views.adapter.RecyclerViewScrollableHeaderAdapterWrapper
import de.norviza.android.views.adapter.RowWidthLayoutManager
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.oetb_search.results.support.reviews.Reviews
import de.mellalor.search_service.IResult

class ReviewsDetailListFragment<L : HitListBase<L, I, C>, I : HitItem<L, I, C>, C> : BaseFragment(), IRatingsDataModelListener {
    /**
     * Bound to this fragment; it saves the item into the state bundle and restores it later
     * through a callback.
     */
    val reloader = ReloadingSupport<L, I, C>(this)
    var ratingAdapter: RatingListAdapter? = null
    var listener: AdapterView.OnItemClickListener? = null
    var model: RatingsDataModel<L, I, C>? = null
    var item: I? = null
    var recyclerView: RecyclerView? = null
    var ivRatingScore: ImageView? = null
    var tvRatingCount: TextView? = null
    var tvRatingScore: TextView? = null
    var headerFooterAdapter: RecyclerViewScrollableHeaderAdapterWrapper<RatingListAdapter.RatingListViewHoder>? = null
    /**
     * Highest completely visible position already passed to track; it only grows, so scrolling
     * back up reports nothing again.
     */
    var lastTracked: Int = 0
    var tracker: UserItemTracking? = null
    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        this.listener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current item so that restoreRequiredItem in onCreateView can bring it back
        // after recreation.
        reloader.onSaveInstanceState(item, outState) // Call method to save item
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A retained instance keeps its fields, including item and model, across configuration
        // changes.
        retainInstance = true
        mainView = inflater.inflate(R.layout.fragment_reviewlist, null)
        // The callback sets the item and chooses the model, but it only builds the views when
        // retrieved is true; otherwise the check below onCreateView's setup handles an item that
        // is already present.
        reloader.restoreRequiredItem<IResult>(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(a: NorviZaActivity, hitList: L?, item: I?, remoteStatus: RemoteStatus?, reloadedFrom: Bundle?, retrieved: Boolean) {
                this@ReviewsDetailListFragment.item = item
                val activity: ActivityBase? = activityBase
                // With no activity base, or one that is a model supplier, the model comes from
                // RatingsDataModel.of. Otherwise it is built from the Reviews stored under
                // "KEY_REVIEWS", which is null if the bundle or the key is missing.
                model = if (activity == null || activity is RatingsDataModel.RatingsDataModelSupplier<*, *, *>) RatingsDataModel.of<L, I, C>(this@ReviewsDetailListFragment.activityBase) else RatingsDataModel<L, I, C>(reloadedFrom?.getSerializable("KEY_REVIEWS") as Reviews?)
                if (retrieved) {
                    updateViews()
                }
            }
        })
        val view = mainView
        recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        val llm = RowWidthLayoutManager(getContext())
        llm.orientation = LinearLayoutManager.VERTICAL
        if(recyclerView!=null) {
            recyclerView!!.setLayoutManager(llm)
        }
        if(recyclerView!=null) {
            recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Loaded-rating count at the last load request, so the same list size never
                // triggers a second request.
                private var alreadyLoadedFor: Int = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val activity = this@ReviewsDetailListFragment.activity
                    if (activity != null && model != null) {
                        val first = llm.findFirstCompletelyVisibleItemPosition()
                        val last = llm.findLastCompletelyVisibleItemPosition()
                        // Reports only when both ends are above zero and last passes lastTracked.
                        // Example: lastTracked 3 and visible rows 2..6 call track(3, 6), which
                        // covers 3, 4 and 5, then lastTracked becomes 6.
                        if (first > 0 && last > 0 && last > lastTracked) {
                            track(Math.max(first, lastTracked), last)
                            lastTracked = Math.max(last, lastTracked)
                        }

                        val reviews = model!!.reviews
                        // Number of ratings loaded so far, or 0 when the model has no reviews yet.
                        val items = reviews?._review_infos_size ?: 0
                        // While the loaded ratings are fewer than the total, more may be
                        // requested; once all are loaded, the footer is removed instead.
                        if (reviews == null || items < reviews.get_totalcount_all()) {
                            // request the next ratings once the end of the loaded list comes into view
                            if (alreadyLoadedFor < items) {
                                val layoutManager: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                                // Triggers when the visible rows reach the last loaded item.
                                // Example: 4 children plus first visible 3 plus 1 gives 8, which
                                // is at least 8 loaded items, so a request is sent.
                                if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() + 1 >= items) {
                                    if (item != null && model != null) {
                                        model!!.retrieveMoreRatings(activity, item!!, 5)
                                    }
                                    // Set even when no request was sent for a missing item or
                                    // model, so no retry happens until the count changes.
                                    alreadyLoadedFor = items
                                }
                            }
                        } else if (headerFooterAdapter != null) {
                            headerFooterAdapter!!.removeFooter()
                        }
                    }
                }
            })
        }
        // Covers an item already present, from a retained instance or a restore that finished
        // before this point.
        if (item != null) {
            updateViews()
        }
        return mainView
    }

    /**
     * Each call builds a new rating adapter, wrapper and tracker and replaces the previous ones;
     * it does nothing until activity, model, item and reviews are all available.
     */
    fun updateViews() {
        val activity = getActivity()

        if (activity == null || model == null || item == null || model == null) return

        val reviews = model!!.reviews
        if (reviews == null) return

        mainView?.findViewById<TextView>(R.id.review_main_subtitle)?.setText(item?.name() ?: "")

        ratingAdapter = RatingListAdapter(
            resources, reviews,
            EDDatasource.from(item!!),
            Conspicuity.ContextEnum.DETAILSEITE
        )

        val footerViewCreator: RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator?
        if (reviews.get_sources_size() < reviews.get_totalcount_all()) {
            footerViewCreator = object : RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator {
                override fun create(parent: ViewGroup): View {
                    return LayoutInflater.from(getContext()).inflate(R.layout.fragment_reviewlist_footer, parent, false)
                }
            }
        } else {
            footerViewCreator = null
        }

        // The wrapper calls this when it creates the header, so the three header view fields stay
        // null until then; updateRatingHeader fills them right after they are found.
        val headerViewCreator: RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator = object : RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator {
            override fun create(parent: ViewGroup): View {
                val view: View = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reviewlist_header, parent, false)
                view.setBackgroundColor(getResources().getColor(R.color.oe_background_details, null))
                ivRatingScore = view.findViewById<ImageView>(R.id.ratingbar)
                tvRatingCount = view.findViewById<TextView>(R.id.rating_count)
                tvRatingScore = view.findViewById<TextView>(R.id.score)
                view.findViewById<View>(R.id.review_button).setOnClickListener {
                    if (item != null) {
                        WipeBase.action("Bewertung_abgeben")
                        // Uses the activity captured by updateViews and passes on this fragment's
                        // arguments.
                        ActivityHelper.startReviewEditActivity(activity, arguments)
                    }
                }
                updateRatingHeader()
                return view
            }
        }


        headerFooterAdapter = RecyclerViewScrollableHeaderAdapterWrapper(ratingAdapter!!, headerViewCreator, footerViewCreator)
        if(recyclerView!=null) {
            recyclerView!!.setAdapter(headerFooterAdapter)
        }
        // The !! operators throw if the recycler view or the main view is missing.
        tracker = UserItemTracking(ratingAdapter, recyclerView!!, mainView!!)
        tracker!!.startIndex = 1
        // Forwards only the position to the outer listener, with no parent or view and an id of
        // -1.
        ratingAdapter?.clickListener = SimpleListener { position ->
            if (listener != null) {
                listener!!.onItemClick(null, null, position!!, -1L)
            }
        }
    }

    /**
     * Covers positions from first up to but not including last, stopping at the adapter's item
     * count. It returns at once when the shared tracked-id set is as large as the adapter. Rows
     * with a non-empty id not yet tracked send a detail-page event, while the item-view event for
     * the detail item is sent once per covered position.
     */
    fun track(first: Int, last: Int) {
        val adapter: RatingListAdapter? = ratingAdapter
        if (adapter == null) return

        if (UserItemTracking.trackedIds.size == adapter.getItemCount()) {
            return
        }

        for (i in first..<last) {
            if (i >= adapter.getItemCount()) break
            val itemId = adapter.getItemTrackId(i)
            if (StringFormatTool.hasText(itemId) && !UserItemTracking.Companion.hasTracked(itemId)) {
                Wipe.detailPage("User Bewertung anzeigen", Wipe.UserTrackItem(itemId), "ds_bewertung")
            }
            Wipe.trackItemView(Wipe.DetailTrackItem.createFromHititem(item), "ds_bewertung")
        }
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
    }

    override fun updateToolbarTitle() {
        val activity: ActivityBase? = getActivity() as? ActivityBase
        if (activity != null) {
            activity.setToolbarTitle(getString(R.string.all_ratings))
        }
    }

    fun updateRatingHeader() {
        val model = this.model
        if (model == null) return
        val rating = model.reviews
        if (rating == null) return

        // The score image and the count text are set only when the count view exists.
        if (tvRatingCount != null) {
            try {
                ImageDownloader().loadBitmap(RatingImages.getTotalScoreUrl(rating.get_average_score())) { bitmap -> ivRatingScore?.setImageBitmap(bitmap) }
            } catch (e: NumberFormatException) {
                ivRatingScore?.setImageBitmap(null)
                val item = this.item
                if (item != null) {
                    EarlyDetection.log(
                        Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.DETAILSEITE, Conspicuity.CategoryEnum.INTERFACE, EDDatasource.from(item),
                        "Ratingscore is not a double! {}", rating.get_average_score()
                    )
                }
            }
            // One rating uses a fixed singular string; any other count goes through the plural
            // resource, with the count serving as both the quantity and the format argument.
            if (rating.get_totalcount() == 1) {
                tvRatingCount?.setText(getResources().getString(R.string.rating_from))
            } else {
                tvRatingCount?.setText(getResources().getQuantityString(R.plurals.ratings_from, rating.get_totalcount(), rating.get_totalcount()))
            }
        }

        if (tvRatingScore != null) {
            // The decimal point becomes a comma and the text is cut to three characters, so "4.25"
            // becomes "4,2".
            var text: String = rating.get_average_score().replace(".", ",")
            if (text.length > 3) {
                text = text.substring(0, 3)
            }
            tvRatingScore?.setText(String.format(getResources().getString(R.string.fromfivestars), text))

        }
    }

    /**
     * Hands the current reviews to the adapter, then notifies the wrapper so the header and footer
     * rows refresh as well.
     */
    fun updateRatingList() {
        val rating = model?.reviews
        if (rating == null) return
        if (ratingAdapter != null) {
            ratingAdapter!!.update(rating)
        }

        headerFooterAdapter?.notifyDataSetChanged()
    }

    override fun onDataChanged() {
        // Without an activity, the fragment only detaches itself from the model and skips the view
        // updates.
        if (getActivity() == null) {
            if (model != null)
                model!!.removeListener(this)
            return
        }
        updateRatingHeader()
        updateRatingList()
    }

    companion object {
        val TAG: String = ReviewsDetailListFragment::class.java.simpleName
    }
}
