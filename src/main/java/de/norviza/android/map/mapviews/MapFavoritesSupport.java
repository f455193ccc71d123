/*
 * Loads the user's saved favorites and draws them as map waypoints. queryFavoritesIfEnabled reads
 * saved registrations from LocalTopsStorage, and only when that set of (class, id) pairs has
 * changed does it run a favorites search, whose result replaces currentData and asks the host to
 * redraw. During a redraw, prepareRedraw turns each favorite into a waypoint tagged with its list
 * key and index. clicked later reads that tag to select the item, show a one-row preview and
 * redraw again. Nothing is queried until enable() has been called, and the selection fields,
 * currentData and requestRunning are shared by these paths.
 */
package de.norviza.android.map.mapviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Maps;

import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.NorviZaActivity;
import de.norviza.android.data.hititems.CinemaItem;
import de.norviza.android.data.hititems.CinemaRegistrationItem;
import de.norviza.android.data.hititems.FuelStationItem;
import de.norviza.android.data.hititems.FuelStationRegistrationItem;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.norviza.android.data.hititems.RecordRegistrationItem;
import de.norviza.android.data.hitlists.HitListType;
import de.norviza.android.data.hitlists.RecordRegistrationHitList;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.localtops.LocalTopsHelper;
import de.norviza.android.map.data.PoiHelper;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.views.hitlist.AbstractHitListAdapter;
import de.norviza.android.views.hitlist.BaseViewHolder;
import de.norviza.android.views.hitlist.HitListAdapterFactory;
import de.velravik.android.api.Position;
import de.velravik.android.msm.Waypoint;
import de.cyrilin.app.localtops.parser.CinemaRegistration;
import de.cyrilin.app.localtops.parser.FuelStationRegistration;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.cyrilin.app.localtops.parser.Registration;
import de.cyrilin.app.localtops.parser.RegistrationList;
import de.cyrilin.app.localtops.storage.LocalTopsStorage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MapFavoritesSupport implements OetbMap.PoiClickListener {
    /**
     * Waypoint user attribute holding the currentData key of the list a favorite came from;
     * prepareRedraw writes it and clicked reads it back to find that list.
     */
    private static final String FAVTYPE_KEY = "userdata_favtype";
    private final FragmentConnector parent;
    /**
     * Set by enable(); until then queryFavoritesIfEnabled returns without reading storage.
     */
    private boolean enabled = false;
    private String selectedType = null; // internal poi type, see currentData below for the keyset
    /**
     * Index of the selected favorite within the list named by selectedType; -1 means no selection,
     * and unselect resets both fields together.
     */
    private int selectedIndex = -1;
    /**
     * Registrations seen by the last query that got past the equality check; an equal set on the
     * next query skips the search. It starts null, so the first query always proceeds, even with
     * no saved registrations.
     */
    private Set<Map.Entry<Class<? extends Registration>, String>> lastFromLocalStorage = null;
    /**
     * Null until the first search result arrives. After that it is keyed by HitListType.name() in
     * the order the search returned the lists, or is an empty map when nothing was found.
     */
    private Map<String, HitListBase<?>> currentData;
    /**
     * True from the start of a search until processResult runs, so a query arriving meanwhile does
     * not start a second search.
     */
    private boolean requestRunning;

    public MapFavoritesSupport(FragmentConnector parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return "[mapFavSupp " + ((currentData == null)? "null" : currentData.size()) + " types for " + parent.getClass().getSimpleName() + "]";
    }

    /**
     * Host callbacks: a request to redraw the favorites, the activity used as context for storage,
     * search and detail screens, and the container for the preview row, which may be null.
     */
    public interface FragmentConnector {
        void redrawWithUpdatedFavs();
        NorviZaActivity activity();
        ViewGroup previewContainer();
    }

    @Override
    public boolean clicked(Waypoint wp, int index) {
        if (currentData == null)
            return false;
        if (wp == null) {
            unselect(true);
            return true;
        }
        final String hitlistKey = wp.getUserAttribute(FAVTYPE_KEY);
        if (hitlistKey == null || hitlistKey.isEmpty())
            return false;
        // A key written by prepareRedraw that is no longer in currentData is not handled here.
        final HitListBase<?> hitlist = currentData.get(hitlistKey);
        if (hitlist == null)
            return false;
        // The selection is stored before the redraw so prepareRedraw can give the clicked item the
        // selected icon and put it in the highest layer.
        selectedIndex = index;
        selectedType = hitlistKey;
        showPreview(hitlist, index, hitlist.get(index));
        parent.redrawWithUpdatedFavs();
        return true;
    }

    /**
     * Replaces the container's content with one adapter row for the item at index. A null item
     * hides the container instead, and a missing container makes this a no-op.
     */
    private void showPreview(HitListBase<?> hitlist, final int index, IHitItemBase current) {
        ViewGroup preview = parent.previewContainer();
        if (preview == null)
            return;
        // Old views and the old listener from a previous preview are dropped first, so only one
        // row is shown.
        preview.setOnClickListener(null);
        preview.removeAllViews();
        if (current == null) {
            preview.setVisibility(View.GONE);
            return;
        }
        preview.setVisibility(View.VISIBLE);
        AbstractHitListAdapter adapter = HitListAdapterFactory.getMyFavAdapter(hitlist);
        if (adapter == null)
            return;
        adapter.setSuppressDividers(true);
        BaseViewHolder holder = adapter.onCreateViewHolder(preview, adapter.getItemViewType(index));
        // The position passed in is ignored and the captured index is used. Record registration
        // lists start the detail screen for result; other lists start a detail search.
        adapter.setItemClickListener(new SimpleListener<Integer>() {
            @Override
            public void onReturnData(Integer position) {
                NorviZaActivity context = parent.activity();
                if (context == null)
                    return;
                if (hitlist instanceof RecordRegistrationHitList) {
                    ActivityHelper.startDetailActivityForResult(context,
                            hitlist, index, null);
                } else
                    SearchCollection.startDetailSearch(hitlist, index, context);
            }
        });
        preview.addView(holder.itemView);
        adapter.bindViewHolder(holder, index);
    }

    /**
     * Clears the selection and returns whether one existed. The preview is hidden and the redraw
     * requested only when something was selected, so a call with nothing selected changes no view.
     */
    public boolean unselect(boolean updateMap) {
        boolean selectedOne = selectedIndex > -1;
        if (selectedOne) {
            ViewGroup preview = parent.previewContainer();
            if (preview != null) {
                preview.removeAllViews();
                preview.setOnClickListener(null);
                preview.setVisibility(View.GONE);
            }
        }
        selectedIndex = -1;
        selectedType = null;
        if (updateMap && selectedOne)
            parent.redrawWithUpdatedFavs();
        return selectedOne;
    }

    /**
     * Queries when switching from disabled to enabled, or while currentData is still null; a
     * repeat call that already has data does nothing.
     */
    public void enable() {
        boolean wasEnabled = enabled;
        enabled = true;
        if (currentData == null || !wasEnabled) {
            queryFavoritesIfEnabled();
        }
    }

    public void queryFavoritesIfEnabled() {
        if (!enabled)
            return;
        RegistrationList rl = LocalTopsStorage.getSavedRegistrations(parent.activity());
        final Set<Map.Entry<Class<? extends Registration>, String>> registrationSet = new HashSet<>();
        // A null list is treated like no registrations, giving an empty set.
        if (rl != null) {
            for (RecordRegistration rr : rl.getRecordRegistrations())
                registrationSet.add(Maps.<Class<? extends Registration>, String>immutableEntry(rr.getClass(), rr.getId()));
            for (CinemaRegistration cr : rl.getCinemaRegistrations())
                registrationSet.add(Maps.<Class<? extends Registration>, String>immutableEntry(cr.getClass(), cr.getId()));
            for (FuelStationRegistration fsr : rl.getFuelStationRegistrations())
                registrationSet.add(Maps.<Class<? extends Registration>, String>immutableEntry(fsr.getClass(), fsr.getStationId()));
        }
        // Example: two calls that both read the same two record registrations build equal sets, so
        // the second call returns here and no search or redraw happens.
        if (registrationSet.equals(lastFromLocalStorage))
            return;
        lastFromLocalStorage = registrationSet;

        // Turns the search result into currentData. A null or empty result stores an empty map and
        // redraws only if favorites were held before. Otherwise the map is rebuilt with name keys
        // and replaces currentData only when it is new or differs in content, which is also the
        // only case that redraws.
        final SimpleListener<Map<HitListType, HitListBase<?>>> processResult = new SimpleListener<Map<HitListType, HitListBase<?>>>() {
            @Override
            public void onReturnData(Map<HitListType, HitListBase<?>> favDataSource) {
                if (favDataSource == null || favDataSource.isEmpty()) {
                    boolean hadFavorites = currentData != null && !currentData.isEmpty();
                    currentData = Collections.emptyMap();
                    if (hadFavorites)
                        parent.redrawWithUpdatedFavs();
                } else {
                    Map<String, HitListBase<?>> favData = new LinkedHashMap<>(favDataSource.size());
                    for (Map.Entry<HitListType, HitListBase<?>> entry : favDataSource.entrySet())
                        favData.put(entry.getKey().name(), entry.getValue());
                    if (currentData == null || differentContent(favData, currentData)) {
                        currentData = favData;
                        parent.redrawWithUpdatedFavs();
                    }
                }
                // Cleared only here, once a result has been handled.
                requestRunning = false;
            }
        };

        if (requestRunning)
            return;
        requestRunning = true;

        final LocalTopsHelper lth = new LocalTopsHelper();
        final Context ctx = parent.activity();
        // The helper is initialized first, and the favorites search starts from its callback
        // whether initSuccess is true or false.
        LocalTopsHelper.init(ctx, new SimpleListener<Boolean>() {
            @Override
            public void onReturnData(Boolean initSuccess) {
                lth.startMyFavSearch(ctx, processResult);
            }
        });
    }

    /**
     * Compares two favorite maps while ignoring item order. The keys must match and each pair of
     * lists must have the same size. The comparison texts of one list are then collected into a
     * set, and each text of the other list must remove one entry, with none left over. Example:
     * [P, Q] against [Q, P] removes P and Q and leaves the set empty, so there is no difference;
     * [P, Q] against [P, R] fails to remove R.
     */
    private boolean differentContent(Map<String, HitListBase<?>> a, Map<String, HitListBase<?>> b) {
        if (a == null && b == null)
            return false;
        if (a == null || b == null)
            return true;
        // check existing
        if (!a.keySet().equals(b.keySet()))
            return true;
        // The set and the builder are reused across keys instead of being allocated per list.
        Set<String> hashes = null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, HitListBase<?>> entry : a.entrySet()) {
            HitListBase<?> hl = entry.getValue(), bhl = b.get(entry.getKey());
            if (hl.size() != bhl.size())
                return true;
            if (hashes == null)
                hashes = new HashSet<>();
            else
                hashes.clear();
            int limit = hl.size();
            for (int hi = 0; hi < limit; hi++)
                hashes.add(comparisonTextForDifference(hl.get(hi), sb));
            limit = bhl.size();
            for (int hi = 0; hi < limit; hi++) {
                if (!hashes.remove(comparisonTextForDifference(bhl.get(hi), sb)))
                    return true;
            }
            if (!hashes.isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Builds name|latitude|longitude|address as an item's identity for comparison. A null item
     * gives an empty text, and null fields appear as the text null. The shared builder is reset
     * before and after use so callers can reuse it.
     */
    private String comparisonTextForDifference(IHitItemBase item, StringBuilder sb) {
        if (item == null)
            return "";
        sb.setLength(0);
        String name = item.name();
        String lat = item.getLatitude(), lon = item.getLongitude(), adr = item.getAddress();
        sb.append(name).append('|').append(lat).append('|').append(lon).append('|').append(adr);
        String ret = sb.toString();
        sb.setLength(0);
        return ret;
    }

    /**
     * Adds one waypoint for each favorite that passes pois.filter, tagged with its list key and
     * its index in that list and drawn with the favorites icon. The selected favorite gets the
     * selected icon in the highest layer; all others go to the lowest.
     */
    public void prepareRedraw(MapHelper.CustomPoisAggregator pois) {
        if (currentData == null || currentData.isEmpty())
            return;
        NorviZaActivity context = parent.activity();
        for (Map.Entry<String, HitListBase<?>> entry : currentData.entrySet()) {
            String topicId = entry.getKey();
            HitListBase<?> ladapter = entry.getValue();
            // Only the list named by selectedType can have a selected item; -1 matches no index in
            // the other lists.
            int curIndex = topicId.equals(selectedType) ? selectedIndex : -1;
            for (int hi = 0; hi < ladapter.size(); hi++) {
                IHitItemBase item = ladapter.get(hi);
                if (!pois.filter(item))
                    continue;
                Waypoint wp = new Waypoint();
                Position mp = OetbMap.getPosition(StringFormatTool.getGeoCodeFromString(item.getLatitude()), StringFormatTool.getGeoCodeFromString(item.getLongitude()));
                // A position that cannot be built ends the whole method, so later items and lists
                // are not added to pois.
                if (mp == null)
                    return;
                wp.setPosition(mp);
                // The index is the plain position within this list, without a start offset.
                wp.setUserAttribute("hitlist_index", "" + hi);
                wp.setUserAttribute(FAVTYPE_KEY, topicId);
                boolean selected = hi == curIndex;
                wp.setPoiIcon(PoiHelper.getTopicPoi(context, "meine_favoriten", item.isPremium(), selected));
                if (selected)
                    pois.highest.add(wp);
                else
                    pois.lowest.add(wp);
            }
        }
    }

    /**
     * Aggregator whose filter drops favorites that match hits given at construction, and counts
     * how many it dropped. Hits are keyed by the favorite item class they are checked against.
     */
    public static class ExcludingPoisAggregator extends MapHelper.CustomPoisAggregator {
        private final Map<Class<? extends IHitItemBase>, Set<String>> excludeIdsMap = new HashMap<Class<? extends IHitItemBase>, Set<String>>();
        private int excludedCount = 0;

        public ExcludingPoisAggregator(HitListBase<?> hitList) {
            if (hitList != null) {
                for (int hi = 0; hi < hitList.size(); hi++)
                    fillExcludesForHit(hitList.get(hi));
            }
        }

        public ExcludingPoisAggregator(IHitItemBase detailHit) {
            fillExcludesForHit(detailHit);
        }

        public int getExcludedCount() {
            return excludedCount;
        }

        /**
         * Maps a hit's class to the favorite item class its ids are compared with: HitItem to
         * RecordRegistrationItem, CinemaRegistrationItem to CinemaItem,
         * FuelStationRegistrationItem to FuelStationItem, and anything else to its own class.
         */
        private static Class<? extends IHitItemBase> matchableClass (IHitItemBase base) {
            return (base instanceof HitItem)? RecordRegistrationItem.class :
                    (base instanceof CinemaRegistrationItem)? CinemaItem.class :
                            (base instanceof FuelStationRegistrationItem)? FuelStationItem.class :
                                    base.getClass();
        }

        /**
         * Adds the hit's id to the set for its mapped class, creating the set on first use; a
         * HitItem also adds its chash, so a favorite matches on either value.
         */
        private void fillExcludesForHit(IHitItemBase detailHit) {
            Class<? extends IHitItemBase> clazz = matchableClass(detailHit);
            Set<String> excludeIds = excludeIdsMap.get(clazz);
            if (excludeIds == null) {
                excludeIds = new HashSet<String>();
                excludeIdsMap.put(clazz, excludeIds);
            }
            excludeIds.add(detailHit.id());
            if (detailHit instanceof HitItem)
                excludeIds.add(((HitItem) detailHit).getChash());
        }

        /**
         * Rejects an item when it is an instance of a key class whose set holds its id.
         * excludedCount grows on every rejection, so it counts across all filter calls, including
         * repeated redraws.
         */
        @Override
        protected boolean filter(IHitItemBase item) {
            for (Map.Entry<Class<? extends IHitItemBase>, Set<String>> entry : excludeIdsMap.entrySet()) {
                if (entry.getKey().isInstance(item)) {
                    String id = item.id();
                    if (entry.getValue().contains(id)) {
                        excludedCount++;
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
