/*
 * Final subtype of PublishReviewForNewLocationException with a fixed message and no cause attached
 * to it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The review text is missing.
 */
public final class InvalidInputDataMissingReviewTextException extends PublishReviewForNewLocationException {
	private static final long serialVersionUID = 764223509900671495L;

	public InvalidInputDataMissingReviewTextException() {
		super("The review text is missing.");
	}
}
