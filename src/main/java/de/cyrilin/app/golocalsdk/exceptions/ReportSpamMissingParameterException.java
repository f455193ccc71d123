/*
 * Reports a spam report lacking a parameter, putting that parameter's name into the message.
 */
package de.cyrilin.app.golocalsdk.exceptions;

public class ReportSpamMissingParameterException extends ReportSpamException {
	private static final long serialVersionUID = 6952022680618729697L;

	public ReportSpamMissingParameterException(final String parameter) {
		super("missing parameter " + parameter);
	}
}
