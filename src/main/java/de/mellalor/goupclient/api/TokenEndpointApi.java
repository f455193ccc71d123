/*
 * Requests an OAuth2 access token from goUP in two steps. postAccessTokenCall builds the POST with
 * a form body holding only grant_type, and postAccessTokenAsync queues that call without progress
 * listeners and decodes the reply as an OAuth2AccessToken. The builder is public, so a caller can
 * attach progress listeners or run the call itself.
 */
package de.mellalor.goupclient.api;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;

import de.mellalor.goupclient.ApiCallback;
import de.mellalor.goupclient.ApiClient;
import de.mellalor.goupclient.ApiException;
import de.mellalor.goupclient.Pair;
import de.mellalor.goupclient.ProgressRequestBody;
import de.mellalor.goupclient.ProgressResponseBody;
import de.mellalor.goupclient.model.OAuth2AccessToken;

import java.util.Collections;

/**
 * The OAuth2 token endpoint of goUP: POST /oauth/token with the grant type as a form field.
 */
public class TokenEndpointApi
{
    private final ApiClient apiClient;

    public TokenEndpointApi (ApiClient apiClient)
    {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient ()
    {
        return apiClient;
    }

    public Call postAccessTokenCall (String grantType, ProgressResponseBody.ProgressListener progressListener,
                                     ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException
    {
        // The grant type is the form's only field; FormEncodingBuilder encodes it as an
        // application/x-www-form-urlencoded body.
        return apiClient.buildCall ("POST", "/oauth/token", Collections.<Pair>emptyList (),
                new FormEncodingBuilder ().add ("grant_type", grantType).build (), progressListener, progressRequestListener);
    }

    public void postAccessTokenAsync (String grantType, ApiCallback<OAuth2AccessToken> callback) throws ApiException
    {
        // Both progress listeners are null, so this path reports only the final result through the
        // callback.
        apiClient.executeAsync (postAccessTokenCall (grantType, null, null), new TypeToken<OAuth2AccessToken> () {}.getType (), callback);
    }
}
