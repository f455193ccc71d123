/*
 * Callback that is told whether the draw-over-other-apps permission is now granted.
 */
package de.evlavo.cdand.sdk.utils;

public interface ISystemAlertWindowPermissionListener {
	void onSystemAlertWindowPermissionChanged(boolean granted);
}
