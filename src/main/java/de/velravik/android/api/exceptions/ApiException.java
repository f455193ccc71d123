/*
 * Unchecked exception carrying a message; ApiListener receives it for native exceptions.
 */
package de.velravik.android.api.exceptions;

@SuppressWarnings("serial")
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
