/*
 * Turns each SDK call (registration, login, social login and linking, reviews, photos, spam
 * reports, location corrections) into a request object, hands it to one HttpService, and wraps the
 * outcome in a Result. The constructor copies the server URL, server credentials and app
 * identification from the caller's Configuration into a GolocalLibConfiguration, and the
 * HttpService is built from it. The app identification is also kept here so it can be stamped onto
 * requests. Every public call follows the same path: fill the request, call wait_for_search, then
 * return the shared error Result when the status isn't OK, or otherwise a success Result carrying
 * the parsed result. Calls share only the configuration and the HttpService, and no session is
 * stored here, so callers pass a session key or user id every time.
 */
package de.cyrilin.app.golocalsdk.internals;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.Configuration;
import de.norviza.android.libraries.userplatform.Credentials;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.norviza.android.libraries.userplatform.SocialLoginData;
import de.cyrilin.app.golocalsdk.UserReview;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.GolocalLibConfiguration;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.GetReviewForUserRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.LoginRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.MissingLocationRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.PublishReviewForNewLocationRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.PublishReviewForNotValidatedUserForNewLocationRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.PublishReviewForNotValidatedUserRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.PublishReviewRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.RegisterRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.RemovePhotoRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.ReportSpamRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.ResetPasswordRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.SocialLinkRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.SocialLoginRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.SpamInformationTextRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.UpdatePhotoDescriptionRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.UpdatePublishedReviewRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.UploadPhotoRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.UploadPhotoUnadmittedRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.GetReviewForUserResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.LoginResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.MissingLocationResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNewLocationResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNotValidatedUserForNewLocationResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewForNotValidatedUserResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.PublishReviewResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.RegisterResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.RemovePhotoResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.ReportSpamResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.ResetPasswordResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SocialLinkResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SocialLoginResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SpamInformationTextResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UpdatePhotoDescriptionResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UpdatePublishedReviewResult;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UploadPhotoResult;
import de.cyrilin.app.golocalsdk.internals.http_service.HttpService;
import de.norviza.android.libraries.userplatform.internals.http_service.IProgressUpdateListener;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

import java.io.InputStream;

public final class GolocalService {

    /**
     * Pairs a connection outcome with the typed result the server sent, and the result is present
     * only when the outcome is OK. Instances come only from error() and success(), since the
     * constructor is private.
     */
    public static final class Result<R extends IResult> {

        /**
         * One instance serves every type parameter: its fields are final and its request result is
         * null, so no caller can tell one use from another. Callers must check getConnectionResult
         * before reading getRequestResult, which is null here.
         */
        private final static Result<?> errorInstance = new Result<IResult>(ConnectionResult.CONNECTION_ERROR, null);

        // shared error instance, cast to the caller's result type
        @SuppressWarnings("unchecked")
        public static <R extends IResult> Result<R> error() {
            return (Result<R>) Result.errorInstance;
        }

        /**
         * The cast to R is unchecked because of type erasure. If HttpService returns a result of a
         * different class than the caller's R, nothing fails here, and the ClassCastException
         * appears only where the caller assigns getRequestResult to its expected type.
         */
        @SuppressWarnings("unchecked")
        public static <R extends IResult> Result<R> success(IResult result) {
            return new Result<>(ConnectionResult.OK, (R) result);
        }

        private final ConnectionResult connectionResult;

        public ConnectionResult getConnectionResult() {
            return connectionResult;
        }

        /**
         * Null whenever connectionResult is CONNECTION_ERROR.
         */
        private final R requestResult;

        public R getRequestResult() {
            return requestResult;
        }

        private Result(ConnectionResult connectionResult, R requestResult) {
            this.connectionResult = connectionResult;
            this.requestResult = requestResult;
        }


    }

    /**
     * Mirrors only the HttpService status: OK when it reported HttpService.Status.OK,
     * CONNECTION_ERROR for every other status.
     */
    public enum ConnectionResult {
        OK,
        CONNECTION_ERROR
    }

    /**
     * Kept apart from the library configuration so request builders can stamp it on requests, or
     * read its appId for spam reports and photo uploads.
     */
    private final AppIdentification appIdentification;

    /**
     * Order matters here. appIdentification is assigned before it is written into the library
     * configuration, and the HttpService is created last so it receives a configuration that
     * already holds the base URL, server credentials and app identification.
     */
    public GolocalService(Configuration configuration) {
        appIdentification = configuration.appIdentification();
        this.configuration = new GolocalLibConfiguration();
        this.configuration.set_base_url(configuration.serverUrl());
        this.configuration.set_credentials(configuration.serverCredentials());
        this.configuration.set_app_identification(appIdentification);
        this.httpService = new HttpService(this.configuration);
    }

    private final GolocalLibConfiguration configuration;
    private final HttpService httpService;

    /**
     * Reads the base URL back from the library configuration, which is the serverUrl given at
     * construction.
     */
    public final String serverUrl() {
        return this.configuration.get_base_url();
    }

    /**
     * The email is always sent. User name and password are added only when credentials is non-null
     * and isSet() is true, so register(mail, null) sends just the email and the app
     * identification.
     */
    public final Result<RegisterResult> register(String eMail, Credentials credentials) {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setAppIdentification(this.appIdentification);
        registerRequest.setEmail(eMail);
        if (credentials != null && credentials.isSet()) {
            registerRequest.setUserName(credentials.userName());
            registerRequest.setPassword(credentials.password());
        }

        // Only the two photo uploads pass a non-null third argument (their progress listener);
        // every other call passes null for both trailing arguments.
        HttpService.SearchResult result = this.httpService.wait_for_search(registerRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * credentials must be non-null, because its user name and password are read without a check.
     * Unlike register, no app identification is attached.
     */
    public final Result<LoginResult> login(Credentials credentials) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUserName(credentials.userName());
        loginRequest.setPassword(credentials.password());

        HttpService.SearchResult result = this.httpService.wait_for_search(loginRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * socialLoginData and its type() must be non-null. The type is sent as the string returned by
     * getTypeAsString.
     */
    public final Result<SocialLoginResult> loginSocial(SocialLoginData socialLoginData) {
        SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
        socialLoginRequest.setAppIdentification(this.appIdentification);
        socialLoginRequest.setToken(socialLoginData.token());
        socialLoginRequest.setType(socialLoginData.type().getTypeAsString());

        HttpService.SearchResult result = this.httpService.wait_for_search(socialLoginRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Combines a social token with an existing user name and password, so both arguments must be
     * non-null. No app identification is attached to this request.
     */
    public final Result<SocialLinkResult> linkSocial(SocialLoginData socialLoginData, Credentials userCredentials) {
        SocialLinkRequest socialLinkRequest = new SocialLinkRequest();
        socialLinkRequest.setToken(socialLoginData.token());
        socialLinkRequest.setType(socialLoginData.type().getTypeAsString());
        socialLinkRequest.setUserName(userCredentials.userName());
        socialLinkRequest.setPassword(userCredentials.password());

        HttpService.SearchResult result = this.httpService.wait_for_search(socialLinkRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Authenticates with the session key and copies text, star count, keywords and location id
     * from the draft.
     */
    public final Result<PublishReviewResult> publishReview(String sessionKey, ReviewDraft reviewDraft) {
        PublishReviewRequest publishReviewRequest = new PublishReviewRequest();
        publishReviewRequest.setAppIdentification(this.appIdentification);
        publishReviewRequest.setSessionKey(sessionKey);
        publishReviewRequest.setText(reviewDraft.getText());
        publishReviewRequest.setStarsCount(reviewDraft.getStarsCount());
        publishReviewRequest.setKeywords(reviewDraft.getKeywords());
        publishReviewRequest.setLocationId(reviewDraft.getLocationId());

        HttpService.SearchResult result = this.httpService.wait_for_search(publishReviewRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * The place is described by newLocation and its editorial info instead of an existing id. Only
     * the draft's text and star count are copied, not its location id or keywords.
     */
    public final Result<PublishReviewForNewLocationResult> publishReviewForNewLocation(String sessionKey, ReviewDraft reviewDraft, NewLocation newLocation, NewLocationEditorialInfo newLocationEditorialInfo) {
        PublishReviewForNewLocationRequest publishReviewForNewLocationRequest = new PublishReviewForNewLocationRequest();
        publishReviewForNewLocationRequest.setAppIdentification(this.appIdentification);
        publishReviewForNewLocationRequest.setSessionKey(sessionKey);
        publishReviewForNewLocationRequest.setText(reviewDraft.getText());
        publishReviewForNewLocationRequest.setStarsCount(reviewDraft.getStarsCount());
        publishReviewForNewLocationRequest.setNewLocation(newLocation);
        publishReviewForNewLocationRequest.setNewLocationEditorialInfo(newLocationEditorialInfo);

        HttpService.SearchResult result = this.httpService.wait_for_search(publishReviewForNewLocationRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * For a user without a validated account, the user id takes the place of a session key. The
     * draft's location id, text, star count and keywords are all copied.
     */
    public final Result<PublishReviewForNotValidatedUserResult> publishReviewForNotValidatedUser(String notValidatedUserId, ReviewDraft reviewDraft) {
        PublishReviewForNotValidatedUserRequest publishReviewForNotValidatedUserRequest = new PublishReviewForNotValidatedUserRequest();
        publishReviewForNotValidatedUserRequest.setAppIdentification(this.appIdentification);
        publishReviewForNotValidatedUserRequest.setUesrId(notValidatedUserId);
        publishReviewForNotValidatedUserRequest.setLocationId(reviewDraft.getLocationId());
        publishReviewForNotValidatedUserRequest.setText(reviewDraft.getText());
        publishReviewForNotValidatedUserRequest.setStarsCount(reviewDraft.getStarsCount());
        publishReviewForNotValidatedUserRequest.setKeywords(reviewDraft.getKeywords());

        HttpService.SearchResult result = this.httpService.wait_for_search(publishReviewForNotValidatedUserRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Combines the two variants above: a user id instead of a session key, and newLocation plus
     * editorial info instead of the draft's location id. The draft's keywords are not copied.
     */
    public final Result<PublishReviewForNotValidatedUserForNewLocationResult> publishReviewForNotValidatedUserForNewLocation(String notValidatedUserId, ReviewDraft reviewDraft, NewLocation newLocation, NewLocationEditorialInfo newLocationEditorialInfo) {
        PublishReviewForNotValidatedUserForNewLocationRequest request = new PublishReviewForNotValidatedUserForNewLocationRequest();
        request.setAppIdentification(this.appIdentification);
        request.setUesrId(notValidatedUserId);
        request.setText(reviewDraft.getText());
        request.setStarsCount(reviewDraft.getStarsCount());
        request.setNewLocation(newLocation);
        request.setNewLocationEditorialInfo(newLocationEditorialInfo);

        HttpService.SearchResult result = this.httpService.wait_for_search(request, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Needs no session key or app identification; the review is chosen only by userId together
     * with locationId.
     */
    public final Result<GetReviewForUserResult> getReviewForUser(String userId, String locationId) {
        GetReviewForUserRequest getReviewForUserRequest = new GetReviewForUserRequest();
        getReviewForUserRequest.setUserId(userId);
        getReviewForUserRequest.setLocationId(locationId);

        HttpService.SearchResult result = this.httpService.wait_for_search(getReviewForUserRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Identifies the review by userReview.getId() and sends its text and star count. Keywords and
     * location are not part of this request.
     */
    public final Result<UpdatePublishedReviewResult> updatePublishedReview(String sessionKey, UserReview userReview) {
        UpdatePublishedReviewRequest request = new UpdatePublishedReviewRequest();
        request.setSessionKey(sessionKey);
        request.setReviewId(userReview.getId());
        request.setText(userReview.getText());
        request.setStarsCount(userReview.getStarsCount());

        HttpService.SearchResult result = this.httpService.wait_for_search(request, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Sends only the email address, with no session key or app identification.
     */
    public final Result<ResetPasswordResult> resetPasswordForUserWithEmail(String eMail) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setEmail(eMail);

        HttpService.SearchResult result = this.httpService.wait_for_search(request, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * The content type is given through the request constructor, and no other field is set.
     */
    public Result<SpamInformationTextResult> getSpamInformationText(GolocalContentType golocalContentType) {
        HttpService.SearchResult result = this.httpService.wait_for_search(new SpamInformationTextRequest(golocalContentType), null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * appId comes from this service's app identification and is inserted between spamReason and
     * loggedInUserId, so the argument order must match ReportSpamRequest's constructor exactly.
     * The caller's loggedInUserId and email are passed through as given.
     */
    public Result<ReportSpamResult> reportSpam(String refId, GolocalContentType contentType, String spamReviewType, String spamUserType, String spamReason, String loggedInUserId, String email) {
        String appId = this.appIdentification.appId();
        ReportSpamRequest reportSpamRequest = new ReportSpamRequest(refId, contentType, spamReviewType, spamUserType, spamReason, appId, loggedInUserId, email);
        HttpService.SearchResult result = this.httpService.wait_for_search(reportSpamRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Upload path for a user without a session: the user id is sent as the logged-in user id, and
     * the app id as the coop field. The InputStream is handed to the request as it is, and
     * progressUpdateListener is passed on to wait_for_search as its third argument.
     */
    public Result<UploadPhotoResult> uploadPhotoNotValidated(String notValidatedUserId, String locationId, String tinyId, String mlocId, boolean mlocMode, String imageMimeType, String imageName, InputStream image, String remark, IProgressUpdateListener progressUpdateListener) {
        UploadPhotoUnadmittedRequest uploadPhotoUnadmittedRequest = new UploadPhotoUnadmittedRequest();
        uploadPhotoUnadmittedRequest.setLoggedInUserId(notValidatedUserId);
        uploadPhotoUnadmittedRequest.setLocationId(locationId);
        uploadPhotoUnadmittedRequest.setTinyId(tinyId);
        uploadPhotoUnadmittedRequest.setMlocId(mlocId);
        uploadPhotoUnadmittedRequest.setMlocMode(mlocMode);
        uploadPhotoUnadmittedRequest.setImage(image);
        uploadPhotoUnadmittedRequest.setRemark(remark);
        uploadPhotoUnadmittedRequest.setImageMimeType(imageMimeType);
        uploadPhotoUnadmittedRequest.setImageName(imageName);
        uploadPhotoUnadmittedRequest.setCoop(this.appIdentification.appId());

        HttpService.SearchResult result = this.httpService.wait_for_search(uploadPhotoUnadmittedRequest, null, progressUpdateListener);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Sets the same fields as uploadPhotoNotValidated, except that the session key replaces the
     * user id. Nothing in this method closes the InputStream.
     */
    public Result<UploadPhotoResult> uploadPhoto(String sessionKey, String locationId, String tinyId, String mlocId, boolean mlocMode, String imageMimeType, String imageName, InputStream image, String remark, IProgressUpdateListener progressUpdateListener) {
        UploadPhotoRequest uploadPhotoRequest = new UploadPhotoRequest();
        uploadPhotoRequest.setSessionKey(sessionKey);
        uploadPhotoRequest.setLocationId(locationId);
        uploadPhotoRequest.setTinyId(tinyId);
        uploadPhotoRequest.setMlocId(mlocId);
        uploadPhotoRequest.setMlocMode(mlocMode);
        uploadPhotoRequest.setImage(image);
        uploadPhotoRequest.setRemark(remark);
        uploadPhotoRequest.setImageMimeType(imageMimeType);
        uploadPhotoRequest.setImageName(imageName);
        uploadPhotoRequest.setCoop(this.appIdentification.appId());

        HttpService.SearchResult result = this.httpService.wait_for_search(uploadPhotoRequest, null, progressUpdateListener);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Targets an already uploaded photo by mediaId and sets its remark under the given session
     * key.
     */
    public Result<UpdatePhotoDescriptionResult> updatePhotoDescription(String sessionKey, String mediaId, String remark) {
        UpdatePhotoDescriptionRequest request = new UpdatePhotoDescriptionRequest();
        request.setSessionKey(sessionKey);
        request.setMediaId(mediaId);
        request.setRemark(remark);

        HttpService.SearchResult result = this.httpService.wait_for_search(request, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Only the session key and the media id of the photo are sent.
     */
    public Result<RemovePhotoResult> removePhoto(String sessionKey, String mediaId) {
        RemovePhotoRequest removePhotoRequest = new RemovePhotoRequest();
        removePhotoRequest.setSessionKey(sessionKey);
        removePhotoRequest.setMediaId(mediaId);

        HttpService.SearchResult result = this.httpService.wait_for_search(removePhotoRequest, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }

    /**
     * Copies every argument unchanged onto the request, with some renaming on the way: mPositionX
     * and mPositionY become the X and Y coordinates, mTelephone the tel number, mWww the url,
     * mKeyword categorytext and mCategory categorytext2. Coordinates and phone parts travel as
     * strings, so no numeric check happens here.
     */
    public Result<MissingLocationResult> updateMissingLocation(String sessionKey, MissingLocationRequest.EMode mMode, boolean mHasStreet, MissingLocationRequest.EClosingReason mClosingReason, String mLocationId, String mTinyId, String mMLocId, String mLoggedInUserId, String mName, String mLocality, String mZipCode, String mStreet, String mHousenumber, String mPositionX, String mPositionY, String mTelephoneAreacode, String mTelephone, String mFaxareacode, String mFax, String mMobileAreacode, String mMobile, String mEmail, String mWww, String mKeyword, String mCategory, String mComment) {
        MissingLocationRequest request = new MissingLocationRequest();
        request.setSessionKey(sessionKey);
        request.setMode(mMode);
        request.setHasStreet(mHasStreet);
        request.setClosingReason(mClosingReason);
        request.setLocationId(mLocationId);
        request.setTinyId(mTinyId);
        request.setMlocId(mMLocId);
        request.setLoggedInUserId(mLoggedInUserId);
        request.setName(mName);
        request.setLocality(mLocality);
        request.setZipcode(mZipCode);
        request.setStreet(mStreet);
        request.setHousenumber(mHousenumber);
        request.setCoordX(mPositionX);
        request.setCoordY(mPositionY);
        request.setTelareacode(mTelephoneAreacode);
        request.setTelnumber(mTelephone);
        request.setFaxareacode(mFaxareacode);
        request.setFaxnumber(mFax);
        request.setMobareacode(mMobileAreacode);
        request.setMobnumber(mMobile);
        request.setEmail(mEmail);
        request.setUrl(mWww);
        request.setCategorytext(mKeyword);
        request.setCategorytext2(mCategory);
        request.setComment(mComment);

        HttpService.SearchResult result = this.httpService.wait_for_search(request, null, null);
        if (result.get_status() != HttpService.Status.OK) {
            return Result.error();
        }

        return Result.success(result.get_result());
    }
}
