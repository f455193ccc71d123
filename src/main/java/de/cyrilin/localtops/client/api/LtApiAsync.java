/*
 * Wraps every endpoint of the API as a method that builds a URL path from escaped segments,
 * collects optional query parameters and hands both to the shared ApiClient for asynchronous
 * execution. Each public method picks the HTTP verb and response type through get, post or delete,
 * and all of these end in call. That method adds the marker header unless told not to, rejects any
 * path with an unfilled placeholder, then builds and enqueues the request. The ApiClient in
 * apiClient is used both to escape path segments and to send requests, so replacing it affects
 * only later calls. Failures raised while building are reported to the callback synchronously with
 * code 0, and the method returns null instead of a Call.
 */
package de.cyrilin.localtops.client.api;

import com.squareup.okhttp.Call;

import de.cyrilin.localtops.client.ApiCallback;
import de.cyrilin.localtops.client.ApiClient;
import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.client.Configuration;
import de.cyrilin.localtops.client.Pair;
import de.cyrilin.localtops.client.model.ActionEnum;
import de.cyrilin.localtops.client.model.AnyOfTrackingSearchRequest;
import de.cyrilin.localtops.client.model.AppLatLonIDListRequest;
import de.cyrilin.localtops.client.model.AttributesRequestBody;
import de.cyrilin.localtops.client.model.CinemaFavouriteRequest;
import de.cyrilin.localtops.client.model.ClientRequestBody;
import de.cyrilin.localtops.client.model.CommunityJoinRequestBody;
import de.cyrilin.localtops.client.model.ConspicuityRequest;
import de.cyrilin.localtops.client.model.DirectoryFavouriteRequest;
import de.cyrilin.localtops.client.model.FuelStationFavouriteRequest;
import de.cyrilin.localtops.client.model.FunnelStep;
import de.cyrilin.localtops.client.model.FunnelType;
import de.cyrilin.localtops.client.model.GenericFilters;
import de.cyrilin.localtops.client.model.GetAllFavourites;
import de.cyrilin.localtops.client.model.GetChannelsData;
import de.cyrilin.localtops.client.model.GetCinema;
import de.cyrilin.localtops.client.model.GetCinemaFavourite;
import de.cyrilin.localtops.client.model.GetCinemas;
import de.cyrilin.localtops.client.model.GetConsentData;
import de.cyrilin.localtops.client.model.GetDirectoryFavourite;
import de.cyrilin.localtops.client.model.GetFuelStation;
import de.cyrilin.localtops.client.model.GetFuelStationFavourite;
import de.cyrilin.localtops.client.model.GetFuelStations;
import de.cyrilin.localtops.client.model.GetFuelTypes;
import de.cyrilin.localtops.client.model.GetFunnelID;
import de.cyrilin.localtops.client.model.GetGenericEntryList;
import de.cyrilin.localtops.client.model.GetLastActions;
import de.cyrilin.localtops.client.model.GetMessagesList;
import de.cyrilin.localtops.client.model.GetMovies;
import de.cyrilin.localtops.client.model.GetNewMessagesCount;
import de.cyrilin.localtops.client.model.GetNewOffersCount;
import de.cyrilin.localtops.client.model.GetOffer;
import de.cyrilin.localtops.client.model.GetOffersList;
import de.cyrilin.localtops.client.model.GetRecords;
import de.cyrilin.localtops.client.model.GetRegistrationsCount;
import de.cyrilin.localtops.client.model.GetRetargetings;
import de.cyrilin.localtops.client.model.GetSchedule;
import de.cyrilin.localtops.client.model.GetSummary;
import de.cyrilin.localtops.client.model.GetTeaser;
import de.cyrilin.localtops.client.model.IdLatLonRequestBody;
import de.cyrilin.localtops.client.model.NavigationTrackingID;
import de.cyrilin.localtops.client.model.OrderByFuel;
import de.cyrilin.localtops.client.model.OrderByMovie;
import de.cyrilin.localtops.client.model.OrderByNameDistance;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetCompany;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetResources;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetServices;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetSlots;
import de.cyrilin.localtops.client.model.ProxyAppointmentGetStaff;
import de.cyrilin.localtops.client.model.ProxyAppointmentPostAppointment;
import de.cyrilin.localtops.client.model.ProxyBookAppointmentRequest;
import de.cyrilin.localtops.client.model.ProxyQuotationCustomerRequest;
import de.cyrilin.localtops.client.model.ProxyQuotationGetStep;
import de.cyrilin.localtops.client.model.ProxyQuotationGetTemplates;
import de.cyrilin.localtops.client.model.ProxyQuotationStepRequest;
import de.cyrilin.localtops.client.model.RetargetingContextEnum;
import de.cyrilin.localtops.client.model.TrackingActionRequest;
import de.cyrilin.localtops.client.model.UserFeedbackRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All operations of the LocalTops mobile API as asynchronous calls. Each returns the started call (null when the
 * request could not be built, after the callback's onFailure). Calls that identify the client carry the
 * header that LocalTopsConfig's interceptor turns into the app and token query parameters.
 */
public class LtApiAsync {
    /** marker header: the interceptor removes it and adds ?app=..&token=.. to the URL */
    static final String TOKEN_HEADER = "client_hardcoded_remove";
    /**
     * Fixed value paired with TOKEN_HEADER; call() writes it only when withToken is true, and
     * nothing in this class reads it back.
     */
    static final String TOKEN_HEADER_VALUE = "replace_with_app_and_token";

    /**
     * Shared by every operation: p() uses it to escape path segments, and call() uses it to make
     * query pairs and to build and enqueue the request. It must therefore be non-null before any
     * operation runs.
     */
    private ApiClient apiClient;

    /**
     * Reads Configuration's default client once, at construction; a later
     * Configuration.setDefaultApiClient does not reach an instance that already exists.
     */
    public LtApiAsync() {
        this(Configuration.getDefaultApiClient());
    }

    public LtApiAsync(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Only calls started after this use the new client, because p() and call() both read the field
     * at call time.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** a path parameter, escaped; a missing one stays "{name}", and the call then fails */
    private String p(String name, Object value) {
        // Every segment carries its own leading slash, so segments concatenate straight into a
        // path. The value is rendered with toString() before escaping, which covers Integer,
        // Double, String and the enum types alike. Example: p("id", 7) yields "/7" and p("id",
        // null) yields "/{id}".
        return "/" + (value == null ? "{" + name + "}" : apiClient.escapeString(value.toString()));
    }

    /** query: name, value, name, value ... (null values are left out) */
    private <T> Call call(boolean withToken, String method, String path, Object body, Type returnType,
                          ApiCallback<T> callback, Object... query) {
        // Walks query two slots at a time and casts the even slots to String, so the varargs must
        // alternate name and value and have an even length; an odd count would read past the end.
        // Example: ("lat", 52.5, "lon", 13.4) runs for i = 0 and i = 2, asking parameterToPair
        // about each name with its value.
        List<Pair> queryParams = new ArrayList<>();
        for (int i = 0; i < query.length; i += 2) {
            queryParams.addAll(apiClient.parameterToPair((String) query[i], query[i + 1]));
        }
        // A fresh map per call, so the marker header of one request never appears on another;
        // calls with withToken false get no extra header from here.
        Map<String, String> headers = new HashMap<>();
        if (withToken) {
            headers.put(TOKEN_HEADER, TOKEN_HEADER_VALUE);
        }
        try {
            // Runs after the path is fully assembled, so any placeholder left by p() is caught
            // here, before a request exists. Example: clientsTokenPostAsync(null, body, cb) builds
            // "/clients/{token}" and fails with "Missing the required parameter in
            // /clients/{token}".
            if (path.contains("{")) {
                throw new ApiException("Missing the required parameter in " + path);
            }
            // The body is null for every GET and DELETE here and for the POSTs that send nothing;
            // returnType is null for operations whose callback is typed Void.
            Call call = apiClient.buildCall(path, method, queryParams, body, headers);
            apiClient.executeAsync(call, returnType, callback);
            // The returned object is OkHttp's Call, so a caller may keep it and cancel the request
            // with Call.cancel().
            return call;
        } catch (ApiException e) {
            // The failure is reported synchronously, on the caller's thread, before the method
            // returns. Status 0 and null headers follow ApiException's convention for a call that
            // got no response, so callers must expect both this callback and a null return.
            callback.onFailure(e, 0, null);
            return null;
        }
    }

    /**
     * get, post and delete always send the marker header; only the direct call(false, ...) uses
     * below leave it out.
     */
    private <T> Call get(String path, Type returnType, ApiCallback<T> callback, Object... query) {
        return call(true, "GET", path, null, returnType, callback, query);
    }

    private <T> Call post(String path, Object body, Type returnType, ApiCallback<T> callback, Object... query) {
        return call(true, "POST", path, body, returnType, callback, query);
    }

    /**
     * Sends no body, no return type and no query parameters, so every delete reports only success
     * or failure.
     */
    private <T> Call delete(String path, ApiCallback<T> callback) {
        return call(true, "DELETE", path, null, null, callback);
    }

    // clients

    public Call clientsPostAsync(ClientRequestBody body, ApiCallback<Void> callback) {
        // One of three operations sent without the marker header, together with
        // clientsTokenPostAsync and clientsConsentGetAsync.
        return call(false, "POST", "/clients", body, null, callback);
    }

    public Call clientsTokenPostAsync(String token, ClientRequestBody body, ApiCallback<Void> callback) {
        // The token becomes a path segment, for example "/clients/abc"; a null token fails before
        // sending, and no marker header is added.
        return call(false, "POST", "/clients" + p("token", token), body, null, callback);
    }

    public Call clientsAttributesPostAsync(AttributesRequestBody body, ApiCallback<Void> callback) {
        // Unlike the two client registrations above, this and the community operations carry the
        // marker header.
        return post("/clients/attributes", body, null, callback);
    }

    public Call clientsCommunityJoinPostAsync(CommunityJoinRequestBody body, ApiCallback<Void> callback) {
        return post("/clients/community/join", body, null, callback);
    }

    public Call clientsCommunityLeaveGetAsync(ApiCallback<Void> callback) {
        // Leaving the community is a GET with no body and no response type, so it is answered only
        // by success or failure.
        return get("/clients/community/leave", null, callback);
    }

    public Call clientsConsentGetAsync(String app, String version, String system, ApiCallback<GetConsentData> callback) {
        // Sent without the marker header; app, version and system are the caller's own query
        // parameters.
        return call(false, "GET", "/clients/consent", null, GetConsentData.class, callback,
                "app", app, "version", version, "system", system);
    }

    // favourites

    public Call favouritesGetAsync(ApiCallback<GetAllFavourites> callback) {
        // Reads all kinds of favourite in one GET, deserialized into GetAllFavourites.
        return get("/favourites", GetAllFavourites.class, callback);
    }

    public Call favouritesDirectoryPostAsync(DirectoryFavouriteRequest body, ApiCallback<GetDirectoryFavourite> callback) {
        // The three favourite POSTs differ only in path, body type and response type, and each
        // response is read into its own Get...Favourite type.
        return post("/favourites/directory", body, GetDirectoryFavourite.class, callback);
    }

    public Call favouritesFuelstationsPostAsync(FuelStationFavouriteRequest body, ApiCallback<GetFuelStationFavourite> callback) {
        return post("/favourites/fuelstations", body, GetFuelStationFavourite.class, callback);
    }

    public Call favouritesCinemasPostAsync(CinemaFavouriteRequest body, ApiCallback<GetCinemaFavourite> callback) {
        return post("/favourites/cinemas", body, GetCinemaFavourite.class, callback);
    }

    public Call favouritesDirectoryIdDeleteAsync(Integer id, ApiCallback<Void> callback) {
        // The three favourite deletes share deleteById, which appends the id as one segment; for
        // example, id 12 gives "/favourites/directory/12".
        return deleteById("/favourites/directory", id, callback);
    }

    public Call favouritesFuelstationsIdDeleteAsync(Integer id, ApiCallback<Void> callback) {
        return deleteById("/favourites/fuelstations", id, callback);
    }

    public Call favouritesCinemasIdDeleteAsync(Integer id, ApiCallback<Void> callback) {
        return deleteById("/favourites/cinemas", id, callback);
    }

    /**
     * Shared by favourites, messages and history; a null id leaves "{id}" in the path, so call()
     * reports the failure and null is returned.
     */
    private Call deleteById(String path, Integer id, ApiCallback<Void> callback) {
        return delete(path + p("id", id), callback);
    }

    // feedback

    public Call feedbackConspicuitiesGetAsync(ApiCallback<Void> callback) {
        // The conspicuity and tracking operations pass a null return type with Void callbacks, so
        // their callers see only success or failure.
        return get("/feedback/conspicuities", null, callback);
    }

    public Call feedbackConspicuitiesPostAsync(ConspicuityRequest body, ApiCallback<Void> callback) {
        return post("/feedback/conspicuities", body, null, callback);
    }

    public Call feedbackTrackingsGetAsync(ApiCallback<Void> callback) {
        return get("/feedback/trackings", null, callback);
    }

    public Call feedbackTrackingsSearchPostAsync(AnyOfTrackingSearchRequest body, ApiCallback<Void> callback) {
        return post("/feedback/trackings/search", body, null, callback);
    }

    public Call feedbackTrackingsActionsActionPostAsync(ActionEnum action, TrackingActionRequest body, ApiCallback<NavigationTrackingID> callback) {
        // The action enum becomes a path segment through its toString(), giving
        // "/feedback/trackings/actions/<action>"; a null action fails the call.
        return post("/feedback/trackings/actions" + p("action", action), body, NavigationTrackingID.class, callback);
    }

    public Call feedbackFunnelsTypePostAsync(FunnelType type, ApiCallback<GetFunnelID> callback) {
        // POSTs no body; only the funnel type is sent, as a path segment, and the answer is read
        // as GetFunnelID.
        return post("/feedback/funnels" + p("type", type), null, GetFunnelID.class, callback);
    }

    public Call feedbackFunnelsTypeIdStepsStepPostAsync(FunnelType type, FunnelStep step, String id, ApiCallback<Void> callback) {
        // Segments appear in the order type, id, step, unlike the parameter order type, step, id.
        // Example: id "f1" gives "/feedback/funnels/<type>/f1/steps/<step>", and a null in any of
        // the three fails the call.
        return post("/feedback/funnels" + p("type", type) + p("id", id) + "/steps" + p("step", step), null, null, callback);
    }

    public Call feedbackUserChannelsGetAsync(ApiCallback<GetChannelsData> callback) {
        return get("/feedback/user/channels", GetChannelsData.class, callback);
    }

    public Call feedbackUserPostAsync(UserFeedbackRequest body, ApiCallback<Void> callback) {
        return post("/feedback/user", body, null, callback);
    }

    // messages and history

    public Call messagesGetAsync(ApiCallback<GetMessagesList> callback) {
        return get("/messages", GetMessagesList.class, callback);
    }

    public Call messagesCountnewGetAsync(ApiCallback<GetNewMessagesCount> callback) {
        return get("/messages/countnew", GetNewMessagesCount.class, callback);
    }

    public Call messagesIdActionGetAsync(Integer id, ApiCallback<Void> callback) {
        // Action, received and acknowledged are all GETs through messageCall, with no body and no
        // typed response.
        return messageCall(id, "/action", callback);
    }

    public Call messagesIdReceivedGetAsync(Integer id, ApiCallback<Void> callback) {
        return messageCall(id, "/received", callback);
    }

    public Call messagesIdAcknowledgedGetAsync(Integer id, ApiCallback<Void> callback) {
        return messageCall(id, "/acknowledged", callback);
    }

    public Call messagesIdDeleteAsync(Integer id, ApiCallback<Void> callback) {
        // Deletion uses DELETE on "/messages/<id>" through deleteById, not messageCall.
        return deleteById("/messages", id, callback);
    }

    /**
     * what must start with a slash, since it is appended right after the id segment; for example,
     * id 5 and "/received" give "/messages/5/received".
     */
    private Call messageCall(Integer id, String what, ApiCallback<Void> callback) {
        return get("/messages" + p("id", id) + what, null, callback);
    }

    public Call historyGetAsync(ApiCallback<GetLastActions> callback) {
        return get("/history", GetLastActions.class, callback);
    }

    public Call historyDeleteAsync(ApiCallback<Void> callback) {
        // Removes the whole history with one DELETE on "/history"; historyIdDeleteAsync removes a
        // single entry by appending its id.
        return delete("/history", callback);
    }

    public Call historyIdDeleteAsync(Integer id, ApiCallback<Void> callback) {
        return deleteById("/history", id, callback);
    }

    // offers

    public Call offersLocationLatLonGetAsync(Double lat, Double lon, Boolean withBackfill, ApiCallback<GetOffersList> callback) {
        // Coordinates are required path segments, while withBackfill is optional query. Example:
        // lat 52.5 and lon 13.4 render as "52.5" and "13.4" before escaping, giving
        // "/offers/location/52.5/13.4".
        return get("/offers/location" + p("lat", lat) + p("lon", lon), GetOffersList.class, callback, "withBackfill", withBackfill);
    }

    public Call offersDirectoryRecordGetAsync(String record, Double lat, Double lon, ApiCallback<GetOffersList> callback) {
        // Only the record is in the path here; lat and lon go as optional query parameters.
        return get("/offers/directory" + p("record", record), GetOffersList.class, callback, "lat", lat, "lon", lon);
    }

    public Call offersIdGetAsync(Integer id, Double lat, Double lon, ApiCallback<GetOffer> callback) {
        return get("/offers" + p("id", id), GetOffer.class, callback, "lat", lat, "lon", lon);
    }

    public Call offersIdAcknowledgedGetAsync(Integer id, Double lat, Double lon, ApiCallback<Void> callback) {
        // Marks an offer as acknowledged with a GET; lat and lon go along as query, and the
        // callback gets no typed body.
        return get("/offers" + p("id", id) + "/acknowledged", null, callback, "lat", lat, "lon", lon);
    }

    public Call offersFavouritesGetAsync(Double lat, Double lon, ApiCallback<GetOffersList> callback) {
        // Has no path parameter, so the placeholder check never rejects it.
        return get("/offers/favourites", GetOffersList.class, callback, "lat", lat, "lon", lon);
    }

    public Call offersFavouritesCountnewGetAsync(ApiCallback<GetNewOffersCount> callback) {
        return get("/offers/favourites/countnew", GetNewOffersCount.class, callback);
    }

    // fuel stations

    public Call fuelStationsLocationLatLonRadiusGetAsync(Double lat, Double lon, Integer radius, String text, String fueltype,
                                                         Boolean open, OrderByFuel orderBy, Integer limit,
                                                         ApiCallback<GetFuelStations> callback) {
        // lat, lon and radius are required path segments, in that order, and text, fueltype, open,
        // orderBy and limit are optional query. Example: 52.5, 13.4 and 10 give
        // "/fuelStations/location/52.5/13.4/10".
        return get("/fuelStations/location" + p("lat", lat) + p("lon", lon) + p("radius", radius), GetFuelStations.class,
                callback, "text", text, "fueltype", fueltype, "open", open, "orderBy", orderBy, "limit", limit);
    }

    public Call fuelStationsIdGetAsync(Integer id, Double lat, Double lon, ApiCallback<GetFuelStation> callback) {
        return get("/fuelStations" + p("id", id), GetFuelStation.class, callback, "lat", lat, "lon", lon);
    }

    public Call fuelStationsMatchNameZipStreetLatLonGetAsync(String name, Integer zip, String street, Double lat, Double lon,
                                                             ApiCallback<GetFuelStation> callback) {
        // All five matching fields are path segments and none is query, so a null name, zip,
        // street, lat or lon fails the call before sending.
        return get("/fuelStations/match" + p("name", name) + p("zip", zip) + p("street", street) + p("lat", lat) + p("lon", lon),
                GetFuelStation.class, callback);
    }

    public Call fuelStationsPostAsync(IdLatLonRequestBody body, ApiCallback<GetFuelStations> callback) {
        // Looks stations up by a request body instead of path segments; the response shares the
        // GetFuelStations type with the location search.
        return post("/fuelStations", body, GetFuelStations.class, callback);
    }

    public Call fuelStationsIdCountregistrationsGetAsync(Integer id, ApiCallback<GetRegistrationsCount> callback) {
        return get("/fuelStations" + p("id", id) + "/countregistrations", GetRegistrationsCount.class, callback);
    }

    public Call fuelTypesGetAsync(ApiCallback<GetFuelTypes> callback) {
        return get("/fuelTypes", GetFuelTypes.class, callback);
    }

    // cinemas and movies

    public Call cinemasIdGetAsync(Integer id, Double lat, Double lon, ApiCallback<GetCinema> callback) {
        return get("/cinemas" + p("id", id), GetCinema.class, callback, "lat", lat, "lon", lon);
    }

    public Call cinemasLocationLatLonRadiusGetAsync(Double lat, Double lon, Integer radius, OrderByNameDistance orderBy,
                                                    Integer limit, ApiCallback<GetCinemas> callback) {
        // Same required lat/lon/radius path shape as the fuel-station search; orderBy and limit
        // are optional query.
        return get("/cinemas/location" + p("lat", lat) + p("lon", lon) + p("radius", radius), GetCinemas.class, callback,
                "orderBy", orderBy, "limit", limit);
    }

    public Call cinemasIdMoviesGetAsync(Integer id, OrderByMovie orderBy, String camelspace, String movieIDs, String themeIDs,
                                        String filmState, Boolean withGeoLocation, ApiCallback<GetMovies> callback) {
        // The cinema id is the only path segment; the six movie filters are all optional query
        // parameters, the same set that moviesLocationLatLonRadiusGetAsync sends.
        return get("/cinemas" + p("id", id) + "/movies", GetMovies.class, callback, "orderBy", orderBy,
                "camelspace", camelspace, "movieIDs", movieIDs, "themeIDs", themeIDs, "filmState", filmState,
                "withGeoLocation", withGeoLocation);
    }

    public Call cinemasIdScheduleMoviesMovieGetAsync(Integer id, Integer movie, ApiCallback<GetSchedule> callback) {
        // Two path ids, the cinema and then the movie; for example, 3 and 99 give
        // "/cinemas/3/schedule/movies/99".
        return get("/cinemas" + p("id", id) + "/schedule/movies" + p("movie", movie), GetSchedule.class, callback);
    }

    public Call cinemasPostAsync(IdLatLonRequestBody body, ApiCallback<GetCinemas> callback) {
        return post("/cinemas", body, GetCinemas.class, callback);
    }

    public Call cinemasIdCountregistrationsGetAsync(Integer id, ApiCallback<GetRegistrationsCount> callback) {
        return get("/cinemas" + p("id", id) + "/countregistrations", GetRegistrationsCount.class, callback);
    }

    public Call moviesLocationLatLonRadiusGetAsync(Double lat, Double lon, Integer radius, OrderByMovie orderBy, String camelspace,
                                                   String movieIDs, String themeIDs, String filmState, Boolean withGeoLocation,
                                                   ApiCallback<GetMovies> callback) {
        // Searches movies by area: lat, lon and radius go in the path, followed by the same
        // filters as the per-cinema movie list.
        return get("/movies/location" + p("lat", lat) + p("lon", lon) + p("radius", radius), GetMovies.class, callback,
                "orderBy", orderBy, "camelspace", camelspace, "movieIDs", movieIDs, "themeIDs", themeIDs,
                "filmState", filmState, "withGeoLocation", withGeoLocation);
    }

    // directory records, generic content, start page

    public Call directoryRecordsPostAsync(AppLatLonIDListRequest body, ApiCallback<GetRecords> callback) {
        return post("/directoryRecords", body, GetRecords.class, callback);
    }

    public Call directoryRecordsRecordCountregistrationsGetAsync(String record, ApiCallback<GetRegistrationsCount> callback) {
        return get("/directoryRecords" + p("record", record) + "/countregistrations", GetRegistrationsCount.class, callback);
    }

    public Call genericcontentGenericContentTypeLocationLatLonRadiusGetAsync(String genericContentType, Double lat, Double lon,
                                                                             Integer radius, GenericFilters filters,
                                                                             ApiCallback<GetGenericEntryList> callback) {
        // The content type is the first path segment, before "/location", and radius is required
        // here. filters is a single object handed to parameterToPair as the only query value, so
        // how it appears in the URL depends on ApiClient.
        return get("/genericcontent" + p("genericContentType", genericContentType) + "/location" + p("lat", lat) + p("lon", lon)
                + p("radius", radius), GetGenericEntryList.class, callback, "filters", filters);
    }

    public Call summaryLocationLatLonGetAsync(Double lat, Double lon, Boolean details, Boolean collapseOffers, Integer limitTeasers,
                                              Integer pageTeasers, Integer offsetTeasers, Integer radius, Boolean withTeasers,
                                              ApiCallback<GetSummary> callback) {
        // Only lat and lon are path segments. radius, unlike in the fuel-station and cinema
        // searches, is optional query here, alongside six paging and detail switches.
        return get("/summary/location" + p("lat", lat) + p("lon", lon), GetSummary.class, callback, "details", details,
                "collapseOffers", collapseOffers, "limitTeasers", limitTeasers, "pageTeasers", pageTeasers,
                "offsetTeasers", offsetTeasers, "radius", radius, "withTeasers", withTeasers);
    }

    public Call teasersStartseiteLocationLatLonGetAsync(Double lat, Double lon, ApiCallback<GetTeaser> callback) {
        // Start-page teasers take coordinates only, with no query parameters.
        return get("/teasers/startseite/location" + p("lat", lat) + p("lon", lon), GetTeaser.class, callback);
    }

    public Call retargetingsContextLocationLatLonGetAsync(RetargetingContextEnum context, Double lat, Double lon, String searchTerms,
                                                          String ignoreIds, Boolean testMode, ApiCallback<GetRetargetings> callback) {
        // The context enum comes before "/location", giving
        // "/retargetings/<context>/location/<lat>/<lon>"; searchTerms, ignoreIds and testMode are
        // optional query.
        return get("/retargetings" + p("context", context) + "/location" + p("lat", lat) + p("lon", lon), GetRetargetings.class,
                callback, "searchTerms", searchTerms, "ignoreIds", ignoreIds, "testMode", testMode);
    }

    // appointment proxy

    private String company(String provider, String publisher, String company) {
        // Builds the prefix shared by all appointment operations; for example, "p", "pub" and "c"
        // give "/proxy/appointment/p/companies/pub/c". A null in any of the three leaves a
        // placeholder, so the operation built on it fails in call().
        return "/proxy/appointment" + p("provider", provider) + "/companies" + p("publisher", publisher) + p("company", company);
    }

    public Call proxyAppointmentProviderCompaniesPublisherCompanyGetAsync(String provider, String publisher, String company,
                                                                          ApiCallback<ProxyAppointmentGetCompany> callback) {
        return get(company(provider, publisher, company), ProxyAppointmentGetCompany.class, callback);
    }

    public Call proxyAppointmentProviderCompaniesPublisherCompanyResourcesGetAsync(String provider, String publisher, String company,
                                                                                   ApiCallback<ProxyAppointmentGetResources> callback) {
        // Resources, services, staff and slots each append one fixed segment to the company
        // prefix, and only services, staff and slots take query filters.
        return get(company(provider, publisher, company) + "/resources", ProxyAppointmentGetResources.class, callback);
    }

    public Call proxyAppointmentProviderCompaniesPublisherCompanyServicesGetAsync(String provider, String publisher, String company,
                                                                                  String staff, ApiCallback<ProxyAppointmentGetServices> callback) {
        return get(company(provider, publisher, company) + "/services", ProxyAppointmentGetServices.class, callback, "staff", staff);
    }

    public Call proxyAppointmentProviderCompaniesPublisherCompanyStaffGetAsync(String provider, String publisher, String company,
                                                                               String service, ApiCallback<ProxyAppointmentGetStaff> callback) {
        return get(company(provider, publisher, company) + "/staff", ProxyAppointmentGetStaff.class, callback, "service", service);
    }

    public Call proxyAppointmentProviderCompaniesPublisherCompanySlotsGetAsync(String provider, String publisher, String company,
                                                                               String staff, String service, String resource,
                                                                               Integer quantity, Integer repeats, String fromDay,
                                                                               String toDay, ApiCallback<ProxyAppointmentGetSlots> callback) {
        // Slots take seven optional query filters; fromDay and toDay are passed as strings, so
        // their format is up to the caller.
        return get(company(provider, publisher, company) + "/slots", ProxyAppointmentGetSlots.class, callback, "staff", staff,
                "service", service, "resource", resource, "quantity", quantity, "repeats", repeats, "fromDay", fromDay,
                "toDay", toDay);
    }

    public Call proxyAppointmentProviderCompaniesPublisherCompanyAppointmentsPostAsync(String provider, String publisher, String company,
                                                                                       ProxyBookAppointmentRequest body,
                                                                                       ApiCallback<ProxyAppointmentPostAppointment> callback) {
        // The only appointment POST: the booking request is the body, and the answer is read as
        // ProxyAppointmentPostAppointment.
        return post(company(provider, publisher, company) + "/appointments", body, ProxyAppointmentPostAppointment.class, callback);
    }

    // quotation proxy

    public Call proxyRequestforquotationRecordsRecordGetAsync(String record, Boolean randomOffer, ApiCallback<ProxyQuotationGetStep> callback) {
        // The record is a path segment and randomOffer an optional query flag; the answer uses the
        // same ProxyQuotationGetStep type as the template and step calls.
        return get("/proxy/requestforquotation/records" + p("record", record), ProxyQuotationGetStep.class, callback,
                "randomOffer", randomOffer);
    }

    public Call proxyRequestforquotationTemplatesGetAsync(ApiCallback<ProxyQuotationGetTemplates> callback) {
        return get("/proxy/requestforquotation/templates", ProxyQuotationGetTemplates.class, callback);
    }

    public Call proxyRequestforquotationTemplatesIdGetAsync(String id, ApiCallback<ProxyQuotationGetStep> callback) {
        // A template id becomes a segment after "/templates";
        // proxyRequestforquotationTemplatesGetAsync calls the same path without it.
        return get("/proxy/requestforquotation/templates" + p("id", id), ProxyQuotationGetStep.class, callback);
    }

    public Call proxyRequestforquotationQuotationStepsStepPostAsync(String quotation, Integer step, ProxyQuotationStepRequest body,
                                                                    ApiCallback<ProxyQuotationGetStep> callback) {
        // Quotation and step both go in the path, so "q1" and 2 give
        // "/proxy/requestforquotation/q1/steps/2"; the ProxyQuotationStepRequest is sent as the
        // body.
        return post("/proxy/requestforquotation" + p("quotation", quotation) + "/steps" + p("step", step), body,
                ProxyQuotationGetStep.class, callback);
    }

    public Call proxyRequestforquotationQuotationCustomerPostAsync(String quotation, ProxyQuotationCustomerRequest body,
                                                                   ApiCallback<Void> callback) {
        // Sends the customer request as the body under the quotation's path and expects no typed
        // response.
        return post("/proxy/requestforquotation" + p("quotation", quotation) + "/customer", body, null, callback);
    }

    public Call proxyRequestforquotationQuotationCompletedPostAsync(String quotation, ApiCallback<Void> callback) {
        // Completion is a POST without a body; only the quotation segment in the path says which
        // quotation is meant.
        return post("/proxy/requestforquotation" + p("quotation", quotation) + "/completed", null, null, callback);
    }
}
