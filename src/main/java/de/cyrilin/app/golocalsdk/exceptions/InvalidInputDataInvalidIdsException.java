/*
 * Final subtype of PublishReviewForNewLocationException with a fixed message; catching the parent
 * handles it together with the other input errors.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The editorial ids of the new location are not valid.
 */
public final class InvalidInputDataInvalidIdsException extends PublishReviewForNewLocationException {
	private static final long serialVersionUID = 156806463184276303L;

	public InvalidInputDataInvalidIdsException() {
		super("The editorial ids of the new location are not valid.");
	}
}
