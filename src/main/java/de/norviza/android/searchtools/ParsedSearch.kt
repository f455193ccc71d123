/*
 * Turns a norviza deep link into field values and then opens the matching screen. parsedSearch
 * decodes the link, picks a QueryType from its prefix and splits the query into parsedMap. parse()
 * then copies the known keys into the fields, filling in defaults and a fallback location. The
 * work is then handed to startSearch, showPage or startApp, which branch mostly on the "po" entry.
 * parsedMap and the fields live on the instance, so map entries from earlier calls stay unless the
 * same key is overwritten.
 */
package de.norviza.android.searchtools

import android.content.Context

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.LegalInfoActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.LocationService
import de.norviza.android.tools.AppLinks

class ParsedSearch {

    /**
     * Chosen by parsedSearch from the link prefix; UNKNOWN is only the initial value, because
     * unmatched links return before dispatch.
     */
    enum class QueryType {
        PAGE, SEARCH, OPEN_EXT_APP, UNKNOWN
    }

    @JvmField
    var queryType = QueryType.UNKNOWN

    // ergebnis kategorie
    @JvmField
    var what = ""
    /**
     * Free-text place from "dv"; the "v", "cinema" and "fuel" branches use it instead of
     * coordinates.
     */
    @JvmField
    var where = ""
    /**
     * Filled from "tos"; in the "c" and "v" branches it is used only when category is blank.
     */
    @JvmField
    var topicId = ""
    /**
     * Filled from "catname"; parse copies it into catName for "CAT:" queries.
     */
    @JvmField
    var topicName = ""
    @JvmField
    var category = ""
    /**
     * Comes from "cr"; 15000 is used both when the key is blank and when it does not parse as an
     * Int.
     */
    @JvmField
    var radius = 15000
    /**
     * Comes from "cy", or from LocationService when the key is missing or unparsable; values at or
     * below zero are replaced again in startSearch.
     */
    @JvmField
    var lat = 0.0
    @JvmField
    var lon = 0.0
    @JvmField
    var isDeviceLocation = false // true means current device location; false means approximated or saved location
    /**
     * Filled from "did"; for po "d" it takes precedence over detailNiceId.
     */
    @JvmField
    var detailId = ""
    @JvmField
    var detailNiceId = ""
    /**
     * Set only when what contains "CAT:", either from topicName or from the bracket suffix of
     * what.
     */
    @JvmField
    var catName = ""

    // adjust
    @JvmField
    var adjustToken = ""

    /**
     * Insertion-ordered raw query values; a key that repeats keeps its last value.
     */
    @JvmField
    val parsedMap: MutableMap<String, String> = LinkedHashMap()

    /**
     * Filled from "id" with leading and trailing chars up to space removed; startApp requires it.
     */
    @JvmField
    var id = ""

    /**
     * A field is changed only when its key has text, so missing or blank keys leave the current
     * value. "catname" must be read before "qs" because the CAT: branch reads topicName.
     */
    fun parse() {

        //  Where
        parsedMap["dv"].orEmpty().let { where ->
            if (StringFormatTool.hasText(where)) this.where = where
        }

        // CatName
        parsedMap["catname"].orEmpty().let { catName ->
            if (StringFormatTool.hasText(catName)) this.topicName = catName
        }

        // What
        parsedMap["qs"].orEmpty().let { what ->
            if (StringFormatTool.hasText(what)) {
                this.what = what
                //maybe a new "Catgory Search"
                if (this.what.contains("CAT:"))
                    if (StringFormatTool.hasText(this.topicName)) {
                        this.catName = this.topicName
                    } else {
                        // Without a catname, for what = "CAT:12[Food]" the split gives ["CAT:12",
                        // "Food]"] and the last char is dropped, so catName = "Food". For
                        // "CAT:12[" the trailing empty piece is dropped, so size is 1 and catName
                        // stays unchanged.
                        val split = this.what.split("\\[".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size > 1) {
                            this.catName = split[1].substring(0, split[1].length - 1)
                        }
                    }
            }
        }

        // TopicId
        parsedMap["tos"].orEmpty().let { id ->
            if (StringFormatTool.hasText(id)) this.topicId = id
        }

        // Category
        parsedMap["cat"].orEmpty().let { cat ->
            if (StringFormatTool.hasText(cat)) this.category = cat
        }

        // Radius
        try {
            // A blank value gives 15000 directly; a non-numeric value such as "abc" makes toInt
            // throw, and the catch sets 15000.
            parsedMap["cr"].orEmpty().let {
                this.radius = if (StringFormatTool.hasText(it)) it.toInt() else 15000
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            this.radius = 15000
        }

        // Each coordinate falls back on its own: with no "cy" and cx=8.5, lat comes from the used
        // location and lon ends up 8.5, because "cx" is read second. Values go through Float, so
        // they keep only about 7 significant digits.
        try {
            //Latitude
            parsedMap["cy"].orEmpty().let {
                if (StringFormatTool.hasText(it)) {
                    this.lat = it.toFloat().toDouble()
                } else {
                    val gli = LocationService.getCurrentlyUsedLocation()
                    this.lon = gli.lon
                    this.lat = gli.lat
                    // This flag is set only on fallback; when both coordinates come from the link
                    // it keeps its earlier value.
                    this.isDeviceLocation = gli.accurarcy >= 0.0f // less than 0 means approximated or saved location
                }
            }
            //LON
            parsedMap["cx"].orEmpty().let {
                if (StringFormatTool.hasText(it)) {
                    this.lon = it.toFloat().toDouble()
                } else {
                    val gli = LocationService.getCurrentlyUsedLocation()
                    this.lon = gli.lon
                    this.lat = gli.lat
                    this.isDeviceLocation = gli.accurarcy >= 0.0f // less than 0 means approximated or saved location
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            // A parse error in either key replaces both coordinates, including a lat that was
            // already parsed from the link.
            val gli = LocationService.getCurrentlyUsedLocation()
            this.lat = gli.lat
            this.lon = gli.lon
            this.isDeviceLocation = gli.accurarcy >= 0.0f // less than 0 means approximated or saved location
        }

        // EintragID der gesuchten karte
        parsedMap["did"].orEmpty().let { detId ->
            if (StringFormatTool.hasText(detId)) this.detailId = detId
        }
        // EintragID der gesuchten karte
        parsedMap["niceid"].orEmpty().let { detId ->
            if (StringFormatTool.hasText(detId)) this.detailNiceId = detId
        }

        // adjust-Token
        parsedMap["adjustevent"].orEmpty().let {
            if (StringFormatTool.hasText(it)) this.adjustToken = it
        }

        parsedMap["id"].orEmpty().let {
            // The trim predicate removes spaces and control chars at both ends.
            if (StringFormatTool.hasText(it)) this.id = it.trim { c -> c <= ' ' }
        }

    }

    /**
     * Returns true only when a start method reports success. Any exception is printed and the
     * method returns false, because searchStarted is assigned only after the start method returns.
     */
    fun parsedSearch(link: String?, context: NorviZaActivity): Boolean {
        var searchStarted = false
        try {
            val decodedUrl = StringFormatTool.utf8Decode(link)
            val parsedUrl: String
            // The checks use contains and replace, so a prefix is found anywhere in the link and
            // every copy of it is removed. An unmatched link returns false before parsedMap or
            // queryType change.
            if (decodedUrl.contains("norviza:///search?")) {
                parsedUrl = decodedUrl.replace("norviza:///search?", "")
                queryType = QueryType.SEARCH
            } else if (decodedUrl.contains("norviza:///search/?")) {
                parsedUrl = decodedUrl.replace("norviza:///search/?", "")
                queryType = QueryType.SEARCH
            } else if (decodedUrl.contains("norviza://search?")) {
                parsedUrl = decodedUrl.replace("norviza://search?", "")
                queryType = QueryType.SEARCH
            } else if (decodedUrl.contains("norviza:///view/?")) {
                parsedUrl = decodedUrl.replace("norviza:///view/?", "")
                queryType = QueryType.PAGE
            } else if (decodedUrl.contains("norviza:///open/?")) {
                parsedUrl = decodedUrl.replace("norviza:///open/?", "")
                queryType = QueryType.OPEN_EXT_APP
            } else
                return false

            val splittedUrlParams = parsedUrl.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (param in splittedUrlParams) {
                // "a=b=c" splits into ["a","b","c"] and only "b" is stored. "a=" leaves ["a"] and
                // is skipped.
                val keyValue = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValue.size > 1)
                    parsedMap[keyValue[0]] = keyValue[1]
            }

            // This must run after parsedMap is filled, because the start methods read only the
            // fields and "po".
            parse()

            when (queryType) {
                QueryType.SEARCH -> {
                    // The Adjust event is sent before the screen starts, and only for SEARCH and
                    // PAGE; OPEN_EXT_APP ignores "adjustevent".
                    if (StringFormatTool.hasText(adjustToken)) {
                        val adjAnalysis = AdjustEvent(adjustToken)
                        Adjust.trackEvent(adjAnalysis)
                    }
                    searchStarted = startSearch(context)
                }
                QueryType.PAGE -> {
                    if (StringFormatTool.hasText(adjustToken)) {
                        val adjAnalysis = AdjustEvent(adjustToken)
                        Adjust.trackEvent(adjAnalysis)
                    }
                    searchStarted = showPage(context)
                }
                QueryType.OPEN_EXT_APP -> {
                    searchStarted = startApp(context)
                }
                else -> {
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return searchStarted
    }

    fun startApp(context: Context): Boolean {
        var searchStarted = false
        if (StringFormatTool.hasText(id)) {
            // The intent comes from AppLinks. If startActivity throws, the exception reaches the
            // catch in parsedSearch and the result is false.
            context.startActivity(AppLinks.getAppStartIntent(context, id))
            searchStarted = true
        }
        return searchStarted
    }


    fun showPage(context: Context): Boolean {
        var searchStarted = false
        val po = parsedMap["po"]
        // "c" sets the first flag and "r" sets the second. Legal pages take "tou" or "privacy",
        // and any other non-empty po returns false.
        if (po?.isNotEmpty() == true) {
            when (po) {
                "v" -> // view
                    ActivityHelper.startStandardSearchActivity(context, false, false)
                "c" -> //view hilfe und filter
                    ActivityHelper.startStandardSearchActivity(context, true, false)
                "r" -> //view Ergebnisse
                    ActivityHelper.startStandardSearchActivity(context, false, true)
                "tou" //Therms
                -> LegalInfoActivity.start(context, LegalInfoActivity.EViewMode.TOU)
                "privacy" //Datenschutz
                -> LegalInfoActivity.start(context, LegalInfoActivity.EViewMode.PRIVACY)
                else -> return searchStarted
            }
            searchStarted = true
        }
        return searchStarted
    }


    fun startSearch(activity: NorviZaActivity): Boolean {
        var searchStarted = false

        // Any coordinate at or below zero, including the 0.0 defaults, is replaced. This uses
        // getCurrentDeviceLocation, not the used location that parse falls back to.
        if (lat <= 0 || lon <= 0) {
            val gli = LocationService.getCurrentDeviceLocation()
            this.lat = gli.lat
            this.lon = gli.lon
            this.isDeviceLocation = gli.accurarcy >= 0.0f // less than 0 means approximated or saved location
        }
        val po = parsedMap["po"]
        if (po?.isNotEmpty() == true) {
            // For "d" with neither id set, nothing starts, yet true is still returned by the line
            // after the when.
            when (po) {
                "d" -> {
                    if (StringFormatTool.hasText(detailId)) {
                        SearchCollection.startDetailSearchById(detailId, activity)
                    } else if (StringFormatTool.hasText(detailNiceId)) {
                        SearchCollection.startDetailNiceIdSearch(detailNiceId, activity)
                    }
                }
                "c" ->
                    if (StringFormatTool.hasText(category))
                        // Precedence here is category, then topicId, then catName, then what. All
                        // four search around lat/lon; the last two use radius.
                        SearchCollection.startCategorySearch(category, lat, lon, topicName, activity)
                    else if (StringFormatTool.hasText(topicId))
                        SearchCollection.startTopicSearch(topicId, topicName, lat, lon, activity, QueryClientInfo.builder())
                    else if (StringFormatTool.hasText(catName))
                        SearchCollection.startRadiusSearch(radius, lat, lon,
                                QueryClientInfo.builder().apply {
                                    this.what(this@ParsedSearch.what)
                                    displayName(StringFormatTool.convertFromUTF8(catName))
                                }, activity)
                    else
                        SearchCollection.startRadiusSearch(radius, lat, lon,
                                QueryClientInfo.builder().apply {
                                    this.what(this@ParsedSearch.what)
                                    displayName(StringFormatTool.convertFromUTF8(this@ParsedSearch.what))
                                }, activity)
                "pha" -> SearchCollection.startPharSearch(lat, lon, isDeviceLocation, radius, activity, QueryClientInfo.builder())
                "atm" -> SearchCollection.startAtmSearch(lat, lon, isDeviceLocation, radius, activity, 0, QueryClientInfo.builder())
                "v" -> {
                    if (StringFormatTool.hasText(category))
                        // Same precedence as "c", but these calls search by the where text rather
                        // than coordinates.
                        SearchCollection.startCategorySearch(category, topicName, where, activity)
                    else if (StringFormatTool.hasText(topicId))
                        SearchCollection.startTopicSearch(topicId, topicName, where, activity)
                    else if (StringFormatTool.hasText(catName))
                        SearchCollection.startStandardSearch(true, QueryClientInfo.builder().apply {
                            what(this@ParsedSearch.what)
                            where(this@ParsedSearch.where)
                            originalWhere(this@ParsedSearch.where)
                            displayName(StringFormatTool.convertFromUTF8(catName))
                        }, activity, 0)
                    else
                        SearchCollection.startStandardSearch(true, QueryClientInfo.builder().apply {
                            what(this@ParsedSearch.what)
                            where(this@ParsedSearch.where)
                            originalWhere(this@ParsedSearch.where)
                            displayName(StringFormatTool.convertFromUTF8(this@ParsedSearch.what))
                        }, activity, 0)
                    // Geocoding of where is requested after each "v" search, whichever branch ran.
                    LocationService.getGeoCodedLocation(activity, where, null, true)
                }
                "r" -> SearchCollection.startReverseSearch(what, QueryClientInfo.builder().apply {
                    what(this@ParsedSearch.what)
                    displayName(this@ParsedSearch.what)
                }, activity)
                "cinema" -> {
                    if (StringFormatTool.hasText(where))
                        // A text place wins; without one, the cinema search starts from lat/lon
                        // and geocodes them in reverse.
                        SearchCollectionLocalTops.startCinemaSearch(where, false, activity, QueryClientInfo.builder(), -1)
                    else
                        SearchCollectionLocalTops.startCinemaSearchWithReverseGeocoding(lat, lon, activity, QueryClientInfo.builder())
                    // Runs even when where is blank.
                    LocationService.getGeoCodedLocation(activity, where, null, true)
                }
                "movie" -> SearchCollectionLocalTops.startMovieSearchOnGeoLocation(lat, lon, null, null, activity, null)
                "offer" -> ActivityHelper.startLocalMessageHitListActivity(activity)
                "fuel" -> {
                    // Text place first, coordinates otherwise, like "cinema".
                    if (StringFormatTool.hasText(where))
                        SearchCollectionLocalTops.startFuelSearch(where, activity)
                    else
                        SearchCollectionLocalTops.startFuelSearch(lat, lon, activity, QueryClientInfo.builder())
                }
                else -> return false
            }
            // Any po listed above counts as started; an unknown po returned false earlier.
            searchStarted = true
        }
        return searchStarted
    }

    companion object

}
