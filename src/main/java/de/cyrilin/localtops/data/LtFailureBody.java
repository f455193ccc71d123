/*
 * Wraps an ApiException and turns its JSON response body into an LtErrorBody holding message,
 * display message and status. getParsedBody parses the body with Gson on its first call and caches
 * the result in parsed, so the three getters reuse it. A body that cannot be parsed, or that has
 * no message, becomes a synthetic LtErrorBody whose message quotes the raw body.
 */
package de.cyrilin.localtops.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.tools.LtCall;

/** LT backend-service errors are standardized; the JSON response body of an ApiException is parsed to the unchecked LtErrorBody */
public class LtFailureBody {
    /**
     * Identity sentinel for not yet parsed, checked with == in getParsedBody.
     */
    private static final LtErrorBody unparsed = new LtErrorBody("unparsed", null, null);
    private static final LtErrorBody nullException = new LtErrorBody("null ApiException", null, null);
    public final ApiException exception;
    private LtErrorBody parsed = unparsed;

    public LtFailureBody(final ApiException xcpt) {
        exception = xcpt;
        // A null exception gets its fixed body here, so getParsedBody skips parsing and never
        // dereferences it.
        if (xcpt == null)
            parsed = nullException;
    }

    public LtFailureBody(final LtCall.Outcome.Any<?> failed) {
        this(failed.exception);
    }

    public LtErrorBody getParsedBody() {
        if (parsed == unparsed) {
            try {
                parsed = new GsonBuilder().create().fromJson(exception.getResponseBody(), LtErrorBody.class);
                // A body that parses but has no message, e.g. {"status":"x"}, is replaced so that
                // message stays non-null.
                if (parsed == null || parsed.message == null)
                    parsed = new LtErrorBody("no message from '" + exception.getResponseBody() + "'", null, null);
            } catch (final JsonSyntaxException e) {
                parsed = new LtErrorBody("could not parse '" + exception.getResponseBody() + "': " + e, null, null);
            }
        }
        return parsed;
    }

    public String getMessage() {
        return getParsedBody().message;
    }

    public String getDisplaymessage() {
        return getParsedBody().displayMessage;
    }

    public String getStatus() {
        return getParsedBody().status;
    }

    /** parsed from exception.getResponseBody() */
    public static class LtErrorBody {
        public final String message;
        public final String displayMessage;
        public final String status;

        public LtErrorBody(final String _message, final String _displayMessage, final String _status) {
            message = _message;
            displayMessage = _displayMessage;
            status = _status;
        }
    }
}
