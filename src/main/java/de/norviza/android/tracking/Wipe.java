/*
 * Records search activity and user interactions with result lists and detail pages, and sends them
 * through a shared static tracker. The search methods (normal, topic, reverse and modified) only
 * build a SearchInfo query, store it with Tracker.setCurrentSearch and stamp startTimeStamp;
 * nothing is sent at that point. A later searchResult or trackLocalMessageList call extends that
 * stored search with paging data and sends a view, with the time elapsed since the stamp attached
 * as timing. Detail senders wrap hit items in small TrackableItem classes that each produce an
 * id-keyed map. Until init has set the tracker, every sender that checks it only logs and sends
 * nothing.
 */
package de.norviza.android.tracking;

import android.content.Context;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import de.norviza.android.application.GlobalConstants;
import de.norviza.android.cleverdialer.CdSupport;
import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitItemBase;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.LocalMessageItem;
import de.norviza.android.data.hititems.SocialNetworkItem;
import de.norviza.android.data.hitlists.AtmHitList;
import de.norviza.android.data.hitlists.CinemaHitList;
import de.norviza.android.data.hitlists.FollowUpMessageHitList;
import de.norviza.android.data.hitlists.FuelStationHitList;
import de.norviza.android.data.hitlists.LocalMessageHitList;
import de.norviza.android.data.hitlists.LogecoHitList;
import de.norviza.android.data.hitlists.MovieHitList;
import de.norviza.android.data.hitlists.PharmacyHitList;
import de.norviza.android.data.hitlists.SocialNetworkHitlist;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.tracking.WipeBase;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.Teaser;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.melrorex.tracking.mobile.android.Attributes;
import de.melrorex.tracking.mobile.android.EventHandle;
import de.melrorex.tracking.mobile.android.SearchInfo;
import de.melrorex.tracking.mobile.android.TrackableItem;
import de.melrorex.tracking.mobile.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WIPE Tracker.
 */
public class Wipe extends WipeBase {
    /**
     * Shared across the app: as one instance whose flag is set by its first successful send, the
     * CD state attribute goes out once; later set calls are ignored.
     */
    public static final SessionAttributeTrackerBase<CdSupport.CDStateSessionAttributeValues> sessionAttributCdStateTracking
            = new SessionAttributeTrackerBase<>("CD_");

    public Wipe() {
    }

    /**
     * Synchronized so that concurrent starts do not interleave the base init and the
     * configuration. WipeBase.init(context) runs before tracker.config is read, and the
     * configuration from the app state is applied last.
     */
    public static synchronized void init(final ConfigurationsModel.State appState, final Context context) {
        WipeBase.init(context);
        appState.getWipeConfig().configure(tracker.config
                .autoLocationTracking(true)
                .logLevel(GlobalConstants.Companion.getLOGLEVEL()), context);
    }

    /**
     * Copies the current search and replaces only loc and locId, keeping the term and type already
     * stored. It also restarts the timing clock, so the next result send measures from this
     * change.
     */
    public static void modifiedSearch(final LocationSuggestion locationSuggestion) {
        startTimeStamp = System.currentTimeMillis();
        Tracker.setCurrentSearch(new SearchInfo.Builder(Tracker.getCurrentSearch(true))
                .query.loc(locationSuggestion.getValue())
                .query.locId(locationSuggestion.getId()).build(true).query);
        Log.info("WIPE_", "modifiedSearch started and temp saved (not sent), city: {}, ciid: {}",
                locationSuggestion.getValue(), locationSuggestion.getId());
    }

    /**
     * Like the suggestion variant, but sets coordinates and radius instead of a named location.
     * Note that locX takes longitude and locY takes latitude.
     */
    public static void modifiedSearch(final double latitude, final double longitude, final int radiusKm) {
        startTimeStamp = System.currentTimeMillis();
        Tracker.setCurrentSearch(new SearchInfo.Builder(Tracker.getCurrentSearch(true))
                .query.locX(longitude)
                .query.locY(latitude)
                .query.radius(radiusKm)
                .build(true).query);
        Log.info("WIPE_", "modifiedSearch started and temp saved (not sent), lat: {}, lon: {}",
                latitude, longitude);
    }

    public static void normalSearch(final String term, final String locationName,
                                    final LocationGeo locationGeo) {
        startTimeStamp = System.currentTimeMillis();
        // Starts from an empty builder, so nothing from the previous search carries over; the
        // radius is fixed at 15000.
        final SearchInfo.Builder wipeSearchBuilder = new SearchInfo.Builder()
                .query.term(term)
                .query.radius(15000);
        // With coordinates, the search is typed RAD and uses the position; without them, it is
        // typed STD and uses only the location name, which may then be null.
        if (locationGeo != null) {
            wipeSearchBuilder.query.type(SearchInfo.SearchType.RAD);
            wipeSearchBuilder.query.locX(locationGeo.longitude);
            wipeSearchBuilder.query.locY(locationGeo.latitude);
        } else {
            wipeSearchBuilder.query.type(SearchInfo.SearchType.STD);
            wipeSearchBuilder.query.loc(locationName);
        }
        Tracker.setCurrentSearch(wipeSearchBuilder.build(true).query);
        Log.info("WIPE_", "normalSearch started and temp saved (not sent): {}", term);
    }

    public static void topicSearch(final String topicName, final String topicId,
                                   final LocationGeo locationGeo) {
        startTimeStamp = System.currentTimeMillis();
        // The category is the topic id with a "grp-" prefix, so topic id 12 gives "grp-12".
        // locationGeo is dereferenced directly and must not be null.
        final SearchInfo.Builder wipeSearchBuilder = new SearchInfo.Builder()
                .query.cat("grp-" + topicId)
                .query.radius(15000)
                .query.type(SearchInfo.SearchType.CAT)
                .query.locX(locationGeo.longitude)
                .query.locY(locationGeo.latitude);
        Tracker.setCurrentSearch(wipeSearchBuilder.build(true).query);
        Log.info("WIPE_", "topicSearch started and temp saved (not sent): {}", topicName);
    }

    public static void reverseSearch(final String searchTerm) {
        startTimeStamp = System.currentTimeMillis();
        // Typed INV and given no location, so only the term and the fixed radius describe the
        // search.
        final SearchInfo.Builder wipeSearchBuilder = new SearchInfo.Builder()
                .query.term(searchTerm)
                .query.radius(15000)
                .query.type(SearchInfo.SearchType.INV);
        Tracker.setCurrentSearch(wipeSearchBuilder.build(true).query);
        Log.info("WIPE_", "reverseSearch started and temp saved (not sent): {}", searchTerm);
    }

    public static void trackLocalMessageList(final String searchName,
                                             final LocalMessageHitList localMessageHitList,
                                             final Context context) {
        if (tracker == null) {
            Log.warn("WIPE_", "failed to send searchResult, please init first!");
            return;
        }
        // Reports the whole list as one page: page 1, from 1, with perPage and total both equal to
        // subsetSize(). For 8 offers that is page 1, 8 per page, 8 in total.
        final SearchInfo.Builder wipeSearchBuilder = new SearchInfo.Builder(Tracker.getCurrentSearch(true))
                .result.page(1)
                .result.perPage(localMessageHitList.subsetSize())
                .result.from(1)
                .result.refinement(false)
                .result.total(localMessageHitList.subsetSize());
        final List<TrackableItem> wipeHitItems = new ArrayList<>();
        // Each offer is identified by its getRecordAdvanced() string and not by id().
        for (final LocalMessageItem localMessageItem : localMessageHitList) {
            final String strView = localMessageItem.getRecordAdvanced();
            wipeHitItems.add(new HitlistTrackItem(strView));
        }
        // Timing stays 0 when no search has stamped startTimeStamp. The long difference is cast to
        // int before the range check.
        int timing = 0;
        if (startTimeStamp > 0) {
            timing = (int) (System.currentTimeMillis() - startTimeStamp);
        }
        Attributes attributes = null;
        // Timing is attached only when strictly between 0 and 60000 ms; a result arriving a minute
        // or more after the search is sent without attributes.
        if ((timing > 0) && (timing < 60000)) {
            attributes = new Attributes.Builder().timing(timing).build();
        }
        // problematic? -> clear startTimeStamp to zero? it may be that this tracking is reused...
        tracker.trackView(searchName, wipeHitItems, "tloffers", wipeSearchBuilder.build(true), attributes);
        Log.info("WIPE_", "LocalMessageList sent:{}", searchName);
    }

    /**
     * Unlike trackLocalMessageList, this stores the returned handle under searchName so it can be
     * looked up later, and returns it to the caller.
     */
    public static EventHandle searchResult(final String searchName, final HitListBase<?, ?, ?> hitList) {
        if (tracker == null) {
            Log.warn("WIPE_", "failed to send searchResult, please init first!");
            return null;
        }
        // Fuel station and cinema lists, like a null list, leave the item list empty and the size
        // at 0, but a view is still sent. The reported total then comes from getTotalHitCount(),
        // or 0 for null.
        final List<TrackableItem> wipeHitItems = new ArrayList<>();
        int totalSearchResultSize = 0;
        // no good if gas stations or cinema search
        if (hitList != null
                && !(hitList instanceof FuelStationHitList)
                && !(hitList instanceof CinemaHitList)) {
            for (final HitItemBase hitItemBase : hitList) {
                final String strView = hitItemBase.id();
                wipeHitItems.add(new HitlistTrackItem(strView));
            }
            totalSearchResultSize = hitList.subsetSize();
        }
        // The page comes from the loaded subset size with a fixed page size of 25. With 0 items it
        // is 0/25 + 1 = 1, from 1; with 40 items it is 1 + 2 = 3, so from = (3 - 1) * 25 + 1 = 51.
        int page = totalSearchResultSize / 25;
        if ((totalSearchResultSize % 25) == 0) page++;
        else page += 2;
        int timing = 0;
        if (startTimeStamp > 0) {
            timing = (int) (System.currentTimeMillis() - startTimeStamp);
        }
        // total uses getTotalHitCount(), while the page number above uses subsetSize(), so the two
        // can differ.
        final SearchInfo.Builder wipeSearchBuilder = new SearchInfo.Builder(Tracker.getCurrentSearch(true))
                .result.page(page)
                .result.perPage(25)
                .result.from((page - 1) * 25 + 1)
                .result.refinement(false)
                .result.total(hitList == null ? 0 : hitList.getTotalHitCount());
        Attributes attributes = null;
        if ((timing > 0) && (timing < 60000)) {
            attributes = new Attributes.Builder().timing(timing).build();
        }
        Log.info("WIPE_", "searchResult sent:{}", searchName);
        // Sent with the "list" context; a later send with the same searchName replaces the stored
        // handle.
        EventHandle eventHandle = tracker.trackView(searchName, wipeHitItems, "list", wipeSearchBuilder.build(true), attributes);
        mapEventHandles.put(searchName, eventHandle);
        return eventHandle;
    }

    /**
     * Sends alternative subscribers as a list view with no timing attributes. hitItems itself must
     * be non-null, because Lists.transform rejects a null list.
     */
    public static EventHandle trackCdPostcallAlternatives(final String searchName, final List<Subscriber> hitItems) {
        if (tracker == null) {
            Log.warn("WIPE_", "failed to send searchResult, please init first!");
            return null;
        }

        // Lists.transform is a lazy view, so the lambda runs while ImmutableList.copyOf iterates.
        // Null subscribers map to null and pass through Nullsafe.iterableWithoutNulls before
        // copyOf, which throws on null elements.
        final List<TrackableItem> wipeHitItems =
                ImmutableList.copyOf(Nullsafe.iterableWithoutNulls(Lists.transform(hitItems,
                        (hitItem) -> hitItem == null ? null : new HitlistTrackItem(hitItem.get_id()))));

        // total counts only the items that remain after the null mapping, so a list of 5 with one
        // null reports 4.
        SearchInfo.Builder wipeSearchBuilder = new SearchInfo.Builder(Tracker.getCurrentSearch(true))
                .result.page(0)
                .result.perPage(25) // 25 is constant
                .result.from(-24) // should be -24 if negativ size is ok
                .result.refinement(false)
                .result.total(wipeHitItems.size());
        Log.info("WIPE_", "searchResult sent:{}", searchName);
        EventHandle eventHandle = tracker.trackView(
                searchName,
                wipeHitItems,
                "list",
                wipeSearchBuilder.build(true),
                null);
        // The handle is stored under searchName, the same map searchResult and detailPage write
        // to.
        mapEventHandles.put(searchName, eventHandle);
        return eventHandle;
    }

    /**
     * Only the topic ids "025" and "045" have their own labels; a null info object, a null topic
     * id or any other id falls back to the directory label.
     */
    public static String getHitlistTrackingString(final QueryClientInfo.Interface cri) {
        if (cri == null) return "Trefferliste_Verzeichnis";
        final String topicId = cri.getTopicId();
        if ("025".equals(topicId)) return "Trefferliste_Geldautomaten";
        else if ("045".equals(topicId)) return "Trefferliste_Notapotheken";
        else return "Trefferliste_Verzeichnis";
    }

    /**
     * Checked as an instanceof chain in this order, returning the first match; cinema and movie
     * lists share the same label.
     */
    public static String getHitlistTrackingString(final HitListBase<?, ?, ?> hitListBase) {
        if (hitListBase == null) return "Trefferliste_Verzeichnis";
        else if (hitListBase instanceof AtmHitList) return "Trefferliste_Geldautomaten";
        else if (hitListBase instanceof PharmacyHitList) return "Trefferliste_Notapotheken";
        else if (hitListBase instanceof FuelStationHitList) return "Trefferliste_Benzinpreise";
        else if (hitListBase instanceof CinemaHitList) return "Trefferliste_Kino";
        else if (hitListBase instanceof MovieHitList) return "Trefferliste_Kino";
        else if (hitListBase instanceof LocalMessageHitList) return "Trefferliste_Aktuelle Angebote";
        else if (hitListBase instanceof SocialNetworkHitlist) return "Trefferliste_WNT";
        else return "Trefferliste_Verzeichnis";
    }

    /**
     * Mirrors the hit-list labels with detail-page names; Logeco lists build theirs from the
     * query's getWhat(), so "Pizza" gives "Detail-Pizza".
     */
    public static String getDetailTrackingString(final HitListBase<?, ?, ?> hitListBase) {
        if (hitListBase == null) return "Detailseite_Verzeichnis";
        else if (hitListBase instanceof AtmHitList) return "Detailseite_Geldautomaten";
        else if (hitListBase instanceof PharmacyHitList) return "Detailseite_Notapotheken";
        else if (hitListBase instanceof FuelStationHitList) return "Detailseite_Benzinpreise";
        else if (hitListBase instanceof CinemaHitList) return "Detailseite_Kino";
        else if (hitListBase instanceof MovieHitList) return "Detailseite_Film";
        else if (hitListBase instanceof LocalMessageHitList) return "Detailseite_Aktuelles Angebote";
        else if (hitListBase instanceof LogecoHitList) {
            // The query and its search info are dereferenced without null checks.
            LogecoHitList logecoHitList = (LogecoHitList) hitListBase;
            return String.format("Detail-%s", logecoHitList.getQuery().getSearchInfo().getWhat());
        } else if (hitListBase instanceof SocialNetworkHitlist) return "Trefferliste_WNT";
        else if (hitListBase instanceof FollowUpMessageHitList){
            return "Hinweis Detailansicht";
        }
        else return "Detailseite_Verzeichnis";
    }

    /**
     * A null item or any type other than SocialNetworkItem gets the directory detail label.
     */
    public static String getDetailTrackingString(final HitItemBase hitItemBase) {
        if (hitItemBase == null) return "Detailseite_Verzeichnis";
        else if (hitItemBase instanceof SocialNetworkItem) return "Detailseite_WNT";
        // TODO define additional special details like (geld automaten, apotheken)
        else return "Detailseite_Verzeichnis";
    }

    /**
     * Sends a view for a single item under the given detail name and stores the handle like the
     * list senders. trackableItem is passed on without a null check.
     */
    public static EventHandle detailPage(final String detailName, final TrackableItem trackableItem, final String trackingHitData) {
        if (tracker == null) {
            Log.warn("WIPE_", "failed to send detailPage, please init first!");
            return null;
        }
        Log.info("WIPE_", "detailPage sent: {} | context: {}", detailName, trackingHitData);
        EventHandle eventHandle = tracker.trackView(detailName, trackableItem, trackingHitData);
        mapEventHandles.put(detailName, eventHandle);
        return eventHandle;
    }

    /**
     * Like the other senders, tracker is checked for null here.
     */
    public static EventHandle detailAction(final String detailName, final TrackableItem trackingOffer, final String trackingHitData) {
        // Null is returned in two cases: no tracker, or a null offer; the caller cannot tell them
        // apart from the return value.
        if (tracker == null) {
            Log.warn("WIPE_", "failed to send detailAction, please init first!");
            return null;
        }
        if (trackingOffer == null) Log.error("WIPE_", "detail tracking item is null");
        else {
            Log.info("WIPE_", "detailAction sent: {} | context: {}", detailName, trackingHitData);
            // Actions are not stored in mapEventHandles, unlike views.
            return tracker.trackAction(detailName, trackingOffer, trackingHitData);
        }
        return null;
    }

    public static void trackItemView(final TrackableItem trackableItem, final String trackingHitData) {
        // A null item or a missing tracker both end here without sending, logging the same
        // message.
        if (trackableItem == null || tracker == null) {
            Log.error("WIPE_", "detail tracking item is null");
            return;
        }
        Log.info("WIPE_", "trackItemView sent: {} | context: {}", trackableItem, trackingHitData);
        tracker.trackItemView(trackableItem, trackingHitData);
    }

    /**
     * Yields "1" for a premium HitItem, "0" for a non-premium one, and an empty string for any
     * other type or null, because instanceof is false for null.
     */
    public static String getTrackingTtf(final HitItemBase hitItem) {
        String ttf = "";
        if (hitItem instanceof HitItem) {
            final HitItem dasoeHitItem = (HitItem) hitItem;
            if (dasoeHitItem.isPremium()) {
                ttf = "1";
            } else {
                ttf = "0";
            }
        }
        return ttf;
    }

    /**
     * Zeros are prepended until the builder holds at least 4 chars, so a builder holding 7 becomes
     * 0007 before getDad() is appended; longer content is kept whole. localMessageItem must not be
     * null.
     */
    public static String getWptId(LocalMessageItem localMessageItem) {
        final StringBuilder sb = new StringBuilder(localMessageItem.getBook());
        while (sb.length() < 4) {
            sb.insert(0, "0");
        }
        sb.append(localMessageItem.getDad());
        return sb.toString();
    }

    /**
     * No padding here: each part is added only when its text form has text, so a missing part is
     * simply left out of the result.
     */
    public static String getWptId(final Teaser teaser) {
        final StringBuilder sb = new StringBuilder();
        if (StringFormatTool.hasText(String.valueOf(teaser.getBook()))) {
            sb.append(teaser.getBook());
        }
        if (StringFormatTool.hasText(String.valueOf(teaser.getDad()))) {
            sb.append(teaser.getDad());
        }
        return sb.toString();
    }

    /**
     * Sends name plus valueText(value) as one session attribute at most once per instance, e.g.
     * name "CD_" with a value whose text is "X" sends "CD_X". Subclasses can override valueText
     * and describe to change the sent text and the toString label.
     */
    public static class SessionAttributeTrackerBase<E> {
        public final String name;
        /**
         * Public and mutable; only a successful send sets it, so a null value or a missing tracker
         * leaves a later call free to send.
         */
        public boolean alreadyTracked = false;

        public SessionAttributeTrackerBase(String name) {
            this.name = name;
        }

        /**
         * Produces e.g. "[WIPE session attribute CD_ (SessionAttributeTrackerBase) not sent yet]".
         */
        public String toString() {
            return String.format("[WIPE session attribute %s (%s) %s",
                    name, describe(), alreadyTracked ? "already sent]" : "not sent yet]");
        }

        public void set(E value) {
            if (value == null) {
                Log.warn("WIPE_", "null value for session a, not settingttribute {}", name);
            } else if (tracker == null) {
                Log.warn("WIPE_", "failed to send {}{}, please init first!", name, valueText(value));
            } else if (!alreadyTracked) {
                String attribute = name + valueText(value);
                tracker.setSessionAttribute(attribute);
                alreadyTracked = true;
                Log.info("WIPE_", "session attribute {} sent.", attribute);
            }
        }

        public String valueText(E value) {
            return "" + value;
        }

        public String describe() {
            return getClass().getSimpleName();
        }
    }

    /**
     * Carries only an item id for list views; the map holds the single key "id".
     */
    public static class HitlistTrackItem implements TrackableItem {
        public final String itemId;

        public HitlistTrackItem(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public Map<String, String> getItemTrackingData() {
            // A new map is built on each call, so callers may change it without affecting the
            // item.
            final Map<String, String> additional = new HashMap<>();
            additional.put("id", itemId);
            return additional;
        }
        public String toString() {
            return "HitlistTrackItem{" +
                    "itemId='" + itemId + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as HitlistTrackItem: a single "id" entry in a fresh map on each call.
     */
    public static class UserTrackItem implements TrackableItem {
        public final String id;
        public UserTrackItem(final String id) {
            this.id =id;
        }

        @Override
        public Map<String, String> getItemTrackingData() {
            final Map<String, String> trackingData = new HashMap<>();
            trackingData.put("id", id);
            return trackingData;
        }
        public String toString() {
            return "UserTrackItem{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Describes one hit for detail views and actions. pos comes from the hit's absolute index or
     * from the caller for teasers.
     */
    public static class DetailTrackItem implements TrackableItem {
        public final String id;
        public final int pos;
        public final String na;
        public final String ttf;

        /**
         * hitItemBase must not be null; use createFromHititem when it can be. Local message items
         * use their getWptId form instead of id().
         */
        public DetailTrackItem(HitItemBase hitItemBase) {
            if (hitItemBase instanceof LocalMessageItem) {
                id = getWptId((LocalMessageItem) hitItemBase);
            } else {
                id = hitItemBase.id();
            }
            pos = hitItemBase.getAbsoluteIndex();
            na = hitItemBase.name();
            ttf = getTrackingTtf(hitItemBase);
        }

        /**
         * Returns null for a null hit instead of failing, and otherwise builds the same values as
         * the HitItemBase constructor.
         */
        public static DetailTrackItem createFromHititem(final HitItemBase hitItemBase) {
            if (hitItemBase == null) {
                return null;
            } else if (hitItemBase instanceof LocalMessageItem) {
                final String wpt = getWptId((LocalMessageItem) hitItemBase);
                return new DetailTrackItem(wpt, hitItemBase.getAbsoluteIndex(), hitItemBase.name(), getTrackingTtf(hitItemBase));
            } else {
                return new DetailTrackItem(hitItemBase.id(), hitItemBase.getAbsoluteIndex(), hitItemBase.name(), getTrackingTtf(hitItemBase));
            }
        }

        /**
         * ttf is passed as an empty string, so getItemTrackingData leaves the ttf key out for
         * teasers.
         */
        public static DetailTrackItem createFromTeaser(final Teaser teaser, int resultPosition) {
            if (teaser == null) {
                return null;
            } else {
                final String wpt = getWptId(teaser);
                return new DetailTrackItem(wpt, resultPosition, teaser.getName(), "");
            }
        }
        public DetailTrackItem(final String id, final int pos, final String na, final String ttf) {
            this.id = id;
            this.pos = pos;
            this.na = na;
            this.ttf = ttf;
        }

        @Override
        public Map<String, String> getItemTrackingData() {
            final Map<String, String> trackingData = new HashMap<>();
            trackingData.put("id", id);
            if (StringFormatTool.hasText(na)) {
                trackingData.put("na", na);
            }
            trackingData.put("pos", String.valueOf(pos));
            if (StringFormatTool.hasText(ttf)) {
                trackingData.put("ttf", ttf);
            }
            return trackingData;
        }
        public String toString() {
            return "DetailTrackItem{" +
                    "id='" + id + '\'' +
                    ", pos=" + pos +
                    ", na='" + na + '\'' +
                    ", ttf='" + ttf + '\'' +
                    '}';
        }
    }

    /**
     * True only for a HitItem that is not private; null and every other item type give false.
     */
    public static boolean canTrackDetail(final HitItemBase hitItemBase) {
        return hitItemBase instanceof HitItem && !((HitItem) hitItemBase).isPrivate();
    }

}
