/*
 * Turns web links of one host into in-app screens and searches. The class hands a single
 * named-group regex to the base matcher. onLaunchedWithUri then checks which named groups
 * captured, in a fixed order, and decodes the captured path parts: URL-decoding first, then hyphen
 * rules for keywords or places. It passes them to one open* method, which starts a search or
 * activity through SearchCollection, SearchCollectionLocalTops or ActivityHelper. Each open*
 * method reports whether the link was handled and whether a new activity was started.
 */
package de.norviza.android.deeplinks

import android.os.Bundle

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.deeplinks.LaunchUriHandler.HandledAndStartedActivity
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.map.GeocodeViaMaplib
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.map.WaypointListenerMaplibWithWgs84
import de.norviza.android.searchtools.SearchCollection
import de.norviza.android.searchtools.SearchCollectionLocalTops
import de.cyrilin.app.namedregex.NamedMatcher
import de.cyrilin.localtops.tools.FuelTypesTool
import de.cyrilin.localtops.tools.LocalTopsConfig

import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import java.util.Locale
import java.util.regex.Pattern

/**
 * The pattern accepts http or https, the mobil or www host prefix, one of several path shapes and
 * an optional query string. Alternatives are tried left to right, so the fixed topic names are
 * tried before the generic Thema group. For example, /Themen/Geldautomaten/Leipzig-Seite-2.html
 * sets Themen, Geldautomaten, Suchort=Leipzig and Seite=2, because the lazy Suchort stops as soon
 * as -Seite-2.html can follow. The failedmatch alternative comes last and takes a path that no
 * earlier alternative completes.
 */
open class OeUriIntentMatcher(@JvmField val activity: NorviZaActivity)
    : LaunchUriHandler.UriIntentMatcher(NamedMatcher.compile(
    "https?://(?:mobil|www)\\.dasoertliche\\.de" +
            "(?:" +
            "(?<rueckwaertssuche>/rueckwaertssuche/?)" +
            "|/(?<meindasoertlichehinweis>meindasoertlichehinweis)?(\\.html|\\.htm)" +
            "|/(?<meindasoertlicheverlauf>meindasoertlicheverlauf)?(\\.html|\\.htm)" +
            "|/(?<meindasoertliche>meindasoertliche)?(\\.html|\\.htm)" +
            "|/(?<Themen>Themen)/(?:" +
            "(?:" +
            "(?:" +
            "(?<Geldautomaten>Geldautomaten)" +
            "|(?<Notapotheken>Notapotheken)" +
            "|(?<Angebote>Angebote)" +
            "|(?<Telefonbuch>%23Telefonbuch)" +
            "|(?<Thema>[^/]+?)" +
            ")(?:/(?:(?<Deutschland>Deutschland)|(?<Suchort>[^\\./]+?))|(?<bundesweit>))(?:-Seite-(?<Seite>\\d+))?(\\.html|\\.htm)" +
            ")|(?<NiceId>[^\\./]+)" +
            ")" +
            "|/(?<Ble>Top)/(?<BleWas>[^\\./]+?)/(?<BleWo>[^\\./]+?)" +
            "|/(?<iaBewerten>bewerten)/(?<recuid>[^\\./]+?)" +
            "|(?<Netzwerke>\\/Themen\\/[^/]*(.*)\\/[^/]*(.*)\\/[^/]*(.*)?)" +  // kaputte Netzwerksuchen
            "|(?<benzinpreise>/benzinpreise(?:" +
            "/(?:(?<OrtOderNiceId>[^/\\?]+)" +  // z.B. Plauen oder eine NiceId (self listing) oder neu auch alles ohne /
            "(?:" +
            "/T(?<TankID>\\d+)" +
            "|/(?<Kraftstoff>[^\\./]+)" +
            "|(?<StartBenzinpreisOrt>/)" +
            "))" +
            "|(?<StartBenzinpreise>/)" +
            ")" +
            ")" +
            "|(?<Personen>/Personen/(?<Name>[^/]+?)(?:/(?:(?<Deutschland1>Deutschland)|(?<Suchort1>[^\\./]+?))|(?<bundesweit1>))(?:-Seite-(?<Seite1>\\d+))?(\\.html|\\.htm))" +
            "|(?<Startseite>/)" +
            "|(?<failedmatch>.*)" +
            ")" +  // all kinds of path choices after the host
            "(?:\\?.*)?" // e.g. "?mtm_campaign=android&mtm_kwd=live"
)) {

    // Keyword decoding is URL-decoding followed by the hyphen rule of decodeHyphenKeyword, so
    // Pizza-Service becomes Pizza Service while Auto--Teile keeps one hyphen as Auto-Teile.
    fun decodedGroupKeyword(matcher: NamedMatcher, name: String?): String? {
        val w = decodedGroupSimple(matcher, name)
        return decodeHyphenKeyword(w)
    }

    // Place decoding is URL-decoding followed by decodeHyphenPlace, so Bad-Homburg becomes Bad
    // Homburg.
    fun decodedGroupPlace(matcher: NamedMatcher, name: String?): String? {
        val w = decodedGroupSimple(matcher, name)
        return decodeHyphenPlace(w)
    }

    // Returns null when the group took no part in the match, which callers use as "this case did
    // not apply". URLDecoder also turns + into a space. A malformed escape such as %zz raises
    // IllegalArgumentException, and the raw text is returned unchanged.
    fun decodedGroupSimple(matcher: NamedMatcher, name: String?): String? {
        val raw = matcher.group(name) ?: return null
        return try {
            URLDecoder.decode(raw, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            raw
        } catch (e: IllegalArgumentException) {
            // malformed percent escape: keep the text as given
            raw
        }
    }

    // Null passes straight through so that chained decoders keep the "group absent" signal.
    fun decodeHyphenKeyword(raw: String?): String? {
        if (raw == null) return raw

        // each pair of hyphens -> one hyphen, a remaining single hyphen -> one space

        val hyphenMatcher = Pattern.compile("-+").matcher(raw)
        // Builds the result from the text between hyphen runs plus a replacement for each run.
        val build = StringBuilder()

        // lastI is the index of the first character of raw that has not yet been copied.
        var lastI = 0
        while (hyphenMatcher.find()) {
            // Copies the plain text that precedes the current hyphen run.
            build.append(raw, lastI, hyphenMatcher.start())
            lastI = hyphenMatcher.start()
            // Handles a run of any length. Three hyphens give one hyphen for the pair plus a space
            // for the leftover, so a---b becomes "a- b".
            val hyphens = hyphenMatcher.group().toString()
            var chars = hyphens.length
            while (chars > 1) {
                build.append("-")
                chars -= 2
            }
            if (chars > 0) build.append(" ")
            lastI += hyphens.length
        }
        // Copies any text after the last hyphen run. With no hyphens at all, this copies the whole
        // string.
        if (lastI != raw.length) build.append(raw, lastI, raw.length)
        return build.toString()
    }

    // Every hyphen becomes a space. Unlike keywords, doubled hyphens are not collapsed, so a--b
    // becomes two spaces.
    fun decodeHyphenPlace(raw: String?): String? {
        if (raw == null) return raw

        // each hyphen -> one space

        return raw.replace("-", " ")
    }

    // Checks groups in a fixed priority order and returns at the first case that applies. Falling
    // through every check yields notHandled; this is what happens for the Startseite path /.
    override fun onLaunchedWithUri(uri: String?, matcher: NamedMatcher): HandledAndStartedActivity {
        // softmatch - nothing matched
        val failed = decodedGroupSimple(matcher, "failedmatch")
        // failedmatch captures even an empty remainder. A link with no path at all gives "" here,
        // which is non-null, so it is rejected.
        if (failed != null) {
            return HandledAndStartedActivity.notHandled
        }
        // The three personal pages each open the same screen, on a different tab chosen by
        // openMeinInhalte.
        val mhs = matcher.group("meindasoertlichehinweis") != null // Meine Anzeigen->Hinweis
        if (mhs) {
            return openMeinInhalte("hinweis")
        }
        val mvh = matcher.group("meindasoertlicheverlauf") != null // Meine Anzeigen->Verlauf
        if (mvh) {
            return openMeinInhalte("verlauf")
        }
        val mf = matcher.group("meindasoertliche") != null // Meine Anzeigen->Favoriten
        if (mf) {
            return openMeinInhalte("favoriten")
        }
        val networkUrl = matcher.group("Netzwerke")
        if (networkUrl != null) {
            // If the full URI cannot be parsed, url stays null and openNetzwerksuche returns
            // notHandled.
            var url: URL? = null
            try {
                url = URL(uri)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            return openNetzwerksuche(url, activity)
        }
        val rws = matcher.group("rueckwaertssuche") != null
        if (rws) {
            return openRueckwaertssuche()
        }
        // Sub-cases are tested in the same order as the regex alternatives. Thema is only set when
        // none of the fixed topic names matched, and NiceId only when the path after /Themen/ has
        // no extension.
        val t = matcher.group("Themen")
        if (t != null) {
            val geld = matcher.group("Geldautomaten")
            if (geld != null) {
                val geldort = decodedGroupPlace(matcher, "Suchort")
                return openGeldautomaten(geldort, getPage(matcher))
            }
            val ph = matcher.group("Notapotheken")
            if (ph != null) {
                val phort = decodedGroupPlace(matcher, "Suchort")
                return openNotapotheken(phort, getPage(matcher))
            }
            val an = matcher.group("Angebote")
            if (an != null) {
                val angort = decodedGroupPlace(matcher, "Suchort")
                return openAngebote(angort, getPage(matcher))
            }
            val tb = matcher.group("Telefonbuch")
            if (tb != null) {
                val tbort = decodedGroupPlace(matcher, "Suchort")
                return openTelefonbuch(tbort)
            }
            // The topic uses keyword hyphen rules, the place uses place hyphen rules.
            val thema = decodedGroupKeyword(matcher, "Thema")
            if (thema != null) {
                // Suchort is null for both /Deutschland and the bare bundesweit form, so either
                // leads to a nationwide search. For example, /Themen/Arbeitsamt.html gives
                // openThemaNationwide("Arbeitsamt", "Deutschland", 0).
                val ort = decodedGroupPlace(matcher, "Suchort")
                return ort?.let { openThema(thema, it, getPage(matcher)) } ?: openThemaNationwide(
                    thema,
                    decodedGroupSimple(matcher, "Deutschland") ?: "Deutschland",
                    getPage(matcher))
            }
            val niceid = decodedGroupSimple(matcher, "NiceId")
            if (niceid != null) {
                return openNiceId(niceid)
            }
        }
        // Person searches reuse the topic searches. The name is only URL-decoded, and its place
        // and page come from the Suchort1 and Seite1 groups.
        val personen = matcher.group("Personen")
        if (personen != null) {
            val personenName = matcher.group("Name")
            if (personenName != null) {
                val ort = decodedGroupPlace(matcher, "Suchort1")
                val name = decodedGroupSimple(matcher, "Name")
                return ort?.let { openThema(name, it, getPage(matcher)) } ?: openThemaNationwide(
                    name, "Deutschland", getPage(matcher))
            }
        }
        val ble = matcher.group("Ble")
        if (ble != null) {
            // The "what" part follows keyword hyphen rules and the "where" part follows place
            // hyphen rules.
            val topA = decodedGroupKeyword(matcher, "BleWas")
            val topO = decodedGroupPlace(matcher, "BleWo")
            return openBestLocalRecommendations(topA, topO)
        }
        val iaBewerten = matcher.group("iaBewerten")
        if (iaBewerten != null) {
            // The whole URI is passed on, not the captured recuid.
            return openReviewActivity(uri)
        }
        // /benzinpreise/ sets StartBenzinpreise and searches without a place.
        // /benzinpreise/Plauen/ sets StartBenzinpreisOrt. /benzinpreise/Plauen/T20683 sets TankID,
        // and /benzinpreise/Plauen/Super sets Kraftstoff.
        val benzinpreise = matcher.group("benzinpreise")
        if (benzinpreise != null) {
            val start = matcher.group("StartBenzinpreise")
            if (start != null) {
                // $gpr benzinpreise vorgabe PLZ' du NIchts eingabe
                return openBenzinpreiseOrt(null)
            }
            val staOR = matcher.group("StartBenzinpreisOrt")
            if (staOR != null) {
                // $gpr benzinpreise Leipzig
                val exampleOR = decodedGroupPlace(matcher, "OrtOderNiceId")
                return openBenzinpreiseOrt(exampleOR)
            }
            // $gpr tankstellensuche zb Tankstelle T20683
            val tankId = decodedGroupSimple(matcher, "TankID")
            if (tankId != null) {
                // TankID only captures digits, so toInt reads it directly.
                val id = tankId.toInt()
                val general = decodedGroupPlace(matcher, "OrtOderNiceId")
                return openBenzinpreiseTankId(id, general)
            } else {
                // $gpr tankstellensuche  zb Super  im Feld "kraftstoffart=Super" Super OL Leipzig Benzinpreise Magenta
                val sprittyp = decodedGroupPlace(matcher, "Kraftstoff")
                if (sprittyp != null) {
                    val general = decodedGroupPlace(matcher, "OrtOderNiceId")
                    return openBenzinpreiseKraftstoffOrt(sprittyp, general)
                }
            }
        }
        return HandledAndStartedActivity.notHandled
    }

    // $gpr tankstellensuche Suchseite zb Tankstelle T20683
    open fun openBenzinpreiseTankId(tankId: Int, ort: String?): HandledAndStartedActivity {
        // The station id is sent as the topic id. The place-or-id text from the path serves as the
        // display name.
        val qci_tankSuche: QueryClientInfo.Builder = QueryClientInfo.builder()
            .topicId(tankId.toString()).displayName(ort).searchType(QueryClientInfo.Searchtype.STD)
        SearchCollectionLocalTops.startFuelForTid(tankId, qci_tankSuche, activity)
        return HandledAndStartedActivity.handledWithActivity
    }

    // With no fuel type, this starts a plain fuel search, by place if one is given and otherwise
    // without one. With a fuel type, the type must be known to FuelTypesTool, or the link is
    // reported as not handled.
    open fun openBenzinpreiseKraftstoffOrt(
        sprittyp: String?,
        ort: String?
    ): HandledAndStartedActivity {
        // $gpr tankstellensuche  zb Super  im Feld "kraftstoffart=Super" Super OL Leipzig Benzinpreise Magenta
        // $gpr benzinpreise vorgabe PLZ' du NIchts eingabe
        // $gpr tankstellensuche  zb benzinpreise  im Feld "kraftstoffart=Super" und OL Leipzig ZUM AKTUELLEN ORT
        if (sprittyp == null) {
            if (ort != null) {
                SearchCollectionLocalTops.startFuelSearch(ort, activity)
            } else {
                SearchCollectionLocalTops.startFuelSearch(activity)
            }
        } else {
            // Normalizes the name before the lookup: Super E10 becomes super e10 and then
            // supere10, because everything outside 0-9 and a-z is removed, umlauts included.
            var fuel = sprittyp.lowercase(Locale.getDefault())
                .replace(Regex("""[^0-9a-z]"""),"")
            val type = FuelTypesTool.getFuelByTypeName(fuel) ?: return HandledAndStartedActivity.notHandled
            val where: String?
            val currentGL: GeoLocationInfo?
            val qci_gpr_Search: QueryClientInfo.Builder
            // A given place is searched by name with no coordinates. Without a place, the
            // currently used location from LocationService is used instead. Both cases use the
            // default fuel-station radius.
            if (ort != null) {
                where = ort
                currentGL = null
                qci_gpr_Search = QueryClientInfo.builder().where(where).topicId("benzinpreise")
                    .displayName(activity, R.string.gasoline_price)
            } else {
                where = null
                currentGL = LocationService.getCurrentlyUsedLocation()
                qci_gpr_Search = QueryClientInfo.builder().topicId("benzinpreise")
                    .displayName(activity, R.string.gasoline_price)
            }
            SearchCollectionLocalTops.startFuelSearchWithType(
                type, where, currentGL, LocalTopsConfig.DEFAULT_RADIUS_FUELSTATION_METER, null,
                qci_gpr_Search, activity
            )
        }
        return HandledAndStartedActivity.handledWithActivity
    }

    // A place-only fuel search is the fuel-type search with no type.
    open fun openBenzinpreiseOrt(ort: String?): HandledAndStartedActivity {
        // $gpr tankstellensuche  zb benzinpreise  im Feld "kraftstoffart=Super" und OL Leipzig ZUM AKTUELLEN ORT
        return openBenzinpreiseKraftstoffOrt(null, ort)
    }

    // NiceId paths open a detail search for that id.
    open fun openNiceId(niceId: String): HandledAndStartedActivity {
        SearchCollection.startDetailNiceIdSearch(niceId, activity)
        return HandledAndStartedActivity.handledWithActivity
    }

    // Themen links carry the page in Seite and person links carry it in Seite1. The one-based page
    // in the URL becomes zero-based: -Seite-3 gives 2, and no page part gives 0.
    fun getPage(wordPattern: NamedMatcher): Int {
        val subpage = decodedGroupSimple(wordPattern, "Seite") ?: decodedGroupSimple(wordPattern,
            "Seite1")
        return if (subpage == null) 0 else subpage.toInt() - 1
    }

    // A local search sets both where and originalWhere to the place. The first argument of
    // startStandardSearch is true here and false in openThemaNationwide.
    open fun openThema(
        thema: String?,
        ort: String,
        page: Int
    ): HandledAndStartedActivity {

        val qciStandardSearch = QueryClientInfo.builder()
            .what(thema)
            .where(ort)
            .originalWhere(ort)
            .displayName(thema)
            .searchType(QueryClientInfo.Searchtype.STD)

        SearchCollection.startStandardSearch(true, qciStandardSearch,
            activity, page)
        return HandledAndStartedActivity.handledWithActivity
    }

    // The nationwide variant sets originalWhere but no where. ort here is the text "Deutschland"
    // or the captured Deutschland group, not a real place.
    open fun openThemaNationwide(
        thema: String?,
        ort: String,
        page: Int
    ): HandledAndStartedActivity {

        // Einfach Bundesweit "Thema kpl" z.B. Bundesweit-Suche nach "Arbeitsamt"
        val qciBundesweit = QueryClientInfo.builder()
            .what(thema)
            .displayName(thema)
            .originalWhere(ort)
            .searchType(QueryClientInfo.Searchtype.STD)

        SearchCollection.startStandardSearch(false, qciBundesweit, activity,
            page)
        return HandledAndStartedActivity.handledWithActivity
    }

    // The place is geocoded asynchronously. handledWithActivity is returned as soon as geocoding
    // is requested, before the callback runs. The page argument is not passed on.
    open fun openAngebote(ort: String?, page: Int): HandledAndStartedActivity {
        return if (ort != null) {
            // suche nach ort
            GeocodeViaMaplib.getInstance()?.startGeoCodingWgs84(
                activity, ort,
                object : WaypointListenerMaplibWithWgs84 {
                    override fun onReturnData(coordinate: ReverseGeoResult?) {
                        // A null or empty geocoding result starts no search.
                        if (coordinate != null && !coordinate.noData()) {
                            SearchCollectionLocalTops.startLocalMessagesSearch(
                                coordinate.latitude, coordinate.longitude,
                                "", true,
                                activity, QueryClientInfo.builder(),
                                null)
                        }
                    }
                })
            HandledAndStartedActivity.handledWithActivity
        } else {
            // no place given
            HandledAndStartedActivity.notHandled
        }
    }

    // Every branch passes the place, which may be null or blank, to startAtmSearch with -1 and the
    // page, and reports handledWithActivity.
    open fun openGeldautomaten(ort: String?, page: Int): HandledAndStartedActivity {
        return if (ort != null) if (!ort.trim { it <= ' ' }.isEmpty()) {
            SearchCollection.startAtmSearch(ort, -1, activity, page)
            HandledAndStartedActivity.handledWithActivity
        } else {
            SearchCollection.startAtmSearch(
                ort, -1,
                activity, page)
            HandledAndStartedActivity.handledWithActivity
        } else {
            SearchCollection.startAtmSearch(
                ort, -1,
                activity, page)
            HandledAndStartedActivity.handledWithActivity
        }
    }

    open fun openNotapotheken(ort: String?, page: Int): HandledAndStartedActivity {
        // trim with it <= ' ' removes spaces and control characters. A null or blank place
        // therefore falls back to the place-less pharmacy search.
        if (ort != null && !ort.trim { it <= ' ' }.isEmpty()) {
            SearchCollection.startPharSearch(ort, 0, activity, page)
        } else {
            SearchCollection.startPharSearch(activity, page)
        }
        return HandledAndStartedActivity.handledWithActivity
    }

    // Geocodes the place and hands a non-null result to the activity as new address input. A null
    // result is ignored. No new activity is started, so a given place reports
    // handledWithoutActivity and a missing place reports notHandled.
    fun openTelefonbuch(ort: String?): HandledAndStartedActivity {
        if (ort != null) {
            LocationService.getGeoCodedLocation(activity, ort, {info ->
                if (info != null) activity.onNewAddressInput(info)
            }, true)
        } else return HandledAndStartedActivity.notHandled
        return HandledAndStartedActivity.handledWithoutActivity
    }

    // Maps the forwarding key to the tab index passed in the extras. Any unknown key falls back to
    // the favourites tab.
    fun openMeinInhalte(forwardTo: String): HandledAndStartedActivity {
        val extras = Bundle()
        when (forwardTo) {
            "hinweis" -> extras.putInt(MyFavFragment.SHOWING_TAB_IDX, MyFavFragment.TAB_MSG)
            "verlauf" -> extras.putInt(MyFavFragment.SHOWING_TAB_IDX, MyFavFragment.TAB_LOG)
            "favoriten" -> extras.putInt(MyFavFragment.SHOWING_TAB_IDX, MyFavFragment.TAB_FAV)
            else -> extras.putInt(MyFavFragment.SHOWING_TAB_IDX, MyFavFragment.TAB_FAV)
        }
        ActivityHelper.startMyFavActivity(activity, extras)
        return HandledAndStartedActivity.handledWithActivity
    }

    open fun openRueckwaertssuche(): HandledAndStartedActivity {
        ActivityHelper.startStandardSearchActivity(activity, false, true)
        return HandledAndStartedActivity.handledWithActivity
    }

    // Either argument being null yields not handled.
    fun openNetzwerksuche(url: URL?, activity: NorviZaActivity?): HandledAndStartedActivity {
        // The activity parameter shadows the property of the same name. onLaunchedWithUri passes
        // the property.
        return if (url != null && activity != null) {
            SearchCollection.startNetworkSearch(url, activity)
            HandledAndStartedActivity.handledWithActivity
        } else HandledAndStartedActivity.notHandled
    }

    // Reports handledWithoutActivity after starting the search.
    fun openBestLocalRecommendations(
        topA: String?,
        topO: String?
    ): HandledAndStartedActivity {
        SearchCollection.startBLRSearch(topA, topO, activity)
        return HandledAndStartedActivity.handledWithoutActivity
    }

    // The full link is handed to the review editor, and the result reports handledWithoutActivity.
    fun openReviewActivity(uri: String?): HandledAndStartedActivity {
        ActivityHelper.startReviewEditActivity(activity, uri)
        return HandledAndStartedActivity.handledWithoutActivity
    }
}
