/*
 * Final subtype of ReportSpamException with a fixed message, catchable together with the other
 * spam-report errors.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The email address of the reporter is not valid.
 */
public final class ReportSpamEmailInvalidException extends ReportSpamException {
	private static final long serialVersionUID = 598510150669162462L;

	public ReportSpamEmailInvalidException() {
		super("The email address of the reporter is not valid.");
	}
}
