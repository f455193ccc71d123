/*
 * Holds the JSON reply to a login or token request, which Gson fills through the @SerializedName
 * keys. The reply carries either the token fields or error and error_description. The class offers
 * getters only for the access token, the refresh token and expires, while equals, hashCode and
 * toString cover all six fields.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * LoginResult
 */

public class LoginResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Each annotation names the JSON key that Gson reads into the field below it. A key that is
   * absent from the reply leaves its field null.
   */
  @SerializedName("access_token")
  private String accessToken = null;

  @SerializedName("refresh_token")
  private String refreshToken = null;

  @SerializedName("token_type")
  private String tokenType = null;

  @SerializedName("expires")
  private Long expires = null;

  /**
   * Set when the server reports a failure. These two fields and tokenType have no getter, so they
   * show only through equals, hashCode and toString.
   */
  @SerializedName("error")
  private String error = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  /**
   * Get accessToken
   * @return accessToken
  */

  public String getAccessToken() {
    return accessToken;
  }

  /**
   * Get refreshToken
   * @return refreshToken
  */

  public String getRefreshToken() {
    return refreshToken;
  }

  /**
   * Get expires
   * @return expires
  */

  public Long getExpires() {
    return expires;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Accepts o only when its class is this object's runtime class or a subclass of it. Any other
    // type, or null, compares unequal.
    if (o == null || !getClass().isAssignableFrom(o.getClass())) {
      return false;
    }
    LoginResult loginResult = (LoginResult) o;
    return Objects.equals(this.accessToken, loginResult.accessToken) &&
        Objects.equals(this.refreshToken, loginResult.refreshToken) &&
        Objects.equals(this.tokenType, loginResult.tokenType) &&
        Objects.equals(this.expires, loginResult.expires) &&
        Objects.equals(this.error, loginResult.error) &&
        Objects.equals(this.errorDescription, loginResult.errorDescription);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal objects give equal hashes.
    return Objects.hash(accessToken, refreshToken, tokenType, expires, error, errorDescription);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LoginResult {\n");
    
    sb.append("    accessToken: ").append(toIndentedString(accessToken)).append("\n");
    sb.append("    refreshToken: ").append(toIndentedString(refreshToken)).append("\n");
    sb.append("    tokenType: ").append(toIndentedString(tokenType)).append("\n");
    sb.append("    expires: ").append(toIndentedString(expires)).append("\n");
    sb.append("    error: ").append(toIndentedString(error)).append("\n");
    sb.append("    errorDescription: ").append(toIndentedString(errorDescription)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first so that nested values line up under their label, for
    // example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
