/*
 * Carries a failed call to the ApiCallback or to the caller of execute. The status constructor
 * keeps the code and body; the cause constructor leaves the code 0 and the body null.
 */
package de.mellalor.goupclient;

import java.util.List;
import java.util.Map;

/**
 * A call that failed: either the server answered with an error status (code and body are kept)
 * or no answer came (code 0, the cause is kept).
 */
public class ApiException extends Exception
{
    private int code = 0;
    private String responseBody = null;

    public ApiException (Throwable cause)
    {
        super (cause);
    }

    public ApiException (int code, String message, Map<String, List<String>> responseHeaders, String responseBody)
    {
        super (message);
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode ()
    {
        return code;
    }

    public String getResponseBody ()
    {
        return responseBody;
    }
}
