/*
 * Wraps an ApiException and parses its JSON response body into an LtErrorBody on first request,
 * then caches the result. Being the identical unparsed object means nothing has been parsed yet,
 * and a null exception gets the nullException body, so no parse is tried.
 */
package de.norviza.android.ltappointment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.tools.LtCall;

public class LtParsedApiException {
    public static final LtErrorBody unparsed = new LtErrorBody("unparsed", null, null);
    public static final LtErrorBody nullException = new LtErrorBody("null ApiException", null, null);
    public final transient ApiException exception;
    public LtErrorBody parsed = unparsed;

    public LtParsedApiException(LtCall.Outcome.Any<?> any) {
        this(any.exception);
    }

    public LtParsedApiException(ApiException exception) {
        this.exception = exception;
        if (exception == null) {
            this.parsed = nullException;
        }
    }

    /**
     * A parse failure, a null Gson result (reading its message throws the caught
     * NullPointerException) or a body without message is replaced by a body quoting the raw
     * response, with null displayMessage and status.
     */
    public LtErrorBody getParsedBody() {
        if (parsed == unparsed) {
            try {
                Gson gson = new GsonBuilder().create();
                parsed = gson.fromJson(exception.getResponseBody(), LtErrorBody.class);
                if (parsed.message == null) {
                    parsed = new LtErrorBody("no message from '" + exception.getResponseBody() + "'", null, null);
                }

            } catch (JsonSyntaxException | NullPointerException e) {
                parsed = new LtErrorBody("could not parse '" + exception.getResponseBody() + "': " + e, null, null);
            }
        }
        return parsed;
    }

    /**
     * May be null even for a parsed body, since fallback bodies carry no display message.
     */
    public String getDisplaymessage() {
        return getParsedBody().displayMessage;
    }

    public String getStatus() {
        return getParsedBody().status;
    }

    public static class LtErrorBody {
        public final String message;
        public final String displayMessage;
        public final String status;

        public LtErrorBody(String message, String displayMessage, String status) {
            this.message = message;
            this.displayMessage = displayMessage;
            this.status = status;
        }
    }
}
