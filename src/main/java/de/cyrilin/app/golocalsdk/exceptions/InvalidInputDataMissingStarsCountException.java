/*
 * Final subtype of PublishReviewForNewLocationException with a fixed message; a catch of the
 * parent type covers it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The number of stars is missing.
 */
public final class InvalidInputDataMissingStarsCountException extends PublishReviewForNewLocationException {
	private static final long serialVersionUID = 657915699827432557L;

	public InvalidInputDataMissingStarsCountException() {
		super("The number of stars is missing.");
	}
}
