/*
 * Carries a failed call's status code, response headers and body alongside the usual message and
 * cause; which of these are set depends on the constructor chosen.
 */
package de.cyrilin.localtops.client;

import java.util.List;
import java.util.Map;

/**
 * A failed API call: a transport error (code 0) or an HTTP error status with the response's headers and body.
 */
public class ApiException extends Exception {
    /**
     * Stays 0 for the two single-argument constructors, which set neither headers nor body.
     */
    private int code = 0;
    private Map<String, List<String>> responseHeaders = null;
    private String responseBody = null;

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(String message) {
        super(message);
    }

    /**
     * Sets code and headers but leaves responseBody null.
     */
    public ApiException(String message, Throwable throwable, int code, Map<String, List<String>> responseHeaders) {
        super(message, throwable);
        this.code = code;
        this.responseHeaders = responseHeaders;
    }

    public ApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message);
        this.code = code;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    /** the HTTP status, 0 when no response came */
    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
