/*
 * Holds one selectable search filter, plus its label and check state. The constructor used decides
 * whether it filters by a subscriber attribute, by a subscriber type or by the open-now flag. The
 * chaining setters adjust display state, and valueToResId turns the option into list updates for a
 * labelled checkbox and an optional separator line.
 */
package de.norviza.android.data

import android.content.Context
import de.norviza.android.R
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.LayoutConverter
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.ValueLayoutId
import de.cyrilin.app.guihelper.views.RecyclerViewComplete.ValueUpdater
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberAttribute
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType
import java.io.Serializable

class FilterOption : LayoutConverter<Context>, Serializable {

    /**
     * Copies all six fields from the given option.
     */
    constructor(filterOption: FilterOption) {
        this.filterAttribute = filterOption.filterAttribute
        this.filterKind = filterOption.filterKind
        this.isChecked = filterOption.isChecked
        this.showBottomLine = filterOption.showBottomLine
        this.isOpenNow = filterOption.isOpenNow
        this.name = filterOption.name
    }

    constructor(filterAttribute: SubscriberAttribute, name: String) {
        this.filterAttribute = filterAttribute
        this.name = name
    }

    constructor(filterKind: SubscriberType, name: String) {
        this.filterKind = filterKind
        this.name = name
    }

    constructor(openNow: Boolean, name: String) {
        this.isOpenNow = openNow
        this.name = name
    }

    /**
     * These initializers run before each secondary constructor's body, so any field a constructor
     * does not set keeps its default here.
     */
    var filterAttribute: SubscriberAttribute = SubscriberAttribute.NO_FILTER
    var filterKind: SubscriberType = SubscriberType.UNDEFINED
    var name: String = ""
    var isChecked: Boolean = false
    var isOpenNow: Boolean = false
    var showBottomLine: Boolean = false

    fun showBottomLine(showBottomLine: Boolean): FilterOption {
        this.showBottomLine = showBottomLine
        return this
    }

    fun setChecked(checked: Boolean): FilterOption {
        this.isChecked = checked
        return this
    }

    override fun valueToResId(base: Context): List<ValueUpdater<Context>> {
        val updaterList = ArrayList<ValueUpdater<Context>>()
        // The label and the check state go to the same checkbox view. The line view gets an empty
        // text and is shown only when showBottomLine is true.
        updaterList.add(ValueLayoutId<Context>(name, R.id.checkbox).isChecked(isChecked))
        updaterList.add(ValueLayoutId<Context>("", R.id.line).isVisible(showBottomLine))
        return updaterList
    }

    override fun getListitemLayoutId(): Int {
      return -1;
    }

    companion object {
        /**
         * Fixed serialization id, checked against the stream when an instance is deserialized.
         */
        private const val serialVersionUID = 6279818157846828604L
    }
}
