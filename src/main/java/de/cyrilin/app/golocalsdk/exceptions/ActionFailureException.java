/*
 * Final checked SDK error whose message is fixed by its no-argument constructor, so it never
 * carries a cause.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The server could not carry out the action.
 */
public final class ActionFailureException extends GolocalSdkException {
	private static final long serialVersionUID = 272584911388578831L;

	public ActionFailureException() {
		super("The server could not carry out the action.");
	}
}
