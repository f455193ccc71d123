/*
 * Drives the fuel-station filter bar above a hit list. It inflates the bar into a given container,
 * shows the current fuel type and sort order, and restarts fuel searches when either one changes.
 * inflateForList must run first, because it stores the hit list, binds the views and wires both
 * click handlers. After that, updateFilterView refreshes the labels, and it is also where a
 * fuel-type dialog flagged by its selection listener gets dismissed. The sort order lives in the
 * sorting field, which both click paths pass to the search, and the chosen fuel type is saved as
 * the favourite that the type label falls back to when no hit list is set.
 */
package de.norviza.android.views

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.FuelStationItem
import de.norviza.android.data.hitlists.FuelStationHitList
import de.norviza.android.dialogs.SingleChoiceListDialogFragment
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.norviza.android.tools.IntentTool
import de.norviza.android.tools.Utils
import de.norviza.android.tracking.WipeHelper
import de.norviza.android.views.hitlist.HitListView
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.FuelStation
import de.cyrilin.localtops.client.model.FuelType
import de.cyrilin.localtops.client.model.OrderByFuel
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsStorage
import de.cyrilin.localtops.tools.LtCall

/**
 * hitListView may be null; a fuel-type choice then still saves and searches, but no list is
 * refreshed in place.
 */
class FuelSearchFilter(val hitListView: HitListView<FuelStationHitList, FuelStationItem, FuelStation>?) {
    private var hitlist: FuelStationHitList? = null
    private var layout: View? = null
    private var typeTextView: TextView? = null
    private var sortingTextView: TextView? = null
    /**
     * Starts at PRICE and flips between PRICE and DISTANCE on each tap of the sorting row; the
     * next search and label update use the new value.
     */
    var sorting: OrderByFuel = OrderByFuel.PRICE
        private set
    private var fuelDialog: SingleChoiceListDialogFragment<FuelType>? = null
    private lateinit var filterLayout: View
    private lateinit var sortingLayout: View
    /**
     * Set by the dialog's selection listener and cleared once updateFilterView has dismissed the
     * dialog, so the dismissal waits for a refresh while the activity is not stopped.
     */
    private var shouldDismissDialog = false

    fun inflateForList(hitlist: FuelStationHitList?, view: ViewGroup, activity: NorviZaActivity) {
        this.hitlist = hitlist
        // Clearing first keeps repeated calls from stacking several filter bars in the same
        // container.
        view.removeAllViews()
        layout = View.inflate(activity, R.layout.layout_fuel_search_filter, view)
        // If the layout has no type view, the method returns here, so no click handlers are wired
        // and no labels are set.
        typeTextView = view.findViewById(R.id.type) ?: return
        sortingTextView = view.findViewById(R.id.sorting)
        filterLayout = view.findViewById(R.id.filter_layout)
        sortingLayout = view.findViewById(R.id.sorting_layout)
        filterLayout.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(activity) {
            // The fuel-type list needs a network fetch, so when offline the dialog is not opened
            // and delegateOnResumeToSupport is called instead.
            if (IntentTool.hasInternet(activity)) {
                showFuelTypeDialog(activity)
            } else {
                // No Internet
                DoubleClickAvoidance.delegateOnResumeToSupport(activity)
            }
        })
        sortingLayout.setOnClickListener(DoubleClickAvoidance.activityLeavingOnClickListener(activity) {
            // Without a hit list there is no query, and the search below runs at the current
            // location.
            val query = this.hitlist?.query
            // The toggle happens before the search so the search below already uses the new order,
            // e.g. PRICE becomes DISTANCE.
            sorting = if (sorting == OrderByFuel.PRICE) OrderByFuel.DISTANCE else OrderByFuel.PRICE
            this.hitlist?.let {
                // With a hit list, the search keeps that list's single fuel type and its last
                // search location.
                SearchCollectionLocalTops.startFuelSearchWithType(
                    it.fuelType,
                    null,
                    it.query.getLocationInfoForLastLTSearchFromHere(),
                    null,
                    sorting,
                    it.query.getSearchInfo(),
                    activity
                )
            } ?: run {
                // Reached without a hit list; then the search runs for the saved fuel type set
                // instead of one type.
                SearchCollectionLocalTops.startFuelSearchForFuelTypeSet(
                    query?.getLocationInfoForLastLTSearchFromHere(),
                    null,
                    null,
                    sorting,
                    query?.getSearchInfo() ?: QueryClientInfo.empty,
                    activity
                )
            }
        })
        // Fills the labels right away so the bar shows the current state before any tap.
        updateFilterView(activity)
    }

    fun hideSorting() {
        sortingLayout.visibility = View.GONE
    }

    fun updateFilterView(activity: Activity) {
        // The isStopped check for the dialog below is made through ActivityBase, so other
        // activities get no update at all.
        if (activity !is ActivityBase) {
            return
        }
        // A null sorting view means inflateForList has not bound the views, so there is nothing to
        // update.
        if (null == sortingTextView) {
            return
        }
        // While the activity is stopped the flag stays set, so a later call made after it resumes
        // still closes the dialog.
        if (shouldDismissDialog && null != fuelDialog && !activity.isStopped) {
            fuelDialog?.dismiss()
            shouldDismissDialog = false
        }
        if (sorting === OrderByFuel.PRICE) {
            sortingTextView?.text = StringFormatTool.getStyledFormattedText(
                activity,
                true,
                R.string.sort_by,
                activity.getString(R.string.price)
            )
        } else {
            sortingTextView?.text = StringFormatTool.getStyledFormattedText(
                activity,
                true,
                R.string.sort_by,
                activity.getString(R.string.distance)
            )
        }
        // Label precedence is the hit list's fuel type, otherwise the stored favourite; a
        // favourite without a name leaves the previous text in place.
        hitlist?.let {
            typeTextView!!.text = it.fuelType.name
        } ?: run {
            val type: FuelType = LocalTopsStorage.getFavoriteFuelType(activity, true)
            val name: String? = type.name
            if (null != name) {
                typeTextView!!.text = name
            }
        }
    }

    fun showFuelTypeDialog(activity: NorviZaActivity?) {
        if (null == activity) {
            return
        }
        // The dialog is built inside the callback, once fuel types are loaded fresh or from the
        // fallback; errors go to tracking before the result is checked.
        FuelTypesTool.doWithFreshFuelTypesOrFallback(
            activity, LtCall.inAnyCaseNullable { catchObjectReturn ->
                WipeHelper.handleLocalTopsErrorTracking(
                    catchObjectReturn.exception, catchObjectReturn.httpStatus,
                    "fuelTypesGetAsync", "_"
                )

                // Without a model there is no fuel-type list to offer, so no dialog is shown.
                if (null != catchObjectReturn.model) {
                    val favoriteFuelType: FuelType =
                        LocalTopsStorage.getFavoriteFuelType(activity, false)
                    val fragment = SingleChoiceListDialogFragment<FuelType>()
                    fragment.title(activity.getString(R.string.fuel_type))
                    fragment.subtitle(activity.getString(R.string.fuel_type_info))
                    // Only top-level fuel types are offered, ordered by their sort index.
                    fragment.list(
                        Utils.sortFuelTypeListBySortIndex(FuelTypesTool.getTopLevelFuelTypesList(
                            catchObjectReturn.model as List<FuelType>
                        )))
                    fragment.selected(favoriteFuelType)
                    fragment.converter(object : SingleChoiceListDialogFragment.Converter<FuelType>() {
                        override fun getText(fuelType: FuelType): String {
                            return fuelType.name ?: ""
                        }

                        // Items match by name, so the stored favourite is preselected even when it
                        // is a different object from the list entry.
                        override fun equal(selected: FuelType, listitem: FuelType): Boolean {
                            return selected.name == listitem.name
                        }
                    })
                    fragment.listener(SimpleListener<FuelType> { type ->
                        LocalTopsStorage.saveFavoriteFuelType(activity, type)
                        // Without a hit list or query, the choice is only saved and no new search
                        // starts.
                        hitlist?.query?.let { query ->
                            SearchCollectionLocalTops.startFuelSearchForFuelTypeSet(
                                query.getLocationInfoForLastLTSearchFromHere(),
                                null,
                                null,
                                sorting,
                                query.searchInfo,
                                activity
                            )
                        }
                        hitlist?.let { hitListView?.updateHitList(it, true) }
                        OeAdjust.FUEL_SELECTED.track()
                        // The dialog is not dismissed here; the next updateFilterView call closes
                        // it.
                        shouldDismissDialog = true
                    })
                    fragment.show(activity.supportFragmentManager, SingleChoiceListDialogFragment.TAG)
                    fuelDialog = fragment
                } else {
                    DoubleClickAvoidance.delegateOnResumeToSupport(activity)
                }
            })
    }

    /**
     * Only swaps the list; the labels change on the next updateFilterView call.
     */
    fun setHitlist(list: FuelStationHitList?) {
        hitlist = list
    }
}
