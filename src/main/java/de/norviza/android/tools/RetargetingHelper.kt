/*
 * Keeps a persisted map of retargeting ids to the time until which each stays blocked, and uses it
 * to fetch, pick and act on a retargeting for a search result list. Call initialize first to load
 * the map from JSON storage. attachRetargeting then sends the unexpired blocked ids as an ignore
 * list with the search request and picks the first unblocked retargeting from the response. It
 * blocks that retargeting, fires its view tracking and stores it on the list before running
 * doAfter. A later tap goes through performActionForRetargeting.
 */
package de.norviza.android.tools

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.google.gson.reflect.TypeToken
import de.norviza.android.activities.ActivityBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.deeplinks.AngebotsservicesPageMatcher
import de.norviza.android.deeplinks.LaunchUriHandler
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.TeaserHelper
import de.cyrilin.app.commons.tools.JsonStorage
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.app.namedregex.NamedMatcher
import de.cyrilin.localtops.client.api.LtApiAsync
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.Retargeting
import de.cyrilin.localtops.client.model.RetargetingContextEnum
import de.cyrilin.localtops.data.ActionTypes
import de.cyrilin.localtops.tools.ActionUtils
import de.cyrilin.localtops.tools.LtCall
import de.mellalor.oetb_search.requests.support.interfaces.IGeoLocatedSearch
import de.mellalor.oetb_search.results.NormalSearchResult
import de.mellalor.oetb_search.results.RadiusSearchAddressResult
import de.mellalor.oetb_search.results.RadiusSearchGeoResult
import de.mellalor.search_service.IResult
import java.lang.ref.WeakReference
import java.util.HashMap

class RetargetingHelper {

    companion object {

        /** Retargeting ids mapped to the time (ms) until which they stay blocked. */
        @JvmField
        var active: MutableMap<String, Long> = HashMap()

        fun initialize(context: Context?) {
            // The stored value is copied into a new HashMap so that it can be changed, and a
            // missing entry becomes an empty map, so active is never null after this call.
            active = HashMap(JsonStorage.loadFromJson<Map<String, Long>>(
                context,
                object : TypeToken<Map<String, Long>?>() {}.type,
                "ActiveRetargetings"
            ) ?: emptyMap())
        }

        fun getSavedRetargetingIDs(context: Context?): String {
            // Expired entries are purged first so that their ids are no longer sent as ignored
            // ids.
            purge(context)
            return if (!active.isEmpty()) {
                // Ids are joined without spaces, so {"a", "b"} gives "a,b"; the order follows
                // HashMap iteration.
                TextUtils.join(",", active.keys)
            } else {
                ""
            }
        }

        fun purge(context: Context?) {
            if (active.isEmpty()){
                return
            }

            var modified = false
            // The key set is a view of the map, so removing through its iterator removes the whole
            // entry without a ConcurrentModificationException.
            val keys = active.keys
            val iterator = keys.iterator()
            while (iterator.hasNext()) {
                val longTime = active[iterator.next()]
                // An entry expires once the current time reaches its stored time, which matches
                // isBlocked, whose strict comparison treats that same moment as no longer blocked.
                if (longTime != null && System.currentTimeMillis() >= longTime) {
                    iterator.remove()
                    modified = true
                }
            }
            // Storage is written only when at least one entry was removed.
            if (modified) {
                JsonStorage.saveToJson(context, active,"ActiveRetargetings")
            }
        }

        fun blockRetargetingFromNow(context: Context?, retargeting: Retargeting?) {
            if (retargeting != null && retargeting.delay != null && (retargeting.delay ?: 0) > 0) {
                // delay is taken as minutes: a delay of 5 gives now + 300,000 ms. A null or
                // non-positive delay blocks nothing.
                val blockedUntil = System.currentTimeMillis() + (retargeting.delay ?: 1) * 60_000
                active[retargeting.id] = blockedUntil
                JsonStorage.saveToJson(context, active, "ActiveRetargetings")
            }
        }

        fun performActionForRetargeting(view: View, ri: Retargeting) {
            if (StringFormatTool.hasText(ri.actionTracking)) {
                WipeBase.action(ri.actionTracking)
            }
            // A null action type is passed on as "empty", so getOetbAction still decides from the
            // action alone.
            val oetbAction = if (ri.actionType != null) {
                ActionUtils.getOetbAction(ri.actionType?.value, ri.action)
            } else {
                ActionUtils.getOetbAction("empty", ri.action)
            }
            if (oetbAction == ActionTypes.OetbAction.WEBSITE) {
                // Links that an in-app page can handle take priority; the browser opens only when
                // that handling did not start an activity.
                if (!handleSpecialURLs(view.context, ri.action)) {
                    if (ri.action != null) {
                        IntentTool.showWebsite(
                            view.context,
                            ri.action,
                            Conspicuity.ContextEnum.TREFFERLISTE,
                            EDDatasource.of(ri.action, Conspicuity.InterfaceEnum.LOCAL_TOPS)
                        )
                    }
                }
            } else {
                val activity = ActivityBase.contextToNorviZaActivityOrNull(view.context)
                // Nothing happens when the view's context is not a NorviZaActivity.
                activity?.let { TeaserHelper.handleAction(ri.actionType, ri.action, null, it) }
            }
        }

        fun isBlocked(ri: Retargeting?): Boolean {
            if (ri == null) return false
            // A missing entry means the retargeting is not blocked, and so does an expired entry
            // that purge has not removed yet.
            val time = active[ri.id]
            return time != null && time > System.currentTimeMillis()
        }
        fun handleSpecialURLs(context: Context?, url: String?): Boolean {
            if(context == null) return false
            var ret = false
            val page1Matcher =
                AngebotsservicesPageMatcher(context)
            val m: NamedMatcher = page1Matcher.pattern.matcher(url)
            // The whole URL must match the pattern, and the result is true only when the handler
            // reports it started an activity.
            if (m.matches()) {
                if (page1Matcher.onLaunchedWithUri(
                        url,
                        m
                    ) == LaunchUriHandler.HandledAndStartedActivity.handledWithActivity
                ) {
                    ret = true
                }
            }

            return ret
        }

        fun attachRetargeting(
            resultListBase: HitListBase<*, *, *>?,
            result: IResult?,
            context: WeakReference<Context>?,
            doAfter: () -> Unit
        ){
            // Every early exit below still calls doAfter, so the caller can go on without a
            // retargeting.
            if (resultListBase == null || resultListBase !is SubscriberHitList || context?.get() == null) {
                doAfter()
                return
            }
            if(resultListBase.query.search == null){
                doAfter()
                return
            }
            if (!(result is NormalSearchResult || result is RadiusSearchGeoResult || result is RadiusSearchAddressResult)) {
                doAfter()
                return
            }
            if(resultListBase.query.searchInfo.isMapSearch){
                doAfter()
                return
            }

            val searchTerms = resultListBase.query.searchInfo.what
            var lat: Double? = null
            var lon: Double? = null
            if (resultListBase.query.search is IGeoLocatedSearch) {
                val geo: IGeoLocatedSearch = resultListBase.query.search as IGeoLocatedSearch
                // If reading the coordinates throws, lat and lon stay null, or only lon stays null
                // if the longitude call fails.
                try {
                    lat = geo.get_search_coordinates().get_latitude().toDouble()
                    lon = geo.get_search_coordinates().get_longitude().toDouble()
                } catch (e: Exception) { }
            }
            if (searchTerms.isNullOrBlank()) {
                doAfter()
                return
            }
            context.get()?.let { ctx ->
                val config = ConfigurationsIntegration.read(ctx)
                var ignoreIds = ""
                // In retargeting test mode no ids are ignored, so blocked retargetings can still
                // come back from the server.
                if (config == null || !config.isRetargetingTestModeActive) {
                    ignoreIds = getSavedRetargetingIDs(ctx)
                }
                // -180.0 is sent for each coordinate that could not be read.
                LtApiAsync().retargetingsContextLocationLatLonGetAsync(
                    RetargetingContextEnum.TREFFERLISTE,
                    lat ?: -180.0,
                    lon ?: -180.0,
                    searchTerms,
                    ignoreIds,
                    false,
                    LtCall.inAnyCase { outcome ->
                        val found = findCurrentRetargetingData(outcome.model?.data, ctx)
                        // A missing model or an empty list yields null, and then only doAfter
                        // runs.
                        if (found != null) {
                            blockRetargetingFromNow(ctx, found)
                            if (StringFormatTool.hasText(found.viewTracking)) {
                                WipeBase.action(found.viewTracking)
                            }
                            // The chosen retargeting is blocked at once, so the next search skips
                            // it until its delay has passed.
                            resultListBase.currentRetargeting = found
                        }
                        doAfter.invoke()
                    }
                )
            }
        }

        fun findCurrentRetargetingData(retargetings: List<Retargeting>?, context: Context?): Retargeting? {
            val config = context?.let { ConfigurationsIntegration.read(it) }
            // Test mode takes the first entry even if it is blocked. Otherwise list order decides,
            // and the first entry that is not blocked wins.
            return if (config != null && config.isRetargetingTestModeActive) {
                retargetings?.firstOrNull()
            } else {
                retargetings?.firstOrNull { !RetargetingHelper.isBlocked(it) }
            }
        }

    }
}
