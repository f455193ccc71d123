/*
 * Final subtype of PublishReviewForNewLocationException with a fixed message, so a single catch of
 * that parent also covers it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The server could not process the new location.
 */
public final class InvalidInputDataInternalErrorException extends PublishReviewForNewLocationException {
	private static final long serialVersionUID = 964760062061273221L;

	public InvalidInputDataInternalErrorException() {
		super("The server could not process the new location.");
	}
}
