/*
 * Static helpers that put hit list items on the map. Item coordinates arrive as strings, are
 * parsed by StringFormatTool.getGeoCodeFromString and are turned into map positions by
 * OetbMap.getPosition. prepareHitlist and showHitItem sort waypoints into the lowest, middle and
 * highest layers of a CustomPoisAggregator, whose orderedWaypoints returns them in that order.
 * addHitList and showWayPoint send waypoints straight to Mapviewer, showRoute draws a route from
 * the current location, and centerMutliplePois fits the view to a list's points.
 */
package de.norviza.android.map.mapviews;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.collect.Iterables;

import de.norviza.android.data.hititems.FuelStationItem;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.norviza.android.data.hitlists.FuelStationHitList;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationProvider;
import de.norviza.android.map.data.PoiHelper;
import de.norviza.android.tools.StringFormatTool;
import de.velravik.android.api.Position;
import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.msm.Mapviewer;
import de.velravik.android.msm.Waypoint;
import de.cyrilin.app.localtops.parser.FuelType;

import java.util.ArrayList;
import java.util.List;

/**
 * static functions to help filling a map
 */

public class MapHelper {
    /**
     * Clears POIs and the route, then shows one waypoint with the selected topic icon. With an
     * aggregator, the waypoint goes into the highest layer and all custom POIs are shown; without
     * one, it is shown alone. Recentering sets the viewing distance to 1000 before moving the
     * center.
     */
    public static void showHitItem(Context context, OetbMap oetbMap, String topicName, String latitude, String longitude, boolean showPremium, CustomPoisAggregator myPois, boolean needsRecentering) {
        oetbMap.hidePoisAndRoute();

        Waypoint wayPoint = new Waypoint();
        Position mapPos = OetbMap.getPosition(StringFormatTool.getGeoCodeFromString(latitude), StringFormatTool.getGeoCodeFromString(longitude));
        wayPoint.setPosition(mapPos);
        wayPoint.setPoiIcon(PoiHelper.getTopicPoi(context, topicName, showPremium, true));

        if (myPois == null) {
            OetbMap.showWaypoint(wayPoint);
        } else {
            myPois.highest.add(wayPoint);
            OetbMap.showCustomPois(myPois, false);
        }

        if (needsRecentering) {
            Mapviewer.setViewingDistance(1000.0);
            oetbMap.setCenterWGS84(
                    StringFormatTool.getGeoCodeFromString(latitude),
                    StringFormatTool.getGeoCodeFromString(longitude));
        }
    }

    public static void showRoute(OetbMap oetbMap, double destinationLat, double destinationLon) {
        oetbMap.hidePoisAndRoute();

        // The start point is the current location; the map's context is cast to Activity to reach
        // the LocationProvider.
        GeoLocationInfo geoLocationInfo = LocationProvider.getInstance((Activity) oetbMap.getContext()).getCurrentLocation();

        Waypoint waypointDestination = new Waypoint();
        waypointDestination.setPosition(OetbMap.getPosition(destinationLat, destinationLon));
        Waypoint waypointStart = new Waypoint();
        waypointStart.setPosition(OetbMap.getPosition(geoLocationInfo.lat, geoLocationInfo.lon));

        oetbMap.calRoute(waypointStart, waypointDestination);
    }

    /**
     * Fills pois from a hit list: the selected item goes to highest, premium HitItems to middle
     * and the rest to lowest. Each waypoint is tagged with its index plus the list's start index,
     * and items without a location are skipped.
     */
    public static void prepareHitlist(Context context, HitListBase<?> hitlist, String topicId, int selectedIndex, @NonNull CustomPoisAggregator pois) {
        if (hitlist == null) return;
        try {
            final int start = hitlist.getStartIndex();
            final int count = hitlist.size();
            for (int i = 0; i < count; i++) {
                IHitItemBase item = hitlist.get(i);
                if (!item.hasLocation()) continue;
                Waypoint wayPoint = new Waypoint();
                Position mapPos = OetbMap.getPosition(
                        StringFormatTool.getGeoCodeFromString(item.getLatitude()),
                        StringFormatTool.getGeoCodeFromString(item.getLongitude()));
                wayPoint.setPosition(mapPos);
                // Example: with start index 20, the fourth item (i = 3) is tagged 23.
                wayPoint.setUserAttribute("hitlist_index", String.valueOf(i + start));
                // selectedIndex is compared with the local i, not i + start. It only counts while
                // highest is still empty, so a waypoint already placed there keeps the selected
                // slot.
                final boolean isSelected = i == selectedIndex && pois.highest.isEmpty();
                boolean isPremium;
                if (item instanceof HitItem && ((HitItem) item).isPremium()) {
                    isPremium = true;
                    wayPoint.setPoiIcon(PoiHelper.getTopicPoi(context, topicId, true, isSelected));
                } else {
                    isPremium = false;
                    if (item instanceof FuelStationItem) {
                        // For fuel stations the fuel type comes from the list, which is cast to
                        // FuelStationHitList; a missing price for that type gives empty price
                        // texts on the icon.
                        FuelType fuelType = ((FuelStationHitList) hitlist).fuelType;
                        String firstPriceE5 = (((FuelStationItem) item).getFuelPrice(context, fuelType) == null) ? "" : ((FuelStationItem) item).getFuelPrice(context, fuelType).getFirstPrice();
                        String secondPriceE10 = (((FuelStationItem) item).getFuelPrice(context, fuelType) == null) ? "" : ((FuelStationItem) item).getFuelPrice(context, fuelType).getSecondPrice();
                        wayPoint.setPoiIcon(PoiHelper.getTopicFuelPoi(context, topicId, firstPriceE5, secondPriceE10, false,  isSelected));
                    } else
                        wayPoint.setPoiIcon(PoiHelper.getTopicPoi(context, topicId, false,  isSelected));
                }
                if (isSelected)
                    pois.highest.add(wayPoint);
                else if (isPremium)
                    pois.middle.add(wayPoint);
                else
                    pois.lowest.add(wayPoint);
            }

            // The provider refreshes its current POI after the waypoints are built.
            if (LocationProvider.getInstance((Activity) context) != null)
                LocationProvider.getInstance((Activity) context).updateCurrentPoi();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects waypoints in three layers. The lists are package-visible, so the helpers here and
     * MapFavoritesSupport add to them directly; highest is sized for a single waypoint.
     */
    public static class CustomPoisAggregator {
        List<Waypoint> lowest = new ArrayList<>();
        List<Waypoint> middle = new ArrayList<>();
        List<Waypoint> highest = new ArrayList<>(1);

        /**
         * Guava's concat gives a view over the three lists in lowest, middle, highest order rather
         * than a copy.
         */
        public Iterable<Waypoint> orderedWaypoints() {
            return Iterables.concat(lowest, middle, highest);
        }

        public String toString() {
            return "[CPA l:" + lowest.size() + " m:" + middle.size() + " h:" + highest.size() + "]";
        }

        /**
         * Hook deciding whether an item may be added; the base accepts any non-null item, and
         * ExcludingPoisAggregator narrows it.
         */
        protected boolean filter (IHitItemBase item) {
            return item != null;
        }
    }

    /**
     * Skips waypoints without an icon, including an empty icon value, before calling Mapviewer.
     */
    public static void showWayPoint(Waypoint waypoint) {
        if (waypoint == null || waypoint.getPoiIcon() == null || waypoint.getPoiIcon().equals("")) {
            return;
        }
        Mapviewer.showWaypoint(waypoint);
    }

    /**
     * Builds and shows waypoints inside a task queued on the API helper. Non-premium items are
     * shown as they are built; premium HitItems are held back and shown after the loop.
     */
    public static void addHitList(final Context context, final HitListBase<?> hitlist, final String topicid) {
        try {
            ApiHelper.Instance().queueApiCall(new Runnable() {
                @Override
                public void run() {
                    final int start = hitlist.getStartIndex();
                    ArrayList<Waypoint> wpArrayObject = new ArrayList<>();
                    for (int i = 0; i < hitlist.size(); i++) {
                        IHitItemBase item = hitlist.get(i);
                        if (!item.hasLocation())
                            continue;
                        Waypoint wayPoint = new Waypoint();
                        Position mapPos = OetbMap.getPosition(StringFormatTool.getGeoCodeFromString(item.getLatitude()), StringFormatTool.getGeoCodeFromString(item.getLongitude()));
                        wayPoint.setPosition(mapPos);
                        wayPoint.setUserAttribute("hitlist_index", String.valueOf(i + start));
                        if (item instanceof HitItem && ((HitItem) item).isPremium()) {
                            wayPoint.setPoiIcon(PoiHelper.getTopicPoi(context, topicid, true));
                            wpArrayObject.add(wayPoint);
                        } else {
                            wayPoint.setPoiIcon(PoiHelper.getTopicPoi(context, topicid, false));
                            showWayPoint(wayPoint);
                        }
                    }
                    // premium pois are shown last so they are drawn on top of the others
                    for (Waypoint wp : wpArrayObject) {
                        showWayPoint(wp);
                    }
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Centers the map on a list. A single hit is centered at viewing distance 3000. Otherwise the
     * bounding box of the usable coordinates is fitted with a 1.5 margin and centered on its
     * midpoint.
     */
    public static void centerMutliplePois(HitListBase<?> hitlist) {
        if (hitlist.size() == 1) {
            IHitItemBase hit = hitlist.get(0);
            double myLat = StringFormatTool.getGeoCodeFromString(hit.getLatitude());
            double myLon = StringFormatTool.getGeoCodeFromString(hit.getLongitude());
            Position mapPos = OetbMap.getPosition(myLat, myLon);
            Mapviewer.setCenterPoint(mapPos);
            Mapviewer.setViewingDistance(3000.0);
            return;
        }
        double minLat = 0.0;
        double minLon = 0;
        double maxLat = 0;
        double maxLon = 0;
        for (int i = 0; i < hitlist.size(); i++) {
            IHitItemBase hit = hitlist.get(i);
            double myLat = StringFormatTool.getGeoCodeFromString(hit.getLatitude());
            double myLon = StringFormatTool.getGeoCodeFromString(hit.getLongitude());
            if ((myLat - 0.0) < 1 || (myLon - 0) < 1)// if lon or lat is not set -> <1. < 0.0000001 does not work
                continue;
            // Zero doubles as not set yet: the first usable value seeds each bound, and later
            // values widen it.
            if (minLat == 0.0) minLat = myLat;
            else
                minLat = Math.min(myLat, minLat);
            if (maxLat == 0.0) maxLat = myLat;
            else
                maxLat = Math.max(myLat, maxLat);
            if (minLon == 0.0) minLon = myLon;
            else
                minLon = Math.min(myLon, minLon);
            if (maxLon == 0.0) maxLon = myLon;
            else
                maxLon = Math.max(myLon, maxLon);
        }
        Position posmin = OetbMap.getPosition(minLat, minLon);
        Position posmax = OetbMap.getPosition(maxLat, maxLon);
        // Example: a region that needs distance 2000 is shown at 3000, leaving room around the
        // outer points.
        double viewingDistanceForRegion = Mapviewer.getViewingDistanceForRegion(posmin, posmax) * 1.5;
        Mapviewer.setViewingDistance(viewingDistanceForRegion);
        // The midpoint is taken in the map coordinates of the two corners as min + (max - min) /
        // 2; for example, 100 and 300 give 200.
        double middleLat = (posmax.getXCoord() - posmin.getXCoord()) / 2.0 + posmin.getXCoord();
        double middleLon = (posmax.getYCoord() - posmin.getYCoord()) / 2.0 + posmin.getYCoord();
        Position middlePos = new Position(middleLat, middleLon);
        Mapviewer.setCenterPoint(middlePos);
    }
}
