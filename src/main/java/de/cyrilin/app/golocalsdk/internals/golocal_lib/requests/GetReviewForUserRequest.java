/*
 * Describes one call to the getUserReview/ endpoint, carrying a user id and a location id that are
 * both sent as parameters on every request. The raw response text is wrapped in a
 * GetReviewForUserResult. It is a non-upload request with no stream parameters.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.GetReviewForUserResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class GetReviewForUserRequest implements IRequest<GetReviewForUserResult>
{
    private String userId = "";
    public final String getUserId()
    {
        return userId;
    }
    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    private String locationId = "";
    public final String getLocationId()
    {
        return locationId;
    }
    public final void setLocationId(String locationId)
    {
        this.locationId = locationId;
    }

    @Override
    public String get_search_page()
    {
        return "getUserReview/";
    }

    @Override
    public List<Parameter> get_parameters()
    {
        // Both ids are added unconditionally, so an id that was never set is sent as an empty
        // string rather than left out.
        List<Parameter> parameters = new ArrayList<>();

        parameters.add(new Parameter("userId", userId));
        parameters.add(new Parameter("locationId", locationId));

        return parameters;
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // This returns null rather than an empty list, in line with is_upload returning false.
        return null;
    }

    @Override
    public GetReviewForUserResult get_result(String response) {
        return new GetReviewForUserResult(response);
    }
}
