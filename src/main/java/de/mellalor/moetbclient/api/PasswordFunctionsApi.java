/*
 * Wraps the MOeTB password operations as asynchronous form posts through a shared ApiClient. Both
 * send the app's client id and secret together with the user's values as form fields, with no
 * query string. formBody drops every null value, so a caller passes null for the fields a command
 * does not use. A reset takes two calls: first resetPasswordForUserAsync, whose mailed code then
 * goes into passwordHelperAsync with the set command.
 */
package de.mellalor.moetbclient.api;

import com.google.gson.reflect.TypeToken;

import de.mellalor.moetbclient.ApiCallback;
import de.mellalor.moetbclient.ApiClient;
import de.mellalor.moetbclient.ApiException;
import de.mellalor.moetbclient.Pair;
import de.mellalor.moetbclient.model.PasswordHelperResult;
import de.mellalor.moetbclient.model.ResetPasswordResult;

import java.util.Arrays;
import java.util.Collections;

/**
 * Password functions of MOeTB.
 */
public class PasswordFunctionsApi {
  private final ApiClient apiClient;

  public PasswordFunctionsApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * Mails the user a code to set a new password with (POST /password/reset).
   */
  public void resetPasswordForUserAsync(String clientId, String clientSecret, String email,
                                        ApiCallback<ResetPasswordResult> callback) throws ApiException {
    // Three form fields; a null email is dropped rather than sent empty.
    apiClient.executeAsync("POST", "/password/reset", Collections.<Pair>emptyList(), apiClient.formBody(Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret), new Pair("email", email))),
        new TypeToken<ResetPasswordResult>(){}.getType(), callback);
  }

  /**
   * Runs a password command (POST /password): "set" sets the new password of the e-mail
   * address's account with a mailed reset code.
   */
  public void passwordHelperAsync(String clientId, String clientSecret, String command, String newPassword,
                                  String oldPassword, String resetCode, String email,
                                  ApiCallback<PasswordHelperResult> callback) throws ApiException {
    // For the set command old_password may be null and is then left out, e.g. command "set" with a
    // new password, a reset code and an email sends six fields: client id, secret and those four.
    apiClient.executeAsync("POST", "/password", Collections.<Pair>emptyList(), apiClient.formBody(Arrays.asList(
        new Pair("client_id", clientId), new Pair("client_secret", clientSecret), new Pair("command", command),
        new Pair("new_password", newPassword), new Pair("old_password", oldPassword),
        new Pair("reset_code", resetCode), new Pair("email", email))),
        new TypeToken<PasswordHelperResult>(){}.getType(), callback);
  }
}
