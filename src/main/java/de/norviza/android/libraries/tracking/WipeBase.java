/*
 * Static front end for a Tracker. init creates the shared tracker and must run before anything is
 * sent, because each sending method first checks for a null tracker, logs a warning and returns
 * null, false or nothing. page stores each returned EventHandle in mapEventHandles under the page
 * name. The key-based setCustomPageAttribute overloads look the handle up there and then delegate
 * to the handle-based ones. Each SessionAttributeTracker constant sends one boolean session
 * attribute, built as name plus an on or off suffix, at most once.
 */
package de.norviza.android.libraries.tracking;

import android.content.Context;

import de.cyrilin.app.androidlog.Log;
import de.melrorex.tracking.mobile.android.ErrorInfo;
import de.melrorex.tracking.mobile.android.EventHandle;
import de.melrorex.tracking.mobile.android.TrackableEvent;
import de.melrorex.tracking.mobile.android.Tracker;

import java.util.concurrent.ConcurrentHashMap;

public class WipeBase {
	/**
	 * Log tag passed with every warning and info message in this class.
	 */
	private static final String WIPE = "WIPE_";

	/**
	 * Null until init runs; each public sending method tests it before use.
	 */
	public static Tracker tracker;

	public static class LocationGeo {
		public double latitude;
		public double longitude;

		public LocationGeo(double lat, double lon) {
			this.latitude = lat;
			this.longitude = lon;
		}

		@Override
		public String toString() {
			return "LocationGeo{" +
					"latitude=" + latitude +
					", longitude=" + longitude +
					'}';
		}
	}

	/**
	 * Turns a Boolean into a suffix appended to the name, e.g. the Push instance with true sends
	 * "Push aktiviert". The default suffixes start with a space so that name and suffix read as
	 * two words.
	 */
	public static class SessionAttributeTracker extends SessionAttributeTrackerBase<Boolean> {
		public final String on;
		public final String off;

		private SessionAttributeTracker(String name) {
			this(name, " an", " aus");
		}

		private SessionAttributeTracker(String name, String on, String off) {
			super(name);
			this.on = on;
			this.off = off;
		}

		@Override
		public String valueText(Boolean value) {
			return value ? on : off;
		}

		@Override
		public String describe() {
			return off + "|" + on;
		}
	}

	/**
	 * Subclasses must override describe and valueText, because the base versions throw null, which
	 * raises a NullPointerException; set and toString both call them.
	 */
	public static class SessionAttributeTrackerBase<E> {
		public final String name;
		/**
		 * Set only after a successful send and never reset, not even by init, so each instance
		 * sends at most one value while the class stays loaded.
		 */
		public boolean alreadyTracked = false;

		public SessionAttributeTrackerBase(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return String.format("[WIPE session attribute %s (%s) %s",
					name, describe(), alreadyTracked ? "already sent]" : "not sent yet]");
		}

		/**
		 * Checks run in order. A null value or a missing tracker returns without setting
		 * alreadyTracked, so a call after init can still send. Once a value is sent, later values
		 * are ignored even if they differ, e.g. set(true) then set(false) on the location instance
		 * leaves only "Ortung an" sent.
		 */
		@SuppressWarnings("WeakerAccess")
		public void set(E value) {
			if (value == null) {
				Log.warn(WIPE, "null value for session a, not settingttribute {}", name);
				return;
			}
			if (tracker == null) {
				Log.warn(WIPE, "failed to send {}{}, please init first!", name, valueText(value));
				return;
			}
			if (!alreadyTracked) {
				final String attribute = name + valueText(value);
				tracker.setSessionAttribute(attribute);
				alreadyTracked = true;
				Log.info(WIPE, "session attribute {} sent.", attribute);
			}
		}

		public String describe() {
			throw null;
		}

		public String valueText(E value) {
			throw null;
		}
	}


	public static final SessionAttributeTracker sessionAttributeLocation = new SessionAttributeTracker("Ortung");
	public static final SessionAttributeTracker sessionAttributePermissionLocation = new SessionAttributeTracker("Zugriff Ortung");
	public static final SessionAttributeTracker sessionAttributePermissionPhone = new SessionAttributeTracker("Zugriff Telefonzugriff");
	public static final SessionAttributeTracker sessionAttributePermissionContacts = new SessionAttributeTracker("Zugriff Kontakte");
	public static final SessionAttributeTracker sessionAttributePermissionStorage = new SessionAttributeTracker("Zugriff Speicher");
	public static final SessionAttributeTracker sessionAttributeLocalTopsTracking = new SessionAttributeTracker("LT_Tracking");
	public static final SessionAttributeTracker sessionAttributePushNotificationsTracking = new SessionAttributeTracker("Push", " aktiviert", " deaktiviert");
	public static final SessionAttributeTracker sessionAttributeUserLoggedIn = new SessionAttributeTracker("Angemeldeter Nutzer");
	public static long startTimeStamp = 0;
	/**
	 * Holds the handle of the latest page call per page name, and a repeated name replaces the
	 * earlier handle. As a ConcurrentHashMap it rejects null keys and values, so put throws
	 * NullPointerException if the page name or the returned handle is null.
	 */
	public static final ConcurrentHashMap<String, EventHandle> mapEventHandles = new ConcurrentHashMap<>();

	/**
	 * Initialize the tracker library and clear the stored page event handles.
	 */
	public synchronized static void init(Context applicationContext) {
		// Clearing first drops handles that belong to a previous tracker before a new one replaces
		// it; synchronized keeps two init calls from interleaving.
		mapEventHandles.clear();
		tracker = Tracker.getTracker("oe-android", applicationContext);
	}

	public static String getDeviceDebugToken() {
		return tracker != null ? tracker.getDeviceDebugToken() : "";
	}

	public static String getSessionId() {
		return tracker != null ? tracker.get("sessionid") : "";
	}

	/**
	 * Returns null before init, so callers must null-check the returned handle.
	 */
	public static EventHandle action(String action) {
		if (tracker == null) {
			Log.warn(WIPE, "failed to send action={}, please init first!", action);
			return null;
		}
		Log.info(WIPE, "action sent: {}", action);
		return tracker.track(new TrackableEvent(action, TrackableEvent.TYPE_ACTION));
	}

	public static EventHandle page(String page) {
		if (tracker == null) {
			Log.warn(WIPE, "failed to send page={}, please init first!", page);
			return null;
		}
		Log.info(WIPE, "page sent: {}", page);
		EventHandle eventHandle = tracker.track(new TrackableEvent(page, TrackableEvent.TYPE_VIEW));
		mapEventHandles.put(page, eventHandle);
		return eventHandle;
	}

	public static EventHandle error(ErrorInfo errorInfo) {
		if (tracker == null) {
			Log.warn(WIPE, "WIPE:failed to send errorInfo, please init first!");
			return null;
		}
		return tracker.trackError(errorInfo);
	}

	public static EventHandle error(String error) {
		if (tracker == null) {
			Log.warn(WIPE, "WIPE:failed to send error, please init first!");
			return null;
		}
		Log.info(WIPE,"WIPE: error sent",error);
		return tracker.trackError(error);
	}

	public static EventHandle website(String url) {
		if (tracker == null) {
			Log.warn(WIPE, "failed to send website, please init first!");
			return null;
		}
		Log.info(WIPE, "website sent:{}", url);
		return tracker.track(new TrackableEvent(url, TrackableEvent.TYPE_OUTLINK));
	}

	public static boolean setCustomPageAttribute(String key, String attribute) {
		// Looks up the handle stored by page. A key that was never paged, or was paged before the
		// last init, returns false, and a null key throws NullPointerException from the
		// ConcurrentHashMap.
		EventHandle eventHandle = mapEventHandles.get(key);
		if (eventHandle == null) {
			Log.warn(WIPE, "failed to set custom page attribute, EventHandle missing:{}", key);
			return false;
		}
		return setCustomPageAttribute(eventHandle, attribute);
	}

	/**
	 * True means the attribute was handed to the tracker, not that it was delivered.
	 */
	public static boolean setCustomPageAttribute(EventHandle eventHandle, String attribute) {
		if (tracker == null) {
			Log.warn(WIPE, "failed to set custom page attribute, please init first!");
			return false;
		}
		tracker.setCustomPageAttribute(attribute, eventHandle);
		Log.info(WIPE, "Custom page attribute:{}", attribute);
		return true;
	}

	public static boolean setCustomPageAttribute(String key, String attributeKey, String attributeValue) {
		EventHandle eventHandle = mapEventHandles.get(key);
		if (eventHandle == null) {
			Log.warn(WIPE, "failed to set custom page attribute, EventHandle missing:{}", key);
			return false;
		}
		return setCustomPageAttribute(eventHandle, attributeKey, attributeValue);
	}

	public static boolean setCustomPageAttribute(EventHandle eventHandle, String attributeKey, String attributeValue) {
		if (tracker == null) {
			Log.warn(WIPE, "failed to set custom page attribute, please init first!");
			return false;
		}
		tracker.setCustomPageAttribute(attributeKey, attributeValue, eventHandle);
		Log.info(WIPE, "Custom page attribute:{}={}", attributeKey, attributeValue);
		return true;
	}

	public static boolean setUserAttribute(String attribute) {
		if (tracker == null) {
			Log.warn(WIPE, "failed to set user attribute, please init first!");
			return false;
		}
		tracker.setUserAttribute(attribute);
		Log.info(WIPE, "User attribute:{}", attribute);
		return true;
	}

	public static void setOptOut() {
		if (tracker == null) {
			Log.warn(WIPE, "failed to set OptOut, please init first!");
			return;
		}
		// Opt-out uses the two-argument session attribute call with value "1", unlike the
		// single-string form that SessionAttributeTracker uses.
		tracker.setSessionAttribute("_wa_tp_optout", "1");
	}
}
