/*
 * Final checked SDK error with a fixed message, directly under GolocalSdkException and not under
 * any login or publish group.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * Photos are not allowed for this location.
 */
public final class LocationNotAllowedException extends GolocalSdkException {
	private static final long serialVersionUID = 686118350189793386L;

	public LocationNotAllowedException() {
		super("Photos are not allowed for this location.");
	}
}
