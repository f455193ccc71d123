package de.melrorex.tracking.mobile.android;

/**
* Possible types for a location update.
*/
public enum LocationType {
	/** The location is derived from a fine location provider. */
	FINE,
	/** The location is derived from a coarse location provider. */
	COARSE,
	/**
	 * Has no provider behind it in this client; only FINE and COARSE are set here.
	 */
	USER, 
}
