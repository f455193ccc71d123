/*
 * Final subtype of PublishReviewForNewLocationException with a fixed message, caught with its
 * siblings through that parent type.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The editorial ids of the new location are missing.
 */
public final class InvalidInputDataMissingIdsException extends PublishReviewForNewLocationException {
	private static final long serialVersionUID = 1016075433110858103L;

	public InvalidInputDataMissingIdsException() {
		super("The editorial ids of the new location are missing.");
	}
}
