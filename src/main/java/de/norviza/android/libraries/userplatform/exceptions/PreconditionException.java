/*
 * Abstract parent of the caller-side failures for configuration, parameters and login; it offers
 * only the message-plus-cause constructor.
 */
package de.norviza.android.libraries.userplatform.exceptions;

public abstract class PreconditionException extends GolocalSdkException {
    private static final long serialVersionUID = 5110240874037571447L;

    public PreconditionException(String message, Throwable cause) {
        super(message, cause);
    }
}
