package de.velravik.android.api;

import androidx.annotation.Keep;

@Keep
//the listener functions are called from native code
interface MapviewerListener {
	void mapCenterChange(int outwardFlags, int inwardFlags);
	void mapZoomed();
	void mapMotionStart();
	void mapMotionStop();
	void mapDataLoading(boolean loading);
	
	/**
	 * This method reports if the current 3D view of the map can not be displayed.
	 */
	void noObliqueData();
	
	/**
	 * This method reports when the location tracking was paused by a gesture like a drag
	 * or gesture zoom.
	 * 
	 */
	void locationTrackingPausedByGesture();

	/**
	 * This method reports when the location tracking was resumed after a gesture timeout.
	 */
	void locationTrackingResumedAfterTimeout();
}
