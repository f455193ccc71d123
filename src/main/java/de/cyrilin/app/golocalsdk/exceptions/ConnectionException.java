/*
 * Final GolocalSdkException with a fixed message and no cause constructor, so no underlying
 * network exception is attached to it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The golocal server could not be reached or gave no answer.
 */
public final class ConnectionException extends GolocalSdkException {
	private static final long serialVersionUID = 718963284903955034L;

	public ConnectionException() {
		super("The golocal server could not be reached or gave no answer.");
	}
}
