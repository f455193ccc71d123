/*
 * reportSpam failure with a fixed message for an email the server judged invalid; it takes no
 * arguments.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public class ReportSpamEmailInvalidException extends ReportSpamException {
    private static final long serialVersionUID = 6952022680618729697L;

    public ReportSpamEmailInvalidException() {
        super("email invalid (according to golocal server)");
    }
}
