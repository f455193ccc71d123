/*
 * Implements the shared parts of a location manager: it keeps the last received Location, the GPS
 * fix state and a list of IwLocationListener, and fans events out to them. Each fan-out loop sits
 * in a try that swallows exceptions, so a throwing listener silently skips the listeners after it.
 * passLocationToApi turns a Location into plain values and sets them through Gps.setPosition in a
 * call queued on the API helper. The provider name, disabling updates and onLocationChanged come
 * from subclasses.
 */
package de.velravik.android.api;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public abstract class IwLocationManagerBase implements IwLocationManager, LocationListener {

	private Location lastReceivedLocation = null;
	private ArrayList<IwLocationListener> listener = null;
	private boolean isGPSFix = false;
	private ReentrantLock mutex = new ReentrantLock();
	private boolean simulateBadGps = false;

	public Location makeBadGpsIfEnabled(Location location) {
		if (simulateBadGps) {
			// update Latitude,Longitude
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Math.random() is below 1, so % 20 leaves it unchanged. For example, r = 0.5 shifts
			// latitude by (0.5 - 10) * 0.0001 = -0.00095 and longitude by -0.0019.
			latitude = latitude + (Math.random() % 20 - 10) * 0.0001;
			longitude = longitude + (Math.random() % 20 - 10) * 0.0002;

			location.setLatitude(latitude);
			location.setLongitude(longitude);

			// update Speed
			float speed = location.getSpeed();
			speed = (float) (speed + (Math.random() % 20 - 10));
			speed = Math.abs(speed);
			location.setSpeed(speed);

			float bearing = location.getBearing();
			bearing = (float) (bearing + (Math.random() % 20 - 10));
			location.setBearing(bearing);

			// Only a random value of exactly 0 sets the accuracy to 1000000.
			if (0 == Math.random()%20) {
				location.setAccuracy(1000000);
			}
		}
		return location;
	}

	public void notifyGpsFix(boolean fix) {
		// Stored even when there are no listeners, so addListener can replay it.
		isGPSFix = fix;
		if (listener == null) {
			return;
		}
		try {
			for (IwLocationListener l : listener) {
				l.gpsFix(fix);
			}
		} catch (Exception e) {

		}
	}

	public void notifyGpsStatusChanged(int status, Bundle extras) {
		if (listener == null) {
			return;
		}
		try {
			for (IwLocationListener l : listener) {
				l.statusChanged(status, extras);
			}
		} catch (Exception e) {

		}
	}

	public void notifyNewGpsLocation(Location loc) {
		if (listener == null) {
			return;
		}
		try {
			for (IwLocationListener l : listener) {
				l.newGPSLocation(loc);
			}
		} catch (Exception e) {

		}
	}

	public void passLocationToApi(final Location loc) {

		Runnable gpsUpdate = new Runnable() {
			@Override
			public synchronized void run() {
				Log.v("IwLocationManagerBase", "API-gpsUpdate location: " + loc);
				double latitude = loc.getLatitude();
				double longitude = loc.getLongitude();
				double altitude = loc.getAltitude();
				float speed = loc.getSpeed();

				float bearing = loc.getBearing();
				if (!loc.hasBearing()) {
					// A Location without a bearing passes -1.
					bearing = -1;
				}

				float accuracy = loc.getAccuracy();
				// A time of -1 drops the update without calling Gps.
				if (loc.getTime() == -1)
					return;
				// Milliseconds become whole seconds; for example, 12345678 becomes 12345.
				long time = loc.getTime() / 1000;

				// mutex keeps Gps.setPosition calls from this object's queued runnables from
				// overlapping.
				mutex.lock();
				Gps.setPosition(latitude, longitude, altitude, speed, bearing, accuracy, time);
				mutex.unlock();
			}
		};

		ApiHelperCommon apiHelper = ApiHelper.Instance();
		// Nothing is set before the queued call runs, and loc is read only at that point.
		apiHelper.queueApiCall(gpsUpdate);
	}

	public void setLastReceivedLocation(Location loc) {
		lastReceivedLocation = loc;
	}

	@Override
	public void addListener(IwLocationListener l) {
		if (l == null) {
			return;
		}

		if (listener == null) {
			listener = new ArrayList<IwLocationListener>();
		}
		// A listener already registered is not added twice, but it still receives the replay
		// below.
		if (!listener.contains(l)) {
			listener.add(l);
		}
		// New listeners get the last location at once, which is null before any location has been
		// set.
		l.newGPSLocation(getCurrentLocation());
		l.gpsFix(isGPSFix);
	}

	public Location getCurrentLocation() {
		return lastReceivedLocation;
	}

	@Override
	public Position getCurrentWGS84Position() {
		if (lastReceivedLocation == null) {
			return null;
		}

		return Position.createWGS84Position(lastReceivedLocation.getLatitude(), lastReceivedLocation.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (provider.equals(getLocationProvider())) {
			try {
				// With no list yet, the loop throws NullPointerException inside the try, and the
				// catch swallows it.
				for (IwLocationListener l : this.listener) {
					l.gpsDisabled();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (provider.equals(getLocationProvider())) {
			try {
				for (IwLocationListener l : this.listener) {
					l.gpsEnabled();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		if (listener == null) {
			return;
		}

		if (provider.equals(getLocationProvider())) {
			try {
				for (IwLocationListener l : this.listener) {
					l.statusChanged(status, extras);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void removeListener(IwLocationListener l) {
		if (listener == null) {
			return;
		}
		if (listener.contains(l)) {
			listener.remove(l);
		}
	}

	@Override
	public void setCurrentLocationNotFix() {
		if (getCurrentLocation() != null) {
			Location loc = getCurrentLocation();
			loc.getSpeed();
			// Marks the stored Location object itself with accuracy 50.1 and feeds it back through
			// the subclass's onLocationChanged.
			loc.setAccuracy(50.1f);
			this.onLocationChanged(loc);
		}
	}

	public void uninit() {

		disableLocationUpdates();

		// After uninit, each notify method returns early until a listener is added again.
		listener = null;
	}

	private void simulateBadGps(Boolean value) {
		simulateBadGps = value;
	}
}
