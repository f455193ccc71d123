/*
 * Checks and requests the run-time permissions that a subclass lists in getMandatoryPermissions.
 * It also watches the draw-over permission, which is granted in the system settings rather than
 * through a dialog. The usual order is: getMissingMandatoryPermissions or
 * isAnyMandatoryPermissionMissing, then requestMandatoryPermissions, then shouldOpenSettings with
 * the results the Activity receives for MANDATORY_PERMISSIONS_REQUEST.
 */
package de.evlavo.cdand.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.evlavo.cdand.sdk.utils.ISystemAlertWindowPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions the SDK needs: the mandatory ones of the subclass and the draw-over permission.
 */
public abstract class AbstractPermissionUtils {

	public static final int MANDATORY_PERMISSIONS_REQUEST = 111;

	/**
	 * Sixty checks one second apart, so the observer gives up after about a minute.
	 */
	private static final long OBSERVE_INTERVAL_MILLIS = 1000;
	private static final int OBSERVE_TIMES = 60;

	public abstract String[] getMandatoryPermissions();

	public static boolean isPermissionGranted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isSystemAlertWindowPermissionGranted(Context context) {
		// Before Android 6.0 this permission is granted at install, so it always counts as granted
		// there.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	public String[] getMissingMandatoryPermissions(Context context) {
		List<String> missing = new ArrayList<>();
		for (String permission : getMandatoryPermissions()) {
			if (!isPermissionGranted(context, permission)) {
				missing.add(permission);
			}
		}
		// The array is empty when everything is granted, and it keeps the order of
		// getMandatoryPermissions.
		return missing.toArray(new String[0]);
	}

	public boolean isAnyMandatoryPermissionMissing(Context context) {
		return getMissingMandatoryPermissions(context).length > 0;
	}

	public void requestMandatoryPermissions(Activity activity) {
		// Asks only for what is missing, using the request code that the Activity's result
		// callback must match.
		request(activity, getMissingMandatoryPermissions(activity), MANDATORY_PERMISSIONS_REQUEST);
	}

	public void request(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * True when a permission was denied for good ("don't ask again"): only the app's settings page can
	 * grant it then.
	 */
	public boolean shouldOpenSettings(String[] permissions, int[] grantResults, Activity activity) {
		// Walks both arrays up to the shorter length; the first permission that is denied and may
		// no longer be asked for decides.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Android 8.0 reports the draw-over permission late after it was granted in the system settings.
	 */
	public boolean isVersionAffectedBySystemAlertWindowBug() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
	}

	/**
	 * Checks the draw-over permission once a second for a minute and tells the listener once it is
	 * granted.
	 */
	public void startTimerToObserveSystemAlertWindowPermissionState(final Context context,
			final ISystemAlertWindowPermissionListener listener) {
		// A main-looper handler, so every check and the listener call run on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			// Each start gets its own runnable and therefore its own count.
			private int times;

			@Override
			public void run() {
				// The first check comes 1 s after start. Each failed check raises times, and the
				// 60th failure (times 60) ends the loop with no listener call. The listener is
				// only ever told true.
				if (isSystemAlertWindowPermissionGranted(context)) {
					if (listener != null) {
						listener.onSystemAlertWindowPermissionChanged(true);
					}
				} else if (++times < OBSERVE_TIMES) {
					handler.postDelayed(this, OBSERVE_INTERVAL_MILLIS);
				}
			}
		}, OBSERVE_INTERVAL_MILLIS);
	}
}
