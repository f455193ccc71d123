/*
 * Builds and drives a movie search filter bar with a filter entry and a sort entry, each of which
 * opens a dialog. initLayout inflates the layout into a container, binds the lateinit views and
 * then calls init, so init and updateFilterView must not run before the views are bound.
 * setHitlist seeds both option maps from a movie hitlist. The filter dialog writes its result into
 * selectedFilterOptions, and updateFilterView copies that into filterOptions and renders the
 * summary text. Each dialog passes its result to a registered listener when one is set, and
 * otherwise starts a geo-located movie search itself.
 */
package de.norviza.android.views

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.MovieFilterOption
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.MovieHitList
import de.norviza.android.dialogs.MovieFilterDialog
import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.norviza.android.libraries.utilities.Nullsafe
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.localtops.MovieFilterType
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.OrderByMovie

class MovieSearchFilter {
    private lateinit var typeTextView: TextView
    private lateinit var sortingTextView: TextView
    private lateinit var filterLayout: View
    private lateinit var sortingLayout: View
    private var layout: View? = null
    private var filterDialog: MovieFilterDialog? = null
    private var sortingDialog: SingleChoiceListDialogFragment<OrderByMovie>? = null

    private var listener: SimpleListener<Map<MovieFilterType, List<MovieFilterOption>?>?>? = null
    private var sortingListener: SimpleListener<OrderByMovie>? = null
    /**
     * Options as last applied to the view; this map is copied into the filter dialog's arguments
     * and is overwritten from selectedFilterOptions in updateFilterView.
     */
    private var filterOptions: MutableMap<MovieFilterType, List<MovieFilterOption>> = mutableMapOf() //hitlist.filters
    /**
     * Working selection, written by the filter dialog callback, resetFilter and setHitlist; it
     * reaches the label only once updateFilterView copies it into filterOptions.
     */
    val selectedFilterOptions: MutableMap<MovieFilterType, List<MovieFilterOption>> =
        mutableMapOf() //Filters from dialog
    /**
     * Starts at RELEVANCE and is changed only by the sorting dialog callback; searches started
     * from the filter path reuse it.
     */
    var orderBy: OrderByMovie = OrderByMovie.RELEVANCE
        private set
    private val orderList = OrderByMovie.values().toList()

    private var hitlist: HitListBase<*, *, *>? = null

    /**
     * The container is cleared first so repeated calls don't stack copies; View.inflate with a
     * root attaches to it and returns the root, so layout is the container itself and hide/show
     * toggle the whole container.
     */
    fun initLayout(view: ViewGroup, activity: NorviZaActivity) {
        view.removeAllViews()
        layout = View.inflate(
            activity,
            R.layout.layout_localtops_search_filter,
            view
        )
        typeTextView = view.findViewById(R.id.type)
        sortingTextView = view.findViewById(R.id.sorting)
        filterLayout = view.findViewById(R.id.filter_layout)
        sortingLayout = view.findViewById(R.id.sorting_layout)
        init(activity)
    }

    fun setBackgroundColor(color: Int) {
        layout?.findViewById<View>(R.id.localtops_filter_layout)?.setBackgroundColor(color)
    }

    fun hide() {
        layout?.visibility = View.GONE
    }

    fun show() {
        layout?.visibility = View.VISIBLE
    }

    /**
     * When set, filter dialog results go here instead of starting a search.
     */
    fun setListener(listener: SimpleListener<Map<MovieFilterType, List<MovieFilterOption>?>?>?) {
        this.listener = listener
    }

    /**
     * Unchecks options in place, then refills selectedFilterOptions with the same list objects, so
     * both maps share the unchecked options; the label changes only on the next updateFilterView.
     */
    fun resetFilter() {
        for (filterOption in Nullsafe.iterable(filterOptions.values)) {
            for (option in filterOption) {
                option.isChecked = false
            }
        }
        selectedFilterOptions.clear()
        selectedFilterOptions.putAll(filterOptions)
    }

    /**
     * Commits the working selection, then shows or hides the sort entry and sets the filter label
     * to the checked-option summary, falling back to the plain filter string when getFilterText
     * returns null.
     */
    fun updateFilterView(activity: Activity, hideSorting: Boolean) {
        filterOptions.clear()
        filterOptions.putAll(selectedFilterOptions)
        if (hideSorting) {
            sortingLayout.visibility = View.GONE
        } else {
            sortingLayout.visibility = View.VISIBLE
            sortingTextView.text = StringFormatTool.getStyledFormattedText(
                activity,
                true,
                R.string.sort_by,
                LocalTopsClient.getMovieOrderText(orderBy)
            )
        }
        // The cast assumes every caller passes a NorviZaActivity; any other Activity throws
        // ClassCastException.
        val filterText = getFilterText(filterOptions, activity as NorviZaActivity)
        if (filterText != null) typeTextView.text = filterText else typeTextView.setText(R.string.filter_big)
    }

    fun setHitlist(hitlist: HitListBase<*, *, *>?) {
        this.hitlist = hitlist
        // Only a MovieHitList with non-null filters replaces the maps; any other hitlist is stored
        // for its query but leaves the previous options.
        if (hitlist is MovieHitList) {
            val filters = hitlist.filters
            if (filters != null) {
                filterOptions.clear()
                filterOptions.putAll(filters)
                selectedFilterOptions.clear()
                selectedFilterOptions.putAll(filterOptions)
            }
        }
    }

    fun init(activity: NorviZaActivity) {
        typeTextView.setText(R.string.filter_big)


        // Reuses a dialog already registered under its tag so the callback below is attached to
        // the live instance instead of a detached new one.
        filterDialog =
            activity.supportFragmentManager.findFragmentByTag(MovieFilterDialog.TAG) as MovieFilterDialog?
        if (filterDialog == null) {
            filterDialog = MovieFilterDialog()
        }
        // The result is stored as the working selection before anyone is notified; the label is
        // not refreshed here.
        filterDialog?.setEditFilterListener { filters ->
            selectedFilterOptions.clear()
            selectedFilterOptions.putAll(filters)
            if (listener != null) {
                listener?.onReturnData(filters)
            } else {
                // Without an external listener the search is rerun here; without a hitlist
                // with location info the search is skipped.
                val locationInfoForLastLTSearchFromHere =
                    hitlist?.query?.locationInfoForLastLTSearchFromHere
                if (locationInfoForLastLTSearchFromHere != null) {
                    // The filter path passes 15000 in this position, while the sort path passes
                    // null.
                    SearchCollectionLocalTops.startMovieSearchOnGeoLocation(
                        locationInfoForLastLTSearchFromHere.lat,
                        locationInfoForLastLTSearchFromHere.lon,
                        15000,
                        orderBy,
                        activity,
                        selectedFilterOptions
                    )
                }
            }
            filterDialog?.dismiss()
        }
        filterLayout.setOnClickListener(
            DoubleClickAvoidance.activityLeavingOnClickListener(activity) {
                // After init, filterDialog is never null, so this only checks that it isn't
                // already shown; the arguments carry a shallow HashMap copy of filterOptions.
                if (filterDialog == null || !filterDialog!!.isAdded) {
                    val args = Bundle()
                    args.putSerializable("KEY_FILTERMAP", HashMap(filterOptions))
                    filterDialog?.arguments = args
                    filterDialog?.show(activity.supportFragmentManager, MovieFilterDialog.TAG)
                }
            })
        /*****************************************************************************************************************************************
         * SORTING
         */
        sortingTextView.text = StringFormatTool.getStyledFormattedText(
            activity,
            true,
            R.string.sort_by,
            LocalTopsClient.getMovieOrderText(orderBy)
        )
        // as? yields null for a fragment of another type; list, selection and converter are set
        // only on a fresh dialog, so a reused one keeps its earlier settings.
        sortingDialog =
            activity.supportFragmentManager.findFragmentByTag(SingleChoiceListDialogFragment.TAG) as? SingleChoiceListDialogFragment<OrderByMovie>
        if (sortingDialog == null) {
            sortingDialog = SingleChoiceListDialogFragment()
            sortingDialog?.list(orderList)
            sortingDialog?.selected(orderBy)
            sortingDialog?.converter(object :
                SingleChoiceListDialogFragment.Converter<OrderByMovie>() {
                override fun getText(order: OrderByMovie): String {
                    return LocalTopsClient.getMovieOrderText(order)
                }

                // Items are matched by enum name to mark the selected entry.
                override fun equal(selected: OrderByMovie, listitem: OrderByMovie): Boolean {
                    return listitem.name == selected.name
                }
            })
        }
        // Both branches store the new order before notifying or searching, so orderBy is updated
        // even when no search runs.
        sortingDialog?.listener { order ->
            if (sortingListener != null) {
                orderBy = order
                sortingListener?.onReturnData(order)
            } else {
                orderBy = order
                val locationInfoForLastLTSearchFromHere =
                    hitlist?.query?.locationInfoForLastLTSearchFromHere
                // As in the filter path, a missing location quietly skips the search; orderBy is
                // still updated.
                if (locationInfoForLastLTSearchFromHere != null) {
                    SearchCollectionLocalTops.startMovieSearchOnGeoLocation(
                        locationInfoForLastLTSearchFromHere.lat,
                        locationInfoForLastLTSearchFromHere.lon,
                        null,
                        order, activity, selectedFilterOptions
                    )
                }
            }
            sortingDialog?.dismiss()
        }

        sortingLayout.setOnClickListener(
            DoubleClickAvoidance.activityLeavingOnClickListener(
                activity
            ) {
                // The dialog stays non-null after init, so in practice a click only checks that it
                // isn't already shown.
                if (sortingDialog != null && !sortingDialog!!.isAdded) {
                    sortingDialog?.show(
                        activity.supportFragmentManager,
                        SingleChoiceListDialogFragment.TAG
                    )
                }
            })
    }

    /**
     * Joins the names of checked options across all lists with " . " and counts them. Example:
     * checked options A and B give "A . B . ", which is trimmed to "A . B" and formatted with
     * count 2. A null map or no checked option returns null.
     */
    fun getFilterText(
        chosenOptionMap: Map<MovieFilterType, List<MovieFilterOption>>?,
        activity: NorviZaActivity
    ): SpannableStringBuilder? {
        var sb = StringBuilder()
        var countFilter = 0
        chosenOptionMap?.values?.forEach { optionList ->
            for (i in 0 until optionList.size) {
                if (optionList[i].isChecked) {
                    sb.append(optionList[i].filter.name)
                    sb.append(" . ")
                    countFilter++
                }
            }
        }
        sb.toString().let {
            sb = StringBuilder()
            return if (StringFormatTool.hasText(it)) {
                // drop the trailing " . " separator
                sb.append(it, 0, it.length - 3)
                val filterText = sb.toString()
                StringFormatTool.getStyledFormattedText(
                    activity,
                    true,
                    R.string.filter_info_selected_list,
                    countFilter.toString(),
                    filterText
                )
            } else null
        }
    }

    /**
     * Builds a new list on each call, with the same contents as orderList.
     */
    fun getOrderList(): List<OrderByMovie> {
        return OrderByMovie.values().toList()
    }

    /**
     * When set, a sort choice goes here instead of starting a search.
     */
    fun setSortingListener(sortingListener: SimpleListener<OrderByMovie>?) {
        this.sortingListener = sortingListener
    }

    companion object
}
