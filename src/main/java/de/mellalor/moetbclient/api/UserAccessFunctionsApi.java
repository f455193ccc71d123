/*
 * Wraps the MOeTB account operations as asynchronous calls through one shared ApiClient, each
 * decoding its reply into its own result model for the callback. Writing operations send their
 * fields as a form body, while the two reads and the delete carry credentials and token as query
 * parameters with no body. Because formBody and executeAsync both drop null values, one method can
 * serve several variants by leaving the unused fields null. A registration or login comes first,
 * since it supplies the access token that the users/me calls need.
 */
package de.mellalor.moetbclient.api;

import com.google.gson.reflect.TypeToken;

import de.mellalor.moetbclient.ApiCallback;
import de.mellalor.moetbclient.ApiClient;
import de.mellalor.moetbclient.ApiException;
import de.mellalor.moetbclient.Pair;
import de.mellalor.moetbclient.model.AllowedCharactersResult;
import de.mellalor.moetbclient.model.DeleteUserResult;
import de.mellalor.moetbclient.model.LoginResult;
import de.mellalor.moetbclient.model.SendConfirmationEmailResult;
import de.mellalor.moetbclient.model.UpdateDetailsResult;
import de.mellalor.moetbclient.model.UserInfo;

import java.util.Arrays;
import java.util.Collections;

/**
 * Account functions of MOeTB. Each call names the app by client id and secret, a user's calls
 * also by the access token of the user's login.
 */
public class UserAccessFunctionsApi {
  private final ApiClient apiClient;

  public UserAccessFunctionsApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * Registers a user by e-mail address alone (POST /users); the reply is the new user's login.
   */
  public void registerMoetbUserLazyAsync(String clientId, String clientSecret, String grantType, String username,
                                         ApiCallback<LoginResult> callback) throws ApiException {
    // No password field is sent; username carries the address, and a null value among the four
    // fields is left out.
    apiClient.executeAsync("POST", "/users", Collections.<Pair>emptyList(), apiClient.formBody(Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret),
        new Pair("grant_type", grantType), new Pair("username", username))),
        new TypeToken<LoginResult>(){}.getType(), callback);
  }

  /**
   * Logs in (POST /oauth/token): grant type "password" with user name and password, or
   * "oauth_external" with the social network's user id, token and type, and the action "login"
   * or "registration".
   */
  public void loginMoetbOrSocialUserAsync(String clientId, String clientSecret, String grantType, String username,
                                          String password, String socialUserId, String socialToken, String type,
                                          String action, ApiCallback<LoginResult> callback) throws ApiException {
    // One method serves both grant types: the fields of the other grant are passed as null and
    // left out, e.g. a password login sends only client_id, client_secret, grant_type, username
    // and password.
    apiClient.executeAsync("POST", "/oauth/token", Collections.<Pair>emptyList(), apiClient.formBody(Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret),
        new Pair("grant_type", grantType), new Pair("username", username), new Pair("password", password),
        new Pair("social_user_id", socialUserId), new Pair("social_token", socialToken),
        new Pair("type", type), new Pair("action", action))),
        new TypeToken<LoginResult>(){}.getType(), callback);
  }

  /**
   * The logged-in user's account (GET /users/me).
   */
  public void getUserInfoAsync(String accessToken, ApiCallback<UserInfo> callback) throws ApiException {
    // The access token travels as a query parameter, escaped by executeAsync, since this GET has
    // no body.
    apiClient.executeAsync("GET", "/users/me", Collections.singletonList(new Pair("access_token", accessToken)),
        null, new TypeToken<UserInfo>(){}.getType(), callback);
  }

  /**
   * Changes the logged-in user's details (POST /users/me); a null value is left unchanged.
   *
   * @param tou true when the user accepts the terms of use
   */
  public void updateUserDetailsAsync(String clientId, String clientSecret, String accessToken, Boolean tou,
                                     String firstname, String lastname, ApiCallback<UpdateDetailsResult> callback) throws ApiException {
    // tou is sent as "true" or "false" through Boolean.toString; a call with only lastname set
    // sends just the credentials, the token and lastname.
    apiClient.executeAsync("POST", "/users/me", Collections.<Pair>emptyList(), apiClient.formBody(Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret),
        new Pair("access_token", accessToken), new Pair("tou", tou == null ? null : tou.toString()),
        new Pair("firstname", firstname), new Pair("lastname", lastname))),
        new TypeToken<UpdateDetailsResult>(){}.getType(), callback);
  }

  /**
   * The characters a user's input may hold (GET /allowedchars).
   */
  public void retrieveAllowedCharsAsync(String clientId, String clientSecret,
                                        ApiCallback<AllowedCharactersResult> callback) throws ApiException {
    // Credentials go in the query string because this GET has no body.
    apiClient.executeAsync("GET", "/allowedchars", Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret)),
        null, new TypeToken<AllowedCharactersResult>(){}.getType(), callback);
  }

  /**
   * Sends the user a mail made from the named template (POST /mails).
   */
  public void sendConfirmationEmailAsync(String clientId, String clientSecret, String email, String template,
                                         ApiCallback<SendConfirmationEmailResult> callback) throws ApiException {
    // Four form fields; a null template or email is left out of the form.
    apiClient.executeAsync("POST", "/mails", Collections.<Pair>emptyList(), apiClient.formBody(Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret),
        new Pair("email", email), new Pair("template", template))),
        new TypeToken<SendConfirmationEmailResult>(){}.getType(), callback);
  }

  /**
   * Deletes the logged-in user's account (DELETE /users/me).
   */
  public void deleteAccountAsync(String clientId, String clientSecret, String accessToken,
                                 ApiCallback<DeleteUserResult> callback) throws ApiException {
    // The delete sends no body, so client credentials and token travel as query parameters, and a
    // null among them is left out.
    apiClient.executeAsync("DELETE", "/users/me", Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret),
        new Pair("access_token", accessToken)),
        null, new TypeToken<DeleteUserResult>(){}.getType(), callback);
  }
}
