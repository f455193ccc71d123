/*
 * Adapts one location suggestion to a list row: its value is bound to the title view and a grey
 * pin drawable to the logo view.
 */
package de.norviza.android.data

import android.content.Context
import de.norviza.android.R
import de.cyrilin.app.guihelper.views.RecyclerViewComplete
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

class LocationListData(suggestion: LocationSuggestion) : RecyclerViewComplete.LayoutConverter<Context> {

    /**
     * Set once from the constructor; nothing here changes it.
     */
    var suggestion: LocationSuggestion = suggestion
        private set

    override fun valueToResId(ref: Context): List<RecyclerViewComplete.ValueUpdater<Context>> {
        return ArrayList<RecyclerViewComplete.ValueUpdater<Context>>().apply {
            add(RecyclerViewComplete.ValueLayoutId(suggestion.value, R.id.title))
            add(RecyclerViewComplete.ValueLayoutId(R.drawable.pin_grey, R.id.logo))
        }
    }

    /**
     * Returns -1 rather than a layout resource id.
     */
    override fun getListitemLayoutId() = -1

}
