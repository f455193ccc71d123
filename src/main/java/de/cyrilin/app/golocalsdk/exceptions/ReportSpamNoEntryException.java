/*
 * Final subtype of ReportSpamException with a fixed message; a catch of the parent type covers it.
 */
package de.cyrilin.app.golocalsdk.exceptions;

/**
 * The reported entry does not exist.
 */
public final class ReportSpamNoEntryException extends ReportSpamException {
	private static final long serialVersionUID = 395593058120337508L;

	public ReportSpamNoEntryException() {
		super("The reported entry does not exist.");
	}
}
