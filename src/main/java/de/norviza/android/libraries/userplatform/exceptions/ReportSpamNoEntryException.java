/*
 * reportSpam failure with a fixed message for a refId that has no matching entry; takes no
 * arguments.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public class ReportSpamNoEntryException extends ReportSpamException {
    private static final long serialVersionUID = 6952022680618729697L;

    public ReportSpamNoEntryException() {
        super("no entry found for refId");
    }
}
