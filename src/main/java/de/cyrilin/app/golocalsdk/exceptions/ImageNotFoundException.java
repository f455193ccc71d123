/*
 * Final checked SDK error directly under GolocalSdkException, with a fixed message and no cause
 * attached.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The image was not found on the server.
 */
public final class ImageNotFoundException extends GolocalSdkException {
	private static final long serialVersionUID = 159830749263766853L;

	public ImageNotFoundException() {
		super("The image was not found on the server.");
	}
}
