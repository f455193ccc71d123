/*
 * Keeps one shared device position for the app and hands it to one-shot listeners. The constructor
 * picks a start position from a given info, the device's last known fixes, stored device or
 * user-input coordinates, or fixed defaults, and may start reverse geocoding to fill the address.
 * listenToLocation registers a listener, starts Android location updates and posts a 5-second
 * timeout. Each onLocationChanged passes the raw fix on, moves the map POI, then re-geocodes or
 * reuses currentLocation. Delivering a GeoLocationInfo ends the wait. init must run before
 * getInstance, and onAppExit tears the instance down.
 */
package de.norviza.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.map.data.MapDataHelper;
import de.norviza.android.map.data.PoiHelper;
import de.norviza.android.map.mapviews.OetbMap;
import de.norviza.android.searchtools.RequestFactory;
import de.norviza.android.searchtools.SearchActions;
import de.norviza.android.searchtools.SearchResultListener;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.PermissionRequester;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;
import de.velravik.android.msm.Waypoint;
import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult;
import de.mellalor.search_service.IReadRequest;

/**
 * The aim is to use this class as Singleton.<br>
 * Call the static LocationProvider.init() to ensure a
 * correct initialized instance.<br>
 * This class must be initialized before any user interaction.<br>
 */
public class LocationProvider implements LocationListener {
	
	public static final String TAG = "OELocationProvider";
	/**
	 * Minimum time in milliseconds between updates, passed to requestLocationUpdates.
	 */
	private static final long LOCATION_UPDATE_6000 = 6000;
	/**
	 * Fallback coordinates, used when no device fix and no stored coordinates exist.
	 */
	public static final double MAP_DEFAULT_LAT = 50.111008,
							MAP_DEFAULT_LON = 8.682628;
											
	private static final int version = 1;
	private static LocationProvider instance = null;
	private LocationManager locManager = null;
	private GeoLocationInfo currentLocation = null;
	private Context context;
	/**
	 * Decides whether a timeout delivers currentLocation or onLocationTimeOut, and whether
	 * updateCurrentPoi builds a new POI.
	 */
	private boolean hasLastKnownLoc = false;
	/**
	 * Prevents registering twice with the LocationManager and removing updates that were never
	 * requested.
	 */
	private boolean areLocationUpdatesRequested = false;
	/**
	 * Static, so the shown waypoint outlives onAppExit and a later instance hides it first.
	 */
	private static Waypoint currentPoi;
	private String provider = null;
	/**
	 * Fired once, when the startup reverse geocoding returns, and then cleared.
	 */
	private static SimpleListener<Boolean> initListener;
	/**
	 * Listener waiting for the next location result.<br>
	 * It is cleared once it received a GeoLocationInfo.<br>
	 */
	private OnLocationListener tmpListener;
	/**
	 * Replaced on each listenToLocation call; new Handler() binds to the calling thread's Looper.
	 */
	private Handler handler;
	/**
	 * Runs 5 s after listenToLocation unless a GeoLocationInfo delivery removed it first. It marks
	 * the listener canceled and hands it to notifyLocationTimeOut.
	 */
	private Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			if (tmpListener != null) {
				tmpListener.cancel();
				notifyLocationTimeOut(tmpListener);
			}
		}
	};
	
	/**
	 * locManager is fetched before initCurrentLocation because that method reads the device's last
	 * known fixes through it.
	 */
	private LocationProvider(Context context, GeoLocationInfo info) {
		this.context = context;
		locManager  = (LocationManager) 
					context.getSystemService(Context.LOCATION_SERVICE);	
		Log.d(TAG, "init");
		
		if (info != null) {
			currentLocation = info;		
			Log.d(TAG, String.format("saved lat=%f, lon=%f", info.lat, info.lon));
		
		} else {
			initCurrentLocation(context);
		}
	}
	
	/**
	 * Without a known position the old waypoint is hidden and then shown again unchanged. The new
	 * POI carries an empty address.
	 */
	public void updateCurrentPoi() {
		OetbMap.hideWayPoint(currentPoi);
		if (hasLastKnownLoc) {
			currentPoi =
					PoiHelper.getLocationPoi(context,
							new GeoLocationInfo(currentLocation.lat, currentLocation.lon, ""));
		}
		OetbMap.showWaypoint(currentPoi);
	}
	
	/**
	 * Sources are tried in order: device fix, stored device coordinates, stored user input, then
	 * the defaults. The chosen values always end in currentLocation.
	 */
	private void initCurrentLocation(final Context context) {
		Location dLoc = null;
		double lat = MAP_DEFAULT_LAT;
		double lon = MAP_DEFAULT_LON;
		float acc = -1;
		double alt = -1;
		String address = "Frankfurt am Main";
		boolean manStandorVarsChanged = false;
		
		// A location saved as float gets saved again as double.
		try {
			float fakeLat = KeyValueStorage.getFloat("last_location_lat", context, 0f);
			float fakeLon = KeyValueStorage.getFloat("last_location_lon", context, 0f);
			if (fakeLat - 0f > 0.1) {
				KeyValueStorage.saveKeyValue(context, "last_location_lat", (double) fakeLat);	
				KeyValueStorage.saveKeyValue(context, "last_location_lon", (double) fakeLon);
			}
		} catch (ClassCastException e) {
			Log.e(TAG, "saved location already updated to double");
		}
		
		// Accuracy and altitude come from storage, not from the device fix, even when a fix
		// exists.
		acc = KeyValueStorage.getFloat("last_location_acc", context, -1);
		alt = KeyValueStorage.getDouble("last_location_alt", context, -1);
		dLoc = getDeviceLastKnownLocation();
		
		if (dLoc == null) {
			hasLastKnownLoc = false;
			// Marks that the coordinates may end up as the defaults; a later branch clears this
			// flag if it finds stored coordinates.
			manStandorVarsChanged = true;
			
		} else {
			lat = dLoc.getLatitude();
			lon = dLoc.getLongitude();
			hasLastKnownLoc = true;
			
			// Device mode is set only while the type is still UNKOWN, so an earlier explicit
			// choice stays.
			if (UserDefinedLocation.getCurrentLocationType() ==
						UserDefinedLocation.LocationType.UNKOWN) {
				UserDefinedLocation.setUseDeviceLoc();
			}
			
			currentLocation = 
					new GeoLocationInfo(lat, lon, "", acc, alt);
			// Saving sets location_device, so a later start without a fix takes the stored-device
			// branch. The empty address then triggers geocoding below.
			saveDeviceLocation(context, currentLocation);
			Log.d(TAG, String.format("has last known location lat=%f, lon=%f", lat, lon));
			address = "";
		}

		if (!hasLastKnownLoc) {			
			// Missing keys fall back to the map defaults already held in lat and lon.
			if (KeyValueStorage.getBoolean("location_device", context)) {
			 	lat = KeyValueStorage.getDouble("last_location_lat", context, lat);
				lon = KeyValueStorage.getDouble("last_location_lon", context, lon); 	
				address = KeyValueStorage.getString("last_location_address", context);
				hasLastKnownLoc = true;
				
				if (UserDefinedLocation.getCurrentLocationType() ==
								UserDefinedLocation.LocationType.UNKOWN) {
					UserDefinedLocation.setUseDeviceLoc();
				}
				
				Log.d(TAG, "has saved device loc");
				manStandorVarsChanged = false;
				
			} else {
				
				double inputLat = KeyValueStorage.getDouble("last_input_location_lat", context, 0);
				double inputLon = KeyValueStorage.getDouble("last_input_location_lon", context, 0);
				String inputAddress = KeyValueStorage.getString("last_input_address", context);
				acc = -1;
				alt = -1;
				// A stored latitude of 0 means no input. Example: with 0 nothing is set, the flag
				// stays true, and the defaults are saved below as user input.
				if (inputLat - 0 > 0) {
					UserDefinedLocation.setUseUserInput(context,
								new GeoLocationInfo(inputLat, inputLon, inputAddress, -1, -1));
					lat = inputLat;
					lon = inputLon;
					address = inputAddress;
					manStandorVarsChanged = false;
				}
			}
		}
		
		if (manStandorVarsChanged) {
			UserDefinedLocation.setUseUserInput(context, 
				new GeoLocationInfo(lat, lon, address, -1, -1));			
		}
		
		currentLocation = new GeoLocationInfo(lat,lon,address,acc,alt);
		Log.d(TAG, String.format("current location defined lat=%f, lon=%f", lat, lon));
		
		// Geocoding runs after a device fix, or when the stored address was empty. Its result only
		// fills the address in place, so the coordinates, accuracy and altitude stay.
		if (! StringFormatTool.hasText(address)) {
			reverseGeoCoding(currentLocation.lat,
				currentLocation.lon,
				new SimpleListener<GeoLocationInfo>() {
					@Override
					public void onReturnData(GeoLocationInfo data) {
						currentLocation.address = data.address;
						if (initListener != null) {
							initListener.onReturnData(true);
							initListener = null;
						}						
					}
				}, 
				new SimpleListener<Integer>() {
					@Override
					public void onReturnData(Integer data) {
						notifyTmpListener(data);
						
					}
				});
		}
	}
	
	/**
	 * Creates the instance if it does not exist yet.
	 * A given location is used instead of the stored one.
	 */
	public static synchronized void init(Activity activity, GeoLocationInfo info) {
		// Runs under the class lock, so concurrent calls create one instance; info is ignored once
		// one exists.
		if (instance == null) {
			instance = new LocationProvider(activity, info);
		}
	}
	
	public static synchronized void init(Activity activity) {
		init(activity, null);
	}
	
	/**
	 * Not synchronized itself, but the fallback init takes the lock and only creates an instance
	 * if none exists.
	 */
	public static LocationProvider getInstance(Activity context) {
		if (instance == null)  {
			Log.e("location provider", "LocationServiceProvider.init() must be called on app start");
			init(context);
		}		
		return instance;		
	}
	
	/**
	 * Stops updates, drops the waiting listener and clears the instance, so the next init rebuilds
	 * from storage.
	 */
	public static synchronized void onAppExit() {
		if (instance != null) {
			instance.disableLocationUpdates();
			instance.removeListeners();
			initListener = null;
			instance = null;
		}
	}
	
	/**
	 * Writes all six keys, including location_device=true, which initCurrentLocation reads on the
	 * next start.
	 */
	public static void saveDeviceLocation(Context context, GeoLocationInfo location ) {
		KeyValueStorage.saveKeyValue(context, "last_location_lat", location.lat );
		KeyValueStorage.saveKeyValue(context, "last_location_lon", location.lon );
		KeyValueStorage.saveKeyValue(context, "last_location_alt", location.altitude );
		KeyValueStorage.saveKeyValue(context, "last_location_acc", location.accurarcy );
		KeyValueStorage.saveKeyValue(context, "location_device", true );
		KeyValueStorage.saveKeyValue(context, "last_location_address", location.address );	
		Log.d(TAG, "device loc saved");
	}
	
	/**
	 * Passes the current location to the listener,
	 * resolving its address first if it is missing.
	 */
	public void getCurrentLocation(final SimpleListener<GeoLocationInfo> listener) {
		// The constructor always sets currentLocation. After geocoding, the whole object is
		// replaced by the three-value result. No error listener is passed, so on failure the
		// listener is never called.
		if (! StringFormatTool.hasText(currentLocation.address)) {
			reverseGeoCoding(currentLocation.lat,
				currentLocation.lon,
				new SimpleListener<GeoLocationInfo>() {
					@Override
					public void onReturnData(GeoLocationInfo data) {
						currentLocation =  data;
						if (listener != null) {
							listener.onReturnData(currentLocation);
						}
					}
				}, null
				);
			Log.d(TAG, "start reverseGeoCoding");
			
		} else if (listener != null) {
			listener.onReturnData(currentLocation);
		}
	}
	

	/**
	 * Falls back to the defaults with accuracy and altitude 0.
	 */
	public GeoLocationInfo getCurrentLocation() {
		if (currentLocation == null) {
			currentLocation = new GeoLocationInfo(MAP_DEFAULT_LAT, MAP_DEFAULT_LON, "", 0, 0);
		}
		return currentLocation;
	}	
		
	public void disableLocationUpdates() {
		// It also returns when permission was revoked, leaving the flag true.
		if (!areLocationUpdatesRequested
		 || locManager == null
		 || !PermissionRequester.isLocationPermitted(context))
		{
			return;
		}
		Log.d(TAG, "disabling location updates if allowed");
		locManager.removeUpdates(this);	
		areLocationUpdatesRequested = false;
	}
	
	/**
	 * The network provider is preferred over GPS.
	 */
	public void requestLocationUpdates() {
		if (areLocationUpdatesRequested) {
			return;
		}

		if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		
		} else if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {			 
			provider = LocationManager.GPS_PROVIDER;
		}
		
		// A minimum distance of 0 means updates arrive by time alone. The session attribute
		// mirrors whether updates were started.
		if (provider != null && PermissionRequester.isLocationPermitted(context)) {
			locManager.requestLocationUpdates(provider, LOCATION_UPDATE_6000, 0f, this);
			areLocationUpdatesRequested = true;
			Wipe.sessionAttributeLocation.on();
			Log.d(TAG, "requesting location updates. Selected provider: " + provider);
			
		} else {
			Wipe.sessionAttributeLocation.off();
			areLocationUpdatesRequested = false;
			Log.d(TAG, "requesting location updates: location NOT allowed.");
		}
	}
	
	/**
	 * Each failed check reports to the listener and returns without registering it or starting
	 * updates.
	 */
	public void listenToLocation(Context context, OnLocationListener l) {
		
		if (! PermissionRequester.isLocationPermitted(context)) {
			l.onLocationNotPermitted();
			return;
		}
		if (! DeviceInfo.isLocationProviderEnabled(context)) {
			l.onLocationNotEnabled();
			return;
		}
		
		// Replaces any earlier listener without notifying it.
		setTmpListener(l);
		
		// Removing the old callback keeps only one timeout pending.
		if (handler != null) {
			handler.removeCallbacks(timeOutRunnable);
		}
		handler = new Handler();
		handler.postDelayed(timeOutRunnable, 5000);
	}

	protected synchronized void notifyLocationTimeOut(OnLocationListener l) {
		if (l == null) {
			return;
		}
		// With any known or stored position, a timeout becomes an offer of currentLocation.
		if (! hasLastKnownLoc)
			l.onLocationTimeOut();
		else
			l.onAcceptLastGeoLocationInfo(currentLocation);
	}
	
	/**
	 * Returns the newer of the network and GPS fixes by getTime. Example: network at 1000 and GPS
	 * at 2000 gives GPS. If one is missing, the other is used; if both are missing, or permission
	 * is absent, it returns null.
	 */
	private Location getDeviceLastKnownLocation() {
		
		Location loc = null	, loc1, loc2;
		
		if (locManager != null) {
			if (! PermissionRequester.isLocationPermitted(context))
				return loc;

			loc1 = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			loc2 = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc1 != null && loc2 != null)
				loc = (loc2.getTime() > loc1.getTime() ? loc2 : loc1);
			else
				loc = (loc1 != null ? loc1 : loc2);
		}
		return loc;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "onLocationChanged");
		
		hasLastKnownLoc = true;
		// The raw fix goes out first; it does not end the wait.
		notifyTmpListener(location);
			
		updateCurrentPoi();
		// resolve the address again if the position moved more than 20 meters
		if (MapDataHelper.getMetersFromGeo(
				location.getLatitude(),
				location.getLongitude(),
				currentLocation.lat, currentLocation.lon) > 20) 
		{			
			// After a move of over 20 m, the geocoded result replaces and persists
			// currentLocation, then ends the wait. An error only calls onError and keeps the
			// listener and timeout.
			reverseGeoCoding(location.getLatitude(),
				location.getLongitude(),		
				new SimpleListener<GeoLocationInfo>() {
					@Override
					public void onReturnData(GeoLocationInfo data) {
						currentLocation =  data;
						if (context != null && data != null) {
							saveDeviceLocation(context, currentLocation);
						}
						notifyTmpListener(data);
					}
				},
				new SimpleListener<Integer>() {
					@Override
					public void onReturnData(Integer data) {
						if (tmpListener != null) {
							tmpListener.onError(data);
						}
					}
				}
			);	
		
		} else if (StringFormatTool.hasText(currentLocation.address)) {
			// Within 20 m with an address, the old currentLocation is delivered at once and its
			// coordinates are not moved.
			notifyTmpListener( currentLocation);
			return;
			
		} else {
			// Within 20 m without an address, only the address is copied in, so the stored
			// coordinates stay.
			reverseGeoCoding(location.getLatitude(),
				location.getLongitude(),		
				new SimpleListener<GeoLocationInfo>() {
					@Override
					public void onReturnData(GeoLocationInfo data) {
						currentLocation.address = data.address;
						notifyTmpListener(data);						
					}
				},
				new SimpleListener<Integer>() {
					@Override
					public void onReturnData(Integer data) {
						notifyTmpListener(data);						
					}
				}
			);	

		}
	}
	
	/**
	 * Sends coordinates as strings, plus the versionCode, which is empty if the package is not
	 * found. The result is built from the requested coordinates, with an empty address when
	 * searchResult is null.
	 */
	private void reverseGeoCoding(
			final double lat, final double lon,
			final SimpleListener<GeoLocationInfo> listener,
			final SimpleListener<Integer> error) 
	{
		String appVersion = "";
		try {
			appVersion = Integer.toString(
					context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		IReadRequest request = 
			RequestFactory.getReverseGeoCodingSearch(
				String.valueOf(lat),
				String.valueOf(lon),
				appVersion);
		
		new SearchActions().startSearchWithoutInternetCheck(request, 
			new SearchResultListener<ReverseGeoCoordinatesSearchResult, IReadRequest>() {
				@Override
				public void onSearchResult(
						int searchID,
						ReverseGeoCoordinatesSearchResult searchResult,
						IReadRequest readRequest) {
					
					if (listener != null) {
						listener.onReturnData(new GeoLocationInfo(
							lat, lon, searchResult == null ? "" : StringFormatTool.getCityPartText(searchResult)));
					}
				}

				@Override
				public void onSearchError(int errorResult) {
					if (error != null) {
						error.onReturnData(errorResult);
					}
					
				}

			}, 
			null
		);
	}
	
	/**
	 * Forwards without clearing, so several raw fixes can reach the same listener.
	 */
	private synchronized void notifyTmpListener(Location location) {		
		if (tmpListener != null) {
			tmpListener.onLocation(location);
		}
	}
	
	private synchronized void notifyTmpListener(int errorCode) {		
		if (tmpListener != null) {
			tmpListener.onError(errorCode);
		}
	}
	
	/**
	 * The only path that removes the timeout and clears the listener, which makes each
	 * registration one-shot.
	 */
	private synchronized void notifyTmpListener(GeoLocationInfo info) {
		if (handler != null) {
			handler.removeCallbacks(timeOutRunnable);
		}
		if (tmpListener != null) {
			tmpListener.onGeoLocationInfo(info);
			tmpListener = null;				
		}
	
	}

	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	/**
	 * Only logs; the enabled and disabled callbacks do nothing.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, "provider="+provider);
		Log.d(TAG, "status="+status);
	}
	
	public void removeListeners() {
		removeTmpListener();
	}
	
	/**
	 * Returns whether a listener was set before clearing it.
	 */
	private synchronized boolean removeTmpListener() {
		if (tmpListener != null) {
			tmpListener = null;
			return true;
		} 
		return false;
	}
	
	/**
	 * Registering a listener also starts location updates, if they are not already running.
	 */
	private synchronized void setTmpListener(OnLocationListener l) {
		tmpListener = l;
		requestLocationUpdates();
	}
	
	/**
	 * Callbacks for one wait: permission or provider missing, raw fixes, errors, the final info,
	 * or a timeout. canceled is set on timeout; the provider itself never reads it.
	 */
	public abstract static class OnLocationListener {
		protected boolean canceled = false;
		
		public void cancel() {
			canceled = true;
		}
		
		public abstract void onAcceptLastGeoLocationInfo(GeoLocationInfo info);
		
		public abstract void onError(Integer errorCode);
		
		public abstract void onGeoLocationInfo(GeoLocationInfo info);
		
		public abstract void onLocation(Location location);
		
		public abstract void onLocationNotEnabled();
		
		public abstract void onLocationNotPermitted();
		
		public abstract void onLocationTimeOut();
	}

}
