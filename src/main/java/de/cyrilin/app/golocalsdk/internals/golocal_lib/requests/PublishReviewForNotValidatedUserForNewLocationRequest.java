/*
 * Assembles a review together with the data for a new location, for the fallbackLinkUnadmitted/
 * endpoint. The author is identified by a user id sent as loggedInUserId rather than by a session
 * key. get_parameters adds every parameter unconditionally in a fixed order: coop from the app
 * identification, the user id, each NewLocation field, four editorial identifiers, the star count
 * and the text. The nested objects start as fresh defaults and are read only when get_parameters
 * runs. The response is wrapped in a PublishReviewForNotValidatedUserForNewLocationResult.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNotValidatedUserForNewLocationResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class PublishReviewForNotValidatedUserForNewLocationRequest implements IRequest<PublishReviewForNotValidatedUserForNewLocationResult>
{
    /**
     * Only appId is read from this object, and it is sent as the coop parameter.
     */
    private AppIdentification appIdentification = new AppIdentification();
    public final AppIdentification getAppIdentification()
    {
        return appIdentification;
    }
    public final void setAppIdentification(AppIdentification appIdentification)
    {
        this.appIdentification = appIdentification;
    }

    /**
     * The user id is sent as loggedInUserId. Its setter is named setUesrId, so callers must use
     * that name.
     */
    private String userId = "";
    public final String getUserId()
    {
        return userId;
    }

    public final void setUesrId(String userId)
    {
        this.userId = userId;
    }

    /**
     * This must be non-null when get_parameters runs, since each location field is read from it
     * there.
     */
    private NewLocation newLocation = new NewLocation();
    public final NewLocation getNewLocation()
    {
        return newLocation;
    }
    public final void setNewLocation(NewLocation newLocation)
    {
        this.newLocation = newLocation;
    }

    /**
     * This must be non-null when get_parameters runs, because its four identifiers are read
     * without a check.
     */
    private NewLocationEditorialInfo newLocationEditorialInfo = new NewLocationEditorialInfo();
    public final NewLocationEditorialInfo getNewLocationEditorialInfo()
    {
        return newLocationEditorialInfo;
    }
    public final void setNewLocationEditorialInfo(NewLocationEditorialInfo newLocationEditorialInfo)
    {
        this.newLocationEditorialInfo = newLocationEditorialInfo;
    }

    private String text = "";
    public final String getText()
    {
        return text;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    /**
     * The star count is sent as decimal text, so 5 becomes "5". Any int, zero included, is passed
     * through unchanged.
     */
    private int starsCount = 0;
    public final int getStarsCount()
    {
        return starsCount;
    }
    public final void setStarsCount(int starsCount)
    {
        this.starsCount = starsCount;
    }

    @Override
    public String get_search_page()
    {
        return "fallbackLinkUnadmitted/";
    }

    @Override
    public List<Parameter> get_parameters()
    {
        // A new list is built on each call, so setter calls made after one call show up in the
        // next.
        List<Parameter> parameters = new ArrayList<>();

        parameters.add(new Parameter("coop", appIdentification.appId()));
        // This user id takes the place of a session key. The list has no sessionKey entry, and the
        // other names and their order match the fallbackLink/ request.
        parameters.add(new Parameter("loggedInUserId", userId));
        parameters.add(new Parameter("name", newLocation.getName()));
        parameters.add(new Parameter("street", newLocation.getStreet()));
        parameters.add(new Parameter("housenumber", newLocation.getHouseNumber()));
        parameters.add(new Parameter("zipcode", newLocation.getZipCode()));
        parameters.add(new Parameter("locality", newLocation.getCity()));
        parameters.add(new Parameter("telareacode", newLocation.getPhoneAreaCode()));
        parameters.add(new Parameter("faxareacode", newLocation.getFaxAreaCode()));
        parameters.add(new Parameter("mobareacode", newLocation.getMobilePhoneAreaCode()));
        parameters.add(new Parameter("telnumber", newLocation.getPhoneNumber()));
        parameters.add(new Parameter("faxnumber", newLocation.getFaxNumber()));
        parameters.add(new Parameter("mobnumber", newLocation.getMobilePhoneNumber()));
        parameters.add(new Parameter("email", newLocation.getEmail()));
        parameters.add(new Parameter("url", newLocation.getWebSite()));
        // The category goes out under categorytext, and the website under url.
        parameters.add(new Parameter("categorytext", newLocation.getCategory()));
        parameters.add(new Parameter("comment", newLocation.getComment()));

        // The editorial values go out under these names: editorNumber as verlagsNr, editorId as
        // verlagsId, bookPartNumber as buabNr, and productLineId as varId.
        parameters.add(new Parameter("verlagsNr", newLocationEditorialInfo.editorNumber()));
        parameters.add(new Parameter("verlagsId", newLocationEditorialInfo.editorId()));
        parameters.add(new Parameter("buabNr", newLocationEditorialInfo.bookPartNumber()));
        parameters.add(new Parameter("varId", newLocationEditorialInfo.productLineId()));

        parameters.add(new Parameter("stars", Integer.toString(starsCount)));
        // The review text is sent as given, with no length or emptiness check in this class.
        parameters.add(new Parameter("text", text));

        return parameters;
    }

    @Override
    public boolean is_upload()
    {
        return false;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // This returns null because is_upload is false and nothing is streamed.
        return null;
    }

    @Override
    public PublishReviewForNotValidatedUserForNewLocationResult get_result(String response) {
        return new PublishReviewForNotValidatedUserForNewLocationResult(response);
    }
}
