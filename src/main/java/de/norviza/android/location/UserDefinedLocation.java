/*
 * Keeps the app's chosen reference location in static fields and decides which one
 * getUserdefinedLocation hands out: a temporary address, the device position, or a location the
 * user entered. The setters resolve user input through geocoding, reverse geocoding or the search
 * service, then store the result in userInputLocation and report it to an optional listener.
 * Results that are accepted are also saved through KeyValueStorage, and the type, input location
 * and temporary address survive an Activity restart through onSaveInstanceState and
 * onLoadInstanceState. Each setter except setUseTempAddress clears useTmpAddress, so a temporary
 * address stays in effect only until another mode is chosen.
 */
package de.norviza.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.map.data.MapDataHelper;
import de.norviza.android.map.mapviews.Cancellable;
import de.norviza.android.map.mapviews.OetbMap;
import de.norviza.android.map.mapviews.WaypointListener;
import de.norviza.android.map.mapviews.WaypointWithWgs84;
import de.norviza.android.map.mapviews.WaypointWithWgs84Listener;
import de.norviza.android.searchtools.RequestFactory;
import de.norviza.android.searchtools.SearchActions;
import de.norviza.android.searchtools.SearchResultListener;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.StringFormatTool;
import de.velravik.android.api.Position;
import de.velravik.android.msm.Waypoint;
import de.mellalor.oetb_search.results.GeoCoordinatesSearchResult;
import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult;
import de.mellalor.search_service.IReadRequest;

public class UserDefinedLocation {

    /**
     * Shared by all setters and replaced as a whole rather than changed in place. Until a setter
     * succeeds it holds coordinates 0,0 with an empty address.
     */
    private static GeoLocationInfo userInputLocation = new GeoLocationInfo(0, 0, "");

    /**
     * Starts as UNKOWN and goes back to UNKOWN in onAppExit. onLoadInstanceState uses that value
     * to tell a fresh process apart from one whose state is already set.
     */
    private static LocationType currentLocationType = LocationType.UNKOWN;

    private static String tmpAddress = "";

    /**
     * When true, getUserdefinedLocation returns tmpAddress ahead of any location type.
     */
    private static boolean useTmpAddress = false;

    /**
     * Bundle keys used by onSaveInstanceState and onLoadInstanceState; both methods must use the
     * same keys.
     */
    private static final String USER_DEFINED_LOC = "user_defined_loc";
    private static final String USER_INPUT_LOC  = "user_input_loc";
    private static final String USE_TMP_ADDRESS = "use_tmp";
    private static final String TMP_ADDRESS = "tmp_address";

    /**
     * getUserdefinedLocation handles UNKOWN like USER_INPUT and returns userInputLocation.
     */
    public enum LocationType
    {
        UNKOWN,
        DEVICE,
        USER_INPUT
    }

    public static LocationType getCurrentLocationType() {
        return currentLocationType;
    }

    private static void setCurrentLocationType(LocationType currentLocationType) {
        UserDefinedLocation.currentLocationType = currentLocationType;
    }

    public static void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(USER_DEFINED_LOC, getCurrentLocationType());
        // putSerializable accepts only Serializable values, so GeoLocationInfo must implement it.
        savedInstanceState.putSerializable(USER_INPUT_LOC, getUserInputLocation());
        savedInstanceState.putBoolean(USE_TMP_ADDRESS, useTmpAddress);
        savedInstanceState.putString(TMP_ADDRESS, tmpAddress);
    }

    public static void onLoadInstanceState(Activity activity, Bundle savedInstanceState) {
        LocationType loaded = (LocationType) savedInstanceState.getSerializable(USER_DEFINED_LOC);
        // State that is already in memory wins over the bundle. Only after a new start or
        // onAppExit, while the type is UNKOWN, are the saved values applied.
        if(getCurrentLocationType() == LocationType.UNKOWN) // only if no location type has been set yet
        {
            setCurrentLocationType(loaded);
            if(loaded == LocationType.USER_INPUT)
                setUseUserInput(activity, (GeoLocationInfo) savedInstanceState.getSerializable(USER_INPUT_LOC));
            // These fields are restored after the setUseUserInput call on purpose, because that
            // call resets useTmpAddress to false.
            useTmpAddress = savedInstanceState.getBoolean(USE_TMP_ADDRESS);
            tmpAddress = savedInstanceState.getString(TMP_ADDRESS);
        }
    }

    /**
     * Lookup started by the latitude/longitude overload of setUseUserInput. It is kept so that a
     * later call can cancel a lookup that is still running.
     */
    private static Cancellable task;

    /**
     * The type becomes USER_INPUT at once, before the reverse geocoding returns. The listener
     * always receives a non-null GeoLocationInfo; when no waypoint is found, its address is empty.
     */
    public static synchronized void setUseUserInput(final Context context, double lat, double lon, final SimpleListener<GeoLocationInfo> listener) {
        useTmpAddress = false;
        setCurrentLocationType(LocationType.USER_INPUT);

        if(task != null) {
            task.cancel();
        }

        // Final copies so that the anonymous listener can capture the coordinates.
        final double lat_ = lat;
        final double lon_ = lon;

        WaypointListener waypointWithWgs84Listener = new WaypointListener() {
            @Override
            public void onReturnData(Waypoint waypoint) {
                String address = "";
                if(waypoint != null) {
                    address = StringFormatTool.getCityPartText(waypoint);
                    // The location is saved only if a waypoint was found and the point lies inside
                    // the box checked by isInGermany. The saved address is empty, while the
                    // in-memory copy gets the city-part text.
                    if(MapDataHelper.isInGermany(lat_, lon_)) {
                        if (context != null)
                            saveUserInputLocation(context, lat_, lon_, "");
                    }
                }

                userInputLocation = new GeoLocationInfo(lat_, lon_, address);

                if(waypoint != null) {
                    String detailedAddress = StringFormatTool.getAddressString(waypoint.getCity(),
                            waypoint.getZIP(), waypoint.getStreet(),  waypoint.getHouseNo(), false);

                    userInputLocation.setDetailedAddress(detailedAddress);
                }

                if(listener != null)
                    listener.onReturnData(userInputLocation);
            }
        };

        // Storing the new handle replaces the one cancelled above.
        task = OetbMap.startReverseGeoCoding(lat, lon, waypointWithWgs84Listener);
    }

    /**
     * Shares the class monitor with the synchronized setter above. Priority order: temporary
     * address first, then the device location, then the user input.
     */
    public static synchronized GeoLocationInfo getUserdefinedLocation() {
        if(useTmpAddress) {
            // A temporary address has no coordinates, so lat and lon are 0.
            return new GeoLocationInfo(0, 0, tmpAddress);
        }
        else {
            switch(currentLocationType) {
                case DEVICE:
                    final LocationProvider locationProvider = LocationProvider.getInstance(null);
                    // If getInstance(null) gives no provider, the DEVICE type falls back to the
                    // last user input.
                    if(locationProvider != null)
                        return locationProvider.getCurrentLocation();
                    else
                        return userInputLocation;
                case USER_INPUT:
                default:
                    return userInputLocation;
            }
        }
    }

    public static GeoLocationInfo getUserInputLocation() {
        return userInputLocation;
    }

    /**
     * Runs two lookups: it geocodes the text, then reverse geocodes the coordinates found, so that
     * the city and address fields come from the second result. The type changes to USER_INPUT only
     * when the point passes isInGermany; every other outcome gives the listener null.
     */
    public static void setUseUserInput(final Activity context, String location_, final SimpleListener<GeoLocationInfo> listener) {
        useTmpAddress = false;

        final String location = location_;
        OetbMap.startGeoCoding(location, new WaypointWithWgs84Listener.OnAnyThread() {
            @Override
            public void onReturnData(final WaypointWithWgs84 waypointWithWgs84) {
                if(waypointWithWgs84.wp != null) {
                    WaypointWithWgs84Listener waypointWithWgs84Listener = new WaypointWithWgs84Listener() {
                        @Override
                        public void onReturnData(WaypointWithWgs84 waypointWithWgs84_) {
                            if(waypointWithWgs84_.wp != null) {
                                Position wgs84 = waypointWithWgs84_.wgs84;
                                // A point outside the box is rejected and ends in the null
                                // callback below, leaving the current state unchanged.
                                if(MapDataHelper.isInGermany(wgs84.getLatitude(), wgs84.getLongitude())) {
                                    setCurrentLocationType(LocationType.USER_INPUT);
                                    if (context != null)
                                        saveUserInputLocation(context, wgs84.getLatitude(), wgs84.getLongitude(), StringFormatTool.getCityPartText(waypointWithWgs84_.wp));
                                    userInputLocation = new GeoLocationInfo(wgs84.getLatitude(), wgs84.getLongitude(), StringFormatTool.getCityPartText(waypointWithWgs84_.wp));
                                    String detailedAddress = StringFormatTool.getAddressString(waypointWithWgs84_.wp.getCity(),
                                            waypointWithWgs84_.wp.getZIP(), waypointWithWgs84_.wp.getStreet(),  waypointWithWgs84_.wp.getHouseNo(), false);
                                    userInputLocation.setDetailedAddress(detailedAddress);
                                    if (listener != null)
                                        listener.onReturnData(userInputLocation);
                                    // Returns early so that the listener is not called a second
                                    // time with null.
                                    return;
                                }
                            }

                            if(listener != null)
                                listener.onReturnData(null);
                        }
                    };

                    OetbMap.startReverseGeoCoding(waypointWithWgs84.wgs84.getLatitude(),
                            waypointWithWgs84.wgs84.getLongitude(), waypointWithWgs84Listener);
                }
                else {
                    if(listener != null) {
                        // runOnUiThread hands the failure on to the Activity's UI thread. The
                        // success path above calls the listener directly from the lookup callback.
                        context.runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                            listener.onReturnData(null);
                                                      }
                                              }
                        );
                    }
                }
            }
        });
    }

    public static void stopUseTempAddress() {
        useTmpAddress = false;
    }

    /**
     * Takes priority over every location type until stopUseTempAddress or another setter clears
     * the flag. The type itself stays unchanged.
     */
    public static void setUseTempAddress(final String adress) {
        tmpAddress = adress;
        useTmpAddress = true;
    }

    /**
     * Makes two service requests in a row: geocoding of address and city, then reverse geocoding
     * of the coordinates returned. A null result or a search error at either step gives the
     * listener null. Unlike the text overload of setUseUserInput, this path does not check
     * isInGermany.
     */
    public static void setUseUserSelected(final Context context,
                                          String address, final String city,
                                          final SimpleListener<GeoLocationInfo> listener) {
        useTmpAddress = false;

        // Each request carries the app version code as text. If the package lookup fails, the
        // version code is sent as an empty string.
        String versionCode = "";
        try {
            versionCode = Integer.toString( context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        IReadRequest geoGodingSearch = RequestFactory.getGeoCodingSearch(address, city, versionCode);
        new SearchActions().startSearchWithoutInternetCheck(geoGodingSearch, new SearchResultListener<GeoCoordinatesSearchResult, IReadRequest>() {
            @Override
            public void onSearchResult(int requestType, GeoCoordinatesSearchResult result, IReadRequest request) {
                if (result != null) {
                    // The outer versionCode is reassigned inside its try, so it is not effectively
                    // final and the anonymous class cannot capture it. This local shadows it.
                    String versionCode = "";
                    try {
                        versionCode = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The coordinates are passed on exactly as the geocoding result gave them.
                    IReadRequest newSearch = RequestFactory.getReverseGeoCodingSearch(result.get_geo_location().get_latitude(), result.get_geo_location().get_longitude(), versionCode);
                    new SearchActions().startSearchWithoutInternetCheck(newSearch, new SearchResultListener<ReverseGeoCoordinatesSearchResult, IReadRequest>() {
                        @Override
                        public void onSearchResult(int requestType, ReverseGeoCoordinatesSearchResult search_result, IReadRequest request) {
                            if (search_result == null) {
                                if(listener != null)
                                    listener.onReturnData(null);
                                return;
                            }
                            setCurrentLocationType(LocationType.USER_INPUT);
                            // For example, city "Hamburg" and district "Altona" give "Hamburg -
                            // Altona".
                            String address = String.format("%s - %s", search_result.get_city(), search_result.get_district());
                            // The stored coordinates are parsed from the first (geocoding) result,
                            // and the address comes from the second (reverse) result.
                            userInputLocation = new GeoLocationInfo(
                                    StringFormatTool.getGeoCodeFromString(result.get_geo_location().get_latitude()),
                                    StringFormatTool.getGeoCodeFromString(result.get_geo_location().get_longitude()),
                                    address);
                            if(context != null) // save to device
                                saveUserInputLocation(context,
                                        userInputLocation.lat, userInputLocation.lon, userInputLocation.address);
                            if(listener != null)
                                listener.onReturnData(userInputLocation);
                        }

                        @Override
                        public void onSearchError(int requestType) {
                            if(listener != null)
                                listener.onReturnData(null);
                        }
                    }, null);
                } else {
                    if(listener != null)
                        listener.onReturnData(null);
                }
            }

            @Override
            public void onSearchError(int requestType) {
                if(listener != null)
                    listener.onReturnData(null);
            }
        }, null);
    }

    /**
     * Resetting to UNKOWN lets the next onLoadInstanceState restore the saved state.
     */
    public static void onAppExit() {
        setCurrentLocationType(LocationType.UNKOWN);
    }

    /**
     * Works synchronously with no lookup. geoLocationInfo must not be null, because its fields are
     * read to save it.
     */
    public static void setUseUserInput(Context context, GeoLocationInfo geoLocationInfo) {
        useTmpAddress = false;
        setCurrentLocationType(LocationType.USER_INPUT);
        UserDefinedLocation.userInputLocation = geoLocationInfo;
        saveUserInputLocation(context,
                UserDefinedLocation.userInputLocation.lat,
                UserDefinedLocation.userInputLocation.lon,
                UserDefinedLocation.userInputLocation.address);
    }

    public static void setUseDeviceLoc() {
        useTmpAddress = false;
        setCurrentLocationType(LocationType.DEVICE);
    }

    /**
     * Writes four separate keys. location_device is always set to false, which records that the
     * saved location came from user input.
     */
    private static void saveUserInputLocation(Context context, double lat, double lon, String address) {
        KeyValueStorage.saveKeyValue(context, "last_input_location_lat", lat);
        KeyValueStorage.saveKeyValue(context, "last_input_location_lon", lon);
        KeyValueStorage.saveKeyValue(context, "location_device", false);
        KeyValueStorage.saveKeyValue(context, "last_input_address", address);
    }
}
