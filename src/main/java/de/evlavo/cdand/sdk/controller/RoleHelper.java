/*
 * Static checks and requests for the call screening role; the class has no instances.
 */
package de.evlavo.cdand.sdk.controller;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * The call screening role (Android 10 and later).
 */
public final class RoleHelper {

	private RoleHelper() {
	}

	public static boolean shouldRequestRoleCallScreening(Context context) {
		// RoleManager only exists from API level 29 (Q). Below it the method answers false, so
		// callers never reach requestRoleCallScreening there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}
		RoleManager roleManager = context.getSystemService(RoleManager.class);
		// True only when the role exists on this device and this app does not hold it yet. A
		// missing RoleManager also gives false.
		return roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)
				&& !roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
	}

	/**
	 * Meant for after shouldRequestRoleCallScreening returned true. The user's answer comes back
	 * in the activity's onActivityResult under requestCode.
	 */
	@RequiresApi(Build.VERSION_CODES.Q)
	public static void requestRoleCallScreening(Activity activity, int requestCode) {
		RoleManager roleManager = activity.getSystemService(RoleManager.class);
		activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), requestCode);
	}
}
