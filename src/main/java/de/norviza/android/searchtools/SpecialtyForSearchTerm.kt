/*
 * Recognizes search terms that name cash machines or emergency pharmacies, then either offers a
 * link to a matching special search or starts that search. forTerm checks the whole term against
 * two case-insensitive patterns of fixed words. apply uses the resulting type to hide the link
 * row, show a clickable link in the given view, or start the search directly when a subscriber hit
 * list is empty. Each enum constant supplies its own icon, text and startSearch. The cash machine
 * search geocodes the query's location before requesting, while the pharmacy search hands over to
 * SearchCollection.
 */
package de.norviza.android.searchtools

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.application.Query
import de.norviza.android.application.SearchStateType
import de.norviza.android.data.AtmFilter
import de.mellalor.oetb_search.results.AtmSearchResult
import de.norviza.android.data.hitlists.AtmHitList
import de.norviza.android.data.hititems.AtmItem
import de.mellalor.oetb_search.results.support.xml_objects.Atm
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.LocationService
import de.norviza.android.map.GeocodeViaMaplib
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.map.WaypointListenerMaplibWithWgs84
import de.norviza.android.tools.ToastTool
import de.norviza.android.tracking.Wipe
import de.mellalor.oetb_search.requests.NormalSearch
import java.util.regex.Pattern
import kotlin.math.max

/**
 * Allows special treatment (like links/shortcuts to alternative searches topic for that term)
 * for some special search terms.
 */
enum class SpecialtyForSearchTerm() {
    MatchesAtm {
        override fun linkIcon(): Int {
            return R.drawable.icn_poi_geldautomat
        }

        override fun linkText(): Int {
            return R.string.poi_links_geldautomat
        }

        // Uses the location text of the original query only when the query is a Query.QueryOe
        // whose search is a NormalSearch. Any other query falls back to the location that
        // LocationService currently uses. Both paths start at page 0.
        override fun startSearch(activity: NorviZaActivity, list: SubscriberHitList) {
            val term =
                if (list.query is Query.QueryOe<*, *>) (list.query as Query.QueryOe<*, *>).search else null
            if (term is NormalSearch) {
                val from = term.get_location()
                // A radius of 0 means no explicit radius, so for page 0 the geocoding path below
                // uses 15000.
                startAtmSearchNew(from, 0, activity, 0)
            } else {
                startAtmSearchNew(activity, 0)
            }
        }

        // Searches around the coordinates reported by LocationService without any geocoding; the
        // request itself is left to SearchCollection.startAtmSearch.
        private fun startAtmSearchNew(activity: NorviZaActivity, page: Int) {
            val geo = LocationService.getCurrentlyUsedLocation();
            SearchCollection.startAtmSearch(geo.lat, geo.lon, true, -1, activity, page,
                QueryClientInfo.builder().searchStateType(SearchStateType.SpecialTermSearch))
        }

        // Geocoding runs asynchronously, and the search is only built and started in the callback,
        // so nothing has been requested yet when this method returns.
        private fun startAtmSearchNew(term: String, radius : Int, activity: NorviZaActivity, page: Int) {
            // Worked example: radius 0 with page 0 gives 15000, and with page 2 it gives
            // (1+2)*15000 = 45000. A negative page counts as page 0 through max.
            val defaultRadius = 15 * 1000
            // without an explicit radius, the radius grows with the page
            val radiusEff = if (radius > 0) radius else (1 + max(0, page)) * defaultRadius
            // The !! throws if GeocodeViaMaplib returns no instance.
            val geocodeViaMaplib = GeocodeViaMaplib.getInstance()!!
            geocodeViaMaplib.startGeoCodingWgs84(activity, term, object : WaypointListenerMaplibWithWgs84 {
                override fun onReturnData(result: ReverseGeoResult?) {
                    // If geocoding returns nothing, no search is started; the user is told so.
                    if (result == null || result.noData()) {
                        ToastTool.showToast(R.string.msg_address_not_geocodeable, activity)
                    } else {
                        val appVersion = ActivityBase.getAppVersion(activity)
                        // Passes the coordinates as decimal strings, together with the cash
                        // machine kind last chosen in the filter.
                        val atmSearch = RequestFactory.getAtmSearch(
                            "" + result.latitude, "" + result.longitude, radiusEff,
                            AtmFilter.getLastUsedAtmKind(activity), appVersion)
                        if (page > 0) {
                            // Skips whole pages of results; for instance, page 2 with a maximum of
                            // 20 results per request starts at index 40.
                            atmSearch.set_start_index(page * atmSearch.get_max_results_count())
                        }
                        val qci = QueryClientInfo.builder().where(term)
                            .topicId("025").displayName(activity, R.string.poi_links_geldautomat)
                            .searchStateType(SearchStateType.SpecialTermSearch)
                        SearchCollection.startSimpleSearchNew<AtmSearchResult, AtmHitList, AtmItem, Atm>(atmSearch, qci, activity)
                        // Runs after the request has been started, recording the topic search with
                        // the geocoded coordinates and then registering the request with
                        // LocalTopsClient.
                        Wipe.topicSearch("geldautomaten", "025", WipeBase.LocationGeo(result.latitude, result.longitude))
                        LocalTopsClient.setInterest(atmSearch)
                    }
                }
            })
        }
    },
    MatchesPharmacy {
        override fun linkIcon(): Int {
            return R.drawable.icn_poi_notapotheke
        }

        override fun linkText(): Int {
            return R.string.poi_links_notapotheke
        }

        // Chooses its source the same way as the cash machine case, but hands the location
        // straight to SearchCollection.startPharSearch without geocoding here. Only the
        // NormalSearch branch marks the query client info as SpecialTermSearch; the fallback
        // passes a plain builder.
        override fun startSearch(activity: NorviZaActivity, list: SubscriberHitList) {
            val term =
                if (list.query is Query.QueryOe<*, *>) (list.query as Query.QueryOe<*, *>).search else null
            val qci =
                QueryClientInfo.builder().searchStateType(SearchStateType.SpecialTermSearch)
            if (term is NormalSearch) {
                val where =
                    term.get_location()
                SearchCollection.startPharSearch(where, 0, activity, 0, qci)
            } else {
                SearchCollection.startPharSearch(activity, 0, QueryClientInfo.builder())
            }
        }
    },
    /**
     * Stands for terms that match neither pattern. Its defaults below return 0 as resource ids and
     * start nothing, and apply returns before using them for this constant.
     */
    None;

    open fun linkIcon(): Int {
        return 0
    }

    open fun linkText(): Int {
        return 0
    }

    open fun startSearch(activity: NorviZaActivity, list: SubscriberHitList) {}

    companion object {
        private val atmMatcher = fromCommaSeparated(
            "Bank,Sparkasse,Volksbank,Citibank,Dresdner Bank,Postbank,Commerzbank,Bankhaus,Kreditunternehmen,Deutsche Bank,"
                    + "Geldautomat,Geldautomaten,Bankomat,Bargeld"
        )
        private val pharmacyMatcher = fromCommaSeparated(
            "Apotheken Notdienst,Notdienst Apotheke,Notdienst Apotheken,Notdienstapotheke,Notdienstapotheken,"
                    + "Notapotheke,Notapotheken,Bereitschaftsapotheke,Bereitschaftsapotheken,Nachtapotheke,Nachtapotheken,"
                    + "Notfallapotheke,Notfallapotheken,Apothekendienst,Apothekennotdienst,Wochenendapotheke,Wochenendapotheken,Apothekennachtdienst"
        )

        /**
         * Builds one case-insensitive pattern for a whole term equal to any listed entry, with
         * optional surrounding whitespace. Each entry is quoted with \Q and \E so its characters
         * are literal: "Bank, Postbank" becomes \s*(?:\QBank\E|\QPostbank\E)\s*.
         */
        private fun fromCommaSeparated(commaSeparated: String): Pattern {
            // The replacement is escaped twice, once for the Kotlin string and once for
            // Regex.replace, so each comma and the spaces after it become \E|\Q.
            val trimmed = commaSeparated.replace(",\\s*".toRegex(), "\\\\E|\\\\Q")
            val inner = "\\Q$trimmed\\E"
            return Pattern.compile(String.format("\\s*(?:%s)\\s*", inner), Pattern.CASE_INSENSITIVE)
        }

        fun forTerm(term: String?): SpecialtyForSearchTerm {
            // The else belongs to the inner if, so the cash machine pattern is tried first and
            // then the pharmacy pattern. Because matches() needs the whole input to match, "
            // bargeld " gives MatchesAtm but "Bank Berlin" gives None, as do null terms.
            if (term != null) if (atmMatcher.matcher(term).matches()) return MatchesAtm
            else if (pharmacyMatcher.matcher(term).matches()) return MatchesPharmacy
            return None
        }

        /**
         * Shows, hides or starts the special search for the term;
         * only applies to SubscriberHitLists.
         * Returns true if a special search was started for an empty list.
         */
        fun apply(
            activity: NorviZaActivity, term: String?, anyList: HitListBase<*, *, *>,
            subView: ViewGroup?
        ): Boolean {
            // With no view to update and a non-empty list, there is nothing to show and no search
            // is due. With no view and an empty list, the method continues and may still start a
            // search.
            if (subView == null && anyList.subsetSize() > 0) return false
            if (anyList !is SubscriberHitList) {
                hideSpecialtyForTerm(subView)
                return false
            }
            val type = forTerm(term)
            if (type == None) {
                hideSpecialtyForTerm(subView)
                return false
            }
            // An empty subscriber list is answered by the special search instead of a link, and
            // the true result tells the caller this happened.
            if (anyList.subsetSize() == 0) {
                hideSpecialtyForTerm(subView)
                type.startSearch(activity, anyList)
                return true
            }
            // A non-empty list with a matching term keeps its results and gets the link.
            showSpecialtyForTerm(activity, subView, type, anyList)
            return false
        }

        private fun showSpecialtyForTerm(
            activity: NorviZaActivity, subviewTgt: ViewGroup?,
            type: SpecialtyForSearchTerm,
            list: SubscriberHitList
        ) {
            if (subviewTgt == null) return
            val view: View
            // Reuses the link row if it was inflated earlier, so repeated calls add no duplicates.
            // Otherwise the row is inflated without attaching and then added explicitly.
            val groupView = subviewTgt.findViewById<View>(R.id.specialty_for_term_link_root)
            if (groupView != null) {
                view = groupView
                view.visibility = View.VISIBLE
            } else {
                val inflater = activity.layoutInflater
                view = inflater.inflate(R.layout.specialty_for_term_link, subviewTgt, false)
                subviewTgt.addView(view)
            }
            val image = view.findViewById<ImageView>(R.id.iv_specialty_type)
            image.setImageResource(type.linkIcon())
            // Formats the constant's own string resource into R.string.bold_what_close.
            val text = StringFormatTool.getStyledFormattedText(
                activity, true, R.string.bold_what_close,
                activity.getString(type.linkText())
            )
            val textview =
                view.findViewById<TextView>(R.id.tv_specialty_type)
            textview.text = text
            // The listener captures this list, and each call replaces it, so a click always uses
            // the list from the latest apply.
            view.setOnClickListener { v: View? ->
                type.startSearch(activity, list)
            }
        }

        /**
         * Hides the row rather than removing it, so a later showSpecialtyForTerm can make it
         * visible again. Nothing happens if the row was never added.
         */
        private fun hideSpecialtyForTerm(subviewTgt: ViewGroup?) {
            if (subviewTgt == null) return
            val groupView =
                subviewTgt.findViewById<View>(R.id.specialty_for_term_link_root)
            if (groupView != null) {
                groupView.visibility = View.GONE
            }
        }
    }
}
