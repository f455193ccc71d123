/*
 * Keeps the filter checkboxes for a subscriber search in one ordered list. It reads which
 * attribute, subscriber-kind and open-now filters a request already has and builds eight
 * FilterOptions with matching checked states. Later it turns the checked entries back into an
 * attribute list, a kind list and an open-now flag for a new request. The request constructor
 * fills the list through setAllFilters, while the copy constructor builds it from another
 * instance. setFilterText summarizes the checked entries into two text views.
 */
package de.norviza.android.data

import android.content.Context
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.requests.support.BaseSubscribersSearch
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableByAttributesSearch
import de.mellalor.oetb_search.requests.support.interfaces.IFiltrableBySubscriberKindSearch
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType
import de.mellalor.search_service.IRequest

class SubscriberFilterOptions {
    // get all possible filter options for this request
    var allFilterOptions: MutableList<FilterOption> = ArrayList()

    constructor(context: NorviZaActivity, query: IRequest<*>) {
        setAllFilters(context, query)
    }

    constructor(options: SubscriberFilterOptions) {
        // Makes a new FilterOption from each source entry through its copy constructor, keeping
        // the source order.
        for (option in options.allFilterOptions) {
            allFilterOptions.add(FilterOption(option))
        }
    }

    // returns true if any filter option is enabled
    fun hasCheckedFilter(): Boolean {
        // Logs each option it visits and returns at the first checked one, so later options are
        // neither checked nor logged.
        for (option in allFilterOptions) {
            Log.debug("Filter", "{}: {}", option.name, option.isChecked)
            if (option.isChecked) {
                return true
            }
        }
        return false
    }

    // uncheck all filter options
    fun reset() {
        for (option in allFilterOptions) {
            option.isChecked = false
        }
    }

    /**
     * Either view may be null and is then skipped; with nothing checked, the info view gets the
     * default results text and the list view is cleared.
     */
    fun setFilterText(context: Context, infoView: TextView?, listView: TextView?) {
        var nbrChecked = 0
        val sb = StringBuilder()
        for (option in allFilterOptions) {
            Log.debug("Filter", "{}: {}", option.name, option.isChecked)
            if (option.isChecked) {
                ++nbrChecked
                // Each checked name is shown without the text " vorhanden" and is followed by the
                // filter_bullet separator.
                sb.append(option.name.replace(" vorhanden", ""))
                sb.append(context.getString(R.string.filter_bullet))
            }
        }
        if (nbrChecked > 0) {
            // Deletes the single character at index length-2 of the joined text and keeps the last
            // one; e.g. a length of 12 removes index 10. This runs only when nbrChecked > 0, so at
            // least one name and separator are present.
            sb.replace(sb.length - 2, sb.length - 1, "")
            // filter_info is formatted with the count, e.g. 3 when three options are checked.
            infoView?.text = String.format(context.getString(R.string.filter_info), nbrChecked)
            listView?.text = sb.toString()
        } else {
            infoView?.text = context.getString(R.string.hitlist_filter_results)
            listView?.text = ""
        }
    }

    /**
     * Each flag stays false when the request lacks the matching interface, so a request that
     * supports none of them yields all eight options unchecked.
     */
    fun setAllFilters(context: NorviZaActivity, query: IRequest<*>) {
        // get currently selected filter attributes from query, false if not instance of IFiltrableByAttributesSearch
        var onlyFilterOption_filterWithPhotoChecked = false
        var onlyFilterOption_filterWithVideoChecked = false
        var onlyFilterOption_filterWithRatingChecked = false
        var onlyFilterOption_filterWithTransactionChecked = false
        if (query is IFiltrableByAttributesSearch) {
            val attrList = query.get_filter_subscriber_attribute()
            onlyFilterOption_filterWithPhotoChecked = attrList.contains(SubscriberAttribute.ONLY_WITH_PHOTO)
            onlyFilterOption_filterWithVideoChecked = attrList.contains(SubscriberAttribute.ONLY_WITH_VIDEO)
            onlyFilterOption_filterWithRatingChecked = attrList.contains(SubscriberAttribute.ONLY_WITH_RATING)
            onlyFilterOption_filterWithTransactionChecked = attrList.contains(SubscriberAttribute.ONLY_WITH_TRANSACTION)
        }

        // get currently selected subscriber kinds from query
        var onlyFilterOption_businessKindChecked = false
        var onlyFilterOption_privateKindChecked = false
        var onlyFilterOption_authorityKindChecked = false
        if (query is IFiltrableBySubscriberKindSearch) {
            val attrList = query.get_filter_subscriber_kind()
            onlyFilterOption_businessKindChecked = attrList.contains(SubscriberType.BUSINESS)
            onlyFilterOption_privateKindChecked = attrList.contains(SubscriberType.PRIVATE)
            onlyFilterOption_authorityKindChecked = attrList.contains(SubscriberType.AUTHORITY)
        }

        // get currently selected "open now" state from query
        val onlyFilterOption_openNowChecked = if (query is BaseSubscribersSearch) query.get_now_open() else false

        // Assigns a new list instead of clearing the old one, so code still holding the old list
        // keeps the old options. The order is open now, the three kinds, then rating, transaction,
        // photo and video, and showBottomLine is set on the open-now and authority entries.
        allFilterOptions = ArrayList<FilterOption>()
        allFilterOptions.add(FilterOption(true, context.getString(R.string.filter_opening_times))
            .showBottomLine(true)
            .setChecked(onlyFilterOption_openNowChecked))
        allFilterOptions.add(FilterOption(SubscriberType.BUSINESS, context.getString(R.string.filter_business))
            .setChecked(onlyFilterOption_businessKindChecked))
        allFilterOptions.add(FilterOption(SubscriberType.PRIVATE, context.getString(R.string.filter_private))
            .setChecked(onlyFilterOption_privateKindChecked))
        allFilterOptions.add(FilterOption(SubscriberType.AUTHORITY, context.getString(R.string.filter_authority))
            .showBottomLine(true)
            .setChecked(onlyFilterOption_authorityKindChecked))
        allFilterOptions.add(FilterOption(SubscriberAttribute.ONLY_WITH_RATING, context.getString(R.string.filter_with_rating))
            .setChecked(onlyFilterOption_filterWithRatingChecked))
        allFilterOptions.add(FilterOption(SubscriberAttribute.ONLY_WITH_TRANSACTION, context.getString(R.string.filter_with_transaction))
            .setChecked(onlyFilterOption_filterWithTransactionChecked))
        allFilterOptions.add(FilterOption(SubscriberAttribute.ONLY_WITH_PHOTO, context.getString(R.string.filter_with_photo))
            .setChecked(onlyFilterOption_filterWithPhotoChecked))
        allFilterOptions.add(FilterOption(SubscriberAttribute.ONLY_WITH_VIDEO, context.getString(R.string.filter_with_video))
            .setChecked(onlyFilterOption_filterWithVideoChecked))
    }

    /**
     * @return SubscriberAttributes List for selected filter options
     */
    fun getAttributeList(): List<SubscriberAttribute> {
        val list = ArrayList<SubscriberAttribute>()
        for (filterOption in allFilterOptions) {
            // Options whose filterAttribute is NO_FILTER are left out; the result follows list
            // order and is empty when nothing qualifies.
            if (filterOption.isChecked && filterOption.filterAttribute != SubscriberAttribute.NO_FILTER) {
                list.add(filterOption.filterAttribute)
            }
        }
        return list
    }

    /**
     * @return SubscriberTypes List for selected filter options
     */
    fun getKindsList(): List<SubscriberType> {
        val list = ArrayList<SubscriberType>()
        for (filterOption in allFilterOptions) {
            // Options whose filterKind is UNDEFINED are left out, in the same way as in
            // getAttributeList.
            if (filterOption.isChecked && filterOption.filterKind != SubscriberType.UNDEFINED) {
                list.add(filterOption.filterKind)
            }
        }
        return list
    }

    /**
     * Returns true only when an option is both checked and has isOpenNow set, stopping at the
     * first such option.
     */
    fun isOpenNow(): Boolean {
        for (filterOption in allFilterOptions) {
            if (filterOption.isChecked && filterOption.isOpenNow) {
                return true
            }
        }
        return false
    }
}
