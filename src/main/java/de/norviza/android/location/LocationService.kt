/*
 * Keeps one current location for the app as LiveData. It picks either a device fix from the fused
 * location provider or a location the user entered, and it persists the last one used.
 * startLocationUpdates registers a callback; on each batch of fixes the callback reads the last
 * known location, reverse-geocodes it, stores it as the device location, saves it and posts a
 * LocationModel. setUseUserInput stops those updates and posts the user's location instead, and
 * currentLocationType decides which source getCurrentlyUsedLocation reads. initLocation should run
 * first, so that the stored location and type are restored before updates start.
 */
package de.norviza.android.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.application.Query
import de.norviza.android.data.QueryClientInfo
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.map.GeocodeViaMaplib
import de.norviza.android.map.GeocodeViaOetb
import de.norviza.android.map.ReverseGeoResult
import de.norviza.android.map.WaypointListenerMaplib
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.searchtools.RequestFactory
import de.norviza.android.searchtools.SearchActions
import de.norviza.android.searchtools.SearchResultListener
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.PermissionRequester
import de.norviza.android.tools.ToastTool
import de.velravik.android.api.Position
import de.velravik.android.api.Projection
import de.velravik.android.api.Waypoint
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.libraries.utilities.StringFormatTool
import de.mellalor.oetb_search.results.GeoCoordinatesSearchResult
import java.lang.ref.WeakReference

object LocationService : LiveData<LocationService.LocationModel>() {
    /**
     * Final fallback when no device, user or stored location exists; it is also posted to
     * observers when the last-location task yields null or fails.
     */
    val defaultLocation = GeoLocationInfo(50.111008, 8.682628, "Frankfurt am Main")

    /**
     * Set to true by getCurrentlyUsedLocation when it falls back to defaultLocation; nothing in
     * this object sets it back to false.
     */
    @JvmField
    var isUseDefaultLocation: Boolean = true

    /**
     * Latest reverse-geocoded device fix. It is read through getCurrentDeviceLocation, which
     * substitutes defaultLocation while this is null.
     */
    private var currentDeviceLocationBacking: GeoLocationInfo? = null

    /**
     * Restored from storage by initLocation; it is the fallback for getCurrentlyUsedLocation and
     * for setUseUserInput when no location is passed.
     */
    var lastUsedLocation: GeoLocationInfo? = null

    @JvmField
    var userInputLocation: GeoLocationInfo? = null

    /**
     * Overwritten by restoreSavedLastLocation. Its name is written along with every
     * saveLastUsedLocation call, so the stored type is whatever this holds at save time.
     */
    var currentLocationType: LocationType = LocationType.DEVICE

    @JvmField
    var lastViewingDistance: Double = 5000.0

    /**
     * Points to the same client as updatesClient but survives stopLocationUpdates. It is null only
     * before the first startLocationUpdates; once the client is collected, get() yields null and
     * getDeviceLastKnownLocation returns without a result.
     */
    private var fusedLocationClient: WeakReference<FusedLocationProviderClient?>? = null
    private var updatesClient: FusedLocationProviderClient? = null
    /**
     * Only read in stopLocationUpdates behind updatesClient?., which stays null until
     * startLocationUpdates has assigned both.
     */
    private lateinit var locationCallback: LocationCallback

    /**
     * Restoring comes first because it also sets currentLocationType. With permission, updates
     * start and a restored USER_INPUT type then stops them again through setUseUserInput. Without
     * permission, the stored location is used as user input; if none is stored, nothing is posted,
     * but the type still becomes USER_INPUT.
     */
    fun initLocation(activity: FragmentActivity) {
        lastUsedLocation = restoreSavedLastLocation(activity)
        if (PermissionRequester.isLocationPermitted(activity)) {
            startLocationUpdates(activity)
            if (currentLocationType.equals(LocationType.USER_INPUT)) {
                setUseUserInput(activity, lastUsedLocation)
            }
        } else {
            // no location permission: fall back to the stored location
            setUseUserInput(activity, lastUsedLocation)
        }
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates(activity: FragmentActivity, listener: SimpleListener<Boolean?>? = null) {
        // Each call creates a fresh client and replaces both client references and the callback.
        updatesClient = LocationServices.getFusedLocationProviderClient(
            activity,
        )
        fusedLocationClient = WeakReference<FusedLocationProviderClient?>(
            updatesClient,
        )
        val locationRequest = LocationRequest.create()
        // 180000 ms is three minutes for both the normal and the fastest interval, and the fix
        // must also move at least 200 m before it is delivered.
        locationRequest.interval = 180000
        locationRequest.fastestInterval = 180000
        locationRequest.smallestDisplacement = 200f
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        locationCallback =
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    val locationList = locationResult.locations
                    // The fixes in the batch are not read; a non-empty batch only triggers
                    // getDeviceLastKnownLocation, and the listener gets true only after reverse
                    // geocoding produced data.
                    if (locationList.isNotEmpty()) {
                        getDeviceLastKnownLocation(
                            activity,
                            OnGeocodedLocation { _, _ ->
                                listener?.onReturnData(true)
                            },
                        )
                    }
                }
            }
        // Callbacks run on the main looper, which LiveData needs for the plain value assignment in
        // setLocationData.
        updatesClient?.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper(),
        )
    }

    /**
     * Only the update client is cleared; fusedLocationClient keeps its reference, so last-location
     * reads still work while the client lives.
     */
    fun stopLocationUpdates() {
        updatesClient?.removeLocationUpdates(locationCallback)
        updatesClient = null
    }

    @SuppressLint("MissingPermission")
    fun getDeviceLastKnownLocation(activity: FragmentActivity, listener: OnGeocodedLocation) {
        if (!DeviceInfo.isInternetConnected(activity)) {
            ToastTool.showToast(R.string.msg_no_internet_title, activity)
            return
        }
        if (fusedLocationClient == null) {
            ToastTool.showToast("Standort wird initialisiert", activity)
            startLocationUpdates(activity) { _: Boolean? -> }
            return
        }
        // getLastLocation returns a task; a collected client makes this null and the method ends
        // silently.
        val lastLocation = fusedLocationClient!!.get()?.getLastLocation()
        if (lastLocation == null) return
        lastLocation
            .addOnSuccessListener(
                { location: Location? ->
                    if (location != null) {
                        val wpl =
                            GeocodeViaOetb.WaypointListenerOetb { result: ReverseGeoResult? ->
                                if (result != null && !result.noData()) {
                                    val info =
                                        GeoLocationInfo(
                                            location.latitude,
                                            location.longitude,
                                            result.cityPartText ?: "",
                                            result.country,
                                            result.addressString ?: "",
                                        )
                                    // The type is set to DEVICE before saving, so the stored type
                                    // is DEVICE.
                                    setCurrentDeviceLocation(info)
                                    currentLocationType = LocationType.DEVICE
                                    saveLastUsedLocation(activity, info)
                                    listener.onGeocodedLocation(
                                        Position.createWGS84Position(location),
                                        info,
                                    )
                                }
                            }
                        GeocodeViaOetb.instance.startReverseGeoCodingWgs84(
                            activity,
                            location.latitude,
                            location.longitude,
                            wpl,
                        )
                    } else {
                        // A null fix only posts the default to observers; the device backing
                        // field, lastUsedLocation and the listener stay untouched.
                        setLocationData(defaultLocation)
                    }
                },
            ).addOnFailureListener(
                { _ ->
                    setLocationData(defaultLocation)
                },
            )
    }

    /**
     * LocationModel takes longitude before latitude, so lon is passed first here.
     */
    fun setLocationData(location: GeoLocationInfo) {
        value = LocationModel(
            location.lon,
            location.lat,
            location.address,
            location.country,
            location.detailedAddress,
        )
    }

    /**
     * Fallback chain: with USER_INPUT and no userInputLocation it uses lastUsedLocation, and if
     * that is null too, defaultLocation, raising the flag. With DEVICE, getCurrentDeviceLocation
     * already returns defaultLocation before the first fix, so lastUsedLocation is never reached
     * and the flag is not set.
     */
    @Synchronized
    fun getCurrentlyUsedLocation(): GeoLocationInfo {
        var location =
            if (currentLocationType == LocationType.USER_INPUT) {
                userInputLocation
            } else {
                getCurrentDeviceLocation()
            }
        if (location == null) {
            location = lastUsedLocation
        }
        if (location == null) {
            isUseDefaultLocation = true

            location = defaultLocation
        }
        return location
    }

    @Synchronized
    fun getCurrentDeviceLocation(): GeoLocationInfo {
        return if (currentDeviceLocationBacking == null) defaultLocation else currentDeviceLocationBacking!!
    }

    fun setCurrentDeviceLocation(currentDeviceLocation: GeoLocationInfo) {
        currentDeviceLocationBacking = currentDeviceLocation
        setLocationData(currentDeviceLocation)
    }

    /**
     * Geocodes free text. If getInstance returns null, nothing happens and the listener is never
     * called; a null waypoint reports null.
     */
    fun getGeoCodedLocation(
        activity: Context,
        adr: String,
        listener: SimpleListener<GeoLocationInfo?>?,
        setUserInput: Boolean,
    ) {
        if (!DeviceInfo.isInternetConnected(activity)) {
            ToastTool.showToast(R.string.msg_no_internet_title, activity)
            return
        }

        val geocoder = GeocodeViaMaplib.getInstance()
        geocoder?.startGeoCoding(
            activity,
            adr,
            WaypointListenerMaplib { waypoint: Waypoint? ->
                if (waypoint != null) {
                    // The waypoint position is in internal coordinates; it is wrapped as
                    // (longitude, latitude) and converted to WGS84 before latitude and longitude
                    // are read. Only the city is kept as the address.
                    val wp = Projection.internalCoordinatesToWGS84(
                        Position(waypoint.position.longitude, waypoint.position.latitude),
                    )

                    val latitude = wp.latitude
                    val longitude = wp.longitude
                    val city = waypoint.city
                    val info = GeoLocationInfo(latitude, longitude, city)
                    if (setUserInput) {
                        setUseUserInput(activity, info)
                    }
                    listener?.onReturnData(info)
                } else {
                    listener?.onReturnData(null)
                }
            },
        )
    }

    /**
     * Returns without any callback when activity or listener is null. Otherwise it runs a remote
     * geocoding search for street and city, then reverse-geocodes the returned coordinate and
     * passes that info on.
     */
    fun getSelectedGeoCodedLocation(
        activity: Activity?,
        street: String?,
        city: String?,
        listener: SimpleListener<GeoLocationInfo?>?,
    ) {
        if (activity == null) return
        if (listener == null) return
        SearchActions.hidden.startSearchWithoutInternetCheck<GeoCoordinatesSearchResult, GeoCoordinatesSearchResult>(
            RequestFactory.getGeoCodingSearch(street, city, ActivityBase.getAppVersion(activity)),
            QueryClientInfo.empty,
            object :
                SearchResultListener<GeoCoordinatesSearchResult, GeoCoordinatesSearchResult> {
                override fun onSearchResult(
                    sender: Query<GeoCoordinatesSearchResult, GeoCoordinatesSearchResult>?,
                    pojo: GeoCoordinatesSearchResult?,
                    value: GeoCoordinatesSearchResult?,
                    failureReason: RemoteStatus?,
                    exception: Exception?,
                ) {
                    // A failure reason wins over any value that came with it.
                    if (failureReason != null) {
                        listener.onReturnData(null)
                    } else if (value != null) {
                        val location = value.get_geo_location()
                        try {
                            GeocodeViaOetb.instance.reverseGeoCoding(
                                activity,
                                location.get_latitude().toDouble(),
                                location.get_longitude().toDouble(),
                                { _, info ->
                                    listener.onReturnData(info)
                                },
                            )
                        } catch (e: NumberFormatException) {
                            Log.warn(
                                "LocationService",
                                "could not reverse geocode broken coordinate",
                                e,
                                location.get_latitude(),
                                location.get_longitude(),
                            )
                        }
                    } else {
                        listener.onReturnData(null)
                    }
                }
            },
        )
    }

    /**
     * The type switches and device updates stop before anything else, so the save below stores
     * USER_INPUT. A null userLocation with an existing userInputLocation keeps that location and
     * posts nothing. A null userLocation without one falls back to lastUsedLocation, if any.
     */
    fun setUseUserInput(context: Context, userLocation: GeoLocationInfo?) {
        currentLocationType = LocationType.USER_INPUT
        stopLocationUpdates()
        if (userLocation != null || userInputLocation == null) {
            val location = userLocation ?: lastUsedLocation
            if (location != null) {
                userInputLocation = location
                saveLastUsedLocation(context, userInputLocation)
                setLocationData(location)
            }
        }
    }

    /**
     * Only acts when switching away from USER_INPUT; nothing is posted here, and the next device
     * value arrives with the first callback batch.
     */
    fun setUseDeviceLoc(activity: FragmentActivity) {
        if (currentLocationType != LocationType.DEVICE) {
            currentLocationType = LocationType.DEVICE
            startLocationUpdates(activity)
        }
    }

    /**
     * Side effect: sets currentLocationType from storage, defaulting to DEVICE when no text is
     * stored; an unknown stored name makes valueOf throw IllegalArgumentException. The location is
     * returned only when lat > 0 and an address is stored, so nothing stored (lat 0.0) yields
     * null. The country is always "DE".
     */
    fun restoreSavedLastLocation(context: Context): GeoLocationInfo? {
        val lat = KeyValueStorage.getDouble("last_location_lat", context, 0.0)
        val lon = KeyValueStorage.getDouble("last_location_lon", context, 0.0)
        val altitude = KeyValueStorage.getDouble("last_location_alt", context, 0.0)
        val accuracy = KeyValueStorage.getFloat("last_location_acc", context, 0f)
        val address: String = KeyValueStorage.getString("last_location_address", context)
        val detailedAddress: String = KeyValueStorage.getString("last_location_address_detailed", context)
        val currentLocationTypeString = KeyValueStorage.getString("last_location_type", context)
        val locationType =
            if (StringFormatTool.hasText(currentLocationTypeString)) {
                LocationType.valueOf(currentLocationTypeString)
            } else {
                LocationType.DEVICE
            }
        this.currentLocationType = locationType
        if (lat > 0 && StringFormatTool.hasText(address)) {
            return GeoLocationInfo(lat, lon, address, accuracy, altitude, "DE", detailedAddress)
        }
        return null
    }

    /**
     * A null info is ignored. The type written is currentLocationType at call time, so callers set
     * the type before saving.
     */
    fun saveLastUsedLocation(context: Context, info: GeoLocationInfo?) {
        if (info != null) {
            KeyValueStorage.saveKeyValue(context, "last_location_lat", info.lat)
            KeyValueStorage.saveKeyValue(context, "last_location_lon", info.lon)
            KeyValueStorage.saveKeyValue(context, "last_location_alt", info.altitude)
            KeyValueStorage.saveKeyValue(context, "last_location_acc", info.accurarcy)
            KeyValueStorage.saveKeyValue(context, "last_location_address", info.address)
            KeyValueStorage.saveKeyValue(
                context,
                "last_location_address_detailed",
                info.detailedAddress,
            )
            KeyValueStorage.saveKeyValue(
                context,
                "last_location_type",
                currentLocationType.name,
            )
        }
    }

    /**
     * False without location permission; otherwise true if either the network or the GPS provider
     * is enabled. The !! throws if the system service is missing.
     */
    fun isLocationEnabled(context: Context): Boolean {
        if (!PermissionRequester.isLocationPermitted(context)) {
            return false
        }
        val locationManager =
            context.applicationContext.getSystemService(
                Context.LOCATION_SERVICE,
            ) as LocationManager?
        return locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * A fun interface, so callers can pass a lambda, as startLocationUpdates does.
     */
    fun interface OnGeocodedLocation {
        fun onGeocodedLocation(position: Position?, info: GeoLocationInfo?)
    }

    enum class LocationType {
        DEVICE,
        USER_INPUT,
    }

    /**
     * equals compares the doubles with compareTo, so NaN equals NaN while 0.0 and -0.0 differ;
     * hashCode uses Double.hashCode, which agrees with that, combining the fields in the same
     * order with factor 31.
     */
    class LocationModel(
        val longitude: Double,
        val latitude: Double,
        val city: String,
        val country: String,
        val detailedAddress: String,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocationModel) return false

            if (longitude.compareTo(other.longitude) != 0) return false
            if (latitude.compareTo(other.latitude) != 0) return false
            if (city != other.city) return false
            if (country != other.country) return false
            if (detailedAddress != other.detailedAddress) return false

            return true
        }

        override fun hashCode(): Int {
            var result = longitude.hashCode()
            result = 31 * result + latitude.hashCode()
            result = 31 * result + city.hashCode()
            result = 31 * result + country.hashCode()
            result = 31 * result + detailedAddress.hashCode()
            return result
        }

        override fun toString(): String {
            return "LocationModel(longitude=$longitude, latitude=$latitude, city=$city, country=$country, detailedAddress=$detailedAddress)"
        }
    }
}
