/*
 * Wraps the four review operations of goUP as asynchronous calls on one shared ApiClient. Each
 * method assembles an HTTP method, a path, query pairs and an optional JSON body, hands them to
 * the client's buildCall, and passes the resulting call with a reply type to executeAsync, which
 * reports to the caller's callback. Create, update and delete all decode into ReviewResponse
 * through the shared REVIEW type, while the listing decodes a PagedReviewResponse. No method keeps
 * state between calls, so the only shared state is the ApiClient given to the constructor.
 */
package de.mellalor.goupclient.api;

import com.google.gson.reflect.TypeToken;

import de.mellalor.goupclient.ApiCallback;
import de.mellalor.goupclient.ApiClient;
import de.mellalor.goupclient.ApiException;
import de.mellalor.goupclient.Pair;
import de.mellalor.goupclient.model.PagedReviewResponse;
import de.mellalor.goupclient.model.ReviewRequest;
import de.mellalor.goupclient.model.ReviewResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reviews of goUP: create (POST /reviews), list (GET /reviews), update and delete
 * (PUT and DELETE /reviews/{reviewid}).
 */
public class ReviewFunctionsApi
{
    /**
     * Reply type built once and reused by the three single-review calls; the anonymous TypeToken
     * subclass hands Gson the type to decode into.
     */
    private static final Type REVIEW = new TypeToken<ReviewResponse> () {}.getType ();

    private final ApiClient apiClient;

    public ReviewFunctionsApi (ApiClient apiClient)
    {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient ()
    {
        return apiClient;
    }

    public void createReviewAsync (ReviewRequest reviewRequest, ApiCallback<ReviewResponse> callback) throws ApiException
    {
        // The request goes out as the JSON body with no query parameters; the two trailing nulls
        // leave out both progress listeners.
        apiClient.executeAsync (apiClient.buildCall ("POST", "/reviews", Collections.<Pair>emptyList (),
                apiClient.jsonBody (reviewRequest), null, null), REVIEW, callback);
    }

    /**
     * One page of the reviews that match every given filter; a null filter is not sent.
     *
     * @param ids         review ids, comma separated
     * @param locationids external ids of locations as "type|id", comma separated, e.g. "recuid|123"
     * @param sort        "field,asc" or "field,desc", one a parameter
     */
    public void getReviewsByAsync (String ids, String locationids, String userid, String source, Integer offset,
                                   Integer limit, List<String> sort, ApiCallback<PagedReviewResponse> callback) throws ApiException
    {
        // Every filter is added in a fixed order even when its value is null.
        List<Pair> query = new ArrayList<> ();
        query.add (new Pair ("ids", ids));
        query.add (new Pair ("locationids", locationids));
        query.add (new Pair ("userid", userid));
        query.add (new Pair ("source", source));
        // Numbers are turned into text only when set, e.g. offset 20 and limit 10 become "20" and
        // "10".
        query.add (new Pair ("offset", offset == null ? null : offset.toString ()));
        query.add (new Pair ("limit", limit == null ? null : limit.toString ()));
        if (sort != null)
        {
            for (String s : sort)
            {
                // Each sort entry becomes its own repeated sort parameter, so ["rating,desc",
                // "createts,asc"] yields two sort pairs in list order; a null list adds none.
                query.add (new Pair ("sort", s));
            }
        }
        // The page type is built inline because only this call decodes a PagedReviewResponse.
        apiClient.executeAsync (apiClient.buildCall ("GET", "/reviews", query, null, null, null),
                new TypeToken<PagedReviewResponse> () {}.getType (), callback);
    }

    public void updateReviewAsync (ReviewRequest reviewRequest, String userid, String reviewid,
                                   ApiCallback<ReviewResponse> callback) throws ApiException
    {
        // The review id is passed through escapeString before it is joined to the path; userid is
        // the only query parameter, while the JSON body carries the new values.
        apiClient.executeAsync (apiClient.buildCall ("PUT", "/reviews/" + apiClient.escapeString (reviewid),
                Collections.singletonList (new Pair ("userid", userid)), apiClient.jsonBody (reviewRequest), null, null),
                REVIEW, callback);
    }

    public void deleteReviewAsync (String userid, String reviewid, String source, ApiCallback<ReviewResponse> callback) throws ApiException
    {
        // Delete carries no body: userid and source go as query parameters, and the reply still
        // decodes as a single ReviewResponse.
        List<Pair> query = new ArrayList<> ();
        query.add (new Pair ("userid", userid));
        query.add (new Pair ("source", source));
        apiClient.executeAsync (apiClient.buildCall ("DELETE", "/reviews/" + apiClient.escapeString (reviewid), query,
                null, null, null), REVIEW, callback);
    }
}
