package de.melrorex.tracking.mobile.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
* The {@code LocationClient} is responsible for requesting the location from the android location service.
* The client will first try to acquire a fine location. If this fails, a coarse location is requested.
*/
public final class LocationClient {
	
	public static final Log log = Log.forClass(LocationClient.class);

	/** Last location listener, get's stopped and refreshed as soon as a new one is requested. */
	public TimeoutLocationListener listener = null;

	/** Current location, filled in when a valid location is found. */
	public Location location = null;

	/** Current activity status of this client, defaults to true. */
	public boolean active = true;

	/**
	* Location listener that stores the first location update and then stops itself and its timeout.
	*/
	public class TimeoutLocationListener implements LocationListener {

		public final Context context;
		public final LocationType type;
		public final Timer timer;

		public TimeoutLocationListener(Context context, LocationType type) {
			// The timer thread is a daemon, so a pending timeout never keeps the process alive.
			this.timer = new Timer(true);
			this.context = context;
			this.type = type;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Only the first update is kept; the listener stops itself right after storing it.
			setLocation(new TypedLocation(location, type));
			stop();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void stop() {
			// Cancelling the timer drops the pending timeout task, so a listener that got a fix
			// never falls back or logs a timeout.
			timer.cancel();
			AndroidUtil.removeLocationUpdates(context, this);
		}

		public void scheduleTimeout(TimerTask task, final long timeoutInMs) {
			// A null task schedules nothing, leaving the listener without any timeout.
			if (task != null) {
				timer.schedule(task, timeoutInMs);
			}
		}
	}

	/**
	* Set's the location (thread safe).
	*/
	public synchronized void setLocation(Location location) {
		
		log.verbose("Location found (%f,%f), (provider=%s, accuracy=%f)", location.getLongitude(), location.getLatitude(), location.getProvider(), location.getAccuracy());

		this.location = location;
	}

	/**
	* Get's the location (thread safe).
	*/
	public synchronized Location getLocation() {
		return location;
	}

	/**
	* Acquires the fine location if the permission is granted, otherwise the coarse location.
	*
	* @param context The Android application context.
	*/
	public void acquireLocation(final Context context) {

		// Acquisition runs once per client; active is cleared below even when neither permission
		// is granted.
		if (getActive()) {

			// Stops any listener still waiting from an earlier request before a new one is
			// registered.
			replaceListener(context, null);

			if (AndroidUtil.hasFineLocationPermission(context)) {
				acquireFineLocation(context);
			}
			else if (AndroidUtil.hasCoarseLocationPermission(context)) {
				acquireCoarseLocation(context);
			}

			/**
			 * Don't try to acquire the location again.
			 */
			setActive(false);
		}
	}

	public synchronized boolean getActive() {
		return active;
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

	public final LocationListener replaceListener(Context context, TimeoutLocationListener newListener) {

		LocationListener oldListener = this.listener;

		// Stopping the old listener also cancels its timer, so its timeout task cannot fire after
		// it is replaced.
		if (oldListener != null) {
			((TimeoutLocationListener) oldListener).stop();
		}

		this.listener = newListener;

		return oldListener;
	}

	public final synchronized void acquireCoarseLocation(Context context) {

		log.verbose("Trying to acquire coarse location");

		String provider = AndroidUtil.getBestCoarseProvider(context);

		if (provider != null) {
			final Context ctx = context;
			TimeoutLocationListener coarseListener = new TimeoutLocationListener(ctx, LocationType.COARSE);
			// clean up when the timeout is reached
			coarseListener.scheduleTimeout(new TimerTask() {
				// On timeout the coarse listener is stopped and cleared, with no further fallback.
				public void run() {
					replaceListener(ctx, null);
					log.verbose("Could not acquire coarse location inside timeout limits");
				}
			}, 240000);
			replaceListener(context, coarseListener);
			// Updates are requested at most every 5000 ms with no minimum distance, but the first
			// one ends the request.
			AndroidUtil.requestLocationUpdates(provider, context, coarseListener, 5000, 0);
		}
		else {
			log.verbose("No coarse location provider available");
		}
	}

	public final synchronized void acquireFineLocation(final Context context) {

		log.verbose("Trying to acquire fine location");

		String provider = AndroidUtil.getBestFineProvider(context);

		if (provider != null) {
			TimeoutLocationListener fineListener = new TimeoutLocationListener(context, LocationType.FINE);
			// set the on location update timeout, fall back to coarse location at timeout.
			fineListener.scheduleTimeout(new TimerTask() {
				// On timeout this replaces the fine listener, stopping it, and starts a coarse
				// request in its place.
				public void run() {
					replaceListener(context, null);
					acquireCoarseLocation(context);
					log.verbose("Could not acquire fine location inside timeout limits");
				}
			}, 240000);
			replaceListener(context, fineListener);
			AndroidUtil.requestLocationUpdates(provider, context, fineListener, 5000, 0);
		}
		else {
			log.verbose("No fine location provider available");
			// With no fine provider the coarse request starts at once instead of waiting for the
			// timeout.
			acquireCoarseLocation(context);
		}
	}
}
