/*
 * Sends a spam report to goUP as one asynchronous POST whose JSON body is the given SpamRequest,
 * with no query parameters, and decodes the reply as a SpamResponse for the callback. The only
 * state is the ApiClient passed to the constructor.
 */
package de.mellalor.goupclient.api;

import com.google.gson.reflect.TypeToken;

import de.mellalor.goupclient.ApiCallback;
import de.mellalor.goupclient.ApiClient;
import de.mellalor.goupclient.ApiException;
import de.mellalor.goupclient.Pair;
import de.mellalor.goupclient.model.SpamRequest;
import de.mellalor.goupclient.model.SpamResponse;

import java.util.Collections;

/**
 * Spam reports of goUP: POST /spam.
 */
public class SpamFunctionsApi
{
    private final ApiClient apiClient;

    public SpamFunctionsApi (ApiClient apiClient)
    {
        this.apiClient = apiClient;
    }

    public void createSpamAsync (SpamRequest spamRequest, ApiCallback<SpamResponse> callback) throws ApiException
    {
        // The reply type is built on each call, and the two nulls leave out the progress
        // listeners.
        apiClient.executeAsync (apiClient.buildCall ("POST", "/spam", Collections.<Pair>emptyList (),
                apiClient.jsonBody (spamRequest), null, null), new TypeToken<SpamResponse> () {}.getType (), callback);
    }
}
