/*
 * reportSpam failure that names the absent parameter, so "refId" yields the message "missing
 * parameter refId".
 */
package de.norviza.android.libraries.userplatform.exceptions;

public class ReportSpamMissingParameterException extends ReportSpamException {
    private static final long serialVersionUID = 6952022680618729697L;

    public ReportSpamMissingParameterException(String parameterName) {
        super("missing parameter " + parameterName);
    }
}
